package com.rentatix.geodesk.component.jobgenerator;

import java.awt.Color;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * Create the style of {GDK} word in the JEP editor of Job's Generator.
 */
public class EditorJobStyle {

    /**
     * Style defines for curly bracket.
     */
    public static Style symboleStyle_;

    /**
     * Create the differents style.
     */
    public static void createStyle() {
        // symboleStyle_ must be set before this call; only its foreground colour changes.
        StyleConstants.setForeground(symboleStyle_, Color.LIGHT_GRAY);
    }
}
