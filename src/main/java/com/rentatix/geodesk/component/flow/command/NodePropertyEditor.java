/*
 * Shows the properties of one flow node in a compact ConfigEditor and writes each user edit back
 * to the project data through the DATA service. setNode puts the node into NodePropertyConfig, and
 * updateView then either refreshes the editor's values or reattaches the config, depending on
 * whether the node type changed. Edits carrying flag 1 reach updateProperty(String, GDContext),
 * which branches on the property name, checks the value (renames through checkName, file paths,
 * comment length), may ask the user, and then stores a Property or the Node. The initInProgress_
 * flag is raised around every refresh done by code, so the edit events those refreshes fire are
 * dropped. setNode, updateView and createSource use the editor and config built in createView, so
 * createView must have run first.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.business.io.file.FileUtils;
import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.component.databoard.command.lsub.LsubParam;
import com.rentatix.gaia.component.databoard.command.lsub.LsubParamMgr;
import com.rentatix.gaia.foundation.common.config.ConfigI;
import com.rentatix.gaia.foundation.common.config.StaticConfig;
import com.rentatix.gaia.foundation.common.property.EditionInfo;
import com.rentatix.gaia.foundation.common.property.PropertyTypes;
import com.rentatix.gaia.foundation.component.configeditor.ConfigDialogs;
import com.rentatix.gaia.foundation.component.configeditor.ConfigEditor;
import com.rentatix.gaia.foundation.component.configeditor.EditionListener;
import com.rentatix.gaia.foundation.component.genericdialog.ComponentBuilder;
import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.gcomponent.GComponent;
import com.rentatix.gaia.foundation.gcomponent.GContextI;
import com.rentatix.gaia.foundation.gcomponent.GuiComponent;
import com.rentatix.gaia.foundation.io.dao.DataUtilities;
import com.rentatix.gaia.foundation.model.event.SignalEvent;
import com.rentatix.gaia.foundation.view.ViewI;
import com.rentatix.geodesk.appli.Config;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.production.model.JobData;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.GProcess;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.data.utils.NodeManager;
import com.rentatix.geodesk.util.GeoUtils;
import com.rentatix.toolkit.gui.tagseteditor.TagSet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class NodePropertyEditor extends GuiComponent {
	private static final Logger LOGGER = Logger
			.getLogger(NodePropertyEditor.class);

	/**
	 * True when the node given to the latest setNode has the same type as the one before it;
	 * updateView then only reloads values. It starts false, so the first view is always built
	 * through setConfig.
	 */
	private boolean sameNodeType_ = false;
	/**
	 * Editor built in createView; its GUI is this component's source and the parent of every
	 * dialog shown here.
	 */
	private ConfigEditor _nodeProperty;
	/**
	 * Holds the current node and its edited values; updateProperty reads the new value from here,
	 * and rejected edits are undone by writing the old value back here.
	 */
	private NodePropertyConfig _config;

	/**
	 * Raised while the view is refreshed by code, so the edition listener ignores the events that
	 * refresh fires.
	 */
	boolean initInProgress_ = false;

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            Client's name.
	 * @param parent
	 *            Parent's component.
	 * 
	 * @ingroup Gaia_PCE_FlowViewer_Commands_Widgets_Dialogs
	 */
	public NodePropertyEditor(String name, GComponent parent) {
		super(name, parent);
		// Shares the parent's context, so the inputs looked up below and in getGdContext come from
		// the parent.
		setContext(parent.getContext());
		GContextI context = getContext();
		LsubParamMgr lsubParamMgr = context
				.getInput(LsubParamMgr.class);
		// With no LsubParamMgr in the context, update is never called and the submit list is not
		// rebuilt.
		if (lsubParamMgr != null) {
			lsubParamMgr.addObserver(this);
		}
	}

	/**
	 * No controller is made; user input arrives through the edition listener attached in
	 * createView.
	 */
	@Override
	protected ControllerI createDefaultController() {
		return null;
	}

	/**
	 * returns the property edition panel
	 */
	@Override
	protected Component createSource(Object parent) {
		// Needs createView to have run, since that is where _nodeProperty is created.
		return _nodeProperty.getGUI();
	}

	/**
	 * Set the node whose properties are edited and refresh the view.
	 *
	 * @param node [in] Node to set such as input of the NodePropertyEditor
	 * 
	 * @sa Node
	 * 
	 * @ingroup Gaia_PCE_FlowViewer_Commands_Widgets_Dialogs
	 */
	public void setNode(Node node) {
		boolean init = false;
		// A null node in the config marks the first call: the config is attached to the editor
		// once, and the type comparison is skipped.
		if (_config.getNode() == null) {
			init = true;
		}
		// On later calls the node must not be null, since its type is read. Example: first a
		// "file" node (initial attach), then another "file" (sameNodeType_ true, values
		// refreshed), then a "process" (false, config reattached).
		if (!init) {
			// Check if node have the same type
			sameNodeType_ = _config.getNode().getType()
					.equals(node.getType());
		}
		// The config must hold the new node before updateView, which reads its values.
		_config.setNode(node);
		if (init) {
			// If init
			_nodeProperty.setConfig(_config);
		}

		// Flag set so that refreshing the fields does not store them back as edits.
		initInProgress_ = true;
		updateView();
		initInProgress_ = false;
	}

	/**
	 * Permit to the GuiComponent to react when the specific SignalEvent
	 * "MODIFY_PROPERTY_SIGNAL" is received, that means, when the LsubParamMgr
	 * model is modified. This model updates the different submit commands and
	 * thereby, the NodePropertyEditor permits to display the different submit
	 * commands
	 *
	 * @param o The object observed by the NodePropertyEditor
	 * @param arg The SignalEvent "MODIFY_PROPERTY_SIGNAL"
	 * 
	 * @ingroup Gaia_PCE_FlowViewer_Commands_Widgets_Dialogs
	 */
	@Override
	public void update(final Observable o, final Object arg) {
		// The argument must be a SignalEvent; any other type throws ClassCastException.
		SignalEvent signal = (SignalEvent) arg;
		// Only this signal rebuilds the submit list; any other signal still leads to the view
		// refresh below.
		if (signal.getName().equals("MODIFY_PROPERTY_SIGNAL")) {
			GContextI context = getContext();
			GDContext ctx = context.getInput(GDContext.class);
			LsubParamMgr lsubParamMgr = context.getInput(LsubParamMgr.class);
			Config config = (Config) ctx.getConfig();
			// Maps each parameter label to its command; a repeated label keeps the last command,
			// and a null label or command makes Hashtable.put throw NullPointerException.
			Hashtable<String, String> commands = new Hashtable<>();
			if (lsubParamMgr != null) {
				List<LsubParam> params = lsubParamMgr.getParametersList();
				commands.clear();
				for(LsubParam lsub : params){
					commands.put(lsub.getLabel() , lsub.getParam());
				}
			}
			// Rebuild the submit menu list
			config.registerKeys("submit", commands);
		}
		// The view is refreshed for every signal, with edits suppressed.
		initInProgress_ = true;
		updateView();
		initInProgress_ = false;
	}

	/**
	 * Permit to enable or not the edition of the properties.
	 * 
	 * @param editable
	 *            <code>true</code> if the edition is enabled.
	 * 
	 * @ingroup Gaia_PCE_FlowViewer_Commands_Widgets_Dialogs
	 */
	public void allowEdition(boolean editable) {
		_nodeProperty.allowEdition(editable);
	}

	
	/**
	 * Same node type: refreshFromConfig keeps the existing fields and only reloads values.
	 * Otherwise the config is reattached so the editor rebuilds from it. validate and repaint make
	 * the Swing layout show the change.
	 */
	public void updateView() {
		if (sameNodeType_) {
			// basic refresh from config
			_nodeProperty.refreshFromConfig();

		} else {
			_nodeProperty.setConfig(_config);
		}
		_nodeProperty.setVisible(true);
		_nodeProperty.getGUI().validate();
		_nodeProperty.getGUI().repaint();
	}

	@Override
	protected ViewI createView(ViewI parent) {
		// Direct edition mode is what lets each field change reach the listener below as it
		// happens.
		_nodeProperty = new ConfigEditor(null);
		_nodeProperty.setCompactMode(true);
		_nodeProperty.setDirectEditionMode(true);
		
		// Captured as final so the listener can pass it to updateProperty.
		final GDContext gdContext = getGdContext();

		_config = new NodePropertyConfig(gdContext);

		_nodeProperty.connectEditionListener(new EditionListener() {

			@Override
			public void propertyEdited(final EditionInfo info) {
				// Drops events raised while setNode, update or updateView fill the fields.
				if (initInProgress_) {
					return;
				}
				
				// only edits carrying flag 1 are stored
				if (info.hasFlags(new int[] { 1 })) {
					updateProperty(info.getPropertyName(),gdContext);
				}
			}
		});

		return _nodeProperty;
	}

	/**
	 * Uses the context itself when it is a GDContext, otherwise looks one up among its inputs,
	 * which can give null.
	 */
	private GDContext getGdContext() {
		GDContext gdContext;
		GContextI context = getContext();
		if (!(context instanceof GDContext)) {
			gdContext = context.getInput(GDContext.class);
		} else {
			gdContext = (GDContext) context;
		}
		return gdContext;
	}
	
	/**
	 * Takes the new value from _config, which the editor has already changed, and the stored
	 * Property from the PROJECT model, then branches on the property name. A rejected edit writes
	 * the old value into the config and refreshes; an accepted one is written through the DATA
	 * service.
	 */
	private void updateProperty(String propertyName,GDContext context){
		ProjectData data = (ProjectData) context
				.getInput(DataModelManager.class)
				.getDataModel("PROJECT");
		DataServiceI service = (DataServiceI) context
				.getInput(ServiceManager.class).get("DATA");

		final Node node = _config.getNode();
		String oldName = node.getName();
		final Object value = _config.getProperty(propertyName);
		// Can be null for a name with no stored property; the tags branch then inserts one, and
		// the last branch skips such names.
		Property property = data.getProperty(node, propertyName);

		if (propertyName.equals("name")) {

			// cannot change the name of the project node
			if (node.getParentId() <= 0) {
				LOGGER.error("Cannot change the anme of the project node");
				return;
			}
			// Renaming a file node also renames its file, so when a path is set and the name
			// really changes, the user must confirm; answering No restores the old name.
			if (node.getType().equals("file")) {

				List<Property> nodeproperties = data.getProperties(node);
				if (nodeproperties != null) {
					Property prPath = (Property) DataUtilities.getData(
							nodeproperties, "name", "path");
					String path = prPath.getValue();
					String newName = (String) value;
					if (path != null && path.trim().length() > 0
							&& !oldName.equals(newName)) {
						int ans = JOptionPane
								.showConfirmDialog(_nodeProperty.getGUI(),
										"A file is associated to the File box.\n"
												+ "The file will be renamed too, do you want to continue the rename?",
										"Error", JOptionPane.YES_NO_OPTION,
										JOptionPane.ERROR_MESSAGE);
						if (ans == JOptionPane.NO_OPTION) {
							_config.setProperty(propertyName, oldName);
							_nodeProperty.refreshFromConfig();
							return;
						}
					}
				}
			} else if(node.getType().equals("process"))
			{

				// A process node whose sub-project path is set cannot be renamed until that path
				// is cleared; the old name is put back.
				List<Property> nodeproperties = data.getProperties(node);
				if (nodeproperties != null) {
									
				Property subProjectPath = (Property) DataUtilities.getData(
						nodeproperties, "name",
						"sub-project path");
				String subpath = subProjectPath.getValue(); 
				if((subpath!=null)&&(subpath.trim().length()>0)){
					JOptionPane.showMessageDialog(_nodeProperty.getGUI(),
							" You must remove sub-project path property before renaming the sub-project",
							"Error", JOptionPane.ERROR_MESSAGE);
					_config.setProperty(propertyName, oldName);
					_nodeProperty.refreshFromConfig();
					return;
				

				}
				}
			}

			// Compared with the node's current name, so giving back the same name stores nothing
			// and skips checkName.
			boolean sameNodeName = (node.getName() != null)
					&& node.getName().equals(value);

			if (!sameNodeName) {
				// checkName shows its own error or confirmation dialogs; on false the old name is
				// restored in the editor.
				boolean ok = checkName(context, _nodeProperty.getGUI(), node,
						(String) value);
				if (ok) {
					// The name is set on the node object before updateNode stores it.
					node.setName((String) value);
					// update the name first
					updateNode(service, node);
					// The file renamed with the node: the path now stored is shown, so that Ok
					// does not apply the old one again.
					if (node.getType().equals("file")) {
						_config.setProperty("path", ((Property) DataUtilities.getData(
								service.loadKids(node, Property.class), "name", "path")).getValue());
						_nodeProperty.refreshFromConfig();
					}
				} else {
					_config.setProperty(propertyName, oldName);
					_nodeProperty.refreshFromConfig();

				}
			}
		} else if (propertyName.equals("color")) {
			// Stored as decimal "r,g,b" with alpha dropped, e.g. Color(255,128,0) gives
			// "255,128,0".
			Color c = (Color) value;
			property.setValue(c.getRed() + "," + c.getGreen() + ","
					+ c.getBlue());
			updateProperty(service,property);
		} else if (propertyName.equals("command")) {
			String command = (String) value;
			// A null or empty command is not stored.
			if (command != null && command.length() > 0) {
				property.setValue(command);
				updateProperty(service,property);
			}
		} else if (propertyName.equals("attached file")) {
			String stringValue = (String) value;
			// A blank entry is ignored and nothing is stored.
			if (stringValue.trim().isEmpty()) {
				return;
			}
			String newFileCanPath;
			String targetPath ;
			int idParent = node.getParentId();
			Node parentNode = data.getNodeManager().getNode(idParent);
			// The project path is found through the parent node, the folder that holds this node.
			String projectPath = context.getPathManager().getProjectPath(parentNode);
			// A relative path, as stored and shown, is read against the project path.
			File newFile = new File(projectPath).toPath().resolve((String) value).toFile();
			String newFileName = newFile.getName();

			try {
				// The canonical form resolves ".." and links, so the prefix test below compares
				// real locations; with the trailing separator, /p/proj/a.txt counts as inside
				// /p/proj but /p/proj2/a.txt does not.
				newFileCanPath = newFile.getCanonicalPath();
			} catch (IOException ex) {
				JOptionPane.showMessageDialog(_nodeProperty.getGUI()
						,"Cannot find file " + newFileName);				
				LOGGER.error("Cannot find file "+newFileName, ex);
				ex.printStackTrace();
				return;
			}
			// This is a prefix test against the project directory. Files outside it are copied
			// into a project directory the user picks, and cancelling that dialog stores nothing.
			if (!newFileCanPath.startsWith(projectPath + File.separatorChar)) {

				// The import dialog is prefilled with the project directory followed by a
				// separator, typed as a directory path.
				StaticConfig config = new StaticConfig();
				config.setProperty("path", projectPath
						+ File.separatorChar , PropertyTypes.PATH_TO_DIRECTORY);
				ConfigI answer = ConfigDialogs
						.askCustomConfig(
										_nodeProperty.getGUI().getParent(),
										"The selected file is not inside your project.\nThe file will be imported at the specified place, change it if necessary.",
										config, true, new String[] { "Import",
												"Cancel" });
				// A null answer means the user cancelled; nothing is copied or stored.
				if (answer == null) {
					return;
				}

				targetPath = (String) answer.getProperty("path");
				// The file keeps its name in the chosen directory, which is expected to end with a
				// separator as the prefilled value does, e.g. "/p/proj/" + "a.txt".
				targetPath = targetPath.trim() + newFileName;
				// Checked again because the user can change the directory in the dialog.
				if (!targetPath.startsWith(projectPath + File.separatorChar)) {
					JOptionPane.showMessageDialog(_nodeProperty.getGUI(),
							"Cannot import file " + newFile + " outside the project",
							" Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Try-with-resources closes both streams; FileOutputStream replaces any file
				// already at the target.
				try (FileInputStream in = new FileInputStream(newFile);
						FileOutputStream out = new FileOutputStream(new File(targetPath))) {
					FileUtils.copy(in, out);
				} catch (FileNotFoundException e) {
					JOptionPane.showMessageDialog(_nodeProperty.getGUI(),
							"Cannot import file " + newFile + " in the project",
							" Error", JOptionPane.ERROR_MESSAGE);
					LOGGER.error("Cannot import the file : " + newFile
							+ " to the new destination: " + targetPath, e);
					return;
				} catch (IOException e) {
					JOptionPane.showMessageDialog(_nodeProperty.getGUI(),
							"Cannot import file " + newFile + " in the project",
							" Error", JOptionPane.ERROR_MESSAGE);
					LOGGER.error("Cannot import the file : " + newFile
							+ " to the new destination: " + targetPath, e);
					return;
				}
			} else {
				// A file already inside the project is used in place, with no copy.
				targetPath = newFileCanPath;
			}

			// Strips the project path and its separator, e.g. project "/p/proj" (length 7) and
			// target "/p/proj/data/a.txt" give substring(8) = "data/a.txt".
			int length = projectPath.length();
			String relativeTargetPath = targetPath.substring(length + 1);

			// save path relative to project path
			property.setValue(relativeTargetPath);
			updateProperty(service,property);
			// The editor is given the stored relative value, so it shows that value rather than
			// the typed one.
			ConfigI cfg = _nodeProperty.getConfig();
			cfg.setProperty(propertyName, property.getValue());
			_nodeProperty.refreshFromConfig();
			
		} else if (propertyName.equals("comments")) {
			String comment = (String) value;
			// Comments are limited to 250 characters; at 251 the user is warned and nothing is
			// stored.
			if (comment.length() > 250) {
				JOptionPane.showMessageDialog(_nodeProperty.getGUI(),
																							"You have added a comment with "
																							+ Integer
																							.toString(comment
																									.length())
																							+ " characters.\n"
																							+ "It is not possible to add a comment of more than 250 characters.\n"
																							+ "Please reduce the number of characters.",
																							"Error",
																							JOptionPane.ERROR_MESSAGE);
				_config.setProperty(propertyName,
																						value);
				_nodeProperty.refreshFromConfig();
				return;
			}
			property.setValue(comment);
			updateProperty(service,property);
			
			//Change the size of the node
			if (node.getType().equals("balloon")) {
				String textContent = node.getName();
				String com1 = (String) value;
				if ((com1 != null) && (!com1.isEmpty())) {
					textContent += "\n" + com1;
				}

				String[] comments = null;
				if (textContent != null)
					comments = textContent.split("\n");
				Font font = new Font("Helvetica", Font.PLAIN, 12);
				FontMetrics metrics = _nodeProperty.getGUI()
						.getFontMetrics(font);
				// Height is 12 plus 14 per line: name "Note" with comment "a\nb" gives three lines
				// and 12 + 3*14 = 54.
				int maxWidth = Integer.MIN_VALUE;
				int height = 12;
				int x = 28;
				if (comments != null) {
					for (final String comment1 : comments) {
						int adv = metrics.stringWidth(comment1);
						maxWidth = Math.max(maxWidth, adv);
						height = height + 14;
					}
				}
				Property prWidth = data.getProperty(
						node, "width");
				Property prHeight = data.getProperty(
						node, "height");

				// Width is written only when the widest line is over 120 pixels, and then gets a
				// 35-pixel margin (28 + 5 + 2), e.g. 150 becomes 185; narrower text keeps the
				// stored width.
				if (maxWidth > 120) {

					maxWidth = maxWidth + x + 5 + 2;
					prWidth.setValue(String.valueOf(maxWidth));
				}
				prHeight.setValue(String.valueOf(height));
				updateProperty(service,prWidth);
				updateProperty(service,prHeight);
			}

		} else if (propertyName.equals("sub-project path")) {
				
				String path="";

			// The value is a checkbox Boolean: when checked, the node's path is stored without its
			// first segment (StringUtils.substringAfter on "a/b/c" gives "b/c", and a path without
			// "/" gives ""); when unchecked, an empty path is stored.
			if ((Boolean) value) {

				NodeManager nodeMgr= data.getNodeManager();
				path = nodeMgr.getNodePath(node);
				path = StringUtils.substringAfter(path, "/");

			}
			
			property.setValue(path);
			LOGGER.info("Path to set = "+path);
			updateProperty(service,property);
					
		}
		
		else if (propertyName.equals("validation")) {
			
			// The editor's config is updated before the value, which must be a String, is stored.
			ConfigI cfg = _nodeProperty.getConfig();
			cfg.setProperty(propertyName, value);
			_nodeProperty.refreshFromConfig();
			property.setValue((String)value);
			updateProperty(service,property);	
		}
		else if (propertyName.equals("tags")) {

			// Tags are stored as the TagSet's CSV, or "" for null. If the node has no tags
			// property yet, a new string property is inserted under the node; otherwise the
			// existing one is updated.
			TagSet tagSet = null;
			if (value != null) {
				tagSet = (TagSet) value;
			}

			String val = tagSet != null ? tagSet.asCSV() : "";
			Property tagPr = data.getProperty(node,
					"tags");
			if (tagPr == null) {
				property = new Property(
						"tags", val,
						"string", ".config");
				property.setParentId(node.getId());
				service.insert(property);
			} else {
				property.setValue(val);
				service.update(property);
			}
		} else if (propertyName.equals("path")) {
			// An unchanged path stores nothing.
			String oldPath = property.getValue();
			String newPath=(String)value;
			
			//Path is not changed do nothing
			if(oldPath!=null && oldPath.equals(newPath)){
				return;
			}
			File path = new File(newPath);
			
			// The file's base name without its last extension becomes the node name:
			// "model.v2.xml" gives "model.v2", and a name without a dot is kept whole.
			String name = StringUtils.substringBeforeLast(path.getName(),".");
			
			// The file specified doesn't exist
			if(!path.exists()){  
				JOptionPane
						.showMessageDialog(
								_nodeProperty.getGUI(),
								ComponentBuilder.buildMessageBox(
										"No file exists at specified path",
										"Path: "+path),
								"Error", JOptionPane.ERROR_MESSAGE);
				_config.setProperty(propertyName, property.getValue());
				_nodeProperty.refreshFromConfig();
				return;
			}
			
			// The node is renamed only when the base name differs from its current name.
			boolean updateNodeName = false;
			if(!name.equals(oldName))
			{
			updateNodeName = true;
			}
			// On success the path is stored, then the new name if there is one; on failure the old
			// path is written back and the node stored unchanged.
			if (checkName(context, _nodeProperty.getGUI(), node, name)) {
				ConfigI cfg = _nodeProperty.getConfig();
				property.setValue((String) value);
				updateProperty(service,property);
				if(updateNodeName){
					cfg.setProperty("name", name);
					_nodeProperty.refreshFromConfig();
					node.setName(name);
					updateNode(service,node);					
				}
			} else {
				property.setValue(oldPath);
				updateProperty(service,property);
				updateNode(service,node);
			}
			// Reloads the editor with the node; since the type is unchanged, only values are
			// refreshed.
			setNode(node);

		} 
		
		else if (propertyName.equals("comments")) {
			String comment = (String) value;
			if (comment.length() > 250) {
				JOptionPane.showMessageDialog(_nodeProperty.getGUI(),
																							"You have added a comment with "
																							+ Integer
																							.toString(comment
																									.length())
																							+ " characters.\n"
																							+ "It is not possible to add a comment of more than 250 characters.\n"
																							+ "Please reduce the number of characters.",
																							"Error",
																							JOptionPane.ERROR_MESSAGE);
				_config.setProperty(propertyName,
						value);
				_nodeProperty.refreshFromConfig();
				return;
			}
			property.setValue(comment);
			updateProperty(service,property);
		}
		
		
		else if (property != null) {
			property.setValue((String) value);
			updateProperty(service,property);
		}
	}
	

	/**
	 * Sends the property to the DATA service as it stands.
	 */
	private void updateProperty(DataServiceI service,Property property) {
		service.update(property);
	}

	private void updateNode(DataServiceI service ,Node node) {
		service.update(node);
	}

	/**
	 * Check the name of a node according to the existing node's names.
	 * 
	 * @param ctx
	 *            Gaia GD context to use to find DataModelManager.
	 * @param parentGUI
	 *            The parent component which activate this method, it can be
	 *            null.
	 * @param node
	 *            The node to rename.
	 * @param value
	 *            The new name to check.
	 * @return <code>true</code> if the name of the node is correct.
	 * @sa Property
	 * 
	 * @ingroup Gaia_PCE_FlowViewer_Commands_Widgets_Dialogs_NodePropertyEditor
	 */
	private boolean checkName(GDContext ctx, Component parentGUI, Node node,
			String value) {
		// Runs the checks one after another and returns false at the first refusal, after showing
		// an error or after the user declines a confirmation.
		ProjectData data = (ProjectData) ctx
				.getInput(DataModelManager.class)
				.getDataModel("PROJECT");

		Iterator<Node> iter= null;
		// check values
		if (node.getType().equals("balloon")) {
		} else {
			// The name must be unique among nodes of the same type under the same parent; tables
			// are compared among the children of node 1 instead. The node itself is excluded by
			// id, and names are compared case-sensitively.
			int idParent = node.getParentId();
			Node nodeParent = data.getNodeManager().getNode(idParent);
			if (node.getType().equals("table")) {
				nodeParent = data.getNodeManager().getNode(1);
			}
			List<Node> kids = data.getNodeManager().getChildrenByType(nodeParent,
					node.getType());
			 iter = kids.iterator();
			while (iter.hasNext()) {
				Node node2 = iter.next();
				if (node2.getName().equals(value)&&(node2.getId() != node.getId())) {
					JOptionPane.showMessageDialog(parentGUI,
							"Name already exists for this level!  Try another one ", "Error",
							JOptionPane.ERROR_MESSAGE);
					return false;

				}
			}
		}

		// For a table in the profiles subtype, counts the tables under node 1 that share the
		// table's current name; a second match refuses the rename.
		if (node.getType().equals("table")) {
			// check if table has already been used in another place

			String subtypeValue = data.getPropertyValue(node,
					"subtype");
			// if table in profiles folder...
			if (subtypeValue.equals("profiles")) {
				int cpt = 0;
				iter = data.getNodeManager().getChildrenByType(
						data.getNodeManager().getNode(1), node.getType()).iterator();
				if (iter!=null){
				while (iter.hasNext()) {
					Node node2 = iter.next();
					if (node2.getName().equals(node.getName())) {
						cpt++;
					}
					if (cpt > 1) {
						JOptionPane
								.showMessageDialog(parentGUI,
										"You cannot rename a table used in other folder",
										"Error",
										JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}}
			}

			// A table linked to models needs confirmation; any answer other than Yes (0) refuses.
			List<String> models = data.getAssociatedModels(node);
			if (models.size() > 0) {
				if (JOptionPane.showConfirmDialog(parentGUI, "The table, "
						+ node.getName()
						+ ", is associated to models. Still rename?") != 0) {
					return false;
				}
			}

		} else if (node.getType().equals("process")) {
			// check process path
			if (value != null && !value.equals("")) {
				boolean found = false;
				boolean found2 = false;
				List<Node> nodeProcess = data.getNodeManager().getAllKidsByType(
						data.getProject(), "process");
				Iterator<Node> nodeIt = nodeProcess.iterator();
				String newName = GeoUtils.getNameFromPath(value);

				while (nodeIt.hasNext()) {
					Node nodeProc = nodeIt.next();
					List<Property> nodeProcProp = data.getProperties(nodeProc);
					if (nodeProcProp == null) {
						LOGGER.error("The node "+nodeProc.getName()+" with id="+nodeProc.getId()+" has no properties");
						continue;
					}

					Property propSubProjPath = data.getProperty(nodeProc,
							"sub-project path");
					if (propSubProjPath == null) {
						LOGGER.error("The node "+nodeProc.getName()+" with id="+nodeProc.getId()+" has no sub project path property");
						continue;
					}
					String subProjectPathValue = propSubProjPath.getValue();		
					String subProjectName ="";
					if(subProjectPathValue!=null)
					{
						subProjectName=GeoUtils.getNameFromPath(subProjectPathValue);	
					}
					if (subProjectPathValue != null && subProjectPathValue.equals(value)) {
						found = true;
						break;
					}
					
					if (subProjectName.equals(newName)) {
						found2 = true;
						break;
					}
				}
				if (found) {
					JOptionPane
							.showMessageDialog(parentGUI,
									"Sub-project path already used", "Error",
									JOptionPane.ERROR_MESSAGE);
					return false;
				}

				if (found2) {
					JOptionPane
							.showMessageDialog(parentGUI,
									"Sub-project name already used", "Error",
									JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			
			// check jobs
			Property idOracle = data.getProperty(node,
					"id_oracle");
			// A process with an id_oracle value asks for confirmation when jobs exist for it.
			if (idOracle != null) {
				String id_process = idOracle.getValue();
				
				boolean status = isProcessWithExistingJobs(id_process);
				// show message only if there are defined jobs
				if (status) {
					if (JOptionPane.showConfirmDialog(parentGUI, "The folder, "
							+ node.getName()
							+ ", contains jobs. Still rename?") != 0) {
						return false;
					}
				}
			}
		} else if (node.getType().equals("file")) {
			// check jobs
			int idParent = node.getParentId();
			// For a file, the parent process's id_oracle is used to look for jobs already launched
			// for a model with the file's current name; an empty id skips this check, and a
			// non-numeric one throws NumberFormatException.
			Node nodeParent = data.getNodeManager().getNode(idParent);
			Property idOracleProcess = data.getProperty(nodeParent,
					"id_oracle");
			String id_process = idOracleProcess.getValue();
			if (!(id_process.equals(""))) {
				GProcess process = new GProcess(
						Integer.parseInt(id_process));
				boolean status = ((JobData) getContext()
						.getInput(DataModelManager.class)
						.getDataModel("PROCESS")).existJobsForProcessModel(
						process, node.getName());
				if (status) {
					if (JOptionPane.showConfirmDialog(parentGUI,
							"Warning: Some jobs have already been launched for model: "
									+ node.getName() + ".  Still rename?") != 0) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Looking for the jobs associated to the process.
	 * 
	 * @param id_process
	 *            Identifier of the process
	 * @return <code>true</code> if one job is found.
	 */
	private boolean isProcessWithExistingJobs(String id_process) {
		// An empty id gives false; otherwise the id is parsed to build a GProcess, and any
		// non-empty job list from the PROCESS model gives true.
		boolean status = false;
		if (!(id_process.equals(""))) {
			GProcess process = new GProcess(
					Integer.parseInt(id_process));
			List<Job> jobs = ((JobData) getContext()
					.getInput(DataModelManager.class)
					.getDataModel("PROCESS")).getJobs(process);
			if (jobs != null && jobs.size() > 0) {
				status = true;
			}
		}
		return status;
	}

	/**
	 * Nothing to sync: values move through _config and the edition listener.
	 */
	@Override
	protected void updateComponentFromProperties() {
		return;
	
	}

	@Override
	protected void updatePropertiesFromComponent() {
		return;
	}

	/** 
	 * Brute force to update all properties.
	 * */
	public void updateAllProperties() {
		// Stores every property of the current node again through the full branch logic, dialogs
		// included.
		GDContext gdContext = getGdContext();

		List<String> propertyNamesList = new ArrayList<>();
		// Keys are copied to a list first, so the config changes made by updateProperty do not
		// disturb the iteration.
		for (Iterator<String> propertyNames = _config.getKeys(); propertyNames
				.hasNext();) {
			String propertyName = propertyNames.next();
			propertyNamesList.add(propertyName);
		}
		for (String propertyName : propertyNamesList) {
			this.updateProperty(propertyName,gdContext);
		}

	}

}
