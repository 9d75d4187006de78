/*
 * Base class holding the shared setup of a store-backed database: the store, the schema context of
 * table names, and the workflow service. Its getters and setters match those declared by
 * SpiCaseDatabase and SpiUserDatabase, so a subclass implementing either interface inherits them.
 * start and stop only toggle the opened flag.
 */
package org.cylenor.workflow.store.spi;

import org.cylenor.commons.jdbc.Store;
import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.runtime.WorkflowService;
import org.cylenor.workflow.store.SchemaContext;

/**
 * Base of the databases: the store they read, its table names and the service they serve. A
 * registered prototype is cloned for each store.
 */
public abstract class AbstractSpiDatabase implements SpiCloneable {
    private Store store;
    private SchemaContext schemaContext;
    private WorkflowService workflowService;
    /**
     * Set only by start and stop here. A subclass can read it to tell whether it is running.
     */
    protected boolean opened = false;

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public SchemaContext getSchemaContext() {
        return schemaContext;
    }

    public void setSchemaContext(SchemaContext schemaContext) {
        this.schemaContext = schemaContext;
    }

    public WorkflowService getWorkflowService() {
        return workflowService;
    }

    public void setWorkflowService(WorkflowService workflowService) {
        this.workflowService = workflowService;
    }

    public void start() throws WorkflowException {
        opened = true;
    }

    public void stop() throws WorkflowException {
        opened = false;
    }

    /**
     * This is Object.clone, so the copy is shallow. It shares the prototype's Store, SchemaContext
     * and WorkflowService objects until the setters replace them, and it keeps the prototype's
     * opened value.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
