/*
 * Exposes the engine's case database to remote clients by turning serial descriptors sent over the
 * wire back into live engine objects. Every method except getWrappedObject resolves its arguments
 * in the same order: the session through the engine's session manager, the process from its
 * package, then the case by ID and, for work operations, the work item within that case. It then
 * makes the matching CaseDatabase call and copies any returned case or work item into a SerialCase
 * or SerialWork. The only state is the service reference. That reference must also be a Context,
 * because every method casts it to reach the session manager.
 */
package org.cylenor.willow.client;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cylenor.willow.Context;
import org.cylenor.willow.session.SessionManager;
import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.client.serial.model.SerialCase;
import org.cylenor.workflow.client.serial.model.SerialCaseDatabase;
import org.cylenor.workflow.client.serial.model.SerialParticipant;
import org.cylenor.workflow.client.serial.model.SerialProcess;
import org.cylenor.workflow.client.serial.model.SerialWork;
import org.cylenor.workflow.runtime.WorkflowCase;
import org.cylenor.workflow.runtime.WorkflowService;
import org.cylenor.workflow.runtime.WorkflowSession;
import org.cylenor.workflow.runtime.WorkflowWork;
import org.cylenor.workflow.store.CaseDatabase;
import org.cylenor.workflow.store.UserDatabase;
import org.cylenor.workflow.store.persistent.PrimaryKey;
import org.cylenor.workflow.xpdl.WorkflowProcess;

public class SerialCaseDatabaseImpl extends SerialRemoteObject implements
        SerialCaseDatabase {

    /**
     * Engine service that every lookup goes through. It is transient, so a copy of this object
     * rebuilt by Java serialization holds null here.
     */
    private transient WorkflowService workflowService;

    public SerialCaseDatabaseImpl(WorkflowService workflowService)
            throws RemoteException {
        // The superclass constructor exports this object as an RMI remote object on its fixed
        // port, which is why construction can throw RemoteException.
        super();
        this.workflowService = workflowService;
    }

    /**
     * Read from the service on each call rather than cached, so it always returns whatever case
     * database the service currently holds.
     */
    public CaseDatabase getWrappedObject() {
        return workflowService.getCaseDatabase();
    }

    /**
     * Finds the work item through its package's main process, its case ID and its own UUID, then
     * returns the case database's accept result for the caller's session.
     */
    public boolean accept(String sessionID, SerialWork workItem)
            throws WorkflowException, RemoteException {
        // This cast assumes the service also implements Context; a service of any other type
        // throws ClassCastException here, before any lookup.
        Context cotext = (Context) workflowService;
        SessionManager manager = cotext.getEngine().getSessionManager();
        // The session found here is passed to every lookup below without a null check.
        WorkflowSession session = manager.findSession(sessionID);
        // Work operations always use the package's main process and ignore any other process. The
        // live-case methods instead look up a specific process by its UUID.
        WorkflowProcess workflowProcess = workflowService
                .findWorkflowPackage(workItem.getPackageID()).getMainProcess();
        WorkflowCase workflowCase = workflowService.getCaseDatabase()
                .findWorkflowCase(session, workflowProcess,
                        workItem.getCaseID());
        // The work lookup is scoped to the case found just above, so the item's case ID and UUID
        // are used together.
        WorkflowWork workflowWork = workflowService.getCaseDatabase()
                .findWorkflowWork(session, workflowProcess, workflowCase,
                        workItem.getUUID());
        // The work is resolved through getWrappedObject, which returns the same case database as
        // the lookups above, and the boolean is returned unchanged.
        return getWrappedObject().accept(session, workflowWork);
    }

    /**
     * Uses the same resolution steps as accept; only the final call differs, returning the case
     * database's dispatch result.
     */
    public boolean dispatch(String sessionID, SerialWork workItem)
            throws WorkflowException, RemoteException {
        Context cotext = (Context) workflowService;
        SessionManager manager = cotext.getEngine().getSessionManager();
        WorkflowSession session = manager.findSession(sessionID);
        WorkflowProcess workflowProcess = workflowService
                .findWorkflowPackage(workItem.getPackageID()).getMainProcess();
        WorkflowCase workflowCase = workflowService.getCaseDatabase()
                .findWorkflowCase(session, workflowProcess,
                        workItem.getCaseID());
        WorkflowWork workflowWork = workflowService.getCaseDatabase()
                .findWorkflowWork(session, workflowProcess, workflowCase,
                        workItem.getUUID());
        return getWrappedObject().dispatch(session, workflowWork);
    }

    /**
     * Uses the same resolution steps as accept, then returns the case database's revert result for
     * the resolved work item.
     */
    public boolean revert(String sessionID, SerialWork workItem)
            throws WorkflowException, RemoteException {
        Context cotext = (Context) workflowService;
        SessionManager manager = cotext.getEngine().getSessionManager();
        WorkflowSession session = manager.findSession(sessionID);
        WorkflowProcess workflowProcess = workflowService
                .findWorkflowPackage(workItem.getPackageID()).getMainProcess();
        WorkflowCase workflowCase = workflowService.getCaseDatabase()
                .findWorkflowCase(session, workflowProcess,
                        workItem.getCaseID());
        WorkflowWork workflowWork = workflowService.getCaseDatabase()
                .findWorkflowWork(session, workflowProcess, workflowCase,
                        workItem.getUUID());
        return getWrappedObject().revert(session, workflowWork);
    }

    /**
     * Uses the same resolution steps as accept, then returns the case database's fetch result for
     * the resolved work item.
     */
    public boolean fetch(String sessionID, SerialWork workItem)
            throws WorkflowException, RemoteException {
        Context cotext = (Context) workflowService;
        SessionManager manager = cotext.getEngine().getSessionManager();
        WorkflowSession session = manager.findSession(sessionID);
        WorkflowProcess workflowProcess = workflowService
                .findWorkflowPackage(workItem.getPackageID()).getMainProcess();
        WorkflowCase workflowCase = workflowService.getCaseDatabase()
                .findWorkflowCase(session, workflowProcess,
                        workItem.getCaseID());
        WorkflowWork workflowWork = workflowService.getCaseDatabase()
                .findWorkflowWork(session, workflowProcess, workflowCase,
                        workItem.getUUID());
        return getWrappedObject().fetch(session, workflowWork);
    }

    /**
     * Delegates to the full overload with empty strings for both the name and the description.
     */
    public String createLiveCase(String sessionID, SerialProcess liveProcess,
            SerialParticipant creator, Date creationTime, String primaryKey)
            throws WorkflowException, RemoteException {
        return createLiveCase(sessionID, liveProcess, creator, creationTime,
                primaryKey, "", "");
    }

    /**
     * Delegates to the full overload with an empty description.
     */
    public String createLiveCase(String sessionID, SerialProcess liveProcess,
            SerialParticipant creator, Date creationTime, String primaryKey,
            String name) throws WorkflowException, RemoteException {
        return createLiveCase(sessionID, liveProcess, creator, creationTime,
                primaryKey, name, "");
    }

    /**
     * Maps the serial creator to an engine participant by UUID and passes the creation time,
     * primary key, name and description through unchanged. It returns the string the case database
     * gives for the new case.
     */
    public String createLiveCase(String sessionID, SerialProcess liveProcess,
            SerialParticipant creator, Date creationTime, String primaryKey,
            String name, String description) throws WorkflowException,
            RemoteException {
        Context cotext = (Context) workflowService;
        SessionManager manager = cotext.getEngine().getSessionManager();
        WorkflowSession session = manager.findSession(sessionID);
        // The process is looked up by its own UUID inside its package, unlike the work methods
        // above, which always take the main process.
        WorkflowProcess workflowProcess = workflowService.findWorkflowPackage(
                liveProcess.getPackageID()).findWorkflowProcess(
                liveProcess.getUUID());
        CaseDatabase caseDatabase = workflowService.getCaseDatabase();
        UserDatabase userDatabase = workflowService.getUserDatabase();
        return caseDatabase.createWorkflowCase(session, workflowProcess,
                userDatabase.findParticipant(creator.getUUID()), creationTime,
                primaryKey, name, description);
    }

    /**
     * Returns null when the case database finds no case for the ID rather than throwing; a found
     * case is copied into a SerialCase for the client.
     */
    public SerialCase findLiveCase(String sessionID, SerialProcess liveProcess,
            String caseId) throws WorkflowException, RemoteException {
        Context cotext = (Context) workflowService;
        SessionManager manager = cotext.getEngine().getSessionManager();
        WorkflowSession session = manager.findSession(sessionID);
        WorkflowProcess workflowProcess = workflowService.findWorkflowPackage(
                liveProcess.getPackageID()).findWorkflowProcess(
                liveProcess.getUUID());
        CaseDatabase caseDatabase = workflowService.getCaseDatabase();
        WorkflowCase liveCase = caseDatabase.findWorkflowCase(session,
                workflowProcess, caseId);
        if (liveCase != null) {
            return new SerialCase(liveCase);
        } else {
            return null;
        }
    }

    /**
     * Same lookup as the overload above, but keyed by a PrimaryKey instead of a case ID string.
     */
    public SerialCase findLiveCase(String sessionID, SerialProcess liveProcess,
            PrimaryKey primaryKey) throws WorkflowException, RemoteException {
        Context cotext = (Context) workflowService;
        SessionManager manager = cotext.getEngine().getSessionManager();
        WorkflowSession session = manager.findSession(sessionID);
        WorkflowProcess workflowProcess = workflowService.findWorkflowPackage(
                liveProcess.getPackageID()).findWorkflowProcess(
                liveProcess.getUUID());
        CaseDatabase caseDatabase = workflowService.getCaseDatabase();
        // The PrimaryKey argument selects the findWorkflowCase overload that searches by key.
        WorkflowCase liveCase = caseDatabase.findWorkflowCase(session,
                workflowProcess, primaryKey);
        if (liveCase != null) {
            return new SerialCase(liveCase);
        } else {
            return null;
        }
    }

    /**
     * Finds the cases started by the given creator in the process and converts each one to a
     * SerialCase in a new list, keeping the case database's order. An empty case list gives an
     * empty result.
     */
    public List getLiveCaseList(String sessionID, SerialProcess liveProcess,
            SerialParticipant creator) throws WorkflowException, RemoteException {
        Context cotext = (Context) workflowService;
        SessionManager manager = cotext.getEngine().getSessionManager();
        WorkflowSession session = manager.findSession(sessionID);
        WorkflowProcess workflowProcess = workflowService.findWorkflowPackage(
                liveProcess.getPackageID()).findWorkflowProcess(
                liveProcess.getUUID());
        CaseDatabase caseDatabase = workflowService.getCaseDatabase();
        UserDatabase userDatabase = workflowService.getUserDatabase();
        List caseList = caseDatabase.getWorkflowCaseList(session,
                workflowProcess,
                userDatabase.findParticipant(creator.getUUID()));
        List result = new ArrayList();
        for (int i = 0; i < caseList.size(); i++) {
            // The cast assumes every element is a WorkflowCase; any other element type throws
            // ClassCastException partway through building the result.
            result.add(new SerialCase((WorkflowCase) caseList.get(i)));
        }
        return result;
    }

    /**
     * Looks the stored case up again by the UUID carried on the serial copy. It deletes the case
     * only if the package ID claimed by the client matches the package of the stored case's
     * process.
     */
    public void deleteLiveCase(String sessionID, SerialProcess liveProcess,
            SerialCase liveCase) throws WorkflowException, RemoteException {
        Context cotext = (Context) workflowService;
        SessionManager manager = cotext.getEngine().getSessionManager();
        WorkflowSession session = manager.findSession(sessionID);
        WorkflowProcess workflowProcess = workflowService.findWorkflowPackage(
                liveProcess.getPackageID()).findWorkflowProcess(
                liveProcess.getUUID());
        CaseDatabase caseDatabase = workflowService.getCaseDatabase();
        // If no case matches the UUID, this yields null, and the next line then throws
        // NullPointerException before anything is deleted.
        WorkflowCase localCase = caseDatabase.findWorkflowCase(session,
                workflowProcess, liveCase.getUUID());
        String packageID = localCase.getWorkflowProcess().getWorkflowPackage()
                .getUUID();
        // For example, if the serial case says package A but the stored case's process belongs to
        // package B, a WorkflowException is thrown and nothing is changed.
        if (!liveCase.getPackageID().equals(packageID)) {
            throw new WorkflowException("crossWorkflow not supported");
        }
        // Reached only after the package check passes, so the delete always acts on the case found
        // by UUID.
        caseDatabase.deleteWorkflowCase(session, workflowProcess, localCase);
    }

    /**
     * Uses the same lookup and package guard as deleteLiveCase, then cancels the stored case
     * instead of deleting it.
     */
    public void cancelLiveCase(String sessionID, SerialProcess liveProcess,
            SerialCase liveCase) throws WorkflowException, RemoteException {
        Context cotext = (Context) workflowService;
        SessionManager manager = cotext.getEngine().getSessionManager();
        WorkflowSession session = manager.findSession(sessionID);
        WorkflowProcess workflowProcess = workflowService.findWorkflowPackage(
                liveProcess.getPackageID()).findWorkflowProcess(
                liveProcess.getUUID());
        CaseDatabase caseDatabase = workflowService.getCaseDatabase();
        WorkflowCase localCase = caseDatabase.findWorkflowCase(session,
                workflowProcess, liveCase.getUUID());
        String packageID = localCase.getWorkflowProcess().getWorkflowPackage()
                .getUUID();
        if (!liveCase.getPackageID().equals(packageID)) {
            throw new WorkflowException("crossWorkflow not supported");
        }
        caseDatabase.cancelWorkflowCase(session, workflowProcess, localCase);
    }

    /**
     * Uses the same lookup and package guard as deleteLiveCase, then suspends the stored case.
     */
    public void suspendLiveCase(String sessionID, SerialProcess liveProcess,
            SerialCase liveCase) throws WorkflowException, RemoteException {
        Context cotext = (Context) workflowService;
        SessionManager manager = cotext.getEngine().getSessionManager();
        WorkflowSession session = manager.findSession(sessionID);
        WorkflowProcess workflowProcess = workflowService.findWorkflowPackage(
                liveProcess.getPackageID()).findWorkflowProcess(
                liveProcess.getUUID());
        CaseDatabase caseDatabase = workflowService.getCaseDatabase();
        WorkflowCase localCase = caseDatabase.findWorkflowCase(session,
                workflowProcess, liveCase.getUUID());
        String packageID = localCase.getWorkflowProcess().getWorkflowPackage()
                .getUUID();
        if (!liveCase.getPackageID().equals(packageID)) {
            throw new WorkflowException("crossWorkflow not supported");
        }
        caseDatabase.suspendWorkflowCase(session, workflowProcess, localCase);
    }

    /**
     * Uses the same lookup and package guard as deleteLiveCase, then resumes the stored case.
     */
    public void resumeLiveCase(String sessionID, SerialProcess liveProcess,
            SerialCase liveCase) throws WorkflowException, RemoteException {
        Context cotext = (Context) workflowService;
        SessionManager manager = cotext.getEngine().getSessionManager();
        WorkflowSession session = manager.findSession(sessionID);
        WorkflowProcess workflowProcess = workflowService.findWorkflowPackage(
                liveProcess.getPackageID()).findWorkflowProcess(
                liveProcess.getUUID());
        CaseDatabase caseDatabase = workflowService.getCaseDatabase();
        WorkflowCase localCase = caseDatabase.findWorkflowCase(session,
                workflowProcess, liveCase.getUUID());
        String packageID = localCase.getWorkflowProcess().getWorkflowPackage()
                .getUUID();
        if (!liveCase.getPackageID().equals(packageID)) {
            throw new WorkflowException("crossWorkflow not supported");
        }
        caseDatabase.resumeWorkflowCase(session, workflowProcess, localCase);
    }

    /**
     * Applies the package guard to the stored case, then looks up the work item by workId within
     * that case. It returns null when none is found, otherwise a SerialWork copy.
     */
    public SerialWork findLiveWork(String sessionID, SerialProcess liveProcess,
            SerialCase liveCase, String workId) throws WorkflowException,
            RemoteException {
        Context cotext = (Context) workflowService;
        SessionManager manager = cotext.getEngine().getSessionManager();
        WorkflowSession session = manager.findSession(sessionID);
        WorkflowProcess workflowProcess = workflowService.findWorkflowPackage(
                liveProcess.getPackageID()).findWorkflowProcess(
                liveProcess.getUUID());
        CaseDatabase caseDatabase = workflowService.getCaseDatabase();
        WorkflowCase localCase = caseDatabase.findWorkflowCase(session,
                workflowProcess, liveCase.getUUID());
        String packageID = localCase.getWorkflowProcess().getWorkflowPackage()
                .getUUID();
        if (!liveCase.getPackageID().equals(packageID)) {
            throw new WorkflowException("crossWorkflow not supported");
        }
        // Unlike the work methods above, this uses the process named by liveProcess, not the
        // package's main process.
        WorkflowWork workflowWork = caseDatabase.findWorkflowWork(session,
                workflowProcess, localCase, workId);
        if (workflowWork != null) {
            return new SerialWork(workflowWork);
        } else {
            return null;
        }
    }

    /**
     * Lists work items for one performer across the whole process. The itemStatus value is passed
     * through unchanged, so its meaning is whatever the case database gives it.
     */
    public List getLiveWorkList(String sessionID, SerialProcess liveProcess,
            SerialParticipant performer, int itemStatus)
            throws WorkflowException, RemoteException {
        Context cotext = (Context) workflowService;
        SessionManager manager = cotext.getEngine().getSessionManager();
        WorkflowSession session = manager.findSession(sessionID);
        WorkflowProcess workflowProcess = workflowService.findWorkflowPackage(
                liveProcess.getPackageID()).findWorkflowProcess(
                liveProcess.getUUID());
        CaseDatabase caseDatabase = workflowService.getCaseDatabase();
        UserDatabase userDatabase = workflowService.getUserDatabase();
        List workList = caseDatabase.getWorkflowWorkList(session,
                workflowProcess,
                userDatabase.findParticipant(performer.getUUID()), itemStatus);
        List result = new ArrayList();
        for (int i = 0; i < workList.size(); i++) {
            // The cast assumes every element is a WorkflowWork; any other element type throws
            // ClassCastException partway through building the result.
            result.add(new SerialWork((WorkflowWork) workList.get(i)));
        }
        return result;
    }

    /**
     * Same listing as the overload above but limited to one stored case, which must pass the same
     * package guard as deleteLiveCase before the work list is read.
     */
    public List getLiveWorkList(String sessionID, SerialProcess liveProcess,
            SerialCase liveCase, SerialParticipant performer, int itemStatus)
            throws WorkflowException, RemoteException {
        Context cotext = (Context) workflowService;
        SessionManager manager = cotext.getEngine().getSessionManager();
        WorkflowSession session = manager.findSession(sessionID);
        WorkflowProcess workflowProcess = workflowService.findWorkflowPackage(
                liveProcess.getPackageID()).findWorkflowProcess(
                liveProcess.getUUID());
        CaseDatabase caseDatabase = workflowService.getCaseDatabase();
        UserDatabase userDatabase = workflowService.getUserDatabase();
        WorkflowCase localCase = caseDatabase.findWorkflowCase(session,
                workflowProcess, liveCase.getUUID());
        String packageID = localCase.getWorkflowProcess().getWorkflowPackage()
                .getUUID();
        if (!liveCase.getPackageID().equals(packageID)) {
            throw new WorkflowException("crossWorkflow not supported");
        }
        List workList = caseDatabase.getWorkflowWorkList(session,
                workflowProcess, localCase, userDatabase
                        .findParticipant(performer.getUUID()), itemStatus);
        List result = new ArrayList();
        for (int i = 0; i < workList.size(); i++) {
            result.add(new SerialWork((WorkflowWork) workList.get(i)));
        }
        return result;
    }
}
