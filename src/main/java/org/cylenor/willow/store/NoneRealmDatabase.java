package org.cylenor.willow.store;

import org.cylenor.commons.jdbc.Store;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cylenor.willow.Engine;
import org.cylenor.willow.Lifecycle;
import org.cylenor.willow.LifecycleException;
import org.cylenor.willow.LifecycleListener;
import org.cylenor.willow.Logger;
import org.cylenor.willow.util.LifecycleSupport;
import org.cylenor.willow.util.StringManager;
import org.cylenor.workflow.impl.usermodel.WorkflowParticipantImpl;
import org.cylenor.workflow.store.RealmDatabase;
import org.cylenor.workflow.usermodel.WorkflowParticipant;

/**
 * <p>
 * Implementation of <b>RealmDatabase</b> that performs no checks: every
 * username and credentials pair is accepted and turned into a
 * WorkflowParticipant.
 * 
 */
public class NoneRealmDatabase implements RealmDatabase, Lifecycle {

	/**
     * The <code>Log</code> instance for this component.
     */
    private static Log log = LogFactory.getLog(NoneRealmDatabase.class);

	/**                                                                       
	 * The engine with which this realmDatabase is associated.                
	 */                                                                       
	protected Engine engine = null;                                         

	/**                                                                       
	 * The debugging detail level for this component.                         
	 */                                                                       
	protected int debug = 0;                                                

	protected Store store;                                                  



	// ------------------------------------------------------------- Properties

	
    /**                                                                      
     * Return the Engine with which this realmdatabase is associated. If there is no associated                      
     * Engine, return <code>null</code>.                                                                             
     */                                                                      
    public Engine getEngine() {                                              
        return (this.engine);                                                
    }                                                                        

    /**                                                                      
     * Set the Engine with which this realmdatabase is associated.                                                   
     * 																		 
     * @param engine The name of the associated Engine                    
     */                                                                      
    public void setEngine(Engine engine) {                        
        Engine oldEngine = this.engine;                                 
        this.engine = engine;                                         
        support.firePropertyChange("engine", oldEngine, this.engine); 
    }                                                                        

	/**                                                                    
	 * Return the debugging detail level for this component.               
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

	public Store getStore() {
		return store;
	}

	public void setStore(Store store) {
		this.store = store;
	}

	// --------------------------------------------------------- Public Methods

	/**
	 * Return descriptive information about this realmdatabase
	 * implementation and the corresponding version number, in the format
	 * <code>&lt;description&gt;/&lt;version&gt;</code>.
	 */
	protected static final String info = "org.cylenor.willow.store.UserDatabaseRealm/1.0";
	public String getInfo() {
		return (info);
	}

	/**
	 * Return the WorkflowParticipant associated with the specified username and credentials,
	 *                                                
	 * @param username Username of the WorkflowParticipant to look up  
	 * @param credentials Password or other credentials to use in      
	 * authenticating this username                                   
	 */                                                               
	public WorkflowParticipant authenticate(String username, String credentials) {
		if (debug >= 2){
            log(sm.getString("userDatabaseRealm.authenticateSuccess", username));
        }
        WorkflowParticipantImpl user = new WorkflowParticipantImpl(null, username, null,
                credentials, null);
        return (user);
	}
	
	// ------------------------------------------------------ Lifecycle Methods

	
    /**                                             
     * The property change support for this component. 
     */                                             
    protected PropertyChangeSupport support = new PropertyChangeSupport(this);

   public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

   public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

	/**
	 * The lifecycle event support for this component.
	 */
	protected LifecycleSupport lifecycle = new LifecycleSupport(this);

	/**
	 * Add a lifecycle event listener to this component.
	 * 
	 * @param listener
	 *            The listener to add
	 */
	public void addLifecycleListener(LifecycleListener listener) {

		lifecycle.addLifecycleListener(listener);

	}

	/**
	 * Get the lifecycle listeners associated with this lifecycle. If this
	 * Lifecycle has no listeners registered, a zero-length array is returned.
	 */
	public LifecycleListener[] findLifecycleListeners() {

		return lifecycle.findLifecycleListeners();

	}

	/**
	 * Remove a lifecycle event listener from this component.
	 * 
	 * @param listener
	 *            The listener to remove
	 */
	public void removeLifecycleListener(LifecycleListener listener) {

		lifecycle.removeLifecycleListener(listener);

	}

	/**
	 * Prepare for the beginning of active use of the public methods of this
	 * component. This method should be called before any of the public methods
	 * of this component are utilized. It should also send a LifecycleEvent of
	 * type START_EVENT to any registered listeners.
	 * 
	 * @exception LifecycleException
	 *                if this component detects a fatal error that prevents this
	 *                component from being used
	 */
	public void start() throws LifecycleException {

		// Validate and update our current component state
		if (started) {
			log.info(sm.getString("userdatabaseRealm.alreadyStarted"));
			return;
		}
		lifecycle.fireLifecycleEvent(START_EVENT, null);
		started = true;

	}

	/**
	 * Gracefully terminate the active use of the public methods of this
	 * component. This method should be the last one called on a given instance
	 * of this component. It should also send a LifecycleEvent of type STOP_EVENT
	 * to any registered listeners.
	 * 
	 * @exception LifecycleException
	 *                if this component detects a fatal error that needs to be
	 *                reported
	 */
	public void stop() throws LifecycleException {

		// Validate and update our current component state
		if (!started) {
			log.info(sm.getString("userdatabaseRealm.notStarted"));
			return;
		}
		lifecycle.fireLifecycleEvent(STOP_EVENT, null);
		started = false;

	}

    protected boolean started = false;
	
    /**                                                                       
     * The string manager for this package.                                   
     */                                                                       
    protected static StringManager sm =                                     
            StringManager.getManager("org.cylenor.willow.store");     

	// ------------------------------------------------------ Protected Methods

	/**                              
     * Return the Logger for this Engine. 
     */                                  
	protected Logger getLogger() {          
        return (engine == null ? null : engine.getLogger());
    }                                      

	/**                
	 * Log a message on the Logger associated with our Engine (if any)  
	 * 																	   
	 * @param message Message to be logged                                 
	 */                                                                    
	protected void log(String message) {                                  

		Logger _logger = getLogger();                                    

		String localName = "NoneRealmDatabase";

		if (_logger != null) {                                           
			_logger.log(localName + " " + message);                     
		} else {                                                           
			System.out.println(localName + " " + message);              
		}                                                                  

	}
}
