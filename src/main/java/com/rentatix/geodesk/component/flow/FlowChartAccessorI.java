/*
 * Gives commands access to a flow's component and its project model.
 */
package com.rentatix.geodesk.component.flow;

import com.rentatix.geodesk.component.project.ProjectModel;

public interface FlowChartAccessorI {
	public FlowComponent getFlowComponent();

	public ProjectModel getProjectModel();
}
