package org.cylenor.workflow.impl.runtime;

import java.util.Date;

import org.cylenor.workflow.ComplexComponentObject;
import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.runtime.WorkflowCase;
import org.cylenor.workflow.runtime.WorkflowWork;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.xpdl.WorkflowActivity;
import org.cylenor.workflow.xpdl.activity.Implementation;

/**
 * The default implementation of the workflow work.
 * @see WorkflowWork
 */
public class WorkflowWorkImpl extends ComplexComponentObject implements WorkflowWork {

    /**
     * The relative workflow case ot the current work.
     * @see WorkflowWork
     * @see org.cylenor.workflow.runtime.WorkflowCase
     */
    private WorkflowCase workflowCase;
    
    /**
     * The relative workflow activity ot the current work.
     * @see WorkflowWork
     * @see org.cylenor.workflow.xpdl.WorkflowActivity
     */
    private WorkflowActivity activity;
    
    /**
     * The relative workflow performer ot the current work.
     * @see WorkflowWork
     * @see org.cylenor.workflow.usermodel.WorkflowParticipant
     */
    private WorkflowParticipant performer;
    
    /**
     * The time when work arrive. 
     */
    private Date arriveTime;
    
    /**
     * The time when work be accepted. 
     */
    private Date acceptTime;
    
    /**
     * The time when work be dispather. 
     */
    private Date dispatchTime;
    
    /**
     * The identifier of the entity associated with the current work.
     */
    private String entityID;

    
    /**
     * Leaves every field null; execute needs an activity and toString a case before use.
     */
    public WorkflowWorkImpl() {
    }

    /**
     * Also used by SubWorkImpl. The arrive, accept and dispatch times and the entity ID stay null
     * until their setters run.
     */
    public WorkflowWorkImpl(String uuid,
                       String name,
                       String description,
                       WorkflowCase workflowCase_, 
                       WorkflowActivity activity_,
                       WorkflowParticipant performer_) {
        super(uuid, name, description);
        workflowCase = workflowCase_;
        activity = activity_;
        performer = performer_;
    } 
    
    /**
     * Executes the current work through the implementation of its activity.
     */
    public void execute() throws WorkflowException {
        // Delegates to the activity's Implementation, passing this work; the activity must be set
        // and must return an implementation, or a NullPointerException follows. A
        // WorkflowException from the implementation reaches the caller unchanged.
        Implementation impl = activity.getImplementation();
        impl.execute(this);
    }

    /**
     * @see org.cylenor.workflow.runtime.WorkflowWork#getWorkflowCase()
     */
    public WorkflowCase getWorkflowCase() {
        return workflowCase;
    }

    /**
     * @see org.cylenor.workflow.runtime.WorkflowWork#setWorkflowCase(WorkflowCase)
     */
    public void setWorkflowCase(WorkflowCase workflowCase_) {
        workflowCase = workflowCase_;
    }

    /**
     * @see org.cylenor.workflow.runtime.WorkflowWork#getWorkflowActivity()
     */
    public WorkflowActivity getWorkflowActivity() {
        return activity;
    }

    /**
     * @see org.cylenor.workflow.runtime.WorkflowWork#setWorkflowActivity(WorkflowActivity)
     */
    public void setWorkflowActivity(WorkflowActivity activity_) {
        activity = activity_;
    }
    
    /**
     * @see org.cylenor.workflow.runtime.WorkflowWork#getPerformer()
     */
    public WorkflowParticipant getPerformer() {
        return performer;
    }

    /**
     * @see org.cylenor.workflow.runtime.WorkflowWork#setPerformer(WorkflowParticipant)
     */
    public void setPerformer(WorkflowParticipant performer_) {
        performer = performer_;
    }

    /**
     * @see org.cylenor.workflow.runtime.WorkflowWork#getArriveTime()
     */
    public Date getArriveTime() {
        return arriveTime;
    }
    
    /**
     * @see org.cylenor.workflow.runtime.WorkflowWork#setArriveTime(java.util.Date)
     */
    public void setArriveTime(Date arriveTime_) {
        // Times are stored by reference with no ordering check between arrive, accept and
        // dispatch.
        arriveTime =  arriveTime_;
    }
    
    /**
     * @see org.cylenor.workflow.runtime.WorkflowWork#getAcceptTime()
     */
    public Date getAcceptTime() {
        return acceptTime;
    }
    
    /**
     * @see org.cylenor.workflow.runtime.WorkflowWork#setAcceptTime(java.util.Date)
     */
    public void setAcceptTime(Date acceptTime_) {
        acceptTime = acceptTime_;
    }

    /**
     * @see org.cylenor.workflow.runtime.WorkflowWork#getDispatchTime()
     */
    public Date getDispatchTime() {
        return dispatchTime;
    }
    
    /**
     * @see org.cylenor.workflow.runtime.WorkflowWork#setDispatchTime(java.util.Date)
     */
    public void setDispatchTime(Date dispatchTime_) {
    	dispatchTime = dispatchTime_;
    }
    
    /**
     * @see org.cylenor.workflow.runtime.WorkflowWork#getEntityID()
     */
    public String getEntityID() {
    	return entityID;
    }
    
    /**
     * @see org.cylenor.workflow.runtime.WorkflowWork#setEntityID(java.lang.String)
     */
    public void setEntityID(String entityID) {
    	// Stored as given; no check ties it to an existing entity.
    	this.entityID = entityID;
    }
    
    public String toString() {
        // Builds on the case text, so a case printing as "P,caseid=c1" and uuid w1 give
        // "P,caseid=c1,workid=w1". A null case throws NullPointerException.
        return new StringBuffer().append(workflowCase.toString())
                .append(",workid=")
                .append(uuid)
                .toString();
    }
}
