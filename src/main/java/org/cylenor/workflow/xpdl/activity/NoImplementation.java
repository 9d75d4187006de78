package org.cylenor.workflow.xpdl.activity;

import org.cylenor.workflow.runtime.WorkflowWork;

/**
 * An activity that the engine does nothing for: its performer does the work.
 */
public class NoImplementation extends Implementation {
    public void execute(WorkflowWork workItem) {
    }
}
