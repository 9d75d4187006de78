/*
 * Registers Digester rules that fill an application object with its Description text, its formal
 * parameters and its extended attributes. Each FormalParameter element creates a parameter object.
 * Alias rules copy its attributes, and its data type is set from the nested BasicType or
 * ExternalReference element. The parameter is then passed to addFormalParameter on the
 * application.
 */
package org.cylenor.workflow.coreImpl.xpdl.parser.xmlrules;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

public class ApplicationRuleSet extends RuleSetBase {

    protected String prefix = null;

    public ApplicationRuleSet() {
        this("");
    }

    public ApplicationRuleSet(String prefix) {
        this.namespaceURI = null;
        this.prefix = prefix;
    }

    public void addRuleInstances(Digester digester) {

        digester.addCallMethod(prefix + "Description", "setDescription", 0);

        // Examine Formal Parameters information for this application
        digester.addObjectCreate(prefix + "FormalParameters/FormalParameter",
                "org.cylenor.workflow.xpdl.parameter.FormalParameter");
        // All four alias rules begin after the create rule, so each acts on the new
        // FormalParameter.
        digester.addRule(prefix + "FormalParameters/FormalParameter", new SetAliasPropertyRule(
                "UUID", "Id"));
        digester.addRule(prefix + "FormalParameters/FormalParameter", new SetAliasPropertyRule(
                "index", "Index"));
        digester.addRule(prefix + "FormalParameters/FormalParameter", new SetAliasPropertyRule(
                "mode", "Mode"));
        digester.addRule(prefix + "FormalParameters/FormalParameter", new SetAliasPropertyRule(
                "description", "Description"));
        // DataType creates no object, so the type rules apply to the FormalParameter still on top
        // of the stack.
        digester.addRule(prefix + "FormalParameters/FormalParameter/DataType/BasicType",
                new SetBasicTypeRule("type", "Type"));
        digester.addRule(prefix + "FormalParameters/FormalParameter/DataType/ExternalReference",
                new SetReferenceTypeRule());
        // Runs when FormalParameter ends, after its DataType children have been handled.
        digester.addSetNext(prefix + "FormalParameters/FormalParameter", "addFormalParameter",
                "org.cylenor.workflow.xpdl.parameter.FormalParameter");

        digester.addObjectCreate(prefix + "ExtendedAttributes/ExtendedAttribute",
                "org.cylenor.workflow.xpdl.ExtendedAttribute");
        digester.addRule(prefix + "ExtendedAttributes/ExtendedAttribute", new SetAllPropertiesRule());
        digester.addSetNext(prefix + "ExtendedAttributes/ExtendedAttribute",
                "addExtendedAttribute", "org.cylenor.workflow.xpdl.ExtendedAttribute");
    }

}
