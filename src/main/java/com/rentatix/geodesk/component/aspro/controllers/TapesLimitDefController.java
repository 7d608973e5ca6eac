/*
 * Drives a dialog where the user picks process rows, gives them colors and chooses X and Y words
 * before opening a limits graphic. The constructor builds a fixed color palette. start() creates
 * the view, loads the R2 register values of the ASPRO data model into processNames_, then
 * initialises and shows the view. The two checkbox handlers rebuild the X_COMBO and Y_COMBO items
 * from the R7, R10, R13 and R16 values of profiles whose R2 value is checked. draw() gathers the
 * checked rows, colors and words into a TapesLimitAccessor and opens an IntGraphicView. Row i
 * means the same thing in the view's process-checkbox, line-checkbox, label and button vectors,
 * and every loop depends on that alignment.
 */
package com.rentatix.geodesk.component.aspro.controllers;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.foundation.component.graphics.intimp.IntGraphicView;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.model.AsproData;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.aspro.views.TapesLimitDefView;
import com.rentatix.geodesk.component.common.SubController;
import com.rentatix.geodesk.component.production.gui.tapes.TapesLimitDefGUI;
import com.rentatix.geodesk.component.production.gui.tapes.TapesLimitGUI;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.data.TapesLimitDataInfo;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.graphic.TapesLimitAccessor;
import com.rentatix.geodesk.graphic.TapesLimitFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 * @javabean.class
 *      name="TapesLimitDefController"
 *      extends="com.rentatix.geodesk.component.common.SubController"
 *
 */

public class TapesLimitDefController extends SubController {
	private static final Logger LOGGER = Logger.getLogger(TapesLimitDefController.class);

	/**
	 * Each key and its value are the same R2 string, in first-seen order. The map stays null until
	 * start() calls sortProcessNames.
	 */
	protected LinkedHashMap	processNames_	= null;
	/**
	 * Filled once by the constructor and handed to every TapesLimitAccessor that draw() builds.
	 */
	protected ArrayList		colorRefList_	= null;
	private AsproModel 		_model;

	/**
	 * Set only in start(), so the checkbox handlers and draw() need start() to have run first.
	 */
	TapesLimitDefView _view = null;

	public TapesLimitDefController(GDContext ctx, AsproModel model, String parentMaskName) {
		super(ctx, parentMaskName, TapesLimitDefGUI.class);
		_model = model;
		_model.getAsproRegisters();
		// The palette is built here rather than in start(), so getColorRefList() is non-null as
		// soon as the controller exists.
		createColorTab();
	}

	/**
	 * initialise the view and display it
	 */
	@Override
	public boolean start() {
		_view = new TapesLimitDefView(_model, getMaskName());
		// Registers this controller as the view's default controller.
		_view.setDefaultController(this);
		AsproModel model = _model;

		DataModelManager dataModelManager = getContext().getInput(DataModelManager.class);

		AsproData asproData = (AsproData) dataModelManager.getDataModel("ASPRO");

		Register reg = model.getRegisterByName("R2");
		List list = asproData.getRegisterValues(reg);

		// processNames_ is filled before the view is initialised and shown.
		sortProcessNames(list);

		_view.init();
		_view.showView();

		return true;
	}

	public void cancel(Message message)
	{
		// Passivating the controller is the whole cancel action; onClose reuses it.
		passivate();
	}

	public void onClose(Message message)
	{
		WindowEvent evt = (WindowEvent)message.getUserData();
		// Only WINDOW_CLOSING leads to cancel; other window events, such as opened or closed, are
		// ignored.
		if(evt.getID() == WindowEvent.WINDOW_CLOSING)
			cancel(message);
	}

	/**
	 * Nothing is reordered: entries keep list order and repeated values collapse. For example,
	 * values P1, P2, P1 give the keys P1 and P2.
	 */
	protected void sortProcessNames(List l) {
		processNames_ = new LinkedHashMap();
		int size = l.size();
		for (int compt = 0; compt < size; compt++) {
			GValue v = (GValue) l.get(compt);
			String val = v.getValue();
			processNames_.put(val, val);
		}
	}

	public void draw(Message message) {
		try {

			Mask mask = getMask();
			TapesLimitDefView view = _view;
			Vector words = new Vector();

			HashMap selected = new HashMap();
			LinkedHashMap colors = new LinkedHashMap();

			Vector checkBoxesProc = view.getCheckBoxesProc();
			Vector checkBoxesLines = view.getCheckBoxesLines();
			Vector labels = view.getLabels();
			Vector buttons = view.getButtons();

			// The process-checkbox count bounds the loop, so each of the other three vectors must
			// hold at least that many entries.
			int nbElem = checkBoxesProc.size();

			for (int compt = 0; compt < nbElem; compt++) {
				JCheckBox checkBoxProc = (JCheckBox) checkBoxesProc.elementAt(compt);
				JCheckBox checkBoxLine = (JCheckBox) checkBoxesLines.elementAt(compt);
				JButton jButton = (JButton) buttons.elementAt(compt);

				// A checked process box wins over the line box of the same row. Only process rows
				// get an entry in colors, taken from the row's button background that
				// color_ActionPerformed may have changed.
				if (checkBoxProc.isSelected()) {
					JLabel label = (JLabel) labels.elementAt(compt);
					selected.put(label.getText(), "");
					colors.put(label.getText(), jButton.getBackground());
				} else if (checkBoxLine.isSelected()) {
					JLabel label = (JLabel) labels.elementAt(compt);
					selected.put(label.getText(), "");
				}
			}

			JComboBox xCombo = (JComboBox) mask.getComponent("X_COMBO");
			JComboBox yCombo = (JComboBox) mask.getComponent("Y_COMBO");

			String wordX = (String) xCombo.getSelectedItem();
			String wordY = (String) yCombo.getSelectedItem();

			// Order matters: the X word comes first and the Y word second. IntGraphicView below
			// takes them as Y then X.
			words.add(wordX);
			words.add(wordY);

			TapesLimitAccessor acc = new TapesLimitAccessor(_model, selected, colors, words ,colorRefList_);

			// The GUI gets only the process-row colors, not the rows picked by their line
			// checkbox.
			TapesLimitGUI tapesLimit = new TapesLimitGUI(colors);
			tapesLimit.setTitle("Limits");

			IntGraphicView graphic = new IntGraphicView(tapesLimit.getPanel(), tapesLimit.getWidth(),
					tapesLimit.getHeight(), wordY, wordX);
			graphic.setGraphicFactory(new TapesLimitFactory());
			graphic.setDataAccessor(acc);
			graphic.setMargin(0.05);
			graphic.setDataInfo(new TapesLimitDataInfo());
			graphic.setVisible(true);

		} catch (Exception e) {
			LOGGER.error("draw", e);
		}
	}

	public LinkedHashMap getProcessNames() {
		return processNames_;
	}

	protected void createColorTab() {
		// Fourteen colors, added in a fixed order.
		colorRefList_ = new ArrayList();
		colorRefList_.add(new Color(0, 255, 255));
		colorRefList_.add(new Color(51, 51, 255));
		colorRefList_.add(new Color(255, 153, 255));
		colorRefList_.add(new Color(255, 51, 204));
		colorRefList_.add(new Color(204, 0, 204));
		colorRefList_.add(new Color(255, 0, 102));
		colorRefList_.add(new Color(255, 153, 0));
		colorRefList_.add(new Color(255, 204, 0));
		colorRefList_.add(new Color(255, 255, 51));
		colorRefList_.add(new Color(204, 204, 204));
		colorRefList_.add(new Color(0,0,0));
		colorRefList_.add(new Color(51, 255, 51));
		colorRefList_.add(new Color(0, 153, 51));
		colorRefList_.add(new Color(102, 102, 0));
	}

	public ArrayList getColorRefList() {
		return colorRefList_;
	}

	public void color_ActionPerformed(Message message) {
		ActionEvent evt = (ActionEvent)message.getUserData();
		JButton button = (JButton) evt.getSource();
		Color c = button.getBackground();
		Component parent = (Component) getMask().getRootComponent();
		// The chooser starts at the button's current color. A cancelled dialog returns null and
		// leaves the button unchanged.
		c = JColorChooser.showDialog(parent, "Change Profile Color", c);
		if (c == null)
			return;
		button.setBackground(c);
		return;
	}

	/**
	 * Checking a process box switches the dialog to process mode. Every line checkbox is cleared,
	 * and the combos are refilled with the words of all checked processes.
	 */
	public void jCheckBoxProcActionPerformed(Message message) {
		try {
			HashMap selected = new HashMap();

			Vector checkBoxesProc = _view.getCheckBoxesProc();
			Vector checkBoxesLines = _view.getCheckBoxesLines();
			Vector labels = _view.getLabels();
			int nbElem = checkBoxesProc.size();

			for (int compt = 0; compt < nbElem; compt++) {
				JCheckBox checkBox = (JCheckBox) checkBoxesProc.elementAt(compt);
				JCheckBox jCheckBoxLines = (JCheckBox) checkBoxesLines.elementAt(compt);
				jCheckBoxLines.setSelected(false);
				if (checkBox.isSelected()) {
					JLabel label = (JLabel) labels.elementAt(compt);
					selected.put(label.getText(), "");
				}
			}
			LinkedHashMap map = getWordName(selected);
			Set mapSet = map.keySet();
			Iterator itProcs = mapSet.iterator();

			Mask mask = getMask();
			JComboBox xCombo = (JComboBox) mask.getComponent("X_COMBO");
			JComboBox yCombo = (JComboBox) mask.getComponent("Y_COMBO");

			// The current selections are read before the items are removed, so they can be
			// reapplied after the refill.
			String xValue = (String) xCombo.getSelectedItem();
			String yValue = (String) yCombo.getSelectedItem();

			xCombo.removeAllItems();
			yCombo.removeAllItems();

			while (itProcs.hasNext()) {
				String processName = (String) itProcs.next();
				xCombo.addItem(processName);
				yCombo.addItem(processName);
			}

			// With no earlier choice, X takes the first word and Y the second. For words A, B and
			// C that gives X=A and Y=B; with a single word, getItemAt(1) is null.
			if (xValue == null)
				xValue = (String) xCombo.getItemAt(0);
			if (yValue == null)
				yValue = (String) yCombo.getItemAt(1);

			xCombo.setSelectedItem(xValue);
			yCombo.setSelectedItem(yValue);

		} catch (Exception e) {
			LOGGER.error("jCheckBoxProcActionPerformed", e);
		}
	}

	/**
	 * Line checkboxes act like radio buttons. The clicked one is forced on, even if the click
	 * unchecked it, and every other line box and every process box is cleared. The combos then
	 * list only the words of that one process.
	 */
	public void jCheckBoxLinesActionPerformed(Message message) {
		try {
			HashMap selected = new HashMap();

			Vector checkBoxesProc = _view.getCheckBoxesProc();
			Vector checkBoxesLines = _view.getCheckBoxesLines();
			Vector labels = _view.getLabels();
			int nbElem = checkBoxesProc.size();

			ActionEvent evt = (ActionEvent)message.getUserData();
			// The clicked checkbox is found by reference, to be told apart from the other rows.
			JCheckBox checkBoxRef = (JCheckBox) evt.getSource();

			for (int compt = 0; compt < nbElem; compt++) {
				JCheckBox checkBoxProc = (JCheckBox) checkBoxesProc.elementAt(compt);
				JCheckBox jCheckBoxLines = (JCheckBox) checkBoxesLines.elementAt(compt);
				if (checkBoxProc.isSelected())
					checkBoxProc.setSelected(false);

				if (jCheckBoxLines != checkBoxRef)
					jCheckBoxLines.setSelected(false);
				else if (jCheckBoxLines == checkBoxRef) {
					jCheckBoxLines.setSelected(true);
					JLabel label = (JLabel) labels.elementAt(compt);
					selected.put(label.getText(), "");
				}
			}
			LinkedHashMap map = getWordName(selected);
			Set mapSet = map.keySet();
			Iterator itProcs = mapSet.iterator();

			Mask mask = getMask();
			JComboBox xCombo = (JComboBox) mask.getComponent("X_COMBO");
			JComboBox yCombo = (JComboBox) mask.getComponent("Y_COMBO");

			String xValue = (String) xCombo.getSelectedItem();
			String yValue = (String) yCombo.getSelectedItem();

			xCombo.removeAllItems();
			yCombo.removeAllItems();

			while (itProcs.hasNext()) {
				String processName = (String) itProcs.next();
				xCombo.addItem(processName);
				yCombo.addItem(processName);
			}

			// Same defaulting as in jCheckBoxProcActionPerformed: first word for X, second for Y.
			if (xValue == null)
				xValue = (String) xCombo.getItemAt(0);
			if (yValue == null)
				yValue = (String) yCombo.getItemAt(1);

			xCombo.setSelectedItem(xValue);
			yCombo.setSelectedItem(yValue);

		} catch (Exception e) {
			LOGGER.error("jCheckBoxLinesActionPerformed", e);
		}
	}

	/**
	 * Walks every profile of the model's table. Each profile whose R2 value is a key of
	 * processChoosen adds its non-null, non-empty R7, R10, R13 and R16 values as keys, in
	 * first-seen order and each only once. If the profile list is null the result is an empty map;
	 * on an exception it is null.
	 */
	protected LinkedHashMap getWordName(HashMap processChoosen) {
		try {

			LinkedHashMap retour = new LinkedHashMap();

			DataModelManager dmm = getContext().getInput(DataModelManager.class);
			AsproData asproData = (AsproData) dmm.getDataModel("ASPRO");

			Register regProc = _model.getRegisterByName("R2");
			Register regA = _model.getRegisterByName("R7");
			Register regB = _model.getRegisterByName("R10");
			Register regC = _model.getRegisterByName("R13");
			Register regD = _model.getRegisterByName("R16");

			List listProfiles = asproData.getProfiles(
					_model.getTable(), false);
			if (listProfiles == null)
				return retour;

			int length = listProfiles.size();

			for (int compt = 0; compt < length; compt++) {
				Profil profil = (Profil) listProfiles.get(compt);
				GValue procValue = asproData.getValue(_model.getTable(),
						profil, regProc);
				String process = procValue == null ? null : procValue
						.getValue();
				// The map's values are empty strings, so a non-null get means the process was
				// checked.
				if (process != null && processChoosen.get(process) != null) {
					GValue wordAValue = asproData.getValue(_model.getTable(),
							profil, regA);
					String wordAName = wordAValue == null ? null
							: wordAValue.getValue();

					// Empty strings are skipped, so a blank register does not appear as a combo
					// item.
					if (wordAName != null && !wordAName.equals(""))
						retour.put(wordAName, "");

					GValue wordBValue = asproData.getValue(_model.getTable(),
							profil, regB);
					String wordBName = wordBValue == null ? null
							: wordBValue.getValue();

					if (wordBName != null && !wordBName.equals(""))
						retour.put(wordBName, "");

					GValue wordCValue = asproData.getValue(_model.getTable(),
							profil, regC);
					String wordCName = wordCValue == null ? null
							: wordCValue.getValue();

					if (wordCName != null && !wordCName.equals(""))
						retour.put(wordCName, "");

					GValue wordDValue = asproData.getValue(_model.getTable(),
							profil, regD);
					String wordDName = wordDValue == null ? null
							: wordDValue.getValue();

					if (wordDName != null && !wordDName.equals(""))
						retour.put(wordDName, "");
				}
			}

			return retour;
		} catch (Exception e) {
			LOGGER.error("getWordName", e);
			return null;
		}
	}

	/**
	 *
	 *
	 * @see com.rentatix.geodesk.component.common.SubController#addTargetActions()
	 * @javabean.cmp-action
	 *      method = "draw"
	 *      cmp-name="DRAW"
	 *      cmp-type="javax.swing.JButton"
	 *      mandatory="true"
	 *      listener-type="java.awt.event.ActionListener"
	 *
	 * @javabean.cmp-action
	 *      method = "cancel"
	 *      cmp-name="CANCEL"
	 *      cmp-type="javax.swing.JButton"
	 *      mandatory="true"
	 *      listener-type="java.awt.event.ActionListener"
	 *
	 * @javabean.cmp-action
	 *      method = "onClose"
	 *      cmp-name="TAPES_LIMIT_DEF_DIALOG"
	 *      cmp-type="javax.swing.JDialog"
	 *      mandatory="true"
	 *      listener-type="java.awt.event.WindowListener"
	 *
	 */
	@Override
	public void addTargetActions() {

		// Binds the DRAW and CANCEL buttons to draw and cancel. The mask name is used as the
		// component name for the window listener, as in the onClose annotation above.
		String maskName = getMaskName();
		addTargetAction(maskName, "DRAW", ActionListener.class, "draw");
		addTargetAction(maskName, "CANCEL", ActionListener.class, "cancel");
		addTargetAction(maskName, maskName, WindowListener.class, "onClose");

	}
	
	/**
	 *
	 * @variable-default = "TAPES_LIMIT_DEF_DIALOG"
	 */
	@Override
	public String getRootMaskName() {
		// Matches the TAPES_LIMIT_DEF_DIALOG component named in the annotations of
		// addTargetActions.
		return "TAPES_LIMIT_DEF_DIALOG";
	}

}
