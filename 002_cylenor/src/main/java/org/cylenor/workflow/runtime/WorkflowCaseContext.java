package org.cylenor.workflow.runtime;

import org.cylenor.workflow.xpdl.WorkflowParameter;

/**
 * The parameters and attributes of a case.
 */
public interface WorkflowCaseContext {
    WorkflowParameter getParameterByName(String name);
}
