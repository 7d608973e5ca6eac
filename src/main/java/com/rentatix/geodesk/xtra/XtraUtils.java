/*
 * Finds the DSL script stored beside a job file: same directory, same base name, extension xtra.
 * For example, 'job.xml' gives 'job.xtra', and so does 'job'.
 */
package com.rentatix.geodesk.xtra;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public final class XtraUtils {

    public static final String XTRA = "xtra";

    private XtraUtils() {

    }

    public static File getXtraScript(File jobFile) {
        String baseName = StringUtils.substringBeforeLast(jobFile.getName(), ".");
        return new File(jobFile.getParent(), baseName + "." + XTRA);
    }

    public static boolean hasMasproScript(File jobFile) {
        return getXtraScript(jobFile).isFile();
    }
}
