/*
 * Creates the package header, applications, data fields, processes, extended attributes and
 * script, and attaches each one to the package on top of the stack when its element closes. Only
 * object creation and linking happen here. No rule in this set fills the inner content of the
 * header, applications, data fields or processes; that is done by rules registered under deeper
 * paths.
 */
package org.cylenor.workflow.impl.xpdl.parser.xmlrules;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

/**
 * Digester rules for the content of an XPDL Package element.
 */
public class PackageRuleSet extends RuleSetBase {

    protected String prefix = null;

    public PackageRuleSet() {
        this("");
    }

    public PackageRuleSet(final String prefix) {
        super();
        this.namespaceURI = null;
        this.prefix = prefix;
    }

    public void addRuleInstances(final Digester digester) {
        // The created class is a concrete implementation, while addSetNext names the interface
        // type, which is the parameter type used to look up setPackageHeader on the package.
        digester.addObjectCreate(prefix + "PackageHeader",
                                 "org.cylenor.workflow.impl.xpdl.WorkflowPackageHeaderImpl");
        digester.addSetNext(prefix + "PackageHeader",
                            "setPackageHeader",
                            "org.cylenor.workflow.xpdl.WorkflowPackageHeader");

        // One WorkflowApplicationImpl is created per Application element, so several applications
        // each reach addWorkflowApplication in document order.
        digester.addObjectCreate(prefix + "Applications/Application",
                                 "org.cylenor.workflow.impl.xpdl.WorkflowApplicationImpl");
        digester.addSetNext(prefix + "Applications/Application",
                            "addWorkflowApplication",
                            "org.cylenor.workflow.xpdl.WorkflowApplication");

        digester.addObjectCreate(prefix + "DataFields/DataField",
                                 "org.cylenor.workflow.xpdl.WorkflowParameter");
        digester.addSetNext(prefix + "DataFields/DataField",
                            "addWorkflowParameter",
                            "org.cylenor.workflow.xpdl.WorkflowParameter");

        digester.addObjectCreate(prefix + "WorkflowProcesses/WorkflowProcess",
                                 "org.cylenor.workflow.impl.xpdl.WorkflowProcessImpl");
        digester.addSetNext(prefix + "WorkflowProcesses/WorkflowProcess",
                            "addWorkflowProcess",
                            "org.cylenor.workflow.xpdl.WorkflowProcess");

        digester.addObjectCreate(prefix + "ExtendedAttributes/ExtendedAttribute",
                                 "org.cylenor.workflow.xpdl.ExtendedAttribute");
        digester.addRule(prefix + "ExtendedAttributes/ExtendedAttribute",
                         new SetAllPropertiesRule());
        digester.addSetNext(prefix + "ExtendedAttributes/ExtendedAttribute",
                            "addExtendedAttribute",
                            "org.cylenor.workflow.xpdl.ExtendedAttribute");

        // The three alias rules below run in the order added, after the WorkflowScript is pushed,
        // so each one acts on the script rather than on the package.
        digester.addObjectCreate(prefix + "Script", "org.cylenor.workflow.xpdl.WorkflowScript");
        digester.addRule(prefix + "Script", new SetAliasPropertyRule("type", "Type"));
        digester.addRule(prefix + "Script", new SetAliasPropertyRule("version", "Version"));
        digester.addRule(prefix + "Script", new SetAliasPropertyRule("grammar", "Grammar"));
        digester.addSetNext(prefix + "Script",
                            "setWorkflowScript",
                            "org.cylenor.workflow.xpdl.WorkflowScript");
    }
}
