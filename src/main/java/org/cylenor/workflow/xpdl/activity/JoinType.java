package org.cylenor.workflow.xpdl.activity;

/**
 * How an activity joins its incoming transitions (the Type of its Join restriction).
 */
public final class JoinType {
    public final static JoinType JOIN_NA = new JoinType("NA");
    public final static JoinType JOIN_AND = new JoinType("AND");
    public final static JoinType JOIN_XOR = new JoinType("XOR");
    public final static JoinType JOIN_OR = new JoinType("OR");
    public final static JoinType JOIN_ROUTE = new JoinType("ROUTE");
    public final static JoinType JOIN_INSTANCE_AND = new JoinType("INSTANCE_AND");
    public final static JoinType JOIN_INSTANCE_XOR = new JoinType("INSTANCE_XOR");

    private final static JoinType[] ALL = {JOIN_NA, JOIN_AND, JOIN_XOR, JOIN_OR, JOIN_ROUTE, JOIN_INSTANCE_AND, JOIN_INSTANCE_XOR};

    private final String type;

    private JoinType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * The constant whose type is the given text, ignoring case; JOIN_NA for any other text.
     */
    public static JoinType parse(String type) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].type.equalsIgnoreCase(type == null ? "" : type.trim())) {
                return ALL[i];
            }
        }
        return JOIN_NA;
    }

    public String toString() {
        return "JoinType@" + type;
    }
}
