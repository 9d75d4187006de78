/*
 * Hands each client that connects to its port the RMI stub of this object, then answers that
 * client's remote calls for sessions and workflow services. start exports this object, opens the
 * server socket and runs an acceptor thread; stop closes the socket, which ends that thread, and
 * unexports this object and every cached case database. Every call that carries a session id first
 * checks it with the engine's session manager, and services become SerialService objects once per
 * name and are cached, so each case database is exported once until removal or stop.
 */
package org.cylenor.willow.core;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.MarshalledObject;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cylenor.willow.Container;
import org.cylenor.willow.Engine;
import org.cylenor.willow.Lifecycle;
import org.cylenor.willow.LifecycleException;
import org.cylenor.willow.LifecycleListener;
import org.cylenor.willow.NamingServer;
import org.cylenor.willow.client.SerialCaseDatabaseImpl;
import org.cylenor.willow.client.ServiceContext;
import org.cylenor.willow.util.LifecycleSupport;
import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.client.serial.model.SerialService;
import org.cylenor.workflow.runtime.WorkflowService;
import org.cylenor.workflow.runtime.WorkflowSession;
import org.cylenor.workflow.usermodel.WorkflowParticipant;

/**
 * The door of an engine for remote clients (workflow://host:port). Each connection to its port
 * receives one MarshalledObject that holds the RMI stub of this naming server as a
 * ServiceContext; through it a client authenticates with the engine's realm and reaches the
 * engine's workflow services by name.
 */
public class StandardNamingServer implements NamingServer, ServiceContext, Lifecycle {
    private static Log log = LogFactory.getLog(StandardNamingServer.class);
    private final LifecycleSupport lifecycle = new LifecycleSupport(this);
    private final HashMap services = new HashMap();
    private int debug = 0;
    private int port = 2126;
    private String scheme = "workflow";
    private String address;
    private Engine engine;
    private ServerSocket serverSocket;

    public void setDebug(int debug) {
        this.debug = debug;
    }

    public int getPort() {
        // After start this is the port actually bound, which differs from the configured one when
        // that was 0.
        return serverSocket != null ? serverSocket.getLocalPort() : port;
    }

    /**
     * The port to listen on; 0 takes a free one.
     */
    public void setPort(int port) {
        this.port = port;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEngine(Engine engine) {
        this.engine = engine;
    }

    // ------------------------------------------------------------------------ NamingServer

    public void addWorkflowService(WorkflowService service) {
        // Exports the case database now rather than at a client's first lookup; the returned
        // object is only cached.
        serial(service);
    }

    public void removeWorkflowService(WorkflowService service) {
        SerialService serial;
        synchronized (services) {
            // Entries are keyed by service name; an unknown name leaves null, which unexport
            // ignores.
            serial = (SerialService) services.remove(service.getName());
        }
        unexport(serial == null ? null : serial.getCaseDatabase());
    }

    /**
     * The service as clients see it, its case database exported once.
     */
    private SerialService serial(WorkflowService service) {
        synchronized (services) {
            // The check and the creation happen under one lock, so two concurrent lookups of a new
            // name export just one case database.
            SerialService serial = (SerialService) services.get(service.getName());
            if (serial == null) {
                try {
                    serial = new SerialService(service.getName(), new SerialCaseDatabaseImpl(service));
                } catch (RemoteException e) {
                    // An export failure surfaces as an unchecked IllegalStateException, also
                    // through the remote methods that call this.
                    throw new IllegalStateException("Cannot export the case database of " + service.getName(), e);
                }
                services.put(service.getName(), serial);
            }
            return serial;
        }
    }

    private static void unexport(Object remote) {
        try {
            if (remote != null) {
                // force=true unexports even while calls are running; NoSuchObjectException, thrown
                // for an object that is not exported, is ignored so repeated removals and a stop
                // before start do not fail.
                UnicastRemoteObject.unexportObject((java.rmi.Remote) remote, true);
            }
        } catch (NoSuchObjectException e) {
        }
    }

    // ---------------------------------------------------------------------- ServiceContext

    public String authenticate(String principal, String credentials) throws WorkflowException {
        WorkflowParticipant participant = engine.getRealmDatabase().authenticate(principal, credentials);
        // A null participant from the realm means refusal; each successful call opens a new
        // session and returns its id.
        if (participant == null) {
            throw new WorkflowException("Authentication refused for " + principal);
        }
        return engine.getSessionManager().createSession(participant).getId();
    }

    private WorkflowSession session(String sessionID) throws WorkflowException {
        WorkflowSession session = engine.getSessionManager().findSession(sessionID);
        // An unknown or no longer valid id fails every session-bound call with this
        // WorkflowException.
        if (session == null) {
            throw new WorkflowException("No valid session " + sessionID);
        }
        return session;
    }

    public int getMaxInactiveInterval(String sessionID) throws WorkflowException {
        return session(sessionID).getMaxInactiveInterval();
    }

    public void setMaxInactiveInterval(String sessionID, int interval) throws WorkflowException {
        session(sessionID).setMaxInactiveInterval(interval);
    }

    public void keepAlive(String sessionID) throws WorkflowException {
        // keepAlive does nothing beyond this lookup and fails only when the session is not found.
        session(sessionID);
    }

    public void disconnect(String sessionID) throws WorkflowException {
        session(sessionID).invalidate();
    }

    public SerialService findService(String serviceName, String sessionID) throws WorkflowException {
        session(sessionID);
        Container child = engine.findChild(serviceName);
        // A missing name or a child that is not a WorkflowService gives null, not an exception.
        return child instanceof WorkflowService ? serial((WorkflowService) child) : null;
    }

    public SerialService[] findServices(String sessionID) throws WorkflowException {
        session(sessionID);
        Container[] children = engine.findChildren();
        ArrayList found = new ArrayList();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof WorkflowService) {
                // Only WorkflowService children are returned, in the engine's child order, each
                // cached on first sight.
                found.add(serial((WorkflowService) children[i]));
            }
        }
        return (SerialService[]) found.toArray(new SerialService[found.size()]);
    }

    // --------------------------------------------------------------------------- Lifecycle

    public void addLifecycleListener(LifecycleListener listener) {
        lifecycle.addLifecycleListener(listener);
    }

    public LifecycleListener[] findLifecycleListeners() {
        return lifecycle.findLifecycleListeners();
    }

    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycle.removeLifecycleListener(listener);
    }

    /**
     * Exports this object over RMI and listens on the port, handing its stub to each connection.
     */
    public void start() throws LifecycleException {
        final MarshalledObject stub;
        try {
            // Port 0 lets RMI pick an anonymous port for the remote calls; the stub is marshalled
            // once here and the same bytes are sent to every connection.
            stub = new MarshalledObject(UnicastRemoteObject.exportObject(this, 0));
            // Backlog 50; with no address set the socket accepts on all local addresses.
            serverSocket = new ServerSocket(port, 50, address == null ? null : InetAddress.getByName(address));
        } catch (IOException e) {
            // Undoes the export when the socket cannot be opened; when the export itself failed,
            // the ignored NoSuchObjectException makes this a no-op.
            unexport(this);
            throw new LifecycleException("Cannot start the naming server on port " + port, e);
        }
        // The thread keeps its own reference, so stop setting serverSocket to null does not touch
        // the loop; closing the socket makes accept throw and the loop end.
        final ServerSocket listening = serverSocket;
        Thread acceptor = new Thread("NamingServer[" + scheme + ":" + listening.getLocalPort() + "]") {
            public void run() {
                while (!listening.isClosed()) {
                    // Each connection gets the stream header and one object, then
                    // try-with-resources closes the socket; nothing is read from the client.
                    try (Socket socket = listening.accept()) {
                        ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
                        out.writeObject(stub);
                        out.flush();
                    } catch (IOException e) {
                        // Failures after close are the normal way out of accept and are not
                        // logged.
                        if (!listening.isClosed()) {
                            log.warn("Naming server connection failed", e);
                        }
                    }
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
        lifecycle.fireLifecycleEvent(START_EVENT, null);
    }

    public void stop() throws LifecycleException {
        lifecycle.fireLifecycleEvent(STOP_EVENT, null);
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            throw new LifecycleException("Cannot close the naming server", e);
        } finally {
            // This cleanup runs even when close fails, so a failed stop still unexports and
            // empties the cache, and a later start begins with no exported case databases.
            serverSocket = null;
            unexport(this);
            synchronized (services) {
                for (Iterator i = services.values().iterator(); i.hasNext();) {
                    unexport(((SerialService) i.next()).getCaseDatabase());
                }
                services.clear();
            }
        }
    }
}
