/*
 * Exercises the case store's work-item moves (accept, dispatch, fetch, revert) against an embedded
 * engine running the "routes" package, checking how sequences, XOR and AND splits and joins, a
 * tool application and a subflow move a case until it closes. One-time class setup compiles a
 * small tool class into the application and starts the engine. Before each test the database is
 * cleared, user alice is inserted with role clerk, and a session is opened for her. Tests drive a
 * case by taking one of alice's waiting items, accepting it, reloading it and dispatching it, then
 * read the case status back from the store.
 */
package org.cylenor.workflow.impl.store.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;

import javax.tools.ToolProvider;

import org.cylenor.willow.EngineFixture;
import org.cylenor.willow.core.StandardContext;
import org.cylenor.willow.startup.Embedded;
import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.impl.store.CaseDatabaseImpl;
import org.cylenor.workflow.runtime.WorkflowCase;
import org.cylenor.workflow.runtime.WorkflowSession;
import org.cylenor.workflow.runtime.WorkflowWork;
import org.cylenor.workflow.store.CaseDatabase;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.xpdl.WorkflowParameter;
import org.cylenor.workflow.xpdl.WorkflowProcess;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DispatchTest {
    static Embedded embedded;
    static StandardContext context;
    WorkflowSession session;
    WorkflowParticipant alice;
    CaseDatabase cases;

    /**
     * The application directory, with the tool application app.Adder (it adds one to its INOUT
     * parameter) compiled into its WEB-INF/classes only.
     */
    @BeforeClass
    public static void start() throws Exception {
        File app = EngineFixture.app("xpdl/routes.xpdl");
        File source = new File(app, "Adder.java");
        // The tool is written as source into the application directory and compiled with the JDK
        // compiler against target/classes into WEB-INF/classes; a nonzero result fails setup.
        Files.write(source.toPath(), ("package app; public class Adder implements org.cylenor.workflow.xpdl.WorkflowInvocation {"
                + " public void invoke(org.cylenor.workflow.runtime.WorkflowWork work, org.cylenor.workflow.xpdl.WorkflowParameter[] p) {"
                + " p[0].setValue(Long.valueOf(((Long) p[0].getValue()).longValue() + 1)); } }").getBytes());
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", "target/classes", "-d",
                new File(app, "WEB-INF/classes").getPath(), source.getPath()));
        // joinWaitingWhenTheEngineStopsGoesOn calls stop and start again, which recompiles the
        // tool and reassigns both static fields.
        embedded = EngineFixture.start(app);
        context = EngineFixture.context(embedded);
    }

    @AfterClass
    public static void stop() throws Exception {
        embedded.stop();
    }

    @Before
    public void setUp() throws Exception {
        // The clear wipes the user rows as well, so alice, her role and the link between them are
        // inserted again before every test.
        EngineFixture.clear();
        EngineFixture.sql("insert into WF_USER values ('alice','alice','pw','Alice',null,null)",
                "insert into WF_ROLE values ('clerk','Clerk',null)", "insert into WF_USER_ROLE values ('alice','clerk')");
        alice = context.getUserDatabase().findParticipant("alice");
        session = embedded.getEngine().getSessionManager().createSession(alice);
        cases = context.getCaseDatabase();
    }

    WorkflowProcess process(String id) {
        return context.findWorkflowPackage("routes").findWorkflowProcess(id);
    }

    WorkflowCase open(String processId) throws WorkflowException {
        // The case is looked up again by the returned id, so tests work with the form read back
        // from the store.
        String caseId = cases.createWorkflowCase(session, process(processId), alice, new Date(), "pk-" + processId, "n", "d");
        return cases.findWorkflowCase(session, process(processId), caseId);
    }

    /** The work items of alice that wait for her in the case. */
    List waiting(WorkflowCase workflowCase) throws WorkflowException {
        // Only items in the WORK_ARRIVED state count, so items already accepted or dispatched drop
        // out of this list.
        return cases.getWorkflowWorkList(session, workflowCase.getWorkflowProcess(), workflowCase, alice, WorkflowWork.WORK_ARRIVED);
    }

    /** Alice's waiting work item of the activity in the case. */
    WorkflowWork waiting(WorkflowCase workflowCase, String activityId) throws WorkflowException {
        for (Object work : waiting(workflowCase)) {
            if (((WorkflowWork) work).getWorkflowActivity().getUUID().equals(activityId)) {
                return (WorkflowWork) work;
            }
        }
        // Null when alice has no waiting item for that activity.
        return null;
    }

    /** Accepts and dispatches alice's first waiting work item, returning its activity. */
    String complete(WorkflowCase workflowCase) throws WorkflowException {
        // Takes whichever item the store lists first; in the AND tests that can be either branch.
        return complete(workflowCase, (WorkflowWork) waiting(workflowCase).get(0));
    }

    String complete(WorkflowCase workflowCase, WorkflowWork work) throws WorkflowException {
        assertTrue(cases.accept(session, work));
        // The item is reloaded after accept so dispatch works on its accepted state; refusedMoves
        // shows that dispatching an unaccepted item throws.
        work = cases.findWorkflowWork(session, workflowCase.getWorkflowProcess(), workflowCase, work.getUUID());
        assertTrue(cases.dispatch(session, work));
        // For "seq" the first call returns "start" and the second "task".
        return work.getWorkflowActivity().getUUID();
    }

    int status(WorkflowCase workflowCase) throws WorkflowException {
        return cases.findWorkflowCase(session, workflowCase.getWorkflowProcess(), workflowCase.getUUID()).getStatus();
    }

    @Test
    public void sequenceRunsToTheEnd() throws Exception {
        WorkflowCase c = open("seq");
        assertEquals("start", complete(c));
        assertEquals("task", complete(c));
        assertEquals(WorkflowCase.CASE_CLOSED, status(c));
        assertTrue(waiting(c).isEmpty());
    }

    @Test
    public void xorSplitChoosesByCondition() throws Exception {
        WorkflowCase c = open("xor");
        complete(c);
        // With the amount the package starts with, the split routes to "small".
        assertEquals("small", ((WorkflowWork) waiting(c).get(0)).getWorkflowActivity().getUUID());

        WorkflowCase big = open("xor");
        WorkflowParameter amount = big.getCaseContext().getParameterByName("amount");
        // The value is stored through the wrapped database, then the case is reloaded so its
        // context holds it; after that, completing "start" leaves "big" waiting.
        amount.setValue("500");
        ((CaseDatabaseImpl) cases).getWrappedObject().updateWorkflowParameter(big.getWorkflowProcess(), alice, big, amount);
        big = cases.findWorkflowCase(session, big.getWorkflowProcess(), big.getUUID());
        complete(big);
        assertEquals("big", complete(big));
        assertEquals(WorkflowCase.CASE_CLOSED, status(big));
    }

    @Test
    public void andJoinWaitsForBothBranches() throws Exception {
        WorkflowCase c = open("and");
        complete(c);
        // After the split each branch has one waiting item; finishing one leaves the case running
        // and one item waiting.
        assertEquals(2, waiting(c).size());
        complete(c);
        assertEquals(WorkflowCase.CASE_RUNNING, status(c));
        assertEquals(1, waiting(c).size());
        complete(c);
        assertEquals(WorkflowCase.CASE_CLOSED, status(c));
    }

    @Test
    public void andJoinBranchFetchedBackAndDispatchedAgain() throws Exception {
        WorkflowCase c = open("and");
        complete(c);
        WorkflowWork a = waiting(c, "a");
        complete(c, a);
        // Branch "a" is taken back after its dispatch and sent again; the join must still wait for
        // "b" before the case closes.
        assertTrue(cases.fetch(session, cases.findWorkflowWork(session, c.getWorkflowProcess(), c, a.getUUID())));
        assertTrue(cases.dispatch(session, cases.findWorkflowWork(session, c.getWorkflowProcess(), c, a.getUUID())));
        assertEquals(WorkflowCase.CASE_RUNNING, status(c));
        complete(c, waiting(c, "b"));
        assertEquals(WorkflowCase.CASE_CLOSED, status(c));
        // Deleting the closed case must leave no rows in WF_ACTIVITY_DISPATCH.
        cases.deleteWorkflowCase(session, c.getWorkflowProcess(), c);
        try (Connection conn = EngineFixture.connection();
                ResultSet rows = conn.createStatement().executeQuery("select count(*) from WF_ACTIVITY_DISPATCH")) {
            rows.next();
            assertEquals(0, rows.getInt(1));
        }
    }

    @Test
    public void joinWaitingWhenTheEngineStopsGoesOn() throws Exception {
        WorkflowCase c = open("and");
        complete(c);
        complete(c, waiting(c, "a"));
        // Restarting replaces the engine, so the session and case database are taken again and the
        // case is reloaded; the join's half-done state must come back from the store.
        stop();
        start();
        session = embedded.getEngine().getSessionManager().createSession(alice);
        cases = context.getCaseDatabase();
        c = cases.findWorkflowCase(session, process("and"), c.getUUID());
        complete(c, waiting(c, "b"));
        assertEquals(WorkflowCase.CASE_CLOSED, status(c));
    }

    @Test
    public void xorJoinGoesOnAtTheFirst() throws Exception {
        WorkflowCase c = open("xor");
        complete(c);
        // At the XOR join the first arriving branch goes on at once, so finishing "small" closes
        // the case.
        assertEquals("small", complete(c));
        assertEquals(WorkflowCase.CASE_CLOSED, status(c));
    }

    @Test
    public void toolApplicationOfTheApplicationSavesItsInOutParameter() throws Exception {
        WorkflowCase c = open("tool");
        complete(c);
        assertEquals(WorkflowCase.CASE_CLOSED, status(c));
        c = cases.findWorkflowCase(session, c.getWorkflowProcess(), c.getUUID());
        // The case is reloaded so the amount is the value saved after the Adder ran.
        assertEquals(Long.valueOf(8), c.getCaseContext().getParameterByName("amount").getValue());
    }

    @Test
    public void subflowRunsItsProcessThenGoesOn() throws Exception {
        WorkflowCase c = open("sub");
        complete(c);
        assertEquals("task", complete(c));
        assertEquals(WorkflowCase.CASE_CLOSED, status(c));
    }

    @Test
    public void revertAndFetch() throws Exception {
        WorkflowCase c = open("seq");
        WorkflowWork begin = (WorkflowWork) waiting(c).get(0);
        complete(c);
        WorkflowWork task = (WorkflowWork) waiting(c).get(0);
        // Reverting "task" removes it from alice's list and clears the dispatch time of "start".
        assertTrue(cases.revert(session, task));
        assertTrue(waiting(c).isEmpty());
        begin = cases.findWorkflowWork(session, c.getWorkflowProcess(), c, begin.getUUID());
        assertNull(begin.getDispatchTime());
        // "start" is dispatched again without a second accept, giving one waiting item again;
        // fetching it back empties the list and clears the dispatch time again.
        cases.dispatch(session, begin);
        assertEquals(1, waiting(c).size());
        begin = cases.findWorkflowWork(session, c.getWorkflowProcess(), c, begin.getUUID());
        assertTrue(cases.fetch(session, begin));
        assertTrue(waiting(c).isEmpty());
        assertNull(cases.findWorkflowWork(session, c.getWorkflowProcess(), c, begin.getUUID()).getDispatchTime());
    }

    @Test
    public void refusedMoves() throws Exception {
        WorkflowCase c = open("seq");
        WorkflowWork begin = (WorkflowWork) waiting(c).get(0);
        try {
            // Each refused move must throw WorkflowException; the first item is still only arrived
            // here.
            cases.dispatch(session, begin);
            fail("dispatched a work item that was not accepted");
        } catch (WorkflowException expected) {
        }
        try {
            cases.revert(session, begin);
            fail("reverted the first work item");
        } catch (WorkflowException expected) {
        }
        try {
            cases.fetch(session, begin);
            fail("fetched a work item that was not dispatched");
        } catch (WorkflowException expected) {
        }
        // The item is reloaded after suspending, so accept sees the suspended case.
        cases.suspendWorkflowCase(session, c.getWorkflowProcess(), c);
        try {
            cases.accept(session, cases.findWorkflowWork(session, c.getWorkflowProcess(), c, begin.getUUID()));
            fail("accepted in a suspended case");
        } catch (WorkflowException expected) {
        }
    }
}
