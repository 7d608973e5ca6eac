package com.rentatix.geodesk.component.aspro.views;

import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.aspro.model.GenericTableModel;
import com.rentatix.geodesk.data.AsproView;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.generic.GDView;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JTextField;

/**
 * Aspro table add view view.
 */
public class AddViewView extends GDView {

	/**
	 * All registers
	 */
	protected Hashtable<String, Integer> allColsIndex_ = null;

	/**
	 * All registers name
	 */
	protected Hashtable<String, String> regName_ = null;

	/**
	 * Selected registers
	 */
	protected Hashtable<String, Integer> selectedColsIndex_ = null;

	/**
	 * Array of All registers
	 */
	protected String[] allCols_ = null;

	/**
	 * Constructor
	 * 
	 * @param model
	 *            the model containing the view
	 * @param maskName
	 *            the graphic mask containing the view
	 */
	public AddViewView(AsproModel model, String maskName) {
		super(model, maskName);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initView() {

		List<AsproView> views = ((AsproModel) getModel()).getViews();

		initParameters(views);
	}

	/**
	 * Initialize view parameters
	 * 
	 * @param views
	 *            the Aspro table views
	 */
	protected void initParameters(List<AsproView> views) {
		// The maps are rebuilt on each call, so any earlier selection is discarded.
		allColsIndex_ = new Hashtable<String, Integer>();
		regName_ = new Hashtable<String, String>();
		selectedColsIndex_ = new Hashtable<String, Integer>();

		// This requires the model to also be a GenericTableModel.
		int nb = ((GenericTableModel) getModel()).getNbRegisters();
		allCols_ = new String[nb];
		for (int i = 0; i < nb; i++) {
			Register r = ((GenericTableModel) getModel()).getRegister(i);
			String registerName = r.getName();
			String registerDesc = r.getDescription();
			// The list entry is "name : description", e.g. "R3" and "Depth" give "R3 : Depth".
			// Identical display strings or names overwrite earlier map entries, keeping the last
			// one.
			allCols_[i] = registerName + " : " + registerDesc;
			allColsIndex_.put(allCols_[i], new Integer(i));
			regName_.put(registerName, registerDesc);
		}
		JList allColsList = (JList) getMask().getComponent("ALL_COL_LIST");
		allColsList.setListData(allCols_);

		JTextField title = (JTextField) getMask().getComponent("TITLE_TEXT");
		// The default title is one past the existing view count, e.g. 2 views gives "View-3".
		// Views must not be null.
		title.setText("View-" + String.valueOf(views.size() + 1));

		JList selectedColsList = (JList) getMask().getComponent("SELECTED_COL_LIST");
		// The selected list starts empty, matching the empty selectedColsIndex_.
		Vector selectedData = new Vector();
		selectedColsList.setListData(selectedData);
	}

	/**
	 * Returns all the register
	 * 
	 * @return all the register
	 */
	public String[] getAllCols() {
		return allCols_;
	}

	/**
	 * Returns all the registers index
	 * 
	 * @return all the registers index
	 */
	public Hashtable getAllColsIndex() {
		// This returns the live map, so callers see and share later changes.
		return allColsIndex_;
	}

	/**
	 * Returns all the selected registers index
	 * 
	 * @return all the selected registers index
	 */
	public Hashtable getSelectedColsIndex() {
		return selectedColsIndex_;
	}
}
