/*
 * Creates, describes and removes per-project database accounts and keeps the central PROJECTS
 * table in step with them. A new project is first inserted into PROJECTS on the main connection,
 * and its generated account and password are read back. A tablespace, a database user and a role
 * grant are then created for it. Project tables, built from a schema description, and the starting
 * node and property rows follow through a project connection. A static cache of per-project login
 * data is rebuilt from PROJECTS whenever creation or deletion flags it obsolete. A static
 * partition number, when positive, filters that cache and is written into new PROJECTS rows.
 */
package com.rentatix.geodesk.database;

import com.rentatix.gaia.foundation.common.io.JdbcHelper;
import com.rentatix.geodesk.database.desc.SchemaReader;
import com.rentatix.geodesk.database.desc.TableDescriptor;
import com.rentatix.geodesk.util.Errors;

import java.io.File;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * All members are static, so every caller shares the same partition number and login cache
 * declared below.
 */
public abstract class Projects
{
	/**
	 * Logger for this class
	 */
	private static final Logger LOG = Logger.getLogger(Projects.class);

	/**
	 * Maps a project name to its login data under the keys DATABASE_USER and DATABASE_PWD, plus
	 * PROJECTS_PARTITION when the partition is positive. Reads and the rebuild swap both
	 * synchronize on this map.
	 */
	private final static Map<String, Map<String, String>> PROJECT_INFO_MAP = new HashMap<String, Map<String, String>>();
	/**
	 * Starts true so that the first cached lookup loads from the table. Creation and deletion set
	 * it to true, and only a successful rebuild sets it back to false.
	 */
	private final static AtomicBoolean PROJECT_INFO_OBSOLETE = new AtomicBoolean(true);


	//current project user logged in partition
	private static int currentPartition = 0;

	//set current project user logged in partition manually
	public static void setPartition(int partition)
	{
		// Zero, and any negative value since every check is "> 0", means no partition. A positive
		// value is added to new PROJECTS rows and limits cache rebuilds and direct lookups to that
		// partition.
		currentPartition = partition;
	}
	//get current project user logged in partition
	public static int getPartition()
	{
		return currentPartition;
	}


	/**
	 * Mutable holder passed to createOracleUser. The caller fills the PROJECTS column values, and
	 * createOracleUser fills user and password from the row it inserted.
	 */
	private static class OracleProject
	{
		String projectName = null, geoName = null, path = null, user = null, password = null, type = "Project", authGroup = null;
	}

	/** create Oracle project user for a restore
	 * @param projectName
	 * @return 0 or an error code
	 */

	public static int createOracleProjectForRestore(String projectName)
	{
		// Creates only the PROJECTS row, the tablespace and the database user, without tables.
		// Because path, geoName and authGroup stay null, those columns are inserted as null.
		OracleProject op = new OracleProject();
		op.projectName = projectName;
		int status = 0;

		status = createOracleUser(op);
		// Both branches return the same value, so the result is exactly createOracleUser's status.
		if (status != 0) return status;

		return status;
	}

	/** create Oracle project with its XML table
	 * @param projectName
	 * @return 0 or an error code
	 */

	public static int createOracleProjectFromV1(String projectName)
	{
		// Creates the PROJECTS row, the tablespace and the user, then only the XML table, with no
		// tables from the schema description and no node rows.
		OracleProject op = new OracleProject();
		op.projectName = projectName;
		int status = 0;

		status = createOracleUser(op);
		if (status != 0) return status;

		Connection userConnection = null;
		try
		{
			// This must follow createOracleUser, because the project's database user only exists
			// after that call.
			userConnection = DBConnectionManager.instance().getProjectConnection(op.projectName);
		}
		catch (SQLException e)
		{
			LOG.error("Failed to get connection", e);
			return Errors.ERR_ORA_CONNECTION;
		}

		// Create table
		status = createXMLSchema(userConnection);
		if (status != 0)
		{
			// Nothing created so far is undone on this path: the user, its tablespace and the
			// PROJECTS row remain.
			JdbcHelper.close(userConnection);
			return status;
		}

		try
		{
			userConnection.close();
		}
		catch (SQLException ex)
		{
			LOG.error("createOracleProjectForRestore -", ex);
			// A close failure is reported as a disconnection error even though the XML table was
			// already created.
			status = Errors.ERR_ORA_DISCONNECTION;
		}

		return status;
	}

	/** create Oracle project
	 * @param projectName
	 * @param path
	 * @param geoName
	 * @param templateGroup
	 * @return 0 or an error code
	 */
	public static int createOracleProject(String projectName, String path, String geoName, String templateGroup)
	{

		OracleProject op = new OracleProject();
		op.projectName = projectName;
		op.path = path;
		op.geoName = geoName;
		op.authGroup = templateGroup;
		// templateGroup must not be null, since equals is called on it. An empty group makes a
		// "Project" and any other value makes a "Template".
		if (templateGroup.equals(""))
			op.type = "Project";
		else
			op.type = "Template";
		int status = 0;

		// The steps run in dependency order: account, then tables, then node and property rows.
		// Each failure returns at once without removing what earlier steps created.
		status = createOracleUser(op);
		if (status != 0)
			return status;

		// Create tables
		status = createDBTables(op.projectName);
		if (status != 0)
			return status;

		try
		{
			updateProjectProperties(projectName);
		}
		catch (SQLException e)
		{
			// A failure while writing node or property rows is reported with the schema-creation
			// error code.
			LOG.error("Failed to update project properties", e);
			return Errors.ERR_ORA_CREATE_USER_SCHEMA;
		}

		return status;
	}

	/**
	 * Returns 0 or ERR_ORA_CREATE_USER. It inserts the PROJECTS row, reads the generated account,
	 * finds a datafile directory, and creates the tablespace, the user and the role grant, in that
	 * order.
	 */
	private static int createOracleUser(OracleProject op)
	{
		int id = -1;
		String sqlString = null;
		CallableStatement cs = null;
		PreparedStatement ps = null, ps1 = null;
		Statement st = null;

		Connection mainConnection = null;
		try
		{

			DBConnectionManager ocm = DBConnectionManager.instance();
			mainConnection = ocm.getMainConnection();


			// Insert in PROJECTS table
			LOG.info("Inserting project " + op.projectName + " into Projects table");
			List<String> columns = Arrays.asList("project", "jobmgrname", "path", "version", "type", "authgroup");
			if (currentPartition > 0) {
				// Arrays.asList gives a fixed-size list, so it is copied before the partition
				// column is added.
				columns = new ArrayList<String>(columns);
				columns.add("partition");
			}

			String colNames = StringUtils.join(columns, ',');
			// Each run of characters without a comma becomes one "?". For example
			// "project,jobmgrname,path,version,type,authgroup" gives "?,?,?,?,?,?", and seven
			// marks when partition is included.
			String placeHolders = colNames.replaceAll("[^,]+", "?");

			// An anonymous PL/SQL block is used so the generated proj_id comes back through one
			// extra out parameter placed after the column values.
			sqlString = "begin insert into projects (" + colNames
					+ ") values (" + placeHolders + ") returning proj_id into ?; end;";
			cs = mainConnection.prepareCall(sqlString);
			int col = 1;
			cs.setString(col++, op.projectName);
			cs.setString(col++, op.geoName);
			cs.setString(col++, op.path);
			cs.setString(col++, "3.1");
			cs.setString(col++, op.type);
			cs.setString(col++, op.authGroup);
			if (currentPartition > 0) {
				cs.setInt(col++, currentPartition);
			}
			assert col == StringUtils.countMatches(placeHolders, "?") + 1; // every column placeholder has been bound

			// After binding, col is 7 without a partition and 8 with one. That position is the
			// RETURNING out parameter.
			cs.registerOutParameter(col, Types.INTEGER);
			cs.executeQuery();
			// The PROJECTS row is committed before any tablespace or user DDL runs. If a later
			// step fails, the row stays and this method still returns ERR_ORA_CREATE_USER.
			cs.getConnection().commit();

			LOG.info("Project " + op.projectName + " inserted into Projects table");

			id = cs.getInt(col);
			cs.close();
			LOG.info("Getting user and account");
			sqlString = "select gdkaccount, password from projects where proj_id = ?";
			ps = mainConnection.prepareStatement(sqlString);
			ps.setInt(1, id);
			ResultSet rs = ps.executeQuery();
			// proj_id selects at most one row. If none is found, user and password stay null and
			// go into the DDL below as they are.
			while (rs.next())
			{
				op.user = rs.getString(1);
				op.password = rs.getString(2);
			}
			LOG.info("Got user " + op.user + " and its account password");
			rs.close();
			ps.close();
			// Create Oracle tablespace
			Map<String, String> connParameters = DBConnectionManager.instance().getMainConnectionParameters();
			String dbName = connParameters.get("DATABASE_SID");
			// The database name is taken from the SID, then from the service name, then from a
			// fixed default.
			if (dbName == null) {
				dbName = connParameters.get("DATABASE_SERVICE");
				if (dbName == null)
				{ // default database name
					dbName = "PULSE";
				}
			}

			// This lists the datafiles of the tablespace named after the database or of
			// tablespaces starting with GDK, oldest first. The loop below keeps the last one,
			// which is the newest.
			sqlString = "select f.name from v$datafile f, v$tablespace t where f.ts# = t.ts# and (t.name = '"
					+ dbName + "' or t.name like 'GDK%') order by f.creation_time";
			LOG.info("Getting path...\n" + sqlString);
			ps1 = mainConnection.prepareStatement(sqlString);
			ResultSet rs1 = ps1.executeQuery();
			String path = null;

			while (rs1.next())
			{
				path = rs1.getString(1);
			}
			if (path == null)
			{
				LOG.error("No datafile found for " + dbName);
				// This returns before any DDL runs.
				return Errors.ERR_ORA_CREATE_USER;
			}

			// At least one datafile matched, so path is set here. The separator is the
			// local JVM's, so it must match the database host's for the cut to work. For example,
			// "/u01/oradata/PULSE/gdk1.dbf" becomes "/u01/oradata/PULSE".
			int ii = path.lastIndexOf(System.getProperty("file.separator"));
			path = path.substring(0, ii);
			LOG.info("Got path " + path);
			rs1.close();
			ps1.close();
			LOG.info("Creating Oracle tablespace " + op.user);

			// For a directory "dir" and account A, this creates "dir/A.dbf". The file starts at
			// 20M and grows in 20M steps up to 2000M.
			sqlString = new StringBuilder().append("create tablespace ").append(op.user).append(" datafile '")
					.append(path).append(System.getProperty("file.separator")).append(op.user).append(".dbf' size 20M")
					.append(" autoextend on next 20M maxsize 2000M").append(" extent management local")
					.append(" segment space management auto")
					.toString();

			st = mainConnection.createStatement();
			st.execute(sqlString);
			LOG.info("Oracle tablespace " + op.user + " created");
			st.close();

			LOG.info("Creating Oracle user " + op.user);
			// The user gets its own tablespace as default, with unlimited quota on it.
			sqlString = new StringBuilder().append("create user ").append(op.user).append(" identified by ")
					.append(op.password).append(" default tablespace ").append(op.user)
					.append(" temporary tablespace temp").append(" quota unlimited on ").append(op.user).toString();
			st = mainConnection.createStatement();
			st.execute(sqlString);
			LOG.info("Oracle user " + op.user + " created");
			st.close();

			// grant roleproject
			sqlString = new StringBuilder().append("grant roleproject to ").append(op.user)
					.toString();
			st = mainConnection.createStatement();
			st.execute(sqlString);

		}
		catch (SQLException ex)
		{
			LOG.error("createOracleUser", ex);
			// A failure in any step, from the insert to the grant, returns the same error code.
			return Errors.ERR_ORA_CREATE_USER;
		}
		finally
		{
			JdbcHelper.close(null, cs);
			JdbcHelper.close(null, ps);
			JdbcHelper.close(null, ps1);
			JdbcHelper.close(mainConnection, st);
			// The cache is marked obsolete whether or not creation succeeded, so the next cached
			// lookup reloads from PROJECTS.
			PROJECT_INFO_OBSOLETE.set(true);
		}
		return 0;
	}

	/**
	 * Returns 0 on success, -3 on a database error, and 0 on any other exception. It drops the
	 * user if it exists, drops the tablespace if it exists, then deletes the PROJECTS row and
	 * commits.
	 */
	public static int deleteOracleProject(String projectName)
	{
		PROJECT_INFO_OBSOLETE.set(true);

		Statement st = null;
		Connection mainConnection = null;
		try
		{
			DBConnectionManager ocm = DBConnectionManager.instance();
			mainConnection = ocm.getMainConnection();
			st = mainConnection.createStatement();

			// This reads PROJECTS directly rather than the cache. A name without a row yields a
			// null map, and the exception raised from it reaches the generic handler below, which
			// returns 0.
			Map<String, String> loginInfos = getProjectInfos(mainConnection, projectName);
			String user = loginInfos.get("DATABASE_USER");

			LOG.info("Project " + projectName + " has been created with the user " + user);

			//first check if the user exists
			LOG.info("Checking for the user " + user + " in the table all_users");
			String sqlString = "select username from all_users where username = '" + user + "'";
			PreparedStatement ps1 = mainConnection.prepareStatement(sqlString);
			ResultSet rs1 = ps1.executeQuery();
			// The user is dropped only when all_users lists it. Cascade also removes every object
			// it owns.
			if (rs1 != null && rs1.next())
			{
				String userRes = rs1.getString(1);
				if (user.equals(userRes))
				{
					// Drop user
					LOG.info("Dropping Oracle user " + user);
					st.execute("drop user " + user + " cascade");
					LOG.info("Oracle user " + user + " dropped");
				}
			}

			rs1.close();
			ps1.close();

			// Drop tablespace
			LOG.info("Getting tablespace");
			sqlString = "select name from v$tablespace where name = '" + user + "'";
			ps1 = mainConnection.prepareStatement(sqlString);
			rs1 = ps1.executeQuery();
			String tbs = null;

			while (rs1.next())
			{
				tbs = rs1.getString(1);
			}

			LOG.info("Got tablespace " + tbs);
			rs1.close();
			ps1.close();
			if (tbs != null)
			{
				LOG.info("Dropping Oracle tablespace " + user + " including contents and datafiles");
				st.execute("drop tablespace " + user + " including contents and datafiles");
				LOG.info("Oracle tablespace " + user + " dropped  ");
			}

			LOG.info("Removing project " + projectName + " from Projects table");
			// The row is removed by its account name, not its project name.
			st.execute("delete from projects where gdkaccount = '" + user + "'");
			LOG.info("Project " + projectName + " removed from Projects table");

			// Only the delete is waiting for this commit. The drops are DDL and are already
			// committed.
			st.getConnection().commit();
			LOG.info("Delete committed");

		}
		catch (SQLException exc)
		{
			LOG.error("deleteOracleTables(Connection, String) - deleteOracleTables: ", exc);

			try
			{
				// The rollback can only undo the pending delete. Both paths return -3.
				if (mainConnection != null)
					mainConnection.rollback();
				return -3;
			}
			catch (SQLException e)
			{
				LOG.error("deleteOracleTables(Connection, String) - deleteOracleTables - rollback: ", e);
			}
			return -3;
		}
		catch (Exception exc)
		{
			LOG.error("Cannot delete project " + projectName, exc);
			return 0;
		}
		finally
		{
			JdbcHelper.close(mainConnection, st);
		}
		return 0;
	}

	/**
	 * @return the existing projects
	 * @throws SQLException
	 */
	public static List<String> getExistingProjects() throws SQLException
	{
		// Partition 0 lists every project, whatever the current partition is.
		return getExistingProjects(0);
	}
	/**
	 * @return the existing projects
	 * @throws SQLException
	 */
	public static List<String> getExistingProjects(int partition) throws SQLException
	{
		Connection mainConnection = null;
		Statement st = null;
		ResultSet rs = null;

		try
		{
			mainConnection = DBConnectionManager.instance().getMainConnection();
			// Partition 5 gives "select project from projects where partition=5 order by 1", and 0
			// gives no where clause. Rows come back sorted by project name.
			String sqlString = "select project from projects "
					+ (partition > 0 ? "where partition=" + partition : "") + " order by 1";
			st = mainConnection.createStatement();
			rs = st.executeQuery(sqlString);

			List<String> al = new ArrayList<String>();
			while (rs.next())
			{
				String name = rs.getString(1);
				al.add(name);
			}

			return al;
		}
		catch (SQLException ex)
		{
			LOG.error("getExistingProjects", ex);
			throw ex;
		}
		finally
		{
			JdbcHelper.close(mainConnection, st, rs);
		}
	}

	/**
	 * Loads every PROJECTS row of the current partition into a new map, then swaps it in under the
	 * map's lock, so readers never see a half-filled map. If the query fails, the old contents and
	 * the obsolete flag stay, so the next lookup tries again. With duplicate project names, the
	 * last row read wins.
	 */
	private static void rebuildProjectInfos()
	{
		String sqlString = "select project, gdkaccount, password"
				+ (currentPartition > 0 ? ", partition" : "")
				+ " from projects"
				+ (currentPartition > 0 ? " where partition = " + currentPartition : "");
		Connection c = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			c = DBConnectionManager.instance().getMainConnection();
			ps = c.prepareStatement(sqlString);
			rs = ps.executeQuery();

			Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();

			while (rs.next())
			{
				HashMap<String, String> infos = new HashMap<String, String>();
				String projectName = rs.getString(1);
				infos.put("DATABASE_USER", rs.getString(2));
				infos.put("DATABASE_PWD", rs.getString(3));
				if (currentPartition > 0)
					infos.put("PROJECTS_PARTITION", rs.getString(4));
				map.put(projectName, infos);
			}
			synchronized (PROJECT_INFO_MAP)
			{
				PROJECT_INFO_MAP.clear();
				PROJECT_INFO_MAP.putAll(map);
				PROJECT_INFO_OBSOLETE.set(false);
			}

		}
		catch (SQLException e)
		{
			LOG.error("Failed to reload infos from PROJECTS table. Keeping possibly outdated info.", e);
		}
		finally
		{
			JdbcHelper.close(c, ps, rs);
		}
	}

	/**
	 * The lock is held across the rebuild, and rebuildProjectInfos takes the same lock again,
	 * which Java allows for one thread. A missing name forces a second rebuild so that projects
	 * added elsewhere are found. A name absent from the table, or from another partition, queries
	 * again on every call and returns null.
	 */
	public static Map<String, String> getProjectInfos(String projectName)
	{
		synchronized (PROJECT_INFO_MAP)
		{
			if (PROJECT_INFO_OBSOLETE.get())
				rebuildProjectInfos();

			if (PROJECT_INFO_MAP.get(projectName) == null)
			{
				LOG.info("Rebuild project info because no info for the project " + projectName);
				rebuildProjectInfos();
			}
			return PROJECT_INFO_MAP.get(projectName);
		}
	}

	/**
	 * Reads one project directly on the caller's connection, with no caching, and uses the same
	 * keys as the cache. It returns the last matching row, or null when there is none or when the
	 * query fails. Failures are logged and not rethrown.
	 */
	public static Map<String, String> getProjectInfos(Connection mainConnection, String projectName)
			throws SQLException
	{
		try
		{
			String sqlString = "select gdkaccount, password"
					+ (currentPartition > 0 ? ", partition" : "")
					+ " from projects where project = ?";
			PreparedStatement ps = mainConnection.prepareStatement(sqlString);
			ps.setString(1, projectName);
			ResultSet rs = ps.executeQuery();
			Map<String, String> hm = null;
			while (rs.next())
			{
				hm = new HashMap<String, String>();
				hm.put("DATABASE_USER", rs.getString(1));
				hm.put("DATABASE_PWD", rs.getString(2));
				if (currentPartition > 0)
					hm.put("PROJECTS_PARTITION", rs.getString(3));
			}

			rs.close();
			ps.close();
			return hm;
		}
		catch (SQLException ex)
		{
			LOG.error("Failed to get project infos", ex);
		}
		return null;
	}

	/**
	 * @return the job manager name and the path of the project, joined by '&amp;'
	 */
	public static String getPathJobMgrName(Connection connection, String projName)
	{
		try
		{
			String sqlString = "select jobmgrname, path from projects where project =?";
			PreparedStatement st = connection.prepareStatement(sqlString);
			st.setString(1, projName);
			ResultSet rs = st.executeQuery();
			String name = "";
			while (rs.next())
			{
				String jobmgrname = rs.getString(1);
				String path = rs.getString(2);
				jobmgrname = jobmgrname == null ? "" : jobmgrname;
				path = path == null ? "" : path;
				name = jobmgrname + "&" + path;
			}

			rs.close();
			st.close();
			return name;
		}
		catch (SQLException ex)
		{
			LOG.error("getPathJobMgrName", ex);
			try
			{
				connection.close();
			}
			catch (Exception e)
			{
				LOG.error("Cannot close the connection", e);
			}
			return null;
		}
	}

	/**
	 * update version COLUMN of the project in the projects table
	 * 
	 * @param connection
	 * @param projName
	 * @param version
	 * @return 0 or an error code
	 */
	public static int updateVersion(Connection connection, String projName, String version)
	{
		// Returns 0 even when no row matches, since the update count is not checked. On failure
		// the caller's connection is closed.
		try
		{
			String sqlString = "Update projects SET version=? where project =?";
			PreparedStatement st = connection.prepareStatement(sqlString);
			st.setString(1, version);
			st.setString(2, projName);
			st.executeUpdate();
			connection.commit();
			st.close();
			return 0;
		}
		catch (SQLException ex)
		{
			LOG.error("updateVersion", ex);
			try
			{
				connection.close();
			}
			catch (Exception e)
			{
				LOG.error("Cannot close the connection", e);
			}
			return Errors.ERR_ORA_CONNECTION;
		}

	}

	/**
	 * update JobMgrName and Path of the project in the projects table
	 * 
	 * @param connection
	 * @param oriName
	 * @param projName
	 * @return 0 or an error code
	 */
	public static int updateProjectJobMgrNameAndPath(Connection connection, String oriName, String projName, String path,
			String jobName, String groupName)
	{
		// The row found by oriName is renamed to projName while the other columns are set.
		// groupName must not be null. Empty gives type "Project", and anything else gives
		// "Template", as in createOracleProject.
		try
		{
			String type = "";
			if (groupName.equals(""))
				type = "Project";
			else
				type = "Template";
			String sqlString = "Update projects SET jobmgrname=?, path=?, project =?, type =?, authgroup =? "
					+ "where project =?";
			PreparedStatement st = connection.prepareStatement(sqlString);
			st.setString(1, jobName);
			st.setString(2, path);
			st.setString(3, projName);
			st.setString(4, type);
			st.setString(5, groupName);
			st.setString(6, oriName);
			st.executeUpdate();
			connection.commit();
			st.close();
			return 0;
		}
		catch (SQLException ex)
		{
			LOG.error("getPathJobMgrName", ex);
			try
			{
				connection.close();
			}
			catch (Exception e)
			{
				LOG.error("Cannot close the connection", e);
			}
			return Errors.ERR_ORA_CONNECTION;
		}
	}


	/**
	 * get jbmname and jbmpath of the project in the TMP_ARCHI table
	 * 
	 * @param connection
	 * @return the values of the last row, or null if the table is empty
	 * @throws SQLException
	 */
	public static Map<String, String> getPathJobMgrNamefromArchi(Connection connection) throws SQLException
	{
		// Returns a map with the keys jbmname and jbmpath taken from the last row read, or null
		// for an empty table. Errors are logged and rethrown.
		try
		{
			String sqlString = "select jbmname, jbmpath from tmp_archi ";
			PreparedStatement ps = connection.prepareStatement(sqlString);
			ResultSet rs = ps.executeQuery();
			Map<String, String> hm = null;
			while (rs.next())
			{
				hm = new HashMap<String, String>();
				hm.put("jbmname", rs.getString(1));
				hm.put("jbmpath", rs.getString(2));
			}

			rs.close();
			ps.close();
			return hm;
		}
		catch (SQLException ex)
		{
			LOG.error("getPathJobMgrNamefromArchi", ex);
			throw ex;
		}
	}

	/**
	 *  drop TMP_ARCHI table
	 * 
	 * @throws SQLException
	 */
	public static void dropTmpArchi(Connection connection) throws SQLException
	{
		// Errors are rethrown after logging, so the caller sees a missing table as an
		// SQLException.
		try
		{
			String sqlString = "drop table tmp_archi ";
			PreparedStatement ps = connection.prepareStatement(sqlString);
			ps.executeUpdate();

			ps.close();
			return;
		}
		catch (SQLException ex)
		{
			LOG.error("dropTmpArchi", ex);
			throw ex;
		}
	}

	/**
	 * update Gvalues table from version 1.0 to 2.0
	 * 
	 * @throws SQLException
	 */
	public static void UpdateGvalues1To2(Connection connection) throws SQLException
	{
		// The batch order matters: the column has to exist before the foreign key and the fill can
		// refer to it. The fill copies IDENT_TABLE from the REGISTERS row with the same
		// IDENT_REGISTER, and rows without a match get null. The commit only concerns the UPDATE,
		// because the ALTERs are DDL.
		try
		{
			String sqlString = null;
			Statement st = null;
			st = connection.createStatement();
			// update table GVALUES
			sqlString = "ALTER TABLE GVALUES ADD IDENT_TABLE NUMBER";
			st.addBatch(sqlString);
			sqlString = "ALTER  TABLE  GVALUES ADD CONSTRAINT  FK_VALS_TABS"
					+ " FOREIGN KEY (IDENT_TABLE) REFERENCES  ASPRO"
					+ " ON DELETE CASCADE";
			st.addBatch(sqlString);
			sqlString = "UPDATE GVALUES set IDENT_TABLE=(select IDENT_TABLE"
					+ " from REGISTERS"
					+ "   where REGISTERS.IDENT_REGISTER=GVALUES.IDENT_REGISTER)";
			st.addBatch(sqlString);
			st.executeBatch();
			st.close();

			connection.commit();
			return;
		}
		catch (SQLException ex)
		{
			LOG.error("UpdateGvalues1To2", ex);
			throw ex;
		}
	}

	/**
	 * drop XML table
	 * 
	 * @throws SQLException
	 */
	public static void dropTmpXml(Connection connection) throws SQLException
	{
		// Errors are logged and rethrown, as in dropTmpArchi.
		try
		{
			String sqlString = "drop table xml ";
			PreparedStatement ps = connection.prepareStatement(sqlString);
			ps.executeUpdate();
			ps.close();
			return;
		}
		catch (SQLException ex)
		{
			LOG.error("dropTmpXml", ex);
			throw ex;
		}
	}

	/**
	 * update project node name with project name in Node table
	 * @throws SQLException
	 */
	public static void updateNodeProjectName(Connection connection, String projName) throws SQLException
	{
		try
		{
			// Every NODE row of type 'project' gets the new name, not just one row.
			String sqlString = "update NODE set name=? where type='project' ";
			PreparedStatement st = connection.prepareStatement(sqlString);
			st.setString(1, projName);
			st.executeUpdate();
			connection.commit();
			st.close();
			return;
		}
		catch (SQLException ex)
		{
			LOG.error("updateNodeProjectName", ex);
			throw ex;
		}
	}

	/**
	 * create the project nodes and the properties of the project node
	 * @param projectName
	 * @throws SQLException
	 */
	public static void updateProjectProperties(String projectName) throws SQLException
	{

		// Each inner list holds one row's values in column order: (parentid, name, type) for
		// nodes, and (parentid, name, value, unit, class) for properties. Nodes are written and
		// committed before properties, each through its own project connection.
		List<List<Object>> projectNode = new ArrayList<List<Object>>();

		addProperties(projectNode, 0, projectName, "project");
		addProperties(projectNode, 1, "users", "special");
		createNodeProject(projectName, projectNode);

		List<List<Object>> projectProperties = new ArrayList<List<Object>>();
		// The creation value is the current time as Date.toString gives it.
		addProperties(projectProperties, 2, "creation", "Admin_batch", "String", new Date().toString());
		addProperties(projectProperties, 1, "width", "120", "int", ".internal");
		addProperties(projectProperties, 1, "height", "24", "int", ".internal");
		addProperties(projectProperties, 1, "color", "white", "color",
				".config");
		addProperties(projectProperties, 1, "comment", "", "string", ".config");
		addProperties(projectProperties, 1, "x", "0", "int", ".internal");

		createProjectProperties(projectName, projectProperties);
	}

	/**
	 * The values become a fixed-size list. The writers below cast position 0 to Integer and the
	 * rest to String, so any other type fails with ClassCastException.
	 */
	private static void addProperties(List<List<Object>> projectProps, Object... nodeProps)
	{
		projectProps.add(Arrays.asList(nodeProps));
	}

	/**
	 * @param projectName
	 * @param values
	 * @throws SQLException
	 */
	private static void createProjectProperties(String projectName, List<List<Object>> values) throws SQLException
	{
		// All rows go into one batch and one commit. On failure the batch is rolled back and the
		// exception is rethrown.
		Connection userConnection = null;
		PreparedStatement st = null;
		String sqlString = "insert into property (parentid, name, value, unit, class ) values (?, ?, ?, ?, ?)";
		try
		{
			DBConnectionManager ocm = DBConnectionManager.instance();
			userConnection = ocm.getProjectConnection(projectName);

			st = userConnection.prepareStatement(sqlString);
			for (int i = 0; i < values.size(); i++)
			{
				List<Object> data = values.get(i);
				st.setInt(1, (Integer) data.get(0));
				st.setString(2, (String) data.get(1));
				st.setString(3, (String) data.get(2));
				st.setString(4, (String) data.get(3));
				st.setString(5, (String) data.get(4));
				st.addBatch();
			}
			st.executeBatch();

			userConnection.commit();
		}
		catch (SQLException ex)
		{
			LOG.error("Failed to create project properties for " + projectName, ex);
			if (userConnection != null)
				userConnection.rollback();
			throw ex;
		}
		finally
		{
			JdbcHelper.close(userConnection, st);	
		}
	}

	/**
	 * Works the same way as createProjectProperties, but with three columns for the NODE table.
	 */
	private static void createNodeProject(String projectName, List<List<Object>> values) throws SQLException
	{

		Connection userConnection = null;
		PreparedStatement st = null;
		String sqlString = "insert into Node (parentid, name, type) values (?, ?, ?)";
		try
		{
			userConnection = DBConnectionManager.instance().getProjectConnection(projectName);

			st = userConnection.prepareStatement(sqlString);
			for (int i = 0; i < values.size(); i++)
			{
				List<Object> data = values.get(i);
				st.setInt(1, (Integer) data.get(0));
				st.setString(2, (String) data.get(1));
				st.setString(3, (String) data.get(2));
				st.addBatch();
			}
			st.executeBatch();

			userConnection.commit();

		}
		catch (SQLException ex)
		{
			LOG.error("Failed to insert project node in NODE table", ex);
			if (userConnection != null)
				userConnection.rollback();
			throw ex;
		}
		finally
		{
			JdbcHelper.close(userConnection, st);
		}
	}

	/**
	 * Only adds the adapter's statements to the batch. The caller must call executeBatch on the
	 * statement.
	 */
	private static void createTable(String projectName, Statement statement, String name, String... columnSpecs) throws SQLException
	{
		DBAdapterI dbAdapter = DBConnectionManager.instance().getAdapter();
		List<String> sqlBatch = dbAdapter.getTableCreationBatch(projectName, name, columnSpecs);

		for (String sql : sqlBatch)
		{
			statement.addBatch(sql);
		}
	}

	/** create project tables
	 * @param projectName
	 * @return 0 or an error code
	 */
	public static int createDBTables(String projectName)
	{
		// A schema-read failure returns ERR_ORA_CREATE_USER_SCHEMA before any connection is opened.
		final SchemaReader r = new SchemaReader();
		try {
			r.load();
		} catch (IOException e) {
			LOG.error("Failed to read schema description", e);
			return Errors.ERR_ORA_CREATE_USER_SCHEMA;
		}
		List<TableDescriptor> tableDescriptors = r.getTables();
		Connection userConnection = null;	
		Statement st = null;
		// Each table gets a fresh statement and its own batch, run in schema order. After a
		// failure, the tables created so far stay, because they are DDL.
		try {
			DBConnectionManager cm = DBConnectionManager.instance();
			userConnection = cm.getProjectConnection(projectName);

			for (TableDescriptor desc : tableDescriptors) {
				String name = desc.getName();
				String[] columns = desc.getColumnsAsArray();
				if (st != null)
					st.close();
				st = userConnection.createStatement();
				createTable(projectName, st, name, columns);
				st.executeBatch();
			}
		} catch (SQLException ex) {
			LOG.error("Failed to create project tables", ex);
			return Errors.ERR_ORA_CREATE_USER_SCHEMA;
		}
		finally
		{
			JdbcHelper.close(userConnection, st);
		}
		return 0;
	}

	/**
	 * Switches 16 sequences to NOCACHE on the caller's connection, which it does not close. It
	 * returns 0 or ERR_ORA_CREATE_USER_SCHEMA.
	 */
	public static int updateOracleSequencesNoCache(Connection userConnection)
	{
		Statement st = null;
		int batchRs[] = null;
		try
		{
			st = userConnection.createStatement();
			String[] sequences =
			{ "SEQNODE", "SEQPROPERTY", "SEQLINK", "SEQASPRO", "SEQPROFILS", "SEQREGISTERS", "SEQJOBS",
					"SEQCOMMONS", "SEQPROCESS", "SEQASPROVIEW", "SEQVIEWREGISTER",	"SEQTASK", "SEQASSOCIATIONSET", 
					"SEQTABLEASSOCIATION",	"SEQASSOCIATION", "SEQPROFILEASSOCIATION"};
			for (String sequence : sequences)
			{
				st.addBatch("ALTER SEQUENCE " + sequence + " NOCACHE");
			}

			LOG.info("Updating the sequences to not use cache");
			batchRs = st.executeBatch();
			st.close();
			return 0;
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
			LOG.error("Update Oracle Sequences to NOCACHE - ", ex);

			StringBuffer sb = new StringBuffer();
			if (batchRs != null)
			{
				for (int i = 0; i < batchRs.length; i++)
				{
					sb.append("index " + i + " result " + batchRs[i]);
					LOG.error("index " + i + " result " + batchRs[i]);
					System.out.println("index " + i + " result " + batchRs[i]);
				}
			}
			LOG.error(sb.toString());
			return Errors.ERR_ORA_CREATE_USER_SCHEMA;
		}
	}

	/** Adds the PARTITION column to the PROJECTS table when it is missing
	 * @return true if the column has been added
	 */
	public static boolean addPartitionColumnIfAbsent() throws IOException
	{
		Connection conn = null;
		boolean foundPartitionColumn;
		try
		{
			conn = DBConnectionManager.instance().getMainConnection();
			DatabaseMetaData meta = conn.getMetaData();
			// Table and column names are passed in upper case to match the names stored in the
			// dictionary.
			ResultSet rsColumns = meta.getColumns(null, null, "PROJECTS", "PARTITION");
			foundPartitionColumn = rsColumns.next();
			if (!foundPartitionColumn)
			{
				Statement st = conn.createStatement();
				st.executeUpdate("ALTER TABLE PROJECTS ADD PARTITION INTEGER");
				LOG.info("Adding column 'PARTITION' to table 'PROJECTS'");
				st.close();
			}
		}
		catch (SQLException e)
		{
			LOG.error("Error while checking projects table structure", e);
			// A database error is turned into an IOException that carries only the message.
			throw new IOException("Error while checking projects table structure");
		}
		finally
		{
			JdbcHelper.close(conn);
		}
		// Returns true only when this call added the column, and false when it was already there.
		boolean partitionColumnAdded = !foundPartitionColumn;
		return partitionColumnAdded;
	}


	/**
	 * Creates one XML table with an integer primary key and a CLOB body. It returns 0, or
	 * ERR_ORA_CREATE_USER_SCHEMA on failure.
	 */
	private static int createXMLSchema(Connection userConnection)
	{
		String sqlString = null;
		Statement st = null;
		int batchRs[] = null;

		try
		{
			st = userConnection.createStatement();

			sqlString = "CREATE TABLE XML       ("
					+ "ID             INTEGER       NOT NULL, "
					+ "XML CLOB NOT NULL, " + "CONSTRAINT     PK_XML       PRIMARY KEY (ID))";
			st.addBatch(sqlString);

			batchRs = st.executeBatch();
			st.close();
			return 0;
		}
		catch (SQLException ex)
		{
			LOG.error("createXMLSchema - ", ex);
			StringBuffer sb = new StringBuffer();
			if (batchRs != null)
			{
				for (int i = 0; i < batchRs.length; i++)
				{
					sb.append("index " + i + " result " + batchRs[i]);
					LOG.error("index " + i + " result " + batchRs[i]);
				}
			}
			LOG.error(sb.toString());
			return Errors.ERR_ORA_CREATE_USER_SCHEMA;
		}
	}

	/**
	 * Returns every non-null value of the Property rows named 'path', duplicates included. It
	 * returns an empty list when there are none and null on a database error.
	 */
	public static List<String> getPathsForProject(String projectName)
	{
		Connection cx = null;
		PreparedStatement ps = null;
		try
		{
			ArrayList<String> paths = new ArrayList<String>();

			String sqlString = "select value from Property where name='path'";

			cx = DBConnectionManager.instance().getProjectConnection(projectName);
			ps = cx.prepareStatement(sqlString);
			ResultSet rs = ps.executeQuery();

			while (rs.next())
			{
				String path = rs.getString(1);
				if (path == null)
					continue;
				paths.add(path);
			}
			return paths;
		}
		catch (SQLException ex)
		{
			LOG.error("getPathsForProject", ex);
			return null;
		}
		finally
		{
			JdbcHelper.close(cx, ps);
		}
	}

	public static int updatePathsForProject(String projectName, String source, String target) throws SQLException
	{
		// Both paths are resolved against the JVM's working directory: "data" with working
		// directory "/home/x" gives "/home/x/data".
		source = new File(source).getAbsolutePath();
		target = new File(target).getAbsolutePath();
		int status = 0;
		List<String> pathsForProject = Projects.getPathsForProject(projectName);
		// This is opened outside the try, so a connection failure reaches the caller as an
		// SQLException.
		Connection connection = DBConnectionManager.instance().getProjectConnection(projectName);

		PreparedStatement st = null;
		try
		{
			if (pathsForProject != null && pathsForProject.size() > 0)
			{
				// Each stored path gets one update keyed by its old value, so paths that do not
				// start with source are rewritten to themselves.
				String sqlString = "Update Property SET value =? where value =? and name='path'";
				st = connection.prepareStatement(sqlString);

				for (String path : pathsForProject)
				{
					// Only an occurrence at the start is replaced. With source "/a/b" and target
					// "/c", "/a/b/x" becomes "/c/x" and "/z/a/b" stays as it is. Quoting keeps regex
					// characters in source and "$" or "\" in target literal.
					String newPath = path.replaceFirst("^" + Pattern.quote(source), Matcher.quoteReplacement(target));
					st.setString(1, newPath);
					st.setString(2, path);
					st.addBatch();
				}
				st.executeBatch();
				// The whole batch shares one commit. On failure it is rolled back and
				// ERR_ORA_DISCONNECTION is returned. A null or empty path list changes nothing and
				// returns 0.
				connection.commit();
			}
		}
		catch (SQLException ex)
		{
			LOG.error("updatePathsForProject", ex);
			status = Errors.ERR_ORA_DISCONNECTION;
			connection.rollback();
			return status;
		}
		finally
		{
			JdbcHelper.close(connection, st);
		}
		return status;
	}

}
