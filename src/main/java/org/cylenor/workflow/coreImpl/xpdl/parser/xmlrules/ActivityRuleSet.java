/*
 * Registers Digester rules that fill an activity object from its child elements. Simple elements
 * pass their body text to a setter on the object already on top of the stack. Implementation and
 * ExtendedAttribute children create objects, fill them and hand each to the object beneath through
 * a set-next call. Rules on one pattern begin in the order they were added and end in reverse.
 */
package org.cylenor.workflow.coreImpl.xpdl.parser.xmlrules;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

public class ActivityRuleSet extends RuleSetBase {

    protected String prefix = null;

    public ActivityRuleSet() {
        this("");
    }

    /**
     * A non-empty prefix must end with a slash, since each pattern is the prefix plus a relative
     * path.
     */
    public ActivityRuleSet(String prefix) {
        // A null namespace URI lets these rules match elements in any namespace.
        this.namespaceURI = null;
        this.prefix = prefix;
    }

    public void addRuleInstances(Digester digester) {

        digester.addCallMethod(prefix + "Description", "setDescription", 0);
        // Limit body text goes to setDuration; a call rule with zero parameters passes the
        // element's body text as the argument.
        digester.addCallMethod(prefix + "Limit", "setDuration", 0);

        // Examine implementation information

        // No
        digester.addObjectCreate(prefix + "Implementation/No",
                "org.cylenor.workflow.xpdl.activity.NoImplementation");
        digester.addSetNext(prefix + "Implementation/No", "setImplementation",
                "org.cylenor.workflow.xpdl.activity.NoImplementation");

        //Tool
        digester.addObjectCreate(prefix + "Implementation/Tool",
                "org.cylenor.workflow.xpdl.activity.ToolImplementation");
        digester.addRule(prefix + "Implementation/Tool", new SetAliasPropertyRule("value", "Id"));

        //Tool Actual Parameters
        digester.addObjectCreate(prefix + "Implementation/Tool/ActualParameters/ActualParameter",
                "org.cylenor.workflow.xpdl.parameter.ActualParameter");
        digester.addCallMethod(prefix + "Implementation/Tool/ActualParameters/ActualParameter",
                "setValue", 0);
        // Because ends run in reverse, addActualParameter receives the parameter before setValue
        // gives it its body text.
        digester.addSetNext(prefix + "Implementation/Tool/ActualParameters/ActualParameter",
                "addActualParameter", "org.cylenor.workflow.xpdl.parameter.ActualParameter");

        // The ToolImplementation is on top here, so this Description is set on the tool, not the
        // activity.
        digester.addCallMethod(prefix + "Implementation/Tool/Description", "setDescription", 0);

        //Tool ExtendedAttribute
        digester.addObjectCreate(prefix
                + "Implementation/Tool/ExtendedAttributes/ExtendedAttribute",
                "org.cylenor.workflow.xpdl.ExtendedAttribute");
        digester.addRule(prefix + "Implementation/Tool/ExtendedAttributes/ExtendedAttribute",
                new SetAllPropertiesRule());
        digester.addSetNext(prefix + "Implementation/Tool/ExtendedAttributes/ExtendedAttribute",
                "addExtendedAttribute", "org.cylenor.workflow.xpdl.ExtendedAttribute");

        // Tools are handed over through addToolImplementation, while No and SubFlow use
        // setImplementation.
        digester.addSetNext(prefix + "Implementation/Tool", "addToolImplementation",
                "org.cylenor.workflow.xpdl.activity.ToolImplementation");

        //SubFlow
        digester.addObjectCreate(prefix + "Implementation/SubFlow",
                "org.cylenor.workflow.xpdl.activity.SubFlowImplementation");
        digester.addRule(prefix + "Implementation/SubFlow", new SetAliasPropertyRule("value", "Id"));
        digester.addSetNext(prefix + "Implementation/SubFlow", "setImplementation",
                "org.cylenor.workflow.xpdl.activity.SubFlowImplementation");

        // Examine performer information
        digester.addCallMethod(prefix + "Performer", "parsePerformers", 0);

        // No object is created for Join or Split, so these rules act on whatever object is on top
        // when the activity's children are parsed.
        digester.addRule(prefix + "TransitionRestrictions/TransitionRestriction/Join",
                new SetAliasPropertyRule("joinType", "Type"));
        digester.addRule(prefix + "TransitionRestrictions/TransitionRestriction/Split",
                new SetAliasPropertyRule("splitType", "Type"));

        digester.addObjectCreate(prefix + "ExtendedAttributes/ExtendedAttribute",
                "org.cylenor.workflow.xpdl.ExtendedAttribute");
        digester.addRule(prefix + "ExtendedAttributes/ExtendedAttribute", new SetAllPropertiesRule());
        digester.addSetNext(prefix + "ExtendedAttributes/ExtendedAttribute",
                "addExtendedAttribute", "org.cylenor.workflow.xpdl.ExtendedAttribute");
    }

}
