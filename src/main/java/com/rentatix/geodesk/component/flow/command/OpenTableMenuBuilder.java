/*
 * Builds the "Open Linked Table" submenu for a selected file node in the flowchart, with one entry
 * per table that is both listed under the file's parent process and associated with the file.
 * getCommandBuilders gathers the file's associated table IDs and walks the sorted tables of the
 * parent. For each match it creates an anonymous builder whose command opens that single table
 * through AsproCommand. It returns null when there is no project data, flowchart accessor, project
 * model or selected file node, and an empty array when no table matches.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.component.menumanager.MultiCommandMenuItemBuilder;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Builder for the "Open Linked Table" menu
 *
 */
public class OpenTableMenuBuilder  extends MultiCommandMenuItemBuilder {
  
    public OpenTableMenuBuilder() {
        setLabel("Open Linked Table");
    }
  
    @Override
    public CommandBuilder[] getCommandBuilders(ContextI ctx) {
      
      DataModelManager dataModelManager = ctx.getInput(DataModelManager.class);
          
      ProjectData pdata  = (ProjectData) dataModelManager.getDataModel("PROJECT");
      if (pdata != null){
        FlowChartAccessorI accessor = ctx.getInput(FlowChartAccessorI.class);
        if (accessor == null) {
            return null;
        }

        ProjectModel model = accessor.getProjectModel();
        if (model == null) {
            return null;
        }

        Node selectedNode = model.getSelectedNode();
          // only files can be linked to tables
          if( selectedNode != null &&  selectedNode.getType().equals("file") ) {
            // These associated IDs are compared below with each table's "id_oracle" property.
            List<Integer> associatedTableIDs = pdata.getIdentTableAssociationsForFile(selectedNode, false);

            Node parentNode = pdata.getParent(selectedNode);
            List<Node> elementTables = pdata.getTablesProfileInProcess(parentNode, true);
            // Sorting uses Node's natural order, which fixes the order of the menu entries and
            // decides which table is kept when two share an ID.
            Collections.sort(elementTables);
            List<CommandBuilder> cmdBuilders = new ArrayList<CommandBuilder>();
            
            Set<Integer> tableIDsAlreadyPresent = new HashSet<Integer>();
            for (Node tab:elementTables){
              String nameTab = tab.getName();
              Property prIdentOracle = pdata.getProperty(tab, "id_oracle");
              final String ident_oracle = prIdentOracle.getValue();
              // construct the list of commands (executed when menu is selected)
              Integer tableID = Integer.valueOf(ident_oracle);
              // The set keeps one entry per table ID: if two tables carry the same ID, only the
              // first in sorted order gets an entry, labelled with its name.
              if (associatedTableIDs.contains(tableID) && !tableIDsAlreadyPresent.contains(tableID)){
                tableIDsAlreadyPresent.add(tableID);
                CommandBuilder tableCmdB = new CommandBuilder() {

                  @Override
                  public boolean isApplicableTo(ContextI context) {
                      // Each entry is always applicable because its table was already matched when
                      // the menu was built.
                      return true;
                  }

                  @Override
                  public CommandI buildCommand(ContextI context) {
                    List<Node> selections = new ArrayList<Node>(0);
                    selections.add(tab);
                    // The command captures the table node and project model from menu-building
                    // time, while the GDContext is taken from the context passed when the command
                    // is built.
                    return new AsproCommand(selections, model, context.getInput(GDContext.class));
                  }

                  @Override
                  public KeyStroke getKeyStroke() {
                      return null;
                  }
                };
                tableCmdB.setLabel(nameTab);
                cmdBuilders.add(tableCmdB);
              }
            }
            return cmdBuilders.toArray(new CommandBuilder[cmdBuilders.size()]);
          }
      }
      return null;
    }

    @Override
    public Map<KeyStroke, Action> getKeyActionMap(ContextI context) {
        // No keyboard shortcuts are offered, so the map stays empty.
        Map<KeyStroke, Action> keyActionMap = new HashMap<KeyStroke, Action>();
      

        return keyActionMap;
    }
}
