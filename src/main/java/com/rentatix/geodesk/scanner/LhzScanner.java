package com.rentatix.geodesk.scanner;

/**
 * Scanner of the libri HZ files (extension ".lhz").
 */
public class LhzScanner extends LibriScanner {

    public LhzScanner() {
        super("HZ");
    }
}
