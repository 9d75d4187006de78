package org.cylenor.workflow.xpdl.condition;

import org.cylenor.workflow.xpdl.WorkflowCondition;

/**
 * A script type condition using a judge script.
 * <p>
 * The condition is including some script content that can provide the final condition result with a string. 
 * Definition of the condition is just a piece of string. Engine can parse it and provide a result by judge. 
 * It means the judge with a script is a script judge.
 * 
 *  
 */
public class ScriptCondition extends WorkflowCondition {

    /**
     * Holds the script text; stays null when the default constructor is used.
     */
    protected String content;
   
    /**
     * The default constructor
     */
    public ScriptCondition() {
    }
    
    /**
     * The constructor with the script content
     * @param content The given script content
     */
    public ScriptCondition(String content) {
        setContent(content);
    }
    
    public ConditionType getType() {
        return ConditionType.CONDITION_SCRIPT;
    }
    
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
    
    /**
     * Same tag name as XCDATACondition; only getType tells the two apart.
     */
    public String getTagName() {
        return "Condition";
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        sb.append(getTagName()+":");
        sb.append("[type=");
        sb.append(getType());
        sb.append("],");
        sb.append("[content=");
        // A null content is printed as "?".
        sb.append(content == null ? "?" : content);
        sb.append("]");
        sb.append("]");
        return sb.toString();
    }
}
