/*
 * Groups data descriptions that share a version into one element for viewers and filters, using
 * fixed version icons from the icon service. Unlike the other wrappers, setName renames the
 * version on every grouped description as well as on the wrapper. Ordering, equality and hashing
 * go by the version name.
 */
package com.rentatix.geodesk.component.tree.protocol.beanprotocol;

import com.rentatix.gaia.business.io.DataDescription;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.component.elementviewer.ElementModelI;
import com.rentatix.gaia.foundation.component.filtering.FilteringContext;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class BeanDataDescriptionVersionWrapper implements ElementModelI {

	private List<DataDescription> dataList_ = new ArrayList<DataDescription>();
	private String versionName_;

	public BeanDataDescriptionVersionWrapper(DataDescription data) {
		dataList_.add(data);
		versionName_ = data.getVersion();
	}


	public String getName() {
		return versionName_;
	}

	public String getTooltip(ContextI context) {
		return null;
	}

	public boolean isSelectable(ContextI context) {
		if (context instanceof FilteringContext) {
			FilteringContext filteringContext = (FilteringContext)context;
			// Selectability is decided by the filtering context under the "Version" category; any
			// other context makes the element selectable.
			return filteringContext.isSelectable(this, "Version");
		} else {
			return true;
		}
	}

	public Icon getIcon() {
		return ImageIconService.getGaiaIcon("version.png");
	}

	public Icon getTreeIcon() {
		return ImageIconService.getGaiaIcon("version_children.png");
	}

	public void addDataDescription(DataDescription data) {
		dataList_.add(data);
	}


	public int compareTo(ElementModelI o) {
		// Name-only comparison, so it matches any ElementModelI with the same name.
		return versionName_.compareTo(o.getName());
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
		// The constant XORed with the version's hash keeps equal names hashing alike.
		return 277649 ^ versionName_.hashCode();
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

	public void setName(String name) {
		versionName_ = name;
		// Pushes the new name to each grouped description. For example, renaming "v1" to "v2"
		// makes every wrapped description report "v2".
		for(DataDescription dd : dataList_){
			dd.setVersion(name);
		}
	}


	public List<DataDescription> getDataDescriptionList() {
		// Returns the live list, so changes by the caller affect this wrapper's contents.
		return dataList_;
	}


	public Font getFont() {
		return null;
	}


	public Color getForegroundColor() {
		return null;
	}
}
