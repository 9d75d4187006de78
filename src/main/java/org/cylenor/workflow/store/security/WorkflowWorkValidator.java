package org.cylenor.workflow.store.security;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.runtime.WorkflowSession;
import org.cylenor.workflow.runtime.WorkflowWork;

/**
 * Decides whether a session may act on a work item; each case database has its own copy.
 */
public interface WorkflowWorkValidator extends Cloneable {
    boolean checkAccept(WorkflowSession session, WorkflowWork work) throws WorkflowException;

    boolean checkFetch(WorkflowSession session, WorkflowWork work) throws WorkflowException;

    boolean checkBacktrack(WorkflowSession session, WorkflowWork work) throws WorkflowException;

    boolean checkSubmit(WorkflowSession session, WorkflowWork work) throws WorkflowException;

    boolean checkFind(WorkflowSession session, WorkflowWork work) throws WorkflowException;

    Object clone() throws CloneNotSupportedException;
}
