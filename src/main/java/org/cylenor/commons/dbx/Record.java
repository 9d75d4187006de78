/*
 * Holds one row as an array sized to the schema's column count at the moment the record is made;
 * slots are read and written by column index, and toString pairs each slot with its column's name.
 */
package org.cylenor.commons.dbx;

/**
 * One row of values, held by Column index.
 */
public class Record {
    private final Schema schema;
    private final Object[] values;

    Record(Schema schema) {
        this.schema = schema;
        // A column added to the schema after this point has no slot here, so using its index
        // throws ArrayIndexOutOfBoundsException.
        this.values = new Object[schema.getColumnCount()];
    }

    public Object get(int index) {
        return values[index];
    }

    public void set(int index, Object value) {
        values[index] = value;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer("{");
        for (int i = 0; i < values.length; i++) {
            buf.append(i == 0 ? "" : ", ").append(schema.getColumn(i).getName()).append('=').append(values[i]);
        }
        return buf.append('}').toString();
    }
}
