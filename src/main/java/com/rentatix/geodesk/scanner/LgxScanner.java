package com.rentatix.geodesk.scanner;

/**
 * Scanner of the libri GX files (extension ".lgx").
 */
public class LgxScanner extends LibriScanner {

    public LgxScanner() {
        super("GX");
    }
}
