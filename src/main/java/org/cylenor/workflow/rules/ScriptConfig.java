package org.cylenor.workflow.rules;

import java.util.Properties;

/**
 * The init parameters of the script interpreter, from the script-config of workflow.xml.
 */
public class ScriptConfig {
    private final Properties parameters = new Properties();

    public void addInitParameter(String name, String value) {
        parameters.setProperty(name, value);
    }

    public String getInitParameter(String name) {
        return parameters.getProperty(name);
    }
}
