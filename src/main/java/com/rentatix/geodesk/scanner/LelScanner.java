package com.rentatix.geodesk.scanner;

/**
 * Scanner of the libri EL files (extension ".lel").
 */
public class LelScanner extends LibriScanner {

    public LelScanner() {
        super("EL");
    }
}
