/*
 * Implements the work validator as a pass-everything policy, in which each check ignores its
 * session and work item and returns true.
 */
package org.cylenor.workflow.impl.store.security;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.runtime.WorkflowSession;
import org.cylenor.workflow.runtime.WorkflowWork;
import org.cylenor.workflow.store.security.WorkflowWorkValidator;

/**
 * Every check returns true and none throws, so accept, fetch, backtrack,
 * reverse, submit and find all pass for any work item.
 */
public class DefaultWorkValidator
				implements WorkflowWorkValidator
{

	/**
	 * Under this validator, CaseDatabaseImpl.accept never throws its "refused" exception.
	 */
	public boolean checkAccept(WorkflowSession session,
							   WorkflowWork workItem)
		throws WorkflowException
	{		
		return true;
	}

	public boolean checkFetch(WorkflowSession session,
							  WorkflowWork workItem)
		throws WorkflowException
	{
		return true;
	}

	public boolean checkBacktrack(WorkflowSession session,
								  WorkflowWork workItem)
		throws WorkflowException
	{
		return true;
	}

	public boolean checkReverse(WorkflowSession session,
								WorkflowWork workItem)
		throws WorkflowException
	{
		return true;
	}
	public boolean checkSubmit(WorkflowSession session,
							   WorkflowWork workItem)
		throws WorkflowException
	{
		return true;
	}

	/**
	 * With this validator, CaseDatabaseImpl.findWorkflowWork returns every work item that the
	 * store finds.
	 */
	public boolean checkFind(WorkflowSession session,
							 WorkflowWork workItem)
		throws WorkflowException
	{
		return true;
	}

	public Object clone() throws CloneNotSupportedException
	{
		// Object.clone makes a shallow copy; the class has no fields, so the copy behaves the
		// same.
		return super.clone();
	}
}// DefaultWorkValidator
