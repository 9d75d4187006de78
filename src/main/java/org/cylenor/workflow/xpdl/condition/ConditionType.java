/*
 * Holds the two condition kinds as shared constants. The parse method maps a type string to one of
 * them, and equality rests on the type string rather than on identity.
 */
package org.cylenor.workflow.xpdl.condition;

import java.io.Serializable;

/**
 * A type-safe enumeration class contains all Condition type within enumerations.
 * 
 * 
 *
 */
public class ConditionType implements Serializable {

    public final static ConditionType CONDITION_SCRIPT = new ConditionType("CONDITION_SCRIPT");
    public final static ConditionType CONDITION_XCDATA = new ConditionType("CONDITION_XCDATA");

    private String type;

    private ConditionType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public static ConditionType parse(String type) {
        if ("CONDITION_SCRIPT".equals(type)) {
            return CONDITION_SCRIPT;
        }
        if ("CONDITION_XCDATA".equals(type)) {
            return CONDITION_XCDATA;
        }
        // Any other string, null included, falls back to CONDITION_XCDATA, so parse never returns
        // null.
        return CONDITION_XCDATA;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (this == obj) 
            return true;          
        // Comparing by type string lets a deserialized copy equal the shared constant, since Java
        // serialization builds a new instance.
        if (obj instanceof ConditionType) {
            ConditionType anotherCT = (ConditionType) obj;
            if (anotherCT.getType().equals(type)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Equal types give equal hash codes, so they find each other as keys.
     */
    public int hashCode() {
        return type.hashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Prints as ConditionType@ followed by the type, for example
        // ConditionType@CONDITION_SCRIPT.
        return new StringBuffer("ConditionType@").append(type).toString();
    }
}
