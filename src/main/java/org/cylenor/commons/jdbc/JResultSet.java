package org.cylenor.commons.jdbc;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Detached, in-memory copy of a ResultSet. Rows and columns are 1-based, like JDBC; the values
 * are copied before the statement that produced them is closed.
 */
public class JResultSet {
    private JResultSetMetaData metaData;
    private ArrayList rows = new ArrayList();
    private int current = 0;

    private JResultSet() {
    }

    /**
     * With beforeFirst, the cursor stands before the first row and every row is read; otherwise
     * the cursor already stands on the first row to read, and at most maxRows rows are read
     * (a negative maxRows reads them all).
     */
    public static JResultSet convertToJResultSet(ResultSet rs, boolean beforeFirst, int maxRows) throws SQLException {
        JResultSet result = new JResultSet();
        ResultSetMetaData md = rs.getMetaData();
        int count = md.getColumnCount();
        JColumn[] columns = new JColumn[count + 1];
        for (int i = 1; i <= count; i++) {
            columns[i] = JColumn.createColumn(md, i);
        }
        result.metaData = new JResultSetMetaData(columns);
        boolean onRow = beforeFirst ? rs.next() : true;
        while (onRow && (maxRows < 0 || result.rows.size() < maxRows)) {
            Object[] row = new Object[count + 1];
            for (int i = 1; i <= count; i++) {
                row[i] = rs.getObject(i);
            }
            result.rows.add(row);
            onRow = rs.next();
        }
        return result;
    }

    public JResultSetMetaData getMetaData() {
        return metaData;
    }

    public int getRowCount() {
        return rows.size();
    }

    public boolean absolute(int row) {
        if (row < 1 || row > rows.size()) {
            return false;
        }
        current = row;
        return true;
    }

    public boolean next() {
        return absolute(current + 1);
    }

    public Object getObject(int column) throws SQLException {
        if (current < 1 || current > rows.size()) {
            throw new SQLException("No current row");
        }
        Object[] row = (Object[]) rows.get(current - 1);
        if (column < 1 || column >= row.length) {
            throw new SQLException("Invalid column index " + column);
        }
        return row[column];
    }

    public Object getObject(String columnName) throws SQLException {
        int column = metaData.findColumn(columnName);
        if (column == 0) {
            throw new SQLException("Column not found: " + columnName);
        }
        return getObject(column);
    }

    public String getString(int column) throws SQLException {
        Object value = getObject(column);
        return value == null ? null : value.toString();
    }

    public String getString(String columnName) throws SQLException {
        Object value = getObject(columnName);
        return value == null ? null : value.toString();
    }

    public void release() {
        rows.clear();
        current = 0;
        metaData.release();
    }
}
