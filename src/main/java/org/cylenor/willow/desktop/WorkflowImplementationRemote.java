/*
 * Bundles one workflow package with remote-backed case, user and dispatcher helpers for a desktop,
 * so callers reach all of them through one object. The constructor builds everything up front, and
 * the getters only return what it stored.
 */
package org.cylenor.willow.desktop;

import java.rmi.RemoteException;

import org.cylenor.workflow.desktop.CaseDatabase;
import org.cylenor.workflow.desktop.UserDatabase;
import org.cylenor.workflow.desktop.WorkflowDesktop;
import org.cylenor.workflow.desktop.WorkflowImplementation;
import org.cylenor.workflow.server.WorkflowDispatcher;
import org.cylenor.workflow.server.WorkflowXPDL;
import org.cylenor.workflow.xpdl.WorkflowPackage;

/**
 * 远程工作流可操作的模型及相应实例、工作项等
 */
public class WorkflowImplementationRemote implements WorkflowImplementation {
    protected WorkflowDesktop desktop;
    protected WorkflowPackage workflowPackage;
    protected CaseDatabase caseDatabase;
    protected UserDatabase userDatabase;
    protected WorkflowDispatcher dispatcher;

    /**
     * `desktop` and `workflowPackage` are assigned before the three helpers are created. Each
     * helper receives `this` and the runtime while the constructor is still running.
     */
    public WorkflowImplementationRemote(WorkflowDesktop desktop, WorkflowXPDL workflowRuntime) throws RemoteException {
        this.desktop = desktop;
        workflowPackage = workflowRuntime.getWorkflowPackage();
        caseDatabase = new RemoteCaseDatabaseImpl(this, workflowRuntime);
        userDatabase = new RemoteUserDatabaseImpl(this, workflowRuntime);
        dispatcher = new RemoteDispatcherImpl(this, workflowRuntime);
    }

    public WorkflowDesktop getDesktop() {
        return desktop;
    }

    public String getUUID() {
        // The UUID comes straight from the package, so two implementations built over the same
        // package report the same UUID.
        return workflowPackage.getUUID();
    }

    public WorkflowPackage getWorkflowPackage() {
        return workflowPackage;
    }

    public CaseDatabase getCaseDatabase() {
        return caseDatabase;
    }

    public UserDatabase getUserDatabase() {
        return userDatabase;
    }

    public WorkflowDispatcher getWorkflowDispatcher() {
        return dispatcher;
    }
}
