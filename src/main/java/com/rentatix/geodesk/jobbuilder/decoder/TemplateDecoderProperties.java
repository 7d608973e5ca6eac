package com.rentatix.geodesk.jobbuilder.decoder;

import com.rentatix.geodesk.jobbuilder.decoder.re.REMatch;

import java.util.List;

/**
 * Holds one decoded marker: its regex match, key, value, type and optional left/right numbers.
 */
public class TemplateDecoderProperties {
	
	public enum DecodedType {
		COMMON,
		REGISTER,
		REGISTER_COMBINED,
		REGISTER_DESK,
		EXPRESSION,
		OTHER,
		WRONG
	}
	
	private REMatch match_;
	private String decodedKey_;
	private String value_;
	private String keyOrder_;
	private boolean label_ = false;
	private boolean isLeft_ = false;
	private boolean isRight_ = false;
	private boolean isLeftAndRight_ = false;
	private TemplateDecoderProperties.DecodedType decodedType_;
	private int leftNumber_;
	private int rightNumber_;
	
	//Used for registers with multiple keys
	private List<TemplateDecoderProperties> values_;
	
	private Class[] classTypes_;
	
	
	/**
	 * @return the match_
	 */
	public REMatch getMatch() {
		return match_;
	}
	/**
	 * @param match the match_ to set
	 */
	public void setMatch(REMatch match) {
		this.match_ = match;
	}
	/**
	 * @return the decodedKey_
	 */
	public String getDecodedKey() {
		return decodedKey_;
	}
	/**
	 * @param decodedKey the decodedKey_ to set
	 */
	public void setDecodedKey(String decodedKey) {
		this.decodedKey_ = decodedKey;
	}
	/**
	 * @return the value_
	 */
	public String getValue() {
		return value_;
	}
	/**
	 * @param value the value_ to set
	 */
	public void setValue(String value) {
		this.value_ = value;
	}
	
	
	/**
	 * @return the label_
	 */
	public boolean isLabel() {
		return label_;
	}
	/**
	 * @param label the label_ to set
	 */
	public void setLabel(boolean label) {
		this.label_ = label;
	}
	/**
	 * @return the decodedType_
	 */
	public DecodedType getDecodedType() {
		return decodedType_;
	}
	/**
	 * @param decodedType the decodedType_ to set
	 */
	public void setDecodedType(DecodedType decodedType) {
		this.decodedType_ = decodedType;
	}
	
	/**
	 * @return the left
	 */
	public int getLeftNumber() {
		return leftNumber_;
	}
	/**
	 * @param left the left to set
	 */
	public void setLeftNumber(int left) {
		// Left and right are exclusive here: this clears isRight_, and the last setter called
		// wins. isLeftAndRight_ is not touched.
		this.leftNumber_ = left;
		this.isLeft_ = true;
		this.isRight_ = false;
	}
	
	/**
	 * @return the rightNumber_
	 */
	public int getRightNumber() {
		return rightNumber_;
	}
	
	/**
	 * @param right the rightNumber_ to set
	 */
	public void setRightNumber(int right) {
		this.rightNumber_ = right;
		this.isRight_ = true;
		this.isLeft_ = false;
	}
	public String getKeyOrder() {
		return keyOrder_;
	}
	public void setKeyOrder(String keyOrder) {
		this.keyOrder_ = keyOrder;
	}
	
	
	/**
	 * The match must be set before the object is hashed.
	 */
	public int hashCode() {
		return match_.hashCode();
	}
	
	/**
	 * Equality is delegated to the REMatch. An entry with no match is never equal to anything, not
	 * even to itself.
	 */
	public boolean equals(Object obj) {
		if(((TemplateDecoderProperties)obj).getMatch() == null || match_ == null)
			return false;
		else
			
			return match_.equals(((TemplateDecoderProperties)obj).getMatch());	
	}
	
	public boolean isLeft() {
			return isLeft_;
	}
	
	public boolean isRight() {
		return isRight_;
	}

	/**
	 * @return the values_
	 */
	public List<TemplateDecoderProperties> getValues() {
		return values_;
	}
	/**
	 * @param values the values_ to set
	 */
	public void setValues(List<TemplateDecoderProperties> values) {
		this.values_ = values;
	}
	
	
	
	/**
	 * @return the classTypes_
	 */
	public Class[] getClassTypes() {
		return classTypes_;
	}
	/**
	 * @param classTypes the classTypes_ to set
	 */
	public void setClassTypes(Class[] classTypes) {
		this.classTypes_ = classTypes;
	}
	/**
	 * @return the isLeftAndRight_
	 */
	public boolean isLeftAndRight() {
		return isLeftAndRight_;
	}
	/**
	 * Sets both numbers and marks this as left and right.
	 * @param nbLeft the leftNumber_ to set
	 * @param nbRight the rightNumber_ to set
	 */
	public void setLeftAndRightNumber(int nbLeft, int nbRight) {
		// isLeft_ and isRight_ are left as they were, so isLeft() or isRight() may also return
		// true.
		this.isLeftAndRight_ = true;
		this.leftNumber_ = nbLeft;
		this.rightNumber_ = nbRight;
	}


}
