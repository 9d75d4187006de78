package org.cylenor.workflow.xpdl.activity;

/**
 * How an activity splits into its outgoing transitions (the Type of its Split restriction).
 */
public final class SplitType {
    public final static SplitType SPLIT_NA = new SplitType("NA");
    public final static SplitType SPLIT_AND = new SplitType("AND");
    public final static SplitType SPLIT_XOR = new SplitType("XOR");
    public final static SplitType SPLIT_OR = new SplitType("OR");

    private final static SplitType[] ALL = {SPLIT_NA, SPLIT_AND, SPLIT_XOR, SPLIT_OR};

    private final String type;

    private SplitType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * The constant whose type is the given text, ignoring case; SPLIT_NA for any other text.
     */
    public static SplitType parse(String type) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].type.equalsIgnoreCase(type == null ? "" : type.trim())) {
                return ALL[i];
            }
        }
        return SPLIT_NA;
    }

    public String toString() {
        return "SplitType@" + type;
    }
}
