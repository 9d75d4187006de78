package org.cylenor.workflow.usermodel;

/**
 * The rank of a participant.
 */
public interface WorkflowRank {
    String getUUID();

    String getName();
}
