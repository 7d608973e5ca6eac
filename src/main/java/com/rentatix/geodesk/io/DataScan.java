/*
 * Walks a directory tree and, for each accepted file whose extension names a scanner class,
 * collects the scanned items into tables shared by every call. names and titles are parallel
 * vectors, where position i gives the name and title of column i. Each scanned file adds one row
 * to data, mapping column positions to values. A name seen in any file keeps a single column
 * index.
 */
package com.rentatix.geodesk.io;

import com.rentatix.geodesk.scanner.DataScanner;
import com.rentatix.geodesk.util.GeoFileFilter;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

public class DataScan {
    private final static Logger logger = Logger.getLogger(DataScan.class);

    public static void scanOneDirectory(File d,
            Vector<String> names,
            Vector<String> titles,
            Vector<Hashtable<Integer,String>> data,
            GeoFileFilter ext
    ) {
        File [] files = d.listFiles();
        // unreadable directory
        if (files == null) return;
        for (int i = 0; i < files.length; ++i) {
            if (files[i].isDirectory()) {
                scanOneDirectory(files[i], names, titles, data, ext);
            } else {
                if (!ext.accept(files[i])) continue;
                scanOneFile(files[i],
                        names,
                        titles,
                        data);
            }
        }
    }

    public static void scanOneFile(File f,
            Vector<String> names,
            Vector<String> titles,
            Vector<Hashtable<Integer,String>> data
    ) {
        DataScanner scanner = null;
        String fname = f.getPath();
        int j = fname.lastIndexOf(System.getProperty("file.separator"));
        if (j>0) fname = fname.substring(j+1);
        j = fname.lastIndexOf('.');
        // A file with no dot in its name is skipped without logging.
        if (j<0) return;
        String ext = fname.substring(j+1);
        // The capitalised extension names the scanner class: "x.SEGY" selects
        // com.rentatix.geodesk.scanner.SegyScanner.
        if (ext.length()>0) ext =
            ext.substring(0,1).toUpperCase()+
            ext.substring(1).toLowerCase();
        String cname = "com.rentatix.geodesk.scanner."+ext+"Scanner";
        try {
            Class cl = Class.forName(cname);
            // If the scanner class cannot be found, created or cast, the failure is logged at
            // debug level and the file is skipped.
            scanner=(DataScanner)cl.newInstance();
        } catch (Exception ex) {
            logger.debug("is not a libri file"+f.getPath(), ex);
            return;
        }
        try {
            // Each item is read as a name, title, value array. A new name takes the next column
            // index and a known name reuses its index, so a row holds only the columns its own
            // file supplied.
            Vector items = scanner.scan(f);
            Hashtable<Integer,String> row = new Hashtable<Integer,String>();
            int index = 0;
            for (int k=0; k<items.size(); ++k) {
                String [] item = (String [])items.elementAt(k);
                if (!names.contains(item[0])) {
                    index = names.size();
                    names.add(item[0]);
                    titles.add(item[1]);
                    row.put(new Integer(index),item[2]);
                } else {
                    index = names.indexOf(item[0]);
                    row.put(new Integer(index),item[2]);
                }
            }
            // On a scan or item error the whole row is dropped, but names and titles added before
            // the error stay.
            data.add(row);
        } catch (Exception ex) {
            logger.error("scanOneFile",ex);
        }

    }
}
