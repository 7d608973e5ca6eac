package com.rentatix.geodesk.scanner;

/**
 * Scanner of the libri FD files (extension ".lfd").
 */
public class LfdScanner extends LibriScanner {

    public LfdScanner() {
        super("FD");
    }
}
