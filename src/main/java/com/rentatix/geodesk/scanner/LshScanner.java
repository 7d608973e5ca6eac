package com.rentatix.geodesk.scanner;

/**
 * Scanner of the libri SH files (extension ".lsh").
 */
public class LshScanner extends LibriScanner {

    public LshScanner() {
        super("SH");
    }
}
