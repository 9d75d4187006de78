package org.cylenor.willow.startup;

import org.cylenor.commons.jdbc.Store;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cylenor.willow.Container;
import org.cylenor.willow.ContextDeployer;
import org.cylenor.willow.LifecycleEvent;
import org.cylenor.willow.LifecycleListener;
import org.cylenor.willow.Logger;
import org.cylenor.willow.core.StandardContext;
import org.cylenor.willow.core.StandardEngine;
import org.cylenor.willow.util.StringManager;
import org.cylenor.workflow.factory.DatabaseFactory;
import org.cylenor.workflow.rules.ScriptContext;
import org.cylenor.workflow.rules.interpretor.JavaInterpretor;
import org.cylenor.workflow.rules.interpretor.ScriptInterpretor;
import org.cylenor.workflow.store.CaseDatabase;
import org.cylenor.workflow.store.SchemaContext;
import org.cylenor.workflow.store.UserDatabase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * Lifecycle listener that reads the <code>/WEB-INF/workflow.xml</code> of a
 * <code>StandardContext</code>, sets up its user and case databases and its
 * script interpreter, and deploys the XPDL packages of the context.
 * 
 */
public final class ContextConfig
    implements LifecycleListener {

    // ----------------------------------------------------- Instance Variables

    /**
     * The <code>Log</code> instance for this class.
     */
    private static Log log = LogFactory.getLog(ContextConfig.class);

    /**
     * The <code>Context</code> we are associated with.
     */
    private StandardContext  context = null;

    /**
     * The debugging detail level for this component.
     */
    private int debug = 0;

    /**
     * start() sets this to true before its steps; a failed configuration or component start sets
     * it to false, and no package is deployed after that.
     */
    private boolean ok = false;

    /**
     * These are the file names already handed to deployXpdls. Names in this list are never
     * installed again until undeployApps() clears it.
     */
    protected ArrayList deployed = new ArrayList();

    /**
     * This maps each package file name to its last observed modification time in milliseconds. The
     * first check only records the time.
     */
    private HashMap xpdlXmlLastModified = new HashMap();
    /**
     * The string resources for this package.
     */
    private static final StringManager sm =
	StringManager.getManager(Constants.PACKAGE);

    /**
     * The digester is created on the first applicationConfig() call and reused after that. Each
     * use is synchronized on it.
     */
    private Digester workflowDigester = null;
    private WorkflowRuleSet workflowRuleSet = new WorkflowRuleSet();
    
    /**
     * Both flags are passed to DigesterFactory for every digester built here.
     */
    private boolean xmlValidation = false; 
    private boolean xmlNamespaceAware = false;
    
    // ------------------------------------------------------------- Properties

    /**
     * Return the debugging detail level for this component.
     * @return The debugging detail level
     */
    public int getDebug() {
        return (this.debug);
    }


    /**
     * Set the debugging detail level for this component.
     * @param debug The new debugging detail level
     */
    public void setDebug(int debug) {
        this.debug = debug;
    }


    // --------------------------------------------------------- Public Methods


    /**
     * Process the check, start and stop events for an associated <code>Context</code>.
     * @param event The lifecycle event that has occurred
     */
    public void lifecycleEvent(LifecycleEvent event) {
    
        // Process the event that has occurred
        if (event.getType().equals("check")) {
            // check() runs before context is taken from this event, so it uses the context stored
            // by an earlier event.
            check();
        }
    
        // Identify the context we are associated with
        try {
            // A lifecycle that is not a StandardContext throws ClassCastException, which is
            // logged. The event is then ignored.
            context = (StandardContext) event.getLifecycle();
            if (context instanceof StandardContext) {
                int contextDebug = context.getDebug();
        	// The debug level is only ever raised to the context's level, never lowered.
        	if (contextDebug > this.debug) {
        	    this.debug = contextDebug;
        	}
            }
        } catch (ClassCastException e) {
            log.error(sm.getString("contextConfig.cce", event.getLifecycle()), e);
            return;
        }
    
        if (event.getType().equals("start")) {
            start();
        } else if (event.getType().equals("stop")) {
            stop();
        }
    }
    
    // ------------------------------------------------------ Protected Methods


    /**
     * Process the application configuration file, if it exists.
     */
    private void applicationConfig() {

        // Open the application configuration file for this context,
        // if it exists
        ScriptContext servletContext = context.getScriptContext();
        InputStream stream = null;
        InputStream streamConfig = null;
        if (servletContext != null) {
        	// The same resource is opened twice, because each of the two parses below reads its
        	// own stream.
        	stream = servletContext.getResourceAsStream(
        			Constants.ApplicationWorkflowXml);
        	streamConfig = servletContext.getResourceAsStream(
        			Constants.ApplicationWorkflowXml);
            if (stream == null) {
                // A missing workflow.xml is only logged. Databases and the interpreter are still
                // set up below.
                log.info(sm.getString("contextConfig.applicationMissing") + " "
                         + context);
            }
        }
    
        // Process the application configuration file if it is present
        if (workflowDigester == null){
        	workflowDigester = createWorkflowDigester();
        }
        synchronized (workflowDigester) {
            try {
            	URL workflowURL = servletContext.getResource(Constants.ApplicationWorkflowXml);
                // Without workflow.xml, both parses are skipped but engine setup continues.
                if(workflowURL != null){
                	InputSource inputSource = new InputSource(workflowURL.toExternalForm());
                	inputSource.setByteStream(stream);
                	// The digester is shared across starts, so state left from the previous parse
                	// is cleared before reuse.
                	workflowDigester.clear();
                	workflowDigester.setDebug(getDebug());
                	workflowDigester.setUseContextClassLoader(false);
                	// The context is pushed as the root object, so the workflow rules act on it.
                	workflowDigester.push(context); //set the root object context
                	workflowDigester.parse(inputSource);
	                //using an new xml digester for script config
	                Digester configDigester = createConfigDigester();
	                inputSource = new InputSource(workflowURL.toExternalForm());
	                inputSource.setByteStream(streamConfig);
	                configDigester.setDebug(getDebug());
	                configDigester.setUseContextClassLoader(false);
	                // Each init-param element becomes addInitParameter(name, value) on the script
	                // config. param-name is argument 0 and param-value is argument 1.
	                configDigester.addCallMethod( "workflow-app/script-config/init-param", 
	            			"addInitParameter", 2 );
	                configDigester.addCallParam( "workflow-app/script-config/init-param/param-name", 0 );
	                configDigester.addCallParam( "workflow-app/script-config/init-param/param-value", 1 );
	                configDigester.push(servletContext.getScriptConfig());//set the root
	                configDigester.parse(inputSource);            	
                }
                //startup workflow engine 
                UserDatabase userDatabase = null;
                CaseDatabase caseDatabase = null;
                
                //load schema context
                String schemaConextBase = context.findInitParameter("workflow.schema.context");
                // The context init parameter takes precedence. WorkflowProperties supplies the
                // default.
                if(schemaConextBase == null){
	                schemaConextBase = WorkflowProperties.getSchemaContextFile();
                }
            	Hashtable env= new Hashtable();   
                //load store factory
            	String storeFactoryClass = context.findFactoryClass("workflow.factory.store");
                if(storeFactoryClass != null){
                	// Without a configured factory class, the env is empty when passed to
                	// newInstance.
                	env.put("workflow.factory.store", storeFactoryClass);
                }
                DatabaseFactory dbFactory = DatabaseFactory.newInstance(env);
                //prepare env for user db
        		env.clear();
        		
        		//load user store
                Store userStore = context.findStore("workflow.store.user");
                if(userStore == null){
                	userStore = WorkflowProperties.getUserStore();
                }
	            // The env holds only the user store key here. It is cleared again before the case
	            // store is added.
	            env.put("workflow.store.user", userStore);
                userDatabase = dbFactory.newUserDatabase(env);
		        env.clear();//clear hash table
		        userDatabase.setWorkflowService(context);
		        
                //load case store
                Store caseStore = context.findStore("workflow.store.case");
                if(caseStore == null){
                	caseStore = WorkflowProperties.getCaseStore();
                }
                env.put("workflow.store.case", caseStore);
                caseDatabase = dbFactory.newCaseDatabase(env);
                caseDatabase.setWorkflowService(context);

                SchemaContext schemaContext = new SchemaContext(schemaConextBase);
                // A shared SchemaContext is set only on a database that has none yet.
                if(userDatabase.getSchemaContext() == null){
                	userDatabase.setSchemaContext(schemaContext);
                }
                if(caseDatabase.getSchemaContext() == null){
                	caseDatabase.setSchemaContext(schemaContext);
                }
                // A new JavaInterpretor is built on every configuration pass.
                ScriptInterpretor scriptInterpretor = new JavaInterpretor();
                scriptInterpretor.initialize(context.getScriptContext());
                
                //setup engine
                context.setCaseDatabase(caseDatabase);
                context.setUserDatabase(userDatabase);
                context.setScriptInterpretor(scriptInterpretor);
                //register in naming server
                if(context.getEngine().getService().getNamingServer() != null){
                	context.getEngine().getService().getNamingServer().addWorkflowService(context);
                }
            } catch (SAXParseException e) {
                log(sm.getString("contextConfig.applicationParse"), e);
                log(sm.getString("contextConfig.applicationPosition",
                                 "" + e.getLineNumber(),
                                 "" + e.getColumnNumber()));
                ok = false;
            } catch (Exception e) {
                log(sm.getString("contextConfig.applicationParse"), e);
                ok = false;
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                    if (streamConfig != null) {
                    	streamConfig.close();
                    }
                } catch (IOException e) {
                    log.error(sm.getString("contextConfig.applicationClose"), e);
                }
                // This always runs on the shared digester, after either success or failure.
                workflowDigester.push(null);
            }
        }
    }
    
    /**
     * Create and return a Digester configured with the workflow rule set.
     */
    private Digester createWorkflowDigester(){
        //using an new xml digester for workflow 
        return DigesterFactory.newDigester(this.xmlValidation,
        								this.xmlNamespaceAware,
        								workflowRuleSet);
    }
    
    /**
     * Create and return a Digester without a rule set, used for the script config.
     */
    private Digester createConfigDigester(){
        //using an new xml digester for script config
        return DigesterFactory.newDigester(this.xmlValidation,
        								this.xmlNamespaceAware,
        								null);
    }


    //falls back to the willow.home system property when the parent is not a StandardEngine
    private String getEngineBase() {
        Container engineC = context.getParent();
        if (engineC instanceof StandardEngine) {
            return (((StandardEngine) engineC).getEngineBase());
        } else {
            return (System.getProperty("willow.home"));
        }
    }


    /**
     * Log a message on the Logger associated with our Context (if any)
     *
     * @param message Message to be logged
     */
    private void log(String message) {
        // This uses the context's Logger, prefixed with the context name, when one exists;
        // otherwise it uses the commons-logging log.
        Logger logger = null;
        if (context != null)
            logger = context.getLogger();
        if (logger != null)
            logger.log
                ("ContextConfig[" + context.getName() + "]: " + message);
        else
            log.info(message);
    }
    

    /**
     * Log a message on the Logger associated with our Context (if any)
     *
     * @param message Message to be logged
     * @param throwable Associated exception
     */
    private void log(String message, Throwable throwable) {
        Logger logger = null;
        if (context != null)
            logger = context.getLogger();
        if (logger != null)
            logger.log
                ("ContextConfig[" + context.getName() + "] " + message,
                 throwable);
        else
            log.error(message, throwable);
    }

    /**
     * The user database, case database and interpreter start in that order. An exception is
     * logged, marks the start failed and does not keep the others from starting.
     */
    private void startNew(){
    	try{
    		if(context.getUserDatabase() != null){
    			context.getUserDatabase().start();
    		}
    	}catch(Exception ex){
    		log(sm.getString("contextConfig.componentStart"), ex);
    		ok = false;
    	}
    	try{
    		if(context.getCaseDatabase() != null){
    			context.getCaseDatabase().start();
    		}
    	}catch(Exception ex){
    		log(sm.getString("contextConfig.componentStart"), ex);
    		ok = false;
    	}
    	try{
    		if(context.getScriptInterpretor() != null){
    			context.getScriptInterpretor().start();
    		}
    	}catch(Exception ex){
    		log(sm.getString("contextConfig.componentStart"), ex);
    		ok = false;
    	}
    }
    
    /**
     * Components stop in the same order as startNew(). An exception is logged and does not keep
     * the others from stopping.
     */
    private void stopNew(){
    	try{
    		if(context.getUserDatabase() != null){
    			context.getUserDatabase().stop();
    		}
    	}catch(Exception ex){
    		log(sm.getString("contextConfig.componentStop"), ex);
    	}
    	try{
    		if(context.getCaseDatabase() != null){
    			context.getCaseDatabase().stop();
    		}
    	}catch(Exception ex){
    		log(sm.getString("contextConfig.componentStop"), ex);
    	}
    	try{
    		if(context.getScriptInterpretor() != null){
    			context.getScriptInterpretor().stop();
    		}
    	}catch(Exception ex){
    		log(sm.getString("contextConfig.componentStop"), ex);
    	}
    }
    /**
     * Process a "start" event for this Context. when context start up
     */
    private synchronized void start() {
        log.debug(sm.getString("contextConfig.start"));
        // Order matters: databases and the interpreter are attached before packages are deployed,
        // and started only after deployment. A failed configuration deploys and starts nothing.
        ok = true;
        applicationConfig();
        if (ok) {
            deployApps();
            startNew();
        }
    }
    

    /**
     * Process a "stop" event for this Context.
     */
    private synchronized void stop() {
        log.debug(sm.getString("contextConfig.stop"));
        // A naming server failure is printed and does not stop the rest of the shutdown.
        try{
	    //unregister from naming server
	        if(context.getEngine().getService().getNamingServer() != null){
	        	context.getEngine().getService().getNamingServer().removeWorkflowService(context);
	        }
        }catch(Exception ex){
        	ex.printStackTrace();
        }
        // Remove the specified init parameters from this component
        String[] parameters = context.findInitParameters();
        // Init parameters, stores and factory classes are all removed, so the context holds none
        // of them after stop.
        for (int i = 0; i < parameters.length; i++)
        	context.removeInitParameter(parameters[i]);
        
        // Remove the specified stores
        String[] stores = context.findStores();
        for (int i = 0; i < stores.length; i++)
        	context.removeStore(stores[i]);
        
        // Remove the specified factory classes
        String[] factories = context.findFactoryClasses();
        for (int i = 0; i < factories.length; i++)
        	context.removeFactoryClass(factories[i]);
        
        // Components are stopped before the packages are undeployed.
        stopNew();
	undeployApps();
    }

    /**
     * Undeploy all deployed xpdl packages.
     */
    protected void undeployApps(){
    	
    	if (! (context instanceof ContextDeployer)){
    		return;
    	}

        log.debug(sm.getString("contextConfig.undeploying"));
        ContextDeployer deployer = (ContextDeployer)context;
        String files[] = deployer.findDeployedPackages();
        for(int i=0;i<files.length;i++){
        	log.debug(sm.getString("contextConfig.undeploy",files[i]));
        	// A failed removal is logged and the loop continues with the next package.
        	try{
	        	context.remove(files[i]);
	        }catch(Throwable t){
	        	log.error(sm.getString("contextConfig.undeploy.error",files[i]),t);
	        }
        }
        // Both lists are cleared, so the next deployApps() installs every package again and
        // modification times are recorded afresh.
        xpdlXmlLastModified.clear();
        deployed.clear();
	return;
    }


    /**
     * Deploy the xpdl files found in the WEB-INF/xpdl directory.
     */
    protected void deployApps() {

    	if (! (context instanceof ContextDeployer)){
    		return;
    	}

        File contextBase = context.getAbsoluteAppBase();
        if (contextBase.exists() && contextBase.isDirectory()) {

            // Package files are read from WEB-INF/xpdl under the application base. list() returns
            // null when that directory is missing.
            File xpdlBase = new File(contextBase, "WEB-INF/xpdl");
            String[] files = xpdlBase.list();
            deployXpdls(xpdlBase, files);
            
        } else {
            return;
        }

    }


    /**
     * Deploy the specified list of xpdl files
     */
    protected void deployXpdls(File xpdlBase, String[] files){

        // the xpdl directory may not exist
        if (files == null) {
            return;
        }
        ContextDeployer deployer = (ContextDeployer)context;
        for(int i=0;i<files.length;i++){
            // Skipping names that are already deployed means each check installs only new files.
            if (deployed.contains(files[i])){
                continue;
            }
            File xpdl = new File(xpdlBase, files[i]);
            if (!xpdl.isFile() || !xpdl.getName().endsWith(".xpdl") ) {
                continue;
            }
            // The name is recorded before install, so a file that fails to install is not retried
            // until undeploy.
            deployed.add(files[i]);

            log.debug(sm.getString("contextConfig.deployXPDL",files[i]));
            long t1 = System.currentTimeMillis();
            try{
            	URL url = new URL("file", null, xpdl.getCanonicalPath());
            	deployer.install(xpdl.getName(),url);
            }catch(Throwable t){
            	log(sm.getString("contextConfig.deployXPDL.error",files[i]),t);
            }
            long t2 = System.currentTimeMillis();
            // Only installs that take more than 200 ms are logged, at debug level.
            if ((t2 - t1) > 200) {
                log.debug("Deployed " + files[i] + " " + (t2 - t1));
            }
        }
        return;
    }


    /**
     * Redeploy each deployed xpdl package whose file was modified more than
     * five seconds after its last recorded modification time.
     */
    protected void checkXpdlLastModified(){

    	if (! (context instanceof ContextDeployer)){
    		return;
    	}

        File contextBase = context.getAbsoluteAppBase();
        if (contextBase.exists() && contextBase.isDirectory()) {

            ContextDeployer deployer = (ContextDeployer)context;
            // This walks the packages the deployer reports, not the local deployed list.
            String xpdlFiles[] = deployer.findDeployedPackages();
            for(int i=0;i<xpdlFiles.length;i++){
                String xpdlFileName=xpdlFiles[i];
                File xpdlBase = new File(contextBase, "WEB-INF/xpdl");
                File xpdlFile = new File(xpdlBase, xpdlFileName);
                // lastModified() returns 0 for a missing file, which counts as a change from any
                // nonzero recorded time.
                long newLastModified = xpdlFile.lastModified();
                Long lastModified = (Long)xpdlXmlLastModified.get(xpdlFileName);
                if (lastModified == null){
                    xpdlXmlLastModified.put(xpdlFileName, new Long(newLastModified));
                }else if (lastModified.longValue() != newLastModified){
                    // redeploy only when modified more than five seconds later
                    if (newLastModified > lastModified.longValue() + 5000){
                        // The entry is dropped, so the next check records the redeployed file's
                        // time as new.
                        xpdlXmlLastModified.remove(xpdlFileName);
                        try{
                        	URL url = new URL("file", null, xpdlFile.getCanonicalPath());
                        	// The old package is removed before the same name is installed again.
                        	deployer.remove(xpdlFileName);
                        	deployer.install(xpdlFileName,url);
                        }catch(Throwable t){
                        	log.error(sm.getString("contextConfig.deployXPDL.error",xpdlFile.getName()),t);
                        }
                    }else{
                        xpdlXmlLastModified.put(xpdlFileName, new Long(newLastModified));
                    }
                }
            }
        }
    }


    /**
     * When auto deploy is enabled, deploy new xpdl files and redeploy
     * modified ones.
     */
    protected void check() {
        // New files are deployed and modified ones redeployed only when auto deploy is enabled
        // and the context started well.
        if (ok && context.getAutoDeploy()){
            deployApps();
            //check for xpdl update
            checkXpdlLastModified();
        }//end autoDeploy
    }
}
