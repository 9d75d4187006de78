/*
 * Builds a client for the first server in a comma-separated provider URL, working on a copy so the
 * caller's table is left unchanged.
 */
package org.cylenor.willow.client;

import java.util.Hashtable;

import javax.naming.NamingException;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.client.SerialClient;
import org.cylenor.workflow.client.serial.factory.SerialClientFactory;

public class SerialClientFactoryImpl implements SerialClientFactory {

    public SerialClient getInitialWfiClient(Hashtable environment)
            throws WorkflowException, NamingException {
        // build a new table for server
        Hashtable env = (Hashtable) environment.clone();
        String providerURL = (String) env
                .get("workflow.client.provider.url");
        int comma = (providerURL != null) ? providerURL.indexOf(',') : -1;
        if (comma > 0) {
            env.put("workflow.client.provider.url", providerURL
                    .substring(0, comma));
        }
        return new SerialClientImpl(env);
    }
}
