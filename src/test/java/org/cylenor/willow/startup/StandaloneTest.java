/*
 * Tests starting the engine both from a home directory through Willow.load and through the
 * Embedded API directly. The first test builds a home with conf/willow.xml, an apps directory and
 * a sibling context outside it, and checks that both deploy. It then checks that a directory added
 * to apps while running is picked up within about five seconds, and that stop removes the
 * contexts. The other tests check Embedded's order rules, that a provider listens on its port
 * until stop, and that a failed start frees the naming port; listens and freePort serve those port
 * checks.
 */
package org.cylenor.willow.startup;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.cylenor.willow.Context;
import org.cylenor.willow.Engine;
import org.cylenor.willow.EngineFixture;
import org.cylenor.willow.Lifecycle;
import org.cylenor.willow.LifecycleEvent;
import org.cylenor.willow.LifecycleException;
import org.cylenor.willow.core.StandardContext;
import org.cylenor.willow.store.NoneRealmDatabase;
import org.junit.Test;

public class StandaloneTest {
    @Test
    public void startsTheEngineOfAHome() throws Exception {
        File fixture = EngineFixture.home();
        File home = Files.createTempDirectory("home").toFile();
        new File(home, "conf").mkdirs();
        // The home needs the same schema.properties as the fixture, under conf rather than
        // WEB-INF/conf.
        Files.copy(new File(fixture, "WEB-INF/conf/schema.properties").toPath(), new File(home, "conf/schema.properties").toPath());
        // The sibling context's appBase "../apps-x" leads out of apps to home/apps-x, where the
        // second copy is moved below.
        Files.write(new File(home, "conf/willow.xml").toPath(), ("<Engine name='standalone' engineBase='apps' backgroundProcessorDelay='1'>"
                + "<RealmDatabase className='org.cylenor.willow.store.NoneRealmDatabase'/>"
                + "<Logger className='org.cylenor.willow.logger.SystemErrLogger'/><Context name='sibling' appBase='../apps-x'/></Engine>").getBytes());
        File apps = new File(home, "apps");
        apps.mkdirs();
        // renameTo moves each fixture app into place; its boolean result is not checked.
        EngineFixture.app("xpdl/routes.xpdl").renameTo(new File(apps, "one"));
        EngineFixture.app("xpdl/routes.xpdl").renameTo(new File(home, "apps-x"));
        // The old value is saved so finally can restore it after the test points willow.home at
        // the new home for Willow.load.
        String willowHome = System.getProperty("willow.home");
        System.setProperty("willow.home", home.getPath());
        try {
            Embedded embedded = Willow.load();
            embedded.setNamingServer(embedded.createNamingServer((String) null, 0, "workflow"));
            embedded.start();
            StandardContext one = (StandardContext) embedded.getEngine().findChild("one");
            assertTrue(one.getAvailable());
            assertNotNull(one.findWorkflowPackage("routes"));
            assertNotNull(one.getUserDatabase());
            assertNotNull(((StandardContext) embedded.getEngine().findChild("sibling")).findWorkflowPackage("routes"));
            EngineFixture.app("xpdl/routes.xpdl").renameTo(new File(apps, "two"));
            // Polls every 100 ms, up to 50 times (about 5 s), for the background processor to
            // deploy "two".
            for (int i = 0; i < 50 && embedded.getEngine().findChild("two") == null; i++) {
                Thread.sleep(100);
            }
            assertNotNull(embedded.getEngine().findChild("two"));
            embedded.stop();
            // Stopping removes the contexts from the engine.
            assertNull(embedded.getEngine().findChild("one"));
        } finally {
            System.setProperty("willow.home", willowHome);
        }
    }

    @Test
    public void embeddedApi() throws Exception {
        EngineFixture.home();
        Embedded embedded = new Embedded();
        try {
            // A provider cannot be added before an engine is set: IllegalStateException.
            embedded.addProvider(embedded.createProvider(null, 0));
            fail("a provider needs an engine");
        } catch (IllegalStateException expected) {
        }
        try {
            // Stopping before any start is a LifecycleException.
            embedded.stop();
            fail("stopped before it started");
        } catch (LifecycleException expected) {
        }
        Engine engine = newEngine(embedded);
        // EngineConfig must handle an event of type "check" on an engine that has not started; the
        // test only needs no exception.
        new EngineConfig().lifecycleEvent(new LifecycleEvent((Lifecycle) engine, "check", null));
        Context context = embedded.createContext("app", EngineFixture.app("xpdl/routes.xpdl").getPath());
        engine.addChild(context);
        // The port was free a moment ago; the provider binds it on start.
        int port = freePort();
        embedded.addProvider(embedded.createProvider(null, port));
        embedded.start();
        // A successful connect shows the provider is listening after start.
        new Socket("localhost", port).close();
        try {
            // A second start is a LifecycleException.
            embedded.start();
            fail("started twice");
        } catch (LifecycleException expected) {
        }
        assertTrue(((StandardContext) context).getAvailable());
        // Removing the context while the engine runs drops it from the engine and makes it
        // unavailable.
        embedded.removeContext(context);
        assertNull(engine.findChild("app"));
        assertFalse(((StandardContext) context).getAvailable());
        embedded.stop();
        // After stop the provider's port must refuse connections.
        assertFalse(listens(port));
    }

    @Test
    public void failedStartFreesTheNamingPort() throws Exception {
        EngineFixture.home();
        Embedded embedded = new Embedded();
        newEngine(embedded).addChild(embedded.createContext("app", EngineFixture.app("xpdl/routes.xpdl").getPath()));
        int port = freePort();
        embedded.setNamingServer(embedded.createNamingServer((String) null, port, "workflow"));
        String willowHome = System.getProperty("willow.home");
        // Without willow.home, start must throw a RuntimeException, and the naming port must still
        // be released.
        System.clearProperty("willow.home");
        try {
            embedded.start();
            fail("started without a willow home");
        } catch (RuntimeException expected) {
        } finally {
            System.setProperty("willow.home", willowHome);
        }
        assertFalse(listens(port));
    }

    static Engine newEngine(Embedded embedded) {
        Engine engine = embedded.createEngine();
        engine.setName("embedded");
        engine.setRealmDatabase(new NoneRealmDatabase());
        embedded.setEngine(engine);
        return engine;
    }

    /** Whether a server answers on the port, given a closed one a moment to let it go. */
    static boolean listens(int port) throws InterruptedException {
        // Tries up to 20 times, 100 ms apart: the first refused connect returns false, and only if
        // all 20 succeed (about 2 s) does the port count as listening.
        for (int i = 0; i < 20; i++) {
            try {
                new Socket("localhost", port).close();
            } catch (IOException e) {
                return false;
            }
            Thread.sleep(100);
        }
        return true;
    }

    static int freePort() throws IOException {
        // Port 0 lets the system pick a free port; try-with-resources closes the socket so the
        // caller can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
