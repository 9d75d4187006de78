/*
 * Holds a snapshot of one result-set column's metadata as plain fields. createColumn reads every
 * attribute from a ResultSetMetaData for one column index and stores it, so the values stay in
 * this object after it returns. The package-private accessors let other classes in this package,
 * such as JResultSetMetaData, read them back. Only code in this package can construct or change an
 * instance.
 */
package org.cylenor.commons.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class JColumn {
    private boolean autoIncrement;
    private boolean caseSensitive;
    private boolean searchable;
    private boolean currency;
    private boolean readOnly;
    private boolean writable;
    private boolean definitelyWritable;
    private boolean signed;
    /**
     * Holds the int returned by ResultSetMetaData.isNullable rather than a boolean. The value is
     * one of the constants columnNoNulls, columnNullable or columnNullableUnknown.
     */
    private int nullable;
    private int columnDisplaySize;
    /**
     * Precision and scale as reported by the driver; for a DECIMAL(10,2) column these would
     * typically be 10 and 2.
     */
    private int precision;
    private int scale;
    /**
     * A java.sql.Types code as reported by the driver.
     */
    private int columnType;
    private String tableName;
    private String catalogName;
    /**
     * The label is what the query calls the column, for example through an AS alias, and it may
     * differ from columnName. JResultSetMetaData indexes columns by columnName, not by label.
     */
    private String columnLabel;
    private String columnName;
    private String schemaName;
    private String columnTypeName;
    private String columnClassName;

    /**
     * Package-private so instances come from createColumn, which fills every field; a bare
     * instance has only false, zero and null values.
     */
    JColumn() {
    }

    boolean isAutoIncrement() {
        return autoIncrement;
    }

    void setAutoIncrement(boolean autoIncrement_) {
        autoIncrement = autoIncrement_;
    }

    boolean isCaseSensitive() {
        return caseSensitive;
    }

    void setCaseSensitive(boolean caseSensitive_) {
        caseSensitive = caseSensitive_;
    }

    boolean isSearchable() {
        return searchable;
    }

    void setSearchable(boolean searchable_) {
        searchable = searchable_;
    }

    boolean isCurrency() {
        return currency;
    }

    void setCurrency(boolean currency_) {
        currency = currency_;
    }

    boolean isReadOnly() {
        return readOnly;
    }

    void setReadOnly(boolean readOnly_) {
        readOnly = readOnly_;
    }

    boolean isWritable() {
        return writable;
    }

    void setWritable(boolean writable_) {
        writable = writable_;
    }

    boolean isDefinitelyWritable() {
        return definitelyWritable;
    }

    void setDefinitelyWritable(boolean definitelyWritable_) {
        definitelyWritable = definitelyWritable_;
    }

    boolean isSigned() {
        return signed;
    }

    void setSigned(boolean signed_) {
        signed = signed_;
    }

    /**
     * Named like the JDBC method, but it returns the int nullability code, not a boolean.
     */
    int isNullable() {
        return nullable;
    }

    void setNullable(int nullable_) {
        nullable = nullable_;
    }

    int getColumnDisplaySize() {
        return columnDisplaySize;
    }

    void setColumnDisplaySize(int columnDisplaySize_) {
        columnDisplaySize = columnDisplaySize_;
    }

    int getPrecision() {
        return precision;
    }

    void setPrecision(int precision_) {
        precision = precision_;
    }

    int getScale() {
        return scale;
    }

    void setScale(int scale_) {
        scale = scale_;
    }

    int getColumnType() {
        return columnType;
    }

    void setColumnType(int columnType_) {
        columnType = columnType_;
    }

    String getTableName() {
        return tableName;
    }

    void setTableName(String tableName_) {
        tableName = tableName_;
    }

    String getCatalogName() {
        return catalogName;
    }

    void setCatalogName(String catalogName_) {
        catalogName = catalogName_;
    }

    String getColumnLabel() {
        return columnLabel;
    }

    void setColumnLabel(String columnLabel_) {
        columnLabel = columnLabel_;
    }

    String getColumnName() {
        return columnName;
    }

    void setColumnName(String columnName_) {
        columnName = columnName_;
    }

    String getSchemaName() {
        return schemaName;
    }

    void setSchemaName(String schemaName_) {
        schemaName = schemaName_;
    }

    String getColumnTypeName() {
        return columnTypeName;
    }

    void setColumnTypeName(String columnTypeName_) {
        columnTypeName = columnTypeName_;
    }

    String getColumnClassName() {
        return columnClassName;
    }

    void setColumnClassName(String columnClassName_) {
        columnClassName = columnClassName_;
    }

    /**
     * column is the JDBC 1-based index, so the first column is 1. Each of the twenty attributes
     * costs one metadata call. Any SQLException from the driver propagates, and no object is
     * returned in that case.
     */
    static JColumn createColumn(ResultSetMetaData metaData, int column) throws SQLException {
        JColumn result = new JColumn();
        result.setAutoIncrement(metaData.isAutoIncrement(column));
        result.setCaseSensitive(metaData.isCaseSensitive(column));
        result.setSearchable(metaData.isSearchable(column));
        result.setCurrency(metaData.isCurrency(column));
        result.setReadOnly(metaData.isReadOnly(column));
        result.setWritable(metaData.isWritable(column));
        result.setDefinitelyWritable(metaData.isDefinitelyWritable(column));
        result.setSigned(metaData.isSigned(column));
        result.setNullable(metaData.isNullable(column));
        result.setColumnDisplaySize(metaData.getColumnDisplaySize(column));
        result.setPrecision(metaData.getPrecision(column));
        result.setScale(metaData.getScale(column));
        result.setColumnType(metaData.getColumnType(column));
        result.setTableName(metaData.getTableName(column));
        result.setCatalogName(metaData.getCatalogName(column));
        result.setColumnLabel(metaData.getColumnLabel(column));
        result.setColumnName(metaData.getColumnName(column));
        result.setSchemaName(metaData.getSchemaName(column));
        result.setColumnTypeName(metaData.getColumnTypeName(column));
        result.setColumnClassName(metaData.getColumnClassName(column));
        return result;
    }
}
