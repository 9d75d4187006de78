package org.cylenor.workflow.runtime;

import java.util.Date;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.xpdl.WorkflowActivity;

/**
 * A work item: one arrival of a case at an activity, for a performer.
 */
public interface WorkflowWork {
    /** Status of a work item at a join that waits for the other arrivals. */
    int WORK_JOINING = 0;

    /** Status of a work item that has arrived and waits to be accepted. */
    int WORK_ARRIVED = 1;

    /** Status of a work item that its performer has accepted. */
    int WORK_ACCEPTED = 2;

    /** Status of a work item that has been dispatched onward. */
    int WORK_DISPATCHED = 3;

    String getUUID();

    String getName();

    String getDescription();

    String getInfo();

    WorkflowCase getWorkflowCase();

    WorkflowActivity getWorkflowActivity();

    WorkflowParticipant getPerformer();

    void setPerformer(WorkflowParticipant performer);

    Date getArriveTime();

    void setArriveTime(Date arriveTime);

    Date getAcceptTime();

    void setAcceptTime(Date acceptTime);

    Date getDispatchTime();

    void setDispatchTime(Date dispatchTime);

    String getEntityID();

    void setEntityID(String entityID);

    /**
     * Runs the implementation of the work's activity.
     */
    void execute() throws WorkflowException;
}
