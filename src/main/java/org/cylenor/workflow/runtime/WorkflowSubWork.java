package org.cylenor.workflow.runtime;

/**
 * A work item of a subflow, run on behalf of a work item of the calling process.
 */
public interface WorkflowSubWork extends WorkflowWork {
    WorkflowWork getParentWorkflowWork();

    void setParentWorkflowWork(WorkflowWork parentWork);
}
