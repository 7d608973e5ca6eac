/*
 * Shows a job model as a tree on the left and, on the right, a ConfigEditor holding the parameters
 * of the IO node picked in the tree. createSubComponent builds the editor, the ModelConfig
 * adapter, the JobModelParamModel, the BeanTree and its TreeController once. It must run before
 * initView, updateView, getSelection or close, since they dereference those fields. Selection
 * changes store the picked node in _ioSelection, which ModelConfig reads on every call.
 * ModelConfig reads and writes values through the "PROJECT" ProjectData model and pushes changes
 * through the "DATA" SoapClientDataService. The outer class and ModelConfig share the choice lists
 * _types and _datastore.
 */
package com.rentatix.geodesk.component.tree;

import com.rentatix.gaia.business.io.protocols.file.FileProtocol;
import com.rentatix.gaia.business.io.protocols.libris.LibrisProtocol;
import com.rentatix.gaia.business.io.protocols.xps.XpsProtocol;
import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.clientapi.SoapClientDataService;
import com.rentatix.gaia.foundation.common.config.ConfigI;
import com.rentatix.gaia.foundation.common.config.GBeanI;
import com.rentatix.gaia.foundation.common.property.EditionInfo;
import com.rentatix.gaia.foundation.common.property.PropertyType;
import com.rentatix.gaia.foundation.common.property.PropertyTypes;
import com.rentatix.gaia.foundation.component.configeditor.ConfigEditor;
import com.rentatix.gaia.foundation.component.configeditor.EditionListener;
import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.controller.GUIComponent;
import com.rentatix.gaia.foundation.io.IOFormat;
import com.rentatix.gaia.foundation.model.ModelI;
import com.rentatix.gaia.foundation.view.ViewI;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** <b>Component to display a job model and its parameters.</b>
 * 
 * <p><b>Title:</b> ModelParametersComponent</p>
 * <p><b>Description:</b><br>
 * Display job model contains : input, output and processes.
 * Parameters of the job model are displayed on the right hand side.
 * Parameters depend on process and IO parameters
 * <br></p>
 *
*/
public class ModelParametersComponent extends GUIComponent
{
  /** Job model to display.*/
  private Node _jobModel;
                        
  /** Selected node to display and modify parameters. */
  private Node _ioSelection;
  
  /** Model tree.*/
  private BeanTree _tree;
  
  /** Tree interaction controller.*/
  private TreeController _treeController;
  
  /** Parameters editor on the right hand side.*/
  private ConfigEditor _modelProperty;
  
  /** Configuration of parameters of a job model.*/
  private ModelConfig _config;
  
  /** Types of parameters for IO Objets.*/
  private List<String> _types = new ArrayList<String>();
  
  /**
   * Choices for the "Datastore" parameter; getPropertyType refills it and getProperty falls back
   * to its first entry.
   */
  List<String> _datastore = new ArrayList<String>();
  
  /** Builds a ModelParametersComponent with a parent component and a node which represents 
   *  the job model.
   */
  public ModelParametersComponent(GDContext ctx, Container parent, Node jobModel)
  {
    super(parent, false);
    // The context must be set here because createSubComponent and ModelConfig cast getContext() to
    // GDContext and query it.
    setContext(ctx);
    _jobModel = jobModel;
  }
  
  /** Build panel of the model and its parameters.
   */
  protected Component createSource(Object parent)
  {
    return new ModelParametersGUI();
  }
  
  /* (non-Javadoc)
	 * @see com.rentatix.gaia.foundation.controller.GUIComponent#createSubComponent()
	 */
  protected  void createSubComponent()
  {
    // Guard so repeated calls keep the existing editor, tree and controller instead of building a
    // second set.
    if(_modelProperty != null)     { return;    }

		ModelParametersGUI gui = (ModelParametersGUI) getGUI();

		// getGUI() must already be the ModelParametersGUI returned by createSource, because both
		// of its panels are used here.
		_modelProperty = new ConfigEditor(gui._eastPanel);
		_modelProperty.setDirectEditionMode(true);

		// Created before anything can call updateConfigEditor or handleSelection, which both call
		// _config.init.
		_config = new ModelConfig();
		gui._eastPanel.add(_modelProperty.getGUI());
		_modelProperty.getGUI().setBackground(Color.RED);
		// Only explicitly validated edits of the "IO name" or "Name" property call applyEdition;
		// this listener ignores every other edit event.
		_modelProperty.connectEditionListener(new EditionListener() {
			/* (non-Javadoc)
			 * @see com.rentatix.gaia.foundation.component.configeditor.EditionListener#propertyEdited(com.rentatix.gaia.foundation.common.property.EditionInfo)
			 */
			public void propertyEdited(EditionInfo info)
			{
				if(info.isExplicitValidation()) {
					if(info.getPropertyName().equals("IO name") || info.getPropertyName().equals("Name") ) {
						_modelProperty.applyEdition();
					}
				}
			}
      });
		// Stays hidden until handleSelection picks a node that is not "Input" or "Output".
		_modelProperty.setVisible(false);
		
		// This model is installed explicitly with setModel, which is why createModel can return
		// null; the tree below shares it.
		JobModelParamModel model = new JobModelParamModel((GDContext) getContext(), _jobModel);
		setModel(model);
		
	  // Tree labels come from each bean's "name" property, built by BeanNameBuilder.
	  _tree = new BeanTree(gui._treePanel, model, "name", new BeanNameBuilder((GDContext) getContext()));
	  _treeController = new TreeController(_tree);
  }
  
  /** Returns the selected object in the tree.
   */
  public Object getSelection()
  {
    // Requires createSubComponent to have run, since _tree is null before that.
    return _tree.getSelection();
  }
  
  /** Activate interaction with the tree.
   * @see com.rentatix.gaia.foundation.controller.GUIComponent#initView()
   */
  protected void initView()
  {
    super.initView();
    // Activation also opens the JobModelParamModel (see TreeController.activate) before the view
    // is refreshed.
    _treeController.activate();
    updateView();
  }
  
  /** Close the GUI component and deactivate interactions.
   */
  public void close()
  {
    // Passivation closes the JobModelParamModel before the component is hidden.
    _treeController.passivate();
    setVisible(false);
  }
  
  /** Updates the view.
   *  Component refresh. */
  protected void updateView()
  {
    _tree.setVisible(true);
    _tree.update();
    
    // keep selection in memory
    Object selection = _tree.getSelection();		
    // A null or non-Node selection leaves _ioSelection at its previous value, so the editor keeps
    // showing the last IO node.
    if(selection instanceof Node) {
    	_ioSelection = (Node) selection;
    }
    
    updateConfigEditor();      
  }

  /** Updates the editor content.
   * 
   */
  private void updateConfigEditor()
  {
    // The argument is not used by ModelConfig.init; the key list is rebuilt from _ioSelection.
    // validate and repaint then re-lay out the editor after its content changes.
    _config.init(null);
		_modelProperty.setConfig(_config);
		_modelProperty.getGUI().validate();
		_modelProperty.getGUI().repaint();

  }

  /* (non-Javadoc)
	 * @see com.rentatix.gaia.foundation.controller.GUIComponent#createDefaultController()
	 */
	protected ControllerI createDefaultController()
	{
		// The controller receives this component so it can act on it.
		return new ModelParameterController((GDContext) getContext(), this);
	}

	/**
	 * @see com.rentatix.gaia.foundation.controller.GUIComponent#createModel()
	 */
	protected ModelI createModel()
	{
		return null;
	}
	/** <p><b>Title:</b> TreeController</p>
	 * <p><b>Description:</b><br>
	 * Specialized controller for the tree.
	 * <br></p>
	 *
	*/
	public class TreeController extends BeanTreeController
	{
	  /** Builds a controller for the tree.
	   * @param view Tree.
		 */
		public TreeController(ViewI view)
		{
			super(view);
		}

		/* (non-Javadoc)
		 * @see com.rentatix.geodesk.component.tree.BeanTreeController#initActions()
		 */
		public void initActions()
		{
			super.initActions();
		}

		/* (non-Javadoc)
		 * @see com.rentatix.gaia.foundation.controller.ViewController#activate()
		 */
		public boolean activate()
		{
		  ((JobModelParamModel) ModelParametersComponent.this.getModel()).open();
			// The model is opened before the base controller activates, so the tree has data once
			// interaction starts.
			return super.activate();
		}

		/* (non-Javadoc)
		 * @see com.rentatix.gaia.foundation.controller.ViewController#passivate()
		 */
		public boolean passivate()
		{
		  ((JobModelParamModel) ModelParametersComponent.this.getModel()).close();
			return super.passivate();
		}

	  /** Shows the parameters of the selected IO node in the editor, or hides the editor otherwise.
	   */
		public void handleSelection()
	  {
	    // The tree selection must be a Node or null; any other type fails the cast.
	    Node selection = (Node) ((BeanTree)getView()).getSelection();
	    
      // Name matching is exact and case-sensitive. "Input" and "Output" nodes clear the selection,
      // so ModelConfig then offers no stored values.
      if(selection == null || "Input".equals(selection.getName()) || "Output".equals(selection.getName())) {
        // the selected element is not an IO object
        // so remove everything in the configuration panel
        _ioSelection = null;
        _modelProperty.setVisible(false);
      }
      else {
        _ioSelection = selection;
        // init runs before setConfig so the editor reads the key list that matches the new node,
        // for example including "Filter" for an SDS node.
        _config.init(null);
        _modelProperty.setConfig(_config);
        _modelProperty.setVisible(true);
      
        _modelProperty.getGUI().validate();
        _modelProperty.getGUI().repaint();
      }
	  }
  }
	
  /**
   * Adapter the ConfigEditor uses to list, type, read and write the parameters of whatever node
   * _ioSelection holds at the moment of each call.
   */
  public class ModelConfig implements ConfigI
  {
    /**
     * Ordered keys handed to the editor by getKeys.
     */
    List<String> properties = new ArrayList<String>();
    
    public ModelConfig()
    {
    }
    
    public void init(GBeanI source)
    {
      // Cleared first so repeated init calls don't duplicate keys.
      properties.clear();
      
      properties.add("IO name");
      properties.add("Datastore");
      // Without a selection only the two base keys are listed.
      if (_ioSelection != null)
      {

        ProjectData data = (ProjectData) getContext()
            .getInput(DataModelManager.class).getDataModel("PROJECT");

        Property p = data.getProperty(_ioSelection, "Datastore");
        // A stored Datastore value of exactly "SDS" gives the keys IO name, Datastore, Filter; any
        // other value, or no property, gives only the first two.
        if (p != null && "SDS".equals(p.getValue()))
        {
          properties.add("Filter");
        }
      }
    }
    
	  public GBeanI getGBean()
	  {
	    return null;
	  }
	  
    public void setProperty(String key, Object value)
    {
      // Edits made while no node is selected are dropped.
      if(_ioSelection == null) return;
      // Renaming changes the node itself and sends the whole node to the service, not a Property.
      if(key.equals("IO name")) {
        _ioSelection.setName((String) value);

        SoapClientDataService service =  (SoapClientDataService) getContext().getInput(ServiceManager.class).get("DATA");
        service.update(_ioSelection);
      }
      else{
        ProjectData data = (ProjectData) getContext().getInput(DataModelManager.class).getDataModel("PROJECT");
        // An existing property is changed in place and sent with update. A missing one is created
        // with the node's id as parent and sent with insert. Both casts require value to be a
        // String.
        Property p = data.getProperty(_ioSelection, key);
        if(p != null)  {
          p.setValue((String) value);
          SoapClientDataService service =  (SoapClientDataService) getContext().getInput(ServiceManager.class).get("DATA");
          service.update(p);
        }
        else{
          p = new Property();
          p.setName(key);
          p.setValue((String)value);
          p.setParentId(_ioSelection.getId());
          SoapClientDataService service =  (SoapClientDataService) getContext().getInput(ServiceManager.class).get("DATA");
          service.insert(p);
          if(key.equals("Datastore")) {
            int toto = 0;
            toto = 1;
            System.out.println("-----> INSERT DATASTORE  : " + key +" "+value);
          }
          System.out.println("-----> PROPERTY NOT FOUND : " + key );
        }
      }
    }
    public Object getProperty(String key)
    {
      // Stays the empty string when nothing is selected, or when no property is stored and the key
      // is neither "Type" nor "Datastore".
      String property = "";
      
      if (_ioSelection != null)
      {
        if (key.equals("IO name"))
        {
          property = _ioSelection.getName();
        }
        else
        {
          ProjectData data = (ProjectData) getContext()
              .getInput(DataModelManager.class).getDataModel("PROJECT");

          Property p = data.getProperty(_ioSelection, key);
          if (p != null)
            property = p.getValue();
          else
          {
            if (key.equals("Type"))
            {
              // These fallbacks read lists that getPropertyType fills, so they return "" until
              // getPropertyType has run for that key; after it has run for "Datastore", the
              // default is the XPS protocol name.
              property = _types.size() > 0 ? _types.get(0) : "";
            }
            else if (key.equals("Datastore"))
            {
              property = _datastore.size() > 0 ? _datastore.get(0) : "";
            }
          }
        }
      }
      return property;
    }
    public Iterator getKeys()
    {
      // Iterates the live list, so calling init during iteration would invalidate the iterator.
      return properties.iterator();
    }

    public String buildPersistentID()
    {
      return "";
    }
    private void updateType(String type)
    {
      // Only a null check is made on the value. Any non-null datastore gives "Seismic" followed by
      // the business type of each XPS format.
      if(type == null) return;
      
      _types.add("Seismic");
      IOFormat[] formats = XpsProtocol.instance().getFormatGroup().getFormats();
      for (int i = 0; i < formats.length; i++)
      {
        _types.add(formats[i].getBusinessType());
      }

    }
    public PropertyType getPropertyType(String propertyName)
    {
      // Every property other than "Datastore" and "Type" is edited as a plain string.
      PropertyType type = PropertyTypes.STRING;

      if (propertyName.equals("Datastore"))
      {
        // Rebuilt on each call: XPS, Libris and File protocol names, then "SDS", in that order.
        _datastore.clear();
        _datastore.add(XpsProtocol.instance().getName());
        _datastore.add(LibrisProtocol.instance().getName());
        _datastore.add(FileProtocol.instance().getName());
        _datastore.add("SDS");
        
        type = PropertyTypes.createMonoselectionPropertyType(_datastore);
      }
      if (propertyName.equals("Type"))
      {
        ProjectData data = (ProjectData) getContext()
            .getInput(DataModelManager.class).getDataModel("PROJECT");
        Property p = data.getProperty(_ioSelection, "Datastore");

        // Cleared so earlier choices don't carry over. With no Datastore property, the "Type"
        // choice list is empty.
        _types.clear();
        if (p != null)
        {
          updateType(p.getValue());
        }
        type = PropertyTypes.createMonoselectionPropertyType(_types);

      }
      return type;
    }
    public boolean isPropertyModifiable(String propertyName)
    {
      // Every listed parameter is editable.
      return true;
    }
    public int compareTo(Object o)
    {
      return 0;
    }
  }
}
