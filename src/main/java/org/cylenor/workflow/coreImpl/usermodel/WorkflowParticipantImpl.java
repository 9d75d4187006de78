/*
 * Models a workflow user: uuid, name, full name, password, rank, a super-administrator flag and a
 * list of package uuids the user administers. Groups, departments and roles are loaded lazily on
 * first use from link tables keyed by this user's uuid. Each id is resolved through the user
 * database's find methods with the stored session, and the result is cached. The isIn... checks
 * force that load before testing membership. isAdministrator needs no database and looks only at
 * the flag and the package list.
 */
package org.cylenor.workflow.coreImpl.usermodel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import org.cylenor.commons.jdbc.JDBCFactory;
import org.cylenor.commons.jdbc.JDBCUtilities;
import org.cylenor.workflow.server.WorkflowSession;
import org.cylenor.workflow.store.WorkflowUserDatabase;
import org.cylenor.workflow.usermodel.WorkflowDepartment;
import org.cylenor.workflow.usermodel.WorkflowGroup;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.usermodel.WorkflowRank;
import org.cylenor.workflow.usermodel.WorkflowRole;

public class WorkflowParticipantImpl
						extends WorkflowParticipant
{

	/**
	 * A shared all-null sentinel built through the six-argument constructor. Its database is null,
	 * so getGroups, getDepartments, getRoles and the isIn... checks throw NullPointerException on
	 * it. Because it is a single static instance, any setter called on it changes it for every
	 * holder.
	 */
	static public final WorkflowParticipant NULL_PARTICIPANT = 
						new WorkflowParticipantImpl(null,null,null,
													null,null,null);
	
	protected String fullName = null;
	/**
	 * The password is transient, so a deserialized participant has a null password until
	 * setPassword is called again.
	 */
	protected transient String password = null;

	public WorkflowParticipantImpl(WorkflowSession session,
								   WorkflowUserDatabase userDB,
								   String userUUID,
								   String userName,
								   String password,
								   String fullName)
		{
			// Delegates to the full constructor with a null description.
			this(session,userDB,userUUID,userName,password,fullName,null);
		}

	public WorkflowParticipantImpl(WorkflowSession session,
								   WorkflowUserDatabase userDB,
								   String userUUID,
								   String userName,
								   String password,
								   String fullName,
								   String description)
	{
		// uuid and name go to the superclass. The remaining values are stored here through the
		// setters.
		super(userUUID, userName);

		this.session = session;
		
		this.database = userDB;
		setFullName(fullName);
		setPassword(password);

		setDescription(description);
	}

	/**
	 * These transient fields are declared after the constructors, but their initializers still run
	 * before the constructor body, so the userDB and session set there are kept.
	 */
	protected transient WorkflowUserDatabase database = null;
	protected transient WorkflowSession session;

	protected ArrayList groups = null;
	protected ArrayList departments=null;
	protected ArrayList roles=null;
	/**
	 * Created eagerly, unlike the lazy lists, so addPackage and isAdministrator work without a
	 * database. It is not transient and is serialized with the user.
	 */
	protected ArrayList packages = new ArrayList();

	protected WorkflowRank rank;
	protected boolean superAdministrator = false;

	public String getFullName()
	{
		return this.fullName;
	}

	public void setFullName(String fullname)
	{
		this.fullName = fullname;
	}

	public String getPassword()
	{
		return this.password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public Iterator getGroups()
	{
		if(groups==null)
		{
			ArrayList list = new ArrayList();
			genGroupTree(list);
			groups = list;
		}

		return groups.iterator();
	}

	public WorkflowUserDatabase getUserDatabase()
	{
		return this.database;
	}

	public void addGroup(WorkflowGroup group){ }
	
	public boolean isInGroup(WorkflowGroup group)
	{
		// A null list means it is not loaded yet, and getGroups fills it before the test. contains
		// uses the group class's equals, and the lock covers only this lookup.
		if( groups == null )
			getGroups();

		synchronized(groups){
			return groups.contains(group);
		}
	}
	public void removeGroup(WorkflowGroup group){ }
	public void removeGroups(){	}

	public WorkflowRank getRank()
	{
		return this.rank;
	}
	
	public void setRank(WorkflowRank userRank)
	{
		this.rank = userRank;
	}

	public void setSuperAdministrator(boolean admin)
	{
		this.superAdministrator = admin;
	}

	/**
	 * The flag wins for any argument, null included. Otherwise list membership decides: after
	 * addPackage("p1"), isAdministrator("p1") is true and isAdministrator("p2") is false unless
	 * the flag is set.
	 */
	public boolean isAdministrator(String packageUUID)
	{
		if(superAdministrator==true)
			return true;

		return packages.contains(packageUUID);
	}

	public void addPackage(String packageUUID)
	{
		// No duplicate check is made, so adding "p1" twice stores it twice. This has no effect on
		// isAdministrator.
		packages.add(packageUUID);
	}
	
	/**
	 * the department operation
	 */
	public void addDepartment(WorkflowDepartment departmeent)
	{	
	}

	public boolean isInDepartment(WorkflowDepartment department)
	{
		// Loads the department list on first use, then tests containment with the department's
		// equals.
		if( departments == null )
			getDepartments();

		synchronized(departments){
			return departments.contains(department);
		}
	}

	public void removeDepartment(WorkflowDepartment departmeent)
	{
	}

	public void removeDepartments()
	{
	}

	/**
	 * the role operation
	 */
	public void addRole(WorkflowRole role)
	{	
	}

	public boolean isInRole(WorkflowRole role)
	{
		// Loads the role list on first use, then tests containment with the role's equals.
		if( roles == null )
			getRoles();

		synchronized(roles){
			return roles.contains(role);
		}
	}

	public void removeRole(WorkflowRole role)
	{
	}

	public void removeRoles()
	{
	}
	
	/**
	 * The list is assigned once it is filled; a failed query throws and leaves nothing cached, so
	 * the next call queries again.
	 */
	public Iterator getDepartments()
	{
		if( departments==null )
		{
			ArrayList list = new ArrayList();
			genDepartmentTree(list);
			departments = list;
		}

		return departments.iterator();
	}

	public Iterator getRoles()
	{
		if( roles==null )
		{
			ArrayList list = new ArrayList();
			genRoleTree(list);
			roles = list;
		}

		return roles.iterator();
	}

	/**
	 * Runs SELECT vc_roleid FROM <table for key "schema.user.role"> WHERE vc_userid = this uuid.
	 * Each returned id is resolved through database.findRole with this user's session.
	 */
	private void genRoleTree(ArrayList roles) 
	{
		/**
		 * SQL语句
		 */
		StringBuffer sqlBuf = new StringBuffer("SELECT vc_roleid FROM ")
				.append(
						this.database.getSchemaContext().getTableName(
								"schema.user.role")).append(" ").append(
						"WHERE vc_userid = ?");
		String strSQL = sqlBuf.toString();
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = JDBCFactory.getConnection(database.getStore());
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, this.getUUID());
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				roles.add(database.findRole(session, rs
						.getString("vc_roleid")));
			}
		} catch (SQLException e) {
			// Wrapped because getRoles declares no checked exceptions. The roles field stays null,
			// so a later call queries again.
			throw new IllegalStateException(e);
		} finally {
			JDBCUtilities.cleanupNoThrow(conn, pstmt);
		}
	}

	/**
	 * Reads the same user-department link table that WorkflowDepartmentImpl.genParticipantTree
	 * reads. Here the rows are selected by user id and the department ids are collected, then each
	 * id is resolved through database.findDepartment.
	 */
	private void genDepartmentTree(ArrayList departments) 
	{
		/**
		 * SQL语句
		 */
		StringBuffer sqlBuf = new StringBuffer("SELECT vc_departmenetid FROM ")
			.append(this.database.getSchemaContext().getTableName("schema.user.department"))
			.append(" ").append("WHERE vc_userid = ?");
        String strSQL = sqlBuf.toString();
        Connection conn = null;
        PreparedStatement pstmt = null;
        try{
            conn = JDBCFactory.getConnection(database.getStore());
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setString(1, this.getUUID());
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                departments.add(database.findDepartment(session, rs.getString("vc_departmenetid")));
            }
        }catch (SQLException e){
            throw new IllegalStateException(e);
        }finally{
            JDBCUtilities.cleanupNoThrow(conn, pstmt);
        }
	}
	
    /**
     * Reads the user-group link table by user id, the reverse of
     * WorkflowGroupImpl.genParticipantTree. Each vc_groupid is resolved through database.findGroup
     * and appended in row order.
     */
    private void genGroupTree(ArrayList groups) 
    {
        /**
         * SQL语句
         */
    	StringBuffer sqlBuf = new StringBuffer("SELECT vc_groupid FROM ")
			.append(this.database.getSchemaContext().getTableName("schema.user.group"))
			.append(" ").append("WHERE vc_userid = ?");
    	String    strSQL  = sqlBuf.toString();
        Connection conn   = null;
        PreparedStatement pstmt =  null;
        try {
            conn = JDBCFactory.getConnection(database.getStore());
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setString(1, this.getUUID());
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                groups.add(database.findGroup(session,
                                            rs.getString("vc_groupid")));
            }
        }
        catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        finally{
        	// Releases the connection and statement whether the loop finishes or the wrapped
        	// exception is thrown.
        	JDBCUtilities.cleanupNoThrow(conn, pstmt);
        }
    }

	/**
	 * Gives "name=" plus the name when set, otherwise "uuid=" plus the uuid. NULL_PARTICIPANT
	 * therefore prints "uuid=null".
	 */
	public String toString(){
		if( getName()!=null )
			return new StringBuffer("name=").append(getName()).toString();

		return new StringBuffer("uuid=").append(this.uuid).toString();
	}	

}
