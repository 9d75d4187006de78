package org.cylenor.workflow.xpdl;

import java.lang.reflect.Method;

import org.cylenor.workflow.ComplexComponentObject;

/**
 * A data field of a package, and a parameter of a case or a tool call. A value given as text is
 * turned into the parameter's type where that type has a valueOf(String) method.
 */
public class WorkflowParameter extends ComplexComponentObject implements Cloneable {
    private Class type = String.class;
    private Object value;

    public WorkflowParameter() {
    }

    public WorkflowParameter(String uuid, String name, Class type) {
        super(uuid, name);
        this.type = type;
    }

    public Class getType() {
        return type;
    }

    public void setType(Class type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setValue(String text) {
        value = text;
        if (text != null && type != null && type != String.class) {
            try {
                Method valueOf = type.getMethod("valueOf", new Class[] {String.class});
                value = valueOf.invoke(null, new Object[] {text.trim()});
            } catch (Exception ex) {
                // no valueOf(String), or not a value of that type: the text is kept
            }
        }
    }

    public WorkflowParameter copy() throws CloneNotSupportedException {
        return (WorkflowParameter) clone();
    }
}
