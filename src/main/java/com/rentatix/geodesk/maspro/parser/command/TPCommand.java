/*
 * Sorts the stored values of one register and hands the sorted list to the data object's order
 * method. parseArguments reads a register number, an optional "A" in either case for text order
 * instead of numeric order, and an optional "-" for descending order. execute then loads register
 * "R" plus that number, sorts the list with ValueComparator and calls order.
 */
package com.rentatix.geodesk.maspro.parser.command;

import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Register;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TPCommand extends ProfileCommand {
	
	 private int _regnum;
	    protected boolean _sortAlpha;
	    protected boolean _desc;
	    public boolean parseArguments(String args) {
	        String quotedelims = "\"'";
	        String specialdelims = "<>#=";
	        // Single and double quotes both group text, and <, >, # and = come out as tokens of
	        // their own even without spaces around them.
	        _quotedTokenizer =
	            new QuotedTokenizer(args, quotedelims, specialdelims);
	        if (!super.parseArguments(args))
	            return false;
	        String cur = "";
	        String t1 = "";
	        String t2 = "";
	        String t3 = "";
	        Iterator iter = _arguments.iterator();
	        // Only the third slot is overwritten by later tokens, so with four tokens the last one
	        // decides the direction.
	        while (iter.hasNext()) {
	            cur = (String) iter.next();
	            if (t1.equals(""))
	                t1 = cur;
	            else if (t2.equals(""))
	                t2 = cur;
	            else
	                t3 = cur;
	        }

	        try 
	        {
	          // A missing first token leaves t1 empty, which fails to parse here and ends the
	          // parse with an error.
	          _regnum = Integer.parseInt(t1);
	        }
	        catch (Exception e) 
	        { //  parseError
	          handleError("Error invalid register number " + t1);
	          return false;
	        }

	        _sortAlpha = t2.equalsIgnoreCase("A");

	        _desc = t3.equals("-");
	        return true;
	    }
	    protected boolean parseSelection() {
	        return true;
	    }

	    public boolean execute() 
	    {
		    	Register register = _data.getRegister("R"+_regnum);
		    	List values = _data.loadRegisterValues(register);
	
	        // A null list skips sorting and ordering, but the command still reports success.
	        if (values == null)
	        {
	          // nothing to search
	          return true;
	        }
            // Sort the result list
            Comparator c = new ValueComparator(_sortAlpha, _desc);
          Collections.sort(values, c);
	        _data.order(values);

	        return true;
	      }

	    private class ValueComparator implements Comparator {

	        boolean _sorAlpha;

	        public ValueComparator(boolean sorAlpha, boolean desc) {
	                _sorAlpha = sorAlpha;
	                // The inner class has no direction field of its own, so this sets the
	                // enclosing command's _desc, which compare reads below.
	                _desc = desc;
	            }

	        public int compare(Object o1, Object o2) 
	        {
	            GValue value1 = (GValue)o1;
	            GValue value2 = (GValue)o2;

	            String val1 = value1.getValue();
	            String val2 = value2.getValue();

	            int status = 0;
	            if (_sortAlpha)
	            {
	                // Text order compares by character code and is case-sensitive, so "10" comes
	                // before "9" and "B" comes before "a".
	                status = val1.compareTo(val2);
	            }
	            else
	            {
	              double v1 = 0;
	              double v2 = 0;
	              try 
	              {
		                v1 = Double.parseDouble(val1);
	              }
	              catch (Exception e) 
	              {
	            	    // A value that fails to parse ranks after every number, and level with another such value.
	            	    v1 = Double.NaN;
	              }
	              try 
	              {
		                v2 = Double.parseDouble(val2);
	              }
	              catch (Exception e) 
	              {
	            	    v2 = Double.NaN;
	              }
	              // Numeric order puts "9" before "10".
	              status = Double.compare(v1, v2);
	            }

	            // Negating reverses either order, so -1 for 9 against 10 becomes 1.
	            if (_desc)
	                status = -status;

	            return status;
	        }
	    }
}
