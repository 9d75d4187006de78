package org.cylenor.workflow.xpdl.activity;

import org.cylenor.workflow.runtime.WorkflowWork;

/**
 * An activity that runs another process of its package; the dispatcher starts it.
 */
public class SubFlowImplementation extends Implementation {
    private String processID;

    public String getProcessID() {
        return processID;
    }

    public void setProcessID(String processID) {
        this.processID = processID;
    }

    public void execute(WorkflowWork workItem) {
    }
}
