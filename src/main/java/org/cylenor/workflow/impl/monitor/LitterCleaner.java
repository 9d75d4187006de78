package org.cylenor.workflow.impl.monitor;

import org.cylenor.willow.Context;
import org.cylenor.workflow.runtime.WorkflowService;

/**
 * The periodic clean-up of a service: the sessions of its engine that have been idle too long are
 * expired.
 */
public final class LitterCleaner {
    private LitterCleaner() {
    }

    public static void clear(WorkflowService workflowService) {
        if (workflowService instanceof Context && ((Context) workflowService).getEngine() != null) {
            ((Context) workflowService).getEngine().getSessionManager().processExpires();
        }
    }
}
