package org.cylenor.willow.client;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.client.serial.model.SerialService;

/**
 * The door of a running engine that a client receives from its naming server: it authenticates
 * participants and keeps their sessions, by session id.
 */
public interface ServiceContext extends Remote {
    String authenticate(String principal, String credentials) throws RemoteException, WorkflowException;

    int getMaxInactiveInterval(String sessionID) throws RemoteException, WorkflowException;

    void setMaxInactiveInterval(String sessionID, int interval) throws RemoteException, WorkflowException;

    void keepAlive(String sessionID) throws RemoteException, WorkflowException;

    void disconnect(String sessionID) throws RemoteException, WorkflowException;

    SerialService findService(String serviceName, String sessionID) throws RemoteException, WorkflowException;

    SerialService[] findServices(String sessionID) throws RemoteException, WorkflowException;
}
