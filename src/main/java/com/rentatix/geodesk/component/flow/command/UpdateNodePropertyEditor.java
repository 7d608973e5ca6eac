/*
 * Provides the panel used for bulk edits of node properties: a ConfigEditor in direct-edition mode
 * shows a NodePropertyConfig for a list of nodes. Each edit of color, command, validation,
 * deferred or tags becomes a string value, which is applied to every node's Property and buffered
 * under the property name. Nothing reaches the DATA service until updateAllProperties sends the
 * buffer in one call. createView must run before setNodes, allowEdition or updateView, because it
 * creates the editor and its config. The panel also observes the LsubParamMgr in the context and
 * refreshes the submit command keys when properties change.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.component.databoard.command.lsub.LsubParam;
import com.rentatix.gaia.component.databoard.command.lsub.LsubParamMgr;
import com.rentatix.gaia.foundation.common.property.EditionInfo;
import com.rentatix.gaia.foundation.component.configeditor.ConfigEditor;
import com.rentatix.gaia.foundation.component.configeditor.EditionListener;
import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.gcomponent.GComponent;
import com.rentatix.gaia.foundation.gcomponent.GContext;
import com.rentatix.gaia.foundation.gcomponent.GContextI;
import com.rentatix.gaia.foundation.gcomponent.GuiComponent;
import com.rentatix.gaia.foundation.model.event.SignalEvent;
import com.rentatix.gaia.foundation.view.ViewI;
import com.rentatix.geodesk.appli.Config;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;
import com.rentatix.toolkit.gui.tagseteditor.TagSet;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import org.apache.log4j.Logger;

public class UpdateNodePropertyEditor extends GuiComponent {
	
	/** Access to the log4j common logger */
	private static final Logger LOGGER =  Logger.getLogger(UpdateNodePropertyEditor.class);
	
	/**
	 * _config holds the nodes being edited and the values shown, and _nodeProperty is the editor
	 * that displays it. Both stay null until createView runs.
	 */
	private NodePropertyConfig _config;
	
	private ConfigEditor _nodeProperty;
	
	private List<Node> _nodes;
	
	/**
	 * Buffer of changed properties keyed by property name. A second edit of the same property
	 * replaces the list from the first, so only the last value of each property is saved.
	 */
	private HashMap<String,ArrayList<Property>> _propToUpdate;
	
	private  GDContext ctx;
	
	
	
	/**
	 * The parent's context is adopted so that the LsubParamMgr can be looked up. Without that
	 * manager the panel receives no update notifications.
	 */
	public UpdateNodePropertyEditor(String guiName, GComponent parent){
		super(guiName, parent);
		
		GContext cont = (GContext)parent.getContext();
		setContext(cont);
		
		GContextI context = getContext();	
	
		LsubParamMgr lsubParamMgr = context
				.getInput(LsubParamMgr.class);
		if (lsubParamMgr != null) {
			lsubParamMgr.addObserver(this);
		}
	
	}
	
	

	/**
	 * {@inheritDoc}
	 *
	 * @see com.rentatix.gaia.foundation.gcomponent.GComponent#createDefaultController()
	 */
	@Override
	protected ControllerI createDefaultController() {
		
		return null;
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	protected Component createSource(Object ui) {
		return _nodeProperty.getGUI();
	}
	
	/**
	 * The config is handed to the editor only on the first call, when it had no nodes yet. Later
	 * calls just replace the node list on the same config object.
	 */
	public void setNodes(List<Node> nodes){
		boolean init = false;
		if(_config.getNodes() == null) init = true;
		
		_config.setNodes(nodes);
		if(init) _nodeProperty.setConfig(_config);
		updateView();
	}
	
	/**
	 * Called by the observed LsubParamMgr with a SignalEvent. On MODIFY_PROPERTY_SIGNAL it
	 * rebuilds a label-to-parameter table from the manager's current parameters and registers it
	 * under "submit" in the application config. An absent manager registers an empty table. The
	 * view is refreshed for every signal.
	 */
	public void update(Observable observable, Object obj) {
		SignalEvent signal = (SignalEvent) obj;
		if (signal.getName().equals("MODIFY_PROPERTY_SIGNAL")) {
			GContextI context = getContext();
			GDContext ctx = context
					.getInput(GDContext.class);
			LsubParamMgr lsubParamMgr = context
					.getInput(LsubParamMgr.class);
			Config config = (Config) ctx.getConfig();
			Hashtable<String, String> commands = new Hashtable<String, String>();
			if (lsubParamMgr != null) {
				List<LsubParam> params = lsubParamMgr.getParametersList();
				commands.clear();
				for(LsubParam lsub : params){
					commands.put(lsub.getLabel(), lsub.getParam()); 
				}
			}
			config.registerKeys("submit", commands);
		}
		updateView();
	}
	
	public void allowEdition(boolean allow){
		_nodeProperty.allowEdition(allow);
	}
	
	public void updateView() {
		_nodeProperty.setVisible(true);
		_nodeProperty.getGUI().validate();
		_nodeProperty.getGUI().repaint();
	}

	/**
	 * 
	 * @see com.rentatix.gaia.foundation.component.AbstractComponent#updateComponentFromProperties()
	 */
	@Override
	protected void updateComponentFromProperties() {
		// nothing
	}

	/**
	 * 
	 * @see com.rentatix.gaia.foundation.component.AbstractComponent#updatePropertiesFromComponent()
	 */
	@Override
	protected void updatePropertiesFromComponent() {
	    // nothing
		
	}
	
	/**
	 * 
	 * {@inheritDoc}
	 *
	 * @see com.rentatix.gaia.foundation.view.ViewI#createView(com.rentatix.gaia.foundation.view.ViewI)
	 */
	protected ViewI createView(ViewI parent) {

		_nodeProperty = new ConfigEditor(null);
		_nodeProperty.setDirectEditionMode(true);
		GContextI context = getContext();

		// The context is either a GDContext itself or supplies one as an input. The result is kept
		// in ctx for the edit listener and for updateAllProperties.
		if (!(context instanceof GDContext)) {
			ctx = context.getInput(GDContext.class);
		}
		else
			ctx=(GDContext)context;

		_config =  new NodePropertyConfig(ctx);
		
		// A final copy, so the anonymous listener can read the config.
		final NodePropertyConfig config = _config;
		
		_nodeProperty.connectEditionListener(new EditionListener() {
			
			public void propertyEdited(EditionInfo info) {
				String propertyName = info.getPropertyName();
				Object value = config.getProperty(propertyName);
				List<Node> models = config.getNodes();

				// A color is stored as its decimal components, so pure red becomes "255,0,0".
				if (propertyName.equals("color")) {
					Color c = (Color) value;
					updateProperties(ctx, models, "color", c.getRed() + ","
							+ c.getGreen() + "," + c.getBlue());
				} else if (propertyName.equals("command")) {
					String command = (String) value;
					// A null or empty command is ignored, so no empty command is buffered.
					if (command != null && command.length() > 0)
						updateProperties(ctx, models, "command", command);
				} else if (propertyName.equals("validation")) {
					
					// A non-empty validation gets the current date appended, so "ok" becomes "ok_"
					// followed by today's date in yyyy-MM-dd form. An empty value is saved as it
					// is.
					Date date = new Date();
					SimpleDateFormat formater_ = new SimpleDateFormat("yyyy-MM-dd");
					String importdate = formater_.format(date);
					
					if(!value.equals("")){
						value = ((String) value)+"_"+importdate;
					}
					updateProperties(ctx, models, "validation", (String) value);
				} else if (propertyName.equals("deferred")) {
					updateProperties(ctx, models, "deferred", (String) value);
				} else if (propertyName.equals("tags")) {							
					// Tags are saved in the tag set's CSV form.
					final TagSet tagSet = (TagSet) value;
					final String val = tagSet.asCSV();
					updateProperties(ctx, models, "tags", val);				
				} 

			}
		});

		return _nodeProperty;
	}
	
	
	/**
	 * Flattens every buffered list into one list and sends it in a single update. If no edit was
	 * made the buffer is null and nothing is sent. The buffer is not cleared afterwards.
	 */
	public void updateAllProperties(){
		if(_propToUpdate!=null){
			List<Property> props = new  ArrayList<Property>();
			DataServiceI service = (DataServiceI)ctx.getInput(ServiceManager.class).get("DATA");
			Collection<ArrayList<Property>> pro = _propToUpdate.values();
			Iterator<ArrayList<Property>> it =pro.iterator();
			
			while(it.hasNext()){
				props.addAll(it.next());
			}
			service.update(props);
		}
	}
	
	public void updateProperties(GDContext ctx, List<Node> nodes, String propertyName, String propertyValue) {
		
		try {
			if(_propToUpdate==null) _propToUpdate = new HashMap<String,ArrayList<Property>>();
			// Each Property is fetched from the PROJECT data model for its node. A failure for the
			// whole call, such as a missing data model, is logged and leaves the buffered entry
			// for that property unchanged.
			ProjectData data  = (ProjectData)ctx.getInput(DataModelManager.class).getDataModel("PROJECT");
			ArrayList<Property> props = new ArrayList<Property>();
			for (Node node : nodes) {
				try {
					Property p = data.getProperty( node, propertyName);
					// Values are set now but persisted only by updateAllProperties. If a node fails,
					// the exception is logged and the other nodes of this edit are still buffered.
					p.setValue(propertyValue);
					props.add(p);
				} catch (Exception ex) {
					LOGGER.error("updateProperties", ex);
				}
			}
			_propToUpdate.put(propertyName, props);
			
		} catch (Exception ex) {
			LOGGER.error("updateProperties", ex);
		}
	}
}
