/*
 * Keeps one static, process-wide list of WorkflowTemplateFactory instances. The public lookup
 * methods share the class lock. The first call to getFactory, registerFactory, getFactories or
 * getWorkflowTemplate runs initialize once. It loads and initialises every class named in the
 * colon-separated template.factories system property. Lookups walk the list in registration order
 * and consider only entries whose class name resolves, through the current thread's context class
 * loader, to the same Class object that was registered. Logging goes to an optional PrintWriter
 * guarded by its own lock object rather than the class lock.
 */
package org.cylenor.workflow.store;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.security.AccessController;
import java.util.Enumeration;
import java.util.Vector;

import org.cylenor.commons.jdbc.Store;
import org.cylenor.workflow.SchemaContext;
import org.cylenor.workflow.WorkflowException;

import sun.security.action.GetPropertyAction;

/**
 * 负责得到对应的数据库访问工具类
 * 
 * @see org.cylenor.workflow.store.WorkflowTemplateFactory
 */

public class FactoryManager {

    /**
     * 得到标准的打印输出流
     * @return  标准的打印输出流，如果没有，则为<code>null</code>。
     */
    public static PrintWriter getLogWriter() {
        // logSync is separate from the class lock, so reading or swapping the writer never waits
        // for a lookup that holds the class lock.
        synchronized (logSync) {
            return logWriter;
        }
    }

    /**
     * 设置当前使用的标准输出打印流
     * @param out 标准的输出打印流
     */
    public static void setLogWriter(PrintWriter out) {
        synchronized (logSync) {
            logWriter = out;
        }
    }

    /**
     * 尝试根据<code>caseSTORE</code>，<code>userSTORE</code>定位于对应的<code>WorkflowTemplate</code>
     * @param caseSTORE 数据库的存取实例类
     * @param userSTORE 数据库用户的存取实例类
     * @param schemaCONTEX schema的配置参数
     * @return 对应的<code>WorkflowTemplate</code>
     * @throws WorkflowException
     */
    public synchronized static WorkflowTemplate getWorkflowTemplate(Store caseSTORE, Store userSTORE, SchemaContext schemaCONTEX) throws WorkflowException {
        // The thread context class loader stands in for the caller and decides which registered
        // factories are visible.
        ClassLoader callerCL = getCallerClassLoader();
        return getWorkflowTemplate(caseSTORE, userSTORE, schemaCONTEX, callerCL);
    }

    /**
     * 尝试根据<code>caseSTORE</code>，<code>userSTORE</code>定位于对应的{@link WorkflowTemplateFactory}。
     * @param caseSTORE 数据库的存取实例类
     * @param userSTORE 数据库用户的存取实例类
     * @return 对应的<code>WorkflowTemplateFactory</code>
     * @throws WorkflowException
     */
    public synchronized static WorkflowTemplateFactory getFactory(Store caseSTORE, Store userSTORE) throws WorkflowException {
        // Returns the first visible factory whose acceptsStore is true. A WorkflowException from
        // acceptsStore is swallowed and the search goes on. For example, with [A, B], if A throws
        // and B accepts, B is returned.
        println("FactoryManager.getFactory(\"" + caseSTORE + "\",\"" + userSTORE + "\")");
        if (!initialized) {
            initialize();
        }
        ClassLoader callerCL = getCallerClassLoader();
        for (int i = 0; i < factories.size(); i++) {
            FactoryInfo info = (FactoryInfo)factories.elementAt(i);
            // Class.forName through the caller's loader must give back the identical Class. A
            // class from another loader, or a name that fails to load (null), makes the entry
            // invisible.
            if (getCallerClass(callerCL, info.factoryClassName) != info.factoryClass) {
                println("    skipping: " + info);
                continue;
            }

            try {
                println("    trying " + info);
                if (info.factory.acceptsStore(caseSTORE, userSTORE)) {
                    println("getFactory returning " + info);
                    return info.factory;
                }
            } catch (WorkflowException ex) {
            }
        }

        println("getFactory: no suitable factory");
        throw new WorkflowException("No suitable factory");
    }

    /**
     * 注册一个WorkflowTemplateFactory的具体工厂实现类
     * @param factory WorkflowTemplateFactory的具体工厂实现类
     * @throws WorkflowException
     */
    public synchronized static void registerFactory(WorkflowTemplateFactory factory) throws WorkflowException {
        // Duplicates are not detected: the same instance registered twice gets two entries, and
        // lookups meet it twice.
        if (!initialized) {
            initialize();
        }

        FactoryInfo info = new FactoryInfo();
        info.factory = factory;
        info.factoryClass = factory.getClass();
        info.factoryClassName = info.factoryClass.getName();
        factories.addElement(info);
        println("registerFactory: " + info);
    }

    /**
     * 注销一个WorkflowTemplateFactory的具体工厂实现类
     * @param factory WorkflowTemplateFactory的具体工厂实现类
     * @throws WorkflowException
     */
    public synchronized static void deregisterFactory(WorkflowTemplateFactory factory) throws WorkflowException {
        // Matches by identity, not equals, and removes only the first matching entry.
        ClassLoader callerCL = getCallerClassLoader();
        println("FactoryManager.deregisterFactory: " + factory);
        FactoryInfo info = null;

        int i;
        for (i = 0; i < factories.size(); i++) {
            info = (FactoryInfo)factories.elementAt(i);
            if (info.factory == factory) {
                break;
            }
        }

        // The loop ends with i equal to the size only when no entry matched, so an unknown factory
        // is ignored silently.
        if (i >= factories.size()) {
            println("    couldn't find factory to unload");
            return;
        }

        // An entry invisible to the caller's loader is not removed, and SecurityException is
        // thrown with the list unchanged.
        if (getCallerClass(callerCL, info.factoryClassName) != info.factoryClass) {
            throw new SecurityException();
        }

        factories.removeElementAt(i);
    }

    /**
     * 得到目前所有的WorkflowTemplateFactory的具体工厂实现类列表
     * @return 具体工厂实现类列表
     */
    public synchronized static Enumeration getFactories() {
        // The result is a new Vector, so later registrations or removals do not change an
        // enumeration already returned.
        Vector result = new Vector();
        if (!initialized) {
            initialize();
        }

        ClassLoader callerCL = getCallerClassLoader();
        for (int i = 0; i < factories.size(); i++) {
            FactoryInfo info = (FactoryInfo)factories.elementAt(i);

            if (getCallerClass(callerCL, info.factoryClassName) != info.factoryClass) {
                println("    skipping: " + info);
                continue;
            }
            result.addElement(info.factory);
        }
        return result.elements();
    }

    /**
     * 标准输出
     * @param message
     */
    public static void println(String message) {
        synchronized (logSync) {
            // With no writer set, messages are dropped.
            if (logWriter != null) {
                logWriter.println(message);
                // automatic flushing is not enabled in PrintWriter
                // so we flush here.
                logWriter.flush();
            }
        }
    }

    /**
     * Any Exception from loading becomes null, which never equals a registered Class, so such
     * entries count as not visible.
     */
    private static Class getCallerClass(ClassLoader callerClassLoader, String factoryClassName) {
        Class callerC = null;
        try {
            callerC = Class.forName(factoryClassName, true, callerClassLoader);
        } catch (Exception ex) {
            callerC = null;
        }
        return callerC;
    }

    private static void loadInitialFactories() {
        String factories = null;
        try {
            // If the property cannot be read, an exception leaves the value null and no classes
            // are loaded.
            factories = (String)AccessController.doPrivileged(new GetPropertyAction("template.factories"));
        } catch (Exception ex) {
            factories = null;
        }
        println("FactoryManager.initialize: template.factories = " + factories);
        if (factories == null) {
            return;
        }

        // Splits on ':' and skips empty names. For example, "a.F1::b.F2" gives "a.F1", then ""
        // (skipped), then "b.F2", after which the remaining text is empty.
        while (factories.length() != 0) {
            int idx = factories.indexOf(':');
            String factory = null;
            if (idx < 0) {
                factory = factories;
                factories = "";
            } else {
                factory = factories.substring(0, idx);
                factories = factories.substring(idx + 1);
            }

            if (factory.length() == 0) {
                continue;
            }
            try {
                println("FactoryManager.Initialize: loading " + factory);
                // Initialising the class runs its static initialisers. A failure is only logged,
                // and the next name is still tried.
                Class.forName(factory, true, ClassLoader.getSystemClassLoader());
            } catch (Exception ex) {
                println("FactoryManager.Initialize: load failed: " + ex);
            }
        }
    }

    /**
     * Unlike getFactory, this does not ask acceptsStore. It calls create on each visible factory
     * in order and returns the first non-null template; a null result moves on to the next
     * factory. If none succeeds, the first WorkflowException caught is rethrown, or "No suitable
     * factory" if nothing threw.
     */
    private synchronized static WorkflowTemplate getWorkflowTemplate(Store caseSTORE, Store userSTORE, SchemaContext schemaCONTEX,
                                                                    ClassLoader callerCL) throws WorkflowException {
        if (!initialized) {
            initialize();
        }

        WorkflowException reason = null;
        for (int i = 0; i < factories.size(); i++) {
            FactoryInfo info = (FactoryInfo)factories.elementAt(i);
            if (getCallerClass(callerCL, info.factoryClassName) != info.factoryClass) {
                println("    skipping: " + info);
                continue;
            }

            try {
                println("    trying " + info);
                WorkflowTemplate result = info.factory.create(caseSTORE, userSTORE, schemaCONTEX);
                if (result != null) {
                    println("getWorkflowTemplate returning " + info);
                    return result;
                }
            } catch (WorkflowException ex) {
                // Only the earliest failure is kept; later exceptions are discarded.
                if (reason == null) {
                    reason = ex;
                }
            }
        }

        if (reason != null) {
            println("getWorkflowTemplate failed: " + reason);
            throw reason;
        }

        println("getWorkflowTemplate: no suitable factory");
        throw new WorkflowException("No suitable factory");
    }

    static void initialize() {
        if (initialized) {
            return;
        }

        // The flag is set before loading, so a loaded class that calls registerFactory during its
        // static initialisation re-enters here and returns at once instead of loading the property
        // again.
        initialized = true;
        loadInitialFactories();

        println("Template FactoryManager initialized");
    }

    private FactoryManager() {
    }

    private static ClassLoader getCallerClassLoader() {
        return Thread.currentThread().getContextClassLoader();
    }

    /**
     * Holds FactoryInfo entries in registration order. The public methods that read or change it
     * are synchronized on the class.
     */
    private static Vector factories = new Vector();

    private static PrintWriter logWriter = null;

    private static PrintStream logStream = null;

    private static boolean initialized = false;

    private static Object logSync = new Object();
}
