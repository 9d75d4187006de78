package org.cylenor.workflow.xpdl.parameter;

import org.cylenor.workflow.ComplexComponentObject;
import org.cylenor.workflow.util.UUID;

/**
 * The actual parameter of activity and contains value field.
 * 
 * 
 * 
 */
public final class ActualParameter extends ComplexComponentObject {

    protected String realValue;
    /**
     * New parameters default to WORKFLOW_PARAMETER, so their value is looked up by name in the
     * case context unless the type is changed.
     */
    protected int valueType = ActualParameter.WORKFLOW_PARAMETER;

    /**
     * Any type other than the two below makes ToolImplementation probe the case context on each
     * execution, and take the value as a constant when the case has no such variable.
     */
    public final static int UNKNOWN_PARAMETER = 0;
    /**
     * the parameter is case context variable
     */
    public final static int WORKFLOW_PARAMETER = 1;
    /**
     * the parameter is constant value
     */
    public final static int CONSTANT_PARAMETER = 2;

    public ActualParameter() {
        this(null);
    }

    public ActualParameter(String value) {
        setValue(value);
        // Each instance gets a fresh UUID, which addActualParameter uses to reject duplicates.
        uuid = new UUID().toString();
    }

    public String getValue() {
        return realValue;
    }

    public void setValue(String value) {
        this.realValue = value;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Prints the value under the label "id", not the UUID.
        return new StringBuffer("[id=").append(getValue()).append("]").toString();
    }

    /**
     * Get the type of the parameter. The value of type is one of [WORKFLOW_PARAMETER|CONSTANT_PARAMETER].
     * @return the type of the parameter
     */
    public int getType() {
        return valueType;
    }

    /**
     * Set the parameter type. The value of type is one of [WORKFLOW_PARAMETER|CONSTANT_PARAMETER].
     * @param valueType The given type of the parameter.
     */
    public void setType(int valueType) {
        this.valueType = valueType;
    }
}
