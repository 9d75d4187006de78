/*
 * Builds one parameterised insert from the schema's table name and its column names in schema
 * order, then binds each record's values and runs the insert once per write; close releases only
 * the statement.
 */
package org.cylenor.commons.dbx;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Inserts each record into the schema's table at once, through one prepared statement.
 */
public class SQLWriter {
    private final Schema schema;
    private final PreparedStatement pstmt;

    public SQLWriter(Schema schema, Connection conn) throws SQLException {
        this.schema = schema;
        StringBuffer names = new StringBuffer();
        StringBuffer marks = new StringBuffer();
        for (int i = 0; i < schema.getColumnCount(); i++) {
            names.append(i == 0 ? "" : ",").append(schema.getColumn(i).getName());
            marks.append(i == 0 ? "?" : ",?");
        }
        // For table PEOPLE with columns ID and NAME this prepares "insert into PEOPLE (ID,NAME)
        // values (?,?)", with the names pasted in as written.
        pstmt = conn.prepareStatement("insert into " + schema.getTableName() + " (" + names + ") values (" + marks + ")");
    }

    public void write(Record record) throws SQLException {
        for (int i = 0; i < schema.getColumnCount(); i++) {
            Column column = schema.getColumn(i);
            Object value = record.get(column.getIndex());
            if (value == null) {
                // JDBC parameters are 1-based, so schema position i binds to i + 1; a null is
                // bound with the SQL type code of its column.
                pstmt.setNull(i + 1, TypeUtils.column2Sql(column.getType()));
            } else {
                pstmt.setObject(i + 1, value);
            }
        }
        pstmt.executeUpdate();
    }

    /**
     * Closes the statement; the connection stays with the caller.
     */
    public void close() throws SQLException {
        pstmt.close();
    }
}
