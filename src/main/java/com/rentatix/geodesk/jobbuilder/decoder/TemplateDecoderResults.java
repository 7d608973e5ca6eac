/*
 * Collects decoded template tokens in maps from a decoded key to the list of matches sharing that
 * key, with one map per category, a map of such maps keyed by an integer, an ordered set of all
 * matches and a text buffer. addDecodeRegexValue fills a map by appending one match to its key's
 * list. Getters and setters hand out and replace the live collections, so a caller that edits a
 * returned map changes this object's state.
 */
package com.rentatix.geodesk.jobbuilder.decoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class TemplateDecoderResults {

	private Map<String, List<TemplateDecoderProperties>> commonMap_ = 
			new HashMap<String, List<TemplateDecoderProperties>>();
	private Map<String, List<TemplateDecoderProperties>> registerMap_ = 
			new HashMap<String, List<TemplateDecoderProperties>>();
	private Map<String, List<TemplateDecoderProperties>> deskMap_ = 
			new HashMap<String, List<TemplateDecoderProperties>>();
	private Map<String, List<TemplateDecoderProperties>> otherMap_ = 
			new HashMap<String, List<TemplateDecoderProperties>>();
	/**
	 * Each inner map has the same key-to-list shape as the maps above.
	 */
	private Map<Integer, Map<String, List<TemplateDecoderProperties>>> registersFromOtherTables_ = 
			new HashMap<Integer, Map<String, List<TemplateDecoderProperties>>>();
	/**
	 * TreeSet uses natural ordering, so anything added must be mutually comparable; setAllMatches
	 * can install a set built with a Comparator instead.
	 */
	private TreeSet<TemplateDecoderProperties> allMatches_ = new TreeSet<TemplateDecoderProperties>();
	private StringBuffer modelBuffer_;

	/**
	 * Leaves every collection empty and the model buffer null until setModelBuffer is called.
	 */
	public TemplateDecoderResults() {
	}
	
	/**
	 * @param commonMap_
	 */
	public TemplateDecoderResults(
			Map<String, List<TemplateDecoderProperties>> commonMap_,
			Map<String, List<TemplateDecoderProperties>> registerMap_,
			Map<Integer, Map<String, List<TemplateDecoderProperties>>> registersFromOtherTables_, StringBuffer modelBuffer) {
		super();
		// The maps and buffer are stored by reference, not copied; deskMap_, otherMap_ and
		// allMatches_ keep their fresh empty instances.
		this.commonMap_ = commonMap_;
		this.registerMap_ = registerMap_;
		this.registersFromOtherTables_ = registersFromOtherTables_;
		this.modelBuffer_ = modelBuffer;
	}
	/**
	 * @return the modelBuffer_
	 */
	public StringBuffer getModelBuffer() {
		return modelBuffer_;
	}
	/**
	 * @param modelBuffer the modelBuffer_ to set
	 */
	public void setModelBuffer(StringBuffer modelBuffer) {
		this.modelBuffer_ = modelBuffer;
	}
	/**
	 * @return the commonMap_
	 */
	public Map<String, List<TemplateDecoderProperties>> getCommonMap() {
		return commonMap_;
	}
	/**
	 * @param commonMap the commonMap_ to set
	 */
	public void setCommonMap(Map<String, List<TemplateDecoderProperties>> commonMap) {
		this.commonMap_ = commonMap;
	}
	/**
	 * @return the registerMap_
	 */
	public Map<String, List<TemplateDecoderProperties>> getRegisterMap() {
		return registerMap_;
	}
	/**
	 * @param registerMap the registerMap_ to set
	 */
	public void setRegisterMap(Map<String, List<TemplateDecoderProperties>> registerMap) {
		this.registerMap_ = registerMap;
	}
	/**
	 * @return the registersFromOtherTables_
	 */
	public Map<Integer, Map<String, List<TemplateDecoderProperties>>> getRegistersFromOtherTables() {
		return registersFromOtherTables_;
	}
	/**
	 * @param registersFromOtherTables the registersFromOtherTables_ to set
	 */
	public void setRegistersFromOtherTables(Map<Integer, Map<String, 
			List<TemplateDecoderProperties>>> registersFromOtherTables) {
		this.registersFromOtherTables_ = registersFromOtherTables;
	}
	/**
	 * @return the allMatches_
	 */
	public TreeSet<TemplateDecoderProperties> getAllMatches() {
		return allMatches_;
	}
	/**
	 * @param decodeRegex the allMatches_ to set
	 * 
	 */
	public void setAllMatches(TreeSet<TemplateDecoderProperties> decodeRegex) {
		this.allMatches_ = decodeRegex;
	}
	/**
	 * @return the deskMap_
	 */
	public Map<String, List<TemplateDecoderProperties>> getDeskMap() {
		return deskMap_;
	}
	/**
	 * @param deskMap the deskMap_ to set
	 */
	public void setDeskMap(Map<String, List<TemplateDecoderProperties>> deskMap) {
		this.deskMap_ = deskMap;
	}
	/**
	 * @return the otherMap_
	 */
	public Map<String, List<TemplateDecoderProperties>> getOtherMap() {
		return otherMap_;
	}
	/**
	 * @param otherMap the otherMap_ to set
	 */
	public void setOtherMap(Map<String, List<TemplateDecoderProperties>> otherMap) {
		this.otherMap_ = otherMap;
	}
	
	/**
	 * Works on whichever map is passed, not only this object's fields. Adding two values with key
	 * "12" gives {"12": [first, second]}; duplicates are kept in insertion order.
	 */
	public void addDecodeRegexValue(Map<String, List<TemplateDecoderProperties>> map, TemplateDecoderProperties value) {
		List<TemplateDecoderProperties> list = map.get(value.getDecodedKey());
		// The list is created and stored on the first value for a key, so later calls append to
		// that same list.
		if(list == null){
			list = new ArrayList<TemplateDecoderProperties>();
			map.put(value.getDecodedKey(), list);
		}
		list.add(value);
	}
}
