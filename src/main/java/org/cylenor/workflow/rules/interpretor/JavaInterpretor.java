package org.cylenor.workflow.rules.interpretor;

import java.util.Iterator;
import java.util.Map;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.rules.ScriptContext;

import bsh.EvalError;
import bsh.Interpreter;

/**
 * Evaluates Java statements and expressions with BeanShell, loading classes through the class
 * loader of the application (the script context attribute willow.ws_classloader).
 */
public class JavaInterpretor implements ScriptInterpretor {
    private ScriptContext scriptContext;
    private boolean started = false;

    public void initialize(ScriptContext scriptContext) {
        this.scriptContext = scriptContext;
    }

    public void start() throws WorkflowException {
        started = true;
    }

    public void stop() throws WorkflowException {
        started = false;
    }

    public Object evaluate(String script, Map variables) throws WorkflowException {
        if (!started) {
            throw new WorkflowException("The script interpreter has not been started");
        }
        Interpreter interpreter = new Interpreter();
        Object loader = scriptContext == null ? null : scriptContext.getAttribute("willow.ws_classloader");
        if (loader instanceof ClassLoader) {
            interpreter.setClassLoader((ClassLoader) loader);
        }
        try {
            for (Iterator i = variables.entrySet().iterator(); i.hasNext();) {
                Map.Entry variable = (Map.Entry) i.next();
                interpreter.set((String) variable.getKey(), variable.getValue());
            }
            return interpreter.eval(script);
        } catch (EvalError e) {
            // The interpreter's error holds its call stack, which cannot be sent to a remote client.
            throw new WorkflowException("Script failed: " + script + ": " + e.getMessage());
        }
    }
}
