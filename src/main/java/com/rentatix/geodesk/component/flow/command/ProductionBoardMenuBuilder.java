/*
 * Builds the Production Board submenu, with one entry for each process table that every selected
 * file is linked to. isMenuVisible must run first: it resets and fills visibleTableNames_ and
 * models_. getCommandBuilders then turns these into one ProductionBoardTableCommandBuilder per
 * table name, all sharing the same file list. The selection is either the files inside a single
 * selected box or the selection itself. Shared tables are found by recording, for each table id,
 * which selection positions refer to it.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.component.menumanager.MultiCommandMenuItemBuilder;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * ProductionBoardMenuBuilder
 * 
 *	Menu listing one production board command per table shared by the selected files
 *
 */

public class ProductionBoardMenuBuilder extends MultiCommandMenuItemBuilder {
	
	/** Logger */
	private static final Logger LOG = Logger.getLogger(ProductionBoardMenuBuilder.class);

	/** Array to be returned by getCommandBuilder() method */
	private static CommandBuilder[] COMMAND_BUILDER_ARRAY = new CommandBuilder[0];
	
	/**
	 * Names of the parent's process tables shared by all selected files; rebuilt on each
	 * isMenuVisible call.
	 */
	private List<String> visibleTableNames_;
	/**
	 * File nodes of the resolved selection, handed as one list to every entry's builder.
	 */
	private List<Node> models_;
	
	public ProductionBoardMenuBuilder() {		
		
		setLabel("Production Board");
		setInlineSingleItem(true);
		
	}

	public CommandBuilder[] getCommandBuilders(ContextI context){
		
		ProjectData pdata = (ProjectData) context
				.getInput(DataModelManager.class)
				.getDataModel("PROJECT");
		if (pdata != null) {
			FlowChartAccessorI accessor = context
					.getInput(FlowChartAccessorI.class);
			if( accessor != null ) {
				ProjectModel model = accessor.getProjectModel();
				if(model!= null){
					// Sorting by name fixes the order of the submenu entries.
					Collections.sort(visibleTableNames_);
					List<CommandBuilder> cmdBuilderList = new ArrayList<CommandBuilder>(visibleTableNames_.size());

					for (String nameTab : visibleTableNames_) {
						CommandBuilder cmdB = new ProductionBoardTableCommandBuilder(models_,nameTab);
						cmdBuilderList.add(cmdB);
					}
					// The shared zero-length array only tells toArray which element type to
					// create.
					return cmdBuilderList.toArray(COMMAND_BUILDER_ARRAY);

				}
			}
		}

		// Any missing input gives an empty menu.
		return new CommandBuilder[0];
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public Map<KeyStroke, Action> getKeyActionMap(ContextI context) {
		return new HashMap<KeyStroke, Action>();
	}

	/**
	 * Check if the menu is visible and collect the tables shared by all selected files.
	 **/
	public boolean isMenuVisible(final ContextI context) {
		// Both fields are reset first, so entries from an earlier selection never carry over into
		// this one.
		visibleTableNames_ = new ArrayList<String>();
		models_ = new ArrayList<Node>();
		ProjectData pdata = (ProjectData) context
				.getInput(DataModelManager.class)
				.getDataModel("PROJECT");
		boolean visible = false;
		if (pdata != null) {

			FlowChartAccessorI accessor = context
					.getInput(FlowChartAccessorI.class);
			if( accessor != null ) {
				ProjectModel model = accessor.getProjectModel();
				if (model != null) {
					final Node selectedNode = model.getSelectedNode();
					final Node parentNode   = pdata.getParent(selectedNode);
					// Without a parent there are no process tables to offer.
					if(parentNode == null){
						return visible;
					}
					final List<Node> elementTables = pdata.getTablesProfileInProcess(parentNode,false);
					if(elementTables == null){
						return visible;
					}
					Collections.sort(elementTables);
					final List<Node> allSelection = model.getSelection();
					final List<Node> models ;
					//Distinguish the case of single selected box (multiple files selection) from multiple selection  
					if (allSelection.size() == 1 && allSelection.get(0).getType().equals("box")) {
						models = getModelsInTheBox(model, allSelection.get(0));
					} else {
						models = allSelection ;
					}
					// vals maps each table id to the joined positions of the files linked to it,
					// while key collects every position; an id whose string equals key is linked
					// from every node.
					final Hashtable<Integer,String> vals = new Hashtable<Integer,String>();
					int index = 0;
					String key = "";
					if(models != null){
						for (final Node node : models) {
							index ++;
							// key grows for every node, file or not, so any non-file node in the
							// selection keeps every id from matching.
							key = key+index;
							if (node.getType().equals("file")) {
								models_.add(node);
								final List<Integer> identsTab = pdata.getIdentTableAssociationsForFile(node,false);
								for (final Integer id : identsTab) {
									String key1 = vals.get(id);
									if(key1!= null){
										key1=key1+index;
									}else{
										key1=index+"";
									}
									vals.put(id, key1);
								}
							}
						}
					}
					List<Integer> identsTab = new ArrayList<Integer>();
					// For files 1, 2 and 3 linked to [5, 8], [5] and [5, 8], key is "123", 5 maps
					// to "123" and 8 to "13", so only table 5 is kept.
					if(vals.containsValue(key)){
						Enumeration<Integer> en = vals.keys();
						while(en.hasMoreElements()){
							Integer id = en.nextElement();
							if(vals.get(id).equals(key)){
								identsTab.add(id);
							}
						}
					}else{
						// When no id is shared by all files, the menu stays hidden.
						return visible;
					}
					for (final Node tab : elementTables) {
						Property prIdentOracle = pdata.getProperty(tab, "id_oracle");
						String ident_oracle = prIdentOracle.getValue();
						// Only process tables whose parsed id_oracle is in the shared set appear,
						// in the tables' sorted order.
						if(identsTab.contains(Integer.valueOf(ident_oracle))){
							visible = true;
							visibleTableNames_.add(tab.getName());
						}							
					}
				}
			}
		}

		return visible;

	}

	/**
	 * Uses the same containment rule as the single-board builder: files among the box's siblings
	 * that lie wholly within the box rectangle.
	 */
	private List<Node> getModelsInTheBox(final ProjectModel model, Node box) {

		final List<Node> models = new ArrayList<Node>();
		try {
			final Node parent = model.getParent(box);
			final List<Node> allModels = model.getKidNodes(parent);
			int x = Integer.parseInt(model.getPropertyValue(box, "x"));
			int y = Integer.parseInt(model.getPropertyValue(box, "y"));
			int width  = Integer.parseInt(model.getPropertyValue(box, "width"));
			int height = Integer.parseInt(model.getPropertyValue(box, "height"));
			final Rectangle rectBox = new Rectangle(x,y,width,height);
			if (rectBox.getBounds() == null){
				return Collections.emptyList();
			}

			Rectangle rect;
			for (final Node mod : allModels) {
				if (mod.getType().equals("file")) {
					// Unlike the other builder's scan, one unreadable coordinate on any file, or
					// on the box, stops the whole scan.
					x = Integer.parseInt(model.getPropertyValue(mod, "x"));
					y = Integer.parseInt(model.getPropertyValue(mod, "y"));
					width  = Integer.parseInt(model.getPropertyValue(mod, "width"));
					height = Integer.parseInt(model.getPropertyValue(mod, "height"));
					rect = new Rectangle(x,y,width,height);
					if(rectBox.getBounds().contains(rect.getBounds())){
						models.add(mod);
					}
				}
			}

			return models;
		} catch (final Exception ex) {
			LOG.error(String.format("Failed to get models in frame '%s'", box
					.getName()), ex);			
			// An empty list leaves the key empty and matches no id, so the menu is hidden.
			return Collections.emptyList();
		}
	}	
}
