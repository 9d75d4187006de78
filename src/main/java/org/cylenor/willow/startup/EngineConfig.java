package org.cylenor.willow.startup;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cylenor.willow.Engine;
import org.cylenor.willow.LifecycleEvent;
import org.cylenor.willow.LifecycleListener;
import org.cylenor.willow.Logger;
import org.cylenor.willow.core.StandardEngine;

/**
 * Startup event implementation of a <b>Lifecycle</b> event <code>Listener</code>
 * for a <b>Engine</b>, that deploys the application directories found in
 * the Engine's base directory.
 */
public final class EngineConfig implements LifecycleListener {
    private static Log log = LogFactory.getLog(EngineConfig.class);
    /**
     * The Java class name of the ContextConfig implementation we should use.
     */
    protected String configClass = "org.cylenor.willow.startup.ContextConfig";
    /**
     * The Java class name of the standard Context implementation we should use.
     */
    protected String contextClass = "org.cylenor.willow.core.StandardContext";
    /**
     * The debugging detail level of this component.
     */
    private int debug = 0;
    /**
     * The names of the application directories that have already been
     * seen, to prevent duplicate deployments.
     */
    protected ArrayList deployed = new ArrayList();
    /**
     * The Engine we are associated with.
     */
    private Engine engine = null;
    /**
     * The resources for this package.
     */
    private static final org.cylenor.willow.util.StringManager sm =
        org.cylenor.willow.util.StringManager.getManager("org.cylenor.willow.startup");
    private boolean xmlValidation = false;
    private boolean xmlNamespaceAware = false;
    // ------------------------------------------------------------- Properties
    /**
     * Return the debugging detail level of this component.
     */
    public int getDebug() {
        return (this.debug);
    }
    /**
     * Set the debugging detail level of this component.
     *
     * @param debug The new debugging detail level
     */
    public void setDebug(int debug) {
        this.debug = debug;
    }
    // --------------------------------------------------------- Public Methods
    /**
     * Process the occurrence of a particular event that has occurred.
     *
     * @param event The LifecycleEvent that has occurred
     */
    public void lifecycleEvent(LifecycleEvent event) {
        // Identify our engine component
        try {
            // An event whose source is not an Engine is logged and ignored.
            engine = (Engine) event.getLifecycle();
            if (engine instanceof StandardEngine) {
                // The debug level is only ever raised to the engine's level, never lowered.
                int engineDebug = ((StandardEngine)engine).getDebug();
                if (engineDebug > debug)
                    debug = engineDebug;
            }
        } catch (ClassCastException e) {
        	log(sm.getString("engineConfig.cce", event.getLifecycle()), e);
            return;
        }
        
        // Process the event that has occurred
        if (event.getType().equals("check")) {
            check();
        } else if (event.getType().equals("start")) {
            start();
        } else if (event.getType().equals("stop")) {
            stop();
        }
    }
    /**
     * Log a message on the Logger associated with our Engine (if any)
     *
     * @param message Message to be logged
     */
    private void log(String message) {
        Logger logger = null;
        if (engine != null)
            logger = engine.getLogger();
        if (logger != null)
            logger.log("EngineConfig: " + message);
        else
            System.out.println("EngineConfig: " + message);
    }
    /**
     * Log a message on the Logger associated with our Engine (if any)
     *
     * @param message Message to be logged
     * @param throwable Associated exception
     */
    private void log(String message, Throwable throwable) {
        Logger logger = null;
        if (engine != null)
            logger = engine.getLogger();
        if (logger != null)
            logger.log("EngineConfig: " + message, throwable);
        else {
            // Without an engine logger, the message and the stack trace go to standard output.
            System.out.println("EngineConfig: " + message);
            System.out.println("" + throwable);
            throwable.printStackTrace(System.out);
        }
    }
    /**
     * Process a "start" event for this Engine.
     */
    private void start() {
        if (debug > 0)
            log(sm.getString("engineConfig.start"));
        // Applications are deployed at start only when the engine asks for deploy on startup.
        if (engine.getDeployOnStartup()) {
            deployApps();
        }
    }
    /**
     * Process a "stop" event for this Engine.
     */
    private void stop() {
        if (debug > 0)
            log(sm.getString("engineConfig.stop"));
        undeployApps();
    }

    protected void undeployApps() {

        // Only engines implementing EngineDeployer can remove applications. Any other engine is
        // skipped silently.
        if( !(engine instanceof org.cylenor.willow.EngineDeployer) ) {
            return;
        }

        log.debug( sm.getString("engineConfig.undeploying"));

        String contextPaths[] = ((org.cylenor.willow.EngineDeployer)engine).findDeployedApps();
        for( int i=0; i < contextPaths.length; i++ ) {
            log.debug( sm.getString("engineConfig.undeploy",  contextPaths [i]));
            try{
                ((org.cylenor.willow.EngineDeployer)engine).remove( contextPaths [i] );
            } catch (Throwable t ) {
                log.error( sm.getString("engineConfig.undeploy.error", contextPaths [i]), t );
            }
        }

        // Clearing the list lets the next deployApps() consider every directory again.
        deployed.clear();
    }
    /**
     * Check Engine for changes
     */
    protected void check() {

        // Periodic checks redeploy only when autoDeploy is on.
        if (engine.getAutoDeploy()) {
            deployApps();
        }

    }

    /**
     * Deploy applications for any directories that are found
     * in our "application root" directory.
     */
    protected void deployApps() {

        if( !(engine instanceof org.cylenor.willow.EngineDeployer) ) {
            return;
        }

        File engineBase = engine.getAbsoluteEngineBase();
        if (!engineBase.exists() || !engineBase.isDirectory()) {
            return;
        }

        String[] files = engineBase.list();
        deployDirectories(engineBase, files);

    }


    /**
     * Deploy application directories that contain a WEB-INF directory;
     * already deployed ones get their background processing run.
     */
    protected void deployDirectories(File appBase, String[] files) {

        for (int i = 0; i < files.length; i++) {

            String contextName = files[i];

            // Names already seen are never installed again. Their existing child gets a background
            // pass on each call instead.
            if (deployed.contains(files[i])) {
                if (engine.findChild(contextName) != null) {
                    engine.findChild(contextName).backgroundProcess();
                }
                continue;
            } else {
                File dir = new File(appBase, files[i]);
                if (dir.exists() && dir.isDirectory() && dir.canRead()) {
                    // The name is recorded once the directory is readable, even when it lacks
                    // WEB-INF or install fails. Such directories are not retried until
                    // undeployApps() clears the list.
                    deployed.add(files[i]);
                    File xpdlInf = new File(dir, "/WEB-INF");
                    if (xpdlInf.exists() && xpdlInf.isDirectory() && xpdlInf.canRead()) {
                        if (engine.findChild(contextName) == null) {
                            if (log.isDebugEnabled()) 
                                log.debug(sm.getString("engineConfig.deployDir", files[i]));
                            long t1=System.currentTimeMillis();
                            try {
                            	// The canonical path becomes a file URL, e.g. "/srv/apps/shop"
                            	// becomes "file:/srv/apps/shop".
                            	URL url = new URL("file", null, dir.getCanonicalPath());
                                ((org.cylenor.willow.EngineDeployer)engine).install(contextName, url);
                            } catch (Throwable t) {
                                // Throwable is caught so that one bad application does not end the
                                // scan.
                                log.error(sm.getString("engineConfig.deployDir.error", files[i]), t);
                            }
                            long t2=System.currentTimeMillis();
                            // Only installs taking over 200 ms are logged, with the elapsed
                            // milliseconds.
                            if ((t2-t1)>200)
                                log.debug("Deployed " + files[i] + " " + (t2-t1));
                        }
                    }
                }
            }

        }

    }
}
