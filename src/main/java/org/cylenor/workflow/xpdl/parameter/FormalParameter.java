package org.cylenor.workflow.xpdl.parameter;

import org.cylenor.workflow.ComplexComponentObject;

/**
 * The formal parameter of workflow process.
 * 
 * 
 * 
 */
public final class FormalParameter extends ComplexComponentObject {

    /**
     * Compared with equals against the type of the resolved parameter; an exact match is required.
     */
    private Class type;
    private int index;
    private ParameterMode mode; 
    
    /**
     * Default formal parameter constructor.
     */
    public FormalParameter() {
        // Id and type are null and index is 0; the null mode string parses to MODE_IN.
        this(null,
             null,
             0,
             (String)null);
    }
    
    /**
     * Formal parameter constructor with given parameter type, index, and mode.
     * @param type is the parater type.
     * @param index is the index order number.
     * @param mode is the workflow parameter mode.
     */
    public FormalParameter(String id, 
    					   Class type, 
                           int index,
                           String mode) {
        // The mode string is parsed; null or unknown strings become MODE_IN.
        this(id,
        	 type, 
        	 index,
        	 ParameterMode.parse(mode));
    }

    /**
     * Formal parameter constructor with given parameter type, index, and mode.
     * @param type is the parater type.
     * @param index is the index order number.
     * @param mode is the workflow parameter mode.
     */
    public FormalParameter(String id, 
    					   Class type, 
                           int index,
                           ParameterMode mode) {
        super("FormalParameter", id, id);
        this.type = type;
        this.index = index;
        this.mode = mode;
    }

    /**
     * Set up parameter type.
     * @param type_ is the parameter type.
     */
    public void setType(Class type_) {
        type = type_;
    }

    /**
     * Get formal parameter type.
     * @return parameter type.
     */
    public Class getType() { 
        return type;
    }

    /**
     * Set up parameter index.
     * @param index is the index order number.
     */
    public void setIndex(int index) {
        this.index = index;
    }
    
    /**
     * Get parameter index.
     * @return parameter index.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Set up parameter mode.
     * @param mode workflow parameter mode.
     */
    public void setMode(String mode) {
        // Null or unrecognized strings become MODE_IN, never null.
        this.mode = ParameterMode.parse(mode);
    }
    
    /**
     * Set up parameter mode.
     * @param mode workflow parameter mode.
     */
    public void setMode(ParameterMode mode) {
        // Should not be null: ToolImplementation calls equals on the mode while building
        // parameters.
        this.mode = mode;
    }
    
    /**
     * Get parameter mode.
     * @return parameter mode.
     */
    public ParameterMode getMode() {
        return mode;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Index and mode are not included.
        return new StringBuffer("[id=").append(getUUID())
        .append("] ")
        .append("[type=").append(type).append("] ")
        .toString();
    }
}
