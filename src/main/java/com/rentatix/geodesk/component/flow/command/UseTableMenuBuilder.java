/*
 * Builds the "Use Table" check-box submenu for the selected file. It makes one TableCommandBuilder
 * per table profile of the file's parent process, sorted, labelled with the table name, and
 * checked when the file is already associated with that table. A job file, a file with a null
 * path, or a selection that is not a file node gets an empty array.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.apache.commons.lang.StringUtils;

/**
 * Use table menu builder
 */
public class UseTableMenuBuilder extends MultiCheckBoxMenuItemBuilder {

	/** Default menu label */
	private static final String USE_TABLE = "Use Table";
	
	/** Job suffix **/
	private static final String JOB_SUFFIX = ".js";
	
	
	/**
	 * Constructor
	 */
	public UseTableMenuBuilder(){
		setLabel("Use Table");
	}

	
	
	/**
	 * Builds one command builder per table of the parent process of the selected file.
	 *
	 * @param context
	 * @return the table command builders, empty if none apply
	 */
	@Override
	public TableCommandBuilder[] getCommandBuilders(ContextI context){
		
	    ProjectData pdata  = (ProjectData)context.getInput(DataModelManager.class).getDataModel("PROJECT");
	    
	    if(pdata != null) {
	    	FlowChartAccessorI accessor =
	                 context.getInput(FlowChartAccessorI.class);
	    	if (accessor == null) return new TableCommandBuilder[0];
	    	
	    	ProjectModel model = accessor.getProjectModel();
	    	if(model != null) {
	    		Node selectedNode = model.getSelectedNode();
	    		if(selectedNode == null) return new TableCommandBuilder[0];
	    		if (selectedNode.getType().equals("file")) {
	    			
	    			boolean isJob = false;
	    			
	    			Property pathProperty = pdata.getProperty(selectedNode, "path");
	    			String modelPath = pathProperty.getValue();
	    			if (modelPath != null) {
	    				
	    				// Jobs are recognised only by the ".js" ending of their path.
	    				if(StringUtils.endsWith(modelPath, JOB_SUFFIX)) isJob = true;
	    				// The idents of the tables this file is associated with. A table's item is
	    				// checked when its id_oracle, parsed as an integer, is in this list.
	    				List<Integer> identsTab = pdata.getIdentTableAssociationsForFile(selectedNode, false);
	    				if(isJob) return new TableCommandBuilder[0];
	    				Node parentNode = pdata.getParent(selectedNode);
	    				// Tables come from the file's parent process and are sorted in Node's
	    				// natural order before the items are made.
	    				List<Node> elementTables = pdata.getTablesProfileInProcess(parentNode, true);
	    				Collections.sort(elementTables);
	    				
	    				// The array has exactly one slot per table, filled in sorted order by the
	    				// counter below.
	    				TableCommandBuilder[] cmdBuilderArray = new TableCommandBuilder[elementTables.size()];
	    				
	    				int i = 0;
	    				for (Node tab : elementTables) {
	    					String nameTab = tab.getName();
	    					Property prIdentOracle= pdata.getProperty(tab, "id_oracle");
	    					String ident_oracle = prIdentOracle.getValue();
	    					boolean associated = false;
	    					
	    					if(identsTab.contains(Integer.valueOf(ident_oracle))) associated = true;
	    					TableCommandBuilder tableCmdB = new TableCommandBuilder(associated);
	    					tableCmdB.setLabel(nameTab);
	    					cmdBuilderArray[i] = tableCmdB;
	    					i++;
	    				}
	    				return cmdBuilderArray;
	    			}
	    		}
	    		return new TableCommandBuilder[0];
	    	}
	    }
	    
		
		return new TableCommandBuilder[0];
	}
	
	/**
     * Get the Association between KeyStoke and Action specific
     * to this type of CommandBuilder
     *
     * @param context
     */
    @Override
	public Map<KeyStroke, Action> getKeyActionMap(ContextI context) {
       
    	// A fresh empty map on each call, since this submenu binds no keyboard shortcuts.
    	Map<KeyStroke, Action> keyActionMap = new HashMap<KeyStroke, Action>();
       
    	return keyActionMap;
    } // end getKeyActionMap()
}
