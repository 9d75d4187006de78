package org.cylenor.workflow.impl.monitor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

import org.cylenor.workflow.impl.store.CaseDatabaseImpl;
import org.cylenor.workflow.impl.store.util.DispatchController;
import org.cylenor.workflow.runtime.WorkflowCase;
import org.cylenor.workflow.runtime.WorkflowSubWork;
import org.cylenor.workflow.store.spi.SpiCaseDatabase;
import org.cylenor.workflow.xpdl.WorkflowActivity;

/**
 * Handles the arrivals at the joins of a service one at a time, so that concurrent dispatches
 * agree on the join's work item and on which arrival is the first and which the last. A join
 * waits for one arrival along each of its incoming transitions; after the last, the next arrival
 * starts a new round.
 */
public class EventMonitorThread extends Thread {
    private final LinkedList queue = new LinkedList();

    /** The round of each join in progress, by case and join activity. */
    private final HashMap joins = new HashMap();

    private static class Join {
        String workId;
        final HashSet arrived = new HashSet();
        final HashMap batches = new HashMap();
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
        boolean first = join == null;
        if (first) {
            join = new Join();
            join.workId = DispatchController.createWork(event.workflowService, event.workflowProcess, event.operator, caseDatabase,
                    event.transaction, workflowCase, joinActivity, event.workflowWork instanceof WorkflowSubWork
                            ? ((WorkflowSubWork) event.workflowWork).getParentWorkflowWork() : null, null);
            joins.put(key, join);
        }
        Integer batch = (Integer) join.batches.get(fromActivity.getUUID());
        int batchNo = batch == null ? 0 : batch.intValue();
        join.batches.put(fromActivity.getUUID(), Integer.valueOf(batchNo + 1));
        join.arrived.add(event.transition);
        boolean last = join.arrived.size() >= joinActivity.getIncomingTransitions().size();
        if (last) {
            joins.remove(key);
        }
        return new MonitorEventResult(batchNo, join.workId, first, last, null);
    }
}
