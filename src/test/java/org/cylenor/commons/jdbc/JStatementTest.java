/*
 * Runs JStatement against an H2 database in memory. Before each test, setUp rebuilds table t with
 * three rows through the static executeUpdate. The tests check queries that are detached and
 * paged, check that a batch is applied or rolled back as a whole, and check that a data source
 * store is found through a JNDI factory that the test supplies.
 */
package org.cylenor.commons.jdbc;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Before;
import org.junit.Test;

public class JStatementTest {
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
     * the table survives between the separate connections the store opens.
     */
    static final String URL = "jdbc:h2:mem:jstatement;DB_CLOSE_DELAY=-1";
    Store store = new Store(Store.DRIVERMANAGER_STORE, URL, "sa", "", "org.h2.Driver");

    @Before
    public void setUp() throws SQLException {
        // The third row has a null name, which later checks that a SQL null reads back as null.
        JStatement.executeUpdate(store, new String[] {"drop table if exists t", "create table t (id int primary key, name varchar(20))",
                "insert into t values (1,'a')", "insert into t values (2,'b')", "insert into t values (3,null)"}, JStatement.TRANSACTION_NONE);
    }

    @Test
    public void queryIsDetachedAndPaged() throws SQLException {
        JResultSet rs = JStatement.executeQuery(store, "select id, name from t order by id");
        assertEquals(3, rs.getRowCount());
        // Row positions start at 1, and column lookup ignores case, since both "NAME" and "name"
        // work.
        assertTrue(rs.absolute(2));
        assertEquals("b", rs.getString("NAME"));
        assertTrue(rs.absolute(3));
        assertNull(rs.getString("name"));
        assertFalse(rs.absolute(4));
        try {
            rs.getString("nosuch");
            fail();
        } catch (SQLException expected) {
        }
        rs.release();

        // With three rows, the arguments 2 and 1 give only id 3, and 2 and 2 give null, which fits
        // pages of two rows counted from zero: page 1 holds row 3, and page 2 lies past the end.
        JResultSet page = JStatement.executeQuery(store, "select id from t order by id", 2, 1);
        assertEquals(1, page.getRowCount());
        page.absolute(1);
        assertEquals("3", page.getString("id"));
        assertNull(JStatement.executeQuery(store, "select id from t", 2, 2));
    }

    @Test
    public void batchIsOneTransaction() throws SQLException {
        try {
            // The second insert repeats primary key 1 and fails, so the check below, which finds
            // three rows, shows that the first insert was rolled back too.
            JStatement.executeUpdate(store, new String[] {"insert into t values (4,'d')", "insert into t values (1,'dup')"},
                    JStatement.TRANSACTION_REQUIRED);
            fail();
        } catch (SQLException expected) {
        }
        assertEquals(3, JStatement.executeQuery(store, "select * from t").getRowCount());
        // One insert and one delete succeed together, so the count stays at 3 + 1 − 1 = 3.
        JStatement.executeUpdate(store, new String[] {"insert into t values (4,'d')", "delete from t where id=1"}, JStatement.TRANSACTION_REQUIRED);
        assertEquals(3, JStatement.executeQuery(store, "select * from t").getRowCount());
    }

    @Test
    public void dataSourceStoreIsLookedUpThroughJndi() throws SQLException {
        // The system property makes every new InitialContext in this JVM use TestContextFactory;
        // it stays set after the test ends.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, TestContextFactory.class.getName());
        Store ds = new Store(Store.DATASOURCE_STORE, "jdbc/test", null, null, null);
        Connection conn = JDBCFactory.getConnection(ds);
        try {
            JResultSet rs = JStatement.executeQuery(conn, "select count(*) c from t");
            rs.absolute(1);
            assertEquals("3", rs.getString("c"));
        } finally {
            // The connection was taken directly from JDBCFactory, so the test has to close it.
            JDBCUtilities.cleanupNoThrow(conn);
        }
    }

    public static class TestContextFactory implements InitialContextFactory {
        public Context getInitialContext(Hashtable env) {
            JdbcDataSource source = new JdbcDataSource();
            source.setURL(URL);
            source.setUser("sa");
            // The proxy answers lookup("jdbc/test") with an H2 data source on the same URL; every
            // other Context call returns null.
            return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Context.class},
                    (proxy, method, args) -> "lookup".equals(method.getName()) && "jdbc/test".equals(args[0]) ? source : null);
        }
    }
}
