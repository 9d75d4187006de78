/*
 * Connects to a workflow server and forwards calls to it for one authenticated session. The
 * constructor parses host and port from the provider URL, opens a socket, reads a MarshalledObject
 * that holds a ServiceContext stub, and logs in with the principal and credentials to obtain a
 * session ID. Each later call passes that session ID to the stub and rethrows failures as
 * WorkflowException. When the provider URL is missing or empty, no connection is made and
 * serviceContext stays null. In that state findService returns null and findServices an empty
 * array, while the other calls use the stub directly.
 */
package org.cylenor.willow.client;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.rmi.MarshalledObject;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.client.SerialClient;
import org.cylenor.workflow.client.serial.model.SerialService;

public class SerialClientImpl implements SerialClient, Serializable {

    private static Log log = LogFactory.getLog(SerialClientImpl.class);

    /**
     * Remote stub obtained in init; it stays null when no provider URL was supplied.
     */
    protected ServiceContext serviceContext;

    /**
     * Private copy of the caller's environment, so later changes the caller makes to its table are
     * not seen here.
     */
    protected Hashtable env;
    
    /**
     * Value returned by authenticate; it is sent with every remote call to identify this client's
     * session.
     */
    protected String sessionID;

    public SerialClientImpl(Hashtable environment) throws WorkflowException,
            NamingException {
        init(environment);
    }

    /**
     * @see org.cylenor.workflow.client.SerialClient#getSessionID()
     */
    public String getSessionID() throws WorkflowException {
        return sessionID;
    }
    
    /**
     * @see org.cylenor.workflow.client.SerialClient#getMaxInactiveInterval()
     */
    public int getMaxInactiveInterval() throws WorkflowException {
        // A RemoteException is printed and rethrown wrapped in WorkflowException, so callers only
        // ever see the workflow exception type.
        try {
            return serviceContext.getMaxInactiveInterval(sessionID);
        } catch ( RemoteException ex ) {
            ex.printStackTrace();
            throw new WorkflowException(ex);
        }
    }
    
    /**
     * @see org.cylenor.workflow.client.SerialClient#setMaxInactiveInterval(int)
     */
    public void setMaxInactiveInterval(int interval) throws WorkflowException {
        try {
            serviceContext.setMaxInactiveInterval(sessionID, interval);
        } catch ( RemoteException ex ) {
            ex.printStackTrace();
            throw new WorkflowException(ex);
        }
    }

    /**
     * @see org.cylenor.workflow.client.SerialClient#keepAlive()
     */
    public void keepAlive() throws WorkflowException {
        try {
            serviceContext.keepAlive(sessionID);
        } catch ( RemoteException ex ) {
            ex.printStackTrace();
            throw new WorkflowException(ex);
        }
    }
    
    /* (non-Javadoc)
     * @see org.cylenor.workflow.client.SerialClient#findService(java.lang.String)
     */
    public SerialService findService(String serviceName)
            throws WorkflowException {
        try {
            SerialService workflow = null;
            // Returns null when there is no connection rather than failing.
            if (serviceContext == null) {
                return null;
            }
            workflow = serviceContext.findService(serviceName, sessionID);
            if (workflow == null) {
                return null;
            }
            return workflow;
        } catch (Exception ex) {
            throw new WorkflowException(ex);
        }
    }

    /* (non-Javadoc)
     * @see org.cylenor.workflow.client.SerialClient#findServices()
     */
    public SerialService[] findServices() throws WorkflowException {
        // The empty array is returned when there is no connection.
        SerialService[] services = new SerialService[0];
        try {
            if (serviceContext != null) {
                services = serviceContext.findServices(sessionID);
            }
            return services;
        } catch (Exception ex) {
            throw new WorkflowException(ex);
        }
    }

    public void disconnect() throws WorkflowException {
        try {
            // No null check here, unlike the finder methods.
            serviceContext.disconnect(sessionID);
        } catch (RemoteException ex) {
            throw new WorkflowException(ex);
        }
    }

    private void init(Hashtable refEnv) throws WorkflowException,
            NamingException {
        // A null environment is treated as empty, which means there is no provider URL and no
        // connection attempt.
        if (refEnv == null) {
            refEnv = new Hashtable();
        }
        // create a hashtable from a reference in order not to modify it
        env = (Hashtable) refEnv.clone();

        // The URL to the server
        String host = "localhost";
        // These defaults are used when the URL gives no host or no port.
        int port = 2126;

        String provider_url = (String) refEnv
                .get("workflow.client.provider.url");

        if (provider_url != null && provider_url.length() > 0) {
            String serverInfo = parseServerInfo(provider_url);
            if (serverInfo != null) {
                int colon = serverInfo.indexOf(':');
                if (colon < 0)
                    host = serverInfo;
                else {
                    host = serverInfo.substring(0, colon).trim();
                    try {
                        port = Integer.parseInt(serverInfo
                                .substring(colon + 1).trim());
                    } catch (Exception ex) {
                    }
                }
            }

            try {
                serviceContext = getServer(host, port, refEnv);
                // The credentials come from the copied environment, which has the same entries as
                // refEnv; a missing entry is passed to authenticate as null.
                String username = (String) env
                        .get("workflow.client.security.principal");
                String password = (String) env
                        .get("workflow.client.security.credentials");
                sessionID = serviceContext
                        .authenticate(username, password);
            } catch (Throwable ex) {
                // Throwable is caught so that any failure, including errors, clears serviceContext
                // and surfaces as a WorkflowException from the constructor.
                log.warn("Failed to get service context " + host + ":" + port,
                        ex);
                serviceContext = null;
                throw new WorkflowException(ex);
            }
        }
    }

    /**
     * Opens a plain socket that serves only to deliver the server's stub. It reads one serialized
     * MarshalledObject, unwraps it into a ServiceContext and closes the socket. An optional local
     * address and port from the environment control which local end the socket binds to.
     */
    static ServiceContext getServer(String host, int port, Hashtable env)
            throws WorkflowException {

        String hostKey = host + ":" + port;
        ServiceContext server = null;
        try {

            Socket socket = null;
            try {
                InetAddress localAddr = null;
                // A local port of 0 and a null local address let the operating system choose the
                // local port and interface, as java.net.Socket defines.
                int localPort = 0;
                String localAddrStr = (String) env
                        .get("workflow.client.localaddress");
                String localPortStr = (String) env
                        .get("workflow.client.localport");
                if (localAddrStr != null)
                    localAddr = InetAddress.getByName(localAddrStr);
                if (localPortStr != null)
                    localPort = Integer.parseInt(localPortStr);
                socket = new Socket(host, port, localAddr, localPort);
            } catch (IOException e) {
                // This ServiceUnavailableException is caught by the outer catch below, so callers
                // receive it wrapped inside a WorkflowException.
                NamingException ex = new ServiceUnavailableException(
                        "Failed to connect to service context" + hostKey);
                ex.setRootCause(e);
                throw ex;
            }

            // Give the input stream to the MarshalledObject(the service)
            BufferedInputStream bis = new BufferedInputStream(socket
                    .getInputStream());

            // The ObjectInputStream constructor reads the stream header, so it blocks until the
            // server has written to the socket.
            ObjectInputStream in = new ObjectInputStream(bis);
            // MARSHALL READ THE SERVICE
            MarshalledObject stub = (MarshalledObject) in.readObject();

            // Get the service
            server = (ServiceContext) stub.get();
            // closing socket after stub is created
            socket.close();
            return server;

        } catch (Exception ex) {
            // Wraps every failure here, such as an I/O error, an unknown class in the stream or a
            // wrong object type, in a WorkflowException.
            throw new WorkflowException(ex);
        }
    }

    static String parseServerInfo(String provider_url) {
        String serverInfo = null;
        if (provider_url != null && provider_url.length() > 0) {
            int schemeLength = 0;
            String schemePrefix = "workflow:";
            if (provider_url.startsWith(schemePrefix)) {
                schemeLength = schemePrefix.length();
            }

            if (schemeLength > 0) {
                serverInfo = provider_url.substring(schemeLength);
                if (serverInfo != null && serverInfo.length() > 0) {
                    while (serverInfo.charAt(0) == '/') {
                        if (serverInfo.length() == 1) {
                            serverInfo = null;
                            break;
                        }
                        serverInfo = serverInfo.substring(1);
                    }
                    if (serverInfo != null && serverInfo.length() > 0) {
                        int pos = serverInfo.indexOf("/");
                        // Since leading slashes are gone, pos is never 0 here, and -1 means the
                        // whole value is kept.
                        if (pos > 0) {
                            serverInfo = serverInfo.substring(0, pos);
                        }
                    }
                }
            }
        }
        return serverInfo;
    }
}
