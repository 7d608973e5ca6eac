package com.rentatix.geodesk.jobbuilder.decoder.re;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RE {

    /**
     * Creates an RE with the specified expression. Equivalent to <code>RE(expression, 0)</code>.
     * @param expression: a regular expression.
     */
    public RE(String expression) {
        this(expression, 0);
    }
    
    /**
     * Creates an RE with the specified expression and with the specified processing flags.
     * @param expression: a regular expression.
     * @param flags: a int value indicating the processing flags.
     * @see Pattern
     */
    public RE(String expression, int flags) {
        // An invalid expression fails here, at construction, with PatternSyntaxException.
        pattern = Pattern.compile(expression, flags);
    }
    
    /**
     * Returns an array of {@link REMatch} that matches the input.
     * @param input: a regular expression input.
     * @return an array of {@link REMatch} that matches the input.
     */
    public REMatch[] getAllMatches(CharSequence input) {
        // Matches are found left to right and do not overlap. With no match the result is an empty
        // array. A pattern that can match an empty string gives zero-length matches.
        Matcher m = pattern.matcher(input);
        
        List<REMatch> matches = new ArrayList<REMatch>();
        boolean cont = true;
        while(cont) {
            cont = m.find();
            if (cont) {
                String value = m.group();
                int     start = m.start();
                int     end   = m.end();
                matches.add(new REMatch(start, end, value));
            }
        }
        
        return matches.toArray(new REMatch[matches.size()]);
    }
    
    /**
     * Returns the specified input with the first substring match with the regular expression replaced 
     * by the provided text.
     * @param input: a regular expression input.
     * @param replacement: the replacement text.
     * @return a new string with the first substring match by the regular expression
     *  replaced by the provided text, if there is a match, or the provided input string otherwise.
     */
    public String substituteFirstMatch(String input, String replacement) {
    	// The replacement is inserted literally. Unlike Matcher.replaceFirst, "$1" and backslashes
    	// are not interpreted. Example: input "a#1#b" with pattern "#\d+#" and replacement "X"
    	// gives "aXb".
    	Matcher m = pattern.matcher(input);
    	boolean cont = m.find();
    	if (cont) {
            int start = m.start();
            int end = m.end();
            String beforeMatch = input.substring(0, start);
            String afterMatch = input.substring(end);
            return beforeMatch + replacement + afterMatch;
    	} else
    		return input;
    }
    
    private Pattern pattern;

}
