/*
 * Holds one participant's identity, password, rank and the package ids it administers. It reports
 * no groups, departments or roles: the iterators are empty and the membership checks answer false.
 * Administration rights come from two sources, the super-administrator flag or a package id added
 * through addPackage, and isAdministrator checks the flag before the list. Rank stays null until
 * setRank is called.
 */
package org.cylenor.workflow.impl.usermodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.cylenor.workflow.ComplexComponentObject;
import org.cylenor.workflow.usermodel.WorkflowDepartment;
import org.cylenor.workflow.usermodel.WorkflowGroup;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.usermodel.WorkflowRank;
import org.cylenor.workflow.usermodel.WorkflowRole;

/**
 * A participant known only by its own fields, as a realm makes one: it belongs to no group,
 * department or role.
 */
public class WorkflowParticipantImpl extends ComplexComponentObject implements WorkflowParticipant {
    private String fullName;
    private String password;
    private WorkflowRank rank;
    /**
     * When true, isAdministrator returns true for any package id, null included.
     */
    private boolean superAdministrator = false;
    /**
     * Package ids that addPackage appends without a duplicate check, so adding an id twice stores
     * it twice.
     */
    private ArrayList packages = new ArrayList();

    public WorkflowParticipantImpl(String uuid, String name, String fullName, String password, String description) {
        super(uuid, name, description);
        this.fullName = fullName;
        this.password = password;
    }

    public String getFullName() {
        return fullName;
    }

    public String getPassword() {
        return password;
    }

    public WorkflowRank getRank() {
        return rank;
    }

    public void setRank(WorkflowRank rank) {
        this.rank = rank;
    }

    /**
     * Each call builds an iterator over the shared empty list, so hasNext is false from the start.
     */
    public Iterator getGroups() {
        return Collections.EMPTY_LIST.iterator();
    }

    public Iterator getDepartments() {
        return Collections.EMPTY_LIST.iterator();
    }

    public Iterator getRoles() {
        return Collections.EMPTY_LIST.iterator();
    }

    /**
     * False for any argument, null included, which agrees with the empty getGroups iterator.
     */
    public boolean isInGroup(WorkflowGroup group) {
        return false;
    }

    public boolean isInDepartment(WorkflowDepartment department) {
        return false;
    }

    public boolean isInRole(WorkflowRole role) {
        return false;
    }

    public void setSuperAdministrator(boolean superAdministrator) {
        this.superAdministrator = superAdministrator;
    }

    public void addPackage(String packageID) {
        packages.add(packageID);
    }

    /**
     * For example, after addPackage("P1") this is true for "P1" and false for "P2" unless the flag
     * is set.
     */
    public boolean isAdministrator(String packageID) {
        return superAdministrator || packages.contains(packageID);
    }
}
