/*
 * Holds one transition: its owning process, its source and target activities, and its condition.
 * The setters only assign fields, so adding this transition to the activities' incoming and
 * outgoing lists is left to the caller. getInfo depends on the process back reference that
 * WorkflowProcessImpl.addWorkflowTransition sets.
 */
package org.cylenor.workflow.impl.xpdl;

import org.cylenor.workflow.ComplexComponentObject;
import org.cylenor.workflow.xpdl.WorkflowActivity;
import org.cylenor.workflow.xpdl.WorkflowCondition;
import org.cylenor.workflow.xpdl.WorkflowProcess;
import org.cylenor.workflow.xpdl.WorkflowTransition;

/**
 *
 * XPDL Transition Element
 *
 */
public class WorkflowTransitionImpl extends ComplexComponentObject implements WorkflowTransition {
    /**
     * Null until the transition is added to a process.
     */
    private WorkflowProcess workflowProcess;

    private WorkflowActivity fromActivity;

    private WorkflowActivity toActivity;

    private WorkflowCondition condition;

    public WorkflowProcess getWorkflowProcess() {
        return workflowProcess;
    }

    public void setWorkflowProcess(WorkflowProcess workflowProcess_) {
        this.workflowProcess = workflowProcess_;
    }

    public WorkflowActivity getFromWorkflowActivity() {
        return fromActivity;
    }

    public void setFromWorkflowActivity(WorkflowActivity fromActivity_) {
        this.fromActivity = fromActivity_;
    }

    public WorkflowActivity getToWorkflowActivity() {
        return toActivity;
    }

    public void setToWorkflowActivity(WorkflowActivity toActivity_) {
        this.toActivity = toActivity_;
    }

    public WorkflowCondition getCondition() {
        return condition;
    }

    public void setCondition(WorkflowCondition condition_) {
        this.condition = condition_;
    }

    /**
     * The process info followed by ",transitionid=T1".
     */
    public String getInfo() {
        String info = "transitionid=" + uuid;
        // With no process this is just "transitionid=T1"; inside a packaged process it is
        // "packageid=P1,processid=main,transitionid=T1".
        return workflowProcess == null ? info : workflowProcess.getInfo() + "," + info;
    }

    public String getTagName() {
        return "Transition";
    }
}
