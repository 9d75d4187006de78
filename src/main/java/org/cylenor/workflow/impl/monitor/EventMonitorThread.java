package org.cylenor.workflow.impl.monitor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.cylenor.commons.jdbc.JDBCUtilities;
import org.cylenor.workflow.impl.store.CaseDatabaseImpl;
import org.cylenor.workflow.impl.store.util.DispatchController;
import org.cylenor.workflow.runtime.WorkflowCase;
import org.cylenor.workflow.runtime.WorkflowPath;
import org.cylenor.workflow.runtime.WorkflowSubWork;
import org.cylenor.workflow.runtime.WorkflowWork;
import org.cylenor.workflow.store.spi.SpiCaseDatabase;
import org.cylenor.workflow.xpdl.WorkflowActivity;
import org.cylenor.workflow.xpdl.WorkflowTransition;

/**
 * Handles the arrivals at the joins of a service one at a time, so that concurrent dispatches
 * agree on the join's work item and on which arrival is the first and which the last. A join
 * waits for one arrival along each of its incoming transitions; after the last, the next arrival
 * starts a new round. A round that is not in memory (the engine was restarted) is read from the
 * database: the join's waiting work item and the waiting paths into it. The batch number of an
 * arrival is the one stored in schema.activity.dispatch for its source activity.
 */
public class EventMonitorThread extends Thread {
    private final LinkedList queue = new LinkedList();

    /** The round of each join in progress, by case and join activity. */
    private final HashMap joins = new HashMap();

    private static class Join {
        String workId;
        final HashSet arrived = new HashSet();
    }

    public EventMonitorThread(String name) {
        super(name);
    }

    public void sendEvent(MonitorEvent event) {
        synchronized (queue) {
            queue.addLast(event);
            queue.notifyAll();
        }
    }

    public void run() {
        while (!isInterrupted()) {
            MonitorEvent event;
            synchronized (queue) {
                while (queue.isEmpty()) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                event = (MonitorEvent) queue.removeFirst();
            }
            try {
                event.setResult(handle(event));
            } catch (Throwable t) {
                event.setResult(new MonitorEventResult(0, null, false, false, t));
            }
        }
    }

    private MonitorEventResult handle(MonitorEvent event) throws Exception {
        WorkflowCase workflowCase = event.workflowWork.getWorkflowCase();
        WorkflowActivity joinActivity = event.transition.getToWorkflowActivity();
        WorkflowActivity fromActivity = event.transition.getFromWorkflowActivity();
        SpiCaseDatabase caseDatabase = ((CaseDatabaseImpl) event.workflowService.getCaseDatabase()).getWrappedObject();
        String key = workflowCase.getUUID() + "/" + joinActivity.getUUID();
        Join join = (Join) joins.get(key);
        // A join work item that is gone (its transaction was rolled back) starts a new round.
        if (join != null && caseDatabase.findWorkflowWork(event.workflowProcess, event.operator, event.transaction, workflowCase,
                join.workId) == null) {
            join = null;
        }
        if (join == null) {
            join = waiting(event, caseDatabase, workflowCase, joinActivity);
        }
        boolean first = join == null;
        if (first) {
            join = new Join();
            join.workId = DispatchController.createWork(event.workflowService, event.workflowProcess, event.operator, caseDatabase,
                    event.transaction, workflowCase, joinActivity, event.workflowWork instanceof WorkflowSubWork
                            ? ((WorkflowSubWork) event.workflowWork).getParentWorkflowWork() : null, null);
        }
        joins.put(key, join);
        Object batch = value(event, "select int_batchNo from " + caseDatabase.getSchemaContext().getTableName("schema.activity.dispatch")
                + " where vc_packageid=? and vc_processid=? and vc_caseid=? and vc_owner_processid=? and vc_activityid=?",
                new Object[] {event.workflowProcess.getWorkflowPackage().getUUID(), event.workflowProcess.getUUID(), workflowCase.getUUID(),
                        fromActivity.getWorkflowProcess().getUUID(), fromActivity.getUUID()});
        int batchNo = batch == null ? 0 : ((Number) batch).intValue();
        join.arrived.add(event.transition);
        boolean last = join.arrived.size() >= joinActivity.getIncomingTransitions().size();
        if (last) {
            joins.remove(key);
        }
        return new MonitorEventResult(batchNo, join.workId, first, last, null);
    }

    /**
     * The round that the database holds for the join: its work item still waiting (WORK_JOINING)
     * and the incoming transitions along which waiting paths arrived; null when there is none.
     */
    private Join waiting(MonitorEvent event, SpiCaseDatabase caseDatabase, WorkflowCase workflowCase, WorkflowActivity joinActivity)
            throws Exception {
        Object workId = value(event, "select vc_uuid from " + caseDatabase.getSchemaContext().getTableName("schema.work")
                + " where vc_caseid=? and vc_processid=? and vc_activityid=? and int_status=?", new Object[] {workflowCase.getUUID(),
                        joinActivity.getWorkflowProcess().getUUID(), joinActivity.getUUID(), Integer.valueOf(WorkflowWork.WORK_JOINING)});
        if (workId == null) {
            return null;
        }
        Join join = new Join();
        join.workId = (String) workId;
        List paths = caseDatabase.getWorkflowPathList(event.workflowProcess, event.operator, event.transaction,
                caseDatabase.findWorkflowWork(event.workflowProcess, event.operator, event.transaction, workflowCase, join.workId), true);
        List incoming = joinActivity.getIncomingTransitions();
        for (int i = 0; i < paths.size(); i++) {
            WorkflowPath path = (WorkflowPath) paths.get(i);
            for (int j = 0; j < incoming.size(); j++) {
                WorkflowTransition transition = (WorkflowTransition) incoming.get(j);
                if (path.getEventType() == DispatchController.PATH_DISP_WAITTING
                        && transition.getFromWorkflowActivity().equals(path.getFromWorkflowWork().getWorkflowActivity())) {
                    join.arrived.add(transition);
                }
            }
        }
        return join;
    }

    /**
     * The first column of the first row of a query on the event's transaction, or null.
     */
    private static Object value(MonitorEvent event, String sql, Object[] values) throws SQLException {
        PreparedStatement pstmt = event.transaction.getStoreConnection().get().prepareStatement(sql);
        try {
            for (int i = 0; i < values.length; i++) {
                pstmt.setObject(i + 1, values[i]);
            }
            ResultSet rs = pstmt.executeQuery();
            return rs.next() ? rs.getObject(1) : null;
        } finally {
            JDBCUtilities.cleanupNoThrow(pstmt);
        }
    }
}
