/*
 * Represents a department whose identity comes from the constructor and whose category, parent
 * department and president are plain fields. Participant and group membership are queried through
 * JDBC on first request and cached per instance. Each query takes a table name from the database's
 * schema context and opens a connection from database.getStore(). It binds this object's UUID and
 * turns each returned id into an object through the database's find methods. An SQLException is
 * rethrown as an IllegalStateException.
 */
package org.cylenor.workflow.impl.store.usermodel_rt;

import org.cylenor.commons.jdbc.JDBCFactory;
import org.cylenor.commons.jdbc.JDBCUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import org.cylenor.workflow.ComplexComponentObject;
import org.cylenor.workflow.impl.store.spi.SpiUserDatabaseImpl_RT;
import org.cylenor.workflow.store.spi.SpiUserDatabase;
import org.cylenor.workflow.usermodel.WorkflowCategory;
import org.cylenor.workflow.usermodel.WorkflowDepartment;
import org.cylenor.workflow.usermodel.WorkflowGroup;
import org.cylenor.workflow.usermodel.WorkflowParticipant;

public class WorkflowDepartmentImpl_RT extends ComplexComponentObject
        implements WorkflowDepartment
{

    protected WorkflowCategory     category;
    protected WorkflowDepartment   parentDepartment;
    protected WorkflowParticipant president;

    public WorkflowCategory getCategory()
    {
        return category;
    }

    public void setCategory( WorkflowCategory departCategory )
    {
        this.category = departCategory;
    }

    /**
     * Leaves parentDepartment null, so getParentDepartment returns null for departments built this
     * way.
     */
    public WorkflowDepartmentImpl_RT( SpiUserDatabaseImpl_RT database, String departmentid,
                                      String departmentname, String description )
    {
        super( departmentid, departmentname, description );
        this.database = database;
    }

    public WorkflowDepartmentImpl_RT( SpiUserDatabaseImpl_RT database, String departmentid,
                                      String departmentname, String description,
                                      WorkflowDepartment parentDepartment )
    {
        super( departmentid, departmentname, description );
        this.database = database;
        this.parentDepartment = parentDepartment;
    }

    /**
     * Must be set before getParticipants or getGroups is called, since both queries take their
     * table name and connection from it.
     */
    protected SpiUserDatabaseImpl_RT database = null;

    public WorkflowDepartment getParentDepartment()
    {
        return this.parentDepartment;
    }

    public SpiUserDatabase getUserDatabase()
    {
        return database;
    }

    /**
     * Stays null until the first getParticipants call fills it.
     */
    protected ArrayList participants = null;

    public Iterator getParticipants()
    {
        // Loaded once and kept, so rows added to the table later are not seen by this object. A
        // failed query throws and caches nothing, so the next call reads again.
        if ( participants == null )
        {
            ArrayList list = new ArrayList();
            genParticipantTree( list );
            participants = list;
        }
        return participants.iterator();
    }

    protected ArrayList groups = null;

    /**
     * Uses the same lazy load as getParticipants: the list is assigned only after genGroupTree
     * finishes, so a failed query leaves groups null and the next call queries again.
     */
    public Iterator getGroups()
    {
        if ( groups == null )
        {
            ArrayList list = new ArrayList();
            genGroupTree( list );
            groups = list;
        }
        return groups.iterator();
    }

    public void addPaticipant( WorkflowParticipant user )
    {}

    public void removeParticipant( WorkflowParticipant user )
    {}

    public void removeParticipants()
    {}

    public void addGroup( WorkflowGroup group )
    {}

    public void removeGroup( WorkflowGroup group )
    {}

    public void removeGroups()
    {}

    public void setPresident( WorkflowParticipant president )
    {
        this.president = president;
    }

    public WorkflowParticipant getPresident()
    {
        return president;
    }

    private void genGroupTree( ArrayList groups )
    {
        // Groups are linked to a department by the vc_departmentid column of the group table
        // itself, not by a separate link table.
        String strSQL = "SELECT " + "vc_uuid " + "FROM "
                + database.getSchemaContext().getTableName( "schema.group" ) + " "
                + "WHERE vc_departmentid = ?";

        Connection conn = null;
        PreparedStatement pstmt = null;
        try
        {
            conn = JDBCFactory.getConnection( database.getStore() );
            pstmt = conn.prepareStatement( strSQL );

            pstmt.setString( 1, this.getUUID() );

            // Each row's id is resolved through database.findGroup and appended in row order; no
            // rows leaves the list empty.
            for ( ResultSet rs = pstmt.executeQuery(); rs.next(); )
                groups.add( database.findGroup( rs.getString( "vc_uuid" ) ) );

        }
        catch ( SQLException ex )
        {
            // SQLException is checked, and the callers declare no exceptions, so it is wrapped in
            // an unchecked exception.
            throw new IllegalStateException( ex );
        }
        finally
        {
            // Runs on success and on failure; the no-throw cleanup keeps a close error from hiding
            // the original exception.
            JDBCUtilities.cleanupNoThrow( conn, pstmt );
        }

    }

    /**
     * Fills the list the caller passes in rather than returning a new one. It reads the
     * user-department link table, the same table WorkflowParticipantImpl_RT reads by vc_userid,
     * filtered here by the vc_departmenetid column.
     */
    public void genParticipantTree( ArrayList participants )
    {

        String strSQL = "SELECT " + "vc_userid " + "FROM "
                + database.getSchemaContext().getTableName( "schema.user.department" ) + " "
                + "WHERE vc_departmenetid = ?";

        Connection conn = null;
        PreparedStatement pstmt = null;
        try
        {
            conn = JDBCFactory.getConnection( database.getStore() );
            pstmt = conn.prepareStatement( strSQL );

            // The department's UUID is the key stored in the link table.
            pstmt.setString( 1, this.getUUID() );

            for ( ResultSet rs = pstmt.executeQuery(); rs.next(); )
                participants.add( database.findParticipant( rs.getString( "vc_userid" ) ) );

        }
        catch ( SQLException ex )
        {
            // Wrapped as unchecked for the same reason as in genGroupTree.
            throw new IllegalStateException( ex );
        }
        finally
        {
            JDBCUtilities.cleanupNoThrow( conn, pstmt );
        }

    }

}
