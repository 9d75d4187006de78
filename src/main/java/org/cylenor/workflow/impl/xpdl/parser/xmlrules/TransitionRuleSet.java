/*
 * Gives the transition on top of the stack a condition object that holds the Condition element's
 * text, plus a description and extended attributes.
 */
package org.cylenor.workflow.impl.xpdl.parser.xmlrules;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

/**
 * Digester rules for the content of an XPDL Transition element.
 */
public class TransitionRuleSet extends RuleSetBase {

    protected String prefix = null;

    public TransitionRuleSet() {
        this("");
    }

    public TransitionRuleSet(final String prefix) {
        super();
        this.namespaceURI = null;
        this.prefix = prefix;
    }

    public void addRuleInstances(final Digester digester) {
        digester.addObjectCreate(prefix + "Condition",
                                 "org.cylenor.workflow.xpdl.condition.XCDATACondition");
        // End steps run in reverse order of registration, so setContent below fills the condition
        // with its body text before setCondition hands it to the transition, and the condition is
        // popped last.
        digester.addSetNext(prefix + "Condition",
                            "setCondition",
                            "org.cylenor.workflow.xpdl.condition.XCDATACondition");
        digester.addCallMethod(prefix + "Condition", "setContent", 0);
        // Description creates no object, so its text goes to the transition's setDescription.
        digester.addCallMethod(prefix + "Description", "setDescription", 0);

        digester.addObjectCreate(prefix + "ExtendedAttributes/ExtendedAttribute",
                                 "org.cylenor.workflow.xpdl.ExtendedAttribute");
        digester.addRule(prefix + "ExtendedAttributes/ExtendedAttribute",
                         new SetAllPropertiesRule());
        digester.addSetNext(prefix + "ExtendedAttributes/ExtendedAttribute",
                            "addExtendedAttribute",
                            "org.cylenor.workflow.xpdl.ExtendedAttribute");

    }
}
