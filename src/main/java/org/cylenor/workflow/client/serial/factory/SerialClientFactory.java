package org.cylenor.workflow.client.serial.factory;

import java.util.Hashtable;

import javax.naming.NamingException;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.client.SerialClient;

/**
 * Connects a client to the engine that the environment names (workflow.client.provider.url,
 * workflow.client.security.principal and workflow.client.security.credentials).
 */
public interface SerialClientFactory {
    SerialClient getInitialWfiClient(Hashtable environment) throws WorkflowException, NamingException;
}
