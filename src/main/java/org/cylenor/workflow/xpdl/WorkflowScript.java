/*
 * A plain mutable bean for the script declaration of a package; the setters do no checks, so each
 * of type, version and grammar stays null until it is set.
 */
package org.cylenor.workflow.xpdl;

/**
 * The script language a package declares for its conditions.
 */
public class WorkflowScript {
    private String type;
    private String version;
    private String grammar;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getGrammar() {
        return grammar;
    }

    public void setGrammar(String grammar) {
        this.grammar = grammar;
    }
}
