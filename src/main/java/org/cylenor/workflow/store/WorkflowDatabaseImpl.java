/*
 * Base WorkflowDatabase holding a Store and a SchemaContext. Subclasses read them directly through
 * the protected fields, and both stay null until their setters are called. getWorkflowTransaction
 * always throws, so callers get a transaction only from a subclass that overrides it.
 */
package org.cylenor.workflow.store;

import org.cylenor.commons.jdbc.Store;
import org.cylenor.workflow.SchemaContext;
import org.cylenor.workflow.WorkflowDatabase;
import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.WorkflowTransaction;

/**
 * 数据库访问的缺省实现类
 * 
 */

public class WorkflowDatabaseImpl implements WorkflowDatabase {

    protected Store store;

    protected SchemaContext schemaContext;

    /**
     * @return Returns the store.
     */
    public Store getStore() {
        return this.store;
    }

    /**
     * @param store
     *            The store to set.
     */
    public void setStore(Store store) {
        this.store = store;
    }

    /**
     * @return the schemaContext
     */
    public SchemaContext getSchemaContext() {
        return this.schemaContext;
    }

    /**
     * @param schemaContext
     *            the schemaContext to set
     */
    public void setSchemaContext(SchemaContext schemaContext) {
        this.schemaContext = schemaContext;
    }

    public WorkflowTransaction getWorkflowTransaction() throws WorkflowException {
        // Throws the unchecked IllegalArgumentException rather than the declared
        // WorkflowException, so callers catching only WorkflowException will not catch it.
        throw new IllegalArgumentException();
    }

}
