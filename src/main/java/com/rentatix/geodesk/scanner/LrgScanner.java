package com.rentatix.geodesk.scanner;

/**
 * Scanner of the libri RG files (extension ".lrg").
 */
public class LrgScanner extends LibriScanner {

    public LrgScanner() {
        super("RG");
    }
}
