/*
 * Picks a factory class from an environment table, then builds databases from the stores that the
 * same table names. Call newInstance first, then newUserDatabase or newCaseDatabase on the result.
 * Both lookups go through store and copy, so every failure comes back as a WorkflowException.
 */
package org.cylenor.workflow.factory;

import java.util.Hashtable;

import org.cylenor.commons.jdbc.Store;
import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.impl.store.CaseDatabaseImpl;
import org.cylenor.workflow.impl.store.DatabaseRegistry;
import org.cylenor.workflow.store.CaseDatabase;
import org.cylenor.workflow.store.UserDatabase;
import org.cylenor.workflow.store.spi.SpiCaseDatabase;
import org.cylenor.workflow.store.spi.SpiCloneable;
import org.cylenor.workflow.store.spi.SpiUserDatabase;

/**
 * Makes the user and case databases of a store: a copy of the prototype that the database
 * registry holds for the store's JDBC driver. The environment key "workflow.factory.store" may
 * name a subclass to use instead of this one; "workflow.store.user" and "workflow.store.case"
 * give the stores.
 */
public class DatabaseFactory {
    public static final String FACTORY_STORE = "workflow.factory.store";
    public static final String STORE_USER = "workflow.store.user";
    public static final String STORE_CASE = "workflow.store.case";

    public static DatabaseFactory newInstance(Hashtable env) throws WorkflowException {
        // A null env, or a missing key, gives this default class.
        String className = env == null ? null : (String) env.get(FACTORY_STORE);
        if (className == null) {
            return new DatabaseFactory();
        }
        try {
            // The class is loaded with the thread's context class loader and built with its
            // no-argument constructor. Any failure is wrapped in WorkflowException, including a
            // class that is not a DatabaseFactory, because the cast is inside the try.
            return (DatabaseFactory) Thread.currentThread().getContextClassLoader().loadClass(className).newInstance();
        } catch (Exception e) {
            throw new WorkflowException(e);
        }
    }

    public UserDatabase newUserDatabase(Hashtable env) throws WorkflowException {
        Store store = store(env, STORE_USER);
        // setStore is called on the clone, never on the registered prototype.
        SpiUserDatabase database = (SpiUserDatabase) copy(DatabaseRegistry.findUserDB(store.getDriverClass()), store);
        database.setStore(store);
        return database;
    }

    public CaseDatabase newCaseDatabase(Hashtable env) throws WorkflowException {
        Store store = store(env, STORE_CASE);
        SpiCaseDatabase database = (SpiCaseDatabase) copy(DatabaseRegistry.findCaseDB(store.getDriverClass()), store);
        database.setStore(store);
        // Unlike the user database, the case database is returned wrapped in CaseDatabaseImpl.
        return new CaseDatabaseImpl(database);
    }

    private static Store store(Hashtable env, String key) throws WorkflowException {
        // Unlike newInstance, env must not be null here. A value that is not a Store throws
        // ClassCastException.
        Store store = (Store) env.get(key);
        if (store == null) {
            throw new WorkflowException("No store is given for " + key);
        }
        return store;
    }

    private static Object copy(SpiCloneable prototype, Store store) throws WorkflowException {
        if (prototype == null) {
            // No prototype registered for the driver class gives this error.
            throw new WorkflowException("No database is registered for the driver " + store.getDriverClass());
        }
        try {
            return prototype.clone();
        } catch (CloneNotSupportedException e) {
            throw new WorkflowException(e);
        }
    }
}
