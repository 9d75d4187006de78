/*
 * Declares the moves a session can make on a single WorkflowWork within a transaction and process.
 * Each move returns a boolean and may throw WorkflowException. Only submit carries a context Map.
 * Constants supplies keys and null-tolerant helpers for such a map: a participants list, and a
 * dispatch style that defaults to SUBMIT when missing.
 */
package org.cylenor.workflow.store;

import java.util.Map;

import org.cylenor.workflow.WorkflowComponent;
import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.WorkflowTransaction;
import org.cylenor.workflow.server.WorkflowSession;
import org.cylenor.workflow.server.WorkflowWork;
import org.cylenor.workflow.xpdl.WorkflowProcess;

public interface WorkflowDispatcher extends WorkflowComponent {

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
     * accept, resubmit, fetch, backtrack and reverse take just the work; none of them receives a
     * context map.
     */
    public boolean accept(WorkflowSession session,
            WorkflowTransaction transaction, WorkflowProcess process,
            WorkflowWork work) throws WorkflowException;

    /**
     * contextMap may carry extra data for the move. Constants.getDispatchStyle treats a null map
     * as SUBMIT.
     */
    public boolean submit(WorkflowSession session,
            WorkflowTransaction transaction, WorkflowProcess process,
            WorkflowWork work, Map contextMap) throws WorkflowException;

    public boolean resubmit(WorkflowSession session,
            WorkflowTransaction transaction, WorkflowProcess process,
            WorkflowWork work) throws WorkflowException;

    public boolean fetch(WorkflowSession session,
            WorkflowTransaction transaction, WorkflowProcess process,
            WorkflowWork work) throws WorkflowException;

    public boolean backtrack(WorkflowSession session,
            WorkflowTransaction transaction, WorkflowProcess process,
            WorkflowWork work) throws WorkflowException;

    public boolean reverse(WorkflowSession session,
            WorkflowTransaction transaction, WorkflowProcess process,
            WorkflowWork work) throws WorkflowException;

}
