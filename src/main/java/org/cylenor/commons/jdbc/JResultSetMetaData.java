/*
 * Serves column metadata from an array of JColumn snapshots, mirroring the ResultSetMetaData
 * accessors without needing a live result set. Slot 0 of the array is left empty so that JDBC's
 * 1-based column numbers index it directly. The constructor builds a case-insensitive
 * name-to-index table that findColumn consults, and release drops both the columns and the table.
 */
package org.cylenor.commons.jdbc;

import java.util.Hashtable;

public class JResultSetMetaData {
    private JColumn[] columns;
    private Hashtable caches;

    /**
     * A null array is replaced by a one-slot array, so getColumnCount reports 0 and findColumn
     * finds nothing. Every slot from 1 on must hold a JColumn with a non-null name, or building
     * the table fails.
     */
    JResultSetMetaData(JColumn[] columns_) {
        columns = columns_;
        if (columns == null) {
            columns = new JColumn[1];
        }
        fillCache(columns);
    }

    // columns are 1-based; index 0 is unused
    private void fillCache(JColumn[] columns_) {
        caches = new Hashtable();
        if (columns_ != null) {
            for (int i = 1; i < columns_.length; i++) {
                // Names are upper-cased as keys. With duplicate names the later column overwrites
                // the earlier one, so a name shared by columns 2 and 5 maps to 5.
                caches.put(columns_[i].getColumnName().toUpperCase(), new Integer(i));
            }
        }
    }

    public int getColumnCount() {
        // Subtracts the empty slot 0: an array of length 4 holds three columns.
        return (columns.length - 1);
    }

    /**
     * Like every accessor below, column must lie in 1..getColumnCount. A value of 0 reaches the
     * empty slot, and larger values fall outside the array.
     */
    public boolean isAutoIncrement(int column) {
        return columns[column].isAutoIncrement();
    }

    public boolean isCaseSensitive(int column) {
        return columns[column].isCaseSensitive();
    }

    public boolean isSearchable(int column) {
        return columns[column].isSearchable();
    }

    public boolean isCurrency(int column) {
        return columns[column].isCurrency();
    }

    public int isNullable(int column) {
        return columns[column].isNullable();
    }

    public boolean isSigned(int column) {
        return columns[column].isSigned();
    }

    public int getColumnDisplaySize(int column) {
        return columns[column].getColumnDisplaySize();
    }

    public String getColumnLabel(int column) {
        return columns[column].getColumnLabel();
    }

    public String getColumnName(int column) {
        return columns[column].getColumnName();
    }

    public String getSchemaName(int column) {
        return columns[column].getSchemaName();
    }

    public int getPrecision(int column) {
        return columns[column].getPrecision();
    }

    public int getScale(int column) {
        return columns[column].getScale();
    }

    public String getTableName(int column) {
        return columns[column].getTableName();
    }

    public String getCatalogName(int column) {
        return columns[column].getCatalogName();
    }

    public int getColumnType(int column) {
        return columns[column].getColumnType();
    }

    public String getColumnTypeName(int column) {
        return columns[column].getColumnTypeName();
    }

    public boolean isReadOnly(int column) {
        return columns[column].isReadOnly();
    }

    public boolean isWritable(int column) {
        return columns[column].isWritable();
    }

    public boolean isDefinitelyWritable(int column) {
        return columns[column].isDefinitelyWritable();
    }

    public String getColumnClassName(int column) {
        return columns[column].getColumnClassName();
    }

    /**
     * Matches case-insensitively, so "id" finds a column named ID. An unknown name returns 0,
     * which no column uses.
     */
    public int findColumn(String columnName) {
        Integer index = (Integer) caches.get(columnName.toUpperCase());
        if (index != null) {
            return index.intValue();
        } else {
            return 0;
        }
    }
    
    /**
     * Slots are nulled in place, so the column accessors cannot be used afterwards, while
     * getColumnCount still reports the old count.
     */
    public void release(){
        if (columns != null){
            for (int i=1;i<columns.length;i++){
                columns[i] = null;
            }
        }
        caches.clear();
    }
}
