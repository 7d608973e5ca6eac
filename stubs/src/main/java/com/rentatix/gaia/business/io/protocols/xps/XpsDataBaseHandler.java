// Stand-in for the maker's framework class XpsDataBaseHandler (not available): written from its callers in this project.
package com.rentatix.gaia.business.io.protocols.xps;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.component.elementviewer.ElementModelI;
import com.rentatix.gaia.foundation.component.filtering.FilteringContent;

import java.util.Iterator;
import java.util.Map;

/**
 * Helpers of the data stores whose descriptions are filtered by data type, version and ident.
 */
public final class XpsDataBaseHandler {

	/** Element id of the data type elements of a filtering content. */
	private static final String DATA_TYPE_ID = "Data Type";

	private XpsDataBaseHandler() {
	}

	/**
	 * Restricts the filtering content to what a command may be built for: the data types named
	 * after the given type (all of them for an empty or null type) and, when a context is given,
	 * the elements selectable in it. Elements are removed from the content's maps.
	 *
	 * @param dataType the type the data types must start with, or "" or null for any
	 * @param content the filtering content
	 * @param context the context of the command, or null for any
	 */
	public static void buildCommandBuilderFiltering(String dataType, FilteringContent content, ContextI context) {
		if (dataType != null && dataType.length() > 0) {
			Iterator<ElementModelI> types = content.getElements(DATA_TYPE_ID).values().iterator();
			while (types.hasNext()) {
				String name = types.next().getName();
				if (name == null || !name.startsWith(dataType)) {
					types.remove();
				}
			}
		}
		if (context != null) {
			for (String id : new String[] { DATA_TYPE_ID, "Version", "Ident" }) {
				Map<String, ElementModelI> elements = content.getElements(id);
				Iterator<ElementModelI> it = elements.values().iterator();
				while (it.hasNext()) {
					if (!it.next().isSelectable(context)) {
						it.remove();
					}
				}
			}
		}
	}
}
