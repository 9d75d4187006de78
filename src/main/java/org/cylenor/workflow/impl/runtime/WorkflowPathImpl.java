package org.cylenor.workflow.impl.runtime;

import org.cylenor.workflow.ComplexComponentObject;
import org.cylenor.workflow.runtime.WorkflowPath;
import org.cylenor.workflow.runtime.WorkflowWork;

/**
 * The default implementation of the workflow transition path.
 * It is associated with a run time transion.
 * @see WorkflowPath 
 */
public class WorkflowPathImpl extends ComplexComponentObject implements WorkflowPath {
    
	/**
	 * The start work of the current path.
	 * @see WorkflowPath
	 * @see org.cylenor.workflow.runtime.WorkflowWork
	 */
	private WorkflowWork fromWork;
	
	/**
	 * The target work of the current path.
	 * @see WorkflowPath
	 * @see org.cylenor.workflow.runtime.WorkflowWork
	 */
	private WorkflowWork toWork;
   
	/**
	 * The batch number of the current path.
	 * @see WorkflowPath
	 */
	private String batchNo;
	
	/**
	 * The relative the event type of the current transition.
	 * @see WorkflowPath
	 */
	private int eventType;

    /**
     * Leaves both works and the batch number null and the event type 0.
     */
    public WorkflowPathImpl() {
    }
    
    /**
     * Only the two end works are set; the batch number stays null and the event type 0 until their
     * setters run.
     */
    public WorkflowPathImpl(String uuid,
                       String name,
                       String description,
                       WorkflowWork fromWork_,
                       WorkflowWork toWork_) {
        super(uuid, name, description);
        fromWork = fromWork_;
        toWork = toWork_;
    }    
    

    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowPath#getFromWorkflowWork()
	 */
    public WorkflowWork getFromWorkflowWork() {
        return fromWork;
    }

    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowPath#setFromWorkflowWork(org.cylenor.workflow.runtime.WorkflowWork)
	 */
    public void setFromWorkflowWork(WorkflowWork fromWork_) {
        fromWork =  fromWork_;
    }

    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowPath#getToWorkflowWork()
	 */
    public WorkflowWork getToWorkflowWork() {
        return toWork;
    }

    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowPath#setToWorkflowWork(org.cylenor.workflow.runtime.WorkflowWork)
	 */
    public void setToWorkflowWork(WorkflowWork toWork_) {
       toWork = toWork_;
    }

    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowPath#getBacthNo()
	 */
    public String getBacthNo() {
        // The method names follow WorkflowPath as declared there; renaming them here alone stops
        // the class compiling.
        return batchNo;
    }

    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowPath#setBacthNo(java.lang.String)
	 */
    public void setBacthNo(String batchNo_) {
       batchNo = batchNo_;
    }

    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowPath#getEventType()
	 */
    public int getEventType() {
        return eventType;
    }	
	
    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowPath#setEventType(int)
	 */
    public void setEventType(int eventType_) {
        // Any int is stored; no range check is made here.
        eventType = eventType_;
    }
}
