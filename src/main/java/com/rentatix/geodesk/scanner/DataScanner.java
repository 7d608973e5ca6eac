package com.rentatix.geodesk.scanner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Reads one data file for a "Scan" of a directory into an aspro table: each file becomes a
 * profile, and each item {name, title, value} returned by scan becomes the value of register
 * "name" (described by "title") for that profile. DataScan finds the scanner of a file by its
 * extension: "x.lmu" is read by LmuScanner, "x.cst" by CstScanner.
 * <p>
 * Every scanner gives the same first registers, so files of several types scanned together
 * share their columns:
 * R1 the profile name (the file name without extension, blanks replaced by '_'), R2 the file
 * type, R3 the full path, R4 the date of last change, R5 the size in bytes, R6 the number of data
 * lines (neither blank nor comment) and R7 the first comment line. Subclasses add their own
 * registers after these.
 */
public abstract class DataScanner {

    /** Lines starting with this character are comments */
    public static final char COMMENT = '*';

    private static final String DATE_FORMAT = "yyyy-MM-dd  HH:mm";

    /** The type shown in R2, as "MU" or "CST" */
    private String type_;

    /**
     * @param type the file type shown in R2
     */
    protected DataScanner(String type) {
        type_ = type;
    }

    /**
     * @param file the file to read
     * @return a Vector of String[]{name, title, value}, one per register, R1 first
     * @throws IOException when the file cannot be read
     */
    public Vector scan(File file) throws IOException {
        Vector<String[]> items = new Vector<String[]>();

        String fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        String baseName = (dot > 0) ? fileName.substring(0, dot) : fileName;

        int dataLines = 0;
        String firstComment = "";
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                if (trimmed.length() == 0) {
                    continue;
                }
                if (trimmed.charAt(0) == COMMENT) {
                    if (firstComment.length() == 0) {
                        firstComment = stripComment(trimmed);
                    }
                    readComment(trimmed);
                } else {
                    dataLines++;
                    readData(trimmed);
                }
            }
        } finally {
            reader.close();
        }

        items.add(new String[] { "R1", "Name", baseName.replaceAll("\\s", "_") });
        items.add(new String[] { "R2", "Type", type_ });
        items.add(new String[] { "R3", "Path", file.getAbsolutePath() });
        items.add(new String[] { "R4", "Date", new SimpleDateFormat(DATE_FORMAT).format(new Date(file.lastModified())) });
        items.add(new String[] { "R5", "Size", Long.toString(file.length()) });
        items.add(new String[] { "R6", "Lines", Integer.toString(dataLines) });
        items.add(new String[] { "R7", "Comment", firstComment });
        addItems(file, baseName, items);
        return items;
    }

    /**
     * Called for each comment line, in file order, before addItems.
     */
    protected void readComment(String line) {
    }

    /**
     * Called for each data line, trimmed, in file order, before addItems.
     */
    protected void readData(String line) {
    }

    /**
     * Adds the registers of the file type, after R7.
     */
    protected void addItems(File file, String baseName, Vector<String[]> items) {
    }

    /**
     * @return the text of a comment line without its leading comment characters
     */
    protected static String stripComment(String line) {
        int i = 0;
        while (i < line.length() && line.charAt(i) == COMMENT) {
            i++;
        }
        return line.substring(i).trim();
    }
}
