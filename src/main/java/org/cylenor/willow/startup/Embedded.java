package org.cylenor.willow.startup;

import org.cylenor.commons.util.IntrospectionUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cylenor.willow.Container;
import org.cylenor.willow.Context;
import org.cylenor.willow.Engine;
import org.cylenor.willow.Lifecycle;
import org.cylenor.willow.LifecycleException;
import org.cylenor.willow.LifecycleListener;
import org.cylenor.willow.Loader;
import org.cylenor.willow.Logger;
import org.cylenor.willow.NamingServer;
import org.cylenor.willow.Provider;
import org.cylenor.willow.core.StandardContext;
import org.cylenor.willow.core.StandardEngine;
import org.cylenor.willow.core.StandardNamingServer;
import org.cylenor.willow.core.StandardService;
import org.cylenor.willow.loader.WorkflowLoader;
import org.cylenor.willow.logger.FileLogger;
import org.cylenor.willow.util.LifecycleSupport;
import org.cylenor.willow.util.StringManager;

/**
 * Embedded willow server, holding an Engine together with its Providers
 * and Contexts.
 */

public class Embedded extends StandardService implements Lifecycle {
	private static Log log = LogFactory.getLog(Embedded.class);
	/**
     * The set of Providers associated with this Embedded server.
     */
    protected Provider providers[] = new Provider[0];
    /**
     * The debugging detail level for this component.
     */
    protected int debug = 0;
    /**
     * The class loader to be used for Contexts we manage.
     */
    protected ClassLoader parentClassLoader = Willow.class.getClassLoader();
    /**
     * Descriptive information about this Embedded component.
     */
    protected final String info = "org.cylenor.willow.startup.Embedded/1.0";
    /**
     * The lifecycle event support for this component.
     */
    protected LifecycleSupport lifecycle = new LifecycleSupport(this);
    /**
     * The container-level logger for this Container.
     */
    protected Logger logger = null;
    /**
     * The string manager for this package.
     */
    protected static StringManager sm = StringManager.getManager("org.cylenor.willow.startup");
    
    /**
     * The "started" flag indicates that this component has been started.
     */
    protected boolean started = false;
    
    /**
     * Should we await
     */
    protected boolean await = false;
    
    /**
     * The property change support for this component.
     */
    protected PropertyChangeSupport support = new PropertyChangeSupport(this);
    
    //----------------------------------------------------------- Constructors
    /**
     * Construct an embedded server without a logger.
     */
    public Embedded() {
        this(null);
    }
    /**
     * Construct a embedded server.
     *
     * @param logger The logger which will be used by default by the Engine,
     *  and inherited by all Contexts beneath it unless overridden
     *  at a lower level.
     */
    public Embedded(Logger logger) {
    	super();
        // Field initializers run after super() returns, so the change support exists by the time
        // this runs.
        setLogger(logger);
    }
    
    //------------------------------------------------------------- Properties
    /**
     * Return the debugging detail level for this component.
     */
    public int getDebug() {
    	return (this.debug);
    }
    
    /**
     * The int values are boxed because the change support takes objects.
     */
    public void setDebug(int debug) {
    	int oldDebug = this.debug;
        this.debug = debug;
        support.firePropertyChange("debug", new Integer(oldDebug), new Integer(this.debug));
    }
    public Logger getLogger() {
        return (this.logger);
    }
    public void setLogger(Logger logger) {
        Logger oldLogger = this.logger;
        this.logger = logger;
        support.firePropertyChange("logger", oldLogger, this.logger);
    }
    public void setAwait(boolean await) {
        this.await = await;
    }
    public boolean isAwait() {
        return (await);
    }
    /**
     * Set the willow home for this embedded server instance. This is the same as setting the property 'willow.home' in the system properties.
     * @param home the willow home
     */
    public void setHome( String home ) {
        // This is a JVM-wide system property, seen by everything in the process that reads
        // "willow.home". start() may later rewrite it as an absolute path.
        System.setProperty( "willow.home", home );
    }
    public String getHome() {
        return (System.getProperty("willow.home"));
    }
    public void setParentClassLoader(ClassLoader parent) {
        this.parentClassLoader = parent;
    }
    //---------------------------------------------------------- Public Methods
    /**
     * Add a new Providers to the set of defined Providers.  The Provider
     * that is added MUST have been created with <code>createProvider()</code>
     * (or by using an equivalent method directly).
     *
     * @param provider Provider to be added
     *
     * @exception IllegalStateException if no Engine has been set
     */
    public synchronized void addProvider(Provider provider) {
    	// A null provider fails here with a NullPointerException, before the Engine check.
    	log.debug("Adding Provider (" + provider.getInfo() + ")");
    	// A provider needs an Engine to be attached to
        if (getEngine()==null) {
            throw new IllegalStateException(sm.getString("embedded.noEngines"));
        }
        provider.setEngine(getEngine());
    	// Add this provider to our set of providers
        Provider results[] = new Provider[providers.length + 1];
        for (int i = 0; i < providers.length; i++)
            results[i] = providers[i];
        results[providers.length] = provider;
        providers = results;
        
        // A provider added after start() is initialized and started here; start() starts those
        // added before it.
        if (started) {
            startProvider(provider);
        }
    	
    }

    /**
     * Initializes and starts a provider. A start failure is logged and the provider stays in the
     * list.
     */
    private void startProvider(Provider provider) {
        try {
            provider.initialize();
            if (provider instanceof Lifecycle) {
                ((Lifecycle) provider).start();
            }
        } catch (LifecycleException e) {
            log.error("Providers.start", e);
        }
    }

    /**
     * Stops a provider; a failure is logged.
     */
    private void stopProvider(Provider provider) {
        if (provider instanceof Lifecycle) {
            log.debug(" Stopping this Provider");
            try {
                ((Lifecycle) provider).stop();
            } catch (LifecycleException e) {
                log.error("Provider.stop", e);
            }
        }
    }

    /**
     * Add a property change listener to this component.
     *
     * @param listener The listener to add
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }
    
    /**
     * Create and configure a Provider, not yet attached to an Engine.
     * Any created Provider must be added using an addProvider() call.
     *
     * @param address Address on which to listen, or <code>null</code>
     *  for all available addresses
     * @param port Port number on which to listen
     * @return the new Provider, or <code>null</code> if it could not be created
     */
    public Provider createProvider(InetAddress address, int port) {
        Provider provider = null;
        String literal_IP = null;
        if (address != null) {
        	int index = address.toString().indexOf('/');
        	if (index!=-1) {
        		literal_IP = address.toString().substring(index+1);
        	}
        }
        log.debug("Creating Provider for address='" +(address==null?"ALL":literal_IP) +"' port='"+port +"'");
        try {
        	// The class is loaded by name. Any exception is logged, not thrown, so callers must
        	// handle a null result. A failure after instantiation returns the instance without all
        	// of its properties set.
        	Class clazz = Class.forName("org.cylenor.willow.core.StandardNamingprovider");
        	provider = (Provider)clazz.newInstance();
        	//Set the Address
        	if (literal_IP != null) {
            	IntrospectionUtils.setProperty(provider, "address", "" + literal_IP);
        	}
        	//Set the Port
        	IntrospectionUtils.setProperty(provider, "port", "" + port);
        } catch (Exception e) {
        	log.error("Couldn't create provider.", e);
        }
		return provider;
	}
    
    
    
    /**
     * Create and return a Context instance.
     * The returned Context will have had setDebug() already called and a
     * ContextConfig listener added.
     *
     * @param path Name of this application
     * @param docBase Application base directory of this application
     */
    public Context createContext(String path, String docBase) {
    	log.debug("Creating context '" + path + "' with appBase '" + docBase + "'");
    	StandardContext context = new StandardContext();
    	// The debug level is copied at creation, so later setDebug calls do not reach this
    	// Context.
    	context.setDebug(debug);
    	context.setName(path);
    	context.setAppBase(docBase);

    	ContextConfig config = new ContextConfig();
    	config.setDebug(debug);
    	// As a lifecycle listener, the ContextConfig receives this Context's lifecycle events.
    	context.addLifecycleListener(config);
    	return context;
	}
    /**
     * Create and return an Engine instance, with only its debug level and
     * logger set.
     */
    public Engine createEngine() {
        log.debug("Creating engine");
        StandardEngine engine = new StandardEngine();
        engine.setDebug(debug);
        // The engine gets the logger current at creation. A later setLogger does not reach it.
        engine.setLogger(logger);
        return (engine);
	}
    /**
     * Create and configure a NamingServer using the "workflow" scheme.
     *
     * @param address Address on which to listen, or <code>null</code>
     *  for the default address
     * @param port Port number on which to listen
     */
    public NamingServer createNamingServer(InetAddress address, int port) {
    	  return (createNamingServer(address, port, "workflow"));
	}
    /**
     * Create and configure a NamingServer.
     *
     * @param address Address on which to listen, or <code>null</code>
     *  for the default address
     * @param port Port number on which to listen
     * @param scheme Naming server scheme
     */
    public NamingServer createNamingServer(InetAddress address, int port, String scheme) {
    	// toString() yields "host/literal". The String overload strips everything up to the slash.
    	return createNamingServer(address == null ? null : address.toString(), port, scheme);
	}
    /**
     * Create and configure a NamingServer.
     *
     * @param address Address on which to listen, or <code>null</code>
     *  for the default address
     * @param port Port number on which to listen
     * @param scheme Naming server scheme
     */
    public NamingServer createNamingServer(String address, int port, String scheme) {
	    log.debug("Creating namingServer");
        StandardNamingServer namingServer = new StandardNamingServer();
        
        namingServer.setDebug(debug);
        namingServer.setPort(port);
        namingServer.setScheme(scheme);
        // Keep only the part after "host/" as the literal address
        if (address != null) {
        	int index = address.indexOf('/');
        	if (index!=-1) {
        		address = address.substring(index+1);
        	}
        }
        if (address != null) 
        	namingServer.setAddress(address);

        log.debug("Creating connector for address='" +(address==null?"ALL":address.toString()) +"' port='"+port +"' scheme='" +scheme +"'");
        return (namingServer);
	}
    /**
     * Create and return a Loader implementation for the specified class loader.
     *
     * @param parent The parent <code>java.lang.ClassLoader</code>
     *  of the new Loader
     */
    public Loader createLoader(ClassLoader parent) {
    	log.debug("Creating Loader with parent class loader '" + parent + "'");
    	WorkflowLoader loader = new WorkflowLoader(parent);
        return (loader);
	}
    /**
     * Return descriptive information about this Container implementation and
     * the corresponding version number, in the format
     * <code>&lt;description&gt;/&lt;version&gt;</code>.
     */
    public String getInfo() {
        return (this.info);
    }
    /**
     * Remove the specified Provider from the set associated with this
     * Embedded server, stopping it first.
     *
     * @param provider The Provider to be removed
     */
    public synchronized void removeProvider(Provider provider) {
        log.debug("Removing Provider (" + provider.getInfo() + ")");
        
        // Is this provider currently defined?
        int j = -1;
        // Matching is by identity, not equals(), and only the first occurrence is removed.
        for (int i = 0; i < providers.length; i++) {
            if (provider == providers[i]) {
            	j = i;
                break;
            }
        }
        // An unknown provider is neither stopped nor removed.
        if (j < 0) return;
        // Shutdown this Provider
        stopProvider(provider);
        
        // Remove this provider from our set of providers
        log.debug(" Removing this Provider");
        int k = 0;
        // A match was found, so the list has at least one element and the length minus one is
        // never negative.
        Provider results[] = new Provider[providers.length - 1];
        for (int i = 0; i < providers.length; i++) {
            if (i != j) {
                results[k++] = providers[i];
            }
        }
        providers = results;
	}
    /**
     * Remove this Context from its Engine, if it is one of the Engine's
     * children.
     *
     * @param context The Context to be removed
     */
    public synchronized void removeContext(Context context) {
    	log.debug("Removing context[" + context.getName() + "]");
        // Is this context currently defined?
    	boolean found = false;
    	// Each child is cast to Context, and matching is by identity. A null Engine throws a
    	// NullPointerException here.
    	Container[] contexts = getEngine().findChildren();
    	for (int k=0; k<contexts.length; k++) {
    		if (context == (Context)contexts[k]) {
    			found = true;
    			break;
    		}
    	}
        // A Context that is not a child of the Engine is left alone.
        if (!found) return;
        log.debug(" Removing this Context");
        context.getEngine().removeChild(context);
    }
    /**
     * Remove a property change listener from this component.
     *
     * @param listener The listener to remove
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
    
    //------------------------------------------------------- Lifecycle Methods
    /**
     * Add a lifecycle event listener to this component.
     *
     * @param listener The listener to add
     */
    public void addLifecycleListener(LifecycleListener listener) {
        lifecycle.addLifecycleListener(listener);
    }
    
    public LifecycleListener[] findLifecycleListeners(){
    	return lifecycle.findLifecycleListeners();
    }
    
    /**
     * Remove a lifecycle event listener from this component.
     *
     * @param listener The listener to remove
     */
    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycle.removeLifecycleListener(listener);
    }
    /**
     * Prepare for the beginning of active use of the public methods of this
     * component.
     * @exception LifecycleException if this component detects a fatal error
     *  that prevents this component from being used
     */
    public void start() throws LifecycleException {
    	log.info("Starting willow server");
    	
    	// This runs before the started check, so a second start() still resolves "willow.home"
    	// before it throws.
    	initDirs();
    	
        if ( started ) {
            throw new LifecycleException(sm.getString("embedded.alreadyStarted"));
        }
        // Listeners see "start" before the service itself starts. started is set only after
        // super.start() returns, so a failed start leaves it false.
        lifecycle.fireLifecycleEvent("start", null);
        super.start();
        for (int i = 0; i < providers.length; i++) {
            startProvider(providers[i]);
        }
        started = true;
    }
    /**
     * Gracefully terminate the active use of the public methods of this
     * component.
     * @exception LifecycleException if this component detects a fatal error
     *  that needs to be reported
     */
    public void stop() throws LifecycleException {
    	log.debug("Stopping embedded server");
        if (!started) {
            throw new LifecycleException(sm.getString("embedded.notStarted"));
        }
        // Listeners see "stop" before the service stops. started is cleared only if super.stop()
        // returns normally.
        lifecycle.fireLifecycleEvent("stop", null);
        for (int i = 0; i < providers.length; i++) {
            stopProvider(providers[i]);
        }
        super.stop();
    	started = false;
	}
    //--------------------------------------------------------- Package Methods
    /**
     * Resolve "willow.home", guessing it when unset, and store it back
     * as an absolute path.
     */
    protected void initDirs() {
		String willowHome = System.getProperty("willow.home");
		if (willowHome == null){
			// If the home cannot be guessed either, the property stays unset.
			willowHome = IntrospectionUtils.guessHome("willow.home","willow.jar");
		}
        if (willowHome != null) {
        	File home = new File(willowHome);
            // A relative home such as "../willow" is made canonical. If that throws IOException,
            // the plain absolute path is used instead.
            if (!home.isAbsolute()) {
                try {
                	willowHome = home.getCanonicalPath();
                } catch (IOException e) {
                	willowHome = home.getAbsolutePath();
                }
            }
            System.setProperty("willow.home", willowHome);
        }
        
    }
    /**
     * Gives the Context its own timestamped log file. A Context named "shop" logs to files with
     * prefix "shop_log." and suffix ".txt".
     */
    private static void customize(Context context) {
        // Customize a log file for this context
    	String basename = context.getName();
        FileLogger special = new FileLogger();
        special.setPrefix(basename + "_log.");
        special.setSuffix(".txt");
        special.setTimestamp(true);
        context.setLogger(special);
    }
}
