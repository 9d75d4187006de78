package org.cylenor.workflow.xpdl.condition;

import org.cylenor.workflow.xpdl.WorkflowCondition;

/**
 * The condition is as a tag in activity transition. The content in tag is just
 * a string used in the comparison during the judge.
 * <p>
 * Definition of the condition is just a piece of string. Engine compares it
 * lexically. It means the judge is a pure string comparison.
 * 
 * 
 */
public class XCDATACondition extends WorkflowCondition {

    /**
     * Holds the text compared during the judge; stays null when the default constructor is used.
     */
    protected String content;

    /**
     * The default constructor
     */
    public XCDATACondition() {
    }

    /**
     * The constructor with the text as content
     * @param content The given text as the content
     */
    public XCDATACondition(String content) {
        setContent(content);
    }

    public ConditionType getType() {
        return ConditionType.CONDITION_XCDATA;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Same tag name as ScriptCondition; only getType tells the two apart.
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
        sb.append(getTagName() + ":");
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
