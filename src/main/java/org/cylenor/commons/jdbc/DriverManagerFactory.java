/*
 * Validates a JDBC URL and hands it to DriverManager, optionally with a user name and password. A
 * null, empty or all-blank URL is rejected with an SQLException before DriverManager is consulted.
 */
package org.cylenor.commons.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DriverManagerFactory {
    public static Connection getConnection(String url) throws SQLException {
        if (url == null || url.trim().length() == 0) {
            throw new SQLException("connection URL must not be empty");
        }
        return DriverManager.getConnection(url);
    }

    public static Connection getConnection(String url, String userId, String pwd) throws SQLException {
        if (url == null || url.trim().length() == 0) {
            throw new SQLException("connection URL must not be empty");
        }
        return DriverManager.getConnection(url, userId, pwd);
    }
}
