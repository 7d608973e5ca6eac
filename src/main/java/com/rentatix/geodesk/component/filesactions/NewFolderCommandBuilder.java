/*
 * Builds a command that adds a new flow node of type "process" to the project and can also create
 * a same-named directory on disk. buildCommand first decides whether the request came from a mouse
 * event on the flow chart's graphic panel. It then lets the parent builder check the context and
 * wraps the parent command's model, flow component and project data in a NewFolderCommand. On
 * execution the command picks a position, asks for a name through a config dialog, creates the
 * matching directory if chosen, and finally adds the node through the project model.
 */
package com.rentatix.geodesk.component.filesactions;

import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.common.config.ConfigI;
import com.rentatix.gaia.foundation.common.config.StaticConfig;
import com.rentatix.gaia.foundation.common.property.PropertyTypes;
import com.rentatix.gaia.foundation.component.configeditor.ConfigDialogs;
import com.rentatix.gaia.foundation.component.graphics.java2D.GraphicPanel;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.flow.FlowChartController;
import com.rentatix.geodesk.component.flow.FlowComponent;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.util.ClientPathManager;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class NewFolderCommandBuilder extends NewNodeCommandBuilder {

	private static Logger LOGGER = Logger.getLogger(NewFolderCommandBuilder.class);

	/**
	 * Reset on each buildCommand call and copied into the command built, so each command keeps the
	 * origin it was built with.
	 */
	private boolean fromFlowChart_ = false;

	public NewFolderCommandBuilder() {
		super("process");
	}

	@Override
	public CommandI buildCommand(ContextI ctx) {
		MouseEvent e = ctx.getInput(MouseEvent.class);

		GDContext context;
		// Accepts either a GDContext directly or a context that carries one as an input.
		if (!(ctx instanceof GDContext)) {
			context = ctx.getInput(GDContext.class);
		} else {
			context = (GDContext) ctx;
		}

		// Handle request from FlowChart
		FlowChartAccessorI accessor = context.getInput(FlowChartAccessorI.class);
		FlowComponent flowComponent = (accessor != null) ? accessor.getFlowComponent() : null;
		GraphicPanel gp = (flowComponent != null) ? flowComponent.getGraphicPanel() : null;
		fromFlowChart_ = false;
		// Only a mouse event whose source is the flow chart's graphic panel counts. Requests from
		// menus or keys fall through to the default placement in execute.
		if ((e != null) && (e.getSource() == gp)) { // Request from FlowChart
			fromFlowChart_ = true;
		}

		// The parent returns null when the accessor, project model, project data or flow component
		// is missing. The cast holds because the parent only builds NewNodeCommand instances.
		NewNodeCommand cmd = (NewNodeCommand) super.buildCommand(context);
		if (cmd != null) {
			return this.new NewFolderCommand(cmd.getProjectModel(), cmd.getFlowComponent(), cmd.getProjectData(),
					fromFlowChart_, context);
		} else {
			return null;
		}
	}

	@Override
	public boolean isApplicableTo(ContextI ctx) {
		return true;
	}

	/**
	 * Dialog model with a Name text property and, when allowed, a checkbox for creating the
	 * matching directory. The checkbox is left out when the parent has no directory on disk or the
	 * policy is Forbidden.
	 */
	private static class NewFolderConfig extends StaticConfig {
		private static final String NAME = "Name";
		private static final String CREATE_MATCHING_DIR = "Also create matching directory on filesystem";

		private DirMatchingPolicy dirMatchingPolicy;

		NewFolderConfig(String name, boolean createMatchingDirIsPossible, DirMatchingPolicy dirMatchingPolicy) {
			setProperty(NAME, name, PropertyTypes.STRING);
			this.dirMatchingPolicy = dirMatchingPolicy;

			if (createMatchingDirIsPossible && dirMatchingPolicy != DirMatchingPolicy.Forbidden) {
				// The checkbox starts ticked when the policy is in favor of matching directories.
				setProperty(CREATE_MATCHING_DIR, Boolean.valueOf(dirMatchingPolicy.isInFavor()), PropertyTypes.BOOLEAN);
			}
		}

		String getName() {
			return (String) getProperty(NAME);
		}

		boolean createMatchingDir() {
			Boolean value = (Boolean) getProperty(CREATE_MATCHING_DIR);
			// A missing checkbox reads as false, so no directory is made when the option was never
			// offered.
			return (value == null) ? false : value.booleanValue();
		}

		@Override
		public boolean isPropertyModifiable(String propertyName) {
			if (CREATE_MATCHING_DIR.equals(propertyName)) {
				// A locked policy keeps the checkbox at its initial value.
				return !this.dirMatchingPolicy.isLocked();
			} else {
				return super.isPropertyModifiable(propertyName);
			}
		}
	}

	protected class NewFolderCommand extends NewNodeCommand {

		private boolean fromFlowChart_ = false;
		private GDContext context_;

		public NewFolderCommand(ProjectModel projectModel, FlowComponent flowComponent, ProjectData projectData,
				boolean fromFlowChart, GDContext context) {
			super(projectModel, flowComponent, projectData);
			this.fromFlowChart_ = fromFlowChart;
			this.context_ = context;
		}

		@Override
		public Status execute() {
			Container c = ((JComponent) getFlowComponent().getGUI()).getTopLevelAncestor();
			FlowChartController flowChartCtrl = (FlowChartController) getFlowComponent().getController();

			Node parentNode = flowChartCtrl.getContainerNode();
			Point p;
			// A click on the chart places the node at the controller's point. Otherwise it goes at
			// x=20 below the lowest child: children at y 40 and 100 give y=160.
			if (fromFlowChart_) {
				p = flowChartCtrl.getPoint();
			} else {
				p = new Point();
				int y = getYMax(parentNode);
				p.setLocation(20, y);
			}

			ClientPathManager cmp = (ClientPathManager) this.context_.getPathManager();
			File parentMatchingDirectory = cmp.getMatchingDirectory(parentNode);
			// The matching-directory option is offered only when the parent node's directory
			// already exists.
			boolean parentHasMatchingDirectory = parentMatchingDirectory.isDirectory();

			NewFolderConfig conf = new NewFolderConfig("", parentHasMatchingDirectory, DirMatchingPolicy.getDefault());

			ConfigI answer = ConfigDialogs.askCustomConfig(c, "Please enter a name for the flow", conf, true,
					new String[] {"Create", "Cancel"});

			// A null answer is taken as Cancel and returns success with nothing changed.
			if (answer == null) {
				return Status.fromSuccess(); // cancel
			}

			// The name is trimmed before use, so "  a " becomes "a" and a name of only whitespace
			// is rejected.
			String newName = conf.getName().trim();
			if (newName.isEmpty()) {
				return Status.fromError("Flow name is empty");
			}

			if (conf.createMatchingDir()) {
				File matchingDirectory = new File(parentMatchingDirectory, newName);
				// An existing directory of that name is reused without comment. Only a failed
				// mkdir aborts, and it does so before any node is added.
				if (!matchingDirectory.exists()) {
					boolean created = matchingDirectory.mkdir();
					if (!created) {
						return Status.fromError("Failed to create directory: " + matchingDirectory);
					}
				}
			}

			try {
				// If adding the node fails, a directory created just above stays on disk.
				getProjectModel().addNode(parentNode, nodeType_, newName, p.x, p.y);
			} catch (Exception e) {
				LOGGER.error("Cannot create process node " + newName + " in the data base", e);
				return Status.fromError("Cannot create node " + newName).withException(e);
			}
			return Status.fromSuccess();
		}
	}
}
