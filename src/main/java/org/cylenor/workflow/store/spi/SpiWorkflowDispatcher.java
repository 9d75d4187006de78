/*
 * Declares the moves a work item can make (accept, dispatch, revert and fetch). Each takes the
 * process, the acting participant and the work item, and returns a boolean. A dispatcher works on
 * the case database set through setCaseDatabase, and that database in turn holds this dispatcher.
 */
package org.cylenor.workflow.store.spi;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.runtime.WorkflowWork;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.xpdl.WorkflowProcess;

/**
 * Moves work items of a case database, each operation in one transaction.
 */
public interface SpiWorkflowDispatcher extends SpiCloneable {
    SpiCaseDatabase getCaseDatabase();

    void setCaseDatabase(SpiCaseDatabase caseDatabase);

    boolean accept(WorkflowProcess workflowProcess, WorkflowParticipant operator, WorkflowWork workItem) throws WorkflowException;

    boolean dispatch(WorkflowProcess workflowProcess, WorkflowParticipant operator, WorkflowWork workItem) throws WorkflowException;

    boolean revert(WorkflowProcess workflowProcess, WorkflowParticipant operator, WorkflowWork workItem) throws WorkflowException;

    boolean fetch(WorkflowProcess workflowProcess, WorkflowParticipant operator, WorkflowWork workItem) throws WorkflowException;
}
