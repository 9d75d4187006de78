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
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.usermodel.WorkflowRole;

/**
 * A role loaded from the user database. Its participants are read later through the database and
 * session given here.
 */
public class WorkflowRoleImpl extends WorkflowRole
{
	public WorkflowRoleImpl(WorkflowSession session,WorkflowUserDatabase database, String uuid_, String name)
	{
		this(session,  database,  uuid_,  name, null);
	}

	/**
	 * Both references are transient, so a deserialized role holds null for each and cannot load
	 * its participants.
	 */
	public WorkflowRoleImpl(WorkflowSession session,WorkflowUserDatabase database, String uuid_, String name, String description)
	{
		super(uuid_, name, description);
		this.database = database;
		this.session = session;
	}

	/**
	 * The UserDatabase with which we are associated.
	 */
	protected transient WorkflowUserDatabase database = null;
	protected transient WorkflowSession session = null;

	public WorkflowUserDatabase getUserDatabase()
	{
		return (this.database);
	}

	/**
	 * The set of Participants associated with this Role.
	 */
	protected ArrayList participants = null;
	/**
	 * Return an iterator over the set of Participants assigned this Role.
	 * The set is loaded from the database on first access.
	 */
	public Iterator getParticipants()
	{
		// The list is filled only on first access. Later calls return the same list, so rows added
		// to the table afterwards are not seen by this instance.
		if (this.participants == null)
		{
			ArrayList list = new ArrayList();
			genParticipantTree(list);
			this.participants = list;
		}
		return (this.participants.iterator());
	}

	/**
	 * Add a new Participant to the set of people assigned this Role.
	 *
	 * @param user The new Participant to be added
	 */
	public void addPaticipant(WorkflowParticipant user)
	{
		//TODO
	}

	/**
	 * Remove an existing Participant from the set of people assigned this Role.
	 *
	 * @param user Old Participant to be removed
	 */
	public void removeParticipant(WorkflowParticipant user)
	{
		//TODO
	}

	/**
	 * Remove all Participants from this Role.
	 */
	public void removeParticipants()
	{
		//TODO
	}
	/**
	 * Appends one participant to the given list for each user id stored against this role's UUID.
	 * The table name comes from the schema key "schema.user.role".
	 */
	public void genParticipantTree(ArrayList participants)
	{
		StringBuffer strSQL = new StringBuffer("SELECT vc_userid FROM ");
		strSQL.append(this.database.getSchemaContext().getTableName("schema.user.role"));
		strSQL.append(" ");
		strSQL.append("WHERE vc_roleid = ?");
		Connection conn = null;
		PreparedStatement pstmt = null;
		try
		{
			conn = org.cylenor.commons.jdbc.JDBCFactory.getConnection(this.database.getStore());
			pstmt = conn.prepareStatement(strSQL.toString());
			// The UUID is bound as a parameter, so it goes in as data rather than SQL text.
			pstmt.setString(1, getUUID());
			ResultSet rs = pstmt.executeQuery();

			while(rs.next())
			{
				// Whatever the lookup returns for an id is added unchecked.
				participants.add(this.database.findParticipant(this.session,rs.getString("vc_userid")));
			}

		}
		catch (SQLException e)
		{
			throw new IllegalStateException(e);
		}
		finally
		{
			// Runs on both success and failure, and releases the connection and statement without
			// throwing.
			JDBCUtilities.cleanupNoThrow(conn, pstmt);
		}

	}

	/**
	 * Return a String representation of this RoleImpl.
	 */
	public String toString()
	{
		// Falls back to the uuid only when the name is null.
		if (getName() != null)
		{
			return new StringBuffer("name=").append(getName()).toString();
		}
		else
		{
			return new StringBuffer("uuid=").append(this.uuid).toString();
		}
	}
}
