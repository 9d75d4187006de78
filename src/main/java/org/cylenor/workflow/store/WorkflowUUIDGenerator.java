package org.cylenor.workflow.store;

import org.cylenor.workflow.WorkflowComponent;
import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.server.WorkflowCase;
import org.cylenor.workflow.server.WorkflowWork;
import org.cylenor.workflow.xpdl.WorkflowProcess;

/**
 * Case ids are generated per process, work and path ids per case, and batch ids per work. All are
 * returned as Strings.
 */
public interface WorkflowUUIDGenerator extends WorkflowComponent {

    /**
     * Distinct codes 1 to 4, named for the case, work, path and batch ids below.
     */
    public static final int CASE_UUID = 1;

    public static final int WORK_UUID = 2;

    public static final int PATH_UUID = 3;
    
    public static final int BATCH_UUID = 4;

    /**
     * Gets the workflow template which owns this component.
     * 
     * @return the workflow template which owns this component.
     */
    public WorkflowTemplate getWorkflowTemplate();

    /**
     * Sets the workflow template which owns this component.
     * 
     * @param workflowTemplate
     *            the workflow template which owns this component.
     */
    public void setWorkflowTemplate(WorkflowTemplate workflowTemplate);

    /**
     * Returns the next case UUID for the process.
     * 
     * @param process
     *            the process for which to return the UUID.
     * @return a String which represents the UUID.
     * @exception WorkflowException
     */
    public String nextCaseUUID(WorkflowProcess process)
            throws WorkflowException;

    /**
     * Returns the next work UUID for the case.
     * 
     * @param aCase
     *            the case for which to return the UUID.
     * @return a String which represents the UUID.
     * @exception WorkflowException
     */
    public String nextWorkUUID(WorkflowCase aCase) throws WorkflowException;

    /**
     * Returns the next path UUID for the case.
     * 
     * @param aCase
     *            the case for which to return the UUID.
     * @return a String which represents the UUID.
     * @exception WorkflowException
     */
    public String nextPathUUID(WorkflowCase aCase) throws WorkflowException;
    
    /**
     * Returns the next batch UUID for the work.
     * 
     * @param aWork
     *            the work for which to return the UUID.
     * @return a String which represents the UUID.
     * @exception WorkflowException
     */
    public String nextBatchUUID(WorkflowWork aWork) throws WorkflowException;

}
