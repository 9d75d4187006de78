package org.cylenor.commons.dbx;

import java.util.NoSuchElementException;

/**
 * Reads one source row ahead and turns it into a Record of the schema's columns.
 */
abstract class RecordReader {
    protected final Schema schema;
    private boolean ahead;
    private boolean more;

    RecordReader(Schema schema) {
        this.schema = schema;
    }

    public boolean hasNext() throws Exception {
        if (!ahead) {
            more = advance();
            ahead = true;
        }
        return more;
    }

    public Record next() throws Exception {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        ahead = false;
        Record record = new Record(schema);
        for (int i = 0; i < schema.getColumnCount(); i++) {
            Column column = schema.getColumn(i);
            Object raw = column.getInIndex() > 0 ? field(column) : null;
            record.set(column.getIndex(), IoUtils.toValue(raw, column));
        }
        return record;
    }

    /**
     * Moves to the next source row; false at the end.
     */
    protected abstract boolean advance() throws Exception;

    /**
     * The raw value of the current row for a column whose in-index is 1 or more; null when the
     * row has no such field.
     */
    protected abstract Object field(Column column) throws Exception;

    public abstract void close() throws Exception;
}
