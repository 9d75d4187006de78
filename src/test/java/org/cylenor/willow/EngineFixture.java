/*
 * Gives the engine tests a shared set-up. home() copies the sample web application to a temporary
 * directory once per JVM, points its user and case stores at an H2 database in memory, sets the
 * system properties the engine reads and loads the schema. app() builds a separate application
 * directory for each test, start() runs an embedded engine with that directory as its "app"
 * context, and sql() and clear() fill and empty the shared tables between tests.
 */
package org.cylenor.willow;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.stream.Stream;

import org.cylenor.willow.core.StandardContext;
import org.cylenor.willow.startup.Embedded;
import org.cylenor.willow.store.NoneRealmDatabase;
import org.h2.tools.RunScript;

/**
 * One willow.home for the tests: a copy of the sample web application whose stores point at an
 * H2 database in memory. Applications are directories with a WEB-INF/workflow.xml and the
 * packages of the tests in WEB-INF/xpdl.
 */
public final class EngineFixture {
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database and the schema loaded into it alive across
     * the many short connections opened here and by the engine.
     */
    public static final String URL = "jdbc:h2:mem:willow;DB_CLOSE_DELAY=-1";
    /**
     * Set only after the whole set-up has succeeded; guarded by the synchronized home().
     */
    private static File home;

    private EngineFixture() {
    }

    static void copy(Path from, Path to) throws IOException {
        // Files.walk visits each directory before the entries inside it, so target directories
        // exist before files are copied into them.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Resolving the relative path as a string lets the source and target paths come
                // from different file systems.
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * The sample web application, set up once as willow.home.
     */
    public static synchronized File home() throws Exception {
        // A failure before home is assigned leaves it null, so the next call starts again in a new
        // temporary directory.
        if (home == null) {
            File dir = Files.createTempDirectory("willow").toFile();
            copy(Paths.get("src/main/webapp"), dir.toPath());
            File webInf = new File(dir, "WEB-INF");
            File store = new File(webInf, "willow-store.properties");
            // Replaces the copied store properties so that both the user store and the case store
            // use the shared H2 URL.
            Files.write(store.toPath(), ("user.store.type=DriverManager\nuser.store.url=" + URL + "\nuser.store.driver=org.h2.Driver\n"
                    + "user.store.userName=sa\nuser.store.password=\ncase.store.type=DriverManager\ncase.store.url=" + URL
                    + "\ncase.store.driver=org.h2.Driver\ncase.store.userName=sa\ncase.store.password=\n").getBytes());
            // willow.home points at WEB-INF, not at the copied root that home() returns.
            System.setProperty("willow.home", webInf.getPath());
            System.setProperty("deploy.props.store", store.getPath());
            System.setProperty("deploy.props.database", new File(webInf, "willow-database.xml").getPath());
            try (Connection conn = connection()) {
                // Loads the schema from the copied conf/willow.sql into the shared database once;
                // later tests empty its tables with clear() rather than rebuilding it.
                RunScript.execute(conn, Files.newBufferedReader(new File(webInf, "conf/willow.sql").toPath()));
            }
            home = dir;
        }
        return home;
    }

    public static Connection connection() throws SQLException {
        return DriverManager.getConnection(URL, "sa", "");
    }

    /**
     * Runs statements on the test database, such as the rows of the user directory.
     */
    public static void sql(String... statements) throws SQLException {
        // The statements run in order on one connection, and the first failure stops the rest.
        try (Connection conn = connection(); Statement stmt = conn.createStatement()) {
            for (String statement : statements) {
                stmt.execute(statement);
            }
        }
    }

    public static void clear() throws SQLException {
        // Only rows are deleted, so the schema stays in place; each delete opens its own
        // connection through sql().
        String[] tables = {"WF_USER", "WF_GROUP", "WF_DEPARTMENT", "WF_ROLE", "WF_RANK", "WF_CATEGORY", "WF_USER_GROUP",
            "WF_USER_DEPARTMENT", "WF_USER_ROLE", "WF_ADMIN", "WF_CASE", "WF_WORK", "WF_PATH", "WF_CASE_EVENT", "WF_WORK_EVENT",
            "WF_CASE_PARAMETER", "WF_ACTIVITY_DISPATCH"};
        for (String table : tables) {
            sql("delete from " + table);
        }
    }

    /**
     * An application directory with the sample workflow.xml and the given packages, read from the
     * test resources (for example "xpdl/sample.xpdl").
     */
    public static File app(String... packages) throws Exception {
        // Each call creates a fresh directory, which is not removed afterwards.
        File app = Files.createTempDirectory("app").toFile();
        File xpdl = new File(app, "WEB-INF/xpdl");
        xpdl.mkdirs();
        // Calling home() here makes sure the sample workflow.xml has been copied before this reads
        // it.
        Files.copy(new File(home(), "WEB-INF/workflow.xml").toPath(), new File(app, "WEB-INF/workflow.xml").toPath());
        for (String name : packages) {
            // Each name is looked up as a classpath resource under "/" and copied by its last path
            // part alone, so "xpdl/sample.xpdl" lands in WEB-INF/xpdl/sample.xpdl. A missing
            // resource makes getResource return null and the call fail.
            Files.copy(Paths.get(EngineFixture.class.getResource("/" + name).toURI()), new File(xpdl, new File(name).getName()).toPath());
        }
        return app;
    }

    /**
     * A started engine with one context, named "app", on the application directory.
     */
    public static Embedded start(File app) throws Exception {
        // The system properties and the database have to be ready before the engine starts.
        home();
        Embedded embedded = new Embedded();
        Engine engine = embedded.createEngine();
        engine.setName("engine");
        engine.setRealmDatabase(new NoneRealmDatabase());
        embedded.setEngine(engine);
        // The context is added under the name "app", which is the name context() looks up.
        engine.addChild(embedded.createContext("app", app.getAbsolutePath()));
        embedded.start();
        return embedded;
    }

    public static StandardContext context(Embedded embedded) {
        // Returns the child that start() added, cast to StandardContext.
        return (StandardContext) embedded.getEngine().findChild("app");
    }
}
