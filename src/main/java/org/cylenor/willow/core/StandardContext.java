/*
 * Holds the configuration and lifecycle of one workflow application context inside an engine.
 * Named init parameters, factory class names and stores are kept in maps guarded by their own
 * locks. The context also owns a lazily built script context, a work directory and a class loader.
 * start() builds a default WorkflowLoader when none is set, prepares the work directory (which
 * also creates the script context), starts the loader and logger, publishes the class loader to
 * scripts, and launches two daemon threads; stop() undoes these steps in reverse. The background
 * thread calls backgroundProcess(), which reloads the context when it is reloadable and the loader
 * reports changes. Package install and removal go to a ContextDeployer created by reflection on
 * first use.
 */
package org.cylenor.willow.core;

import org.cylenor.commons.jdbc.Store;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cylenor.willow.Container;
import org.cylenor.willow.Context;
import org.cylenor.willow.ContextDeployer;
import org.cylenor.willow.Engine;
import org.cylenor.willow.Lifecycle;
import org.cylenor.willow.LifecycleException;
import org.cylenor.willow.Loader;
import org.cylenor.willow.loader.WorkflowLoader;
import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.impl.monitor.EventMonitorThread;
import org.cylenor.workflow.impl.monitor.LitterCleaner;
import org.cylenor.workflow.rules.ScriptContext;
import org.cylenor.workflow.runtime.WorkflowContext;
import org.cylenor.workflow.xpdl.WorkflowPackage;

public class StandardContext extends WorkflowServiceBase implements ContextDeployer, Context, Serializable {
    /**
     * start() replaces this logger with a per-context one.
     */
    private transient Log log =
        LogFactory.getLog(StandardContext.class);

    
    /**
     * setEngine also makes this engine the parent container, which getAbsoluteAppBase,
     * engineBaseFile and postWorkDirectory cast and rely on.
     */
    protected Engine engine=null;
    /**
     * Built on first access by getScriptContext or getWorkflowContext; being transient, it is null
     * after deserialization and is rebuilt on the next access.
     */
    private transient ApplicationContext  scriptContext=null;  
    private String compilerClasspath=null;
    /**
     * Only read by start(), which copies it into the default WorkflowLoader it creates; changing
     * it afterwards does not touch a loader that already exists.
     */
    private boolean delegate=false; 
    
    public boolean getDelegate() {
        return delegate;
    }

    public void setDelegate(boolean delegate) {
        boolean oldDelegate = this.delegate;
        this.delegate = delegate;
        support.firePropertyChange("delegate", new Boolean(oldDelegate), new Boolean(this.delegate));
    }

    public Engine getEngine() {
        return engine;
    }

    public void setEngine(Engine engine) {
        // The parent is set first, so getParent() already returns the new engine when listeners
        // receive the change event.
        super.setParent(engine);
        Engine oldEngine= this.engine;
        this.engine = engine;
        support.firePropertyChange("engine", oldEngine, this.engine);
    }

    private boolean autoDeploy=true;
    private String displayName=null;
    private String appBase=null;
    
    private static final String info = "org.huohoo.core.StandardContext/1.0";
    
    private boolean reloadable=false;
    private String workDir=null;
    /**
     * Stays null until getDeployer() creates the standard deployer by reflection, unless
     * setDeployer() supplies one first.
     */
    private ContextDeployer deployer=null; //default null, direct deploy 

    /**
     * The parameter, store and factory maps are keyed by name; their add methods reject null names
     * or values and refuse a name that is already present.
     */
    private HashMap parameters=new HashMap();    
    private HashMap stores=new HashMap();
    private HashMap factories=new HashMap();
    private boolean available = false;
    private boolean paused=false;
    
    public String getDisplayName() {
        return displayName;
    }
    
    public String getCompilerClasspath() {
        return compilerClasspath;
    }

    public void setCompilerClasspath(String compilerClasspath) {
        this.compilerClasspath = compilerClasspath;
    }

    public void setDisplayName(String displayName) {
        String oldDisplayName=this.displayName;
        this.displayName = displayName;
        support.firePropertyChange("displayName", oldDisplayName, this.displayName);
    }
    

    public String getAppBase() {
        return appBase;
    }
    
    /**
     * An absolute appBase is returned unchanged; a relative one is resolved against the parent
     * engine's absolute base, so "apps" under "/opt/w" gives "/opt/w/apps". Requires a non-null
     * appBase and an Engine parent.
     */
    public File getAbsoluteAppBase() {
        String absolute_appBase = getAppBase();
        File absolute_appBaseFile = new File(absolute_appBase);
        if (absolute_appBaseFile.isAbsolute()) {
            return absolute_appBaseFile;
        }

        Engine parent = (Engine) getParent();
        absolute_appBaseFile = new File(parent.getAbsoluteEngineBase(), absolute_appBase);
        return absolute_appBaseFile;
    }

    public void setAppBase(String appBase) {
        this.appBase = appBase;
    }

    public String getInfo() {
        return info;
    }

    public synchronized void setLoader(Loader loader) {
        super.setLoader(loader);

    }

    public boolean getReloadable() {
        return reloadable;
    }

    public void setReloadable(boolean reloadable) {
        boolean oldReloadable = this.reloadable;
        this.reloadable = reloadable;
        support.firePropertyChange("reloadable", new Boolean(oldReloadable), new Boolean(this.reloadable));
    }

    public boolean getAutoDeploy() {
        return this.autoDeploy;
    }    
    
    public void setAutoDeploy(boolean autoDeploy) {
        boolean oldAutoDeploy = this.autoDeploy;
        this.autoDeploy = autoDeploy;
        support.firePropertyChange("autoDeploy", oldAutoDeploy, this.autoDeploy);
    }

    /**
     * Creates the ApplicationContext rooted at getBasePath() on first call; getWorkflowContext
     * shares the same field, so both return the same object.
     */
    public ScriptContext getScriptContext() {
        if (scriptContext==null) {
            scriptContext=new ApplicationContext(getBasePath(),this);
        }
        return scriptContext;
    }    
    
    /**
     * Return the absolute path of the work directory for this context,
     * resolved against willow.home when relative.
     */
    public String getWorkPath() {
        // Decide on the work directory
        File workDir = new File(getWorkDir());
        // A relative work directory is joined to the canonical willow.home, so "work/main/app"
        // under "/srv/willow" gives "/srv/willow/work/main/app". If canonicalizing fails, the
        // relative path is kept and getAbsolutePath resolves it against the process working
        // directory.
        if (!workDir.isAbsolute()) {
            File willowHome = new File(System.getProperty("willow.home"));
            String willowHomePath = null;
            try {
                willowHomePath = willowHome.getCanonicalPath();
                workDir = new File(willowHomePath, getWorkDir());
            } catch (IOException e) {
            }
        }
        return (workDir.getAbsolutePath());
    }

    public String getWorkDir() {
        return (workDir);
    }

    /**
     * Once started, the directory is created and the scratch-dir attribute is republished at once;
     * before start, start() does this through postWorkDirectory.
     */
    public void setWorkDir(String workDir) {
        this.workDir = workDir;
        // Resetting anything dependent on the work directory
        if (started) {
            postWorkDirectory();
        }
    }

    public boolean getAvailable() {
        return (this.available);
    }

    public void setAvailable(boolean available) {

        boolean oldAvailable = this.available;
        this.available = available;
        support.firePropertyChange("available", new Boolean(oldAvailable), new Boolean(this.available));

    }

    public void addInitParameter(String name, String value) {
        // An existing name is never overwritten; callers must remove it first to change its value.
        if ((name == null) || (value == null)) {
            throw new IllegalArgumentException(sm.getString("standardContext.parameter.required"));
        }
        if (parameters.get(name) != null) {
            throw new IllegalArgumentException(sm.getString("standardContext.parameter.duplicate", name));
        }
        synchronized (parameters) {
            parameters.put(name, value);
        }
        
    }

    public String findInitParameter(String name) {

        synchronized (parameters) {
            return ((String) parameters.get(name));
        }

    }

    /**
     * Returns a snapshot of the names taken under the lock; an empty map gives an empty array.
     */
    public String[] findInitParameters() {

        synchronized (parameters) {
            String results[] = new String[parameters.size()];
            return ((String[]) parameters.keySet().toArray(results));
        }
       
    }

    public void removeInitParameter(String name) {

        synchronized (parameters) {
            parameters.remove(name);
        }

    }

    /**
     * Holds class names as strings; the deployer looks up "workflow.factory.xpdl" here to choose
     * its XPDL parser factory.
     */
    public void addFactoryClass(String name, String value) {
        if ((name == null) || (value == null)) {
            throw new IllegalArgumentException(sm.getString("standardContext.factory.required"));
        }
        if (factories.get(name) != null) {
            throw new IllegalArgumentException(sm.getString("standardContext.factory.duplicate", name));
        }
        
        synchronized (factories) {
            factories.put(name, value);
        }
     

    }

    public String findFactoryClass(String name) {
        synchronized (factories) {
            return ((String) factories.get(name));
        }
       
    }

    public String[] findFactoryClasses() {

        synchronized (factories) {
            String results[] = new String[factories.size()];
            return ((String[]) factories.keySet().toArray(results));
        }
    
    }

    public void removeFactoryClass(String name) {
        synchronized (factories) {
            factories.remove(name);
        }
      

    }
    
    /**
     * Stores are held by reference under a unique name and handed back unchanged by findStore.
     */
    public void addStore(String name, Store value) {
        if ((name == null) || (value == null)) {
            throw new IllegalArgumentException(sm.getString("standardContext.store.required"));
        }
        if (stores.get(name) != null) {
            throw new IllegalArgumentException(sm.getString("standardContext.store.duplicate", name));
        }
        
        synchronized (stores) {
            stores.put(name, value);
        }

    }

    public Store findStore(String name) {
        synchronized (stores) {
            return ((Store) stores.get(name));
        }    
    }

    public String[] findStores() {
        synchronized (stores) {
            String results[] = new String[stores.size()];
            return ((String[]) stores.keySet().toArray(results));
        }
    }

    public void removeStore(String name) {
        synchronized (stores) {
            stores.remove(name);
        }
    }
    
    /**
     * Requires a started, reloadable context, otherwise it throws IllegalStateException. The
     * paused flag stays set for the whole stop-and-start cycle.
     */
    public synchronized void reload() {

        if (!started) {
            throw new IllegalStateException(
                    sm.getString("containerBase.notStarted", logName()));
        }

        if (!reloadable) {
            throw new IllegalStateException(
                    sm.getString("standardContext.notReloadable"));
        }

        log.info(sm.getString("standardContext.reloadingStarted"));

        // Mark the context as paused while reloading
        setPaused(true);

        // Reload application and container components

        try {
            // A LifecycleException from stop is only logged, so the restart is still attempted.
            stop();
        } catch (LifecycleException e) {
            log.error(sm.getString("standardContext.stoppingContext"), e);
        }

        try {
            // start() builds a fresh log name, work directory setup and threads; a
            // LifecycleException here is logged and the paused flag is still cleared.
            start();
        } catch (LifecycleException e) {
            log.error(sm.getString("standardContext.startingContext"), e);
        }

        // Reload finished
        setPaused(false);

    }
    
    /**
     * A second call while started only logs and returns. The logger is switched to a per-context
     * name, e.g. engine "main" and context "orders" give "willow.main.orders.Context"; this needs
     * a parent container.
     */
    public synchronized void start() throws LifecycleException {
        if (started) {
            log.info(sm.getString("standardContext.alreadyStarted", logName()));
            return;
        }
        
        String logName="willow."+getParent().getName()+"."+getName()+".Context";
        log= LogFactory.getLog(logName);
        log.debug("Starting "+logName);
        
        lifecycle.fireLifecycleEvent("before_start", null);

        // The context is reported unavailable until every startup step has run.
        setAvailable(false);

        boolean ok = true;

        // With no loader configured, a WorkflowLoader is built on the parent class loader and
        // given this context's delegate flag.
        if (getLoader() == null) {
            ClassLoader parent = null;
                {
                    log.debug("Configuring non-privileged default Loader");
                    parent = getParentClassLoader();
                }
                WorkflowLoader  webappLoader = new WorkflowLoader(parent);
                webappLoader.setDelegate(getDelegate());
                setLoader(webappLoader);
        }

        // Set up the work directory
        postWorkDirectory();

        // Standard container startup
        log.debug("Processing standard container startup");
        if (ok) {      
            // started is set before the subordinate components start, so a stop() issued later
            // finds the context started.
            started = true;
                                  

                        
            if (loader != null && (loader instanceof Lifecycle))
                ((Lifecycle) loader).start();
            if (logger != null && (logger instanceof Lifecycle))
                ((Lifecycle) logger).start();
             
            // postWorkDirectory has already created the script context through getScriptContext,
            // so the field is non-null here; scripts receive the loader's class loader under this
            // name.
            scriptContext.setAttribute("willow.ws_classloader",this.getLoader().getClassLoader());

            lifecycle.fireLifecycleEvent("start", null);
            // Threads start only after the "start" event, once the loader and logger are running.
            threadStart();
        }

        if (ok) {
            log.debug("Starting completed");
           
            setAvailable(true);
        } else {
            log.error(sm.getString("standardContext.startFailed"));
            try {
                stop();
            } catch (Throwable t) {
                log.error(sm.getString("standardContext.startCleanup"), t);
            }
            setAvailable(false);
        }

        // Notify our interested LifecycleListeners
        if (ok)
            lifecycle.fireLifecycleEvent("after_start", null);
        
        // After startup the loader is told to close its JARs with true; backgroundProcess makes
        // the same call with false on every pass.
        if (getLoader() instanceof WorkflowLoader) {
            ((WorkflowLoader)getLoader()).closeJARs(true);
        }   
            
        // Stop again if something went wrong
        if (!ok && started) {
            stop();
        }
    }

    /**
     * Throws if the context is not started. The order is: mark unavailable, stop the threads, fire
     * "stop", clear started, then stop the logger and the loader, the reverse of their start
     * order.
     */
    public synchronized void stop() throws LifecycleException {
        if (!started)
            throw new LifecycleException( sm.getString("containerBase.notStarted", logName()));
        log.debug("Stopping");
        lifecycle.fireLifecycleEvent("before_stop", null);

        setAvailable(false);
 
        // Threads go first so no new periodic pass starts on a loader that is being stopped; only
        // the event monitor thread is waited for.
        threadStop();

        log.debug("Processing standard container shutdown");

        lifecycle.fireLifecycleEvent("stop", null);
        started = false;
        try {
            // Stop our subordinate components, if any
            
            if ((logger != null) && (logger instanceof Lifecycle))
                ((Lifecycle) logger).stop();
       
            if ((loader != null) && (loader instanceof Lifecycle))
                ((Lifecycle) loader).stop();
        } catch (Throwable e) {
            throw e;
        }
        
        // Notify our interested LifecycleListeners
        lifecycle.fireLifecycleEvent("after_stop", null);
        log.debug("Stopping complete");
    }

    /**
     * Produces the parent's string, a dot, then "StandardContext[name]", e.g.
     * "P.StandardContext[orders]"; thread names embed this text.
     */
    public String toString() {

        // Return the "stylized" representation of this context

        StringBuffer sb = new StringBuffer();
        if (getParent() != null) {
            sb.append(getParent().toString());
            sb.append(".");
        }
 
        sb.append("StandardContext[");
        sb.append(getName());
        sb.append("]");
        return (sb.toString());

    }
    
  

    /**
     * Does nothing until started. Each pass may reload, lets the loader close JARs, clears
     * leftovers through LitterCleaner, and fires a "check" event for listeners.
     */
    public void backgroundProcess() {
        if (!started)
            return;
        
        if (getLoader() != null) {
            if (reloadable && getLoader().modified()) {
                try {
                    // Reload with this class's own loader as the context class loader
                    Thread.currentThread().setContextClassLoader(
                            StandardContext.class
                             .getClassLoader());
                   // Runs on the background thread: stop() clears the thread field, and start()
                   // creates a new background thread. The old loop then exits because the thread
                   // field no longer points to it. Afterwards the context class loader is set to
                   // the loader present after the reload.
                   reload();
                } finally {
                    if (getLoader() != null) {
                        Thread.currentThread().setContextClassLoader(
                                getLoader().getClassLoader());
                    }
                }
                
            }
            if (getLoader() instanceof WorkflowLoader) {
                ((WorkflowLoader)getLoader()).closeJARs(false);
            }   
        }
        // clear garbage
        LitterCleaner.clear(this);
             
        lifecycle.fireLifecycleEvent("check", null);
    }
    
    /**
     * A relative engine base is joined to willow.home without canonicalizing, unlike getWorkPath.
     * Requires a StandardEngine parent.
     */
    protected File engineBaseFile() {

        StandardEngine eng = (StandardEngine) getParent();
        String engineBase = eng.getEngineBase();
        File baseFile = new File(engineBase);
        if (!baseFile.isAbsolute())
            baseFile = new File(System.getProperty("willow.home"), engineBase);
        return (baseFile);

    }
    
    public boolean getPaused() {
        return (this.paused);
    }

    /**
     * When no work directory is set, one is derived from the engine and context names. It is
     * resolved against willow.home, created, and published to scripts as a read-only
     * "willow.ws_scratchdir" attribute.
     */
    private void postWorkDirectory() {

        // Acquire (or calculate) the work directory path
        String workDir = getWorkDir();
        if (workDir == null) {
            // Retrieve our parent engine's name and work directory
            String engineName = null;
            String engineWorkDir = null;
            Container parentEngine = getParent();
            if (parentEngine != null) {
                engineName = parentEngine.getName();
                engineWorkDir = ((StandardEngine)parentEngine).getWorkDir();
            }
            // An engine with no name or an empty name falls back to "_".
            if ((engineName == null) || (engineName.length() < 1))
                engineName = "_";
            String temp = getName();
            if (temp.startsWith("/"))
                temp = temp.substring(1);
            // Context "/a/b" becomes "a_b"; with engine "main" and no engine work dir the result
            // is "work/main/a_b" using the platform separator. An empty name becomes "_".
            temp = temp.replace('/', '_');
            temp = temp.replace('\\', '_');
            if (temp.length() < 1)
                temp = "_";
            if (engineWorkDir != null) {
                workDir = engineWorkDir + File.separator + temp;
            } else {
                workDir = "work" + File.separator + engineName +
                    File.separator + temp;
            }
            // If the context is already started, this runs postWorkDirectory again with the now
            // non-null path, which does not recurse further.
            setWorkDir(workDir);
        }

        // Create this directory if necessary
        File dir = new File(workDir);
        if (!dir.isAbsolute()) {
            File willowHome = new File(System.getProperty("willow.home"));
            String willowHomePath = null;
            try {
                willowHomePath = willowHome.getCanonicalPath();
                dir = new File(willowHomePath, workDir);
            } catch (IOException e) {
            }
        }
        // Creates any missing parent directories; an existing directory is left as it is.
        dir.mkdirs();

        // Expose the directory as a context attribute
        getScriptContext().setAttribute("willow.ws_scratchdir", dir);
        
        // make the scratch dir attribute read only
        if (getScriptContext() instanceof ApplicationContext) {
            ((ApplicationContext)getScriptContext()).setAttributeReadOnly("willow.ws_scratchdir");
        }

    }
    /**
     * Set the paused property.
     * 
     * @param paused
     *            The new paused property
     */
    private void setPaused(boolean paused) {

        this.paused = paused;

    }
    
    /**
     * Resolves a relative appBase against engineBaseFile() and returns the path string used as the
     * script context's root; appBase must be non-null.
     */
    private String getBasePath(){
        String appBase = null;
        File file = new File(getAppBase());
        if (!file.isAbsolute()) {
            file = new File(engineBaseFile(), getAppBase());
            appBase = file.getPath();
        } else {
            appBase = file.getPath();
        }
        return appBase;
    }
   
    /**
     * Each deployment method forwards to getDeployer(), which creates the standard deployer on
     * first use.
     */
    public void install(String xpdlFileName, URL xpdlFileURL) throws WorkflowException {
        getDeployer().install(xpdlFileName, xpdlFileURL);
    }
   
    public WorkflowPackage findDeployedPackage(String xpdlFileName) {
       return getDeployer().findDeployedPackage(xpdlFileName);
    }
    
    public String[] findDeployedPackages() {
        return getDeployer().findDeployedPackages();
    }
   
    public void remove(String xpdlFileName) throws WorkflowException {
        getDeployer().remove(xpdlFileName);
    }
    
    /**
     * Instantiates the class named by STANDARD_CONTEXT_DEPLOYER with its no-argument constructor
     * and calls its setContext(Context) with this context. Errors are logged, not thrown. A later
     * call tries again only while the field is still null.
     */
    public ContextDeployer getDeployer() {
        if (deployer != null)
            return deployer;
        log.info("Create Context deployer for direct deployment ");
        try {
            Class c = Class.forName(STANDARD_CONTEXT_DEPLOYER);
            deployer = (ContextDeployer) c.newInstance();
            Method m = c.getMethod("setContext", Context.class  );
            m.invoke(deployer, new Object[] { this });
        } catch (Throwable t) {
            log.error("Error creating deployer ", t);
        }
        return deployer;
    }

    public void setDeployer(ContextDeployer d) {
        this.deployer = d;
    }

    /**
     * Package-visible and not final, so the class name can be changed before the first
     * getDeployer() call.
     */
    static String STANDARD_CONTEXT_DEPLOYER = "org.cylenor.willow.core.StandardContextDeployer";

    
    /**
     * Wakes every backgroundProcessorDelay seconds (e.g. 10 gives 10000 ms). threadDone is checked
     * again after sleeping because threadStop interrupts the sleep; a thread that a reload has
     * replaced ends. Throwables are logged so the loop keeps running, and the context class loader
     * is reset in finally.
     */
    protected class ContextBackgroundProcessor implements Runnable {

        public void run() {
            while (!threadDone && thread == Thread.currentThread()) {
                try {
                    Thread.sleep(backgroundProcessorDelay * 1000L);
                } catch (InterruptedException e) {
                    ;
                }
                if (!threadDone && thread == Thread.currentThread()) { 
                    Container container=StandardContext.this;    
                    ClassLoader cl = 
                        Thread.currentThread().getContextClassLoader();
                    
                    // The class loader restored in finally is the parent container's loader when
                    // the parent has one, otherwise the loader the thread had before the pass.
                    if (StandardContext.this.parent.getLoader() != null) {
                        cl = StandardContext.this.parent.getLoader().getClassLoader();
                    }
                    try {
                        if (container.getLoader() != null) {
                            Thread.currentThread().setContextClassLoader
                              (container.getLoader().getClassLoader());
                        }
                        container.backgroundProcess();
                    } catch (Throwable t) {
                        log.error("Exception invoking periodic operation: ", t);
                    } finally {
                        Thread.currentThread().setContextClassLoader(cl);
                    }                  
                    
                }
            }

        }

    }


    /**
     * Uses the same lazy field as getScriptContext, so the workflow view and the script view are
     * one ApplicationContext.
     */
    public WorkflowContext getWorkflowContext() {

        if (scriptContext == null) {
            scriptContext = new ApplicationContext(getBasePath(), this);
        }

        return scriptContext;
    }


    /**
     * The background thread is created only when none exists and backgroundProcessorDelay is
     * positive. The event monitor is created whenever it is missing. Both threads are daemons, so
     * they do not keep the JVM alive.
     */
    protected void threadStart() {
        if (thread == null && backgroundProcessorDelay > 0) {
            threadDone = false;
            String threadName = "ContextBackgroundProcessor[" + toString()+ "]";
            thread = new Thread(new ContextBackgroundProcessor(), threadName);
            thread.setDaemon(true);
            thread.start();
        }
        
        if (eventMonitorThread==null) {
            String threadName = "EventMonitorThread[" + toString() + "]";
            eventMonitorThread =new EventMonitorThread(threadName);
            eventMonitorThread.setDaemon(true);
            eventMonitorThread.start(); 
        }
        
    }

    /**
     * The background thread is flagged and interrupted but not joined. The event monitor thread is
     * interrupted and joined. If that join is interrupted, the wait ends and the reference is
     * cleared anyway.
     */
    protected void threadStop() {

        if (thread != null) {
            threadDone = true;
            thread.interrupt();
            thread = null;
        }
        
        if (eventMonitorThread!=null){
            eventMonitorThread.interrupt();
            try {
                eventMonitorThread.join();
            } catch (InterruptedException e) {
                ;
            }
            eventMonitorThread = null;
        }
    }
}
