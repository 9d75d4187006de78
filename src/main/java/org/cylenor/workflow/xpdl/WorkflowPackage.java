/*
 * Root of an XPDL definition. It lists applications, package data fields as WorkflowParameters,
 * and processes, each with a lookup by id, and names one main process.
 */
package org.cylenor.workflow.xpdl;

import java.util.List;

/**
 * An XPDL package: applications, data fields and processes.
 */
public interface WorkflowPackage {
    String getUUID();

    String getName();

    String getInfo();

    ExtendedAttribute findExtendedAttribute(String name);

    List getWorkflowApplications();

    WorkflowApplication findWorkflowApplication(String appId);

    List getWorkflowParameters();

    WorkflowParameter findWorkflowParameter(String paramId);

    List getWorkflowProcesses();

    WorkflowProcess findWorkflowProcess(String processId);

    /**
     * The main process is picked out separately from the full list of processes.
     */
    WorkflowProcess getMainProcess();
}
