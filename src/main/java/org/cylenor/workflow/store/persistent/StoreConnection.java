package org.cylenor.workflow.store.persistent;

import java.sql.Connection;

/**
 * The database connection of a transaction.
 */
public interface StoreConnection {
    Connection get();
}
