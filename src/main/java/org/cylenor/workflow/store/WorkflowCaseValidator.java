package org.cylenor.workflow.store;

import org.cylenor.workflow.WorkflowComponent;
import org.cylenor.workflow.server.WorkflowCase;
import org.cylenor.workflow.server.WorkflowSession;
import org.cylenor.workflow.xpdl.WorkflowProcess;

/**
 * The <code>WorkflowCaseValidator</code> interface is responsible for doing
 * all the validation when creates, finds, updates or deletes
 * <code>WorkflowCase</code>.
 * 
 */

public interface WorkflowCaseValidator extends WorkflowComponent {

    /**
     * Gets the workflow template which owns this component.
     * @return the workflow template which owns this component.
     */
    public WorkflowTemplate getWorkflowTemplate();

    /**
     * Sets the workflow template which owns this component.
     * @param workflowTemplate the workflow template which owns this component.
     */
    public void setWorkflowTemplate(WorkflowTemplate workflowTemplate);

    /**
     * checkCreate receives the process because no case exists yet; the other checks receive the
     * case itself.
     */
    public boolean checkCreate(WorkflowSession session, WorkflowProcess process)
            throws ValidationException;

    /**
     * A check can refuse either by returning false or by throwing ValidationException, so callers
     * must handle both.
     */
    public boolean checkFind(WorkflowSession session, WorkflowCase aCase)
            throws ValidationException;

    public boolean checkUpdate(WorkflowSession session, WorkflowCase aCase)
            throws ValidationException;

    public boolean checkDelete(WorkflowSession session, WorkflowCase aCase)
            throws ValidationException;

    public boolean checkCancel(WorkflowSession session, WorkflowCase aCase)
            throws ValidationException;

    public boolean checkComplete(WorkflowSession session, WorkflowCase aCase)
            throws ValidationException;

    public boolean checkConfirm(WorkflowSession session, WorkflowCase aCase)
            throws ValidationException;

    public boolean checkSuspend(WorkflowSession session, WorkflowCase aCase)
            throws ValidationException;

    public boolean checkResume(WorkflowSession session, WorkflowCase aCase)
            throws ValidationException;

}
