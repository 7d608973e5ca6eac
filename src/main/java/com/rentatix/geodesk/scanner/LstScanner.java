package com.rentatix.geodesk.scanner;

/**
 * Scanner of the libri ST files (extension ".lst").
 */
public class LstScanner extends LibriScanner {

    public LstScanner() {
        super("ST");
    }
}
