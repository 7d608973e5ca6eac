/*
 * Loads Java properties from a file, a URL or a path that is first passed through
 * PropertyResolver.resolveSysEnvProperties, and copies out key subsets. Each public loader opens a
 * reader and hands it to the private load, which parses it and then closes it whether parsing
 * succeeds or fails.
 */
package com.rentatix.geodesk.io;

import com.rentatix.toolkit.text.PropertyResolver;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Iterator;
import java.util.Properties;

/**
 * Property Util
 *
 */
public class PropertiesUtil {
    /**
     * Loading file .properties
     * @param f
     * @return
     * @throws IOException
     */
    public static Properties load(File f) throws IOException{
        return load(
                f.getAbsolutePath(),
                new FileReader(f));
    }

    public static Properties load(URL u) throws IOException {
        // The stream opens before any reader exists, so a connection failure throws from here.
        InputStream stream=u.openConnection().getInputStream();
        return load(
                u.toExternalForm(),
                new InputStreamReader(stream));
    }

    private static Properties load(String resourceLocation, Reader r) throws IOException {
        try {
            Properties p=new Properties();
            p.load(r);

            return p;
        }finally{
            if(r!=null)
                try {
                    r.close();
                } catch (IOException e) {
                    // A close failure is only printed, never rethrown, so it cannot replace the
                    // parsed result or the parsing exception.
                    System.err.println(
                            "Failed to close reader for '"+resourceLocation+"'\n"+
                            e.getMessage());
                }
        }
    }

    public static Properties resolveAndLoad(String variablePath) throws IOException{
        String path=PropertyResolver.resolveSysEnvProperties(variablePath);
        // The resolved string is used as a file path, and a missing file throws the FileReader's
        // FileNotFoundException.
        return load(new File(path));
    }

    /**
     * Return a sub properties base on the startsWith
     * @param properties
     * @param prefix
     * @return
     */
    public static Properties getSubset(Properties properties, String prefix){
        Properties sub=new Properties();

        Iterator<Object> iter = properties.keySet().iterator();
        while (iter.hasNext()){
            Object key = iter.next();
            // Keys are matched through String.valueOf, so non-String keys take part too. Keys keep
            // their prefix: prefix "db." copies "db.url" unchanged, and an empty prefix copies
            // every entry.
            if (String.valueOf(key).startsWith(prefix)){
                sub.put(key, properties.get(key));
            }
        }
        return sub;
    }
}
