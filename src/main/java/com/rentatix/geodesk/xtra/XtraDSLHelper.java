/*
 * Supplies the instructions a DSL script calls. A TextProcessor cursor over the input is moved and
 * read, values pass to and from the backend's registers, and each instruction reports what it did
 * through backend.logAction. The XtraSpec annotation gives each instruction's name, shorthand and
 * help text. propertyMissing turns a bare name into a register read or a call to a no-argument
 * method.
 */
package com.rentatix.geodesk.xtra;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;

public class XtraDSLHelper {

    private TextProcessor processor;
    private XtraBackendI backend;

    public XtraDSLHelper(XtraBackendI backend, URL input) throws IOException {
        this.backend = backend;
        processor = new TextProcessor(input);
    }

    /**
     * Varargs form: the targets are sought in order, each after the previous one, and only the
     * final position is logged.
     */
    @XtraSpec(shortHand = "sa", help = "Seek successive targets, move cursor after it")
    public void seek_after(String... successiveTargets) throws IOException, XtraException {
        processor.seekAfter(successiveTargets);
        logAfterSeek();
    }

    @XtraSpec(shortHand = "sa", help = "Seek target, move cursor after it")
    public void seek_after(String target) throws IOException, XtraException {
        processor.seekAfter(target);
        logAfterSeek();
    }

    private void logAfterSeek() {
        int lineNum = processor.getCurrentLineNumber();
        String line = processor.getCurrentLine();
        int column = processor.getOffsetInLine() + 1;
        // Right-aligns the caret in a field as wide as the 1-based column, so it sits under the
        // cursor. For example, offset 4 gives column 5 and the marker '    ^'.
        String cursorMarker = String.format("%1$" + column + "s", "^");
        backend.logAction("seek_after",
                "Moved to " + lineNum + ':' + column + "\n" + line + "\n" + cursorMarker);
    }

    @XtraSpec(shortHand = "rn", help = "Read number after cursor")
    public BigDecimal read_number() {
        // A parse failure reaches the caller as NumberFormatException, not as XtraException.
        BigDecimal num = processor.readNumber();
        backend.logAction("read_number", "Read " + num);
        return num;
    }

    @XtraSpec(help = "Fail purposefully with message")
    public void fail(String message) throws XtraException {
        processor.fail(message);
    }

    /**
     * Groovy exposes this getter as the property current_line_number, which matches the
     * instruction name.
     */
    @XtraSpec(instruction = "current_line_number", help = "Get current line number")
    public int getCurrent_line_number() {
        int num = processor.getCurrentLineNumber();
        backend.logAction("current_line_number", "Returned " + num);
        return num;
    }

    @XtraSpec(instruction = "current_line", help = "Get current line")
    public String getCurrent_line() {
        String line = processor.getCurrentLine();
        backend.logAction("current_line", "Returned: " + line);
        return line;
    }

    @XtraSpec(instruction = "text_after_cursor",
            help = "Get remaining of current line after cursor")
    public String getText_after_cursor() {
        String text = processor.getTextAfterCursor();
        backend.logAction("text_after_cursor", "Returned: " + text);
        return text;
    }

    @XtraSpec(instruction = "start_over", help = "Start over, rewind to first line")
    public void start_over() throws IOException {
        processor.startOver();
        backend.logAction("start_over", "Moved to 1:1");
    }

    /**
     * Makes the given 1-based line current, rewinding first if it lies behind. Reading past the
     * end throws XtraException.
     */
    @XtraSpec(instruction = "go_to_line", help = "Go to specified line")
    public void go_to_line(int line) throws IOException, XtraException {
        processor.gotoLine(line);
        backend.logAction("go_to_line", "Moved to " + line + ":1");
    }

    @XtraSpec(help = "Trim specified variable")
    public String trim(String value) throws XtraException {
        String text = value.trim();
        backend.logAction("trim", "Returned: " + text);
        return text;
    }

    @XtraSpec(help = "Capitalize words of specified variable")
    public String capitalize_words(String value) throws XtraException {
        String text = WordUtils.capitalizeFully(value);
        backend.logAction("capitalize_words", "Returned: " + text);
        return text;
    }

    /**
     * Calls getNext_line count times, so each move is logged before the summary. A count of 0 or
     * less moves nothing, and running past the end throws on the failing step.
     */
    @XtraSpec(help = "Skip a number of lines")
    public void skip_lines(int count) throws IOException, XtraException {
        for (int i = count - 1; i >= 0; i--) {
            getNext_line();
        }
        backend.logAction("skip_lines", "Moved to " + processor.getCurrentLineNumber() + ":1");
    }

    /**
     * Because of the getter form, a script can also write next_line as a property. It always
     * returns true, since every failure throws instead.
     */
    @XtraSpec(shortHand = "nl", instruction = "next_line",
            help = "Move to beginning of next line")
    public boolean getNext_line() throws IOException, XtraException {
        processor.moveToNextLine();
        backend.logAction("next_line", "Moved to " + processor.getCurrentLineNumber() + ":1");
        return true;
    }

    /**
     * The pattern must match all of the remaining text and needs whitespace before the word. ' foo
     * bar' gives 'foo', while 'foo' with no leading space throws XtraException.
     */
    @XtraSpec(shortHand = "rw", help = "Read word after cursor")
    public String read_word() throws XtraException {
        String text = (String) read_regex("\\s+(\\w+).*");
        backend.logAction("read_word", "Returned: " + text);
        return text;
    }

    /**
     * With exactly one capturing group, that group's text is returned and not logged here. Any
     * other count returns an array of all the groups, which is empty for a pattern without groups.
     * A group that took no part in the match is null.
     */
    @XtraSpec(shortHand = "rp",
            help = "Read pattern (regex) after cursor, store portions in variables")
    public Object read_regex(String regex) throws XtraException {
        String[] array = readRegexToArray(regex);
        if (array.length == 1) {
            return array[0];
        }
        backend.logAction("read_regex", "Returned: (" + StringUtils.join(array, ',') + ")");
        return array;
    }

    /**
     * matches() must cover the entire text after the cursor, so a trailing '.*' is needed to
     * ignore the rest of the line. A miss throws with the line number, pattern and text, and
     * building that message also logs a current_line_number action.
     */
    private String[] readRegexToArray(String regex) throws XtraException {
        Pattern pattern = Pattern.compile(regex);
        String input = processor.getTextAfterCursor();
        Matcher matcher = pattern.matcher(input);
        if (!matcher.matches()) {
            throw new XtraException("Remaining of line " + getCurrent_line_number()
                    + " does not match pattern '" + regex + "' : '" + input + "'");
        }
        int groupCount = matcher.groupCount();
        String[] result = new String[groupCount];
        for (int i = 0; i < groupCount; i++) {
            result[i] = matcher.group(i + 1);
        }
        return result;
    }

    /**
     * Passes the name to the backend unchanged, so it keeps its prefix when reached through
     * propertyMissing; only the logged name is stripped.
     */
    @XtraSpec(shortHand = "gr", help = "Get register value by name")
    public String get_register(String registerName) throws XtraException {
        String text = backend.getRegister(registerName);
        backend.logAction("get_register", "Read {" + cleanReg(registerName) + "}=" + text);
        return text;
    }

    /**
     * Stores String.valueOf(value), so null becomes "null" and any other object its toString text.
     */
    @XtraSpec(shortHand = "sr", help = "Update register using specified variable")
    public void set_register(String registerName, Object value) throws XtraException {
        backend.updateRegister(registerName, String.valueOf(value));
        backend.logAction("set_register", "Wrote {" + cleanReg(registerName) + "}=" + value);
    }

    /**
     * Removes the register prefix and any braces for the log, so '__register__total' and '{total}'
     * both become 'total'.
     */
    private String cleanReg(String registerName) {
        return registerName.replace(XtraRunner.REGISTER_PREFIX, "").replaceAll("[{}]", "");
    }

    /**
     * A name that starts with the register prefix is read from the backend. Any other name must be
     * a public no-argument method, such as 'read_number', and its result is returned. Reflection
     * failures and exceptions from the method come back wrapped in XtraException.
     */
    public Object propertyMissing(String name) throws XtraException {
        if (name.startsWith(XtraRunner.REGISTER_PREFIX)) {
            return get_register(name);
        }
        try {
            Method m = getClass().getMethod(name);
            return m.invoke(this);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException
                | NoSuchMethodException | SecurityException e) {
            throw new XtraException("Failed to invoke '" + name + "'", e);
        }
    }

}
