/*
 * Offers a bulk-edit command for file nodes: it opens a dialog holding an UpdateNodePropertyEditor
 * for several files and saves the edits when Ok is pressed. isApplicableTo works out which files
 * are meant and stores them in models_. Those are either every file drawn inside a single selected
 * box or the file nodes among several selected nodes. buildCommand passes that stored list to the
 * command without recomputing it, so it must follow a successful isApplicableTo on the same
 * selection.
 */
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
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * CommandBuilder that opens a dialog to edit at once
 * the properties of the selected files.
 */
public class UpdatePropertyCommandBuilder extends CommandBuilder{
	
	
	/** Logger for this class */
	private static final Logger logger = Logger.getLogger(UpdatePropertyCommandBuilder.class);
	
	/** The files to edit */
	private List<Node> models_;
	
	/** The parent */
	private GComponent parent_;
	
	/**
	 * Constructor
	 */
	public UpdatePropertyCommandBuilder(GComponent parent) {
		// Label, icon and description are set before the parent is stored, because init does not
		// use the parent.
		init();
		parent_ = parent;
	} // end UpdatePropertyCommandBuilder()

	/**
	 * Returns true if more than one file is selected, directly or inside a selected box
	 *
	 * @param context
	 * @return true if the bulk edition can be performed on the selection
	 */
	public boolean isApplicableTo(ContextI context) {
		FlowChartAccessorI accessor =
            context.getInput(FlowChartAccessorI.class);
        if (accessor == null) return false;
        
        ProjectModel model = accessor.getProjectModel();
        if(model == null) return false;
        
		List<Node> selections = model.getSelection();		
        if(selections == null || selections.size() == 0)return false;
        // A single selection qualifies only when it is a box containing at least two files. A
        // single selected file, or any other single node, gives false.
        if(selections.size() == 1) {
        	Node node = selections.get(0);
        	
        	// get all models in the box
        	if(node.getType().equals("box")) {
        		models_ = getModelsInTheBox(model, node);
        		if(models_ != null && models_.size() > 1) return true;
        	}
        }else {
        	// With several nodes selected, only those of type file are kept. Three selected nodes
        	// of which two are files qualify, while a file plus a box does not.
        	models_ = new ArrayList<Node>();
        	for (Node sel :selections ) {
        		if(sel.getType().equals("file")) models_.add(sel);
        	}
        	if(models_.size() > 1) return true;
        }
        return false;
	}
	
	/**
	 * {@inheritDoc}
	 *
	 * @see com.rentatix.gaia.foundation.command.CommandBuilder#buildCommand(com.rentatix.gaia.foundation.command.ContextI)
	 */
	public CommandI buildCommand(ContextI context) {
		FlowChartAccessorI accessor =
        	context.getInput(FlowChartAccessorI.class);
		if (accessor == null) return null;
		
		ProjectModel model = accessor.getProjectModel();
		if(model == null) return null;
		
		
		
		List<Node> selections = model.getSelection();
		// Only the presence of a selection is checked here. The files come from the last
		// isApplicableTo call.
		if(selections == null || selections.size() < 1)return null;
		
		return new UpdatePropertiesCommand(model, models_);
	}
	
	/**
	 * {@inheritDoc}
	 *
	 * @see com.rentatix.gaia.foundation.command.CommandBuilder#getKeyStroke()
	 */
	public KeyStroke getKeyStroke() {
		// No keyboard shortcut is bound to this command.
		return null;
	} // end getKeyStroke()
	

	/**
	 * do the initialization
	 */
	private void init() {
		setLabel("Bulk Edit File Properties");
		setImage(ImageIconService.getGaiaIcon("messagebox_info.png").getImage());
		setDescription("Display only the common properties of the selected elements.");
	}
	
	/**
	 * The candidates are the box's siblings under its parent. A file is kept when its rectangle,
	 * built from the x, y, width and height properties, lies wholly inside the box's rectangle.
	 * For example, a box at (0,0) of size 100 by 100 keeps a file at (10,10) of size 50 by 20, but
	 * not one at (80,10) of size 50 by 20, which reaches x 130. A missing or non-numeric
	 * coordinate on the box or on any file makes the whole result null.
	 */
	private List<Node> getModelsInTheBox(ProjectModel model, Node box ){
		List<Node> models = new ArrayList<Node>();
		try {
			Node parent = model.getParent(box);
			List<Node> allModels = model.getKidNodes(parent);
			
			int x = Integer.parseInt(model.getPropertyValue(box,"x"));
			int y = Integer.parseInt(model.getPropertyValue(box,"y"));
			int width = Integer.parseInt(model.getPropertyValue(box,"width"));
			int height = Integer.parseInt(model.getPropertyValue(box,"height"));
			Rectangle rectBox = new Rectangle (x, y,width, height);
			if(rectBox.getBounds() == null) return null;
			
			for(Node mod :allModels) {
				if(mod.getType().equals("file")) {
					x = Integer.parseInt(model.getPropertyValue(mod,"x"));
					y = Integer.parseInt(model.getPropertyValue(mod,"y"));
					width = Integer.parseInt(model.getPropertyValue(mod,"width"));
					height = Integer.parseInt(model.getPropertyValue(mod,"height"));
					Rectangle rect = new Rectangle(x,y,width,height);
					if(rectBox.getBounds().contains(rect.getBounds())) models.add(mod);
				}
			}
		}catch (Exception ex ) {
			return null;
		}
		
		return models;
	}
	
	
	/**
	 * The command that opens the bulk edition dialog
	 * for the selected files
	 */
	private class UpdatePropertiesCommand implements CommandI {
		private ProjectModel projectModel_;
		
		private List<Node> models_;
		
		/**
		 * Constructor
		 * @param projectModel
		 * @param models
		 */
		public UpdatePropertiesCommand(ProjectModel projectModel, List<Node> models) {
			projectModel_ = projectModel;
			models_ = models;
		} // end UpdatePropertiesCommand()
		
		/**
		 * {@inheritDoc}
		 *
		 * @see com.rentatix.gaia.foundation.command.CommandI#execute()
		 */
		public Status execute() {
			// The title is built from the first and last file names. The list holds at least two
			// files when isApplicableTo accepted the selection.
			String name = getName(models_);
			// The editor is parented on the builder's component, so it shares that component's
			// context.
			final UpdateNodePropertyEditor nodeEditor = new UpdateNodePropertyEditor("Update Property", parent_);
			nodeEditor.setVisible(true);
			nodeEditor.setNodes(models_);
			
			final SimpleDialog dialog = new SimpleDialog((Container)parent_.getContext().getInput(Window.class), true, false);
	        dialog.setContent(new JScrollPane(nodeEditor.getGUI()));
	        dialog.setVisibleActions(new String[] { "Ok", "Cancel" });
	        // Only Ok sends the buffered property edits to the data service. Cancel has no
	        // listener here, so choosing it sends nothing.
	        dialog.connectOkSignalTo(new SignalListener() {
	        	
	        	public void signalPerformed(SignalEvent ev) {
	        		nodeEditor.updateAllProperties();
	        	}
	        });
	        ((GenericDialog) dialog.getGUI()).pack();
        	dialog.setTitle("Bulk Edit File Properties: "+name);
        	dialog.setVisible(true);
			
			// Success is returned however the dialog is answered.
			return Status.fromSuccess();
			
		} // end execute()
		
		/** 
		 * {@inheritDoc}
		 *
		 * @see com.rentatix.gaia.foundation.command.CommandI#isUndoable()
		 */
		public boolean isUndoable() {
			// The edits are saved by the dialog's Ok handler rather than by the command, so there
			// is nothing to undo.
			return false;
		} // end isUndoable()
		
		/** 
		 * {@inheritDoc}
		 *
		 * @see com.rentatix.gaia.foundation.command.CommandI#undo()
		 */
		public Status undo() {
			return null;
		} // end undo
		
		/**
		 * Joins the last path segments of the first and last files with a hyphen. Where the
		 * separator is '/', the paths /a/x.txt and /b/y.txt give "x.txt-y.txt". A path without a
		 * separator contributes nothing, which leaves for example "-y.txt". A lookup failure is
		 * logged and gives an empty title.
		 */
		private String getName(List<Node> files) {
			String name = "";
			Node nodeFisrt = files.get(0);
			Node nodeLast = files.get(files.size()-1);
			
			try {
				String pathFisrt = projectModel_.getPropertyValue(nodeFisrt, "path");
				int indexFisrt = pathFisrt.lastIndexOf(File.separatorChar);
				if (indexFisrt!=-1) name = pathFisrt.substring(indexFisrt+1,pathFisrt.length());
				String pathLast = projectModel_.getPropertyValue(nodeLast,"path");
				int indexLast = pathLast.lastIndexOf(File.separatorChar);
				if(indexLast !=-1) name = name +"-"+pathLast.substring(indexLast+1,pathLast.length());
				return name;
			}catch (Exception ex) {
				logger.error("getName error in the UpdateProperties command ", ex);
			}
			return "";
		}
	} // end class UpdatePropertiesCommand
	
	
} // end UpdatePropertyCommandBuilder
