/*
 * Builds a URL class loader over the application's WEB-INF/classes directory and every WEB-INF/lib
 * jar when started, and drops it when stopped; until then getClassLoader hands out the parent.
 * start also records the modification time of every file under those roots, and modified compares
 * a fresh record with it, so a caller can poll for changed classes. Lifecycle listeners are kept
 * by a LifecycleSupport and get START after the new loader exists and STOP before it is closed.
 */
package org.cylenor.willow.loader;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;

import org.cylenor.willow.Container;
import org.cylenor.willow.Lifecycle;
import org.cylenor.willow.LifecycleException;
import org.cylenor.willow.LifecycleListener;
import org.cylenor.willow.Loader;
import org.cylenor.willow.core.StandardContext;
import org.cylenor.willow.util.LifecycleSupport;

/**
 * Loads the classes of a workflow application from its WEB-INF/classes and WEB-INF/lib/*.jar
 * over the parent class loader: the application's own classes first, unless delegate is set.
 * It notices when those files change.
 */
public class WorkflowLoader implements Loader, Lifecycle {
    private final ClassLoader parentClassLoader;
    private final LifecycleSupport lifecycle = new LifecycleSupport(this);
    private boolean delegate = false;
    private Container container;
    private URLClassLoader classLoader;
    /**
     * Maps the path of each file under the repositories to its modification time as a Long, as
     * taken at start; modified compares the whole map.
     */
    private HashMap lastModified = new HashMap();

    public WorkflowLoader(ClassLoader parent) {
        this.parentClassLoader = parent;
    }

    public void setDelegate(boolean delegate) {
        this.delegate = delegate;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public ClassLoader getClassLoader() {
        // Before start and after stop there is no own loader, so callers get the parent.
        return classLoader != null ? classLoader : parentClassLoader;
    }

    /**
     * The classes directory and the jar files of the application.
     */
    private File[] repositories() {
        ArrayList files = new ArrayList();
        // Any other container yields no repositories, so the loader built by start has no URLs and
        // every class comes from the parent.
        if (container instanceof StandardContext) {
            File webInf = new File(((StandardContext) container).getAbsoluteAppBase(), "WEB-INF");
            files.add(new File(webInf, "classes"));
            // listFiles returns null when WEB-INF/lib is missing or is not a directory, which the
            // loop test covers.
            File[] jars = new File(webInf, "lib").listFiles((dir, name) -> name.endsWith(".jar"));
            for (int i = 0; jars != null && i < jars.length; i++) {
                files.add(jars[i]);
            }
        }
        return (File[]) files.toArray(new File[files.size()]);
    }

    private HashMap snapshot() {
        HashMap times = new HashMap();
        File[] roots = repositories();
        for (int i = 0; i < roots.length; i++) {
            collect(roots[i], times);
        }
        return times;
    }

    private static void collect(File file, HashMap times) {
        File[] children = file.listFiles();
        // A null list means a plain file or a path that doesn't exist; only existing files are
        // recorded, so a missing classes directory adds nothing.
        if (children == null) {
            if (file.isFile()) {
                times.put(file.getPath(), Long.valueOf(file.lastModified()));
            }
            return;
        }
        for (int i = 0; i < children.length; i++) {
            collect(children[i], times);
        }
    }

    public boolean modified() {
        // Always false while not started. Adding, removing or touching a file changes the map: a
        // jar whose time goes from 1000 to 2000 makes the maps unequal, and so does a new class
        // file, whose path is a new key.
        return classLoader != null && !snapshot().equals(lastModified);
    }

    /**
     * Jar files are opened by the class loader as its classes need them and closed when the
     * loader stops, so there is nothing to close here.
     */
    public void closeJARs(boolean force) {
    }

    public void addLifecycleListener(LifecycleListener listener) {
        lifecycle.addLifecycleListener(listener);
    }

    public LifecycleListener[] findLifecycleListeners() {
        return lifecycle.findLifecycleListeners();
    }

    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycle.removeLifecycleListener(listener);
    }

    public void start() throws LifecycleException {
        File[] roots = repositories();
        URL[] urls = new URL[roots.length];
        try {
            for (int i = 0; i < roots.length; i++) {
                urls[i] = roots[i].toURI().toURL();
            }
        } catch (IOException e) {
            throw new LifecycleException("Bad repository", e);
        }
        // Taken before the loader exists, so a change made while start runs is reported by the
        // next modified call.
        lastModified = snapshot();
        classLoader = new URLClassLoader(urls, parentClassLoader) {
            // delegate is read on every call, so setDelegate after start applies to later loads.
            protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // A class already defined here is returned first, since defining it a second time
                // would fail.
                Class clazz = findLoadedClass(name);
                if (clazz == null && !delegate) {
                    try {
                        clazz = findClass(name);
                    } catch (ClassNotFoundException e) {
                    }
                }
                // When the own repositories don't have the class, or delegate is set, the standard
                // order applies: the parent first, then these repositories.
                if (clazz == null) {
                    return super.loadClass(name, resolve);
                }
                if (resolve) {
                    resolveClass(clazz);
                }
                return clazz;
            }
        };
        // Fired after classLoader is set, so listeners see the new loader.
        lifecycle.fireLifecycleEvent(START_EVENT, null);
    }

    public void stop() throws LifecycleException {
        // Fired before closing, so listeners can still use the loader.
        lifecycle.fireLifecycleEvent(STOP_EVENT, null);
        try {
            if (classLoader != null) {
                classLoader.close();
            }
        } catch (IOException e) {
            throw new LifecycleException("Cannot close the class loader", e);
        }
        // Reached only when close succeeded; from here getClassLoader returns the parent and
        // modified returns false.
        classLoader = null;
    }
}
