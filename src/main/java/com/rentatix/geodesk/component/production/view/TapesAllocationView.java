/*
 * Builds and maintains a dialog for allocating tapes, filling its labels, combo boxes and radio
 * buttons from the tapes model, the ASPRO data model and the "tapes" and "others" configuration
 * sections. Each instance registers its own numbered copy of the allocation mask, and `initView`
 * must run before anything else touches the mask, since every other method reads components from
 * it. `initViewFromGUI` fills every widget once and shows the dialog. `updateView` then reacts to
 * model messages by refreshing only the affected parts, and `hideView` unregisters the mask again.
 */
package com.rentatix.geodesk.component.production.view;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.model.AsproData;
import com.rentatix.geodesk.component.aspro.model.GenericTableModel;
import com.rentatix.geodesk.component.production.gui.tapes.TapesAllocationGUI;
import com.rentatix.geodesk.component.production.model.TapesModel;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.generic.GDView;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Tapes allocation view, contains all the GUI and ensure that all the resources are well released after the display
 * has been hidden.
 */
public class TapesAllocationView extends GDView {

	/** Main mask of the GUI */
	private Mask _parentMask;

	/**
	 * Shared by all instances and incremented after each registration, so successive views
	 * register "TAPES_ALLOCATION_MASK1", "TAPES_ALLOCATION_MASK2" and so on, and never reuse a
	 * name.
	 */
	static private int _count = 1;
	private Node _modelFile = null;
	private Node _tapesNode = null;
	/**
	 * Position of the default tape type in the type combo, set as a side effect of
	 * `getTypesOfTapes` and read right after it by `fillCombo`.
	 */
	private int indexDefault_ = 0;
	private AsproTable _tapes;

	/**
	 * Create a tapes allocation GUI
	 * 
	 * @param ctx
	 *            Context of the view
	 * @param model
	 *            Main Model
	 * @param tapes
	 *            ASPRO table of the tapes
	 * @param modelFile
	 *            Model file
	 * @param tapesNode
	 *            Tapes node associated to the allocation
	 * @param parentMask
	 *            Parent mask
	 */
	public TapesAllocationView(GDContext ctx, TapesModel model, AsproTable tapes, Node modelFile, Node tapesNode, Mask parentMask) {
		// No mask name is passed here; the mask is attached later by `initMask`, so `getMask()` is
		// only usable after `initView`.
		super(model, null);

		setContext(ctx);
		_modelFile = modelFile;
		_tapesNode = tapesNode;
		_parentMask = parentMask;
		_tapes = tapes;
	}

	public void initView() {
		initMask("TAPES_ALLOCATION_MASK", TapesAllocationGUI.class);
		initViewFromGUI();
	}

	/**
	 * Initialize mask
	 * 
	 * @param maskName
	 *            Name of the mask
	 * @param maskClass
	 *            Class containing the mask
	 */
	private void initMask(String maskName, Class maskClass) {
		// Registers then immediately fetches under the same suffixed name; the counter is bumped
		// only afterwards so both calls see the same number.
		MaskManager.instance().register(maskName + _count, maskClass);
		setMask(MaskManager.instance().get(maskName + _count));
		_count++;
	}

	/**
	 * Hides the view and removes its mask from the mask manager.
	 */
	@Override
	public void hideView() {
		super.hideView();
		// Unregisters the per-instance mask name, so the next view gets a freshly registered copy
		// rather than this one.
		MaskManager.instance().removeMask(getMask().getName());
	}

	/**
	 * returns processing list from aspro model
	 * @return distinct values of register R2
	 */
	private List<String> getProcessing() {

		List<String> processing = new ArrayList<String>();
		AsproData asproData = (AsproData) getContext().getInput(DataModelManager.class).getDataModel("ASPRO");
		List<Register> registers = asproData.getRegisters(_tapes);
		// Looks up the "R2" register among the registers of the tapes table, then collects its
		// values in first-seen order, dropping repeats. A null value list yields an empty result.
		Register r2 = ((GenericTableModel) getModel()).getRegisterByName(registers, "R2");
		List<GValue> values = asproData.getRegisterValues(r2);

		if (values != null) {
			Iterator<GValue> iter = values.iterator();
			while (iter.hasNext()) {
				GValue value = iter.next();
				if (!processing.contains(value.getValue()))
					processing.add(value.getValue());
			}
		}
		return processing;
	}

	/**
	 * returns the comments from tapes
	 * @return distinct values of register R6
	 */
	public List<String> getComments() {
		List<String> comments = new ArrayList<String>();
		AsproData asproData = (AsproData) getContext().getInput(DataModelManager.class).getDataModel("ASPRO");

		List<Register> registers = asproData.getRegisters(_tapes);
		// Same lookup as `getProcessing` but for register "R6"; values [a, b, a] yield [a, b].
		Register r6 = ((GenericTableModel) getModel()).getRegisterByName(registers, "R6");
		List<GValue> values = asproData.getRegisterValues(r6);

		if (values != null) {
			Iterator<GValue> iter = values.iterator();
			while (iter.hasNext()) {
				GValue value = iter.next();
				if (!comments.contains(value.getValue()))
					comments.add(value.getValue());
			}
		}
		return comments;

	}

	private void initViewFromGUI() {
		JLabel label = (JLabel) getMask().getComponent("TAPES_LABEL");
		JTextField fieldProcess = (JTextField) getMask().getComponent("PROCESSING_TEXT");
		label.setText("Tapes : " + _tapesNode.getName() + ";");
		label = (JLabel) getMask().getComponent("ASPRO_LABEL");
		label.setText("Aspro : " + ((GenericTableModel) getModel()).getTableName() + ";");
		label = (JLabel) getMask().getComponent("MODEL_LABEL");
		label.setText("Model : " + _modelFile.getName() + ";");

		// The register descriptions are reused later for the VSN combo, so they are built once
		// here.
		ArrayList<String> desk = createDescForRegs();
		Vector<String> dataCombo = createDataReg(desk);
		fillCombo("TAPES_COMBO", dataCombo);
		// The vector can be cleared and reused because `fillCombo` has already copied each item
		// into the combo.
		dataCombo.clear();

		// This call must come before the next line, because it sets `indexDefault_`, the index
		// that `fillCombo` selects.
		Vector<String> typeTapes = getTypesOfTapes();
		fillCombo("TAPES_TYPE_COMBO", typeTapes, indexDefault_);
		dataCombo.clear();

		List<String> processing = getProcessing();
		// The processing choices are the model file name first, then the distinct R2 values, then
		// "User Definition"; the text field starts with the same model file name.
		dataCombo.add(_modelFile.getName());
		dataCombo.addAll(processing);
		dataCombo.add("User Definition");
		fieldProcess.setText(_modelFile.getName());
		fillCombo("PROCESSING_COMBO", dataCombo);
		dataCombo.clear();
		
		dataCombo.add("select comments from Tapes");
		dataCombo.addAll(getComments());
		dataCombo.add("User Definition");
		fillCombo("COMMENT_COMBO", dataCombo);
		dataCombo.clear();
		
		// Unlike `TAPES_COMBO`, the VSN list has no trailing "User Definition" entry.
		dataCombo.add("select registers from ASPRO");
		dataCombo.addAll(desk);
		fillCombo("VSN_COMBO", dataCombo);

		updateVSN();

		JDialog dial = (JDialog) getMask().getRootComponent();
		dial.setTitle(" Tapes Allocation : Creation Libri BD");

		// Packing before positioning lets the dialog be centred on the parent mask's window using
		// its final size.
		dial.pack();
		dial.setLocationRelativeTo((Component) _parentMask.getRootComponent());

		getMask().show();
	}

	public void updateVSN() {
		JRadioButton VSNLibrary = (JRadioButton) getMask().getComponent("LIBRI_BD_BUTTON");
		JRadioButton VSNAspro = (JRadioButton) getMask().getComponent("VSN_ASPRO_BUTTON");

		// Selects only one button and never clears the other; the choice comes from the "others"
		// configuration.
		boolean libri = getVSNDefault();
		if (libri)
			VSNLibrary.setSelected(true);
		else
			VSNAspro.setSelected(true);
	}

	protected ArrayList<String> createDescForRegs() {
		List<Register> registers = ((TapesModel) getModel()).getAsproRegisters();
		ArrayList<String> desc = new ArrayList<String>();

		Iterator<Register> iter = registers.iterator();
		while (iter.hasNext()) {
			Register register = iter.next();
			// Each entry reads "name : description", in the order the model returns the registers.
			desc.add(register.getName() + " : " + register.getDescription());
		}
		return desc;
	}

	protected Vector<String> createDataReg(ArrayList<String> desc) {
		Vector<String> dataCombo = new Vector<String>();

		// The result is a header prompt, then the descriptions, then "User Definition";
		// `updateView` relies on that last entry being at the end.
		dataCombo.add("select registers from ASPRO");
		dataCombo.addAll(desc);
		dataCombo.add("User Definition");

		return dataCombo;

	}

	protected void fillCombo(String comboName, Vector data) {
		JComboBox combo = (JComboBox) getMask().getComponent(comboName);
		combo.removeAllItems();
		for (int i = 0; data != null && i < data.size(); i++) {
			combo.addItem(data.get(i));
		}
	}

	/**
	 * `setSelectedIndex` requires an index within the items just added; an empty or shorter list
	 * with a larger index makes Swing throw.
	 */
	protected void fillCombo(String comboName, Vector data, int selectedIndex) {
		JComboBox combo = (JComboBox) getMask().getComponent(comboName);
		combo.removeAllItems();
		for (int i = 0; data != null && i < data.size(); i++) {
			combo.addItem(data.get(i));
		}
		combo.setSelectedIndex(selectedIndex);
	}	

	protected Vector<String> getTypesOfTapes() {
		List<String> configTapes = ((GDContext) getContext()).getConfig().getKeys("tapes");
		String _defautTapes;
		
		// Uses the configured "defaultTapes" mnemonic when present, otherwise "S".
		if (configTapes != null && configTapes.contains("defaultTapes"))
			_defautTapes = (String) ((GDContext) getContext()).getConfig().get("tapes", "defaultTapes");
		else
			_defautTapes = "S";

		Vector<String> typeTapes = new Vector<String>();
		for (int i = 0; configTapes != null && i < configTapes.size(); i++) {
			String mnemonic = configTapes.get(i);
			// Every key except "defaultTapes" becomes "mnemonic : device". With keys [S, C,
			// defaultTapes] and defaultTapes=C, the list is ["S : …", "C : …"] and the index
			// becomes 1. If the default is not found, the index keeps its previous value.
			if (!"defaultTapes".equals(mnemonic)) {			
				String device = (String) ((GDContext) getContext()).getConfig().get("tapes", mnemonic);
				typeTapes.add(mnemonic + " : " + device);
				if (mnemonic.equals(_defautTapes))
					indexDefault_ = typeTapes.size() - 1;
			}
		}

		// No tapes configured: fall back to the built-in list, "S" selected by default
		if ((typeTapes == null) || (typeTapes.isEmpty())) {
			typeTapes = new Vector<String>();
			typeTapes.add("B : 9-track mag-tape");
			typeTapes.add("T : 9-track mag-tape");
			typeTapes.add("C : 3480 & cart 200Mb");
			typeTapes.add("E : Exabyte 8200 2Gb");
			typeTapes.add("M : Exabyte 8500 5Gb");
			typeTapes.add("D : EMASS-D2<reserved>");
			typeTapes.add("L : 3480 & Lcart 250Mb");
			typeTapes.add("K : 3490 & cart 400Mb");
			typeTapes.add("J : 3490 & Lcart 500Mb");
			typeTapes.add("H : 3490 & Ecart 800Mb");
			typeTapes.add("N : DLT4000 nativ 20Gb");
			typeTapes.add("Q : DLT7000 nativ 35Gb");
			typeTapes.add("R : DLT8000 nativ 40Gb");
			typeTapes.add("P : 3590 NTP/Magstar 10Gb");
			typeTapes.add("S : stage only 05Gb");
			typeTapes.add("Z : 0.8 Gb 3590 segmt");
			typeTapes.add("Y : 1.6 Gb 3590 segmt");
			typeTapes.add("X : 0.8 Gb 3590E segmt");
			typeTapes.add("W : 1.6 Gb 3590E segmt");
			typeTapes.add("U : LTO SeagateVIPER200");
			typeTapes.add("G : 3592 300 GB");
			typeTapes.add("I : 3592 500 GB");
			
			// Index 14 is "S : stage only 05Gb" in the list above, matching the built-in default
			// mnemonic.
			indexDefault_ = 14;
		}
		return typeTapes;
	}

	public boolean getVSNDefault() {
		boolean defaultVSNLibri = false;
		List<String> others = ((GDContext) getContext()).getConfig().getKeys("others");
		if (others != null) {
			for (int i = 0; i < others.size(); i++) {
				String name = others.get(i);
				// The result is true only when this key exists and its value is exactly "yes"; a
				// missing section, a missing key or any other value gives false.
				if (name.equals("Return allocated VSN's in Library")) {
					String val = (String) ((GDContext) getContext()).getConfig().get("others", name);
					if ((val != null) && (val.equals("yes"))) {
						defaultVSNLibri = true;
						break;
					}
				}
			}
		}
		return defaultVSNLibri;
	}

	/**
	 * @see com.rentatix.geodesk.generic.GDView#updateView()
	 */
	@Override
	protected void updateView() {
		Message message = getModelMessage();

		String type = message.getType();
		// A configuration update refreshes only the VSN radio buttons, and only when the message
		// names the "others" section.
		if (type.equals("UPDATECONFIG")) {
			String typeUpdate = (String) message.getUserData();
			if (typeUpdate.equals("others"))
				updateVSN();
		} else if (type.equals("INSERT_DATA") || type.equals("UPDATE_DATA") || type.equals("DELETE_DATA")) {
			try {
				List data = (List) message.getUserData();
				// The type of the first element decides what to refresh: a register list rebuilds
				// the register combos, while a node list refetches the tapes and model nodes by id
				// and rewrites the labels.
				Object o = data.get(0);
				if (o instanceof Register) {
					ArrayList<String> desk = createDescForRegs();
					Vector<String> dataCombo = createDataReg(desk);
					
					fillCombo("TAPES_COMBO", dataCombo);
					// Drops the trailing "User Definition" entry so the VSN combo keeps the same
					// shape as at creation.
					dataCombo.remove(dataCombo.size() - 1);					
					fillCombo("VSN_COMBO", dataCombo);
					
				} else if (o instanceof Node) {
					_tapesNode = ((TapesModel) getModel()).getTapesById(_tapesNode.getId());
					_modelFile = ((TapesModel) getModel()).getModelById(_modelFile.getId());
					JLabel label = (JLabel) getMask().getComponent("TAPES_LABEL");
					label.setText("Tapes : " + _tapesNode.getName() + ";");
					label = (JLabel) getMask().getComponent("ASPRO_LABEL");
					label.setText("Aspro : " + ((GenericTableModel) getModel()).getTableName() + ";");
					label = (JLabel) getMask().getComponent("MODEL_LABEL");
					label.setText("Model : " + _modelFile.getName() + ";");
				}
			} catch (Exception ex) {
				// Any failure here, such as an empty data list or an unexpected cast, is printed
				// and swallowed, leaving the dialog partly refreshed.
				System.out.println("tapesAllocationView" + ex);
			}
		}
	}
}
