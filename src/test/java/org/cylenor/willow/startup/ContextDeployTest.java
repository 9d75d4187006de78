/*
 * Tests how a context deploys process packages from WEB-INF/xpdl and follows changes there. A new
 * file or a newer timestamp is picked up by backgroundProcess, and stopping the engine undeploys
 * everything. Other tests cover a reloadable context that must keep one background thread, a
 * malformed workflow.xml that deploys nothing, an extra WF_USER_GROUP row that must not stop the
 * rest of the context, and an invalid package that is skipped while the others deploy. Each test
 * starts its own engine through EngineFixture.
 */
package org.cylenor.willow.startup;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;

import org.cylenor.willow.EngineFixture;
import org.cylenor.willow.core.StandardContext;
import org.cylenor.workflow.xpdl.WorkflowPackage;
import org.junit.Test;

public class ContextDeployTest {
    /**
     * Files.copy without a replace option throws if the target exists, so each target name must be
     * new.
     */
    static void copy(String resource, File to) throws Exception {
        Files.copy(Paths.get(ContextDeployTest.class.getResource("/" + resource).toURI()), to.toPath());
    }

    @Test
    public void deploysRedeploysAndUndeploys() throws Exception {
        File app = EngineFixture.app("xpdl/routes.xpdl");
        Embedded embedded = EngineFixture.start(app);
        StandardContext context = EngineFixture.context(embedded);
        // At start only the file given to EngineFixture.app is deployed.
        assertArrayEquals(new String[] {"routes.xpdl"}, context.findDeployedPackages());

        File xpdl = new File(app, "WEB-INF/xpdl");
        copy("xpdl/sample.xpdl", new File(xpdl, "sample.xpdl"));
        // The new file is deployed on the next background pass without a restart; its package id
        // is "order_pkg".
        context.backgroundProcess();
        assertNotNull(context.findWorkflowPackage("order_pkg"));

        File routes = new File(xpdl, "routes.xpdl");
        WorkflowPackage before = context.findWorkflowPackage("routes");
        // One pass runs before the timestamp is touched, so the change seen by the next pass is
        // the timestamp alone.
        context.backgroundProcess();
        // Moving the time ten seconds past the old one, rather than to now, makes it differ even
        // where file times are coarse.
        assertTrue(routes.setLastModified(routes.lastModified() + 10000));
        context.backgroundProcess();
        // A redeploy replaces the package object, hence assertNotSame against the one read before.
        assertNotSame(before, context.findWorkflowPackage("routes"));
        assertNotNull(context.findWorkflowPackage("routes"));

        embedded.stop();
        // After stop the context keeps no deployed packages.
        assertEquals(0, context.findDeployedPackages().length);
        assertNull(context.findWorkflowPackage("routes"));
    }

    @Test
    public void reloadKeepsOneBackgroundThread() throws Exception {
        File app = EngineFixture.app("xpdl/routes.xpdl");
        // Sets a background delay of 1 and makes the context reloadable, so the writes below can
        // make it reload.
        Files.write(new File(app, "WEB-INF/workflow.xml").toPath(), ("<workflow-app><conext-config><backgroundProcessorDelay>1"
                + "</backgroundProcessorDelay><reloadable>true</reloadable></conext-config></workflow-app>").getBytes());
        // Threads alive before start are recorded so that only processor threads made by this
        // engine are counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Embedded embedded = EngineFixture.start(app);
        try {
            File classes = new File(app, "WEB-INF/classes");
            classes.mkdirs();
            // Two changes, each followed by a 2.5 s wait, give room for two reloads; after them
            // exactly one new ContextBackgroundProcessor thread may remain.
            for (int i = 0; i < 2; i++) {
                Files.write(new File(classes, "changed" + i + ".txt").toPath(), new byte[0]);
                Thread.sleep(2500);
            }
            long processors = Thread.getAllStackTraces().keySet().stream()
                    .filter(t -> t.getName().startsWith("ContextBackgroundProcessor") && !before.contains(t)).count();
            assertEquals(1, processors);
        } finally {
            embedded.stop();
        }
    }

    @Test
    public void brokenConfigurationDeploysNothing() throws Exception {
        File app = EngineFixture.app("xpdl/routes.xpdl");
        // The XML is truncated inside an open element, so the context gets no case database and no
        // package, even after a background pass.
        Files.write(new File(app, "WEB-INF/workflow.xml").toPath(), "<workflow-app><conext-config>".getBytes());
        Embedded embedded = EngineFixture.start(app);
        try {
            StandardContext context = EngineFixture.context(embedded);
            assertNull(context.getCaseDatabase());
            assertNull(context.findWorkflowPackage("routes"));
            context.backgroundProcess();
            assertNull(context.findWorkflowPackage("routes"));
        } finally {
            embedded.stop();
        }
    }

    @Test
    public void failedUserDatabaseStartStartsTheRest() throws Exception {
        EngineFixture.home();
        // The row is inserted before start, so it is present while the user database starts;
        // finally deletes it so it does not stay for later tests.
        EngineFixture.sql("insert into WF_USER_GROUP values ('nobody','nogroup')");
        try {
            Embedded embedded = EngineFixture.start(EngineFixture.app());
            // The interpreter still evaluates "1 + 1" to 2, showing that the rest of the context
            // started.
            assertEquals(2, EngineFixture.context(embedded).getScriptInterpretor().evaluate("1 + 1", new java.util.HashMap()));
            embedded.stop();
        } finally {
            EngineFixture.sql("delete from WF_USER_GROUP where vc_userid = 'nobody'");
        }
    }

    @Test
    public void invalidPackageIsNotDeployed() throws Exception {
        File app = EngineFixture.app("xpdl/routes.xpdl");
        // Renaming ID_PROCESS_MAIN in a copy of sample.xpdl gives a package the context must
        // reject.
        String bad = new String(Files.readAllBytes(Paths.get(getClass().getResource("/xpdl/sample.xpdl").toURI())))
                .replace("ID_PROCESS_MAIN", "NOT_MAIN");
        Files.write(new File(app, "WEB-INF/xpdl/bad.xpdl").toPath(), bad.getBytes());
        // With workflow.xml deleted, the context starts without that file; delete just returns
        // false if the file is absent.
        new File(app, "WEB-INF/workflow.xml").delete();
        Embedded embedded = EngineFixture.start(app);
        StandardContext context = EngineFixture.context(embedded);
        try {
            // The context stays available and routes still deploys, but neither the bad copy's
            // package id nor its file name is registered.
            assertTrue(context.getAvailable());
            assertNotNull(context.getCaseDatabase());
            assertNotNull(context.findWorkflowPackage("routes"));
            assertNull(context.findWorkflowPackage("order_pkg"));
            assertNull(context.findDeployedPackage("bad.xpdl"));
        } finally {
            embedded.stop();
        }
    }
}
