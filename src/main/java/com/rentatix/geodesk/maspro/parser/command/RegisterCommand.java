/*
 * Parses the argument string of register commands into up to three text arguments and checks them
 * according to the concrete subclass. Tokens are spread over _arg1, _arg2 and _arg3, and register
 * numbers are parsed, passed to useRegister and rewritten in plain decimal form. Problems reported
 * through handleError set the result to false but let the later checks run, while warnings and
 * parse failures return false at once.
 */
package com.rentatix.geodesk.maspro.parser.command;

import com.rentatix.geodesk.maspro.parser.Command;

import java.util.Iterator;

/**
 *
 * Regster Commands
 */
public abstract class RegisterCommand extends Command {
    protected String _arg1 = "";
    protected String _arg2 = "";
    protected String _arg3 = "";
    protected int _registerNumber = 0;

    public RegisterCommand() {
        super();
    }

    public int getRegisterNumber() {
        return _registerNumber;
    }

    public boolean parseArguments(String args) {
        boolean status = true;
        // Default delimiters apply: whitespace separates tokens, double quotes group text, and no
        // special characters are split off, so < or > must stand apart with whitespace around it.
        _quotedTokenizer = new QuotedTokenizer(args);
        if (!super.parseArguments(args))
            return false;
        String s = "";
        Iterator iter = _arguments.iterator();
        // The first token goes to _arg1 and the second to _arg2. Later tokens are joined with no
        // separator onto _arg3 for TR and XR, and onto _arg2 otherwise, so "a b c d" in another
        // subclass gives _arg2 "bcd".
        while (iter.hasNext()) {
            s = (String) iter.next();
            if (_arg1.equals(""))
                _arg1 = s;
            else if (_arg2.equals(""))
                _arg2 = s;
            else if ( (this instanceof TRCommand) ||
                     (this instanceof XRCommand))
                _arg3 = _arg3 + s;
            else
                _arg2 = _arg2 + s;
        }

        // LRCommand does not require a register number
        if (this instanceof LRCommand) {
            return true;
        }

        if (!_arg1.equals("") || this instanceof LRCommand) {
            try {
                // Rewriting gives a canonical form: "007" parses to 7 and _arg1 becomes "7", so
                // the register-1 test below also catches "01".
                _registerNumber = Integer.parseInt(_arg1);
                useRegister(_arg1);
                _arg1 = "" + _registerNumber;
            }
            catch (Exception e) {
                status = false;
                handleError("Error : Invalid register number " + _arg1);
                return false;
            }
            // cannot change register 1 with change y   or split register .
            if (_arg1.equals("1") && ( (this instanceof CRCommand) || (this instanceof XRCommand)))
                {
                status = false;
                handleError("Error : cannot change Register 1");
            }

            // Zero or negative numbers are reported, but the remaining checks still run and status
            // carries the failure.
            if (_registerNumber <= 0) { // register numbers start at 1
                status = false;
                handleError("Error : Invalid register number " + _arg1);
            }

            if (this instanceof TRCommand) {
                if (_arg2.equals("")) {
                   // must have a second register
                    handleWarning("Error : must specify a second register number");
                    return false;
                }
               // else try to parse it
                try {
                    // The second register is normalised the same way, so "01" is refused as
                    // register 1.
                    int registerNumber2 = Integer.parseInt(_arg2);
                    useRegister(_arg2);
                    _arg2 = "" + registerNumber2;
                }
                catch (Exception e) { // parseError
                    status = false;
                    handleError("Error : Invalid register number " + _arg2);
                    return false;
                }
                if (_arg2.equals("1")) {
                    status = false;
                    handleError("Error : cannot change Register 1");
                }

                // Any extra tokens were joined into _arg3, so "2 3 > x" yields ">x" and is
                // rejected.
                if ( (_arg3.equals(""))||(_arg3.equals(">"))||(_arg3.equals("<")))
                    {}
                else
                   // third argument must be <, > or absent
                    {
                        handleWarning("Error : arg3 must be < or > or none");
                        return false;
                    }
            }
            if (this instanceof XRCommand) {
                try {
                    // Both extra arguments must be integers other than zero, and negative values
                    // pass this check.
                    int sub1 = Integer.parseInt(_arg2);
                    int sub2 = Integer.parseInt(_arg3);
                    if (sub1 == 0 || sub2 == 0) {
                        status = false;
                        handleError("Error : Invalid positions " + _arg2 +
                                    "  " + _arg3);
                        return false;
                    }
                }
                catch (Exception e) {
                    status = false;
                    handleError("Error : Invalid positions " + _arg2 +
                                "  " + _arg3);
                    return false;
                }
            }
        }
        else {
            handleWarning("Error : must specify a register number");
            return false;
        }
        return status;
    }
}
