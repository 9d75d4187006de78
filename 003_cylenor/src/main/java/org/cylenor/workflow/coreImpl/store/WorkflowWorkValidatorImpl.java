package org.cylenor.workflow.coreImpl.store;

import org.cylenor.workflow.server.WorkflowSession;
import org.cylenor.workflow.server.WorkflowWork;
import org.cylenor.workflow.store.ValidationException;
import org.cylenor.workflow.store.WorkflowTemplate;
import org.cylenor.workflow.store.WorkflowWorkValidator;

/**
 * Every check returns true and none throws ValidationException, so accept, fetch, backtrack,
 * reverse, submit and find all pass for any work item.
 */
public class WorkflowWorkValidatorImpl
				implements WorkflowWorkValidator
{

	/**
	 * The template is stored for subclasses; the checks in this class do not read it.
	 */
	protected WorkflowTemplate workflowimpl;
	public WorkflowTemplate getWorkflowTemplate(){
		return workflowimpl;
	}

	public void setWorkflowTemplate(WorkflowTemplate workflowimpl){
		this.workflowimpl = workflowimpl;
	}

	public WorkflowWorkValidatorImpl(WorkflowTemplate workflowimpl)
	{
		setWorkflowTemplate(workflowimpl);
	}
	
	public boolean checkAccept(WorkflowSession session,
							   WorkflowWork workItem)
		throws ValidationException
	{		
		return true;
	}

	public boolean checkFetch(WorkflowSession session,
							  WorkflowWork workItem)
		throws ValidationException
	{
		return true;
	}

	public boolean checkBacktrack(WorkflowSession session,
								  WorkflowWork workItem)
		throws ValidationException
	{
		return true;
	}

	public boolean checkReverse(WorkflowSession session,
								WorkflowWork workItem)
		throws ValidationException
	{
		return true;
	}
	public boolean checkSubmit(WorkflowSession session,
							   WorkflowWork workItem)
		throws ValidationException
	{
		return true;
	}

	public boolean checkFind(WorkflowSession session,
							 WorkflowWork workItem)
		throws ValidationException
	{
		return true;
	}

}// WorkflowWorkValidatorImpl
