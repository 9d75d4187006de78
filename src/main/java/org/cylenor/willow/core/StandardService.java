package org.cylenor.willow.core;

import org.cylenor.willow.Engine;
import org.cylenor.willow.Lifecycle;
import org.cylenor.willow.LifecycleException;
import org.cylenor.willow.NamingServer;
import org.cylenor.willow.Service;
import org.cylenor.willow.startup.Constants;
import org.cylenor.willow.store.DatabaseLoader;

/**
 * An engine and the naming server through which remote clients reach its contexts. Starting
 * loads the database registry (conf/database.xml under willow.home, else the file that the
 * deploy.props.database property names), then the naming server and the engine; when the engine
 * fails to start, the naming server is stopped again.
 */
public class StandardService implements Service {
    private Engine engine;
    private NamingServer namingServer;
    private boolean serviceStarted = false;

    public Engine getEngine() {
        return engine;
    }

    public void setEngine(Engine engine) {
        this.engine = engine;
        engine.setService(this);
    }

    public NamingServer getNamingServer() {
        return namingServer;
    }

    public void setNamingServer(NamingServer namingServer) {
        this.namingServer = namingServer;
    }

    public void start() throws LifecycleException {
        if (serviceStarted) {
            throw new LifecycleException("The service has already been started");
        }
        if (engine == null) {
            throw new LifecycleException("The service has no engine");
        }
        DatabaseLoader.loadOnStartup(Constants.DatabaseXml);
        if (namingServer instanceof StandardNamingServer) {
            ((StandardNamingServer) namingServer).setEngine(engine);
        }
        if (namingServer instanceof Lifecycle) {
            ((Lifecycle) namingServer).start();
        }
        try {
            ((Lifecycle) engine).start();
        } catch (LifecycleException | RuntimeException e) {
            // The naming server would keep the process alive without an engine behind it.
            if (namingServer instanceof Lifecycle) {
                ((Lifecycle) namingServer).stop();
            }
            throw e;
        }
        serviceStarted = true;
    }

    public void stop() throws LifecycleException {
        if (!serviceStarted) {
            throw new LifecycleException("The service has not been started");
        }
        ((Lifecycle) engine).stop();
        if (namingServer instanceof Lifecycle) {
            ((Lifecycle) namingServer).stop();
        }
        serviceStarted = false;
    }
}
