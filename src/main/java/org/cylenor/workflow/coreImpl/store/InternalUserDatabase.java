/*
 * Loads the workflow user model from the tables that a WorkflowUserDatabaseImpl's schema context
 * names, using connections from its store: groups, departments, roles, participants, ranks and
 * categories. Each getXxxImpl method fills a fresh HashMap keyed by vc_uuid through a genXxxTree
 * pass and returns an iterator over its values. Each findXxxImpl method loads a single row by
 * vc_uuid. Group and department trees are built depth-first: first the rows whose vc_parent IS
 * NULL, then each node's children by recursion with that node as parent. Linked objects
 * (department, category, president, rank) come from the single-row finders, each of which opens
 * its own connection, and participants also pick up package and super-administrator flags from the
 * admin table.
 */
package org.cylenor.workflow.coreImpl.store;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

import org.cylenor.commons.jdbc.JDBCFactory;
import org.cylenor.commons.jdbc.JDBCUtilities;
import org.cylenor.commons.jdbc.JResultSet;
import org.cylenor.commons.jdbc.JStatement;
import org.cylenor.workflow.coreImpl.usermodel.WorkflowCategoryImpl;
import org.cylenor.workflow.coreImpl.usermodel.WorkflowDepartmentImpl;
import org.cylenor.workflow.coreImpl.usermodel.WorkflowGroupImpl;
import org.cylenor.workflow.coreImpl.usermodel.WorkflowParticipantImpl;
import org.cylenor.workflow.coreImpl.usermodel.WorkflowRankImpl;
import org.cylenor.workflow.coreImpl.usermodel.WorkflowRoleImpl;
import org.cylenor.workflow.server.WorkflowSession;
import org.cylenor.workflow.usermodel.WorkflowCategory;
import org.cylenor.workflow.usermodel.WorkflowDepartment;
import org.cylenor.workflow.usermodel.WorkflowGroup;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.usermodel.WorkflowRank;
import org.cylenor.workflow.usermodel.WorkflowRole;

/**
 * Has no fields, so every method depends only on its arguments and the database, and nothing is
 * cached between calls: each call queries the tables again and builds new objects.
 */
public class InternalUserDatabase {

	
	/**
	 * Passing a null parent makes genGroupTree start at the top-level groups and recurse downward,
	 * so the map ends up holding only groups whose chain of vc_parent links reaches a root.
	 * Iteration follows HashMap order, not tree order.
	 */
	public Iterator getGroupsImpl(WorkflowSession session,WorkflowUserDatabaseImpl gUserDatabaseImpl){
		
		HashMap groups = new HashMap();
		
		//没有父部门,顶层部门
		genGroupTree(session,gUserDatabaseImpl,groups,null);

		return groups.values().iterator();
		
	}
	
	/**
	 * Same walk as for groups: roots first via a null parent, then children by recursion, all
	 * collected in one map keyed by vc_uuid.
	 */
	public Iterator getDepartmentsImpl(WorkflowSession session,WorkflowUserDatabaseImpl gUserDatabaseImpl){
		
		HashMap departments = new HashMap();
		
		//没有父部门,顶层部门
		genDepartmentTree(session,gUserDatabaseImpl,departments,null);
		
		return departments.values().iterator();
		
	}
	
	/**
	 * Roles have no parent link, so a single flat pass over the role table fills the map.
	 */
	public Iterator getRolesImpl(WorkflowSession session,WorkflowUserDatabaseImpl gUserDatabaseImpl){
		
		HashMap roles = new HashMap();
		
		genRoleTree(session,gUserDatabaseImpl,roles);
		
		return roles.values().iterator();
		
	}
	
	
	
	/**
	 * Each participant comes back with its rank set and, where admin rows exist, its package list
	 * and super-administrator flag filled in by genParticipantTree.
	 */
	public Iterator getParticipantsImpl(WorkflowSession session,WorkflowUserDatabaseImpl gUserDatabaseImpl){
		
		HashMap participants = new HashMap();
		
		genParticipantTree(session,gUserDatabaseImpl,participants);
		
		return participants.values().iterator();
		
	}
	
	/**
	 * Flat pass over the rank table; ranks carry only id, name and description.
	 */
	public Iterator getRanksImpl(WorkflowSession session,WorkflowUserDatabaseImpl gUserDatabaseImpl){
		
		HashMap ranks = new HashMap();
		
		genRankTree(session,gUserDatabaseImpl,ranks);
		
		return ranks.values().iterator();
		
	}
	
	/**
	 * Flat pass over the category table, built the same way as ranks.
	 */
	public Iterator getCategoriesImpl(WorkflowSession session,WorkflowUserDatabaseImpl gUserDatabaseImpl){
		
		HashMap categories = new HashMap();
		
		genCategoryTree(session,gUserDatabaseImpl,categories);
		
		return categories.values().iterator();
		
	}
	
	/**
	 * Returns null when no row has this vc_uuid; a null groupid also matches nothing, because "=
	 * NULL" is never true in SQL. The parent is loaded first by recursion, so for a chain C→B→A,
	 * asking for C runs the group query three times, each time on its own connection. Each level
	 * also looks up its department and president.
	 */
	public WorkflowGroup findGroupImpl(WorkflowSession session,WorkflowUserDatabaseImpl gUserDatabaseImpl, String groupid){

		Connection conn = null;
		PreparedStatement pstmt = null;
		WorkflowGroup group = null;
		
		String strSQL = 
			new StringBuffer("SELECT ")
				.append(" ").append("vc_uuid")
				.append(",").append("vc_name")
				.append(",").append("vc_description")
				.append(",").append("vc_parent")
				.append(",").append("vc_departmentid")
				.append(",").append("vc_presidentid")
				.append(" FROM ")
				.append(gUserDatabaseImpl.getSchemaContext().getTableName("schema.group"))
				.append(" WHERE ").append("vc_uuid").append("=?")
				.toString();

		try{
			conn = JDBCFactory.getConnection(gUserDatabaseImpl.getStore());
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1,groupid);
			
			ResultSet rs = pstmt.executeQuery();
			
			// The WHERE clause is on vc_uuid, so only the first matching row is read and any
			// further rows are ignored.
			if( rs.next() ){
				
				WorkflowGroup parentGroup = null;
				String parentGroup_id = rs.getString("vc_parent");
				// A null vc_parent marks a top-level group, so parentGroup stays null and the
				// group is created without a parent.
				if( parentGroup_id != null){
					parentGroup=this.findGroupImpl(session,gUserDatabaseImpl,parentGroup_id);
				}
				group = createGroupImpl(session,
				                          gUserDatabaseImpl,
				                          rs.getString("vc_uuid"),
		                          		  rs.getString("vc_name"),
		                                  rs.getString("vc_description"),
		                                  parentGroup
				);
				
				//初始化,部门,总裁
				group.setDepartment(findDepartmentImpl(session,gUserDatabaseImpl, 
						rs.getString("vc_departmentid")));
				
				// The department and the president each come from a finder that opens a second
				// connection while this one is still open. An id with no matching row leaves that
				// field null.
				group.setPresident(findParticipantImpl(session,gUserDatabaseImpl, 
						rs.getString("vc_presidentid")));
			}
			
		}
		
		catch(SQLException e){
			
		}
		
		finally{
			// Runs on every path, including after an SQLException, so the connection and statement
			// opened above are handed back even when the query fails part-way.
			JDBCUtilities.cleanupNoThrow(conn,pstmt);
		}
		
		return group;
	}
	
	
	/**
	 * Works like findGroupImpl, but the linked object is a category rather than a department. The
	 * parent department is loaded recursively before this one is created, so the result holds a
	 * full chain of fresh parent objects up to the root.
	 */
	public WorkflowDepartment findDepartmentImpl(WorkflowSession session,WorkflowUserDatabaseImpl gUserDatabaseImpl,String deptid){
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		WorkflowDepartment department = null;
		
		String strSQL = 
			new StringBuffer("SELECT ")
				.append(" ").append("vc_uuid")
				.append(",").append("vc_name")
				.append(",").append("vc_description")
				.append(",").append("vc_parent")
				.append(",").append("vc_categoryid")
				.append(",").append("vc_presidentid")
				.append(" FROM ")
				.append(gUserDatabaseImpl.getSchemaContext().getTableName("schema.department"))
				.append(" WHERE ").append("vc_uuid").append("=?")
				.toString();

		try{
			conn = JDBCFactory.getConnection(gUserDatabaseImpl.getStore());
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1,deptid);
			
			ResultSet rs = pstmt.executeQuery();
			
			if( rs.next() ){
				
				WorkflowDepartment parentDept = null;
				String parentDept_id = rs.getString("vc_parent");
				if( parentDept_id != null){
					// Each ancestor is loaded by a nested call that opens its own connection, so
					// the number of connections held at once grows with the depth of the
					// department.
					parentDept=this.findDepartmentImpl(session,gUserDatabaseImpl,parentDept_id);
				}
				department = createDepartmentImpl(session,
				                          gUserDatabaseImpl,
				                          rs.getString("vc_uuid"),
		                          		  rs.getString("vc_name"),
		                                  rs.getString("vc_description"),
		                                  parentDept
				);
				
				//初始化,类别,总裁
				department.setCategory(findCategoryImpl(session, gUserDatabaseImpl,
						rs.getString("vc_categoryid")));
				
				// A department with no president id gets null here, because the participant query
				// then matches no row.
				department.setPresident(findParticipantImpl(session, gUserDatabaseImpl,
						rs.getString("vc_presidentid")));

			}
			
		}
		
		catch(SQLException e){
			
		}
		
		finally{
			JDBCUtilities.cleanupNoThrow(conn,pstmt);
		}
		
		return department;
		
	}
	
	
	/**
	 * Roles have no parent or linked objects, so a single query is enough. The result is null when
	 * no role row matches.
	 */
	public WorkflowRole findRoleImpl(WorkflowSession session,WorkflowUserDatabaseImpl gUserDatabaseImpl,String roleid){
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		WorkflowRole role = null;
		
		String strSQL = 
			new StringBuffer("SELECT ")
				.append(" ").append("vc_uuid")
				.append(",").append("vc_name")
				.append(",").append("vc_description")
				.append("  FROM ")
				.append(gUserDatabaseImpl.getSchemaContext().getTableName("schema.role"))
				.append(" WHERE ").append("vc_uuid").append("=?")
				.toString();

		try{
			conn = JDBCFactory.getConnection(gUserDatabaseImpl.getStore());
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1,roleid);
			
			ResultSet rs = pstmt.executeQuery();
			
			if( rs.next() ){
				
				role = createRoleImpl(session,
				                      gUserDatabaseImpl,
				                      rs.getString("vc_uuid"),
		                        	  rs.getString("vc_name"),
		                          	  rs.getString("vc_description")
				);

			}
			
		}
		
		catch(SQLException e){
			
		}
		
		finally{
			JDBCUtilities.cleanupNoThrow(conn,pstmt);
		}
		
		return role;
		
	}
	
	
	/**
	 * Runs up to two queries on one connection: first the user row, then, only if that row exists,
	 * the user's admin rows. The rank is loaded through findRankImpl on a separate connection.
	 * Returns null when no user row matches.
	 */
	public WorkflowParticipant findParticipantImpl(WorkflowSession session,WorkflowUserDatabaseImpl gUserDatabaseImpl,String userid){
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		WorkflowParticipant participant = null;
		
		String strSQL = 
			new StringBuffer("SELECT ")
				.append("vc_uuid")
				.append(",").append("vc_name")
				.append(",").append("vc_password")
				.append(",").append("vc_fullname")
				.append(",").append("vc_description")
				.append(",").append("vc_rankid")
				.append("   FROM ")
				.append(gUserDatabaseImpl.getSchemaContext().getTableName("schema.user"))
				.append(" WHERE ").append("vc_uuid").append("=?")
				.toString();

		try{
			conn = JDBCFactory.getConnection(gUserDatabaseImpl.getStore());
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1,userid);
			
			ResultSet rs = pstmt.executeQuery();
			
			if( rs.next() ){
				
				participant = createParticipantImpl(session,
				                                  gUserDatabaseImpl,
				                                  rs.getString("vc_uuid"),
				                          		  rs.getString("vc_name"),
				                          		  rs.getString("vc_password"),
				                          		  rs.getString("vc_fullname"),
				                                  rs.getString("vc_description")
				);
				
				//初始化用户等级
				participant.setRank(findRankImpl(session, gUserDatabaseImpl,
						rs.getString("vc_rankid")));

				// release resources
				JDBCUtilities.cleanupNoThrow(pstmt);
				
				//初始超管信息
				strSQL = 
					new StringBuffer("SELECT ")
						.append("vc_packageId")
						.append("   FROM ")
						.append(gUserDatabaseImpl.getSchemaContext().getTableName("schema.admin"))
						.append(" WHERE ").append("vc_userid").append("=?")
						.toString();
				// The first statement was released just above, so only one statement is open on
				// this connection at a time. The finally block later releases this second
				// statement together with the connection.
				pstmt = conn.prepareStatement(strSQL);
				pstmt.setString(1,userid);
			
				rs = pstmt.executeQuery();
				// Every admin row for the user is applied in turn, and the package id is compared
				// without regard to case. Example: rows "all_packages" and "pkgA" set the
				// super-administrator flag and add "pkgA" to the package list.
				while( rs.next() ){
					if("ALL_PACKAGES".equalsIgnoreCase(
							rs.getString("vc_packageId"))){
						((WorkflowParticipantImpl)participant).setSuperAdministrator(true);
					}else{
						((WorkflowParticipantImpl)participant).addPackage(
								rs.getString("vc_packageId"));
					}
				}

			}
			
		}
		
		catch(SQLException ex){
			// This finder prints the stack trace of an SQLException; the other finders in this
			// class catch it and return without any output. In every case the caller gets whatever
			// object was built before the failure, or null.
			ex.printStackTrace();
		}
		
		finally{
			JDBCUtilities.cleanupNoThrow(conn,pstmt);
		}
		
		return participant;
	}
	
	
	/**
	 * Builds WorkflowRankImpl directly rather than through a protected factory, so the session is
	 * not passed on and a subclass cannot substitute its own rank type.
	 */
	public WorkflowRank findRankImpl(WorkflowSession session,WorkflowUserDatabaseImpl gUserDatabaseImpl,String rankid){
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		WorkflowRank rank = null;
		
		String strSQL = 
			new StringBuffer("SELECT ")
				.append(" ").append("vc_uuid")
				.append(",").append("vc_name")
				.append(",").append("vc_description")
				.append("  FROM ")
				.append(gUserDatabaseImpl.getSchemaContext().getTableName("schema.rank"))
				.append(" WHERE ").append("vc_uuid").append("=?")
				.toString();

		try{
			conn = JDBCFactory.getConnection(gUserDatabaseImpl.getStore());
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1,rankid);
			
			ResultSet rs = pstmt.executeQuery();
			
			if( rs.next() ){
				
				rank = new WorkflowRankImpl(
                                  rs.getString("vc_uuid"),
		                          rs.getString("vc_name"),
		                          rs.getString("vc_description")
				);
				
			}
			
		}
		
		catch(SQLException e){
			
		}
		
		finally{
			JDBCUtilities.cleanupNoThrow(conn,pstmt);
		}
		
		return rank;
		
	}

	
	/**
	 * Like findRankImpl: one query by vc_uuid and a WorkflowCategoryImpl built directly. Returns
	 * null when no category row matches.
	 */
	public WorkflowCategory findCategoryImpl(WorkflowSession session,WorkflowUserDatabaseImpl gUserDatabaseImpl,String cetegoryid){
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		WorkflowCategory cetegory = null;
		
		String strSQL = 
			new StringBuffer("SELECT ")
				.append(" ").append("vc_uuid")
				.append(",").append("vc_name")
				.append(",").append("vc_description")
				.append("  FROM ")
				.append(gUserDatabaseImpl.getSchemaContext().getTableName("schema.category"))
				.append(" WHERE ").append("vc_uuid").append("=?")
				.toString();

		try{
			conn = JDBCFactory.getConnection(gUserDatabaseImpl.getStore());
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1,cetegoryid);
			
			ResultSet rs = pstmt.executeQuery();
			
			if( rs.next() ){
				
				cetegory = new WorkflowCategoryImpl(
                                  rs.getString("vc_uuid"),
		                          rs.getString("vc_name"),
		                          rs.getString("vc_description")
				);
				
			}
			
		}
		
		catch(SQLException e){
			
		}
		
		finally{
			JDBCUtilities.cleanupNoThrow(conn,pstmt);
		}
		
		return cetegory;
		
	}
	
	
	/**
	 * Reads the whole rank table through JResultSet and moves to each row by position. If two rows
	 * share a vc_uuid, the later one replaces the earlier one in the map.
	 */
	protected void genRankTree(WorkflowSession session,WorkflowUserDatabaseImpl gUserDatabaseImpl,HashMap ranks){
		String strSQL = 
			new StringBuffer("SELECT ")
				.append(" ").append("vc_uuid")
				.append(",").append("vc_name")
				.append(",").append("vc_description")
				.append("  FROM ")
				.append(gUserDatabaseImpl.getSchemaContext().getTableName("schema.rank"))
				.toString();
		
		JResultSet jrs = null;
		
		try{
			jrs = JStatement.executeQuery(gUserDatabaseImpl.getStore(),strSQL);
			int sizeRank = jrs.getRowCount();
			
			// Positions are 1-based, as in JDBC, so the loop runs from 1 to the row count
			// inclusive. An empty table gives a count of 0 and the loop body never runs.
			for(int i=1;i<=sizeRank;i++){
				jrs.absolute(i);

				ranks.put(jrs.getString("vc_uuid"), 
						new WorkflowRankImpl(
								jrs.getString("vc_uuid"),
								jrs.getString("vc_name"),
								jrs.getString("vc_description")));
			}
			
			jrs.release();
			jrs = null;
		}
		
		catch(SQLException jrs_sqlex){
			
		}
		
	}
	
	
	/**
	 * Flat pass over the category table, following the same positional walk as genRankTree.
	 */
	protected void genCategoryTree(WorkflowSession session,WorkflowUserDatabaseImpl gUserDatabaseImpl,HashMap categories){
		String strSQL = 
			new StringBuffer("SELECT ")
				.append(" ").append("vc_uuid")
				.append(",").append("vc_name")
				.append(",").append("vc_description")
				.append("  FROM ")
				.append(gUserDatabaseImpl.getSchemaContext().getTableName("schema.category"))
				.toString();
		
		JResultSet jrs = null;
		
		try{
			jrs = JStatement.executeQuery(gUserDatabaseImpl.getStore(),strSQL);
			int sizeCategory = jrs.getRowCount();
			
			for(int i=1;i<=sizeCategory;i++){
				jrs.absolute(i);

				categories.put(jrs.getString("vc_uuid"), 
						new WorkflowCategoryImpl(
								jrs.getString("vc_uuid"),
								jrs.getString("vc_name"),
								jrs.getString("vc_description")));
			}
			
			jrs.release();
			jrs = null;
		}
		
		catch(SQLException jrs_sqlex){
			
		}
		
	}
	
	
	/**
	 * Runs two passes, and their order matters: the user pass fills the map, then the admin pass
	 * looks up each admin row's vc_userid in that map to set flags. Ranks are loaded one user at a
	 * time, so N users cost N extra rank queries on top of the two table scans.
	 */
	protected void genParticipantTree(WorkflowSession session,WorkflowUserDatabaseImpl gUserDatabaseImpl,HashMap participants){
		String strSQL = 
			new StringBuffer("SELECT ")
				.append("vc_uuid")
				.append(",").append("vc_name")
				.append(",").append("vc_password")
				.append(",").append("vc_fullname")
				.append(",").append("vc_description")
				.append(",").append("vc_rankid")
				.append("   FROM ")
				.append(gUserDatabaseImpl.getSchemaContext().getTableName("schema.user"))
				.toString();
		
		JResultSet jrs = null;
		
		try{
			jrs = JStatement.executeQuery(gUserDatabaseImpl.getStore(),strSQL);
			int sizeUser = jrs.getRowCount();
			
			WorkflowParticipant participant = null;
			for(int i=1;i<=sizeUser;i++){
				jrs.absolute(i);

				participant = createParticipantImpl(session,
		                                  gUserDatabaseImpl,
		                                  jrs.getString("vc_uuid"),
		                          		  jrs.getString("vc_name"),
		                          		  jrs.getString("vc_password"),
		                          		  jrs.getString("vc_fullname"),
		                                  jrs.getString("vc_description"));
				// Each call to findRankImpl opens its own connection. A null vc_rankid matches no
				// row, so the participant's rank is set to null.
				participant.setRank(findRankImpl(session,gUserDatabaseImpl,jrs.getString("vc_rankid")));
				
				// The key must be vc_uuid, because the admin pass below looks participants up by
				// the admin table's vc_userid.
				participants.put(jrs.getString("vc_uuid"), participant);
			}
			
			jrs.release();
			jrs = null;
		}
		
		catch(SQLException jrs_sqlex){
			
		}
		
		//Admin
		strSQL = 
			new StringBuffer("SELECT ")
				.append("vc_userid")
				.append(",").append("vc_packageId")
				.append("   FROM ")
				.append(gUserDatabaseImpl.getSchemaContext().getTableName("schema.admin"))
				.toString();
		
		try{
			// This query runs even if the user pass threw. In that case the map holds only the
			// users added before the failure, and admin rows for any other user find no
			// participant.
			jrs = JStatement.executeQuery(gUserDatabaseImpl.getStore(),strSQL);
			int sizeAdmin = jrs.getRowCount();
			
			WorkflowParticipantImpl participantImpl = null;
			for(int i=1;i<=sizeAdmin;i++){
				jrs.absolute(i);
				
				// The flags go to the participant of the user pass, which the caller receives; an
				// admin row without a user row is passed over.
				participantImpl = (WorkflowParticipantImpl) participants.get(jrs.getString("vc_userid"));
				if (participantImpl == null) {
					continue;
				}
				
				// The comparison ignores case, just as in findParticipantImpl, so a participant
				// built by either path carries the same flags for the same admin rows.
				if("ALL_PACKAGES".equalsIgnoreCase(jrs.getString("vc_packageId"))){
					participantImpl.setSuperAdministrator(true);
				}else{
					participantImpl.addPackage(jrs.getString("vc_packageId"));
				}
			}
			
			jrs.release();
			jrs = null;
		}
		catch(SQLException jrs_sqlex){
			
		}
		
	}
	
	
	/**
	 * Unlike ranks and categories, roles are built through createRoleImpl, so an overriding
	 * factory affects both this pass and findRoleImpl.
	 */
	protected void genRoleTree(WorkflowSession session,WorkflowUserDatabaseImpl gUserDatabaseImpl,HashMap roles){
		String strSQL = 
			new StringBuffer("SELECT ")
				.append(" ").append("vc_uuid")
				.append(",").append("vc_name")
				.append(",").append("vc_description")
				.append("  FROM ")
				.append(gUserDatabaseImpl.getSchemaContext().getTableName("schema.role"))
				.toString();
		
		JResultSet jrs = null;
		
		try{
			jrs = JStatement.executeQuery(gUserDatabaseImpl.getStore(),strSQL);
			int sizeRole = jrs.getRowCount();
			
			for(int i=1;i<=sizeRole;i++){
				jrs.absolute(i);

				roles.put(jrs.getString("vc_uuid"), 
						createRoleImpl(session,
		                        gUserDatabaseImpl,
		                        jrs.getString("vc_uuid"),
		                        jrs.getString("vc_name"),
		                        jrs.getString("vc_description")));
			}
			
			jrs.release();
			jrs = null;
		}
		
		catch(SQLException jrs_sqlex){
			
		}
		
	}
	
	
	/**
	 * With a null parentDept it selects the top-level rows through JStatement. Otherwise it
	 * selects the rows whose vc_parent equals the parent's UUID, using a prepared statement. Each
	 * department is put in the map before its children are loaded, giving a depth-first fill.
	 */
	protected void genDepartmentTree(WorkflowSession session,WorkflowUserDatabaseImpl gUserDatabaseImpl,HashMap departments,WorkflowDepartment parentDept){
		
		String strSQL = 
			new StringBuffer("SELECT ")
				.append(" ").append("vc_uuid")
				.append(",").append("vc_name")
				.append(",").append("vc_description")
				.append(",").append("vc_categoryid")
				.append(",").append("vc_presidentid")
				.append(" FROM ")
				.append(gUserDatabaseImpl.getSchemaContext().getTableName("schema.department"))
				.toString();
		
		// Top-level rows are created with parentDept still null, so they get no parent. Each one
		// then becomes the parent argument for the next level down.
		if(parentDept==null){
			strSQL	= new StringBuffer(strSQL)
								.append(" WHERE ")
								.append("vc_parent")
								.append(" IS NULL").toString();
			
			JResultSet jrs=null;
			try{
				jrs = JStatement.executeQuery(gUserDatabaseImpl.getStore(),strSQL);
				
				int sizeGroup=jrs.getRowCount();
				
				for(int i=1;i<=sizeGroup;i++){
					jrs.absolute(i);
					
					WorkflowDepartment workflowDepartment = createDepartmentImpl(
							session,
							gUserDatabaseImpl,
	                        jrs.getString("vc_uuid"),
	                        jrs.getString("vc_name"),
	                        jrs.getString("vc_description"),
	                        parentDept
					);
					
					//设置其部类与总裁
					workflowDepartment.setCategory(findCategoryImpl(session,gUserDatabaseImpl,
       						jrs.getString("vc_categoryid")));
					// Every department costs two more single-row lookups, one for its category and
					// one for its president, each on its own connection.
					workflowDepartment.setPresident(findParticipantImpl(session,gUserDatabaseImpl,
       						jrs.getString("vc_presidentid")));
						
					departments.put(jrs.getString("vc_uuid"), workflowDepartment);
					
					// Recursing with this department as parent switches the next call to the
					// prepared-statement branch below.
					genDepartmentTree(session,gUserDatabaseImpl,departments,workflowDepartment);
					
				}
				
				jrs.release();
				jrs = null;
			}
			catch(SQLException sqlex){}

		}else{
			
	        Connection conn = null;
	        PreparedStatement pstmt = null;
	        ResultSet rs = null;
			try{
		
				strSQL	= new StringBuffer(strSQL)
									.append(" WHERE ")
									.append("vc_parent")
									.append("=?").toString();
				
				conn=JDBCFactory.getConnection(gUserDatabaseImpl.getStore());
				pstmt = conn.prepareStatement(strSQL);
				// Children are matched on the parent's UUID as read back from the object built one
				// level up.
				pstmt.setString(1,parentDept.getUUID());
				rs = pstmt.executeQuery();
				
				while(rs.next()){
					
					WorkflowDepartment workflowDepartment = createDepartmentImpl(
							session,
							gUserDatabaseImpl,
	                        rs.getString("vc_uuid"),
	                        rs.getString("vc_name"),
	                        rs.getString("vc_description"),
	                        parentDept
					);
					
					//设置其部类与总裁
					workflowDepartment.setCategory(findCategoryImpl(session,gUserDatabaseImpl,
       						rs.getString("vc_categoryid")));
					workflowDepartment.setPresident(findParticipantImpl(session,gUserDatabaseImpl,
       						rs.getString("vc_presidentid")));
					
					departments.put(rs.getString("vc_uuid"), workflowDepartment);
					
					// This connection stays open while the children are loaded, so a branch that
					// is four levels deep holds one connection per level at the same time.
					genDepartmentTree(session,gUserDatabaseImpl,departments,workflowDepartment);
				}
				
			}

			catch(SQLException e){}
			finally{
				// Releases this level's connection and statement only after every child subtree
				// has been loaded.
				JDBCUtilities.cleanupNoThrow(conn,pstmt);
			}
			
		}
		
	}
	
	
	/**
	 * Mirrors genDepartmentTree, but each group links to a department instead of a category. Both
	 * the root branch and the child branch resolve the department and president for every group
	 * they read.
	 */
	protected void genGroupTree(WorkflowSession session,WorkflowUserDatabaseImpl gUserDatabaseImpl,HashMap groups,WorkflowGroup parentGroup){
	
		String strSQL = 
			new StringBuffer("SELECT ")
				.append(" ").append("vc_uuid")
				.append(",").append("vc_name")
				.append(",").append("vc_description")
				.append(",").append("vc_departmentid")
				.append(",").append("vc_presidentid")
				.append(" FROM ")
				.append(gUserDatabaseImpl.getSchemaContext().getTableName("schema.group"))
				.toString();

		if(parentGroup==null){
		
			//顶层组
			try{
				strSQL	= new StringBuffer(strSQL)
								.append(" WHERE ")
								.append("vc_parent")
								.append(" IS NULL").toString();
				
				// The top-level query goes through JStatement, which takes the store directly, so
				// this branch opens no Connection of its own.
				JResultSet jrs=JStatement.executeQuery(gUserDatabaseImpl.getStore(),strSQL);
				
				int sizeGroup=jrs.getRowCount();
				
				for(int i=1;i<=sizeGroup;i++){
					jrs.absolute(i);
					
					WorkflowGroup workflowGroup = createGroupImpl(
							session,
							gUserDatabaseImpl,
	                        jrs.getString("vc_uuid"),
	                        jrs.getString("vc_name"),
	                        jrs.getString("vc_description"),
	                        parentGroup
					);
					
					//设置其部门与总裁
					workflowGroup.setDepartment(findDepartmentImpl(session,gUserDatabaseImpl,
       						jrs.getString("vc_departmentid")));
					// Each group's president lookup also queries the admin table, so every group
					// costs several queries besides its own row.
					workflowGroup.setPresident(findParticipantImpl(session,gUserDatabaseImpl,
       						jrs.getString("vc_presidentid")));
					
					groups.put(jrs.getString("vc_uuid"), workflowGroup);
					
					// Recursing with this group as parent switches the next call to the branch
					// that matches vc_parent against its UUID.
					genGroupTree(session,gUserDatabaseImpl,groups,workflowGroup);
					
				}
				
				jrs.release();
				jrs = null;
				
			}
			catch(SQLException sqlex){}
		
		}
		
		else{

	        Connection conn = null;
	        PreparedStatement pstmt = null;
	        ResultSet rs = null;
			try{
		
				strSQL	= new StringBuffer(strSQL)
								.append(" WHERE ")
								.append("vc_parent")
								.append("=?").toString();
				
				conn=JDBCFactory.getConnection(gUserDatabaseImpl.getStore());
				pstmt = conn.prepareStatement(strSQL);
				// Child groups are selected by the UUID of the group created one level up.
				pstmt.setString(1,parentGroup.getUUID());
				rs = pstmt.executeQuery();
				
				while(rs.next()){
					
					WorkflowGroup workflowGroup = createGroupImpl(
							session,
							gUserDatabaseImpl,
	                        rs.getString("vc_uuid"),
	                        rs.getString("vc_name"),
	                        rs.getString("vc_description"),
							parentGroup
					);
					

					//设置其部门与总裁
					workflowGroup.setDepartment(findDepartmentImpl(session,gUserDatabaseImpl,
       						rs.getString("vc_departmentid")));
					workflowGroup.setPresident(findParticipantImpl(session,gUserDatabaseImpl,
       						rs.getString("vc_presidentid")));
					
					groups.put(rs.getString("vc_uuid"), workflowGroup);
					
					// Recurses depth-first while this level's connection and result set are still
					// open.
					genGroupTree(session,gUserDatabaseImpl,groups,workflowGroup);
				}
				
			}
			catch(SQLException e){}
			finally{
				// Reached after all descendants of parentGroup have been put in the map.
				JDBCUtilities.cleanupNoThrow(conn,pstmt);
			}
			
		}
		
	}
	
	
	
	/**----创建WorkflowGroup  (User)----*/
	protected WorkflowGroup createGroupImpl(WorkflowSession session,
											WorkflowUserDatabaseImpl gUserDatabaseImpl,
											String groupid, 
											String groupname, 
											String description){
		// Builds a group without any parent argument, leaving the parent to whatever default
		// WorkflowGroupImpl's five-argument constructor applies.
		WorkflowGroup group = new WorkflowGroupImpl(session,gUserDatabaseImpl,groupid,groupname,description);
		return group;
	}
	protected WorkflowGroup createGroupImpl(WorkflowSession session,
			WorkflowUserDatabaseImpl gUserDatabaseImpl,
			String groupid, 
			String groupname, 
			String description,
			WorkflowGroup parentGroup){
		// Every group built by findGroupImpl and genGroupTree goes through this overload, so a
		// subclass can override it to supply its own WorkflowGroup type for the whole class.
		WorkflowGroup group = new WorkflowGroupImpl(session,gUserDatabaseImpl, groupid,groupname,description,parentGroup);
		return group;
	}
	
	/**----创建WorkflowDepartment  (User)----*/
	protected WorkflowDepartment createDepartmentImpl(WorkflowSession session,
											WorkflowUserDatabaseImpl gUserDatabaseImpl,
											String departmentid, 
											String departmentname, 
											String description){
		// Creates a department without the parent argument, so WorkflowDepartmentImpl's
		// five-argument constructor decides the parent.
		WorkflowDepartment department = new WorkflowDepartmentImpl(session, gUserDatabaseImpl, departmentid,departmentname,description);
		return department;
	}
	
	protected WorkflowDepartment createDepartmentImpl(WorkflowSession session,
			WorkflowUserDatabaseImpl gUserDatabaseImpl,
			String departmentid, 
			String departmentname, 
			String description,
			WorkflowDepartment parentDepartment){
		// findDepartmentImpl and genDepartmentTree both build departments through this overload,
		// so an override here changes both the tree and the single-row lookup.
		WorkflowDepartment department = new WorkflowDepartmentImpl(session, gUserDatabaseImpl, departmentid,departmentname,description,parentDepartment);
		return department;
	}
	
	/**----创建WorkflowRole  (User)----*/
	protected WorkflowRole createRoleImpl(WorkflowSession session,
			                              WorkflowUserDatabaseImpl gUserDatabaseImpl,
			                              String roleid,
			                              String rolename,
			                              String description){
		// Used by both findRoleImpl and genRoleTree, so overriding it changes the type of every
		// role this class returns.
		WorkflowRole role = new WorkflowRoleImpl(session,gUserDatabaseImpl, roleid, rolename, description);
		return role;
	}
	

	/**----创建WorkflowParticipant  (User)----*/
	protected WorkflowParticipant createParticipantImpl(WorkflowSession session,
			WorkflowUserDatabaseImpl gUserDatabaseImpl,
			String userid, 
			String username, 
			String password, 
			String fullName){
		// Builds a participant without a description by using the six-argument
		// WorkflowParticipantImpl constructor.
		WorkflowParticipantImpl user = new WorkflowParticipantImpl(session,gUserDatabaseImpl, userid,username,password, fullName);
		return user;
	}
	protected WorkflowParticipant createParticipantImpl(WorkflowSession session,
			WorkflowUserDatabaseImpl gUserDatabaseImpl,
			String userid, 
			String username, 
			String password, 
			String fullName, 
			String description){
	// findParticipantImpl and genParticipantTree both cast this method's result to
	// WorkflowParticipantImpl to set admin flags, so an override must still return that type or
	// those casts fail.
	WorkflowParticipantImpl user = new WorkflowParticipantImpl(session,gUserDatabaseImpl, userid,username,password, fullName,description);
		return user;
	}

	
}
