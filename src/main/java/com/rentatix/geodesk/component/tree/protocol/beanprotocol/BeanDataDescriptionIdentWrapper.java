/*
 * Groups data descriptions that share an ident into one element for viewers and filters. The
 * element's name is the ident of the first description. Later descriptions are appended with
 * addDataDescription, and getProperty reads one property from every grouped description. Ordering,
 * equality and hashing all go by the name.
 */
package com.rentatix.geodesk.component.tree.protocol.beanprotocol;

import com.rentatix.gaia.business.io.DataDescription;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.component.elementviewer.ElementModelI;
import com.rentatix.gaia.foundation.component.filtering.FilteringContext;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class BeanDataDescriptionIdentWrapper implements ElementModelI {

	/**
	 * Descriptions in the order they were added; the first one supplied the name.
	 */
	private List<DataDescription> dataList_ = new ArrayList<DataDescription>();
	private String identName_;

	public BeanDataDescriptionIdentWrapper(DataDescription data) {
		dataList_.add(data);
		identName_ = data.getIdent();
	}


	public String getName() {
		return identName_;
	}

	public String getTooltip(ContextI context) {
		return null;
	}

	public boolean isSelectable(ContextI context) {
		if (context instanceof FilteringContext) {
			FilteringContext filteringContext = (FilteringContext)context;
			// Selectability is decided by the filtering context under the "Ident" category; any
			// other context makes the element selectable.
			return filteringContext.isSelectable(this, "Ident");
		} else {
			return true;
		}
	}

	public Icon getIcon() {
		return null;
	}

	public void addDataDescription(DataDescription data) {
		dataList_.add(data);
	}


	public int compareTo(ElementModelI o) {
		// Compares only names, so the other element can be any ElementModelI, not just another
		// ident wrapper.
		return identName_.compareTo(o.getName());
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ElementModelI && this.compareTo((ElementModelI)obj) == 0) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// XORs a fixed constant with the name's hash, so wrappers with equal names hash alike.
		return 277647 ^ identName_.hashCode();
	}

	@Override
	public String toString() {
		return getName();
	}


	protected List<DataDescription> getDataDescription() {
		return dataList_;
	}

	public <T> List<T> getProperty(String elementID, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		for(DataDescription dd : dataList_){
			// Adds one entry per grouped description, in add order; the cast is unchecked, so a
			// wrong clazz fails only when an entry is used.
			list.add((T)dd.getProperty(elementID));
		}
		return list;
	}

	public void setName(String name) {
		// Renames only the wrapper; the grouped descriptions keep their original ident.
		identName_ = name;
	}


	public Icon getTreeIcon() {
		return null;
	}


	public Font getFont() {
		return null;
	}


	public Color getForegroundColor() {
		return null;
	}

}
