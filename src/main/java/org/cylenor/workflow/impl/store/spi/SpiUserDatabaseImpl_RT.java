/*
 * Loads a workflow user model of groups, departments, roles, participants, ranks and categories
 * from database tables, whose names come from the schema context, and turns the rows into runtime
 * objects. Each bulk getter fills a fresh HashMap keyed by vc_uuid through a gen*Tree method and
 * returns an iterator over its values, so every call queries the store again and yields new
 * objects. The find* methods each open their own connection, read one row by uuid, and resolve
 * references by calling other find* methods. Group and department trees are walked depth-first:
 * first the rows whose vc_parent IS NULL, then each row's children by vc_parent=?. start() reads
 * the user-to-group, user-to-department and user-to-role link tables and attaches each participant
 * to the object looked up for that link.
 */
package org.cylenor.workflow.impl.store.spi;

import org.cylenor.commons.jdbc.JDBCFactory;
import org.cylenor.commons.jdbc.JDBCUtilities;
import org.cylenor.commons.jdbc.JResultSet;
import org.cylenor.commons.jdbc.JStatement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.impl.store.usermodel_rt.WorkflowDepartmentImpl_RT;
import org.cylenor.workflow.impl.store.usermodel_rt.WorkflowGroupImpl_RT;
import org.cylenor.workflow.impl.store.usermodel_rt.WorkflowParticipantImpl_RT;
import org.cylenor.workflow.impl.store.usermodel_rt.WorkflowRoleImpl_RT;
import org.cylenor.workflow.impl.usermodel.WorkflowCategoryImpl;
import org.cylenor.workflow.impl.usermodel.WorkflowRankImpl;
import org.cylenor.workflow.store.spi.AbstractSpiDatabase;
import org.cylenor.workflow.store.spi.SpiCloneable;
import org.cylenor.workflow.store.spi.SpiUserDatabase;
import org.cylenor.workflow.usermodel.WorkflowCategory;
import org.cylenor.workflow.usermodel.WorkflowDepartment;
import org.cylenor.workflow.usermodel.WorkflowGroup;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.usermodel.WorkflowRank;
import org.cylenor.workflow.usermodel.WorkflowRole;

public class SpiUserDatabaseImpl_RT extends AbstractSpiDatabase implements
                     SpiUserDatabase,SpiCloneable {

	/**
	 * Creates a new instance of SpiUserDatabaseImpl
	 */
	public SpiUserDatabaseImpl_RT() {

	}

	/**
	 * Method getGroups
	 * 
	 * @return
	 */
	public Iterator getGroups() {
		// The map is keyed by vc_uuid, and genGroupTree with a null parent starts at the root
		// groups and recurses into children. A group enters the map only when its parent chain
		// leads up to a row with a null vc_parent. Iteration follows HashMap order, not tree
		// order.
		HashMap groups = new HashMap();
		genGroupTree(groups,null);
		return  groups.values().iterator();
	}

	/**
	 * Method getDepartments
	 * 
	 * @return
	 */
	public Iterator getDepartments() {
		// Filled the same way as groups: roots first, then children depth-first. Departments whose
		// parent chain never reaches a null vc_parent are left out.
		HashMap departments = new HashMap();
		genDepartmentTree(departments,null);
		return  departments.values().iterator();
	}

	/**
	 * Method getRoles
	 * 
	 * @return
	 */
	public Iterator getRoles() {
		HashMap roles = new HashMap();
		// Roles have no hierarchy, so a single flat scan of the role table fills the map.
		genRoleTree(roles);
		return  roles.values().iterator();
	}

	/**
	 * Method getParticipants
	 * 
	 * @return
	 */
	public Iterator getParticipants() {
		HashMap participants = new HashMap();
		// The participants in the map also carry the administrator flags and packages that
		// genParticipantTree reads from the admin table.
		genParticipantTree(participants);
		return  participants.values().iterator();
	}

	/**
	 * Method getRanks
	 * 
	 * @return
	 */
	public Iterator getRanks() {
		// This is a flat scan, keyed by vc_uuid.
		HashMap ranks = new HashMap();
		genRankTree(ranks);
		return  ranks.values().iterator();
	}

	/**
	 * Method getCategories
	 * 
	 * @return
	 */
	public Iterator getCategories() {
		// This is a flat scan, keyed by vc_uuid.
		HashMap categories = new HashMap();
		genCategoryTree(categories);
		return  categories.values().iterator();
	}

	/**
	 * Method findGroup
	 * 
	 * @param groupid
	 * @return
	 */
	public WorkflowGroup findGroup(String groupid) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		WorkflowGroup group = null ;

		// The only filter is the primary uuid, bound as a parameter, so at most the first matching
		// row is used.
		String strSQL = new StringBuffer().append(
			"SELECT ").append(" vc_uuid,vc_name,vc_description,vc_parent,").append(
			"vc_departmentid,vc_presidentid").append(" FROM ").append(
			getSchemaContext().getTableName("schema.group")).append(
			" WHERE vc_uuid=?").toString();

		try {

			conn = JDBCFactory.getConnection(getStore());
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1,groupid);
			ResultSet rs = pstmt.executeQuery();

			// When no row matches, group stays null and the method returns null.
			if (rs.next()) {
                
                WorkflowGroup parentGroup = null;
                // The parent is resolved recursively before the child is built, so the whole
                // ancestor chain is loaded. The connection opened above stays open during the
                // recursion. For example, for a chain A <- B <- C, findGroup(C) calls
                // findGroup(B), which calls findGroup(A), so three connections are open at the
                // deepest point.
                String parentGroup_id = rs.getString("vc_parent");
                if(parentGroup_id != null ){
                   parentGroup =  findGroup(parentGroup_id);
                }

				// The _RT group receives the already-built parent object, or null for a root.
				group = createGroup_impl(rs.getString("vc_uuid"),
						rs.getString("vc_name"), rs.getString("vc_description"),parentGroup);
				
				// Department and president come from their own lookups. Binding a null id gives
				// WHERE vc_uuid=NULL, which matches no row in SQL, so the setter receives null.
				group.setDepartment(findDepartment(rs.getString("vc_departmentid")));
				group.setPresident(findParticipant(rs.getString("vc_presidentid")));
			}

		} catch (SQLException ex) {
		} finally {
			// Closing the statement also closes its ResultSet under JDBC rules. This runs on
			// success and after a caught SQLException.
			JDBCUtilities.cleanupNoThrow(conn, pstmt);
		}

		// The result is null when no row matched or when a SQLException was raised before the
		// group was built.
		return group;
	}

	/**
	 * Method findDepartment
	 * 
	 * @param deptid
	 * @return
	 */
	public WorkflowDepartment findDepartment(String deptid) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		WorkflowDepartment department = null ;

		// The query reads the same shape as the group query, with vc_categoryid in place of
		// vc_departmentid.
		String strSQL = new StringBuffer().append(
			"SELECT "
			).append(" vc_uuid,vc_name,vc_description,vc_parent,").append(
			 "vc_categoryid,vc_presidentid"
			).append(" FROM ").append(
				getSchemaContext().getTableName("schema.department")
			).append(" WHERE vc_uuid=?").toString();

		try {

			conn = JDBCFactory.getConnection(getStore());
			pstmt = conn.prepareStatement(strSQL);

			pstmt.setString(1,deptid);

			ResultSet rs = pstmt.executeQuery();

			// If no row matches, the result is null.
			if(rs.next()) {
                
                WorkflowDepartment parentDept = null;
                // The ancestor departments are loaded recursively before this one, and each level
                // holds its own open connection until its child call returns.
                String parentDept_id = rs.getString("vc_parent");
                if(parentDept_id != null ){
                   parentDept =  findDepartment(parentDept_id);
                }
                
				department = createDepartment_impl(rs.getString("vc_uuid"),					
					rs.getString("vc_name"),
                    rs.getString("vc_description"),parentDept);
                    
                // The category and president are each looked up with a separate query and
                // connection. A missing id results in null.
                department.setCategory(findCategory(rs.getString("vc_categoryid")));
				department.setPresident(findParticipant(rs.getString("vc_presidentid")));
			}

		}catch(SQLException ex) {
		}finally {
			JDBCUtilities.cleanupNoThrow(conn, pstmt);
		}

		return department;

	}

	/**
	 * Method findRole
	 * 
	 * @param roleid
	 * @return
	 */
	public WorkflowRole findRole(String roleid) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		WorkflowRole role = null;

		// Roles have no parent or other references, so the row maps straight to an object.
		String strSQL = new StringBuffer().append(
			"SELECT "
			).append(" vc_uuid,vc_name,vc_description "
			).append(" FROM ").append(
				getSchemaContext().getTableName("schema.role")
			).append(" WHERE vc_uuid=?").toString();

		try {

			conn = JDBCFactory.getConnection(getStore());
			pstmt = conn.prepareStatement(strSQL);

			pstmt.setString(1,roleid);

			ResultSet rs = pstmt.executeQuery();

			if(rs.next()) {

				// The role is built through createRole_impl, so the runtime role is tied to this
				// database instance.
				role =  createRole_impl(
					rs.getString("vc_uuid"),
					rs.getString("vc_name"),					
					rs.getString("vc_description")
				);
			}

		}catch(SQLException ex) {
		}finally {
			JDBCUtilities.cleanupNoThrow(conn, pstmt);
		}

		return role;

	}

	/**
	 * Method findParticipant
	 * 
	 * @param userid
	 * @return
	 */
	public WorkflowParticipant findParticipant(String userid) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		WorkflowParticipant participant = null;

		// The query reads six columns: five build the participant, and vc_rankid is resolved
		// afterwards.
		String strSQL = new StringBuffer().append(
			"SELECT vc_uuid,vc_name,vc_password,vc_fullname,vc_description,vc_rankid  "
			).append(" FROM ").append(getSchemaContext().getTableName("schema.user"))
				.append(" WHERE vc_uuid=?").toString();

		try {

			conn = JDBCFactory.getConnection(getStore());
			pstmt = conn.prepareStatement(strSQL);

			pstmt.setString(1,userid);

			ResultSet rs = pstmt.executeQuery();

			if(rs.next()) {

				// The participant is built through createParticipant_impl with a description.
				// vc_rankid is not among its arguments.
				participant = createParticipant_impl(
					rs.getString("vc_uuid"),
					rs.getString("vc_name"),
					rs.getString("vc_password"),
					rs.getString("vc_fullname"),
					rs.getString("vc_description")
				);
				// Each participant lookup runs a second query for its rank. A null vc_rankid
				// results in a null rank.
				participant.setRank(findRank(rs.getString("vc_rankid")));
			}

		}catch(SQLException ex) {
		}finally {
			JDBCUtilities.cleanupNoThrow(conn, pstmt);
		}

		return participant;
	}

	/**
	 * Method findRank
	 * 
	 * @param rankid
	 * @return
	 */
	public WorkflowRank findRank(String rankid) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		WorkflowRank rank = null;

		String strSQL = new StringBuffer().append(
			"SELECT "
			).append(" vc_uuid,vc_name,vc_description "
			).append(" FROM ").append(
				getSchemaContext().getTableName("schema.rank")
			).append(" WHERE vc_uuid=?").toString();

		try {

			conn = JDBCFactory.getConnection(getStore());
			pstmt = conn.prepareStatement(strSQL);

			pstmt.setString(1,rankid);

			ResultSet rs = pstmt.executeQuery();

			if(rs.next()) {

				// The rank is created directly as a WorkflowRankImpl, without a factory method or
				// a reference to this database.
				rank =  new WorkflowRankImpl(
					rs.getString("vc_uuid"),
					rs.getString("vc_name"),					
					rs.getString("vc_description")
				);
			}

		}catch(SQLException ex) {
		}finally {
			JDBCUtilities.cleanupNoThrow(conn, pstmt);
		}

		return rank;
	}

	/**
	 * Method findCategory
	 * 
	 * @param cetegoryid
	 * @return
	 */
	public WorkflowCategory findCategory(String cetegoryid) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		WorkflowCategory cetegory = null;

		String strSQL = new StringBuffer().append(
			"SELECT "
			).append(" vc_uuid,vc_name,vc_description "
			).append(" FROM ").append(
				getSchemaContext().getTableName("schema.category")
			).append(" WHERE vc_uuid=?").toString();

		try {

			conn = JDBCFactory.getConnection(getStore());
			pstmt = conn.prepareStatement(strSQL);

			pstmt.setString(1,cetegoryid);

			ResultSet rs = pstmt.executeQuery();

			if(rs.next()) {

				// The category is created directly as a WorkflowCategoryImpl, without a reference
				// to this database.
				cetegory =  new WorkflowCategoryImpl(
					rs.getString("vc_uuid"),
					rs.getString("vc_name"),
					rs.getString("vc_description")
				);
			}

		}catch(SQLException ex) {
		}finally {
			JDBCUtilities.cleanupNoThrow(conn, pstmt);
		}

		return cetegory;
	}

	/**
	 * Method removeGroup
	 * 
	 * @param group
	 */
	public void removeGroup(WorkflowGroup group) {

	}

	/**
	 * Method removeDepartment
	 * 
	 * @param dept
	 */
	public void removeDepartment(WorkflowDepartment dept) {

	}

	/**
	 * Method removeRole
	 * 
	 * @param role
	 */
	public void removeRole(WorkflowRole role) {

	}

	/**
	 * Method removeParticipant
	 * 
	 * @param user
	 */
	public void removeParticipant(WorkflowParticipant user) {

	}

	/**
	 * Method removeRank
	 * 
	 * @param rank
	 */
	public void removeRank(WorkflowRank rank) {

	}

	/**
	 * Method removeCategory
	 * 
	 * @param category
	 */
	public void removeCategory(WorkflowCategory category) {

	}

	/**
     * @throws WorkflowException
	 */
	public void start() throws WorkflowException {
		
		// If opened is already set, start returns at once, so the link tables are not read again.
		if(opened){
			return;
		}
		// The base class start runs before any link table is read.
		super.start();
		
		JResultSet jrs = null;
		String strSQL = null;
        try {

            // Each row pairs one user with one group. A user in three groups has three rows, and
            // each row gives one addPaticipant call.
            strSQL = new StringBuffer(
            ).append("SELECT vc_userid,vc_groupid FROM "
            ).append(getSchemaContext().getTableName("schema.user.group")).toString();
            jrs = JStatement.executeQuery(getStore(),strSQL);

            int sizeUserGroup = jrs.getRowCount();
            // Every vc_groupid must match a group row. Otherwise findGroup returns null and the
            // call below throws NullPointerException, which is not caught here. JResultSet rows
            // are 1-based, as in JDBC, so the loop runs 1..size.
            for(int i = 1; i <= sizeUserGroup; i++){

                jrs.absolute(i);
                String groupid = jrs.getString("vc_groupid");
                String userid = jrs.getString("vc_userid");

                // Each link row costs several queries. findGroup loads its ancestors, department
                // and president, and findParticipant also loads the rank. For example, 10 rows
                // pointing at root groups with no department or president make at least 10 group
                // queries, 10 department and president lookups, and 10 user and rank lookups.
                WorkflowGroup workflowGroup = findGroup(groupid);
                WorkflowParticipant workflowUser = findParticipant(userid);
                workflowGroup.addPaticipant(workflowUser);
            }
            // The result is released before jrs is given the next query's result.
            jrs.release();

            // The column name vc_departmenetid is written exactly as the query and the read below
            // spell it.
            strSQL = new StringBuffer(
            ).append("SELECT vc_userid,vc_departmenetid FROM "
            ).append(getSchemaContext().getTableName("schema.user.department")).toString();
            jrs = JStatement.executeQuery(getStore(),strSQL);

            int sizeUserDept = jrs.getRowCount();
            for(int i = 1; i <= sizeUserDept; i++){

                jrs.absolute(i);
                String deptid = jrs.getString("vc_departmenetid");
                String userid = jrs.getString("vc_userid");

                // The same rule as for groups applies: an unknown department id gives null here,
                // and the next addPaticipant call would fail.
                WorkflowDepartment workflowDept = findDepartment(deptid);
                WorkflowParticipant workflowUser = findParticipant(userid);
                workflowDept.addPaticipant(workflowUser);
            }
            jrs.release();

            // Role links follow the same pattern. findRole needs a single query because roles have
            // no references.
            strSQL = new StringBuffer(
            ).append("SELECT vc_userid,vc_roleid FROM "
            ).append(getSchemaContext().getTableName("schema.user.role")).toString();
            jrs    = JStatement.executeQuery(getStore(),strSQL);

            int sizeUserRole = jrs.getRowCount();
            for(int i = 1; i <= sizeUserRole; i++){

                jrs.absolute(i);
                String roleid = jrs.getString("vc_roleid");
                String userid = jrs.getString("vc_userid");

                // An unknown role id makes findRole return null, and then addPaticipant throws an
                // uncaught NullPointerException.
                WorkflowRole workflowRole = findRole(roleid);
                WorkflowParticipant workflowUser = findParticipant(userid);
                workflowRole.addPaticipant(workflowUser);
            }
            jrs.release();

        }catch(SQLException sqlex) {
        	// Only SQLExceptions from the three link queries reach this point. The find* methods
        	// catch their own SQLExceptions and return null.
        	throw new WorkflowException(sqlex);
        }
	}

	/**
	 * Method genRankTree
	 * 
	 * @param ranks
	 */
	public void genRankTree(HashMap ranks) {

		// The query has no WHERE clause, so every rank row is loaded.
		String strSQL = new StringBuffer(
		).append("SELECT ").append(" vc_uuid,vc_name,vc_description ").append(
			" FROM ").append(
			getSchemaContext().getTableName("schema.rank")).toString();

		JResultSet jrs = null;

		try {

			jrs = JStatement.executeQuery(getStore(),strSQL);

			int sizeRank = jrs.getRowCount();
			for (int i = 1; i <= sizeRank; i++) {

				jrs.absolute(i);

				// The key and the object's id both come from vc_uuid. A later row with the same
				// key replaces the earlier one in the HashMap.
				ranks.put(jrs.getString("vc_uuid"),new WorkflowRankImpl(
					jrs.getString("vc_uuid"),
					jrs.getString("vc_name"),
					jrs.getString("vc_description")));
			}
			jrs.release();

		}catch(SQLException ex) {
		}

	}

	/**
	 * Method genCategoryTree
	 * 
	 * @param categories
	 */
	public void genCategoryTree(HashMap categories) {

		String strSQL = new StringBuffer(
		).append("SELECT ").append(" vc_uuid,vc_name,vc_description ").append(
			" FROM ").append(
			getSchemaContext().getTableName("schema.category")).toString();

		JResultSet jrs = null;

		try {

			jrs = JStatement.executeQuery(getStore(),strSQL);

			int sizeCategory = jrs.getRowCount();

			for (int i = 1; i <= sizeCategory; i++) {

				jrs.absolute(i);

				// The categories are built directly as WorkflowCategoryImpl, with the same keying
				// rule as ranks.
				categories.put(jrs.getString("vc_uuid"),
					new WorkflowCategoryImpl(jrs.getString("vc_uuid"),
					jrs.getString("vc_name"), jrs.getString("vc_description")));
			}
			jrs.release();

		}catch(SQLException sqlex) {
		}
	}

	/**
	 * Method genParticipantTree
	 * 
	 * @param participants
	 */
	public void genParticipantTree(HashMap participants) {
		// The first pass builds every participant. The second pass, below, marks administrators
		// among them.
		String strSQL = new StringBuffer().append(
			"SELECT vc_uuid,vc_name,vc_password,vc_fullname,vc_description,vc_rankid  "
			).append(" FROM ").append(getSchemaContext().getTableName("schema.user"))
				.toString();

		JResultSet jrs = null;

		try {

			jrs = JStatement.executeQuery(getStore(),strSQL);

			WorkflowParticipant participant = null;
			int sizeUser = jrs.getRowCount();

			for (int i = 1; i <= sizeUser; i++) {

				jrs.absolute(i);
				participant = createParticipant_impl(
					jrs.getString("vc_uuid"),
					jrs.getString("vc_name"),
					jrs.getString("vc_password"),
					jrs.getString("vc_fullname"),
					jrs.getString("vc_description")
				);
				
				// Each user row adds one findRank query with its own connection.
				participant.setRank(this.findRank(
					jrs.getString("vc_rankid")
				));

				// The key is vc_uuid, the same value the admin pass looks up through vc_userid.
				participants.put(jrs.getString("vc_uuid"),participant);;
			}         
            jrs.release();

		}catch(SQLException sqlex) {
		}
		
	    // The admin pass runs in its own try block, so it still runs if the first pass failed. In
	    // that case the map is empty and every admin row is skipped.
	    strSQL = new StringBuffer(
        			).append("SELECT vc_userid,vc_packageId  ").append(
        			" FROM "
        			).append(getSchemaContext().getTableName("schema.admin")).toString();

        try {

            jrs = JStatement.executeQuery(getStore(),strSQL);

            
            // The cast holds for entries put by the first pass, because createParticipant_impl
            // always returns a WorkflowParticipantImpl_RT.
            WorkflowParticipantImpl_RT participantImpl = null;

            int sizeUser = jrs.getRowCount();

            for (int i = 1; i <= sizeUser; i++) {

                jrs.absolute(i);
                
                 // The flags go to the participant of the first pass, which the caller receives.
                 participantImpl = (WorkflowParticipantImpl_RT) participants.get(
                                        jrs.getString("vc_userid")
                                    );
                 // Admin rows whose vc_userid is not in the map are skipped.
                 if (participantImpl == null) {
                     continue;
                 }
                // package id "all" marks a super administrator
                if("all".equalsIgnoreCase(jrs.getString("vc_packageId"))){
                    participantImpl.setSuperAdministrator(true);
                }else{
                   participantImpl.addPackage(jrs.getString("vc_packageId")); 
                }      

            }
            jrs.release();
        }catch(SQLException sqlex) {
        }
	}
	
	/**
	 * Method genRoleTree
	 * 
	 * @param roles
	 */
	public void genRoleTree(HashMap roles) {
		// This is a flat scan, with roles built through createRole_impl so that each one is tied
		// to this database.
		String strSQL = new StringBuffer(
		).append("SELECT ").append(" vc_uuid,vc_name,vc_description ").append(
			" FROM ").append(getSchemaContext().getTableName("schema.role"))
				.toString();

		JResultSet jrs = null;

		try {

			jrs = JStatement.executeQuery(getStore(),strSQL);

			int sizeRole = jrs.getRowCount();

			for (int i = 1; i <= sizeRole; i++) {
				jrs.absolute(i);
				roles.put(jrs.getString("vc_uuid"), this.createRole_impl(
					jrs.getString("vc_uuid"),
					jrs.getString("vc_name"),
					jrs.getString("vc_description")
				));
			}
            jrs.release();

		}catch(SQLException sqlex) {
		}

	}

	/**
	 * Method genDepartmentTree
	 * 
	 * @param departments
	 * @param parentDept
	 */
	public void genDepartmentTree(HashMap departments,
            WorkflowDepartment parentDept) {
		
		// vc_parent is not selected, because the parent is already known from the argument passed
		// to each recursion level.
		String strSQL = new StringBuffer(
		).append(
			"SELECT "
		).append(
			" vc_uuid,vc_name,vc_description,vc_categoryid,vc_presidentid"
		).append(" FROM ").append(
			getSchemaContext().getTableName("schema.department"))
			.toString();

		// The root level runs an unparameterized query through JStatement. Child levels bind the
		// parent uuid in a PreparedStatement.
		if (parentDept == null) {

			strSQL = new StringBuffer(strSQL).append(
				" WHERE vc_parent IS NULL"
			).toString();

			try {

            JResultSet jrs = JStatement.executeQuery(getStore(),strSQL);
            int sizeGroup = jrs.getRowCount();

            for (int i = 1; i <= sizeGroup; i++) {
                jrs.absolute(i);

                // For roots, parentDept is null, so the department is created without a parent.
                WorkflowDepartment workflowDepartment = createDepartment_impl(
                        jrs.getString("vc_uuid"),
                        jrs.getString("vc_name"), 
                        jrs.getString("vc_description"),
                        parentDept
                );

                workflowDepartment.setCategory(this.findCategory(
                        jrs.getString("vc_categoryid")
                ));
                workflowDepartment.setPresident(this.findParticipant(
                        jrs.getString("vc_presidentid")
                ));

                // The department is stored before its children are loaded, so the map fills in
                // pre-order.
                departments.put(jrs.getString("vc_uuid"), workflowDepartment);

                //递归
                genDepartmentTree(departments, workflowDepartment);
            }
            jrs.release();

			}catch(SQLException sqlex) {
			}
		} else {

			// Child level: one connection per depth stays open while the recursion below runs, so
			// a tree four levels deep holds three child-level connections at its deepest point.
			Connection conn = null;
			PreparedStatement pstmt = null;
			ResultSet rs = null;

			try {

				strSQL = new StringBuffer(strSQL).append(
					" WHERE vc_parent=?").toString();

				conn = JDBCFactory.getConnection(getStore());
				pstmt = conn.prepareStatement(strSQL);
				// The parent uuid selects only the direct children. Grandchildren are reached
				// through the recursive call.
				pstmt.setString(1, parentDept.getUUID());

				rs = pstmt.executeQuery();

				// The rows are read forward only, and each child is fully expanded before the next
				// sibling.
				while (rs.next()) {

					WorkflowDepartment workflowDepartment = createDepartment_impl(
							rs.getString("vc_uuid"), 
							rs.getString("vc_name"),
							rs.getString("vc_description"),
							parentDept
					);                    

					workflowDepartment.setCategory(this.findCategory(
							rs.getString("vc_categoryid")
					));
					workflowDepartment.setPresident(this.findParticipant(
							rs.getString("vc_presidentid")
					));

					// The key is vc_uuid. A department reached twice would replace its earlier
					// entry.
					departments.put(rs.getString("vc_uuid"),workflowDepartment);;

					//递归
					genDepartmentTree(departments, workflowDepartment);
				}

			}catch(SQLException sqlex) {
			}finally {
				// This closes the connection of this level only. Deeper levels close their own
				// connections in their own finally blocks.
				JDBCUtilities.cleanupNoThrow(conn, pstmt);
			}
		}
	}

	
	
	/**
	 * Method genGroupTree
	 * 
	 * @param groups
	 * @param parentGroup
	 */
	public void genGroupTree(HashMap groups, WorkflowGroup parentGroup) {

		// The select list leaves out vc_parent, because each level passes its parent object down.
		String strSQL = new StringBuffer(
		).append( 
			"SELECT "
		).append(
			" vc_uuid,vc_name,vc_description,vc_departmentid,vc_presidentid"
		).append(" FROM ").append(
			getSchemaContext().getTableName("schema.group")).toString();

		// With a null parent, only the rows whose vc_parent IS NULL are read, and each one starts
		// its own depth-first descent.
		if (parentGroup == null) {

			try {
				strSQL = new StringBuffer(strSQL).append(
					" WHERE vc_parent IS NULL"
				).toString();

				// JStatement returns the whole result with a known row count, so the loop can use
				// absolute positioning.
				JResultSet jrs = JStatement.executeQuery(getStore(),strSQL);
				int sizeGroup = jrs.getRowCount();

				for (int i = 1; i <= sizeGroup; i++) {
					jrs.absolute(i);

					// Root groups are created with parentGroup, which is null in this branch.
					WorkflowGroup workflowGroup = createGroup_impl(
						jrs.getString("vc_uuid"), 
						jrs.getString("vc_name"),
						jrs.getString("vc_description"),
						parentGroup
					);
					// Every group costs separate department and president lookups. findDepartment
					// also loads the department's category, president and ancestors.
					workflowGroup.setDepartment(this.findDepartment(
						jrs.getString("vc_departmentid")
					));
					workflowGroup.setPresident(this.findParticipant(
						jrs.getString("vc_presidentid")
					));

					// The group is put in the map before recursing, so parents appear before their
					// children are added.
					groups.put(jrs.getString("vc_uuid"), workflowGroup);

					//递归
					genGroupTree(groups, workflowGroup);
				}
				jrs.release();
			}catch(SQLException sqlex) {
			}
		} else {

			// Child level: the PreparedStatement and connection stay open while each child's
			// subtree is built.
			Connection conn = null;
			PreparedStatement pstmt = null;
			ResultSet rs = null;
            try {

                strSQL = new StringBuffer(strSQL).append(
                    " WHERE vc_parent=?"
                ).toString();

                conn = JDBCFactory.getConnection(getStore());
                pstmt = conn.prepareStatement(strSQL);
                // The parent's uuid selects the direct children. Deeper descendants come from the
                // recursion.
                pstmt.setString(1, parentGroup.getUUID());

                rs = pstmt.executeQuery();

                while (rs.next()) {

                    WorkflowGroup workflowGroup = createGroup_impl(rs
                            .getString("vc_uuid"), rs.getString("vc_name"), rs
                            .getString("vc_description"),
                            parentGroup);

                    workflowGroup.setDepartment(this.findDepartment(rs
                            .getString("vc_departmentid")));

                    workflowGroup.setPresident(this.findParticipant(rs
                            .getString("vc_presidentid")));

                    // The key is vc_uuid, matching the keying at root level.
                    groups.put(rs.getString("vc_uuid"), workflowGroup);
                    
                    genGroupTree(groups, workflowGroup);
            	}

			}catch(SQLException ex) {
			}finally {
				// This closes only this level's statement and connection, after all subtrees under
				// this parent are done.
				JDBCUtilities.cleanupNoThrow(conn, pstmt);
			}
		}

	}

	/**
	 * Method createGroup
	 * 
	 * @param groupid
	 * @param groupname
	 * @param description
	 * @return
	 */
	public WorkflowGroup createGroup(String groupid, String groupname,
			String description) {
		// This returns null and creates nothing. The loaders in this class build groups through
		// createGroup_impl.
		return null;
	}

	/**
	 * Method createGroup
	 * 
	 * @param groupid
	 * @param groupname
	 * @param description
	 * @param parentGroup
	 * @return
	 */
	public WorkflowGroup createGroup(String groupid,
			String groupname,String description, WorkflowGroup parentGroup) {
		return null;
	}

	/**
	 * Method createDepartment
	 * 
	 * @param departmentid
	 * @param departmentname
	 * @param description
	 * @return
	 */
	public WorkflowDepartment createDepartment(String departmentid,
			String departmentname, String description) {

		// This returns null and creates nothing. The loaders build departments through
		// createDepartment_impl.
		return null;
	}

	/**
	 * Method createDepartment
	 * 
	 * @param departmentid
	 * @param departmentname
	 * @param description
	 * @param parentDepartment
	 * @return
	 */
	public WorkflowDepartment createDepartment(String departmentid,
			String departmentname, String description,
			WorkflowDepartment parentDepartment) {

		return null;
	}

	/**
	 * Method createRole
	 * 
	 * @param roleid
	 * @param rolename
	 * @param description
	 * @return
	 */
	public WorkflowRole createRole(String roleid, String rolename,
			String description) {
		return null;
	}

	/**
	 * Method createParticipant
	 * 
	 * @param userid
	 * @param username
	 * @param password
	 * @param fullName
	 * @return
	 */
	public WorkflowParticipant createParticipant(String userid, String username,
			String password, String fullName) {
		return null;
	}

	/**
	 * Method createParticipant
	 * 
	 * @param userid
	 * @param username
	 * @param password
	 * @param fullName
	 * @param description
	 * @return
	 */
	public WorkflowParticipant createParticipant(String userid, String username,
			String password, String fullName, String description) {
		return null;
	}

	/**
	 * Method createGroup_impl
	 * 
	 * @param groupid
	 * @param groupname
	 * @param description
	 * @return
	 */
	public WorkflowGroup createGroup_impl(String groupid, String groupname,
			String description) {
		// This database instance is passed to the runtime group along with the row values.
		return new WorkflowGroupImpl_RT(this,groupid,groupname,description);
	}

	/**
	 * Method createGroup_impl
	 * 
	 * @param groupid
	 * @param groupname
	 * @param description
	 * @param parentGroup
	 * @return
	 */
	public WorkflowGroup createGroup_impl(String groupid,
			String groupname,String description, WorkflowGroup parentGroup) {
		// The parent object is passed through unchanged, so a child holds the instance built for
		// its parent during the same load.
		return new WorkflowGroupImpl_RT(this,groupid,groupname,description,parentGroup);
	}

	/**
	 * Method createDepartment_impl
	 * 
	 * @param departmentid
	 * @param departmentname
	 * @param description
	 * @return
	 */
	public WorkflowDepartment createDepartment_impl(String departmentid,
			String departmentname, String description) {

		return new WorkflowDepartmentImpl_RT(this,departmentid,departmentname,description);
	}

	/**
	 * Method createDepartment_impl
	 * 
	 * @param departmentid
	 * @param departmentname
	 * @param description
	 * @param parentDepartment
	 * @return
	 */
	public WorkflowDepartment createDepartment_impl(String departmentid,
			String departmentname, String description,
			WorkflowDepartment parentDepartment) {

		// This is the variant used by findDepartment and genDepartmentTree. Roots pass null as
		// parentDepartment.
		return new WorkflowDepartmentImpl_RT(this,departmentid,departmentname,description,parentDepartment);
	}

	/**
	 * Method createRole_impl
	 * 
	 * @param roleid
	 * @param rolename
	 * @param description
	 * @return
	 */
	public WorkflowRole createRole_impl(String roleid, String rolename,
			String description) {
		// This is used by findRole and genRoleTree, so every role they return is a
		// WorkflowRoleImpl_RT.
		return new WorkflowRoleImpl_RT(this,roleid,rolename,description);
	}

	/**
	 * Method createParticipant_impl
	 * 
	 * @param userid
	 * @param username
	 * @param password
	 * @param fullName
	 * @return
	 */
	public WorkflowParticipant createParticipant_impl(String userid, String username,
			String password, String fullName) {
		// This variant has no description argument.
		return new WorkflowParticipantImpl_RT(this,userid, username, password, fullName);
	}

	/**
	 * Method createParticipant_impl
	 * 
	 * @param userid
	 * @param username
	 * @param password
	 * @param fullName
	 * @param description
	 * @return
	 */
	public WorkflowParticipant createParticipant_impl(String userid, String username,
			String password, String fullName, String description) {
                
		// This is the variant used by findParticipant and genParticipantTree. Its result is always
		// a WorkflowParticipantImpl_RT, which is what the cast in the admin pass relies on.
		return new WorkflowParticipantImpl_RT(this,userid, username, password, fullName,	description);
	}
}
