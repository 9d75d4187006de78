/*
 * Maps each database element under workflow-database to a new DatabaseEntry and sets its vendor,
 * driver and two database class names from child element text. When the element closes, the entry
 * is passed to addDatabaseEntry on the object beneath it.
 */
package org.cylenor.willow.store;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

/**
 * <p>
 * <strong>RuleSet</strong> for parsing the database configuration xml.
 * 
 */

public class DatabaseRuleSet extends RuleSetBase {

	protected String prefix = null;
	
	public DatabaseRuleSet() {
		this("");
	}

	public DatabaseRuleSet(String prefix) {
		super();
		this.namespaceURI = null;
		this.prefix = prefix;
	}
	
	public void addRuleInstances(Digester digester) {

        digester.addObjectCreate(prefix +"workflow-database" + "/database", "org.cylenor.willow.store.DatabaseEntry");
		// Child elements close before database does, so the entry already holds its vendor and
		// driver when addDatabaseEntry tests them.
		digester.addSetNext(prefix +"workflow-database" + "/database", "addDatabaseEntry", "org.cylenor.willow.store.DatabaseEntry");

		digester.addCallMethod(prefix +"workflow-database" + "/database" + "/database-vendor", "setVendor", 0);
		digester.addCallMethod(prefix +"workflow-database" + "/database" + "/database-driver", "setDriver", 0);
		digester.addCallMethod(prefix +"workflow-database" + "/database" + "/userdatabase-class", "setUserDatabaseClass", 0);
		digester.addCallMethod(prefix +"workflow-database" + "/database" + "/casedatabase-class", "setCaseDatabaseClass", 0);
		
	}
}
