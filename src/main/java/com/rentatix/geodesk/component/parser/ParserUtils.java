/*
 * Turns matched texts into descriptions by dropping the first and last character of each match,
 * keeping input order.
 */
package com.rentatix.geodesk.component.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * ParserUtils 
 *
 */
public final class ParserUtils {
	private ParserUtils(){}
	
	/**
	 * A match shorter than two characters makes substring throw, so "[x]" yields "x" but "" fails.
	 */
	public static List<String> getDescriptions(List<String> matches){
		List<String> regs = new ArrayList<String>();
		for (String ma : matches){
			ma = ma.substring(1,ma.length() - 1); // strip the first and last character
			regs.add(ma);
		}
		return regs;
	}
}
