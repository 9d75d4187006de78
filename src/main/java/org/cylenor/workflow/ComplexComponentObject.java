/*
 * Gives subclasses an id, a name, a description and a map of extended attributes by name. equals
 * and hashCode rest on uuid alone, so objects of different subclasses that share a uuid are equal.
 */
package org.cylenor.workflow;

import java.util.LinkedHashMap;
import java.util.Map;

import org.cylenor.workflow.xpdl.ExtendedAttribute;

/**
 * Base of the model and runtime objects: an id (UUID), a name, a description and extended
 * attributes keyed by name. Two objects with the same UUID are equal.
 */
public class ComplexComponentObject {
    protected String uuid;
    protected String name;
    protected String description;
    /**
     * Insertion-ordered; adding an attribute under an existing name replaces it but keeps its
     * first position.
     */
    private Map extendedAttributes = new LinkedHashMap();

    public ComplexComponentObject() {
    }

    public ComplexComponentObject(String uuid, String name) {
        this(uuid, name, null);
    }

    public ComplexComponentObject(String uuid, String name, String description) {
        this.uuid = uuid;
        this.name = name;
        this.description = description;
    }

    public String getUUID() {
        return uuid;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * A short text that names the object, for messages.
     */
    public String getInfo() {
        // Object.toString, unless a subclass overrides getInfo or toString.
        return toString();
    }

    public Map getExtendedAttributes() {
        // The live map, so changes made by the caller change this object.
        return extendedAttributes;
    }

    public ExtendedAttribute findExtendedAttribute(String name) {
        return (ExtendedAttribute) extendedAttributes.get(name);
    }

    public void addExtendedAttribute(ExtendedAttribute attribute) {
        extendedAttributes.put(attribute.getName(), attribute);
    }

    public ExtendedAttribute removeExtendedAttribute(String name) {
        return (ExtendedAttribute) extendedAttributes.remove(name);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A null uuid makes an object equal only to itself.
        return uuid != null && obj instanceof ComplexComponentObject && uuid.equals(((ComplexComponentObject) obj).uuid);
    }

    public int hashCode() {
        // Changing uuid changes the hash, so an object must not get a new uuid while it sits in a
        // hash map or set.
        return uuid == null ? System.identityHashCode(this) : uuid.hashCode();
    }
}
