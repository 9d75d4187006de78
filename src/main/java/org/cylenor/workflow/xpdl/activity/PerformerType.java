package org.cylenor.workflow.xpdl.activity;

/**
 * Who performs an activity, as its PERFORMER_TYPE attribute names it: the engine itself, or the participants of its Performer.
 */
public final class PerformerType {
    public final static PerformerType PERFORMER_AUTOMATION = new PerformerType("PERFORMER_AUTOMATION");
    public final static PerformerType PERFORMER_MANUAL = new PerformerType("PERFORMER_MANUAL");

    private final static PerformerType[] ALL = {PERFORMER_AUTOMATION, PERFORMER_MANUAL};

    private final String type;

    private PerformerType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * The constant whose type is the given text, ignoring case; PERFORMER_AUTOMATION for any other text.
     */
    public static PerformerType parse(String type) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].type.equalsIgnoreCase(type == null ? "" : type.trim())) {
                return ALL[i];
            }
        }
        return PERFORMER_AUTOMATION;
    }

    public String toString() {
        return "PerformerType@" + type;
    }
}
