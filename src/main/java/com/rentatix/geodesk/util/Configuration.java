package com.rentatix.geodesk.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds configuration values grouped by type, optionally loaded from a configuration file.
 */
public class Configuration {

    /**
     * Sections
     */
    public static String GENERAL_CONFIG_TYPE = "general";
    public static String SERVER_CONFIG_TYPE = "server";
    public static String DATABASE_CONFIG_TYPE = "database";
    public static String INFRADB_CONFIG_TYPE = "infrastructure";
    /**
     * General section
     */
    public static String CONNECTION_NAME = "name";
    
    /**
     * Server section
     */
    public static String SERVER_HOST = "SERVER_HOST";
    public static String SERVER_PORT = "SERVER_PORT";
    public static String SERVER_CONTEXT = "SERVER_CONTEXT";
    public static String SERVER_JOB_STATUS_TIMER = "SERVER_JOB_STATUS_TIMER";
    public static String SERVER_JOB_TIMEOUT = "SERVER_JOB_TIMEOUT";
    public static String PROFILE_LOCK_TIMER = "PROFILE_LOCK_TIMER";

    private static final Logger logger = Logger.getLogger(Configuration.class);

    /**
     * type -> (name -> value). Types are created on the first setProperty for them.
     */
    private Map<String, Map<String, String>> configuration = null;
    private File confFile = null;

    public Configuration() {
        configuration = new HashMap<String, Map<String, String>>();
    }

    /**
     * Constructs a new Configuration object.
     *
     * @param f file used by this configuration. if the file doesn't exist, default values are used.
     *
     * @throws IOException
     */
    public Configuration(File f) throws IOException {

        this();
        confFile = f;

        // An existing file replaces the defaults completely; the defaults are used only when the
        // file is missing.
        if (f.exists()) {
            importConfigFile(f);
        } else {
            importDefaults();
        }
    }

    /**
     * imports a new configuration file.
     *
     * @param f file used by this configuration
     */
    public void importConfigFile(File f) throws IOException {
        String line = null;
        BufferedReader r = null;
        try {
            r = new BufferedReader(new FileReader(f));
            while (true) {
                line = r.readLine();
                if (line == null) {
                    return;
                } else {
                    line = line.trim();
                }
                if (line.length() == 0) {
                    continue;
                }

                //this is a comment line
                if (line.substring(0, 1).compareTo("#") == 0) {
                    continue;
                }

                // Lines have the form TYPE_NAME=VALUE, split at the first '_' and the first '='.
                // "color_file=245,204,132" gives type "color", name "file", value "245,204,132". A
                // line with no '_' or no '=', or whose first '_' comes after the '=', throws
                // StringIndexOutOfBoundsException and stops the import, keeping the entries read
                // so far.
                int i = line.indexOf("=");
                int j = line.indexOf("_");

                String type = line.substring(0, j).trim();
                String name = line.substring(j + 1, i).trim();
                String value = line.substring(i + 1).trim();
                // Entries are merged into what is already there; a later line overrides an earlier
                // one with the same type and name.
                setProperty(type, name, value);
            }
        } finally {
            // Runs on every exit, including the return at end of file.
            if (r != null) {
                r.close();
            }
        }

    }

    /**
     * defines default values.
     *
     */
    private void importDefaults() {
        // Colours are either R,G,B triples or colour names.
        setProperty("color", "file", "245,204,132");
        setProperty("color", "table", "cyan");
        setProperty("color", "balloon", "247,255,219");
        setProperty("color", "process", "204,255,204");
        setProperty("color", "project", "white");
        setProperty("color", "parameter", "159,227,169");
    }

    /**
     * used to update configuration with a new configuration file
     *
     * @param file configuration file to add/update
     */
    public void updateConfByUserConf(File file) {
        // An IOException is only logged, and the entries read before it stay. Exceptions from
        // malformed lines are not caught here.
        try {
            importConfigFile(file);
        } catch (IOException ex) {
            logger.error("Failed to update configuration using '" + file + "'", ex);
        }
    }

    /**
     * used to set a value in the configuration.
     *
     * @param type type of property
     * @param name name of property
     * @param value new value
     */
    public void setProperty(String type, String name, String value) {
        Map<String, String> values = configuration.get(type);
        if (values == null) {
            values = new HashMap<String, String>();
            configuration.put(type, values);
        }
        // Null values are accepted and stored.
        values.put(name, value);
    }

    public void removeProperty(String type, String name) {
        Map<String, String> values = configuration.get(type);
        if (values != null) {
            values.remove(name);
        }
    }

    /**
     * removes all data for the given type
     * @param type type of properties to remove
     */
    public void removeAllDataForThisType(String type) {
        configuration.remove(type);
    }

    /**
     * returns the type in the configuration for the given keyword name
     * @param name name of keyword in configuration
     * @return the type in the configuration for the given keyword name
     */
    public String getType(String name){
        // Returns the first type that contains the name. The order of a HashMap is not defined, so
        // if several types share a name the result may be any of them.
        String type = null;
        Iterator<String> itType = configuration.keySet().iterator();
        //loop over types
        while (itType.hasNext()) {
            type = itType.next();
            
            Map<String, String> values = configuration.get(type);
            Iterator<String> enumValues = values.keySet().iterator();
            //loop over names
            while (enumValues.hasNext()) {
                String nameFound = enumValues.next();
                if (nameFound.equals(name)){
                    return type;
                }
            }   
        }
        return null;
    }
    
    /**
     * Get the value for the given name and type
     *
     * @param type property type
     * @param name property name
     *
     * @return property value
     */
    public String getValue(String type, String name) {
        String val = null;

        // Returns null if the type or name is missing, or if a null value was stored.
        Map<String, String> values = configuration.get(type);
        if (values != null) {
            val = values.get(name);
        }

        return val;
    }

    /**
     * get configuration key list for type
     */
    public List<String> getKeysForType(String type) {
        List<String> l = new ArrayList<String>();

        Map<String, String> values = configuration.get(type);
        if (values != null) {
            Iterator<String> it = values.keySet().iterator();
            String name;
            while (it.hasNext()) {
                name = it.next();
                // Skipping a null key keeps Collections.sort from throwing.
                if (name != null) {
                    l.add(name);
                }
            }
        }
        Collections.sort(l);
        return l;
    }

    public Map<String, Map<String, String>> getConfiguration() {
        // Returns the live map, so changes made by callers change this configuration.
        return configuration;
    }

    public void print(Appendable out){
        try {
            // Only these four sections are printed, in this order; other types such as "color" are
            // left out.
            String[] types = {
                GENERAL_CONFIG_TYPE, 
                SERVER_CONFIG_TYPE, 
                DATABASE_CONFIG_TYPE, 
                INFRADB_CONFIG_TYPE
            };
            
            for(String type : types) {
                Map<String, String> conf = getConfiguration().get(type);
                
                if(conf != null) {
                    out.append("--- "+type+" ---\n");
                    List<String> keys = new ArrayList<String>(); 
                    keys.addAll(conf.keySet());
                    Collections.sort(keys);
                    for(String key : keys) {
                        out.append(key + " = " + conf.get(key)+'\n');
                    }
                }
            }
            
        } catch (IOException e) {
            logger.error("Failed to print configuration", e);
        }
    }

}
