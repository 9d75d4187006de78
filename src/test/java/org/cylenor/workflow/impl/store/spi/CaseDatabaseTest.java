/*
 * Tests the case database two ways: through a context's CaseDatabase, which needs a session, and
 * through the SpiCaseDatabase it wraps. The SPI takes the process and participant directly and
 * reaches work items, paths, events, parameters and transactions. One engine with the sample and
 * routes packages serves all tests. Before each test EngineFixture.clear runs, user bob is
 * inserted and given a session, and main becomes the main process of package order_pkg. Row counts
 * read over JDBC check what deletes and rollbacks leave in the tables.
 */
package org.cylenor.workflow.impl.store.spi;

import static org.junit.Assert.*;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.List;

import org.cylenor.willow.EngineFixture;
import org.cylenor.willow.core.StandardContext;
import org.cylenor.willow.startup.Embedded;
import org.cylenor.workflow.impl.runtime.PrimaryKeyImpl;
import org.cylenor.workflow.impl.store.CaseDatabaseImpl;
import org.cylenor.workflow.runtime.WorkflowCase;
import org.cylenor.workflow.runtime.WorkflowPath;
import org.cylenor.workflow.runtime.WorkflowSession;
import org.cylenor.workflow.runtime.WorkflowSubWork;
import org.cylenor.workflow.runtime.WorkflowWork;
import org.cylenor.workflow.store.CaseDatabase;
import org.cylenor.workflow.store.persistent.UserTransaction;
import org.cylenor.workflow.store.spi.SpiCaseDatabase;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.xpdl.WorkflowParameter;
import org.cylenor.workflow.xpdl.WorkflowProcess;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class CaseDatabaseTest {
    static Embedded embedded;
    static StandardContext context;
    /**
     * The session-checked interface; its calls take the session.
     */
    CaseDatabase cases;
    /**
     * The wrapped SPI, reached by casting cases to CaseDatabaseImpl; its calls take no session.
     */
    SpiCaseDatabase spi;
    WorkflowSession session;
    WorkflowParticipant bob;
    WorkflowProcess main;

    @BeforeClass
    public static void start() throws Exception {
        embedded = EngineFixture.start(EngineFixture.app("xpdl/sample.xpdl", "xpdl/routes.xpdl"));
        context = EngineFixture.context(embedded);
    }

    @AfterClass
    public static void stop() throws Exception {
        embedded.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Runs before every test so the row counts reflect only what the test itself creates after
        // EngineFixture.clear.
        EngineFixture.clear();
        EngineFixture.sql("insert into WF_USER values ('bob','bob','pw','Bob',null,null)");
        bob = context.getUserDatabase().findParticipant("bob");
        session = embedded.getEngine().getSessionManager().createSession(bob);
        cases = context.getCaseDatabase();
        spi = ((CaseDatabaseImpl) cases).getWrappedObject();
        main = context.findWorkflowPackage("order_pkg").getMainProcess();
    }

    /**
     * Returns the first column of the first row, so it suits only queries that return a row, such
     * as count(*).
     */
    int count(String sql) throws Exception {
        try (java.sql.Connection conn = EngineFixture.connection(); Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void createFindAndListCases() throws Exception {
        String id = cases.createWorkflowCase(session, main, bob, new Date(), "order-1", "Order", "first order");
        WorkflowCase c = cases.findWorkflowCase(session, main, id);
        assertEquals("Order", c.getName());
        assertEquals("order-1", c.getPrimaryKey().getUUID());
        assertEquals("bob", c.getCreator().getUUID());
        assertEquals(WorkflowCase.CASE_RUNNING, c.getStatus());
        assertEquals("nobody", c.getCaseContext().getParameterByName("customer").getValue());
        // A new case's first arrived item is for activity "start".
        List works = cases.getWorkflowWorkList(session, main, c, bob, WorkflowWork.WORK_ARRIVED);
        assertEquals("start", ((WorkflowWork) works.get(0)).getWorkflowActivity().getUUID());
        // Without a case argument the list spans all of bob's cases; with one case so far, that is
        // one item.
        assertEquals(1, cases.getWorkflowWorkList(session, main, bob, WorkflowWork.WORK_ARRIVED).size());

        assertEquals(id, cases.findWorkflowCase(session, main, new PrimaryKeyImpl("order-1")).getUUID());
        cases.createWorkflowCase(session, main, bob, new Date(), "order-2", "Order 2", "");
        assertEquals(2, cases.getWorkflowCaseList(session, main, bob).size());
        // Lookups that miss give null: an unknown UUID, or a real UUID under another process; a
        // null session instead throws WorkflowException.
        assertNull(cases.findWorkflowCase(session, main, "nosuch"));
        WorkflowProcess other = context.findWorkflowPackage("routes").getMainProcess();
        assertNull(cases.findWorkflowCase(session, other, id));
        try {
            cases.findWorkflowCase(null, main, id);
            fail("no session");
        } catch (org.cylenor.workflow.WorkflowException expected) {
        }
    }

    @Test
    public void changeCases() throws Exception {
        WorkflowCase c = cases.findWorkflowCase(session, main, cases.createWorkflowCase(session, main, bob, new Date(), "k", "n", "d"));
        cases.suspendWorkflowCase(session, main, c);
        // The test compares raw status numbers: suspend gives 3, resume 2, cancel 4 and the SPI
        // close 5.
        assertEquals(3, cases.findWorkflowCase(session, main, c.getUUID()).getStatus());
        cases.resumeWorkflowCase(session, main, c);
        assertEquals(2, cases.findWorkflowCase(session, main, c.getUUID()).getStatus());
        cases.cancelWorkflowCase(session, main, c);
        assertEquals(4, cases.findWorkflowCase(session, main, c.getUUID()).getStatus());
        spi.closeWorkflowCase(main, bob, c);
        assertEquals(5, cases.findWorkflowCase(session, main, c.getUUID()).getStatus());
        // The status is changed on the local object and written back with updateWorkflowCase, then
        // read back as 2.
        c.setStatus(2);
        spi.updateWorkflowCase(main, bob, c);
        assertEquals(2, cases.findWorkflowCase(session, main, c.getUUID()).getStatus());
        // Deleting the case also removes its work items and case parameters, so both row counts
        // fall to zero.
        cases.deleteWorkflowCase(session, main, c);
        assertNull(cases.findWorkflowCase(session, main, c.getUUID()));
        assertEquals(0, count("select count(*) from WF_WORK"));
        assertEquals(0, count("select count(*) from WF_CASE_PARAMETER"));
    }

    @Test
    public void workItemsPathsEventsAndParameters() throws Exception {
        WorkflowCase c = cases.findWorkflowCase(session, main, cases.createWorkflowCase(session, main, bob, new Date(), "k", "n", "d"));
        WorkflowWork begin = (WorkflowWork) cases.getWorkflowWorkList(session, main, c, bob, WorkflowWork.WORK_ARRIVED).get(0);
        // Work items are made directly through the SPI: "check" as a plain item and "ship" as a
        // sub-item whose parent resolves back to check.
        String checkId = spi.createWorkflowWork(main, bob, c, main.findWorkflowActivity("check"), bob, new Date());
        WorkflowWork check = spi.findWorkflowWork(main, bob, c, checkId);
        String subId = spi.createWorkflowSubWork(main, bob, c, main.findWorkflowActivity("ship"), check, bob, new Date());
        WorkflowWork sub = spi.findWorkflowWork(main, bob, c, subId);
        assertEquals(checkId, ((WorkflowSubWork) sub).getParentWorkflowWork().getUUID());

        // After an accept time is set and the item is updated, check is listed as accepted.
        check.setAcceptTime(new Date());
        check.setEntityID("entity");
        spi.updateWorkflowWork(main, bob, check);
        assertEquals("entity", spi.findWorkflowWork(main, bob, c, checkId).getEntityID());
        assertEquals(1, spi.getWorkflowWorkList(main, bob, c, bob, WorkflowWork.WORK_ACCEPTED).size());

        // The path runs from begin to check with batch "b1"; the flag picks the side, so true
        // lists it from check and false from begin.
        String pathId = spi.createWorkflowPath(main, bob, c, begin, check, "b1", 501);
        WorkflowPath path = spi.findWorkflowPath(main, bob, c, pathId);
        assertEquals(checkId, path.getToWorkflowWork().getUUID());
        assertEquals("b1", path.getBacthNo());
        assertEquals(1, spi.getWorkflowPathList(main, bob, check, true).size());
        assertEquals(1, spi.getWorkflowPathList(main, bob, begin, false).size());
        spi.deleteWorkflowPath(main, bob, path);
        assertTrue(spi.getWorkflowPathList(main, bob, check, true).isEmpty());

        // Events are counted in their tables by the types written here, 7 and 8.
        spi.createWorkflowCaseEvent(main, c, bob, new Date(), 7, "noted");
        spi.createWorkflowWorkEvent(main, check, bob, new Date(), 8);
        assertEquals(1, count("select count(*) from WF_CASE_EVENT where int_eventtype=7"));
        assertEquals(1, count("select count(*) from WF_WORK_EVENT where int_eventtype=8"));

        WorkflowParameter note = new WorkflowParameter("note", "note", String.class);
        note.setValue("hello");
        spi.createWorkflowParameter(main, bob, c, note);
        // A parameter is created and then updated with a new value; the re-read case must show
        // "changed".
        note.setValue("changed");
        spi.updateWorkflowParameter(main, bob, c, note);
        // amount is an existing case parameter; the string "42" is read back as Long 42, so values
        // come back in the parameter's type.
        WorkflowParameter amount = c.getCaseContext().getParameterByName("amount");
        amount.setValue("42");
        spi.updateWorkflowParameter(main, bob, c, amount);
        WorkflowCase again = cases.findWorkflowCase(session, main, c.getUUID());
        assertEquals("changed", again.getCaseContext().getParameterByName("note").getValue());
        assertEquals(Long.valueOf(42), again.getCaseContext().getParameterByName("amount").getValue());

        // After the sub-item is deleted, finding it by ID gives null.
        spi.deleteWorkflowWork(main, bob, sub);
        assertNull(spi.findWorkflowWork(main, bob, c, subId));
    }

    @Test
    public void transactionsCommitOrLeaveNothing() throws Exception {
        // Calls inside the transaction see the uncommitted case; rollback leaves neither the case
        // nor any work row, and release follows each commit or rollback.
        UserTransaction tx = spi.getUserTransaction();
        String id = spi.createWorkflowCase(main, tx, bob, new Date(), "tx-1", "n", "d");
        assertNotNull(spi.findWorkflowCase(main, bob, tx, id));
        tx.rollback();
        tx.release();
        assertNull(cases.findWorkflowCase(session, main, id));
        assertEquals(0, count("select count(*) from WF_WORK"));

        tx = spi.getUserTransaction();
        id = spi.createWorkflowCase(main, tx, bob, new Date(), "tx-2", "n", "d");
        tx.commit();
        tx.release();
        // The same steps with commit leave the case in place.
        assertNotNull(cases.findWorkflowCase(session, main, id));
    }
}
