/*
 * Selects a parser factory from an environment table and hands out XPDL parsers. Call newInstance
 * first, then newXPDLParser on the factory it returns.
 */
package org.cylenor.workflow.factory;

import java.util.Hashtable;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.xpdl.parser.XPDLParser;

/**
 * Makes XPDL parsers. The environment key "workflow.factory.xpdl" may name a subclass to use
 * instead of this one.
 */
public class XPDLParserFactory {
    public static final String FACTORY_XPDL = "workflow.factory.xpdl";

    public static XPDLParserFactory newInstance(Hashtable env) throws WorkflowException {
        // A null env, or a missing key, gives this default class.
        String className = env == null ? null : (String) env.get(FACTORY_XPDL);
        if (className == null) {
            return new XPDLParserFactory();
        }
        try {
            // Any failure to load, build or cast the named class is wrapped in WorkflowException.
            return (XPDLParserFactory) Thread.currentThread().getContextClassLoader().loadClass(className).newInstance();
        } catch (Exception e) {
            throw new WorkflowException(e);
        }
    }

    public XPDLParser newXPDLParser() {
        // Each call returns a new parser, so no parser is shared between calls.
        return new XPDLParser();
    }
}
