/*
 * Serves the files under a context's base path as resources and keeps a map of attributes, some of
 * which can be frozen. An attribute is frozen by first setting it and then calling
 * setAttributeReadOnly, after which setAttribute ignores that name; all attribute methods share
 * the object's lock, and the script configuration is one object for the context's whole life.
 */
package org.cylenor.willow.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;

import org.cylenor.workflow.rules.ScriptConfig;
import org.cylenor.workflow.rules.ScriptContext;
import org.cylenor.workflow.runtime.WorkflowContext;

/**
 * What a context offers its application and scripts: the files under its base path as resources
 * ("/WEB-INF/workflow.xml"), attributes (some of them read-only) and the script configuration.
 */
public class ApplicationContext implements ScriptContext, WorkflowContext {
    private final String basePath;
    private final StandardContext context;
    private final HashMap attributes = new HashMap();
    private final HashSet readOnly = new HashSet();
    private final ScriptConfig scriptConfig = new ScriptConfig();

    public ApplicationContext(String basePath, StandardContext context) {
        this.basePath = basePath;
        this.context = context;
    }

    public StandardContext getContext() {
        return context;
    }

    public URL getResource(String path) {
        // The path is joined under the base path, so "/WEB-INF/workflow.xml" names a file inside
        // it, not at the file-system root; a missing file gives null.
        File file = new File(basePath, path);
        try {
            return file.exists() ? file.toURI().toURL() : null;
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public InputStream getResourceAsStream(String path) {
        try {
            // The caller owns the returned stream and must close it; a missing or unreadable file
            // gives null instead of an exception.
            return new FileInputStream(new File(basePath, path));
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized Object getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * A read-only attribute keeps its value.
     */
    public synchronized void setAttribute(String name, Object value) {
        if (!readOnly.contains(name)) {
            attributes.put(name, value);
        }
    }

    public synchronized void setAttributeReadOnly(String name) {
        // Only a name that already has a value can be frozen; for a name never set the call does
        // nothing, so a later setAttribute still works.
        if (attributes.containsKey(name)) {
            readOnly.add(name);
        }
    }

    public ScriptConfig getScriptConfig() {
        return scriptConfig;
    }
}
