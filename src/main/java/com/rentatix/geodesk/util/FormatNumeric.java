package com.rentatix.geodesk.util;

import java.awt.Component;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that keeps only numeric characters from each insert. When the insert is rejected it
 * beeps through the component fr.
 */
public class FormatNumeric extends PlainDocument {
	private boolean isFloat = false;
	private boolean acceptNeg = false;
	private boolean isNeg = false;
	private char [] acceptChar_ = null;
	private Component  fr = null;
	
	/*
	 * FormatNumeric(boolean, boolean, Component) :
	 * assign a rule to a textfield to format numeric input;
	 * Example: setDocument( new FormatNumeric(true, true, this));
	 * 
	 * parameters :
	 *     boolean isFloat : enable use of '.'
	 *     boolean acceptNeg : accept negative number (retarded insertion only)
	 * 	number[0-9] are automatically allowed
	 */
	public FormatNumeric(boolean _isFloat, boolean _acceptNeg, Component fr) {
		isFloat = _isFloat;
		acceptNeg = _acceptNeg;
		isNeg = false;
		this.fr = fr;
	}
	
	/* acceptNeg and isFloat are false
	 * 
	 */
	public FormatNumeric() {}
	
	/**
	 * Extra accepted characters with isFloat and acceptNeg left false.
	 */
	public FormatNumeric(char [] acceptChar, Component fr) {
		this.acceptChar_ = acceptChar;
		this.fr = fr;
	}
	
	/* (non-Javadoc) intercept and keep only numeric input, 
	 * following criteria above
	 */
	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null) {
			return;
		}
		char[] first = str.toCharArray();
		StringBuffer buff = new StringBuffer();
		boolean fit = true;
		
		int i = 0;
		// A leading '-' is kept only when the text goes to offset 0 and starts with it.
		if ((offs == 0) && acceptNeg && (first[0] == '-')) { // re-allow '-' 
			buff.append(first[i++]);									//detection
		}
		for (; i < first.length; i++) {
			if ( (Character.isDigit(first[i])) || (isFloat && (first[i] == '.'))
					|| (isNeg && (first[i] == '-')) )
			{
				buff.append(first[i]);
				isNeg = false;
			}
			else if(first[i] == ','){
				buff.append(first[i]);
				isNeg = true;
				
			}
			else {
				fit = false;
			}
			if (acceptChar_ != null) {
				for (int j = 0; j < acceptChar_.length; j++) {
					if (first[i] == acceptChar_[j]) {
						buff.append(first[i]);
						fit = true;
					}
				}
			}
		}
		// Either the filtered text is inserted or nothing is.
		if (fit) {
			super.insertString(offs, buff.toString(), a);
		}
		else if (fr != null) {
			fr.getToolkit().beep();
		}
	}
}
