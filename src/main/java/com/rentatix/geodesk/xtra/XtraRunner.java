/*
 * Compiles a DSL script once and runs it against a backend and an input resource. The script text
 * is wrapped in a call to runXtra, so its statements run in a closure whose delegate is a fresh
 * XtraDSLHelper. Before that, {name} register references are rewritten as prefixed variable names.
 * After the body runs, every binding variable is printed, and each prefixed one is written back
 * through set_register.
 */
package com.rentatix.geodesk.xtra;

import groovy.lang.Closure;
import groovy.lang.GroovyShell;
import groovy.lang.Script;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Date;
import java.util.Scanner;

public class XtraRunner {

    static final String REGISTER_PREFIX = "__register__";
    /**
     * WRAPPER_TAIL closes the closure opened here. The script's run result is therefore what
     * runXtra returns, the helper.
     */
    private static final String WRAPPER_HEAD = XtraRunner.class.getName()
            + ".runXtra backend, input, {\n";
    /**
     * Groovy's string minus removes the prefix, so '__register__total' reaches set_register as
     * 'total'.
     */
    private static final String WRAPPER_TAIL =
            "\nbinding.variables.each { name, value -> println 'variable:'+name+'='+value; if (name.startsWith('XXX')) { set_register(name-'XXX', value) } }\n}"
                    .replace("XXX", REGISTER_PREFIX);
    private Script script;
    private URI scriptURI;

    public static XtraDSLHelper runXtra(XtraBackendI backend, URL input,
            Closure<XtraDSLHelper> closure) throws IOException {
        XtraDSLHelper xtra = new XtraDSLHelper(backend, input);
        closure.setDelegate(xtra);
        closure.call();
        return xtra;
    }

    public XtraRunner(File scriptFile) throws IOException {
        this(scriptFile.toURI().toURL());
    }

    public XtraRunner(URL scriptURL) throws IOException {
        scriptURI = URI.create(scriptURL.toExternalForm());
        String name = new File(scriptURL.getPath()).getName();
        Scanner scanner = new Scanner(scriptURL.openStream(), "UTF-8");
        // \A matches only at the start of input, so the whole stream is read as one token; an
        // empty stream leaves the text empty.
        scanner.useDelimiter("\\A");
        String text = "";
        if (scanner.hasNext()) {
            text = scanner.next();
        }
        init(name, text);
        scanner.close();
    }

    public XtraRunner(String name, String scriptText) throws IOException {
        // A name that is not valid in a URI, for example one containing a space, makes URI.create
        // throw IllegalArgumentException.
        scriptURI = URI.create("inmemory://" + name);
        init(name, scriptText);
    }

    private void init(String name, String scriptText) throws IOException {
        GroovyShell shell = new GroovyShell();
        String fullText = "import static java.lang.Math.*\n" + WRAPPER_HEAD + preprocess(scriptText)
                + WRAPPER_TAIL;
        script = shell.parse(fullText, name);
    }

    private String preprocess(String scriptText) {
        // '{total} = read_number()' becomes '__register__total = read_number()'. Braces around
        // anything other than word characters are left alone.
        return scriptText.replaceAll("\\{(\\w+)\\}", REGISTER_PREFIX + "$1");
    }

    public XtraDSLHelper run(XtraBackendI backend, File listFile) throws XtraException {
        try {
            return run(backend, listFile.toURI().toURL());
        } catch (MalformedURLException e) {
            throw new XtraException("Invalid file path: " + listFile, e);
        }
    }

    /**
     * The wrapper head reads backend and input. A failure of any kind, including an XtraException
     * from the script, is rethrown wrapped with the script's URI.
     */
    public XtraDSLHelper run(XtraBackendI backend, URL listURL) throws XtraException {
        script.setProperty("backend", backend);
        script.setProperty("input", listURL);
        script.setProperty("date", new Date());
        try {
            return (XtraDSLHelper) script.run();
        } catch (Exception e) {
            throw new XtraException("An error occurred during script execution in " + scriptURI, e);
        }
    }

    /**
     * Reads a variable from the script, for example one assigned during the last run.
     */
    public Object getValue(String name) {
        return script.getProperty(name);
    }

}
