/*
 * Represents a role with an id, name and optional description. Its participants are read on first
 * request from the user-role link table, filtered by this role's UUID, and cached per instance.
 * Each user id found is resolved through the database's findParticipant.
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
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.usermodel.WorkflowRole;

public class WorkflowRoleImpl_RT extends ComplexComponentObject implements
        WorkflowRole
{

    /**
     * Delegates with a null description.
     */
    public WorkflowRoleImpl_RT( SpiUserDatabaseImpl_RT database, String uuid_, String name )
    {
        this( database, uuid_, name, null );
    }

    public WorkflowRoleImpl_RT( SpiUserDatabaseImpl_RT database, String uuid_,
                                String name, String description )
    {
        super( uuid_, name, description );
        this.database = database;
    }

    /**
     * Must be set before getParticipants, since the query takes its table name and connection from
     * it.
     */
    protected SpiUserDatabaseImpl_RT database = null;

    public SpiUserDatabase getUserDatabase()
    {
        return this.database;
    }

    /**
     * Stays null until the first getParticipants call fills it.
     */
    protected ArrayList participants = null;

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

    /**
     * Fills the caller's list in row order. It reads the same link table that
     * WorkflowParticipantImpl_RT.genRoleTree queries from the user side.
     */
    public void genParticipantTree( ArrayList participants )
    {

        String strSQL = "SELECT " + "vc_userid " + "FROM "
                + database.getSchemaContext().getTableName( "schema.user.role" ) + " "
                + "WHERE vc_roleid = ?";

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
            // Closes the connection and statement on both paths without throwing.
            JDBCUtilities.cleanupNoThrow( conn, pstmt );
        }

    }
}
