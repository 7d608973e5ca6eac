package com.rentatix.geodesk.scanner;

/**
 * Scanner of the libri DI files (extension ".ldi").
 */
public class LdiScanner extends LibriScanner {

    public LdiScanner() {
        super("DI");
    }
}
