/*
 * Keeps one engine's contexts by name, deploys and removes them, and starts and stops them along
 * with the realm. start starts the realm and the contexts already added, then fires the start
 * events whose listeners deploy further contexts; since started is already true by then, addChild
 * starts each of those at once. stop runs the other way: it ends the background thread, lets the
 * listeners undeploy, then stops what is left and finally the realm. The children map has its own
 * lock, and findChildren hands out copies, so the start and stop loops never iterate the live map.
 */
package org.cylenor.willow.core;

import java.io.File;
import java.net.URL;
import java.util.LinkedHashMap;

import org.cylenor.willow.Container;
import org.cylenor.willow.Context;
import org.cylenor.willow.Engine;
import org.cylenor.willow.EngineDeployer;
import org.cylenor.willow.Lifecycle;
import org.cylenor.willow.LifecycleException;
import org.cylenor.willow.LifecycleListener;
import org.cylenor.willow.Loader;
import org.cylenor.willow.Logger;
import org.cylenor.willow.Service;
import org.cylenor.willow.session.SessionManager;
import org.cylenor.willow.startup.ContextConfig;
import org.cylenor.willow.util.LifecycleSupport;
import org.cylenor.workflow.store.RealmDatabase;

/**
 * The engine of a service: its contexts by name, the realm that authenticates participants and
 * their sessions. Its engine base (relative to willow.home) holds the application directories
 * that it deploys as contexts; while it runs, a daemon thread calls backgroundProcess every
 * backgroundProcessorDelay seconds.
 */
public class StandardEngine implements Engine, Lifecycle, EngineDeployer {
    private static final String info = "org.cylenor.willow.core.StandardEngine/1.0";
    private final LifecycleSupport lifecycle = new LifecycleSupport(this);
    private final LinkedHashMap children = new LinkedHashMap();
    private final SessionManager sessionManager = new SessionManager();
    private boolean started = false;
    private int debug = 0;
    private String name;
    private String engineBase = ".";
    private String workDir;
    private boolean autoDeploy = true;
    private boolean deployOnStartup = true;
    private Service service;
    private RealmDatabase realmDatabase;
    private Logger logger;
    private Loader loader;
    private ClassLoader parentClassLoader;
    private int backgroundProcessorDelay = 10;
    private volatile Thread backgroundProcessor;

    public String getInfo() {
        return info;
    }

    public int getDebug() {
        return debug;
    }

    public void setDebug(int debug) {
        this.debug = debug;
        sessionManager.setDebug(debug);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * An engine is the top container: it has no parent.
     */
    public Container getParent() {
        return null;
    }

    public void setParent(Container parent) {
        // Always throws, so an engine can never be nested under another container.
        throw new IllegalArgumentException("An engine has no parent container");
    }

    public ClassLoader getParentClassLoader() {
        return parentClassLoader != null ? parentClassLoader : getClass().getClassLoader();
    }

    public void setParentClassLoader(ClassLoader parentClassLoader) {
        this.parentClassLoader = parentClassLoader;
    }

    public Loader getLoader() {
        return loader;
    }

    public void setLoader(Loader loader) {
        this.loader = loader;
    }

    public Logger getLogger() {
        return logger;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public String getEngineBase() {
        return engineBase;
    }

    public void setEngineBase(String engineBase) {
        this.engineBase = engineBase;
    }

    public File getAbsoluteEngineBase() {
        File base = new File(engineBase);
        // A relative base is resolved against the willow.home system property: with
        // willow.home=/opt/willow and engineBase "apps" the result is /opt/willow/apps; when the
        // property is unset, File treats the null parent as absent and the base stays relative to
        // the working directory.
        return base.isAbsolute() ? base : new File(System.getProperty("willow.home"), engineBase);
    }

    public String getWorkDir() {
        return workDir;
    }

    public void setWorkDir(String workDir) {
        this.workDir = workDir;
    }

    public boolean getAutoDeploy() {
        return autoDeploy;
    }

    public void setAutoDeploy(boolean autoDeploy) {
        this.autoDeploy = autoDeploy;
    }

    public boolean getDeployOnStartup() {
        return deployOnStartup;
    }

    public void setDeployOnStartup(boolean deployOnStartup) {
        this.deployOnStartup = deployOnStartup;
    }

    public int getBackgroundProcessorDelay() {
        return backgroundProcessorDelay;
    }

    /**
     * The seconds between the background passes of the started engine (backgroundProcess); none
     * run when it is not positive.
     */
    public void setBackgroundProcessorDelay(int delay) {
        this.backgroundProcessorDelay = delay;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public RealmDatabase getRealmDatabase() {
        return realmDatabase;
    }

    public void setRealmDatabase(RealmDatabase realmDatabase) {
        this.realmDatabase = realmDatabase;
        realmDatabase.setEngine(this);
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * Adds a context to this engine, and starts it when the engine runs.
     */
    public void addChild(Container child) {
        // The parent and, for a context, the engine are set before the child is put in the map, so
        // a lookup never finds a half-linked child.
        child.setParent(this);
        if (child instanceof Context) {
            ((Context) child).setEngine(this);
        }
        synchronized (children) {
            // A second child with the same name replaces the first; LinkedHashMap keeps the
            // original position, so findChildren lists it where the first was added.
            children.put(child.getName(), child);
        }
        // The start runs outside the lock so it does not block lookups; a child added before the
        // engine starts is started later by start. On failure the child stays in the map and the
        // checked exception is rethrown unchecked.
        if (started && child instanceof Lifecycle) {
            try {
                ((Lifecycle) child).start();
            } catch (LifecycleException e) {
                throw new IllegalStateException("Cannot start " + child.getName(), e);
            }
        }
    }

    public Container findChild(String name) {
        synchronized (children) {
            return (Container) children.get(name);
        }
    }

    public Container[] findChildren() {
        synchronized (children) {
            return (Container[]) children.values().toArray(new Container[children.size()]);
        }
    }

    /**
     * Removes a context from this engine, stopping it first when it runs.
     */
    public void removeChild(Container child) {
        synchronized (children) {
            // An unknown name returns quietly, so removing twice is harmless.
            if (children.remove(child.getName()) == null) {
                return;
            }
        }
        // Only a running engine stops the child; before start or after stop it is just dropped
        // from the map.
        if (started && child instanceof Lifecycle) {
            try {
                ((Lifecycle) child).stop();
            } catch (LifecycleException e) {
                throw new IllegalStateException("Cannot stop " + child.getName(), e);
            }
        }
    }

    /**
     * Deploys an application directory as a context of that name.
     */
    public void install(String contextName, URL appBase) {
        StandardContext context = new StandardContext();
        context.setDebug(debug);
        context.setName(contextName);
        // URL.getFile gives the path part, so file:/opt/willow/apps/orders becomes
        // /opt/willow/apps/orders.
        context.setAppBase(new File(appBase.getFile()).getPath());
        // ContextConfig is attached before addChild, so when the engine already runs it is in
        // place for the context's start events.
        context.addLifecycleListener(new ContextConfig());
        addChild(context);
    }

    public String[] findDeployedApps() {
        synchronized (children) {
            return (String[]) children.keySet().toArray(new String[children.size()]);
        }
    }

    public void remove(String contextName) {
        Container child = findChild(contextName);
        if (child != null) {
            removeChild(child);
        }
    }

    /**
     * Fires "check" to the listeners, so that an auto-deploying engine looks for new application
     * directories.
     */
    public void backgroundProcess() {
        // The type is the literal "check", which is none of the Lifecycle constants, so listeners
        // must match that string.
        lifecycle.fireLifecycleEvent("check", null);
    }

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
     * Starts the realm and the contexts, then tells the listeners (which deploy the application
     * directories).
     */
    public void start() throws LifecycleException {
        if (started) {
            throw new LifecycleException("Engine " + name + " has already been started");
        }
        lifecycle.fireLifecycleEvent(BEFORE_START_EVENT, null);
        // started is set before any context starts, so contexts deployed by the START listeners
        // are started by addChild itself, while the loop below covers only those added beforehand.
        started = true;
        if (realmDatabase instanceof Lifecycle) {
            ((Lifecycle) realmDatabase).start();
        }
        Container[] contexts = findChildren();
        for (int i = 0; i < contexts.length; i++) {
            if (contexts[i] instanceof Lifecycle) {
                ((Lifecycle) contexts[i]).start();
            }
        }
        // The listeners deploy further contexts, which start as they are added.
        lifecycle.fireLifecycleEvent(START_EVENT, null);
        lifecycle.fireLifecycleEvent(AFTER_START_EVENT, null);
        // A delay of 0 or less starts no thread, so backgroundProcess then runs only when called
        // directly.
        if (backgroundProcessorDelay > 0) {
            backgroundProcessor = new Thread("EngineBackgroundProcessor[" + name + "]") {
                public void run() {
                    // The loop runs while this thread is still the registered processor; stop
                    // clears the field, so the thread ends even if the interrupt lands outside
                    // sleep.
                    while (backgroundProcessor == this) {
                        try {
                            // The delay is read on each pass, so a change applies at the next
                            // sleep; the long multiplication keeps large delays from overflowing
                            // int, e.g. 10 seconds becomes 10000 ms.
                            Thread.sleep(backgroundProcessorDelay * 1000L);
                            // Checked again after waking so that no pass runs once stop has
                            // cleared the field.
                            if (backgroundProcessor == this) {
                                backgroundProcess();
                            }
                        } catch (InterruptedException e) {
                            return;
                        } catch (RuntimeException e) {
                            if (logger != null) {
                                logger.log("Exception invoking periodic operation", e);
                            }
                        }
                    }
                }
            };
            // As a daemon the thread does not keep the JVM alive.
            backgroundProcessor.setDaemon(true);
            backgroundProcessor.start();
        }
    }

    public void stop() throws LifecycleException {
        if (!started) {
            throw new LifecycleException("Engine " + name + " has not been started");
        }
        Thread processor = backgroundProcessor;
        // The field is cleared before the interrupt so the loop condition is already false when
        // the thread wakes.
        backgroundProcessor = null;
        if (processor != null) {
            processor.interrupt();
        }
        lifecycle.fireLifecycleEvent(BEFORE_STOP_EVENT, null);
        // The listeners first undeploy (remove and stop) the contexts they deployed.
        lifecycle.fireLifecycleEvent(STOP_EVENT, null);
        // Whatever the listeners left in the map, such as contexts added directly with addChild,
        // is stopped here but stays registered, so the next start starts it again.
        Container[] contexts = findChildren();
        for (int i = 0; i < contexts.length; i++) {
            if (contexts[i] instanceof Lifecycle) {
                ((Lifecycle) contexts[i]).stop();
            }
        }
        if (realmDatabase instanceof Lifecycle) {
            ((Lifecycle) realmDatabase).stop();
        }
        // started is cleared only after everything has stopped; if a context or the realm throws,
        // it stays true and AFTER_STOP is not fired.
        started = false;
        lifecycle.fireLifecycleEvent(AFTER_STOP_EVENT, null);
    }
}
