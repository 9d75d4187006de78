/*
 * Registers Digester rules that build a process's header, activities, transitions and extended
 * attributes and link each to the process object on top of the stack. SetNextRuleInBeginning rules
 * link activities and transitions. Each transition also gets two rules for its fromActivity and
 * toActivity properties, built with the From and To attribute names.
 */
package org.cylenor.workflow.coreImpl.xpdl.parser.xmlrules;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

public class ProcessRuleSet extends RuleSetBase {

    protected String prefix = null;

    public ProcessRuleSet() {
        this("");
    }

    public ProcessRuleSet(String prefix) {
        this.namespaceURI = null;
        this.prefix = prefix;
    }

    public void addRuleInstances(Digester digester) {
        digester.addObjectCreate(prefix + "ProcessHeader",
                "org.cylenor.workflow.coreImpl.xpdl.WorkflowProcessHeaderImpl");
        digester.addSetNext(prefix + "ProcessHeader", "setProcessHeader",
                "org.cylenor.workflow.xpdl.WorkflowProcessHeader");

        // Examine <Activities> for this workflow
        digester.addObjectCreate(prefix + "Activities/Activity",
                "org.cylenor.workflow.coreImpl.xpdl.WorkflowActivityImpl");
        // Registered right after the create rule, so any begin-time work it does sees the new
        // activity on top of the stack.
        digester.addRule(prefix + "Activities/Activity", new SetNextRuleInBeginning("addActivity",
                "org.cylenor.workflow.xpdl.WorkflowActivity"));

        // Add a transition
        digester.addObjectCreate(prefix + "Transitions/Transition",
                "org.cylenor.workflow.coreImpl.xpdl.WorkflowTransitionImpl");
        digester.addRule(prefix + "Transitions/Transition", new SetNextRuleInBeginning(
                "addTransition", "org.cylenor.workflow.xpdl.WorkflowTransition"));
        // Added after the linking rule, so the linking rule's begin has run before these. Both of
        // these end before it and before the transition is popped.
        digester.addRule(prefix + "Transitions/Transition", new SetTransitionActivityRule(
                "fromActivity", "From"));
        digester.addRule(prefix + "Transitions/Transition", new SetTransitionActivityRule(
                "toActivity", "To"));

        // Examine <ExtendedAttribute> elements(s) for this workflow
        digester.addObjectCreate(prefix + "ExtendedAttributes/ExtendedAttribute",
                "org.cylenor.workflow.xpdl.ExtendedAttribute");
        digester.addRule(prefix + "ExtendedAttributes/ExtendedAttribute", new SetAllPropertiesRule());
        digester.addSetNext(prefix + "ExtendedAttributes/ExtendedAttribute",
                "addExtendedAttribute", "org.cylenor.workflow.xpdl.ExtendedAttribute");
    }

}
