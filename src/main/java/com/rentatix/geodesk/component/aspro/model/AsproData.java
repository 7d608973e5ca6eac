package com.rentatix.geodesk.component.aspro.model;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.foundation.io.dao.DataUtilities;
import com.rentatix.gaia.foundation.io.dao.Filter;
import com.rentatix.geodesk.appli.DataModel;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GenDataModel;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.AsproView;
import com.rentatix.geodesk.data.Association;
import com.rentatix.geodesk.data.AssociationSet;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.ProfileAssociation;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.data.TableAssociation;
import com.rentatix.geodesk.data.ViewRegister;
import com.rentatix.geodesk.thread.SwingTask;
import com.rentatix.geodesk.thread.Task;
import com.rentatix.geodesk.thread.ThreadManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * This class cans load all data from the database for 1 <b>AsproTable</b>.<br>
 * It contains all profils, all registers and all values for an aspro table.
 */
public class AsproData extends GenDataModel implements DataModel {
  /**
   * The object loggger.
   */
  private static final Logger LOGGER = Logger.getLogger(AsproData.class);
  
  /**
   * Statistics format with at most two fraction digits and no limit on integer digits: 3.14159
   * prints "3.14", 1234.567 prints "1234.57".
   */
  DecimalFormat formatDouble = new DecimalFormat("##.##");
  /**
   * No fraction digits; applied only to values isInteger accepts.
   */
  DecimalFormat formatInt = new DecimalFormat("##");
  
  /**
   * The data for all tables.
   */
  protected Map<Integer,AsproTableData> _asproTableData = new ConcurrentHashMap<Integer, AsproTableData>();
  
  /**
   * Map used to find to which aspro table a register is linked.<br />
   * The Integer key is an identifiant of the register.
   */
  private Map<Integer,AsproTable> _asproTableIds = new ConcurrentHashMap<Integer, AsproTable>();
  
  /** Table qui associe à un ID de vue l'asprotable associée (plusieurs vues par table). */
  private Map<Integer,AsproTable> _viewTableData=new ConcurrentHashMap<Integer, AsproTable>();
  
  /** Table qui stocke le lien entre les ids de profils et de tables. */
  private Map<Integer,Integer> _profileTableMap = new ConcurrentHashMap<Integer, Integer>();
  
  /**
   * Table qui associe à un identifiant d'associationSet la table aspro
   * correspondante.
   */
  private Map<Integer, AsproTable> _asproTableIdentAssSet;
  
  /**
   * Table qui associe à une identAsproTable son nom.
   */
  private Map<Integer, String> _asproTableNames = new ConcurrentHashMap<Integer, String>();
  
  /**
   * Internal class to store all the data for a table.
   */
  public static class AsproTableData {
	/** Vrai si on est en train de charger les registers et les valeurs. */
    volatile boolean _loading = false;
    /** All the profiles for the aspro table. */
    CopyOnWriteArrayList<Profil> _profiles = null;
    /** All the registers for the aspro table. */
    CopyOnWriteArrayList<Register> _registers = null;
    /** Tous les AsproView déclarés pour cette table. */
    CopyOnWriteArrayList <AsproView> _views = null;
    /** ConcurrentHashMap avec pour clefs les ids des views associées à 
     * cette table et pour valeurs la liste associées de registers. */
    ConcurrentHashMap<Integer,List <Register>> _viewRegisters;
    /**
     * All the values stored in a map.<br />
     * The key is the IDprofile.<br />
     * The values is a list of GValue
     */
    ConcurrentHashMap<Integer, List<GValue>> _profileValues = null;
    
    /**
     * All the values stored in a map.<br />
     * The key is the IDregister.<br />
     * The values is a list of <b>GValue</b>.
     */
    ConcurrentHashMap<Integer, List<GValue>> _registerValues = null;
    
    /**
     * Map containing all the locked profiles for a table.<br/>
     * The ident_profile is the key of the map.
     */
    ConcurrentHashMap<Integer, String> _lockedProfiles = null;

    /**
     * Map used to keep the computed statistics data for the registers.<br />
     * This data is recomputed after each enventual modifications of the grid.
     */
    ConcurrentHashMap<String, RegisterStatistics> _registersStatistic;
    
    /** User name, used to compute statistics only on certain profiles. */
    String _user = null;
  }
  
  /**
   * Constructor..
   * @param ctx A context in which this component is running.
   */
  public AsproData(GDContext ctx) {
    super(ctx);
    
    _asproTableIdentAssSet = 
      new ConcurrentHashMap<Integer, AsproTable>();
    
    // ViewRegister and Association are subscribed for all tables here; the other types are
    // subscribed per table in createTableData.
    subscribe(ViewRegister.class.getName(), null, null, false);
    subscribe(Association.class.getName(), null, null, false);
  }
  
  /**
   * Gets the data for an aspro table.
   */
  protected AsproTableData getTableData(AsproTable table) {
    // Null for a null table and for a table whose entry was never created.
    if (table == null) {
      return null;
    }
    
    return _asproTableData.get(new Integer(table.getIdent_table()));
  }
  
  /**
   * Gets the data for an aspro table from its number id.
   */
  protected AsproTableData getTableData(int id) {
    return _asproTableData.get(new Integer(id));
  }
  
  /**
   * Gets an aspro table from a number id.
   */
  public AsproTable getTable(Integer id, boolean load) {
    // load is passed as the update flag, so true forces a database read of the name. The result is
    // a new object holding only name and id.
    String name = getTableName(id, load);
    if (name == null) {
      return null;
    }
    return new AsproTable(name, id);
  }

  /**
   * Gets the data for an aspro table. If loading is set to true,
   * load all values and registers for a table.
   * @param load True to load all values and registers for a table
   * from database.
   */
  protected AsproTableData createTableData(AsproTable table, boolean load) {
    if (table == null) {
      return null;
    }
    
    //Is the table data already created ?
    AsproTableData t = getTableData(table);
    // An existing entry is reused. With load true it is reloaded only while _profileValues is
    // still null, so a table whose values are already loaded is not loaded twice here.
    if (t != null) {
      /*
       * Oui, c'est déjà ok.
       */
      if (!load) {
        return t;
      } else {
        if (t._profileValues != null) {
          //Ok, la table est déjà en DB et chargée.
          return t;
        }
      }
    }
    
    //Look if already in map of table data.
    AsproTableData data = this._asproTableData.get(new Integer(table.getIdent_table()));
    
    if (data == null) {
      /*
       * Je crée les données de la table. 
       */
      data = new AsproTableData();
      // The entry has to be in the map before getProfiles runs below. getProfiles calls
      // createTableData again with load false, and that nested call must find this entry and
      // return at once instead of recursing.
      _asproTableData.put(new Integer(table.getIdent_table()), data);
      
    }
    
    // While _loading is true, insert, update, delete, lock and unlock for this table wait in
    // checkLoading. Messages arriving during the load are applied only after the caches below
    // exist.
    if (load) {
      //Ok, je suis en train de charger cette table.
      data._loading = true;
    }
    
    //Subscribe to table and all sub-objects.
    subscribe(AsproTable.class.getName(), "" + table.getIdent_table(), null, false);
    
    subscribe(Profil.class.getName(), null, ""+table.getIdent_table(), true);
    subscribe(Register.class.getName(), null, ""+table.getIdent_table(), false);
    subscribe(GValue.class.getName(), null, ""+table.getIdent_table(), false);
    subscribe(AsproView.class.getName(), null, ""+table.getIdent_table(), false);

    //Charger les profils de la table.
    getProfiles(table, false);
    
    // Order matters here. getValues sizes its maps from data._profiles and data._registers, so the
    // profiles (read just above) and the registers must be cached before it runs.
    if (load) {
      //Charger les registers et les valeurs.
      getLockedProfiles(table);
      // The lock map gets cached into data only because the table entry already exists at this
      // point.
      getRegisters(table);
      getValues(table, true);
      
      //Charger les vues associées à cette table:
      List <AsproView> views = getViews(table);
      data._viewRegisters = new ConcurrentHashMap<Integer,List <Register>>();
      for (AsproView view : views) {
        //Charger tous les registres triés:
        DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
        // Each view gets its own register list, ordered by the ident of the matching ViewRegister
        // in that view.
        List <Register> sortedRegisters = dataservice.loadKids(view, Register.class);
        List <ViewRegister> viewRegisters = dataservice.loadKids(view, ViewRegister.class);
        RegisterComparator comp = new RegisterComparator(viewRegisters);
        Collections.sort(sortedRegisters, comp);
        //Stocker dans la table des vues.
        data._viewRegisters.put(view.getIdent_view(),sortedRegisters);
        // Maps the view id to its table, because ViewRegister messages carry only a view id.
        _viewTableData.put(view.getIdent_view(),table);
      }
    }
    
    // Cleared on every path, including when load was false and the flag was never set.
    data._loading = false;
    return data;
  }
  
  /**
   * Gets the name of a table.
   * @param tableID The table ID to search
   * @param update TRUE to force update and reloading from the database
   */
  public String getTableName(int tableID, boolean update) { 
	Integer key = Integer.valueOf(tableID);
    String name = _asproTableNames.get(key);
    // Cached names are reused unless update is true; a reload overwrites the cached name.
    if (name == null || update) {
      DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
      Filter filter = new Filter();
      filter.where("ident_table", String.valueOf(tableID));
      List<AsproTable> tables = dataservice.load(AsproTable.class, filter);
      if (tables != null && !tables.isEmpty()) {
        name = tables.get(0).getName();
        _asproTableNames.put(key, name);
      }
      else {
    	// A missing table yields "???" and nothing is cached, so the next call queries the
    	// database again.
    	LOGGER.error("Could not find aspro table with id=" + tableID);
    	name = "???";
      }
    }
    return name;
  }
  

  /**
   * Attendre que le chargement de la table soit termine.
   */
  private void checkLoading(AsproTableData t) {
    if (t == null) {
      return;
    }
    
    // Polls every 500 ms until the load started by createTableData ends. An interrupt is logged
    // and the wait goes on, so this returns only once _loading is false.
    boolean interrupted = false;
    while (t._loading) {
      try {
        Thread.sleep(500);
      } catch (InterruptedException e) {
        LOGGER.error("Cannot use the sleep command", e);
        interrupted = true;
      }
    }
    if (interrupted) {
      Thread.currentThread().interrupt();
    }
  }
  
  /**
   * Orders registers by the ident of their ViewRegister in one view. A register whose ViewRegister
   * has ident 3 comes before one with ident 7. Each comparison scans the whole ViewRegister list.
   */
  static class RegisterComparator implements Comparator <Register> {
	  /** Liste des ViewRegisters de la même vue. */
      List<ViewRegister> _viewRegisters;
      
      /** Constructeur */
      public RegisterComparator(List<ViewRegister> viewRegisters) {
    	  _viewRegisters=viewRegisters;
      }

      /** Compare les registres selon l'ident de leur ViewRegister dans la vue. */
      public int compare(Register o1, Register o2) {
    	  int id1=0, id2=0;
    	  // The scan stops once both idents are found; an ident of 0 counts as not found.
    	  for (ViewRegister vr : _viewRegisters) {
    		  if (vr.getIdent_register()==o1.getIdent_register()) {
    			  id1=vr.getIdent();
    		  }
    		  if (vr.getIdent_register()==o2.getIdent_register()) {
    			  id2=vr.getIdent();
    		  }
    		  if (id1>0 && id2>0) {
    			  break;
    		  }
    	  }
    	  // If either register has no matching ViewRegister, the pair compares as equal.
    	  if (id1>0 && id2>0) {
	    	if (id1>id2) {
	    		return 1;
	    	} else {
	    		return -1;
	    	}
    	  } else
    		  return 0;
      }
    }
    
    /**
     * Retourne la liste des registres à afficher pour cette vue dans le bon ordre.
     */
    public List<Register> getViewRegisters(AsproView view) {
	  // Returns the cached list itself, not a copy. Null when the table has no entry or the view
	  // has no register list.
	  AsproTableData t = getTableData(view.getIdent_table());
	  if (t!=null) {
		  return t._viewRegisters.get(view.getIdent_view());
	  } else {
		  return null;
	  }
    }
  
  
  /**
   * Loads all values and registers for a table.
   */
  public void loadTableData(AsproTable table) {
    //Creer et charger les données de la table
	createTableData(table, true);

    /*
    * Recuperer les registres et s'abonner aux messages.
    */
    List<Register> registers = getRegisters(table);
    
    //Récupérer les profils de la table.
    List<Profil> profiles = getProfiles(table, false);

    //Look for registry statistics only if there are registers and profiles :
    if (registers != null && registers.size() != 0
        && profiles != null && profiles.size() != 0) {
      // Statistics run in a background task and are skipped when the table has no registers or no
      // profiles.
      computeAllRegisterStatistics(table);
    }
  }

  /**
   * Fetches a register from the name of a register.
   * @param table The parent aspro table from which this register list
   * should be taken
   * @param name The name of the register (not the description)
   */
  public Register getRegisterByName(AsproTable table, String name)
  {
    Register r;

    // Searches the live cached list, not the copy from getRegisters; the first register with an
    // equal name wins.
    List<Register> registers = getRegisters_(table);
    if (registers != null) {
      Iterator<Register> iter = registers.iterator();
      while (iter.hasNext()) {
        r = iter.next();

        if (r.getName().equals(name)) {
          return r;
        }
      }
    }

    return null;
  }

  /**
   * Cherche un register à partir de sa description (le nom tel qu'il
   * apparaît dans l'entête de la grille).
   * @param table La table parente
   * @param desk La description du register
   * @return Le register, ou null si aucun n'existe pour la description passée en paramètre.
   */
  public Register getRegisterByDescription(AsproTable table, String desk)
  {
	Register r;

    // Same lookup as getRegisterByName, matched on the description shown in the grid header.
    List<Register> registers = getRegisters_(table);
    if (registers != null) {
      Iterator<Register> iter = registers.iterator();
      while (iter.hasNext()) {
        r = iter.next();

        if (r.getDescription().equals(desk)) 
          return r;
      }
    }

    return null;
  }

  /**
   * Gets the statistics for a register.
   * @param table The parent table for this register.
   * @param register The Register.
   */
  public RegisterStatistics getRegisterStatistics(AsproTable table, Register register) {
    if (table == null) {
      return null;
    }
    
    //Get all data for the table.
    AsproTableData data = 
      this._asproTableData.get(new Integer(table.getIdent_table()));
    
    // Statistics are keyed by register name, not ident, and stay null until
    // computeRegisterStatistics_ has run for that name.
    return (data != null && data._registersStatistic != null) ? 
    		data._registersStatistic.get(register.getName())
    				: null;
  }

  /**
   * Gets the lock for all profiles
   * @param table The aspro table for which we want the locks
   */
  public Map<Integer, String> getLockedProfiles(AsproTable table) {
    if(table == null) {
      return null;
    }
    
    Map<Integer, String> map = null;

    //Get all data for the table.
    AsproTableData data = getTableData(table);
    
    //récup le dataservice
    DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
    
    // There are three cases. With a table entry but no lock map, locks are fetched once and
    // cached. A cached map is returned as is; lock and unlock change that same map. With no table
    // entry, locks come from the server on every call and are not cached. A null answer from the
    // server leaves the cache unset, so the next call asks again.
    if (data != null && data._lockedProfiles == null) {
    /*
     * Load the set of locked profiles from the server.
     */
    Map<Integer, String> locks = dataservice.getLocks(""+ table.getIdent_table(), "table");
    if (locks != null) {
      data._lockedProfiles = new ConcurrentHashMap<Integer, String>();
      data._lockedProfiles.putAll( locks);
      map = data._lockedProfiles;
    }
    } else if (data != null && data._lockedProfiles != null) {
      //Retourner la valeur
      map = data._lockedProfiles;
    } else {
      //Recuperer a partir de la BD
      map = dataservice.getLocks(""+ table.getIdent_table(), "table");
    }
    
    return map;
  }
  
  /**
   * @param table
   * @return All the views for the table
   */
	public List <AsproView> getViews(AsproTable table) {
		if(table == null) {
	        return null;
	    }
		AsproTableData data = getTableData(table);

	    // The empty list is stored first, so when the server returns null an empty list stays
	    // cached and is not requested again.
	    if(data._views == null) {
	      data._views = new CopyOnWriteArrayList<AsproView>();
	      
	      //Recuperer a partir de la BD
	      DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
	      List <AsproView> views = dataservice.loadKids(table, AsproView.class, "name");
	      
	      if (views != null) {
	        //mettre en cache
	        data._views = new CopyOnWriteArrayList<AsproView>(views);
	      }
	    }
	    
	    // Callers get a copy; addViews, updateViews and deleteViews work on the cached list
	    // through getViews_.
	    return cloneDataList(data._views);
	}

	/**
	 * Gets an Aspro Table's View by name.
	 * @param table Parent Aspro table
	 * @param viewName Name of the view
	 * @return The view named name.
	 */
	public AsproView getView(AsproTable table, String viewName) {
		List<AsproView> views = getViews (table);
		return (AsproView) DataUtilities.getData(views, "name", viewName);
	}

  /**
   * Gets the registers for a table.<br />
   * Data is load from the database the first time. If it is already
   * loaded, we retrieve it directly from the local memory if it is available.
   * @param table The AsproTable
   */
  public List<Register> getRegisters(AsproTable table)
  { 
	if(table == null) 
	  return null; 
	  
    // A table not loaded in this window yet (a combined table its source adds profiles to) gets
    // its entry first, as getProfiles does.
    AsproTableData data = createTableData(table, false);

    // S'abonner à l'arrivée de nouveaux registres.
    subscribe(Register.class.getName(), null, "" + table.getIdent_table(), false);
    
    // This fills the register-to-table map that lets insert, update and delete route GValue
    // messages to this table.
    if (data._registers == null){      
      //Recuperer a partir de la BD
      DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
      List<Register> registers = dataservice.loadKids(table, Register.class, "ident_register");
      
      if (registers != null){
        //mettre en cache
        data._registers = new CopyOnWriteArrayList<Register>();
        data._registers.addAll(registers);
        
        Iterator<Register> iter = registers.iterator();
        while (iter.hasNext()) {
          Register register = iter.next();
          _asproTableIds.put(new Integer(register.getIdent_register()), table);
        }
      }
    }
    
    // Returns a copy; internal lookups use getRegisters_, which returns the cached list itself.
    return cloneDataList(data._registers); 
  }

  /**
   * Gets the registers for a table object.<br />
   * Data is load from the database the first time. If it is already
   * loaded, we retrieve it directly from the local memory if it is available.
   * @param table The AsproTable
   * @return The list of registers for a table.
   */
  private List<Register> getRegisters_(AsproTable table) { 
    if (table == null) 
      return null; 
	  
    AsproTableData data = getTableData(table);
    
    if (data._registers == null){      
      //Recuperer a partir de la BD
      DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
      List<Register> registers = dataservice.loadKids(table, Register.class, "ident_register");
      
      if (registers != null){
        //mettre en cache
        data._registers = new CopyOnWriteArrayList<Register>(registers);
        
        Iterator<Register> iter = registers.iterator();
        while (iter.hasNext()) {
          Register register = iter.next();
          
          _asproTableIds.put(new Integer(register.getIdent_register()), table);
        }
      }
    }
    
    // The cached list itself is returned, so changes made through it change the model.
    return data._registers; 
  }

  /**
   * Gets all values for ONE register.<br />
   * Data is load from the database the first time. If it is already
   * loaded, we retrieve it directly from the local memory if it is available.
   * @param register The Register
   */
  public List<GValue> getRegisterValues(Register register) {
    List<GValue> values = null;
    
    AsproTableData data = getTableData(register.getIdent_table());
    
    // Null until the table's values are loaded by createTableData(table, true); there is no
    // database read here.
    if (data._registerValues != null) {
      values = data._registerValues.get(new Integer(register.getIdent_register()));
    }
      
    return values;
  }
  
  /**
   * Retourner les valeurs pour ce registre sur cette table, en chargeant
   * la table si besoin.
   */
  public List<GValue> getRegisterValuesOnTable(AsproTable _table, Register register) {
	  List<GValue> values = null;
	  
	  //Récupérer les données de la table
	  AsproTableData data = getTableData(register.getIdent_table());
	  
	  if (data != null && data._registerValues != null) {
	    values = data._registerValues.get(new Integer(register.getIdent_register()));
	  } else {
		  // Values not loaded yet trigger a full load of _table: profiles, locks, registers,
		  // values and views.
		  data = createTableData(_table, true);
		  values = data._registerValues.get(new Integer(register.getIdent_register()));
	  }
	    
	  return values;
	  
  }


  /**
   * Récupérer les valeurs associées à un registre pour les profils sur lesquels 
   * la colonne de registre est égale à une certaine valeur.<br />
   * @param register The Register
   */
  public List<GValue> getRegisterValues(Register register, String value) {
    List<GValue> allValues = null;
    List<GValue> values = new ArrayList<GValue>();
    
    AsproTableData data = getTableData(register.getIdent_table());
    
    if (data != null && data._registerValues != null) {
      allValues = data._registerValues.get(new Integer(register.getIdent_register()));
    }
    
    if (allValues == null) {
      return values;
    }
    
    Iterator<GValue> iterVal = allValues.iterator();
    while (iterVal.hasNext()) {
      GValue gValue = iterVal.next();
      String val = gValue.getValue();
      if (val.equals(value)) {
        //this value matches the searched value -> add it to the result
        values.add(gValue);
      }
    }
    
    return values;
  }
  
  /**
   * Gets a value for given profile (given by its table, and its profile ID),
   * and for given register ID.
   * @param table Aspro table
   * @param profile Profile to look for
   * @param register Register to look for
   * @return Value for given parameters
   */
  public GValue getValue(AsproTable table, Profil profile, Register register) {
    AsproTableData data = getTableData(table.getIdent_table());
    
    if (data == null) {
      return null;
    } else {
    	// getProfileValues reads from the database when values aren't cached, so each call can
    	// reach the server.
    	List<GValue> values = getProfileValues(profile);
      if (values != null) {
        for (GValue value : values) {
          if (value.getIdent_register() == register.getIdent_register()) {
            return value;
          }
        }
      }
      
      return null;
    }
  }
  
  /**
   * gets a value for given profile, and register. 
   * @param profile The profile.
   * @param register The register
   * @return The value.
   */
  public GValue getValue(Profil profile, Register register) {
    List<GValue> values = getProfileValues(profile);

    if (values != null) {
      for(int i=0;i<values.size();i++) {
        GValue value = values.get(i);
        if(value.getIdent_register() == register.getIdent_register()) {
          return value;
        }
      }
    }

    return null;
  }
  
  /**
   * Gets all the profiles for a table.<br />
   * Data is load from the database the first time. If it is already
   * loaded, we retrieve it directly from the local memory if it is available.
   * @param table The aspro table.
   */
  public List<Profil> getProfiles(AsproTable table) {
    return getProfiles(table, true);
  }

  /**
   * Gets all the profiles for a table.<br />
   * Data is load from the database the first time. If it is already
   * loaded, we retrieve it directly from the local memory if it is available.
   * @param table The aspro table.
   * @param load If true, all values and registers for the table will be loaded at
   * the same time.
   */
  public List<Profil> getProfiles(AsproTable table, boolean load)
  { 
    if(table == null) 
      return null; 
  
    // With load true this first performs the full table load. With false it only makes sure the
    // table entry and subscriptions exist.
    AsproTableData data = createTableData(table, load);
    
    if (data._profiles == null){
      //Recuperer a partir de la BD
      DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
      List<Profil> profiles = null;
      profiles = dataservice.loadKids(table, Profil.class, "ident_profile");

      //mettre en cache
      if (profiles != null) {
        // Also records profile id to table id for getTableIdFromProfile.
        data._profiles = new CopyOnWriteArrayList<Profil>(profiles);
        //Remplir la table qui associe à un profil sa table
        for (Profil p: profiles) {
          _profileTableMap.put(p.getIdent_profile(), table.getIdent_table());
        }
      }
    }
    
    // Returns the cached list itself, not a copy.
    return data._profiles; 
  }

  /**
   * Trouver la table associée à un profil
   * @param identProfile L'id de ce profil
   * @return Id de la table. -1 si non trouvé
   */
  public int getTableIdFromProfile(int identProfile) {
	  // Only profiles seen through getProfiles or addProfiles are known here; any other id gives
	  // -1.
	  Integer id = _profileTableMap.get(identProfile);
	  return (id == null) ? -1 : id.intValue();
  }
  
  /**
   * Update one profil object.
   * 
   */
  public void updateProfile(Profil profile) {
    //récupérer la table parente
    AsproTable table = new AsproTable();
    table.setIdent_table(profile.getIdent_table());
    
    // Profiles of a table that has no entry are ignored.
    AsproTableData data = this._asproTableData.get(new Integer(profile.getIdent_table()));
    if (data == null) {
      return;
    }
    
    //Mettre à jour le nom du profil
    Profil p = getProfileById_(table, profile.getIdent_profile());
    if(p != null) {
      p.setName(profile.getName());
    }
  }
  
  /**
   * Gets a profile for a table from its unique ID.
   * @param table The aspro table we are looking for
   * @param id The ID of the profile
   * @return The profile if found, otherwise null.
   */
  private Profil getProfileById_(AsproTable table, int id) {
    // Goes through getProfilesLazyLoad, so a lookup on a table with no entry triggers a full table
    // load.
    List<Profil> profiles = getProfilesLazyLoad(table);

    Iterator<Profil> iter = profiles.iterator();
    while (iter.hasNext()) {
      Profil p = iter.next();
      if (p.getIdent_profile() == id) {
        return p;
      }
    }

    return null;
  }
  
  /**
   * Fetches all values only for ONE TABLE.
   * @param reload
   */
  protected void getValues(AsproTable table, boolean reload) {
	  
  	  if (table == null) {
        return;
      }
	  
	  Integer profileId;
      Integer registerId;
      List values = null;
      Iterator<Map.Entry<Integer, List<GValue>>> iter = null;
      final int CAPACITY_ARRAY = 10000;
      GValue value = null;
      List<GValue> registerValues = null;
      List<GValue> profilValues = null;
      
      //Récupérer les données de la table de cette valeur.
      AsproTableData data = getTableData(table);
      
      // With reload false nothing happens. With true both maps are rebuilt from scratch and
      // replace any values inserted earlier.
      if (reload) {
        DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
        values = dataservice.loadKids(table, GValue.class, "ident_profile");
        
        //set and trim all profiles and register values tables. 
        data._profileValues = new ConcurrentHashMap<Integer, List<GValue>>(data._profiles.size(), 0.75f);
        // The initial size follows the register count; the third argument, 10, is the concurrency
        // level.
        data._registerValues = new ConcurrentHashMap<Integer, List<GValue>>(data._registers.size(), 0.75f, 10);

        if (values != null) {
          iter = values.iterator();
          while (iter.hasNext()) {
            value = (GValue)iter.next();

            //Put into map.
            profileId = new Integer(value.getIdent_profile());
            registerId = new Integer(value.getIdent_register());

            //Get the list corresponding to that profile :
            profilValues = data._profileValues.get(profileId);

            if (profilValues == null) {
              // Each profile's list is presized to the register count, one value per register
              // being the expected maximum.
              profilValues = new ArrayList<GValue>(data._registers.size());
              data._profileValues.put(profileId, profilValues);
            }
            
            // Each GValue object goes into both maps. A change made through the profile map is
            // therefore seen through the register map, and the reverse.
            profilValues.add(value);

            //Put on map for that register :
            registerValues = data._registerValues.get(registerId);

            if (registerValues == null) {
              // Register lists start with room for 10000 values and are trimmed to size once all
              // values are in.
              registerValues = new ArrayList<GValue>(CAPACITY_ARRAY);
              data._registerValues.put(registerId, registerValues);
            }

            registerValues.add(value);
          }

          //That's it, trim the table now
          Iterator<Map.Entry<Integer, List<GValue>>> registerIter = data._registerValues.entrySet().iterator();
          while (registerIter.hasNext()) {
            Map.Entry<Integer, List<GValue>> entry = registerIter.next();
            ((ArrayList<GValue>) entry.getValue()).trimToSize();
          }

          // Both variables now share one iterator over the profile map; this pass trims the
          // profile lists.
          registerIter = iter = data._profileValues.entrySet().iterator();
          
          //That's it, trim the table now
          while (iter.hasNext()) {
            Map.Entry<Integer, List<GValue>> entry = registerIter.next();
            ((ArrayList<GValue>) entry.getValue()).trimToSize();
          }
        }
      }
  }

  /**
   * Add register in the aspro EDB model.
   * @param registers The registers
   */
  private void addRegisters(List<Register> registers){    
    if (registers == null || registers.isEmpty()) {
      return;
    }
    
    //Get the register
    Register register = registers.get(0);
    
    //get the table
    AsproTableData data = this._asproTableData.get(
        new Integer(register.getIdent_table()));
    
    if (data == null) {
      return;
    }
    
    if (data._registers == null){
      return;
    }
    
    // The whole batch is taken to belong to the first register's table. Nothing is added while the
    // register list isn't cached; getRegisters_ reads it from the database later.
    data._registers.addAll(registers);

    /*
     * Mettre à jour la table qui associe un ID register à une table.
     */
    AsproTable table = new AsproTable();
    table.setIdent_table(register.getIdent_table());
    
    Iterator<Register> iter = registers.iterator();
    while (iter.hasNext()) {
      register = iter.next();
      
      // The AsproTable stored here carries only the ident, not the name.
      _asproTableIds.put(new Integer(register.getIdent_register()), table);
    }
    
    computeRegisterStatistics(table, register, true);
  }

  
  /**
   * Add profil in the aspro EDB model.
   * @param profiles List of profiles to add in the model.
   */
  private void addProfiles(List<Profil> profiles) {
    if (profiles == null || profiles.isEmpty()) {
      return;
    }
    
    //Get the table
    Profil profile = profiles.get(0);
    
    AsproTableData data = this._asproTableData.get(
        new Integer(profile.getIdent_table()));
    
    if (data == null) {
      return;
    }
    
    if (data._profiles == null){
      return;
    }
    
    // Same rules as addRegisters: the batch belongs to the first profile's table and is skipped
    // while no profile list is cached.
    data._profiles.addAll(profiles);

    for (Profil p: profiles) {
      _profileTableMap.put(p.getIdent_profile(), p.getIdent_table());
    }
    	
    //Update register statistics :
    AsproTable table = new AsproTable();
    table.setIdent_table(profile.getIdent_table());
    // Every register's statistics are recomputed in the background, since the profile list decides
    // what each register counts.
    computeAllRegisterStatistics(table);
  }

  /**
   * Add a collection of values in the model.
   * @param table The aspro table
   * @param values The values to add.
   */
  private void insertValues(AsproTable table, List values) {
    //store footer value to update
    List<Register> footerColumnToUpdate = null;

    //Récupérer les données de la table de cette valeur.
    AsproTableData data = getTableData(table);
    
    // Values arriving before the table's values are loaded are not kept here; the later full load
    // reads them from the database.
    if (data._profileValues == null || data._registerValues == null) {
      return;
    }
    
    GValue value;
    Iterator iter = values.iterator();
    
    // New values are first grouped per profile and per register, then appended with one addAll per
    // list. Each CopyOnWriteArrayList is then copied once per batch, not once per value.
    Map<Integer, List<GValue>> pValues = new HashMap<Integer, List<GValue>>();
    Map<Integer, List<GValue>> rValues = new HashMap<Integer, List<GValue>>();
    
    while (iter.hasNext()) {
      value = (GValue)iter.next();
      
      // An unknown register id gives null, and computeRegisterStatistics returns at once for it.
      Register register = getRegisterById_(table, value.getIdent_register());
      
      if (footerColumnToUpdate == null) {
        footerColumnToUpdate = new ArrayList<Register>();
      }
      
      // Each distinct register is collected once, so its statistics are recomputed once per batch.
      if (!footerColumnToUpdate.contains(register)) {
        footerColumnToUpdate.add(register);
      }

      //Put into map.
      int profileId = value.getIdent_profile();
      int registerId = value.getIdent_register();

      //Get the list corresponding to that profile :
      List<GValue> profilValues = data._profileValues.get(new Integer(profileId));
      if (profilValues == null) {
        // Lists created here are CopyOnWriteArrayList, while those built by getValues are
        // ArrayList.
        profilValues = new CopyOnWriteArrayList<GValue>();
        data._profileValues.put(new Integer(profileId), profilValues);
      }
      
      List<GValue> list = pValues.get(value.getIdent_profile());
      if (list == null) {
        list = new ArrayList<GValue>();
        pValues.put(value.getIdent_profile(),list);
      }
      list.add(value);

      //Put on map for that register :
      List<GValue> registerValues = data._registerValues.get(new Integer(registerId));
      if (registerValues == null) {
        registerValues = new CopyOnWriteArrayList<GValue>();
        data._registerValues.put(new Integer(registerId), registerValues);
      }
      
      list = rValues.get(value.getIdent_register());
      if (list == null) {
        list = new ArrayList<GValue>();
        rValues.put(value.getIdent_register(), list);
      }
      list.add(value);
    }
    
    Set<Integer> keys = pValues.keySet();
    for (Integer key: keys) {
      List<GValue> profilValues = data._profileValues.get(key);
      profilValues.addAll(pValues.get(key));
    }
    
    keys = rValues.keySet();
    for (Integer key: keys) {
      List<GValue> registerValues = data._registerValues.get(key);
      registerValues.addAll(rValues.get(key));
    }
    
    //update statistics
    for (int i=0; footerColumnToUpdate != null && i<footerColumnToUpdate.size(); i++) {
      Register r = footerColumnToUpdate.get(i);
      computeRegisterStatistics(table, r, true);
    }
  }

  /**
   * Compute statistics on a register
   * @param table Parent table for the register.
   * @param register The register on which we want to compute statistics (min, max, average, sum).
   * @param background If true, compute statistics in a background process.
   */
  public void computeRegisterStatistics(final AsproTable table, Register register, boolean background) {
    if (table == null || register == null) {
      return;
    }

    // In background mode the table and register travel as task data. execute computes, and
    // onFinish sends an "UPDATE_REGISTER_STATISCTICS" message carrying the table. Otherwise it
    // runs on the caller's thread and sends no message.
    if (background) {
      final Task task = new SwingTask() {
        public void execute() {
          //User data
          AsproTable table2 = (AsproTable) getData("table");
          Register register2 = (Register) getData("register");

          computeRegisterStatistics_(table2, register2);
        }

        public void onFinish() {
          //User data
          AsproTable table2 = (AsproTable) getData("table");

          //get the model and report the statistics
          Messaging.instance().send(new Message("UPDATE_REGISTER_STATISCTICS", table2));
        }
      };
      //User data
      task.addData("table", table);
      task.addData("register", register);

      //Launch the task.
      ThreadManager.instance().execute(task);
    } else {
      computeRegisterStatistics_(table, register);
    }
  }

  /**
   * Gets a register from its id.
   * @param table Parent table for the register.
   * @param id Id of the register in the database
   * @return The register if found, otherwise null.
   */
  private Register getRegisterById_(AsproTable table, int id) {
    Register r;

    List<Register> registers = getRegisters_(table);
    if (registers != null) {
      for (int i = 0; i < registers.size(); i++) {
        r = registers.get(i);
        if (r.getIdent_register() == id) {
          return r;
        }
      }
    }

    return null;
  }

  /**
   * Compute Statistics for a register
   * @param table
   * @param register
   */
  protected void computeRegisterStatistics_(final AsproTable table, final Register register) {
    // Locks on the Register object, so two computations for the same instance don't interleave on
    // its RegisterStatistics. Computations for other registers can run at the same time.
    synchronized (register) {
      //get data
      AsproTableData data = getTableData(table);
      
      //Conserver les statistiques.
      if (data._registersStatistic == null) {
        data._registersStatistic = 
          new ConcurrentHashMap<String,RegisterStatistics>();
      }
      
      double sum = 0;
      // These start values let the first numeric value replace both bounds. If both are still
      // untouched after the loop, no numeric value was seen.
      double min = Double.MAX_VALUE;
      double max = Double.NEGATIVE_INFINITY;
      double avg = 0;
      int def = 0;
      int undef = 0;
      boolean applicable = true;
      
      RegisterStatistics stat = 
        data._registersStatistic.get(register.getName());
      
      // The RegisterStatistics object is reused, so its fields are rewritten in place and anyone
      // holding it sees the new strings.
      if (stat == null) {
        stat = new RegisterStatistics();
        data._registersStatistic.put(register.getName(), stat);
      }
      
      GValue val;
      applicable = true;
      // With a user selected, only profiles whose lock equals the context user are counted;
      // otherwise every profile of the table is.
      List<Profil> profileList = null;
      
      //Récupérer les profiles pour l'utilisateur si besoin est.
      profileList = (data._user != null && data._user.length() > 0) ? 
    		  getUserProfiles(table): getProfiles(table, false);
    		   
      /*
       * Parcourir tous les profiles et ajouter toutes les valeurs disponibles pour cette 
       * colonne. 
       */
      List<GValue> values = getRegisterValues(register);
      // Without loaded values the previous statistics are left as they were.
      if (values == null) {
    	  return;
      }
      
    /*
     * Index the register values by profile id, to avoid looking up
     * each profile value in the whole list.
     */
      Map<Integer, GValue> profileValues =
          new HashMap<Integer, GValue>(values.size());
      /*
     * Population de la table cache
     */
    for (int j=0; values!=null && j<values.size(); j++) {
      // Indexed by profile id so each profile needs a single lookup. If one profile had two values
      // for this register, the last one wins.
      val = values.get(j);
      profileValues.put(val.getIdent_profile(), val);
    }
      
      for (int j=0; values!=null && j<profileList.size(); j++) {
    	  val = null;
    	  Profil p = profileList.get(j);
        // A profile with no value for this register counts as undefined, and so does an empty
        // string.
        GValue v = profileValues.get( p.getIdent_profile());
        if (v != null) {
          val = v;
            
          Object ob;
          ob = val.getValue();
            if (ob != null && !"".equals(ob)) {
              def++;

              //Compute stats of this value only if numeric value
              try {
                // One non-numeric value makes min, max, average and sum "N/A" for the whole
                // register. def still counts that value as defined.
                double d = Double.valueOf((String) ob).doubleValue();
                sum += d;
                if (d < min) min = d;
                if (d > max) max = d;
              } catch (NumberFormatException e) {
                applicable = false;
              }
            } else {
              undef++;
            }
          } else {
            undef++;
          }
      }
        
      if (!applicable) {
        stat._min = "N/A";
        stat._max = "N/A";
        stat._average = "N/A";
        stat._sum = "N/A";
      } else {
        // Example: values "2", "3.5" and "" give def 2, undef 1, min "2", max "3.5", sum "5.5" and
        // average "2.75".
        if (!(min == Double.MAX_VALUE && max == Double.NEGATIVE_INFINITY)) {
          //Formater les valeurs :
					if (!isInteger(min)) {
  					stat._min = formatDouble.format(min);
  				} else {
  					stat._min = formatInt.format(min);
  				}

					if (!isInteger(max)) {
  					stat._max =  formatDouble.format(max);
  				} else {
  					stat._max = formatInt.format(max);
  				}
        } else {
					stat._min = "N/A";
					stat._max = "N/A";
        }

        // The average divides by the number of non-empty values, not by the number of profiles.
        if (def > 0) {
          avg = sum/def;

					if (!isInteger(avg)) {
						stat._average =formatDouble.format(avg);
          } else {
						stat._average = formatInt.format(avg);
					}
        } else {
          stat._average = "N/A";
        }

				// With no numeric value at all the sum stays 0 and prints "0", while min, max and
				// average show "N/A".
				if (!isInteger(sum)){
					stat._sum = formatDouble.format(sum);
        } else {
					stat._sum = formatInt.format(sum);
        }
      }
        
      stat._def = "" + def;
      stat._undef = "" + undef;
    }
  }

	/**
	 * Decides from the text of Double.toString: true when every character after the point is '0'.
	 * 5.0 gives "5.0", so true; 2.75 gives "2.75", so false. NaN and the infinities print without
	 * a point and give false.
	 */
	private boolean isInteger(double val) {
		String value = String.valueOf(val);
		String exponent;
		boolean retour;
		
		int indexPoint = value.indexOf(".");
		
		// si la valeur a une partie decimale
		if (indexPoint != -1) {
		
			int length_exponent;
			char[] reste;
			String reste_String;
			
			// Holds every character after the point, e.g. "75" for 2.75.
			exponent = value.substring(indexPoint + 1);
			length_exponent = exponent.length();
			reste = new char[length_exponent];
		
			for (int i = 0; i < length_exponent; i++) {
				reste[i] = '0';
			}
		
			reste_String = new String(reste);
		
			// si les valeurs contenues dans exponent sont uniquement des '0'
			if (reste_String.equals(exponent)) {
				// c'est donc un entier
				retour = true;
			} else {			
				retour = false;
			}
		} else {
			retour = false;
		}		
		return retour;
	}


	/**
   * Recupere les profils d'une table.
   * Need to use it if we are in the case of a reconnection
   * @param table : Table Aspro
   * @return liste des profils
   */
	public List<Profil> getProfilesLazyLoad(AsproTable table) {
      if (table == null) {
        return null;
      }
      
      AsproTableData data = getTableData(table);
      
      // A table with no entry gets a full load first; null only if that still leaves no entry.
      if (data == null) {
        loadTableData(table);
        data = getTableData(table);
        
        if (data == null) {
          return null;
        }
      }
      
      // Unlike getProfiles, this path doesn't fill the profile-to-table map.
      if (data._profiles == null) {
        //Recuperer a partir de la BD
        DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
        List<Profil> profiles = dataservice.loadKids(table, Profil.class, "ident_profile");
        
        if (profiles != null) {
          //mettre en cache
          data._profiles = new CopyOnWriteArrayList<Profil>(profiles);
        }
      }
      
      return data._profiles;
    }


    /**
     * Gets the lock of a profile.
     * @return The lock, or an empty string if the profile is not locked.
     */
    public String getProfileLock(AsproTable table, Profil profile) {
      String lock = "";
      Map<Integer, String> profileLocks = getLockedProfiles(table);
      if (profileLocks != null) {
        lock = profileLocks.get(new Integer(profile.getIdent_profile()));
      }
      // Never null: "" means not locked.
      return lock == null ? "" : lock;
    }


	/**
	 * Selectionner les profils d'un utilisateur
	 * et recalculer les statistiques.
	 * @param table Table aspro
	 * @param user nom de l'utilisateur
	 */
	public void selectUserProfiles(AsproTable table, String user) {
		AsproTableData data = getTableData(table);
		
		if (data != null) {
			// A null or empty name turns the filter off, as tested in computeRegisterStatistics_.
			data._user = user;
			
			//Compute statistics for this user.
			computeAllRegisterStatistics(table);
		}
	}
	
	
    /**
 * Retourne le nom de l'utilisateur utilise pour filtrer les statistiques.
 * @param table Table aspro.
 * @return null = pas de filtre.
 */
public String getUserSelection(AsproTable table) {
	AsproTableData data = getTableData(table);
	return data._user;
}

/**
   * Gets all values for one profile.<br />
   * Data is load from the database the first time. If it is already
   * loaded, we retrieve it directly from the local memory if it is available.
   * @param profil The profile.
   */
  public List<GValue> getProfileValues(Profil profil) {
    AsproTableData data = getTableData(profil.getIdent_table());
    if (data != null && data._profileValues != null) {
      return data._profileValues.get(new Integer(profil.getIdent_profile()));
    } else {
    DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
    return (List<GValue>)dataservice.loadKids(profil, GValue.class, "ident_register");
    }
  }
  
  
  
  /**
   * Gets the profiles of an user.
   * @param table The currently opened table
   * @return The profiles of an user
   */
  public List<Profil> getUserProfiles(AsproTable table) {
    List<Profil> userProfiles = new ArrayList<Profil>();
    List<Profil> profiles = getProfiles(table, false);
    for (int i=0; profiles != null && i<profiles.size(); i++) {
      Profil profil = profiles.get(i);
      
      String lock = getProfileLock(table, profil); 
      // Compares with getContext().getUser(), not with the name stored by selectUserProfiles; that
      // name only switches the filter on.
      if (lock != null && lock.equals(getContext().getUser())) {
        userProfiles.add(profil);
      }
    }
    return userProfiles;
  }

/**
   * Compute statistics in a background process for all registers
   * of a table.
   * @param table Parent table.
   */
  private void computeAllRegisterStatistics(final AsproTable table) {
    List<Register> registers = getRegisters(table);

    // One task computes every register in turn and sends a single update message at the end, not
    // one per register.
    final Task t = new SwingTask() {
      public void execute() {
        /*
         * Get parameters for this task.
         */
        AsproTable table2 = (AsproTable) getData("table");
        List<Register> registers2 = (List<Register>) getData("registers");
        
        // Without registers nothing is computed.
        if (registers2==null) {
        	return;
        }
        
        /*
         * First, update all registers.
         */
        for (Iterator<Register> iter = registers2.iterator(); iter.hasNext();) {
          Register r2 = iter.next();

          computeRegisterStatistics(table2, r2, false);
        }
      }

      public void onFinish() {
        Messaging.instance().send(
            new Message("UPDATE_REGISTER_STATISCTICS", table));
      }
    };
    //Add the associated data
    t.addData("table", table);
    // getRegisters returns a copy, so the task works on a snapshot; registers added later are not
    // part of this run.
    t.addData("registers", registers);

    //Launch the whole thing
    ThreadManager.instance().execute(t);
  }
	
  /**
   * Update values.
   * @param table The table for which we want to update values.
   * @param values The values
   */
  private void updateValues(AsproTable table, List values) {
    //store footer value to update
    List<Register> footerColumnToUpdate = null;

    //Récupérer les données de la table de cette valeur.
    AsproTableData data = getTableData(table);
    
    // Values arriving before the table's values are loaded are ignored.
    if (data == null || data._registerValues == null || data._profileValues == null) {
      return;
    }
    
    GValue value;
    for (int i=0; i<values.size(); i++) {
      value = (GValue) values.get(i);
      
      Register register = getRegisterById_(table, value.getIdent_register());
      
      if (footerColumnToUpdate == null) {
        footerColumnToUpdate = new ArrayList<Register>();
      }
      
      if (!footerColumnToUpdate.contains(register)) {
        footerColumnToUpdate.add(register);
      }

      // Only the profile's list is searched. Each cached GValue is shared with the register map,
      // so setValue on a found value updates both maps.
      updateValue(data, value);
    }
    
    //update statistics
    for (int i=0; footerColumnToUpdate != null && i<footerColumnToUpdate.size(); i++) {
      Register r = footerColumnToUpdate.get(i);
      computeRegisterStatistics(table, r, true);
    }
  }

  /**
   * Gets a register from its ID
   * @param table Parent table for the register
   * @param id ID of the register to get
   */
  public Register getRegisterById(AsproTable table, int id) {
    Register r = getRegisterById_(table, id);
    // Returns a clone, so callers can change it without touching the cached register.
    return r == null ? null : (Register) DataUtilities.cloneData(r);
  }

  /**
   * Update one value
   * @param data Contains all values and register of a table
   * @param value The value to update
   */
  private void updateValue(AsproTableData data, GValue value) {
    if (data==null) {
      return;
    }
    
    if (value == null) {
      return;
    }
    
    //Look if we have to add or update the old profil values :
    List<GValue> profilValues = data._profileValues.get(new Integer(value.getIdent_profile()));
    // A value for a profile that has no list yet is dropped.
    if (profilValues == null) {
      return;
    }
    
    int size = profilValues.size();
    updateProfileValues(profilValues, value);
    
    //A new value was added to the profile: add it to the register too.
    if (profilValues.size() > size) {
      List<GValue> registerValues = data._registerValues.get(new Integer(value.getIdent_register()));
      if (registerValues == null) {
        registerValues = new CopyOnWriteArrayList<GValue>();
        data._registerValues.put(new Integer(value.getIdent_register()), registerValues);
      }
      registerValues.add(value);
    }
  }

  /**
   * Update values for an untouched profil.
   * @param valuesList List of current values to update
   * @param value New value
   */
  private void updateProfileValues(List<GValue> valuesList, GValue value) {
    for (int i=0; i<valuesList.size(); i++) {
      GValue val = valuesList.get(i);
      if (val.getIdent_register() == value.getIdent_register()) {
        //Update
        val.setValue(value.getValue());
        return;
      }
    }
    
    //The value should not be here add it :
    valuesList.add(value);
  }

  /**
   * Delete values for an untouched profil.
   * @param valuesList List of current values to update
   * @param value New value
   */
  private void deleteValues(List<GValue> valuesList, GValue value) {
    if (valuesList==null) {
      return;
    }
    
    for (int i=0; i<valuesList.size(); i++) {
      GValue val = valuesList.get(i);
      // Matches on both profile and register ident, so the same routine serves a profile's list
      // and a register's list.
      if ((val.getIdent_profile() == value.getIdent_profile()) 
          && (val.getIdent_register() == value.getIdent_register())) {
        //Delete this value
        valuesList.remove(val);
      }
    }
  }

  /**
   * Delete values
   * @param table Current table containing the values
   * @param values All values to delete
   */
  public void deleteValues(AsproTable table, List<GValue> values) {
    //store footer value to update
    List<Register> footerColumnToUpdate = null;

    //Récupérer les données de la table de cette valeur.
    AsproTableData data = getTableData(table);
    
    if (data == null || data._profileValues == null || data._registerValues == null) {
      return;
    }

    // Failures are logged and not rethrown.
    try {
      GValue value;
      Iterator<GValue> iter = values.iterator();
      while (iter.hasNext()) {
        value = iter.next();

        Register register = getRegisterById_(table, value.getIdent_register());

        if (footerColumnToUpdate == null) {
          footerColumnToUpdate = new ArrayList<Register>();
        }

        if (!footerColumnToUpdate.contains(register)) {
          footerColumnToUpdate.add(register);
        }

        List<GValue> profilValues = data._profileValues.get(new Integer(value.getIdent_profile()));
        deleteValues(profilValues, value);

        List<GValue> registerValues = data._registerValues.get(new Integer(value.getIdent_register()));
        deleteValues(registerValues, value);
      }

      //update statistics
      for (int i = 0; footerColumnToUpdate != null && i < footerColumnToUpdate.size(); i++) {
        Register r = footerColumnToUpdate.get(i);
        computeRegisterStatistics(table, r, true);
      }
    } catch (Exception e) {
      LOGGER.error("Cannot delete values in the aspro table with" +
      		" the ident: " + table.getIdent_table(),
      		e);
    }
  }

  /**
   * Update profiles in the aspro model.
   * @param profiles Profiles to update
   */
  public void updateProfiles(List<Profil> profiles){
    //Updater les profiles
    if(profiles == null || profiles.isEmpty()) { 
      return; 
    } 
    
    //récupérer la table parente
    Profil profil = profiles.get(0);
    AsproTable table = new AsproTable();
    table.setIdent_table(profil.getIdent_table());
    
    AsproTableData data = this._asproTableData.get(new Integer(profil.getIdent_table()));
    if (data == null) {
      return;
    }
    
    //Mettre à jour le nom des profils
    Iterator<Profil> iter = profiles.iterator();
    while (iter.hasNext()) {
      profil = iter.next();
      
      Profil p = getProfileById_(table, profil.getIdent_profile());
      if (p != null) {
        p.setName(profil.getName());
      }
    }
  }
  
  /**
   * Update registers in the aspro model.
   */
  public void updateRegisters(List<Register> registers) {
    //Updater les registers
    if (registers == null || registers.isEmpty()) { 
      return; 
    } 

    //récupérer la table parente
    Register register = registers.get(0);
    AsproTable table = new AsproTable();
    table.setIdent_table(register.getIdent_table());
    
    AsproTableData data = this._asproTableData.get(new Integer(register.getIdent_table()));
    if (data == null) {
      return;
    }

    Iterator<Register> iter = registers.iterator();
    while (iter.hasNext()) {
      register = iter.next();
      
      Register r = getRegisterById_(table, register.getIdent_register());
      if (r != null) {
        r.setDescription(register.getDescription());
        r.setName(register.getName());
      }
    }
  }
  
  /**
   * Remove a profil in the aspro model.
   * @param profiles profils to remove from the aspro model.
   */
  private void removeProfiles(List<Profil> profiles) {
    // Failures are logged and not rethrown.
    try {
      if(profiles == null || profiles.isEmpty()) { 
        return; 
      } 

      //récupérer la table parente
      Profil profile = profiles.get(0);
      AsproTableData data = getTableData(profile.getIdent_table());

      if (data == null) {
        return;
      }

      AsproTable table = new AsproTable();
      table.setIdent_table(profile.getIdent_table());
      List<Profil> tableProfiles = getProfilesLazyLoad(table);
      List<Profil> profilesToremove = new ArrayList<Profil>();

      Iterator<Profil> iter = profiles.iterator();
      while (iter.hasNext()) {
        Profil profile2 = null;
        profile = iter.next();

        for (int n = 0; n < tableProfiles.size(); n++) {
          Profil p2 = tableProfiles.get(n);
          if (profile.getIdent_profile() == p2.getIdent_profile()) {
            profile2 = p2;
            break;
          }
        }

        if (profile2 != null) {
          profilesToremove.add(profile2);
        }
      }

      // removeAll gets the cached instances found by ident, not the received objects.
      tableProfiles.removeAll(profilesToremove);

      //Update register statistics.
      computeAllRegisterStatistics(table);
    } catch (Exception ex) {
      LOGGER.error("Failed to remove profiles", ex);
    }
  }

  /**
   * Remove associations in the aspro model
   * @param associations
   */
  private void removeAssociations(List<Association> associations) {
    try {
      if(associations == null || associations.isEmpty()) { 
        return; 
      }

      //récupérer l'ass parent
      Association assFirst = associations.get(0);
      int identAssSetFirst = assFirst.getIdent_associationSet();
      AsproTable childTable = getTableFromAssociationSet(identAssSetFirst);
      List<AsproTable> tableParents = getParentTables(identAssSetFirst);
      tableParents.add(childTable);
    } catch (Exception ex) {
      LOGGER.error("Failed to remove associations", ex);
    }
  }

  /**
   * Insère les données reçues dans le modèle.
   */
  @Override
  public boolean insert(List data) {
    if (data==null || data.isEmpty()) {
      return false;
    }
    
    // The first element decides how the whole batch is handled; a batch is taken to hold one type
    // from one table.
    Object o = data.get(0);
    
    //Attendre que ce soit initialisé
    checkLoading( getTableData( o));
    
    if (o instanceof Profil) {
      addProfiles(data);
    } else if (o instanceof Register) {
      addRegisters(data);
    } else if (o instanceof GValue) {
    	// GValues are routed by register id. Their registers must first have passed through
    	// getRegisters, getRegisters_ or addRegisters; otherwise false is returned and the batch
    	// is dropped.
    	AsproTable table = _asproTableIds.get(new Integer(((GValue)o).getIdent_register()));
      if (table == null) {
        return false;
      }
      insertValues(table, data);
    } else if (o instanceof AsproView) {
    	addViews (data);
    } else if (o instanceof ViewRegister) {
    	insertViewRegister (data);
    } else if (o instanceof Association) {
      //Rien à faire pour les associations.
    }
    
    // Also true for types this model doesn't handle.
    return true;
  }

  /**
   * Retourner les données de table associées à cet objet.
   */
  AsproTableData getTableData(Object data) {
	  // ViewRegister carries no table ident and is resolved through the view map. It resolves only
	  // for views seen in createTableData or addViews; other types give null.
	  AsproTableData tableData=null;
	  
	  if (data==null) {
		  return null;
	  } else if (data instanceof Profil) {
		  Profil p = (Profil) data;
		  tableData = getTableData (p.getIdent_table());
	  } else if (data instanceof Register) {
		  Register r = (Register) data;
		  tableData = getTableData (r.getIdent_table());
	  } else if (data instanceof GValue) {
		  GValue v = (GValue) data;
		  tableData = getTableData (v.getIdent_table());
	  } else if (data instanceof AsproView) {
		  AsproView view = (AsproView) data;
		  tableData = getTableData (view.getIdent_table());
	  } else if (data instanceof ViewRegister) {
		  ViewRegister viewReg = (ViewRegister) data;
		  AsproTable table = _viewTableData.get (viewReg.getIdent_view());
		  if (table == null) {
			  return null;
		  }
		  tableData = getTableData(table);
	  }
	  return tableData;
  }
  
  /**
   * Met à jour les données reçues dans le modèle.
   */
  @Override
  public boolean update(List data) {
    if (data==null || data.isEmpty()) {
      return false;
    }
    
    Object o = data.get(0);
    
    //Attendre que l'initialisation de cette table soit finie.
    checkLoading(getTableData(o));
    
    /*
     * Voir si ce sont des données du model:
     */
    if (o instanceof GValue) {
      //Mettre à jour toutes les valeurs:
    	AsproTable table = _asproTableIds.get(new Integer(((GValue)o).getIdent_register()));
      // For an unknown register the table is null, and updateValues then finds no table data and
      // returns.
      updateValues(table, data);
    } else if (o instanceof Register) {
      updateRegisters(data);
    } else if (o instanceof Profil) {
      updateProfiles(data);
    } else if (o instanceof AsproView) {
    	updateViews (data);
    } else if (o instanceof ViewRegister) {
    	// An updated ViewRegister is appended to the view's list, as on insert.
    	insertViewRegister (data);
    } else if (o instanceof Association) {
      //Rien à faire pour les associations.
    }
    
    return true;
  }
  
  /**
   * Supprime les données reçues du modèle.
   */
  @Override
  public boolean delete(List data) {
    if (data==null || data.isEmpty()) {
      return false;
    }
    
    Object o = data.get(0);
    
    //Attendre que l'initialisation de cette table soit finie.
    checkLoading( getTableData( o));
    
    if (o instanceof Profil) {
      removeProfiles(data);
    } else if (o instanceof GValue) {
    	final AsproTable table = _asproTableIds.get(new Integer(((GValue)o).getIdent_register()));
      deleteValues(table, data);
    } else if (o instanceof AsproView) {
    	deleteViews (data);
    } else if (o instanceof ViewRegister) {
    	deleteViewRegister (data);
    } else if (o instanceof AsproTable) {
    	// Removing a table only drops its subscriptions; its cached data stays in _asproTableData.
    	AsproTable table = (AsproTable)o;
    	
      //Se désabonner des messages pour cette table
    	unsubscribe(AsproTable.class.getName(), "" + table.getIdent_table(),
    			null, false);
      unsubscribe(Profil.class.getName(), null, ""+table.getIdent_table(), true);
      unsubscribe(Register.class.getName(), null, ""+table.getIdent_table(), false);
      unsubscribe(GValue.class.getName(), null, ""+table.getIdent_table(), false);
      unsubscribe(AsproView.class.getName(), null, ""+table.getIdent_table(), false);
    } else if (o instanceof ViewRegister) {
    	insertViewRegister (data);
    } else if (o instanceof Association) {
        removeAssociations(data);
    }
    
    return true;
 }
  
  /**
   * Marque les profils reçus comme verrouillés.
   */
  @Override
  public boolean lock(List data, String lock) {
    if (data == null || data.isEmpty()) {
      return false;
    }

    //récupérer la première donnée.
    Profil profile = (Profil)data.get(0);
    
    //Attendre que le chargement soit terminé.
    checkLoading( getTableData( profile));
    
    //Indiquer que les profils sont en cours d'édition
    AsproTableData tableData = getTableData(profile.getIdent_table());
    
    if (tableData == null) {
      return false;
    }
    
    //Map n'existe pas, on la crée :
    if (tableData._lockedProfiles == null) {
      tableData._lockedProfiles = new ConcurrentHashMap<Integer, String>();
    }
    
    // Every element is cast to Profil. The lock string is stored per profile id and replaces any
    // earlier lock.
    Iterator<Profil> iter = data.iterator();
    while (iter.hasNext()) {
      profile = iter.next();
      tableData._lockedProfiles.put(new Integer(profile.getIdent_profile()), lock);
    }
    
    return true;
  }

  /**
   * Retire le verrou des profils reçus.
   */
  @Override
  public boolean unlock(List data) {
    if (data == null || data.isEmpty()) {
      return false;
    }
    
    //récupérer la première donnée.
    Profil profile = (Profil) data.get(0);
    
    //Attendre que le chargement soit terminé.
    checkLoading( getTableData( profile));
    
    //Indiquer que les profils ne sont plus en cours d'édition
    AsproTableData tableData = getTableData( profile.getIdent_table());
    
    // Unlocking before any lock map exists changes nothing but still returns true.
    if (tableData != null && tableData._lockedProfiles != null) {
      Iterator iter = data.iterator();
      while (iter.hasNext()) {
        profile = (Profil) iter.next();
        
        tableData._lockedProfiles.remove( new Integer(profile.getIdent_profile()));
      }
    }
    
    return true;
  }
  
  /**
   * Ajouter les vues et mettre à jour l'association view-aspro.
   * @param views Liste des vues à ajouter dans le modèle.
   */
  private void addViews(List<AsproView> views) {
	    //Récupérer la vue et la table
	  	if (views==null || views.isEmpty()) {
	  		return;
	  	}
	  	
	    AsproView view = views.get(0);
	    
	    AsproTableData data = getTableData(view.getIdent_table());
	    
	    if (data == null) {
	      return;
	    }
	    
	    AsproTable table = new AsproTable();
	    table.setIdent_table(view.getIdent_table());
	    
	    // Appends to the live cached list that getViews copies.
	    List<AsproView> tableViews = getViews_(table);
	    tableViews.addAll(views);
	    
	    /*
	     * Mettre à jour la table qui associe à un ID de vue.
	     */
	    for (int i=0; i<views.size(); i++) {
	      view = views.get(i);
	      // Records the new views so their ViewRegister messages can be routed.
	      _viewTableData.put(view.getIdent_view(), table);
	    }
  }

  /**
   * Mettre à jour une ou plusieurs vues
   */
  private void updateViews(List<AsproView> views) {
	  	if (views==null || views.isEmpty()) {
	  		return;
	  	}
	  	
	    AsproView view = views.get(0);
	    
	    AsproTableData data = getTableData(view.getIdent_table());
	    
	    if (data == null) {
	      return;
	    }
	    
	    AsproTable table = new AsproTable();
	    table.setIdent_table(view.getIdent_table());
	    
	    List<AsproView> tableViews = getViews_(table);
	    
	    Iterator<AsproView> iter = views.iterator();
	    while (iter.hasNext()) {
	    		view = iter.next();
			    
	            for (int n = 0; n < tableViews.size(); n++) {
	                AsproView v2 = tableViews.get(n);
	                if (view.getIdent_view() == v2.getIdent_view()) {
	                	// The cached object is replaced by the received one; fields are not
	                	// copied.
	                	tableViews.set(n,view);
	                }
	            }
	    }
	}


	/**
	 * Supprimer les vues et mettre à jour l'association view-aspro.
	 * @param views A supprimer.
	 */
	private void deleteViews(List<AsproView> views) {
		if (views==null || views.isEmpty()) {
	  		return;
	  	}
	  	
	    AsproView view = views.get(0);
	    
	    AsproTableData data = getTableData(view.getIdent_table());
	    
	    if (data == null) {
	      return;
	    }
		  	
	    AsproTable table = new AsproTable();
	    table.setIdent_table(view.getIdent_table());
	    
	    List<AsproView> tableViews = getViews_(table);
        List<AsproView> viewsToremove = new ArrayList<AsproView>();
        Iterator<AsproView> iterView = views.iterator();
        while (iterView.hasNext()) {
            AsproView view2 = null;
            view = iterView.next();
            for (int n = 0; n < tableViews.size(); n++) {
            	AsproView v2 = tableViews.get(n);
                if (view.getIdent_view() == v2.getIdent_view()) {
                	view2 = v2;
                	break;
                }
            }
            // Also drops the view's register list and its view-to-table entry, so later
            // ViewRegister messages for it are ignored.
            if (view2!=null) {
            	viewsToremove.add(view2);
            	//Supprimer les registres :
            	data._viewRegisters.remove(view2.getIdent_view());
            	//Supprimer de la table qui stocke la référence à la aspro table.
            	_viewTableData.remove(view2.getIdent_view());
            }
          }

        tableViews.removeAll(viewsToremove);
	}

	
	/**
	 * Récupérer toutes les vues associées à cette table.
	 */
	private List <AsproView> getViews_(AsproTable table) {
	  if (table == null) {
        return null;
      }
	
      AsproTableData data = getTableData(table);
      return data._views;
	}

	
	/**
	 * Création ou mise à jour de register à une view.
	 */
	private void insertViewRegister(List<ViewRegister> viewRegisters) {
		//Vérifier les arguments d'entrée
	  	if (viewRegisters==null || viewRegisters.isEmpty()) {
	  		return;
	  	}
	  	
	    //Récupérer la vue
	    ViewRegister viewReg = viewRegisters.get(0);
	    
	    //Récupérer la aspro table liée à la vue
	    AsproTable table = _viewTableData.get(viewReg.getIdent_view());
	    // Views not seen through createTableData or addViews are ignored.
	    if(table == null) {
		      return;
	    }
	    
	    //Récupérer les données de la table
	    AsproTableData data = getTableData(table);
	    
	    if (data == null) {
	      return;
	    }
	    
	    if (data._viewRegisters==null) {
	    	data._viewRegisters = new ConcurrentHashMap<Integer,List<Register>>();
	    }
	    
	    /*
	     * Mettre à jour la table qui associe à un ID de vue.
	     */
	    for (int i=0; i<viewRegisters.size(); i++) {
	      viewReg = viewRegisters.get(i);
	      Register reg = getRegisterById(table, viewReg.getIdent_register());
	      List<Register> registers = data._viewRegisters.get(viewReg.getIdent_view());
	      if (registers==null) {
	    	  registers = new ArrayList<Register>();
	    	  data._viewRegisters.put(viewReg.getIdent_view(), registers);
	      }
	      // New registers go to the end of the list, not to the place their ViewRegister ident
	      // would give. The stored object is the clone from getRegisterById, null when the
	      // register isn't known.
	      registers.add(reg);
	    }
	}
	
	/**
	 * Suppression de register dans une view.
	 */
	private void deleteViewRegister(List<ViewRegister> viewRegisters) {
	    //Vérifier les arguments d'entrée
	  	if (viewRegisters==null || viewRegisters.isEmpty()) {
	  		return;
	  	}
	    //Récupérer la vue
	    ViewRegister viewReg = viewRegisters.get(0);
	    //Récupérer la aspro table liée à la vue
	    AsproTable table = _viewTableData.get(viewReg.getIdent_view());
	    if(table == null) {
		      return;
	    }
	    //Récupérer les données de la table
	    AsproTableData data = getTableData(table);
	    if (data == null) {
	      return;
	    }
	    
	    /* Mettre à jour la table qui associe à un ID de vue. */
	    for (int i=0; i<viewRegisters.size(); i++) {
	      viewReg = viewRegisters.get(i);
	      List<Register> registers2 = data._viewRegisters.get(viewReg.getIdent_view());
	      List<Register> registersToRemove = new ArrayList<Register>();
	      
	      if (registers2!=null) {
	    	  for(Register reg2: registers2) {
	    		  // Removes every entry carrying this register ident.
	    		  if (reg2.getIdent_register()==viewReg.getIdent_register()) {
	    			  registersToRemove.add(reg2);
	    		  }
	    	  }
	    	  registers2.removeAll(registersToRemove);
	      }
	    }
	}

	/**
	 * Retourner l'identifiant de l'associationSet lié à la table table.
	 * @param table La table pour laquelle on cherche l'assSet associé.
	 * @return L'identifiant de l'assSet.
	 */
	public int getIdentAssociationSet (AsproTable table) {
		int identTable = table.getIdent_table();
		AssociationSet assSet;
		
		//récup le dataservice
		DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
		
		//récup l'objet associationSet
		List<AssociationSet> _associationsSet = dataservice.load(AssociationSet.class);
		
		// Loads every AssociationSet and returns the first whose table matches; -1 if none does.
		Iterator<AssociationSet> iterIdentAss = _associationsSet.iterator();
		while (iterIdentAss.hasNext()){
			assSet = iterIdentAss.next();
			int ident = assSet.getIdent_table();

			//si il s'agit de la table recherchée, retourner le numero de l'assSet correspondant
			if(ident == identTable) {
				return assSet.getIdent_associationSet();
			}
		}
		return -1;
	}
	
	
	/**
	 * Retourner l'identifiant de l'associationSet lié à la table table.
	 * @param table La table pour laquelle on cherche l'assSet associé.
	 * @return L'identifiant de l'assSet.
	 */
	public int getIdentAssociationSet_bis(AsproTable table) {
		int ident_table = table.getIdent_table();
		AssociationSet assSet;
		
		//récup le dataservice
		DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
		
		//récup l'objet associationSet
		Filter f = new Filter(AssociationSet.class);
		f.where("ident_table", ""+ident_table);
		
		List<AssociationSet> associationsSet = dataservice.load(AssociationSet.class, f);
		
		// Filters on the server and needs exactly one match; none or several give -1.
		if (associationsSet.size()==1){
			assSet = associationsSet.get(0);
			return assSet.getIdent_associationSet();
		}
		else{
			return -1;
		}
	}	
	
	public List<Association> getAssociationsForTableParent (AsproTable table){
		
		//récup le dataservice
		DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
	    List<TableAssociation> tabAssociations = getTableAssociations(table.getIdent_table());
	    
		
		//récup tables associations correspondantes
		if (tabAssociations != null){
			List<Association> _associations;
			
			List<String> ids = new ArrayList<String>();
			Iterator<TableAssociation> iterTabAssoc = tabAssociations.iterator();
			
			while(iterTabAssoc.hasNext()){
				TableAssociation tabAss = iterTabAssoc.next();
			
				int orderTab = tabAss.getOrder_table();
				// Only links with order_table above 0 count, and each AssociationSet id is queried
				// once. Null when getTableAssociations returns null.
				if(orderTab > 0){
					String identAss = "" + tabAss.getIdent_associationSet();

					if (!ids.contains(identAss)) {
					ids.add(identAss);
					}
				}
			}		
		    
			//récup les associations correspondantes
			Filter f = new Filter(Association.class);	  
			f.where("Ident_associationSet", ids);
			_associations = (ArrayList) dataservice.load(Association.class, f);
			
			return _associations;
		}
		
		else {
			return null;
		}

	}
	  
	
	public List<AssociationSet> getAssociationsSetsForTable (int ident_table){
		//récup le dataservice
		DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
		
		//récup les associationSets corrrespondants
		Filter f = new Filter(AssociationSet.class);
		f.where("ident_table", ""+ident_table);
		ArrayList<AssociationSet> associationSet = (ArrayList<AssociationSet>) dataservice.load(AssociationSet.class, f);
		
		return associationSet;
	}
	
	   
   
  	public List<String> getidentOfChilds (int ident_oracle){
  	//récup le dataservice
  	DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
  	  	    	    
  	//récup les tableAssociations correspondantes
  	List<TableAssociation> tabAssociations = getTableAssociations(ident_oracle);
  	List<String> ids = new ArrayList<String>();
  	
  	//récup les identifiants d'associations correspondantes
  	if (tabAssociations != null){
	  	Iterator<TableAssociation> iterTabAssoc = tabAssociations.iterator();
	  	
	  	while (iterTabAssoc.hasNext()){
	  		TableAssociation tabAss = iterTabAssoc.next();
	  		
	  		int orderTab = tabAss.getOrder_table();
	  		// Here any nonzero order_table counts, negative ones included, and ids may repeat.
	  		if(orderTab != 0){
		  		String identAss = "" + tabAss.getIdent_associationSet();
		  		ids.add(identAss);
	  		}
	  	}	 
  	}
  		return ids;	
  	}
  	
  	public List<Association> getAssociations(int identAssociationSet){
	//récup le dataservice
	DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
	
	//récup les associations correspondantes
	Filter f = new Filter(Association.class);
	f.where("Ident_associationSet", ""+identAssociationSet);
	ArrayList<Association> association = (ArrayList<Association>) dataservice.load(Association.class, f);
	
	return association;
}

	public List<AssociationSet> getAssociationSets(int identAssociationSet){
		//récup le dataservice
		DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
		
		//récup les associationSets correspondants
		Filter f = new Filter(AssociationSet.class);
		f.where("Ident_associationSet", ""+identAssociationSet);
		ArrayList<AssociationSet> associationSet = (ArrayList<AssociationSet>) dataservice.load(AssociationSet.class, f);
		
		return associationSet;
}

public List<TableAssociation> getTableAssociations(int identTable){
	//récup le dataservice
	DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
	
	Filter f = new Filter(TableAssociation.class);	  
	f.where("ident_table", ""+identTable);
	List<TableAssociation> tabAssociations = (ArrayList<TableAssociation>) dataservice.load(TableAssociation.class, f);
	
	return tabAssociations;
   }

public List<TableAssociation> getTabAssocForIdAssSet(String identAssociation){
	//récup le dataservice
	DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
	
	//récup les tableAssociations de l'associationSet, triées par ordre
	  	    Filter f = new Filter(TableAssociation.class);
	  	    f.where("ident_AssociationSet", ""+identAssociation);
	  	    // Sorted by order_table in the query.
	  	    f.setOrder("order_table");
	  	    List<TableAssociation> tabAssociations = (ArrayList<TableAssociation>) dataservice.load(TableAssociation.class, f);
	  	    
	  	    return tabAssociations;   	
}

	/**
	 * Retourner les associations de profils liées aux profils passés en paramètre.
	 * @param profils Les profils souhaités.
	 * @return Les associations de profils trouvées.
	 */
	public List<ProfileAssociation> getProfilesAssociation(List<Profil> profils) {
	    ArrayList<ProfileAssociation> prAssociations = null;
	    DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");

	    // Null when profils is null; otherwise one query covers every profile id.
	    if (profils != null) {
	    	ArrayList<String> ids = new ArrayList<String>();
            Iterator<Profil> iterProfiles = profils.iterator();
            while (iterProfiles.hasNext()) {
                Profil pr = iterProfiles.next();
                String identPr = pr.getIdent_profile() + "";
                ids.add(identPr);
            }
            Filter f = new Filter(ProfileAssociation.class);
            f.where("Ident_Profile", ids);
            prAssociations = (ArrayList<ProfileAssociation>) dataservice.load(ProfileAssociation.class, f);
	    }	    
	    return prAssociations;	    
	}


	public List<AsproTable> getParentTables(int identAssociationSet){
		
		//gestion du cas -1 (racine de l'arbre)
		if(identAssociationSet == -1){
			// -1 marks the root of the tree, which has no parents.
			return null;
		}
		
		//récup le dataservice
		DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");

		List<AsproTable> asproTab = new ArrayList<AsproTable>();
		
		//récup les tableAssociations liées à l'assSet identAssociationSet
		Filter f = new Filter(TableAssociation.class);	  
		f.where("ident_associationSet", ""+identAssociationSet);
		List<TableAssociation> tabAssociations = (ArrayList<TableAssociation>) dataservice.load(TableAssociation.class, f);
	
		Iterator<TableAssociation> iterTabAssoc = tabAssociations.iterator();
		while(iterTabAssoc.hasNext()){
			TableAssociation tabAss = iterTabAssoc.next();
		    
			int identTab = tabAss.getIdent_table();
			// These tables carry only their ident, no name.
			AsproTable tab = new AsproTable();
			tab.setIdent_table(identTab);
			asproTab.add(tab);
		}
	
		return asproTab;
	}

	/**
	 * Fonction permettant de retrouver la table à laquelle appartient l'associationSet
	 * passé en paramètre.
	 * @param identAssociationSet l'identifiant de l'associationSet 
	 * @return La table à laquelle appartient cet associationSet.
	 */
	public AsproTable getTableFromAssociationSet(int identAssociationSet) {
	    AsproTable aspro = _asproTableIdentAssSet.get(identAssociationSet);
	    return aspro;
	}
  
  /**
   * Get all tables names.
   * @return The list of all tables names ordered by alphabetical order.
   */
  public List<String> getAllTableNames() {
    List<String> names = new ArrayList<String>();
    // Only names already cached by getTableName appear.
    names.addAll(this._asproTableNames.values());
    
    Collections.sort(names);
    
    return names;
  }
  
	/**
	 * Charge toutes les tables à partir de leurs identifiants.
	 * @param tableIDs Les identifiants.
	 * @return Toutes les tables chargées.
	 */
	public List<AsproTable> getTablesFromIDs(List<Integer> tableIDs) 
	{
		List<AsproTable> tables = new ArrayList<AsproTable>(tableIDs.size());
		
		for (Integer id: tableIDs)
		{
			// With load false a cached name is reused. An id with no table still yields a table
			// named "???".
			tables.add( getTable(id, false));
		}
		
		return tables;
	}	

	/**
	 * Cherche l'id de la table portant le nom passé en paramètre.
	 * @param tableName Le nom de la table.
	 * @return Son id, ou null si elle n'existe pas.
	 */
	public Integer getTableIdFromName(String tableName) 
	{
		for (Map.Entry<Integer, String> entry: _asproTableNames.entrySet()) {
			// Only cached names are searched; when names repeat, the first match wins.
			if (entry.getValue().equals(tableName)) 
				return entry.getKey();
		}
		
		return null;
	}
}
