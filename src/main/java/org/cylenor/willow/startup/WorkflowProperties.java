/*
 * Reads store settings once, when the class is first initialised, and exposes them through static
 * getters. The file is conf/store.properties under the willow.home system property, or otherwise
 * the path in the deploy.props.store property. From it, Store objects are built for the xpdl, case
 * and user key prefixes. Any store that is not built stays null, and a failure while reading is
 * ignored.
 */
package org.cylenor.willow.startup;

import org.cylenor.commons.jdbc.Store;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Deploy properties file. It will be used for deploying store properties.
 * 
 */
public class WorkflowProperties {

    private static Store xpdlStore = null;
    private static Store caseStore = null;
    private static Store userStore = null;
    private static String schemaContextFile = null;
    private static Properties props = new Properties();

    static {
        load();
    }
    
    private WorkflowProperties() {
    }

    public static Store getXPDLStore() {
        return xpdlStore;
    }

    public static Store getCaseStore() {
        return caseStore;
    }

    public static Store getUserStore() {
        return userStore;
    }

    public static String getSchemaContextFile(){
        return schemaContextFile;
    }

    public static String getProperty(String key) {
        return props.getProperty(key);
    }

    private static void load() {
        // When willow.home is unset, the File constructor with a null parent resolves this path
        // against the working directory; the schema file is only located here, never read.
        File schemaFile = new File(System.getProperty("willow.home"), "conf/schema.properties");
        if (schemaFile.exists() && schemaFile.isFile()) {
            schemaContextFile = schemaFile.getAbsolutePath();
        }

        File storeFile = new File(System.getProperty("willow.home"), "conf/store.properties");
        // The deploy.props.store path is used only when the file under willow.home is missing or
        // not a regular file; with neither available the next check returns early.
        if (!storeFile.exists() || !storeFile.isFile()) {
            String sysPropStore = System.getProperty("deploy.props.store");
            if (sysPropStore == null) {
                storeFile = null;
            }
            else {
                storeFile = new File(sysPropStore);
            }
        }

        if (storeFile == null || !storeFile.exists() || !storeFile.isFile()) {
            return;
        }

        FileInputStream fin = null;
        try {
            fin = new FileInputStream(storeFile);
            // A fresh Properties replaces the initial empty one, so getProperty answers from the
            // file's keys once loading has begun.
            props = new Properties();
            props.load(fin);

            xpdlStore = loadStore(props, "xpdl");
            caseStore = loadStore(props, "case");
            userStore = loadStore(props, "user");
        }
        catch (Exception e) {
            // Failure to load the properties file is a non-critical event
        }
        finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            }
            catch (IOException e) {
            }
        }
    }

    private static Store loadStore(Properties props, String prefix) {
        String connURL = props.getProperty(prefix + "." + "store.url");
        String connType = props.getProperty(prefix + "." + "store.type");
        // For prefix "case" this reads case.store.url and case.store.type, and a missing or empty
        // value for either yields null; the driver, user name and password may be absent and are
        // then passed as null.
        if (connURL == null || connURL.length() == 0 || connType == null || connType.length() == 0) {
            return null;
        }

        String connDriver = props.getProperty(prefix + "." + "store.driver");
        String connUSR = props.getProperty(prefix + "." + "store.userName");
        String connPWD = props.getProperty(prefix + "." + "store.password");
        return new Store(connType, connURL, connUSR, connPWD, connDriver);
    }
}
