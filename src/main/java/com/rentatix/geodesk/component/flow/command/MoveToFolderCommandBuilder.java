package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.flow.FlowChartController;
import com.rentatix.geodesk.component.flow.FlowComponent;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Link;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Builds the command moving the selected elements to another folder.
 */
public class MoveToFolderCommandBuilder extends CommandBuilder {
	/**
	 * Logger for this class.
	 */
	private static final Logger LOGGER = Logger.getLogger(UpdatePropertyCommandBuilder.class);
	/**
	 * Filled by isApplicableTo and reused by buildCommand, so isApplicableTo must run first on the
	 * same context or the command gets a null or stale list.
	 */
	private List<Node> nodes_;

	/**
	 * Prepare class.
	 */
	public MoveToFolderCommandBuilder() {
		init();
	}

	/**
	 * @see CommandBuilder#isApplicableTo(ContextI)
	 */
	public boolean isApplicableTo(ContextI context) {
		FlowChartAccessorI accessor = context.getInput(FlowChartAccessorI.class);
		if(accessor == null) {
			return false;
		}
		ProjectModel model = accessor.getProjectModel();
		if(model == null) {
			return false;
		}
		// Without a multiple selection, the single selected node is used; with neither, the
		// command does not apply.
		List<Node> selections = model.getSelection();
		if(selections == null || selections.size() == 0) {
			selections = new ArrayList<Node>();
			Node sel = model.getSelectedNode();
			if(sel == null) {
				return false;
			}
			selections.add(sel);
		}

		nodes_ = new ArrayList<Node>();
		// A selected "box" (frame) stands for the nodes geometrically inside it. A node selected
		// directly and also inside a selected box is added twice.
		for(Node sel : selections) {
			if(sel.getType().equals("box")) {
				List<Node> nodesInBox = getNodes(model, sel);
				nodes_.addAll(nodesInBox);
				continue;
			}
			nodes_.add(sel);
		}
		// Also false when every selected box encloses no node.
		if(nodes_ == null || nodes_.size() < 1) {
			return false;
		}
		return true;
	}

	/**
	 * @see CommandBuilder#buildCommand(ContextI)
	 */
	public CommandI buildCommand(ContextI context) {
		FlowChartAccessorI accessor = context.getInput(FlowChartAccessorI.class);
		if(accessor == null) {
			return null;
		}
		FlowComponent flowComponent = accessor.getFlowComponent();
		FlowChartController ctrl = (FlowChartController) flowComponent.getController();
		// The current container is the origin folder, and the stored point is where a newly
		// created folder will be placed.
		Node parentNode = ctrl.getContainerNode();
		Point p = ctrl.getPoint();// link position
		ProjectModel model = accessor.getProjectModel();
		if(model == null) {
			return null;
		}

		// Only checks that a selection exists; the nodes moved are those computed in
		// isApplicableTo.
		List<Node> selections = model.getSelection();
		if(selections == null || selections.size() < 1) {
			return null;
		}
		return new MoveToFolderCommand(model, nodes_, parentNode, flowComponent, p);
	}

	/**
	 * @see CommandBuilder#getKeyStroke()
	 */
	public KeyStroke getKeyStroke() {
		// no accelerator by default
		return null;
	}

	/**
	 * Sets the label, image and description of the command.
	 */
	private void init() {
		setLabel("Move To Folder");
		setImage(ImageIconService.getGaiaIcon("silk/folder_page.png").getImage());
		setDescription("Move the selected elements to another folder");
	}

	/**
	 * Get nodes contained in this given frame.
	 * 
	 * @param model model.
	 * @param box the frame input
	 * @return the nodes associated to this frame
	 */
	private List<Node> getNodes(ProjectModel model, Node box) {
		List<Node> nodes = new ArrayList<Node>();
		try {
			Node parent = model.getParent(box);
			List<Node> allNodes = model.getKidNodes(parent);

			// A missing or non-numeric box coordinate throws and ends the scan; a kid node
			// without one is skipped.
			int x = Integer.parseInt(model.getPropertyValue(box, "x"));
			int y = Integer.parseInt(model.getPropertyValue(box, "y"));
			int width = Integer.parseInt(model.getPropertyValue(box, "width"));
			int height = Integer.parseInt(model.getPropertyValue(box, "height"));
			Rectangle rectBox = new Rectangle(x, y, width, height);
			if(rectBox.getBounds() == null) {
				return null;
			}
			for(Node node : allNodes) {
				try {
					x = Integer.parseInt(model.getPropertyValue(node, "x"));
					y = Integer.parseInt(model.getPropertyValue(node, "y"));
					width = Integer.parseInt(model.getPropertyValue(node, "width"));
					height = Integer.parseInt(model.getPropertyValue(node, "height"));
				} catch(NumberFormatException nfe) {
					LOGGER.debug("getNodes: node without numeric bounds skipped", nfe);
					continue;
				}
				Rectangle rect = new Rectangle(x, y, width, height);
				if(rectBox.getBounds().contains(rect.getBounds())) {
					nodes.add(node);
				}
			}
			return nodes;
		} catch(Exception ex) {
			// After a failure, the nodes collected before it are still returned.
			LOGGER.error("getNodes ", ex);
		}
		return nodes;
	}

	/**
	 * Inner class for moving nodes to another folder.
	 */
	private class MoveToFolderCommand implements CommandI {
		/** Model. */
		private ProjectModel projectModel_;
		/** Node children. */
		private List<Node> nodes_;
		/** Origin folder. */
		private Node originParentFolder_;
		/** Flow component. */
		private FlowComponent flowComponent_;
		/** Position. */
		private Point p_;

		/**
		 * Instantiates a new move to folder command.
		 * 
		 * @param projectModel model
		 * @param nodes children nodes
		 * @param processParent origin folder
		 * @param flowComponent component
		 * @param p position
		 */
		public MoveToFolderCommand(ProjectModel projectModel, List<Node> nodes, Node processParent,
			FlowComponent flowComponent, Point p) {
			super();
			projectModel_ = projectModel;
			nodes_ = nodes;
			originParentFolder_ = processParent;
			flowComponent_ = flowComponent;
			p_ = p;
		}

		/**
		 * @see com.rentatix.gaia.foundation.command.CommandI#execute()
		 */
		public Status execute() {
			// The dialog is parented to the window holding the flow view.
			Container c = ((JComponent) flowComponent_.getGUI()).getTopLevelAncestor();
			List<Node> kids = projectModel_.getProjectData().getKidNodes(originParentFolder_);
			List<String> choice = new ArrayList<String>();
			String parentFolder = ".. (Parent folder)";
			Map<String, Node> folderMap = new HashMap<String, Node>();
			Node ancestorFolder = projectModel_.getProjectData().getParent(originParentFolder_);
			// Destinations are the "process" children of the origin folder, minus any being moved,
			// so a folder cannot be moved into itself.
			for(Node kid : kids) {
				if("process".equals(kid.getType())) {
					// the folder of the item the user wants to move is not in the list of the possible
					// destination folders
					if(!nodes_.contains(kid)) {
						choice.add(kid.getName());
						folderMap.put(kid.getName(), kid);
					}

				}
			}
			// if there is an ancestor folder with id > 1, add it to the list
			if(ancestorFolder != null && ancestorFolder.getId() > 1) {
				folderMap.put(parentFolder, ancestorFolder);
				choice.add(parentFolder);
			}
			// Sorted by name; the parent-folder label is sorted along with real folder names.
			Collections.sort(choice);
			final JComboBox combo = new JComboBox(choice.toArray());
			JPanel messageBox = new JPanel(new BorderLayout());
			messageBox.add(new JLabel("Please select a folder, or type a name to create a new one"),
				BorderLayout.NORTH);
			messageBox.add(combo, BorderLayout.CENTER);
			// Editable so that a typed name not in the list creates a new folder.
			combo.setEditable(true);

			final int reply = JOptionPane.showConfirmDialog(c, messageBox, "Folder name",
				JOptionPane.OK_CANCEL_OPTION);

			// Cancel or closing the dialog is not an error: success is returned and nothing
			// changes.
			if(reply != JOptionPane.OK_OPTION) {
				return Status.fromSuccess();
			}
			
			Node destinationFolderNode;
			// nothing typed nor chosen is an empty name, which the name check refuses
			String destinationFolderName = StringUtils.defaultString((String) combo.getSelectedItem());
			
			//id_oracle corresponds to process node id
			int processID;
			
			// The parent-folder label is not a real name, so it skips the name check.
			if (! destinationFolderName.equals(parentFolder)) {
				Status nameCheck = Node.checkName("process", destinationFolderName);
				if (nameCheck.hasFailed()) {
					return nameCheck;
				}
			}
			
			ProjectData prData = projectModel_.getProjectData();
			List<Link> allLinks = new ArrayList<Link>();
			// Links of the origin folder are read before any new folder is added to it.
			allLinks = prData.getLinks(originParentFolder_);
			
			int x = p_.x;
			int y = p_.y;
			
			// A typed name equal to an existing choice reuses that folder instead of creating a
			// new one.
			if(choice.contains(destinationFolderName)) {
				destinationFolderNode = folderMap.get(destinationFolderName);
				if (destinationFolderNode == null) {
					return Status.fromError("Cannot move items to destination: " + destinationFolderName);
				}
				//we want to retrieve process id_oracle
				Property processIDProperty = projectModel_.getProjectData().getProperty(destinationFolderNode, "id_oracle");
				if (processIDProperty == null) {
					LOGGER.error("Destination folder exists but has no process");
					return Status.fromError("Cannot move items to destination: " + destinationFolderName + " has no process in the database");
				}
				// A non-numeric id_oracle value throws NumberFormatException.
				processID = Integer.valueOf(processIDProperty.getValue());
			}
			else {			
				AtomicInteger idOracleNewFolder = new AtomicInteger();
				// Creates the folder in the origin folder at the stored point; its id_oracle is
				// returned through the AtomicInteger.
				destinationFolderNode = projectModel_.addNode(originParentFolder_, "process", destinationFolderName, x, y, idOracleNewFolder);
				processID = idOracleNewFolder.intValue();
			}
			
			//Launch the actual moving of elements
			return projectModel_.moveToFolder(destinationFolderNode, processID, p_, originParentFolder_, nodes_, allLinks);

		}

		/**
		 * @see com.rentatix.gaia.foundation.command.CommandI#isUndoable()
		 */
		public boolean isUndoable() {
			// Moving is not undoable, so undo just returns null.
			return false;
		}

		/**
		 * @see com.rentatix.gaia.foundation.command.CommandI#undo()
		 */
		public Status undo() {
			return null;
		}
	}
}
