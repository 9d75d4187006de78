package org.cylenor.workflow.store;

/**
 * Registry entry. factoryClass is compared with what the caller's loader resolves factoryClassName
 * to.
 */
class FactoryInfo  {
  WorkflowTemplateFactory factory; // The actual factory
  Class factoryClass;        // the origin class of the factory object
  String factoryClassName;   // The class name of the origin class

  public String toString() {
    return "factory[className=" + factoryClassName + "," + factory + "]";
  }
}
