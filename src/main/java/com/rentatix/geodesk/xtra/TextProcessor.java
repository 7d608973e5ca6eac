/*
 * Forward-only cursor over a UTF-8 text resource, read line by line, with a character offset
 * inside the current line. Seeks and line moves read further lines as needed, and rewinding
 * returns to the mark set at construction. Before the first read, the current line is empty and
 * the line number is 0.
 */
package com.rentatix.geodesk.xtra;

import com.google.common.base.Charsets;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.math.BigDecimal;
import java.net.URL;

public class TextProcessor implements Closeable {

    /**
     * 2^24 = 16,777,216 characters. startOver can rewind only while no more than this has been
     * read since the mark; beyond that point, reset throws IOException.
     */
    private static final int READ_AHEAD_LIMIT = 1 << 24;
    private LineNumberReader reader;
    private int offsetInLine = 0;
    private String currentLine = "";

    public TextProcessor(URL inputResource) throws IOException {
        reader = new LineNumberReader(
                new InputStreamReader(inputResource.openStream(), Charsets.UTF_8));
        reader.mark(READ_AHEAD_LIMIT);
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }

    /**
     * Throws XtraException at the end of input, so every forward walk fails instead of looping. A
     * successful read also moves the cursor back to offset 0.
     */
    private String readLine() throws IOException, XtraException {
        String line = reader.readLine();
        if (line == null) {
            throw new XtraException("Reached end of input");
        }
        offsetInLine = 0;
        currentLine = line;
        return line;
    }

    public void startOver() throws IOException {
        reader.reset();
        offsetInLine = 0;
        currentLine = "";
    }

    public void gotoLine(int targetLine) throws IOException, XtraException {
        offsetInLine = 0;
        if (getCurrentLineNumber() > targetLine) {
            startOver();
        }
        while (getCurrentLineNumber() < targetLine) {
            readLine();
        }
    }

    public void seekAfter(String target) throws IOException, XtraException {
        String line = getCurrentLine();
        // The search starts at the cursor, so repeated targets on one line match successive
        // occurrences. For example, 'a=1 a=2' sought twice for 'a=' ends at offset 6, leaving "2"
        // after the cursor.
        offsetInLine = line.indexOf(target, offsetInLine);
        if (offsetInLine >= 0) {
            offsetInLine += target.length(); // Move offset after target
            return;
        }
        // Did not find token in current line after current offset
        offsetInLine = 0; // Reset offset for new line
        // Later lines are searched from their start, and running out of input throws through
        // readLine.
        boolean stop = false;
        while (!stop) {
            line = readLine();
            if (line.contains(target)) {
                stop = true;
                offsetInLine = line.indexOf(target) + target.length();
            }
        }
    }

    /**
     * Each target is sought after the end of the previous one, so the order of the targets
     * matters.
     */
    public void seekAfter(String... successiveTargets) throws IOException, XtraException {
        for (String target : successiveTargets) {
            seekAfter(target);
        }
    }

    public String getCurrentLine() {
        return currentLine;
    }

    public int getCurrentLineNumber() {
        return reader.getLineNumber();
    }

    public void moveToNextLine() throws IOException, XtraException {
        readLine();
    }

    public String getTextAfterCursor() {
        return getCurrentLine().substring(offsetInLine);
    }

    public int getOffsetInLine() {
        return offsetInLine;
    }

    public BigDecimal readNumber() {
        String remaining = getTextAfterCursor();
        // The match covers optional spaces and the rest of the text, keeping only the leading
        // digits and dots: '12.5 kg' becomes '12.5'. If the text does not start with a number,
        // other characters stay in place and BigDecimal throws NumberFormatException.
        String value = remaining.trim().replaceAll("\\s*([0-9.]+).*", "$1");
        return new BigDecimal(value);
    }

    public void fail(String message) throws XtraException {
        throw new XtraException(message);
    }
}
