/*
 * Finds server.conf under the GEODESK_HOME JVM system property, loads it as Properties, and reads
 * host and port from it with validation. A missing property, file, host or port value is reported
 * as an IOException.
 */
package com.rentatix.geodesk.services;

import com.rentatix.geodesk.io.PropertiesUtil;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.lang.math.NumberUtils;

public class ConfHelper 
{ 
    public static Properties loadConfFromDistrib() throws IOException
    {
        File f = new File(getConfPathFromDistrib());
        if (f.exists()) {
            Properties props = PropertiesUtil.load(f);
            return props;
        }
        throw new IOException("No server.conf found");
    }

    public static String getConfPathFromDistrib() throws IOException 
    {
        String distPath = System.getProperty("GEODESK_HOME");
        if(distPath == null){
            throw new IOException("Attempt to build ConfHelper using invalid application setup: no GEODESK_HOME system property");
        }
        // For GEODESK_HOME=/opt/g on Unix this gives /opt/g/server/conf/server.conf.
        return distPath + File.separator + "server" + File.separator + "conf" + 
                File.separator + "server.conf";
    }
    
    public static String getServerHost(Properties conf) throws IOException
    {
        String hostSpec = conf.getProperty("server.host");
        if (hostSpec == null) {
            throw new IOException("No server.host found in configuration");
        }
        return hostSpec;
    }
    
    public static int getServerPort(Properties conf) throws IOException
    {
        String portSpec = conf.getProperty("server.port");
        // toInt gives 0 for null or non-numeric text, so 0 marks a bad value; a literal "0" is
        // rejected as well.
        int port = NumberUtils.toInt(portSpec);
        if (port == 0) {
            throw new IOException("Invalid specification for server.port: " + portSpec);
        }
        return port;
    } 
}
