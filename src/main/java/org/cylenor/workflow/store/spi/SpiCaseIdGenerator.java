package org.cylenor.workflow.store.spi;

/**
 * Makes the ids of new cases, work items and paths, and the batch numbers of paths.
 */
public interface SpiCaseIdGenerator extends SpiCloneable {
    String genWorkflowUUID();

    String genWorkflowPathBatch(String packageId, String processId, String activityId, String caseId);
}
