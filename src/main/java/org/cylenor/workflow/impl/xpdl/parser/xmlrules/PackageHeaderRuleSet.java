/*
 * Copies the body text of four header child elements, one string each, into setters on the object
 * on top of the stack.
 */
package org.cylenor.workflow.impl.xpdl.parser.xmlrules;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

/**
 * Digester rules for the content of an XPDL PackageHeader element.
 */
public class PackageHeaderRuleSet extends RuleSetBase {

    protected String prefix = null;

    public PackageHeaderRuleSet() {
        this("");
    }

    public PackageHeaderRuleSet(final String prefix) {
        super();
        this.namespaceURI = null;
        this.prefix = prefix;
    }

    public void addRuleInstances(final Digester digester) {
        digester.addCallMethod(prefix + "XPDLVersion", "setXPDLVersion", 0);
        digester.addCallMethod(prefix + "Vendor", "setVendor", 0);
        // The Created text reaches setCreationTime unparsed, so any conversion to a time is left
        // to that setter.
        digester.addCallMethod(prefix + "Created", "setCreationTime", 0);
        digester.addCallMethod(prefix + "Description", "setDescription", 0);
    }
}
