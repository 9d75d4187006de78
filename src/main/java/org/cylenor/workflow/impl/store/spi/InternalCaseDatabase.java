/*
 * Builds and runs the SQL behind the case database: cases, work items, paths between work items,
 * case and work events, and case parameters, each in tables named by the schema context. Every
 * operation is a Job lambda passed to execute, which handles the transaction. Operations call one
 * another with owned set to false, so nested calls share the caller's connection and commit
 * together with it. Rows are read into Object arrays by query and turned into runtime objects by
 * toCase, works and paths, which reload participants through the service's user database.
 */
package org.cylenor.workflow.impl.store.spi;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cylenor.commons.jdbc.JDBCUtilities;
import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.impl.runtime.CaseContextImpl;
import org.cylenor.workflow.impl.runtime.PrimaryKeyImpl;
import org.cylenor.workflow.impl.runtime.SubWorkImpl;
import org.cylenor.workflow.impl.runtime.WorkflowCaseImpl;
import org.cylenor.workflow.impl.runtime.WorkflowPathImpl;
import org.cylenor.workflow.impl.runtime.WorkflowWorkImpl;
import org.cylenor.workflow.impl.usermodel.WorkflowParticipantImpl;
import org.cylenor.workflow.runtime.WorkflowCase;
import org.cylenor.workflow.runtime.WorkflowPath;
import org.cylenor.workflow.runtime.WorkflowWork;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.xpdl.WorkflowActivity;
import org.cylenor.workflow.xpdl.WorkflowPackage;
import org.cylenor.workflow.xpdl.WorkflowParameter;
import org.cylenor.workflow.xpdl.WorkflowProcess;

/**
 * The SQL of the case database. Every method runs on the connection it is given; when the
 * caller hands over its ownership (owned is true) the method commits its statements as one unit
 * and closes the connection, otherwise the connection's transaction is left to its owner.
 * Table names come from the schema keys schema.case, schema.work, schema.path,
 * schema.case.event, schema.work.event, schema.case.parameter and schema.activity.dispatch.
 */
class InternalCaseDatabase {
    /**
     * The order of these columns fixes the indexes that toCase reads: 0 is the UUID, 3 the primary
     * key, 4 the name, 5 the description, 6 the creator id, 7 the creation time and 8 the status.
     */
    private static final String CASE_COLUMNS = "vc_uuid,vc_packageid,vc_processid,vc_primarykey,vc_name,vc_description,vc_creatorid,dt_creation,int_status";
    /**
     * The indexes that works reads follow this order: 2 process id, 3 activity id, 4 performer id,
     * 5 parent id, 6 name, 7 description, 8 to 10 the arrive, accept and dispatch times, and 11
     * the entity id. The insert in createSubWork_impl gives its thirteen values in this same
     * order.
     */
    private static final String WORK_COLUMNS = "vc_uuid,vc_caseid,vc_processid,vc_activityid,vc_performerid,vc_parentid,vc_name,vc_description,dt_arrive,dt_accept,dt_dispatch,vc_entityid,int_status";

    /**
     * Returns Object so that one execute serves every operation; callers cast the result to
     * String, List or a runtime type.
     */
    private interface Job {
        Object run() throws SQLException, WorkflowException;
    }

    /**
     * Runs a job on the connection; an owned connection is committed (or rolled back) and
     * closed.
     */
    private Object execute(Connection conn, boolean owned, Job job) throws WorkflowException {
        // Stays true when the connection is not owned, so the finally block does nothing to a
        // borrowed connection.
        boolean autoCommit = true;
        try {
            if (owned) {
                // The caller's auto-commit setting is saved so it can be restored before the
                // connection is cleaned up.
                autoCommit = conn.getAutoCommit();
                // With auto-commit off, all statements of the job commit or roll back together.
                conn.setAutoCommit(false);
            }
            Object result = job.run();
            if (owned) {
                // Reached only when the job returned normally, so a failing statement leaves
                // nothing committed on an owned connection.
                conn.commit();
            }
            return result;
        } catch (SQLException e) {
            // SQLExceptions are wrapped in a WorkflowException, while a WorkflowException from the
            // job is rethrown as is after the same rollback.
            rollback(conn, owned);
            throw new WorkflowException(e);
        } catch (WorkflowException e) {
            rollback(conn, owned);
            throw e;
        } finally {
            if (owned) {
                try {
                    // A failure to restore auto-commit is ignored so that the connection cleanup
                    // below still runs.
                    conn.setAutoCommit(autoCommit);
                } catch (SQLException e) {
                }
                // The owned connection is cleaned up whether the job succeeded or failed, after
                // auto-commit is restored.
                JDBCUtilities.cleanupNoThrow(conn);
            }
        }
    }

    private static void rollback(Connection conn, boolean owned) {
        if (owned) {
            try {
                // A failed rollback is swallowed so that the original exception still reaches the
                // caller.
                conn.rollback();
            } catch (SQLException e) {
            }
        }
    }

    private static int update(Connection conn, String sql, Object[] values) throws SQLException {
        PreparedStatement pstmt = conn.prepareStatement(sql);
        try {
            for (int i = 0; i < values.length; i++) {
                Object value = values[i];
                // Parameter indexes are 1-based, so values[0] binds the first ?. A java.util.Date
                // becomes a Timestamp with the same milliseconds, so both date and time are bound;
                // a Timestamp or any other value is bound unchanged.
                pstmt.setObject(i + 1, value instanceof Date && !(value instanceof Timestamp) ? new Timestamp(((Date) value).getTime()) : value);
            }
            // Returns the affected row count, which most callers discard.
            return pstmt.executeUpdate();
        } finally {
            JDBCUtilities.cleanupNoThrow(pstmt);
        }
    }

    /**
     * The rows of a query, each as an array of its column values.
     */
    private static List query(Connection conn, String sql, Object[] values) throws SQLException {
        PreparedStatement pstmt = conn.prepareStatement(sql);
        try {
            for (int i = 0; i < values.length; i++) {
                pstmt.setObject(i + 1, values[i]);
            }
            ResultSet rs = pstmt.executeQuery();
            List rows = new ArrayList();
            // The column count comes from the metadata, so each row array matches the select list
            // and row[0] is the first selected column.
            int count = rs.getMetaData().getColumnCount();
            // Every row is read into the list before the method returns.
            while (rs.next()) {
                Object[] row = new Object[count];
                for (int i = 0; i < count; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                rows.add(row);
            }
            return rows;
        } finally {
            JDBCUtilities.cleanupNoThrow(pstmt);
        }
    }

    private static String table(SpiCaseDatabaseImpl db, String key) {
        // Each SQL string is built on every call from the schema context's current table names.
        return db.getSchemaContext().getTableName(key);
    }

    private static String id(WorkflowParticipant participant) {
        if (participant == null) {
            return null;
        }
        // Stores the UUID when there is one, otherwise the name; a null participant stores a null
        // id.
        return participant.getUUID() != null ? participant.getUUID() : participant.getName();
    }

    private static WorkflowParticipant participant(SpiCaseDatabaseImpl db, String id) {
        if (id == null) {
            return null;
        }
        WorkflowParticipant participant = null;
        // Without a service or a user database, the lookup is skipped.
        if (db.getWorkflowService() != null && db.getWorkflowService().getUserDatabase() != null) {
            participant = db.getWorkflowService().getUserDatabase().findParticipant(id);
        }
        // When no participant is found, a WorkflowParticipantImpl is built from the id alone, so a
        // non-null stored id always yields a participant.
        return participant != null ? participant : new WorkflowParticipantImpl(id, id, null, null, null);
    }

    private static int workStatus(WorkflowWork work) {
        // Checked in this order: a dispatch time wins over everything, a missing arrive time means
        // joining, and otherwise the accept time decides between accepted and arrived. For
        // example, arrive and accept set with no dispatch gives WORK_ACCEPTED.
        if (work.getDispatchTime() != null) {
            return WorkflowWork.WORK_DISPATCHED;
        }
        if (work.getArriveTime() == null) {
            return WorkflowWork.WORK_JOINING;
        }
        return work.getAcceptTime() != null ? WorkflowWork.WORK_ACCEPTED : WorkflowWork.WORK_ARRIVED;
    }

    // ------------------------------------------------------------------------------------ cases

    /**
     * Inserts the case with the initial values of the package's data fields as its parameters,
     * and the work item of the process's begin activity (ID_ACTIVITY_BEGIN) for the creator.
     */
    String createCase_impl(final SpiCaseDatabaseImpl db, final WorkflowProcess process, final Connection conn, boolean owned,
            final WorkflowParticipant creator, final Date creationTime, final String primaryKey, final String name,
            final String description) throws WorkflowException {
        // Everything from the case row to the begin work item runs in this one job, so on an owned
        // connection a failure at any step leaves no partial case.
        return (String) execute(conn, owned, () -> {
            // The case id is generated here, not passed in, and it is what the method returns.
            String caseId = db.getCaseIdGenerator().genWorkflowUUID();
            update(conn, "insert into " + table(db, "schema.case") + " (" + CASE_COLUMNS + ") values (?,?,?,?,?,?,?,?,?)",
                    new Object[] {caseId, process.getWorkflowPackage().getUUID(), process.getUUID(), primaryKey, name, description,
                            id(creator), creationTime, Integer.valueOf(WorkflowCase.CASE_RUNNING)});
            // Each parameter goes through insertParameter, which stores its current value as a
            // string.
            List fields = process.getWorkflowPackage().getWorkflowParameters();
            for (int i = 0; i < fields.size(); i++) {
                WorkflowParameter field = (WorkflowParameter) fields.get(i);
                insertParameter(db, conn, caseId, field);
            }
            // The id of the begin activity is read from the process's ID_ACTIVITY_BEGIN extended
            // attribute.
            WorkflowActivity begin = process.findWorkflowActivity(process.findExtendedAttribute("ID_ACTIVITY_BEGIN").getValue());
            // The case is reread with owned false on the same connection, so the uncommitted
            // insert is visible and the connection stays open for the next step.
            WorkflowCase workflowCase = findCase_impl(db, process, creator, conn, false, caseId, false);
            // The creator is both operator and performer, and passing creationTime as the arrive
            // time gives the begin work item ARRIVED status.
            createWork_impl(db, process, creator, conn, false, workflowCase, begin, creator, creationTime);
            return caseId;
        });
    }

    WorkflowCase findCase_impl(final SpiCaseDatabaseImpl db, final WorkflowProcess process, WorkflowParticipant operator,
            final Connection conn, boolean owned, final String key, final boolean byPrimaryKey) throws WorkflowException {
        return (WorkflowCase) execute(conn, owned, () -> {
            // When byPrimaryKey is true the key is matched against the primary key column,
            // otherwise against the case UUID, always within the given package and process.
            List rows = query(conn, "select " + CASE_COLUMNS + " from " + table(db, "schema.case") + " where "
                    + (byPrimaryKey ? "vc_primarykey" : "vc_uuid") + "=? and vc_packageid=? and vc_processid=?",
                    new Object[] {key, process.getWorkflowPackage().getUUID(), process.getUUID()});
            // Only the first row is used, and no row gives null.
            return rows.isEmpty() ? null : toCase(db, process, conn, (Object[]) rows.get(0));
        });
    }

    List getCaseList_impl(final SpiCaseDatabaseImpl db, final WorkflowProcess process, WorkflowParticipant operator,
            final Connection conn, boolean owned, final WorkflowParticipant creator) throws WorkflowException {
        return (List) execute(conn, owned, () -> {
            // Returns the cases created by the participant in this process, oldest first.
            List rows = query(conn, "select " + CASE_COLUMNS + " from " + table(db, "schema.case")
                    + " where vc_creatorid=? and vc_packageid=? and vc_processid=? order by dt_creation",
                    new Object[] {id(creator), process.getWorkflowPackage().getUUID(), process.getUUID()});
            List cases = new ArrayList();
            for (int i = 0; i < rows.size(); i++) {
                // Each case runs a further query for its parameters on the same connection.
                cases.add(toCase(db, process, conn, (Object[]) rows.get(i)));
            }
            return cases;
        });
    }

    private WorkflowCase toCase(SpiCaseDatabaseImpl db, WorkflowProcess process, Connection conn, Object[] row) throws SQLException {
        // The row indexes follow CASE_COLUMNS.
        WorkflowCaseImpl workflowCase = new WorkflowCaseImpl((String) row[0], (String) row[4], (String) row[5], process, null,
                new PrimaryKeyImpl((String) row[3]), (Date) row[7], participant(db, (String) row[6]));
        workflowCase.setStatus(((Number) row[8]).intValue());
        List rows = query(conn, "select vc_paramid,vc_name,vc_value from " + table(db, "schema.case.parameter") + " where vc_caseid=?",
                new Object[] {row[0]});
        List parameters = new ArrayList();
        for (int i = 0; i < rows.size(); i++) {
            Object[] parameter = (Object[]) rows.get(i);
            WorkflowParameter field = process.getWorkflowPackage().findWorkflowParameter((String) parameter[0]);
            // A stored parameter whose id is not a parameter of the package is typed as String,
            // and each value is set from its stored string.
            WorkflowParameter value = new WorkflowParameter((String) parameter[0], (String) parameter[1], field == null ? String.class : field.getType());
            value.setValue((String) parameter[2]);
            parameters.add(value);
        }
        workflowCase.setCaseContext(new CaseContextImpl(workflowCase, parameters));
        return workflowCase;
    }

    void updateCase_impl(final SpiCaseDatabaseImpl db, WorkflowProcess process, WorkflowParticipant operator, final Connection conn,
            boolean owned, final WorkflowCase workflowCase) throws WorkflowException {
        execute(conn, owned, () -> {
            // A case without a primary key stores null in vc_primarykey; the creator, creation
            // time and ids are left unchanged.
            update(conn, "update " + table(db, "schema.case") + " set vc_name=?,vc_description=?,vc_primarykey=?,int_status=? where vc_uuid=?",
                    new Object[] {workflowCase.getName(), workflowCase.getDescription(),
                            workflowCase.getPrimaryKey() == null ? null : workflowCase.getPrimaryKey().getUUID(),
                            Integer.valueOf(workflowCase.getStatus()), workflowCase.getUUID()});
            return null;
        });
    }

    void changeCase_impl(final SpiCaseDatabaseImpl db, WorkflowProcess process, WorkflowParticipant operator, final Connection conn,
            boolean owned, final WorkflowCase workflowCase, final int status) throws WorkflowException {
        execute(conn, owned, () -> {
            update(conn, "update " + table(db, "schema.case") + " set int_status=? where vc_uuid=?",
                    new Object[] {Integer.valueOf(status), workflowCase.getUUID()});
            // The status is set after the update, so when the statement throws, the object keeps
            // its old status.
            workflowCase.setStatus(status);
            return null;
        });
    }

    /**
     * Deletes the case with its work items, paths, events, parameters and join dispatch rows.
     */
    void deleteCase_impl(final SpiCaseDatabaseImpl db, WorkflowProcess process, WorkflowParticipant operator, final Connection conn,
            boolean owned, final WorkflowCase workflowCase) throws WorkflowException {
        execute(conn, owned, () -> {
            Object[] caseId = new Object[] {workflowCase.getUUID()};
            // Work events are found through the work table, so they must be deleted while the work
            // rows still exist.
            update(conn, "delete from " + table(db, "schema.work.event") + " where vc_workid in (select vc_uuid from "
                    + table(db, "schema.work") + " where vc_caseid=?)", caseId);
            // Each of these tables is keyed by vc_caseid.
            String[] keys = {"schema.path", "schema.work", "schema.case.event", "schema.case.parameter", "schema.activity.dispatch"};
            for (int i = 0; i < keys.length; i++) {
                update(conn, "delete from " + table(db, keys[i]) + " where vc_caseid=?", caseId);
            }
            // The case row goes last, after every row that refers to it.
            update(conn, "delete from " + table(db, "schema.case") + " where vc_uuid=?", caseId);
            return null;
        });
    }

    // ------------------------------------------------------------------------------- work items

    String createWork_impl(SpiCaseDatabaseImpl db, WorkflowProcess process, WorkflowParticipant operator, Connection conn,
            boolean owned, WorkflowCase workflowCase, WorkflowActivity activity, WorkflowParticipant performer, Date arriveTime)
            throws WorkflowException {
        // Creates a work item without a parent.
        return createSubWork_impl(db, process, operator, conn, owned, workflowCase, activity, null, performer, arriveTime);
    }

    String createSubWork_impl(final SpiCaseDatabaseImpl db, WorkflowProcess process, WorkflowParticipant operator,
            final Connection conn, boolean owned, final WorkflowCase workflowCase, final WorkflowActivity activity,
            final WorkflowWork parentWork, final WorkflowParticipant performer, final Date arriveTime) throws WorkflowException {
        // The work id is generated here and returned.
        return (String) execute(conn, owned, () -> {
            String workId = db.getCaseIdGenerator().genWorkflowUUID();
            // The stored process id is that of the activity's process, not of the process
            // argument. The name is the activity's name, while description, accept and dispatch
            // times and entity id start null. A null arriveTime stores WORK_JOINING, and any other
            // arriveTime stores WORK_ARRIVED.
            update(conn, "insert into " + table(db, "schema.work") + " (" + WORK_COLUMNS + ") values (?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[] {workId, workflowCase.getUUID(), activity.getWorkflowProcess().getUUID(), activity.getUUID(),
                            id(performer), parentWork == null ? null : parentWork.getUUID(), activity.getName(), null, arriveTime,
                            null, null, null, Integer.valueOf(arriveTime == null ? WorkflowWork.WORK_JOINING : WorkflowWork.WORK_ARRIVED)});
            return workId;
        });
    }

    WorkflowWork findWork_impl(final SpiCaseDatabaseImpl db, WorkflowProcess process, WorkflowParticipant operator,
            final Connection conn, boolean owned, final WorkflowCase workflowCase, final String workId) throws WorkflowException {
        return (WorkflowWork) execute(conn, owned, () -> {
            // The lookup is scoped to the case, so a work id from another case gives null.
            List works = works(db, conn, workflowCase, "vc_caseid=? and vc_uuid=?", new Object[] {workflowCase.getUUID(), workId});
            return works.isEmpty() ? null : works.get(0);
        });
    }

    /**
     * The work items of a performer with a status, in the cases of the process.
     */
    List getWorkList_impl(final SpiCaseDatabaseImpl db, final WorkflowProcess process, WorkflowParticipant operator,
            final Connection conn, boolean owned, final WorkflowParticipant performer, final int itemStatus)
            throws WorkflowException {
        return (List) execute(conn, owned, () -> {
            // Every case of the process is loaded in full and then searched, which costs a case
            // query, a parameter query and a work query per case.
            List rows = query(conn, "select vc_uuid from " + table(db, "schema.case") + " where vc_packageid=? and vc_processid=?",
                    new Object[] {process.getWorkflowPackage().getUUID(), process.getUUID()});
            List works = new ArrayList();
            for (int i = 0; i < rows.size(); i++) {
                // The performer stands in as operator for the nested calls, which share this
                // connection with owned false.
                WorkflowCase workflowCase = findCase_impl(db, process, performer, conn, false, (String) ((Object[]) rows.get(i))[0], false);
                works.addAll(getWorkList_impl(db, process, performer, conn, false, workflowCase, performer, itemStatus));
            }
            return works;
        });
    }

    List getWorkList_impl(final SpiCaseDatabaseImpl db, WorkflowProcess process, WorkflowParticipant operator, final Connection conn,
            boolean owned, final WorkflowCase workflowCase, final WorkflowParticipant performer, final int itemStatus)
            throws WorkflowException {
        // Matches the performer id and the exact status, ordered by arrival time.
        return (List) execute(conn, owned, () -> works(db, conn, workflowCase, "vc_caseid=? and vc_performerid=? and int_status=?",
                new Object[] {workflowCase.getUUID(), id(performer), Integer.valueOf(itemStatus)}));
    }

    private List works(SpiCaseDatabaseImpl db, Connection conn, WorkflowCase workflowCase, String where, Object[] values)
            throws SQLException, WorkflowException {
        // Joining items have a null dt_arrive, so where they sort depends on the database's
        // ordering of nulls.
        List rows = query(conn, "select " + WORK_COLUMNS + " from " + table(db, "schema.work") + " where " + where + " order by dt_arrive",
                values);
        WorkflowPackage pkg = workflowCase.getWorkflowProcess().getWorkflowPackage();
        List works = new ArrayList();
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = (Object[]) rows.get(i);
            // The process is looked up by the row's process id in the case's package; an unknown
            // process or activity leaves the activity null.
            WorkflowProcess process = pkg.findWorkflowProcess((String) row[2]);
            WorkflowActivity activity = process == null ? null : process.findWorkflowActivity((String) row[3]);
            WorkflowParticipant performer = participant(db, (String) row[4]);
            WorkflowWorkImpl work;
            if (row[5] != null) {
                // A sub-work's parent is loaded by this same method, so a chain of parents takes
                // one query per level.
                List parent = works(db, conn, workflowCase, "vc_uuid=?", new Object[] {row[5]});
                work = new SubWorkImpl((String) row[0], (String) row[6], (String) row[7], workflowCase, activity, performer,
                        parent.isEmpty() ? null : (WorkflowWork) parent.get(0));
            } else {
                work = new WorkflowWorkImpl((String) row[0], (String) row[6], (String) row[7], workflowCase, activity, performer);
            }
            // The int_status column is not read back; these times are what workStatus uses when
            // the item is next updated.
            work.setArriveTime((Date) row[8]);
            work.setAcceptTime((Date) row[9]);
            work.setDispatchTime((Date) row[10]);
            work.setEntityID((String) row[11]);
            works.add(work);
        }
        return works;
    }

    void updateWork_impl(final SpiCaseDatabaseImpl db, WorkflowProcess process, WorkflowParticipant operator, final Connection conn,
            boolean owned, final WorkflowWork work) throws WorkflowException {
        execute(conn, owned, () -> {
            // The status is recomputed from the times by workStatus, so the stored status always
            // matches the times written with it.
            update(conn, "update " + table(db, "schema.work")
                    + " set vc_performerid=?,dt_arrive=?,dt_accept=?,dt_dispatch=?,vc_entityid=?,int_status=? where vc_uuid=?",
                    new Object[] {id(work.getPerformer()), work.getArriveTime(), work.getAcceptTime(), work.getDispatchTime(),
                            work.getEntityID(), Integer.valueOf(workStatus(work)), work.getUUID()});
            return null;
        });
    }

    /**
     * Deletes the work item with its events and the paths that lead to or from it.
     */
    void deleteWork_impl(final SpiCaseDatabaseImpl db, WorkflowProcess process, WorkflowParticipant operator, final Connection conn,
            boolean owned, final WorkflowWork work) throws WorkflowException {
        execute(conn, owned, () -> {
            Object[] workId = new Object[] {work.getUUID()};
            // Events and paths that refer to the work item are removed before the work row itself.
            update(conn, "delete from " + table(db, "schema.work.event") + " where vc_workid=?", workId);
            // Paths in both directions are removed.
            update(conn, "delete from " + table(db, "schema.path") + " where vc_fromworkid=? or vc_toworkid=?",
                    new Object[] {work.getUUID(), work.getUUID()});
            update(conn, "delete from " + table(db, "schema.work") + " where vc_uuid=?", workId);
            return null;
        });
    }

    // ------------------------------------------------------------------------------------ paths

    String createPath_impl(final SpiCaseDatabaseImpl db, WorkflowProcess process, WorkflowParticipant operator, final Connection conn,
            boolean owned, final WorkflowCase workflowCase, final WorkflowWork fromWork, final WorkflowWork toWork,
            final String batchNo, final int eventType) throws WorkflowException {
        return (String) execute(conn, owned, () -> {
            String pathId = db.getCaseIdGenerator().genWorkflowUUID();
            // The batch number is stored as given, as a string.
            update(conn, "insert into " + table(db, "schema.path")
                    + " (vc_uuid,vc_caseid,vc_fromworkid,vc_toworkid,vc_batchno,int_eventtype) values (?,?,?,?,?,?)",
                    new Object[] {pathId, workflowCase.getUUID(), fromWork.getUUID(), toWork.getUUID(), batchNo, Integer.valueOf(eventType)});
            return pathId;
        });
    }

    WorkflowPath findPath_impl(final SpiCaseDatabaseImpl db, WorkflowProcess process, WorkflowParticipant operator,
            final Connection conn, boolean owned, final WorkflowCase workflowCase, final String pathId) throws WorkflowException {
        return (WorkflowPath) execute(conn, owned, () -> {
            List paths = paths(db, conn, workflowCase, "vc_caseid=? and vc_uuid=?", new Object[] {workflowCase.getUUID(), pathId});
            return paths.isEmpty() ? null : paths.get(0);
        });
    }

    /**
     * The paths that lead to the work item (isInPath) or leave it.
     */
    List getPathList_impl(final SpiCaseDatabaseImpl db, WorkflowProcess process, WorkflowParticipant operator, final Connection conn,
            boolean owned, final WorkflowWork work, final boolean isInPath) throws WorkflowException {
        // When isInPath is true this matches vc_toworkid, giving the paths that arrive at the work
        // item; when false it gives the paths that leave it.
        return (List) execute(conn, owned, () -> paths(db, conn, work.getWorkflowCase(),
                (isInPath ? "vc_toworkid" : "vc_fromworkid") + "=?", new Object[] {work.getUUID()}));
    }

    private List paths(SpiCaseDatabaseImpl db, Connection conn, WorkflowCase workflowCase, String where, Object[] values)
            throws SQLException, WorkflowException {
        List rows = query(conn, "select vc_uuid,vc_fromworkid,vc_toworkid,vc_batchno,int_eventtype from " + table(db, "schema.path")
                + " where " + where, values);
        List paths = new ArrayList();
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = (Object[]) rows.get(i);
            // Both ends are loaded with findWork_impl on the same connection with owned false, and
            // an end whose work row is gone comes back null.
            WorkflowPathImpl path = new WorkflowPathImpl((String) row[0], null, null,
                    findWork_impl(db, null, null, conn, false, workflowCase, (String) row[1]),
                    findWork_impl(db, null, null, conn, false, workflowCase, (String) row[2]));
            path.setBacthNo((String) row[3]);
            path.setEventType(((Number) row[4]).intValue());
            paths.add(path);
        }
        return paths;
    }

    void deletePath_impl(final SpiCaseDatabaseImpl db, WorkflowProcess process, WorkflowParticipant operator, final Connection conn,
            boolean owned, final WorkflowPath path) throws WorkflowException {
        // Deletes by path UUID; deleting a path that does not exist changes nothing.
        execute(conn, owned, () -> update(conn, "delete from " + table(db, "schema.path") + " where vc_uuid=?",
                new Object[] {path.getUUID()}));
    }

    // ----------------------------------------------------------------------------------- events

    void createCaseEvent_impl(final SpiCaseDatabaseImpl db, WorkflowProcess process, final Connection conn, boolean owned,
            final WorkflowCase workflowCase, final WorkflowParticipant operator, final Date opTime, final int eventType,
            final String description) throws WorkflowException {
        // Event rows carry no id of their own; they are tied to the case by vc_caseid and to the
        // operator through id().
        execute(conn, owned, () -> update(conn, "insert into " + table(db, "schema.case.event")
                + " (vc_caseid,vc_operatorid,dt_time,int_eventtype,vc_description) values (?,?,?,?,?)",
                new Object[] {workflowCase.getUUID(), id(operator), opTime, Integer.valueOf(eventType), description}));
    }

    void createWorkEvent_impl(final SpiCaseDatabaseImpl db, WorkflowProcess process, final Connection conn, boolean owned,
            final WorkflowWork work, final WorkflowParticipant operator, final Date opTime, final int eventType,
            final String description) throws WorkflowException {
        // These rows are tied to the work item by vc_workid, and the operator is stored through
        // id().
        execute(conn, owned, () -> update(conn, "insert into " + table(db, "schema.work.event")
                + " (vc_workid,vc_operatorid,dt_time,int_eventtype,vc_description) values (?,?,?,?,?)",
                new Object[] {work.getUUID(), id(operator), opTime, Integer.valueOf(eventType), description}));
    }

    // ------------------------------------------------------------------------------- parameters

    void createCaseParameter_impl(final SpiCaseDatabaseImpl db, WorkflowProcess process, WorkflowParticipant operator,
            final Connection conn, boolean owned, final WorkflowCase workflowCase, final WorkflowParameter parameter)
            throws WorkflowException {
        // The row count from insertParameter becomes the job's result and is dropped here.
        execute(conn, owned, () -> insertParameter(db, conn, workflowCase.getUUID(), parameter));
    }

    private static Object insertParameter(SpiCaseDatabaseImpl db, Connection conn, String caseId, WorkflowParameter parameter)
            throws SQLException {
        // Returns the row count boxed so that it can serve directly as a Job result. The value is
        // stored as its toString(), and a null value stores null.
        return Integer.valueOf(update(conn, "insert into " + table(db, "schema.case.parameter")
                + " (vc_caseid,vc_paramid,vc_name,vc_value) values (?,?,?,?)", new Object[] {caseId, parameter.getUUID(),
                        parameter.getName(), parameter.getValue() == null ? null : parameter.getValue().toString()}));
    }

    void updateCaseParameter_impl(final SpiCaseDatabaseImpl db, WorkflowProcess process, WorkflowParticipant operator,
            final Connection conn, boolean owned, final WorkflowCase workflowCase, final WorkflowParameter parameter)
            throws WorkflowException {
        // Matches by case and parameter id; when no such row exists, nothing is updated and no row
        // is inserted.
        execute(conn, owned, () -> update(conn, "update " + table(db, "schema.case.parameter") + " set vc_value=? where vc_caseid=? and vc_paramid=?",
                new Object[] {parameter.getValue() == null ? null : parameter.getValue().toString(), workflowCase.getUUID(),
                        parameter.getUUID()}));
    }
}
