/*
 * Bundles one workflow package with its desktop and three delegates built from the same template:
 * a case database, a user database and a dispatcher. The constructor takes the package from the
 * template and passes this object to each delegate. The getters return those same stored
 * references.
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
 * Workflow的实例，表示一个模型的结构和实例的
 *
 */
public class WorkflowRealization implements WorkflowImplementation {
    /**
     * Stored as given with no null check, so getDesktop returns whatever the caller supplied, null
     * included.
     */
    protected WorkflowDesktop desktop;
    protected WorkflowPackage workflowPackage;
    protected CaseDatabase caseDatabase;
    protected UserDatabase userDatabase;
    protected WorkflowDispatcher dispatcher;

    /**
     * The package is assigned first, so the delegates created below can already read it through
     * this object.
     */
    public WorkflowRealization(WorkflowDesktop desktop, WorkflowXPDL workflowTemplate) throws RemoteException {
        this.desktop = desktop;
        workflowPackage = workflowTemplate.getWorkflowPackage();
        // While this constructor runs, userDatabase and dispatcher are still unassigned, so
        // reading them through this object yields null.
        caseDatabase = new CaseDatabaseImpl(this, workflowTemplate);
        userDatabase = new UserDatabaseImpl(this, workflowTemplate);
        // Created last. WorkflowDispatcherImpl only stores its two references, so the order does
        // not matter for it.
        dispatcher = new WorkflowDispatcherImpl(this, workflowTemplate);
    }

    @Override
    public WorkflowDesktop getDesktop() {
        return desktop;
    }

    @Override
    public String getUUID() {
        // If the template supplied a null package, this call throws NullPointerException.
        return workflowPackage.getUUID();
    }

    @Override
    public WorkflowPackage getWorkflowPackage() {
        return workflowPackage;
    }

    @Override
    public CaseDatabase getCaseDatabase() {
        return caseDatabase;
    }

    @Override
    public UserDatabase getUserDatabase() {
        return userDatabase;
    }

    @Override
    public WorkflowDispatcher getWorkflowDispatcher() {
        return dispatcher;
    }
}
