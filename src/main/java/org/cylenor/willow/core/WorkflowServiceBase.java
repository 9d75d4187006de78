/*
 * Holds the state every workflow service shares: its deployed packages keyed by UUID, its user and
 * case databases, its script interpreter and its place under a parent container. The class loader
 * and logger fall back to the parent when none is set here, and lifecycle listeners are kept by a
 * LifecycleSupport, while start and stop are left to subclasses. The package map has its own lock;
 * the other fields are plain references without synchronization.
 */
package org.cylenor.willow.core;

import java.beans.PropertyChangeSupport;
import java.util.HashMap;

import org.cylenor.willow.Container;
import org.cylenor.willow.Lifecycle;
import org.cylenor.willow.LifecycleListener;
import org.cylenor.willow.Loader;
import org.cylenor.willow.Logger;
import org.cylenor.willow.loader.WorkflowLoader;
import org.cylenor.willow.util.LifecycleSupport;
import org.cylenor.willow.util.StringManager;
import org.cylenor.workflow.impl.monitor.EventMonitorThread;
import org.cylenor.workflow.rules.interpretor.ScriptInterpretor;
import org.cylenor.workflow.runtime.WorkflowService;
import org.cylenor.workflow.store.CaseDatabase;
import org.cylenor.workflow.store.UserDatabase;
import org.cylenor.workflow.xpdl.WorkflowPackage;

/**
 * Base of the workflow services: a container with a lifecycle that holds the deployed packages
 * by id, the user and case databases, the script interpreter and the background threads.
 */
public abstract class WorkflowServiceBase implements Container, Lifecycle, WorkflowService {
    protected static StringManager sm = StringManager.getManager("org.cylenor.willow.core");

    protected PropertyChangeSupport support = new PropertyChangeSupport(this);
    protected LifecycleSupport lifecycle = new LifecycleSupport(this);
    protected boolean started = false;
    protected int debug = 0;
    protected String name = null;
    protected Container parent = null;
    protected ClassLoader parentClassLoader = null;
    protected Loader loader = null;
    protected Logger logger = null;

    /** Seconds between two background passes; 0 or less runs none. */
    protected int backgroundProcessorDelay = -1;
    protected Thread thread = null;
    protected boolean threadDone = false;
    protected EventMonitorThread eventMonitorThread = null;

    private final HashMap packages = new HashMap();
    private CaseDatabase caseDatabase;
    private UserDatabase userDatabase;
    private ScriptInterpretor scriptInterpretor;

    public int getDebug() {
        return debug;
    }

    public void setDebug(int debug) {
        this.debug = debug;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Container getParent() {
        return parent;
    }

    public void setParent(Container parent) {
        this.parent = parent;
    }

    /**
     * The loader set here, else the parent's, else the one that loaded this class.
     */
    public ClassLoader getParentClassLoader() {
        // The chain climbs parents: a service under a StandardEngine with nothing set here gets
        // the engine's parent class loader, which is the one set on the engine or else the engine
        // class's own loader.
        if (parentClassLoader != null) {
            return parentClassLoader;
        }
        if (parent != null) {
            return parent.getParentClassLoader();
        }
        return getClass().getClassLoader();
    }

    public void setParentClassLoader(ClassLoader parentClassLoader) {
        this.parentClassLoader = parentClassLoader;
    }

    public Loader getLoader() {
        return loader;
    }

    public synchronized void setLoader(Loader loader) {
        // The WorkflowLoader is given this container before it is stored, so it is already linked
        // by the time getLoader returns it.
        if (loader instanceof WorkflowLoader) {
            ((WorkflowLoader) loader).setContainer(this);
        }
        this.loader = loader;
    }

    public Logger getLogger() {
        // Climbs the parent chain only while no logger is set here; with none anywhere the result
        // is null, so callers must check.
        if (logger == null && parent != null) {
            return parent.getLogger();
        }
        return logger;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public int getBackgroundProcessorDelay() {
        return backgroundProcessorDelay;
    }

    public void setBackgroundProcessorDelay(int delay) {
        this.backgroundProcessorDelay = delay;
    }

    public EventMonitorThread getEventMonitorThread() {
        return eventMonitorThread;
    }

    protected String logName() {
        // The class name followed by the service name in brackets, such as "...[orders]"; an
        // unnamed service shows "[null]".
        return getClass().getName() + "[" + getName() + "]";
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

    public void addWorkflowPackage(WorkflowPackage workflowPackage) {
        synchronized (packages) {
            // Packages are keyed by their UUID, not their name, and a package with the same UUID
            // replaces the earlier one.
            packages.put(workflowPackage.getUUID(), workflowPackage);
        }
    }

    public WorkflowPackage findWorkflowPackage(String packageId) {
        synchronized (packages) {
            // The id is that UUID; an unknown id gives null.
            return (WorkflowPackage) packages.get(packageId);
        }
    }

    public WorkflowPackage[] findWorkflowPackages() {
        synchronized (packages) {
            // Returns a copy taken under the lock, in no fixed order since the map is a HashMap.
            return (WorkflowPackage[]) packages.values().toArray(new WorkflowPackage[packages.size()]);
        }
    }

    public void reomveWorkflowPackage(String packageId) {
        synchronized (packages) {
            // An unknown id is ignored.
            packages.remove(packageId);
        }
    }

    public CaseDatabase getCaseDatabase() {
        return caseDatabase;
    }

    public void setCaseDatabase(CaseDatabase caseDatabase) {
        this.caseDatabase = caseDatabase;
    }

    public UserDatabase getUserDatabase() {
        return userDatabase;
    }

    public void setUserDatabase(UserDatabase userDatabase) {
        this.userDatabase = userDatabase;
    }

    public ScriptInterpretor getScriptInterpretor() {
        return scriptInterpretor;
    }

    public void setScriptInterpretor(ScriptInterpretor scriptInterpretor) {
        this.scriptInterpretor = scriptInterpretor;
    }
}
