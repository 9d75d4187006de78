/*
 * Closes JDBC objects while ignoring null arguments and any exception thrown by close, so clean-up
 * in a finally block throws nothing of its own.
 */
package org.cylenor.commons.jdbc;

import java.sql.Connection;
import java.sql.Statement;

/**
 * Quiet clean-up for finally blocks: null arguments are skipped and SQLExceptions swallowed.
 */
public final class JDBCUtilities {
    private JDBCUtilities() {
    }

    public static void cleanupNoThrow(Connection conn, Statement stmt) {
        // Closes the statement before the connection that made it.
        cleanupNoThrow(stmt);
        cleanupNoThrow(conn);
    }

    public static void cleanupNoThrow(Statement stmt) {
        try {
            if (stmt != null) {
                stmt.close();
            }
        } catch (Exception ex) {
        }
    }

    public static void cleanupNoThrow(Connection conn) {
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (Exception ex) {
        }
    }
}
