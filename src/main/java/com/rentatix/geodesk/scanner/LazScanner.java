package com.rentatix.geodesk.scanner;

/**
 * Scanner of the libri AZ files (extension ".laz").
 */
public class LazScanner extends LibriScanner {

    public LazScanner() {
        super("AZ");
    }
}
