/*
 * Read-only view over a Configuration. Each getter fetches one key from one of three sections: the
 * main database section, the server section or the infrastructure database section. Most getters
 * return the raw string; the service flag and partition getters convert it. No value is kept here,
 * so each call asks the configuration again.
 */
package com.rentatix.geodesk.util;

import org.apache.commons.lang.math.NumberUtils;

public class ServerObject {
    private Configuration geodeskConfiguration_;

    /**
     * Package-private, so only classes in this package can create one.
     */
    ServerObject(Configuration geodeskConfiguration) {
        this.geodeskConfiguration_ = geodeskConfiguration;
    }

    public Configuration getConfiguration() {return geodeskConfiguration_;}

    /**
     * parseBoolean gives true only for "true" in any letter case; a missing value or any other
     * text means false.
     */
    public boolean isConnectionByService() {
        return Boolean.parseBoolean(geodeskConfiguration_.getValue(Configuration.DATABASE_CONFIG_TYPE, "DATABASE_SERVICE_FLAG"));
    }

    public String getOracleServiceName(){
        return geodeskConfiguration_.getValue(Configuration.DATABASE_CONFIG_TYPE, "DATABASE_SERVICE");
    }

    public String getOracleHomePath(){
        return geodeskConfiguration_.getValue(Configuration.DATABASE_CONFIG_TYPE, "DATABASE_HOME");
    }

    public String getOracleHost_(){
        return geodeskConfiguration_.getValue(Configuration.DATABASE_CONFIG_TYPE, "DATABASE_HOST");
    }

    public String getOraclePort_(){
        return geodeskConfiguration_.getValue(Configuration.DATABASE_CONFIG_TYPE, "DATABASE_PORT");
    }

    public String getOraclePasswd_(){
        return geodeskConfiguration_.getValue(Configuration.DATABASE_CONFIG_TYPE, "DATABASE_PWD");
    }

    public String getOracleServer_(){
        return geodeskConfiguration_.getValue(Configuration.DATABASE_CONFIG_TYPE, "DATABASE_SID");
    }

    public String getOracleUser_(){
        return geodeskConfiguration_.getValue(Configuration.DATABASE_CONFIG_TYPE, "DATABASE_USER");
    }


    public String getServerHost_(){
        return geodeskConfiguration_.getValue(Configuration.SERVER_CONFIG_TYPE, Configuration.SERVER_HOST);
    }

    public String getServerPort_(){
        return geodeskConfiguration_.getValue(Configuration.SERVER_CONFIG_TYPE, Configuration.SERVER_PORT);
    }

    public String getServerContext(){
        return geodeskConfiguration_.getValue(Configuration.SERVER_CONFIG_TYPE, Configuration.SERVER_CONTEXT);
    }

    /**
     * NumberUtils.toInt gives 0 when the value is missing or is not an integer.
     */
    public int getProjectsPartition() {
        String partition = geodeskConfiguration_.getValue(Configuration.DATABASE_CONFIG_TYPE, "PROJECTS_PARTITION");
        return NumberUtils.toInt(partition);
    }

    public String getVPMServer_(){
        // Uses the same key name as getOracleServer_, but reads it from the infrastructure
        // section.
        return geodeskConfiguration_.getValue(Configuration.INFRADB_CONFIG_TYPE, "DATABASE_SID");
    }

    public String getVPMHost_(){
        return geodeskConfiguration_.getValue(Configuration.INFRADB_CONFIG_TYPE, "INFRADB_HOST");
    }

    public String getVPMPort_(){
        return geodeskConfiguration_.getValue(Configuration.INFRADB_CONFIG_TYPE, "INFRADB_PORT");
    }

    public String getVPMPasswd_(){
        return geodeskConfiguration_.getValue(Configuration.INFRADB_CONFIG_TYPE, "INFRADB_PWD");
    }


    public String getVPMService(){
        return geodeskConfiguration_.getValue(Configuration.INFRADB_CONFIG_TYPE, "INFRADB_SERVICE");
    }
}
