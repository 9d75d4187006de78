package org.cylenor.workflow.store.spi;

/**
 * A database part that the factory copies from the prototype registered for a driver.
 */
public interface SpiCloneable extends Cloneable {
    Object clone() throws CloneNotSupportedException;
}
