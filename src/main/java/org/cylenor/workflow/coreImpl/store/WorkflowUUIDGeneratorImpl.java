/*
 * Builds string ids for cases, work items, paths and batches. Each method takes the text of a
 * fresh ObjectUUID, then adds a colon and a fixed digit for the kind: 1 for a case, 2 for a work
 * item, 3 for a path and 4 for a batch. The template given to the constructor is only stored, and
 * the getter and setter expose it.
 */
package org.cylenor.workflow.coreImpl.store;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.server.WorkflowCase;
import org.cylenor.workflow.server.WorkflowWork;
import org.cylenor.workflow.store.WorkflowTemplate;
import org.cylenor.workflow.store.WorkflowUUIDGenerator;
import org.cylenor.workflow.util.ObjectUUID;
import org.cylenor.workflow.xpdl.WorkflowProcess;

public class WorkflowUUIDGeneratorImpl
						implements WorkflowUUIDGenerator
{

	protected WorkflowTemplate workflowimpl;
	
	public WorkflowTemplate getWorkflowTemplate(){
		return workflowimpl;
	}

	public void setWorkflowTemplate(WorkflowTemplate workflowimpl){
		this.workflowimpl = workflowimpl;
	}

	public WorkflowUUIDGeneratorImpl(WorkflowTemplate workflowimpl)
		{
			setWorkflowTemplate(workflowimpl);
		}
		
	public String nextCaseUUID(WorkflowProcess workflowProcess)
		throws WorkflowException
	{
		// The result has the form "<ObjectUUID text>:1". The digit makes a case id differ from a
		// work, path or batch id built from the same ObjectUUID text. Uniqueness within one kind
		// depends only on ObjectUUID.
		return new StringBuffer(
			 String.valueOf(new ObjectUUID().toString()))
			.append(":")
			.append(1)
			.toString();
	}

	public String nextWorkUUID(WorkflowCase workflowCase)
		throws WorkflowException
	{
		// The same construction with suffix ":2".
		return new StringBuffer(
			 String.valueOf(new ObjectUUID().toString()))
			.append(":")
			.append(2)
			.toString();
	}

	public String nextPathUUID(WorkflowCase workflowCase)
		throws WorkflowException
	{
		// The same construction with suffix ":3".
		return new StringBuffer(
			 String.valueOf(new ObjectUUID().toString()))
			.append(":")
			.append(3)
			.toString();
	}

	/**
	 * The same construction with suffix ":4".
	 */
	public String nextBatchUUID(WorkflowWork workItem)
		throws WorkflowException
	{
		return new StringBuffer(
			 String.valueOf(new ObjectUUID().toString()))
			.append(":")
			.append(4)
			.toString();
	}
	
}
