package org.cylenor.commons.util;

import java.io.File;
import java.util.StringTokenizer;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * Bean and installation helpers.
 */
public final class IntrospectionUtils {
    private IntrospectionUtils() {
    }

    /**
     * Sets a bean property from text, converted to the property's type; false when the bean has
     * no such property or the text does not convert.
     */
    public static boolean setProperty(Object bean, String name, String value) {
        try {
            if (!PropertyUtils.isWriteable(bean, name)) {
                return false;
            }
            BeanUtils.setProperty(bean, name, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The installation directory: the system property if it is set, else the directory above the
     * one (such as lib or bin) that holds the named jar on the class path, else null.
     */
    public static String guessHome(String systemProperty, String jarName) {
        String home = System.getProperty(systemProperty);
        if (home != null) {
            return home;
        }
        StringTokenizer path = new StringTokenizer(System.getProperty("java.class.path", ""), File.pathSeparator);
        while (path.hasMoreTokens()) {
            File entry = new File(path.nextToken());
            if (entry.getName().equals(jarName)) {
                File dir = entry.getAbsoluteFile().getParentFile();
                return dir.getParentFile() != null ? dir.getParentFile().getPath() : dir.getPath();
            }
        }
        return null;
    }
}
