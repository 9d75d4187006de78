package org.cylenor.workflow.impl.store.spi;

import org.cylenor.workflow.store.spi.SpiCaseIdGenerator;
import org.cylenor.workflow.util.UUID;

/**
 * Random ids for cases, work items and paths, and for path batches.
 */
public class SpiCaseIdGeneratorImpl implements SpiCaseIdGenerator {
    public String genWorkflowUUID() {
        return new UUID().toString();
    }

    public String genWorkflowPathBatch(String packageId, String processId, String activityId, String caseId) {
        return new UUID().toString();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
