/*
 * Acts as the user directory for the workflow engine. Each list call (groups, departments, roles,
 * participants, ranks, categories) and each find-by-uuid call is forwarded to an
 * InternalUserDatabase delegate. The delegate gets this object as an argument, so it works against
 * this database's state and not state of its own. The object holds a template together with the
 * delegate. The constructor goes through setWorkflowTemplate, which is also the step that restores
 * a usable delegate after deserialization.
 */
package org.cylenor.workflow.coreImpl.store;

import java.util.Iterator;

import org.cylenor.workflow.server.WorkflowSession;
import org.cylenor.workflow.store.WorkflowDatabaseImpl;
import org.cylenor.workflow.store.WorkflowTemplate;
import org.cylenor.workflow.store.WorkflowUserDatabase;
import org.cylenor.workflow.usermodel.WorkflowCategory;
import org.cylenor.workflow.usermodel.WorkflowDepartment;
import org.cylenor.workflow.usermodel.WorkflowGroup;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.usermodel.WorkflowRank;
import org.cylenor.workflow.usermodel.WorkflowRole;

public class WorkflowUserDatabaseImpl extends WorkflowDatabaseImpl implements
        WorkflowUserDatabase {
    /**
     * Java serialization skips these transient fields, so a copy read back from a stream needs the
     * template set again through setWorkflowTemplate, which also makes a new lookup delegate.
     */
    protected transient WorkflowTemplate workflowimpl;
    /**
     * The initializer runs before the constructor body, so a newly built object always has a
     * delegate. A deserialized object has null here until setWorkflowTemplate is called, and any
     * get or find call before that throws NullPointerException.
     */
    protected transient InternalUserDatabase gUserDBImpl = new InternalUserDatabase();

    public WorkflowUserDatabaseImpl(WorkflowTemplate templateImpl) {
        setWorkflowTemplate(templateImpl);
    }

    public WorkflowTemplate getWorkflowTemplate() {
        return workflowimpl;
    }

    public void setWorkflowTemplate(WorkflowTemplate workflowimpl) {
        this.workflowimpl = workflowimpl;
        // The null check keeps the current delegate when a live object only swaps its template. A
        // fresh delegate is made only when none exists.
        if (gUserDBImpl == null) {
            gUserDBImpl = new InternalUserDatabase();
        }
    }

    public Iterator getGroups(WorkflowSession session) {
        // The Iterator comes straight from the delegate. Whether it can be empty or null is
        // decided there, not here.
        return gUserDBImpl.getGroupsImpl(session, this);
    }

    public Iterator getDepartments(WorkflowSession session) {
        return gUserDBImpl.getDepartmentsImpl(session, this);
    }

    public Iterator getRoles(WorkflowSession session) {
        return gUserDBImpl.getRolesImpl(session, this);
    }

    public Iterator getParticipants(WorkflowSession session) {
        return gUserDBImpl.getParticipantsImpl(session, this);
    }

    public Iterator getRanks(WorkflowSession session) {
        return gUserDBImpl.getRanksImpl(session, this);
    }

    public Iterator getCategories(WorkflowSession session) {
        return gUserDBImpl.getCategoriesImpl(session, this);
    }

    /**
     * Each find method passes the session and uuid through unchanged, together with this database,
     * so a lookup by a uuid string such as one read from a link table resolves in the same store.
     */
    public WorkflowGroup findGroup(WorkflowSession session, String uuid) {
        return gUserDBImpl.findGroupImpl(session, this, uuid);
    }

    public WorkflowDepartment findDepartment(WorkflowSession session,
            String uuid) {
        return gUserDBImpl.findDepartmentImpl(session, this, uuid);
    }

    public WorkflowRole findRole(WorkflowSession session, String uuid) {
        return gUserDBImpl.findRoleImpl(session, this, uuid);
    }

    public WorkflowParticipant findParticipant(WorkflowSession session,
            String uuid) {
        return gUserDBImpl.findParticipantImpl(session, this, uuid);
    }

    public WorkflowRank findRank(WorkflowSession session, String uuid) {
        return gUserDBImpl.findRankImpl(session, this, uuid);
    }

    public WorkflowCategory findCategory(WorkflowSession session, String uuid) {
        return gUserDBImpl.findCategoryImpl(session, this, uuid);
    }
}// WorkflowUserDatabaseImpl
