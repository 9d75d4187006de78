package org.cylenor.workflow.client;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.client.serial.model.SerialService;

/**
 * The connection of a client program to a running engine, with the session it authenticated.
 */
public interface SerialClient {
    String getSessionID() throws WorkflowException;

    int getMaxInactiveInterval() throws WorkflowException;

    void setMaxInactiveInterval(int interval) throws WorkflowException;

    void keepAlive() throws WorkflowException;

    SerialService findService(String serviceName) throws WorkflowException;

    SerialService[] findServices() throws WorkflowException;

    void disconnect() throws WorkflowException;
}
