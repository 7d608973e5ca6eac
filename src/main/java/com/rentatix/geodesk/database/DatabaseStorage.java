package com.rentatix.geodesk.database;

import com.rentatix.geodesk.util.Configuration;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Gives access to the main and project databases
 * 
 */
public class DatabaseStorage {
    private static final Logger logger = Logger.getLogger(DatabaseStorage.class);

    /**
     * Each new instance re-initialises the shared DBConnectionManager with this configuration.
     */
    public DatabaseStorage(Configuration conf) {
        DBConnectionManager.instance().init(conf);
    }

    /**
     * @return the geodesk database connection with all database features
     * @throws SQLException
     */
    public Connection getMainConnection() throws SQLException {
        return DBConnectionManager.instance().getMainConnection();
    }

    /**
     * return the connection for the given projectName
     * 
     * @param projectName
     * @return
     * @throws SQLException
     */
    protected Connection getProjectConnection(String projectName) throws SQLException {
        return DBConnectionManager.instance().getProjectConnection(projectName);
    }

    /**
     * @return the list of existing project
     */
    public List<String> getExistingProjects() throws SQLException {
        return Projects.getExistingProjects();
    }

    /**
     * Create the oracle project
     * 
     * @param projectName
     */
    public int createOracleProject(String projectName, String path, String geoName, String templateGroup)
            throws SQLException {
        return Projects.createOracleProject(projectName, path, geoName, templateGroup);
    }

    /**
     * Delete the oracle project
     * 
     * @param projectName
     * @throws SQLException
     */
    public int deleteOracleProject(String projectName) throws SQLException {
        return Projects.deleteOracleProject(projectName);
    }

    /**
     * 
     * @param oriName
     * @param projName
     * @param path
     * @param jobMgrName
     * @param groupName
     */
    public void updateProject(String oriName, String projName, String path, String jobMgrName, String groupName) {
        // Errors are only logged, so callers get no sign that the update failed.
        try (Connection conn = getMainConnection()) {
            Projects.updateProjectJobMgrNameAndPath(conn, oriName, projName, path, jobMgrName, groupName);
            // The connection is closed when the block exits, whether or not the update succeeds.
        } catch (Exception e) {
            logger.error("update project ", e);
        }
    }

    /**
     * @param projName
     * @param version
     */
    public void updateVersion(String projName, String version) {
        // As in updateProject, failures are logged and swallowed.
        try (Connection conn = getMainConnection()) {
            Projects.updateVersion(conn, projName, version);
        } catch (Exception e) {
            logger.error("update project ", e);
        }
    }

}
