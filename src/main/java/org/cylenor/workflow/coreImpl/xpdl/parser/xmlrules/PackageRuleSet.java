/*
 * Registers Digester rules that build the objects directly inside a package element and attach
 * each to the package object on top of the stack. Each child pattern pairs a create rule with a
 * set-next rule. The create rule pushes the new object when the element begins. The set-next rule
 * passes it to an add or set method on the package when the element ends, before the object is
 * popped.
 */
package org.cylenor.workflow.coreImpl.xpdl.parser.xmlrules;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

/**
 * The RuleSet for parsing Package element
 */
public class PackageRuleSet extends RuleSetBase {

    protected String prefix = null;

    public PackageRuleSet() {
        this("");
    }

    public PackageRuleSet(String prefix) {
        // A null namespace URI lets the rules match elements in any namespace; a non-empty prefix
        // must end with a slash.
        this.namespaceURI = null;
        this.prefix = prefix;
    }

    public void addRuleInstances(Digester digester) {
        digester.addObjectCreate(prefix + "PackageHeader",
                "org.cylenor.workflow.coreImpl.xpdl.WorkflowPackageHeaderImpl");
        // The set-next parameter type is the header interface, while the created object is the
        // implementation class.
        digester.addSetNext(prefix + "PackageHeader", "setPackageHeader",
                "org.cylenor.workflow.xpdl.WorkflowPackageHeader");

        // Add an application
        digester.addObjectCreate(prefix + "Applications/Application",
                "org.cylenor.workflow.coreImpl.xpdl.WorkflowApplicationImpl");
        digester.addSetNext(prefix + "Applications/Application", "addApplication",
                "org.cylenor.workflow.xpdl.WorkflowApplication");

        digester.addObjectCreate(prefix + "DataFields/DataField",
                "org.cylenor.workflow.xpdl.WorkflowParameter");
        digester.addSetNext(prefix + "DataFields/DataField", "addDataField",
                "org.cylenor.workflow.xpdl.WorkflowParameter");

        // Add a workflow process
        digester.addObjectCreate(prefix + "WorkflowProcesses/WorkflowProcess",
                "org.cylenor.workflow.coreImpl.xpdl.WorkflowProcessImpl");
        digester.addSetNext(prefix + "WorkflowProcesses/WorkflowProcess", "addWorkflowProcess",
                "org.cylenor.workflow.xpdl.WorkflowProcess");

        // ExtendedAttribute
        digester.addObjectCreate(prefix + "ExtendedAttributes/ExtendedAttribute",
                "org.cylenor.workflow.xpdl.ExtendedAttribute");
        digester.addRule(prefix + "ExtendedAttributes/ExtendedAttribute", new SetAllPropertiesRule());
        digester.addSetNext(prefix + "ExtendedAttributes/ExtendedAttribute",
                "addExtendedAttribute", "org.cylenor.workflow.xpdl.ExtendedAttribute");

        // <Script>
        digester.addObjectCreate(prefix + "Script", "org.cylenor.workflow.xpdl.WorkflowScript");
        // The three alias rules on the Script pattern begin after the create rule. Each therefore
        // acts on the new WorkflowScript before set-next hands it to setScript when the element
        // ends.
        digester.addRule(prefix + "Script", new SetAliasPropertyRule("type", "Type"));
        digester.addRule(prefix + "Script", new SetAliasPropertyRule("version", "Version"));
        digester.addRule(prefix + "Script", new SetAliasPropertyRule("grammar", "Grammar"));
        digester.addSetNext(prefix + "Script", "setScript", "org.cylenor.workflow.xpdl.WorkflowScript");

    }

}
