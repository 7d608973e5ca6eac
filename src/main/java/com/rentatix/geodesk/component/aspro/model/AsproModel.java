/*
 * Holds one table's profiles (rows), registers (columns) and the values where they meet, and keeps
 * the user's cell edits in memory until they are written through the "DATA" service. Edits flow
 * from updateValue into updateChange, which files each cell under a "profile#register" key as an
 * insert, update or delete; modifyProfile then saves them all and clears the buffers. The model
 * also manages named views (register subsets), bulk locking of profiles, and combined tables whose
 * profiles are the cross product of several source tables' profiles. init subscribes to data
 * messages and close undoes those subscriptions; onInsert, onUpdate and onDelete refresh the
 * cached data or the current view.
 */
package com.rentatix.geodesk.component.aspro.model;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.component.elementviewer.ElementModelI;
import com.rentatix.gaia.foundation.io.dao.DataAccessException;
import com.rentatix.gaia.foundation.io.dao.DataUtilities;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.views.CombineTableModelElement;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.AsproView;
import com.rentatix.geodesk.data.Association;
import com.rentatix.geodesk.data.AssociationSet;
import com.rentatix.geodesk.data.GProcess;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.ProfileAssociation;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.data.TableAssociation;
import com.rentatix.geodesk.data.ViewRegister;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Table model for one table node. It implements SubscriberI so that the Messaging topics and data
 * subscriptions set up in init reach onInsert, onUpdate and onDelete. Pending edits live in the
 * four hashtables until modifyProfile saves them. The association-set id, the ordered source
 * tables and the selected profiles are set only when the model is used to build or maintain a
 * combined table.
 */
public class AsproModel extends GenericTableModel implements SubscriberI
{
	private static final Logger LOGGER = Logger.getLogger(AsproModel.class);
	/**
	 * The list of current modifications of values of the table
	 * these modifications are done by the user -> work in memory 
	 * these modifications will be saved later.
	 */
	private Hashtable<String, GValue> _currentModsUpdate = null;
	/**
	 * The list of values which will be created when the user will decide to save any changes
	 */
	private Hashtable<String, GValue> _currentModsInsert = null;
	/**
	 * The list of values which will be deleted when the user will decide to save any changes
	 */
	private Hashtable<String, GValue> _currentModsDelete = null;
	/**
	 * The list of profiles which will be updated (name of the profile because the first register has
	 * changed for example) when the user will decide to save any changes
	 */
	private Hashtable<String, Profil> _currentProfilesUpdate = null;
	/**
	 * The current view of the table
	 */
	private String viewRef_ = "";
	/**
	 * The id of the association set to which the table belong (combined table)
	 */
	private int _identAssociationSet = -1;
	/**
	 * The order of the tables in the association set
	 */
	private List<Node> _orderTables = null;
	/**
	 * The profiles selected in the source tables, which are used to create the association.
	 * It does not contain every profiles of each table.
	 */
	private HashMap<Integer, List<Profil>> selectedProfiles = null;
	
	/**
	 * Builds the model for a node and fully starts it: the buffers are created, the node is
	 * stored, and init loads the data and subscribes to updates.
	 */
	public AsproModel(GDContext ctx, Node nodeTable)
	{
		super(ctx);
		// Because the field is set first, the setNode call below sees an equal id and leaves the
		// view reference as it is.
		_nodeTable = nodeTable;
		// The buffers must exist before init runs, because init calls loadData and loadData clears
		// them.
		_currentModsUpdate = new Hashtable<String, GValue>();
		_currentModsInsert = new Hashtable<String, GValue>();
		_currentModsDelete = new Hashtable<String, GValue>();
		_currentProfilesUpdate = new Hashtable<String, Profil>();
		setNode(nodeTable);
		init();
	}

	/**
	 * Reloads the table from the current node and drops every pending edit, so unsaved changes are
	 * lost. When there is no node, it only empties the cached profile and register lists and
	 * returns.
	 */
	public void loadData()
	{
		if(_nodeTable == null)
		{
			_table = null;
			if(getAsproData().getProfiles(_table) != null)
			{
				getAsproData().getProfiles(_table).clear();
			}
			if(getAsproData().getRegisters(_table) != null)
			{
				getAsproData().getRegisters(_table).clear();
			}
			return;
		}
		_currentModsInsert.clear();
		_currentModsUpdate.clear();
		_currentModsDelete.clear();
		_currentProfilesUpdate.clear();
		_table = null;
		// Charger la table
		createTable(_nodeTable);
		// Fills the shared data model with this table's profiles, registers and values, which the
		// getAspro* getters then read.
		_asproData.loadTableData(_table);
	}

	/**
	 * The view reference is cleared only when one node is replaced by a node with a different id.
	 * A first assignment, a null node or the same id keeps the current view.
	 */
	public void setNode(Node node)
	{
		if(node != null && _nodeTable != null && _nodeTable.getId() != node.getId())
		{
			setViewRef("");
		}
		_nodeTable = node;
	}

	/* (non-Javadoc)
	 * @see com.rentatix.geodesk.component.aspro.model.GenericTableModel#init()
	 */
	@Override
	public void init()
	{
		// Charger la table
		createTable(getNodeTable());
		// loadData rebuilds the table from the node and clears the edit buffers, so the table read
		// on the next line is the freshly loaded one.
		loadData();
		AsproTable table = getTable();
		// S'abonner aux updates des modèles de données
		Messaging.instance().subscribe(this,"UPDATE_PRODUCTION_FIRST_REG_COLOR");
		// Each data subscription below is filtered by this table's id, except ViewRegister, which
		// takes all messages. For that reason the handlers check whether a view register's view
		// belongs to this table.
		Messaging.instance().subscribe(this,"UPDATE_REGISTER_STATISCTICS");
		subscribe(AsproTable.class.getName(), ""+table.getIdent_table(), null, false,null, null);
		subscribe(Profil.class.getName(), null, ""+table.getIdent_table(), true,null, null);
		subscribe(Register.class.getName(), null, ""+table.getIdent_table(), false,null, null);
		subscribe(GValue.class.getName(), null, ""+table.getIdent_table(), false,null, null);
		subscribe(AsproView.class.getName(), null, ""+table.getIdent_table(), false,null, null);
		subscribe(ViewRegister.class.getName(), null, null, false,null, null);
		// Property messages are filtered by the node id. onUpdate uses them to reload the whole
		// model when the "id_oracle" property changes.
		subscribe(Property.class.getName(), null, ""+getNodeTable().getId(), false,null, null);
		// In the case where it is a combined tables, it must subscribe to all updates of the source tables.
		if(getIdentAssociationSet() != -1)
		{
			// For a combined table, the source tables of the association set are also watched, so
			// that changes to them reach this model.
			List<AsproTable> asproTables = getAsproData().getParentTables(getIdentAssociationSet());
			for(AsproTable asproTab : asproTables)
			{
				subscribe(AsproTable.class.getName(), ""+asproTab.getIdent_table(), null, false,null, null);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.rentatix.geodesk.component.aspro.model.GenericTableModel#close()
	 */
	@Override
	public void close()
	{
		// Se désabonner avant de fermer le modèle
		Messaging.instance().unsubscribe(this,"UPDATE_PRODUCTION_FIRST_REG_COLOR");
		// When no table is loaded, only the two Messaging topics are released. The data
		// subscriptions below depend on the table's id.
		Messaging.instance().unsubscribe(this,"UPDATE_REGISTER_STATISCTICS");
		AsproTable table = getTable();
		if(table == null)
		{
			return;
		}
		// The arguments must match those given to subscribe in init exactly, or the subscriptions
		// stay registered.
		unsubscribe(AsproTable.class.getName(), ""+table.getIdent_table(), null, false,null, null);
		unsubscribe(Profil.class.getName(), null, ""+table.getIdent_table(), true,null, null);
		unsubscribe(Register.class.getName(), null, ""+table.getIdent_table(), false,null, null);
		unsubscribe(GValue.class.getName(), null, ""+table.getIdent_table(), false,null, null);
		unsubscribe(AsproView.class.getName(), null, ""+table.getIdent_table(), false,null, null);
		unsubscribe(ViewRegister.class.getName(), null, null, false,null, null);
		unsubscribe(Property.class.getName(), null, ""+getNodeTable().getId(), false,null, null);
		// In the case where it is a combined tables, it must unsubscribe from all updates of the source tables.
		if(getIdentAssociationSet() != -1)
		{
			// The list of source tables is fetched again here. It has to yield the same tables as
			// in init for every one of them to be unsubscribed.
			List<AsproTable> asproTables = getAsproData().getParentTables(getIdentAssociationSet());
			for(AsproTable asproTab : asproTables)
			{
				unsubscribe(AsproTable.class.getName(), ""+asproTab.getIdent_table(), null, false,null, null);
			}
		}
	}

	/**
	 * An empty string means no view is selected. getSelectedView then returns null, and the full
	 * table is shown.
	 */
	public void setViewRef(String viewRef)
	{
		viewRef_ = viewRef;
	}

	public String getViewRef()
	{
		return viewRef_;
	}

	/**
	 * Reads the node's "subtype" property, the same one updateTable writes during import and table
	 * creation.
	 */
	public String getTableType()
	{
		return _projectData.getPropertyValue(_nodeTable, "subtype");
	}

	/**
	 * Imports parsed file content into the current table. It renames the table, records type, path
	 * and import date, then inserts one register per name, one profile per data row, and their
	 * values. Any exception is logged and not passed to the caller.
	 */
	public void importAspro(String filePath, String name, String type, Vector names, Vector desk, Vector data)
	{
		try
		{
			DataServiceI dataservice = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");
			updateTable(name, type, filePath);
			// The number of names is used as the register count, so no row contributes more values
			// than there are column names.
			insertTableData(names, desk, data, getTable(), false, names.size());
		}
		catch(Exception ex)
		{
			LOGGER.error("import excel(): ", ex);
		}
	}

	/**
	 * Renames both the node and the table record, then writes the "subtype", "import path" and
	 * "import date" properties. A property the node does not have is skipped without error.
	 */
	private void updateTable(String name, String type, String filePath)
	{
		try
		{
			DataServiceI dataservice = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");
			getNodeTable().setName(name);
			getTable().setName(name);
			dataservice.update(getTable());
			dataservice.update(getNodeTable());
			String importdate = "";
			Date date = new Date();
			// The import date is stored as text in the pattern "yyyy-MM-dd  HH:mm", which has two
			// spaces between date and time.
			SimpleDateFormat formater_ = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
			importdate = formater_.format(date);
			Property p = _projectData.getProperty(getNodeTable(), "subtype");
			if(p!=null)
			{
				p.setValue(type);
				dataservice.update(p);
			}
			p = _projectData.getProperty(getNodeTable(), "import path");
			if(p!=null)
			{
				p.setValue(filePath);
				dataservice.update(p);
			}
			p = _projectData.getProperty(getNodeTable(), "import date");
			if(p!=null)
			{
				p.setValue(importdate);
				dataservice.update(p);
			}
		}
		catch(Exception ex)
		{
			LOGGER.error("updateTable :", ex);
		}
	}

	/**
	 * Adds rows to an existing table. Registers are reloaded from the database so that column
	 * positions line up with the table's existing registers; nbRegisters caps how many columns
	 * each row may fill.
	 */
	public void appendFile(int nbRegisters, Vector<String> names, Vector<String> desk, Vector data)
	{
		insertTableData(names, desk, data, _table, true, nbRegisters);
	}

	/**
	 * Each data row becomes one profile named after its first cell. Cell j of the row becomes a
	 * value for register j when it is non-empty and j is below both nbRegisters and the row
	 * length. For example, the row ["P1", "", "5"] with three registers yields values "P1" on
	 * register 0 and "5" on register 2. The new profiles are then propagated to every combined
	 * table built from this table.
	 */
	private void insertTableData(Vector<String> names, Vector<String> desk, Vector<Vector<String>> data, AsproTable table, boolean reloadRegisters, int nbRegisters)
	{
		List<Register> registers = new ArrayList<Register>();
		List<Profil> profiles = new ArrayList<Profil>();
		List<GValue> gvalues = new ArrayList<GValue>();
		try
		{
			if(names != null)
			{
				for(int i = 0; i < names.size();i++)
				{
					Register register = new Register();
					register.setName(names.get(i));
					register.setIdent_table(table.getIdent_table());
					if(desk != null)
					{
						// A description list, when given, must be at least as long as the names
						// list, because it is read at the same index.
						register.setDescription(desk.get(i));
					}
					registers.add(register);
				}
			}
			for(int i = 0; i < data.size();i++)
			{
				Profil profile = new Profil();
				profiles.add(profile);
				Vector<String> p = data.get(i);
				profile.setName(p.elementAt(0));
				profile.setIdent_table(table.getIdent_table());
			}
			DataServiceI dataservice = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");
			if(registers!=null && !registers.isEmpty())
			{
				// The list returned by insert replaces the local one, and its register ids are
				// read when the values are built.
				registers = dataservice.insert(registers);
			}
			// Il faut mettre à jour la table register
			if(reloadRegisters)
			{
				// Position j in each row is matched to the j-th register in ascending
				// ident_register order.
				registers = dataservice.loadKids(table, Register.class, "ident_register ASC");
			}
			// Profiles are inserted in row order, so profile i corresponds to data row i in the
			// loop below.
			profiles = dataservice.insert(profiles);
			if(data != null)
			{
				for(int i = 0; i < data.size();i++)
				{
					Vector<String> p = data.get(i);
					Profil profile = profiles.get(i);
					for(int j = 0; j < nbRegisters && j < p.size(); j++)
					{
						String value = p.get(j);
						// Null or empty cells create no value record.
						if(value != null && value.length() != 0)
						{
							GValue val = new GValue();
							Register register = registers.get(j);
							val.setIdent_profile(profile.getIdent_profile());
							val.setIdent_register(register.getIdent_register());
							val.setValue(value);
							val.setIdent_table(profile.getIdent_table());
							gvalues.add(val);
						}
					}
				}
				dataservice.insert(gvalues, false);
				// Il faut propager automatiquement la création des profiles aux tables combinées
				propagateProfileAddedToCombinedTable(dataservice, profiles);
			}
		}
		catch(Exception ex)
		{
			LOGGER.error("insertTableData: ", ex);
		}
	}

	/**
	 * Linear, case-sensitive search over the table's registers that returns the first register
	 * with the given name, or null. exportTableView and exportModifyTableView read the id of the
	 * returned register directly.
	 */
	public Register getRegisterByName(String name)
	{
		Register register = null;
		List<Register> registers = getAsproRegisters();
		Iterator<Register> iter = registers.iterator();
		while(iter.hasNext())
		{
			Register r = iter.next();
			if(r.getName().equals(name))
			{
				register = r;
				break;
			}
		}
		return register;
	}

	public void addRegisters(List<Register> registers)
	{
		DataServiceI dataservice = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");
		dataservice.insert(registers);
	}

	/**
	 * For each association set that uses this table as a source, it builds combined profiles by
	 * crossing the new profiles with the other sources' profiles. It inserts them, sets each one's
	 * first-register value to its name, creates one association per combined profile and links
	 * them to their source profiles. It returns true when there is nothing to propagate or every
	 * set succeeded, and false on the first exception; sets processed before the failure stay
	 * written.
	 */
	public boolean propagateProfileAddedToCombinedTable(DataServiceI dataservice, List<Profil> profiles)
	{
		try
		{
			List<String> ids = getAsproData().getidentOfChilds(_table.getIdent_table());
			if(ids == null || ids.size() == 0)
			{
				return true;
			}
			for(String identAssociationSet : ids)
			{
				// Il faut récupérer la liste des table association
				List<TableAssociation> allTabAssForAssSet = getAsproData().getTabAssocForIdAssSet(identAssociationSet);
				// Association set ids come back as strings and are parsed for the association
				// records.
				int identAss = Integer.parseInt(identAssociationSet);
				// Créer les profiles pour la table cobinée
				List<Profil> newProfilesCombTab = createNewProfiles(profiles, identAss, allTabAssForAssSet);
				// Insérer les profiles dans la base données
				newProfilesCombTab = dataservice.insert(newProfilesCombTab);
				// Récupérer la table de cette table combinée pour créer le premier reg, et modifier les valuers lors de la fusion
				Profil pr = newProfilesCombTab.get(0);
				int ident_tab_comb = pr.getIdent_table();
				AsproTable combTable = new AsproTable();
				combTable.setIdent_table(ident_tab_comb);
				List<Register> regs = getAsproData().getRegisters(combTable);
				// The first register of the combined table holds each profile's name, as it does
				// in tables made by createTable.
				Register firtsReg = regs.get(0);
				List<GValue> gvalues = new ArrayList<GValue>();
				// Créer les valeurs pour cette nouvelle table combinée
				Iterator<Profil> iter = newProfilesCombTab.iterator();
				while(iter.hasNext())
				{
					Profil profil = iter.next();
					GValue value = new GValue();
					value.setIdent_profile(profil.getIdent_profile());
					value.setIdent_register(firtsReg.getIdent_register());
					value.setValue(profil.getName());
					value.setIdent_table(profil.getIdent_table());
					gvalues.add(value);
				}
				dataservice.insert(gvalues);
				// Réaliser les associations et insérer dans la bd
				List<Association> associations = createAssociation(newProfilesCombTab.size(), identAss);

				createProfileAssociationForAdd(newProfilesCombTab, profiles, allTabAssForAssSet, associations);
			}
		}
		catch(Exception ex)
		{
			LOGGER.error("propagateProfileAddedToCombinedTable ;", ex);
			return false;
		}
		return true;
	}

	/**
	 * Saves only the registers whose description differs from the cached register with the same
	 * id; other field changes are not compared. It returns 0 whatever the outcome.
	 */
	public int updateRegisters(List<Register> regs)
	{
		List<Register> regsToUpdate = new ArrayList<Register>();
		// Vérifier qu'il doit y avoir un changement
		DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
		Iterator<Register> iter = regs.iterator();
		while(iter.hasNext())
		{
			Register r = iter.next();
			int id = r.getIdent_register();
			Register regRef = getAsproData().getRegisterById(_table, id);
			if(r.getDescription().equals(regRef.getDescription()))
			{
				continue;
			}
			regsToUpdate.add(r);
		}
		dataservice.update(regsToUpdate);
		return 0;
	}

	/**
	 * Only selects the view by name. The view record itself is written by exportTableView.
	 */
	public void createView(String nameView)
	{
		Node node = getNodeTable();
		getViewByName(node, nameView);
		setViewRef(nameView);
	}

	/**
	 * Returns the first view of the current table whose name equals viewName, or null when none
	 * matches.
	 */
	public AsproView getViewByName(Node tableNode, String viewName)
	{
		List<AsproView> views = _asproData.getViews(getTable());
		for(AsproView view : views)
		{
			if(viewName.equals(view.getName()))
			{
				return view;
			}
		}
		return null;
	}

	/**
	 * Switches to the named view and tells observers with a MODIFY_TABLE_VIEW message that carries
	 * the register list. The return value is always null.
	 */
	public Vector<String> resetTableColumnsView(String nameView)
	{
		createView(nameView);
		setChanged();
		notifyObservers(new Message("MODIFY_TABLE_VIEW", getAsproRegisters()));
		return null;
	}

	/**
	 * Inserts a new view for the current table, then one view-register link per column name. It
	 * returns 0 on success and -1 on any exception. A column name with no matching register ends
	 * in the -1 path after the view row has already been inserted.
	 */
	public int exportTableView(String nameView, Vector mnemoview) throws DataAccessException
	{
		int status = 0;
		try
		{
			AsproView view = new AsproView();
			view.setName(nameView);
			view.setIdent_table(getTable().getIdent_table());
			DataServiceI dataservice = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");
			// The inserted view is used for its ident_view, which each link needs.
			view = (AsproView)dataservice.insert(view);
			List<ViewRegister> viewRegisters = new ArrayList<ViewRegister>();
			Iterator iter = mnemoview.iterator();
			while(iter.hasNext())
			{
				String colName = (String)iter.next();
				Register register = getRegisterByName(colName);
				ViewRegister vr = new ViewRegister();
				vr.setIdent_register(register.getIdent_register());
				vr.setIdent_view(view.getIdent_view());
				viewRegisters.add(vr);
			}
			if(!viewRegisters.isEmpty())
			{
				dataservice.insert(viewRegisters);
			}
		}
		catch(Exception ex)
		{
			LOGGER.error("exportTableView ", ex);
			status = -1;
		}
		return status;
	}

	/**
	 * Compares the view's current registers with the new column names. Names not yet linked are
	 * inserted, and linked registers no longer listed are deleted. For example, a view holding R1
	 * and R2 edited to [R2, R3] gains R3 and loses R1. The view is also renamed to newTitle and
	 * updated every time.
	 */
	public int exportModifyTableView(String initTitle, String newTitle, Vector<String> colsView)
	{
		int status = 0;
		try
		{
			List<AsproView> views = getViews();
			AsproView view = (AsproView)DataUtilities.getData(views, "name", initTitle);
			List<Register> viewRegisters = _asproData.getViewRegisters(view);
			List<ViewRegister> registersToInsert = new ArrayList<ViewRegister>();
			List<ViewRegister> registersToDelete = new ArrayList<ViewRegister>();
			if(viewRegisters != null && !viewRegisters.isEmpty())
			{
				for(int i = 0; i < colsView.size();i++)
				{
					String regName = colsView.get(i);
					Register register = null;
					for(Register reg : viewRegisters)
					{
						if(reg.getName().equals(regName))
						{
							register = reg;
							break;
						}
					}
					if(register == null)
					{
						ViewRegister vr = new ViewRegister();
						vr.setIdent_register(getRegisterByName(regName).getIdent_register());
						vr.setIdent_view(view.getIdent_view());
						registersToInsert.add(vr);
					}
				}
				for(Register reg : viewRegisters)
				{
					if(!colsView.contains(reg.getName()))
					{
						ViewRegister vr = new ViewRegister();
						vr.setIdent_register(reg.getIdent_register());
						vr.setIdent_view(view.getIdent_view());
						registersToDelete.add(vr);
					}
				}
			}
			else
			{
				// A view with no registers yet gets one link per listed column.
				for(int i = 0; i < colsView.size(); i++)
				{
					Register reg = getRegisterByName(colsView.get(i));
					ViewRegister vr = new ViewRegister();
					vr.setIdent_register(reg.getIdent_register());
					vr.setIdent_view(view.getIdent_view());
					registersToInsert.add(vr);
				}
			}
			// FIXME - Vérifier si la vue a été changée
			DataServiceI dataservice = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");
			// The rename happens even when newTitle equals initTitle.
			view.setName(newTitle);
			dataservice.update(view);
			if(!registersToInsert.isEmpty())
			{
				dataservice.insert(registersToInsert);
			}
			if(!registersToDelete.isEmpty())
			{
				dataservice.delete(registersToDelete);
			}
		}
		catch(Exception ex)
		{
			LOGGER.error("exportModifyTableView :", ex);
			status = -1;
		}
		return status;
	}

	public List<AsproView> getViews()
	{
		return _asproData.getViews(getTable());
	}

	/**
	 * Leaves any view and tells observers with RESET_FULLTABLE, passing the full register list.
	 */
	public void resetFullTable()
	{
		setViewRef("");
		setMyProfiles(false);
		setChanged();
		notifyObservers(new Message("RESET_FULLTABLE", getAsproRegisters()));
	}

	/**
	 * Locks or unlocks all profiles in one direction, chosen from the first profile that is
	 * unlocked or locked by the current user. Unlocked means lock every unlocked profile; own lock
	 * means unlock every profile this user holds. Locks held by other users are never touched. For
	 * example, with locks [other user, "", current user], the first profile decides nothing, the
	 * second sets locking and is locked, and the third stays as it is. It returns 0, or -1 on an
	 * exception.
	 */
	public int lockOrUnlockAllProfile()
	{
		int status = 0;
		try
		{
			ArrayList<Profil> lockProfiles = new ArrayList<Profil>();
			ArrayList<Profil> unlockProfiles = new ArrayList<Profil>();
			int firstCol = 0;
			int nbRow = getNbProfiles();
			boolean toLock = false;
			boolean lockUnlockDefined = false;
			// The first profile is checked on its own before the loop, so a decided direction
			// applies from row 0 on.
			String value = getProfileLock(getProfile(firstCol));
			if(value.equals(""))
			{
				toLock = true;
				lockUnlockDefined = true;
			}
			else if(value.equals(getContext().getUser()))
			{
				toLock = false;
				lockUnlockDefined = true;
			}
			for(int i = 0; i < nbRow; i++)
			{
				Profil profile = getProfile(i);
				String oriVal = getProfileLock(profile);
				if (lockUnlockDefined)
				{
					// A null lock is treated like an empty one in this branch only.
					if(toLock && (oriVal == null || oriVal.equals("")))
					{
						lockProfiles.add(profile);
					}
					else if(!toLock && oriVal.equals(getContext().getUser()))
					{
						unlockProfiles.add(profile);
					}
				}
				else
				{
					if(oriVal.equals(""))
					{
						toLock = true;
						lockUnlockDefined = true;
						lockProfiles.add(profile);
					}
					else if(oriVal.equals(getContext().getUser()))
					{
						toLock = false;
						lockUnlockDefined = true;
						unlockProfiles.add(profile);
					}
				}
			}
			// When nothing matches, 0 is returned without calling the service.
			if(unlockProfiles.size() == 0 && lockProfiles.size() == 0)
			{
				return 0;
			}
			DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
			if(!lockProfiles.isEmpty())
			{
				// Lock and unlock requests carry the table id as text together with the profiles
				// concerned.
				dataservice.lock(""+getTable().getIdent_table(), lockProfiles);
			}
			if(!unlockProfiles.isEmpty())
			{
				dataservice.unlock(""+getTable().getIdent_table(), unlockProfiles);
			}
		}
		catch(Exception ex)
		{
			LOGGER.error("lock or unlock table profiles: ", ex);
			status = -1;
		}
		return status;
	}

	/**
	 * Saves the buffered inserts, updates, deletes and renamed profiles in one updateTable call.
	 * When that call reports failure, -1 is returned and the buffers are kept, so the same edits
	 * can be saved again. Only after success are the buffers cleared.
	 */
	public int modifyProfile()
	{
		int status = 0;
		try
		{
			List<GValue> insert = getModsInsert();
			List<GValue> delete = getModsDelete();
			List<GValue> update = getModsUpdate();
			Collection<Profil> profiles = _currentProfilesUpdate.values();
			List<Profil> profiles2 = new ArrayList<Profil>();
			profiles2.addAll(profiles);
			// This is the four-list updateTable, not the private three-string method that renames
			// the table.
			boolean retour = updateTable(insert, update, delete, profiles2);
			if(!retour)
			{
				return -1;
			}
			// Faut t'il le faire ici ?
			updateChange();
		}
		catch(Exception ex)
		{
			LOGGER.error("modifyProfile :", ex);
			status = -1;
		}
		return status;
	}

	/**
	 * Deletes the given values straight through the service, without the edit buffers. It returns
	 * the service's result, or false on an exception.
	 */
	public boolean deleteValues(List<GValue> values)
	{
		boolean status = true;
		try
		{
			DataServiceI dataservice = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");
			status = dataservice.delete(values);
		}
		catch(Exception ex)
		{
			LOGGER.error("deleteValues ", ex);
			status = false;
		}
		return status;
	}

	/**
	 * Copies the buffered updates into a new list, so the caller may change the list without
	 * affecting the buffer. Hashtable enumeration order is unspecified, so the order of the values
	 * is too.
	 */
	public ArrayList<GValue> getModsUpdate()
	{
		ArrayList<GValue> modsUpdate = new ArrayList<GValue>();
		Enumeration<GValue> e = _currentModsUpdate.elements();
		while(e.hasMoreElements())
		{
			modsUpdate.add(e.nextElement());
		}
		return modsUpdate;
	}

	public ArrayList<GValue> getModsInsert()
	{
		ArrayList<GValue> modsInsert = new ArrayList<GValue>();
		Enumeration<GValue> e = _currentModsInsert.elements();
		while(e.hasMoreElements())
		{
			modsInsert.add(e.nextElement());
		}
		return modsInsert;
	}

	public ArrayList<GValue> getModsDelete()
	{
		ArrayList<GValue> modsDelete = new ArrayList<GValue>();
		Enumeration<GValue> e = _currentModsDelete.elements();
		while(e.hasMoreElements())
		{
			modsDelete.add(e.nextElement());
		}
		return modsDelete;
	}

	/**
	 * Empties all four buffers. modifyProfile calls it only after a successful save.
	 */
	private void updateChange()
	{
		_currentModsUpdate.clear();
		_currentModsInsert.clear();
		_currentModsDelete.clear();
		_currentProfilesUpdate.clear();
	}

	/**
	 * Deletes the view with the given title. When that view was the current one, the model falls
	 * back to the full table.
	 */
	public void deleteView(String titleView)
	{
		try
		{
			List<AsproView> views = getViews();
			AsproView view = (AsproView)DataUtilities.getData(views, "name", titleView);
			DataServiceI dataservice = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");
			dataservice.delete(view);
			if(titleView.equals(getViewRef()))
			resetFullTable();
		}
		catch(Exception ex)
		{
			LOGGER.error("deleteView :", ex);
		}
	}

	/**
	 * Returns the jobs for one profile when the table's parent node is a "process". The process is
	 * addressed by the parent's "id_oracle" property, and jobs are loaded by matching
	 * ident_profile. For any other parent it returns null.
	 */
	public List<Job> getProfileJobs(Profil profile)
	{
		Node node = _projectData.getParent(getNodeTable());
		if(node != null && node.getType().equals("process"))
		{
			String idOracle = _projectData.getPropertyValue(node, "id_oracle");
			GProcess process = new GProcess(Integer.parseInt(idOracle));
			DataServiceI dataservice = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");
			return dataservice.loadKids(process, Job.class, "ident_profile", ""+profile.getIdent_profile());
		}
		return null;
	}

	// create the table in database
	public List<Profil> createTable (String filePath, String name, String type, Vector<String> nameRegisters, Vector<String> nameProfiles, int nbRegisters)
	{
		// Returns the inserted profiles, or null when no profile names are given or any step
		// throws.
		try
		{
			List<Profil> profiles = new ArrayList<Profil>();
			// Il faut au moins créer un profil au total
			if(nameProfiles.size() == 0)
			{
				return null;
			}
			// The table is renamed and its properties are written before registers and profiles
			// are inserted.
			updateTable(name, type, filePath);
			List<Register> registers = new ArrayList<Register>();
			// Registers are named R1 to Rn. Each description is the given name, or "FREE" plus the
			// position when no names are given or the entry is empty. For example, three registers
			// with names ["Depth", "", "Temp"] get the descriptions Depth, FREE2 and Temp.
			for(int i = 0; i < nbRegisters; i++)
			{
				Register register = new Register();
				registers.add(register);
				register.setName("R"+(i+1));
				register.setIdent_table(getTable().getIdent_table());
				if(nameRegisters.size() <= 0)
				{
					register.setDescription("FREE"+(i+1));
				}
				else
				{
					if(nameRegisters.elementAt(i).equals(""))
					{
						register.setDescription("FREE"+(i+1));
					}
					else
					{
						register.setDescription(nameRegisters.elementAt(i));
					}
				}
			}
			for(int i = 0; i < nameProfiles.size(); i++)
			{
				Profil profile = new Profil();
				profiles.add(profile);
				profile.setIdent_table(getTable().getIdent_table());
				profile.setName(nameProfiles.elementAt(i));
			}
			DataServiceI dataservice = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");
			registers = dataservice.insert(registers);
			if(!profiles.isEmpty())
			{
				profiles = dataservice.insert(profiles);
			}
			List<GValue> values = new ArrayList<GValue>();
			// The first register stores every profile's name as a value; updateChange relies on
			// this when an edit to R1 renames the profile. With zero registers this get throws,
			// and null is returned.
			Register first = registers.get(0);
			Iterator<Profil> iter = profiles.iterator();
			while(iter.hasNext())
			{
				Profil profil = iter.next();
				GValue value = new GValue();
				value.setIdent_profile(profil.getIdent_profile());
				value.setIdent_register(first.getIdent_register());
				value.setValue(profil.getName());
				value.setIdent_table(profil.getIdent_table());
				values.add(value);
			}
			dataservice.insert(values);
			return profiles;
		}
		catch(Exception ex)
		{
			LOGGER.error("createTable ;", ex);
			return null;
		}
	}

	/**
	 * Buffers one cell edit only when the profile is locked by the operating-system user, and
	 * marks it as an insert when the cell has no value yet. modifyProfile then runs in every case,
	 * so any pending edits are saved even when this edit was not buffered.
	 */
	public void updateValue(Register register, Profil profile, String value)
	{
		String lock = _asproData.getProfileLock(_table, profile);
		if(lock != null && lock.equals(System.getProperty("user.name")))
		{
			GValue val = _asproData.getValue(profile, register);
			boolean insert = false;
			if(val == null)
			{
				insert = true;
			}
			updateChange(register, profile, value, insert);
		}
		// Demander la mise à jour
		modifyProfile();
	}

	/**
	 * The key is "profileId#registerId", for example "12#5", so a later edit of the same cell
	 * replaces the earlier entry in the same buffer. An existing cell with text becomes an update
	 * and an existing cell cleared becomes a delete; a new cell with text becomes an insert, and a
	 * new empty cell is ignored. An edit of register R1 also renames the profile and queues it for
	 * update.
	 */
	private void updateChange(Register register, Profil profile, String value, boolean insert)
	{
		String idPr = "" + profile.getIdent_profile();
		String idReg = "" + register.getIdent_register();
		String key = idPr + "#" + idReg;
		GValue val = new GValue();
		val.setIdent_profile(profile.getIdent_profile());
		val.setIdent_register(register.getIdent_register());
		val.setIdent_table(profile.getIdent_table());
		val.setValue(value);
		//if column 0 is modified, need to update the profile name
		if(register.getName().equals("R1"))
		{
			// Update profile
			profile.setName(value);
			_currentProfilesUpdate.put(""+profile.getIdent_profile(), profile);
		}
		if(!insert)
		{
			//Update
			if(value != null && value.length() > 0)
			{
				_currentModsUpdate.put(key, val);
			}
			else
			{
				//Delete
				_currentModsDelete.put(key, val);
			}	
		}
		else
		{
			if(value != null && value.length() > 0)
			{
				_currentModsInsert.put(key, val);
			}
		}
	}

	/**
	 * Writes the register immediately, without the edit buffers, and always returns 0.
	 */
	public int updateRegister(Register register)
	{
		DataServiceI dataservice = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");
		dataservice.update(register);
		return 0;
	}

	/**
	 * Returns null when no view is selected, otherwise the registers linked to the current view.
	 */
	public List<Register> getSelectedView()
	{
		if(getViewRef()!= null && !getViewRef().equals(""))
		{
			return getColsName(getViewRef());
		}
		return null;
	}

	/**
	 * Never returns null; a view with no registers, or none found, yields an empty list.
	 */
	public List<Register> getColsName(String nameView)
	{
		AsproView view = _asproData.getView(getTable(), nameView);
		List<Register> registers = _asproData.getViewRegisters(view);
		if(registers == null)
		{
			registers = new ArrayList<Register>();
		}
		return registers;
	}

	/**
	 * Runs the base handling first and stops when it fails. Only the first element of the message
	 * data decides the branch. A new view is selected only when it was created by the same user,
	 * and a view-register insert counts only when it is by this user and for one of this table's
	 * views. Inserted profiles or registers trigger a reload.
	 */
	@Override
	public boolean onInsert(Message message)
	{
		boolean status = super.onInsert(message);
		if(!status)
		{
			return false;
		}
		List data = (List)message.getUserData();
		Object o = data.get(0);// It is enough to check the first value
		String user = (String)message.getParameters().get("user");
		String user2 = getContext().getUser();
		if(o instanceof AsproView)
		{
			AsproView view = (AsproView)o;
			// Check if the view was created by the same opened user
			if(!user2.equals(user))
			{
				return false;
			}
			setViewRef(view.getName());
		}
		else if(o instanceof ViewRegister)
		{
			ViewRegister vr = (ViewRegister)o;
			List<AsproView> views = _asproData.getViews(getTable());
			status = user2.equals(user) && views != null && DataUtilities.getData(views, "ident_view", vr.getIdent_view()) != null;
		}
		// Reload data for profiles and registers
		else if(o instanceof Profil)
		{
			System.out.println(" Add profile on insert Aspro Model");
			getAsproProfiles();
		}
		else if(o instanceof Register)
		{
			getAsproRegisters();
		}
		return status;
	}

	/**
	 * Unlike onInsert, it goes on even when the base handling returns false, and only the branches
	 * that assign status override it. An update of the "id_oracle" property rebuilds the whole
	 * model.
	 */
	@Override
	public boolean onUpdate(Message message)
	{
		boolean status = super.onUpdate(message);
		List data = (List)message.getUserData();
		Object o = data.get(0);
		String user = (String)message.getParameters().get("user");
		String user2 = getContext().getUser();
		if(o instanceof AsproView)
		{
			AsproView view = (AsproView)o;
			// Vérifier si la vue a été créée par le demandeur
			if(!user2.equals(user))
			{
				//Pas de mise à jour pour la vue
				return false;
			}
			setViewRef(view.getName());
		}
		else if(o instanceof ViewRegister)
		{
			ViewRegister vr = (ViewRegister)o;
			List<AsproView> views = _asproData.getViews(getTable());
			status = user2.equals(user) && views != null && DataUtilities.getData(views, "ident_view", vr.getIdent_view()) != null;
		}
		// Reload data for profiles and registers
		else if(o instanceof Property)
		{
			Property p = (Property) o;
			// A new "id_oracle" value changes the ids the subscriptions were filtered on, so the
			// model unsubscribes, reloads and subscribes again.
			if("id_oracle".equals(p.getName()))
			{
				// Reload the table
				close();
				// close must come first so the old subscriptions are released with the old table
				// id; init then reloads the table and subscribes again.
				init();
				// Reset the model aspro
				resetFullTable();
			}
		}
		else if(o instanceof Profil)
		{
			getAsproProfiles();
		}
		else if(o instanceof Register)
		{
			getAsproRegisters();
		}
		return status;
	}

	/**
	 * No base handling is called. A deleted current view clears the selection, and view-register
	 * deletes are checked only for membership of one of this table's views, with no user check.
	 */
	@Override
	public boolean onDelete(Message message)
	{
		List data = (List)message.getUserData();
		Object o = data.get(0);// It is enough to check the first value
		boolean status = true;
		if(o instanceof AsproView)
		{
			AsproView view = (AsproView)o;
			if(view.getName().equals(getViewRef()))
			{
				setViewRef("");
			}
		}
		else if(o instanceof ViewRegister)
		{
			ViewRegister vr = (ViewRegister)o;
			List<AsproView> views = _asproData.getViews(getTable());
			status = views != null && DataUtilities.getData(views, "ident_view", vr.getIdent_view()) != null;
		}
		// Reload data for profiles and registers
		else if(o instanceof Profil)
		{
			getAsproProfiles();
		}
		else if(o instanceof Register)
		{
			getAsproRegisters();
		}
		return status;
	}

	/**
	 * Inserts the profiles, gives each one a first-register value equal to its name, then
	 * propagates them to combined tables. The table needs at least one register; otherwise the
	 * exception is logged and nothing after the profile insert happens.
	 */
	public void addProfiles(List<Profil> newProfiles)
	{
		try
		{	
			DataServiceI dataservice = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");
			newProfiles = dataservice.insert(newProfiles);
			Register first = getAsproRegisters().get(0);
			Iterator<Profil> iter = newProfiles.iterator();
			List<GValue> gvalues = new ArrayList<GValue>();
			// Créer les valeurs du premier registre pour les nouveaux profils
			while(iter.hasNext())
			{
				Profil profil = iter.next();
				GValue value = new GValue();
				value.setIdent_profile(profil.getIdent_profile());
				value.setIdent_register(first.getIdent_register());
				value.setValue(profil.getName());
				value.setIdent_table(profil.getIdent_table());
				gvalues.add(value);
			}
			dataservice.insert(gvalues);
			// Il faut propager automatiquement la création des profiles aux tables combinées
			propagateProfileAddedToCombinedTable(dataservice, newProfiles);
		}
		catch(Exception ex)
		{
			LOGGER.error("addProfiles: ", ex);
		}
	}

	/**
	 * Builds a combined table in a fixed order: table and profiles, association set, table
	 * associations, associations, then profile associations. createTableAssociation reads the id
	 * stored by createAssociationSet, so that step must come first. The ordered source tables must
	 * be set beforehand, and there must be as many profile names as combinations of the selected
	 * source profiles, since associations are paired with profiles by index.
	 */
	public void createTabAssociation(String tableName, String type,
			Vector<String> nameRegisters, Vector<String> nameProfiles,
			int nbRegisters, HashMap<Integer, List<Profil>> selectedProfiles)
	{
		try
		{
			// Create the combined table
			List<Profil> profiles = createTable("none", tableName, type, nameRegisters, nameProfiles, nbRegisters);
			// Without profiles nothing else is created.
			if(profiles == null || profiles.size() == 0)
			{
				LOGGER.error("I  cannot create profil for the table " + tableName);
				return;
			}
			// Create the association set
			int identAssociationSet = createAssociationSet();
			if(identAssociationSet == -1)
			{
				return;
			}
			// Create the table associations
			createTableAssociation();
			// Create each association
			List<Association> associations = createAssociation(profiles.size(), identAssociationSet);
			// Create each profile_Association
			createProfileAssociation(profiles, selectedProfiles, associations);
		}
		catch(Exception ex)
		{
			LOGGER.error("createTabAssociation : ", ex);
		}
	}

	// Return the ident of the association set
	public int createAssociationSet()
	{
		try
		{
			// The association set's ident_table is the combined table itself, taken from this
			// node's "id_oracle" property.
			Property pr = _projectData.getProperty(_nodeTable, "id_oracle");
			String id_oracle = pr.getValue();
			Integer id_oracleInt = Integer.parseInt(id_oracle);
			AssociationSet associationSet = new AssociationSet();
			associationSet.setName(_nodeTable.getName());
			associationSet.setIdent_table(id_oracleInt);
			DataServiceI dataservice = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");
			dataservice.insert(associationSet);
			// The id is read back from the same object passed to insert, stored in the field for
			// later steps, and returned.
			return _identAssociationSet = associationSet.getIdent_associationSet();
		}
		catch(Exception ex)
		{
			LOGGER.error("createAssociationSet : ", ex);
			return -1;
		}
	}

	/**
	 * Writes one table association per source table in the order set by setOrderTables, with
	 * order_table counted from 1. A source without an "id_oracle" property throws, and the
	 * exception is logged.
	 */
	public void createTableAssociation()
	{
		try
		{
			DataServiceI dataservice = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");
			List<Node> nodeTables = getOrderTables();
			List<TableAssociation> tabAssociations = new ArrayList<TableAssociation>();
			for(int i = 0; i < nodeTables.size(); i++)
			{
				Node table = nodeTables.get(i);
				Property pr = _projectData.getProperty(table, "id_oracle");
				String id_oracle = pr.getValue();
				TableAssociation tabAss = new TableAssociation();
				tabAss.setIdent_associationSet(getIdentAssociationSet());
				tabAss.setIdent_table(Integer.parseInt(id_oracle));
				tabAss.setOrder_table(i+1);
				tabAssociations.add(tabAss);
			}
			if(tabAssociations.size()!=0)
			{
				dataservice.insert(tabAssociations);
			}
		}
		catch(Exception ex)
		{
			LOGGER.error("createTableAssociation : ", ex);
		}
	}

	/**
	 * Creates and inserts nbAssociation empty associations in the given set. It returns an empty
	 * list for zero and null on an exception.
	 */
	List<Association> createAssociation(int nbAssociation, int identAssociation)
	{
		try
		{
			DataServiceI dataservice = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");
			List<Association> assocations = new ArrayList<Association>();
			for(int i = 0; i < nbAssociation; i++)
			{
				Association ass = new Association();
				ass.setIdent_associationSet(identAssociation);
				assocations.add(ass);
			}
			if(assocations.size()!=0)
			{
				assocations = dataservice.insert(assocations);
			}
			return assocations;
		}
		catch(Exception ex)
		{
			LOGGER.error("createAssociation: ", ex);
		}
		return null;
	}

	/**
	 * Builds one unsaved combined profile for every combination of source profiles, with this
	 * table's side limited to newProfiles. Names join one profile name per table with "_", in
	 * table order, and the last table varies fastest. For example, new profiles a1 and a2 crossed
	 * with b1, b2 and b3 give a1_b1, a1_b2, a1_b3, a2_b1, a2_b2, a2_b3. It returns null on an
	 * exception.
	 */
	public List<Profil> createNewProfiles(List<Profil> newProfiles, int identAssocSet, List<TableAssociation> tabAssociations)
	{
		List<Profil> profileToAdd = new ArrayList<Profil>();
		try
		{
			// The combined table's id comes from the association set and is stamped on every new
			// profile.
			List<AssociationSet> assSet = getAsproData().getAssociationSets(identAssocSet);
			AssociationSet as = assSet.get(0);
			int ident_tab_comp = as.getIdent_table();
			// create profil
			int size=1;
			for(TableAssociation tabAss : tabAssociations)
			{
				int identOracTable = tabAss.getIdent_table();
				// Méthode pour récupérer les profils en fonction de la table en paramètre
				int sizePr;
				if(identOracTable == _table.getIdent_table())
				{
					sizePr = newProfiles.size();
				}
				else
				{
					List<Profil> profiles = getProfilesFromTable(identOracTable+"");
					sizePr = profiles.size();
				}
				// size is the product of all tables' profile counts, which is 2 x 3 = 6 in the
				// example.
				size = size * sizePr;
			}
			List<Profil> profilesParent = null;
			List<Profil> profilesChild = null;
			int sizeTabAssoc = tabAssociations.size();
			if(newProfiles != null)
			{
				for(int i = 0; i < sizeTabAssoc; i++)
				{
					TableAssociation tabAss = tabAssociations.get(i);
					int identOracTable = tabAss.getIdent_table();
					// Méthode pour récupérer les profils en fonction de la table en paramètre
					if(identOracTable == _table.getIdent_table())
					{
						profilesParent = newProfiles;
					}
					else
					{
						profilesParent = getProfilesFromTable(identOracTable+"");
					}
					if(profilesParent != null)
					{
						// Repeats table i's pattern until all size positions are filled; v moves
						// forward by k for each profile placed.
						for(int v = 0; v < size;)
						{
							int profileSize = profilesParent.size();
							for(int j = 0; j < profileSize; j++)
							{
								int k=1;
								Profil pr = profilesParent.get(j);
								String name = pr.getName();
								// k is the product of the profile counts of the tables after i,
								// which is how many consecutive positions share one profile of
								// table i. In the example, k is 3 for the first table and 1 for
								// the last.
								for(int index = i + 1; index < sizeTabAssoc; index++)
								{
									tabAss = tabAssociations.get(index);
									identOracTable = tabAss.getIdent_table();
									if(identOracTable == _table.getIdent_table())
									{
										profilesChild = newProfiles;
									}
									else
									{
										profilesChild = getProfilesFromTable(identOracTable+"");
									}
									if(profilesChild != null)
									{
										k*=profilesChild.size();
									}
								}
								for(int n = 0; n < k; n++)
								{
									try
									{
										// A position that does not exist yet throws, which happens
										// only while the first table is placed. That table
										// therefore creates the profiles, and each later table
										// appends its name to them.
										Profil prI = profileToAdd.get(v+n);
										String nam = prI.getName();
										nam+="_"+name;
										prI.setName(nam);
									}
									catch(Exception ex)
									{
										Profil prI = new Profil();
										prI.setIdent_table(ident_tab_comp);
										prI.setName(name);
										profileToAdd.add((v+n), prI);
									}
								}
								v+=k;
							}
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			LOGGER.error("createNewProfiles : ", ex);
			return null;
		}
		return profileToAdd;
	}

	/**
	 * Association i belongs to combined profile i. Its source profiles are found by decoding i in
	 * mixed radix with the strides from createIndex. With counts 2 and 3, the strides are [3, 1],
	 * and i = 4 gives 4/3 = 1 with remainder 1, then 1/1 = 1: the second profile of each table.
	 * That matches the combined profile a2_b2 built by createNewProfiles.
	 */
	public void createProfileAssociation(List<Profil> profilCombine, HashMap<Integer, List<Profil>> selectedProfiles, List<Association> associations)
	{
		try
		{
		    DataServiceI dataservice = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");
		    Vector<Integer> index = createIndex(selectedProfiles);
		    ArrayList<ProfileAssociation> profilsAssociation = new ArrayList<ProfileAssociation>();
		    int i = 0;
		    for(Association ass : associations)
		    {
		    	int identAssociation = ass.getIdent_association();
		    	Profil pr = profilCombine.get(i);
		    	ProfileAssociation prAss = new ProfileAssociation();
		    	prAss.setIdent_association(identAssociation);
		    	prAss.setIdent_profile(pr.getIdent_profile());
		    	profilsAssociation.add(prAss);
		    	int v = i;
		    	for(int j = 0; j < getOrderTables().size(); j++)
		    	{
		    		Node tab = getOrderTables().get(j);
		    		List<Profil> profils = null;
		    		// Méthode pour récupérer les profils en fonction de la table en paramètre
		    		if(selectedProfiles == null)
		    		{
		    			// Without a selection, every profile of the source table is used;
		    			// otherwise only the profiles selected for that node id.
		    			profils = getProfilesFromTable(tab);
		    		}
		    		else
		    		{
		    			profils = selectedProfiles.get(tab.getId());
		    		}
		    		// A table with no profile list is skipped here and adds no factor to the
		    		// strides, so the decoding stays consistent.
		    		if(profils != null)
		    		{
		    			int qq = index.get(j);
		    			int q = v / qq;
		    			int r = v % qq;
		    			v = r;
		    			pr = profils.get(q);
		    			prAss = new ProfileAssociation();
		    			prAss.setIdent_association(identAssociation);
		    			prAss.setIdent_profile(pr.getIdent_profile());
		    			profilsAssociation.add(prAss);
		    		}
		    	}
		    	i++;
		    }
		    if(profilsAssociation.size() != 0)
		    {
		    	dataservice.insert(profilsAssociation);
		    }
		}
		catch(Exception ex)
		{
			LOGGER.error("Create profil association ", ex);
		}
	}

	/**
	 * Same decoding as createProfileAssociation, but the tables come from the table associations,
	 * and this table contributes only the new profiles. That matches how createNewProfiles formed
	 * the combinations.
	 */
	public void createProfileAssociationForAdd(List<Profil> combProfiles, List<Profil> newParentProfile, List<TableAssociation> tabAss, List<Association> associations)
	{
		try
		{
		    DataServiceI dataservice = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");
		    Vector<Integer> index = createIndex(newParentProfile, tabAss);
		    ArrayList<ProfileAssociation> profilsAssociation = new ArrayList<ProfileAssociation>();
		    int i = 0;
		    for(Association ass : associations)
		    {
		    	int identAssociation = ass.getIdent_association();
		    	Profil pr = combProfiles.get(i);
		    	ProfileAssociation prAss = new ProfileAssociation();
		    	prAss.setIdent_association(identAssociation);
		    	prAss.setIdent_profile(pr.getIdent_profile());
		    	profilsAssociation.add(prAss);
		    	int v = i;
		    	for(int j = 0; j < tabAss.size(); j++)
		    	{
		    		TableAssociation tab = tabAss.get(j);
		    		int ident_tab = tab.getIdent_table();
		    		List<Profil> profils = null;
		    		// Méthode pour récupérer les profils en fonction de la table en paramètre
		    		if(ident_tab == _table.getIdent_table())
		    		{
		    			profils = newParentProfile;
		    		}
		    		else
		    		{
		    			profils = getProfilesFromTable(ident_tab+"");
		    		}
		    		// The quotient picks the profile of table j, and the remainder is decoded by
		    		// the tables that follow.
		    		int qq = index.get(j);
		    		int q = v / qq;
		    		int r = v % qq;
		    		v = r;
		    		pr = profils.get(q);
		    		prAss = new ProfileAssociation();
		    		prAss.setIdent_association(identAssociation);
		    		prAss.setIdent_profile(pr.getIdent_profile());
		    		profilsAssociation.add(prAss);
		    	}
		    	i++;
		    }
		    if(profilsAssociation.size() != 0)
		    {
		    	dataservice.insert(profilsAssociation);
		    }
		}
		catch(Exception ex)
		{
			LOGGER.error("createProfileAssociationForAdd ", ex);
		}
	}

	/**
	 * The stride of table i is the product of the profile counts of the tables after it, so the
	 * last stride is 1. Counts 2, 3 and 4 give [12, 4, 1].
	 */
	public Vector<Integer> createIndex(HashMap<Integer, List<Profil>> selectedProfiles)
	{
		Vector<Integer> index = new Vector<Integer>();
		for(int i = 0; i < getOrderTables().size(); i++)
		{
			int length = 1;
			for(int n = i + 1; n < getOrderTables().size(); n++)
			{
				Node tab = getOrderTables().get(n);
				List<Profil> profils = null;
				// Méthode pour récupérer les profils en fonction de la table en paramètre
				if(selectedProfiles == null)
				{
					profils = getProfilesFromTable(tab);
				}
				else
				{
					profils = selectedProfiles.get(tab.getId());
				}
				if(profils != null)
				{
					int sizePr = profils.size();
					length*=sizePr;
				}
			}
			index.add(length);
		}
		return index;
	}

	/**
	 * Same strides as the other createIndex, over the table associations with this table counted
	 * as newProfiles. It returns an empty vector when newProfiles is null.
	 */
	public Vector<Integer> createIndex(List<Profil> newProfiles, List<TableAssociation> tabAssociations)
	{
		Vector<Integer> index = new Vector<Integer>();
		if(newProfiles != null)
		{
			for(int i = 0; i < tabAssociations.size(); i++)
			{
				int length = 1;
				for(int n = i + 1; n < tabAssociations.size(); n++)
				{	
					TableAssociation tabAss = tabAssociations.get(n);
					int identTab = tabAss.getIdent_table();
					List<Profil> profils = null;
					// Méthode pour récupérer les profils en fonction de la table en paramètre
					if(identTab == _table.getIdent_table())
					{
						profils = newProfiles;
					}
					else
					{
						profils = getProfilesFromTable(identTab+"");
					}
					int sizePr = profils.size();
					length*=sizePr;
				}
				index.add(length);
			}
		}
		return index;
	}

	/**
	 * Loads a source table's profiles through the shared ASPRO data model. A temporary table is
	 * built from the node's "id_oracle" and name. The locals shadow the fields, so this model's
	 * own table is left unchanged.
	 */
	public List<Profil> getProfilesFromTable(Node nodeTable)
	{
		String idOracleTable = _projectData.getPropertyValue(nodeTable, "id_oracle");
		AsproTable _table = new AsproTable();
		// An empty or missing id leaves the table id at its default.
		if(idOracleTable != null && !idOracleTable.equals(""))
		{
			_table.setIdent_table(Integer.parseInt(idOracleTable));
		}
		_table.setName(nodeTable.getName());
		AsproData _asproData = (AsproData)getContext().getInput(DataModelManager.class).getDataModel("ASPRO");
		_asproData.loadTableData(_table);
		List<Profil> profiles = _asproData.getProfiles(_table, false);
		return profiles;
	}

	/**
	 * Same as the node version, but the table is given only by its id as text.
	 */
	public List<Profil> getProfilesFromTable(String idOracleTable)
	{
		AsproTable _table = new AsproTable();
		if(idOracleTable != null && !idOracleTable.equals(""))
		{
			_table.setIdent_table(Integer.parseInt(idOracleTable));
		}
		AsproData _asproData = (AsproData)getContext().getInput(DataModelManager.class).getDataModel("ASPRO");
		_asproData.loadTableData(_table);
		List<Profil> profiles = _asproData.getProfiles(_table, false);
		return profiles;
	}

	/**
	 * Wraps every table under this node's parent, keyed by table name; a later table with the same
	 * name replaces an earlier one.
	 */
	public Map<String, ElementModelI> getAllTables()
	{
		ProjectData _projectData = getProjectData();
		int id = getNodeTable().getParentId();
		Node parentNode = _projectData.getNode(id);
		List<Node> allTables = _projectData.getTables(parentNode);
		Map<String,ElementModelI> allTab = new HashMap<String,ElementModelI>();
		if(allTables != null)
		{
			for(int i = 0; i < allTables.size(); i++)
			{
				CombineTableModelElement tabElement = new CombineTableModelElement(allTables.get(i));
				allTab.put(allTables.get(i).getName(), tabElement);
			}
		}
		return allTab;
	}

	public HashMap<Integer, List<Profil>> getSelectedProfiles()
	{
		return selectedProfiles;
	}

	public void setSelectedProfiles(HashMap<Integer, List<Profil>> selectedProfiles)
	{
		this.selectedProfiles = selectedProfiles;
	}

	/**
	 * A value of -1 means the model is not a combined table, and init and close skip the
	 * source-table subscriptions.
	 */
	public int getIdentAssociationSet()
	{
		return _identAssociationSet;
	}

	public void setIdentAssociationSet(int identAssociationSet)
	{
		this._identAssociationSet = identAssociationSet;
	}

	public List<Node> getOrderTables()
	{
		return _orderTables;
	}

	/**
	 * Must be set before createTableAssociation, createProfileAssociation or createIndex(HashMap)
	 * run, because they read this list without a null check.
	 */
	public void setOrderTables(List<Node> orderTablesInAssociation)
	{
		this._orderTables = orderTablesInAssociation;
	}
}
