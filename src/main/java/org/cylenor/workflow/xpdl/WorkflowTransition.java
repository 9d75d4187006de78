/*
 * Declares a link from one activity to another inside one process: its identity and extended
 * attributes, its owning process, both end activities and a condition that can be replaced.
 */
package org.cylenor.workflow.xpdl;

/**
 * A transition from one activity to another, with an optional condition.
 */
public interface WorkflowTransition {
    String getUUID();

    String getInfo();

    ExtendedAttribute findExtendedAttribute(String name);

    ExtendedAttribute removeExtendedAttribute(String name);

    WorkflowProcess getWorkflowProcess();

    void setWorkflowProcess(WorkflowProcess workflowProcess);

    WorkflowActivity getFromWorkflowActivity();

    WorkflowActivity getToWorkflowActivity();

    WorkflowCondition getCondition();

    void setCondition(WorkflowCondition condition);
}
