package org.cylenor.workflow.store;

import org.cylenor.workflow.WorkflowComponent;
import org.cylenor.workflow.server.WorkflowXPDL;

/**
 * Produced by a WorkflowTemplateFactory from a case store, a user store and a SchemaContext.
 */
public interface WorkflowTemplate extends WorkflowComponent {

    /**
     * Gets the workflow XPDL which owns this component.
     * 
     * @return the workflow XPDL which owns this component.
     */
    public WorkflowXPDL getOwnerWorkflowXPDL();

    /**
     * Sets the workflow XPDL which owns this component.
     * 
     * @param ownerWorkflowXPDL
     *            the workflow XPDL which owns this component.
     */
    public void setOwnerWorkflowXPDL(WorkflowXPDL ownerWorkflowXPDL);

    /**
     * Accessors for the components a template bundles. Each component also exposes
     * setWorkflowTemplate to point back at its owner.
     */
    public WorkflowUUIDGenerator getUUIDGenerator();

    public WorkflowCaseDatabase getCaseDatabase();

    public WorkflowUserDatabase getUserDatabase();

    public WorkflowDispatcher getWorkflowDispatcher();

    public WorkflowCaseValidator getCaseValidator();

    public WorkflowWorkValidator getWorkValidator();

}
