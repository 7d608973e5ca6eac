package com.rentatix.geodesk.database;

import com.rentatix.gaia.foundation.common.io.JdbcHelper;
import com.rentatix.gaia.foundation.io.dao.DataAccessException;
import com.rentatix.gaia.foundation.io.dao.DataAccessObjectI;
import com.rentatix.gaia.foundation.io.dao.Filter;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.util.ConfigReader;
import com.rentatix.geodesk.util.Configuration;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Example of the storage library on MySQL or MariaDB through adapters.MySQLAdapter, with the
 * database.* settings of $GEODESK_HOME/server/conf/server.conf: the project is entered in the
 * PROJECTS table of the main database (proj__GEODESK_) and gets its database proj_&lt;project&gt;
 * with the tables of project.schema and its project node; then the projects are listed, the
 * project infos read, and a folder node is stored under the project node and read back through
 * the data access object.
 * <p>
 * usage: DatabaseExample PROJECT [FOLDER]
 */
public class DatabaseExample
{
	private static final Logger LOG = Logger.getLogger(DatabaseExample.class);

	public static void main(String[] args) throws Exception
	{
		if (args.length < 1 || !args[0].matches("\\w+"))
		{
			System.err.println("usage: DatabaseExample PROJECT [FOLDER] (PROJECT: letters, digits, _)");
			System.exit(1);
		}
		ConfigReader reader = new ConfigReader();
		reader.read();
		Configuration conf = reader.getServObjByName("Geodesk").getConfiguration();
		List<Node> folders = run(conf, args[0], args.length > 1 ? args[1] : "example", System.out);
		System.exit(folders == null ? 2 : 0);
	}

	/**
	 * @return the folders of the project node, or null when the project has no database
	 */
	public static List<Node> run(Configuration conf, String project, String folder, PrintStream out)
			throws SQLException, DataAccessException
	{
		DatabaseStorage storage = new DatabaseStorage(conf);
		GDKDataModel.initDataModel();
		createProjectsTable(storage);

		if (!storage.getExistingProjects().contains(project))
		{
			enterProject(storage, conf, project);
			int status = Projects.createDBTables(project);
			out.println("Tables of project " + project + ": " + (status == 0 ? "created" : "error " + status));
			if (status != 0)
				return null;
			Projects.updateProjectProperties(project);
		}
		else
		{
			// The tables are there already: createDBTables answers with its error code
			out.println("Project " + project + " exists; creating its tables again gives "
					+ Projects.createDBTables(project));
		}

		out.println("Projects: " + storage.getExistingProjects());
		Map<String, String> infos = Projects.getProjectInfos(project);
		out.println("Project " + project + " database user: " + infos.get(DBConnectionManager.DATABASE_USER));

		DataAccessObjectI dao = DataAccessObjectFactory.instance().get(new RdbDataSource(project));
		Filter<Node> projectFilter = new Filter<Node>(Node.class);
		projectFilter.where("type", Node.PROJECT_TYPE_PROP);
		Node root = dao.load(Node.class, projectFilter).get(0);

		Node node = new Node(folder);
		node.setType(Node.PROCESS_TYPE_PROP);
		node.setParentId(root.getId());
		dao.insert(node);
		out.println("Stored node " + node.getId() + " " + folder + " under " + root.getName());

		Filter<Node> kids = new Filter<Node>(Node.class);
		kids.where("parentid", root.getId());
		kids.where("type", Node.PROCESS_TYPE_PROP);
		kids.setOrder("id");
		List<Node> folders = dao.load(Node.class, kids);
		for (Node n : folders)
			out.println("  folder " + n.getId() + " " + n.getName());
		return folders;
	}

	/**
	 * The PROJECTS table of the main database, created if missing; on Oracle it comes with the
	 * installation.
	 */
	private static void createProjectsTable(DatabaseStorage storage) throws SQLException
	{
		Connection c = storage.getMainConnection();
		Statement st = null;
		try
		{
			st = c.createStatement();
			st.execute("CREATE TABLE IF NOT EXISTS PROJECTS (PROJ_ID INTEGER NOT NULL AUTO_INCREMENT, "
					+ "PROJECT VARCHAR(64) NOT NULL, JOBMGRNAME VARCHAR(255), PATH VARCHAR(1024), "
					+ "VERSION VARCHAR(16), TYPE VARCHAR(16), AUTHGROUP VARCHAR(255), GDKACCOUNT VARCHAR(64), "
					+ "PASSWORD VARCHAR(255), PRIMARY KEY (PROJ_ID), UNIQUE (PROJECT))");
			c.commit();
		}
		finally
		{
			JdbcHelper.close(c, st);
		}
	}

	/**
	 * Enters the project in PROJECTS, with the main database account, and creates its database:
	 * what createOracleProject does with PL/SQL, a tablespace and a user per project on Oracle.
	 */
	private static void enterProject(DatabaseStorage storage, Configuration conf, String project)
			throws SQLException
	{
		Connection c = storage.getMainConnection();
		Statement st = null;
		PreparedStatement ps = null;
		try
		{
			st = c.createStatement();
			// The project name is checked by the caller (letters, digits, _): it names the database
			st.execute("CREATE DATABASE IF NOT EXISTS proj_" + project);
			ps = c.prepareStatement("insert into projects (project, path, version, type, gdkaccount, password) "
					+ "values (?, ?, ?, ?, ?, ?)");
			ps.setString(1, project);
			ps.setString(2, System.getProperty("GEODESK_HOME", ".") + "/projects/" + project);
			ps.setString(3, "3.1");
			ps.setString(4, "Project");
			ps.setString(5, conf.getValue(Configuration.DATABASE_CONFIG_TYPE, DBConnectionManager.DATABASE_USER));
			ps.setString(6, conf.getValue(Configuration.DATABASE_CONFIG_TYPE, DBConnectionManager.DATABASE_PWD));
			ps.executeUpdate();
			c.commit();
			LOG.info("Project " + project + " entered in PROJECTS");
		}
		finally
		{
			JdbcHelper.close(null, ps);
			JdbcHelper.close(c, st);
		}
	}
}
