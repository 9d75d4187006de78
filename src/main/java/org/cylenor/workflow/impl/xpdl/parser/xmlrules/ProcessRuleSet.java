/*
 * Creates a process header, one object per Activity and per Transition, and the extended
 * attributes, and links each of them to the process on top of the stack. Activities and
 * transitions are linked through SetNextRuleInBeginning instead of addSetNext. Each transition
 * also gets two SetTransitionActivityRule instances, one for its From end and one for its To end.
 */
package org.cylenor.workflow.impl.xpdl.parser.xmlrules;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

/**
 * Digester rules for the content of an XPDL WorkflowProcess element.
 */
public class ProcessRuleSet extends RuleSetBase {

    protected String prefix = null;

    public ProcessRuleSet() {
        this("");
    }

    public ProcessRuleSet(final String prefix) {
        super();
        this.namespaceURI = null;
        this.prefix = prefix;
    }

    public void addRuleInstances(final Digester digester) {
        digester.addObjectCreate(prefix + "ProcessHeader",
                                 "org.cylenor.workflow.impl.xpdl.WorkflowProcessHeaderImpl");
        digester.addSetNext(prefix + "ProcessHeader",
                            "setProcessHeader",
                            "org.cylenor.workflow.xpdl.WorkflowProcessHeader");

        digester.addObjectCreate(prefix + "Activities/Activity",
                                 "org.cylenor.workflow.impl.xpdl.WorkflowActivityImpl");
        // The object-create rule for this path is registered first, so its begin step has already
        // pushed the WorkflowActivityImpl when this rule runs.
        digester.addRule(prefix + "Activities/Activity",
                         new SetNextRuleInBeginning("addWorkflowActivity",
                                                    "org.cylenor.workflow.xpdl.WorkflowActivity"));

        digester.addObjectCreate(prefix + "Transitions/Transition",
                                 "org.cylenor.workflow.impl.xpdl.WorkflowTransitionImpl");
        digester.addRule(prefix + "Transitions/Transition",
                         new SetNextRuleInBeginning("addWorkflowTransition",
                                                    "org.cylenor.workflow.xpdl.WorkflowTransition"));
        // Added after the create and link rules, so both of these rules run their begin step on
        // the new transition; the first is given "From" and the second "To".
        digester.addRule(prefix + "Transitions/Transition",
                         new SetTransitionActivityRule("fromWorkflowActivity", "From"));
        digester.addRule(prefix + "Transitions/Transition",
                         new SetTransitionActivityRule("toWorkflowActivity", "To"));

        digester.addObjectCreate(prefix + "ExtendedAttributes/ExtendedAttribute",
                                 "org.cylenor.workflow.xpdl.ExtendedAttribute");
        digester.addRule(prefix + "ExtendedAttributes/ExtendedAttribute",
                         new SetAllPropertiesRule());
        digester.addSetNext(prefix + "ExtendedAttributes/ExtendedAttribute",
                            "addExtendedAttribute",
                            "org.cylenor.workflow.xpdl.ExtendedAttribute");
    }
}
