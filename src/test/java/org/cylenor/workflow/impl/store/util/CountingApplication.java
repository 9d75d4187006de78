package org.cylenor.workflow.impl.store.util;

import org.cylenor.workflow.runtime.WorkflowWork;
import org.cylenor.workflow.xpdl.WorkflowInvocation;
import org.cylenor.workflow.xpdl.WorkflowParameter;

/**
 * The application of the tool activity of the test package: it remembers the amount it was
 * called with.
 */
public class CountingApplication implements WorkflowInvocation {
    static Object lastAmount;

    public void invoke(WorkflowWork workItem, WorkflowParameter[] parameters) {
        lastAmount = parameters[0].getValue();
    }
}
