/*
 * Joins a work item that has taken one transition into the activity at that transition's far end.
 * dispatch_join reads the target activity's join type and passes all eight arguments to one
 * handler. The AND, XOR, OR and instance AND handlers post a MonitorEvent to the service's event
 * monitor thread, record the arrival in the activity dispatch table on the transaction's store
 * connection, and use the monitor's result to decide whether to create a workflow path in state
 * 502 and call DispatchController. The route handler instead creates a new work item for each
 * arrival. The instance XOR handler draws its own path batch and writes no table row.
 */
package org.cylenor.workflow.impl.store.util;

import org.cylenor.commons.jdbc.JDBCFactory;
import org.cylenor.commons.jdbc.JDBCUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cylenor.willow.core.WorkflowServiceBase;
import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.impl.monitor.EventMonitorThread;
import org.cylenor.workflow.impl.monitor.MonitorEvent;
import org.cylenor.workflow.impl.monitor.MonitorEventResult;
import org.cylenor.workflow.runtime.WorkflowCase;
import org.cylenor.workflow.runtime.WorkflowService;
import org.cylenor.workflow.runtime.WorkflowWork;
import org.cylenor.workflow.store.persistent.UserTransaction;
import org.cylenor.workflow.store.spi.SpiCaseDatabase;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.xpdl.WorkflowActivity;
import org.cylenor.workflow.xpdl.WorkflowProcess;
import org.cylenor.workflow.xpdl.WorkflowTransition;
import org.cylenor.workflow.xpdl.activity.JoinType;

/**
 * Holds no state but the logger; every handler is static and takes the same eight arguments, so
 * dispatch_join can forward them unchanged.
 */
public class JoinActivityController {

    /**
     * Shared by every handler, each of which writes one debug line on entry with the work item's
     * info and the transition's info, so a join can be traced arrival by arrival.
     */
    public static Log log =
        LogFactory.getLog(JoinActivityController.class);

    /**
     * 控制Activity的连接，连接的控制将由连接属性来决定，连接属性主要有:
     * AndJoin/XorJoin/OrJoin/RouteJoin/WeightJoin
     */
    public static boolean dispatch_join(
        WorkflowService workflowService,
        WorkflowProcess workflowProcess,
        WorkflowParticipant operator,
        SpiCaseDatabase caseDatabase,
        UserTransaction transaction,
        WorkflowWork workflowWork,
        WorkflowTransition toWorkflowTransition,
        String pathDispBatch)
        throws WorkflowException {

        // Logged before the join type is read, so even an unsupported type leaves a trace of the
        // work item and transition that caused it.
        log.debug(
            "[dispatch_join] workitem: "
                + workflowWork.getInfo()
                + " | transition: "
                + toWorkflowTransition.getInfo());

        // The join rule belongs to the activity the transition leads to, not the one it leaves, so
        // every branch entering the same activity is handled by the same handler.
        JoinType joinType = toWorkflowTransition.getToWorkflowActivity().getJoinType();
        // Each comparison is called on the constant, so a null join type matches no branch and
        // ends in the exception below rather than a NullPointerException.
        if (JoinType.JOIN_AND.equals(joinType)) { //AndJoin控制连接
            return dispatch_andJoin(
                workflowService,
                workflowProcess,
                operator,
                caseDatabase,
                transaction,
                workflowWork,
                toWorkflowTransition,
                pathDispBatch);
        } else if (JoinType.JOIN_XOR.equals(joinType)) { //XorJoin控制连接
            return dispatch_xorJoin(
                workflowService,
                workflowProcess,
                operator,
                caseDatabase,
                transaction,
                workflowWork,
                toWorkflowTransition,
                pathDispBatch);
        } else if (JoinType.JOIN_OR.equals(joinType)) { //OrJoin控制连接
            return dispatch_orJoin(
                workflowService,
                workflowProcess,
                operator,
                caseDatabase,
                transaction,
                workflowWork,
                toWorkflowTransition,
                pathDispBatch);
        } else if (JoinType.JOIN_ROUTE.equals(joinType)) { //RouteJoin
            return dispatch_routeJoin(
                workflowService,
                workflowProcess,
                operator,
                caseDatabase,
                transaction,
                workflowWork,
                toWorkflowTransition,
                pathDispBatch);
        } else if (JoinType.JOIN_INSTANCE_AND.equals(joinType)) { //AndJoin控制连接
            return dispatch_instanceAndJoin(
                workflowService,
                workflowProcess,
                operator,
                caseDatabase,
                transaction,
                workflowWork,
                toWorkflowTransition,
                pathDispBatch);
        } else if (JoinType.JOIN_INSTANCE_XOR.equals(joinType)) { //XorJoin控制连接
            return dispatch_instanceXorJoin(
                workflowService,
                workflowProcess,
                operator,
                caseDatabase,
                transaction,
                workflowWork,
                toWorkflowTransition,
                pathDispBatch);
        } else {
            // Any join type without a branch lands here, including the weight join and the
            // instance OR and instance weight joins, whose handlers below dispatch_join never
            // calls.
            throw new WorkflowException(
                "JoinType " + joinType + " not supported by current realse");
        }
    }

    /**
     * 控制流根据Join属性为AndJoin进行连接控制，
     * 只要有一个form不成立，则不会执行to，
     * 所有的form成立，而且to为Activity的话，就会向其发送Activity。
     * 程序原理如下：
     * 1）向事件监控器中发送事件监控对象；
     * 2）获处理的过程中，如果有抛异常，则抛异常；
     * 3）否则获到批次号，嵌入数据库；
     * 4）创建Path；
     * 5）执行Dispatch程序
     * @param workflowService WorkflowService
     * @param operator WorkflowParticipant
     * @param caseDatabase SpiCaseDatabase
     * @param transaction UserTransaction
     * @param workflowWork WorkflowWork
     * @param toWorkflowTransition WorkflowTransition
     * @throws WorkflowException
     * @return boolean
     */
    public static boolean dispatch_andJoin(
        WorkflowService workflowService,
        WorkflowProcess workflowProcess,
        WorkflowParticipant operator,
        SpiCaseDatabase caseDatabase,
        UserTransaction transaction,
        WorkflowWork workflowWork,
        WorkflowTransition toWorkflowTransition,
        String pathDispBatch)
        throws WorkflowException {

        // Logged before any work so a failure in the monitor or the database can still be matched
        // to the arriving work item.
        log.debug(
            "[dispatch_andJoin] workitem: "
                + workflowWork.getInfo()
                + " | transition: "
                + toWorkflowTransition.getInfo());

        /**
         * And Join处理过程如下：
         * 1）向事件监控器中发送事件监控对象；
         * 2）获处理的过程中，如果有抛异常，则抛异常；
         * 3）否则获到批次号，嵌入数据库；
         * 4）创建Path；
         * 5）执行Dispatch程序
         */
        WorkflowServiceBase workflowServiceBase = (WorkflowServiceBase) workflowService;
        // The cast assumes the service is a WorkflowServiceBase; any other WorkflowService
        // implementation ends with a ClassCastException here, before anything is sent or written.
        EventMonitorThread monitorThread = workflowServiceBase.getEventMonitorThread();

        /**
         * 步骤1）
         * 创建监控事件并向事件监控器中发送监控事件
         */
        MonitorEvent monitorEvent =
            new MonitorEvent(
                workflowService,
                workflowProcess,
                operator,
                transaction,
                workflowWork,
                toWorkflowTransition);
        // The event carries the arriving work item and transition, and the result read next comes
        // from this same event object; everything below depends on that result's batch number,
        // join work id and last flag.
        monitorThread.sendEvent(monitorEvent);

        /**
         * 步骤2）,3)
         * 获得并行聚合事件处理的结果，如果有抛异常，则抛异常；
         * 否则获到批次号，嵌入数据库；
         */
        MonitorEventResult eventResult = monitorEvent.getResult();
        // A failure reported by the monitor is rethrown before any row or path is written, so the
        // dispatch table is untouched for this arrival.
        if (eventResult.getException() != null) {
            throw new WorkflowException(eventResult.getException());
        }

        /**
         * 步骤4),5)放入数据库，根据批次号是否存在执行不同的步骤
         */
        Connection txn = transaction.getStoreConnection().get();
        PreparedStatement pstmt = null;
        String strSQL = null;

        WorkflowCase workflowCase = workflowWork.getWorkflowCase();
        // The dispatch row is keyed by the activity the transition leaves and that activity's
        // owning process, which is read from the activity itself and so need not equal
        // workflowProcess, used for vc_processid.
        WorkflowActivity disp_activity = toWorkflowTransition.getFromWorkflowActivity();
        String disp_owner_process_id = disp_activity.getWorkflowProcess().getUUID();
        String disp_activity_id = disp_activity.getUUID();

        String packageId = workflowProcess.getWorkflowPackage().getUUID();
        String processId = workflowProcess.getUUID();
        String caseId = workflowCase.getUUID();
        try {
            // A batch number of 0 from the monitor is taken to mean no row exists yet for this
            // key, so one is inserted; any other value updates the existing row. For example, a
            // result of 0 inserts batch 1, and a result of 3 updates the row to batch 4.
            if (eventResult.getBatchNo() == 0) {
                strSQL = "INSERT INTO  "
                    + caseDatabase.getSchemaContext().getTableName("schema.activity.dispatch")
                    + "(vc_packageid,vc_processid,vc_caseid,vc_owner_processid,vc_activityid,int_batchNo) "
                    + " VALUES(?,?,?,?,?,?)";

                pstmt = txn.prepareStatement(strSQL);

                pstmt.setString(1, packageId);
                pstmt.setString(2, processId);
                pstmt.setString(3, caseId);
                pstmt.setString(4, disp_owner_process_id);
                pstmt.setString(5, disp_activity_id);
                // Always 1 in this branch, since the batch number was just checked to be 0; the
                // insert does not set vc_disp_flag.
                pstmt.setInt(6, (eventResult.getBatchNo() + 1));

                pstmt.execute();
                // Closing here and then clearing the reference leaves the finally block with null,
                // so it does not clean up the same statement again.
                JDBCUtilities.cleanupNoThrow(pstmt);
                pstmt = null;
            } else {
                strSQL = "UPDATE "
                    + caseDatabase.getSchemaContext().getTableName("schema.activity.dispatch")
                    + " "
                    + "SET    int_batchNo=?,vc_disp_flag=?   "
                    + "WHERE  vc_packageid=? "
                    + "AND    vc_processid=? "
                    + "AND    vc_caseid=?  "
                    + "AND    vc_owner_processid=? "
                    + "AND    vc_activityid=? ";

                pstmt = txn.prepareStatement(strSQL);

                // The stored batch advances by one over the monitor's number, and this branch also
                // sets vc_disp_flag to TRUE, which the insert branch leaves unset.
                pstmt.setInt(1, (eventResult.getBatchNo() + 1));
                pstmt.setString(2,"TRUE");
                pstmt.setString(3, packageId);
                pstmt.setString(4, processId);
                pstmt.setString(5, caseId);
                pstmt.setString(6, disp_owner_process_id);
                pstmt.setString(7, disp_activity_id);
                pstmt.execute();
                JDBCUtilities.cleanupNoThrow(pstmt);
                pstmt = null;
            }
        } catch (SQLException ex) {
            // A database failure becomes a WorkflowException, so the join work lookup, path
            // creation and dispatch below are skipped for this arrival.
            throw new WorkflowException(ex);
        } finally {
            // Does real work only after a failure between prepare and cleanup, when pstmt still
            // holds the open statement; cleanupNoThrow closes it without raising a second
            // exception.
            JDBCUtilities.cleanupNoThrow(pstmt);
            pstmt = null;
        }

        String andJoinWorkId = eventResult.getJoinWorkID();
        // With no join work id from the monitor, this arrival only leaves its dispatch row and the
        // method returns true.
        if (andJoinWorkId != null) {
            // The join work item is the one the monitor names, not one created here; the path
            // links the arriving work to it in state 502 under the caller's pathDispBatch, so each
            // arrival with a join id adds its own waiting path.
            WorkflowWork andJoinWork =
                caseDatabase.findWorkflowWork(
                    workflowProcess,
                    operator,
                    transaction,
                    workflowWork.getWorkflowCase(),
                    andJoinWorkId);

            /**
             * 创建WorkflowPath ,状态为502 :PATH_DISP_WAITTING
             */
            caseDatabase.createWorkflowPath(
                workflowProcess,
                operator,
                transaction,
                workflowWork.getWorkflowCase(),
                workflowWork,
                andJoinWork,
                pathDispBatch,
                502);

            //如果是最后一个 the last one
            if (eventResult.last()) {
                // Only the arrival the monitor marks as last triggers dispatch, and the method
                // then returns DispatchController's answer; earlier arrivals stop after adding
                // their waiting path.
                return DispatchController.execute_dispatchIfNecessary(
                    workflowService,
                    workflowProcess,
                    operator,
                    caseDatabase,
                    transaction,
                    andJoinWork);
            }
        }

        // True is returned whenever no dispatch was attempted, so the result alone does not tell a
        // caller whether the join work was released.
        return true;
    }

    /**
     *控制流根据Join属性为XorJoin进行连接控制，,XorJoin连接类型。
     * 可以有多个form到达这个to，但只会启用第一个form成立的分支，并向to发送Activity，
     * 如果第一form成立后，又有其它的form又成立，它们的to也不会启用。
     * @param workflowService WorkflowService
     * @param operator WorkflowParticipant
     * @param caseDatabase SpiCaseDatabase
     * @param transaction UserTransaction
     * @param workflowWork WorkflowWork
     * @param toWorkflowTransition WorkflowTransition
     * @throws WorkflowException
     * @return boolean
     */
    public static boolean dispatch_xorJoin(
        WorkflowService workflowService,
        WorkflowProcess workflowProcess,
        WorkflowParticipant operator,
        SpiCaseDatabase caseDatabase,
        UserTransaction transaction,
        WorkflowWork workflowWork,
        WorkflowTransition toWorkflowTransition,
        String pathDispBatch)
        throws WorkflowException {

        // Same entry trace as the other handlers, tagged with this method's name.
        log.debug(
            "[dispatch_xorJoin] workitem: "
                + workflowWork.getInfo()
                + " | transition: "
                + toWorkflowTransition.getInfo());

        /**
         * Xor Join处理过程如下：
         * 1）向事件监控器中发送事件监控对象；
         * 2）获处理的过程中，如果有抛异常，则抛异常；
         * 3）否则获到批次号，嵌入数据库；
         * 4）创建Path；
         * 5）执行Dispatch程序
         */
        WorkflowServiceBase workflowServiceBase = (WorkflowServiceBase) workflowService;
        // Same cast as in dispatch_andJoin; a service that is not a WorkflowServiceBase fails here
        // before the event is sent.
        EventMonitorThread monitorThread = workflowServiceBase.getEventMonitorThread();

        /**
         * 步骤1）
         * 创建监控事件并向事件监控器中发送监控事件
         */
        MonitorEvent monitorEvent =
            new MonitorEvent(
                workflowService,
                workflowProcess,
                operator,
                transaction,
                workflowWork,
                toWorkflowTransition);
        // Every branch reaching the XOR activity posts its own event; only the result's first flag
        // below separates the branch that releases the join from the rest.
        monitorThread.sendEvent(monitorEvent);

        /**
         * 步骤2）,3)
         * 获得并行聚合事件处理的结果，如果有抛异常，则抛异常；
         * 否则获到批次号，嵌入数据库；
         */
        MonitorEventResult eventResult = monitorEvent.getResult();

        if (eventResult.getException() != null) {
            // Unlike the AND handler, the monitor's exception is also printed to standard error
            // before being wrapped and rethrown.
            eventResult.getException().printStackTrace();
            throw new WorkflowException(eventResult.getException());
        }

        /**
         * 步骤4),5)放入数据库，根据批次号是否存在执行不同的步骤
         */
        Connection txn = transaction.getStoreConnection().get();
        PreparedStatement pstmt = null;
        String strSQL = null;

        WorkflowCase workflowCase = workflowWork.getWorkflowCase();
        WorkflowActivity disp_activity = toWorkflowTransition.getFromWorkflowActivity();
        String disp_owner_process_id = disp_activity.getWorkflowProcess().getUUID();
        String disp_activity_id = disp_activity.getUUID();

        String packageId = workflowProcess.getWorkflowPackage().getUUID();
        String processId = workflowProcess.getUUID();
        String caseId = workflowCase.getUUID();
        try {
            // Every arrival writes the dispatch row, first or not: batch 0 inserts batch 1,
            // otherwise the row is raised by one and flagged TRUE, so 2 becomes 3.
            if (eventResult.getBatchNo() == 0) {
                strSQL = "INSERT INTO  "
                    + caseDatabase.getSchemaContext().getTableName("schema.activity.dispatch")
                    + "(vc_packageid,vc_processid,vc_caseid,vc_owner_processid,vc_activityid,int_batchNo) "
                    + " VALUES(?,?,?,?,?,?)";

                pstmt = txn.prepareStatement(strSQL);

                pstmt.setString(1, packageId);
                pstmt.setString(2, processId);
                pstmt.setString(3, caseId);
                pstmt.setString(4, disp_owner_process_id);
                pstmt.setString(5, disp_activity_id);
                pstmt.setInt(6, (eventResult.getBatchNo() + 1));

                pstmt.execute();
                JDBCUtilities.cleanupNoThrow(pstmt);
                // Clearing the reference keeps the finally block from cleaning up this statement a
                // second time.
                pstmt = null;
            } else {
                strSQL = "UPDATE "
                    + caseDatabase.getSchemaContext().getTableName("schema.activity.dispatch")
                    + " "
                    + "SET    int_batchNo=?,vc_disp_flag=?   "
                    + "WHERE  vc_packageid=? "
                    + "AND    vc_processid=? "
                    + "AND    vc_caseid=?  "
                    + "AND    vc_owner_processid=? "
                    + "AND    vc_activityid=? ";

                pstmt = txn.prepareStatement(strSQL);

                // The new batch is one more than the monitor's number; the same five key columns
                // used by the insert select the row.
                pstmt.setInt(1, (eventResult.getBatchNo() + 1));
                pstmt.setString(2,"TRUE");
                pstmt.setString(3, packageId);
                pstmt.setString(4, processId);
                pstmt.setString(5, caseId);
                pstmt.setString(6, disp_owner_process_id);
                pstmt.setString(7, disp_activity_id);
                pstmt.execute();
                JDBCUtilities.cleanupNoThrow(pstmt);
                pstmt = null;
            }
        } catch (SQLException ex) {
            // On a database error the first-arrival check is never reached, so even the first
            // branch is not dispatched.
            throw new WorkflowException(ex);
        } finally {
            // Only does work when an exception left pstmt set after prepare.
            JDBCUtilities.cleanupNoThrow(pstmt);
            pstmt = null;
        }

        /**
         * 如果当前是第一个,则派发
         */
        if (eventResult.first()) {
            // Taken only for the first arrival and passed straight to the lookup below.
            String xor_work_id = eventResult.getJoinWorkID();
            // The path from the arriving work to the join work is created in state 502 with the
            // caller's pathDispBatch and dispatched at once, so later branches never get a path of
            // their own.
            WorkflowWork xorJoinWork =
                caseDatabase.findWorkflowWork(
                    workflowProcess,
                    operator,
                    transaction,
                    workflowWork.getWorkflowCase(),
                    xor_work_id);

            /**
             * 创建WorkflowPath,状态为502 :PATH_DISP_WAITTING
             */
            caseDatabase.createWorkflowPath(
                workflowProcess,
                operator,
                transaction,
                workflowWork.getWorkflowCase(),
                workflowWork,
                xorJoinWork,
                pathDispBatch,
                502);

            // The XOR join is released by the first branch itself; DispatchController's result
            // becomes the method's result.
            return DispatchController.execute_dispatchIfNecessary(
                workflowService,
                workflowProcess,
                operator,
                caseDatabase,
                transaction,
                xorJoinWork);
        }

        // Later arrivals end here after recording their dispatch row, with no path and no
        // dispatch.
        return true;
    }

    /**
     *控制流根据Join属性为OrJoin进行连接控制，
     * 如果有form成立，则向to发送Activity，
     * 所有的form成立，而且to为Activity的话，就会向其发送Activity，
     * 这样，如果有多个form成立，则有多个Activity
     * @param workflowService WorkflowService
     * @param operator WorkflowParticipant
     * @param caseDatabase SpiCaseDatabase
     * @param transaction UserTransaction
     * @param workflowWork WorkflowWork
     * @param toWorkflowTransition WorkflowTransition
     * @throws WorkflowException
     * @return boolean
     */
    public static boolean dispatch_orJoin(
        WorkflowService workflowService,
        WorkflowProcess workflowProcess,
        WorkflowParticipant operator,
        SpiCaseDatabase caseDatabase,
        UserTransaction transaction,
        WorkflowWork workflowWork,
        WorkflowTransition toWorkflowTransition,
        String pathDispBatch)
        throws WorkflowException {

        // Entry trace tagged for the OR handler.
        log.debug(
            "[dispatch_orJoin] workitem: "
                + workflowWork.getInfo()
                + " | transition: "
                + toWorkflowTransition.getInfo());

        /**
         * Or Join处理过程如下：
         * 1）向事件监控器中发送事件监控对象；
         * 2）获处理的过程中，如果有抛异常，则抛异常；
         * 3）否则获到批次号，嵌入数据库；
         * 4）创建Path；
         * 5）执行Dispatch程序
         */
        WorkflowServiceBase workflowServiceBase = (WorkflowServiceBase) workflowService;
        // Same cast as in the other monitored handlers.
        EventMonitorThread monitorThread = workflowServiceBase.getEventMonitorThread();

        /**
         * 步骤1）
         * 创建监控事件并向事件监控器中发送监控事件
         */
        MonitorEvent monitorEvent =
            new MonitorEvent(
                workflowService,
                workflowProcess,
                operator,
                transaction,
                workflowWork,
                toWorkflowTransition);
        // The OR handler posts the same kind of event as AND and XOR; from here on its steps match
        // dispatch_andJoin apart from printing the monitor's exception.
        monitorThread.sendEvent(monitorEvent);

        /**
         * 步骤2）,3)
         * 获得并行聚合事件处理的结果，如果有抛异常，则抛异常；
         * 否则获到批次号，嵌入数据库；
         */
        MonitorEventResult eventResult = monitorEvent.getResult();
        // As in the XOR handler, the monitor's exception is printed to standard error and then
        // wrapped; no row has been written yet.
        if (eventResult.getException() != null) {
            eventResult.getException().printStackTrace();
            throw new WorkflowException(eventResult.getException());
        }

        /**
         * 步骤4),5)放入数据库，根据批次号是否存在执行不同的步骤
         */
        Connection txn = transaction.getStoreConnection().get();
        PreparedStatement pstmt = null;
        String strSQL = null;

        WorkflowCase workflowCase = workflowWork.getWorkflowCase();
        WorkflowActivity disp_activity = toWorkflowTransition.getFromWorkflowActivity();
        String disp_owner_process_id = disp_activity.getWorkflowProcess().getUUID();
        String disp_activity_id = disp_activity.getUUID();

        String packageId = workflowProcess.getWorkflowPackage().getUUID();
        String processId = workflowProcess.getUUID();
        String caseId = workflowCase.getUUID();
        try {
            // Batch 0 inserts a row at batch 1; any other number n updates the row to n + 1 and
            // sets vc_disp_flag to TRUE.
            if (eventResult.getBatchNo() == 0) {
                strSQL = "INSERT INTO  "
                    + caseDatabase.getSchemaContext().getTableName("schema.activity.dispatch")
                    + "(vc_packageid,vc_processid,vc_caseid,vc_owner_processid,vc_activityid,int_batchNo) "
                    + " VALUES(?,?,?,?,?,?)";

                pstmt = txn.prepareStatement(strSQL);

                pstmt.setString(1, packageId);
                pstmt.setString(2, processId);
                pstmt.setString(3, caseId);
                pstmt.setString(4, disp_owner_process_id);
                pstmt.setString(5, disp_activity_id);
                pstmt.setInt(6, (eventResult.getBatchNo() + 1));

                pstmt.execute();
                JDBCUtilities.cleanupNoThrow(pstmt);
                pstmt = null;
            } else {
                strSQL = "UPDATE "
                    + caseDatabase.getSchemaContext().getTableName("schema.activity.dispatch")
                    + " "
                    + "SET    int_batchNo=?,vc_disp_flag=?   "
                    + "WHERE  vc_packageid=? "
                    + "AND    vc_processid=? "
                    + "AND    vc_caseid=?  "
                    + "AND    vc_owner_processid=? "
                    + "AND    vc_activityid=? ";

                pstmt = txn.prepareStatement(strSQL);

                // For example, a monitor batch of 5 is stored as 6.
                pstmt.setInt(1, (eventResult.getBatchNo() + 1));
                pstmt.setString(2,"TRUE");
                pstmt.setString(3, packageId);
                pstmt.setString(4, processId);
                pstmt.setString(5, caseId);
                pstmt.setString(6, disp_owner_process_id);
                pstmt.setString(7, disp_activity_id);
                pstmt.execute();
                JDBCUtilities.cleanupNoThrow(pstmt);
                pstmt = null;
            }
        } catch (SQLException ex) {
            throw new WorkflowException(ex);
        } finally {
            JDBCUtilities.cleanupNoThrow(pstmt);
            pstmt = null;
        }

        /**
         * 如果当前是最后一个,则派发
         */
        String orJoinWorkId = eventResult.getJoinWorkID();
        // As in the AND handler, each arrival that gets a join id adds a waiting path, not only
        // the last one.
        if (orJoinWorkId != null) {
            // The join work comes from the monitor's id; the path created next links the arriving
            // work to it in state 502 under pathDispBatch.
            WorkflowWork orJoinWork =
                caseDatabase.findWorkflowWork(
                    workflowProcess,
                    operator,
                    transaction,
                    workflowWork.getWorkflowCase(),
                    orJoinWorkId);

            /**
             * 创建WorkflowPath ,状态为502 :PATH_DISP_WAITTING
             */
            caseDatabase.createWorkflowPath(
                workflowProcess,
                operator,
                transaction,
                workflowWork.getWorkflowCase(),
                workflowWork,
                orJoinWork,
                pathDispBatch,
                502);

            // Only the arrival flagged last calls DispatchController, so the OR join activity is
            // dispatched once, with the paths of earlier arrivals already waiting in state 502.
            if (eventResult.last()) {
                return DispatchController.execute_dispatchIfNecessary(
                    workflowService,
                    workflowProcess,
                    operator,
                    caseDatabase,
                    transaction,
                    orJoinWork);
            }
        }

        // Returned without dispatch when the monitor gave no join id or the arrival is not the
        // last.
        return true;
    }

    /**
     * RouteJoin连接类型,为目标节点创建工作项并进行派发
     * @param workflowService WorkflowService
     * @param operator WorkflowParticipant
     * @param caseDatabase SpiCaseDatabase
     * @param transaction UserTransaction
     * @param workflowWork WorkflowWork
     * @param toWorkflowTransition WorkflowTransition
     */
    public static boolean dispatch_routeJoin(
        WorkflowService workflowService,
        WorkflowProcess workflowProcess,
        WorkflowParticipant operator,
        SpiCaseDatabase caseDatabase,
        UserTransaction transaction,
        WorkflowWork workflowWork,
        WorkflowTransition toWorkflowTransition,
        String pathDispBatch)
        throws WorkflowException {

        // Entry trace for the route handler.
        log.debug(
            "[dispatch_routeJoin] workitem: "
                + workflowWork.getInfo()
                + " | transition: "
                + toWorkflowTransition.getInfo());

        /**
         * 得到派发节点,进行派发
         */
        WorkflowActivity routeActivity = toWorkflowTransition.getToWorkflowActivity();
        // No monitor event and no dispatch-table row here: each arrival creates a new work item
        // for the target activity, carrying the incoming work's dispatch time, so two branches
        // reaching a route activity yield two separate work items.
        String orJoinWorkId = null;

        orJoinWorkId =
            caseDatabase.createWorkflowWork(
                workflowProcess,
                operator,
                transaction,
                workflowWork.getWorkflowCase(),
                routeActivity,
                null,
                workflowWork.getDispatchTime());

        // The new work is read back by the id just returned so that a full WorkflowWork can be
        // linked by the path and handed to dispatch.
        WorkflowWork routeJoinWork =
            caseDatabase.findWorkflowWork(
                workflowProcess,
                operator,
                transaction,
                workflowWork.getWorkflowCase(),
                orJoinWorkId);

        /**
         * 创建WorkflowPath,状态为502 :PATH_DISP_WAITTING
         */
        caseDatabase.createWorkflowPath(
            workflowProcess,
            operator,
            transaction,
            workflowWork.getWorkflowCase(),
            workflowWork,
            routeJoinWork,
            pathDispBatch,
            502);

        // Dispatch is attempted for every arrival, and its result becomes the method's result.
        return DispatchController.execute_dispatchIfNecessary(
            workflowService, workflowProcess, operator, caseDatabase, transaction, routeJoinWork);
    }

    /**
     * WeightJoin连接类型,目前不做任何处理
     * @param workflowService WorkflowService
     * @param operator WorkflowParticipant
     * @param caseDatabase SpiCaseDatabase
     * @param transaction UserTransaction
     * @param workflowWork WorkflowWork
     * @param toWorkflowTransition WorkflowTransition
     */
    public static boolean dispatch_weightJoin(
        WorkflowService workflowService,
        WorkflowProcess workflowProcess,
        WorkflowParticipant operator,
        SpiCaseDatabase caseDatabase,
        UserTransaction transaction,
        WorkflowWork workflowWork,
        WorkflowTransition toWorkflowTransition,
        String pathDispBatch)
        throws WorkflowException {

        // Logs the arrival only; no row, path or work item is created.
        log.debug(
            "[dispatch_weightJoin] workitem: "
                + workflowWork.getInfo()
                + " | transition: "
                + toWorkflowTransition.getInfo());

        // Always true, so a caller sees success although nothing was joined.
        return true;
    }

    /**
     * 控制并行化实例和汇聚的 And Join方式
     *
     * @param workflowService WorkflowService
     * @param operator WorkflowParticipant
     * @param caseDatabase SpiCaseDatabase
     * @param transaction UserTransaction
     * @param workflowWork WorkflowWork
     * @param toWorkflowTransition WorkflowTransition
     * @throws WorkflowException
     * @return boolean
     */
    public static boolean dispatch_instanceAndJoin(
        WorkflowService workflowService,
        WorkflowProcess workflowProcess,
        WorkflowParticipant operator,
        SpiCaseDatabase caseDatabase,
        UserTransaction transaction,
        WorkflowWork workflowWork,
        WorkflowTransition toWorkflowTransition,
        String pathDispBatch)
        throws WorkflowException {

        // Entry trace for the instance AND handler.
        log.debug(
            "[dispatch_instanceAndJoin] workitem: "
                + workflowWork.getInfo()
                + " | transition: "
                + toWorkflowTransition.getInfo());

        /**
         * 控制并行化实例和汇聚的 And Join方式，处理过程如下：
         * 1）向事件监控器中发送事件监控对象；
         * 2）获处理的过程中，如果有抛异常，则抛异常；
         * 3）否则获到批次号，嵌入数据库；
         * 4）创建Path；
         * 5）执行Dispatch程序
         */
        WorkflowServiceBase workflowServiceBase = (WorkflowServiceBase) workflowService;
        // Same cast as in dispatch_andJoin; the same monitor thread serves every monitored join
        // kind.
        EventMonitorThread monitorThread = workflowServiceBase.getEventMonitorThread();

        /**
         * 步骤1）
         * 创建监控事件并向事件监控器中发送监控事件
         */
        MonitorEvent monitorEvent =
            new MonitorEvent(
                workflowService,
                workflowProcess,
                operator,
                transaction,
                workflowWork,
                toWorkflowTransition);
        // The event is built from the same six values as in dispatch_andJoin, and the steps below
        // repeat that handler's step for step.
        monitorThread.sendEvent(monitorEvent);

        /**
         * 步骤2）,3)
         * 获得并行聚合事件处理的结果，如果有抛异常，则抛异常；
         * 否则获到批次号，嵌入数据库；
         */
        MonitorEventResult eventResult = monitorEvent.getResult();
        // Unlike XOR and OR, the monitor's exception is wrapped without being printed.
        if (eventResult.getException() != null) {
            throw new WorkflowException(eventResult.getException());
        }

        /**
         * 步骤4),5)放入数据库，根据批次号是否存在执行不同的步骤
         */
        Connection txn = transaction.getStoreConnection().get();
        PreparedStatement pstmt = null;
        String strSQL = null;

        WorkflowCase workflowCase = workflowWork.getWorkflowCase();
        WorkflowActivity disp_activity = toWorkflowTransition.getFromWorkflowActivity();
        String disp_owner_process_id = disp_activity.getWorkflowProcess().getUUID();
        String disp_activity_id = disp_activity.getUUID();

        String packageId = workflowProcess.getWorkflowPackage().getUUID();
        String processId = workflowProcess.getUUID();
        String caseId = workflowCase.getUUID();
        try {
            // A monitor batch of 0 inserts batch 1; otherwise the row moves to batch n + 1 with
            // vc_disp_flag TRUE.
            if (eventResult.getBatchNo() == 0) {
                strSQL = "INSERT INTO  "
                    + caseDatabase.getSchemaContext().getTableName("schema.activity.dispatch")
                    + "(vc_packageid,vc_processid,vc_caseid,vc_owner_processid,vc_activityid,int_batchNo) "
                    + " VALUES(?,?,?,?,?,?)";

                pstmt = txn.prepareStatement(strSQL);

                pstmt.setString(1, packageId);
                pstmt.setString(2, processId);
                pstmt.setString(3, caseId);
                pstmt.setString(4, disp_owner_process_id);
                pstmt.setString(5, disp_activity_id);
                pstmt.setInt(6, (eventResult.getBatchNo() + 1));

                pstmt.execute();
                JDBCUtilities.cleanupNoThrow(pstmt);
                pstmt = null;
            } else {
                strSQL = "UPDATE "
                    + caseDatabase.getSchemaContext().getTableName("schema.activity.dispatch")
                    + " "
                    + "SET    int_batchNo=?,vc_disp_flag=?   "
                    + "WHERE  vc_packageid=? "
                    + "AND    vc_processid=? "
                    + "AND    vc_caseid=?  "
                    + "AND    vc_owner_processid=? "
                    + "AND    vc_activityid=? ";

                pstmt = txn.prepareStatement(strSQL);

                pstmt.setInt(1, (eventResult.getBatchNo() + 1));
                pstmt.setString(2,"TRUE");
                pstmt.setString(3, packageId);
                pstmt.setString(4, processId);
                pstmt.setString(5, caseId);
                pstmt.setString(6, disp_owner_process_id);
                pstmt.setString(7, disp_activity_id);
                pstmt.execute();
                JDBCUtilities.cleanupNoThrow(pstmt);
                pstmt = null;
            }
        } catch (SQLException ex) {
            // A database error is wrapped, and no path or dispatch follows for this instance.
            throw new WorkflowException(ex);
        } finally {
            JDBCUtilities.cleanupNoThrow(pstmt);
            pstmt = null;
        }

        // A null join id ends this arrival after the row write, returning true.
        String andJoinWorkId = eventResult.getJoinWorkID();
        if (andJoinWorkId != null) {
            // Each instance with a join id adds its own path in state 502 to the join work under
            // pathDispBatch.
            WorkflowWork andJoinWork =
                caseDatabase.findWorkflowWork(
                    workflowProcess,
                    operator,
                    transaction,
                    workflowWork.getWorkflowCase(),
                    andJoinWorkId);

            /**
             * 创建WorkflowPath ,状态为502 :PATH_DISP_WAITTING
             */
            caseDatabase.createWorkflowPath(
                workflowProcess,
                operator,
                transaction,
                workflowWork.getWorkflowCase(),
                workflowWork,
                andJoinWork,
                pathDispBatch,
                502);

            //如果是最后一个 the last one
            if (eventResult.last()) {
                // Only the instance flagged last releases the join; its dispatch result is
                // returned.
                return DispatchController.execute_dispatchIfNecessary(
                    workflowService,
                    workflowProcess,
                    operator,
                    caseDatabase,
                    transaction,
                    andJoinWork);
            }
        }

        // Instances that are not last return true with their path left waiting.
        return true;
    }

    /**
     * 控制并行化实例和汇聚的 Xor Join方式
     *
     * @param workflowService WorkflowService
     * @param operator WorkflowParticipant
     * @param caseDatabase SpiCaseDatabase
     * @param transaction UserTransaction
     * @param workflowWork WorkflowWork
     * @param toWorkflowTransition WorkflowTransition
     * @throws WorkflowException
     * @return boolean
     */
    public static boolean dispatch_instanceXorJoin(
        WorkflowService workflowService,
        WorkflowProcess workflowProcess,
        WorkflowParticipant operator,
        SpiCaseDatabase caseDatabase,
        UserTransaction transaction,
        WorkflowWork workflowWork,
        WorkflowTransition toWorkflowTransition,
        String pathDispBatch)
        throws WorkflowException {

        // Entry trace for the instance XOR handler.
        log.debug(
            "[dispatch_instanceXorJoin] workitem: "
                + workflowWork.getInfo()
                + " | transition: "
                + toWorkflowTransition.getInfo());

        /**
         * 控制并行化实例和汇聚(Xor)的处理过程如下：
         * 1）向事件监控器中发送事件监控对象；
         * 2）获处理的过程中，如果有抛异常，则抛异常；
         * 3）如果是第一个，取得新的批次号并创建Path；
         * 4）执行Dispatch程序
         */
        WorkflowServiceBase workflowServiceBase = (WorkflowServiceBase) workflowService;
        EventMonitorThread monitorThread = workflowServiceBase.getEventMonitorThread();

        /**
         * 步骤1）
         * 创建监控事件并向事件监控器中发送监控事件
         */
        MonitorEvent monitorEvent =
            new MonitorEvent(
                workflowService,
                workflowProcess,
                operator,
                transaction,
                workflowWork,
                toWorkflowTransition);
        // As in the other monitored handlers, the event is sent first and its result is read back
        // from the same object.
        monitorThread.sendEvent(monitorEvent);

        /**
         * 步骤2）
         * 获得并行聚合事件处理的结果，如果有抛异常，则抛异常
         */
        MonitorEventResult eventResult = monitorEvent.getResult();
        // Rethrown wrapped, before any path is created.
        if (eventResult.getException() != null) {
            throw new WorkflowException(eventResult.getException());
        }

        // packageId, processId and caseId feed the batch generator below; unlike the other
        // monitored handlers, no dispatch-table row is written and the monitor's batch number is
        // not read.
        WorkflowCase workflowCase = workflowWork.getWorkflowCase();
        WorkflowActivity disp_activity = toWorkflowTransition.getFromWorkflowActivity();
        String disp_owner_process_id = disp_activity.getWorkflowProcess().getUUID();
        String disp_activity_id = disp_activity.getUUID();

        String packageId = workflowProcess.getWorkflowPackage().getUUID();
        String processId = workflowProcess.getUUID();
        String caseId = workflowCase.getUUID();

        // Only the first instance proceeds; every later one returns true with nothing recorded.
        if (eventResult.first()) {
            // Read only on the first arrival and passed straight to the lookup.
            String xor_work_id = eventResult.getJoinWorkID();
            // Finds the join work named by the monitor, then draws a fresh path batch from the
            // case id generator instead of using pathDispBatch, so this path is created in state
            // 502 under its own batch.
            WorkflowWork xorJoinWork =
                caseDatabase.findWorkflowWork(
                    workflowProcess,
                    operator,
                    transaction,
                    workflowWork.getWorkflowCase(),
                    xor_work_id);

            // 取得新的批次号
            String batchNo =
                caseDatabase.getCaseIdGenerator().genWorkflowPathBatch(
                    packageId,
                    processId,
                    disp_activity.getUUID(),
                    caseId);

            /**
             * 创建WorkflowPath,状态为502 :PATH_DISP_WAITTING
             */
            caseDatabase.createWorkflowPath(
                workflowProcess,
                operator,
                transaction,
                workflowWork.getWorkflowCase(),
                workflowWork,
                xorJoinWork,
                batchNo,
                502);

            // The first instance dispatches at once and returns DispatchController's result.
            return DispatchController.execute_dispatchIfNecessary(
                workflowService,
                workflowProcess,
                operator,
                caseDatabase,
                transaction,
                xorJoinWork);
        }

        // Reached by every instance that is not first.
        return true;
    }

    /**
     * 控制并行化实例和汇聚的 Or Join方式,目前不做任何处理
     *
     * @param workflowService WorkflowService
     * @param operator WorkflowParticipant
     * @param caseDatabase SpiCaseDatabase
     * @param transaction UserTransaction
     * @param workflowWork WorkflowWork
     * @param toWorkflowTransition WorkflowTransition
     * @throws WorkflowException
     * @return boolean
     */
    public static boolean dispatch_instanceOrJoin(
        WorkflowService workflowService,
        WorkflowProcess workflowProcess,
        WorkflowParticipant operator,
        SpiCaseDatabase caseDatabase,
        UserTransaction transaction,
        WorkflowWork workflowWork,
        WorkflowTransition toWorkflowTransition,
        String pathDispBatch)
        throws WorkflowException {

        // Logs the arrival only; no row, path or dispatch follows.
        log.debug(
            "[dispatch_instanceWeightJoin] workitem: "
                + workflowWork.getInfo()
                + " | transition: "
                + toWorkflowTransition.getInfo());

        // Always true, whatever the arguments.
        return true;
    }

    /**
     * Takes the same eight arguments as the other handlers but only logs the arrival and returns
     * true; dispatch_join has no branch that reaches it.
     */
    public static boolean dispatch_instanceWeightJoin(
        WorkflowService workflowService,
        WorkflowProcess workflowProcess,
        WorkflowParticipant operator,
        SpiCaseDatabase caseDatabase,
        UserTransaction transaction,
        WorkflowWork workflowWork,
        WorkflowTransition toWorkflowTransition,
        String pathDispBatch)
        throws WorkflowException {

        log.debug(
            "[dispatch_instanceWeightJoin] workitem: "
                + workflowWork.getInfo()
                + " | transition: "
                + toWorkflowTransition.getInfo());

        // Always true, so a caller cannot tell from the result that nothing was joined.
        return true;
    }

}
