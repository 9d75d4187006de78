package org.cylenor.workflow.runtime;

import org.cylenor.workflow.xpdl.WorkflowProcess;

/**
 * A running instance of a process.
 */
public interface WorkflowCase {
    WorkflowProcess getWorkflowProcess();

    WorkflowCaseContext getCaseContext();
}
