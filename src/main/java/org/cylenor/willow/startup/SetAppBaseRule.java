package org.cylenor.willow.startup;

import java.io.File;
import java.lang.reflect.Method;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.cylenor.willow.Context;
import org.cylenor.willow.Engine;
import org.cylenor.willow.EngineDeployer;
import org.cylenor.willow.core.StandardEngine;
import org.xml.sax.Attributes;

/**
 * Custom rule for setting the <code>appBase</code> property of a {@link org.cylenor.willow.Context}.
 * The appBase (or, if missing, the context name) is resolved against the engine base and, when it
 * lies beneath the engine base, stored relative to it using '/' as separator.
 */
public class SetAppBaseRule
    extends Rule {

    public SetAppBaseRule(Digester digester){
        super(digester);
    }

    public void begin(Attributes attributes) throws Exception {

        Context context = (Context) digester.peek(0);
        EngineDeployer parent = (EngineDeployer) digester.peek(1);

        Engine engine = null;
        if(!(parent instanceof StandardEngine)){
            Method m = parent.getClass().getMethod("getEngine", null);
            engine = (Engine)m.invoke(parent, null);
        } else {
            engine = (Engine)parent;
        }

        File absoluteEngineBase = engine.getAbsoluteEngineBase();
        String appBase = context.getAppBase();
        if (appBase == null) {
            // If the appBase is null, then the appBase should come from the
            // name of the context.
            String name = context.getName();
            if (name == null) {
                return;
            }
            appBase = name;
        }

        File appBaseFile = new File(appBase);
        if (!appBaseFile.isAbsolute()) {
            appBase = new File(absoluteEngineBase, appBase).getCanonicalPath();
        } else {
            appBase = appBaseFile.getCanonicalPath();
        }
        // appBase must exist
        File base = new File(appBase);
        if (!base.exists()) {
            return;
        }

        // Make appBase relative to the engine base when it lies beneath it
        if (appBase.startsWith(absoluteEngineBase.getPath() + File.separator)) {
            appBase = appBase.substring(absoluteEngineBase.getPath().length() + 1);
        }

        appBase = appBase.replace(File.separatorChar, '/');
        context.setAppBase(appBase);
    }

}
