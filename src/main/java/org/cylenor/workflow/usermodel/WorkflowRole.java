package org.cylenor.workflow.usermodel;

import java.util.Iterator;

/**
 * A role that participants play, and that activities name as their performers.
 */
public interface WorkflowRole {
    String getUUID();

    String getName();

    Iterator getParticipants();

    void addPaticipant(WorkflowParticipant participant);
}
