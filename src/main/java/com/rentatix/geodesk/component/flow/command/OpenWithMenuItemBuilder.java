/*
 * Fills the "Open with" submenu with the command builders suited to the first selected flowchart
 * node, chosen by its type. For a "file" node the builders come from FlowSelectionUtil, and each
 * is wrapped in a SafeOpenFileCommandBuilder. A "parameter" node gets a single
 * ParameterCommandBuilder and a "table" node a single AsproCommandBuilder, while any other type is
 * logged and yields null. The inherited buildMenuEntry shows the returned builders disabled and
 * enables the applicable ones after a background check; getKeyActionMap binds each builder's
 * keystroke to a KeyCommandAction.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.component.menumanager.KeyCommandAction;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.data.Node;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Builder for the "Open with" menu
 *
 */
public class OpenWithMenuItemBuilder  extends OpenWithCommandMenuItemBuilder {

     private static final Logger LOGGER = Logger.getLogger(OpenWithMenuItemBuilder.class);
  
    public OpenWithMenuItemBuilder() {
        setLabel("Open with");
    }

    public OpenWithMenuItemBuilder(String label) {
      setLabel(label);
    }

    @Override
    public CommandBuilder[] getCommandBuilders(ContextI ctx) {
        // Only the first selected node decides the entries, even when several are selected.
        List<Node> selections = FlowSelectionUtil.getSelection(ctx);
        if (selections.isEmpty()) {
           return null;
        }

        
        Node selection = selections.get(0);

        String nodeType = selection.getType();
        final List<CommandBuilder> builderList;
        
        if (nodeType.equals("file")) {

        	
        	
	        List<CommandBuilder> delegates = FlowSelectionUtil.getCommandBuildersForNodeFile(selection, ctx); 	  
	        // A null list is passed on as null, which buildMenuEntry turns into a disabled
	        // submenu.
	        if (delegates == null) {
		      return null;
		    }
	        builderList = getSafeBuilders(delegates, null);
		    
 	        
        }
        else if (nodeType.equals("parameter")) {
			  builderList = Arrays.asList(new CommandBuilder[]{ new ParameterCommandBuilder()});
        } else if (nodeType.equals("table")) {
        	  builderList = Arrays.asList(new CommandBuilder[]{ new AsproCommandBuilder()});
        } else {
			LOGGER.error("Cannot open this type of node: " + nodeType);
			return null;
		}
        
        return builderList.toArray(new CommandBuilder[builderList.size()]);
    }

    @Override
    public Map<KeyStroke, Action> getKeyActionMap(ContextI context) {
      Map<KeyStroke, Action> keyActionMap = new HashMap<KeyStroke, Action>();
      
      // get the GDContext
      GDContext ctx = context.getInput(GDContext.class);
      // Without a GDContext no builders are resolved, and an empty map is returned rather than
      // null.
      if (ctx == null){
        LOGGER.warn("No GDContext found in openWithMenuItemBuilder class (getKeyActionMap)");
        return keyActionMap;
      }
      	
      // get the command builders
      CommandBuilder[] cmdBuilderArray =  getCommandBuilders(ctx);
      // Builders are rebuilt from the current selection. Builders that share a keystroke overwrite
      // each other in the map, so the last one wins, and all builders without a keystroke share
      // the null key.
      if (cmdBuilderArray != null){        
        for (CommandBuilder cmdBuilder:cmdBuilderArray){
        	
        	// get the keystroke of the command builder
        	KeyStroke keyS =  cmdBuilder.getKeyStroke();
          // get the associated action
          keyActionMap.put(keyS, new KeyCommandAction(cmdBuilder, ctx));
        }
      }
      
      return keyActionMap;
    }
    
    
    /**
     * Each delegate is wrapped one to one in a SafeOpenFileCommandBuilder, keeping the original
     * order.
     */
    private static List<CommandBuilder> getSafeBuilders(List<CommandBuilder> builders,
            File file) {
    	List<CommandBuilder> wrappers = new ArrayList<CommandBuilder>(builders.size());
    	for (CommandBuilder builder : builders) {
    		wrappers.add(new SafeOpenFileCommandBuilder(builder) );
    	}
    	return wrappers;
    }
    
 
}
