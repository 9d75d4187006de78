package org.cylenor.workflow.impl.monitor;

/**
 * What the monitor found for one arrival at a join: how often the source activity had arrived
 * there before (the batch number), the join's work item, and whether this arrival is the first
 * or the last that the join waits for. An arrival that failed carries its exception.
 */
public class MonitorEventResult {
    private final int batchNo;
    private final String joinWorkID;
    private final boolean first;
    private final boolean last;
    private final Throwable exception;

    MonitorEventResult(int batchNo, String joinWorkID, boolean first, boolean last, Throwable exception) {
        this.batchNo = batchNo;
        this.joinWorkID = joinWorkID;
        this.first = first;
        this.last = last;
        this.exception = exception;
    }

    public int getBatchNo() {
        return batchNo;
    }

    public String getJoinWorkID() {
        return joinWorkID;
    }

    public boolean first() {
        return first;
    }

    public boolean last() {
        return last;
    }

    public Throwable getException() {
        return exception;
    }
}
