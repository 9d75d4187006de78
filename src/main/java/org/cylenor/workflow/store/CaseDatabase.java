/*
 * Stores the cases and work items of one workflow service. Every case and work operation takes the
 * caller's session as its first argument. The case operations also name the process that the case
 * belongs to. setSchemaContext and setWorkflowService supply collaborators, and start and stop
 * bracket the database's use. Every operation reports failure as a WorkflowException.
 */
package org.cylenor.workflow.store;

import java.util.Date;
import java.util.List;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.runtime.WorkflowCase;
import org.cylenor.workflow.runtime.WorkflowService;
import org.cylenor.workflow.runtime.WorkflowSession;
import org.cylenor.workflow.runtime.WorkflowWork;
import org.cylenor.workflow.store.persistent.PrimaryKey;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.xpdl.WorkflowProcess;

/**
 * The cases and work items of a workflow service, as the participant of a session sees and
 * moves them. A null session (unknown or expired) is refused.
 */
public interface CaseDatabase {
    /**
     * Returns the new case's id as a String, which findWorkflowCase(session, process, caseId)
     * takes back. The primary key goes in as a String, whereas the other lookup takes a
     * PrimaryKey.
     */
    String createWorkflowCase(WorkflowSession session, WorkflowProcess process, WorkflowParticipant creator, Date creationTime,
            String primaryKey, String name, String description) throws WorkflowException;

    WorkflowCase findWorkflowCase(WorkflowSession session, WorkflowProcess process, String caseId) throws WorkflowException;

    WorkflowCase findWorkflowCase(WorkflowSession session, WorkflowProcess process, PrimaryKey primaryKey) throws WorkflowException;

    /**
     * Lists the cases of a process that the given creator made.
     */
    List getWorkflowCaseList(WorkflowSession session, WorkflowProcess process, WorkflowParticipant creator) throws WorkflowException;

    void deleteWorkflowCase(WorkflowSession session, WorkflowProcess process, WorkflowCase workflowCase) throws WorkflowException;

    void cancelWorkflowCase(WorkflowSession session, WorkflowProcess process, WorkflowCase workflowCase) throws WorkflowException;

    void suspendWorkflowCase(WorkflowSession session, WorkflowProcess process, WorkflowCase workflowCase) throws WorkflowException;

    void resumeWorkflowCase(WorkflowSession session, WorkflowProcess process, WorkflowCase workflowCase) throws WorkflowException;

    WorkflowWork findWorkflowWork(WorkflowSession session, WorkflowProcess process, WorkflowCase workflowCase, String workId)
            throws WorkflowException;

    List getWorkflowWorkList(WorkflowSession session, WorkflowProcess process, WorkflowParticipant performer, int itemStatus)
            throws WorkflowException;

    /**
     * Takes a case in addition to the process, the performer and the status that the other
     * overload uses.
     */
    List getWorkflowWorkList(WorkflowSession session, WorkflowProcess process, WorkflowCase workflowCase, WorkflowParticipant performer,
            int itemStatus) throws WorkflowException;

    /**
     * accept, dispatch, revert and fetch each take only the session and the work item, and each
     * returns a boolean.
     */
    boolean accept(WorkflowSession session, WorkflowWork work) throws WorkflowException;

    boolean dispatch(WorkflowSession session, WorkflowWork work) throws WorkflowException;

    boolean revert(WorkflowSession session, WorkflowWork work) throws WorkflowException;

    boolean fetch(WorkflowSession session, WorkflowWork work) throws WorkflowException;

    SchemaContext getSchemaContext();

    void setSchemaContext(SchemaContext schemaContext);

    void setWorkflowService(WorkflowService workflowService);

    void start() throws WorkflowException;

    void stop() throws WorkflowException;
}
