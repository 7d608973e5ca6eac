/*
 * Sets up the data that production controllers work on for one tapes table and one selected model
 * column. The constructor finds the tapes node by name, reads its "id_oracle" property into an
 * AsproTable and has the "ASPRO" data model load that table, so the profile and register getters
 * work once construction ends. Subclasses call initialize before use. It turns the first selected
 * model column into its node, its name and the model's table node, and requires that model to have
 * a non-empty "path" property.
 */
package com.rentatix.geodesk.component.production.controller;

import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.model.AsproData;
import com.rentatix.geodesk.component.common.GedeonController;
import com.rentatix.geodesk.component.production.model.TapesModel;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.generic.Mask;

import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public abstract class GenLibriController extends GedeonController{

	private static final Logger LOGGER = Logger.getLogger(GenLibriController.class);

	protected TapesModel _model;
	
	protected Mask _parentMask;
	
	protected Class _maskClass;
	
	/* TODO getter only? */
	protected String nameModel;
	
	/* TODO getter only */
	protected Node _tableNode;
	
	protected Node _tapesNode;
	
	protected Node _modelFile;
	
	private String _nameTapes;

	protected AsproTable _tapes;

	protected List<Profil> _selectedProfiles;
	
	/**
	 * Indexes into the process manager's model list; initialize reads only the first entry.
	 */
	int [] _selectedModels;
	
	private AsproData _asproData;
	
	public GenLibriController(GDContext context, Mask p_parentMask, TapesModel p_model, Class p_clazzMask,
			String tapesname, List<Profil>selectedProfiles, int[] selectedModels) {

		super(context);
		
		this._selectedProfiles = selectedProfiles;
		
		this._selectedModels = selectedModels;

		this._nameTapes = tapesname;
		
		// This lookup must come first: its node supplies the "id_oracle" property, which
		// Integer.parseInt turns into the table id, so a non-numeric value throws
		// NumberFormatException out of the constructor.
		this._tapesNode = this.getNodeTapes(tapesname);

		String id = this.getProjectData().getPropertyValue(_tapesNode, "id_oracle");

		this._tapes = new AsproTable();
		_tapes.setIdent_table(Integer.parseInt(id));
		_tapes.setName(tapesname);

		this._asproData =(AsproData)this.getContext().getInput(DataModelManager.class).getDataModel("ASPRO");
		// Loads the table into the shared "ASPRO" model before getTapesProfiles and
		// getTapesRegisters read from it.
		_asproData.loadTableData(_tapes);

		this._model = p_model;

		this._parentMask = p_parentMask;

		this._maskClass = p_clazzMask;

		this._nameTapes = tapesname;
		
	}
	
	public List<Profil>getTapesProfiles(){

		return this._asproData.getProfiles(_tapes);
	}
	
	public List<Register>getTapesRegisters(){
		return this._asproData.getRegisters(_tapes);
	}
	
	public String getTapesName(){
		return this._nameTapes;
	}
	
    /**
     * Returns the first tapes-table node whose name equals the argument exactly, or null when none
     * matches.
     */
    public Node getNodeTapes(String maskName) {
    	
        List<Node> tapesElem = getProjectData().getTableTapes();
        Node node;
        Iterator<Node> iter = tapesElem.iterator();
        while (iter.hasNext()) {
        	node = iter.next();
            if (node.getName().equals(maskName)) {
            	return node; 
            }
        }
        return null;
    }		
    
    /**
     * Returns true only when a model column is selected and its "path" property is not empty. An
     * empty selection shows a dialog and passivates the controller. An empty path shows a dialog
     * but leaves the controller active. Any exception is logged and gives false.
     */
    protected boolean initialize(){
    	
    	try{
    		
    		// get the selected model by the column table (in the jobstable de production board), then controller can load data
    		
    		if (_selectedModels == null || _selectedModels.length == 0){
    			
    			JOptionPane.showMessageDialog((JComponent)(this._parentMask.getComponent("PRODUCTION_BOARD_PANEL")),"Select profiles from columns models, please", "Information",JOptionPane.INFORMATION_MESSAGE);
    			this.passivate();
    			return false;
    		}
    		
    		List<Node> cols = this._model.getProcessManager().getModels();
    	
    		// With a selection such as {2, 5}, only index 2 is used.
    		int ind = this._selectedModels[0];
    		_modelFile = cols.get(ind); 
    		
    		nameModel = _modelFile.getName();
    		
    		_tableNode = this._model.getNodeTable();
    		
    		
    	
    		// Check model
    		
    		String pathModel = this.getProjectData().getPropertyValue(_modelFile,"path");
    		
    		// Si on n'a pas de modele UNIX
    		if (pathModel.equals("")){

    			JOptionPane.showMessageDialog((JComponent)(this._parentMask.getComponent("PRODUCTION_BOARD_PANEL")),"Choose a Unix file model, please", "Information",JOptionPane.INFORMATION_MESSAGE);
    			return false;

    		}
    	
    	}
    	catch(Exception ex){
    		
    		LOGGER.error("initialize", ex);
    		
    		return false;
    		
    	}
    	
    	return true; 
    }
    
    /**
     * Takes the text before the first colon, drops its first character and surrounding spaces, and
     * wraps the rest in '#'. For "[ R1 : x" the colon is at index 5, substring(1,5) is " R1 ", and
     * the result is "#R1#". Text without a colon comes back unchanged.
     */
    protected String setRegisterName(String register){
    	
    	String newReg;
    	
    	int n = register.indexOf(":",0);

    	if(n>=0){
    		
    		newReg = register.substring(1,n).trim();
    		newReg = "#"+newReg+"#";
    		
    	}
    	else {
    		newReg = register;
    	}
    	
    	return newReg;
    	
    }
    
    public Node getModelFile(){
    	return this._modelFile;
    }
    
    public Node get_tapesNode() {
		return _tapesNode;
	}

	public void set_tapesNode(Node _tapesNode) {
		this._tapesNode = _tapesNode;
	}
    
    /**
     * Linear search that returns the first register whose name equals regName exactly, or null
     * when none does.
     */
    public Register getRegisterByName(List<Register> registers, String regName){
    	
    	Register register = null;
    	Iterator <Register> iter = registers.iterator();
    	while(iter.hasNext()){
    		Register r = iter.next();
    		if (r.getName().equals(regName)){
    			register = r;
    			break;
    		}
    	}
    	
    	return register;
    }
}
