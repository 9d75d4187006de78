/*
 * Declares one boolean check per operation on a WorkflowWork, each given the session and the work,
 * and each able to throw ValidationException. checkAccept, checkFetch, checkBacktrack,
 * checkReverse and checkSubmit have counterparts in WorkflowDispatcher's moves, while checkFind
 * has none there.
 */
package org.cylenor.workflow.store;

import org.cylenor.workflow.WorkflowComponent;
import org.cylenor.workflow.server.WorkflowSession;
import org.cylenor.workflow.server.WorkflowWork;

/**
 * 对于 WorkflowWork对象的数据验证接口。
 * 
 */

public interface WorkflowWorkValidator extends WorkflowComponent {

  /**
   * 得到 WorkflowTemplate 对象。
   * 
   * @return WorkflowTemplate 对象。
   */
  public WorkflowTemplate getWorkflowTemplate();

  /**
   * 设置WorkflowTemplate对象。
   * 
   * @param workflowTemplate
   *          WorkflowTemplate对象。
   */
  public void setWorkflowTemplate(WorkflowTemplate workflowTemplate);

  public boolean checkAccept(WorkflowSession session, WorkflowWork work)
      throws ValidationException;
  
  public boolean checkFetch(WorkflowSession session, WorkflowWork work)
      throws ValidationException;

  public boolean checkBacktrack(WorkflowSession session, WorkflowWork work)
      throws ValidationException;

  public boolean checkReverse(WorkflowSession session, WorkflowWork work)
      throws ValidationException;

  public boolean checkSubmit(WorkflowSession session, WorkflowWork work)
      throws ValidationException;

  /**
   * Unlike the other checks, this covers a lookup rather than a dispatcher move.
   */
  public boolean checkFind(WorkflowSession session, WorkflowWork work)
      throws ValidationException;
}
