package org.cylenor.workflow.impl.runtime;

import java.util.Date;

import org.cylenor.workflow.ComplexComponentObject;
import org.cylenor.workflow.runtime.WorkflowCase;
import org.cylenor.workflow.runtime.WorkflowCaseContext;
import org.cylenor.workflow.store.persistent.PrimaryKey;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.xpdl.WorkflowProcess;

/**
 * The default implementation of the workflow case.
 * @see WorkflowCase
 */
public class WorkflowCaseImpl extends ComplexComponentObject implements WorkflowCase {
    
	/**
	 * The current process to which the current case belongs.
	 * @see WorkflowCase
	 * @see org.cylenor.workflow.xpdl.WorkflowProcess
	 */
	private WorkflowProcess workflowProcess;
	
	/**
	 * The primary key of the current case.
	 * It is associated with the datastore mode.
	 * @see PrimaryKey
	 */
	private PrimaryKey primaryKey;
	
	/**
	 * The creation time of the current case.
	 * @see WorkflowCase
	 */
	private Date creationTime;
	
	/**
	 * The creator of the current case.
	 * @see WorkflowCase
	 * @see org.cylenor.workflow.usermodel.WorkflowParticipant
	 */
	private WorkflowParticipant creator;
	
	/**
	 * The relative status of the current case.
	 * @see WorkflowCase
	 */
	private int caseStatus;
	
	/**
	 * The relative context  of the current case.
	 * @see WorkflowCase
	 * @see CaseContextImpl
	 */
	private transient WorkflowCaseContext caseContext;

    /**
     * Leaves every field null and the status 0; toString needs a process set first.
     */
    public WorkflowCaseImpl() {
    }
    
    /**
     * Status is not a parameter and stays 0 until setStatus is called; all objects, including the
     * Date, are stored by reference.
     */
    public WorkflowCaseImpl(String uuid,
                     String name,
                     String description,
                     WorkflowProcess workflowProcess_,
                     WorkflowCaseContext caseContext_,
                     PrimaryKey primaryKey_,
                     Date creationTime_,
                     WorkflowParticipant creator_) {
        super(uuid, name, description);
        workflowProcess = workflowProcess_;
        caseContext = caseContext_;
        primaryKey = primaryKey_;
        creationTime = creationTime_;
        creator = creator_;
    }
    
    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowCase#getWorkflowProcess()
	 */
    public WorkflowProcess getWorkflowProcess() {
        return workflowProcess;
    }

    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowCase#setWorkflowProcess(org.cylenor.workflow.xpdl.WorkflowProcess)
	 */
    public void setWorkflowProcess(WorkflowProcess workflowProcess_) {
        workflowProcess = workflowProcess_;
    }

    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowCase#getCaseContext()
	 */
    public WorkflowCaseContext getCaseContext() {
        // The context field is transient, so after Java serialization it comes back null and must
        // be set again through setCaseContext.
        return caseContext;
    }

    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowCase#setCaseContext(org.cylenor.workflow.runtime.WorkflowCaseContext)
	 */
    public void setCaseContext(WorkflowCaseContext caseContext_) {
       caseContext = caseContext_; 
    }

    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowCase#getPrimaryKey()
	 */
    public PrimaryKey getPrimaryKey() {
        return primaryKey;
    }

    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowCase#setPrimaryKey(org.cylenor.workflow.store.persistent.PrimaryKey)
	 */
    public void setPrimaryKey(PrimaryKey primaryKey_) {
        primaryKey = primaryKey_;
    }

    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowCase#getStatus()
	 */
    public int getStatus() {
        return caseStatus;
    }

    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowCase#setStatus(int)
	 */
    public void setStatus(int status_) {
        // Any int is accepted; no range check is made here.
        caseStatus = status_;
    }

    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowCase#getCreationTime()
	 */
    public Date getCreationTime() {
        return creationTime;
    }
    
    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowCase#setCreationTime(java.util.Date)
	 */
    public void setCreationTime(Date creationTime_) {
       // The Date is kept by reference, so later changes to it by the caller show up here.
       creationTime = creationTime_; 
    }

    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowCase#getCreator()
	 */
    public WorkflowParticipant getCreator() {
        return creator;
    }

    /* (non-Javadoc)
	 * @see org.cylenor.workflow.runtime.WorkflowCase#setCreator(org.cylenor.workflow.usermodel.WorkflowParticipant)
	 */
    public void setCreator(WorkflowParticipant creator_) {
        creator = creator_;
    }

    public String toString() {
        // Yields the process text, then ",caseid=" and the inherited uuid; a process printing as P
        // and uuid c1 give "P,caseid=c1". A null process throws NullPointerException.
        return new StringBuffer().append(workflowProcess.toString())
                                 .append(",caseid=")
                                 .append(uuid)
                                 .toString();
                                                                                
    }
}
