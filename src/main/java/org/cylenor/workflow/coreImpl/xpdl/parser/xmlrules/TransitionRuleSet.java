/*
 * Registers Digester rules that fill the transition object on top of the stack with a condition
 * object, a description and extended attributes.
 */
package org.cylenor.workflow.coreImpl.xpdl.parser.xmlrules;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

public class TransitionRuleSet extends RuleSetBase {

    protected String prefix = null;

    public TransitionRuleSet() {
        this("");
    }

    public TransitionRuleSet(String prefix) {
        this.namespaceURI = null;
        this.prefix = prefix;
    }

    public void addRuleInstances(Digester digester) {

        digester.addObjectCreate(prefix + "Condition",
                "org.cylenor.workflow.xpdl.condition.XCDATACondition");
        digester.addSetNext(prefix + "Condition", "setWorkflowCondition",
                "org.cylenor.workflow.xpdl.condition.XCDATACondition");
        // Ends run in reverse, so setContent gives the condition its body text before set-next
        // passes it to setWorkflowCondition and the create rule pops it.
        digester.addCallMethod(prefix + "Condition", "setContent", 0);
        // Description is matched with the transition on top, since the condition was popped when
        // Condition ended.
        digester.addCallMethod(prefix + "Description", "setDescription", 0);

        digester.addObjectCreate(prefix + "ExtendedAttributes/ExtendedAttribute",
                "org.cylenor.workflow.xpdl.ExtendedAttribute");
        digester.addRule(prefix + "ExtendedAttributes/ExtendedAttribute", new SetAllPropertiesRule());
        digester.addSetNext(prefix + "ExtendedAttributes/ExtendedAttribute",
                "addExtendedAttribute", "org.cylenor.workflow.xpdl.ExtendedAttribute");
    }

}
