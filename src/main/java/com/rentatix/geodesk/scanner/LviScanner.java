package com.rentatix.geodesk.scanner;

/**
 * Scanner of the libri VI files (extension ".lvi").
 */
public class LviScanner extends LibriScanner {

    public LviScanner() {
        super("VI");
    }
}
