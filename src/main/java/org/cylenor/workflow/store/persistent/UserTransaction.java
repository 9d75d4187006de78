package org.cylenor.workflow.store.persistent;

import org.cylenor.workflow.WorkflowException;

/**
 * Several case database operations done on one connection, committed or rolled back together.
 */
public interface UserTransaction {
    StoreConnection getStoreConnection();

    void commit() throws WorkflowException;

    void rollback() throws WorkflowException;

    /**
     * Closes the connection.
     */
    void release() throws WorkflowException;
}
