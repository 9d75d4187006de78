/*
 * Reads a workflow-database XML file at startup and registers the user and case database
 * implementations it names. loadOnStartup resolves the file and parses it with DatabaseRuleSet
 * into a DatabaseEntries on the digester stack. It then passes each entry to registerDatabase,
 * which instantiates the named classes and registers them with DatabaseRegistry under the entry's
 * driver. A missing file ends the call quietly, and a parse failure is printed to standard output.
 */
package org.cylenor.willow.store;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.commons.digester.Digester;
import org.cylenor.willow.startup.DigesterFactory;
import org.cylenor.workflow.impl.store.DatabaseRegistry;
import org.cylenor.workflow.store.spi.SpiCaseDatabase;
import org.cylenor.workflow.store.spi.SpiUserDatabase;
import org.xml.sax.InputSource;

/**
 * database loader
 *
 * 
 */
public class DatabaseLoader {

    /**
     * 
     * Load the database.xml to register the database Store.
     */
    public static void loadOnStartup(String databaseXml) {
        if (databaseXml == null || databaseXml.length() == 0) {
            return;
        }

        File databaseFile = new File(databaseXml);
        // A relative path is taken under willow.home, e.g. conf/database.xml becomes
        // willow.home/conf/database.xml; if that is not a regular file, the deploy.props.database
        // system property names the fallback.
        if (!databaseFile.isAbsolute()) {
        	databaseFile = new File(System.getProperty("willow.home"), databaseXml);
        }
        if (!databaseFile.exists() || !databaseFile.isFile()) {
            String sysPropDatabase = System.getProperty(Constants.PROPS_WILLOW_DATABASE);
            if (sysPropDatabase == null) {
                databaseFile = null;
            }
            else {
                databaseFile = new File(sysPropDatabase);
            }
        }
        
        if (databaseFile == null || !databaseFile.exists() || !databaseFile.isFile()) {
        	return;
        }

        // Classes named in the XML are loaded through this class's own loader, not the thread
        // context loader.
        Digester digester = DigesterFactory.newDigester(false, false, new DatabaseRuleSet());
        ClassLoader clazzLoader = DatabaseLoader.class.getClassLoader();
        digester.setClassLoader(clazzLoader);
        digester.setUseContextClassLoader(false);

        // Build the input source with a file system id
        InputSource inputSource = null;
        InputStream inputStream = null;
        try {
        	inputStream = new FileInputStream(databaseFile);
            inputSource = new InputSource("file://" + databaseFile.getAbsolutePath());
        } catch (Exception e) {
            ;
        }
        
        if (inputStream == null) {
            return;
        }

        DatabaseEntries databaseEntries = new DatabaseEntries();
        try {
            inputSource.setByteStream(inputStream);
            // DatabaseEntries must be pushed first so that each database element's
            // addDatabaseEntry call has a receiver.
            digester.push(databaseEntries);
            digester.parse(inputSource);
        }
        catch (Exception e) {
        	System.out.println("DatabaseLoader.loadOnStartup: " + e);
        	e.printStackTrace(System.out);
            return;
        }
        finally {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        
        // Each vendor's surviving entry is registered once, in whatever order the Hashtable
        // enumerates its keys.
        Enumeration databases = databaseEntries.entries();
        DatabaseEntry database = null;
        while (databases.hasMoreElements()) {
			database = databaseEntries.findDatabaseEntry((String) databases.nextElement());
			registerDatabase(database);
		}
    }
    
    /**
     * The two classes are loaded independently, so a failure for the user class is printed and the
     * case class is still tried; each needs a public no-argument constructor and is keyed by
     * driver, not vendor.
     */
    private static void registerDatabase(DatabaseEntry databaseEntry){
    	String driver = databaseEntry.getDriver();
    	if (driver == null) {
    		return;
    	}
    	
        ClassLoader clazzLoader = DatabaseLoader.class.getClassLoader();

        String userdatabaseClass = databaseEntry.getUserDatabaseClass();
        String casedatabaseClass = databaseEntry.getCaseDatabaseClass();
        
        if (userdatabaseClass != null) {
        	try {
				Class clazz = clazzLoader.loadClass(userdatabaseClass);
				SpiUserDatabase spiUserDatabase = (SpiUserDatabase)clazz.newInstance();
				DatabaseRegistry.registerUserDB(driver, spiUserDatabase);
			} catch (Throwable e) {
				System.out.println("DatabaseLoader.registerDatabase: " + e);
			}
        }
        
        if (casedatabaseClass != null) {
        	try {
				Class clazz = clazzLoader.loadClass(casedatabaseClass);
				SpiCaseDatabase spiCaseDatabase = (SpiCaseDatabase)clazz.newInstance();
				DatabaseRegistry.registerCaseDB(driver, spiCaseDatabase);
			} catch (Throwable e) {
				System.out.println("DatabaseLoader.registerDatabase: " + e);
			}
        }
    }
}
