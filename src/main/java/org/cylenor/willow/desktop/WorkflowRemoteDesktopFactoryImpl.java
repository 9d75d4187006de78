/*
 * Creates a remote desktop from a copy of the caller's environment, trimming a comma-separated
 * provider setting down to its first entry.
 */
package org.cylenor.willow.desktop;

import java.util.Hashtable;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.desktop.WorkflowDesktop;
import org.cylenor.workflow.desktop.WorkflowDesktopFactory;

public class WorkflowRemoteDesktopFactoryImpl implements WorkflowDesktopFactory {
    public WorkflowDesktop getInitialDesktop(Hashtable environment) throws WorkflowException {
        // Cloning keeps the trimming below from changing the caller's table.
        Hashtable env = (Hashtable) environment.clone();
        String providerURL = (String) env.get("workflow.desktop.provider.url");
        int comma = (providerURL != null ? providerURL.indexOf(',') : -1);
        // For "hostA,hostB", comma is 5 and the copy gets "hostA". A value with no comma, a
        // leading comma, or a null value is left unchanged.
        if (comma > 0) {
            env.put("workflow.desktop.provider.url", providerURL.substring(0, comma));
        }

        WorkflowDesktop desktop = new WorkflowRemoteDesktopImpl(env);

        return desktop;
    }
}
