/*
 * Applies a data field's type, initial value, description and extended attributes to the object on
 * top of the stack. No rule here creates that object.
 */
package org.cylenor.workflow.impl.xpdl.parser.xmlrules;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

/**
 * Digester rules for the content of an XPDL DataField element.
 */
public class DataFieldRuleSet extends RuleSetBase {

    protected String prefix = null;

    public DataFieldRuleSet() {
        this("");
    }

    public DataFieldRuleSet(final String prefix) {
        super();
        this.namespaceURI = null;
        this.prefix = prefix;
    }

    public void addRuleInstances(final Digester digester) {
        digester.addRule(prefix + "DataType/BasicType", new SetBasicTypeRule("type", "Type"));
        digester.addRule(prefix + "DataType/ExternalReference", new SetReferenceTypeRule());
        // The InitialValue element's body text is passed as a single string to setValue when that
        // element closes.
        digester.addCallMethod(prefix + "InitialValue", "setValue", 0);
        digester.addCallMethod(prefix + "Description", "setDescription", 0);
        // Each ExtendedAttribute gets its own object, which SetAllPropertiesRule works on before
        // addExtendedAttribute hands it to the data field at the closing tag.
        digester.addObjectCreate(prefix + "ExtendedAttributes/ExtendedAttribute",
                                 "org.cylenor.workflow.xpdl.ExtendedAttribute");
        digester.addRule(prefix + "ExtendedAttributes/ExtendedAttribute",
                         new SetAllPropertiesRule());
        digester.addSetNext(prefix + "ExtendedAttributes/ExtendedAttribute",
                            "addExtendedAttribute",
                            "org.cylenor.workflow.xpdl.ExtendedAttribute");

    }
}
