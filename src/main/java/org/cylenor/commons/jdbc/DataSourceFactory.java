/*
 * Opens JDBC connections by looking up a DataSource under a JNDI name and asking it for a
 * connection, with or without credentials. Both lookups share one InitialContext held by the
 * nested factory through a weak reference. The context is reused while it stays reachable and is
 * created again after the garbage collector clears it.
 */
package org.cylenor.commons.jdbc;

import java.lang.ref.WeakReference;
import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class DataSourceFactory {
    /**
     * A null, empty or all-blank name fails before any lookup. Any lookup failure is rethrown as
     * an SQLException whose message is the original exception's toString, and that includes a
     * bound object that is not a DataSource.
     */
    public static Connection getConnection(String jndiName) throws SQLException {
        if (jndiName == null || jndiName.trim().length() == 0) {
            throw new SQLException("JNDI name must not be null .");
        }
        DataSource ds = null;
        try {
            InitialContext ctx = InitialCtxFactory.getInitialContext();
            ds = (DataSource) ctx.lookup(jndiName);
        }catch(Exception ex){
            throw new SQLException(ex.toString());
        }
        return ds.getConnection();
    }

    public static Connection getConnection(String jndiName, String userId, String pwd) throws SQLException {
        if (jndiName == null || jndiName.trim().length() == 0) {
            throw new SQLException("JNDI name must not be null .");
        }
        DataSource ds = null;
        try {
            Context ctx = InitialCtxFactory.getInitialContext();
            ds = (DataSource) ctx.lookup(jndiName);
        }catch(Exception ex){
            throw new SQLException(ex.toString());
        }
        return ds.getConnection(userId, pwd);
    }

    static class InitialCtxFactory {

        private static WeakReference ctxReference = null;

        public synchronized static InitialContext getInitialContext() throws NamingException {

            InitialContext result = null;

            if (ctxReference != null) {
                result = (InitialContext) ctxReference.get();
            }

            if (result == null) {
                result = createContext();
                ctxReference = new WeakReference(result);
            }
            return result;
        }

        public static InitialContext createContext() throws NamingException {
            return new InitialContext();
        }
    }
}
