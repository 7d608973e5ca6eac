/*
 * Loads the server properties from the distribution, resolves placeholders in them and copies
 * entries prefixed "system." into JVM system properties. It then copies the database,
 * infrastructure-database and server settings into a Configuration, grouped by section, and stores
 * that as a single ServerObject under the name "Geodesk". read() must run before getServObjByName
 * or getServerConnectionNameList can return anything. As side effects, read() also sets the
 * SUBMIT_METHOD_NAME and gdk.umask system properties. convertToMilliseconds is a standalone helper
 * that turns duration strings such as the timer values into milliseconds.
 */
package com.rentatix.geodesk.util;

import com.rentatix.geodesk.io.PropertiesUtil;
import com.rentatix.geodesk.services.ConfHelper;
import com.rentatix.toolkit.text.PropertyResolver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ConfigReader {

    private static final Logger LOGGER = Logger.getLogger(ConfigReader.class);

    /**
     * Connection name to ServerObject; only read() fills it, with one entry, so it is empty until
     * read() has been called.
     */
    Map<String, ServerObject> serverConnectionMap_ = new HashMap<String, ServerObject>();

    public void read() throws IOException {

        Configuration conf = new Configuration();
        Properties serverConf = ConfHelper.loadConfFromDistrib();
        String serverHost = ConfHelper.getServerHost(serverConf);
        int serverPort = ConfHelper.getServerPort(serverConf);
        String projectsPartitionProp = serverConf.getProperty("projects.partition", "0");
        // Host, port and projects.partition are read above, before this call, so they see the
        // values as loaded; every getProperty below sees the resolved values.
        resolveProperties(serverConf);

        //database.* properties
        String databaseAdapter = serverConf.getProperty("database.adapter");
        String databaseHost = serverConf.getProperty("database.host");
        String databasePort = serverConf.getProperty("database.port");
        String databaseServer = serverConf.getProperty("database.sid");
        String databaseUser = serverConf.getProperty("database.user");
        String databasePasswordCryptedOrNot = serverConf.getProperty("database.password");
        // Only the exact lowercase string "true" counts; "TRUE", "yes" or a missing key all mean
        // the password is treated as crypted.
        boolean passwordIsNotCrypted = "true".equals(serverConf.getProperty("database.password.is.not.crypted"));
        // The user, the raw password value and the flag all go to GeoUtils, and its result is what
        // gets stored as DATABASE_PWD.
        String databasePasswd = GeoUtils.getGeodeskPassword(databaseUser, databasePasswordCryptedOrNot, passwordIsNotCrypted);

        Properties databasePoolProperties = PropertiesUtil.getSubset(serverConf, "database.pool.");

        //infradb.* properties
        String infraSid = serverConf.getProperty("infradb.sid");
        String infraHost = serverConf.getProperty("infradb.host");
        String infraPort = serverConf.getProperty("infradb.port");
        String infraUser = serverConf.getProperty("infradb.user");
        String infraPasswd = serverConf.getProperty("infradb.password");
        
        //service
        String infraService = serverConf.getProperty("infradb.service");
         
        //server properties
        //get timers
        String jobStatusTimer = serverConf.getProperty("job_status_timer", "1m");
        String profileLockTimer = serverConf.getProperty("profile_lock_timer", "2m");
        String jobTimeout = serverConf.getProperty("job_timeout", "31d");
        
        //submit property defines the way jobs are submitted
        String submitMethod = serverConf.getProperty("submit", "sudo");
        // Published as a JVM-wide system property so that code elsewhere can read the submit
        // method; it defaults to "sudo" when the key is absent.
        System.setProperty("SUBMIT_METHOD_NAME", submitMethod);

        String umaskValue = serverConf.getProperty("gdk.umask", "002");
        System.setProperty("gdk.umask", umaskValue);

        //database service handling
        String dbService = serverConf.getProperty("database.service");
        // Service mode depends only on whether the key is present, so even an empty value selects
        // it and the host/port/sid branch below is skipped.
        boolean databaseServiceFlag = (dbService != null);
        conf.setProperty(Configuration.DATABASE_CONFIG_TYPE, "DATABASE_SERVICE_FLAG", Boolean.toString(databaseServiceFlag));
        String serviceName = null;
        String databaseHome = null;
        if (dbService != null) {
            serviceName = dbService;
        }
        // database.home is read in both modes but is stored only in service mode.
        databaseHome = serverConf.getProperty("database.home");
        if (databaseServiceFlag) {
            conf.setProperty(Configuration.DATABASE_CONFIG_TYPE, "DATABASE_SERVICE", serviceName);
            conf.setProperty(Configuration.DATABASE_CONFIG_TYPE, "DATABASE_HOME", databaseHome);
        } else {
            conf.setProperty(Configuration.DATABASE_CONFIG_TYPE, "DATABASE_HOST", databaseHost);
            conf.setProperty(Configuration.DATABASE_CONFIG_TYPE, "DATABASE_PORT", databasePort);
            conf.setProperty(Configuration.DATABASE_CONFIG_TYPE, "DATABASE_SID", databaseServer);
        }
        conf.setProperty(Configuration.DATABASE_CONFIG_TYPE, "DATABASE_ADAPTER", databaseAdapter);
        conf.setProperty(Configuration.DATABASE_CONFIG_TYPE, "DATABASE_USER", databaseUser);
        conf.setProperty(Configuration.DATABASE_CONFIG_TYPE, "DATABASE_PWD", databasePasswd);

        conf.setProperty(Configuration.DATABASE_CONFIG_TYPE, "DATABASE_USER", databaseUser);
        conf.setProperty(Configuration.DATABASE_CONFIG_TYPE, "DATABASE_PWD", databasePasswd);

        //pool properties injection
        for(Map.Entry<Object,Object> entry : databasePoolProperties.entrySet()) {
            String key = String.valueOf(entry.getKey());
            String value = String.valueOf(entry.getValue());            
            // Pool entries go into the same database section as the fixed keys, so a pool key with
            // the same name as one of those replaces its value.
            conf.setProperty(Configuration.DATABASE_CONFIG_TYPE, key, value);
        }
        
        if(projectsPartitionProp != null) {
            conf.setProperty(Configuration.DATABASE_CONFIG_TYPE, "PROJECTS_PARTITION", projectsPartitionProp);
        }

        // Each infrastructure key is stored only when present, so Configuration.getValue returns
        // null for absent ones instead of holding a null entry.
        if (infraSid != null) {
            conf.setProperty(Configuration.INFRADB_CONFIG_TYPE, "INFRADB_SID", infraSid);
        }

        if (infraHost != null) {
            conf.setProperty(Configuration.INFRADB_CONFIG_TYPE, "INFRADB_HOST", infraHost);
        }

        if (infraPort != null) {
            conf.setProperty(Configuration.INFRADB_CONFIG_TYPE, "INFRADB_PORT", infraPort);
        }

        if (infraUser != null) {
            conf.setProperty(Configuration.INFRADB_CONFIG_TYPE, "INFRADB_USER", infraUser);
        }

        if (infraPasswd != null) {
            conf.setProperty(Configuration.INFRADB_CONFIG_TYPE, "INFRADB_PWD", infraPasswd);
        }

        if (infraService != null) {
            conf.setProperty(Configuration.INFRADB_CONFIG_TYPE, "INFRADB_SERVICE", infraService);
        }
        
        conf.setProperty(Configuration.SERVER_CONFIG_TYPE,Configuration.SERVER_HOST, serverHost);
        // The port is stored as text, because Configuration holds only strings; the context is
        // always the fixed value "gdkserver".
        conf.setProperty(Configuration.SERVER_CONFIG_TYPE, Configuration.SERVER_PORT, String.valueOf(serverPort));
        conf.setProperty(Configuration.SERVER_CONFIG_TYPE, Configuration.SERVER_CONTEXT, "gdkserver");
        // Timer values are stored as written, e.g. "1m" or "31d", not as milliseconds;
        // convertToMilliseconds can turn them into numbers.
        conf.setProperty(Configuration.SERVER_CONFIG_TYPE, Configuration.SERVER_JOB_STATUS_TIMER,jobStatusTimer);
        conf.setProperty(Configuration.SERVER_CONFIG_TYPE, Configuration.SERVER_JOB_TIMEOUT,jobTimeout);
        conf.setProperty(Configuration.SERVER_CONFIG_TYPE,Configuration.PROFILE_LOCK_TIMER, profileLockTimer);

        ServerObject obj = new ServerObject(conf);
        // Calling read() again builds a new Configuration and replaces the previous "Geodesk"
        // entry.
        serverConnectionMap_.put("Geodesk", obj);

    }
    
    /**
     * Rewrites every value in place through PropertyResolver and then pushes each "system." key
     * into System properties with the prefix removed. For example, "system.foo=bar" sets system
     * property "foo" to "bar". The cast assumes that every value is a String.
     */
    private void resolveProperties(Properties serverConf) {
        // resolve placeholders
        for(Map.Entry<Object, Object> entry : serverConf.entrySet()) {
            String value = (String)entry.getValue();            
            value = PropertyResolver.resolveSysEnvProperties(value);
            entry.setValue(value);
        }
        
        //inject System properties
        String sys_prefix = "system.";
        // Runs after resolution, so the injected system properties get the resolved values.
        for(String property : serverConf.stringPropertyNames()) {
            if(property.startsWith(sys_prefix)) {
                String key = property.substring(sys_prefix.length());
                String value = serverConf.getProperty(property);
                LOGGER.info("Injecting system property: '"+key+"' : '"+value+"'");
                System.setProperty(key, value);
            }
        }
    }
    
    /**
     * The last character picks the unit: m for minutes, h for hours, d for days, anything else for
     * seconds. Every space and every s, m, h or d is then stripped and the rest is parsed.
     * Example: "2m" gives multiplier 1000*60 and base 2, so 120000. "31d" gives 31*86400000 =
     * 2678400000. "45" gives 45000. A null, empty or non-numeric value throws, is logged and
     * returns defaultValue.
     */
    public Long convertToMilliseconds(String val, Long defaultValue){
        try {
            val = val.trim().toLowerCase();
            
            long multiplier = 1000L;
            long baseValue = 0;
            
            // The suffix test comes after lowercasing, so "2M" is also read as minutes.
            if(val.endsWith("m")) multiplier *= 60;
            else if(val.endsWith("h")) multiplier *= 3600;
            else if(val.endsWith("d")) multiplier = multiplier * 3600 * 24;

            val = val.replaceAll("[ smhd]","");
            baseValue = Integer.parseInt(val);
            return baseValue * multiplier;
        } catch (Exception ex) {
            LOGGER.error("Problem to convert "+val+" to milliseconds", ex);
            return defaultValue;
        }
    }

    /**
     * Returns null for an unknown name or when read() has not run yet.
     */
    public ServerObject getServObjByName(String servName) {
        return serverConnectionMap_.get(servName);
    }

    public List<String> getServerConnectionNameList() {
        // Returns a new list, so changing it does not touch the map; its order follows HashMap
        // iteration and is not sorted.
        return new ArrayList<String>(serverConnectionMap_.keySet());
    }

}
