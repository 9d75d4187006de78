package org.cylenor.willow;

import org.cylenor.workflow.runtime.WorkflowService;

/**
 * Makes the workflow services of an engine reachable by remote clients.
 */
public interface NamingServer {
    void addWorkflowService(WorkflowService service);

    void removeWorkflowService(WorkflowService service);
}
