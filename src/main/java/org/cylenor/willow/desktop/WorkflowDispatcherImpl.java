/*
 * Turns string-named or already-resolved workflow operations (accept, submit, resubmit, backtrack,
 * reverse, fetch) into transactional calls on the engine. Each string overload resolves the
 * process, case and work item, then hands off to the matching object overload. Each object
 * overload first runs the optional work validator with the desktop session. It then tells the
 * activity's work listeners that work is entering, calls the template's dispatcher inside a
 * transaction, and commits. Listeners get a leave event on success, or a notify event with the
 * exception when a WorkflowException escapes.
 */
package org.cylenor.willow.desktop;

import java.rmi.RemoteException;
import java.util.Map;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.WorkflowTransaction;
import org.cylenor.workflow.WorkflowUtilities;
import org.cylenor.workflow.desktop.CaseDatabase;
import org.cylenor.workflow.desktop.WorkflowImplementation;
import org.cylenor.workflow.event.WorkEvent;
import org.cylenor.workflow.event.WorkEventListener;
import org.cylenor.workflow.event.WorkflowEventUtilities;
import org.cylenor.workflow.server.WorkflowCase;
import org.cylenor.workflow.server.WorkflowDispatcher;
import org.cylenor.workflow.server.WorkflowWork;
import org.cylenor.workflow.server.WorkflowXPDL;
import org.cylenor.workflow.store.WorkflowWorkValidator;
import org.cylenor.workflow.xpdl.WorkflowActivity;
import org.cylenor.workflow.xpdl.WorkflowPackage;
import org.cylenor.workflow.xpdl.WorkflowProcess;

/**
 * Two collaborators are in play: `workflow` supplies the package, the case database for name
 * lookups, and the desktop session, while `workflowTemplate.getWorkflowTemplate()` supplies the
 * validator, the transaction and the dispatcher that does the real work.
 */
public class WorkflowDispatcherImpl implements WorkflowDispatcher {

    /**
     * Used for name resolution and for the session passed to the validator and the engine
     * dispatcher.
     */
    protected WorkflowImplementation workflow;
    /**
     * Every object overload goes through this for its validator, its transaction source and its
     * engine dispatcher.
     */
    protected WorkflowXPDL workflowTemplate;

    /**
     * Neither argument is checked here; a null only shows up when an operation first dereferences
     * it.
     */
    public WorkflowDispatcherImpl(WorkflowImplementation workflow, WorkflowXPDL workflowTemplate) throws RemoteException {
        this.workflow = workflow;
        this.workflowTemplate = workflowTemplate;
    }

    public WorkflowImplementation getWorkflowImplementation() {
        return workflow;
    }

    /**
     * Resolves the names in a fixed order (process from the package, case within that process,
     * work within that case) because each lookup needs the object found by the one before it.
     */
    public boolean accept(String workflowProcess, String workflowCase, String workflowWork) throws WorkflowException, RemoteException {
        CaseDatabase casedatabase = workflow.getCaseDatabase();
        WorkflowPackage workflowpackage = workflow.getWorkflowPackage();
        WorkflowProcess workflowprocess = workflowpackage.findWorkflowProcess(workflowProcess);
        // The lookups use the implementation's case database, not the template's; the transaction
        // later comes from the template's case database.
        WorkflowCase workflowcase = casedatabase.findCase(workflowprocess, workflowCase);
        WorkflowWork workflowwork = casedatabase.findWork(workflowprocess, workflowcase, workflowWork);
        return accept(workflowprocess, workflowwork);
    }

    /**
     * Same three-step resolution as accept, then delegates to the two-argument submit, which
     * passes a null user object to the engine.
     */
    public boolean submit(String workflowProcess, String workflowCase, String workflowWork) throws WorkflowException, RemoteException {
        CaseDatabase casedatabase = workflow.getCaseDatabase();
        WorkflowPackage workflowpackage = workflow.getWorkflowPackage();
        WorkflowProcess workflowprocess = workflowpackage.findWorkflowProcess(workflowProcess);
        WorkflowCase workflowcase = casedatabase.findCase(workflowprocess, workflowCase);
        WorkflowWork workflowwork = casedatabase.findWork(workflowprocess, workflowcase, workflowWork);
        return submit(workflowprocess, workflowwork);
    }

    /**
     * Resolves like the others and delegates to resubmit.
     */
    public boolean resubmit(String workflowProcess, String workflowCase, String workflowWork) throws WorkflowException, RemoteException {
        CaseDatabase casedatabase = workflow.getCaseDatabase();
        WorkflowPackage workflowpackage = workflow.getWorkflowPackage();
        WorkflowProcess workflowprocess = workflowpackage.findWorkflowProcess(workflowProcess);
        WorkflowCase workflowcase = casedatabase.findCase(workflowprocess, workflowCase);
        WorkflowWork workflowwork = casedatabase.findWork(workflowprocess, workflowcase, workflowWork);
        return resubmit(workflowprocess, workflowwork);
    }

    /**
     * Resolves like the others and delegates to backtrack.
     */
    public boolean backtrack(String workflowProcess, String workflowCase, String workflowWork) throws WorkflowException, RemoteException {
        CaseDatabase casedatabase = workflow.getCaseDatabase();
        WorkflowPackage workflowpackage = workflow.getWorkflowPackage();
        WorkflowProcess workflowprocess = workflowpackage.findWorkflowProcess(workflowProcess);
        WorkflowCase workflowcase = casedatabase.findCase(workflowprocess, workflowCase);
        WorkflowWork workflowwork = casedatabase.findWork(workflowprocess, workflowcase, workflowWork);
        return backtrack(workflowprocess, workflowwork);
    }

    /**
     * Resolves like the others and delegates to reverse.
     */
    public boolean reverse(String workflowProcess, String workflowCase, String workflowWork) throws WorkflowException, RemoteException {
        CaseDatabase casedatabase = workflow.getCaseDatabase();
        WorkflowPackage workflowpackage = workflow.getWorkflowPackage();
        WorkflowProcess workflowprocess = workflowpackage.findWorkflowProcess(workflowProcess);
        WorkflowCase workflowcase = casedatabase.findCase(workflowprocess, workflowCase);
        WorkflowWork workflowwork = casedatabase.findWork(workflowprocess, workflowcase, workflowWork);
        return reverse(workflowprocess, workflowwork);
    }

    /**
     * Resolves like the others and delegates to fetch.
     */
    public boolean fetch(String workflowProcess, String workflowCase, String workflowWork) throws WorkflowException, RemoteException {
        CaseDatabase casedatabase = workflow.getCaseDatabase();
        WorkflowPackage workflowpackage = workflow.getWorkflowPackage();
        WorkflowProcess workflowprocess = workflowpackage.findWorkflowProcess(workflowProcess);
        WorkflowCase workflowcase = casedatabase.findCase(workflowprocess, workflowCase);
        WorkflowWork workflowwork = casedatabase.findWork(workflowprocess, workflowcase, workflowWork);
        return fetch(workflowprocess, workflowwork);
    }

    /**
     * Resolves like the others and passes the caller's map through unchanged to the three-argument
     * submit.
     */
    public boolean submit(String workflowProcess, String workflowCase, String workflowWork, Map userObject) throws WorkflowException, RemoteException {
        CaseDatabase casedatabase = workflow.getCaseDatabase();
        WorkflowPackage workflowpackage = workflow.getWorkflowPackage();
        WorkflowProcess workflowprocess = workflowpackage.findWorkflowProcess(workflowProcess);
        WorkflowCase workflowcase = casedatabase.findCase(workflowprocess, workflowCase);
        WorkflowWork workflowwork = casedatabase.findWork(workflowprocess, workflowcase, workflowWork);
        return submit(workflowprocess, workflowwork, userObject);
    }

    /**
     * @param workflowProcess 模型数据
     * @param workflowWork    任务数据
     * @return 成功标志
     * @throws WorkflowException 工作流引擎异常
     */
    public boolean accept(WorkflowProcess workflowProcess, WorkflowWork workflowWork) throws WorkflowException {

        // The validator is optional. When it is present, it runs before any listener is told
        // anything, so a rejection here reaches the caller without enter, leave or notify events.
        WorkflowWorkValidator workValidator = workflowTemplate.getWorkflowTemplate().getWorkValidator();
        if (workValidator != null) {
            workValidator.checkAccept(workflow.getDesktop().getSession(), workflowWork);
        }
        WorkflowActivity activity = workflowWork.getActivity();
        // One event object, with code 302, is shared by the enter, leave and notify callbacks of
        // this call.
        WorkEvent event = new WorkEvent(workflowWork, 302);
        // The listener array is read once and reused for all three phases, so every phase sees the
        // same listeners. The other operations re-read getWorkListeners() at each phase instead.
        WorkEventListener[] listeners = activity.getWorkListeners();
        //工作进入通知
        for (int i = 0; i < listeners.length; i++) {
            // Enter callbacks run outside the outer try, so an exception thrown by a listener here
            // skips the transaction and no notify callbacks are sent.
            listeners[i].enter(event);
        }
        try {
            boolean resultBoolean = false;
            WorkflowTransaction transaction = null;
            try {
                // If getting the transaction throws, `transaction` is still null when
                // rollbackNoThrow and releaseNoThrow receive it.
                transaction = workflowTemplate.getWorkflowTemplate().getCaseDatabase().getWorkflowTransaction();
                resultBoolean = workflowTemplate.getWorkflowTemplate().getWorkflowDispatcher().accept(workflow.getDesktop().getSession(), transaction, workflowProcess, workflowWork);
                // Commit happens whenever the engine returns, even if it returns false. A false
                // result is passed back to the caller, not treated as a failure.
                transaction.commit();
            } catch (WorkflowException we) {
                // Only a WorkflowException causes a rollback; a runtime exception skips it, though
                // the finally block still releases the transaction.
                WorkflowUtilities.rollbackNoThrow(transaction);
                throw we;
            } finally {
                // Release runs on every path, including after a commit and after a rollback.
                WorkflowUtilities.releaseNoThrow(transaction);
            }
            //工作离开通知
            for (int i = 0; i < listeners.length; i++) {
                // Leave callbacks fire only after commit has succeeded and the transaction has
                // been released.
                listeners[i].leave(event);
            }
            return resultBoolean;
        } catch (WorkflowException ex) {
            //工作异常通知
            for (int i = 0; i < listeners.length; i++) {
                // Reached for any WorkflowException raised inside the outer try, including a
                // failed commit, after the inner block has already rolled back.
                listeners[i].notify(event, ex);
            }
            throw ex;
        }
    }

    /**
     * @param workflowProcess 模型数据
     * @param workflowWork    任务数据
     * @return 成功标志
     * @throws WorkflowException 工作流引擎异常
     */
    public boolean submit(WorkflowProcess workflowProcess, WorkflowWork workflowWork) throws WorkflowException {
        // Only the validator's checkSubmit is used here; it runs before listeners are involved.
        WorkflowWorkValidator workValidator = workflowTemplate.getWorkflowTemplate().getWorkValidator();
        if (workValidator != null) {
            workValidator.checkSubmit(workflow.getDesktop().getSession(), workflowWork);
        }

        WorkflowActivity workflowActivity = workflowWork.getActivity();
        // Event code 303 is also used by resubmit and by the map-taking submit, so a listener sees
        // the same code from all three.
        WorkEvent event = new WorkEvent(workflowWork, 303);
        // The event utilities take the listener array fresh from the activity at each phase.
        WorkflowEventUtilities.enterEvent(workflowActivity.getWorkListeners(), event);
        try {
            boolean resultBoolean = false;
            WorkflowTransaction transaction = null;
            try {
                transaction = workflowTemplate.getWorkflowTemplate().getCaseDatabase().getWorkflowTransaction();
                // Passes a null user object, so the engine receives exactly what the
                // three-argument submit would get with a null map.
                resultBoolean = workflowTemplate.getWorkflowTemplate().getWorkflowDispatcher().submit(workflow.getDesktop().getSession(), transaction, workflowProcess, workflowWork, null);
                transaction.commit();
            } catch (WorkflowException we) {
                WorkflowUtilities.rollbackNoThrow(transaction);
                throw we;
            } finally {
                WorkflowUtilities.releaseNoThrow(transaction);
            }
            // Leave notification follows a committed and released transaction, as in accept.
            WorkflowEventUtilities.leaveEvent(workflowActivity.getWorkListeners(), event);
            return resultBoolean;
        } catch (WorkflowException ex) {
            // Listeners learn of the failure after the rollback and release have already run.
            WorkflowEventUtilities.notifyEvent(workflowActivity.getWorkListeners(), event, ex);
            throw ex;
        }
    }

    /**
     * @param workflowProcess 模型数据
     * @param workflowWork    任务数据
     * @return 成功标志
     * @throws WorkflowException 工作流引擎异常
     */
    public boolean resubmit(WorkflowProcess workflowProcess, WorkflowWork workflowWork) throws WorkflowException {
        // Validates with checkSubmit, the same check that submit uses.
        WorkflowWorkValidator workValidator = workflowTemplate.getWorkflowTemplate().getWorkValidator();
        if (workValidator != null) {

            workValidator.checkSubmit(workflow.getDesktop().getSession(), workflowWork);
        }
        WorkflowActivity workflowActivity = workflowWork.getActivity();
        // Uses event code 303, the same code as submit.
        WorkEvent event = new WorkEvent(workflowWork, 303);
        WorkflowEventUtilities.enterEvent(workflowActivity.getWorkListeners(), event);
        try {
            boolean resultBoolean = false;
            WorkflowTransaction transaction = null;
            try {
                transaction = workflowTemplate.getWorkflowTemplate().getCaseDatabase().getWorkflowTransaction();
                // Calls the engine dispatcher's submit with a null user object. From the engine's
                // side, this call is the same as the two-argument submit.
                resultBoolean = workflowTemplate.getWorkflowTemplate().getWorkflowDispatcher().submit(workflow.getDesktop().getSession(), transaction, workflowProcess, workflowWork, null);
                transaction.commit();
            } catch (WorkflowException we) {
                WorkflowUtilities.rollbackNoThrow(transaction);
                throw we;
            } finally {
                WorkflowUtilities.releaseNoThrow(transaction);
            }
            WorkflowEventUtilities.leaveEvent(workflowActivity.getWorkListeners(), event);
            return resultBoolean;
        } catch (WorkflowException ex) {
            WorkflowEventUtilities.notifyEvent(workflowActivity.getWorkListeners(), event, ex);
            throw ex;
        }
    }

    /**
     * @param workflowProcess 模型数据
     * @param workflowWork    任务数据
     * @return 成功标志
     * @throws WorkflowException 工作流引擎异常
     */
    public boolean backtrack(WorkflowProcess workflowProcess, WorkflowWork workflowWork) throws WorkflowException {
        WorkflowWorkValidator workValidator = workflowTemplate.getWorkflowTemplate().getWorkValidator();
        if (workValidator != null) {
            // Uses the validator's checkBacktrack before any listener runs.
            workValidator.checkBacktrack(workflow.getDesktop().getSession(), workflowWork);
        }

        WorkflowActivity workflowActivity = workflowWork.getActivity();
        // Event code 306 is shared with reverse, so the code alone does not tell a listener which
        // operation ran.
        WorkEvent event = new WorkEvent(workflowWork, 306);
        WorkflowEventUtilities.enterEvent(workflowActivity.getWorkListeners(), event);
        try {
            boolean resultBoolean = false;
            WorkflowTransaction transaction = null;
            try {
                transaction = workflowTemplate.getWorkflowTemplate().getCaseDatabase().getWorkflowTransaction();
                // The engine's backtrack receives the desktop session and this call's transaction,
                // which is committed only if no exception escapes.
                resultBoolean = workflowTemplate.getWorkflowTemplate().getWorkflowDispatcher().backtrack(workflow.getDesktop().getSession(), transaction, workflowProcess, workflowWork);
                transaction.commit();
            } catch (WorkflowException we) {
                WorkflowUtilities.rollbackNoThrow(transaction);
                throw we;
            } finally {
                WorkflowUtilities.releaseNoThrow(transaction);
            }
            WorkflowEventUtilities.leaveEvent(workflowActivity.getWorkListeners(), event);
            return resultBoolean;
        } catch (WorkflowException ex) {
            WorkflowEventUtilities.notifyEvent(workflowActivity.getWorkListeners(), event, ex);
            throw ex;
        }
    }

    /**
     * @param workflowProcess 模型数据
     * @param workflowWork    任务数据
     * @return 成功标志
     * @throws WorkflowException 工作流引擎异常
     */
    public boolean reverse(WorkflowProcess workflowProcess, WorkflowWork workflowWork) throws WorkflowException {
        WorkflowWorkValidator workValidator = workflowTemplate.getWorkflowTemplate().getWorkValidator();
        if (workValidator != null) {
            // Uses the validator's checkReverse before any listener runs.
            workValidator.checkReverse(workflow.getDesktop().getSession(), workflowWork);
        }

        WorkflowActivity workflowActivity = workflowWork.getActivity();
        // Uses the same event code 306 as backtrack.
        WorkEvent event = new WorkEvent(workflowWork, 306);
        WorkflowEventUtilities.enterEvent(workflowActivity.getWorkListeners(), event);
        try {
            boolean resultBoolean = false;
            WorkflowTransaction transaction = null;
            try {
                transaction = workflowTemplate.getWorkflowTemplate().getCaseDatabase().getWorkflowTransaction();
                // Engine reverse runs inside this call's own transaction, with the same commit,
                // rollback and release sequence as the other operations.
                resultBoolean = workflowTemplate.getWorkflowTemplate().getWorkflowDispatcher().reverse(workflow.getDesktop().getSession(), transaction, workflowProcess, workflowWork);
                transaction.commit();
            } catch (WorkflowException we) {
                WorkflowUtilities.rollbackNoThrow(transaction);
                throw we;
            } finally {
                WorkflowUtilities.releaseNoThrow(transaction);
            }
            WorkflowEventUtilities.leaveEvent(workflowActivity.getWorkListeners(), event);
            return resultBoolean;
        } catch (WorkflowException ex) {
            WorkflowEventUtilities.notifyEvent(workflowActivity.getWorkListeners(), event, ex);
            throw ex;
        }
    }

    /**
     * @param workflowProcess 模型数据
     * @param workflowWork    任务数据
     * @return 成功标志
     * @throws WorkflowException 工作流引擎异常
     */
    public boolean fetch(WorkflowProcess workflowProcess, WorkflowWork workflowWork) throws WorkflowException {
        WorkflowWorkValidator workValidator = workflowTemplate.getWorkflowTemplate().getWorkValidator();
        if (workValidator != null) {
            // Uses the validator's checkFetch before any listener runs.
            workValidator.checkFetch(workflow.getDesktop().getSession(), workflowWork);
        }

        WorkflowActivity workflowActivity = workflowWork.getActivity();
        // Event code 304 is used only by fetch in this class.
        WorkEvent event = new WorkEvent(workflowWork, 304);
        WorkflowEventUtilities.enterEvent(workflowActivity.getWorkListeners(), event);
        try {
            boolean resultBoolean = false;
            WorkflowTransaction transaction = null;
            try {
                transaction = workflowTemplate.getWorkflowTemplate().getCaseDatabase().getWorkflowTransaction();
                // Engine fetch gets the session and transaction; a false result is still committed
                // and returned.
                resultBoolean = workflowTemplate.getWorkflowTemplate().getWorkflowDispatcher().fetch(workflow.getDesktop().getSession(), transaction, workflowProcess, workflowWork);
                transaction.commit();
            } catch (WorkflowException we) {
                WorkflowUtilities.rollbackNoThrow(transaction);
                throw we;
            } finally {
                WorkflowUtilities.releaseNoThrow(transaction);
            }
            WorkflowEventUtilities.leaveEvent(workflowActivity.getWorkListeners(), event);
            return resultBoolean;
        } catch (WorkflowException ex) {
            WorkflowEventUtilities.notifyEvent(workflowActivity.getWorkListeners(), event, ex);
            throw ex;
        }
    }

    /**
     * @param workflowProcess 模型数据
     * @param workflowWork    任务数据
     * @param userObject      流程数据
     * @return 成功标志
     * @throws WorkflowException 工作流引擎异常
     */
    public boolean submit(WorkflowProcess workflowProcess, WorkflowWork workflowWork, Map userObject) throws WorkflowException {
        // The user object plays no part in validation; checkSubmit sees only the session and the
        // work item.
        WorkflowWorkValidator workValidator = workflowTemplate.getWorkflowTemplate().getWorkValidator();
        if (workValidator != null) {
            workValidator.checkSubmit(workflow.getDesktop().getSession(), workflowWork);
        }

        WorkflowActivity workflowActivity = workflowWork.getActivity();
        WorkEvent event = new WorkEvent(workflowWork, 303);
        WorkflowEventUtilities.enterEvent(workflowActivity.getWorkListeners(), event);
        try {
            boolean resultBoolean = false;
            WorkflowTransaction transaction = null;
            try {
                transaction = workflowTemplate.getWorkflowTemplate().getCaseDatabase().getWorkflowTransaction();
                // `userObject` is handed to the engine as given, and a null map here behaves like
                // the two-argument submit.
                resultBoolean = workflowTemplate.getWorkflowTemplate().getWorkflowDispatcher().submit(workflow.getDesktop().getSession(), transaction, workflowProcess, workflowWork, userObject);
                transaction.commit();
            } catch (WorkflowException we) {
                WorkflowUtilities.rollbackNoThrow(transaction);
                throw we;
            } finally {
                WorkflowUtilities.releaseNoThrow(transaction);
            }
            WorkflowEventUtilities.leaveEvent(workflowActivity.getWorkListeners(), event);
            return resultBoolean;
        } catch (WorkflowException ex) {
            WorkflowEventUtilities.notifyEvent(workflowActivity.getWorkListeners(), event, ex);
            throw ex;
        }
    }
}
