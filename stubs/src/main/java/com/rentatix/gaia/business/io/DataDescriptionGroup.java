// Helper of the stand-ins for the maker's framework (not one of its classes): the common part of the data description wrappers, written for their callers in this project.
package com.rentatix.gaia.business.io;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.component.elementviewer.ElementModelI;
import com.rentatix.gaia.foundation.component.filtering.FilteringContext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * A filter element grouping the data descriptions that share one value (a version, an ident, a
 * type): the element's name is that value, taken from the first description. Ordering, equality
 * and hashing use the name only.
 */
public abstract class DataDescriptionGroup implements ElementModelI {

	private final List<DataDescription> dataList_ = new ArrayList<DataDescription>();
	private final String name_;
	private final String elementID_;

	/**
	 * @param data the first description of the group
	 * @param name the value shared by the group
	 * @param elementID the filter element id the group is selectable under (e.g. "Version")
	 */
	protected DataDescriptionGroup(DataDescription data, String name, String elementID) {
		dataList_.add(data);
		name_ = name;
		elementID_ = elementID;
	}

	public void addDataDescription(DataDescription data) {
		dataList_.add(data);
	}

	public String getName() {
		return name_;
	}

	/** @return e.g. "v1 (3 data)" */
	public String getTooltip(ContextI context) {
		return name_ + " (" + dataList_.size() + " data)";
	}

	/**
	 * In a {@link FilteringContext}, selectable when the context offers this element under the
	 * group's element id; always selectable in any other context.
	 */
	public boolean isSelectable(ContextI context) {
		if (context instanceof FilteringContext) {
			return ((FilteringContext) context).isSelectable(this, elementID_);
		}
		return true;
	}

	public Icon getIcon() {
		return null;
	}

	/**
	 * @return the value of the property for each description of the group, in the order added
	 */
	public <T> List<T> getProperty(String elementID, Class<T> clazz) {
		List<T> list = new ArrayList<T>(dataList_.size());
		for (DataDescription dd : dataList_) {
			list.add(clazz.cast(dd.getProperty(elementID)));
		}
		return list;
	}

	public int compareTo(ElementModelI o) {
		return String.valueOf(name_).compareTo(String.valueOf(o.getName()));
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ElementModelI && compareTo((ElementModelI) obj) == 0;
	}

	@Override
	public int hashCode() {
		return String.valueOf(name_).hashCode();
	}

	@Override
	public String toString() {
		return name_;
	}
}
