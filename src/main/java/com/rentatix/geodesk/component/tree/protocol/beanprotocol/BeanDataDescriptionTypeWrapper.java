/*
 * Groups data descriptions that share a data type into one element for viewers and filters. The
 * name is fixed to the first description's type, and getIcon draws the protocol's image for that
 * type. Ordering, equality and hashing go by the name, and getProperty collects one property from
 * each grouped description in add order.
 */
package com.rentatix.geodesk.component.tree.protocol.beanprotocol;

import com.rentatix.gaia.business.io.DataDescription;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.component.elementviewer.ElementModelI;
import com.rentatix.gaia.foundation.component.filtering.FilteringContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class BeanDataDescriptionTypeWrapper implements ElementModelI {

	private List<DataDescription> dataList_ = new ArrayList<DataDescription>();
	private String dataType_;

	public BeanDataDescriptionTypeWrapper(DataDescription data) {
		dataList_.add(data);
		dataType_ = data.getType();
	}

	public void addDataDescription(DataDescription data) {
		dataList_.add(data);
	}


	public String getName() {
		return dataType_;
	}

	public String getTooltip(ContextI context) {
		return null;
	}

	public boolean isSelectable(ContextI context) {
		if (context instanceof FilteringContext) {
			FilteringContext filteringContext = (FilteringContext)context;
			// Uses the "Data type" key of BeanDataDescription as the filtering category.
			return filteringContext.isSelectable(this, BeanDataDescription.DATA_TYPE_KEY);
		} else {
			return true;
		}
	}

	public Icon getIcon() {
		BeanProtocol protocol = BeanProtocol.instance();
		// Maps the type label to a format, loads that format's image from the protocol's resource
		// builder, and scales it smoothly to 16×16. A new icon is built on every call.
		return new ImageIcon(protocol.getResourceBuilder().getResourceImage(protocol.getFormatFromLabel(dataType_)).getScaledInstance(16, 16, Image.SCALE_SMOOTH));
	}

	public int compareTo(ElementModelI o) {
		// Name-only comparison, so elements of other classes with the same name compare as equal.
		return dataType_.compareTo(o.getName());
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
		// A fixed constant XORed with the type's hash keeps hashing consistent with name-based
		// equality.
		return 277648 ^ dataType_.hashCode();
	}

	@Override
	public String toString() {
		return getName();
	}

	public <T> List<T> getProperty(String elementID, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		for(DataDescription dd : dataList_){
			list.add((T)dd.getProperty(elementID));
		}
		return list;
	}

	/**
	 * Ignored, so the type name set in the constructor cannot change.
	 */
	public void setName(String name) {}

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
