/*
 * Describes an application that tool activities call: its class name, its formal parameters and
 * its extended attributes.
 */
package org.cylenor.workflow.xpdl;

import java.util.List;

import org.cylenor.workflow.xpdl.parameter.FormalParameter;

/**
 * An application that tool activities call.
 */
public interface WorkflowApplication {
    String getUUID();

    String getName();

    ExtendedAttribute findExtendedAttribute(String name);

    ExtendedAttribute removeExtendedAttribute(String name);

    /**
     * Names the class that runs, which implements WorkflowInvocation.
     */
    String getQualifiedClassName();

    void setQualifiedClassName(String className);

    List getFormalParameters();

    /**
     * Formal parameters are looked up by int position, not by name.
     */
    FormalParameter findFormalParameter(int index);
}
