/*
 * Holds the runtime state of one case: parameters keyed by UUID, named attributes, and performer
 * lists per transition. The constructor loads the initial parameters through fillParameters.
 * Lookup by ID reads the table directly, while lookup by name scans every parameter. Performers
 * stored for a transition can be read only once, because reading them also deletes them. All three
 * tables are Hashtables, so null keys or values throw NullPointerException.
 */
package org.cylenor.workflow.impl.runtime;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.cylenor.workflow.runtime.WorkflowCase;
import org.cylenor.workflow.runtime.WorkflowCaseContext;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.xpdl.WorkflowParameter;
import org.cylenor.workflow.xpdl.WorkflowTransition;

/**
 * A context content manager for the running case.
 * Each case has only one context. The context including the global parameters,
 * global attributes referenced by the activities in the case. 
 */
public class CaseContextImpl implements WorkflowCaseContext {
 
	/**
	 * A uuid-value pair for global parameter.
	 * @see org.cylenor.workflow.xpdl.WorkflowParameter
	 */
	private Hashtable parameters = new Hashtable();	
    
	/**
	 * A string-value pair for global attribute.
	 * @see java.lang.Object
	 */
	private Hashtable attributes = new Hashtable();	
    
	/**
	 * A transition-performers pair.
	 * @see org.cylenor.workflow.xpdl.WorkflowTransition
	 * @see org.cylenor.workflow.usermodel.WorkflowParticipant
	 */
	private Hashtable performers = new Hashtable();	
	
	/**
	 * The current case.
	 */
    private WorkflowCase workflowCase;
    
    public CaseContextImpl(WorkflowCase workflowCase_,List initParams) {
        workflowCase = workflowCase_; 
        fillParameters(initParams);
    }
    
    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowCaseContext#getParameterByName(java.lang.String)
	 */
    public WorkflowParameter getParameterByName(String name) {
        if (name == null) {
            return null;
        }
        // A linear scan over all values. If two parameters share a name, the one returned depends
        // on the Hashtable's enumeration order.
        Enumeration enu = parameters.elements();
        for ( ; enu.hasMoreElements() ; ) {
            WorkflowParameter param = (WorkflowParameter)enu.nextElement();
            if (name.equals(param.getName())) {
                return param;
            }
        }
        return null;
    }

    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowCaseContext#getParameterByID(java.lang.String)
	 */
    public WorkflowParameter getParameterByID(String uuid) {
        if (uuid == null) {
            return null;
        }
        return (WorkflowParameter)parameters.get(uuid);
    }

    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowCaseContext#getParameterNames()
	 */
    public Enumeration getParameterNames() {
        // The keys come from fillParameters, so they are parameter UUIDs rather than names.
        return parameters.keys();
    }

    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowCaseContext#getAttribute(java.lang.String)
	 */
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

	/**
	 * @see org.cylenor.workflow.runtime.WorkflowCaseContext#setAttribute(java.lang.String, java.lang.Object)
	 */
    public void setAttribute(String name,Object obj) {
        // Hashtable rejects null, so a null name or value throws NullPointerException. To clear an
        // attribute, call removeAttribute.
        attributes.put(name,obj);
    }    
	
	/**
	 * @see org.cylenor.workflow.runtime.WorkflowCaseContext#removeAttribute(java.lang.String)
	 */
    public Object removeAttribute(String name) {
        return attributes.remove(name);
    }

	/**
	 * @see org.cylenor.workflow.runtime.WorkflowCaseContext#getAttributeNames()
	 */
    public Enumeration getAttributeNames() {
        return attributes.keys();
    }	

    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowCaseContext#getWorkflowCase()
	 */
    public WorkflowCase getWorkflowCase() {
        return workflowCase;
    }

    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowCaseContext#getPerformersByTransition(org.cylenor.workflow.xpdl.WorkflowTransition)
	 */
    public List getPerformersByTransition(WorkflowTransition workflowTransition) {
        // The lookup uses the transition's equals/hashCode, and a null transition throws
        // NullPointerException. An unknown transition, or one already read, yields a new empty
        // list.
        Vector vecPerformer = (Vector)performers.get(workflowTransition);
        List users = new ArrayList();
        if ( vecPerformer == null ) {
            return users;
        }
        int sizePerformer = vecPerformer.size();
        for(int i = 0; i < sizePerformer;i++){
            users.add(vecPerformer.elementAt(i));
        }
        // Clearing and removing the entry makes this a one-shot hand-off. A second call for the
        // same transition returns an empty list until setPerformersByTransition is called again.
        vecPerformer.clear();
        performers.remove(workflowTransition);
        return users;
    }  
    
    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowCaseContext#setPerformersByTransition(org.cylenor.workflow.xpdl.WorkflowTransition, org.cylenor.workflow.usermodel.WorkflowParticipant[])
	 */
    public void setPerformersByTransition(WorkflowTransition workflowTransition,WorkflowParticipant[] workflowUsers) {
       // A null array leaves any earlier entry untouched. An empty array stores an empty Vector,
       // which replaces it.
       if ( workflowUsers == null ) {
           return; 
       }
       Vector vecPerformer = new Vector();
       for ( int i = 0; i < workflowUsers.length; i++ ) {
           vecPerformer.addElement(workflowUsers[i]);
       }
       // Replaces, not merges: setting two performers and then three leaves only the three.
       performers.put(workflowTransition,vecPerformer);
    }
    
    /**
	 * Fill the global parameters 
	 * @param list
	 */
    private void fillParameters(List list) {
        if ( list == null ) {
            return;
        }
        int sizeParam = list.size();
        WorkflowParameter parameter = null;
        for ( int i = 0; i < sizeParam; i++ ) {
            parameter = (WorkflowParameter)list.get(i);
            // Parameters are keyed by UUID, so a later parameter with the same UUID overwrites an
            // earlier one. A null UUID throws NullPointerException.
            parameters.put(parameter.getUUID(),parameter);
        }
    }    
}
