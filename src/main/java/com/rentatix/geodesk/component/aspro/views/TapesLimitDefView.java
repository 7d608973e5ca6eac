package com.rentatix.geodesk.component.aspro.views;

import com.rentatix.geodesk.component.aspro.controllers.TapesLimitDefController;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.production.gui.tapes.TapesLimitDefGUI;
import com.rentatix.geodesk.generic.GDView;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Vue permettant de definir les limites thematiques pour une table donnee 
 */
public class TapesLimitDefView extends GDView {

	/**
	 * Listes des labels de l'ihm
	 */
	private Vector labels_ = null;
	
	/**
	 * Liste de couleurs pouvant etre affectes a un process 
	 */
	private ArrayList colorRefList_ = null;

	/**
	 * Liste des boutons de selection de couleur de l'ihm
	 */
	private Vector buttons_ = null;
	
	/**
	 * Liste des check box process de l'ihm
	 */
	private Vector checkBoxesProc_ = null;
	
	/**
	 * Liste des check box limits de l'ihm
	 */
	private Vector checkBoxesLines_ = null;
	
	/**
	 * Constructeur de la classe View 
	 * @param model
	 * 		Model associe a la vue
	 * @param maskName
	 * 		Nom du masque
	 */
	public TapesLimitDefView(AsproModel model, String maskName) {
		super(model, maskName);
		labels_ = new Vector();
		buttons_ = new Vector();
		checkBoxesProc_ = new Vector();
		checkBoxesLines_ = new Vector();
	}

	/**
	 * Initialise la fenetre 
	 */
	private void initFrame() {
		// Needs at least one process. The first Draw box is checked, then the controller handler
		// runs with a null event to apply that state.
		JCheckBox box = (JCheckBox) checkBoxesProc_.get(0);
		box.setSelected(true);	
		
		TapesLimitDefGUI gui = (TapesLimitDefGUI)getMask().getRootComponent();
		gui.setTitle("Limits Definition");
		gui.pack();
		
		TapesLimitDefController ctrl = (TapesLimitDefController)getDefaultController();
		ctrl.jCheckBoxProcActionPerformed(null);
	}
	
	@Override
	public void showView() {
		// initFrame runs on every show, before the frame becomes visible, so the first process is
		// reselected each time.
		initFrame();
		super.showView();
	}
	
	/**
	 *  Initialise l'affichage de la vue
	 */
	protected void initView() {
		TapesLimitDefController ctrl = (TapesLimitDefController)getDefaultController();
		LinkedHashMap processNames = ctrl.getProcessNames();
		GridBagConstraints gridBagConstraints = null;
		JPanel mainPanel = (JPanel)getMask().getComponent("MAIN_PANEL");
		
		// Widgets from a previous call are removed from the panel before the rows are rebuilt.
		mainPanel.removeAll();
		labels_.clear();
		buttons_.clear();
		checkBoxesProc_.clear();
		checkBoxesLines_.clear();
		
		colorRefList_ = ctrl.getColorRefList();
		// Processes are laid out in the map's iteration order, one grid row each; a LinkedHashMap
		// keeps insertion order.
		Set processSetSet = processNames.keySet();
		Iterator itProcs = processSetSet.iterator();
		
		// compt is both the grid row and the suffix of component names. For example, the third
		// process gets COLOR_BUTTON_2, CBOX_PROC_2 and CBOX_LINE_2, which the controller actions
		// are bound to.
		int compt = 0;
		
		/*
		 * Pour tous les process actifs
		 * on cree : 
		 * 		- un label pour son nom 
		 * 		- un bouton pour sa couleur
		 * 		- une check box pour afficher ou non le process (selection / deselection)
		 * 		- une check box pour afficher ou non les limites thematiques 
		 */
		while(itProcs.hasNext()) {
			String processName = (String) itProcs.next();
			
			/*
			 *  Process label
			 */
			gridBagConstraints = new GridBagConstraints();
			// Grid columns: 0 name label, 1 color button, 2 Draw box, 3 Draw Lines box.
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = compt;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints.weightx = 0.1;
			
			if (compt == 0) { 
				gridBagConstraints.insets = new Insets(12, 5, 0, 5);
			}
			else 
				gridBagConstraints.insets = new Insets(4, 5, 0, 5);
				
			JLabel label = new JLabel();
			label.setText(processName);
			mainPanel.add(label, gridBagConstraints);
			labels_.add(label);

			/*
			 *  Process color button
			 */
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = compt;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
				
			if (compt == 0) gridBagConstraints.insets = new Insets(7, 0, 10, 0);
			else gridBagConstraints.insets = new Insets(0, 0, 10, 0);

			JButton jButton = new JButton();
			String buttonName = "COLOR_BUTTON_" + compt;
			jButton.setName(buttonName);
			jButton.setText("Color");
			
			/*
			 * On affecte une couleur au process. Si le nombre de process est >
			 * au nombre de couleurs definies, alors on recommence la liste depuis le debut  
			 */
			int reste = compt % colorRefList_.size();
			Color buttonColor = (Color) colorRefList_.get(reste);
			jButton.setBackground(buttonColor);
			mainPanel.add(jButton, gridBagConstraints);
			ctrl.addTargetAction(getMask().getName(), buttonName,
					java.awt.event.ActionListener.class,
					"color_ActionPerformed");
			buttons_.add(jButton);
			
			/*
			 *  Process Draw Check Box 
			 */

			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 2;
			gridBagConstraints.gridy = compt;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
				
			if (compt == 0) gridBagConstraints.insets = new Insets(10, 10, 10, 10);
			else gridBagConstraints.insets = new Insets(5, 10, 5, 5);	

			JCheckBox jCheckBoxProc = new JCheckBox();
			jCheckBoxProc.setText("Draw");
			jCheckBoxProc.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jCheckBoxProc.setMargin(new Insets(0, 0, 0, 0));
			mainPanel.add(jCheckBoxProc, gridBagConstraints);
			String cboxProcName = "CBOX_PROC_" + compt;
			jCheckBoxProc.setName(cboxProcName);
			ctrl.addTargetAction(getMask().getName(), cboxProcName,
					java.awt.event.ActionListener.class,
					"jCheckBoxProcActionPerformed");
			// Each list gets exactly one entry per process, so the same index refers to the same
			// row in all four lists.
			checkBoxesProc_.add(jCheckBoxProc);

			/*
			 *  Lines Draw Check Box
			 */
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 3;
			gridBagConstraints.gridy = compt;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
				
			if (compt == 0) gridBagConstraints.insets = new Insets(10, 0, 10, 10);
			else gridBagConstraints.insets = new Insets(5, 0, 5, 5);
				

			JCheckBox jCheckBoxLines = new JCheckBox();
			jCheckBoxLines.setText("Draw Lines");
			jCheckBoxLines.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jCheckBoxLines.setMargin(new Insets(0, 0, 0, 0));
			mainPanel.add(jCheckBoxLines, gridBagConstraints);
			String cboxLinesName = "CBOX_LINE_" + compt;
			jCheckBoxLines.setName(cboxLinesName);
			ctrl.addTargetAction(getMask().getName(), cboxLinesName,
					java.awt.event.ActionListener.class,
					"jCheckBoxLinesActionPerformed");
			checkBoxesLines_.add(jCheckBoxLines);
			compt++;
		}
	}
	
	/**
	 * @return checkBoxesLines
	 */
	public Vector getCheckBoxesLines() {
		// The getters hand out the live lists, so callers see the same widgets in row order.
		return checkBoxesLines_;
	}

	/**
	 * @return checkBoxesProc
	 */
	public Vector getCheckBoxesProc() {
		return checkBoxesProc_;
	}

	/**
	 * @return labels
	 */
	public Vector getLabels() {
		return labels_;
	}

	/**
	 * @return buttons
	 */
	public Vector getButtons() {
		return buttons_;
	}
}
