/*
 * Builds a display name for a tree bean: nodes of type "Output" get a path of the form
 * datastore:/type/parent/name from the "PROJECT" data model's properties, e.g.
 * "ds:/Raster/folder/out1"; other nodes use their own name, and non-Node beans get "???".
 */
package com.rentatix.geodesk.component.tree;

import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Node;

public class BeanNameBuilder implements BeanNameBuilderI {
	
	private GDContext _ctx;
	
	public BeanNameBuilder(GDContext ctx) {
		_ctx = ctx;
	}

	public String getName(Object bean) {
		String name = "???";
		if (bean instanceof Node) {
			Node n = (Node) bean;
			if (n.getType() != null && n.getType().equals("Output")) {
				ProjectData data = (ProjectData) _ctx.getInput(DataModelManager.class).getDataModel("PROJECT");
				String datastore = data.getPropertyValue(n, "Datastore");
				name = datastore + ":/"
					+ data.getPropertyValue(n, "Type");
				name += "/" + data.getParent(n).getName()
						+ "/" + n.getName();
			} else { // default
				name = n.getName();
			}
		}
		return name;
	}

}
