/*
 * Shows one Aspro node as a Swing grid with profiles as rows and registers as columns, built on
 * SortTableView and on a mask that MaskManager registers under a name unique to each instance. The
 * constructor registers the mask. createTable takes the main table, row header and footer
 * components from that mask and attaches their models, renderers and header listeners. initView
 * loads the register and profile lists, and only after that does updateView react to model
 * messages, switching between the full table, a saved view and the user's own profiles. Model
 * column 0 is the lock column, model column j maps to register j-1, and displayed rows map to
 * profile indices through the sort model.
 */
package com.rentatix.geodesk.component.aspro.views;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.model.ModelI;
import com.rentatix.geodesk.appli.ConfigI;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.controllers.AsproTableController;
import com.rentatix.geodesk.component.aspro.gui.AsproTablePanel;
import com.rentatix.geodesk.component.aspro.gui.TableFooterRenderer;
import com.rentatix.geodesk.component.aspro.gui.TableHeaderListener;
import com.rentatix.geodesk.component.aspro.gui.TableHeaderRenderer;
import com.rentatix.geodesk.component.aspro.gui.TableHeaderSortButtonRenderer;
import com.rentatix.geodesk.component.aspro.gui.TableRenderer;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.aspro.model.RegisterStatistics;
import com.rentatix.geodesk.component.common.ExcelAdapter;
import com.rentatix.geodesk.component.common.SortTableView;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.AsproView;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.data.ViewRegister;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;
import com.rentatix.geodesk.util.ConfigColor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class AsproTableView extends SortTableView {
	/**
	 * Stays false until initView has finished; until then updateView ignores every message,
	 * because the register and profile lists are not loaded yet.
	 */
	private boolean _initialized = false;

	// For Unique name of mask
	private String _maskName;

	/**
	 * Footer data: six fixed rows of statistics for each register column.
	 */
	private FooterModel _footerModel;
	protected AsproModel _model;

	// For maintain Footer Table
	private JTable _footer;

	// For maintain Row header Table
	private JTable _rowHeader;
	/**
	 * Row-header data: one profile name per row, in the main table's sorted order.
	 */
	private RowHeaderModel _rowHeaderModel;

	/**
	 * Row source. It holds either the model's full profile list or, after MY_PROFILES, the user's
	 * profiles. getProfiles does not replace it while _isMyprofileView is set.
	 */
	private List<Profil> _profiles;

	/**
	 * Column source for model columns 1 to n, since column 0 is the lock column. It holds the
	 * selected view's registers while _isView is true, and all Aspro registers otherwise.
	 */
	protected List<Register> _registers;

	/**
	 * True while the table shows a saved view's registers. It also decides whether getData puts
	 * the profile name in column 1.
	 */
	private boolean _isView;
	private boolean _isMyprofileView;
	private TableRenderer _tabRenderer;
	private ProjectModel _pmodel;

	/**
	 * Shared by all instances and incremented on each construction, so two tables on the same node
	 * still get distinct mask names, for example ASPRO_TABLE_PANEL_7_1 and then
	 * ASPRO_TABLE_PANEL_7_2.
	 */
	private static int _maskCount = 1;

	public AsproTableView(GDContext ctx, Container parent, ProjectModel pmodel, AsproModel model) {
		super(ctx);

		_model = model;
		setModel(_model);

		_isView = false;
		_isMyprofileView = false;
		_pmodel = pmodel;
		_maskName = "ASPRO_TABLE_PANEL_" + model.getNodeTable().getId() + "_" + _maskCount;

		// Registers the panel class under the unique name with MAINFRAME as parent. Every later
		// method reaches the panel through this same name.
		MaskManager.instance().register(_maskName, "MAINFRAME", AsproTablePanel.class);
		_maskCount++;
		MaskManager.instance().get(_maskName);
	}

	/**
	 * The controller gets the same mask name so that it addresses the same panel, and it is linked
	 * back to this view.
	 */
	protected ControllerI createDefaultController() {
		AsproTableController ctrl = new AsproTableController((GDContext) getContext(), (AsproModel) getModel(),
				_maskName);
		ctrl.setView(this);
		return ctrl;
	}

	/**
	 * The mask's FLOWCHART_PANEL component serves as this view's source component; the parent
	 * argument is not used.
	 */
	protected Component createSource(Object parent) {

		return (Component) MaskManager.instance().get(_maskName).getComponent("FLOWCHART_PANEL");
	}

	protected void createSubComponent() {

	}

	/**
	 * Returns the model passed to the constructor instead of building a new one.
	 */
	protected ModelI createModel() {
		return getModel();
	}

	/**
	 * Returns the text for profile row i and model column j. Column 0 is the profile's lock,
	 * column 1 outside view mode is the profile name, and any other column is the model's value
	 * for register j-1, or empty text if there is none. Indices out of range also give empty text:
	 * with 3 registers, columns 0 to 3 are valid and j=4 returns "".
	 */
	public Object getData(int i, int j) {
		Profil profile;
		Register register;

		if ((j - 1 >= _registers.size()) || (i >= _profiles.size()))
			return "";

		if (j == 0) // Lock column
		{
			profile = _profiles.get(i);

			String lock = _model.getProfileLock(profile);

			return lock;
		}

		if ((j == 1) && (!_isView)) // Name column
		{
			profile = _profiles.get(i);
			return profile.getName();
		}

		// In view mode column 1 reaches this line, so it shows the value of register 0 rather than
		// the name.
		register = _registers.get(j - 1);
		profile = _profiles.get(i);

		// record exists for this column
		GValue value = _model.getTableValue(profile, register);

		String val = "";

		if (value != null)
			val = value.getValue();

		return val;
	}

	public int getNbData() {
		return (_profiles == null) ? 0 : _profiles.size();
	}

	/**
	 * Writes an edited cell back through the model. The lock column is never written. A value for
	 * the R1 register is trimmed, skipped if it equals the current name, and otherwise checked by
	 * checkFirstRegistry, whose message is shown in a dialog when the change is refused.
	 */
	public void setData(int i, int j, Object o) {
		Profil profile = _profiles.get(i);
		if (j == 0) // Lock column
			return;

		Register register = _registers.get(j - 1);

		/*
		 * For Register 1, there is a specific treatment because it is an update of Profil Object in Aspro DB (<> others
		 * registers where we update Aspro_Values Table in Aspro DB)
		 */
		if (register.getName().equals("R1")) {
			// The trimmed text replaces o, so the trimmed value is what reaches updateValue.
			String val = ((String) o).trim();
			o = val;
			if (val.equals(profile.getName())) {
				return;
			}
			String message = checkFirstRegistry((String) o, profile);

			if (!message.equals("Ok")) {
				JOptionPane.showMessageDialog(
						(Component) MaskManager.instance().get(_maskName).getRootComponent(),
						message, "Information", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		}

		_model.updateValue(register, profile, (String) o);
	}

	/**
	 * Walks the columns in on-screen order, which can differ from model order once columns are
	 * moved. Each model index is mapped back to its register, and the lock column (model index 0)
	 * is skipped.
	 */
	public List<Register> getUserRegisters() {
		List<Register> userRegisters = new ArrayList<Register>();
		TableColumnModel cm = _table.getColumnModel();

		for (int i = 0; i < _table.getColumnCount(); i++) {
			TableColumn col = cm.getColumn(i);
			int index = col.getModelIndex();
			if (index != 0)
				userRegisters.add(_registers.get(index - 1));

		}

		return userRegisters;
	}

	/**
	 * Returns the profiles in displayed row order by mapping each view row through the sort model.
	 */
	public List<Profil> getUserProfiles() {
		List<Profil> userProfiles = new ArrayList<Profil>();

		for (int i = 0; i < _table.getRowCount(); i++) {
			int index = _sortTableModel.getIndexRVAt(i);
			userProfiles.add(_profiles.get(index));
		}

		return userProfiles;
	}

	/*
	 * For Register 1, there is a specific treatment, this particularity of Register 1 is managed just before calling
	 * updateValue: normally there is a call to updateValue directly, in this case, there is a check
	 */
	public String checkFirstRegistry(String value, Profil profile) {

		// Returns "Ok" or the first refusal in this order: the table is a combined one
		// (association ident not -1), the profile has jobs, the text is empty after trimming, the
		// text contains a space, or another profile already has that name. For example, "A 1" is
		// refused at the space check.
		int identAss = _model.getIdentAssociation();
		if (identAss != -1) {
			return "Cannot change Register 1 value: This table is combine table";
		}

		List<Job> jobs = _model.getProfileJobs(profile);

		boolean hasJobsForProfile = (jobs != null && !jobs.isEmpty());

		if (hasJobsForProfile) {
			return "Cannot change Register 1 value, for this profile, it belongs to a process with jobs";
		}

		value = value.trim();

		if (value.equals("")) {
			return "Cannot change Register 1 to an empty field ";
		} else if (value.indexOf(" ") >= 0) {
			return "Cannot change Register 1 to a field which contain blank characters: " + value;
		} else if (_model.containsProfil(value)) {
			return "This Register 1 already exists: " + value;
		}

		return "Ok";
	}

	/**
	 * One column per register plus the lock column; with no registers the count is zero, not one.
	 */
	public int getColumnCount() { // return registers + Locked
		return (_registers == null || _registers.size() == 0) ? 0 : _registers.size() + 1;
	}

	/**
	 * Show view
	 */
	public void showView() {
		Mask tablePanel = MaskManager.instance().get(_maskName);
		tablePanel.show();
	}

	/**
	 * Hide view
	 */
	public void hideView() {
		// Hides the panel if the mask is found, then removes the mask from MaskManager in either
		// case.
		Mask tablePanel = MaskManager.instance().get(_maskName);
		if (tablePanel != null)
			tablePanel.hide();

		MaskManager.instance().removeMask(_maskName);
	}

	private void getRegisters() {
		if (_isView)
			_registers = _model.getSelectedView();
		else
			_registers = _model.getAsproRegisters();
	}

	/**
	 * While the user's own profiles are shown, _profiles is left alone, so later refreshes keep
	 * the restricted list until RESET_FULLTABLE.
	 */
	private void getProfiles() {

		if (!_isMyprofileView) {
			_profiles = _model.getAsproProfiles();
		}
	}

	/**
	 * Builds the title from the node's full project path and adds the view reference in view mode.
	 * The title goes to a JFrame root or, otherwise, to a JInternalFrame root; a null root is
	 * skipped.
	 */
	private void updateTitle() {

		Mask mask = MaskManager.instance().get(_maskName);
		Component c = (Component) mask.getRootComponent();

		if (c instanceof JFrame) {
			String title = "Aspro table : " + _pmodel.getFullPath(_model.getNode());
			if (_isView)
				title += " (" + _model.getViewRef() + ")";

			((JFrame) c).setTitle(title);
		} else {

			String title = "Aspro table : " + _pmodel.getFullPath(_model.getNode());
			if (_isView)
				title += " (" + _model.getViewRef() + ")";

			if (c != null)
				((JInternalFrame) c).setTitle(title);
		}
	}

	/**
	 * Acts on the model's last message. Every branch that does not return early ends by refreshing
	 * the title and repainting the footer and the table. In the branches that change columns,
	 * registers are reloaded and editing is stopped before the sort is reset and structure events
	 * are fired, so the columns are rebuilt from the new register list.
	 */
	public void updateView() {

		if (!_initialized) {
			return;
		}

		Message message = getModelMessage();

		// MY_PROFILES limits the rows to the user's profiles and rebuilds the row mapping, because
		// the row indices now refer to the new list.
		if (message != null && message.equals("MY_PROFILES")) {
			_isMyprofileView = true;

			_profiles = _model.getUserProfiles();
			_sortTableModel.updateRVIndices();
			super.updateView();
			_table.updateUI();
		}
		else if (message == null || message.equals("INSERT_DATA") || message.equals("DELETE_DATA")) {
			// Model is not open or no node is selected
			if (_model.getNode() == null) {
				setVisible(false);
				return;
			}

			// Insert and delete messages carry a list whose first element is the affected object.
			// A null message means a general refresh with no object.
			List data = (message == null) ? null : (List) message.getUserData();
			Object o = (data == null) ? null : data.get(0);

			if (o instanceof AsproView) {
				AsproView v = (AsproView) o;

				// Only the view currently referenced by the model switches this table to view
				// mode. Inserting any other view leaves the table unchanged, and deleting the
				// current view (the model then holds no view reference) returns to the full table.
				boolean isCurrent = _model.getViewRef().equals(v.getName());

				if (!isCurrent && message.equals("INSERT_DATA"))
					return;

				if (isCurrent)
					_isView = message.equals("INSERT_DATA");
				else if (_model.getViewRef().equals(""))
					_isView = false;

				// The column set may have changed, so editing stops and the sort resets before the
				// table and footer rebuild their columns.
				getRegisters();
				stopEditing();
				resetSort();
				_sortTableModel.fireTableStructureChanged();
				_footerModel.fireTableStructureChanged();
			}

			else if ((o instanceof ViewRegister) && _isView) {
				// A view register that is added or removed changes the columns only in view mode;
				// outside view mode the register list is just reloaded.
				getRegisters();
				stopEditing();
				resetSort();
				_sortTableModel.fireTableStructureChanged();
				_footerModel.fireTableStructureChanged();
			} else if (o instanceof Register)
				getRegisters();
			else if (o instanceof ViewRegister) {
				getRegisters();
			}

			// Second pass on the object's type: registers change the columns, profiles change the
			// rows (table data and row header), and anything else, including no object, refreshes
			// the footer statistics and the row header.
			if (o instanceof Register) {
				_sortTableModel.fireTableStructureChanged();
				_footerModel.fireTableStructureChanged();
			} else if (o instanceof Profil) {
				_sortTableModel.fireTableDataChanged();
				_rowHeaderModel.fireTableDataChanged();
			} else {
				_footerModel.fireTableDataChanged();
				_rowHeaderModel.fireTableDataChanged();
			}
			// Profiles are reloaded after the events above, then the row mapping is rebuilt so the
			// sort indices match the current list.
			getProfiles();
			_sortTableModel.updateRVIndices();

			super.updateView();
			_table.getTableHeader().repaint();
		}

		else if (message != null && (message.equals("UPDATE_DATA"))) {
			// UPDATE_DATA expects a non-empty user-data list. An updated AsproView switches to
			// view mode and rebuilds the columns from that view's registers.
			List data = (List) message.getUserData();
			Object o = data.get(0);

			if (o instanceof AsproView) {
				_isView = true;
				stopEditing();
				getRegisters();
				updateTitle();
				resetSort();
				// The columns become the view's, as when a view is inserted
				_sortTableModel.fireTableStructureChanged();
				_footerModel.fireTableStructureChanged();

			} else if (o instanceof Register)
				getRegisters();
			else if (o instanceof Profil) {
				_footerModel.fireTableDataChanged();
				_rowHeaderModel.fireTableDataChanged();
			}

			getProfiles();

			super.updateView();
			_table.getTableHeader().repaint();
		} else if (message != null && message.equals("UPDATE_ASPRO_TABLE_FIRST_REG_COLOR")) {

			// Sends the new first-register colour to the String renderers of both the main table
			// and the footer.
			Color newFirstRegColor = (Color) message.getUserData();
			TableRenderer rendererTab = (TableRenderer) _table.getDefaultRenderer(String.class);
			TableFooterRenderer rendererFooter = (TableFooterRenderer) _footer.getDefaultRenderer(String.class);

			rendererTab.setFirstRegColor(newFirstRegColor);
			rendererFooter.setFirstRegColor(newFirstRegColor);
		} else if (message != null && (message.equals("UPDATE_REGISTER_STATISCTICS"))) {
			// Statistics change only footer values, so only the footer model is refreshed.
			_footerModel.fireTableDataChanged();
		} else if (message != null && (message.equals("MODIFY_TABLE_VIEW") || message.equals("EXPORT_VIEW_TABLE"))) {

			// Modifying or exporting a view forces view mode. Registers are reloaded only when the
			// carried object is a Register, but the columns are rebuilt in either case.
			_isView = true;
			stopEditing();
			resetSort();

			List data = (List) message.getUserData();
			Object o = data.get(0);

			if (o instanceof Register)
				getRegisters();

			_sortTableModel.fireTableStructureChanged();
			_footerModel.fireTableStructureChanged();
			super.updateView();
		} else if (message != null && message.equals("RESET_FULLTABLE")) {
			// Leaves both view mode and own-profile mode, reloads every register and profile, and
			// rebuilds all three tables.
			_isView = false;
			_isMyprofileView = false;
			getRegisters();
			_profiles = _model.getAsproProfiles();

			stopEditing();

			resetSort();
			_sortTableModel.updateRVIndices();
			super.updateView();
			_sortTableModel.fireTableStructureChanged();
			_footerModel.fireTableStructureChanged();
			_rowHeaderModel.fireTableStructureChanged();

		} else if (message != null && message.equals("UPDATE_PRODUCTION_FIRST_REG_COLOR")) {
			Color newFirstRegColor = (Color) message.getUserData();

			// Only the main table's renderer gets this colour; the footer is left as it is.
			_tabRenderer.setFirstRegColor(newFirstRegColor);
		}

		else if (message.equals("UNLOCK_DATA")) {
			// UNLOCK_DATA ends any edit in progress. LOCK_DATA changes nothing beyond the shared
			// title refresh and repaint.
			stopEditing();
		} else if (message.equals("LOCK_DATA"))
			;

		updateTitle();
		_footer.repaint();
		_table.repaint();

	}

	/**
	 * Gives both row-header tables and their parents the preferred width of on-screen column 1 of
	 * the main table, keeping the current preferred height.
	 */
	public void resizeRowHeader() {
		Dimension d = _rowHeader.getPreferredSize();
		d.width = _table.getColumnModel().getColumn(1).getPreferredWidth();
		_rowHeader.setPreferredSize(d);
		_rowHeader.getParent().setPreferredSize(d);
		_rowHeader.validate();
		_rowHeader.repaint();

		Mask tablePanel = MaskManager.instance().get(_maskName);
		JTable rowHeader2 = (JTable) tablePanel.getComponent("ROWHEADER2");
		rowHeader2.setPreferredSize(d);
		rowHeader2.getParent().setPreferredSize(d);
		rowHeader2.validate();
		rowHeader2.repaint();

	}

	/**
	 * The row header shows names through the sort mapping, so it is repainted together with the
	 * table after sorting.
	 */
	public void sortByColumn(int column, boolean isAscent) {
		super.sortByColumn(column, isAscent);
		_rowHeader.repaint();
		_table.repaint();
	}

	/**
	 * Sorts the vector of row indices, not the data; ColumnComparator reads each cell's text
	 * through getData.
	 */
	protected void sort(Vector index, int column, boolean isAscent) {
		Collections.sort(index, new ColumnComparator(column, isAscent, this));
	}

	/**
	 * The result has one slot per selected column. A selected lock column leaves its slot null, so
	 * callers have to skip null entries.
	 */
	public Register[] getSelectedRegisters() {
		Register[] registers;
		int[] selectColumns = _table.getSelectedColumns();

		registers = new Register[selectColumns.length];
		for (int col = 0; col < selectColumns.length; col++) {
			int interim = _table.convertColumnIndexToModel(selectColumns[col]);
			if (interim != 0)
			// When an column register is selected the column one is allways selected
			// also, which is not wanted
			{
				registers[col] = _registers.get(interim - 1);
			}
		}

		return registers;
	}

	/**
	 * Returns null when no column is selected (model index -1) or when the lock column is
	 * selected.
	 */
	public Register getSelectedRegister() {
		Register register;
		int selectColumn = _table.getSelectedColumn();
		int interim = _table.convertColumnIndexToModel(selectColumn);

		// No register column selected
		if (interim <= 0)
			return null;

		register = _registers.get(interim - 1);

		return register;
	}

	/**
	 * Returns the model index of the selected column, or -1 when nothing is selected.
	 */
	public int getSelectedColumn() {
		int selectedColumn = _table.getSelectedColumn();
		if (selectedColumn == -1)
			return selectedColumn;

		int converted = _table.convertColumnIndexToModel(selectedColumn);
		return converted;
	}

	/**
	 * Collects the selected rows in displayed order, each mapped through the sort model to its
	 * profile.
	 */
	public ArrayList<Profil> getSelectedProfiles() {
		ArrayList<Profil> selection = new ArrayList();

		int nbRow = _table.getRowCount(); // profiles

		for (int i = 0; i < nbRow; i++) {
			if (_table.isRowSelected(i)) {
				int rindex = _sortTableModel.getIndexRVAt(i);

				Profil p = _profiles.get(rindex);

				selection.add(p);
			}
		}

		return selection;
	}

	/**
	 * Reloads the register list for the current mode, then asks for a new description of the
	 * register under model column "column", which must therefore be at least 1. A cancelled or
	 * empty answer changes nothing; otherwise the register is updated through the model.
	 */
	public void updateRegisterTitle(int column) {

		if (_isView) {
			_registers = _model.getSelectedView();
		} else {

			_registers = _model.getAsproRegisters();
		}

		Register register = _registers.get(column - 1);

		String oldTitle = register.getDescription();

		String newTitle = (String) JOptionPane.showInputDialog(_table.getTableHeader(),
				"Type New Title", "New Title",
				JOptionPane.QUESTION_MESSAGE, null, null, (Object) oldTitle);

		if ((newTitle != null) && (!newTitle.equals(""))) {
			register.setDescription(newTitle);
			_model.updateRegister(register);
		}

		return;

	}

	public void clearSelection() {
		_table.clearSelection();
	}

	public void initView() {

		// Chooses the register source from the model's view reference: a non-empty reference loads
		// that view's registers. _initialized is set only after super.initView, so updateView
		// ignores messages that arrive during setup.
		if (_model.getViewRef() != null && _model.getViewRef().length() > 0)
			_registers = _model.getSelectedView();
		else
			_registers = _model.getAsproRegisters();

		getProfiles();

		super.initView();

		_initialized = true;
	}

	/**
	 * Builds the row header, main table and footer from the mask's named components and gives each
	 * its model. The first-register colour defaults to white and is read from the table-FirstReg
	 * parameter when a config exists. Header painting and sort clicks go through a header
	 * renderer, a sort-button renderer and one mouse listener.
	 */
	protected void createTable() {
		_sortTableModel = new TableTableModel(this);

		updateTitle();

		Mask tablePanel = MaskManager.instance().get(_maskName);

		// row header
		_rowHeader = (JTable) tablePanel.getComponent("ROWHEADER");
		_rowHeaderModel = new RowHeaderModel();
		_rowHeader.setModel(_rowHeaderModel);

		_table = (JTable) tablePanel.getComponent("ASPRO_TABLE");
		_table.setModel(_sortTableModel);

		// footer
		_footerModel = new FooterModel();

		_footer = (JTable) tablePanel.getComponent("FOOTER");
		_footer.setModel(_footerModel);

		Color fisrtRegColor = Color.WHITE;
		ConfigI conf = getConfig();

		if (conf != null) {
			String strFisrtRegColor = getConfig().getParameter("table-FirstReg");
			fisrtRegColor = ConfigColor.getColor(strFisrtRegColor);
		}

		_tabRenderer = new TableRenderer(this, _sortTableModel);
		TableFooterRenderer tabFooterRenderer = new TableFooterRenderer();

		_tabRenderer.setFirstRegColor(fisrtRegColor);
		tabFooterRenderer.setFirstRegColor(fisrtRegColor);

		_table.setDefaultRenderer(String.class, _tabRenderer);

		// Copy/paste in excel
		new ExcelAdapter(_table, _model, this, (AsproTableController) getController());

		// for mouse listener
		JTableHeader header = _table.getTableHeader();

		TableHeaderRenderer renderer = new TableHeaderRenderer(this);
		TableHeaderSortButtonRenderer sorter = new TableHeaderSortButtonRenderer(_table, renderer);
		renderer.setCellRenderer(sorter);
		header.setDefaultRenderer(renderer);

		TableHeaderListener list = new TableHeaderListener(_model, header, sorter, this);
		header.addMouseListener(list);
		header.addMouseMotionListener(list);

		// Auto-create is switched on before the structure events, so the tables build their
		// columns from the models' column counts.
		_table.setAutoCreateColumnsFromModel(true);
		_sortTableModel.fireTableStructureChanged();
		_footerModel.fireTableStructureChanged();
	}

	/**
	 * Index into the register list, which is the model column minus one.
	 */
	public Register getRegister(int index) {
		return _registers.get(index);
	}

	public Profil getProfile(int index) {
		return _profiles.get(index);
	}

	/*
	 * Find PROFIL according to its ID
	 */
	public Profil getProfileByIdent(int idPrRef) {
		Profil pr;
		int idPr;
		int i = 0;

		Iterator it = _profiles.iterator();
		while (it.hasNext()) {
			pr = (Profil) it.next();
			idPr = pr.getIdent_profile();
			if (idPr == idPrRef)
				return pr;
			i++;
		}

		return null;
	}

	/*
	 * Find Register according to its ID
	 */
	public int getIndexCv(int idRegRef) {
		Register reg;
		int id;
		int i = 0;

		Iterator it = _registers.iterator();
		while (it.hasNext()) {
			reg = (Register) it.next();
			id = reg.getIdent_register();
			if (idRegRef == id)
				return i;
			i++;
		}

		return -1;
	}

	public JTable getFooterTable() {
		return _footer;
	}

	/**
	 * Six fixed rows per register, read from the model's statistics for that register: min, max,
	 * average, sum, def and undef. Column 0, under the lock column, stays blank, and an empty
	 * register list or missing statistics also give blank cells.
	 */
	public class FooterModel extends AbstractTableModel {

		public Object getValueAt(int i, int j) {
			int row = i;
			int col = j;
			String value = "";

			if (col == 0) {
				if (row == 0)
					value = "";
			} else {
				AsproModel model = AsproTableView.this._model;

				if (_registers == null || _registers.size() == 0)
					return "";

				Register register = _registers.get(col - 1);

				RegisterStatistics stat = model.getRegisterStatistics(register);

				if (stat == null)
					return "";

				if (row == 0) {
					value = stat._min;
				}
				if (row == 1) {
					value = stat._max;
				}
				if (row == 2) {
					value = stat._average;
				}
				if (row == 3) {
					value = stat._sum;
				}
				if (row == 4) {
					value = stat._def;
				}
				if (row == 5) {
					value = stat._undef;
				}
			}

			return value;
		}

		public int getRowCount() {
			return 6;
		}

		public int getColumnCount() {
			return (_registers == null || _registers.size() == 0) ? 0 : _registers.size() + 1;// registers + locked
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}
	}

	/**
	 * A single column of profile names. Row i is mapped through the sort model, so the names
	 * follow the main table's sort order.
	 */
	public class RowHeaderModel extends AbstractTableModel {

		public Object getValueAt(int i, int j) {

			Profil profile = _profiles.get(_sortTableModel.getIndexRVAt(i));

			return profile.getName();
		}

		public int getRowCount() {
			return _profiles.size();
		}

		public int getColumnCount() {
			return 1;
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}
	}

	public Mask getMask() {
		return MaskManager.instance().get(_maskName);

	}

	public AsproModel getAsproModel() {
		return _model;
	}

	public void setAsproModel(AsproModel _model) {
		this._model = _model;
	}

	public ProjectModel get_pmodel() {
		return _pmodel;
	}

	public void set_pmodel(ProjectModel _pmodel) {
		this._pmodel = _pmodel;
	}

}
