package org.cylenor.workflow.runtime;

/**
 * A work item: one arrival of a case at an activity.
 */
public interface WorkflowWork {
    WorkflowCase getWorkflowCase();
}
