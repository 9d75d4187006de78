package org.cylenor.workflow.rules.interpretor;

import java.util.Map;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.rules.ScriptContext;

/**
 * Evaluates the scripts of a workflow application, such as transition conditions.
 */
public interface ScriptInterpretor {
    void initialize(ScriptContext scriptContext);

    void start() throws WorkflowException;

    void stop() throws WorkflowException;

    /**
     * The value of a script, with the given variables set.
     */
    Object evaluate(String script, Map variables) throws WorkflowException;
}
