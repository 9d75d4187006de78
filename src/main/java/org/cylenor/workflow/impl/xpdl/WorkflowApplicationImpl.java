/*
 * Holds an XPDL application definition: an ordered list of formal parameters, which can be looked
 * up by index or by id, and a qualified class name. getQualifiedClassName prefers the
 * APPLICATION_QUALIFIED_CLASS_NAME extended attribute over the value stored by
 * setQualifiedClassName.
 */
package org.cylenor.workflow.impl.xpdl;

import java.util.ArrayList;
import java.util.List;

import org.cylenor.workflow.ComplexComponentObject;
import org.cylenor.workflow.xpdl.ExtendedAttribute;
import org.cylenor.workflow.xpdl.WorkflowApplication;
import org.cylenor.workflow.xpdl.parameter.FormalParameter;

/**
 *
 * XPDL Application Element
 *
 */
public class WorkflowApplicationImpl extends ComplexComponentObject implements WorkflowApplication {

    /**
     * Formal parameters in insertion order; addFormalParameter does not filter duplicates.
     */
    private List parameters = new ArrayList();

    private String qualifiedClassName;

    public WorkflowApplicationImpl() {
        super();
    }

    /**
     * Constructs the workflow application impl.
     */
    public WorkflowApplicationImpl(String uuid_, String name_) {
        super(uuid_, name_);
    }

    /**
     * Constructs the workflow application impl with description.
     */
    public WorkflowApplicationImpl(String uuid_, String name_, String description_) {
        super(uuid_, name_, description_);
    }

    /**
     * gets the formal parameters list.
     */
    public List getFormalParameters() {
        return parameters;
    }

    /**
     * finds formal parameter by index.
     */
    public FormalParameter findFormalParameter(int index) {
        // Linear scan that returns the first parameter whose getIndex equals the argument. If two
        // parameters share index 2, only the earlier one is found, and null means no match.
        int sizeParams = parameters.size();
        FormalParameter result = null;
        for (int i = 0; i < sizeParams; i++) {
            result = (FormalParameter) parameters.get(i);
            if (result.getIndex() == index) {
                return result;
            }
        }
        return null;
    }

    /**
     * finds formal parameter by id.
     */
    public FormalParameter findFormalParameter(String id) {
        int sizeParams = parameters.size();
        FormalParameter result = null;
        for (int i = 0; i < sizeParams; i++) {
            result = (FormalParameter) parameters.get(i);
            // Compares each stored parameter's id with the argument using equals, and the first
            // match wins.
            if (result.getUUID().equals(id)) {
                return result;
            }
        }
        return null;
    }

    /**
     * removes formal parameter.
     */
    public FormalParameter removeFormalParameter(FormalParameter fp) {
        // Returns the argument only if List.remove found an equal entry, and null otherwise.
        if (parameters.remove(fp)) {
            return fp;
        }
        return null;
    }

    /**
     * adds formal parameter.
     */
    public void addFormalParameter(FormalParameter formalParameter) {
        parameters.add(formalParameter);
    }

    /**
     * gets qualified class name.
     */
    public String getQualifiedClassName() {
        // When present, the extended attribute overrides the field, and its value is returned even
        // if it is null.
        ExtendedAttribute attribute = (ExtendedAttribute) this.getExtendedAttributes().get("APPLICATION_QUALIFIED_CLASS_NAME");
        if (attribute != null) {
            return attribute.getValue();
        }
        return this.qualifiedClassName;
    }

    public void setQualifiedClassName(String className) {
        this.qualifiedClassName = className;
    }
}
