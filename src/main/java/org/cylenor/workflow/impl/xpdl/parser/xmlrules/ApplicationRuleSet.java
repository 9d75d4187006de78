/*
 * Reads an application's description, builds one FormalParameter per FormalParameters entry with
 * its attributes and data type applied, and collects extended attributes. The application itself
 * must already be on the stack, since no rule here creates it.
 */
package org.cylenor.workflow.impl.xpdl.parser.xmlrules;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

/**
 * Digester rules for the content of an XPDL Application element.
 */
public class ApplicationRuleSet extends RuleSetBase {

    protected String prefix = null;

    public ApplicationRuleSet() {
        this("");
    }

    public ApplicationRuleSet(final String prefix) {
        super();
        this.namespaceURI = null;
        this.prefix = prefix;
    }

    public void addRuleInstances(final Digester digester) {

        digester.addCallMethod(prefix + "Description", "setDescription", 0);

        digester.addObjectCreate(prefix + "FormalParameters/FormalParameter",
                                 "org.cylenor.workflow.xpdl.parameter.FormalParameter");
        // All four rules for this path run their begin step after the object-create rule above, in
        // the order added, each on the new FormalParameter.
        digester.addRule(prefix + "FormalParameters/FormalParameter",
                         new SetAliasPropertyRule("UUID", "Id"));
        digester.addRule(prefix + "FormalParameters/FormalParameter",
                         new SetAliasPropertyRule("index", "Index"));

        digester.addRule(prefix + "FormalParameters/FormalParameter",
                         new SetAliasPropertyRule("mode", "Mode"));
        digester.addRule(prefix + "FormalParameters/FormalParameter",
                         new SetAliasPropertyRule("description", "Description"));

        // DataType creates no object, so the basic-type and external-reference rules act on the
        // enclosing FormalParameter.
        digester.addRule(prefix + "FormalParameters/FormalParameter/DataType/BasicType",
                         new SetBasicTypeRule("type", "Type"));
        digester.addRule(prefix + "FormalParameters/FormalParameter/DataType/ExternalReference",
                         new SetReferenceTypeRule());

        // Fires when FormalParameter closes, after its DataType children have finished, so
        // addFormalParameter receives a parameter whose type rules have already run.
        digester.addSetNext(prefix + "FormalParameters/FormalParameter",
                            "addFormalParameter",
                            "org.cylenor.workflow.xpdl.parameter.FormalParameter");

        digester.addObjectCreate(prefix + "ExtendedAttributes/ExtendedAttribute",
                                 "org.cylenor.workflow.xpdl.ExtendedAttribute");
        digester.addRule(prefix + "ExtendedAttributes/ExtendedAttribute",
                         new SetAllPropertiesRule());
        digester.addSetNext(prefix + "ExtendedAttributes/ExtendedAttribute",
                            "addExtendedAttribute",
                            "org.cylenor.workflow.xpdl.ExtendedAttribute");

    }
}
