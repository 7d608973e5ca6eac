package com.rentatix.geodesk.maspro.parser.command;

import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Wraps a StringTokenizer that returns delimiters as tokens, so quote and special characters can
 * be told apart. Inside quotes only the opening quote character delimits, so spaces are kept: with
 * the default quote, a "b c" d yields a, b c, d.
 */
public class QuotedTokenizer {

    private final String INITIAL_NORMAL_DELIMS = " \n\r\t";
    private final String INITIAL_QUOTEDELIMS = "\"";

    private String NORMAL_DELIMS = INITIAL_NORMAL_DELIMS;
    private String SPECIALDELIMS = null;
    /**
     * Each element is a one-character String, so a one-character token can be looked up with
     * contains().
     */
    private HashSet QUOTEDELIMS = null;

    // All delimitors concatenated, and the set currently used by the tokenizer
    private String GLOBAL_DELIMS = null;
    /**
     * Equals GLOBAL_DELIMS outside quotes; inside quoted text it holds only the quote character
     * that opened it.
     */
    private String CURRENT_DELIMS = null;

    /**
         * The String to be parsed into tokens
         */
    private String parsedString = null;
    /**
         * The StringTokenizer instance used internally
         */
    private StringTokenizer private_tokenizer = null;

    /**
         * True if the token before the last one was a quoted chunk of text
         */
    private boolean priorWasQuote = false;
    /**
         * True if last token was a quoted chunk of text
         */
    private boolean lastWasQuote = false;

    /**
         * If true, quote delimitors do not switch the current delimitor set
         */
    private boolean dontFlip = false;


    // Constructors
    public QuotedTokenizer() {
        // Must at least have a double quote as default quote delimitor, but
        // can be changed by a call to setQuoteDelims()
        QUOTEDELIMS = new HashSet();
        QUOTEDELIMS.add(INITIAL_QUOTEDELIMS);

        // No special additional delimitor for the time being
        // Can be customised by calls to addSpecialDelims() & setSpecialDelims()
        SPECIALDELIMS = "";

        // Upade global and current value dependent on
        // private fields value
        setGlobalDelims();
    }

    public QuotedTokenizer(String str) {
        this();
        setParsedString(str);
    }
    public QuotedTokenizer(String parsed, String quotedDelims) {
        this(parsed);
        setQuoteDelims(quotedDelims);
    }
    public QuotedTokenizer(String parsed, String quotedDelims,
        String specialDelims) {
        this(parsed, quotedDelims);
        setSpecialDelims(specialDelims);
    }
    public QuotedTokenizer(String parsed, String quotedDelims,
        String specialDelims, boolean noFlip) {
        this(parsed, quotedDelims);
        setSpecialDelims(specialDelims);
        dontFlip = noFlip;
    }

    // Adders/Modifiers of parsedString
    /**
     * Sets the <code>parsedString</code> used by the QuotedTokenizer.
       Please ensure the String follows the following requirements or
       the tokenizer ability's to deal with quotes will be degraded :
       1 all tokens must be surrounded quotes or no quotes at all
       2 nested quotes are not natively supported
     * @param str String the new parsedString
     */
    public void setParsedString(String str) {
        parsedString = str;
        // These delimiters only start the tokenizer off. nextToken passes CURRENT_DELIMS on every
        // call, so later delimiter changes apply from the next token read. CURRENT_DELIMS is left
        // as it is here.
        private_tokenizer = new StringTokenizer(str,GLOBAL_DELIMS,true);
    }

    // Normal Delimitors
    /**
     * Defines the normal delimitor String, I.e. the list of characters that
     * delimits normal (I.e. out of quotes) text
     * @param str new normal delim String
     * @throws IllegalArgumentException
     */
    public void setNormalDelims(String str) throws IllegalArgumentException {
        if ( (str == null) || str.equals(""))
            throw new IllegalArgumentException(
                "Please provide a non-empty set of quote delimiters");
        NORMAL_DELIMS = str;
        setGlobalDelims();
    }
    /**
     * Resets the default delimit String, i.e. spaces, tabs, new lines
     * return characters.
     */
    public void resetNormalDelims() {
        try {
            setNormalDelims(INITIAL_NORMAL_DELIMS);
        }
        catch(IllegalArgumentException e) {
            // Can never happen as INITIAL_NORMAL_DELIMS != ""
            e.printStackTrace();
        }
    }
    /**
     * Returns the String used to delimit normal tokens
     * @return String the normal delim String
     */
    public String getNormalDelims() {
        return NORMAL_DELIMS;
    }

    // Quote Delimitors
    /**
     * Adds a quote delimitor to the list of defined quote !delimitors! (not
     * quote character but quotes that delimitor quoted texts, I.e. "). The list
     * is scanned for each character, (including NORMAL_DELIMS String)
     * @param str characters to consider as quote delimitors
     * @throws java.lang.IllegalArgumentException one of the
     * characters to add is already a normal delimitor ... whole command is
     * canceled, no changes applied to the list of defined quote delimitors
     */
    public void addQuoteDelims(String str)
        throws IllegalArgumentException {

            StringBuffer stringizer = new StringBuffer();
            // Characters are staged here and added only after every one has passed the check, so a
            // rejected call leaves QUOTEDELIMS unchanged.
            HashSet newdelims = new HashSet();

            char c = 0;
            // Test every character, nothing is added if one is a normal delimitor
            for (int i = 0 ; i < str.length() ; i++) {
                c = str.charAt(i);
                // Only normal delimiters are checked; a character that is already a special
                // delimiter is accepted.
                if ( NORMAL_DELIMS.indexOf(c) >= 0 )
                    throw new IllegalArgumentException(
                      "Quote delimiter already defined as nomal delimiter, whole add canceled");

                // The buffer is emptied right after, so each entry is exactly one character; a
                // repeated character is stored once.
                newdelims.add(stringizer.append(c).toString());
                stringizer.deleteCharAt(0);

            }
            QUOTEDELIMS.addAll(newdelims);
            setGlobalDelims();
    }

    /**
     * Defines the quote delimitor String, I.e. the list of characters that
     * delimits quoted text. <br>
     * Please note the function doesn't handle escape characters, so for
     * any normal character <code>str</code> could contain, it must be
     * doubles for this algorithm to produce sensible output
     * @param str String the new quote delim String
     * @throws IllegalArgumentException null or empty String
     */
    public void setQuoteDelims(String str)
        throws IllegalArgumentException {
        if ( (str == null) || (str.equals("")) )
            throw new IllegalArgumentException(
                "Please provide a non-empty set of quote delimiters");
        // Cleared first so the argument replaces the set rather than extending it.
        QUOTEDELIMS.clear();
        addQuoteDelims(str);
    }

    /**
     * Resets the quote delimitor Strings to default : double quotation Mark (")
     */
    public void resetQuoteDelims() {
        try  {
            setQuoteDelims(INITIAL_QUOTEDELIMS);
        }
        catch(IllegalArgumentException e) {
            // Can never happen as INITIAL_QUOTEDELIMS != ""
            e.printStackTrace();
        }
    }



    /**
     * Returns the quote delimitors concatenated in one String
     * @return String the quoted delim String
     */
    public String getQuoteDelims() {
        StringBuffer strb = new StringBuffer();

        // Fabrication du String renvoyé
        Iterator k = QUOTEDELIMS.iterator();
        // HashSet order is unspecified, so the characters come out in no fixed order.
        // StringTokenizer treats the delimiter string as a set of characters, so order does not
        // matter there.
        while (k.hasNext() ) {
            strb.append( (String) k.next());
        }

        return strb.toString();
    }

    // Special delimitors (Used for text filters with <,>,=)
    /**
     * Adds a special delimitor to the list of defined special !delimitors!
     * @param str characters to consider as special delimitors
     * @throws java.lang.IllegalArgumentException one of the
     * characters to add is already a normal delimitor ... whole command is
     * canceled, no changes applied to the list of defined special delimitors
     */
    public void addSpecialDelims(String str)
        throws IllegalArgumentException {

            StringBuffer stringizer = new StringBuffer();
            char c = 0;
            // Test every character, nothing is added if one is a normal delimitor
            for (int i = 0 ; i < str.length() ; i++) {
                c = str.charAt(i);
                if ( NORMAL_DELIMS.indexOf(c) >= 0 )
                    throw new IllegalArgumentException(
                      "Special delimiter already defined as nomal delimiter, whole add canceled");

                // Nothing is stored until the loop finishes, so a rejected call leaves
                // SPECIALDELIMS unchanged.
                stringizer.append(c);

            }
            // Appended without a duplicate check, unlike quote delimiters; StringTokenizer ignores
            // a repeated character.
            SPECIALDELIMS = SPECIALDELIMS+stringizer.toString();
            setGlobalDelims();
    }

    public void setSpecialDelims(String str)
        throws IllegalArgumentException {
        // resetSpecialDelims does not refresh GLOBAL_DELIMS; addSpecialDelims does that once the
        // new set is stored.
        resetSpecialDelims();
        addSpecialDelims(str);
        setGlobalDelims();
    }

    public void resetSpecialDelims() {
        SPECIALDELIMS = "";
    }

    /**
     * Returns the special delimitor set
     * @return String the special delim String
     */
    public String getSpecialDelims() {
        return SPECIALDELIMS;
    }


    /**
     * Used to update global and current String Delims
     */
    void setGlobalDelims() {
        GLOBAL_DELIMS = getNormalDelims()+getQuoteDelims()+getSpecialDelims();
        // This also leaves quote mode, so any setter called mid-parse makes the next token be read
        // with all delimiters.
        CURRENT_DELIMS = GLOBAL_DELIMS;
    }

    /**
     * Returns a String of all global delimitors concatenated
     * @return String the globale delims String
     */
    public String getGlobalDelims() {
        return GLOBAL_DELIMS;
    }

     /**
      * Changes the actual delimit String used by the tokenizer
      * providing a new set of delimits String OR switching back to global
      * delimit set (if argument provided is the actual currently used String)
      * @param str String the new temporary delimit String
      */
     public void flipDelims(String str) {
         // Given a quote token outside quotes, this switches to that single character. The
         // matching closing quote then equals CURRENT_DELIMS and switches back. Any other string
         // becomes the delimiter set.
         if ( CURRENT_DELIMS.equals(str) )
             CURRENT_DELIMS = GLOBAL_DELIMS;
         else
             CURRENT_DELIMS = str;
     }

    // NextToken with QuoteDelims quoted parsing support

     /**
      * Returns the next token, that is :
      * <ul>
      * <li> either the next chunk of non quote contained text;
      * <li> or the next quote contained text (In such case the usual quote
      *       delimiters ARE NOT returned).
      * </ul>
      *<p>
      * Lone normal delimitors outside quotes are skipped.
      *<p>
      * The parser will return a null String when it has reached the end of
      * the <code>parsedString</code>.
      *<p>
      * NOTE : There is no workaround to handle escape characters (\) yet;
      * parser adds the characters before and after the bachslash (i.e. both
      * characters are normal ones which is acceptable for this tokenizer type).
      *<p>
      * @return String the next token to return
      * @throws IllegalArgumentException no parseString to tokenize found by the
      * tokenizer.
      */
     public String nextToken() throws IllegalArgumentException {
         // No string to parse available -> throw an IllegalArgumentException
         if (parsedString == null)
             throw new IllegalArgumentException("No String to tokenize found !");

         String cur = null;
         String result = null;

         // Loops past quote delimiters and lone normal delimiters. An empty quoted pair yields no
         // token. With dontFlip set, quote characters are dropped but the text between them is
         // still split on normal delimiters.
         while(private_tokenizer.hasMoreTokens()) {
             // Passing CURRENT_DELIMS also makes it the tokenizer's set for later hasMoreTokens
             // calls.
             cur = private_tokenizer.nextToken(CURRENT_DELIMS);

             // Handle quotes delimits if delims are all (from main loop) or
            // Quote delimits only (From quoted string searching recursive sub-loop)
             if ( ( CURRENT_DELIMS.equals(GLOBAL_DELIMS) &&
                    QUOTEDELIMS.contains(cur) ) || CURRENT_DELIMS.equals(cur) ) {
                 // Flip current delims unless flipping has been disabled
                 if ( !dontFlip )
                     flipDelims(cur);
                 priorWasQuote = lastWasQuote;
                 lastWasQuote = true;
             } else if ( (CURRENT_DELIMS.equals(GLOBAL_DELIMS)) &&
                            (NORMAL_DELIMS.indexOf(cur) >=0) &&
                                (cur.length() == 1)) {
                // Do not return lone normal delimits at this step
             } else {
                // Special delimiters reach here and come back as one-character tokens: a<b gives
                // a, <, b once < is a special delimiter.
                priorWasQuote = lastWasQuote;
                lastWasQuote = false;
                result = cur;
                break;
             }
         }

         // Null only when the input is exhausted. An unclosed quote returns the rest of the string
         // as one token and leaves CURRENT_DELIMS on that quote.
         return result;


    }

     /**
      * True when a quote delimiter was consumed just before the token last returned, skipped
      * normal delimiters aside. So it is true for quoted text and also for a token right after a
      * closing quote.
      */
     public boolean lastWasQuote() {
         return priorWasQuote;
     }

    // Test methods
     public static void main(String args[]) {
         String initial = "Je vais \"ch'ez l'e\" den'ti'ste et <non> 'au' \'\"dentiste\"\' \"<>\"";
         System.out.flush();
        QuotedTokenizer tk = new QuotedTokenizer(initial);
        try {

            // Takes effect from the first nextToken call because setGlobalDelims also updates
            // CURRENT_DELIMS.
            tk.addQuoteDelims("'");
            tk.addSpecialDelims("<>=#");
            System.out.flush();

            String s="";
            // Tokens are read and discarded.
            while((s=tk.nextToken())!=null) {
                System.out.flush();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


}
