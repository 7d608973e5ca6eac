/*
 * Base for mask-bound controllers that also hold a project model; getNode reads the model's
 * selection at each call, while the previous node sits in a protected field for subclasses.
 */
package com.rentatix.geodesk.component.common;

import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;

public abstract class ContainerController extends GedeonController {

	protected Node _oldNode;
	protected ProjectModel _model;
	
	public ContainerController(GDContext ctx, ProjectModel model, String maskName) {
		super(ctx, maskName);
		_model = model;
	}
	
	protected ProjectModel getModel() {
		return _model;
	}
	
	protected Node getOldNode() {
		return _oldNode;
	}
	
	protected Node getNode() {
		return _model.getSelectedNode();
	}
}
