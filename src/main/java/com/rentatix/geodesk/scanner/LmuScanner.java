package com.rentatix.geodesk.scanner;

/**
 * Scanner of the libri MU files (extension ".lmu").
 */
public class LmuScanner extends LibriScanner {

    public LmuScanner() {
        super("MU");
    }
}
