package org.cylenor.workflow.rules;

import java.io.InputStream;
import java.net.URL;

/**
 * What a workflow application offers its scripts: its resources by path (such as
 * "/WEB-INF/workflow.xml"), attributes by name, and the script configuration.
 */
public interface ScriptContext {
    URL getResource(String path);

    InputStream getResourceAsStream(String path);

    Object getAttribute(String name);

    void setAttribute(String name, Object value);

    ScriptConfig getScriptConfig();
}
