/*
 * Collects parsed database entries keyed by vendor: entries lacking a vendor or driver are
 * dropped, and a later entry with the same vendor replaces the earlier one.
 */
package org.cylenor.willow.store;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * database entries
 *
 * 
 */
public class DatabaseEntries {

	private Hashtable databaseEntries = new Hashtable(10); 
			
    /**
     * Add the database entry.
     * 
     * @param databaseEntry
     */
    public void addDatabaseEntry(DatabaseEntry databaseEntry) {
    	if (databaseEntry == null || databaseEntry.getVendor() == null || databaseEntry.getDriver() == null) {
    		return;
    	}
    	
    	databaseEntries.put(databaseEntry.getVendor(), databaseEntry);
    }
    
	public Enumeration entries(){
		return databaseEntries.keys();
	}
	
	public DatabaseEntry findDatabaseEntry(String key){
		return (DatabaseEntry) databaseEntries.get(key);
	}

}
