/*
 * Passes the body text of Limit, ValidFrom, ValidTo, Created and Description, as single strings,
 * to setters on the object on top of the stack.
 */
package org.cylenor.workflow.impl.xpdl.parser.xmlrules;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

/**
 * Digester rules for the content of an XPDL ProcessHeader element.
 */
public class ProcessHeaderRuleSet extends RuleSetBase {

    protected String prefix = null;

    public ProcessHeaderRuleSet() {
        this("");
    }

    public ProcessHeaderRuleSet(final String prefix) {
        super();
        this.namespaceURI = null;
        this.prefix = prefix;
    }

    public void addRuleInstances(final Digester digester) {
        // Here Limit goes to setLimit, whereas the activity rules send their Limit text to
        // setDuration.
        digester.addCallMethod(prefix + "Limit", "setLimit", 0);
        digester.addCallMethod(prefix + "ValidFrom", "setValidFrom", 0);
        digester.addCallMethod(prefix + "ValidTo", "setValidTo", 0);
        digester.addCallMethod(prefix + "Created", "setCreationTime", 0);
        digester.addCallMethod(prefix + "Description", "setDescription", 0);
    }
}
