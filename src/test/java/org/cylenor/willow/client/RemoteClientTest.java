/*
 * Tests a serial workflow client against an embedded engine that is reached through a naming
 * server. The class setup builds one engine with a single context, "app", holding two process
 * packages, and starts it. It then calls EngineFixture.clear and inserts one user, alice, in role
 * clerk; every test logs in as her through connect. The tests cover session calls, a case's life
 * cycle driven through the remote case database, and calls the server refuses. The engine is
 * stopped once, after all tests.
 */
package org.cylenor.willow.client;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.cylenor.willow.Engine;
import org.cylenor.willow.EngineFixture;
import org.cylenor.willow.core.StandardNamingServer;
import org.cylenor.willow.startup.Embedded;
import org.cylenor.willow.store.NoneRealmDatabase;
import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.client.SerialClient;
import org.cylenor.workflow.client.serial.model.SerialCase;
import org.cylenor.workflow.client.serial.model.SerialCaseDatabase;
import org.cylenor.workflow.client.serial.model.SerialParticipant;
import org.cylenor.workflow.client.serial.model.SerialProcess;
import org.cylenor.workflow.client.serial.model.SerialWork;
import org.cylenor.workflow.impl.runtime.PrimaryKeyImpl;
import org.cylenor.workflow.runtime.WorkflowCase;
import org.cylenor.workflow.runtime.WorkflowWork;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class RemoteClientTest {
    /**
     * Shared by every test; built in start and stopped in stop.
     */
    static Embedded embedded;
    /**
     * The server is created with port 0, so each test builds its URL from the port read back
     * through getPort.
     */
    static StandardNamingServer naming;

    @BeforeClass
    public static void start() throws Exception {
        EngineFixture.home();
        embedded = new Embedded();
        Engine engine = embedded.createEngine();
        engine.setName("remote");
        engine.setRealmDatabase(new NoneRealmDatabase());
        embedded.setEngine(engine);
        naming = (StandardNamingServer) embedded.createNamingServer("localhost", 0, "workflow");
        embedded.setNamingServer(naming);
        // Named "app" because the tests look it up with findService("app"), and sessionCalls
        // expects it to be the only service.
        engine.addChild(embedded.createContext("app", EngineFixture.app("xpdl/routes.xpdl", "xpdl/condition.xpdl").getPath()));
        embedded.start();
        // The user rows go in after EngineFixture.clear, so that call cannot remove them.
        EngineFixture.clear();
        EngineFixture.sql("insert into WF_USER values ('alice','alice','pw','Alice',null,null)",
                "insert into WF_ROLE values ('clerk','Clerk',null)", "insert into WF_USER_ROLE values ('alice','clerk')");
    }

    @AfterClass
    public static void stop() throws Exception {
        embedded.stop();
    }

    /**
     * Builds a client from a Hashtable holding the provider URL and alice's login; refusedCalls
     * relies on an unusable URL surfacing here as a WorkflowException.
     */
    static SerialClient connect(String url) throws Exception {
        Hashtable env = new Hashtable();
        env.put("workflow.client.provider.url", url);
        env.put("workflow.client.security.principal", "alice");
        env.put("workflow.client.security.credentials", "pw");
        return new SerialClientFactoryImpl().getInitialWfiClient(env);
    }

    @Test
    public void sessionCalls() throws Exception {
        SerialClient client = connect("workflow://localhost:" + naming.getPort());
        assertNotNull(client.getSessionID());
        client.setMaxInactiveInterval(600);
        assertEquals(600, client.getMaxInactiveInterval());
        client.keepAlive();
        assertEquals("app", client.findService("app").getName());
        // Exactly one service is deployed, and an unknown name gives null rather than an
        // exception.
        assertEquals(1, client.findServices().length);
        assertNull(client.findService("none"));
        // After disconnect the session is gone, so the next keepAlive must throw
        // WorkflowException.
        client.disconnect();
        try {
            client.keepAlive();
            fail("the session was ended");
        } catch (WorkflowException expected) {
        }
    }

    @Test
    public void casesAndWorkItems() throws Exception {
        SerialClient client = connect("workflow://localhost:" + naming.getPort() + "/app");
        String sid = client.getSessionID();
        // Each case-database call passes the session ID explicitly, so sid is read once and
        // reused.
        SerialCaseDatabase db = client.findService("app").getCaseDatabase();
        SerialProcess seq = new SerialProcess("routes", "seq");
        SerialParticipant alice = new SerialParticipant("alice");
        // Returns the case UUID; "remote-1" is the primary key, and both lookups below must reach
        // the same case.
        String id = db.createLiveCase(sid, seq, alice, new Date(), "remote-1", "Remote", "by a client");
        SerialCase found = db.findLiveCase(sid, seq, id);
        assertEquals("remote-1", found.getPrimaryKey());
        assertEquals(id, db.findLiveCase(sid, seq, new PrimaryKeyImpl("remote-1")).getUUID());
        assertEquals(1, db.getLiveCaseList(sid, seq, alice).size());

        // Right after creation the only arrived item is the first activity, so index 0 is begin.
        List works = db.getLiveWorkList(sid, seq, alice, WorkflowWork.WORK_ARRIVED);
        SerialWork begin = (SerialWork) works.get(0);
        assertEquals(begin.getUUID(), db.findLiveWork(sid, seq, found, begin.getUUID()).getUUID());
        // Accept then dispatch moves the flow to "task"; after revert of task, begin can be
        // dispatched again and then fetched.
        assertTrue(db.accept(sid, begin));
        assertTrue(db.dispatch(sid, begin));
        SerialWork task = (SerialWork) db.getLiveWorkList(sid, seq, found, alice, WorkflowWork.WORK_ARRIVED).get(0);
        assertEquals("task", task.getActivityID());
        assertTrue(db.revert(sid, task));
        assertTrue(db.dispatch(sid, begin));
        assertTrue(db.fetch(sid, begin));

        // Status is read through a fresh findLiveCase, not from found.
        db.suspendLiveCase(sid, seq, found);
        assertEquals(WorkflowCase.CASE_SUSPENDED, db.findLiveCase(sid, seq, id).getStatus());
        db.resumeLiveCase(sid, seq, found);
        // Resume is not asserted; the cancel that follows must leave CASE_CANCELLED.
        db.cancelLiveCase(sid, seq, found);
        assertEquals(WorkflowCase.CASE_CANCELLED, db.findLiveCase(sid, seq, id).getStatus());
        db.deleteLiveCase(sid, seq, found);
        // Once deleted, a lookup by UUID gives null rather than an error.
        assertNull(db.findLiveCase(sid, seq, id));
    }

    @Test
    public void refusedCalls() throws Exception {
        try {
            // Only the scheme differs from a working URL, so the failure comes from the scheme
            // alone.
            connect("http://localhost:" + naming.getPort() + "/");
            fail("a URL that is not workflow: goes to port 2126, where no engine runs here");
        } catch (WorkflowException expected) {
        }
        SerialClient client = connect("workflow://localhost:" + naming.getPort());
        SerialCaseDatabase db = client.findService("app").getCaseDatabase();
        SerialProcess seq = new SerialProcess("routes", "seq");
        String id = db.createLiveCase(client.getSessionID(), seq, new SerialParticipant("alice"), new Date(), "k");
        SerialProcess other = new SerialProcess("routes", "and");
        try {
            db.findLiveCase("expired", seq, id);
            fail("a session that does not exist");
        } catch (WorkflowException expected) {
        }
        // A real case UUID asked for under another process, "and" of package "routes", gives null:
        // cases are found per process.
        assertNull(db.findLiveCase(client.getSessionID(), other, id));

        SerialProcess bad = new SerialProcess("condition", "bad");
        // The "bad" process of package "condition" is used so that dispatch fails after accept.
        db.createLiveCase(client.getSessionID(), bad, new SerialParticipant("alice"), new Date(), "bad");
        SerialWork begin = (SerialWork) db.getLiveWorkList(client.getSessionID(), bad, new SerialParticipant("alice"),
                WorkflowWork.WORK_ARRIVED).get(0);
        db.accept(client.getSessionID(), begin);
        try {
            db.dispatch(client.getSessionID(), begin);
            fail("the condition of the only transition fails");
        } catch (WorkflowException expected) {
            // The message is also the assertion message, so a mismatch shows the text that came
            // back.
            assertTrue(expected.getMessage(), expected.getMessage().contains("missing > 1"));
        }
    }
}
