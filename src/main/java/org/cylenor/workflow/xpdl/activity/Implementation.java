package org.cylenor.workflow.xpdl.activity;

import org.cylenor.workflow.ComplexComponentObject;
import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.runtime.WorkflowWork;

/**
 * What an activity does when its work item is executed.
 */
public abstract class Implementation extends ComplexComponentObject {
    public abstract void execute(WorkflowWork workItem) throws WorkflowException;
}
