/*
 * Exposes workflow actions (accept, submit, resubmit, fetch, backtrack, reverse) to remote
 * callers, running each against the case database and server dispatcher of one XPDL template. Each
 * string-keyed overload first resolves a process name, case key and work key into objects inside
 * its own short lookup transaction. It then hands those objects to the matching object-keyed
 * overload. That overload runs the optional validator, tells the activity's work listeners it is
 * entering, and performs the action in a second transaction. It then tells the listeners it is
 * leaving, or notifies them of the failure and rethrows it.
 */
package org.cylenor.willow.desktop;

import java.rmi.RemoteException;
import java.util.Map;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.WorkflowTransaction;
import org.cylenor.workflow.WorkflowUtilities;
import org.cylenor.workflow.desktop.WorkflowImplementation;
import org.cylenor.workflow.event.WorkEvent;
import org.cylenor.workflow.event.WorkEventListener;
import org.cylenor.workflow.server.WorkflowCase;
import org.cylenor.workflow.server.WorkflowDispatcher;
import org.cylenor.workflow.server.WorkflowWork;
import org.cylenor.workflow.server.WorkflowXPDL;
import org.cylenor.workflow.server.WorkflowXPDLRepository;
import org.cylenor.workflow.store.WorkflowCaseDatabase;
import org.cylenor.workflow.store.WorkflowWorkValidator;
import org.cylenor.workflow.xpdl.WorkflowActivity;
import org.cylenor.workflow.xpdl.WorkflowPackage;
import org.cylenor.workflow.xpdl.WorkflowProcess;

/**
 * Looks up the template by its package UUID on every call instead of holding the template object,
 * so each action uses whatever the repository returns for that key at the time of the call.
 */
public class RemoteDispatcherImpl extends WorkflowRemoteObject implements WorkflowDispatcher {

    /**
     * Source of the workflow package used for process lookup, and of the desktop session passed to
     * every case-database, validator and server-dispatcher call.
     */
    protected WorkflowImplementation      workflow;

    /**
     * UUID of the template's workflow package, read once at construction and used as the only key
     * into WorkflowXPDLRepository afterwards.
     */
    protected String                      WorkflowTemplate_ID;

    /**
     * The template must already have its workflow package, because its UUID is read here; only the
     * UUID is kept, not the template.
     */
    public RemoteDispatcherImpl(WorkflowImplementation workflow, WorkflowXPDL workflowtemplate)
            throws RemoteException {
        this.workflow = workflow;
        WorkflowTemplate_ID = workflowtemplate.getWorkflowPackage().getUUID();
    }

    public WorkflowImplementation getWorkflowImplementation() {
        return workflow;
    }

    /**
     * Resolves names to objects in one transaction, then delegates to accept(WorkflowProcess,
     * WorkflowWork), which opens a separate transaction for the action itself. The lookup
     * transaction is committed and released before the action starts, so the two never overlap.
     */
    public boolean accept(String workflowProcess, String workflowCase, String work)
            throws WorkflowException, RemoteException {

        WorkflowXPDL workflowtemplate = WorkflowXPDLRepository.getInstance().findWorkflowXPDL(
                WorkflowTemplate_ID);
        // The case database comes from the repository's template, while the process on the next
        // two lines comes from this object's workflow package; both are expected to describe the
        // same package.
        WorkflowCaseDatabase casedatabase = workflowtemplate.getWorkflowTemplate().getCaseDatabase();
        WorkflowPackage workflowpackage = workflow.getWorkflowPackage();
        WorkflowProcess workflowprocess = workflowpackage.findWorkflowProcess(workflowProcess);
        WorkflowTransaction transaction = null;
        WorkflowWork workflowwork = null;
        try {
            // Obtained inside the try, so if getting the transaction throws, the catch and finally
            // still run, with transaction still null.
            transaction = casedatabase.getWorkflowTransaction();
            // The case must be found first because findWork takes the case as a parameter; both
            // lookups share the desktop session and this transaction.
            WorkflowCase workflowcase = casedatabase.findCase(workflow.getDesktop().getSession(),
                    transaction, workflowprocess, workflowCase);
            workflowwork = casedatabase.findWork(workflow.getDesktop().getSession(), transaction,
                    workflowprocess, workflowcase, work);
            // Commits even though only lookups were done, which closes this transaction cleanly
            // before the action's own transaction begins.
            transaction.commit();
        } catch (WorkflowException we) {
            // Only WorkflowException leads to a rollback; any other exception skips the rollback
            // but still reaches the release in finally.
            WorkflowUtilities.rollbackNoThrow(transaction);
            throw we;
        } finally {
            // Runs on success and on every failure, so the transaction is released exactly once
            // per call.
            WorkflowUtilities.releaseNoThrow(transaction);
        }

        // The work found above is passed on as an object; if either lookup threw, control never
        // gets here.
        return accept(workflowprocess, workflowwork);
    }

    /**
     * Same lookup sequence as the string accept; delegates to submit(WorkflowProcess,
     * WorkflowWork), which sends no user object to the server dispatcher.
     */
    public boolean submit(String workflowProcess, String workflowCase, String work)
            throws WorkflowException, RemoteException {

        WorkflowXPDL workflowtemplate = WorkflowXPDLRepository.getInstance().findWorkflowXPDL(
                WorkflowTemplate_ID);
        WorkflowCaseDatabase casedatabase = workflowtemplate.getWorkflowTemplate().getCaseDatabase();
        WorkflowPackage workflowpackage = workflow.getWorkflowPackage();
        WorkflowProcess workflowprocess = workflowpackage.findWorkflowProcess(workflowProcess);
        WorkflowTransaction transaction = null;
        WorkflowWork workflowwork = null;
        try {
            transaction = casedatabase.getWorkflowTransaction();
            WorkflowCase workflowcase = casedatabase.findCase(workflow.getDesktop().getSession(),
                    transaction, workflowprocess, workflowCase);
            workflowwork = casedatabase.findWork(workflow.getDesktop().getSession(), transaction,
                    workflowprocess, workflowcase, work);
            transaction.commit();
        } catch (WorkflowException we) {
            WorkflowUtilities.rollbackNoThrow(transaction);
            throw we;
        } finally {
            WorkflowUtilities.releaseNoThrow(transaction);
        }

        return submit(workflowprocess, workflowwork);
    }

    /**
     * Same lookup sequence as the string accept, then delegates to resubmit(WorkflowProcess,
     * WorkflowWork).
     */
    public boolean resubmit(String workflowProcess, String workflowCase, String work)
            throws WorkflowException, RemoteException {
        WorkflowXPDL workflowtemplate = WorkflowXPDLRepository.getInstance().findWorkflowXPDL(
                WorkflowTemplate_ID);
        WorkflowCaseDatabase casedatabase = workflowtemplate.getWorkflowTemplate().getCaseDatabase();
        WorkflowPackage workflowpackage = workflow.getWorkflowPackage();
        WorkflowProcess workflowprocess = workflowpackage.findWorkflowProcess(workflowProcess);
        WorkflowTransaction transaction = null;
        WorkflowWork workflowwork = null;
        try {
            transaction = casedatabase.getWorkflowTransaction();
            WorkflowCase workflowcase = casedatabase.findCase(workflow.getDesktop().getSession(),
                    transaction, workflowprocess, workflowCase);
            workflowwork = casedatabase.findWork(workflow.getDesktop().getSession(), transaction,
                    workflowprocess, workflowcase, work);
            transaction.commit();
        } catch (WorkflowException we) {
            WorkflowUtilities.rollbackNoThrow(transaction);
            throw we;
        } finally {
            WorkflowUtilities.releaseNoThrow(transaction);
        }

        return resubmit(workflowprocess, workflowwork);
    }

    /**
     * Same lookup sequence as the string accept, then delegates to backtrack(WorkflowProcess,
     * WorkflowWork).
     */
    public boolean backtrack(String workflowProcess, String workflowCase, String work)
            throws WorkflowException, RemoteException {
        WorkflowXPDL workflowtemplate = WorkflowXPDLRepository.getInstance().findWorkflowXPDL(
                WorkflowTemplate_ID);
        WorkflowCaseDatabase casedatabase = workflowtemplate.getWorkflowTemplate().getCaseDatabase();
        WorkflowPackage workflowpackage = workflow.getWorkflowPackage();
        WorkflowProcess workflowprocess = workflowpackage.findWorkflowProcess(workflowProcess);
        WorkflowTransaction transaction = null;
        WorkflowWork workflowwork = null;
        try {
            transaction = casedatabase.getWorkflowTransaction();
            WorkflowCase workflowcase = casedatabase.findCase(workflow.getDesktop().getSession(),
                    transaction, workflowprocess, workflowCase);
            workflowwork = casedatabase.findWork(workflow.getDesktop().getSession(), transaction,
                    workflowprocess, workflowcase, work);
            transaction.commit();
        } catch (WorkflowException we) {
            WorkflowUtilities.rollbackNoThrow(transaction);
            throw we;
        } finally {
            WorkflowUtilities.releaseNoThrow(transaction);
        }

        return backtrack(workflowprocess, workflowwork);
    }

    /**
     * Same lookup sequence as the string accept, then delegates to reverse(WorkflowProcess,
     * WorkflowWork).
     */
    public boolean reverse(String workflowProcess, String workflowCase, String work)
            throws WorkflowException, RemoteException {
        WorkflowXPDL workflowtemplate = WorkflowXPDLRepository.getInstance().findWorkflowXPDL(
                WorkflowTemplate_ID);
        WorkflowCaseDatabase casedatabase = workflowtemplate.getWorkflowTemplate().getCaseDatabase();
        WorkflowPackage workflowpackage = workflow.getWorkflowPackage();
        WorkflowProcess workflowprocess = workflowpackage.findWorkflowProcess(workflowProcess);
        WorkflowTransaction transaction = null;
        WorkflowWork workflowwork = null;
        try {
            transaction = casedatabase.getWorkflowTransaction();
            WorkflowCase workflowcase = casedatabase.findCase(workflow.getDesktop().getSession(),
                    transaction, workflowprocess, workflowCase);
            workflowwork = casedatabase.findWork(workflow.getDesktop().getSession(), transaction,
                    workflowprocess, workflowcase, work);
            transaction.commit();
        } catch (WorkflowException we) {
            WorkflowUtilities.rollbackNoThrow(transaction);
            throw we;
        } finally {
            WorkflowUtilities.releaseNoThrow(transaction);
        }

        return reverse(workflowprocess, workflowwork);
    }

    /**
     * Same lookup sequence as the string accept, then delegates to fetch(WorkflowProcess,
     * WorkflowWork).
     */
    public boolean fetch(String workflowProcess, String workflowCase, String work)
            throws WorkflowException, RemoteException {
        WorkflowXPDL workflowtemplate = WorkflowXPDLRepository.getInstance().findWorkflowXPDL(
                WorkflowTemplate_ID);
        WorkflowCaseDatabase casedatabase = workflowtemplate.getWorkflowTemplate().getCaseDatabase();
        WorkflowPackage workflowpackage = workflow.getWorkflowPackage();
        WorkflowProcess workflowprocess = workflowpackage.findWorkflowProcess(workflowProcess);
        WorkflowTransaction transaction = null;
        WorkflowWork workflowwork = null;
        try {
            transaction = casedatabase.getWorkflowTransaction();
            WorkflowCase workflowcase = casedatabase.findCase(workflow.getDesktop().getSession(),
                    transaction, workflowprocess, workflowCase);
            workflowwork = casedatabase.findWork(workflow.getDesktop().getSession(), transaction,
                    workflowprocess, workflowcase, work);
            transaction.commit();
        } catch (WorkflowException we) {
            WorkflowUtilities.rollbackNoThrow(transaction);
            throw we;
        } finally {
            WorkflowUtilities.releaseNoThrow(transaction);
        }

        return fetch(workflowprocess, workflowwork);
    }

    /**
     * Like the three-argument submit, but the userObject map plays no part in the lookup; it is
     * forwarded unchanged to submit(WorkflowProcess, WorkflowWork, Map) and on to the server
     * dispatcher.
     */
    public boolean submit(String workflowProcess, String workflowCase, String work, Map userObject)
            throws WorkflowException, RemoteException {
        WorkflowXPDL workflowtemplate = WorkflowXPDLRepository.getInstance().findWorkflowXPDL(
                WorkflowTemplate_ID);
        WorkflowCaseDatabase casedatabase = workflowtemplate.getWorkflowTemplate().getCaseDatabase();
        WorkflowPackage workflowpackage = workflow.getWorkflowPackage();
        WorkflowProcess workflowprocess = workflowpackage.findWorkflowProcess(workflowProcess);
        WorkflowTransaction transaction = null;
        WorkflowWork workflowwork = null;
        try {
            transaction = casedatabase.getWorkflowTransaction();
            WorkflowCase workflowcase = casedatabase.findCase(workflow.getDesktop().getSession(),
                    transaction, workflowprocess, workflowCase);
            workflowwork = casedatabase.findWork(workflow.getDesktop().getSession(), transaction,
                    workflowprocess, workflowcase, work);
            transaction.commit();
        } catch (WorkflowException we) {
            WorkflowUtilities.rollbackNoThrow(transaction);
            throw we;
        } finally {
            WorkflowUtilities.releaseNoThrow(transaction);
        }

        return submit(workflowprocess, workflowwork, userObject);
    }

    /**
     * The steps run in a fixed order: validator, listener enter, transaction, server accept,
     * commit, release, listener leave, return. Listeners hear notify instead of leave when a
     * WorkflowException escapes the transaction block.
     */
    public boolean accept(WorkflowProcess workflowProcess, WorkflowWork work)
            throws WorkflowException {

        // The validator is optional for a template; when it is null the work is not checked at
        // all.
        WorkflowWorkValidator workValidator = WorkflowXPDLRepository.getInstance().findWorkflowXPDL(
                WorkflowTemplate_ID).getWorkflowTemplate().getWorkValidator();

        if (workValidator != null) {
            // Runs before any listener sees the event, so a rejection here reaches the caller
            // without enter or notify being called on any listener.
            workValidator.checkAccept(workflow.getDesktop().getSession(), work);
        }

        WorkflowActivity activity = work.getActivity();
        // Accept uses code 302. Submit, resubmit and the map submit use 303, fetch uses 304, and
        // backtrack and reverse both use 306.
        WorkEvent event = new WorkEvent(work, 302);
        // Listeners belong to the work's activity, so which listeners hear the event depends on
        // the activity the work is in.
        WorkEventListener[] listeners = activity.getWorkListeners();

        // This loop sits outside the try, so an exception from enter skips notify; listeners
        // earlier in the array will have seen enter with no matching leave.
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].enter(event);
        }

        // The false default is never returned on failure, because every caught WorkflowException
        // is rethrown.
        boolean resultBoolean = false;
        try {
            WorkflowTransaction transaction = null;
            try {
                // A fresh transaction from the same template case database used for the lookup,
                // independent of any earlier lookup transaction.
                transaction = WorkflowXPDLRepository.getInstance()
                        .findWorkflowXPDL(WorkflowTemplate_ID)
                        .getWorkflowTemplate()
                        .getCaseDatabase()
                        .getWorkflowTransaction();
                // The action itself is carried out by the template's server-side dispatcher,
                // called with the desktop session and this transaction; its boolean result is
                // returned unchanged.
                resultBoolean = WorkflowXPDLRepository
                        .getInstance()
                        .findWorkflowXPDL(WorkflowTemplate_ID)
                        .getWorkflowTemplate()
                        .getWorkflowDispatcher()
                        .accept(workflow.getDesktop().getSession(), transaction, workflowProcess,
                                work);

                // Commit comes before the listeners hear leave, so leave always observes committed
                // state.
                transaction.commit();
            } catch (WorkflowException we) {
                WorkflowUtilities.rollbackNoThrow(transaction);
                throw we;
            } finally {
                WorkflowUtilities.releaseNoThrow(transaction);
            }

            // Still inside the outer try, so a WorkflowException from leave reaches the catch
            // below and notify runs for all listeners even though the transaction has already
            // committed.
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].leave(event);
            }

            return resultBoolean;
        } catch (WorkflowException ex) {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].notify(event, ex);
            }
            throw ex;
        }
    }

    /**
     * Same sequence as accept, but with the checkSubmit validation and event code 303. It uses the
     * same five-argument server submit as the map overload.
     */
    public boolean submit(WorkflowProcess workflowProcess, WorkflowWork work)
            throws WorkflowException {

        WorkflowWorkValidator workValidator = WorkflowXPDLRepository.getInstance().findWorkflowXPDL(
                WorkflowTemplate_ID).getWorkflowTemplate().getWorkValidator();

        if (workValidator != null) {
            workValidator.checkSubmit(workflow.getDesktop().getSession(), work);
        }

        WorkflowActivity workflowActivity = work.getActivity();
        WorkEvent event = new WorkEvent(work, 303);
        WorkEventListener[] listeners = workflowActivity.getWorkListeners();

        for (int i = 0; i < listeners.length; i++) {
            listeners[i].enter(event);
        }

        boolean resultBoolean = false;
        try {

            WorkflowTransaction transaction = null;
            try {
                transaction = WorkflowXPDLRepository.getInstance()
                        .findWorkflowXPDL(WorkflowTemplate_ID)
                        .getWorkflowTemplate()
                        .getCaseDatabase()
                        .getWorkflowTransaction();
                // Passing null as the user object makes this equivalent to calling the map
                // overload's server call with no map.
                resultBoolean = WorkflowXPDLRepository
                        .getInstance()
                        .findWorkflowXPDL(WorkflowTemplate_ID)
                        .getWorkflowTemplate()
                        .getWorkflowDispatcher()
                        .submit(workflow.getDesktop().getSession(), transaction, workflowProcess,
                                work, null);

                transaction.commit();
            } catch (WorkflowException we) {
                WorkflowUtilities.rollbackNoThrow(transaction);
                throw we;
            } finally {
                WorkflowUtilities.releaseNoThrow(transaction);
            }

            for (int i = 0; i < listeners.length; i++) {
                listeners[i].leave(event);
            }

            return resultBoolean;
        } catch (WorkflowException ex) {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].notify(event, ex);
            }
            throw ex;
        }
    }

    /**
     * Validated with checkSubmit and announced with code 303, exactly as submit is, so listeners
     * cannot tell a resubmit from a submit by the event code; only the server dispatcher call
     * differs.
     */
    public boolean resubmit(WorkflowProcess workflowProcess, WorkflowWork work)
            throws WorkflowException {

        WorkflowWorkValidator workValidator = WorkflowXPDLRepository.getInstance().findWorkflowXPDL(
                WorkflowTemplate_ID).getWorkflowTemplate().getWorkValidator();

        if (workValidator != null) {
            workValidator.checkSubmit(workflow.getDesktop().getSession(), work);
        }

        WorkflowActivity workflowActivity = work.getActivity();
        WorkEvent event = new WorkEvent(work, 303);
        WorkEventListener[] listeners = workflowActivity.getWorkListeners();

        for (int i = 0; i < listeners.length; i++) {
            listeners[i].enter(event);
        }

        boolean resultBoolean = false;
        try {

            WorkflowTransaction transaction = null;
            try {
                transaction = WorkflowXPDLRepository.getInstance()
                        .findWorkflowXPDL(WorkflowTemplate_ID)
                        .getWorkflowTemplate()
                        .getCaseDatabase()
                        .getWorkflowTransaction();
                // Unlike submit, the server resubmit call takes no user-object argument.
                resultBoolean = WorkflowXPDLRepository
                        .getInstance()
                        .findWorkflowXPDL(WorkflowTemplate_ID)
                        .getWorkflowTemplate()
                        .getWorkflowDispatcher()
                        .resubmit(workflow.getDesktop().getSession(), transaction, workflowProcess,
                                work);

                transaction.commit();
            } catch (WorkflowException we) {
                WorkflowUtilities.rollbackNoThrow(transaction);
                throw we;
            } finally {
                WorkflowUtilities.releaseNoThrow(transaction);
            }

            for (int i = 0; i < listeners.length; i++) {
                listeners[i].leave(event);
            }

            return resultBoolean;
        } catch (WorkflowException ex) {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].notify(event, ex);
            }
            throw ex;
        }
    }

    /**
     * Shares submit's checkSubmit validation but announces code 304, so listeners see fetch as a
     * distinct event while the validator sees it as a submit.
     */
    public boolean fetch(WorkflowProcess workflowProcess, WorkflowWork work)
            throws WorkflowException {

        WorkflowWorkValidator workValidator = WorkflowXPDLRepository.getInstance().findWorkflowXPDL(
                WorkflowTemplate_ID).getWorkflowTemplate().getWorkValidator();

        if (workValidator != null) {
            workValidator.checkSubmit(workflow.getDesktop().getSession(), work);
        }

        WorkflowActivity workflowActivity = work.getActivity();
        WorkEvent event = new WorkEvent(work, 304);
        WorkEventListener[] listeners = workflowActivity.getWorkListeners();

        for (int i = 0; i < listeners.length; i++) {
            listeners[i].enter(event);
        }

        boolean resultBoolean = false;
        try {

            WorkflowTransaction transaction = null;
            try {
                transaction = WorkflowXPDLRepository.getInstance()
                        .findWorkflowXPDL(WorkflowTemplate_ID)
                        .getWorkflowTemplate()
                        .getCaseDatabase()
                        .getWorkflowTransaction();
                // The server fetch call receives the same session, transaction, process and work
                // as the other actions.
                resultBoolean = WorkflowXPDLRepository
                        .getInstance()
                        .findWorkflowXPDL(WorkflowTemplate_ID)
                        .getWorkflowTemplate()
                        .getWorkflowDispatcher()
                        .fetch(workflow.getDesktop().getSession(), transaction, workflowProcess,
                                work);

                transaction.commit();
            } catch (WorkflowException we) {
                WorkflowUtilities.rollbackNoThrow(transaction);
                throw we;
            } finally {
                WorkflowUtilities.releaseNoThrow(transaction);
            }

            for (int i = 0; i < listeners.length; i++) {
                listeners[i].leave(event);
            }

            return resultBoolean;
        } catch (WorkflowException ex) {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].notify(event, ex);
            }
            throw ex;
        }
    }

    /**
     * Validated with checkBacktrack and announced with code 306; otherwise the transaction and
     * listener handling match accept step for step.
     */
    public boolean backtrack(WorkflowProcess workflowProcess, WorkflowWork work)
            throws WorkflowException {

        WorkflowWorkValidator workValidator = WorkflowXPDLRepository.getInstance().findWorkflowXPDL(
                WorkflowTemplate_ID).getWorkflowTemplate().getWorkValidator();

        if (workValidator != null) {
            workValidator.checkBacktrack(workflow.getDesktop().getSession(), work);
        }

        WorkflowActivity workflowActivity = work.getActivity();
        WorkEvent event = new WorkEvent(work, 306);
        WorkEventListener[] listeners = workflowActivity.getWorkListeners();

        for (int i = 0; i < listeners.length; i++) {
            listeners[i].enter(event);
        }

        boolean resultBoolean = false;
        try {
            WorkflowTransaction transaction = null;
            try {
                transaction = WorkflowXPDLRepository.getInstance()
                        .findWorkflowXPDL(WorkflowTemplate_ID)
                        .getWorkflowTemplate()
                        .getCaseDatabase()
                        .getWorkflowTransaction();
                resultBoolean = WorkflowXPDLRepository
                        .getInstance()
                        .findWorkflowXPDL(WorkflowTemplate_ID)
                        .getWorkflowTemplate()
                        .getWorkflowDispatcher()
                        .backtrack(workflow.getDesktop().getSession(), transaction,
                                workflowProcess, work);

                transaction.commit();
            } catch (WorkflowException we) {
                WorkflowUtilities.rollbackNoThrow(transaction);
                throw we;
            } finally {
                WorkflowUtilities.releaseNoThrow(transaction);
            }

            for (int i = 0; i < listeners.length; i++) {
                listeners[i].leave(event);
            }

            return resultBoolean;
        } catch (WorkflowException ex) {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].notify(event, ex);
            }
            throw ex;
        }
    }

    /**
     * Uses the same checkBacktrack validation and event code 306 as backtrack, so validator and
     * listeners treat both alike; the only difference is that the server dispatcher's reverse is
     * called.
     */
    public boolean reverse(WorkflowProcess workflowProcess, WorkflowWork work)
            throws WorkflowException {

        WorkflowWorkValidator workValidator = WorkflowXPDLRepository.getInstance().findWorkflowXPDL(
                WorkflowTemplate_ID).getWorkflowTemplate().getWorkValidator();

        if (workValidator != null) {
            workValidator.checkBacktrack(workflow.getDesktop().getSession(), work);
        }

        WorkflowActivity workflowActivity = work.getActivity();
        WorkEvent event = new WorkEvent(work, 306);
        WorkEventListener[] listeners = workflowActivity.getWorkListeners();

        for (int i = 0; i < listeners.length; i++) {
            listeners[i].enter(event);
        }

        boolean resultBoolean = false;
        try {
            WorkflowTransaction transaction = null;
            try {
                transaction = WorkflowXPDLRepository.getInstance()
                        .findWorkflowXPDL(WorkflowTemplate_ID)
                        .getWorkflowTemplate()
                        .getCaseDatabase()
                        .getWorkflowTransaction();
                resultBoolean = WorkflowXPDLRepository
                        .getInstance()
                        .findWorkflowXPDL(WorkflowTemplate_ID)
                        .getWorkflowTemplate()
                        .getWorkflowDispatcher()
                        .reverse(workflow.getDesktop().getSession(), transaction, workflowProcess,
                                work);

                transaction.commit();
            } catch (WorkflowException we) {
                WorkflowUtilities.rollbackNoThrow(transaction);
                throw we;
            } finally {
                WorkflowUtilities.releaseNoThrow(transaction);
            }

            for (int i = 0; i < listeners.length; i++) {
                listeners[i].leave(event);
            }

            return resultBoolean;
        } catch (WorkflowException ex) {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].notify(event, ex);
            }
            throw ex;
        }
    }

    /**
     * Same sequence as submit(WorkflowProcess, WorkflowWork), with checkSubmit and code 303,
     * except that userObject reaches the server dispatcher instead of null.
     */
    public boolean submit(WorkflowProcess workflowProcess, WorkflowWork work, Map userObject)
            throws WorkflowException {

        WorkflowWorkValidator workValidator = WorkflowXPDLRepository.getInstance().findWorkflowXPDL(
                WorkflowTemplate_ID).getWorkflowTemplate().getWorkValidator();

        if (workValidator != null) {
            workValidator.checkSubmit(workflow.getDesktop().getSession(), work);
        }

        WorkflowActivity activity = work.getActivity();
        WorkEvent event = new WorkEvent(work, 303);
        WorkEventListener[] listeners = activity.getWorkListeners();

        for (int i = 0; i < listeners.length; i++) {
            listeners[i].enter(event);
        }

        boolean resultBoolean = false;
        try {
            WorkflowTransaction transaction = null;
            try {
                transaction = WorkflowXPDLRepository.getInstance()
                        .findWorkflowXPDL(WorkflowTemplate_ID)
                        .getWorkflowTemplate()
                        .getCaseDatabase()
                        .getWorkflowTransaction();
                // userObject is passed straight through; this method neither reads nor changes the
                // map.
                resultBoolean = WorkflowXPDLRepository
                        .getInstance()
                        .findWorkflowXPDL(WorkflowTemplate_ID)
                        .getWorkflowTemplate()
                        .getWorkflowDispatcher()
                        .submit(workflow.getDesktop().getSession(), transaction, workflowProcess,
                                work, userObject);

                transaction.commit();
            } catch (WorkflowException we) {
                WorkflowUtilities.rollbackNoThrow(transaction);
                throw we;
            } finally {
                WorkflowUtilities.releaseNoThrow(transaction);
            }

            for (int i = 0; i < listeners.length; i++) {
                listeners[i].leave(event);
            }

            return resultBoolean;
        } catch (WorkflowException ex) {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].notify(event, ex);
            }
            throw ex;
        }
    }
}
