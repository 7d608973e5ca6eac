package com.rentatix.geodesk.scanner;

/**
 * Scanner of the libri TV files (extension ".ltv").
 */
public class LtvScanner extends LibriScanner {

    public LtvScanner() {
        super("TV");
    }
}
