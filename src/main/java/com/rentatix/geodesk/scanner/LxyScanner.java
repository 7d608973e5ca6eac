package com.rentatix.geodesk.scanner;

/**
 * Scanner of the libri XY files (extension ".lxy").
 */
public class LxyScanner extends LibriScanner {

    public LxyScanner() {
        super("XY");
    }
}
