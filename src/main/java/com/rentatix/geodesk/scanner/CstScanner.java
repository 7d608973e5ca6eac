package com.rentatix.geodesk.scanner;

/**
 * Scanner of the CST files (extension ".cst"): the common registers only.
 */
public class CstScanner extends DataScanner {

    public CstScanner() {
        super("CST");
    }
}
