package org.cylenor.workflow.store.spi;

import org.cylenor.commons.jdbc.Store;
import org.cylenor.workflow.store.UserDatabase;

/**
 * The user database of one kind of store.
 */
public interface SpiUserDatabase extends UserDatabase, SpiCloneable {
    Store getStore();

    void setStore(Store store);
}
