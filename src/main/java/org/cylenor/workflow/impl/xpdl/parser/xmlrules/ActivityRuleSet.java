/*
 * Fills an activity that is already on top of the Digester object stack from its child elements.
 * Text of Description, Limit and Performer goes to setters, each Implementation variant builds an
 * object that is handed to the activity, and Join and Split restrictions act on the activity
 * directly. Nested objects are pushed, filled by deeper rules and passed to their parent when
 * their element closes.
 */
package org.cylenor.workflow.impl.xpdl.parser.xmlrules;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

/**
 * Digester rules for the content of an XPDL Activity element.
 */
public class ActivityRuleSet extends RuleSetBase {

    /**
     * Prepended to every pattern as it stands, with no slash added, so a non-empty prefix must end
     * in "/"; for example "Activity/" + "Limit" gives "Activity/Limit".
     */
    protected String prefix = null;

    public ActivityRuleSet() {
        this("");
    }

    public ActivityRuleSet(final String prefix) {
        super();
        // Null leaves the added rules without a namespace, so they match elements in any
        // namespace.
        this.namespaceURI = null;
        this.prefix = prefix;
    }

    public void addRuleInstances(final Digester digester) {
        digester.addCallMethod(prefix + "Description", "setDescription", 0);
        digester.addCallMethod(prefix + "Limit", "setDuration", 0);

        digester.addObjectCreate(prefix + "Implementation/No",
                                 "org.cylenor.workflow.xpdl.activity.NoImplementation");
        digester.addSetNext(prefix + "Implementation/No",
                            "setImplementation",
                            "org.cylenor.workflow.xpdl.activity.NoImplementation");

        digester.addObjectCreate(prefix + "Implementation/Tool",
                                 "org.cylenor.workflow.xpdl.activity.ToolImplementation");
        // Registered after the object-create rule for the same path, so its begin step sees the
        // new ToolImplementation on top of the stack.
        digester.addRule(prefix + "Implementation/Tool",
                         new SetAliasPropertyRule("applicationID", "Id"));
        digester.addObjectCreate(prefix + "Implementation/Tool/ActualParameters/ActualParameter",
                                 "org.cylenor.workflow.xpdl.parameter.ActualParameter");
        // With zero parameters the ActualParameter element's body text is passed to setUUID.
        // Digester runs end steps in reverse order of registration, so the addSetNext below hands
        // the parameter to addActualParameter before setUUID is called.
        digester.addCallMethod(prefix + "Implementation/Tool/ActualParameters/ActualParameter",
                               "setUUID",
                               0);
        digester.addSetNext(prefix + "Implementation/Tool/ActualParameters/ActualParameter",
                            "addActualParameter",
                            "org.cylenor.workflow.xpdl.parameter.ActualParameter");

        digester.addCallMethod(prefix + "Implementation/Tool/Description", "setDescription", 0);

        digester.addObjectCreate(prefix + "Implementation/Tool/ExtendedAttributes/ExtendedAttribute",
                                 "org.cylenor.workflow.xpdl.ExtendedAttribute");
        digester.addRule(prefix + "Implementation/Tool/ExtendedAttributes/ExtendedAttribute",
                         new SetAllPropertiesRule());
        digester.addSetNext(prefix + "Implementation/Tool/ExtendedAttributes/ExtendedAttribute",
                            "addExtendedAttribute",
                            "org.cylenor.workflow.xpdl.ExtendedAttribute");

        // Registered after the nested rules but fired at the Tool's closing tag, so the
        // ActualParameter, Description and ExtendedAttribute children have all been applied to the
        // ToolImplementation by then.
        digester.addSetNext(prefix + "Implementation/Tool",
                            "addToolImplementation",
                            "org.cylenor.workflow.xpdl.activity.ToolImplementation");

        digester.addObjectCreate(prefix + "Implementation/SubFlow",
                                 "org.cylenor.workflow.xpdl.activity.SubFlowImplementation");
        digester.addRule(prefix + "Implementation/SubFlow",
                         new SetAliasPropertyRule("processID", "Id"));
        digester.addSetNext(prefix + "Implementation/SubFlow",
                            "setImplementation",
                            "org.cylenor.workflow.xpdl.activity.SubFlowImplementation");

        digester.addCallMethod(prefix + "Performer", "parsePerformers", 0);

        // No object is created for TransitionRestrictions or its children, so these rules act on
        // the activity itself.
        digester.addRule(prefix + "TransitionRestrictions/TransitionRestriction/Join",
                         new SetAliasPropertyRule("joinType", "Type"));
        digester.addRule(prefix + "TransitionRestrictions/TransitionRestriction/Split",
                         new SetAliasPropertyRule("splitType", "Type"));

        digester.addObjectCreate(prefix + "ExtendedAttributes/ExtendedAttribute",
                                 "org.cylenor.workflow.xpdl.ExtendedAttribute");
        digester.addRule(prefix + "ExtendedAttributes/ExtendedAttribute",
                         new SetAllPropertiesRule());
        digester.addSetNext(prefix + "ExtendedAttributes/ExtendedAttribute",
                            "addExtendedAttribute",
                            "org.cylenor.workflow.xpdl.ExtendedAttribute");

    }
}
