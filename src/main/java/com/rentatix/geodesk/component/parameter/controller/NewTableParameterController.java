package com.rentatix.geodesk.component.parameter.controller;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.SubController;
import com.rentatix.geodesk.component.parameter.gui.NewParameterTableDialog;
import com.rentatix.geodesk.component.parameter.model.ParameterModel;
import com.rentatix.geodesk.component.project.CheckNode;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.generic.Mask;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Controller du dialogue de création d'une table de paramètres
 *
 */

public class NewTableParameterController extends SubController {

    private static final Logger LOGGER = Logger.getLogger(NewTableParameterController.class);    
	private ParameterModel _model = null;
	
	
	/**
	 * The model supplies the node; the new table is checked for uniqueness among the children of
	 * that node's parent.
	 */
	public NewTableParameterController(GDContext ctx, ParameterModel model, String parentMaskName) {
		super(ctx, parentMaskName, NewParameterTableDialog.class);
		_model = model;
	}
	@Override
	public String getRootMaskName() {
		return "NEW_PARAMETER_TABLE_DIALOG";
	}

	@Override
	public void addTargetActions() {
	    String maskName=getMaskName();
		addTargetAction(maskName,"OK",ActionListener.class,"ok");
		addTargetAction(maskName,"CANCEL",ActionListener.class,"cancel");
	}
	/**
	 * Validates the count and the name, asks for another name until the uniqueness check passes,
	 * then creates the table and closes the dialog. Any exception, such as a non-numeric count
	 * from parseInt, is logged, shown to the user and leaves the dialog open.
	 */
	public void ok(Message message){
		try {
			int Nb_profiles = 0;
			// Type stays empty throughout, so every uniqueness check and the created table use an
			// empty type.
			String type = "";
			ProjectData projectData=getProjectData();// check l'unicité
			Node node=_model.getNode();
			Node parentNode=projectData.getParent(node);
			String etype=node.getType();
			Mask mask=getMask();
			Component component=(Component)mask.getRootComponent();
			JTextField text_commons=(JTextField)mask.getComponent("TEXT_COMMONS");
			JTextField text_name=(JTextField)mask.getComponent("TEXT_NAME");
			// Only a fully empty field is caught here; blanks or letters reach parseInt and end in
			// the reported exception.
			if (text_commons.getText().equals("")) {
				JOptionPane.showMessageDialog(component, "Please enter numeric value for commons number...", "Error message", JOptionPane.ERROR_MESSAGE);
				return;
			}
			Nb_profiles = Integer.parseInt(text_commons.getText());
			if (Nb_profiles < 1) {
				JOptionPane.showMessageDialog(component, "Please check commons numbers...", "Error message", JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (text_name.getText().trim().equals("")) {
				JOptionPane.showMessageDialog(component, "Please enter name of table", "Error message", JOptionPane.ERROR_MESSAGE);
				return ;
			}
			String Newname=text_name.getText();
			CheckNode checkNode=getProjectData().checkChildUnicity(parentNode, etype, type,text_name.getText());
			// on redemande un nom tant que le nom n'est pas valide
			if(!checkNode.getStat().equals(CheckNode.StatusCheck.NOUNIQUE_PARINLEVEL)){
				// NOUNIQUE_PARINLEVEL counts this node itself, the parameter of its level: the name
				// is accepted, as typed or after a prompt.
				while(!checkNode.getStat().equals(CheckNode.StatusCheck.OK) && !checkNode.getStat().equals(CheckNode.StatusCheck.NOUNIQUE_PARINLEVEL)){
					if(checkNode.getStat().equals(CheckNode.StatusCheck.BLANC_INNAME)){
						String Newname2 = Newname.replace(" ", "_");
						Newname=JOptionPane.showInputDialog(component, " blanks in '"+ Newname + "' have been replaced with '_'. Type OK or enter new name ", Newname2);
						// Null means the user cancelled the prompt; nothing is created and the
						// dialog stays open.
						if(Newname==null) return;
						checkNode=getProjectData().checkChildUnicity(parentNode, etype, type,Newname);
					}
					if(checkNode.getStat().equals(CheckNode.StatusCheck.NOUNIQUE_TABLE)){
						Newname=JOptionPane.showInputDialog(component, "The table " + Newname+ " already exists. Please enter new name ",Newname+"_copy");
						if(Newname==null) return;
						checkNode=getProjectData().checkChildUnicity(parentNode, etype, type,Newname);
					}
					if(checkNode.getStat().equals(CheckNode.StatusCheck.NOUNIQUE_NAMEINLEVEL)){
						Newname=JOptionPane.showInputDialog(component, "Element " + Newname+ " already exists for this level. Please enter new name ",Newname+"_copy");
						if(Newname==null) return;
						checkNode=getProjectData().checkChildUnicity(parentNode, etype, "",Newname);
					}
				}
			} 
			if (Nb_profiles > 0) _model.createParameterTable(Newname.trim(), type, Nb_profiles);// si child unicité ok
			passivate();
			
		}catch (NumberFormatException ex) {LOGGER.error("ok",ex);
			JOptionPane.showMessageDialog((Component)getMask().getRootComponent(), "Please enter numeric value for commons number...", "Error message", JOptionPane.ERROR_MESSAGE);
		}catch (Exception ex) {LOGGER.error("ok",ex);
			JOptionPane.showMessageDialog((Component)getMask().getRootComponent(), "Unable to create the table: " + ex.getMessage(), "Error message", JOptionPane.ERROR_MESSAGE);
		}
	
	}
	public void cancel(Message message){
		passivate();
	}
}
