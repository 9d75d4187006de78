/*
 * Wraps the store's SpiCaseDatabase so that each call first checks that the session is present and
 * valid, then passes the session's participant on as the operator. Case calls go straight to the
 * wrapped database. The four work-item moves (accept, dispatch, revert and fetch) first ask the
 * database's work validator and throw when it refuses. They then hand the work item to the
 * database's dispatcher, together with the process of the item's own activity. Schema context,
 * service, start and stop are passed through unchanged.
 */
package org.cylenor.workflow.impl.store;

import java.util.Date;
import java.util.List;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.runtime.WorkflowCase;
import org.cylenor.workflow.runtime.WorkflowService;
import org.cylenor.workflow.runtime.WorkflowSession;
import org.cylenor.workflow.runtime.WorkflowWork;
import org.cylenor.workflow.store.CaseDatabase;
import org.cylenor.workflow.store.SchemaContext;
import org.cylenor.workflow.store.persistent.PrimaryKey;
import org.cylenor.workflow.store.persistent.UserTransaction;
import org.cylenor.workflow.store.security.WorkflowWorkValidator;
import org.cylenor.workflow.store.spi.SpiCaseDatabase;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.xpdl.WorkflowProcess;

/**
 * The case database of a service over the case database of its store: each call acts as the
 * participant of the session, and work items move only as the work validator allows.
 */
public class CaseDatabaseImpl implements CaseDatabase {
    /**
     * Every call delegates to this database, which is fixed at construction.
     */
    private final SpiCaseDatabase database;

    public CaseDatabaseImpl(SpiCaseDatabase database) {
        this.database = database;
    }

    /**
     * Gives the wrapped database itself, which bypasses the session and validator checks done
     * here.
     */
    public SpiCaseDatabase getWrappedObject() {
        return database;
    }

    /**
     * The transaction comes from the wrapped database, and nothing in this class commits or
     * releases it.
     */
    public UserTransaction getUserTransaction() throws WorkflowException {
        return database.getUserTransaction();
    }

    /**
     * Throws WorkflowException for a null or invalid session, so every method that calls this
     * fails before touching the store.
     */
    private static WorkflowParticipant operator(WorkflowSession session) throws WorkflowException {
        if (session == null || !session.isValid()) {
            throw new WorkflowException("No valid session");
        }
        return session.getParticipant();
    }

    public String createWorkflowCase(WorkflowSession session, WorkflowProcess process, WorkflowParticipant creator, Date creationTime,
            String primaryKey, String name, String description) throws WorkflowException {
        // Called only for its session check; the case is created for the creator argument, not for
        // the session's participant.
        operator(session);
        return database.createWorkflowCase(process, creator, creationTime, primaryKey, name, description);
    }

    public WorkflowCase findWorkflowCase(WorkflowSession session, WorkflowProcess process, String caseId) throws WorkflowException {
        return database.findWorkflowCase(process, operator(session), caseId);
    }

    public WorkflowCase findWorkflowCase(WorkflowSession session, WorkflowProcess process, PrimaryKey primaryKey)
            throws WorkflowException {
        return database.findWorkflowCase(process, operator(session), primaryKey);
    }

    public List getWorkflowCaseList(WorkflowSession session, WorkflowProcess process, WorkflowParticipant creator)
            throws WorkflowException {
        return database.getWorkflowCaseList(process, operator(session), creator);
    }

    public void deleteWorkflowCase(WorkflowSession session, WorkflowProcess process, WorkflowCase workflowCase) throws WorkflowException {
        database.deleteWorkflowCase(process, operator(session), workflowCase);
    }

    public void cancelWorkflowCase(WorkflowSession session, WorkflowProcess process, WorkflowCase workflowCase) throws WorkflowException {
        database.cancelWorkflowCase(process, operator(session), workflowCase);
    }

    public void suspendWorkflowCase(WorkflowSession session, WorkflowProcess process, WorkflowCase workflowCase) throws WorkflowException {
        database.suspendWorkflowCase(process, operator(session), workflowCase);
    }

    public void resumeWorkflowCase(WorkflowSession session, WorkflowProcess process, WorkflowCase workflowCase) throws WorkflowException {
        database.resumeWorkflowCase(process, operator(session), workflowCase);
    }

    public WorkflowWork findWorkflowWork(WorkflowSession session, WorkflowProcess process, WorkflowCase workflowCase, String workId)
            throws WorkflowException {
        WorkflowWork work = database.findWorkflowWork(process, operator(session), workflowCase, workId);
        // A refused find gives null, the same as a work item that does not exist, rather than
        // throwing.
        return work != null && validator().checkFind(session, work) ? work : null;
    }

    public List getWorkflowWorkList(WorkflowSession session, WorkflowProcess process, WorkflowParticipant performer, int itemStatus)
            throws WorkflowException {
        return database.getWorkflowWorkList(process, operator(session), performer, itemStatus);
    }

    public List getWorkflowWorkList(WorkflowSession session, WorkflowProcess process, WorkflowCase workflowCase,
            WorkflowParticipant performer, int itemStatus) throws WorkflowException {
        return database.getWorkflowWorkList(process, operator(session), workflowCase, performer, itemStatus);
    }

    /**
     * The validator is asked of the wrapped database on each call rather than held here.
     */
    private WorkflowWorkValidator validator() {
        return database.getWorkflowWorkValidator();
    }

    /**
     * The process comes from the work item's own activity, not from a caller argument.
     */
    private static WorkflowProcess process(WorkflowWork work) {
        return work.getWorkflowActivity().getWorkflowProcess();
    }

    /**
     * The message names the operation and the work item's UUID, for example "dispatch refused for
     * work item " followed by the UUID.
     */
    private static void check(boolean allowed, String operation, WorkflowWork work) throws WorkflowException {
        if (!allowed) {
            throw new WorkflowException(operation + " refused for work item " + work.getUUID());
        }
    }

    public boolean accept(WorkflowSession session, WorkflowWork work) throws WorkflowException {
        // The session is checked before the validator, so an invalid session fails with "No valid
        // session" even when the validator would also refuse.
        WorkflowParticipant operator = operator(session);
        check(validator().checkAccept(session, work), "accept", work);
        return database.getWorkflowDispatcher().accept(process(work), operator, work);
    }

    public boolean dispatch(WorkflowSession session, WorkflowWork work) throws WorkflowException {
        WorkflowParticipant operator = operator(session);
        // Dispatch is gated by checkSubmit.
        check(validator().checkSubmit(session, work), "dispatch", work);
        return database.getWorkflowDispatcher().dispatch(process(work), operator, work);
    }

    public boolean revert(WorkflowSession session, WorkflowWork work) throws WorkflowException {
        WorkflowParticipant operator = operator(session);
        // Revert is gated by checkBacktrack.
        check(validator().checkBacktrack(session, work), "revert", work);
        return database.getWorkflowDispatcher().revert(process(work), operator, work);
    }

    public boolean fetch(WorkflowSession session, WorkflowWork work) throws WorkflowException {
        WorkflowParticipant operator = operator(session);
        check(validator().checkFetch(session, work), "fetch", work);
        return database.getWorkflowDispatcher().fetch(process(work), operator, work);
    }

    public SchemaContext getSchemaContext() {
        return database.getSchemaContext();
    }

    public void setSchemaContext(SchemaContext schemaContext) {
        database.setSchemaContext(schemaContext);
    }

    public void setWorkflowService(WorkflowService workflowService) {
        database.setWorkflowService(workflowService);
    }

    /**
     * Start and stop only forward to the wrapped database; this wrapper holds no state beyond it.
     */
    public void start() throws WorkflowException {
        database.start();
    }

    public void stop() throws WorkflowException {
        database.stop();
    }
}
