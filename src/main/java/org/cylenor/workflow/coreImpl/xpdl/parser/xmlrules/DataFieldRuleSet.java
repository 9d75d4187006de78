/*
 * Registers Digester rules that fill a data field object pushed by an enclosing rule with its data
 * type, initial value, description and extended attributes.
 */
package org.cylenor.workflow.coreImpl.xpdl.parser.xmlrules;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

public class DataFieldRuleSet extends RuleSetBase {

    protected String prefix = null;

    public DataFieldRuleSet() {
        this("");
    }

    public DataFieldRuleSet(String prefix) {
        this.namespaceURI = null;
        this.prefix = prefix;
    }

    public void addRuleInstances(Digester digester) {

        // No object is created for DataType, so the type rules act on the data field on top of the
        // stack.
        digester.addRule(prefix + "DataType/BasicType", new SetBasicTypeRule("type", "Type"));
        digester.addRule(prefix + "DataType/ExternalReference", new SetReferenceTypeRule());

        digester.addCallMethod(prefix + "InitialValue", "setValue", 0);
        digester.addCallMethod(prefix + "Description", "setDescription", 0);

        digester.addObjectCreate(prefix + "ExtendedAttributes/ExtendedAttribute",
                "org.cylenor.workflow.xpdl.ExtendedAttribute");
        digester.addRule(prefix + "ExtendedAttributes/ExtendedAttribute", new SetAllPropertiesRule());
        // Attaches each extended attribute to the data field when its element ends.
        digester.addSetNext(prefix + "ExtendedAttributes/ExtendedAttribute",
                "addExtendedAttribute", "org.cylenor.workflow.xpdl.ExtendedAttribute");
    }

}
