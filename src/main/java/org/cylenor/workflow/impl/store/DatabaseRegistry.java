/*
 * Keeps one user database and one case database per JDBC driver class name, in two static maps
 * shared across the class. Every method locks the class, so registration and lookup can run from
 * several threads.
 */
package org.cylenor.workflow.impl.store;

import java.util.HashMap;

import org.cylenor.workflow.store.spi.SpiCaseDatabase;
import org.cylenor.workflow.store.spi.SpiUserDatabase;

/**
 * The prototype user and case databases, by the JDBC driver class of the stores they serve.
 */
public final class DatabaseRegistry {
    private static final HashMap userDatabases = new HashMap();
    private static final HashMap caseDatabases = new HashMap();

    private DatabaseRegistry() {
    }

    public static synchronized void registerUserDB(String driver, SpiUserDatabase database) {
        // A second registration for the same driver replaces the first.
        userDatabases.put(driver, database);
    }

    public static synchronized void registerCaseDB(String driver, SpiCaseDatabase database) {
        caseDatabases.put(driver, database);
    }

    public static synchronized SpiUserDatabase findUserDB(String driver) {
        // Returns null when nothing is registered for the driver.
        return (SpiUserDatabase) userDatabases.get(driver);
    }

    public static synchronized SpiCaseDatabase findCaseDB(String driver) {
        return (SpiCaseDatabase) caseDatabases.get(driver);
    }
}
