/*
 * Remote interface of case and work operations; every method takes the caller's session id first,
 * and each may fail with RemoteException from the transport or WorkflowException from the engine.
 * As with any RMI interface, non-remote arguments and results travel as serialized copies, so
 * changes made on the server to a passed SerialWork or SerialCase aren't seen by the caller.
 */
package org.cylenor.workflow.client.serial.model;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.store.persistent.PrimaryKey;

/**
 * The case database of a workflow service, called remotely with a session id.
 */
public interface SerialCaseDatabase extends Remote {
    boolean accept(String sessionID, SerialWork work) throws RemoteException, WorkflowException;

    boolean dispatch(String sessionID, SerialWork work) throws RemoteException, WorkflowException;

    boolean revert(String sessionID, SerialWork work) throws RemoteException, WorkflowException;

    boolean fetch(String sessionID, SerialWork work) throws RemoteException, WorkflowException;

    /**
     * The three overloads differ only in whether a name and a description are given; each returns
     * a String.
     */
    String createLiveCase(String sessionID, SerialProcess process, SerialParticipant creator, Date creationTime, String primaryKey)
            throws RemoteException, WorkflowException;

    String createLiveCase(String sessionID, SerialProcess process, SerialParticipant creator, Date creationTime, String primaryKey,
            String name) throws RemoteException, WorkflowException;

    String createLiveCase(String sessionID, SerialProcess process, SerialParticipant creator, Date creationTime, String primaryKey,
            String name, String description) throws RemoteException, WorkflowException;

    /**
     * A case is found either by its id or by its primary key.
     */
    SerialCase findLiveCase(String sessionID, SerialProcess process, String caseId) throws RemoteException, WorkflowException;

    SerialCase findLiveCase(String sessionID, SerialProcess process, PrimaryKey primaryKey) throws RemoteException, WorkflowException;

    List getLiveCaseList(String sessionID, SerialProcess process, SerialParticipant creator) throws RemoteException, WorkflowException;

    void deleteLiveCase(String sessionID, SerialProcess process, SerialCase liveCase) throws RemoteException, WorkflowException;

    void cancelLiveCase(String sessionID, SerialProcess process, SerialCase liveCase) throws RemoteException, WorkflowException;

    void suspendLiveCase(String sessionID, SerialProcess process, SerialCase liveCase) throws RemoteException, WorkflowException;

    void resumeLiveCase(String sessionID, SerialProcess process, SerialCase liveCase) throws RemoteException, WorkflowException;

    SerialWork findLiveWork(String sessionID, SerialProcess process, SerialCase liveCase, String workId)
            throws RemoteException, WorkflowException;

    /**
     * One form lists work by performer across the process, the other within one case; itemStatus
     * is passed as an int.
     */
    List getLiveWorkList(String sessionID, SerialProcess process, SerialParticipant performer, int itemStatus)
            throws RemoteException, WorkflowException;

    List getLiveWorkList(String sessionID, SerialProcess process, SerialCase liveCase, SerialParticipant performer, int itemStatus)
            throws RemoteException, WorkflowException;
}
