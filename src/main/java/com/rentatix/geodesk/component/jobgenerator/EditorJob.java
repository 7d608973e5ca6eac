package com.rentatix.geodesk.component.jobgenerator;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JEditorPane;

/**
 * Editor Swing of a job.
 */
public class EditorJob extends JEditorPane {

    /**
     * Create editor JEP.
     */
    public EditorJob() {
        // Read-only view; content changes only through the init methods.
        setEditable(false);
    }

    /**
     * Initialize the component with a path of a file.
     * @param path String
     */
    public void init(String path) {
        if (path != null) {
            try {

                FileInputStream fr = new FileInputStream(path);
                try {
                    // Decoded as UTF-8 whatever the platform default is.
                    InputStreamReader isr = new InputStreamReader(fr, "UTF-8");
                    read(isr, fr);
                    isr.close();
                } finally {
                    fr.close();
                }

            } catch (IOException ex) {
                // Read failures are only printed to standard error and are not rethrown to the
                // caller.
                System.err.println("Attempted to read a bad file " + path);
            }
        }
    }

    /**
     * Initialize the component with the Job buffer.
     * @param jobName String
     * @param jobBuffer StringBuffer
     */
    public void init(String jobName, StringBuffer jobBuffer) {
        // A null buffer leaves the current text unchanged; update errors are printed, not
        // rethrown.
        if (jobBuffer != null) {
            try {
                setText(jobBuffer.toString());
            } catch (Exception ex) {
                System.err.println("Problem to update " + jobName);
            }
        }
    }

    /**
     * Initialize the component with the Job buffer.
     * @param jobName String
     * @param jobString String
     */
    public void init(String jobName, String jobString) {
        if (jobString != null) {
            try {
                setText(jobString);
            } catch (Exception ex) {
                System.err.println("Problem to update " + jobName);
            }
        }
    }
}
