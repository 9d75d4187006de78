/*
 * Declares the persistence contract for one store: configuration setters, a start and stop
 * lifecycle, attached collaborators (a dispatcher, case and work validators, an id generator), and
 * operations to create, find, list, update and delete cases, work items, paths, events and case
 * parameters. Nearly every operation comes as a pair: one overload without a UserTransaction and
 * one with it. Every such operation takes the WorkflowProcess as its first argument.
 * getUserTransaction supplies the transaction that the second overload of each pair takes.
 */
package org.cylenor.workflow.store.spi;

import java.util.Date;
import java.util.List;

import org.cylenor.commons.jdbc.Store;
import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.runtime.WorkflowCase;
import org.cylenor.workflow.runtime.WorkflowPath;
import org.cylenor.workflow.runtime.WorkflowService;
import org.cylenor.workflow.runtime.WorkflowWork;
import org.cylenor.workflow.store.SchemaContext;
import org.cylenor.workflow.store.persistent.PrimaryKey;
import org.cylenor.workflow.store.persistent.UserTransaction;
import org.cylenor.workflow.store.security.WorkflowCaseValidator;
import org.cylenor.workflow.store.security.WorkflowWorkValidator;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.xpdl.WorkflowActivity;
import org.cylenor.workflow.xpdl.WorkflowParameter;
import org.cylenor.workflow.xpdl.WorkflowProcess;

/**
 * The case database of one kind of store: cases, work items, paths, events and case parameters.
 * Each operation runs on its own connection, or inside a UserTransaction where one is given.
 */
public interface SpiCaseDatabase extends SpiCloneable {
    /**
     * Implementations built on AbstractSpiDatabase keep the store in a plain field, so a clone of
     * a prototype shares the prototype's store until setStore gives it another.
     */
    Store getStore();

    void setStore(Store store);

    /**
     * Supplies table names by schema key. SchemaContext.getTableName trims the mapped name and
     * throws IllegalStateException for an unmapped key, so a missing key fails at lookup, not when
     * the properties file is loaded.
     */
    SchemaContext getSchemaContext();

    void setSchemaContext(SchemaContext schemaContext);

    WorkflowService getWorkflowService();

    void setWorkflowService(WorkflowService workflowService);

    /**
     * In AbstractSpiDatabase, start and stop do nothing but set the opened flag. Any other work on
     * start or stop comes from an overriding implementation.
     */
    void start() throws WorkflowException;

    void stop() throws WorkflowException;

    /**
     * A dispatcher also holds a case database of its own, through
     * SpiWorkflowDispatcher.setCaseDatabase, so the dispatcher and this database refer to each
     * other.
     */
    SpiWorkflowDispatcher getWorkflowDispatcher();

    void setWorkflowDispatcher(SpiWorkflowDispatcher dispatcher);

    WorkflowCaseValidator getWorkflowCaseValidator();

    void setWorkflowCaseValidator(WorkflowCaseValidator caseValidator);

    /**
     * Both validator interfaces declare a public clone, so a copy can be taken from a prototype's
     * validator. The work validator answers yes or no for one session and work item through
     * checkAccept, checkFetch, checkBacktrack, checkSubmit and checkFind.
     */
    WorkflowWorkValidator getWorkflowWorkValidator();

    void setWorkflowWorkValidator(WorkflowWorkValidator workValidator);

    /**
     * The generator's genWorkflowPathBatch builds a String from the package, process, activity and
     * case ids. That is the kind of value createWorkflowPath takes as batchNo.
     */
    SpiCaseIdGenerator getCaseIdGenerator();

    void setCaseIdGenerator(SpiCaseIdGenerator caseIdGenerator);

    /**
     * The six createWorkflowCase overloads grow step by step: primaryKey, then name, then
     * description. Each step exists with and without a UserTransaction. The participant here is
     * the creator, where the other operations take an operator. The primaryKey text is the
     * business key that a PrimaryKey lookup later matches.
     */
    String createWorkflowCase(WorkflowProcess workflowProcess, WorkflowParticipant creator, Date creationTime, String primaryKey) throws WorkflowException;

    String createWorkflowCase(WorkflowProcess workflowProcess, UserTransaction userTransaction, WorkflowParticipant creator, Date creationTime, String primaryKey) throws WorkflowException;

    String createWorkflowCase(WorkflowProcess workflowProcess, WorkflowParticipant creator, Date creationTime, String primaryKey, String name) throws WorkflowException;

    String createWorkflowCase(WorkflowProcess workflowProcess, UserTransaction userTransaction, WorkflowParticipant creator, Date creationTime, String primaryKey, String name) throws WorkflowException;

    String createWorkflowCase(WorkflowProcess workflowProcess, WorkflowParticipant creator, Date creationTime, String primaryKey, String name, String description) throws WorkflowException;

    String createWorkflowCase(WorkflowProcess workflowProcess, UserTransaction userTransaction, WorkflowParticipant creator, Date creationTime, String primaryKey, String name, String description) throws WorkflowException;

    /**
     * A case is found either by its id string or by the PrimaryKey it was created with. PrimaryKey
     * is Serializable and round-trips its text through getUUID and parse.
     */
    WorkflowCase findWorkflowCase(WorkflowProcess workflowProcess, WorkflowParticipant operator, String caseId) throws WorkflowException;

    WorkflowCase findWorkflowCase(WorkflowProcess workflowProcess, WorkflowParticipant operator, PrimaryKey primaryKey) throws WorkflowException;

    /**
     * Lists the cases of the process created by the given creator. The List is raw and carries no
     * element type, so callers cast each element.
     */
    List getWorkflowCaseList(WorkflowProcess workflowProcess, WorkflowParticipant operator, WorkflowParticipant creator) throws WorkflowException;

    /**
     * In the transactional find, list, update, delete, state-change, work, path and parameter
     * methods, the UserTransaction sits third, after operator. In createWorkflowCase and the event
     * methods it sits second. Each family keeps its own position.
     */
    WorkflowCase findWorkflowCase(WorkflowProcess workflowProcess, WorkflowParticipant operator, UserTransaction userTransaction, String caseId) throws WorkflowException;

    WorkflowCase findWorkflowCase(WorkflowProcess workflowProcess, WorkflowParticipant operator, UserTransaction userTransaction, PrimaryKey primaryKey) throws WorkflowException;

    List getWorkflowCaseList(WorkflowProcess workflowProcess, WorkflowParticipant operator, UserTransaction userTransaction, WorkflowParticipant creator) throws WorkflowException;

    /**
     * Takes the whole WorkflowCase object rather than an id.
     */
    void updateWorkflowCase(WorkflowProcess workflowProcess, WorkflowParticipant operator, WorkflowCase workflowCase) throws WorkflowException;

    void updateWorkflowCase(WorkflowProcess workflowProcess, WorkflowParticipant operator, UserTransaction userTransaction, WorkflowCase workflowCase) throws WorkflowException;

    /**
     * Deleting a case and each of its state changes (cancel, close, suspend, resume) take the
     * operator and the case object and return nothing. Failure shows only as a WorkflowException.
     */
    void deleteWorkflowCase(WorkflowProcess workflowProcess, WorkflowParticipant operator, WorkflowCase workflowCase) throws WorkflowException;

    void deleteWorkflowCase(WorkflowProcess workflowProcess, WorkflowParticipant operator, UserTransaction userTransaction, WorkflowCase workflowCase) throws WorkflowException;

    void cancelWorkflowCase(WorkflowProcess workflowProcess, WorkflowParticipant operator, WorkflowCase workflowCase) throws WorkflowException;

    void cancelWorkflowCase(WorkflowProcess workflowProcess, WorkflowParticipant operator, UserTransaction userTransaction, WorkflowCase workflowCase) throws WorkflowException;

    void closeWorkflowCase(WorkflowProcess workflowProcess, WorkflowParticipant operator, WorkflowCase workflowCase) throws WorkflowException;

    void closeWorkflowCase(WorkflowProcess workflowProcess, WorkflowParticipant operator, UserTransaction userTransaction, WorkflowCase workflowCase) throws WorkflowException;

    void suspendWorkflowCase(WorkflowProcess workflowProcess, WorkflowParticipant operator, WorkflowCase workflowCase) throws WorkflowException;

    void suspendWorkflowCase(WorkflowProcess workflowProcess, WorkflowParticipant operator, UserTransaction userTransaction, WorkflowCase workflowCase) throws WorkflowException;

    void resumeWorkflowCase(WorkflowProcess workflowProcess, WorkflowParticipant operator, WorkflowCase workflowCase) throws WorkflowException;

    void resumeWorkflowCase(WorkflowProcess workflowProcess, WorkflowParticipant operator, UserTransaction userTransaction, WorkflowCase workflowCase) throws WorkflowException;

    /**
     * Creates a work item of the given activity in the case for a performer, with an arrive time.
     * createWorkflowSubWork differs only by its added parentWork argument.
     */
    String createWorkflowWork(WorkflowProcess workflowProcess, WorkflowParticipant operator, WorkflowCase workflowCase, WorkflowActivity activity, WorkflowParticipant performer, Date arriveTime) throws WorkflowException;

    String createWorkflowWork(WorkflowProcess workflowProcess, WorkflowParticipant operator, UserTransaction userTransaction, WorkflowCase workflowCase, WorkflowActivity activity, WorkflowParticipant performer, Date arriveTime) throws WorkflowException;

    String createWorkflowSubWork(WorkflowProcess workflowProcess, WorkflowParticipant operator, WorkflowCase workflowCase, WorkflowActivity activity, WorkflowWork parentWork, WorkflowParticipant performer, Date arriveTime) throws WorkflowException;

    String createWorkflowSubWork(WorkflowProcess workflowProcess, WorkflowParticipant operator, UserTransaction userTransaction, WorkflowCase workflowCase, WorkflowActivity activity, WorkflowWork parentWork, WorkflowParticipant performer, Date arriveTime) throws WorkflowException;

    /**
     * Update and delete take the WorkflowWork object itself. Lookups use the work id string within
     * one case.
     */
    void updateWorkflowWork(WorkflowProcess workflowProcess, WorkflowParticipant operator, WorkflowWork workflowWork) throws WorkflowException;

    void updateWorkflowWork(WorkflowProcess workflowProcess, WorkflowParticipant operator, UserTransaction userTransaction, WorkflowWork workflowWork) throws WorkflowException;

    void deleteWorkflowWork(WorkflowProcess workflowProcess, WorkflowParticipant operator, WorkflowWork workflowWork) throws WorkflowException;

    void deleteWorkflowWork(WorkflowProcess workflowProcess, WorkflowParticipant operator, UserTransaction userTransaction, WorkflowWork workflowWork) throws WorkflowException;

    /**
     * findWorkflowWork looks up a work id within one case. getWorkflowWorkList filters by
     * performer and an int itemStatus. The overload that also takes a WorkflowCase narrows the
     * list to that case.
     */
    WorkflowWork findWorkflowWork(WorkflowProcess workflowProcess, WorkflowParticipant operator, WorkflowCase workflowCase, String workId) throws WorkflowException;

    List getWorkflowWorkList(WorkflowProcess workflowProcess, WorkflowParticipant operator, WorkflowParticipant performer, int itemStatus) throws WorkflowException;

    List getWorkflowWorkList(WorkflowProcess workflowProcess, WorkflowParticipant operator, WorkflowCase workflowCase, WorkflowParticipant performer, int itemStatus) throws WorkflowException;

    WorkflowWork findWorkflowWork(WorkflowProcess workflowProcess, WorkflowParticipant operator, UserTransaction userTransaction, WorkflowCase workflowCase, String workId) throws WorkflowException;

    List getWorkflowWorkList(WorkflowProcess workflowProcess, WorkflowParticipant operator, UserTransaction userTransaction, WorkflowParticipant performer, int itemStatus) throws WorkflowException;

    List getWorkflowWorkList(WorkflowProcess workflowProcess, WorkflowParticipant operator, UserTransaction userTransaction, WorkflowCase workflowCase, WorkflowParticipant performer, int itemStatus) throws WorkflowException;

    /**
     * Records a path from fromWork to toWork, together with a batch number and an int eventType.
     */
    String createWorkflowPath(WorkflowProcess workflowProcess, WorkflowParticipant operator, WorkflowCase workflowCase, WorkflowWork fromWork, WorkflowWork toWork, String batchNo, int eventType) throws WorkflowException;

    String createWorkflowPath(WorkflowProcess workflowProcess, WorkflowParticipant operator, UserTransaction userTransaction, WorkflowCase workflowCase, WorkflowWork fromWork, WorkflowWork toWork, String batchNo, int eventType) throws WorkflowException;

    /**
     * Paths are looked up by pathId within one case.
     */
    WorkflowPath findWorkflowPath(WorkflowProcess workflowProcess, WorkflowParticipant operator, WorkflowCase workflowCase, String pathId) throws WorkflowException;

    /**
     * Lists the paths of one work item. isInPath picks which of its paths come back.
     */
    List getWorkflowPathList(WorkflowProcess workflowProcess, WorkflowParticipant operator, WorkflowWork workflowWork, boolean isInPath) throws WorkflowException;

    WorkflowPath findWorkflowPath(WorkflowProcess workflowProcess, WorkflowParticipant operator, UserTransaction userTransaction, WorkflowCase workflowCase, String pathId) throws WorkflowException;

    List getWorkflowPathList(WorkflowProcess workflowProcess, WorkflowParticipant operator, UserTransaction userTransaction, WorkflowWork workflowWork, boolean isInPath) throws WorkflowException;

    /**
     * Deletes a path by its WorkflowPath object.
     */
    void deleteWorkflowPath(WorkflowProcess workflowProcess, WorkflowParticipant operator, WorkflowPath workflowPath) throws WorkflowException;

    void deleteWorkflowPath(WorkflowProcess workflowProcess, WorkflowParticipant operator, UserTransaction userTransaction, WorkflowPath workflowPath) throws WorkflowException;

    /**
     * Case events carry an operation time and an int eventType, with an optional description. Four
     * overloads cover the combinations of description and transaction. Events return nothing.
     */
    void createWorkflowCaseEvent(WorkflowProcess workflowProcess, WorkflowCase workflowCase, WorkflowParticipant operator, Date opTime, int eventType) throws WorkflowException;

    void createWorkflowCaseEvent(WorkflowProcess workflowProcess, UserTransaction userTransaction, WorkflowCase workflowCase, WorkflowParticipant operator, Date opTime, int eventType) throws WorkflowException;

    void createWorkflowCaseEvent(WorkflowProcess workflowProcess, WorkflowCase workflowCase, WorkflowParticipant operator, Date opTime, int eventType, String description) throws WorkflowException;

    void createWorkflowCaseEvent(WorkflowProcess workflowProcess, UserTransaction userTransaction, WorkflowCase workflowCase, WorkflowParticipant operator, Date opTime, int eventType, String description) throws WorkflowException;

    /**
     * Work events mirror the case events, but attach to a WorkflowWork instead of a case.
     */
    void createWorkflowWorkEvent(WorkflowProcess workflowProcess, WorkflowWork workflowWork, WorkflowParticipant operator, Date opTime, int eventType) throws WorkflowException;

    void createWorkflowWorkEvent(WorkflowProcess workflowProcess, UserTransaction userTransaction, WorkflowWork workflowWork, WorkflowParticipant operator, Date opTime, int eventType) throws WorkflowException;

    void createWorkflowWorkEvent(WorkflowProcess workflowProcess, WorkflowWork workflowWork, WorkflowParticipant operator, Date opTime, int eventType, String description) throws WorkflowException;

    void createWorkflowWorkEvent(WorkflowProcess workflowProcess, UserTransaction userTransaction, WorkflowWork workflowWork, WorkflowParticipant operator, Date opTime, int eventType, String description) throws WorkflowException;

    /**
     * Parameters are stored against one case. WorkflowParameter keeps its value as an Object: when
     * set from text it is converted through the type's valueOf(String) where one exists, and
     * otherwise kept as the String.
     */
    void createWorkflowParameter(WorkflowProcess workflowProcess, WorkflowParticipant operator, WorkflowCase workflowCase, WorkflowParameter parameter) throws WorkflowException;

    void createWorkflowParameter(WorkflowProcess workflowProcess, WorkflowParticipant operator, UserTransaction userTransaction, WorkflowCase workflowCase, WorkflowParameter parameter) throws WorkflowException;

    void updateWorkflowParameter(WorkflowProcess workflowProcess, WorkflowParticipant operator, WorkflowCase workflowCase, WorkflowParameter parameter) throws WorkflowException;

    void updateWorkflowParameter(WorkflowProcess workflowProcess, WorkflowParticipant operator, UserTransaction userTransaction, WorkflowCase workflowCase, WorkflowParameter parameter) throws WorkflowException;

    /**
     * Hands out the transaction for the transactional overloads. The caller runs operations on it,
     * then commits or rolls back, and finally calls release, which closes the connection. If an
     * exception skips release, the connection stays open.
     */
    UserTransaction getUserTransaction() throws WorkflowException;

}
