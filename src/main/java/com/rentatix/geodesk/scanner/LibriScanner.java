package com.rentatix.geodesk.scanner;

import java.io.File;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a libri file. The libri type comes from the extension (".lmu" holds a libri MU). After
 * the common registers, R8 gives the libri number: the one of the first "LIBRI xx nn" line of the
 * file, comment or not, or else the digits ending the file name ("mu07.lmu" gives 07).
 */
public abstract class LibriScanner extends DataScanner {

    private static final Pattern HEADER = Pattern.compile("LIBRI\\s+\\w+\\s+(\\d+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern TRAILING_DIGITS = Pattern.compile("(\\d+)$");

    private String number_ = null;

    /**
     * @param type the two letter libri type, as "MU"
     */
    protected LibriScanner(String type) {
        super(type);
    }

    protected void readComment(String line) {
        readHeader(line);
    }

    protected void readData(String line) {
        readHeader(line);
    }

    private void readHeader(String line) {
        if (number_ != null) {
            return;
        }
        Matcher m = HEADER.matcher(line);
        if (m.find()) {
            number_ = m.group(1);
        }
    }

    protected void addItems(File file, String baseName, Vector<String[]> items) {
        String number = number_;
        if (number == null) {
            Matcher m = TRAILING_DIGITS.matcher(baseName);
            number = m.find() ? m.group(1) : "";
        }
        items.add(new String[] { "R8", "Libri number", number });
        // A scanner reads one file; the number is reset in case it is used again.
        number_ = null;
    }
}
