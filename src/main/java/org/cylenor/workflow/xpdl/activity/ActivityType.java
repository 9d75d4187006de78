package org.cylenor.workflow.xpdl.activity;

/**
 * The kind of an activity, as its ACTIVITY_TYPE attribute names it.
 */
public final class ActivityType {
    public final static ActivityType ACTIVITY_BUSINESS = new ActivityType("ACTIVITY_BUSINESS");
    public final static ActivityType ACTIVITY_ROUTE = new ActivityType("ACTIVITY_ROUTE");
    public final static ActivityType ACTIVITY_SUBFLOW = new ActivityType("ACTIVITY_SUBFLOW");

    private final static ActivityType[] ALL = {ACTIVITY_BUSINESS, ACTIVITY_ROUTE, ACTIVITY_SUBFLOW};

    private final String type;

    private ActivityType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * The constant whose type is the given text, ignoring case; ACTIVITY_BUSINESS for any other text.
     */
    public static ActivityType parse(String type) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].type.equalsIgnoreCase(type == null ? "" : type.trim())) {
                return ALL[i];
            }
        }
        return ACTIVITY_BUSINESS;
    }

    public String toString() {
        return "ActivityType@" + type;
    }
}
