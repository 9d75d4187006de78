package org.cylenor.workflow.impl.runtime;

import org.cylenor.workflow.store.persistent.PrimaryKey;

/**
 * The default implementation of the primary key.
 */
public class PrimaryKeyImpl implements PrimaryKey {
    
	/**
	 * The wrapped primary key in string format.
	 * @see PrimaryKey
	 */
	private String primaryKey;
	
    public PrimaryKeyImpl() {
    }
    
    public PrimaryKeyImpl(String primaryKey) {
        this.primaryKey = primaryKey;
    }
    
    public String getUUID() {
        return primaryKey;
    }

    /**
     * The string is stored unchanged with no format check; getUUID returns exactly what was
     * parsed.
     */
    public void parse(String uuid) {
        this.primaryKey = uuid;
    }
}
