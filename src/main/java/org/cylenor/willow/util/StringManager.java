/*
 * Caches one manager per package name for the life of the class and looks messages up in that
 * package's LocalStrings bundle for the default locale; the argument forms fill {0} and {1}
 * through MessageFormat.
 */
package org.cylenor.willow.util;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of a package, read from its LocalStrings.properties. An unknown key gives a text
 * that names it.
 */
public class StringManager {
    private static final HashMap managers = new HashMap();
    private final ResourceBundle bundle;

    private StringManager(String packageName) {
        // getBundle throws MissingResourceException when no such bundle exists, so getManager
        // fails and caches nothing.
        bundle = ResourceBundle.getBundle(packageName + ".LocalStrings");
    }

    /**
     * Synchronized so two threads can't each build and store a manager for one package.
     */
    public static synchronized StringManager getManager(String packageName) {
        StringManager manager = (StringManager) managers.get(packageName);
        if (manager == null) {
            manager = new StringManager(packageName);
            managers.put(packageName, manager);
        }
        return manager;
    }

    public String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return "Cannot find message associated with key '" + key + "'";
        }
    }

    public String getString(String key, Object arg) {
        return getString(key, new Object[] {arg});
    }

    public String getString(String key, Object arg1, Object arg2) {
        return getString(key, new Object[] {arg1, arg2});
    }

    private String getString(String key, Object[] args) {
        // A message "Loaded {0} in {1}" with the arguments "a" and "b" gives "Loaded a in b".
        return MessageFormat.format(getString(key), args);
    }
}
