/*
 * Carries one arrival at a join from the thread that reports it to the monitor that handles it.
 * The reporting thread blocks in getResult until the monitor calls setResult, and the two meet on
 * this object's lock.
 */
package org.cylenor.workflow.impl.monitor;

import org.cylenor.workflow.runtime.WorkflowService;
import org.cylenor.workflow.runtime.WorkflowWork;
import org.cylenor.workflow.store.persistent.UserTransaction;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.xpdl.WorkflowProcess;
import org.cylenor.workflow.xpdl.WorkflowTransition;

/**
 * The arrival of a work item at a join along a transition, sent to the monitor of its service;
 * getResult waits until the monitor has handled it.
 */
public class MonitorEvent {
    /**
     * These fields are package-private so the monitor reads them directly, and all are fixed at
     * construction.
     */
    final WorkflowService workflowService;
    final WorkflowProcess workflowProcess;
    final WorkflowParticipant operator;
    final UserTransaction transaction;
    final WorkflowWork workflowWork;
    final WorkflowTransition transition;
    /**
     * Null until setResult is called; guarded by this object's lock.
     */
    private MonitorEventResult result;

    public MonitorEvent(WorkflowService workflowService, WorkflowProcess workflowProcess, WorkflowParticipant operator,
            UserTransaction transaction, WorkflowWork workflowWork, WorkflowTransition transition) {
        this.workflowService = workflowService;
        this.workflowProcess = workflowProcess;
        this.operator = operator;
        this.transaction = transaction;
        this.workflowWork = workflowWork;
        this.transition = transition;
    }

    synchronized void setResult(MonitorEventResult result) {
        this.result = result;
        // Wakes every thread waiting in getResult, not just one.
        notifyAll();
    }

    public synchronized MonitorEventResult getResult() {
        // The loop re-checks after each wake-up, so a wake-up before setResult waits again.
        while (result == null) {
            try {
                wait();
            } catch (InterruptedException e) {
                // On interrupt the caller gets batch 0, no join work item, neither first nor last,
                // and the InterruptedException in place of a real result.
                return new MonitorEventResult(0, null, false, false, e);
            }
        }
        return result;
    }
}
