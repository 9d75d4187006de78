/*
 * Exposes a workflow template's user database (groups, departments, roles, participants, its store
 * and its schema context) through the UserDatabase interface, on a class that extends
 * WorkflowRemoteObject. Only the template's package UUID is kept. Every method looks the template
 * up again in the WorkflowXPDLRepository singleton by that id, walks to its user database and
 * delegates to it. Directory queries also pass the session of the owning workflow's desktop.
 */
package org.cylenor.willow.desktop;

import java.rmi.RemoteException;
import java.util.Iterator;

import org.cylenor.commons.jdbc.Store;
import org.cylenor.workflow.SchemaContext;
import org.cylenor.workflow.desktop.UserDatabase;
import org.cylenor.workflow.desktop.WorkflowImplementation;
import org.cylenor.workflow.server.WorkflowXPDL;
import org.cylenor.workflow.server.WorkflowXPDLRepository;
import org.cylenor.workflow.usermodel.WorkflowDepartment;
import org.cylenor.workflow.usermodel.WorkflowGroup;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.usermodel.WorkflowRole;

public class RemoteUserDatabaseImpl extends WorkflowRemoteObject implements UserDatabase {
	protected WorkflowImplementation workflow;
	/**
	 * Key into WorkflowXPDLRepository, taken from the package UUID. Holding the id rather than the
	 * template means later calls use whichever template is registered under that id at the time.
	 */
	protected String WorkflowTemplate_ID;
    public RemoteUserDatabaseImpl(WorkflowImplementation workflow, WorkflowXPDL workflowTemplate) throws RemoteException {
        super();
        this.workflow = workflow;
        // workflowTemplate is dereferenced here, so it must be non-null and must already have a
        // package.
        this.WorkflowTemplate_ID = workflowTemplate.getWorkflowPackage().getUUID();
        }
    public WorkflowImplementation getWorkflowImplementation() throws RemoteException {
        return workflow;
        }

    public Store getStore() throws RemoteException {
        // The store and the schema context come straight from the user database, with no session.
        return WorkflowXPDLRepository.getInstance().findWorkflowXPDL(WorkflowTemplate_ID).
        getWorkflowTemplate().getUserDatabase().getStore();
        }

    public SchemaContext getSchemaContext() throws RemoteException {
        return WorkflowXPDLRepository.getInstance().findWorkflowXPDL(WorkflowTemplate_ID).
        getWorkflowTemplate().getUserDatabase().getSchemaContext();
        }

    public Iterator getGroups() throws RemoteException {
        // The session is fetched anew on each call through workflow.getDesktop(), so a lookup uses
        // whatever session the desktop holds at that moment.
        return WorkflowXPDLRepository.getInstance().findWorkflowXPDL(WorkflowTemplate_ID).
        getWorkflowTemplate().getUserDatabase().getGroups(this.workflow.getDesktop().getSession());
        }
    public Iterator getDepartments() throws RemoteException {
        return WorkflowXPDLRepository.getInstance().findWorkflowXPDL(WorkflowTemplate_ID).
        getWorkflowTemplate().getUserDatabase().getDepartments(this.workflow.getDesktop().getSession());
        }

    public Iterator getRoles() throws RemoteException {
        return WorkflowXPDLRepository.getInstance().findWorkflowXPDL(WorkflowTemplate_ID).
        getWorkflowTemplate().getUserDatabase().getRoles(this.workflow.getDesktop().getSession());
        }
    public Iterator getParticipants() throws RemoteException {
        return WorkflowXPDLRepository.getInstance().findWorkflowXPDL(WorkflowTemplate_ID).
        getWorkflowTemplate().getUserDatabase().getParticipants(this.workflow.getDesktop().getSession());
        }

    /**
     * Each find method passes the session first and the id second to the user database's matching
     * method, and returns its result unchanged.
     */
    public WorkflowGroup findGroup(String groupid) throws RemoteException {
        return WorkflowXPDLRepository.getInstance().findWorkflowXPDL(WorkflowTemplate_ID).
        getWorkflowTemplate().getUserDatabase().findGroup(this.workflow.getDesktop().getSession(), groupid);
        }

    public WorkflowDepartment findDepartment(String departementid) throws RemoteException {
        return WorkflowXPDLRepository.getInstance().findWorkflowXPDL(WorkflowTemplate_ID).
        getWorkflowTemplate().getUserDatabase().findDepartment(this.workflow.getDesktop().getSession(), departementid);
        }

    public WorkflowRole findRole(String roleid) throws RemoteException {
        return WorkflowXPDLRepository.getInstance().findWorkflowXPDL(WorkflowTemplate_ID).
        getWorkflowTemplate().getUserDatabase().findRole(this.workflow.getDesktop().getSession(), roleid);
        }

    public WorkflowParticipant findParticipant(String userid) throws RemoteException {
        return WorkflowXPDLRepository.getInstance().findWorkflowXPDL(WorkflowTemplate_ID).
        getWorkflowTemplate().getUserDatabase().findParticipant(this.workflow.getDesktop().getSession(), userid);
        }


}
