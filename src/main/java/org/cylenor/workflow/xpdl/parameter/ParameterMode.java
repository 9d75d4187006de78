package org.cylenor.workflow.xpdl.parameter;

import java.io.Serializable;

/**
 * Defines all parameter mode using in workflow parameter parsing.
 *
 */
public class ParameterMode implements Serializable {
    /**
     * input parameter(value mode)
     */
    public final static ParameterMode MODE_IN = new ParameterMode("IN");
    /**
     * output parameter(reference mode)
     */
    public final static ParameterMode MODE_OUT = new ParameterMode("OUT");
    /**
     * both input/output  parameter
     */
    public final static ParameterMode MODE_INOUT = new ParameterMode("INOUT");

    private String mode;

    

    /**
     * @param mode
     */
    public ParameterMode(String mode) {
        // The constructor is public, so instances other than the three constants exist; compare
        // with equals, not ==. In ToolImplementation any mode not equal to IN is passed without a
        // copy.
        this.mode = mode;
    }

    /**
     * @return Returns the mode.
     */
    public String getMode() {
        return mode;
    }

    /**
     * Return enumeration ParameterMode by given type declared in the init string.
     * @param mode mode in string 
     * @return The final parameter mode.
     */
    public static ParameterMode parse(String mode) {
        // Matching is case-sensitive; null or any other string falls through to MODE_IN.
        if ("IN".equals(mode)) {
            return MODE_IN;
        } else {
            if ("OUT".equals(mode)) {
                return MODE_OUT;
            } else {
                if ("INOUT".equals(mode)) {
                    return MODE_INOUT;
                }
            }
        }

        return MODE_IN;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality compares the mode strings, so a separately built "IN" equals MODE_IN.
        if (obj instanceof ParameterMode) {
            ParameterMode anotherPM = (ParameterMode) obj;
            if (anotherPM.getMode().equals(mode)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Equal modes give equal hash codes, so they find each other as keys.
     */
    public int hashCode() {
        return (mode == null) ? 0 : mode.hashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return new StringBuffer("ParameterMode@").append(mode).toString();
    }

}
