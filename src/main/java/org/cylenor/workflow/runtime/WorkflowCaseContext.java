package org.cylenor.workflow.runtime;

import java.util.Enumeration;

import org.cylenor.workflow.xpdl.WorkflowParameter;

/**
 * The parameters and attributes of a case.
 */
public interface WorkflowCaseContext {
    WorkflowParameter getParameterByName(String name);

    WorkflowParameter getParameterByID(String uuid);

    /**
     * The UUIDs of the parameters.
     */
    Enumeration getParameterNames();

    WorkflowCase getWorkflowCase();
}
