package org.cylenor.workflow.runtime;

/**
 * The way a case went from one work item to the next.
 */
public interface WorkflowPath {
    String getUUID();

    WorkflowWork getFromWorkflowWork();

    WorkflowWork getToWorkflowWork();

    String getBacthNo();

    int getEventType();
}
