/*
 * Reads a template file into a text buffer when constructed, then scans that buffer for
 * placeholder patterns chosen by the file's extension. decodeJobValues runs each pattern over the
 * whole buffer and turns every hit into a TemplateDecoderProperties. Each property gets a type, a
 * key built from a prefix and a normalised number, optional left or right counts, and a label
 * flag. It is filed in the map for its kind: register, common, per-table register, desk or other.
 * Most hits are also kept in a set ordered by start position. The result bundles these collections
 * with the buffer, and any failure while decoding yields null instead of a partial result.
 */
package com.rentatix.geodesk.jobbuilder.decoder;

import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.jobbuilder.commons.JobMediatorI;
import com.rentatix.geodesk.jobbuilder.decoder.TemplateDecoderProperties.DecodedType;
import com.rentatix.geodesk.jobbuilder.decoder.re.RE;
import com.rentatix.geodesk.jobbuilder.decoder.re.REMatch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Decoder of one single file
 *
 */
public class TemplateDecoder
{

    private static final Logger LOGGER =
            Logger.getLogger (TemplateDecoder.class);

    /**
     * Prefix for register keys, so the digits of a register placeholder become a key such as "R7".
     */
    private static final String REG_KEY = "R";

    /**
     * Prefix for common keys, so "#c05#" is stored under "C5".
     */
    private static final String COMMON_KEY = "C";

    /**
     * Separator between the register number and the table order in combined placeholders. In
     * "#12@T3#" the digits after it, 3, pick the table map.
     */
    private static final String COMBINE_KEY = "@T";

    /** Full name of the file for decoding **/
    private String modelPath_;

    /** Project code name **/
    private String projectName_;

    /** Listener **/
    private JobMediatorI jobMediator_;

    /** Job **/
    private Job job_;

    /** Content of the decoded file **/
    public StringBuffer modelBuffer_;

    /** Model name **/
    public String modelName_;

    /**
     * Initialize decoder content for decoding process with applying on template
     * file
     *
     * @param projectName
     *        : the project name
     * @param modelPath
     *        : the full file path for decoding
     * @param job :current job
     * @param jobMediator : calling function mediator
     */
    public TemplateDecoder (String projectName, String modelPath, Job job,
                            JobMediatorI jobMediator)
    {
        this.projectName_ = projectName;
        this.modelPath_ = modelPath;
        this.job_ = job;
        this.jobMediator_ = jobMediator;

        // buildModelBuffer reads modelPath_, so the fields above must be assigned first. A failed
        // read is reported only when both the mediator and the job are non-null, and the object is
        // still constructed.
        boolean stat = buildModelBuffer ();
        if (!stat) {
            if (jobMediator_ != null && job_ != null) {
            jobMediator_.error (job_, "probleme to create model buffer "
                    + job.getModele_name ());
            }
            return;
        }
    }

    /**
     * Create the model buffer, as string
     *
     * @return true if buffer built completely, false otherwise.
     */
    public boolean buildModelBuffer ()
    {
        File modelFile = new File (modelPath_);
        BufferedReader modelReader = null;

        try {
            modelReader = new BufferedReader (new FileReader (modelFile));
            // The buffer is replaced only after the reader has opened, so a file that cannot be
            // opened leaves any earlier buffer in place.
            modelBuffer_ = new StringBuffer ();
            String sread;
            while ((sread = modelReader.readLine ()) != null) {
                // readLine drops line terminators and each line is re-joined with "\n". A file
                // with "\r\n" endings therefore yields "\n" endings, and a non-empty buffer always
                // ends with "\n". Match start indices refer to this rebuilt text.
                modelBuffer_.append (sread).append ("\n");
            }
        } catch (Exception ex) {
            // Any exception, including a read error part-way through, returns false and may leave
            // a partly filled buffer.
            LOGGER.error ("Problem to build model buffer ", ex);
            return false;
        } finally {

            // A return from finally overrides the try block's outcome, so a failure to close turns
            // an otherwise complete read into false.
            try {
                if (modelReader != null) {
                    modelReader.close ();
                }
            } catch (IOException ex) {
                LOGGER.error ("Problem to build model buffer ", ex);
                return false;
            }
        }
        return true;
    }

    /**
     * Fill decoder content with informations resolved on the current model
     *
     * @return a TemplateDecoderResults with content from decoded model
     */
    public TemplateDecoderResults decodeJobValues ()
    {

        /** Comparator for ordering searched pattern and used for correct replacing **/
        Comparator<TemplateDecoderProperties> orderedMatch = new Comparator<TemplateDecoderProperties> () {

            @Override
            public int compare (TemplateDecoderProperties o1,
                                TemplateDecoderProperties o2)
            {
                // The TreeSet treats two properties with the same start index as equal, so a later
                // add at that index is dropped. For example, if two patterns both hit "#5#" at
                // index 10, only the property from the pattern scanned first stays in allMatches.
                return o1.getMatch ().getStartIndex ()
                        - o2.getMatch ().getStartIndex ();
            }
        };

        /** Decoder content **/
        TemplateDecoderResults pjobBuildPattern = new TemplateDecoderResults ();

        /** Content for all partially decoded values **/
        TreeSet<TemplateDecoderProperties> allMatches =
                new TreeSet<TemplateDecoderProperties> (orderedMatch);

        /** Content of all hits for Common register **/
        Map<String, List<TemplateDecoderProperties>> commonMap =
                new HashMap<String, List<TemplateDecoderProperties>> ();

        /** Content of all hits for register **/
        Map<String, List<TemplateDecoderProperties>> registerMap =
                new HashMap<String, List<TemplateDecoderProperties>> ();

        /** Content of all hits for desk register **/
        Map<String, List<TemplateDecoderProperties>> deskMap =
                new HashMap<String, List<TemplateDecoderProperties>> ();

        /** Content of all hits for other fields **/
        Map<String, List<TemplateDecoderProperties>> otherMap =
                new HashMap<String, List<TemplateDecoderProperties>> ();

        /** Content of all hits for register from other tables **/
        Map<Integer, Map<String, List<TemplateDecoderProperties>>> registersFromOtherTables =
                new HashMap<Integer, Map<String, List<TemplateDecoderProperties>>> ();

        // The results object receives these collections while they are still empty. The loop below
        // then fills the local maps and set declared above.
        pjobBuildPattern.setCommonMap (commonMap);
        pjobBuildPattern.setRegisterMap (registerMap);
        pjobBuildPattern.setRegistersFromOtherTables (registersFromOtherTables);
        pjobBuildPattern.setAllMatches (allMatches);
        pjobBuildPattern.setOtherMap (otherMap);
        pjobBuildPattern.setDeskMap (deskMap);
        pjobBuildPattern.setModelBuffer (modelBuffer_);
        TemplateDecoderProperties djv;

        try {

            REMatch[] matches;
            REMatch matche;
            // The pattern list depends only on the model path's extension. An unknown extension
            // gives an empty array, and the result then holds only empty maps.
            String[] templatePatterns = getRegisterResolvingPatterns ();

            // Each pattern scans the whole buffer on its own, so one placeholder can match several
            // patterns. Pattern order decides which property allMatches keeps for a shared start
            // index, while every map still receives its own entry.
            for (String pattern : templatePatterns) {
                matches = getAllMatches (modelBuffer_, pattern);

                // The switch compares the pattern's exact source text. A pattern not listed here
                // reaches default, where only PATTERN_OTHER is handled and any other pattern's
                // hits are ignored.
                switch (pattern) {

                case "#\\d+#":
                    for (REMatch matche1 : matches) {
                        matche = matche1;

                        String val = matche.toString ();

                        // Drops the surrounding '#' and normalises the digits, so "#007#" gives
                        // "7" and the key "R7".
                        val = convertNumber (val.substring (1, val.length () - 1));

                        djv = new TemplateDecoderProperties ();
                        djv.setMatch (matche);
                        djv.setDecodedType (DecodedType.REGISTER);
                        djv.setDecodedKey (REG_KEY + val);
                        allMatches.add (djv);
                        pjobBuildPattern.addDecodeRegexValue (registerMap, djv);
                    }
                    break;
                case "#\\d+@T\\d#":
                    for (REMatch matche1 : matches) {
                        matche = matche1;
                        // Passing true makes the helper strip the surrounding '#' before it splits
                        // the text at "@T".
                        djv = getRergistersForCombineTable (matche, true);

                        allMatches.add (djv);
                        String strTab = matche.toString ();
                        // Reads the table order from between "@T" and the closing '#'. For
                        // "#12@T3#", "@T" is at index 3, so the substring runs from 5 to 6 and
                        // gives "3", which is table 3.
                        Integer order = Integer.valueOf (strTab.substring (
                                strTab.indexOf (COMBINE_KEY) + COMBINE_KEY.length (),
                                strTab.length () - 1));
                        Map<String, List<TemplateDecoderProperties>> tableMap =
                                registersFromOtherTables.get (order);
                        // Per-table maps are created on first use, one for each order number seen.
                        if (tableMap == null) {
                            tableMap = new HashMap<String, List<TemplateDecoderProperties>> ();
                            registersFromOtherTables.put (order, tableMap);
                        }
                        pjobBuildPattern.addDecodeRegexValue (tableMap, djv);
                    }
                    break;
                case "#\\d+>\\d+#":
                    for (REMatch matche1 : matches) {
                        matche = matche1;
                        djv = new TemplateDecoderProperties ();
                        djv.setMatch (matche);
                        djv.setDecodedType (DecodedType.REGISTER);
                        String str = matche.toString ();
                        // For "#12>4#", '>' is at index 3, so the key digits are "12" (key "R12")
                        // and the right count is "4".
                        int nb = str.indexOf (">");
                        String val = convertNumber (str.substring (1, nb));
                        djv.setDecodedKey (REG_KEY + val);

                        // A digit run too large for an int makes parseInt throw, and the outer
                        // catch turns that into a null result.
                        int nbright = Integer.parseInt (
                                str.substring (nb + 1, str.length () - 1));
                        // The pattern admits only digits, so only a count of 0 reaches this
                        // return. It abandons the whole decode with null and drops every hit
                        // gathered so far, including hits from earlier patterns.
                        if (nbright <= 0) {
                            return null;
                        }

                        djv.setRightNumber (nbright);
                        allMatches.add (djv);
                        pjobBuildPattern.addDecodeRegexValue (registerMap, djv);
                    }
                    break;
                case "#\\d+<\\d+#":
                    for (REMatch matche1 : matches) {
                        matche = matche1;
                        djv = new TemplateDecoderProperties ();
                        djv.setMatch (matche);
                        djv.setDecodedType (DecodedType.REGISTER);
                        String str = matche.toString ();
                        // Mirrors the '>' case with a left count. For "#12<2#" the key is "R12"
                        // and the left count is 2.
                        int nb = str.indexOf ("<");
                        String val = convertNumber (str.substring (1, nb));
                        djv.setDecodedKey (REG_KEY + val);

                        int nbleft = Integer.parseInt (
                                str.substring (nb + 1, str.length () - 1));
                        if (nbleft <= 0) {
                            return null;
                        }
                        djv.setLeftNumber (nbleft);
                        allMatches.add (djv);
                        pjobBuildPattern.addDecodeRegexValue (registerMap, djv);
                    }
                    break;
                case "#[Ll][Rr]\\d+#":
                    for (REMatch matche1 : matches) {
                        matche = matche1;
                        djv = new TemplateDecoderProperties ();
                        djv.setMatch (matche);
                        djv.setDecodedType (DecodedType.REGISTER);
                        String val = matche.toString ();
                        // Skips "#" and the two-letter prefix, so "#lr05#" gives key "R5" with the
                        // label flag set below.
                        djv.setDecodedKey (REG_KEY
                                + convertNumber (val.substring (3, val.length () - 1)));
                        djv.setLabel (true);
                        allMatches.add (djv);
                        pjobBuildPattern.addDecodeRegexValue (registerMap, djv);
                    }
                    break;
                case "#[Ll][Rr]\\d+>\\d+#":
                    for (REMatch matche1 : matches) {
                        matche = matche1;
                        djv = new TemplateDecoderProperties ();
                        djv.setMatch (matche);
                        djv.setDecodedType (DecodedType.REGISTER);
                        String str = matche.toString ();
                        int nb = str.indexOf (">");
                        // The key digits start at index 3, after "#" and the two prefix letters,
                        // and end before '>'.
                        String val = convertNumber (str.substring (3, nb));
                        djv.setDecodedKey (REG_KEY + val);
                        int nbright = Integer.parseInt (
                                str.substring (nb + 1, str.length () - 1));
                        if (nbright <= 0) {
                            return null;
                        }

                        djv.setRightNumber (nbright);
                        djv.setLabel (true);
                        allMatches.add (djv);
                        pjobBuildPattern.addDecodeRegexValue (registerMap, djv);
                    }
                    break;
                case "#[Ll][Rr]\\d+<\\d+#":
                    for (REMatch matche1 : matches) {
                        matche = matche1;
                        djv = new TemplateDecoderProperties ();
                        djv.setMatch (matche);
                        djv.setDecodedType (DecodedType.REGISTER);
                        String str = matche.toString ();
                        int nb = str.indexOf ("<");
                        // Same layout as the labelled right-count case, with '<' giving a left
                        // count.
                        String val = convertNumber (str.substring (3, nb));
                        djv.setDecodedKey (REG_KEY + val);

                        int nbleft = Integer.parseInt (
                                str.substring (nb + 1, str.length () - 1));
                        if (nbleft <= 0) {
                            return null;
                        }

                        djv.setLeftNumber (nbleft);
                        djv.setLabel (true);
                        allMatches.add (djv);
                        pjobBuildPattern.addDecodeRegexValue (registerMap, djv);
                    }
                    break;

                case "#[cC]\\d+#":
                    for (REMatch matche1 : matches) {
                        matche = matche1;
                        String val = matche.toString ();
                        // Skips "#" and the single prefix letter, so "#c05#" gives "05", which is
                        // normalised to "C5".
                        val = convertNumber (val.substring (2, val.length () - 1));
                        djv = new TemplateDecoderProperties ();
                        djv.setMatch (matche);
                        djv.setDecodedType (DecodedType.COMMON);
                        djv.setDecodedKey (COMMON_KEY + val);
                        allMatches.add (djv);
                        pjobBuildPattern.addDecodeRegexValue (commonMap, djv);
                    }
                    break;
                case "#[cC]\\d+>\\d+#":
                    for (REMatch matche1 : matches) {
                        matche = matche1;
                        djv = new TemplateDecoderProperties ();
                        djv.setMatch (matche);
                        djv.setDecodedType (DecodedType.COMMON);
                        String str = matche.toString ();
                        int nb = str.indexOf (">");
                        // Common keys with a count start at index 2 because the prefix is one
                        // letter. "#C3>2#" gives key "C3" and right count 2.
                        String val = convertNumber (str.substring (2, nb));
                        djv.setDecodedKey (COMMON_KEY + val);

                        int nbright = Integer.parseInt (
                                str.substring (nb + 1, str.length () - 1));
                        if (nbright <= 0) {
                            return null;
                        }

                        djv.setRightNumber (nbright);
                        allMatches.add (djv);
                        pjobBuildPattern.addDecodeRegexValue (commonMap, djv);
                    }
                    break;
                case "#[cC]\\d+<\\d+#":
                    for (REMatch matche1 : matches) {
                        matche = matche1;
                        djv = new TemplateDecoderProperties ();
                        djv.setMatch (matche);
                        djv.setDecodedType (DecodedType.COMMON);
                        String str = matche.toString ();
                        int nb = str.indexOf ("<");
                        // Same split as the '>' common case, with '<' giving a left count, so
                        // "#C3<2#" gives key "C3" and left count 2.
                        String val = convertNumber (str.substring (2, nb));
                        djv.setDecodedKey (COMMON_KEY + val);

                        int nbleft = Integer.parseInt (
                                str.substring (nb + 1, str.length () - 1));
                        if (nbleft <= 0) {
                            return null;
                        }
                        djv.setLeftNumber (nbleft);
                        allMatches.add (djv);
                        pjobBuildPattern.addDecodeRegexValue (commonMap, djv);
                    }
                    break;

                case "#[Ll][Cc]\\d+#":
                    for (REMatch matche1 : matches) {
                        matche = matche1;
                        djv = new TemplateDecoderProperties ();
                        djv.setMatch (matche);
                        djv.setDecodedType (DecodedType.COMMON);
                        String val = matche.toString ();
                        // Labelled common placeholders such as "#Lc3#" get the key "C3" with the
                        // label flag set.
                        djv.setDecodedKey (COMMON_KEY
                                + convertNumber (val.substring (3, val.length () - 1)));
                        djv.setLabel (true);
                        allMatches.add (djv);
                        pjobBuildPattern.addDecodeRegexValue (commonMap, djv);
                    }
                    break;
                case "#[Ll][Cc]\\d+>\\d+#":
                    for (REMatch matche1 : matches) {
                        matche = matche1;
                        djv = new TemplateDecoderProperties ();
                        djv.setMatch (matche);
                        djv.setDecodedType (DecodedType.COMMON);
                        String str = matche.toString ();
                        int nb = str.indexOf (">");
                        // The digits start after "#" and the two prefix letters, as in the
                        // labelled register cases.
                        String val = convertNumber (str.substring (3, nb));
                        djv.setDecodedKey (COMMON_KEY + val);

                        int nbright = Integer.parseInt (
                                str.substring (nb + 1, str.length () - 1));
                        if (nbright <= 0) {
                            return null;
                        }
                        djv.setRightNumber (nbright);
                        djv.setLabel (true);
                        allMatches.add (djv);
                        pjobBuildPattern.addDecodeRegexValue (commonMap, djv);
                    }
                    break;
                case "#[Ll][Cc]\\d+<\\d+#":
                    for (REMatch matche1 : matches) {
                        matche = matche1;
                        djv = new TemplateDecoderProperties ();
                        djv.setMatch (matche);
                        djv.setDecodedType (DecodedType.COMMON);
                        String str = matche.toString ();
                        int nb = str.indexOf ("<");
                        // Same three-character prefix skip as the case above, with '<' giving a
                        // left count.
                        String val = convertNumber (str.substring (3, nb));
                        djv.setDecodedKey (COMMON_KEY + val);

                        int nbleft = Integer.parseInt (
                                str.substring (nb + 1, str.length () - 1));
                        if (nbleft <= 0) {
                            return null;
                        }
                        djv.setLeftNumber (nbleft);
                        djv.setLabel (true);
                        allMatches.add (djv);
                        pjobBuildPattern.addDecodeRegexValue (commonMap, djv);
                    }
                    break;
                // Desk hits use the raw inner text as their key, without number normalisation, so
                // "{abc}" becomes "abc". They go only into deskMap and never into allMatches. The
                // brace pattern skips braces that have '|' right before the opening brace or right
                // after the closing one.
                case "(?<!\\|)\\{[^\\{\\}]+?\\}(?!\\|)":
                case "%[^%]+?%":
                case "#[^#]+?#":
                    for (REMatch matche1 : matches) {
                        matche = matche1;
                        String val = matche.toString ();
                        val = val.substring (1, val.length () - 1);
                        djv = new TemplateDecoderProperties ();
                        djv.setMatch (matche);
                        djv.setDecodedType (DecodedType.REGISTER_DESK);
                        djv.setDecodedKey (val);
                        pjobBuildPattern.addDecodeRegexValue (deskMap, djv);
                    }
                    break;
                default:
                    // Other hits use the text between their first and last character as the key. A
                    // hit whose inner text is empty is skipped.
                    if (TemplateDecoderPattern.PATTERN_OTHER.equals (pattern)) {
                        for (REMatch matche1 : matches) {
                            matche = matche1;
                            String val = matche.toString ();
                            val = val.substring (1, val.length () - 1);
                            if (val.length () > 0) {
                                djv = new TemplateDecoderProperties ();
                                djv.setMatch (matche);
                                djv.setDecodedType (DecodedType.OTHER);
                                djv.setDecodedKey (val);
                                allMatches.add (djv);
                                pjobBuildPattern.addDecodeRegexValue (otherMap, djv);
                            }
                        }
                    }
                    break;
                }
            }
            // The result is returned only after every pattern has run without a zero count or an
            // exception.
            return pjobBuildPattern;
        } catch (Exception ex) {
            // Exceptions such as a failed parseInt or a regex error are logged and give null, the
            // same as a zero count. Callers must treat null as a failed decode.
            LOGGER.error ("decodeJobValues ", ex);
            return null;
        }
    }

    /**
     * Search for hits to register with combine tables.
     * 
     * @param matchRE
     *        match object.
     * @param substitution 
     *        is necessary for decode
     *
     * @return the template decode properties for register with combine table
     */
    public TemplateDecoderProperties getRergistersForCombineTable (REMatch matchRE,
                                                                   boolean substitution)
    {
        String match = matchRE.toString ();

        if (substitution) {
            // With substitution the surrounding '#' are removed. Without it, the match text must
            // already be bare, such as "12@T3".
            match = match.substring (1, match.length () - 1);
        }

        TemplateDecoderProperties djv = new TemplateDecoderProperties ();
        djv.setMatch (matchRE);
        djv.setDecodedType (DecodedType.REGISTER_COMBINED);
        int indexTab = match.indexOf (COMBINE_KEY);
        int indexSharp;
        // The text before "@T" is the register part, for example "12" in "12@T3".
        String description = match.substring (0, indexTab);

        String numReg = convertNumber (description);

        indexSharp = match.length ();

        // Everything after the two-character separator becomes the table order, kept as a string
        // such as "3".
        String orderTab = match.substring (indexTab + 2, indexSharp);

        List<TemplateDecoderProperties> list = new ArrayList<TemplateDecoderProperties> ();
        list.add (djv);
        // A register part that is not an integer makes convertNumber return "". In that case the
        // raw text is used as the key, so "abc@T2" is keyed "abc", while "012@T2" is keyed "R12".
        if ("".equals (numReg)) {
            djv.setDecodedKey (description);
        } else {
            numReg = REG_KEY + numReg;
            djv.setDecodedKey (numReg);
        }
        djv.setKeyOrder (orderTab);
        return djv;
    }

    /**
     * Convert a string in number format.
     * 
     * @param number
     *        String to convert
     * @return String: the converted integer string or an empty string.
     */
    public static String convertNumber (String number)
    {
        try {
            // Parsing and re-printing removes leading zeros and a leading '+', so "007" becomes
            // "7" and "-03" becomes "-3".
            int n = Integer.parseInt (number);
            return Integer.toString (n);

        } catch (NumberFormatException e) {
            LOGGER.error ("Cannot parse this string as an integer: " + number);
            // Text that is not an int, or is out of int range, gives "". A digit-only capture that
            // overflows then produces a bare key such as "R" or "C".
            return "";
        }
    }

    /**
     * Get the list of the regular expression to resolve registers.
     *
     * @return the list of regex expression
     */
    public String[] getRegisterResolvingPatterns ()
    {
        // The greedy match removes everything up to the last dot and keeps the dot, so
        // "/tmp/job.model.tpl" gives ".tpl". A path with no dot is used unchanged as the lookup
        // key, and "/a.b/file" gives ".b/file".
        String ext = modelPath_.replaceAll (".*\\.", ".");
        String[] fromMap = TemplateDecoderPattern.getPattern (ext);
        // An extension with no registered patterns gives an empty array instead of null, so the
        // decode loop simply does nothing.
        return fromMap == null ? new String[0] : fromMap;
    }

    /**
     * Search all matches of an expression in a buffer.
     * 
     * @param stringBuffer
     *        Buffer
     * @param expression
     *        Expression to search
     * @return Array: list of matches.
     */

    public static REMatch[] getAllMatches (StringBuffer stringBuffer,
                                           String expression)
    {
        // A new RE is built on every call, so each pattern is compiled once per decode run.
        RE regexparser = new RE (expression);
        return regexparser.getAllMatches (stringBuffer);
    }

    /**
     * @return the modelBuffer_
     */
    public StringBuffer getModelBuffer ()
    {
        return modelBuffer_;
    }

    /**
     * @param modelBuffer
     *        the modelBuffer to set
     */
    public void setModelBuffer (StringBuffer modelBuffer)
    {
        // Replaces the text that later decodeJobValues calls scan; the model path is not read
        // again.
        this.modelBuffer_ = modelBuffer;
    }

    public String getModelName ()
    {
        // Returns modelPath_, the full path used for reading and for choosing patterns, not the
        // modelName_ field.
        return modelPath_;
    }

    public void setModelName (String modelName)
    {
        // Changing the path does not reload the buffer; buildModelBuffer must be called again to
        // read the new file.
        this.modelPath_ = modelName;
    }

    public String getProjectName_ ()
    {
        return projectName_;
    }

    public void setProjectName_ (String projectName_)
    {
        this.projectName_ = projectName_;
    }
}
