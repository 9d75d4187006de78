package org.cylenor.workflow.impl.runtime;

import org.cylenor.workflow.runtime.WorkflowCase;
import org.cylenor.workflow.runtime.WorkflowSubWork;
import org.cylenor.workflow.runtime.WorkflowWork;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.xpdl.WorkflowActivity;

/**
 * The default implementation of the workflow sub-work.
 * @see WorkflowSubWork
 */
public class SubWorkImpl extends WorkflowWorkImpl implements WorkflowSubWork {
    
	/**
	 * The main work associated with the current sub work.
	 * @see WorkflowSubWork
	 * @see org.cylenor.workflow.runtime.WorkflowWork
	 */
	private WorkflowWork parentWork;
	
	/* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowSubWork#getParentWorkflowWork()
	 */
	public WorkflowWork getParentWorkflowWork() {
		return parentWork;
	}

	/* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowSubWork#setParentWorkflowWork(org.cylenor.workflow.runtime.WorkflowWork)
	 */
	public void setParentWorkflowWork(WorkflowWork parentWork_) {
		// Only this side of the link is set; nothing is recorded on the parent work.
		parentWork = parentWork_;
	}

    /**
     * Leaves the parent null until setParentWorkflowWork is called.
     */
    public SubWorkImpl() {
    }

    /**
     * Common work fields go to WorkflowWorkImpl; only the parent link is held here, stored as
     * given.
     */
    public SubWorkImpl(String uuid,
                       String name,
                       String description,
                       WorkflowCase workflowCase_,
                       WorkflowActivity activity_,
                       WorkflowParticipant performer_,
                       WorkflowWork parentWork_) {
        super(uuid, name, description, workflowCase_ , activity_, performer_);
        parentWork = parentWork_ ;
    }    
}
