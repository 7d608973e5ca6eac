/*
 * Drives the production board window: it binds the window's buttons, tables and header to handler
 * methods, opens context menus on right click, and reacts to the menu choices it receives through
 * the messaging bus. Those topics are suffixed with this instance's string form. Handlers read the
 * selection in the jobs table and the profiles table. The jobs table has one column per model
 * after two leading columns. Handlers turn that selection into a map of profiles per model and
 * hand it to a job sequence view, a job card, or status updates on the model. The last clicked
 * header column is kept in a field between the header click and the menu message that uses it,
 * selections are mirrored into the production view's tables, and start must run before menu
 * messages arrive.
 */
package com.rentatix.geodesk.component.production.controller;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GDComponent;
import com.rentatix.geodesk.component.common.GedeonController;
import com.rentatix.geodesk.component.common.PopupMenuController;
import com.rentatix.geodesk.component.jobcard.JobCardComponent;
import com.rentatix.geodesk.component.production.gui.prod.ProductionBoardGUI;
import com.rentatix.geodesk.component.production.gui.prod.ProductionGUI;
import com.rentatix.geodesk.component.production.model.ProductionBoardModel;
import com.rentatix.geodesk.component.production.model.TapesModel;
import com.rentatix.geodesk.component.production.profilView.ProfGValueController;
import com.rentatix.geodesk.component.production.view.JobSequenceView;
import com.rentatix.geodesk.component.production.view.ProductionBoardTableModel;
import com.rentatix.geodesk.component.production.view.ProductionBoardView;
import com.rentatix.geodesk.component.production.view.ProductionView;
import com.rentatix.geodesk.component.production.view.ProductionViewTableModel;
import com.rentatix.geodesk.component.production.view.ProductionViewView;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;
import com.rentatix.geodesk.util.ConfigColor;
import com.rentatix.geodesk.util.GeoUtils;
import com.rentatix.toolkit.gui.sortfiltertable.FilterAndSortModel;
import com.rentatix.toolkit.gui.sortfiltertable.SortFilterTable;
import com.rentatix.toolkit.gui.sortfiltertable.SortTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.MenuEvent;
import javax.swing.table.TableColumnModel;

/**
 * @class ProductionBoardController
 * @package com.rentatix.geodesk.component.production.controller.
 * @brief contrôleur dédié à la fenêtre Production Board
 */
public class ProductionBoardController extends GedeonController implements SubscriberI {

	/**
	 * Production board model shared by every handler; stop sets it to null, so no handler may run
	 * after stop.
	 */
	private ProductionBoardModel _model;

	// infomodels sert à récupérer le path du modèle à partir du nom
	// rentré dans le menu contextuel lors du clique droit
	private Hashtable<String, Node> _infomodels;
	/**
	 * Snapshot of the selected profiles taken by setSelection and passed on by allocateTapes and
	 * generateLibri.
	 */
	private List<Profil> _selectedProfiles;

	/**
	 * Model indices of the selected jobs columns (model column minus two), filled by setSelection
	 * together with the profiles.
	 */
	private int[] _selectedModels;
	/**
	 * Shared by every instance and starting at 2, it gives each window opened by newWindow a
	 * distinct mask suffix: the first gets _2, the next _3, and so on.
	 */
	private static int _count = 2;
	/**
	 * View index of the jobs table header column last clicked, set by onHeaderClick; it is -1 when
	 * the click falls past every column, which makes receive drop header menu messages.
	 */
	private int _selectedColumn;
	/**
	 * Enclosing production view, given through setPrView; it is read to reach the production view
	 * tables and to hide the window on quit.
	 */
	private ProductionView prView = null;

	/**
	 * Constance pour les labels des menus contextuel de la fenetre
	 */
	private final static String NONAPLICABLE = "Non Applicable/Applicable for Model";
	/**
	 * These labels are paired with message topics when the popup menus are built in onHeaderClick
	 * and handleMouseClicked; dispatch in receive matches the topics, not the labels.
	 */
	private final static String NONAPLICABLE_ALLMOD = "Set Non Applicable for All Models";
	private final static String APLICABLE_ALLMOD = "Set Applicable for All Models";
	private final static String EDIT = "Edit Model";
	private final static String EDIT_REGISTERS = "Edit Registers Values";
	private final static String SELECT_PR_PB = "Select My Profiles In PB";
	private final static String SELECT_PR_PBPV = "Select My Profiles In PB and PV";

	/**
	 * Passed as the run type to JobSequenceView: build, run and the job card path use BUILD_RUN,
	 * while runLast uses RUN.
	 */
	public static final String BUILD_RUN = "normalJob";
	public static final String RUN = "lastJob";

	/**
	 * Constructeur
	 * @param ctx
	 *            le contexte Geodesk
	 * @param mask
	 * 			  le mask affichee
	 * @param model
	 *            le modèle associé à la fenêtre
	 */
	public ProductionBoardController(GDContext ctx, Mask mask, ProductionBoardModel model) {

		super(ctx);

		// Stocke le mask de la fenêtre
		setMask(mask);

		// Stocke le gestionnaire associé à la fenêtre
		_model = model;

		// Stocke dans la table associative infomodels, les modèles
		_infomodels = new Hashtable<String, Node>();

		// recupère les modèles du gestionnaire des processus
		List<Node> files = _model.getProcessManager().getModels();
		int n = files.size();

		// remplir la table associative infomodels avec les Nodes
		for (int i = 0; i < n; i++) {
			Node elem = files.get(i);
			String modelname = elem.getName();
			// Keyed by node name so that menu item text can be mapped back to a model node; when
			// two models share a name the later one wins, and a null name is rejected by
			// Hashtable.
			_infomodels.put(modelname, elem);
		}
	}

	/**
	 * Methode permet de demarrer et d'initialiser le controlleur
	 */
	@Override
	public boolean start() {
		// Mask components are bound first; each topic below carries this instance's string form so
		// that a menu opened in one board window reaches only that window's controller when
		// several windows are open.
		addActions();
		// pour le menu popup
		Messaging.instance().subscribe(this, "PROD_POPUP_EDIT_MODEL"+this.toString());
		Messaging.instance().subscribe(this, "PROD_POPUP_CHECK_REGISTERS"+this.toString());
		Messaging.instance().subscribe(this, "PROD_POPUP_SELECT_USER_PROFILES"+this.toString());
		Messaging.instance().subscribe(this, "PROD_POPUP_SELECT_USER_PROFILES_PV"+this.toString());
		Messaging.instance().subscribe(this, "JOBS_POPUP_NONAPPLICABLE"+this.toString());
		// The two all-model topics are subscribed only for the pb_table process type, matching
		// handleMouseClicked, which offers that menu only for this type; stop checks the same
		// condition.
		if (_model.getProcessManager().getType().equals("pb_table")) {

			Messaging.instance().subscribe(this, "JOBS_POPUP_NONAPPLICABLE_ALL"+this.toString());

			Messaging.instance().subscribe(this, "JOBS_POPUP_APPLICABLE_ALL"+this.toString());

		}

		// Always reports success.
		return true;
	}

	/**
	 * Methode pour arreter le controlleur
	 */
	@Override
	public boolean stop() {
		super.stop();
		
		// Unsubscribes exactly the topics start subscribed, with the same suffix; the type check
		// below still reads _model, so clearing it has to stay last.
		Messaging.instance().unsubscribe(this, "PROD_POPUP_EDIT_MODEL"+this.toString());
		Messaging.instance().unsubscribe(this, "PROD_POPUP_CHECK_REGISTERS"+this.toString());
		Messaging.instance().unsubscribe(this, "PROD_POPUP_SELECT_USER_PROFILES"+this.toString());
		Messaging.instance().unsubscribe(this, "PROD_POPUP_SELECT_USER_PROFILES_PV"+this.toString());
		Messaging.instance().unsubscribe(this, "JOBS_POPUP_NONAPPLICABLE"+this.toString());
		if (_model.getProcessManager().getType().equals("pb_table")) {

			Messaging.instance().unsubscribe(this, "JOBS_POPUP_NONAPPLICABLE_ALL"+this.toString());

			Messaging.instance().unsubscribe(this, "JOBS_POPUP_APPLICABLE_ALL"+this.toString());

		}
		// From here on the controller must not handle any further event.
		_model = null;
		return true;
	}

	/**
	 * Methode qui permet d'ajouter les différents actions
	 */
	public void addActions() {
		// The last argument of each binding names the handler method of this class that takes a
		// Message, so renaming one of those methods needs the matching string changed here; the
		// five statistic buttons share showStat, which tells them apart by the item text.
		String maskName = getMaskName();
		addTargetAction(maskName, "NEW_WINDOW", ActionListener.class, "newWindow");

		addTargetAction(maskName, "BUILD_BUTTON", ActionListener.class, "build");

		addTargetAction(maskName, "BUILD_RUN_BUTTON", ActionListener.class, "run");

		addTargetAction(maskName, "BUILD_JOBCARD_BUTTON", ActionListener.class, "runWithJobCard");

		addTargetAction(maskName, "RUN_LAST_BUTTON", ActionListener.class, "runLast");

		addTargetAction(maskName, "LASTJOBS_BUTTON", ActionListener.class, "setLastJobs");

		addTargetAction(maskName, "DEFAULT_BUTTON", ActionListener.class, "setDefaultView");

		addTargetAction(maskName, "RUN_NUMBER_BUTTON", ActionListener.class, "showStat");

		addTargetAction(maskName, "JOB_NUMBER_BUTTON", ActionListener.class, "showStat");

		addTargetAction(maskName, "STATUS_EXEC_BUTTON", ActionListener.class, "showStat");

		addTargetAction(maskName, "START_DATE_BUTTON", ActionListener.class, "showStat");

		addTargetAction(maskName, "END_DATE_BUTTON", ActionListener.class, "showStat");

		addTargetAction(maskName, "APPLICABLE_NONAPPLICABLE_BUTTON", ActionListener.class, "nonApplicable");

		addTargetAction(maskName, "PROFIL_COLOR_BUTTON", java.awt.event.ActionListener.class, "profilColor");

		addTargetAction(maskName, "NON_APPLICABLE_COLOR_BUTTON", java.awt.event.ActionListener.class, "nonApplicableColor");

		addTargetAction(maskName, "PROFILS_TABLE", MouseListener.class, "onMouseEvent");

		addTargetAction(maskName, "JOBS_TABLE", MouseListener.class, "onMouseEvent");

		addTargetAction(maskName, "JOBS_TABLE_HEADER", MouseListener.class, "onHeaderClick");

		addTargetAction(maskName, "PROD_QUIT_BUTTON", java.awt.event.ActionListener.class, "quit");

	}

	/**
	 * créer un nouveau Mask avec une nouvelle table
	 */
	public void newWindow(Message message) {
		MaskManager.instance().setWaitCursor();
		// récupère les données du processus
		List<Node> models 	= _model.getProcessManager().getModels();
		Node table 			= _model.getProcessManager().getTableNode();
		Node processNode 	= _model.getProcessManager().getProcessNode();


		String maskName = this.getMaskName();
		// Drops the part after the last underscore and appends the shared counter, so a mask named
		// Prod_1 with _count at 2 becomes Prod_2.
		int ind = maskName.lastIndexOf("_");
		maskName = maskName.substring(0, ind);

		maskName = maskName + "_" + _count ;

		MaskManager.instance().register(maskName , ProductionGUI.class);

		Mask currentMask = getMask();
		// The new mask is this controller's mask only while the ProductionView is constructed; the
		// original is restored right after, so this controller keeps serving its own window.
		setMask(MaskManager.instance().get(maskName));

		_count++;

		JFrame frame = new JFrame();
		// This local shadows the prView field, so this controller's own prView is left unchanged.
		ProductionView prView = new ProductionView(getContext(), frame , processNode , table, models, maskName);
		setMask(currentMask);
		prView.setVisible(true);

		// The new window comes with its own controller, taken from its board view and initialised
		// here before the cursor is reset.
		ProductionBoardController ctrl = (ProductionBoardController) prView.getPrBoardView().getController();
		ctrl.init();
		MaskManager.instance().setDefaultCursor();
	}

	/**
	 * Hides the window, passivates this controller and removes its mask by name from the mask
	 * manager.
	 */
	public void quit(Message message) {
		// On fait disparaître la fenêtre
		getPrView().setVisible(false);
		passivate();

		// On enlève également le masque associé de la table des masques.
		MaskManager.instance().removeMask(getMaskName());
	}

	/**
	 * Validates the model node before opening the register editor, stopping with a dialog at the
	 * first failing check: empty path, missing file, no table process (identifier below zero),
	 * unreadable model, model without registers, or no register names in the table; a null table
	 * stops silently.
	 */
	public void setRegValueOfModel(Node elementFile) {
		JPanel 	prodBoard 		= (JPanel)getMask().getComponent("PRODUCTION_BOARD_PANEL");
		String 	path 			= getProjectData().getPropertyValue(elementFile, "path");


		if (path.equals("")) {
			JOptionPane.showMessageDialog(prodBoard, "Undefined model, please", "Information",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		File modelfile = new File(path);


		if(!modelfile.exists()) {

			JOptionPane.showMessageDialog(prodBoard, "Unix file not exist", "Information",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		AsproTable table = _model.getTable();

		if (table == null) {
			return;
		}

		if (table.getIdent_table() < 0) {
			JOptionPane.showMessageDialog(prodBoard, "Table process is empty", "Information",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// A null result means the file could not be read; an empty vector means no registers were
		// found.
		Vector<String> regInModel = GeoUtils.parseModelFile(modelfile, "R");

		if (regInModel == null) {
			JOptionPane.showMessageDialog(prodBoard, "Cannot read the file " + modelfile.getName(), "ERROR",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (regInModel.size() == 0) {
			JOptionPane.showMessageDialog(prodBoard, "There are not registers in the model " + modelfile.getName(),
					"Information", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		List<Register> regInTable = _model.getAsproRegisters();
		if (regInTable == null) {
			JOptionPane.showMessageDialog(prodBoard, "Cannot find the names of registers in table", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Index 0 holds the Register objects found in both model and table, index 1 the names
		// found only in the model.
		Vector<List<Object>> regs 	= getMissingRegisters(regInTable, regInModel);
		List<Object> regsInTable 	= regs.elementAt(0);
		List<Object> missingReg 	= regs.elementAt(1);

		// When the first matched register is not R1, the table's first register is put in front,
		// so matches [R3, R5] become [first table register, R3, R5]; when R1 already leads, the
		// list is kept as is.
		if (regsInTable.size() > 0) {
			Register r1 = (Register) regsInTable.get(0);
			if (!r1.getName().equals("R1"))
				regsInTable.add(0, regInTable.get(0));
		}

        // The register editor receives this controller, the model node, the matched registers and
        // the missing names.
        ModelRegisterController ctrl = new ModelRegisterController(getContext(), this, _model, elementFile, regsInTable, missingReg);
        ctrl.activate();
	}

	/*
	 * Pour verifier que les registres du modele existent dans la table
	 * Dans regVect[0] il y aura les objets Register qui apparaissent dans
	 * le modele et dans la table Dans regVect[1] il y aura une liste de String
	 * avec les registres qui n'existent pas dans la table
	 */
	protected Vector<List<Object>> getMissingRegisters(List<Register> regInTable, Vector<String> regInModel) {

		// Searches the table linearly for each model name, so the cost is model size times table
		// size; results keep the model's order, a name repeated in the model is handled once per
		// occurrence, and an empty model gives two empty lists.
		Vector<List<Object>> allReg 						= new Vector<List<Object>>();
		List<Object> registersInTable 						= new ArrayList<Object>();
		List<Object> missingRegistersInTable 				= new ArrayList<Object>();

		// Pour chaque registre dans le modele
		for (int i = 0; i < regInModel.size(); i++) {
			String nameReg = regInModel.get(i);
			boolean found = false;

			// chercher le registre dans la table
			for (int j = 0; j < regInTable.size(); j++) {
				Register reg = regInTable.get(j);
				String name = reg.getName();
				if (name.equals(nameReg)) {
					// allez dans RegistersInTable
					registersInTable.add(reg);
					found = true;
					break;
				}
			}
			// S'il n'est pas dans la table, allez dans regNotInTable
			if (!found) {
				missingRegistersInTable.add(nameReg);
			}
		}
		allReg.add(registersInTable);
		allReg.add(missingRegistersInTable);
		return allReg;
	}

	/**
	 * methode appeler pour evenement menu popup
	 */
	@Override
	public void receive(Message message) {

        // Header menu messages (PROD_ topics) need a valid column from onHeaderClick, so they are
        // dropped when the last header click missed every column; JOBS_ topics do not depend on
        // that column.
        if ( _selectedColumn < 0 && message.getType().startsWith("PROD_") )
        	return;

		Mask mask = getMask();

		if (message.equals("PROD_POPUP_EDIT_MODEL"+this.toString())) {

			editModel();

		} else if (message.equals("PROD_POPUP_CHECK_REGISTERS"+this.toString())) {

			JTable table = (JTable) mask.getComponent("JOBS_TABLE");
			// Model columns 0 and 1 of the jobs table are not models, so model column 2 maps to
			// models index 0; model column 5, for instance, gives index 3.
			int selectModel = table.convertColumnIndexToModel(_selectedColumn) - 2;

			List<Node> models = _model.getModels();
			Node elementFile = models.get(selectModel);
			if (elementFile != null) {
				setRegValueOfModel(elementFile);
			}

		} else if(message.equals("PROD_POPUP_SELECT_USER_PROFILES"+this.toString())) {

			setSelectionInProductionBoard();

		} else if(message.equals("PROD_POPUP_SELECT_USER_PROFILES_PV"+this.toString())) {

			// Selects the user's profiles on the board first, then mirrors the selected profiles
			// into the production view.
			setSelectionInProductionBoard();
			setSelectionInProductionView();

		} else if (message.equals("JOBS_POPUP_NONAPPLICABLE"+this.toString())) {
			nonApplicable(message);
		} else if (message.equals("JOBS_POPUP_NONAPPLICABLE_ALL"+this.toString())) {

			setNonApplicableAll(message);
		} else if (message.equals("JOBS_POPUP_APPLICABLE_ALL"+this.toString())) {
			setApplicableAll(message);
		}
	}

    /**
     * methode qui gère la selection de la table des modeles
     * activer pour evenement clique droit et model header
     */
	public void onHeaderClick(Message message) {

		// The message carries the raw mouse event as user data.
		MouseEvent e = (MouseEvent) message.getUserData();

		JTable table = (JTable) getMask().getComponent("JOBS_TABLE");
		table.setAutoscrolls(false);

		TableColumnModel tabcolumnModel = table.getTableHeader().getColumnModel();
		// Stored before either branch so the popup handlers and the click selection use the same
		// column; getColumnIndexAtX gives -1 past the last column.
		_selectedColumn = tabcolumnModel.getColumnIndexAtX(e.getX());

		// clique droit
		if (e.isPopupTrigger()) {
			// Each menu entry publishes one of the instance topics, which receive then dispatches
			// back to this controller.
			PopupMenuController ctrl = new PopupMenuController(this.getContext(), getMaskName(), "JOBS_TABLE_HEADER", e.getX(), e.getY());
			ctrl.addMenu(EDIT, "PROD_POPUP_EDIT_MODEL" + this.toString(), true, null);
			ctrl.addMenu(EDIT_REGISTERS, "PROD_POPUP_CHECK_REGISTERS" + this.toString(), true, null);

			ctrl.addMenu(SELECT_PR_PB, "PROD_POPUP_SELECT_USER_PROFILES" + this.toString(), true, null);
			ctrl.addMenu(SELECT_PR_PBPV, "PROD_POPUP_SELECT_USER_PROFILES_PV" + this.toString(), true,  null);

			ctrl.activate();
		}

		// clic sur l'en-tête
		if (e.getID() == MouseEvent.MOUSE_CLICKED) {

			// Shift extends the current selection to the last row of the clicked column; Control
			// adds the column to the selection; a plain click selects the whole column, from row 0
			// to the last row.
			if (e.isShiftDown()) {
				// on selectionne toutes les lignes de la colones
				table.changeSelection(table.getRowCount() - 1, _selectedColumn, false, true);
			} else if (e.isControlDown()) {
				// on ajoute une nouvelle colones
				table.addColumnSelectionInterval(_selectedColumn, _selectedColumn);

			} else {
				// selectionner la premiere ligne de cette colones
				table.changeSelection(0, _selectedColumn, false, false);
				// on selectionne toutes les lignes de la colones selectioner
				table.changeSelection(table.getRowCount() - 1, _selectedColumn, false, true);
			}
		}
	}

    /**
     * event de la table Profil et table Process
     * 
     * @param message
     */
	public void onMouseEvent(Message message) {

		// Both table bindings route here; only clicks and releases are handled, and events not
		// coming from a JTable are ignored.
		MouseEvent mouseEvent  	= (MouseEvent) message.getUserData();
		Object eventSource 		= mouseEvent.getSource();

		if (!(eventSource instanceof JTable))
			return;

		if (mouseEvent.getID() == MouseEvent.MOUSE_CLICKED) {
			handleMouseClicked(mouseEvent, eventSource);
		} else if(mouseEvent.getID() == MouseEvent.MOUSE_RELEASED) {
			handleMouseReleased( eventSource);
		}
	}

	/**
	 * Mirrors the board's profile selection into the production view for the model of the last
	 * clicked header column; nothing happens when no profile is selected.
	 */
	public void setSelectionInProductionView() {

		List<Profil> profiles = ((ProductionBoardView)getView()).getSelectedProfiles();
		if (profiles.size() <= 0)
			return;

		JTable table = (JTable) getMask().getComponent("JOBS_TABLE");

		clearSelectionInProductionView();

		// Same two-column offset as in receive.
		int selectModel 	= table.convertColumnIndexToModel(_selectedColumn) - 2;
		List<Node> models 	= _model.getModels();
		Node elementFile 	= models.get(selectModel);
	
		String modelName 	= elementFile.getName();

		setSelectionInProductionView(modelName, profiles);
	}

	/**
	 * Clears the selection in the production view's current tab and in the jobs table, then
	 * selects, in the last clicked column, the row of each of the user's profiles.
	 */
	public void setSelectionInProductionBoard() {

		JTabbedPane allViews 				= prView.getPrViewView().getAllViews();
		int select 							= allViews.getSelectedIndex();
		SortFilterTable sortFilterTab 		= (SortFilterTable) allViews.getComponentAt(select);
		SortTable sortTab 					= sortFilterTab.getSortTable();
		sortTab.clearSelection();

		JTable tableProductionBoard 		= (JTable) getMask().getComponent("JOBS_TABLE");
		tableProductionBoard.clearSelection();

		List<Profil> profiles 				= _model.getUserProfiles();
		for (Profil profile : profiles) {
			int indexRow = _model.getIndexOfProfile(profile);
			ProductionBoardView view =(ProductionBoardView)getView();
			// Converts the profile's model row to its row in the sorted table, so the right row is
			// picked when the board is sorted.
			int convertIndex = view.getSortTableModel().getIndexOfTable(indexRow);
			// With toggle true and extend false each cell is added to the selection instead of
			// replacing it.
			tableProductionBoard.changeSelection(convertIndex, _selectedColumn, true, false);
		}
	}

	public void clearSelectionInProductionView() {

		ProductionViewView view = getPrView().getPrViewView();
		SortTable selectedSortTable = view.getSelectedTable();
		selectedSortTable.clearSelection();
	}

	/**
	 * Selects, in the Job column of the production view's current table, the row of every
	 * applicable job that belongs to one of the given profiles and to the named model.
	 */
	public void setSelectionInProductionView(String nameModel, List<Profil> profiles) {

		ProductionViewView view 	= getPrView().getPrViewView();
		SortTable selectedSortTable = view.getSelectedTable();
		int compt 					= selectedSortTable.getFilterSortModel().findColumn("Job");
		// The Job column is found in the model and converted to the view index, so the selection
		// lands on it even after columns were moved.
		int indexColumn 			= selectedSortTable.convertColumnIndexToView(compt);

		List<Job> jobs 				= _model.getProcessManager().getJobApplicable();
		FilterAndSortModel mod 		= selectedSortTable.getFilterSortModel();
		// Each visible row maps to a position in the applicable jobs list, so a job's row is found
		// by searching for its position here.
		Vector<Integer> filteredValues 	= mod.getFilteredValue_();

		// Autoscroll is read before the selection changes and set back once they are done.
		boolean autoscroll 			= selectedSortTable.getAutoscrolls();

		for (Profil profile : profiles) {

			// Position of the job in the applicable jobs list, counted for every job whether it
			// matches or not, so it stays aligned with the filtered values; if the third job
			// matches, indexModel is 2 and the row is the first k whose filtered value is 2.
			int indexModel = 0;
			for (Job job : jobs) {

				if (job.getIdent_profile() == profile.getIdent_profile()) {

					if (nameModel.equals(job.getModele_name())) {

						// Stays -1 when the job is not among the filtered rows.
						int indexRow = -1;
						for (int k = 0; k < filteredValues.size(); k++) {
							if (filteredValues.get(k).intValue() == indexModel) {
								indexRow = k;
								break;
							}
						}
						selectedSortTable.changeSelection(indexRow, indexColumn, true, false);
					}
				}
				indexModel++;
			}
		}

		selectedSortTable.setAutoscrolls(autoscroll);
	}

	/**
	 * Builds without confirmation: the profiles to submit per selected model go to runJob with run
	 * false and no command; an empty model selection or a null map shows the same prompt instead.
	 */
	public void build(Message message) {

		List<Node> models = ((ProductionBoardView)getView()).getSelectedModels();

		if (models.size() == 0) {
			Component parentMask = (Component) ((ProductionBoardView)getView()).getMask().getRootComponent();
			JOptionPane.showMessageDialog(parentMask, "Select profiles from the column models, please" ,
						     "Information", JOptionPane.INFORMATION_MESSAGE);
			return;
		} 
		HashMap<String, ArrayList<Profil>> selectPrForModel = ((ProductionBoardView)getView()).getProfilesToSubmitNew(models);
		if (selectPrForModel != null)
			runJob(BUILD_RUN, false, null, selectPrForModel);
		else if (selectPrForModel == null) {
			Component parentMask = (Component) ((ProductionBoardView)getView()).getMask().getRootComponent();
			JOptionPane.showMessageDialog(parentMask, "Select profiles from the column models, please" ,
						      "Information", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
	}

	/**
	 * Checks the selection through checkForRun, then opens a job card on the process node with the
	 * profile map, the board view and its GUI panel; no job sequence is started here.
	 */
	public void runWithJobCard(Message message) {

		HashMap<String, ArrayList<Profil>> prForModel = checkForRun();
		if (prForModel==null)
			return;

		GDComponent gcomponent = (GDComponent)getView();
		ProductionGUI production = (ProductionGUI) getMask().getRootComponent();
		ProductionBoardGUI prodGUI = production.getProductionBoardGUI();
		JobCardComponent jobCardComp = new JobCardComponent("Job Card", _model.getProcessManager().getProcessNode(), prForModel , gcomponent, prodGUI);
		jobCardComp.setVisible(true);
	}

	/**
	 * Starts a build run for a map already prepared by the caller, with its command, skipping
	 * checkForRun's checks.
	 */
	public void run(HashMap<String, ArrayList<Profil>> prForModel, String cmd) {
		// On lance la séquence du traitement
		runJob(BUILD_RUN, true, cmd ,prForModel);
	}

	/**
	 * Returns the profiles to submit per selected model, or null when no model or no profile is
	 * selected or the user declines the confirmation.
	 */
	public HashMap<String, ArrayList<Profil>> checkForRun() {
		JPanel 	prodBoard 		= (JPanel)getMask().getComponent("PRODUCTION_BOARD_PANEL");

		List<Node> models 	= ((ProductionBoardView)getView()).getSelectedModels();
		if (models.size() == 0) {
			Component parentMask = (Component) ((ProductionBoardView)getView()).getMask().getRootComponent();
			JOptionPane.showMessageDialog(parentMask, "Select profiles from the column models, please" ,
						     "Information", JOptionPane.INFORMATION_MESSAGE);
			return null;
		} 
		HashMap<String, ArrayList<Profil>> prForModel 	= ((ProductionBoardView)getView()).getProfilesToSubmitNew(models);

		// The job count is the sum of the profile lists: 3 models with 6 profiles each make 18,
		// over 15, so confirmation is asked, while 12 runs at once.
		Set<String> keys 	= prForModel.keySet();
		int num 			= 0;
		for (String key : keys) {
			ArrayList<Profil> profs = prForModel.get(key);
			num += profs.size();
		}

		int numMax 			= 15;
		if (num > numMax) {
			int choice 		= JOptionPane.showConfirmDialog(prodBoard.getTopLevelAncestor(),
						"Are you sure to Run the " + num  + " selected jobs? ", 
						"Confirm Run", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null);
			if (choice != JOptionPane.YES_OPTION)
				return null;
		} else if (num==0){
			Component parentMask = (Component) ((ProductionBoardView)getView()).getMask().getRootComponent();
			JOptionPane.showMessageDialog(parentMask, "Select profiles from the column models, please" ,
						      "Information", JOptionPane.INFORMATION_MESSAGE);
			return null;
		}
		return prForModel;
	}

	/**
	 * Builds and runs with no command once checkForRun has accepted the selection.
	 */
	public void run(Message message) {
		HashMap<String, ArrayList<Profil>> prForModel = checkForRun();
		if (prForModel==null)
			return;
		runJob(BUILD_RUN, true, null ,prForModel);
	}

	/**
	 * Re-runs the last jobs of the selection; unlike checkForRun it asks for confirmation for any
	 * non-zero count, and the run type is RUN.
	 */
	public void runLast(Message message) {

		JPanel 	prodBoard 		= (JPanel)getMask().getComponent("PRODUCTION_BOARD_PANEL");

		// The command stays null for a re-run.
		String cmd 						= null;

		List<Node> models 				= ((ProductionBoardView)getView()).getSelectedModels();
		if (models.size() == 0) {
			Component parentMask = (Component) ((ProductionBoardView)getView()).getMask().getRootComponent();
			JOptionPane.showMessageDialog(parentMask, "Select profiles from the column models, please" ,
						     "Information", JOptionPane.INFORMATION_MESSAGE);
			return;
		}  
		HashMap<String, ArrayList<Profil>> prForModel 	= ((ProductionBoardView)getView()).getProfilesToSubmitNew(models);

		Set<String> keys 	= prForModel.keySet();
		int num 			= 0;
		for (String key : keys) {
			ArrayList<Profil> profs = prForModel.get(key);
			num += profs.size();
		}

		if (num==0){
			Component parentMask = (Component) ((ProductionBoardView)getView()).getMask().getRootComponent();
			JOptionPane.showMessageDialog(parentMask, "Select profiles from the column models, please" ,
						      "Information", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		int choice = JOptionPane.showConfirmDialog(prodBoard.getTopLevelAncestor(),
				"Are you sure to Re-Run the " + num + " selected jobs? ",
				"Confirm Re-Run", JOptionPane.YES_NO_OPTION,
				JOptionPane.INFORMATION_MESSAGE, null);
		if (choice != JOptionPane.YES_OPTION)
			return;

		// On lance la séquence du traitement
		runJob(RUN, true, cmd , prForModel);
	}

	/*
	 * Cette methode permet de lancer le processus, une instance de JobSequenceView
	 * est instanciée
	 */
	private void runJob(String type, boolean run, String cmd, HashMap<String, ArrayList<Profil>> prForModels) {
		// A new JobSequenceView is created on each call; it gets the process manager, type, run
		// flag and command, then the profile map before being shown.
		JobSequenceView view = new JobSequenceView(getContext(), _model.getProcessManager(), type, run, cmd);

		view.set_prForModels(prForModels);

		view.setVisible(true);
	}

	/*
	 * Changement entre All Jobs et Last Jobs pour voir tous les jobs ou juste
	 * les derniers jobs associés pour chaque tracé Et aussi changement du label
	 * du boutton Last Jobs
	 */
	public void setLastJobs(Message message) {

		// On bascule entre All Jobs et Last Jobs selon la vue courante
		String typeView  	= _model.getProcessManager().getView();
		// The mask is looked up again by name from the mask manager to reach the button.
		String maskName 	= getMaskName();
		Mask mask 			= MaskManager.instance().get(maskName);

		JButton viewButton = (JButton) mask.getComponent("LASTJOBS_BUTTON");

		// Toggles the process manager's view, and the button label names the view now active: from
		// all_jobs it switches to last_jobs and shows Last Jobs.
		if (typeView.equals("all_jobs")) {
			_model.getProcessManager().setView("last_jobs");
			viewButton.setText("Last Jobs");
		} else {
			_model.getProcessManager().setView("all_jobs");
			viewButton.setText("All Jobs");
		}

		JTable jobsTable = (JTable) getMask().getComponent("JOBS_TABLE");
		jobsTable.repaint();

		// The production view's table structure is rebuilt, while the jobs table only needs a
		// repaint.
		ProductionViewView view 		= getPrView().getPrViewView();
		ProductionViewTableModel model 	= view.getTableModel();
		model.fireTableStructureChanged();
	}

	/*
	 * par defaut afficher le nom des jobs dans la JobsTable
	 */
	public void setDefaultView(Message message) {

		JTable jobsTable = (JTable) getMask().getComponent("JOBS_TABLE");
		// type_default returns the cells to job names; the header is repainted as well as the
		// table.
		_model.setTypeView("type_default");

		jobsTable.repaint();
		jobsTable.getTableHeader().repaint();
	}

	/*
	 * {Nombre de Lancement, N°Jobs, Etat d'execution, Dates de debut,Fin}
	 */
	public void showStat(Message message) {

		// The clicked menu item's text is passed straight to the model as the view type, so the
		// item labels act as the keys.
		JMenuItem component = (JMenuItem) ((ActionEvent) message.getUserData()).getSource();
		String itemName = component.getText();
		_model.setTypeView(itemName);

		JTable jobsTable = (JTable) getMask().getComponent("JOBS_TABLE");
		jobsTable.repaint();
	}

	/*
	 * Changer l'état du Profile pour les modèles sélectionnées en Applicable
	 * ou non Applicable.
	 */
	public void nonApplicable(Message message) {

		// Only the selected profiles and model columns are changed; an empty model selection shows
		// a prompt.
		Component parentMask = (Component) ((ProductionBoardView)getView()).getMask().getRootComponent();
		List<Node> selectedModels 	= ((ProductionBoardView)getView()).getSelectedModels();
		
		if (selectedModels.size() == 0) {			
			JOptionPane.showMessageDialog(parentMask, "Select profiles from the column models, please" ,
					     "Information", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		List<Profil> selectedProfiles 	= ((ProductionBoardView)getView()).getSelectedProfiles();
		int nbprofiles 					= selectedProfiles.size();
		int nbmodel 					= selectedModels.size();
		List<Node> models 				= new ArrayList<Node>();
		List<Profil> profiles 			= new ArrayList<Profil>();

		// Models whose file is missing are reported one by one and left out; for each kept model
		// the whole selected profile list is appended again, so 2 kept models and 3 profiles give
		// 2 models and 6 profiles to setProfileStatus.
		for (int i = 0; i < nbmodel; i++) {
			Node fileElement 			= selectedModels.get(i);
			String modelPath					= getProjectData().getPropertyValue(fileElement, "path");
			File fileModel 				= new File(modelPath);
			if (!fileModel.exists()) {
				JOptionPane.showMessageDialog(parentMask, "Model File "+ fileElement.getName() + " does not exist ",
							 "Information", JOptionPane.INFORMATION_MESSAGE);
			} else {
				models.add(fileElement);
				for (int j = 0; j < nbprofiles; j++) {
					Profil profile = selectedProfiles.get(j);
					profiles.add(profile);
				}
			}
		}

		// On failure a generic error dialog is shown and the jobs table selection is kept; it is
		// cleared only on success.
		boolean retour = _model.setProfileStatus(profiles, models);
		if (!retour) {
			JOptionPane.showMessageDialog(parentMask, "Error", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		JTable jobsTable = (JTable) getMask().getComponent("JOBS_TABLE");
		jobsTable.clearSelection();
	}

	/*
	 * Changer l'état du Profile en Non Applicable de tous les modèles du
	 * processus
	 */
	public void setNonApplicableAll(Message message) {

		Component parentMask = (Component) ((ProductionBoardView)getView()).getMask().getRootComponent();
 
		// Unlike nonApplicable, the models come from the project data: all models associated with
		// the folder of the process table node, not the selected columns.
		Node table = _model.getProcessManager().getTableNode();

		ProjectData _projectData = (ProjectData) _ctx.getInput(DataModelManager.class).getDataModel("PROJECT");
		List<Node> models = _projectData.getAssociatedModelsForParentFolder(table);

		List<Profil> selectedProfiles = ((ProductionBoardView)getView()).getSelectedProfiles();

		// true marks the selected profiles non applicable in every such model; the profiles table
		// selection is cleared only on success.
		boolean retour = _model.setProfileStatusAll(selectedProfiles, models, true);
		if (!retour) {
			JOptionPane.showMessageDialog(parentMask, "Error", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		JTable profilTable = (JTable) getMask().getComponent("PROFILS_TABLE");
		profilTable.clearSelection();
	}

	/*
	 * Appelée dans la méthode receive()
	 */
	public void setApplicableAll(Message message) {

		// Same steps as setNonApplicableAll, with the flag set to false so the profiles become
		// applicable.
		Component parentMask = (Component) ((ProductionBoardView)getView()).getMask().getRootComponent();
		Node table = _model.getProcessManager().getTableNode();
		ProjectData _projectData = (ProjectData) _ctx.getInput(DataModelManager.class).getDataModel("PROJECT");
		List<Node> models = _projectData.getAssociatedModelsForParentFolder(table);
		List<Profil> selectedProfiles = ((ProductionBoardView)getView()).getSelectedProfiles();

		boolean retour = _model.setProfileStatusAll(selectedProfiles, models, false);
		if (!retour) {
			JOptionPane.showMessageDialog(parentMask, "Error", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		JTable profilTable = (JTable) getMask().getComponent("PROFILS_TABLE");
		profilTable.clearSelection();
	}

	/**
	 * Permet de changer la couleur des progils non applicable
	 * 
	 * @param Message
	 *            message
	 */
	public void nonApplicableColor(Message message) {

		// Show color chooser dialog
		ProductionGUI production = (ProductionGUI) getMask().getRootComponent();
		Color lastColor = ((ProductionBoardView)getView()).getProfilsTabRenderer().getColorNonApplicable();
		// The chooser opens on the current non-applicable colour; a cancelled dialog returns null
		// and leaves everything unchanged.
		Color newColor  = JColorChooser.showDialog(production.getProductionBoardGUI(), "Change Non Applicable prrofil color", lastColor);
		
		if (newColor == null)
			return;

		String colorString 	= ConfigColor.getColorAsString(newColor);
		// The colour is stored in the configuration as a string and broadcast with the Color
		// itself so subscribers can repaint.
		getContext().getConfig().setParameter("productionBoard-NonApplicable", colorString);
		Messaging.instance().send(new Message("UPDATE_PRODUCTION_NON_APPLICABLE_COLOR", newColor));
	}

	/**
	 * Permet de changer la couleur des profils applicable
	 * 
	 * @param Message
	 *            message
	 */
	public void profilColor(Message message) {

		ProductionGUI production = (ProductionGUI) getMask().getRootComponent();
		// The chooser opens on the renderer's current first-register colour; cancel leaves
		// everything unchanged.
		Color lastColor 	= ((ProductionBoardView)getView()).getProfilsTabRenderer().getFirstRegColor();
		Color newColor 		= JColorChooser.showDialog(production.getProductionBoardGUI(), "Change Profile Color", lastColor);
		if (newColor == null)
			return;
		
		String colorString 	= ConfigColor.getColorAsString(newColor);
		// Stored under its own configuration key, separate from the non-applicable colour, then
		// broadcast.
		getContext().getConfig().setParameter("productionBoard-Profiles", colorString);

		Messaging.instance().send(new Message("UPDATE_PRODUCTION_FIRST_REG_COLOR",newColor));
	}

	/*
	 * Pour verifier que les registres du modele existent dans la table
	 */
	public void checkRegisters(Message message) {

		JMenuItem component = (JMenuItem) ((ActionEvent) message.getUserData()).getSource();

		String itemName 	= component.getText();
		// Drops the last 24 characters of the item text to get the model name; a name not in
		// _infomodels does nothing.
		String modelName 	= itemName.substring(0, itemName.length() - 24);
		Node elem 			= _infomodels.get(modelName);

		if (elem != null) {
			setRegValueOfModel(elem);
		}
	}

	/*
	 * Lance l'allocation des bandes pour la sélection courante
	 */
	public void allocateTapes(Message message) {

		// The menu item text is passed on to the tape allocation controller.
		JMenuItem component 	= (JMenuItem) ((ActionEvent) message.getUserData()).getSource();
		String itemName 		= component.getText();

		// Takes a fresh snapshot of the selected profiles and model columns into the fields before
		// the controller is built.
		setSelection();
		// A new TapesModel is built on each call.
		TapesModel model 		= new TapesModel(getContext(), _model.getProcessManager());

		TapesAllocationController ctrl = new TapesAllocationController(getContext(), getMask(), model, itemName, _selectedProfiles, _selectedModels);
		ctrl.activate();
	}

	/*
	 * Lance la génération du Libri pour la sélection courante
	 */

	public void generateLibri(Message message) {

		JMenuItem component 	= (JMenuItem) ((ActionEvent) message.getUserData()).getSource();
		String itemName 		= component.getText();

		// Same snapshot and per-call TapesModel as in allocateTapes, then handed to the Libri
		// generator.
		setSelection();
		TapesModel model 		= new TapesModel(getContext(), _model.getProcessManager());

		LibriGeneratorController ctrl = new LibriGeneratorController(getContext(), getMask(), model, itemName, _selectedProfiles,
				_selectedModels);
		ctrl.activate();
	}

	/**
	 * Getter prView
	 * @return prView
	 */
	public ProductionView getPrView() {
		return prView;
	}

	/**
	 * Setter prView
	 * 
	 * @param prView
	 */
	public void setPrView(ProductionView prView) {
		this.prView = prView;
	}

	/*
	 * Ouvrir le modèle dont le nom figure dans l'item de menu
	 */
	public void editModel(Message message) {

		JMenuItem component = (JMenuItem) ((ActionEvent) message.getUserData()).getSource();
		String itemName = component.getText();
		// recuperation du model par le nom
		Node elem = _infomodels.get(itemName.substring(0, itemName.length() - 12));
		
		// The model path is opened with the default command, passed as a one-element list.
		String path = getProjectData().getPropertyValue(elem, "path");
		List<String> pathModel = new ArrayList<String>(1);
		pathModel.add(path);
		DefaultOpenCommand.defaultOpenCommand(getContext(), pathModel);
	}

	/**
	 * editer le modele de la colonne selectionnee
	 */
	public void editModel() {

		JTable table = (JTable)getMask().getComponent("JOBS_TABLE");
		// Opens the model of the last clicked header column, with the same two-column offset.
		int selectModel 	= table.convertColumnIndexToModel(_selectedColumn) - 2;
		Node elementFile 	= _model.getModels().get(selectModel);

		if (elementFile != null) {
			ProjectData projectData = getProjectData();

			String path = projectData.getPropertyValue(elementFile, "path");
			List<String> pathModel = new ArrayList<String>(1);
			pathModel.add(path);
			DefaultOpenCommand.defaultOpenCommand(getContext(), pathModel);
		}
	}

	public void setSelection() {

		List<Profil> selectedProfiles 	= ((ProductionBoardView)getView()).getSelectedProfiles();

		JTable jobsTable = (JTable) getMask().getComponent("JOBS_TABLE");
		// Selected view columns are converted in place into model column minus two, matching the
		// models list.
		int[] selectedModels = jobsTable.getSelectedColumns();

		for (int i = 0; i < selectedModels.length; i++) {
			selectedModels[i] = jobsTable.convertColumnIndexToModel(selectedModels[i]) - 2;
		}

		_selectedProfiles = selectedProfiles;
		_selectedModels = selectedModels;
	}

	/*
	 * reconstruit le menu de soumission à partir du menu ouvert
	 */
	public void rebuildSubmitMenu(Message message) {
                
                // The opened menu is the event source, and the board view refills it.
                JMenu submitMenu = (JMenu)((MenuEvent) message.getUserData()).getSource();
                
                ((ProductionBoardView)getView()).buildSubmitMenu(submitMenu);
        }
	
	
    private void handleMouseClicked(MouseEvent e, Object eventSource) {

	// Both tables are looked up from the mask on every event.
	JTable profilsTable = (JTable) getMask().getComponent("PROFILS_TABLE");
	JTable jobsTable = (JTable) getMask().getComponent("JOBS_TABLE");

	// double click
	if (e.getClickCount() == 2) {

	    // A double click is resolved against the profiles table; only model column 1 opens the
	    // profile value editor for the profile at that row.
	    Point p = e.getPoint();
	    int viewRow = profilsTable.rowAtPoint(p);
	    int viewCol = profilsTable.columnAtPoint(p);

	    ProductionBoardTableModel modelTable = (ProductionBoardTableModel)profilsTable.getModel();
	    // getIndexRVAt converts the view row to the index in the profile list.
	    int rowModel 	= modelTable.getIndexRVAt(viewRow);

	    int colModel 	= profilsTable.convertColumnIndexToModel(viewCol);
	    if (colModel == 1) {
		List<Profil> profiles 	= _model.getAsproProfiles();
		Profil profile 			= profiles.get(rowModel);
		ProfGValueController ctrl = new ProfGValueController(this.getContext(), getMask(), profile, _model);
		ctrl.activate();
	    }

	} else if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON3) {

	    // A single right click on the jobs table with rows selected offers the one-item
	    // applicability menu.
	    if (eventSource.equals(jobsTable)) {
		if (jobsTable.getSelectedRows() != null && jobsTable.getSelectedRows().length > 0) {

		    PopupMenuController ctrl = new PopupMenuController(this.getContext(), jobsTable, e.getX(), e.getY());
		    ctrl.addMenu(NONAPLICABLE, "JOBS_POPUP_NONAPPLICABLE" + this.toString(), true, null);
		    ctrl.activate();
		}
	    } else if (eventSource.equals(profilsTable)) {

		// On the profiles table the all-models menu exists only for the pb_table type, the only
		// type for which start subscribes its topics.
		if (_model.getProcessManager().getType().equals("pb_table")) {

		    if (profilsTable.getSelectedRows() != null && profilsTable.getSelectedRows().length > 0) {

			PopupMenuController ctrl = new PopupMenuController(this.getContext(), profilsTable, e.getX(),
					    e.getY());
			ctrl.addMenu(NONAPLICABLE_ALLMOD, "JOBS_POPUP_NONAPPLICABLE_ALL" + this.toString(), true, null);
			ctrl.addMenu(APLICABLE_ALLMOD, "JOBS_POPUP_APPLICABLE_ALL" + this.toString(), true, null);
			ctrl.activate();
		    }
		}
	    }
	}
    }

    /**
     * On release, mirrors the board selection into the production view once per selected jobs
     * column; nothing happens when no profile row is selected.
     */
    private void handleMouseReleased(Object eventSource) {

	Mask mask = getMask();
	JTable profilsTable = (JTable) mask.getComponent("PROFILS_TABLE");
	JTable jobsTable = (JTable) mask.getComponent("JOBS_TABLE");

	if (profilsTable.getSelectedRows().length == 0)
	    return;

	if (eventSource.equals(jobsTable) || eventSource.equals(profilsTable)) {

	    List<Profil> selectedProfiles = ((ProductionBoardView)getView()).getSelectedProfiles();
	    int[] selectedModels = jobsTable.getSelectedColumns();

	    // Cleared once before the loop, so selections from several columns add up.
	    clearSelectionInProductionView();

	    List<Node> models = _model.getModels();

	    for (int i = 0; i < selectedModels.length; i++) {
		int indexModel = jobsTable.convertColumnIndexToModel(selectedModels[i]);
		// Same two-column offset between jobs table model columns and the models list.
		Node el = models.get(indexModel - 2);
				  
		String modelUnixPath = getProjectData().getPropertyValue(el, "path");
					
		// The name used to match jobs is taken from the model file path, not from the node name.
		String unixNameModel    = GeoUtils.getModelNameFromPath(modelUnixPath);
		setSelectionInProductionView(unixNameModel, selectedProfiles);
		selectedModels[i] = jobsTable.convertColumnIndexToModel(selectedModels[i]) - 2;
	    }
	}
    }
}
