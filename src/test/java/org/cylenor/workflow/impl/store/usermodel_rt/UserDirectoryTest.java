/*
 * Tests a context's user directory against rows seeded once: a rank, a category, a role, two
 * users, two departments and two groups with g2 under g1. It also seeds bob's group and department
 * memberships, alice's role and two administrator rows. The tests cover lookup by ID, full
 * listings, membership and administrator checks, and that a failed membership query is not cached.
 * A last test covers how the engine's session manager expires sessions and how SessionDestroyer
 * ends one. Only the caching test changes the tables, and it restores them.
 */
package org.cylenor.workflow.impl.store.usermodel_rt;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.cylenor.willow.EngineFixture;
import org.cylenor.willow.session.SessionManager;
import org.cylenor.willow.startup.Embedded;
import org.cylenor.workflow.deploy.SessionDestroyer;
import org.cylenor.workflow.runtime.WorkflowSession;
import org.cylenor.workflow.store.UserDatabase;
import org.cylenor.workflow.usermodel.WorkflowDepartment;
import org.cylenor.workflow.usermodel.WorkflowGroup;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class UserDirectoryTest {
    static Embedded embedded;
    /**
     * The context's directory, shared by all tests.
     */
    static UserDatabase users;

    @BeforeClass
    public static void start() throws Exception {
        embedded = EngineFixture.start(EngineFixture.app());
        users = EngineFixture.context(embedded).getUserDatabase();
        EngineFixture.clear();
        // Values follow the tables' column order; a group's fourth value is its parent, so g2's
        // parent is g1.
        EngineFixture.sql("insert into WF_RANK values ('r1','Senior',null)", "insert into WF_CATEGORY values ('c1','Office',null)",
                "insert into WF_USER values ('alice','alice','pw','Alice A',null,'r1')",
                "insert into WF_USER values ('bob','bob','pw','Bob B',null,null)",
                "insert into WF_DEPARTMENT values ('d1','Sales',null,null,'c1','alice')",
                "insert into WF_DEPARTMENT values ('d2','East',null,'d1','c1','bob')",
                "insert into WF_GROUP values ('g1','Team',null,null,'d1','alice')",
                "insert into WF_GROUP values ('g2','Subteam',null,'g1','d1','bob')",
                "insert into WF_ROLE values ('clerk','Clerk',null)",
                "insert into WF_USER_GROUP values ('bob','g2')", "insert into WF_USER_DEPARTMENT values ('bob','d2')",
                "insert into WF_USER_ROLE values ('alice','clerk')",
                "insert into WF_ADMIN values ('alice','all')", "insert into WF_ADMIN values ('bob','pkg1')");
    }

    @AfterClass
    public static void stop() throws Exception {
        embedded.stop();
    }

    /**
     * Maps each element to its UUID, by kind (group, department, otherwise participant), and sorts
     * the result so assertions do not depend on iteration order.
     */
    static List names(Iterator i) {
        List names = new ArrayList();
        while (i.hasNext()) {
            Object next = i.next();
            // Anything not a group or department is cast to a participant, so any other type
            // throws ClassCastException.
            names.add(next instanceof WorkflowGroup ? ((WorkflowGroup) next).getUUID()
                    : next instanceof WorkflowDepartment ? ((WorkflowDepartment) next).getUUID() : ((WorkflowParticipant) next).getUUID());
        }
        java.util.Collections.sort(names);
        return names;
    }

    @Test
    public void findsEachKindById() {
        WorkflowParticipant alice = users.findParticipant("alice");
        assertEquals("Alice A", alice.getFullName());
        // alice's rank is resolved from her rank column, r1, to "Senior".
        assertEquals("Senior", alice.getRank().getName());
        assertEquals("Subteam", users.findGroup("g2").getName());
        assertEquals("g1", users.findGroup("g2").getParentGroup().getUUID());
        assertEquals("Office", users.findDepartment("d1").getCategory().getName());
        assertEquals("Clerk", users.findRole("clerk").getName());
        assertEquals("Senior", users.findRank("r1").getName());
        assertEquals("Office", users.findCategory("c1").getName());
        assertNull(users.findParticipant("nobody"));
        // Unknown IDs give null rather than an exception.
        assertNull(users.findGroup("nogroup"));
    }

    @Test
    public void listsAndTrees() {
        assertEquals(List.of("alice", "bob"), names(users.getParticipants()));
        assertEquals(List.of("g1", "g2"), names(users.getGroups()));
        assertEquals(List.of("d1", "d2"), names(users.getDepartments()));
        // Only checks that each of these lists is non-empty.
        assertTrue(users.getRoles().hasNext() && users.getRanks().hasNext() && users.getCategories().hasNext());
    }

    @Test
    public void membershipsAndAdministrators() {
        WorkflowParticipant bob = users.findParticipant("bob");
        assertEquals(List.of("g2"), names(bob.getGroups()));
        assertTrue(bob.isInGroup(users.findGroup("g2")));
        // Membership is direct: bob is in g2 but not in its parent g1.
        assertFalse(bob.isInGroup(users.findGroup("g1")));
        assertTrue(bob.isInDepartment(users.findDepartment("d2")));
        assertTrue(users.findParticipant("alice").isInRole(users.findRole("clerk")));
        assertEquals(List.of("alice"), names(users.findRole("clerk").getParticipants()));
        assertEquals(List.of("bob"), names(users.findGroup("g2").getParticipants()));
        // Department d1 lists both groups, whose department column is d1.
        assertEquals(List.of("g1", "g2"), names(users.findDepartment("d1").getGroups()));

        Map byId = new HashMap();
        for (Iterator i = users.getParticipants(); i.hasNext();) {
            WorkflowParticipant p = (WorkflowParticipant) i.next();
            byId.put(p.getUUID(), p);
        }
        // alice's admin row value "all" makes her an administrator for any name; bob is one only
        // for "pkg1".
        assertTrue(((WorkflowParticipant) byId.get("alice")).isAdministrator("any"));
        assertTrue(((WorkflowParticipant) byId.get("bob")).isAdministrator("pkg1"));
        assertFalse(((WorkflowParticipant) byId.get("bob")).isAdministrator("pkg2"));
    }

    @Test
    public void failedMembershipQueryIsNotCached() throws Exception {
        org.cylenor.workflow.usermodel.WorkflowRole clerk = users.findRole("clerk");
        // With the table renamed, the query fails and getParticipants throws
        // IllegalStateException; finally restores the table even if the assertion fails.
        EngineFixture.sql("alter table WF_USER_ROLE rename to WF_USER_ROLE_AWAY");
        try {
            clerk.getParticipants();
            fail("the query failed");
        } catch (IllegalStateException expected) {
        } finally {
            EngineFixture.sql("alter table WF_USER_ROLE_AWAY rename to WF_USER_ROLE");
        }
        // The same role object answers once the table is back, so the failure was not stored as
        // its member list.
        assertEquals(List.of("alice"), names(clerk.getParticipants()));
    }

    @Test
    public void sessionsExpireAndAreInvalidated() throws Exception {
        SessionManager manager = embedded.getEngine().getSessionManager();
        WorkflowParticipant alice = embedded.getEngine().getRealmDatabase().authenticate("alice", "pw");
        WorkflowSession session = manager.createSession(alice);
        assertSame(session, manager.findSession(session.getId()));
        // An interval of 0 removes the session from findSession at once.
        session.setMaxInactiveInterval(0);
        assertNull(manager.findSession(session.getId()));

        WorkflowSession used = manager.createSession(alice);
        // With interval 1 the session is still found after 1.4 s in all, because lookups are 700
        // ms apart; the test relies on each findSession counting as activity.
        used.setMaxInactiveInterval(1);
        Thread.sleep(700);
        assertNotNull(manager.findSession(used.getId()));
        Thread.sleep(700);
        assertNotNull(manager.findSession(used.getId()));

        WorkflowSession kept = manager.createSession(alice);
        Map attributes = new HashMap();
        attributes.put(org.cylenor.workflow.deploy.Constants.WORKFLOW_CLIENT_SESSION, kept);
        // The proxy session answers only getAttribute and removeAttribute from the map; every
        // other call returns null.
        HttpSession http = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {HttpSession.class},
                (proxy, m, args) -> m.getName().equals("getAttribute") ? attributes.get(args[0])
                        : m.getName().equals("removeAttribute") ? attributes.remove(args[0]) : null);
        // SessionDestroyer must end the workflow session stored under WORKFLOW_CLIENT_SESSION and
        // remove that attribute, as the two asserts check.
        new SessionDestroyer().sessionDestroyed(new HttpSessionEvent(http));
        assertNull(manager.findSession(kept.getId()));
        assertTrue(attributes.isEmpty());
    }
}
