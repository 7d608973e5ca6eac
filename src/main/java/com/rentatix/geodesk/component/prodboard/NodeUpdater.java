package com.rentatix.geodesk.component.prodboard;

import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;

public class NodeUpdater {

	private Node node;
	private ProjectModel projModel;
	private DataServiceI dataService;

	public NodeUpdater(Node n, ProjectModel pm, DataServiceI ds) {
		node = n;
		projModel = pm;
		dataService = ds;
	}

	/**
	 * Update command property of the node, if it changed.
	 * 
	 * @param cmd
	 */
	public void updateCommand(String cmd) {
		ProjectData pd = projModel.getProjectData();
		Property p = pd.getProperty(node, "command");

		// A node without a command property gets one inserted.
		if (p == null) {
			p = new Property("command", cmd, "string", ".config");
			p.setParentId(node.getId());
			dataService.insert(p);
			return;
		}
		// Writes to the data service only on a real change; a null stored value always counts as
		// changed.
		if (p.getValue() == null || !p.getValue().equals(cmd)) {
			p.setValue(cmd);
			dataService.update(p);
		}
	}
}
