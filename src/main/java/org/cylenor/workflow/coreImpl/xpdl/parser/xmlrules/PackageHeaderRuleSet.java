/*
 * Registers Digester rules that copy the body text of four header elements to setters on the
 * header object on top of the stack.
 */
package org.cylenor.workflow.coreImpl.xpdl.parser.xmlrules;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

/**
 * Rules for set data in Package header
 */
public class PackageHeaderRuleSet extends RuleSetBase {

    protected String prefix = null;

    public PackageHeaderRuleSet() {
        this("");
    }

    public PackageHeaderRuleSet(String prefix) {
        this.namespaceURI = null;
        this.prefix = prefix;
    }

    public void addRuleInstances(Digester digester) {

        digester.addCallMethod(prefix + "XPDLVersion", "setXPDLVersion", 0);
        digester.addCallMethod(prefix + "Vendor", "setVendor", 0);
        // Created text goes to setCreationTime as a String, since zero-parameter call rules pass
        // the body text.
        digester.addCallMethod(prefix + "Created", "setCreationTime", 0);
        digester.addCallMethod(prefix + "Description", "setDescription", 0);
    }

}
