package org.cylenor.willow.session;

import java.beans.PropertyChangeSupport;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.cylenor.willow.util.StringManager;
import org.cylenor.workflow.runtime.WorkflowSession;
import org.cylenor.workflow.usermodel.WorkflowParticipant;

/**
 * Standard implementation of the <b>WorkflowSession</b> interface.
 * 
 */

public class WillowSession implements WorkflowSession {
    // ----------------------------------------------------------- Constructors

    /**
     * Construct a new Session associated with the specified Manager.
     *
     * @param manager The manager with which this Session is associated
     */
    public WillowSession(SessionManager manager) {
	super();
	this.manager = manager;
	// The manager is used at once, so a null manager throws NullPointerException here.
	this.debug = manager.getDebug();
    }
    
    // ----------------------------------------------------- Instance Variables

    /**
     * The collection of user data attributes associated with this Session.
     */
    protected HashMap attributes = new HashMap();

    /**
     * The authentication type used for this session, or null if none.
     */
    protected transient String authType = null;

    /**
     * The compiled Java method used when calling the container event listeners.
     */
    protected transient Method containerEventMethod = null;

    /**
     * The parameter types used to get the compiled Java method.
     */
    protected static final Class containerEventTypes[] = {
	String.class,
	Object.class
    };

    /**
     * The time this session was created, in milliseconds since midnight,
     * January 1, 1970 GMT.
     */
    protected long creationTime = 0L;

    /**
     * The debugging detail level for this component.
     */
    protected transient int debug = 0;

    /**
     * We are currently processing a session expiration, so bypass certain IllegalStateException tests.
     */
    protected transient boolean expiring = false;

    /**
     * The session identifier of this Session.
     */
    protected String id = null;

    /**
     * Descriptive information describing this Session implementation.
     */
    protected static final String info = "WillowSession/1.0";

    /**
     * The last accessed time for this Session.
     */
    protected long lastAccessedTime = creationTime;

    /**
     * The set of listeners that have been configured for this session.
     */
    protected transient ArrayList listeners = new ArrayList();

    /**
     * The Manager with which this Session is associated.
     */
    protected SessionManager manager = null;

    /**
     * The maximum time interval, in seconds, between client requests before the servlet container may invalidate this session.  A negative time
     * indicates that the session should never time out.
     */
    protected int maxInactiveInterval = -1;

    /**
     * Flag indicating whether this session is new or not.
     */
    protected boolean isNew = false;

    /**
     * Flag indicating whether this session is valid or not.
     */
    protected boolean isValid = false;

    /**
     * Internal notes associated with this session by components and event listeners.
     */
    protected transient HashMap notes = new HashMap();

    /**
     * The user with which this session is associated.
     */
    protected transient WorkflowParticipant workflowUser = null;
    
    /**
     * The string manager for this package.
     */
    protected static StringManager sm = StringManager.getManager(Constants.PACKAGE);

    /**
     * The property change support for this component.
     */
    protected transient PropertyChangeSupport support = new PropertyChangeSupport(this);

    /**
     * The current accessed time for this session.
     */
    protected long thisAccessedTime = creationTime;
    
    /**
     * Set the creation time, which also resets the access times.
     *
     * @param time The new creation time
     */
    public void setCreationTime(long time) {
    	// Both access times are reset with the creation time. Without this they stay at 0 from the
    	// field initializers, and isValid() would measure idle time from the epoch.
    	this.creationTime = time;
        this.lastAccessedTime = time;
        this.thisAccessedTime = time;
    }
    
    /**
     * Return the session identifier for this session.
     * 
     * @return sessionId
     */
    public String getId() {
        return id;
    }
    
    /**
     * The remove call runs while the old id is still set, and the add call runs after the new id
     * is stored. When the old id is null, only the add happens.
     */
    public void setId(String id){
    	// Remove this session from our manager's active sessions, if necessary
        if ((this.id != null) && (manager != null)) {
        	manager.remove(this);
        }
        
        this.id = id;
        
        // Insert this session into the active sessions for this manager 
        if (manager != null) {
        	manager.add(this);
        }
    }

    /**
     * Return descriptive information about this Session implementation and
     * the corresponding version number, in the format
     * <code>&lt;description&gt;/&lt;version&gt;</code>.
     * @return Descriptive info
     */
    public String getInfo() {
    	return (this.info);
    }
    
    /**
     * Return the last time the client sent a request associated with this
     * session, as the number of milliseconds since midnight, January 1, 1970
     * GMT.  Actions that your application takes, such as getting or setting
     * a value associated with the session, do not affect the access time.
     * 
     * @return lastAccessedTime
     */
    public long getLastAccessedTime() {
        // isValid() can expire the session as a side effect, so this getter may remove the session
        // from its manager before it throws.
        if (!isValid()) {
            throw new IllegalStateException(sm.getString("willowSession.getLastAccessedTime.ise"));
        }
        
        return (this.lastAccessedTime);
    }
    
    /**
     * Gets the Manager with which this Session is associated.
     *
     * @return The Manager with which this Session is associated
     */
    public SessionManager getSessionManager() {
    	return (manager);
    }
    
    public void setSessionManager(SessionManager manager) {
    	this.manager =  manager;
    }
    
    /**
     * Return the maximum time interval, in seconds, between client requests
     * before the servlet container may invalidate this session.  A negative
     * time indicates that the session should never time out.
     *
     * @return The maximum inactive interval
     */
    public int getMaxInactiveInterval() {
    	return (this.maxInactiveInterval);
    }
    
    /**
     * Set the maximum time interval, in seconds, between client requests
     * before the servlet container may invalidate this session.  A negative
     * time indicates that the session should never time out.
     *
     * @param interval The new maximum interval
     */
    public void setMaxInactiveInterval(int interval) {
    	this.maxInactiveInterval = interval;
        // A zero interval expires a valid session at once. A negative interval means the session
        // never times out.
        if (isValid && interval == 0) {
        	expire();
        }
    }
    
    /**
     * Set the <code>isNew</code> flag for this session.
     *
     * @param isNew The new value for the <code>isNew</code> flag
     */
    public void setNew(boolean isNew) {
    	this.isNew = isNew;
    }

    /**
     * Return the <code>WorkflowParticipant</code> representing the user who caused the
     * creation of this session.
     * 
     * @return WorkflowUser
     */
    public WorkflowParticipant getParticipant() {
    	return workflowUser;
    }

    /**
     * Set the <code>WorkflowParticipant</code> representing the user who caused the
     * creation of this session.  A "participant" property change event
     * is fired.
     *
     * @param workflowUser The <code>WorkflowParticipant</code> representing the user
     */
    public void setParticipant(WorkflowParticipant workflowUser) {
    	WorkflowParticipant oldWorkflowUser = this.workflowUser;
    	this.workflowUser = workflowUser;
    	support.firePropertyChange("participant", oldWorkflowUser, this.workflowUser);
    }
    
    /**
     * Return the <code>WorkflowSession</code> for which this object
     * is the facade.
     * 
     * @return WorkflowSession
     */
    public WorkflowSession getSession() {
    	// This returns the session itself; no separate facade object is created.
    	return (WorkflowSession)this;
    }

    /**
     * Return the <code>isValid</code> flag for this session.
     * @return isValid
     */
    public boolean isValid() {
        // This reports valid while expire() runs, so calls made during expiry do not fail their
        // own validity checks.
        if (expiring) {
            return (true);
        }
        
        if (!this.isValid) {
            return (false);
        }

        if (maxInactiveInterval >= 0) {
            long timeNow = System.currentTimeMillis();
            // Idle time is in whole seconds, truncated, and counted from thisAccessedTime, the
            // latest request. For example, 90500 ms idle gives 90 s, which expires the session
            // when maxInactiveInterval is 90.
            int timeIdle = (int) ((timeNow - thisAccessedTime) / 1000L);
            if (timeIdle >= maxInactiveInterval) {
            	expire();
            }
        }
        return (isValid);
    }
    
    /**
     * Set the <code>isValid</code> flag for this session.
     *
     * @param isValid The new value for the <code>isValid</code> flag
     */
    public void setValid(boolean isValid) {
    	this.isValid = isValid;
    }

    /**
     * Update the accessed time information for this session.  This method
     * should be called by the context when a request comes in for a particular
     * session, even if the application does not reference it.
     */
    public void access() {
    	// lastAccessedTime takes the previous request's time and thisAccessedTime takes the
    	// current one. With accesses at 1000 and 5000 ms, the second call leaves last=1000 and
    	// this=5000.
    	this.isNew = false;
    	this.lastAccessedTime = this.thisAccessedTime;
    	this.thisAccessedTime = System.currentTimeMillis();
    	evaluateIfValid();
    }

    /**
     * Perform the internal processing required to invalidate this session,
     * without triggering an exception if the session has already expired.
     */
    public void expire() {
         // Mark this session as "being expired" if needed
        if (expiring) {
        	return;
        }
        synchronized (this) {
            // A session with no manager is left valid and is not expired.
            if (manager == null)  {
            	return;
            }
            // The expiring flag makes isValid() return true while the manager removes this
            // session.
            expiring = true;
            // Mark this session as invalid
            setValid(false);
            
            // Remove this session from our manager's active sessions
            if (manager != null) {
            	manager.remove(this);
            }
            // We have completed expire of this session
            expiring = false;
        }
    }

    /**
     * Recycle the session object by clearing all its attributes and resetting its values so it can be used again.
     */
    public void recycle() {
    	attributes.clear();
    	creationTime = 0L;
    	expiring = false;
    	id = null;
    	lastAccessedTime = 0L;
    	maxInactiveInterval = -1;
    	notes.clear();
    	// This goes through setParticipant, so listeners get a "participant" change event with a
    	// null new value.
    	setParticipant(null);
    	isNew = false;
    	isValid = false;
    	// After recycling, the session has no manager, so expire() does nothing until a manager is
    	// set again.
    	manager = null;
    }

    /**
     * Return a string representation of this object.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("WillowSession[");
        sb.append(id);
        sb.append("]");
        return (sb.toString());
    }


    // ------------------------------------------------ WorkflowSession Properties


    /**
     * Return the time when this session was created, in milliseconds since
     * midnight, January 1, 1970 GMT.
     * @return The creation time
     */
    public long getCreationTime() {
        // This throws if the session was already invalid or has just been expired by the idle
        // check in isValid().
        if (!isValid()) {
            throw new IllegalStateException(sm.getString("willowSession.getCreationTime.ise"));
        }
        return (this.creationTime);
    }
    

    /**
     * Invalidates this session.
     *
     * @exception IllegalStateException if this method is called on an
     *  invalidated session
     */
    public void invalidate() {
        // Cause this session to expire
        if (!isValid()) {
            // An invalid session, or one that isValid() has just expired, throws instead of
            // expiring again.
            throw new IllegalStateException(sm.getString("willowSession.invalidate.ise"));
        }

        expire();
    }

    /**
     * Return the <code>isNew</code> flag for this session.
     * @return The <code>isNew</code> flag
     */
    public boolean isNew() {
        // This throws if the session is invalid, including one expired by this very check.
        if (!isValid()) {
            throw new IllegalStateException(sm.getString("willowSession.isNew.ise"));
        }

    	return (this.isNew);
    }

    // -------------------------------------------------------- Package Methods

    /**
     * Check to see if this session has expired.
     */
    protected void evaluateIfValid() {
	// Sessions with no timeout (a negative interval) are not checked.
	if (!this.isValid || this.expiring) {	//不作检查
	    return;
	}
	if (this.maxInactiveInterval >= 0){
	    // isValid() does the idle check and may already call expire(). A Throwable from this
	    // expire() is logged, not passed to the caller of access().
	    if (!isValid()) {
		try {
		    expire();
		} catch (Throwable t) {
		    log(sm.getString("willowSession.expireException"), t);
		}
	    }
	}
    }
    
    /**
     * Log a message on the Logger associated with our Manager (if any).
     * 
     * @param message Message to be logged
     */
    protected void log(String message) {
	if (this.manager != null) {
	    this.manager.log(message);
	} else {
	    // Without a manager, the message goes to standard output with a class-name prefix.
	    System.out.println("WillowSession: " + message);
	}
    }

    /**
     * Log a message on the Logger associated with our Manager (if any).
     * 
     * @param message Message to be logged
     * @param throwable Associated exception
     */
    protected void log(String message, Throwable throwable) {
	if (this.manager != null && manager instanceof SessionManager) {
	    this.manager.log(message, throwable);
	} else {
	    // Without a manager, the message and stack trace both go to standard output.
	    System.out.println("WillowSession: " + message);
	    throwable.printStackTrace(System.out);
	}
    }
}
