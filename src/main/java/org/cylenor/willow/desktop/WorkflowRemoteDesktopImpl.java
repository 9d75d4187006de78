/*
 * Opens a remote workflow session from environment settings and serves workflow implementations
 * over it. The constructor looks up the desktop service from the provider setting and
 * authenticates with the principal and credentials, storing the resulting session. Later lookups
 * and close go through that service, wrapping RemoteException in WorkflowException.
 */
package org.cylenor.willow.desktop;

import java.rmi.RemoteException;
import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.WorkflowSerializable;
import org.cylenor.workflow.desktop.WorkflowDesktop;
import org.cylenor.workflow.desktop.WorkflowImplementation;
import org.cylenor.workflow.server.WorkflowSession;

/**
 * 远程工作流处理的首先会经过这一层，因此建立远程回话，连接到服务器
 *
 */
public class WorkflowRemoteDesktopImpl implements WorkflowDesktop, WorkflowSerializable {
    private static Log log = LogFactory.getLog(WorkflowRemoteDesktopImpl.class);

    protected Hashtable myProps = null;
    protected WorkflowSession session;
    protected DesktopService serviceContext;

    /**
     * Creates a new workflow desktop.
     *
     */
    public WorkflowRemoteDesktopImpl(Hashtable environment) throws WorkflowException {
        // A null environment becomes an empty table, so the lookups below get nulls instead of
        // failing on a null table.
        if (environment == null) {
            myProps = new Hashtable();
        } else {
            myProps = (Hashtable) environment.clone();
        }
        // find the desktop service
        serviceContext = DesktopImplUtils.getDesktopService((String) myProps.get(
                "workflow.desktop.provider.url"),
                myProps);
        // authenticate based on the provided credentials
        String username = (String) myProps.get(
                "workflow.desktop.security.principal");
        String password = (String) myProps.get(
                "workflow.desktop.security.credentials");
        try {
            // Authentication happens once, here. Changing the credentials later through
            // addToEnvironment does not re-authenticate, because nothing re-reads myProps after
            // construction.
            this.session = serviceContext.authenticate(username,
                    password);
        } catch (RemoteException e) {
            // The message is taken from the remote exception's text, and the original is kept as
            // root cause for callers that need it.
            WorkflowException ex = new WorkflowException(e.toString());
            ex.setRootCause(e);
            throw ex;
        }
    }

    public WorkflowSession getSession() {
        return session;
    }

    public WorkflowImplementation findImplementation(String xpdlid) throws WorkflowException {
        try {
            // Passes this desktop to the service, so the returned implementation is tied to this
            // desktop and its session.
            WorkflowImplementation workflow = serviceContext.findImplementation(this, xpdlid);
            return workflow;
        } catch (RemoteException e) {
            WorkflowException ex = new WorkflowException(e.toString());
            ex.setRootCause(e);
            throw ex;
        }
    }

    public WorkflowImplementation[] findImplementations() throws WorkflowException {
        try {
            WorkflowImplementation[] workflows = serviceContext.findImplementations(this);
            return workflows;
        } catch (RemoteException e) {
            WorkflowException ex = new WorkflowException(e.toString());
            ex.setRootCause(e);
            throw ex;
        }
    }

    /**
     * Only affects the local copy of the environment. The service and session chosen at
     * construction stay as they are.
     */
    public Object addToEnvironment(String propName, Object propVal) throws WorkflowException {
        return myProps.put(propName, propVal);
    }

    public Object removeFromEnvironment(String propName) throws WorkflowException {
        return myProps.remove(propName);
    }

    public Hashtable getEnvironment() throws WorkflowException {
        // Returns a clone, so callers cannot change the environment without going through add or
        // remove.
        return (Hashtable) myProps.clone();
    }

    public void close() throws WorkflowException {
        try {
            // Close must be the last call on this desktop, because findImplementation,
            // findImplementations and close all use serviceContext, which is cleared below.
            serviceContext.close(this);
        } catch (RemoteException e) {
            new WorkflowException(e);
        }
        serviceContext = null;
    }
}
