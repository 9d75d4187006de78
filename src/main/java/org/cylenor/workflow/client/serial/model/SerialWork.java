/*
 * Turns a live work item into a serializable snapshot of id strings and times, taken once in the
 * constructor. After that the object never reads the work item again, and the getters only return
 * the stored fields.
 */
package org.cylenor.workflow.client.serial.model;

import java.io.Serializable;
import java.util.Date;

import org.cylenor.workflow.runtime.WorkflowWork;

/**
 * A copy of a work item for a client.
 */
public class SerialWork implements Serializable {
    private final String uuid;
    private final String caseID;
    private final String packageID;
    private final String activityID;
    private final String performerID;
    private final Date arriveTime;
    private final Date acceptTime;
    private final Date dispatchTime;

    public SerialWork(WorkflowWork work) {
        uuid = work.getUUID();
        caseID = work.getWorkflowCase().getUUID();
        // Walks from the case through its process to the package. Each step must be non-null, or
        // the constructor throws NullPointerException.
        packageID = work.getWorkflowCase().getWorkflowProcess().getWorkflowPackage().getUUID();
        activityID = work.getWorkflowActivity().getUUID();
        // A work item without a performer gives a null performerID. No other link is checked for
        // null.
        performerID = work.getPerformer() == null ? null : work.getPerformer().getUUID();
        // The Date objects are stored as the work item returns them. This constructor does not
        // clone them.
        arriveTime = work.getArriveTime();
        acceptTime = work.getAcceptTime();
        dispatchTime = work.getDispatchTime();
    }

    public String getUUID() {
        return uuid;
    }

    public String getCaseID() {
        return caseID;
    }

    public String getPackageID() {
        return packageID;
    }

    public String getActivityID() {
        return activityID;
    }

    public String getPerformerID() {
        return performerID;
    }

    public Date getArriveTime() {
        return arriveTime;
    }

    public Date getAcceptTime() {
        return acceptTime;
    }

    public Date getDispatchTime() {
        return dispatchTime;
    }
}
