/*
 * Loads a fixed set of quoted CSV resources from the classpath into in-memory lists, one list per
 * table, and answers simple lookups over them. load and partialLoad walk TableToLoad values in
 * order; for each table, getURL builds the resource path from the upper-cased enum name and
 * getMethod finds the public add<EnumName>(String[]) method by reflection. The private load reads
 * the file, strips the outer quotes from each row, splits it on "," and invokes that add method
 * once per row. The add methods parse positional columns into data objects and append them to
 * their list, and addProperty also indexes properties by parent id. Nothing clears the lists, so
 * loading a table twice appends its rows again.
 */
package com.rentatix.geodesk.minibase;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.AsproView;
import com.rentatix.geodesk.data.Association;
import com.rentatix.geodesk.data.AssociationSet;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.GProcess;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Link;
import com.rentatix.geodesk.data.ModelAssociation;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.ProfileAssociation;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.data.TableAssociation;
import com.rentatix.geodesk.data.Task;
import com.rentatix.geodesk.data.ViewRegister;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class MiniBase {

  /**
   * Each constant's exact name must match an add method suffix, and its upper-cased name gives the
   * CSV file name; for example GValues maps to addGValues and GVALUES.csv. Declaration order is
   * the order load() reads the tables.
   */
  public enum TableToLoad {
    Aspro, AsproView, Association, AssociationSet, Commons, GValues, Jobs, Link, ModelAssociation, Node, Process, ProfileAssociation, Profils, Property, Registers, TableAssociation, Task, ViewRegister
  }

  private static final Logger LOGGER = Logger.getLogger(MiniBase.class);

  private List<AsproTable> asproTableList_ = new ArrayList<AsproTable>();
  private List<AsproView> asproViewList_ = new ArrayList<AsproView>();
  private List<Association> associationList_ = new ArrayList<Association>();
  private List<AssociationSet> associationSetList_ = new ArrayList<AssociationSet>();
  private List<Common> commonList_ = new ArrayList<Common>();
  private List<GValue> gvalueList_ = new ArrayList<GValue>();
  private List<Job> jobList_ = new ArrayList<Job>();
  private List<Link> linkList_ = new ArrayList<Link>();
  private List<ModelAssociation> modelAssociationList_ = new ArrayList<ModelAssociation>();
  private List<Node> nodeList_ = new ArrayList<Node>();
  private List<GProcess> processList_ = new ArrayList<GProcess>();
  private List<ProfileAssociation> profileAssociationList_ = new ArrayList<ProfileAssociation>();
  private List<Profil> profileList_ = new ArrayList<Profil>();
  private List<Register> registerList_ = new ArrayList<Register>();
  private List<TableAssociation> tableAssociationList_ = new ArrayList<TableAssociation>();
  private List<Task> taskList_ = new ArrayList<Task>();
  private List<ViewRegister> viewRegisterList_ = new ArrayList<ViewRegister>();
  /**
   * Groups the same Property objects held in propertyList_ by their parent id; only addProperty
   * fills both.
   */
  private Map<Integer, List<Property>> propertyMap_ = new HashMap<>();
  private List<Property> propertyList_ = new ArrayList<>();

  /**
   * Stops at the first table that fails; tables loaded before it keep their rows.
   */
  public Status load() {
    return partialLoad(TableToLoad.values());
  }
  /**
   * Tables load in array order, and a table listed twice is read twice, duplicating its rows.
   */
  public Status partialLoad(TableToLoad[] tableToLoad){
	for(TableToLoad table : tableToLoad){
      Status st = load(table);
      if(st.hasFailed()){
    	LOGGER.error("Failed to load table '"+table.name()+"'");
        return st;
      }
    }
    return Status.fromSuccess();
  }
  /**
   * Returns null when the resource is absent; for example Process resolves to
   * com/rentatix/geodesk/minibase/resources/PROCESS.csv.
   */
  public URL getURL(TableToLoad table) {
    URL url = MiniBase.class.getClassLoader()
        .getResource("com/rentatix/geodesk/minibase/resources/" + table.name().toUpperCase() + ".csv");
    return url;
  }
  /**
   * Class.getMethod finds only public methods, so each add method must stay public; on failure the
   * error is logged and null is returned, which load turns into an error status.
   */
  public Method getMethod(TableToLoad table) {
    Method method = null;
    try {
      method = getClass().getMethod("add" + table.name(), String[].class);
    } catch (SecurityException e) {
      LOGGER.error("Cannot get the method", e);
    } catch (NoSuchMethodException e) {
      LOGGER.error("Cannot get the method", e);
    }
    return method;
  }

  /**
   * Reads one table's CSV and feeds each data row to its add method; returns success after the
   * last line, an exception status on I/O or reflection failure, or an error status when the file
   * or the method is missing.
   */
  private Status load(TableToLoad table){
    	
        URL url = getURL(table);
        if (url == null) {
          LOGGER.error("The file doesn't exist for the table: " + table);
          return Status.fromError("The file doesn't exist for the table: " + table);
        }
        String splittableLine;
        BufferedReader reader = null;
        try {
         URLConnection conn = url.openConnection();
         reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
          Method method = getMethod(table);
          if (method != null) {
            String line;
            int i=0;
            // The first line is always treated as the header, whatever it contains, so a blank
            // first line takes the header's place.
            while ((line = reader.readLine()) != null) {
            	// i counts the header as well as each non-blank data row, so a file with three
            	// data rows logs 4.
            	if(i==0){
            		// skip the header line
            		i++;
            	}else{
                 // Blank lines after the header are skipped without being counted or passed to the
                 // add method.
                 if (line.trim().isEmpty()) {
                   continue;
                 }
                 i++;
                 // Assumes every row starts and ends with a quote; for "12","Alpha" this leaves
                 // 12","Alpha, which the split turns into ["12", "Alpha"].
                 splittableLine=line.substring(1,line.length()-1); // remove first and last \"
                 // PreserveAllTokens keeps empty columns, so "1","","x" yields three fields with
                 // an empty middle one, and commas inside a quoted value are not split on because
                 // the separator is the whole quote-comma-quote sequence.
                 String[] fields = StringUtils.splitByWholeSeparatorPreserveAllTokens(splittableLine, "\",\"");
                 if (fields!=null){
                     // Any exception thrown inside an add method, such as a NumberFormatException
                     // or a missing column, arrives wrapped in InvocationTargetException and ends
                     // the load with a failure status; rows already added stay in the list.
                     method.invoke(this, new Object[] { fields });
                 }
            	}

            }
            LOGGER.info(Integer.toString(i)+" data loaded in the table "+table.toString());
            return Status.fromSuccess();
          }
        } catch (FileNotFoundException e) {
          LOGGER.error("The file doesn't exist: " + url.getPath(), e);
          return Status.fromException(e);
        } catch (IOException e) {
          LOGGER.error("Cannot read the line of the file.", e);
          return Status.fromException(e);
        } catch (SecurityException e) {
          e.printStackTrace();
      return Status.fromException(e);
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
      return Status.fromException(e);
        } catch (IllegalAccessException e) {
          e.printStackTrace();
      return Status.fromException(e);
        } catch (InvocationTargetException e) {
        e.printStackTrace();
        return Status.fromException(e);
	      } finally {
	        if (reader != null) {
	          try {
	            reader.close();
	          } catch (IOException e) {
	            LOGGER.error("Cannot close the file.", e);
	          }
	        }
	      }
	    
    	// Reached only when getMethod returned null, since every other path inside the try
    	// returns.
    	return Status.fromError("Cannot get the method for the  table: " + table);
  }

  /**
   * These getters return the backing lists themselves, so changes made by callers are seen by
   * every later lookup.
   */
  public List<AsproTable> getAsproTableList() {
    return asproTableList_;
  }

  public List<AsproView> getAsproViewList() {
    return asproViewList_;
  }

  public List<Association> getAssociationList() {
    return associationList_;
  }

  public List<AssociationSet> getAssociationSetList() {
    return associationSetList_;
  }

  public List<Common> getCommonList() {
    return commonList_;
  }

  public List<GValue> getGvalueList() {
    return gvalueList_;
  }

  public List<Job> getJobList() {
    return jobList_;
  }

  public List<Link> getLinkList() {
    return linkList_;
  }

  public List<ModelAssociation> getModelAssociationList() {
    return modelAssociationList_;
  }

  public List<Node> getNodeList() {
    return nodeList_;
  }

  public List<GProcess> getProcessList() {
    return processList_;
  }

  public List<ProfileAssociation> getProfileAssociationList() {
    return profileAssociationList_;
  }

  public List<Profil> getProfileList() {
    return profileList_;
  }

  public List<Register> getRegisterList() {
    return registerList_;
  }

  public List<TableAssociation> getTableAssociationList() {
    return tableAssociationList_;
  }

  public List<Task> getTaskList() {
    return taskList_;
  }

  public List<ViewRegister> getViewRegisterList() {
    return viewRegisterList_;
  }

  /**
   * Returns null, not an empty list, for a parent id that no loaded property has.
   */
  public List<Property> getProperties(Integer parentId) {
    return propertyMap_.get(parentId);
  }

  public List<Property> getProperties() {
    return propertyList_;
  }
  /**
   * Linear scan over all profiles, returning a new list that is empty when none share the table's
   * ident_table.
   */
  public List<Profil> getProfilesForTable(AsproTable table){
	  List<Profil> allProfilesList = getProfileList();
	  List<Profil> profileList = new ArrayList<>();
	  for(Profil p : allProfilesList){
		  if(p.getIdent_table()== table.getIdent_table()){
			  profileList.add(p);
		  }
	  }
	  return profileList;
  }
  public List<Register> getRegistersForTable(AsproTable table){
	  List<Register> allRegistersList = getRegisterList();
	  List<Register> registerList = new ArrayList<>();
	  for(Register r : allRegistersList){
		  if(r.getIdent_table()==table.getIdent_table()){
			  registerList.add(r);
		  }
	  }
	  return registerList;
  }
  public List<Common> getCommonsForParameters(AsproTable parameters){
	  List<Common> allCommonsList = getCommonList();
	  List<Common> commonList = new ArrayList<>();
	  for(Common c : allCommonsList){
		  if(c.getIdent_table()== parameters.getIdent_table()){
			  commonList.add(c);
		  }
	  }
	  return commonList;
  }
  /**
   * Returns the first table whose name matches exactly, or null when none does.
   */
  public AsproTable getAsproTableWithName(String name){
	  List<AsproTable> asproTableList = getAsproTableList();
	  for(AsproTable at : asproTableList){
		  if(at.getName().equals(name)){
			  return at;
		  }
	  }
	  return null;
  }

  /**
   * Builds a new list each call by scanning every loaded GValue for the given profile id.
   */
  public List<GValue> getGValuesForProfile(int identProfil) {
    List<GValue> gValueList = new ArrayList<>();
    List<GValue> allgValuesList = getGvalueList();
    for (GValue gv : allgValuesList) {
      if (gv.getIdent_profile() == identProfil) {
        gValueList.add(gv);
      }
    }
    return gValueList;
  }

  /**
   * Builds a new list each call with every model association that points at the given task id.
   */
  public List<ModelAssociation> getModelAssociationForTask(int identTask) {
    List<ModelAssociation> modelAss = new ArrayList<>();
    List<ModelAssociation> modelAssociationList = getModelAssociationList();
    for (ModelAssociation ma : modelAssociationList) {
      if (ma.getIdent_task() == identTask) {
        modelAss.add(ma);
      }
    }
    return modelAss;
  }

  /**
   * Expects the id in column 0 and the name in column 1; any further columns are ignored.
   */
  public void addAspro(String[] fields) {
    AsproTable aspro = new AsproTable();
    aspro.setIdent_table(Integer.parseInt(fields[0]));
    aspro.setName(fields[1]);
    asproTableList_.add(aspro);
  }

  public void addAsproView(String[] fields) {
    AsproView asproView = new AsproView();
    asproView.setIdent_view(Integer.parseInt(fields[0]));
    asproView.setIdent_table(Integer.parseInt(fields[1]));
    asproView.setName(fields[2]);
    asproViewList_.add(asproView);
  }

  public void addAssociation(String[] fields) {
    Association association = new Association();
    association.setIdent_association(Integer.parseInt(fields[0]));
    association.setIdent_associationSet(Integer.parseInt(fields[1]));
    associationList_.add(association);
  }

  public void addAssociationSet(String[] fields) {
    AssociationSet assoSet = new AssociationSet();
    assoSet.setIdent_associationSet(Integer.parseInt(fields[0]));
    assoSet.setName(fields[1]);
    assoSet.setIdent_table(Integer.parseInt(fields[2]));
    associationSetList_.add(assoSet);
  }

  /**
   * Expects six columns: id, table id, name, description, value and category.
   */
  public void addCommons(String[] fields) {
    Common common = new Common();
    common.setIdent_common(Integer.parseInt(fields[0]));
    common.setIdent_table(Integer.parseInt(fields[1]));
    common.setName(fields[2]);
    common.setDescription(fields[3]);
    common.setValue(fields[4]);
    common.setCategory(fields[5]);
    commonList_.add(common);

  }

  /**
   * Expects four columns: profile id, register id, table id and the value string.
   */
  public void addGValues(String[] fields) {
    GValue gvalue = new GValue();
    gvalue.setIdent_profile(Integer.parseInt(fields[0]));
    gvalue.setIdent_register(Integer.parseInt(fields[1]));
    gvalue.setIdent_table(Integer.parseInt(fields[2]));
    gvalue.setValue(fields[3]);
    gvalueList_.add(gvalue);
  }

  /**
   * Reads columns in order through the cursor i and expects eighteen columns; a row with fewer
   * throws, which fails the whole Jobs load.
   */
  public void addJobs(String[] fields) {

    Job job = new Job();
    int i = 0;
    job.setIdent_job(Integer.parseInt(fields[i++]));
    job.setIdent_process(Integer.parseInt(fields[i++]));
    // fields[i++] is evaluated before parseInt can throw, so i advances even when the profile id
    // is empty or non-numeric; for an empty column 2 the profile id stays unset and profile_name
    // is still read from column 3.
    try {
      job.setIdent_profile(Integer.parseInt(fields[i++]));
    } catch (NumberFormatException e) {
    }
    job.setProfile_name(fields[i++]);
    job.setModele_name(fields[i++]);
    job.setGeodesk_user(fields[i++]);
    job.setJob_name(fields[i++]);
    job.setJob_number(Integer.parseInt(fields[i++]));
    job.setJob_runnumber(Integer.parseInt(fields[i++]));
    // Column 9 is the start date and column 10 the end date; an empty column leaves that timestamp
    // unset.
    String date = fields[i++];
    if (date.length() > 0) {
      Date d = null;
      try {
        // Parses the pattern day-monthname-two-digit-year, for example 05-Jan-21, using the
        // default locale's month names; SimpleDateFormat places a two-digit year within the
        // century around the current date.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yy");
        d = df.parse(date);
      } catch (ParseException e) {
        // Thrown out of the add method, so load reports it as an InvocationTargetException
        // failure.
        throw new IllegalArgumentException("Cannot parse the start date: " + date, e);
      }
      // The timestamp is midnight of that day in the default time zone, since the pattern has no
      // time part.
      Timestamp tm = new Timestamp(d.getTime());
      job.setJob_start(tm);
    }
    date = fields[i++];
    if (date.length() > 0) {
      Date d = null;
      try {
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yy");
        d = df.parse(date);
      } catch (ParseException e) {
        throw new IllegalArgumentException("Cannot parse the end date: " + date, e);
      }
      Timestamp tm = new Timestamp(d.getTime());
      job.setJob_end(tm);
    }

    // Columns 11 to 17 hold the list name, the five status values and the comments, in that order.
    job.setList_name(fields[i++]);
    job.setStatus_list(fields[i++]);
    job.setStatus_exec(fields[i++]);
    job.setStatus_post(fields[i++]);
    job.setStatus_aspro(fields[i++]);
    job.setStatus_maspro(fields[i++]);
    job.setComments(fields[i++]);
    jobList_.add(job);
  }

  /**
   * Expects five columns: id, parent id, from id, to id and the link type.
   */
  public void addLink(String[] fields) {

    Link link = new Link();
    int i = 0;
    link.setId(Integer.parseInt(fields[i++]));
    link.setParentId(Integer.parseInt(fields[i++]));
    link.setFromId(Integer.parseInt(fields[i++]));
    link.setToId(Integer.parseInt(fields[i++]));
    link.setType(fields[i++]);
    linkList_.add(link);

  }

  /**
   * Expects two columns: association set id, then task id.
   */
  public void addModelAssociation(String[] fields) {
    ModelAssociation modelAsso = new ModelAssociation();
    int i = 0;
    modelAsso.setIdent_associationSet(Integer.parseInt(fields[i++]));
    modelAsso.setIdent_task(Integer.parseInt(fields[i++]));
    modelAssociationList_.add(modelAsso);

  }

  /**
   * Expects four columns: id, parent id, name and type.
   */
  public void addNode(String[] fields) {

    Node node = new Node();
    int i = 0;
    node.setId(Integer.parseInt(fields[i++]));
    node.setParentId(Integer.parseInt(fields[i++]));
    node.setName(fields[i++]);
    node.setType(fields[i++]);
    nodeList_.add(node);

  }

  public void addProcess(String[] fields) {
    // Expects two columns, the numeric id and the name, passed straight to the GProcess
    // constructor.
    processList_.add(new GProcess(Integer.parseInt(fields[0]), fields[1]));
  }

  /**
   * Expects three numeric columns: profile association id, association id and profile id.
   */
  public void addProfileAssociation(String[] fields) {
    ProfileAssociation pa = new ProfileAssociation();
    int i = 0;
    pa.setIdent_profileAssociation(Integer.parseInt(fields[i++]));
    pa.setIdent_association(Integer.parseInt(fields[i++]));
    pa.setIdent_profile(Integer.parseInt(fields[i++]));
    profileAssociationList_.add(pa);
  }

  /**
   * Reached through the enum constant Profils; expects profile id, table id and name.
   */
  public void addProfils(String[] fields) {

    Profil p = new Profil();
    int i = 0;
    p.setIdent_profile(Integer.parseInt(fields[i++]));
    p.setIdent_table(Integer.parseInt(fields[i++]));
    p.setName(fields[i++]);
    profileList_.add(p);

  }

  /**
   * Reached through the enum constant Property; expects six columns ending with unit and class,
   * and records each property in both the per-parent map and the flat list.
   */
  public void addProperty(String[] fields) {

    Property p = new Property();
    int i = 0;
    p.setId(Integer.parseInt(fields[i++]));
    p.setParentId(Integer.parseInt(fields[i++]));
    p.setName(fields[i++]);
    p.setValue(fields[i++]);
    p.setUnit(fields[i++]);
    p.setCLASS(fields[i++]);

    // Creates the parent's list on first sight; for two rows with parent id 7 the map ends as {7:
    // [first, second]}, in file order.
    List<Property> pList = propertyMap_.get(p.getParentId());
    if (pList == null) {
      pList = new ArrayList<>();
      propertyMap_.put(p.getParentId(), pList);
    }
    pList.add(p);
    propertyList_.add(p);

  }

  /**
   * Reached through Registers; expects register id, table id, name and description.
   */
  public void addRegisters(String[] fields) {

    Register r = new Register();
    int i = 0;
    r.setIdent_register(Integer.parseInt(fields[i++]));
    r.setIdent_table(Integer.parseInt(fields[i++]));
    r.setName(fields[i++]);
    r.setDescription(fields[i++]);
    registerList_.add(r);

  }

  /**
   * Expects four numeric columns, the last being the table's order within the association set.
   */
  public void addTableAssociation(String[] fields) {

    TableAssociation ta = new TableAssociation();
    int i = 0;
    ta.setIdent_tableAssociation(Integer.parseInt(fields[i++]));
    ta.setIdent_associationSet(Integer.parseInt(fields[i++]));
    ta.setIdent_table(Integer.parseInt(fields[i++]));
    ta.setOrder_table(Integer.parseInt(fields[i++]));
    tableAssociationList_.add(ta);

  }

  /**
   * Expects the task id and name; further columns are ignored.
   */
  public void addTask(String[] fields) {
    Task t = new Task();
    int i = 0;
    t.setIdent_task(Integer.parseInt(fields[i++]));
    t.setName(fields[i++]);

    taskList_.add(t);

  }

  /**
   * Expects three numeric columns: the row's own id, the view id and the register id.
   */
  public void addViewRegister(String[] fields) {

    ViewRegister vr = new ViewRegister();
    int i = 0;
    vr.setIdent(Integer.parseInt(fields[i++]));
    vr.setIdent_view(Integer.parseInt(fields[i++]));
    vr.setIdent_register(Integer.parseInt(fields[i++]));
    viewRegisterList_.add(vr);

  }

}
