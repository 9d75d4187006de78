package org.cylenor.workflow.xpdl;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.runtime.WorkflowWork;

/**
 * Implemented by the class of an application that a tool activity runs.
 */
public interface WorkflowInvocation {
    void invoke(WorkflowWork workItem, WorkflowParameter[] parameters) throws WorkflowException;
}
