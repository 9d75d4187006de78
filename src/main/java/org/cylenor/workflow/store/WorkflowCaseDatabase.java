/*
 * Declares the persistence operations for workflow cases and for the works, paths, events and
 * parameters inside them. Every method takes the session, the transaction and the process first,
 * and may throw WorkflowException. The create methods for cases, works and paths return a String.
 * The other create and update methods return nothing.
 */
package org.cylenor.workflow.store;

import java.util.Date;

import org.cylenor.workflow.WorkflowDatabase;
import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.WorkflowTransaction;
import org.cylenor.workflow.server.WorkflowCase;
import org.cylenor.workflow.server.WorkflowPath;
import org.cylenor.workflow.server.WorkflowPrimaryKey;
import org.cylenor.workflow.server.WorkflowSession;
import org.cylenor.workflow.server.WorkflowWork;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.xpdl.WorkflowActivity;
import org.cylenor.workflow.xpdl.WorkflowParameter;
import org.cylenor.workflow.xpdl.WorkflowProcess;

/**
 * Extends WorkflowDatabase, so an implementation must also provide that interface's members
 * besides the owning-template accessors declared here.
 */
public interface WorkflowCaseDatabase extends WorkflowDatabase {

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
   *          the workflow template which owns this component.
   */
  public void setWorkflowTemplate(WorkflowTemplate workflowTemplate);

  /**
   * Besides the process, takes the participant, due date, remark, form name and form version, and
   * returns a String.
   */
  public String createCase(WorkflowSession session,
      WorkflowTransaction transaction, WorkflowProcess process,
      WorkflowParticipant participant, Date dueDate, String remark,
      String formName, String formVersion) throws WorkflowException;

  /**
   * Looks a case up by a String within the process; the overload below takes a WorkflowPrimaryKey
   * instead.
   */
  public WorkflowCase findCase(WorkflowSession session, WorkflowTransaction transaction, WorkflowProcess process, String caseId) throws WorkflowException;

  public WorkflowCase findCase(WorkflowSession session, 
      WorkflowTransaction transaction, WorkflowProcess process, 
      WorkflowPrimaryKey key) throws WorkflowException;
  
  /**
   * This method and the delete, cancel, suspend and resume methods below act on an existing
   * WorkflowCase object and carry a remark. completeCase and confirmCase take no remark.
   */
  public void updateCase(WorkflowSession session,
      WorkflowTransaction transaction, WorkflowProcess process,
      WorkflowCase aCase, String remark) throws WorkflowException;

  public void deleteCase(WorkflowSession session,
      WorkflowTransaction transaction, WorkflowProcess process,
      WorkflowCase aCase, String remark) throws WorkflowException;

  public void cancelCase(WorkflowSession session,
      WorkflowTransaction transaction, WorkflowProcess process,
      WorkflowCase aCase, String remark) throws WorkflowException;

  public void completeCase(WorkflowSession session,
      WorkflowTransaction transaction, WorkflowProcess process,
      WorkflowCase aCase) throws WorkflowException;

  public void confirmCase(WorkflowSession session,
      WorkflowTransaction transaction, WorkflowProcess process,
      WorkflowCase aCase) throws WorkflowException;

  public void suspendCase(WorkflowSession session,
      WorkflowTransaction transaction, WorkflowProcess process,
      WorkflowCase aCase, String remark) throws WorkflowException;

  public void resumeCase(WorkflowSession session,
      WorkflowTransaction transaction, WorkflowProcess process,
      WorkflowCase aCase, String remark) throws WorkflowException;

  /**
   * Places the new work under a case and activity. It takes an optional parent work and plain int
   * type and priority codes, none of which are defined in this interface.
   */
  public String createWork(WorkflowSession session,
      WorkflowTransaction transaction, WorkflowProcess process,
      WorkflowCase aCase, WorkflowActivity activity, WorkflowWork parentWork,
      WorkflowParticipant participant, Date dueDate, int type, int priority)
      throws WorkflowException;

  public void updateWork(WorkflowSession session,
      WorkflowTransaction transaction, WorkflowProcess process,
      WorkflowWork work, String remark) throws WorkflowException;

  public void deleteWork(WorkflowSession session,
      WorkflowTransaction transaction, WorkflowProcess process,
      WorkflowWork work, String remark) throws WorkflowException;

  /**
   * Work lookup is scoped to a case as well as the process.
   */
  public WorkflowWork findWork(WorkflowSession session,
      WorkflowTransaction transaction, WorkflowProcess process,
      WorkflowCase aCase, String workId) throws WorkflowException;

  /**
   * Records a named, typed link from one work to another inside the same case, and returns a
   * String.
   */
  public String createPath(WorkflowSession session,
      WorkflowTransaction transaction, WorkflowProcess process,
      WorkflowCase aCase, WorkflowWork fromWork, WorkflowWork toWork,
      String name, int type) throws WorkflowException;

  public WorkflowPath findPath(WorkflowSession session,
      WorkflowTransaction transaction, WorkflowProcess process,
      WorkflowCase aCase, String pathId) throws WorkflowException;

  /**
   * Deletion needs only the path object, not its case.
   */
  public void deletePath(WorkflowSession session,
      WorkflowTransaction transaction, WorkflowProcess process,
      WorkflowPath path) throws WorkflowException;

  /**
   * Case and work events take an event time, the previous state as an int, and a remark.
   */
  public void createCaseEvent(WorkflowSession session,
      WorkflowTransaction transaction, WorkflowProcess process,
      WorkflowCase aCase, Date eventTime, int oldState, String remark)
      throws WorkflowException;

  public void createWorkEvent(WorkflowSession session,
      WorkflowTransaction transaction, WorkflowProcess process,
      WorkflowWork work, Date eventTime, int oldState, String remark)
      throws WorkflowException;

  /**
   * Parameters are created and updated against a case.
   */
  public void createParameter(WorkflowSession session,
      WorkflowTransaction transaction, WorkflowProcess process,
      WorkflowCase aCase, WorkflowParameter parameter)
      throws WorkflowException;

  public void updateParameter(WorkflowSession session,
      WorkflowTransaction transaction, WorkflowProcess process,
      WorkflowCase aCase, WorkflowParameter parameter)
      throws WorkflowException;
  
  
}
