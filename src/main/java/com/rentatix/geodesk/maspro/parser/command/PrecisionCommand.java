/*
 * Sets the DecimalFormat that _data applies to computed values, with a number of optional decimal
 * places taken from the first argument.
 */
package com.rentatix.geodesk.maspro.parser.command;

import com.rentatix.geodesk.maspro.parser.Command;

import java.text.DecimalFormat;

public class PrecisionCommand extends Command {
	private int _decimalnum;
	
	public PrecisionCommand(){
	}
	
	public boolean parseArguments(String args) {

		if (!super.parseArguments(args))
			return false;
		
		if (_arguments.isEmpty()) {
			handleError("Error invalid value");
			return false;
		}
		String precision = (String)_arguments.get(0);
		try{
		_decimalnum=Integer.parseInt(precision);
		return true;
		}catch(Exception e){
			handleError("Error invalid value");
			return false;
		}
		
	}
	
	public boolean execute(){
		DecimalFormat format;
		// For example, 2 gives "####.##", so 3.14159 prints as "3.14" and 2.5 as "2.5"; 0 gives
		// whole numbers only.
		if (_decimalnum==0){
			format = new DecimalFormat("####");
		}
		else{
			StringBuffer stb= new StringBuffer();
			for(int i=0;i<_decimalnum;i++){
				stb.append("#");
			}
			format = new DecimalFormat("####."+stb.toString());
		}
		_data.setFormat(format);
		
		return true;
	}

}
