/*
 * Offers a command that sets one type on every link selected in the flow chart and saves the links
 * through the DATA service. isApplicableTo places each selected link in a family, based on the
 * types of the nodes at its two ends. It accepts only when the requested type is allowed for the
 * family of every link. buildCommand repeats the context checks but not the family rule.
 * setLinkType must be called before either method, since both read linkType_, and the command
 * reads it only when it executes.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.graphics.Graphic;
import com.rentatix.gaia.foundation.component.graphics.graphics.LinkGraphic;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.flow.FlowChartController;
import com.rentatix.geodesk.component.flow.FlowComponent;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Link;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.graphic.GraphicFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * To update the link type
 */
public class UpdateLinkCommandBuilder extends CommandBuilder {
   
	/** Logger */
    private static final Logger LOGGER = Logger.getLogger(UpdateLinkCommandBuilder.class);
	
	/** Link types allowed for each family of link */
	private static Map<String, List<String>> FAMILY_LINKS_TYPE = new HashMap<String, List<String>>();
		
	
	static {
		// Each family maps to the link types it accepts, and getFamilyOfLink produces the keys.
		// For example a process-to-process link is in the "process" family, so "to2_next" is
		// refused for it, while a file-to-file link inside a process may take it.
		List<String> list = new ArrayList<String>(4);
		list.add("information");
		list.add("submit_next");
		list.add("submit_wait");
		list.add("no_submit_next");
		list.add("to2_next");
		FAMILY_LINKS_TYPE.put("model", list);
		
		list = new ArrayList<String>(3);
		list.add("information");
		list.add("submit_next");
		list.add("submit_wait");
		FAMILY_LINKS_TYPE.put("process", list);
		
		
		list = new ArrayList<String>(3);
		list.add("information");
		list.add("submit_next");
		list.add("submit_wait");
		FAMILY_LINKS_TYPE.put("modelToProcess", list);
	}

    
	/** the type of the link */
	private String linkType_;
	
	
	
    /**
     * {@inheritDoc}
     *
     * @see com.rentatix.gaia.foundation.command.CommandBuilder#buildCommand(com.rentatix.gaia.foundation.command.ContextI)
     */
    @Override
    public CommandI buildCommand(ContextI context) { 
     
        // Each missing piece of context yields null, meaning no command. The allowed-type check
        // exists only in isApplicableTo, so buildCommand alone does not enforce it.
        FlowChartAccessorI accessor =
            context.getInput(FlowChartAccessorI.class);
        if (accessor == null){
            return null;
        }
        
        FlowComponent flowComponent = accessor.getFlowComponent();
        if(flowComponent == null){
            return null;
        }
        FlowChartController controller = (FlowChartController)flowComponent.getController();
        List<Link> selectedLinks = controller.getSelectedLinks();
        if ((selectedLinks == null) || (selectedLinks.size() < 1)) {
            return null;
        }
        
        ServiceManager servMgr = context.getInput(ServiceManager.class);
        // The data service is looked up under the name "DATA", and the command keeps it to persist
        // the changed links.
        DataServiceI dataService = (DataServiceI)servMgr.get("DATA");
        if (dataService == null) {
            return null;
        }
        
        
        
        // The command receives the flow component rather than the current selection, so it saves
        // whichever links are selected when it runs.
        return new UpdateLinkCommand(flowComponent, dataService);
        
    }
    
    

    /**
     * {@inheritDoc}
     *
     * @see com.rentatix.gaia.foundation.command.CommandBuilder#getKeyStroke()
     */
    public KeyStroke getKeyStroke() {
        // No keyboard shortcut is bound to this command.
        return null;
    } // end getKeyStroke
    
    
    /**
     * Sets the type applied to the selected links.
     *
     * @param type the link type
     */
    public void setLinkType(String type) {
    	linkType_=type;
    }
    
    /**
     * Return true if the Command created by this builder can be performed on the
     * specified context.
     *
     * @param context context to analyse
     * @return true if the Command created by this builder can be performed on the
     *  specified context
     */
    public boolean isApplicableTo(ContextI context) {
    	FlowChartAccessorI accessor =
        	context.getInput(FlowChartAccessorI.class);
        if (accessor == null){
            return false;
        }
        
        FlowComponent flowComponent = accessor.getFlowComponent();
        if(flowComponent == null){
            return false;
        }
        FlowChartController controller = (FlowChartController)flowComponent.getController();
        List<Link> selectedLinks = controller.getSelectedLinks();
        if ((selectedLinks == null) || (selectedLinks.size() < 1)) {
            return false;
        }
        
        GraphicFactory graphFactory = (GraphicFactory) flowComponent.getFlowChartComponent().getGraphicFactory();
  
        // A single link whose family is unknown or does not allow linkType_ makes the whole
        // selection inapplicable. A null linkType_ is in no list, so nothing applies until
        // setLinkType has been called.
        for (Link link : selectedLinks ) {
        	
        	LinkGraphic graphLink =(LinkGraphic)graphFactory.getGraphic(link);
        	String familyLink = getFamilyOfLink(graphLink, accessor.getProjectModel().getProjectData());
        	List<String> list = FAMILY_LINKS_TYPE.get(familyLink);
        	if((list == null) || !list.contains(linkType_)) {
        		return false;
        	}
		}
        
        ServiceManager servMgr = context.getInput(ServiceManager.class);
        DataServiceI dataService = (DataServiceI)servMgr.get("DATA");
        if (dataService == null) {
            return false;
        }
        return true; 
     
    } // end isApplicableTo
    

	
	
	
	/**
	 * Returns "model" for a file-to-file link whose source file sits under a process, "process"
	 * for process to process, and "modelToProcess" for a process and a file in either direction.
	 * Otherwise it returns "default", which has no entry in FAMILY_LINKS_TYPE. Null comes back
	 * when the two ends share an id or on any exception, such as an end graphic without Node user
	 * data or a source without a parent. Such links are never applicable.
	 */
	private String getFamilyOfLink(LinkGraphic graphLink, ProjectData pdata) {
		try {
			String type = "default";
			Graphic element1 = graphLink.getElement1();
			Graphic element2 = graphLink.getElement2();
			Node nodeFrom =(Node)element1.getUserData();
			Node nodeTo =(Node)element2.getUserData();
			Node parent = pdata.getParent(nodeFrom);
			String typeParent =parent.getType();
			String typeNodeFrom=nodeFrom.getType();
			String typeNodeTo=nodeTo.getType();
			if(nodeFrom.getId()==nodeTo.getId()) return null;
			
			// The tests run in order, so a file-to-file link under a parent that is not a process
			// falls through every branch and stays "default".
			if(typeParent.equals("process")&&typeNodeFrom.equals("file")&&typeNodeTo.equals("file")) type="model";
			else if(typeNodeFrom.equals("process")&&typeNodeTo.equals("process")) type = "process";
			else if(typeNodeFrom.equals("process")&&typeNodeTo.equals("file")) type= "modelToProcess";
			else if(typeNodeFrom.equals("file")&&typeNodeTo.equals("process")) type= "modelToProcess";
			
			return type;
    	} catch (Exception ex) {
    		LOGGER.error("getTypeOfLink", ex);
			return null;
		}
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	//
	// private classes
	//
	//////////////////////////////////////////////////////////////////////////
	
	
	
	/**
	 * The command to update the link type
	 */
	private class UpdateLinkCommand implements CommandI{
		
		
		/** The flow chart component */
	    private FlowComponent flowComponent_;
	    
	    /** The data service */
	    private DataServiceI dataService_;
		
		public UpdateLinkCommand(FlowComponent flowComponent, DataServiceI dataService) {
			flowComponent_ = flowComponent;
			dataService_ = dataService;
		} // end UpdateLinkCommand()
		
		
		
		/**
		 * 
		 * {@inheritDoc}
		 *
		 * @see com.rentatix.gaia.foundation.command.CommandI#execute()
		 */
		public Status execute() {
			// The selection is read again at execution time, and each link's type is changed in
			// memory before the single update call. When the service reports failure, the error
			// status names the requested type, and the links keep the new type in memory.
			FlowChartController controller = (FlowChartController)flowComponent_.getController();
            List<Link> selectedLinks = controller.getSelectedLinks();
            
            Iterator<Link> iter =selectedLinks.iterator();
            
			while(iter.hasNext()) {
				
				Link link =iter.next();
				link.setType(linkType_);
			}
			boolean updated = dataService_.update(selectedLinks);
			if (updated) {
				return Status.fromSuccess();
			}
			return Status.fromError("Cannot update the link type to: "+linkType_);
		} // end execute()



		/**
		 * {@inheritDoc}
		 *
		 * @see com.rentatix.gaia.foundation.command.CommandI#isUndoable()
		 */
		public boolean isUndoable() {
			// The previous types are not recorded, so there is nothing to restore and undo returns
			// null.
			return false;
		} // end isUndoable()



		/**
		 * {@inheritDoc}
		 *
		 * @see com.rentatix.gaia.foundation.command.CommandI#undo()
		 */
		public Status undo() {
			return null;
		} // end undo()
		
		
		
	} // end class UpdateLinkCommand
} // end class UpdateLinkCommandBuilder
