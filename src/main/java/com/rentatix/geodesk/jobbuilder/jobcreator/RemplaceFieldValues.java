/*
 * Rebuilds a job text by copying a template buffer into an output buffer while substituting each
 * decoded field match with its value. replaceValuesInJob walks the matches in the set's order. It
 * uses decodeValue to pad or cut plain values. For arithmetic fields, it uses
 * getValuesForExpression to splice decoded values into the matched text, and Janino then evaluates
 * the result as a double. Matches that get no value are left as written.
 */
package com.rentatix.geodesk.jobbuilder.jobcreator;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.jobbuilder.BuildExpressionJanino;
import com.rentatix.geodesk.jobbuilder.decoder.TemplateDecoderProperties;
import com.rentatix.geodesk.jobbuilder.decoder.re.REMatch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.codehaus.janino.ExpressionEvaluator;

/**
 * This class replaces the decoded template fields of a job with their values.
 */

public class RemplaceFieldValues {

    private static final org.apache.log4j.Logger LOGGER = Logger.getLogger(RemplaceFieldValues.class);
    
     /**
      * Matches must come in increasing, non-overlapping position order, because each copy takes
      * modelBuffer from the end of the last replaced match to the next match's start, and the tail
      * after the last match is copied at the end. On an error return, output already holds the
      * text copied so far.
      */
     public static Status replaceValuesInJob(StringBuffer modelBuffer,
                                            StringBuffer output,
                                            TreeSet<TemplateDecoderProperties> allMatches) {

        List<String> missingValues = new ArrayList<String>();

            int beginIndex = 0;
            int endIndex   = modelBuffer.length();

            Iterator<TemplateDecoderProperties> matchIt = allMatches.iterator();

            while (matchIt.hasNext()) {

                TemplateDecoderProperties decodedValue = matchIt.next();

                REMatch currentMatch = decodedValue.getMatch();

                int indexReplace = currentMatch.getStartIndex();

                // copy text between two matches
                output.append( modelBuffer.substring( beginIndex, indexReplace));
                // COMMON, REGISTER and REGISTER_COMBINED values go through decodeValue and must
                // not be null, and OTHER values are used raw; any other type leaves value null, so
                // the match text stays unchanged.
                TemplateDecoderProperties.DecodedType type = decodedValue.getDecodedType();
                String value = null;

                if (type.equals(TemplateDecoderProperties.DecodedType.COMMON) ||
                    type.equals(TemplateDecoderProperties.DecodedType.REGISTER) ||
                    type.equals(TemplateDecoderProperties.DecodedType.REGISTER_COMBINED)) {
                        
                        value = decodeValue(decodedValue);
                        if(value == null) {
                            LOGGER.debug("we are not able to decoede this parameter: "+decodedValue.getDecodedKey());
                            return Status.fromError("We are not able to decode this parameter: "+decodedValue.getDecodedKey());
                        }

                } else if (type.equals(TemplateDecoderProperties.DecodedType.OTHER)) {

                    value = decodedValue.getValue();
                    
                } else if (type.equals(TemplateDecoderProperties.DecodedType.EXPRESSION)) {

                    value = decodedValue.getDecodedKey();
                    // Sub-fields are decoded in list order so that replaceValues lines up index by
                    // index with values; a sub-field of another type contributes an empty string,
                    // and a WRONG one aborts with an error.
                    List<TemplateDecoderProperties> values = decodedValue.getValues();
                    List<String> replaceValues = new ArrayList<String>();

                    if(values != null) {

                        Iterator<TemplateDecoderProperties> it_values = values.iterator();
                        while (it_values.hasNext()) {
                            TemplateDecoderProperties degRegVal = it_values.next();
                            String repValue = "";
                            TemplateDecoderProperties.DecodedType typeIntoExpress =  degRegVal.getDecodedType();
                            if(typeIntoExpress.equals(TemplateDecoderProperties.DecodedType.COMMON) ||
                               typeIntoExpress.equals(TemplateDecoderProperties.DecodedType.REGISTER) ||
                               typeIntoExpress.equals(TemplateDecoderProperties.DecodedType.REGISTER_COMBINED)) {
                                    repValue = decodeValue(degRegVal);
                            } else if (typeIntoExpress.equals(TemplateDecoderProperties.DecodedType.WRONG)){
                                    LOGGER.debug("we are not able to decoede this parameter: "+decodedValue.getDecodedKey());
                                    return Status.fromError("We are not able to decode this parameter: "+decodedValue.getDecodedKey());
                            }

                            replaceValues.add(repValue);
                           
                        }
                        value = getValuesForExpression(currentMatch, values, replaceValues);

                    } else {
                        value = decodedValue.getDecodedKey();
                    }
                    // The expression is compiled with a cast to double, so "2+3" becomes "5.0"; a
                    // compile or evaluation failure returns an error status naming the field.
                    if (value != null) {

                        Class<Double> outputClass = Double.class;
                        try {
                            String castedExpression = "(double)("+value+")";
                            ExpressionEvaluator expEvaluator = BuildExpressionJanino.buildExpression(castedExpression, new String[]{}, new Class[]{}, outputClass);
                            Object compute = BuildExpressionJanino.compute(expEvaluator, new Object[]{});
                            value = compute.toString();
                        } catch(Exception ex) {
                            LOGGER.error("replaceValuesInJob:", ex);
                            return Status.fromError("We are not able to decode this parameter as expression: "+decodedValue.getDecodedKey());
                        }

                    }


                }

                // replace with substitution value
                if ( value != null) {

                    // insert substitution value
                    output.append( value);
                    // set index to end of current match
                    beginIndex = currentMatch.getEndIndex();
                    
                } else {
                    missingValues.add( currentMatch.toString());
                    // the text before the match is copied: the next copy starts at the match, kept as is
                    beginIndex = indexReplace;
                }
                
            }

            // final copy all the job boundaries
            output.append( modelBuffer.substring( beginIndex, endIndex));
          
    // Success is returned even when some matches had no value and were kept verbatim.
    return Status.fromSuccess();

    }

    // rebuild the matched expression with each decoded value put in place of its field
    public static String getValuesForExpression(REMatch currentMatch, List<TemplateDecoderProperties> values, List<String> replaceValues) {

        // The match's first and last characters are dropped, since copying starts at index 1 and
        // the tail stops before the final character. Each positioned sub-field keeps the text up
        // to and including its left position, adds its decoded value, and then resumes after its
        // right position. For "[ab*2]" with positions 0 and 2 and value "7", the result is "" +
        // "7" + "*2" = "7*2".
        String initVal = currentMatch.getValue();
        String newVal = "";
        int index = 0;
        int indexLeft = 1;
        for(TemplateDecoderProperties val:values) {

            if(val.isLeftAndRight()) {

                int indLeft = val.getLeftNumber();
                int indRight = val.getRightNumber();
                String valToReplace = replaceValues.get(index);
                String firstSubstring = initVal.substring(indexLeft, indLeft+1);
                newVal = newVal+firstSubstring;
                newVal = newVal+valToReplace;
                indexLeft = indRight+1;
            }
            // The index advances for every sub-field, including those without positions, so it
            // stays aligned with replaceValues.
            index++;
        }
        if(indexLeft < (initVal.length()-1)) {
            newVal = newVal+initVal.substring(indexLeft, initVal.length()-1);
        }

        return newVal;
    }

    /**
     * A left width cuts the value to its first characters or pads it with spaces on the right, and
     * a right width keeps its last characters or pads it on the left; left wins when both are set,
     * and with neither the value is returned unchanged. For "abc", left 5 gives "abc  " and right
     * 2 gives "bc". A null value returns null, which replaceValuesInJob reports as an undecodable
     * parameter.
     */
    public static String decodeValue(TemplateDecoderProperties decodedValue) {

        String value = decodedValue.getValue();

        if(value != null){

            int val = value.length();

            if (decodedValue.isLeft() == true) {
                int leftNb = decodedValue.getLeftNumber();
                if(leftNb < val) {
                    value = value.substring(0, leftNb);
                } else {
                    StringBuilder buf = new StringBuilder(value);
                    for(int k=val; k<leftNb;k++) {
                        buf.append(" ");
                    }
                    value = buf.toString();
                }
            }
            else if (decodedValue.isRight() == true) {

                int rightNb = decodedValue.getRightNumber();
                if(rightNb < val) {
                    value = value.substring(val-rightNb, val);
                } else {
                    StringBuilder buf = new StringBuilder(value);
                    for(int k=0; k<rightNb-val;k++) {
                        buf.insert(0," ");
                    }
                    value = buf.toString();
                }
            }

            return value;
        }

        return null;

    }

}
