package org.cylenor.willow.desktop;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cylenor.willow.Manager;
import org.cylenor.willow.RealmDatabase;
import org.cylenor.willow.Server;
import org.cylenor.willow.ServerFactory;
import org.cylenor.willow.Service;
import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.desktop.WorkflowDesktop;
import org.cylenor.workflow.desktop.WorkflowImplementation;
import org.cylenor.workflow.server.WorkflowSession;
import org.cylenor.workflow.server.WorkflowXPDL;
import org.cylenor.workflow.server.WorkflowXPDLRepository;

/**
 * Desktop bound to one authenticated session, holding a private copy of the caller's environment.
 */
public class WorkflowDesktopImpl implements WorkflowDesktop {
	private static  Log log = LogFactory.getLog(WorkflowDesktopImpl.class);
    
    /**
     * Reference to a org.cylenor.workflow.server.WorkflowSession object.
     */
    protected WorkflowSession session;
    
    /**
     * Record the invoker environment properties. 
     */
    protected Hashtable myProps = null;

    public WorkflowDesktopImpl(Hashtable environment) throws WorkflowException {
        if (environment == null) {
        	environment = new Hashtable();
        }
        // The environment is cloned so that later changes by the caller do not affect this
        // desktop.
        myProps = (Hashtable) environment.clone();
        
        // The service name is taken from the provider URL. If no name is given, or no service has
        // that name, the first configured service is used.
        String serviceName = DesktopImplUtils.getURLService(
                (String) myProps.get("workflow.desktop.provider.url")
                );
        Service service = null;
        Server server = ServerFactory.getServer();
        if ( serviceName != null)
            service = server.findService(serviceName);
        if (service == null && server.findServices().length > 0)
            service = server.findServices()[0];
        if (service == null)
            throw new WorkflowException("no service found in willow server");
        RealmDatabase realmDatabase = service.getRealmDatabase();
        Manager manager = service.getManager();
        
        //Get authentication info
        String user = (String) myProps.get("workflow.desktop.security.principal");
        // Missing principal or credentials are passed to authenticate as null.
        String pas = (String) myProps.get("workflow.desktop.security.credentials");
       
        try {
            this.session = DesktopImplUtils.authenticate(manager, realmDatabase, user, pas);
        } catch (RemoteException e) {
            // Only the text of the RemoteException is kept; the original exception is not chained.
            throw new WorkflowException(e.toString());
        }
    }

	
    public WorkflowSession getSession() {
        return this.session;
    }
    /**
     * Retrieve a workflow implementation instance bound to the entry point
     * with the entry name xpdlid.
     * 
     * @param xpdlid the entry name
     * @return the workflow implementation instance, or null if none is found
     */
	public WorkflowImplementation findImplementation(String xpdlid) throws WorkflowException {
        // Returns null rather than throwing when no template is registered under xpdlid.
        WorkflowXPDL workflowTemplate = WorkflowXPDLRepository.getInstance().findWorkflowXPDL(xpdlid);
        if (workflowTemplate != null){
            try {
                // A new realization is created on each call; instances are not cached.
                return new WorkflowRealization(this, workflowTemplate);
            } catch (RemoteException e) {
                throw new WorkflowException(e);
            }
        } else
            return null;	    
	}

    /**
     * 
     * @return the workflow implementations list
     */
    public WorkflowImplementation[] findImplementations() throws WorkflowException {
        // Templates are collected first and then wrapped. An empty repository gives an empty
        // array.
        Vector elements = new Vector(0);
        WorkflowXPDL workflowTemplate;
        Iterator xpdlids = WorkflowXPDLRepository.getInstance().findWorkflowXPDLs();
        while (xpdlids.hasNext()){
	        workflowTemplate = WorkflowXPDLRepository.getInstance().findWorkflowXPDL((String)xpdlids.next());
	        elements.addElement(workflowTemplate);
	      }
	      int i_max = elements.size();
	      WorkflowImplementation[] impls = new WorkflowImplementation[i_max];
	      for (int i=0; i<i_max; i++){	
	          try {
                // One failed realization aborts the whole call; no partial array is returned.
                impls[i] = new WorkflowRealization(this, (WorkflowXPDL)elements.elementAt(i));
            } catch (RemoteException e) {
                throw new WorkflowException(e);
            }
	      }
	      return impls;
    }

    /**
     * Add a new property to this workflow desktop environment.
     * @param propName the property name
     * @param propVal the property value
     * @return the previous value of the property, or null if it had none
     */
	public Object addToEnvironment(String propName, Object propVal)     throws WorkflowException {
	    // Hashtable rejects null keys and values, so a null name or value throws
	    // NullPointerException.
	    return this.myProps.put(propName, propVal);
	}

    /**
     * Remove a property from this workflow desktop environment. 
     * @param propName the property name
     * @return the removed value, or null if the property was not set
     */
	public Object removeFromEnvironment(String propName) throws WorkflowException {
	    return this.myProps.remove(propName);
	}


    /**
     * 
     * @return the workflow desktop environment properties
     */
	public Hashtable getEnvironment() throws WorkflowException {
	    // A copy is returned, so callers cannot change this desktop's environment through it.
	    return (Hashtable)this.myProps.clone();
	}


	public void close() throws WorkflowException {
	    if (this.session != null){
	        try {
                this.session.invalidate();
                // The session is cleared only after invalidate succeeds, so calling close again
                // does nothing.
                this.session = null;
            } catch (RemoteException e) {
                throw new RuntimeException();
            }
	    }
	}


}
