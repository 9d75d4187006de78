/*
 * Registers Digester rules that pass the body text of five process-header elements to setters on
 * the header object on top of the stack.
 */
package org.cylenor.workflow.coreImpl.xpdl.parser.xmlrules;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

public class ProcessHeaderRuleSet extends RuleSetBase {

    protected String prefix = null;

    public ProcessHeaderRuleSet() {
        this("");
    }

    public ProcessHeaderRuleSet(String prefix) {
        this.namespaceURI = null;
        this.prefix = prefix;
    }

    public void addRuleInstances(Digester digester) {

        // Limit here goes to setLimit, whereas an activity's Limit goes to setDuration.
        digester.addCallMethod(prefix + "Limit", "setLimit", 0);

        digester.addCallMethod(prefix + "ValidFrom", "setValidFrom", 0);
        digester.addCallMethod(prefix + "ValidTo", "setValidTo", 0);
        digester.addCallMethod(prefix + "Created", "setCreationTime", 0);
        digester.addCallMethod(prefix + "Description", "setDescription", 0);
    }

}
