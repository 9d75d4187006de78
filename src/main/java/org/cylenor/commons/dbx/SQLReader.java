package org.cylenor.commons.dbx;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the rows of a ResultSet: column in-index n takes JDBC column n.
 */
public class SQLReader extends RecordReader {
    private final ResultSet rs;

    public SQLReader(Schema schema, ResultSet rs) {
        super(schema);
        this.rs = rs;
    }

    protected boolean advance() throws SQLException {
        return rs.next();
    }

    protected Object field(Column column) throws SQLException {
        return rs.getObject(column.getInIndex());
    }

    /**
     * Closes the result set and its statement.
     */
    public void close() throws SQLException {
        try {
            rs.getStatement().close();
        } finally {
            rs.close();
        }
    }
}
