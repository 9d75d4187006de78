package org.cylenor.willow.store;

/**
 * A database vendor of willow-database.xml: the JDBC driver of its stores and the classes of
 * the user and case databases that serve them.
 */
public class DatabaseEntry {
    private String vendor;
    private String driver;
    private String userDatabaseClass;
    private String caseDatabaseClass;

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getUserDatabaseClass() {
        return userDatabaseClass;
    }

    public void setUserDatabaseClass(String userDatabaseClass) {
        this.userDatabaseClass = userDatabaseClass;
    }

    public String getCaseDatabaseClass() {
        return caseDatabaseClass;
    }

    public void setCaseDatabaseClass(String caseDatabaseClass) {
        this.caseDatabaseClass = caseDatabaseClass;
    }
}
