/*
 * Models a department whose member participants and groups are loaded lazily from the user
 * database's tables. The first call to getParticipants or getGroups runs one JDBC query for ids
 * linked to this department's uuid and resolves each id through the database's findParticipant or
 * findGroup using the stored session. The result is cached for later calls. Category, parent
 * department and president are only held, as set by the caller or constructor. Both lazy loads
 * need a non-null database, because the table name comes from its schema context.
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
import org.cylenor.workflow.usermodel.WorkflowCategory;
import org.cylenor.workflow.usermodel.WorkflowDepartment;
import org.cylenor.workflow.usermodel.WorkflowGroup;
import org.cylenor.workflow.usermodel.WorkflowParticipant;

public class WorkflowDepartmentImpl 
				extends WorkflowDepartment 
{

	protected WorkflowCategory category;
	protected WorkflowDepartment parentDepartment;
	protected WorkflowParticipant president;
	
	/**
	 * Constructor for a department with no parent, so getParentDepartment returns null.
	 */
	public WorkflowDepartmentImpl(WorkflowSession session,
								  WorkflowUserDatabase userDB,
								  String departmentUUID, 
								  String departmentName, 
								  String description)
	{
		super(departmentUUID, departmentName, description);
		this.database = userDB;
		this.session = session;
	}

	
	public WorkflowCategory getCategory(){
		return category;
	}
	
	public void setCategory(WorkflowCategory departCategory){
		category = departCategory;
	}

	/**
	 * The same as the first constructor but also records the parent. The category still starts as
	 * null.
	 */
	public WorkflowDepartmentImpl(WorkflowSession session,
								  WorkflowUserDatabase userDB,
								  String departmentUUID, 
								  String departmentName,
								  String description,
								  WorkflowDepartment pDepartment)
	{
		super(departmentUUID, departmentName, description);
		this.database = userDB;
		this.session = session;
		this.parentDepartment = pDepartment;
	}

	/**
	 * Field initializers run before any constructor body regardless of their position in the
	 * class, so the "= null" here cannot overwrite the userDB assigned in the constructor. Both
	 * fields are transient, so a deserialized copy has a null database and session. Its lazy loads
	 * then throw NullPointerException unless the lists were filled before serialization.
	 */
	protected transient WorkflowUserDatabase database = null;
	protected transient WorkflowSession session;
	
	public WorkflowDepartment getParentDepartment()
	{
		return this.parentDepartment;
	}

	public WorkflowUserDatabase getUserDatabase()
	{
		return this.database;
	}

	/**
	 * Not transient, so a filled list is serialized with the department, and a copy read back
	 * needs no database to iterate it.
	 */
	protected ArrayList participants = null;

	public Iterator getParticipants()
	{
		// The list is assigned once it is filled, so later calls never query again. If the query
		// fails, it throws and nothing is cached.
		if( participants == null )
		{
			ArrayList list = new ArrayList();
			genParticipantTree(list);
			participants = list;
		}
		
		return participants.iterator();
	}

	protected ArrayList groups = null;
	public Iterator getGroups()
	{
		// Groups use the same fill-then-assign order: a query that throws leaves groups null, so
		// the next call retries.
		if(groups==null)
		{
			ArrayList list = new ArrayList();
			genGroupTree(list);
			groups = list;
		}
		
		return groups.iterator();
	}

	public void addPaticipant(WorkflowParticipant user)
	{
	}
	
	public void removeParticipant(WorkflowParticipant user)
	{
	}

	public void removeParticipants()
	{
	}
	
	public void addGroup(WorkflowGroup group)
	{
	}
	
	public void removeGroup(WorkflowGroup group)
	{
	}

	public void removeGroups()
	{
	}

	public void setPresident(WorkflowParticipant president)
	{
		this.president = president;
	}
	
	public WorkflowParticipant getPresident()
	{
		return this.president;
	}

	/**
	 * Runs SELECT vc_uuid FROM <table for key "schema.group"> WHERE vc_departmentid = this uuid.
	 * Each returned id is resolved into a group object through database.findGroup with this
	 * department's session, and the results are appended to the given list in row order.
	 */
	private void genGroupTree(ArrayList groups) 
	{
		/**
		 * SQL语句
		 */
		StringBuffer sqlBuf =new StringBuffer("SELECT vc_uuid FROM ") 
			.append(this.database.getSchemaContext().getTableName("schema.group"))
			.append(" ").append("WHERE vc_departmentid = ?");
		String strSQL = sqlBuf.toString();
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			// Each call opens its own connection from the database's store. The finally block
			// returns it together with the statement, whether the loop finishes or throws.
			conn = JDBCFactory.getConnection(database.getStore());
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1,this.getUUID());
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				groups.add(database.findGroup(session,
						rs.getString("vc_uuid")));
			}
		} catch (SQLException e) {
			// getGroups declares no checked exceptions, so the SQLException is wrapped in an
			// unchecked one. The finally block still runs first.
			throw new IllegalStateException(e);
		} finally {
			JDBCUtilities.cleanupNoThrow(conn, pstmt);
		}
	}

	/**
	 * Reads the user-department link table (key "schema.user.department") by department id, which
	 * is the reverse of WorkflowParticipantImpl.genDepartmentTree. It appends to the caller's list
	 * without clearing it, so calling it twice on one list gives duplicates.
	 */
	public void genParticipantTree(ArrayList participants)
	{
		/**
		 * SQL语句
		 */
		StringBuffer sqlBuf =new StringBuffer("SELECT vc_userid FROM ") 
			.append(this.database.getSchemaContext().getTableName("schema.user.department"))
			.append(" ").append("WHERE vc_departmenetid = ?");
		String strSQL = sqlBuf.toString();
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = JDBCFactory.getConnection(database.getStore());
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1,this.getUUID());
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				participants.add(database.findParticipant(session,
						rs.getString("vc_userid")));
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		} finally {
			JDBCUtilities.cleanupNoThrow(conn, pstmt);
		}
	}

	/**
	 * Uses the name when set and the uuid otherwise. A department named Sales gives "name=Sales",
	 * and one with a null name and uuid d1 gives "uuid=d1".
	 */
	public String toString(){
		if( getName()!=null )
			return new StringBuffer("name=").append(getName()).toString();

		return new StringBuffer("uuid=").append(this.uuid).toString();
	}
	
}
