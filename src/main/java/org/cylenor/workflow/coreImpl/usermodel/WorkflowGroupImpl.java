/*
 * Models a group whose participants are loaded lazily on the first getParticipants call. One JDBC
 * query on the user-group link table returns user ids for this group's uuid, and each id is
 * resolved through the database's findParticipant with the stored session. Parent group,
 * department and president are only held. isInDepartment compares departments by uuid, not by
 * object identity.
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

public class WorkflowGroupImpl
			extends WorkflowGroup
{

	/**
	 * Constructor for a top-level group. parentGroup stays null and getParentGroup returns null.
	 */
	public WorkflowGroupImpl(WorkflowSession session,
							 WorkflowUserDatabase userDB,
							 String groupUUID, 
							 String groupName,
							 String description)
	{
		super(groupUUID, groupName, description );
		
		this.database = userDB;
		this.session = session;
	}
	
	public WorkflowGroupImpl(WorkflowSession session,
							 WorkflowUserDatabase userDB,
							 String groupUUID, 
							 String groupName,
							 String description,
							 WorkflowGroup parentGroup)
	{
		super(groupUUID, groupName, description );
		
		this.database = userDB;
		this.session = session;
		this.parentGroup = parentGroup;
	}

	/**
	 * Only the participants list is serialized. database and session are transient, and their "=
	 * null" initializers run before the constructor body, so they do not undo the constructor's
	 * assignments.
	 */
	protected ArrayList participants = null;
	protected transient WorkflowUserDatabase database = null;
	protected transient WorkflowSession session = null;

	protected WorkflowGroup parentGroup;
	public WorkflowGroup getParentGroup(){
		return this.parentGroup;
	}

	public WorkflowUserDatabase getUserDatabase(){
		return this.database;
	}

	/**
	 * The list is assigned once it is filled, so later calls never query again; a failed query
	 * throws and caches nothing.
	 */
	public Iterator getParticipants()
	{
		if( participants == null )
		{
			ArrayList list = new ArrayList();
			genParticipantTree(list);
			participants = list;
		}
		
		return participants.iterator();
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

	/**
	 * the department operation
	 */
	protected WorkflowDepartment department;
	public void setDepartment(WorkflowDepartment department)
	{		
		this.department = department;

	}

	public WorkflowDepartment getDepartment()
	{
		return this.department;
	}

	/**
	 * Returns false when either side is null. Otherwise two distinct department objects that carry
	 * the same uuid count as the same department, for example a stored object with uuid d1 against
	 * a fresh lookup of d1 gives true.
	 */
	public boolean isInDepartment(WorkflowDepartment department)
	{
		if ( this.department==null || department==null ) return false;

		return this.department.getUUID().equals(department.getUUID());
	}

	protected WorkflowParticipant president;
	public void setPresident(WorkflowParticipant president)
	{
		this.president = president;
	}
	
	public WorkflowParticipant getPresident()
	{
		return this.president;
	}

	/**
	 * Runs SELECT vc_userid FROM <table for key "schema.user.group"> WHERE vc_groupid = this uuid.
	 * The same link table is read by user id in WorkflowParticipantImpl.genGroupTree. Rows are
	 * appended in result order to the caller's list, which is never cleared here.
	 */
	public void genParticipantTree(ArrayList participants)
	{
		/**
		 * SQL语句
		 */
		StringBuffer sqlBuf = new StringBuffer("SELECT vc_userid FROM ").append(
				this.database.getSchemaContext().getTableName("schema.user.group"))
				.append(" ").append("WHERE vc_groupid = ?");
		String strSQL = sqlBuf.toString();

		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			// Each call opens its own connection from the database's store. The finally block
			// releases it together with the statement on success or failure.
			conn = JDBCFactory.getConnection(database.getStore());
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1,this.getUUID());
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				participants.add(database.findParticipant(session,
						rs.getString("vc_userid")));
			}
		} catch (SQLException e) {
			// The SQLException is wrapped because getParticipants declares no checked exceptions.
			// Nothing is assigned to the participants field.
			throw new IllegalStateException(e);
		} finally {
			JDBCUtilities.cleanupNoThrow(conn, pstmt);
		}
	}

	/**
	 * The name wins when it is set. With a null name the text is "uuid=" followed by the uuid.
	 */
	public String toString(){
		if( getName()!=null )
			return new StringBuffer("name=").append(getName()).toString();

		return new StringBuffer("uuid=").append(this.uuid).toString();
	}
}
