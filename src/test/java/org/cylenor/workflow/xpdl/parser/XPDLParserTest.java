/*
 * Checks that the XPDL parser builds the package model from a sample file, turns a PAGE_URL
 * attribute into a page implementation, loads listener classes named in extended attributes, and
 * refuses packages that break its rules. Each test reads the sample from the classpath, edits it
 * by plain string replacement, writes it to a temporary file and parses it with a parser from
 * XPDLParserFactory. Replacements match exact text, so a change to the sample's wording or
 * indentation can make one match nothing and leave the sample unchanged.
 */
package org.cylenor.workflow.xpdl.parser;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.factory.XPDLParserFactory;
import org.cylenor.workflow.impl.xpdl.WorkflowProcessImpl;
import org.cylenor.workflow.xpdl.WorkflowActivity;
import org.cylenor.workflow.xpdl.WorkflowApplication;
import org.cylenor.workflow.xpdl.WorkflowPackage;
import org.cylenor.workflow.xpdl.WorkflowParameter;
import org.cylenor.workflow.xpdl.WorkflowProcess;
import org.cylenor.workflow.xpdl.WorkflowTransition;
import org.cylenor.workflow.xpdl.activity.ActivityType;
import org.cylenor.workflow.xpdl.activity.JoinType;
import org.cylenor.workflow.xpdl.activity.PageImplementation;
import org.cylenor.workflow.xpdl.activity.PerformerType;
import org.cylenor.workflow.xpdl.activity.SplitType;
import org.cylenor.workflow.xpdl.activity.SubFlowImplementation;
import org.cylenor.workflow.xpdl.activity.ToolImplementation;
import org.cylenor.workflow.xpdl.activity.ToolSet;
import org.cylenor.workflow.xpdl.condition.ScriptCondition;
import org.cylenor.workflow.xpdl.condition.XCDATACondition;
import org.cylenor.workflow.xpdl.event.WorkflowActivityListener;
import org.cylenor.workflow.xpdl.event.WorkflowProcessListener;
import org.cylenor.workflow.xpdl.parameter.FormalParameter;
import org.cylenor.workflow.xpdl.parameter.ParameterMode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XPDLParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static String sample() throws Exception {
        // Reads the resource /xpdl/sample.xpdl as UTF-8.
        return new String(Files.readAllBytes(Paths.get(XPDLParserTest.class.getResource("/xpdl/sample.xpdl").toURI())), "UTF-8");
    }

    WorkflowPackage parse(String xpdl) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), xpdl.getBytes("UTF-8"));
        // The factory gets an empty Hashtable of settings; a new parser parses the temporary file.
        return XPDLParserFactory.newInstance(new Hashtable()).newXPDLParser().parse(file);
    }

    @Test
    public void parsesThePackageModel() throws Exception {
        WorkflowPackage pkg = parse(sample());
        assertEquals("order_pkg", pkg.getUUID());
        WorkflowProcess main = pkg.getMainProcess();
        assertEquals("Main process", main.getName());
        assertSame(pkg, main.getWorkflowPackage());
        // The four activities are start, check, ship and end.
        assertEquals(4, main.getWorkflowActivities().size());

        WorkflowActivity start = main.findWorkflowActivity("start");
        assertSame(ActivityType.ACTIVITY_ROUTE, start.getActivityType());
        assertSame(SplitType.SPLIT_XOR, start.getSplitType());
        assertSame(JoinType.JOIN_XOR, main.findWorkflowActivity("end").getJoinType());

        WorkflowActivity check = main.findWorkflowActivity("check");
        assertSame(PerformerType.PERFORMER_MANUAL, check.getPerformerType());
        assertEquals("clerk", check.getPerformers().get(0));
        // The first tool of the check activity's tool set; its second actual parameter refers to
        // "amount".
        ToolImplementation tool = (ToolImplementation) ((ToolSet) check.getImplementation()).getToolKits().get(0);
        assertEquals("mailer", tool.getApplicationID());
        assertEquals("amount", ((org.cylenor.workflow.xpdl.parameter.ActualParameter) tool.getActualParameters().get(1)).getUUID());
        assertEquals(2, check.getOutgoingTransitions().size());
        assertEquals("shipping", ((SubFlowImplementation) main.findWorkflowActivity("ship").getImplementation()).getProcessID());
        assertTrue(main.findWorkflowActivity("end").getIncomingTransitions().size() == 2);

        // Transitions are taken by list order: index 1 runs from check with the script condition
        // "amount > 100", index 2 carries an XCDATA condition.
        WorkflowTransition t2 = (WorkflowTransition) main.getWorkflowTransitions().get(1);
        assertSame(check, t2.getFromWorkflowActivity());
        assertTrue(t2.getCondition() instanceof ScriptCondition);
        assertEquals("amount > 100", t2.getCondition().getContent());
        assertTrue(((WorkflowTransition) main.getWorkflowTransitions().get(2)).getCondition() instanceof XCDATACondition);

        WorkflowApplication app = pkg.findWorkflowApplication("mailer");
        assertEquals("com.example.MailApp", app.getQualifiedClassName());
        FormalParameter amount = app.findFormalParameter(1);
        assertEquals(Long.class, amount.getType());
        assertEquals(ParameterMode.MODE_INOUT, amount.getMode());
        WorkflowParameter field = (WorkflowParameter) pkg.getWorkflowParameters().get(1);
        // The second package parameter's initial value is parsed as Long 0.
        assertEquals(Long.valueOf(0), field.getValue());
    }

    @Test
    public void pageUrlGivesPageImplementation() throws Exception {
        // The match includes the start of the join restriction and its exact indentation, so only
        // the end activity gets the PAGE_URL attribute.
        String xpdl = sample().replace("<Implementation><No/></Implementation>\n          <TransitionRestrictions>\n            <TransitionRestriction><Join",
                "<Implementation><No/></Implementation>\n<ExtendedAttributes><ExtendedAttribute Name=\"PAGE_URL\" Value=\"/end.jsp\"/></ExtendedAttributes>\n          <TransitionRestrictions>\n            <TransitionRestriction><Join");
        WorkflowActivity end = parse(xpdl).getMainProcess().findWorkflowActivity("end");
        assertEquals("/end.jsp", ((PageImplementation) end.getImplementation()).getPageURL());
    }

    /**
     * An empty class implementing both listener interfaces, named by its class name in the edited
     * sample.
     */
    public static class Listener implements WorkflowProcessListener, WorkflowActivityListener {
    }

    @Test
    public void externalFormatLoadsListeners() throws Exception {
        String listener = "<ExtendedAttribute Name=\"LISTENER_QUALIFIED_CLASS_NAME\" Value=\"" + Listener.class.getName() + "\"/>";
        String xpdl = sample().replace("<ExtendedAttribute Name=\"ID_ACTIVITY_BEGIN\" Value=\"start\"/>", listener
                + "<ExtendedAttribute Name=\"ID_ACTIVITY_BEGIN\" Value=\"start\"/>");
        // The main process names the loadable Listener; the subflow activity names a class ending
        // in Missing that does not exist, and externalFormat must return one entry while still
        // installing the Listener on the main process.
        WorkflowPackage pkg = parse(xpdl.replace("Value=\"ACTIVITY_SUBFLOW\"/>", "Value=\"ACTIVITY_SUBFLOW\"/>" + listener.replace("Listener\"", "Missing\"")));
        assertEquals(1, XPDLParserTools.externalFormat(pkg, getClass().getClassLoader()).size());
        WorkflowProcessImpl main = (WorkflowProcessImpl) pkg.getMainProcess();
        assertTrue(main.getWorkflowProcessListeners()[0] instanceof Listener);
    }

    void assertRefused(String xpdl, String error) throws Exception {
        try {
            parse(xpdl);
            fail("accepted: " + error);
        } catch (WorkflowException e) {
            // The message is passed to assertTrue so a failure shows what the parser reported.
            assertTrue(e.getMessage(), e.getMessage().contains(error));
        }
    }

    @Test
    public void validationErrorsRefuseThePackage() throws Exception {
        String s = sample();
        assertRefused(s.replace("Name=\"ID_PROCESS_MAIN\"", "Name=\"X\""), "'ID_PROCESS_MAIN' must be set");
        // The expected text includes the braces with package, process and transition ids, so an
        // unknown target is reported as an unset attribute with that context.
        assertRefused(s.replace("To=\"check\"", "To=\"nowhere\""), "Transition attribute 'To' must be set.{packageID=order_pkg,processID=main,transitionID=t1}");
        assertRefused(s.replace("<Transition Id=\"t4\" From=\"ship\"", "<Transition Id=\"t4\""), "Transition attribute 'From' must be set.{packageID=order_pkg,processID=main,transitionID=t4}");
        assertRefused(s.replace("SubFlow Id=\"shipping\"", "SubFlow Id=\"none\""), "SubFlow attribute 'Id' must be set");
        assertRefused(s.replace("Tool Id=\"mailer\"", "Tool Id=\"none\""), "Tool attribute 'Id' must be set");
        assertRefused(s.replace("Name=\"APPLICATION_QUALIFIED_CLASS_NAME\" Value=\"com.example.MailApp\"", "Name=\"APPLICATION_QUALIFIED_CLASS_NAME\" Value=\"\""),
                "'APPLICATION_QUALIFIED_CLASS_NAME' must be set");
        assertRefused(s.replace("Name=\"ID_ACTIVITY_END\" Value=\"end\"", "Name=\"ID_ACTIVITY_END\" Value=\"\""), "'ID_ACTIVITY_END' must be set");
        assertRefused(s.replace("Value=\"ACTIVITY_SUBFLOW\"", "Value=\"ACTIVITY_ROUTE\""), "'ACTIVITY_ROUTE' Implementation must be 'No'");
        assertRefused(s.replace("<ExtendedAttribute Name=\"PERFORMER_TYPE\" Value=\"PERFORMER_MANUAL\"/>", ""), "'PERFORMER_TYPE' must be set");
        // An empty expected text matches any message, so this case only checks that the broken
        // document throws WorkflowException.
        assertRefused(s.replace("<Package ", "<Package><Broken/></Package><x "), "");
    }
}
