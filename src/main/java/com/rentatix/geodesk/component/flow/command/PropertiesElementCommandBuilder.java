package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.genericdialog.GenericDialog;
import com.rentatix.gaia.foundation.component.genericdialog.SimpleDialog;
import com.rentatix.gaia.foundation.gcomponent.GComponent;
import com.rentatix.gaia.foundation.model.event.SignalEvent;
import com.rentatix.gaia.foundation.model.event.SignalListener;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * Class representing the command displaying the properties of the selected elements
 * 
 *	Class used to GenericDialog and NodePropertyEditor for each selected element
 *  in order to display the properties of the selected elements.
 *
 */

public class PropertiesElementCommandBuilder extends CommandBuilder {

	/** Parent of the dialog */
	private GComponent parent_;
	
	/**
	 * 
	 * Constructor.
	 * @param parent
	 */
	public PropertiesElementCommandBuilder( GComponent parent) {
		super();
		
		init();
		parent_ = parent;
	}

	/**
	 * @inheritDoc
	 */
	public CommandI buildCommand(ContextI context) {
		/** Get model from the context */
		FlowChartAccessorI accessor = context
				.getInput(FlowChartAccessorI.class);
		if( accessor == null ) {
			return null;
		}
		ProjectModel model = accessor.getProjectModel();
		if (model == null) {
			return null;
		}
		final List<Node> selections = model.getSelection();
		if(selections == null || selections.size() < 1){
			return null;
		}
					
		return new PropertiesElementCommand(model);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public KeyStroke getKeyStroke() {
		return null;
	}

	/**
	 * @inheritDoc
	 */
	public boolean isApplicableTo(ContextI context) {
		
		/** Get model from the context */
		FlowChartAccessorI accessor = context
				.getInput(FlowChartAccessorI.class);
		if( accessor == null ) {
			return false;
		}
		ProjectModel model = accessor.getProjectModel();
		if (model == null) {
			return false;
		}
		final List<Node> selections = model.getSelection();
		if(selections == null || selections.size() < 1){
			return false;
		}
		return true;
	}	

	/**
	 * Initialisation.
	 */
	private void init() {
		setLabel("Properties");
	
		setImage(ImageIconService.getGaiaIcon("messagebox_info.png").getImage());
				
		
		setDescription("Display the properties of the selected elements.");		
		
	}
	
	/**
	 * Not static, so it can reach parent_ to build the editor and find the dialog owner.
	 */
	private class PropertiesElementCommand implements CommandI {

		/** Model to which apply the command */
		private ProjectModel projectModel_;
		
		/**
		 * 
		 * Constructor.
		 * @param projectModel
		 */
		public PropertiesElementCommand(ProjectModel projectModel) {
			projectModel_  = projectModel;
		}
		
		/**
		 * Execute the command.
		 * Open a properties dialog for each selected node.
		 */
		public Status execute() {
			// The selection is read again at execution time; the non-empty check in buildCommand
			// applied to the selection when the command was built.
			final List<Node> selections = projectModel_.getSelection();
			// Opens one editor and one dialog per selected node, in selection order.
			for (final Node node : selections) {

				final NodePropertyEditor nodeEditor =  new NodePropertyEditor("Property",parent_);
				nodeEditor.setVisible(true);
				nodeEditor.setNode(node);
				/** Dialog to display the properties of the element */
				final SimpleDialog dialog = new SimpleDialog((Container)parent_.getContext().getInput(Window.class),
						true, false);

				/** Extract the content to use the scroll bar */
				dialog.setContent(new JScrollPane(nodeEditor.getGUI()));
				/** Only "Ok" button is diplayed */
				dialog.setVisibleActions(new String[] { "Ok" });

				((GenericDialog) dialog.getGUI()).pack();
				dialog.connectOkSignalTo(new SignalListener() {
					/**
					 * Execute action when "Ok" is triggered.
					 *
					 * @param ev Signal event
					 */
					public void signalPerformed(SignalEvent ev) {
						// Edits are written back to the node only when Ok is pressed.
						nodeEditor.updateAllProperties();
					}
				});
				/** Get the name of the selected element */
				String name = getName(node);
				/** Set the title of the dialog */
				dialog.setTitle("Properties: "+name);
				dialog.setVisible(true);
			}
			return Status.fromSuccess();
		}		
		
		/**
		 * Always no undoable
		 * 
		 * @return boolean
		 */
		public boolean isUndoable() {
			return false;
		}
		
		/**
		 * Always no undoable
		 * 
		 * @return Status
		 */
		public Status undo() {
			return null;
		}
		
		/**
		 * Get the name of selected element.
		 * @param node The selected node
		 * @return String The name of the selected element
		 */
		private String getName(Node node){
			// A file is titled with the last segment of its path property. Other nodes, paths
			// without the platform separator, and any failure reading the path fall back to the
			// node name. For example, a file with path a/b/run.sh on Unix gives "file run.sh".
			String name = "";
			String type = node.getType();

			try{
				if (node.getType().equals("file")){
					String path = projectModel_.getPropertyValue(node, "path");
					int index = path.lastIndexOf(File.separatorChar);
					if(index != -1){
						name = type+" "+path.substring(index+1, path.length());
					} else {
						name = type+" "+node.getName();
					}
				} else {
					name = type+" "+node.getName();
				}
			} catch(Exception ex) {
				name = type+" "+node.getName();
			}
			return name;
		}
	}
}
