/*
 * Client for a job server reached over HTTP. Each request method sends one action with URL-style
 * parameters through a freshly built SimpleWebServiceClient, then parses the plain-text reply by
 * checking a fixed prefix and splitting the rest on commas, pipes or slashes. A reply without the
 * expected prefix becomes an IOException carrying the raw reply. fromDistrib and
 * isSimpleNoFussEnvironment read host, port and a flag from server.conf on first need into static
 * fields shared by all instances, while each instance keeps only its base URL. The job list reply
 * differs: it is a Base64 serialized array, read through a stream that admits only job-detail
 * classes, strings, dates and primitives.
 */
package com.rentatix.geodesk.services;

import com.rentatix.gaia.foundation.project.Project;
import com.rentatix.gaia.foundation.project.ProjectType;
import com.rentatix.geodesk.data.JobStat;
import com.rentatix.geodesk.generic.JobDetailI;
import com.jidesoft.utils.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;

/**
 * Helper class allowing to request Gdk servers infos.  
 *
 */
public class ClientHelper
{
    private static final Logger LOGGER = Logger.getLogger(ClientHelper.class);
    
    /**
     * Filled by initPropertiesFromDistrib; a non-null value marks the configuration as loaded, so
     * later calls skip reading server.conf.
     */
    private static String DIST_SERVER_HOST;
    /**
     * Port parsed from server.port; 0 would mean missing or unparsable, which
     * initPropertiesFromDistrib rejects.
     */
    private static int DIST_SERVER_PORT;
    /** Set when the distribution configuration defines infradb.sid. */
    private static boolean IS_SIMPLE_NO_FUSS_ENVIRONMENT = false;

    private String baseURL_;
    
    /**
     * Returns a new client helper for the default Geodesk jobserver
     * (found using the properties in the server.conf file).
     */
    public static ClientHelper fromDistrib() throws IOException 
    {
        initPropertiesFromDistrib();
        return new ClientHelper("http://" + DIST_SERVER_HOST + ":" + DIST_SERVER_PORT + "/gdkserver");
    }

    /**
     * Synchronized so that two threads arriving on first use do not both read the file and write
     * the static fields at once.
     */
    private static synchronized void initPropertiesFromDistrib() throws IOException 
    {
        // If server.host is absent the host stays null, so the file is read again on the next
        // call.
        if (DIST_SERVER_HOST != null) return; // Already done
        Properties props = ConfHelper.loadConfFromDistrib();
        DIST_SERVER_HOST = props.getProperty("server.host");
        String portSpec = props.getProperty("server.port");
        // NumberUtils.toInt yields 0 for a missing or non-numeric value, so 0 doubles as the
        // invalid marker; an explicit port of 0 is rejected as well.
        DIST_SERVER_PORT = NumberUtils.toInt(portSpec);
        if (DIST_SERVER_PORT == 0) {
            throw new IOException("Invalid specification for SERVER_PORT: " + portSpec);
        }
        // Only the key's presence matters, not its value, and the flag is never set back to false
        // once raised.
        if (props.get("infradb.sid") != null) {
            IS_SIMPLE_NO_FUSS_ENVIRONMENT = true;
        }
    }
    
    /** Whether the distribution configuration defines infradb.sid. */
    public static boolean isSimpleNoFussEnvironment() throws IOException
    {
        // Forces the configuration load so the flag reflects server.conf rather than its default
        // of false.
        initPropertiesFromDistrib();
        return IS_SIMPLE_NO_FUSS_ENVIRONMENT;
    }
    
    /**
     * Connects to the job server at the specified root URL.
     */
    public ClientHelper(String baseURL) 
    {
        baseURL_ = baseURL;
    }
    
    public String getServerStatus() throws IOException 
    {
        // Returns the reply text as is, without any prefix check.
        return getResponse("SERVER-STATUS");
    }

    /**
     * Gets a sorted list of all the projects managed by the server.
     */
    public List<String> getProjectNameAndTypeList() throws IOException 
    {
        return getProjectInfoList("PROJECTS&TYPES");
    }

    private List<String> getProjectInfoList(String request) throws IOException 
    {
        String response = getResponse(request);
        LOGGER.info("Server response for " + request + " : " + response);
        String prefix = "projects:";
        if (response.startsWith(prefix)) {
            // An empty body yields a list holding one empty string, because splitting an empty
            // string returns a one-element array.
            String[] projects = response.substring(prefix.length()).trim().split(","); 
            ArrayList<String> list = new ArrayList<>(Arrays.asList(projects));
            // Natural String order, so uppercase names sort before lowercase ones.
            Collections.sort(list);
            return list;
        } else {
            throw new IOException("Server did not return valid list of projects: " + response);
        }
    }

    public List<String> getRegisterNameAndNumberList(String wname, String jobPath) throws IOException 
    {
        // Each returned entry joins a register number and name around a "|", which
        // getRegisterInfoList later splits.
        String response = getResponse("REGISTERS", "PROJECT_NAME=" + wname 
                + "&JOB_PATH=" + jobPath);
        LOGGER.info("Server response for register '" + wname + "' : " + response);
        String prefix = "registers:";
        if (response.startsWith(prefix)) {
            String body = response.substring(prefix.length()).trim();
            // Unlike getProjectInfoList, an empty body maps to an empty list rather than one empty
            // string.
            String[] registers = body.isEmpty() ? new String[0] : body.split(",");
            return new ArrayList<String>(Arrays.asList(registers));
        } else {
            throw new IOException("Server did not return valid list of registers: " + response);
        }
    }

    /**
     * Request server infos for register and return register names.
     */
    public List<String> getRegisterNameList(String wname, String jobPath) throws IOException 
    {
        return getRegisterInfoList(wname, jobPath, false);
    }

    /**
     * Request server infos for register and return register numbers.
     */
    public List<String> getRegisterNumberList(String wname, String jobPath) 
            throws IOException 
    {
        return getRegisterInfoList(wname, jobPath, true);
    }

    private List<String> getRegisterInfoList(String wname, String jobPath, boolean number) 
            throws IOException 
    {
        List<String> registers = getRegisterNameAndNumberList(wname, jobPath);
        List<String> registerNumbers = new ArrayList<>(registers.size());
        for (String registerNameNb : registers) {
            // Position of the separator; -1 when the entry has no "|".
            int ind = registerNameNb.indexOf("|");
            // The number is taken from index 1 up to the "|", skipping the first character, and
            // the name is everything after it. Example: "a12|Main" gives number "12" and name
            // "Main". With no "|", the name path returns the whole entry, while substring(1, -1)
            // on the number path throws StringIndexOutOfBoundsException.
            int start = number ? 1 : 1 + ind,
                    end = number ? ind : registerNameNb.length();
            registerNumbers.add(registerNameNb.substring(start, end));
        }
        return registerNumbers;
    }

    private String getResponse(String action, String parameters)
            throws IOException 
    {
        // A new client is built per call, so ClientHelper itself holds no connection state between
        // requests.
        SimpleWebServiceClient client =
                new SimpleWebServiceClient(baseURL_, action);
        return client.getResponse(parameters);
    }

    private String getResponse(String action) throws IOException 
    {
        // An empty parameter string is sent for actions that take no arguments.
        return getResponse(action, "");
    }
    
    public List<String> getMultiLineResponse(String action, String parameters, 
            int nbLines) throws IOException
    {
        SimpleWebServiceClient client =
                new SimpleWebServiceClient(baseURL_, action);
        // getStat calls this with nbLines 2 and reads the lines by index, so it depends on the
        // reply holding at least that many lines.
        return client.getMultiLineResponse(parameters, nbLines);
    }

    public Project getProjectFromName(String wname) throws IOException 
    {
        String prefix = "project: ";
        String response = getResponse("PROJECTS", "PROJECT=" + wname);
        LOGGER.info("Server response for project '" + wname + "' : " + response);
        if (response.startsWith(prefix)) {
            // Fields by position: workspace, project name, Geodesk project name, home path, then
            // optional type, infra database name and data host.
            String[] projectInfo = response.substring(prefix.length()).trim().split("\\|"); 
            int length = projectInfo.length;
            
            // Field 4 serves both as the type name and, below, as the description; with fewer than
            // five fields the type is looked up from null. A reply with fewer than four fields
            // throws ArrayIndexOutOfBoundsException here rather than IOException. Example:
            // "project: ws|p|g|/home|T" gives workspace ws, names p and g, home /home, and type
            // and description T.
            Project p = new Project("", wname, ProjectType.getProjectTypeFromName(length >= 5 ? projectInfo[4] : null), projectInfo[3], null);
            p.setWorkSpaceName(projectInfo[0]);
            p.setProjectName(projectInfo[1]);
            p.setGdkProjectName(projectInfo[2]);
            p.setProjectHomePath(projectInfo[3]);
            if (length >= 5 && projectInfo[4] != null) p.setProjectDescription(projectInfo[4]);
            if (length >= 6 && projectInfo[5] != null) p.setInfraDbName(projectInfo[5]);
            if (length >= 7 && projectInfo[6] != null) p.setInfradbDatahost(projectInfo[6]);
            
            return p;
        } else {
            throw new IOException("Server did not return a valid project resource for project '" 
                    + wname + "'\n" + response);
        }
    }

    /**
     * Asks server for existing Geodesk project.
     * If server could not find corresponding Geodesk project,
     * creates it on the server and asks again.
     */
    public Project getProjectFromNameAndCreateItIfNecessary(String projectName, String user) 
            throws IOException 
    {
        try{
            // Any IOException from this lookup, including a connection failure, leads to a create
            // attempt.
            return getProjectFromName(projectName);
        }
        catch (IOException e){
            // Throws if the server does not answer OK, so the second lookup only runs after a
            // successful creation; its own failure propagates to the caller.
            createGeodeskProject(projectName, user);
            return getProjectFromName(projectName);
        }
    }
    
    public String getResourceString(String pname, String resource) 
            throws IOException 
    {
        String response = getResponse("PROJECTS", "PROJECT_RESOURCE=" + resource 
                + "&PROJECT=" + pname);
        LOGGER.info("Server response for project resource '" + pname
                + "/" + resource + "' : " + response);
        String prefix = "project_resource: ";
        if (response.startsWith(prefix)) {
            String[] projectInfo = response.substring(prefix.length()).trim().split("\\|"); 
            // Only the first "|" field is returned; any further fields are dropped.
            return projectInfo[0];
        } else {
            throw new IOException("Server did not return a valid project resource: " + response);
        }
    }

    public JobStat getJobStat(String project, String model, String table) 
            throws IOException 
    {
        String tablePart = "";
        // The table key is omitted entirely when table is null or empty.
        if (table != null && !table.isEmpty()) {
            tablePart = "&table=" + table;
        }
        String query = "project=" + project + "&model=" + model + tablePart;
        return getStat(query);
    }
    
    public JobStat getNodeStat(String project, int nodeId) throws IOException {
        String query = "project=" + project + "&node_id=" + nodeId;
        return getStat(query);
    }
    
    private JobStat getStat(String query) throws IOException
    {
        // The first line is a status line and the second holds the figures.
        List<String> response = getMultiLineResponse("STATS", query, 2);
        String statusLine = response.get(0); 
        // A status beginning with ERROR is raised as the exception message, and the data line is
        // not read.
        if (statusLine.startsWith("ERROR")) {
            throw new IOException(statusLine);
        }
        String secondLine = response.get(1);
        // Six slash-separated fields: two strings, then success, running, error and total counts.
        // Example: "a/b/3/1/0/4" gives JobStat("a", "b") with success 3, running 1, error 0 and
        // total 4.
        String[] data = secondLine.split("/");
        JobStat stat = new JobStat(data[0], data[1]);
        // A non-numeric count throws NumberFormatException instead of IOException.
        stat.setSuccess(Integer.valueOf(data[2]));
        stat.setRunning(Integer.valueOf(data[3]));
        stat.setError(Integer.valueOf(data[4]));
        stat.setTotal(Integer.valueOf(data[5]));
        return stat;
    }

    public List<String> getInfraProjectsInfo() throws IOException 
    {
        String response = getResponse("PROJECT-INFRA-LIST");
        //Infra-projects: ,,
        String prefix = "Infra-projects: ";
        if (response.startsWith(prefix)) {
            // String.split drops trailing empty strings, so empty entries at the end are lost
            // while empty entries in the middle remain.
            String[] infraProjects = response.substring(prefix.length()).trim().split(","); 
            return new ArrayList<>(Arrays.asList(infraProjects));
        } else {
            throw new IOException("Server did not return valid list of infra projects: " 
                    + response);
        }
    }

    public List<String> getInfraProjectsPath(String projectName) throws IOException 
    {
        String response = getResponse("PROJECT-INFRA-PATH", "PROJECT_NAME="+projectName);
        String prefix = "Infra-project path: ";
        if (response.startsWith(prefix)) {
            String[] infraProjects = response.substring(prefix.length()).trim().split(","); 
            return new ArrayList<>(Arrays.asList(infraProjects));
        } else {
            throw new IOException("Server did not return valid path for project '" 
                    + projectName + "': " + response);
        }
    }

    /**
     * Gets the list of all the Geodesk projects managed by the server.
     */
    public List<String> getGeodeskProjects() throws IOException 
    {
        String response = getResponse("PROJECT-LIST");
        String prefix = "projects:";
        if (response.startsWith(prefix)) {
            String projectsStr = response.substring(prefix.length()).trim();
            // An empty body is treated as no projects, not as a failure.
            if (projectsStr.isEmpty()){
                LOGGER.warn("Server has no project");
                return new ArrayList<String>();
            }
            String[] serverProjects = projectsStr.split(",");
            return new ArrayList<String>(Arrays.asList(serverProjects));
        } else {
            LOGGER.error("Failed to get projects list from server. Response was:\n" + response);
            throw new IOException("Failed to get projects list from server");
        }
    }
    
    /**
     * Creates a project on server.
     */
    public void createGeodeskProject(String projectName, String user) throws IOException 
    {
        String response = getResponse("PROJECT-CREATE", 
                "PROJECT_NAME="+projectName+"&PROJECT_USER="+user);
        String successPrefix = "OK";
        // Upper-casing makes the check case-insensitive, so "ok" passes, and so does any reply
        // that merely begins with those two letters.
        if (response.toUpperCase().startsWith(successPrefix)) {
            LOGGER.info("Project " + projectName + " is created for geodesk server");
        } else {
            throw new IOException("Server did not create the project: " + response);
        }
    }
    
    /**
     * Checks whether the server returns job manager info for the project.
     */
    public boolean checkConnectionForGeodeskProject(String geodeskProjectName) 
            throws IOException 
    {
        String response = getResponse("PROJECT-INFO", "project="+geodeskProjectName);
        // Only the prefix is checked; the rest of the reply is ignored.
        if (response.startsWith("jobmgr:")){
            return true;
        }
        else {
            LOGGER.info("Server response for project '" + geodeskProjectName
                        + "' : " + response);
            return false;
        }
    }
    
    /**
     * Extracts the project path from the server's project info response.
     */
    public String getProjectPath(String geodeskProjectName) throws IOException {
        String action = "PROJECT-INFO";
        String response = getResponse("PROJECT-INFO", "project="+geodeskProjectName);
        if (response.startsWith("jobmgr:")){
            // Both .* are greedy, so the capture runs from the last "path:" to the last ";" after
            // it, and matches() needs the whole reply on one line. Example: "jobmgr:x;path:/a/b;"
            // returns "/a/b".
            Pattern p = Pattern.compile(".*path:(.*);.*");
            Matcher m = p.matcher(response);
            if (m.matches()){
                return m.group(1);
            }
        }
        // Reached both when the prefix is missing and when the pattern does not match.
        throw new IOException(String.format("Invalid response from server for %s(%s) : %s",
                action, geodeskProjectName, response));
    }
    
    public List<JobDetailI> getJobsWithStatus(String directory, String projectName) 
            throws IOException 
    {
        String action = "DIRJOBS";
        String response = getResponse("DIRJOBS", "dir="+directory+"&ProjectName="+projectName);
        String okHeader = "OK:";
        if (response.startsWith(okHeader)){
            // Body is a Base64-encoded serialized JobDetailI[]
            String body = response.substring(okHeader.length());
            // Everything after "OK:" is decoded as Base64.
            byte[] bytes = Base64.decode(body);
            // resolveClass runs for each class descriptor read from the stream, so every class in
            // the object graph passes isExpectedJobDataClass.
            ObjectInputStream stream = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException
                {
                    // The class is resolved first and checked after; a rejection throws
                    // InvalidClassException, an IOException subtype, which aborts readObject.
                    Class<?> c = super.resolveClass(desc);
                    if (!isExpectedJobDataClass(c)) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in job list");
                    }
                    return c;
                }
            };
            try {
                Object data = stream.readObject();
                // The top object must be a JobDetailI array; a single JobDetailI or any other
                // array type is refused.
                if (!(data instanceof JobDetailI[])){
                    throw new IOException("Unexpected data type: " + data.getClass());
                }
                // Arrays.asList returns a fixed-size view of the array, so add and remove on the
                // result throw UnsupportedOperationException.
                return Arrays.asList((JobDetailI[])data);
            } catch (ClassNotFoundException e) {
                // Wrapped so that callers only have to handle IOException.
                throw new IOException("Unknown data", e);
            }
        }
        else {
            LOGGER.error("Server response for directory '" + directory
                    + "' of project '" + projectName + "' : " + response);
            throw new IOException(response);
        }
    }
    
    /**
     * Array dimensions are stripped first, so String[][] is judged as String. Primitives,
     * JobDetailI implementations, String, Timestamp and Date pass; any other class, for example a
     * List, is rejected.
     */
    private static boolean isExpectedJobDataClass(Class<?> c)
    {
        Class<?> base = c;
        while (base.isArray()) {
            base = base.getComponentType();
        }
        // the fields of the job details: strings, and dates as java.sql.Timestamp
        return base.isPrimitive() || JobDetailI.class.isAssignableFrom(base)
                || base == String.class || base == java.sql.Timestamp.class || base == java.util.Date.class;
    }
    
    /**
     * @return the host name or IP of the server
     */
    public String getServerHost() 
    {
        try {
            // Returns null, after logging, when the base URL cannot be parsed.
            return new URL(baseURL_).getHost();
        } catch (MalformedURLException e) {
            LOGGER.error("Invalid server configuration", e);
            return null;
        }
    }
    
    /**
     * @return the port on which the server listens.
     */
    public int getServerPort() 
    {
        try {
            // URL.getPort also returns -1 when the URL carries no explicit port, so -1 does not by
            // itself mean a malformed URL.
            return new URL(baseURL_).getPort();
        } catch (MalformedURLException e) {
            LOGGER.error("Invalid server configuration", e);
            return -1;
        }
    }
    
    /**
     * @return the remote server Url
     */
    public String getServerURL() 
    {
        return baseURL_;
    }
}
