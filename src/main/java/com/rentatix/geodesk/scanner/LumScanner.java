package com.rentatix.geodesk.scanner;

/**
 * Scanner of the libri UM files (extension ".lum").
 */
public class LumScanner extends LibriScanner {

    public LumScanner() {
        super("UM");
    }
}
