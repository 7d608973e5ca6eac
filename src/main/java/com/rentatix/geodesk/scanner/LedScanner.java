package com.rentatix.geodesk.scanner;

/**
 * Scanner of the libri ED files (extension ".led").
 */
public class LedScanner extends LibriScanner {

    public LedScanner() {
        super("ED");
    }
}
