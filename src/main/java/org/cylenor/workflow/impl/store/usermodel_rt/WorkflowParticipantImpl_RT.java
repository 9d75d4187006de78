/*
 * Represents a user whose full name, password, rank, super-administrator flag and administered
 * package ids are held in memory. Group, department and role memberships are read lazily from link
 * tables keyed by this user's UUID and cached on first use. The isInGroup, isInDepartment and
 * isInRole checks load the matching list if needed. They then test it with List.contains, so a
 * match depends on the equals of the objects the database's find methods return. Administrator
 * rights come either from the global flag or from the package list.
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
import org.cylenor.workflow.impl.usermodel.WorkflowParticipantImpl;
import org.cylenor.workflow.store.spi.SpiUserDatabase;
import org.cylenor.workflow.usermodel.WorkflowDepartment;
import org.cylenor.workflow.usermodel.WorkflowGroup;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.usermodel.WorkflowRank;
import org.cylenor.workflow.usermodel.WorkflowRole;

public class WorkflowParticipantImpl_RT extends ComplexComponentObject implements
        WorkflowParticipant
{
    /**
     * A single shared instance built with all five constructor arguments null. It is a
     * WorkflowParticipantImpl, not an instance of this class.
     */
    public static final WorkflowParticipant NULL_PARTICIPANT = new WorkflowParticipantImpl( null,
                                                                                                   null,
                                                                                                   null,
                                                                                                   null,
                                                                                                   null );

    private String fullName = null;
    private String password = null;
    
    /**
     * Delegates with a null description.
     */
    public WorkflowParticipantImpl_RT( SpiUserDatabaseImpl_RT database, String userid, String username,
                                   String password, String fullName )
    {
        this( database, userid, username, password, fullName, null );
    }

    public WorkflowParticipantImpl_RT( SpiUserDatabaseImpl_RT database, String userid, String username,
                                   String password, String fullName, String description )
    {
        // The two-argument superclass constructor takes only id and name; description is applied
        // afterwards through setDescription.
        super( userid, username );
        this.database = database;
        this.setFullName( fullName );
        this.setPassword( password );
        this.setDescription( description );
    }

    /**
     * Supplies the table names, the connection source and the find methods used by the three lazy
     * queries.
     */
    protected SpiUserDatabaseImpl_RT database = null;
    /**
     * These three lists stay null until their getter first runs; null means not yet loaded, while
     * an empty list means loaded with no rows.
     */
    protected ArrayList groups = null;
    protected ArrayList departments = null;
    protected ArrayList roles = null;
    /**
     * Starts empty rather than null, and only addPackage adds to it.
     */
    protected ArrayList packages = new ArrayList();

    protected WorkflowRank rank;
    /**
     * False by default, so isAdministrator depends on the package list until this flag is set.
     */
    protected boolean superAdministrator = false;

    public String getFullName()
    {
        return fullName;
    }

    public void setFullName( String fullName )
    {
        this.fullName = fullName;
    }

    public String getPassword() {
		return password;
	}

	public void setPassword(String password){
		this.password = password;
	}
    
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

    public SpiUserDatabase getUserDatabase()
    {
        return database;
    }

    public void addGroup( WorkflowGroup group )
    {}

    /**
     * getGroups is called for its side effect of filling the cache. The lock is the list instance
     * and is held only for the contains call.
     */
    public boolean isInGroup( WorkflowGroup group )
    {
        if ( groups == null )
            this.getGroups();

        synchronized ( groups )
        {
            return groups.contains( group );
        }
    }

    public void removeGroup( WorkflowGroup group )
    {}

    public void removeGroups()
    {}

    public WorkflowRank getRank()
    {
        return rank;
    }

    public void setRank( WorkflowRank userRank )
    {
        this.rank = userRank;
    }

    public void setSuperAdministrator( boolean superAdministrator )
    {
        this.superAdministrator = superAdministrator;
    }

    /**
     * With the flag false and packages holding "P1", the id "P1" gives true and "P2" gives false.
     * With the flag true, every id, null included, gives true.
     */
    public boolean isAdministrator( String packageID )
    {
        if ( superAdministrator )
            return true;
        else
            return packages.contains( packageID );
    }

    /**
     * No duplicate check is made; adding "P1" twice stores it twice, which changes nothing for
     * contains.
     */
    public void addPackage( String packageID )
    {
        this.packages.add( packageID );
    }

    public void addDepartment( WorkflowDepartment department )
    {}

    /**
     * Loads the department cache if needed, then matches with equals on the objects from
     * findDepartment.
     */
    public boolean isInDepartment( WorkflowDepartment department )
    {
        if ( departments == null )
            this.getDepartments();

        synchronized ( departments )
        {
            return departments.contains( department );
        }
    }

    public void removeDepartment( WorkflowDepartment department )
    {}

    public void removeDepartments()
    {}

    public void addRole( WorkflowRole role )
    {}

    /**
     * Loads the role cache if needed, then matches with equals on the objects from findRole.
     */
    public boolean isInRole( WorkflowRole role )
    {
        if ( roles == null )
            this.getRoles();

        synchronized ( roles )
        {
            return roles.contains( role );
        }
    }

    public void removeRole( WorkflowRole role )
    {}

    public void removeRoles()
    {}

    /**
     * Assigned only after genDepartmentTree completes, so a failed query leaves departments null
     * and the next call queries again.
     */
    public Iterator getDepartments()
    {
        if ( departments == null )
        {
            ArrayList list = new ArrayList();
            genDepartmentTree( list );
            departments = list;
        }

        return departments.iterator();
    }

    public Iterator getRoles()
    {

        // Cached after the first call; a failed query throws and caches nothing, so the next call
        // reads again.
        if ( roles == null )
        {
            ArrayList list = new ArrayList();
            genRoleTree( list );
            roles = list;
        }

        return roles.iterator();
    }

    /**
     * Reads the user-role link table by vc_userid; WorkflowRoleImpl_RT reads the same table by
     * vc_roleid to list a role's users.
     */
    private void genRoleTree( ArrayList roles )
    {
        String strSQL = "SELECT " + "vc_roleid " + "FROM "
                + database.getSchemaContext().getTableName( "schema.user.role" ) + " "
                + "WHERE vc_userid = ?";

        Connection conn = null;
        PreparedStatement pstmt = null;
        try
        {
            conn = JDBCFactory.getConnection( database.getStore() );
            pstmt = conn.prepareStatement( strSQL );

            // This participant's UUID is the user id stored in the link tables.
            pstmt.setString( 1, this.getUUID() );

            for ( ResultSet rs = pstmt.executeQuery(); rs.next(); )
                roles.add( database.findRole( rs.getString( "vc_roleid" ) ) );

        }
        catch ( SQLException ex )
        {
            throw new IllegalStateException( ex );
        }
        finally
        {
            JDBCUtilities.cleanupNoThrow( conn, pstmt );
        }

    }

    /**
     * Reads the user-department link table and uses the vc_departmenetid column both to select and
     * to read, so both must match the table as it stands.
     */
    private void genDepartmentTree( ArrayList departments )
    {
        String strSQL = "SELECT " + "vc_departmenetid " + "FROM "
                + database.getSchemaContext().getTableName( "schema.user.department" ) + " "
                + "WHERE vc_userid = ?";

        Connection conn = null;
        PreparedStatement pstmt = null;
        try
        {
            conn = JDBCFactory.getConnection( database.getStore() );
            pstmt = conn.prepareStatement( strSQL );

            pstmt.setString( 1, this.getUUID() );

            for ( ResultSet rs = pstmt.executeQuery(); rs.next(); )
                departments.add( database.findDepartment( rs.getString( "vc_departmenetid" ) ) );

        }
        catch ( SQLException ex )
        {
            // Wrapped as unchecked because getDepartments declares no exceptions.
            throw new IllegalStateException( ex );
        }
        finally
        {
            JDBCUtilities.cleanupNoThrow( conn, pstmt );
        }

    }

    /**
     * Reads the user-group link table by vc_userid and resolves each vc_groupid through
     * database.findGroup in row order.
     */
    private void genGroupTree( ArrayList groups )
    {
        String strSQL = "SELECT " + "vc_groupid " + "FROM "
                + database.getSchemaContext().getTableName( "schema.user.group" ) + " "
                + "WHERE vc_userid = ?";

        Connection conn = null;
        PreparedStatement pstmt = null;
        try
        {
            conn = JDBCFactory.getConnection( database.getStore() );
            pstmt = conn.prepareStatement( strSQL );

            pstmt.setString( 1, this.getUUID() );

            for ( ResultSet rs = pstmt.executeQuery(); rs.next(); )
                groups.add( database.findGroup( rs.getString( "vc_groupid" ) ) );

        }
        catch ( SQLException ex )
        {
            throw new IllegalStateException( ex );
        }
        finally
        {
            // Runs on success and on failure without throwing from the cleanup itself.
            JDBCUtilities.cleanupNoThrow( conn, pstmt );
        }
    }
}
