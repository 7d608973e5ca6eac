package com.rentatix.geodesk.scanner;

/**
 * Scanner of the libri TQ files (extension ".ltq").
 */
public class LtqScanner extends LibriScanner {

    public LtqScanner() {
        super("TQ");
    }
}
