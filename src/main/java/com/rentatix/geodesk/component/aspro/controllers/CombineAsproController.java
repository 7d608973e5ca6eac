/*
 * Drives a dialog for combining the profiles of several tables into one new table. The All and
 * Selected viewers hold entries keyed by name: doRight and doLeft move entries between them, and
 * doUp and doDown reorder the Selected list. doCombine stores the table order and the current
 * profile selection in the controller and the model, then shows a preview. doOk hands that state
 * to the model through createTableAssociation. doOk reads dataSelectedTable and _selectedProfiles
 * as last set by doCombine or the setter, so a Combine click is expected before OK.
 */
package com.rentatix.geodesk.component.aspro.controllers;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.component.elementviewer.ElementModelI;
import com.rentatix.gaia.foundation.component.elementviewer.ElementViewer;
import com.rentatix.gaia.foundation.component.elementviewer.ElementViewerModel;
import com.rentatix.gaia.foundation.component.genericdialog.GenericDialog;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.gui.MenuBarGUI;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.aspro.views.CombineAsproView;
import com.rentatix.geodesk.component.aspro.views.CombineTableModelElement;
import com.rentatix.geodesk.component.common.GDComponent;
import com.rentatix.geodesk.component.common.GedeonController;
import com.rentatix.geodesk.component.project.CheckNode;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;

import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class CombineAsproController extends GedeonController implements SubscriberI
{
   /** Logging */
   private static final Logger LOGGER = Logger.getLogger(CombineAsproController.class);
   
   /**
    * Shared with the caller: it receives the table order and the selected profiles, provides
    * profiles per table, and builds the association table.
    */
   private AsproModel _model = null;
   
   /**
    * Name of parent mask
    */
   private String _parentMask;
   
   /**
    * Data displayed in the Selected table
    */
   private List<ElementModelI> dataSelectedTable = null;
   
   /**
    * Selected profile by user
    */
   private HashMap<Integer,List<Profil>> _selectedProfiles = null;
   
   /**
    * 
    * @param ctx
    * @param model
    * @param maskName
    */
   public CombineAsproController(GDContext ctx, AsproModel model, String maskName)
   {
      // addTargetActions runs inside the constructor, so the mask named by maskName must already
      // be reachable through getMask when the controller is built.
      super(ctx, maskName);
      this._model = model;
      addTargetActions();
   }
   
   public boolean start()
   {
      // Nothing to start here, because all listeners are wired in the constructor.
      return true;
   }
   
   public void addTargetActions()
   {
      // The mask's root component must be a GenericDialog, because its OK and Cancel buttons and
      // its window events are wired below.
      GenericDialog dialog = (GenericDialog) (getMask()).getRootComponent();
      String maskName = getMaskName();
      // BUTTONS
      addTargetAction(maskName,"RIGHT_BUTTON",ActionListener.class,"doRight");
      // Handlers are bound by method name as a string, so renaming doLeft, doRight and the others
      // needs the same change here.
      addTargetAction(maskName,"LEFT_BUTTON",ActionListener.class,"doLeft");
      addTargetAction(maskName,"DOWN_BUTTON",ActionListener.class,"doDown");
      addTargetAction(maskName,"UP_BUTTON",ActionListener.class,"doUp");
      addTargetAction(maskName,"COMBINE_BUTTON",ActionListener.class,"doCombine");
      // DIALOG-BUTTONS
      addTargetAction(dialog.getOkButton(),ActionListener.class,"doOk");
      addTargetAction(dialog.getCancelButton(),ActionListener.class,"doCancel");
      // Every window event reaches doClose, which only acts on WINDOW_CLOSING.
      addTargetAction(dialog,WindowListener.class,"doClose");
   }
   
   /**
    * Move the tables selected in the Selected table back to the All table
    * @param message
    */
   public void doLeft(Message message)
   {
      try
      {
         CombineAsproView view = (CombineAsproView)getView();
         // ALL Table
         ElementViewer viewAllTable = view.getElementViewerAllTab();
         ElementViewerModel modelAllTable = viewAllTable.getModel();
         // Both viewers are handled through name-keyed content maps, so two entries with the same
         // name cannot coexist in one table.
         Map<String, ElementModelI> dataAllTable = modelAllTable.getContentMap();
         // SELECTED Table
         ElementViewer viewSelectedTable = view.getElementViewerSelTab();
         ElementViewerModel modelSelectedTable = viewSelectedTable.getModel();
         Map<String, ElementModelI> dataSelectedTable = modelSelectedTable.getContentMap();
         
         List<ElementModelI> selectionSelectedTable = viewSelectedTable.getSelection();
         if (selectionSelectedTable.size() > 0)
         {
            for (int i = 0; i < selectionSelectedTable.size(); i++ ) 
            {
               CombineTableModelElement selection =  (CombineTableModelElement)selectionSelectedTable.get(i);
               // Only entries that carry a node and are not already in All are moved back; entries
               // without a node stay in Selected.
               if (selection.getNode() != null && !dataAllTable.containsValue(selection))
               {
                  dataAllTable.put(selection.getName(), selection);
                  dataSelectedTable.remove(selection.getName());
               }
            }
            // Both viewers are refreshed from the maps after the loop, even when no entry was
            // moved.
            viewSelectedTable.setContent(dataSelectedTable, "Selected Tables");
            viewAllTable.setContent(dataAllTable, "All Tables");
         }
      }
      catch (Exception ex)
      {
         // Any failure, such as a selected element that is not a CombineTableModelElement, is only
         // logged.
         LOGGER.error("doLeft:" , ex);
      }
   }
   
   /**
    * Move the tables selected in the All table to the Selected table
    * @param message
    */
   public void doRight(Message message)
   {
      try
      {
         CombineAsproView view = (CombineAsproView)getView();
         // ALL Table
         ElementViewer viewAllTable = view.getElementViewerAllTab();
         ElementViewerModel modelAllTable = viewAllTable.getModel();
         Map<String, ElementModelI> dataAllTable = modelAllTable.getContentMap();
         // SELECTED Table
         ElementViewer viewSelectedTable = view.getElementViewerSelTab();
         ElementViewerModel modelSelectedTable = viewSelectedTable.getModel();
         Map<String, ElementModelI> dataSelectedTable = modelSelectedTable.getContentMap();
         List<ElementModelI> selectionAllTable = viewAllTable.getSelection();
         if (selectionAllTable.size() > 0)
         {
            for (int i = 0; i < selectionAllTable.size(); i++ ) 
            {
               CombineTableModelElement selection =  (CombineTableModelElement)selectionAllTable.get(i);
               // An entry with a null node is still removed from All but is not put into Selected,
               // so it leaves both tables.
               if (!dataSelectedTable.containsValue(selection))
               {
                  Node table = selection.getNode();
                  if (table != null)
                     dataSelectedTable.put(selection.getName(), selection);
                  dataAllTable.remove(selection.getName());
               }
            }
            viewSelectedTable.setContent(dataSelectedTable, "Selected Tables");
            viewAllTable.setContent(dataAllTable, "All Tables");
         }
      }
      catch (Exception ex)
      {
         LOGGER.error("doRight: " , ex);
      }
   }
   
   /**
    * Move Up a Table in the list Selected
    * @param message
    */
   public void doUp(Message message)
   {
      try 
      {
         CombineAsproView view = (CombineAsproView)getView();
         // SELECTED Table
         ElementViewer viewSelectedTable = view.getElementViewerSelTab();
         ElementViewerModel modelSelectedTable = viewSelectedTable.getModel();
         // Order matters here, so the ordered content list is used rather than the name-keyed map
         // used by doLeft and doRight.
         List<ElementModelI> dataSelectedTable = modelSelectedTable.getContent();
         List<ElementModelI> selectionSelectedTable = viewSelectedTable.getSelection();
         if (selectionSelectedTable.size() > 0)
         {
            for (int i = 0; i < selectionSelectedTable.size(); i++)
            {
               ElementModelI selection =  selectionSelectedTable.get(i);
               for (int j = 0; j < dataSelectedTable.size(); j++ ) 
               {
                  ElementModelI modelI = dataSelectedTable.get(j);
                  // The entry at index 0 is skipped because it cannot move higher.
                  if (modelI.equals(selection) && j >= 1)
                  {
                     // up
                     int k = j;
                     // l is always k - 1, so the while loop runs exactly once and swaps the
                     // entries at j - 1 and j. With [A,B,C] and C selected, the result is [A,C,B].
                     int l = (k - 1);
                     // No break is needed after a swap, because the moved entry now sits at an
                     // index the j loop has already passed.
                     while (k > l)
                     {
                        ElementModelI test = dataSelectedTable.get(k - 1);
                        dataSelectedTable.set(k - 1, dataSelectedTable.get(k));
                        dataSelectedTable.set(k, test);
                        k--;
                     }
                  }
               }
               
            }
            viewSelectedTable.setContent(dataSelectedTable, "Selected Tables");
         }
      }
      catch (Exception ex) 
      {
         LOGGER.error("doUp: " , ex);
      }
   }
   
   /**
    * Move Down a Table in the list Selected
    * @param message
    */
   public void doDown(Message message)
   {
      try 
      {
         CombineAsproView view = (CombineAsproView)getView();
         // SELECTED Table
         ElementViewer viewSelectedTable = view.getElementViewerSelTab();
         ElementViewerModel modelSelectedTable = viewSelectedTable.getModel();
         List<ElementModelI> dataSelectedTable = modelSelectedTable.getContent();
         List<ElementModelI> selectionSelectedTable = viewSelectedTable.getSelection();
         if (selectionSelectedTable.size() > 0)
         {
            // The selection is walked from last to first, so a lower selected entry moves before
            // the one above it and two adjacent selected entries keep their relative order.
            for (int i = selectionSelectedTable.size()-1; i >= 0; i--)
            {
               ElementModelI selection =  selectionSelectedTable.get(i);
               for (int j = 0; j < dataSelectedTable.size(); j++ ) 
               {
                  ElementModelI modelI = dataSelectedTable.get(j);
                  // The last entry is skipped because it cannot move lower.
                  if (modelI.equals(selection) && j < dataSelectedTable.size() - 1)
                  {
                     // down
                     int k = j;
                     ElementModelI test = dataSelectedTable.get(k + 1);
                     dataSelectedTable.set(k + 1, dataSelectedTable.get(k));
                     dataSelectedTable.set(k, test);
                     // The break is required: the moved entry now sits at j + 1 and would be found
                     // again. With [A,B,C] and A selected, the result is [B,A,C]; without the
                     // break A would be pushed to the end, giving [B,C,A].
                     break;
                  }
               }
            }
            viewSelectedTable.setContent(dataSelectedTable, "Selected Tables");
         }
      }
      catch (Exception ex)
      {
         LOGGER.error("doDown : " , ex);
      }
   }
   
   /**
    * called by the button combine
    * @param message
    */
   public void doCombine(Message message)
   {
      // setTableAssociation runs first so the model gets the current order and dataSelectedTable
      // is refreshed, then getSelectionInTree rebuilds _selectedProfiles, on which the branch
      // below depends.
      try 
      {
         // Get Order of tables 
         setTableAssociation();
         // Selected profils of Tables
         getSelectionInTree();
         
         CombineAsproView view = (CombineAsproView)getView();
         // SELECTED Table
         ElementViewer viewSelectedTable = view.getElementViewerSelTab();
         ElementViewerModel modelSelectedTable = viewSelectedTable.getModel();
         dataSelectedTable = modelSelectedTable.getContent();
         List<Profil> profiles = null;
         // The preview map is keyed by name, so profiles with equal names collapse into one row.
         Map<String, ElementModelI> combineTab = new HashMap<String, ElementModelI>();
         // no selected profiles
         if (null == _selectedProfiles)
         {
            if (dataSelectedTable.size() > 0)
            {
               // The loop only runs for i = 0, so with no profile selection the preview lists the
               // profiles of the first table in the Selected order.
               for (int i = 0; i < 1; i++)
               {
                  CombineTableModelElement tableModel = (CombineTableModelElement)dataSelectedTable.get(i);
                  //Get profile of table
                  profiles = _model.getProfilesFromTable(tableModel.getNode());
                  for  (Profil pr : profiles)
                  {
                     CombineTableModelElement tabEl = new CombineTableModelElement(pr);
                     combineTab.put(tabEl.getName(), tabEl);
                  }
               }
               
               ElementViewer viewComb= view.getElementViewerCombTab();
               viewComb.setContent(combineTab, "Selected Tables");
            }
         }
         // some selected profiles
         else
         {
            if (dataSelectedTable.size() > 0)
            {
               int n = 0;
               CombineTableModelElement tableModel = (CombineTableModelElement)dataSelectedTable.get(n);
               // Profiles are looked up by the table node's id, which matches the parent id used
               // as a key in getSelectionInTree.
               profiles = _selectedProfiles.get(tableModel.getNode().getId());
               // Walks down the Selected order to the first table that has selected profiles. If
               // no table id is a key in the map, get(n) runs past the end and the exception is
               // logged by the catch below.
               while (profiles == null)
               {
                  n++;
                  tableModel = (CombineTableModelElement)dataSelectedTable.get(n);
                  profiles = _selectedProfiles.get(tableModel.getNode().getId());
               }
               
               for  (Profil pr : profiles)
               {
                  CombineTableModelElement tabEl = new CombineTableModelElement(pr);
                  // The index of that table in the Selected order is recorded on each preview row.
                  tabEl.setOrder(n);
                  combineTab.put(tabEl.getName(), tabEl);
               }
               ElementViewer viewComb= view.getElementViewerCombTab();
               viewComb.setContent(combineTab, "Selected Tables");
            }
         }
      }
      catch (Exception ex) 
      {
         LOGGER.error("doCombine : " , ex);
      }
   }
   
   /**
    * Insert Selected profiles of user in selectedprofiles
    */
   public void getSelectionInTree()
   {
      try 
      {
         // Set Selected profiles
         _selectedProfiles = null;
         // The previous selection is cleared in both the controller and the model first, so an
         // earlier choice never carries over.
         _model.setSelectedProfiles(_selectedProfiles);
         CombineAsproView view = (CombineAsproView)getView();
         // SELECTED Table
         ElementViewer viewSelectedTable = view.getElementViewerSelTab();
         List<ElementModelI> selection = viewSelectedTable.getSelection();
         int indexTable = 0;
         // A null or empty selection skips the grouping and leaves the map null.
         if (selection != null && selection.size() != 0)
         {         
            // someone has made a selection with the mouse
            _selectedProfiles = new HashMap<Integer, List<Profil>>();
            _model.setSelectedProfiles(_selectedProfiles);
            
            for (ElementModelI element : selection)
            {
               CombineTableModelElement el = (CombineTableModelElement)element;
               Object selec = el.getProfil();
               // Entries holding a Profil are profile rows; any other entry is counted as a table
               // row in indexTable.
               if (selec instanceof Profil)
               {
                  Profil profilInfo = (Profil)selec;
                  int idParent = el.getId_parent();
                  // Profiles are grouped under their parent table id. Selecting P1 and P2 of table
                  // 7 gives {7: [P1, P2]}.
                  List<Profil> profiles = _selectedProfiles.get(idParent);
                  if (profiles == null) 
                  {
                     profiles = new ArrayList<Profil>();
                  }
                  profiles.add(profilInfo);
                  _selectedProfiles.put(idParent, profiles);
               }
               else
                  indexTable++;
            }
         }
         // TABLE selected
         if (indexTable == selection.size())
         {
            // Reached when the selection holds only table rows, or nothing (0 == 0), so null means
            // use all profiles of every table. A mix such as [table T, P1] keeps {parent: [P1]}. A
            // null selection throws on size(), and the catch below also resets to null.
            _selectedProfiles = null;
            _model.setSelectedProfiles(_selectedProfiles);
         }
      }
      catch (Exception ex) 
      {
         // On any failure the map is reset to null, so callers fall back to using all profiles.
         _selectedProfiles = null;
         _model.setSelectedProfiles(_selectedProfiles);
         LOGGER.error("getSelection : " , ex);
      }
   }
   
   /**
    * Return the table of elements in the selected.
    * @return
    */
   public List<ElementModelI> getDataSelectedTable()
   {
      // Null until doCombine, setTableAssociation or the setter has run.
      return this.dataSelectedTable;
   }
   
   /**
    * Set the data in the select table.
    */
   public void setDataSelectedTable( List<ElementModelI> dataSelectedTable)
   {
      this.dataSelectedTable = dataSelectedTable;
   }
   
   /**
    * 
    * @param msg
    */
   public void doOk(Message msg)
   {
      int status = createTableAssociation();
      // On -1 the dialog stays visible, so the user can correct the name or retry.
      if (status == 0)
         ((GDComponent)getView()).setVisible(false);
   }
   
   /**
    * @param message
    */
   public void doCancel(Message message)
   {
      ((GDComponent)getView()).setVisible(false);
   }
   
   /**
    * 
    * @param msg
    */
   public void receive(Message msg)
   {
      
   }

   /**
    * Create the association of profiles and Tables
    * @return
    */
   public int createTableAssociation()
   {
      try
      {
         int status = 0;
         Mask mask = getMask();
         ProjectData projectData = getProjectData();
         // retrieve controls
         JDialog frame = (JDialog) mask.getRootComponent();
         // The new table's name is read from the TABLE_NAME text field; blank or whitespace-only
         // input is rejected with -1 below.
         JTextField textTableName = (JTextField) mask.getComponent("TABLE_NAME");
         // TABLE
         if (textTableName.getText() == null || textTableName.getText().trim().isEmpty() == true)
         {
            JOptionPane.showMessageDialog(frame,
            "Please enter name of table",
            "Error message",
            JOptionPane.ERROR_MESSAGE);
            return -1;
         }
         // Uniqueness is checked among the children of the model node's parent.
         Node parentNode = projectData.getParent(_model.getNode());
         String tableName = textTableName.getText().trim();
         CheckNode checkModel = projectData.checkChildUnicity(parentNode, "table", "profiles", tableName);
         // Repeats until the check returns OK. Each prompt writes the new name back to the text
         // field and checks it again; cancelling any prompt returns -1.
         while (!checkModel.getStat().equals(CheckNode.StatusCheck.OK))
         {
            if (checkModel.getStat().equals(CheckNode.StatusCheck.BLANC_INNAME))
            {
               // Blanks are replaced with underscores only in the suggestion. For "road map",
               // "road_map" is offered, and the user may accept it or type another name.
               String tableName2 = tableName.replace(" ", "_");
               tableName = JOptionPane.showInputDialog(frame," blanks in '" + tableName + "' have been replaced with '_'. Type OK or enter new name ", tableName2);
               if (tableName == null)
                  return -1;
               textTableName.setText(tableName);
               checkModel = projectData.checkChildUnicity(parentNode,"table","profiles", tableName);
            }
            // Checks the status as it stands after the blank-handling branch above, in the same
            // pass of the loop.
            if (checkModel.getStat().equals(CheckNode.StatusCheck.NOUNIQUE_NAMEINLEVEL) || checkModel.getStat().equals(CheckNode.StatusCheck.NOUNIQUE_TABLE))
            {
               // A clash with the model's current table name is accepted as OK, so the table being
               // edited can keep its own name.
               if (tableName.equals(_model.getTableName()))
               {
                  checkModel.setStat(CheckNode.StatusCheck.OK);
               }
               else
               {
                  // Otherwise a "_copy" suffix is suggested: for "roads", "roads_copy" is offered.
                  tableName = JOptionPane.showInputDialog(frame, "The table " + tableName + " already exists. Please enter new name ", tableName + "_copy");
                  if (tableName == null)
                     return -1;
                  textTableName.setText(tableName);
                  checkModel = projectData.checkChildUnicity(parentNode,"table","profiles", tableName);
               }
            }
         }
         
         // Register        
         // order of profiles in the new table
         Vector<String> nameRegisters = new Vector<String>();
         // The new table gets a single register named LineNumber, and nbRegisters = 1 matches that
         // one entry.
         nameRegisters.add("LineNumber");
         int nbRegisters = 1;
         // The names come from the current dataSelectedTable order and _selectedProfiles.
         Vector<String> nameProfiles = getNameProfiles();
         
         /**
          * update physical table 'tableName'
          */
         _model.createTabAssociation(tableName,"profiles",nameRegisters,nameProfiles,nbRegisters,_selectedProfiles);
         // The menu refresh returns -1 only when the parent mask cannot be found, and that is
         // reported as an error.
         int st = updateMenuInTable(nameProfiles,nameRegisters);
         if (st == -1)
         {
            JOptionPane.showMessageDialog(frame,"Cannot update the table memu","Error message",JOptionPane.ERROR_MESSAGE);
            return st;
         }
         return status;
      }
      catch (Exception ex)
      {
         LOGGER.error("create Association: ",ex);
         // Any exception is logged and reported as -1, so doOk keeps the dialog open.
         return -1;
      }
   }
   
   /**
    * Update the menuBar when a table is just created
    * @param nameProfiles
    * @param nameRegisters
    * @return
    */
   public int updateMenuInTable(Vector<String> nameProfiles,Vector<String> nameRegisters)
   {
      int status = 0;
      // The parent mask name must be set through setParentMask before OK is pressed.
      Mask mask = MaskManager.instance().get(getParentMask());
      if (mask == null)
         return -1;
      JMenuBar menuBar = ((JMenuBar)mask.getComponent("ASPRO_MENU_BAR"));
      MenuBarGUI menuBarGUI = (MenuBarGUI)mask.getComponent("ASPRO_MENU_BAR_GUI");
      // Each flag is true when its list is empty; together with the project's editable state they
      // decide the menu item sensitivity.
      boolean isEmptyP = nameProfiles.size() <= 0 ? true:false;
      boolean isEmptyR = nameRegisters.size() <= 0 ? true:false;
      menuBarGUI.setSensitive(isEmptyP,isEmptyR,getContext().isProjectEditable());
      menuBarGUI.setMenuForAssocationTable();
      // Revalidated so the menu bar lays out again after its items change.
      menuBar.validate();
      return status;
   }
   
   /**
    * Collect the order of tables from the panel Select Table
    */
   public void setTableAssociation()
   {
      try
      {
         CombineAsproView view = (CombineAsproView)getView();
         // SELECTED Table
         ElementViewer viewSelectedTable = view.getElementViewerSelTab();
         ElementViewerModel modelSelectedTable = viewSelectedTable.getModel();
         // Also refreshes the shared dataSelectedTable read by getNameProfiles and
         // createTableAssociation.
         dataSelectedTable = modelSelectedTable.getContent();
         List<Node> orderTable = new ArrayList<Node>();
         for (int i = 0; i < dataSelectedTable.size() ; i++)
         {
            CombineTableModelElement tab = (CombineTableModelElement)dataSelectedTable.get(i);
            // The list keeps the Selected display order, including any reordering by doUp and
            // doDown.
            orderTable.add(tab.getNode());
         }

         _model.setOrderTables(orderTable);
      }
      catch (Exception ex) 
      {
         LOGGER.error("setTableAssociation: " , ex);
      }
   }
   
   /**
    * Build the combined profile names from the profiles
    * of all tables selected
    */
   public Vector<String> getNameProfiles()
   {
      Vector<String> profiles = new Vector<String>();
      try 
      {
         List<Profil> profilesParent = null;
         // size becomes the product of profile counts over the tables, which is the number of
         // combined names.
         int size = 1;
         /* Calculate number of profiles of the table associated */
         if (_selectedProfiles == null)
         {
            for (int i = 0; i < dataSelectedTable.size()  ; i++)
            {
               CombineTableModelElement tab = (CombineTableModelElement)dataSelectedTable.get(i);
               //Get profile of table
               profilesParent = _model.getProfilesFromTable(tab.getNode());
               // A table with no profile list counts as 1, while a table with an empty list makes
               // size 0, so no names are built.
               if (profilesParent != null)
                  size *= profilesParent.size();
            }
         }
         else
         {
            for (int i = 0; i < dataSelectedTable.size() ; i++)
            {
               CombineTableModelElement tab = (CombineTableModelElement)dataSelectedTable.get(i);
               //Get profile of table
               profilesParent = _selectedProfiles.get(tab.getNode().getId());
               // Here only tables that appear as keys in _selectedProfiles contribute a factor.
               if (profilesParent != null)
                  size *= profilesParent.size();
            }
         }
         if (_selectedProfiles == null)
         {
            // Builds the Cartesian product of names, table by table in the Selected order. With T1
            // {a,b} and T2 {x,y,z}, size is 6. Pass i = 0 uses k = 3 and gives [a,a,a,b,b,b]. Pass
            // i = 1 uses k = 1 and repeats x,y,z twice, giving [a_x,a_y,a_z,b_x,b_y,b_z].
            for (int i = 0; i < dataSelectedTable.size()  ; i++)
            {
               CombineTableModelElement tab = (CombineTableModelElement)dataSelectedTable.get(i);
               //Get profile of table
               profilesParent = _model.getProfilesFromTable(tab.getNode());
               if (profilesParent != null)
               {
                  // v only advances through v += k, and each cycle over this table's profiles
                  // covers k × count slots. For the first table that fills size in one cycle;
                  // later tables repeat the cycle until size is reached.
                  for (int v = 0; v < size; )
                  {
                     // profiles of the current table
                     for (int j = 0; j < profilesParent.size(); j++)
                     {
                        // k is the product of profile counts of the tables after i, which is how
                        // many consecutive slots each profile of table i occupies.
                        int k = 1;
                        Profil pr = profilesParent.get(j);
                        String name = pr.getName();
                        
                        // profiles of next Tables
                        for (int index = i+1; index < dataSelectedTable.size(); index++)
                        {
                           tab = (CombineTableModelElement)dataSelectedTable.get(index);
                           List<Profil> profilesChild = _model.getProfilesFromTable(tab.getNode());
                           if (profilesChild != null)
                              k *= profilesChild.size();
                        }
                        
                        for (int n = 0; n < k; n++)
                        {
                           try
                           {
                              // On the first table the slot does not exist yet, so get throws and
                              // the catch appends the bare name; later tables extend existing
                              // names with "_" plus their own name.
                              String nam = profiles.get(v + n);
                              nam = nam + "_" + name;
                              profiles.set(v + n, nam);
                           }
                           catch (Exception ex)
                           { 
                              profiles.add( v + n , name);
                           }
                        }
                        v += k;
                     }
                  }
               }
            }
         }
         else
         {
            for (int i = 0; i < dataSelectedTable.size()  ; i++)
            {
               CombineTableModelElement tab = (CombineTableModelElement)dataSelectedTable.get(i);
               //Get profile of table
               profilesParent = _selectedProfiles.get(tab.getNode().getId());
               if (profilesParent != null)
               {
                  // Same construction as above, using only the selected profiles of each table;
                  // tables without an entry in the map add nothing to the names.
                  for (int v = 0; v < size; )
                  {
                     // profiles of the current table
                     for (int j = 0; j < profilesParent.size(); j++)
                     {
                        int k = 1;
                        Profil pr = profilesParent.get(j);
                        String name = pr.getName();
                        
                        // profiles of next Tables
                        for (int index = i+1; index < dataSelectedTable.size(); index++)
                        {
                           tab = (CombineTableModelElement)dataSelectedTable.get(index);
                           List<Profil> profilesChild = _selectedProfiles.get(tab.getNode().getId());
                           if (profilesChild != null)
                              k *= profilesChild.size();
                        }
                        
                        for (int n = 0; n < k; n++)
                        {
                           try
                           {
                              String nam = profiles.get(v + n);
                              nam = nam + "_" + name;
                              profiles.set(v + n, nam);
                           }
                           catch (Exception ex)
                           { 
                              profiles.add( v + n , name);
                           }
                        }
                        v += k;
                     }
                  }
               }
            }
         }
         return profiles;
      }
      catch (Exception ex) 
      {
         LOGGER.error("getNameProfiles : " , ex);
         // Returns null on error; createTableAssociation then fails on nameProfiles.size() in
         // updateMenuInTable and returns -1.
         return null;
      }
   }
   
   public String getParentMask()
   {
      // Name of the mask that holds the menu bar refreshed by updateMenuInTable.
      return _parentMask;
   }
   public void setParentMask(String parentMask)
   {
      this._parentMask = parentMask;
   }
   
   public void doClose(Message message)
   {
      WindowEvent e = (WindowEvent)message.getUserData();
      // Only an actual close request passivates the controller; doCancel hides the view instead.
      if (e.getID() == WindowEvent.WINDOW_CLOSING)
         passivate();
   }
   
}
