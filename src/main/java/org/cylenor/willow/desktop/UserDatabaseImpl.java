/*
 * Local counterpart of RemoteUserDatabaseImpl: it implements UserDatabase by delegating every call
 * to the user database of the WorkflowXPDL it was built with. It keeps that template object itself
 * instead of re-resolving an id through the repository, so it keeps using the same template even
 * if the repository entry changes. Listing and find calls pass the session of the workflow's
 * desktop; the store and schema-context calls do not.
 */
package org.cylenor.willow.desktop;

import java.rmi.RemoteException;
import java.util.Iterator;

import org.cylenor.commons.jdbc.Store;
import org.cylenor.workflow.SchemaContext;
import org.cylenor.workflow.desktop.UserDatabase;
import org.cylenor.workflow.desktop.WorkflowImplementation;
import org.cylenor.workflow.server.WorkflowXPDL;
import org.cylenor.workflow.usermodel.WorkflowDepartment;
import org.cylenor.workflow.usermodel.WorkflowGroup;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.usermodel.WorkflowRole;

public class UserDatabaseImpl implements UserDatabase {
    protected WorkflowImplementation workflow;
    /**
     * Set once in the constructor and never reassigned in this class.
     */
    protected WorkflowXPDL workflowTemplate;
    /**
     * Nothing is dereferenced here, so a null template fails only at the first method call.
     */
    public UserDatabaseImpl(WorkflowImplementation workflow, WorkflowXPDL workflowTemplate) throws RemoteException {
        super();
        this.workflow = workflow;
        this.workflowTemplate =  workflowTemplate;
        }

    public WorkflowImplementation getWorkflowImplementation() throws RemoteException {
        return workflow;
        }

    public Store getStore() throws RemoteException {
        return workflowTemplate.getWorkflowTemplate().getUserDatabase().getStore();
        }

    public SchemaContext getSchemaContext() throws RemoteException {
        return workflowTemplate.getWorkflowTemplate().getUserDatabase().getSchemaContext();
        }

    public Iterator getGroups() throws RemoteException {
        // The session is read from the desktop on each call, not cached.
        return workflowTemplate.getWorkflowTemplate().getUserDatabase().getGroups(this.workflow.getDesktop().getSession());
        }
    public Iterator getDepartments() throws RemoteException {
        return workflowTemplate.getWorkflowTemplate().getUserDatabase().getDepartments(this.workflow.getDesktop().getSession());
        }

    public Iterator getRoles() throws RemoteException {
        return workflowTemplate.getWorkflowTemplate().getUserDatabase().getRoles(this.workflow.getDesktop().getSession());
        }
    public Iterator getParticipants() throws RemoteException {
        return workflowTemplate.getWorkflowTemplate().getUserDatabase().getParticipants(this.workflow.getDesktop().getSession());
        }

    public WorkflowGroup findGroup(String groupid) throws RemoteException {
        return workflowTemplate.getWorkflowTemplate().getUserDatabase().findGroup(this.workflow.getDesktop().getSession(), groupid);
        }

    public WorkflowDepartment findDepartment(String departementid) throws RemoteException {
        return workflowTemplate.getWorkflowTemplate().getUserDatabase().findDepartment(this.workflow.getDesktop().getSession(), departementid);
        }

    public WorkflowRole findRole(String roleid) throws RemoteException {
        return workflowTemplate.getWorkflowTemplate().getUserDatabase().findRole(this.workflow.getDesktop().getSession(), roleid);
        }
    /**
     * Passes the session and the user id straight through and returns whatever the user database
     * returns.
     */
    public WorkflowParticipant findParticipant(String userid) throws RemoteException {
        return workflowTemplate.getWorkflowTemplate().getUserDatabase().findParticipant(this.workflow.getDesktop().getSession(),userid);
        }

}
