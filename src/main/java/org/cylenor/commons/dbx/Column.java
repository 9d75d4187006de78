package org.cylenor.commons.dbx;

/**
 * One column of a Schema. The index is its place in the schema and in each Record, counted from
 * 0; the in-index is its place in the source (token, field range, cell or JDBC column, counted
 * from 1), or -1 when the source has no field for it and the default value is used.
 */
public class Column {
    private final int index;
    private final int type;
    private final String name;
    private int inIndex = -1;
    private Object defaultValue;

    public Column(int index, int type, String name) {
        this.index = index;
        this.type = type;
        this.name = name;
    }

    /**
     * The source, value and target types; every value is held and converted in the value type.
     */
    public Column(int index, int inType, int type, int outType, String name) {
        this(index, type, name);
    }

    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getInIndex() {
        return inIndex;
    }

    public void setInIndex(int inIndex) {
        this.inIndex = inIndex;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
