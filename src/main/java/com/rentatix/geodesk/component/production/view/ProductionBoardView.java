/*
 * Presents a production board as a two-part Swing table: a frozen left table of profiles, showing
 * lock state and name, beside a scrolling table with one column per model, whose cells summarise
 * the jobs run for each profile and model. The constructor registers and fetches the mask whose
 * named components (menu bar, panel, tables) the view wires up. createModel, createTable and
 * createDefaultController build the model, the table pair and the controller, and buildMenuBar
 * fills the menu bar and binds items to controller methods by component name. getData turns a
 * cell's jobs into text or coloured HTML according to the process view and the chosen display
 * type. updateView reacts to model messages by refreshing headers, columns, colours or the whole
 * layout, while _hashMap keeps model file nodes paired with their job columns.
 */
package com.rentatix.geodesk.component.production.view;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.component.databoard.command.lsub.LsubManagerCommandBuilder;
import com.rentatix.gaia.foundation.component.menumanager.CommandMenuItemBuilder;
import com.rentatix.gaia.foundation.component.menumanager.MenuBuilder;
import com.rentatix.gaia.foundation.component.menumanager.MenuEntryBuilderI;
import com.rentatix.gaia.foundation.component.menumanager.SeparatorBuilder;
import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.model.ModelI;
import com.rentatix.geodesk.appli.ConfigI;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.views.ColumnComparator;
import com.rentatix.geodesk.component.common.SortTableView;
import com.rentatix.geodesk.component.production.controller.ProductionBoardController;
import com.rentatix.geodesk.component.production.controller.SubmitCommandBuilder;
import com.rentatix.geodesk.component.production.gui.prod.FrozenTable;
import com.rentatix.geodesk.component.production.gui.prod.FrozenTableSelectionModel;
import com.rentatix.geodesk.component.production.gui.prod.ProductionBoardGUI;
import com.rentatix.geodesk.component.production.gui.prod.ProductionBoardHeaderListener;
import com.rentatix.geodesk.component.production.gui.prod.ProductionBoardSortButtonRenderer;
import com.rentatix.geodesk.component.production.gui.prod.ProductionBoardTableRenderer;
import com.rentatix.geodesk.component.production.gui.prod.ProductionViewTableRenderer;
import com.rentatix.geodesk.component.production.model.ProcessManager;
import com.rentatix.geodesk.component.production.model.ProductionBoardModel;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;
import com.rentatix.geodesk.util.ConfigColor;
import com.rentatix.geodesk.util.JobState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.MenuListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Columns 0 and 1 of the table model are the profile lock and name and sit in the frozen table;
 * model column c from 2 on belongs to model number c - 2, an offset used by getSelectedModels,
 * getData and the column added in updateView.
 */
public class ProductionBoardView extends SortTableView {

	private static final Logger LOGGER = Logger.getLogger(ProductionBoardTableModel.class);

	private ProductionBoardModel _model;
	private Mask _mask;
	private ProductionViewTableRenderer _viewTabRenderer;
	private JTable _jobsTable;
	private ProductionBoardTableRenderer _profilsTabRenderer;
	private FrozenTable _frozenTable;
	private ProcessManager _processMgr;

	public final static String MENU_FILE = "File";
	public final static String MENU_MODEL = "Model";
	public final static String MENU_QUEUE = "Run";
	public final static String MENU_VIEW = "View";
	public final static String MENU_TAPES = "Tapes";
	public final static String MENU_FORMAT = "Format";

	public final static String FILE_ITEM_WINDOW = "New Window";
	public final static String FILE_ITEM_CLOSE = "Close";

	public final static String VIEW_ITEM_RUN = "Run Number";
	public final static String VIEW_ITEM_JOBNB = "Job Number";
	public final static String VIEW_ITEM_EXEC = "Status Exec";
	public final static String VIEW_ITEM_STARTD = "Start Date";
	public final static String VIEW_ITEM_ENDD = "End Date";

	public final static String FORMAT_NONAPPL_COL = "Non Applicable Color";
	public final static String FORMAT_PROFIL_COL = "Profile Color";

	/**
	 * Pairs each model file node with its column in the jobs table; seeded in createTable by
	 * matching header prefixes and kept in step by the INSERT, DELETE and UPDATE file branches of
	 * updateView.
	 */
	private HashMap<Node, TableColumn> _hashMap;
	{
		_hashMap = null;
	}

	/**
	 * Instantiate a new production board view.
	 * 
	 * @param ctx the application context
	 * @param processMgr the process manager
	 * @param maskName the name of mask used to render view
	 */
	public ProductionBoardView(GDContext ctx, ProcessManager processMgr,
	final String maskName) {
		super(ctx);
		// The map is created here, after the field initializer has set it to null.
		_hashMap = new HashMap<Node, TableColumn>();
		_processMgr = processMgr;
		// The mask is registered under the given name before it is fetched, so the get on the next
		// line finds it.
		MaskManager.instance().register(maskName, "MAINFRAME", ProductionBoardGUI.class);
		_mask = MaskManager.instance().get(maskName);
	}

	/**
	 * Gets the selected profiles.
	 * 
	 * @return the selected profiles
	 */
	public List<Profil> getSelectedProfiles() {
		ArrayList<Profil> selectedProfiles = new ArrayList<Profil>();
		// Row indices come from the jobs table's selection, which is shared with the frozen
		// profile table, so a selected row means a selected profile.
		int[] selectedProfilesIndices = _jobsTable.getSelectedRows();
		List<Profil> profiles = _model.getAsproProfiles();
		ProductionBoardTableModel modelTable = (ProductionBoardTableModel)_jobsTable.getModel();
		for (int i = 0, index = selectedProfilesIndices.length; i < index; i++) {
			// Maps the displayed row to its row in the unsorted profile list, so the result stays
			// right while the table is sorted; profiles come back in selection order.
			int rindex = modelTable.getIndexRVAt(selectedProfilesIndices[i]);
			selectedProfiles.add(profiles.get(rindex));
		}
		return selectedProfiles;
	}

	/**
	 * Gets the selected profiles for a list of models.
	 * 
	 * @param models the models
	 * 
	 * @return Hashmap containing for each model id a list of selected profiles
	 */
	public HashMap<String, ArrayList<Profil>> getProfilesToSubmitNew(List<Node> models) {
		// Keys are model ids turned into strings; a model for which every selected profile is non
		// applicable gets no entry at all, so callers must handle a missing key.
		HashMap<String, ArrayList<Profil>> selectedProfiles = new HashMap<String, ArrayList<Profil>>();
		int[] selectedProfilesIndices = _jobsTable.getSelectedRows();
		List<Profil> profiles = _model.getAsproProfiles();
		final ProductionBoardTableModel modelTable = (ProductionBoardTableModel)_jobsTable.getModel();
		int index = selectedProfilesIndices.length;
		for (Node elModel : models) {
			int idModel = elModel.getId();
			// For each model, every selected row is tested again, so a profile applicable to two
			// models appears in both lists; with models [A, B] and profiles p1, p2 where p2 is non
			// applicable to B, the result is {A: [p1, p2], B: [p1]}.
			for (int i = 0; i < index; i++) {
				int rindex = modelTable.getIndexRVAt(selectedProfilesIndices[i]);
				Profil pr = profiles.get(rindex);
				boolean nonApplicable = _processMgr.isProfileNonApplicable(pr, elModel);
				if (nonApplicable == false) {
					ArrayList<Profil> prForModel = selectedProfiles.get(idModel + "");
					if (prForModel == null) {
						prForModel = new ArrayList<Profil>();
						selectedProfiles.put(idModel + "", prForModel);
					}
					prForModel.add(pr);
				}
			}
		}
		return selectedProfiles;
	}

	/**
	 * Gets the selected models.
	 * 
	 * @return selected models
	 */
	public List<Node> getSelectedModels() {
		ArrayList<Node> selectedModels = new ArrayList<Node>();
		int[] selectedModelsIndices = _jobsTable.getSelectedColumns();
		List<Node> models = _model.getModels();
		for (int i = 0; i < selectedModelsIndices.length; i++) {
			// Subtracts the two frozen columns to turn the model column index into a position in
			// the model list; for example model column 4 gives the third model.
			int index = _jobsTable.convertColumnIndexToModel(selectedModelsIndices[i]) - 2;
			selectedModels.add(models.get(index));
		}
		return selectedModels;
	}

	/**
	 * Gets the mask that is used to render view.
	 * 
	 * @return the mask
	 */
	public Mask getMask() {
		return _mask;
	}

	/**
	 * Gets the profiles table renderer.
	 * 
	 * @return the profiles table renderer
	 */
	public ProductionBoardTableRenderer getProfilsTabRenderer() {
		return _profilsTabRenderer;
	}

	/**
	 * Does nothing.
	 */
	public void showView() {}

	/**
	 * Does nothing.
	 */
	@Override
	public void hideView() {}

	/**
	 * Gets the view table renderer.
	 * 
	 * @return the view table renderer
	 */
	public ProductionViewTableRenderer getViewTabRenderer() {
		return _viewTabRenderer;
	}

	/**
	 * Gets the table model.
	 * 
	 * @return the table model
	 */
	public ProductionBoardTableModel getTableModel() {
		return (ProductionBoardTableModel)_sortTableModel;
	}

	/**
	 * Initialize view.
	 */
	@Override
	protected void initView() {
		super.initView();
		buildMenuBar();
	}

	/**
	 * Gets the table that represents jobs.
	 * 
	 * @return the jobs table
	 */
	public JTable getJobsTable() {
		return _jobsTable;
	}
	/**
	 * Update view.
	 */
	@Override
	public void updateView() {

		// Each branch below handles one kind of model message; the message is compared directly
		// with string names.
		Message message = getModelMessage();

		if (message == null)
			return;

		// A new colour for the first register is pushed into the shared renderer, and only the
		// profiles table is repainted.
		if (message != null && message.equals("UPDATE_PRODUCTION_FIRST_REG_COLOR")) {
			Color newFirstRegColor = (Color) message.getUserData();
			ProductionBoardTableRenderer renderer = getProfilsTabRenderer();
			renderer.setFirstRegColor(newFirstRegColor);
			JTable profilsTable = (JTable) _mask.getComponent("PROFILS_TABLE");
			profilsTable.repaint();
		}
		else
			if (message != null && message.equals("UPDATE_PRODUCTION_NON_APPLICABLE_COLOR")) {
				Color newNonAppColor = (Color) message.getUserData();
				ProductionBoardTableRenderer renderer = getProfilsTabRenderer();
				renderer.setColorNonApplicable(newNonAppColor);
				JTable jobsTable = (JTable) _mask.getComponent("JOBS_TABLE");
				jobsTable.repaint();
			}
			else
				if (message != null &&
						(message.equals("INSERT_DATA") ||
						message.equals("UPDATE_DATA") ||
						message.equals("DELETE_DATA"))) {

					JTable jobsTable = (JTable) _mask.getComponent("JOBS_TABLE");
					JTable profilsTable = (JTable) _mask.getComponent("PROFILS_TABLE");
					List dataList = (List) message.getUserData();
					// An empty or missing payload ends the update here, before any repaint; the
					// type of the first element decides which branch handles the whole list.
					if (dataList == null || dataList.isEmpty())
						return;
					if (dataList.get(0) instanceof Job) {
						// Collects each model name once so a header is refreshed once per model
						// even when many jobs belong to it.
						List<String> modelNames = new ArrayList<String>();
						for (int i = 0; i < dataList.size(); i++) {
							Job j = (Job) dataList.get(i);
							String modelName = j.getModele_name();
							if (!modelNames.contains(modelName))
								modelNames.add(modelName);
						}
						for (String modelName : modelNames) {
							((ProductionBoardTableModel)_sortTableModel).setHeaderValue(modelName, jobsTable);
						}

						// Only inserted jobs are checked for a build error; for each distinct
						// model with an "Err_Build" job, the controller is asked to reset that
						// model's register values, and names with no model node are skipped.
						if (message.equals("INSERT_DATA")) {
							boolean hasErrorBuild = false;
							modelNames = new ArrayList<String>();
							for (int i = 0; i < dataList.size(); i++) {
								Job j = (Job) dataList.get(i);
								if ("Err_Build".equals(j.getStatus_exec())) {
									String modelName = j.getModele_name();
									if (!modelNames.contains(modelName))
										modelNames.add(modelName);
									hasErrorBuild = true;
								}
							}
							if (hasErrorBuild) {
								for (String modelName : modelNames) {
									Node file = _processMgr.getModelNode(modelName);
									if (file != null) {
										ProductionBoardController ctr = (ProductionBoardController)getController();
										ctr.setRegValueOfModel(file);
									}
								}
							}
						}
					} else {
						if (dataList.get(0) instanceof Profil) {
							((ProductionBoardTableModel)_sortTableModel).updateHeader(jobsTable);
							_sortTableModel.fireTableStructureChanged();
							super.updateView();
							_sortTableModel.updateRVIndices();
						} else {
							if (dataList.get(0) instanceof Node) {
								Node node = (Node) dataList.get(0);
								// A new file node only adds a column when the process type is
								// "pb_process"; the header carries the file name followed by "#",
								// which the delete branch and createTable rely on to recover the
								// file name.
								if (message.equals("INSERT_DATA") && "file".equals(node.getType())) {
									if (_processMgr.getType().equals("pb_process")) {
										TableColumn col = new TableColumn(jobsTable.getColumnCount());
										col.setHeaderValue(node.getName() + "#" + "Undefined model");
										// The model index is the current column count plus the two
										// frozen columns; with three job columns shown, the new
										// column reads model column 5, which getData maps to model
										// number 3.
										col.setModelIndex(jobsTable.getColumnCount() + 2);
										jobsTable.addColumn(col);
										_hashMap.put(node, col);
									}
								} else
									if (message.equals("DELETE_DATA") && "file".equals(node.getType())) {
										Node nod = (Node) dataList.get(0);
										String fileNameRef = nod.getName();
										TableColumn tabColumn = null;
										TableColumnModel columnModel = jobsTable.getColumnModel();
										@SuppressWarnings("unchecked")
										Enumeration<TableColumn> enumer = columnModel.getColumns();
										while (enumer.hasMoreElements()) {
											tabColumn = enumer.nextElement();
											String title = (String) tabColumn.getHeaderValue();
											if (title != null && title.indexOf("#") != -1) {
												String fileName = title.substring(0, title.indexOf("#"));
												if (fileName.equals(fileNameRef)) {
													columnModel.removeColumn(tabColumn);
													break;
												}
											}
										}
										Set mapSet = _hashMap.keySet();
										Iterator<Node> iter = mapSet.iterator();
										while (iter.hasNext()) {
											Node nodeMap = iter.next();
											if (nodeMap.getId() == nod.getId()) {
												iter.remove();
												break;
											}
										}
										((ProductionBoardTableModel)_sortTableModel).updateHeader(jobsTable);
										_sortTableModel.fireTableStructureChanged();
									} else
										if (message.equals("UPDATE_DATA") && "file".equals(node.getType())) {
											// A rename updates the name on the node held in
											// _hashMap, matched by id, and rebuilds the headers
											// from it; a node not in the map changes nothing here.
											Node nod = (Node) dataList.get(0);
											String newName = nod.getName();
											Set mapSet = _hashMap.keySet();
											Iterator<Node> iter = mapSet.iterator();
											// headers are only refreshed when the renamed model is known
											while (iter.hasNext()) {
												Node nodeMap = iter.next();
												if (nodeMap.getId() == nod.getId()) {
													nodeMap.setName(newName);
													((ProductionBoardTableModel)_sortTableModel).updateHeader(jobsTable);
													_sortTableModel.fireTableDataChanged();
													break;
												}
											}
										}
							} else {
								// Register changes only alter the profile table header, so that
								// header is rebuilt and repainted explicitly.
								if (dataList.get(0) instanceof Register) {
									((ProductionBoardTableModel)_sortTableModel).updateProfileHeader(profilsTable);
									_sortTableModel.fireTableStructureChanged();
									profilsTable.getTableHeader().repaint();
								}
							}
						}
					}
					// Every data message that got past the empty list check ends by repainting
					// both tables and the jobs header, whichever type it carried.
					jobsTable.getTableHeader().repaint();
					jobsTable.repaint();
					profilsTable.repaint();
				}
				else
					if (message.equals("LOCK_DATA") || message.equals("UNLOCK_DATA")) {
						JTable profilsTable = (JTable) _mask.getComponent("PROFILS_TABLE");
						profilsTable.repaint();
					}
					else {
						// Any other message triggers a full reload when the table model exists:
						// profile data is reloaded, the name column is fixed to a width computed
						// from its content, and both tables are put back into their viewports
						// before the superclass update.
						if (_sortTableModel != null) {
							FrozenTable table = (FrozenTable) _mask.getComponent("FROZEN_TABLE");
							_model.loadProfileData();
							JTable profilsTable = (JTable) _mask.getComponent("PROFILS_TABLE");
							JTable jobsTable = (JTable) _mask.getComponent("JOBS_TABLE");
							// Setting max, min and preferred width to the same value pins the name
							// column so the frozen part cannot be resized by the user or by
							// layout.
							int width = _frozenTable.getColumnWidthFromModel(profilsTable, 1, true);
							profilsTable.getColumnModel().getColumn(1).setMaxWidth(width);
							profilsTable.getColumnModel().getColumn(1).setMinWidth(width);
							profilsTable.getColumnModel().getColumn(1).setPreferredWidth(width);
							// Only a third column, when present, gets a wide preferred width.
							if (profilsTable.getColumnModel().getColumnCount() > 2)
								profilsTable.getColumnModel().getColumn(2).setPreferredWidth(600);
							table.getScroll().setViewportView(jobsTable);
							profilsTable.setPreferredScrollableViewportSize(profilsTable.getPreferredSize());
							table.getViewport().setView(profilsTable);
							super.updateView();
							profilsTable.repaint();
							jobsTable.repaint();
						}
					}
	}

	/**
	 * Builds the menu bar.
	 */
	public void buildMenuBar() {
		// Menus are added in display order: File, Model, Run, View, optional Tapes, Format, then
		// glue that pushes the logo image to the right end.
		final JMenuBar menuBar = (JMenuBar) _mask.getComponent("PRODUCTION_BOARD_MENUBAR");
		JMenu fileMenu = new JMenu(MENU_FILE);
		menuBar.add(fileMenu);
		fileMenu.setName("PROD_FILE_MENU");
		buildFileMenu(fileMenu);

		JMenu modelMenu = new JMenu(MENU_MODEL);
		menuBar.add(modelMenu);
		modelMenu.setName("MODEL_MENU");
		buildModelMenu(modelMenu);
		modelMenu.setRequestFocusEnabled(true);

		JMenu submitMenu = new JMenu(MENU_QUEUE);
		menuBar.add(submitMenu);
		submitMenu.setName("SUBMIT_MENU");
		((ProductionBoardController)getController()).addTargetAction(_mask.getName(), "SUBMIT_MENU", MenuListener.class, "rebuildSubmitMenu");
		buildSubmitMenu(submitMenu);

		JMenu viewMenu = new JMenu(MENU_VIEW);
		menuBar.add(viewMenu);
		buildViewMenu(viewMenu);

		// The Tapes menu exists only when the context reports Tango mode.
		if (((GDContext) getContext()).isTango()) {
			JMenu tapesMenu = new JMenu(MENU_TAPES);
			tapesMenu.setName("TAPES_MENU");
			menuBar.add(tapesMenu);
			buildTapesMenu(tapesMenu);
		}
		JMenu formatMenu = new JMenu(MENU_FORMAT);
		menuBar.add(formatMenu);
		buildFormatMenu(formatMenu);

		menuBar.add(Box.createHorizontalGlue());

		menuBar.add(new JLabel(new ImageIcon(ClassLoader.getSystemResource("images/cggveritasSmall.png"))));
	}

	/**
	 * Builds the model menu.
	 *
	 * @param modelMenu the menu to build
	 */
	public void buildModelMenu(JMenu modelMenu) {
		try {
			// Clearing first lets this method be called again to rebuild the menu after the model
			// list changes.
			modelMenu.removeAll();
			JMenuItem item = new JMenuItem("Profile not applicable/applicable");
			item.setName("APPLICABLE_NONAPPLICABLE_BUTTON");
			modelMenu.add(item);
			modelMenu.addSeparator();

			// Each model gets two items named with a 1-based position, such as "m_edit_1" and
			// "m_check_1", and each name is bound to editModel or checkRegisters; that name is how
			// the controller tells the models apart.
			List<Node> files = _processMgr.getModels();
			for (int i = 0, n = files.size(); i < n; i++) {
				Node elem = files.get(i);
				String modelname = elem.getName();
				item = new JMenuItem(modelname + " : Edit File");
				String name = modelname + "_edit_" + (i + 1);
				item.setName(name);
				modelMenu.add(item);

				((ProductionBoardController)getController()).addTargetAction(_mask.getName(), name, ActionListener.class, "editModel");

				item = new JMenuItem(modelname + " : Edit Registers Values");
				name = modelname + "_check_" + (i + 1);
				item.setName(name);
				modelMenu.add(item);
				modelMenu.addSeparator();
				((ProductionBoardController)getController()).addTargetAction(_mask.getName(), name, ActionListener.class, "checkRegisters");
			}
		} catch (Exception ex) {
			LOGGER.error("buildModelMenu", ex);
		}
	}

	/**
	 * Builds the submit menu.
	 *
	 * @param submitMenu the menu to build
	 */
	public void buildSubmitMenu(JMenu submitMenu) {
		submitMenu.removeAll();

		final MenuBuilder menuBuilder_ = new MenuBuilder();

		final List<MenuEntryBuilderI> menuEntryList = new ArrayList<MenuEntryBuilderI>();

		// Each key of the "submit" configuration section becomes a menu entry whose label is the
		// key and whose description is its value.
		final List<String> configCommandsNames =
				((GDContext) getContext()).getConfig().getKeys("submit");

		String commandName;
		String commandValue;
		SubmitCommandBuilder sub;

		for (int i = 0; configCommandsNames != null && i < configCommandsNames.size(); i++) {
			commandName = configCommandsNames.get(i);
			commandValue = (String) ((GDContext) getContext()).getConfig().get("submit", commandName);
			sub = new SubmitCommandBuilder(this);
			sub.setLabel(commandName);

			// Keys with an empty value are left out of the menu.
			if (!commandValue.equals("")) {
				sub.setDescription(commandValue);
				menuEntryList.add(CommandMenuItemBuilder.make(sub));
			}
		}

		// The separator and the Lsub manager entry are always added, even when the configuration
		// holds no submit commands.
		menuEntryList.add(new SeparatorBuilder());

		final LsubManagerCommandBuilder cmdB = new LsubManagerCommandBuilder();
		menuEntryList.add(CommandMenuItemBuilder.make(cmdB));
		menuBuilder_.setEntryBuilders(menuEntryList);
		menuBuilder_.buildMenu(getContext(), submitMenu);
	}

	/**
	 * Builds the file menu.
	 *
	 * @param menu the menu to build
	 */
	public void buildFileMenu(JMenu menu) {
		menu.removeAll();
		JMenuItem item = new JMenuItem(FILE_ITEM_WINDOW);
		item.setName("NEW_WINDOW");
		menu.add(item);
		item = new JMenuItem(FILE_ITEM_CLOSE);
		item.setName("PROD_QUIT_BUTTON");
		menu.add(item);
	}

	/**
	 * Builds the view menu.
	 *
	 * @param viewMenu the menu to build
	 */
	public void buildViewMenu(JMenu viewMenu) {
		viewMenu.removeAll();
		JMenuItem item = new JMenuItem(VIEW_ITEM_RUN);
		item.setName("RUN_NUMBER_BUTTON");
		viewMenu.add(item);

		item = new JMenuItem(VIEW_ITEM_JOBNB);
		item.setName("JOB_NUMBER_BUTTON");
		viewMenu.add(item);

		item = new JMenuItem(VIEW_ITEM_EXEC);
		item.setName("STATUS_EXEC_BUTTON");

		viewMenu.add(item);
		item = new JMenuItem(VIEW_ITEM_STARTD);
		item.setName("START_DATE_BUTTON");
		viewMenu.add(item);

		item = new JMenuItem(VIEW_ITEM_ENDD);
		item.setName("END_DATE_BUTTON");
		viewMenu.add(item);
	}

	/**
	 * Builds the format menu.
	 *
	 * @param formatMenu the menu to build
	 */
	public void buildFormatMenu(JMenu formatMenu) {
		formatMenu.removeAll();
		JMenuItem item = new JMenuItem(FORMAT_PROFIL_COL);
		item.setName("PROFIL_COLOR_BUTTON");
		formatMenu.add(item);
		item = new JMenuItem(FORMAT_NONAPPL_COL);
		item.setName("NON_APPLICABLE_COLOR_BUTTON");
		formatMenu.add(item);
	}

	/**
	 * Builds the tapes menu.
	 *
	 * @param tapesMenu the menu to build
	 */
	public void buildTapesMenu(JMenu tapesMenu) {
		tapesMenu.removeAll();
		// Tape names come from the project data model's tape table and are sorted alphabetically
		// so both submenus list them in the same order.
		List<Node> elementTapes = ((ProjectData)getContext().getInput(DataModelManager.class).getDataModel("PROJECT")).getTableTapes();

		ArrayList<String> names = new ArrayList<String>();
		Iterator<Node> it = elementTapes.iterator();
		while (it.hasNext()) {
			Node tape = it.next();
			names.add(tape.getName());
		}
		Collections.sort(names);

		JMenu submenu1 = new JMenu("Allocate Tapes");
		JMenu submenu2 = new JMenu("Generate Libri");
		tapesMenu.add(submenu1);
		tapesMenu.add(submenu2);

		for (int i = 0; i < names.size(); i++) {
			JMenuItem item1 = new JMenuItem(names.get(i));
			// The component name prefix, ALLOCATE_ or GENERATE_, plus the tape name is what links
			// each item to allocateTapes or generateLibri in the controller.
			String name = "ALLOCATE_" + names.get(i);
			item1.setName(name);
			submenu1.add(item1);
			((ProductionBoardController)getController()).addTargetAction(_mask.getName(), name, ActionListener.class, "allocateTapes");
			JMenuItem item2 = new JMenuItem(names.get(i));
			name = "GENERATE_" + names.get(i);
			item2.setName(name);
			submenu2.add(item2);
			((ProductionBoardController)getController()).addTargetAction(_mask.getName(), name, ActionListener.class, "generateLibri");
		}

	}

	protected ControllerI createDefaultController() {
		// The controller is built over the mask and the model from getModel, and is handed this
		// view so it can read selections and rebuild menus.
		final ProductionBoardController ctrl = new ProductionBoardController((GDContext)getContext(), _mask, (ProductionBoardModel)getModel());
		ctrl.setView(this);
		return ctrl;
	}

	protected Component createSource(Object source) {
		return null;
	}

	protected void createSubComponent() {}

	/**
	 * Creates the model.
	 * 
	 * @return created model
	 */
	protected ModelI createModel() {
		// The model is kept in _model as well as returned, since getData, the selection methods
		// and the renderer read it directly.
		_model = new ProductionBoardModel((GDContext) getContext(), _processMgr);
		return _model;
	}

	/**
	 * Create the table.
	 */
	@Override
	protected void createTable() {
		try {
			_sortTableModel = new ProductionBoardTableModel(_model, this);
			final JPanel panel = (JPanel) _mask.getComponent("PRODUCTION_BOARD_PANEL");

			// The first two model columns are frozen: the locked table holds lock and name and
			// becomes the profiles table, and the scrolling table holds one column per model.
			_frozenTable = new FrozenTable(_sortTableModel, 2, new FrozenTableSelectionModel());
			_frozenTable.setName("FROZEN_TABLE");

			panel.add(_frozenTable, BorderLayout.CENTER);

			_table = _frozenTable.getLockedTable();
			_table.setName("PROFILS_TABLE");

			_jobsTable = _frozenTable.getScrollTable();
			_jobsTable.setName("JOBS_TABLE");
			_jobsTable.getTableHeader().setName("JOBS_TABLE_HEADER");
			_profilsTabRenderer = new ProductionBoardTableRenderer(_model);
			// get first register color and color non applicable from application configuration
			ConfigI config = ((GDContext) getContext()).getConfig();
			// White and blue apply only when there is no configuration; otherwise both colours are
			// read from the productionBoard parameters.
			Color firstRegColor = Color.WHITE;
			Color nonApplicableColor = Color.BLUE;
			if (config != null) {
				String stringColor = config.getParameter("productionBoard-Profiles");
				firstRegColor = ConfigColor.getColor(stringColor);

				stringColor = config.getParameter("productionBoard-NonApplicable");
				nonApplicableColor = ConfigColor.getColor(stringColor);
			}
			_profilsTabRenderer.setFirstRegColor(firstRegColor);
			_profilsTabRenderer.setColorNonApplicable(nonApplicableColor);

			// One renderer instance draws String cells in both tables, so a colour change made
			// through it in updateView affects both.
			_table.setDefaultRenderer(String.class, _profilsTabRenderer);
			_jobsTable.setDefaultRenderer(String.class, _profilsTabRenderer);

			final ProductionBoardSortButtonRenderer sortProfils = _frozenTable.getLockedTableSorter();

			// The jobs header listener gets no sorter, while the profiles header listener gets the
			// locked table's sort renderer.
			final ProductionBoardHeaderListener popupJobs = new ProductionBoardHeaderListener(_jobsTable.getTableHeader(), null, new JPopupMenu(), this);
			final ProductionBoardHeaderListener popupProfils = new ProductionBoardHeaderListener(_table.getTableHeader(), sortProfils, new JPopupMenu(), this);
			_jobsTable.getTableHeader().addMouseListener(popupJobs);
			_table.getTableHeader().addMouseListener(popupProfils);

			TableColumn tabColumn = null;
			TableColumnModel columnModel = _jobsTable.getColumnModel();
			@SuppressWarnings("unchecked")
			Enumeration<TableColumn> enumer = columnModel.getColumns();
			while (enumer.hasMoreElements()) {
				tabColumn = enumer.nextElement();
				String title = (String) tabColumn.getHeaderValue();
				// Headers of the form "file#model" are matched on the text before "#" against the
				// model names; the first match pairs that node with its column, and headers with
				// no "#" are skipped.
				if (title != null && title.indexOf("#") != -1) {
					String fileNameRef = title.substring(0, title.indexOf("#"));
					List<Node> modsList = _model.getModels();
					Iterator<Node> iter = modsList.iterator();
					while (iter.hasNext()) {
						Node node = iter.next();
						String fileName = node.getName();
						if (fileName.equals(fileNameRef)) {
							_hashMap.put(node, tabColumn);
							break;
						}
					}
				}
			}

		} catch (Exception ex) {
			LOGGER.error("error create table", ex);
		}
	}

	/**
	 * Repaints the profile and jobs tables.
	 */
	public void updateTables() {
		_table.repaint();
		_jobsTable.repaint();
	}

	/**
	 * Repaints the profile and jobs tables and the header of the profile table.
	 */
	public void updateTablesBis() {
		_table.getTableHeader().repaint();
		_table.repaint();
		_jobsTable.repaint();

	}

	/**
	 * Sort an index based on column value
	 * 
	 * @param index the index to be sorted
	 * @param column column id
	 * @param isAscent true if use ascent mode, otherwise false
	 */
	@Override
	protected void sort(Vector index, int column, boolean isAscent) {
		// Sorts the row index vector in place, comparing cells of the given column through this
		// view's data.
		Collections.sort(index, new ColumnComparator(column, isAscent, this));
	}

	/**
	 * Gets the data.
	 * 
	 * @param rindex index of row concerned
	 * @param cindex index of column concerned
	 * 
	 * @return corresponding data
	 */
	@Override
	public Object getData(int rindex, int cindex) {
		try {

			// Column 0 shows the profile's lock state and column 1 its name; they live in the
			// frozen table.
			if (cindex == 0) {
				List<Profil> profiles = _model.getAsproProfiles();
				Profil profile = profiles.get(rindex);
				return _model.getProfileLock(profile);
			}

			if (cindex == 1) {
				List<Profil> profiles = _model.getAsproProfiles();
				Profil profile = profiles.get(rindex);
				return profile.getName();
			}

			List<Profil> profiles = _model.getAsproProfiles();
			Profil profile = profiles.get(rindex);
			// Columns from 2 on name a model by position, as in getSelectedModels.
			String modelName = _model.getProcessManager().getModelName(cindex - 2);

			List<Job> dataJobsRef = _model.getDataForProfileAndModel(profile, modelName);

			// A profile and model pair without jobs renders as an empty cell.
			if (dataJobsRef == null || dataJobsRef.size() == 0)
				return "";
			String value = "";
			String typeView = _model.getProcessManager().getView();
			List<Job> dataJobs = new ArrayList<Job>();

			// In the "last_jobs" process view, only the first applicable job of the list is shown;
			// any other view shows all jobs.
			if (typeView.equals("last_jobs")) {
				// keep only the first job whose number is not -5
				for (int k = 0; k < dataJobsRef.size(); k++) {
					Job job = dataJobsRef.get(k);
					int jobNumber = job.getJob_number();
					if (jobNumber != Job.NON_APPLICABLE_NUMBER) {
						dataJobs.add(job);
						break;
					}
				}
			} else
				dataJobs = dataJobsRef;

			String typeViewInProd = _model.getTypeView();
			Job job = null;
			Vector<String> interim = new Vector<String>();
			int size = dataJobs.size();
			int index = 1;

			// The display type strings match the View menu labels; an unknown type leaves the cell
			// empty.
			if (typeViewInProd.equals("type_default")) {
				for (int k = 0; k < size; k++) {
					job = dataJobs.get(k);
					int jobNumber = job.getJob_number();
					if (jobNumber != Job.NON_APPLICABLE_NUMBER) {
						interim.addElement(job.getStatus_exec());
						interim.addElement((Integer.toString(job.getJob_number())));
					}
				}

				// Default mode stores a status and a job number for each job, so groups of two are
				// built; jobs OK #12 and ERROR #13 give a green "OK_12" and a red "ERROR_13".
				index = 2;
				value = createHTMValue(interim, index);
			}

			else
				if (typeViewInProd.equals("Run Number")) {
					for (int k = 0; k < size; k++) {
						job = dataJobs.get(k);
						int job_nb = job.getJob_number();
						if (job_nb != -5) {
							interim.addElement(Integer.toString(job.getJob_runnumber()));
						}
					}
					// One element per group, so each run number becomes its own "; " separated
					// item.
					value = createValue(interim, index);
				}
				else
					if (typeViewInProd.equals("Job Number")) {
						for (int k = 0; k < size; k++) {
							job = dataJobs.get(k);
							int job_nb = job.getJob_number();
							if (job_nb != -5) {
								interim.addElement(String.valueOf(job.getJob_number()));
							}
						}
						value = createValue(interim, index);
					}

					else
						if (typeViewInProd.equals("Status Exec")) {
							for (int k = 0; k < size; k++) {
								job = dataJobs.get(k);
								int job_nb = job.getJob_number();
								if (job_nb != -5) {
									interim.addElement(job.getStatus_exec());
								}
							}
							// Status Exec uses the HTML form with groups of one, so each status is
							// coloured on its own.
							value = createHTMValue(interim, index);
						}

						else
							if (typeViewInProd.equals("Start Date")) {
								for (int k = 0; k < size; k++) {
									job = dataJobs.get(k);
									int job_nb = job.getJob_number();
									// Jobs without a start date are skipped rather than shown as
									// blank entries.
									if (job_nb != -5 && job.getJob_start() != null)
										interim.addElement(job.getJob_start().toString());
								}
								value = createValue(interim, index);
							}

							else
								if (typeViewInProd.equals("End Date")) {
									for (int k = 0; k < size; k++) {
										job = dataJobs.get(k);
										int job_nb = job.getJob_number();
										if (job_nb != -5 && job.getJob_end() != null)
											interim.addElement(job.getJob_end().toString());
									}
									value = createValue(interim, index);
								}

			return value;
		} catch (Exception ex) {
			LOGGER.error("getData: " + ex);
			return "";
		}
	}

	/**
	 * Creates the value to display .
	 * 
	 * @param info vector with information
	 * @param nb number of element to display for each value
	 * 
	 * @return the value created
	 */
	public String createValue(Vector<String> info, int nb) {
		// An empty vector gives an empty string, which also keeps the substring below from running
		// on empty text.
		if (info.size() == 0) {
			return "";
		}

		String data = "";
		// Integer division drops any elements beyond the last full group of nb.
		int index = info.size() / nb;
		for (int k = 0; k < index; k++) {
			for (int j = 0; j < nb; j++) {
				String d = info.elementAt(k * nb + j);
				data = data + d + "; ";
			}
		}

		// Drops only the trailing space, so values ["3", "7"] with nb 1 give "3; 7;".
		data = data.substring(0, data.length() - 1);
		return data;
	}

	/**
	 * Creates the value to display as HTML .
	 * 
	 * @param info vector with information
	 * @param nb number of element to display for each value
	 * 
	 * @return the value created
	 */
	private String createHTMValue(Vector<String> info, int nb) {
		if (info.size() == 0) {
			return "";
		}

		String data = "<html>";
		// Each group of nb elements becomes one coloured entry whose parts are joined with "_",
		// such as "OK_12" for nb 2.
		int index = info.size() / nb;
		for (int k = 0; k < index; k++) {
			String font_color = "";
			String status_job = "";
			for (int j = 0; j < nb; j++) {
				String stat = info.elementAt(k * nb + j);
				// the first element of each group is the job status and sets the color
				if (j == 0) {
					JobState state = JobState.getState(stat);
					if (JobState.ERROR == state) {
						font_color = "<font color=#FF0000>";
					}
					else
						if ((JobState.OK == state) || (JobState.BUILT == state)) {
							font_color = "<font color=#006400>";
						}
						else
							if (JobState.SUBMITTED == state) {
								font_color = "<font color=#000000>";
							}
				}
				status_job += stat + "_";
			}
			// Removes the last "_" so the group ends with its final element.
			status_job = status_job.substring(0, status_job.length() - 1);
			data += font_color + status_job + ";  </font color>";
		}

		data += "</html>";
		return data;
	}

	/**
	 * Gets the total number of data store in the model.
	 * 
	 * @return total number of data
	 */
	@Override
	public int getNbData() {
		// The row count is the number of profiles, matching the row index used in getData.
		return _model.getNbProfiles();
	}

	/**
	 * Does nothing.
	 * 
	 * @param rindex index of row concerned
	 * @param cindex index of column concerned
	 * @param value does nothing
	 */
	@Override
	public void setData(int rindex, int cindex, Object value) {}

	/**
	 * Gets the process manager.
	 * 
	 * @return the process manager
	 */
	public ProcessManager getProcessMgr() {
		return _processMgr;
	}

	/**
	 * Sets the process manager.
	 * 
	 * @param processMgr the new process manager
	 */
	public void setProcessMgr(ProcessManager processMgr) {
		// Replacing the manager does not rebuild the model, menus or columns already created from
		// the old one.
		_processMgr = processMgr;
	}

}
