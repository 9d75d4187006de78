package org.cylenor.workflow.usermodel;

/**
 * The category of a department.
 */
public interface WorkflowCategory {
    String getUUID();

    String getName();
}
