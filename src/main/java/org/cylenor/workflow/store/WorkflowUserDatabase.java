package org.cylenor.workflow.store;

import java.util.Iterator;

import org.cylenor.workflow.WorkflowDatabase;
import org.cylenor.workflow.server.WorkflowSession;
import org.cylenor.workflow.usermodel.WorkflowDepartment;
import org.cylenor.workflow.usermodel.WorkflowGroup;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.usermodel.WorkflowRole;

/**
 * Lookups in the organisation model. Unlike the case database, these methods declare no checked
 * exceptions.
 */
public interface WorkflowUserDatabase extends WorkflowDatabase {

    /**
     * Gets the workflow template which owns this component.
     * 
     * @return the workflow template which owns this component.
     */
    public WorkflowTemplate getWorkflowTemplate();

    /**
     * Sets the workflow template which owns this component.
     * 
     * @param workflowTemplate
     *            the workflow template which owns this component.
     */
    public void setWorkflowTemplate(WorkflowTemplate workflowTemplate);

    /**
     * Returns an Iterator over WorkflowGroup for a WorkflowSession.
     * 
     * @param session
     *            the WorkflowSession used to look up the groups.
     * @return an Iterator over WorkflowGroup.
     */
    public Iterator getGroups(WorkflowSession session);

    /**
     * Returns an Iterator over WorkflowDepartment for a WorkflowSession.
     * 
     * @param session
     *            the WorkflowSession used to look up the departments.
     * @return an Iterator over WorkflowDepartment.
     */
    public Iterator getDepartments(WorkflowSession session);

    /**
     * Returns an Iterator over WorkflowRole for a WorkflowSession.
     * 
     * @param session
     *            the WorkflowSession used to look up the roles.
     * @return an Iterator over WorkflowRole.
     */
    public Iterator getRoles(WorkflowSession session);

    /**
     * Returns an Iterator over WorkflowParticipant for a WorkflowSession.
     * 
     * @param session
     *            the WorkflowSession used to look up the participants.
     * @return an Iterator over WorkflowParticipant.
     */
    public Iterator getParticipants(WorkflowSession session);

    /**
     * Attempts to find a WorkflowGroup using the WorkflowSession.
     * 
     * @param session
     *            the WorkflowSession used to find the group.
     * @param group
     *            a String representing the group name.
     * @return a WorkflowGroup matching the passed in String representing the
     *         group name.
     */
    public WorkflowGroup findGroup(WorkflowSession session, String group);

    /**
     * Like findGroup, each find method looks up by the given String within the session.
     */
    public WorkflowDepartment findDepartment(WorkflowSession session, String department);

    public WorkflowRole findRole(WorkflowSession session, String role);

    /**
     * Returns the WorkflowParticipant type that WorkflowCaseDatabase.createCase and createWork
     * take.
     */
    public WorkflowParticipant findParticipant(WorkflowSession session, String participant);

}
