/*
 * Evaluates small arithmetic and logical expressions with the JEP parser and uses them to rewrite
 * job text line by line. operationResult is the shared evaluator: it turns '=' into '==' and a
 * chosen delimiter into '!=', then parses and evaluates the result. It reports any failure as
 * Double.MAX_VALUE and returns booleans as 1 or 0. convertOperationsInJob replaces each inline
 * '{...}' on a line by its formatted value, while convertTestsInJob treats lines starting with '{'
 * as conditions that decide which of the following lines are kept. Both read an input buffer,
 * append to an output buffer and stop with an error Status at the first expression that fails.
 */
package com.rentatix.geodesk.jobbuilder;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Register;
import com.singularsys.jep.Jep;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * JEP class to build expression
 *
 */

public class BuildExpressionJEP {

    protected static final Logger LOGGER = Logger.getLogger(BuildExpressionJEP.class);

    /**
     * Return result of the operation, or Double.MAX_VALUE when it cannot be evaluated.
     * Booleans are returned as 1 or 0.
     * @param calculus
     * @param inequaldelimiter
     * @return
     */
    public static double operationResult(String calculus, String inequaldelimiter) {
        try {
            // Every '=' is doubled so that an equality written as '1=1' reaches JEP as the
            // comparison '1==1'.
            String expr1 = calculus.replaceAll("=", "==");
            // replaceAll treats inequaldelimiter as a regular expression, so with '!' the text
            // '3!4' becomes '3!=4'; running after the doubling keeps the inserted '!=' from being
            // doubled.
            String expr = expr1.replaceAll(inequaldelimiter, "!=");
            Jep myparser = new Jep();

            // With implicit multiplication off, juxtaposed terms such as '2(3)' are not read as a
            // product.
            myparser.setImplicitMul(false);
            // With undeclared variables disallowed, any name JEP does not predefine makes parsing
            // fail, so an expression may hold only numbers, operators and built-in names.
            myparser.setAllowUndeclared(false);
            try {
                myparser.parse(expr);
            } catch (Exception ex) {
                LOGGER.error("operationresult()1:" + ex.getMessage(), ex);
                // Double.MAX_VALUE is the failure marker that both callers test for; a syntax
                // error ends here.
                return Double.MAX_VALUE;
            }
            try {
                Object result = myparser.evaluate();
                // Only Double and Boolean results are mapped; any other result type, for example a
                // string, falls to the else branch and counts as failure.
                if (result instanceof Double) {
                    return (Double) myparser.evaluate();
                } else if (result instanceof Boolean) {
                    // A comparison such as '2>1' yields Boolean true, returned as 1, which
                    // convertTestsInJob reads as a true condition.
                    boolean b = (Boolean) myparser.evaluate();
                    if (b) {
                        return 1d;
                    } else {
                        return 0d;
                    }
                } else {
                    System.out.println("GeoCommand  other evaluate " + expr + "  " + result);
                    return Double.MAX_VALUE;
                }
            } catch (Exception e2) {
                // The log shows the rewritten expression, with the '==' and '!=' forms that JEP
                // actually saw.
                LOGGER.error("operationresult()2:" + expr, e2);
                return Double.MAX_VALUE;
            }
        } catch (Exception exx) {
            // This outer catch covers failures before parsing, such as a null calculus or an
            // invalid regular expression in inequaldelimiter.
            LOGGER.error("operationresult()3:", exx);
            return Double.MAX_VALUE;
        }
    }

    /**
     * @param input, output, commonsList: list of COMMONS for this scheme,
     *            registerList: list of the REGISTERS,
     *            profileValues: values of the profile variables.
     */
    public static Status convertOperationsInJob(StringBuffer input, StringBuffer output, List<Common> commonsList, List<Register> registerList, List<GValue> profileValues) {
        // Works line by line: each input line is copied to output with '\n' appended, the last
        // line included, after its '{...}' parts are replaced by their values. Lines without
        // braces pass through unchanged.
        BufferedReader calcparser = new BufferedReader(new StringReader(input.toString()));
        try {
            String rd;
            while ((rd = calcparser.readLine()) != null) {
                boolean endparse = false;
                int lastidx = 0;
                // Scans one line from left to right; lastidx marks the first character not yet
                // copied and moves past each closing brace that is handled.
                while (endparse == false) {
                    int idxopen = rd.indexOf("{", lastidx);
                    int idxclose = rd.indexOf("}", lastidx);

                    if (idxopen > -1 && idxclose > -1) {
                        // Literal text before the brace is copied as is; the braces themselves
                        // never reach the output.
                        output.append(rd.substring(lastidx, idxopen));

                        int realidx = idxopen;
                        int precision = 0;
                        // "{@N expr}" formats the result with N decimals
                        if (rd.charAt(realidx + 1) == '@') {
                            // For '{@2 1/3}', realidx moves to the space after '2', so the
                            // precision text is '2' and the expression starts at the next
                            // character.
                            realidx = rd.indexOf(" ", realidx + 1);
                            if (realidx < 0) {
                                final String reason = "Missing space after the precision in: ".concat(rd);
                                LOGGER.error(reason);
                                return Status.fromError(reason);
                            }
                            String prc = rd.substring(idxopen + 2, realidx);
                            try {
                                precision = Integer.parseInt(prc);
                            } catch (NumberFormatException nbe) {
                                final String reason = "Cannot parse as a number the string:" + prc;
                                LOGGER.error(reason, nbe);
                                return Status.fromError(reason);
                            }
                        }

                        // lastidx is advanced before evaluation so that the next scan starts after
                        // this '}'.
                        lastidx = idxclose + 1;
                        // Without '@', realidx is still idxopen, so the expression is everything
                        // between the braces; '!' is the not-equal delimiter, so '{3!4}' evaluates
                        // '3!=4' to 1.
                        double cmd = BuildExpressionJEP.operationResult(rd.substring(realidx + 1, idxclose), "!");

                        if (cmd == Double.MAX_VALUE) {
                            final String reason = "Problem to decode this model for operation: ".concat(rd);
                            // The output buffer keeps whatever this call appended before the
                            // failure.
                            return Status.fromError(reason);
                        }
                        StringBuilder psr = new StringBuilder();
                        if (precision != 0) {
                            psr.append(".");
                        }
                        while (precision-- > 0) {
                            psr.append("0");
                        }
                        // The pattern is '###0' plus, for precision N, a point and N zeros: 2
                        // gives '###0.00', so 1/3 prints as '0.33', while 0 gives '###0', so 2.6
                        // prints as '3'. DecimalFormat uses the default locale's symbols, so the
                        // separator may be a comma.
                        DecimalFormat fmt = new DecimalFormat("###0" + psr.toString());
                        output.append(fmt.format(cmd));

                    } else {
                        // When no complete brace pair remains, the rest of the line followed by a
                        // newline ends this line's output.
                        output.append(rd.substring(lastidx)).append("\n");
                        endparse = true;

                    }
                }
            }
        } catch (IOException e) {
            final String reason = "Cannot read the input StringBuffer.";
            LOGGER.error(reason, e);
            return Status.fromError(reason);
        }

        return Status.fromSuccess();
    }

    /**
     * @param input, output, commonsList: list of COMMONS for this scheme,
     *               registerList: list of the REGISTERS,
     *               profileValues: values of the profile variables.
     */
    public static Status convertTestsInJob(StringBuffer input, StringBuffer output, List<Common> commonsList, List<Register> registerList, List<GValue> profileValues) {
        // A line starting with '{' opens a test block whose condition follows the brace. Lines
        // after it are copied only while the condition holds, a further '{' line switches to the
        // else part, and a '}' line closes the block. The control lines themselves are never
        // copied. For '{2>1', 'A', '{', 'B', '}' the output is 'A'.
        BufferedReader testparser = new BufferedReader(new StringReader(input.toString()));

        // istesting says whether a block is open, and testcond says whether lines inside it are
        // kept. Blocks do not nest: inside a block, a '{' line only flips testcond.
        boolean istesting = false;
        boolean testcond = false;
        try {
            String rd;
            while ((rd = testparser.readLine()) != null) {

                if (!istesting) {
                    if (rd.startsWith("{")) {
                        istesting = true;
                        String subcompose = rd.substring(0);
                        // Operator rewriting is applied only to conditions that contain a
                        // parenthesis.
                        if (rd.contains("(") == true) {

                            // "+" outside parentheses means logical OR
                            if (rd.contains("+") == true) {
                                int ind1 = 1;
                                int indlastopen = 0, indlastclos = 0;
                                int indix = rd.indexOf("+", ind1);
                                while (indix > 0) {
                                    indlastopen = rd.substring(1, indix).lastIndexOf("(");
                                    indlastclos = rd.substring(1, indix).lastIndexOf(")");
                                    // A '+' becomes '||' only when the last ')' before it comes
                                    // after the last '(', so it stands outside brackets; with no
                                    // bracket before it, both indexes are -1 and it stays.
                                    // '{(1>2)+(2>1)' becomes '{(1>2)||(2>1)', but in '{(1+1>2)'
                                    // the '+' stays a sum.
                                    if (indlastclos > indlastopen) {
                                        subcompose = rd.substring(0, indix).concat("||").concat(rd.substring(indix + 1));
                                    }
                                    // Searching from indix+1 skips the operator just examined,
                                    // whether or not it was replaced.
                                    ind1 = indix + 1;
                                    rd = subcompose;
                                    indix = rd.indexOf("+", ind1);
                                }
                            }

                            // "*" outside parentheses means logical AND
                            if (rd.contains("*") == true) {
                                int ind1 = 1;
                                int indlastopen = 0, indlastclos = 0;
                                int indix = rd.indexOf("*", ind1);
                                while (indix > 0) {
                                    indlastopen = rd.substring(1, indix).lastIndexOf("(");
                                    indlastclos = rd.substring(1, indix).lastIndexOf(")");
                                    // The same bracket test decides when '*' becomes '&&', so
                                    // '{(2>1)*(3>2)' becomes '{(2>1)&&(3>2)'.
                                    if (indlastclos > indlastopen) {
                                        subcompose = rd.substring(0, indix).concat("&&").concat(rd.substring(indix + 1));
                                    }
                                    ind1 = indix + 1;
                                    rd = subcompose;
                                    indix = rd.indexOf("*", ind1);
                                }
                            }
                        }
                        // Drops the leading '{'; everything else on the line, including any '}',
                        // is the condition.
                        subcompose = rd.substring(1);
                        final double testValue = BuildExpressionJEP.operationResult(subcompose, "!");


                        if (testValue == Double.MAX_VALUE) {
                            return Status.fromError("Problem to decode this model for condition: ".concat(subcompose));
                        }
                        // Any non-zero value counts as true, so the condition '{2' keeps the
                        // block's lines.
                        testcond = testValue != 0;
                        LOGGER.debug("testcond = " + subcompose + " " + testcond);

                    } else {
                        // Outside a block, every line is copied with a trailing newline.
                        output.append(rd).append("\n");
                    }
                } else {
                    // a second "{" inside a test block starts the else branch
                    if (rd.startsWith("{")) {
                        testcond = !testcond;
                    } else if (rd.startsWith("}")) {
                        // Closing resets only istesting; testcond is recomputed by the next
                        // opening line.
                        istesting = false;
                    } else {
                        if (testcond == true) {
                            output.append(rd).append("\n");
                        }
                    }

                }
            }
        } catch (IOException e) {
            final String reason = "Cannot read the input StringBuffer.";
            LOGGER.error(reason, e);
            return Status.fromError(reason);
        }

        return Status.fromSuccess();
    }
}
