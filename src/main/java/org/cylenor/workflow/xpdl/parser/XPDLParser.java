/*
 * Builds one Digester whose patterns follow the XPDL element tree. The root Package element
 * creates the package object, and each nested element kind (package header, applications, data
 * fields, processes with their header, activities and transitions) gets its own rule set under a
 * path prefix, along with rules that copy its Id and Name attributes. After parsing, validation
 * and formatting both run, and their errors are collected in a single list that decides whether
 * the package is returned or refused.
 */
package org.cylenor.workflow.xpdl.parser;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.cylenor.willow.startup.DigesterFactory;
import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.impl.xpdl.parser.xmlrules.ActivityRuleSet;
import org.cylenor.workflow.impl.xpdl.parser.xmlrules.ApplicationRuleSet;
import org.cylenor.workflow.impl.xpdl.parser.xmlrules.DataFieldRuleSet;
import org.cylenor.workflow.impl.xpdl.parser.xmlrules.PackageHeaderRuleSet;
import org.cylenor.workflow.impl.xpdl.parser.xmlrules.PackageRuleSet;
import org.cylenor.workflow.impl.xpdl.parser.xmlrules.ProcessHeaderRuleSet;
import org.cylenor.workflow.impl.xpdl.parser.xmlrules.ProcessRuleSet;
import org.cylenor.workflow.impl.xpdl.parser.xmlrules.SetAliasPropertyRule;
import org.cylenor.workflow.impl.xpdl.parser.xmlrules.TransitionRuleSet;
import org.cylenor.workflow.xpdl.WorkflowPackage;
import org.xml.sax.SAXException;

/**
 * Reads an XPDL file into a WorkflowPackage with the rule sets, then validates it and turns its
 * extended attributes into typed properties (XPDLParserTools.internalValidate and
 * internalFormat). A package with errors is refused with all of them.
 */
public class XPDLParser {
    private static final String PROCESS = "Package/WorkflowProcesses/WorkflowProcess/";

    public WorkflowPackage parse(File file) throws IOException, WorkflowException {
        Digester digester = DigesterFactory.newDigester(false, false, null);
        // The root element creates the package implementation; it is the object at the bottom of
        // the stack, so digester.parse returns it.
        digester.addObjectCreate("Package", "org.cylenor.workflow.impl.xpdl.WorkflowPackageImpl");
        addIdName(digester, "Package");
        digester.addRuleSet(new PackageRuleSet("Package/"));
        digester.addRuleSet(new PackageHeaderRuleSet("Package/PackageHeader/"));
        addIdName(digester, "Package/Applications/Application");
        digester.addRuleSet(new ApplicationRuleSet("Package/Applications/Application/"));
        addIdName(digester, "Package/DataFields/DataField");
        digester.addRuleSet(new DataFieldRuleSet("Package/DataFields/DataField/"));
        // Rule sets take a prefix ending in "/", while addIdName takes the element pattern itself,
        // so the trailing slash is cut off to give "Package/WorkflowProcesses/WorkflowProcess".
        addIdName(digester, PROCESS.substring(0, PROCESS.length() - 1));
        digester.addRuleSet(new ProcessRuleSet(PROCESS));
        digester.addRuleSet(new ProcessHeaderRuleSet(PROCESS + "ProcessHeader/"));
        addIdName(digester, PROCESS + "Activities/Activity");
        digester.addRuleSet(new ActivityRuleSet(PROCESS + "Activities/Activity/"));
        addIdName(digester, PROCESS + "Transitions/Transition");
        digester.addRuleSet(new TransitionRuleSet(PROCESS + "Transitions/Transition/"));

        WorkflowPackage workflowPackage;
        try {
            // A SAX parse error is wrapped in a WorkflowException; an IOException while reading
            // the file passes through unchanged.
            workflowPackage = (WorkflowPackage) digester.parse(file);
        } catch (SAXException e) {
            throw new WorkflowException(e);
        }
        // Formatting runs even when validation has found errors, and its errors are appended to
        // the list that internalValidate returned, so that list must accept additions.
        List errors = XPDLParserTools.internalValidate(workflowPackage);
        errors.addAll(XPDLParserTools.internalFormat(workflowPackage));
        if (!errors.isEmpty()) {
            // For two errors in a.xpdl the message reads "a.xpdl: 2 error(s)", followed by each
            // error message on its own line.
            StringBuffer message = new StringBuffer(file.getName()).append(": ").append(errors.size()).append(" error(s)");
            for (int i = 0; i < errors.size(); i++) {
                // Every element of the list is cast to Exception, so both tools must return only
                // exceptions.
                message.append('\n').append(((Exception) errors.get(i)).getMessage());
            }
            throw new WorkflowException(message.toString());
        }
        return workflowPackage;
    }

    /**
     * The Id and Name attributes of an element that a rule set creates an object for.
     */
    private static void addIdName(Digester digester, String pattern) {
        // Each matched element has its Id attribute stored as the UUID property and its Name
        // attribute stored as the name property.
        digester.addRule(pattern, new SetAliasPropertyRule("UUID", "Id"));
        digester.addRule(pattern, new SetAliasPropertyRule("name", "Name"));
    }
}
