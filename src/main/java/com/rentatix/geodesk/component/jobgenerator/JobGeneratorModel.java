package com.rentatix.geodesk.component.jobgenerator;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.component.databoard.command.lsub.LsubParam;
import com.rentatix.gaia.component.databoard.command.lsub.LsubParamMgr;
import com.rentatix.gaia.foundation.model.event.SignalEvent;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GedeonModel;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.ModelAssociation;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

/**
 * Listens for ModelAssociation, Property and Job messages, and observes the LsubParamMgr from the
 * context when one is present.
 */
public  class JobGeneratorModel extends GedeonModel implements SubscriberI,Observer{
	private static final Logger LOGGER = Logger.getLogger(JobGeneratorModel.class);
	private JobGeneratorComponent comp_;	
	private HashMap<String,String> commands;
	/**
	 * This constructor build the model.
	 * @param comp the connection to the component
	 * @param ctx the application context
	 */
	public JobGeneratorModel(JobGeneratorComponent comp,GDContext ctx){
		super(ctx);
		this.comp_ = comp;
		// Snapshot of the Lsub commands at construction time. getCommands also replaces this field
		// each time it is called.
		commands = getCommands();
		subscribe(ModelAssociation.class.getName(),null,null,false,null,null);
		subscribe(Property.class.getName(),null,null,false,null,null);	
		subscribe(Job.class.getName(),null,null,false,null,null);
		LsubParamMgr lsubParamMgr	= 
				ctx.getInput(LsubParamMgr.class);
		// Without a manager nothing is observed, and the command map stays empty.
		if(lsubParamMgr!=null){
			lsubParamMgr.addObserver(this);
		}
	}
	/**
	 * Refreshes the associations when a
	 * <code>ModelAssociation</code> is inserted.
	 */
	@Override
	protected boolean onInsert(Message message) {
		try {
			message.getParameters();
			List<?> data = (List<?>)message.getUserData();
			// Only the first element is examined. An empty or null list throws, and the exception
			// is logged and turned into false.
			Object o = data.get(0);
			if(o instanceof ModelAssociation){			
				LOGGER.info("on insert job generator model ----" );
				((JobGeneratorCtrl)this.comp_.getController()).updateAssociations();
			}
			return true;
		} 
		catch (Exception ex) {
			LOGGER.error("on Insert: " , ex);
			return false;
		}
	}
	/**
	 * Selects the updated command in the queues panel
	 * when the command property of the current model changes.
	 */
	@Override
	protected boolean onUpdate(Message message) {
		
		message.getParameters();
		List<?> data = (List<?>)message.getUserData();
		// There is no catch here, so an empty or null user data list lets the exception reach the
		// caller.
		Object o = data.get(0);		
		if(o instanceof Property){
			Property pr = (Property)o;
			if(pr.getName().equals("command")){
				Node model = this.comp_.getModelNode();
				if(model!=null){
					int id = model.getId();
					// Only a command property belonging to the current model node changes the
					// queue selection.
					if(id == pr.getParentId()){
						((JobGeneratorGUI)this.comp_.getGUI()).
						getQueuesComboBoxPanel().selectFromCommand(pr.getValue());
					}
				}
			}
		}
		return true;
	}
	/**
	 * Refreshes the associations when a
	 * <code>ModelAssociation</code> is deleted.
	 */
	@Override
	protected boolean onDelete(Message message) {
		try {
			message.getParameters();
			List<?> data = (List<?>)message.getUserData();
			Object o = data.get(0);
			if(o instanceof ModelAssociation){
				((JobGeneratorCtrl)this.comp_.getController()).updateAssociations();
				
			}
			return true;
		} 
		catch (Exception ex) {
			LOGGER.error("on Insert: " , ex);
			return false;
		}
	}	
	/**
	 * Lock operations are not handled.
	 */
	@Override
	protected boolean onLock(Message message) {
		// Returning false marks lock messages as not handled.
		return false;
	}
	/**
	 * Unlock operations are not handled.
	 */
	@Override
	protected boolean onUnlock(Message message) {
		return false;
	}
	/**
	 * Receives the signals of the Lsub parameters manager.
	 */
	@Override
	public void update(Observable o, Object arg) {
		// Throws ClassCastException if the observable sends anything other than a SignalEvent.
		SignalEvent signal = (SignalEvent) arg;
		if (signal.getName().equals("MODIFY_PROPERTY_SIGNAL")){
			// in case of a parameter field update
		}
	}
	/**
	 * Gets the commands from the Lsubs and put  them
	 * in a hashmap for keys and values.
	 * @return  <code>HashMap<String,String></code> with the commands,
	 *  empty if none are available.
	 */
	public HashMap<String,String> getCommands(){
		// Rebuilds the map on each call and stores it in the field, so getCommandValue sees the
		// latest result. A null parameter list leaves the map empty, and for duplicate labels the
		// last value wins.
		commands = new HashMap<String,String>();
		String commandLabel;
		String commandValue;
		LsubParam lsub = null;
		LsubParamMgr lsubParamMgr = this.getContext().getInput(LsubParamMgr.class);
		List<LsubParam> params = null;
		if(lsubParamMgr!=null){			
			params =lsubParamMgr.getParametersList();
			for (int i = 0;params!=null && i< params.size(); i++) {
				lsub = params.get(i);
				commandLabel = lsub.getLabel();
				commandValue = lsub.getParam();
				commands.put(commandLabel,commandValue);
			}
		}			
		return commands;
	}
	/**
	 * Gets the command value for the label.
	 * @param commandLabel the command label
	 * @return the command value, or null if the label is unknown
	 */
	public String getCommandValue(String commandLabel){
		return this.commands.get(commandLabel);
	}
}
