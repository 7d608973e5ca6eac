/*
 * File view is on only when its system property is exactly "true".
 */
package com.rentatix.geodesk.component.filesactions;

public final class FileViewUtils {
    private FileViewUtils() {
    }

    public static boolean fileViewIsEnabled() {
        return "true".equals(System.getProperty("pulse.fileview.enabled"));
    }
}
