/*
 * Represents a group with optional parent group, department and president fields, plus a
 * participant list read lazily from the user-group link table. The list is cached after the first
 * successful query. Department membership is decided by comparing UUIDs of the stored and given
 * departments.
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
import org.cylenor.workflow.usermodel.WorkflowDepartment;
import org.cylenor.workflow.usermodel.WorkflowGroup;
import org.cylenor.workflow.usermodel.WorkflowParticipant;

public class WorkflowGroupImpl_RT extends ComplexComponentObject implements
        WorkflowGroup
{

    /**
     * Leaves parentGroup null, so getParentGroup returns null for groups built this way.
     */
    public WorkflowGroupImpl_RT( SpiUserDatabaseImpl_RT database, String groupid,
                                 String groupname, String description )
    {
        super( groupid, groupname, description );
        this.database = database;
    }

    public WorkflowGroupImpl_RT( SpiUserDatabaseImpl_RT database, String groupid,
                                 String groupname, String description,
                                 WorkflowGroup parentGroup )
    {
        super( groupid, groupname, description );
        this.database = database;
        this.parentGroup = parentGroup;
    }

    /**
     * Stays null until the first getParticipants call loads it.
     */
    protected ArrayList participants = null;

    protected WorkflowGroup parentGroup;
    protected SpiUserDatabaseImpl_RT database = null;
    protected WorkflowParticipant president;
    protected WorkflowDepartment department;

    public WorkflowGroup getParentGroup()
    {
        return this.parentGroup;
    }

    public SpiUserDatabase getUserDatabase()
    {
        return database;
    }

    public Iterator getParticipants()
    {
        // Loaded once and kept; a failed query throws and caches nothing, so the next call reads
        // again.
        if ( participants == null )
        {
            ArrayList list = new ArrayList();
            genParticipantTree( list );
            participants = list;
        }
        return participants.iterator();
    }

    public void addPaticipant( WorkflowParticipant user )
    {}

    public void removeParticipant( WorkflowParticipant user )
    {}

    public void removeParticipants()
    {}

    public void setDepartment( WorkflowDepartment department )
    {
        this.department = department;
    }

    public WorkflowDepartment getDepartment()
    {
        return this.department;
    }

    /**
     * Compares by UUID, not object identity, so two different department objects with UUID "D1"
     * match. When either side is null the result is false, for example for a group whose
     * department was never set.
     */
    public boolean isInDepartment( WorkflowDepartment depart )
    {
        if ( department == null || depart == null )
            return false;
        else
            return department.getUUID().equals( depart.getUUID() );
    }

    public void setPresident( WorkflowParticipant president )
    {
        this.president = president;
    }

    public WorkflowParticipant getPresident()
    {
        return president;
    }

    /**
     * Reads the user-group link table, the same table WorkflowParticipantImpl_RT.genGroupTree
     * reads by vc_userid, filtered here by vc_groupid. Each user id is resolved through
     * database.findParticipant.
     */
    public void genParticipantTree( ArrayList participants )
    {

        String strSQL = "SELECT " + "vc_userid " + "FROM "
                + database.getSchemaContext().getTableName( "schema.user.group" ) + " "
                + "WHERE vc_groupid = ?";

        Connection conn = null;
        PreparedStatement pstmt = null;
        try
        {
            conn = JDBCFactory.getConnection( database.getStore() );
            pstmt = conn.prepareStatement( strSQL );

            pstmt.setString( 1, this.getUUID() );

            for ( ResultSet rs = pstmt.executeQuery(); rs.next(); )
                participants.add( database.findParticipant( rs.getString( "vc_userid" ) ) );

        }
        catch ( SQLException ex )
        {
            // SQLException is wrapped as unchecked because getParticipants declares no exceptions.
            throw new IllegalStateException( ex );
        }
        finally
        {
            // Closes the connection and statement on both paths without letting a cleanup error
            // replace the original one.
            JDBCUtilities.cleanupNoThrow( conn, pstmt );
        }

    }
}
