/*
 * Tests a storage example against a live MariaDB or MySQL server. connect() runs once before the
 * tests. It drops the two test projects' databases and their rows in the projects table, then
 * fills the shared conf_ with the adapter class and the connection settings. Each test calls
 * run(), which passes conf_ to DatabaseExample.run, captures everything it prints and collects the
 * nodes it returns. The test then checks that output, the project listing, the stored nodes or the
 * project's row.
 */
package com.rentatix.geodesk.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.util.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The storage library on MariaDB (or MySQL) through adapters.MySQLAdapter, as the database
 * example runs it. The server is taken from the system properties database.host, database.port,
 * database.user and database.password (default localhost, 3306, geodesk, geodesk); the user needs
 * all rights on the databases proj\_%, and proj__GEODESK_ must exist. The tests are skipped when
 * no such server answers.
 */
public class DatabaseExampleTest
{
	/** One project a test, created by the test */
	private static final String[] PROJECTS = { "junit_dba", "junit_dbb" };

	/**
	 * Only set once the cleanup has succeeded; when the assumption fails, every test of the class
	 * is skipped before conf_ is read.
	 */
	private static Configuration conf_;

	@BeforeClass
	public static void connect() throws SQLException
	{
		String host = System.getProperty("database.host", "localhost");
		String port = System.getProperty("database.port", "3306");
		String user = System.getProperty("database.user", "geodesk");
		String password = System.getProperty("database.password", "geodesk");
		// The two-second connectTimeout keeps an absent server from stalling the run. The URL
		// names proj__GEODESK_, so a server without that database also ends in SQLException and
		// skipped tests.
		try (Connection c = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port
				+ "/proj__GEODESK_?connectTimeout=2000", user, password); Statement st = c.createStatement();
				PreparedStatement delete = c.prepareStatement("DELETE FROM projects WHERE project = ?"))
		{
			// Fresh projects each run
			boolean projectsTable = c.getMetaData().getTables(null, null, "projects", null).next();
			// Removing both the database proj_<name> and the project's row lets the example create
			// the tables from nothing. The row delete is skipped when the projects table does not
			// exist yet, as on a fresh server.
			for (String project : PROJECTS)
			{
				st.execute("DROP DATABASE IF EXISTS proj_" + project);
				if (projectsTable)
				{
					delete.setString(1, project);
					delete.executeUpdate();
				}
			}
		}
		catch (SQLException e)
		{
			// Any SQL failure here skips the tests, not only a server that does not answer.
			Assume.assumeNoException("No MariaDB at " + host + ":" + port, e);
		}
		conf_ = new Configuration();
		conf_.setProperty(Configuration.DATABASE_CONFIG_TYPE, DBConnectionManager.DATABASE_ADAPTER,
				"com.rentatix.geodesk.database.adapters.MySQLAdapter");
		conf_.setProperty(Configuration.DATABASE_CONFIG_TYPE, DBConnectionManager.DATABASE_HOST, host);
		conf_.setProperty(Configuration.DATABASE_CONFIG_TYPE, DBConnectionManager.DATABASE_PORT, port);
		conf_.setProperty(Configuration.DATABASE_CONFIG_TYPE, DBConnectionManager.DATABASE_USER, user);
		conf_.setProperty(Configuration.DATABASE_CONFIG_TYPE, DBConnectionManager.DATABASE_PWD, password);
	}

	/**
	 * The PrintStream flushes on each println into the buffer, so the returned text holds all the
	 * example printed. The nodes are appended, so the caller's list grows over several calls
	 * unless cleared.
	 */
	private static String run(String project, String folder, List<Node> folders) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<Node> result = DatabaseExample.run(conf_, project, folder, new PrintStream(out, true));
		folders.addAll(result);
		return out.toString();
	}

	@Test
	public void projectTablesAreCreatedListedAndANodeIsStoredAndReadBack() throws Exception
	{
		String project = PROJECTS[0];
		List<Node> folders = new ArrayList<Node>();
		String output = run(project, "line1", folders);
		assertTrue(output, output.contains("Tables of project " + project + ": created"));
		// The new project must be listed, and its stored info must carry the configured user.
		assertTrue(new DatabaseStorage(conf_).getExistingProjects().contains(project));
		assertEquals(conf_.getValue(Configuration.DATABASE_CONFIG_TYPE, DBConnectionManager.DATABASE_USER),
				Projects.getProjectInfos(project).get(DBConnectionManager.DATABASE_USER));
		assertEquals(1, folders.size());
		assertEquals("line1", folders.get(0).getName());

		// Run again: the tables exist, createDBTables answers with its error code; the node is added
		folders.clear();
		// Second run on the same project: the test expects two nodes, with line2 at index 1 after
		// line1. So the returned list holds every node stored so far, in storage order.
		output = run(project, "line2", folders);
		assertTrue(output, output.contains("creating its tables again gives 2007"));
		assertEquals(2, folders.size());
		assertEquals("line2", folders.get(1).getName());
	}

	@Test
	public void projectRowUpdatesAndUnknownProject() throws Exception
	{
		String project = PROJECTS[1];
		run(project, "line1", new ArrayList<Node>());
		DatabaseStorage storage = new DatabaseStorage(conf_);
		// After this, getPathJobMgrName gives the job manager name and the path joined by "&",
		// e.g. "vpm2&/data/junit_dbb".
		storage.updateProject(project, project, "/data/" + project, "vpm2", "");
		try (Connection c = storage.getMainConnection())
		{
			assertEquals("vpm2&/data/" + project, Projects.getPathJobMgrName(c, project));
			// The test expects 0 from updateVersion for this existing project.
			assertEquals(0, Projects.updateVersion(c, project, "3.2"));
		}
		// A project without a row gives null, not an empty map.
		assertNull(Projects.getProjectInfos("no_such_project"));
	}
}
