/*
 * Controller of the table-association dialog. initActions binds the five buttons to the do*
 * handlers and installs a case-insensitive regex search highlighter on both lists. Add and Remove
 * only edit the right-hand list of names; updateAssociations sends that whole list, with the file
 * node and project model, to ProjectData.updateTableAssociations. lastAction_ records the last
 * step: after a successful update it is "updateAssociations", and Apply or OK write nothing more
 * until an add or remove changes it, while OK closes the dialog only when the update succeeded.
 */
package com.rentatix.geodesk.component.jobtables;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.component.genericdialog.ComponentBuilder;
import com.rentatix.gaia.foundation.controller.GUIController;
import com.rentatix.gaia.foundation.service.uigoodies.DefaultPopupInstaller;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.PatternPredicate;

public class JobTableCtrl extends GUIController implements SubscriberI {

  private static final Logger LOGGER = Logger.getLogger(JobTableCtrl.class);

  private static final String UPDATE_ACTION = "updateAssociations";
  private static final String NULL_ACTION = "null";

  /**
   * Starts as "null" so the first Apply or OK performs a real update.
   */
  private String lastAction_ = NULL_ACTION;

  @Override
  public void receive(Message message) {
    // Ignore message
  }

  @Override
  protected void initActions() {
    JobTableGUI gui = (JobTableGUI)getGUI();

    // The method names passed as strings match the public handlers below and must be renamed with
    // them.
    addTargetAction(this, "doApply", gui.getApplyButton());
    addTargetAction(this, "doOk", gui.getOkButton());
    addTargetAction(this, "doCancel", gui.getCancelButton());
    addTargetAction(this, "doAddTable", gui.getAddTableB());
    addTargetAction(this, "doRemoveTable", gui.getRemoveTableB());

    addSearchActions();

  }

  public void doOk(ActionEvent e) { // NOSONAR
    // Close only when the associations were updated
    boolean status = updateAssociations();

    if (status) {
      ((JobTableComponent)getView()).setVisible(false);
    }
  }

  public void doApply(ActionEvent e) { // NOSONAR
    updateAssociations();
  }

  public void doCancel(ActionEvent e) { // NOSONAR
    ((JobTableComponent)getView()).setVisible(false);
  }

  public String getLastAction() {
    return lastAction_;
  }

  public void setLastAction(String lastAction) {
    this.lastAction_ = lastAction;
  }

  /**
   * Copies the highlighted names of the all-tables list into the associated list, skipping names
   * already there. With nothing selected a message is shown and the loop adds nothing. Setting
   * lastAction_ lets a later Apply or OK write again.
   */
  public void doAddTable(ActionEvent e) { // NOSONAR
    JobTableGUI gui = (JobTableGUI)getGUI();
    gui.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    JList allTableL = gui.getAllTablesL();

    Object[] selection = allTableL.getSelectedValues();
    if (selection.length == 0) {
      JOptionPane.showMessageDialog(gui, "You have to select a table in Pulse Tables");
      gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    JList selectedTableL = gui.getSelectedTablesL();
    DefaultListModel selectedlistM = (DefaultListModel)selectedTableL.getModel();

    for (Object selectedItem : selection) {

      String tableName = (String)selectedItem;
      if (!selectedlistM.contains(tableName)) {
        selectedlistM.addElement(tableName);
      }
    }
    setLastAction("doAddTable");
    gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

  }

  /**
   * Removes the highlighted names from the associated list and sets lastAction_ so the change is
   * written on the next Apply or OK.
   */
  public void doRemoveTable(ActionEvent e) { // NOSONAR
    JobTableGUI gui = (JobTableGUI)getGUI();
    gui.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    JList selectedTableL = gui.getSelectedTablesL();

    Object[] selection = selectedTableL.getSelectedValues();
    if (selection.length == 0) {
      JOptionPane.showMessageDialog(gui, "You have to select a table in Associated Tables");
      gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    }
    DefaultListModel selectedlistM = (DefaultListModel)selectedTableL.getModel();

    for (Object selectedItem : selection) {

      String tableName = (String)selectedItem;
      if (selectedlistM.contains(tableName)) {
        selectedlistM.removeElement(tableName);
      }
    }
    setLastAction("doRemoveTable");
    gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

  }

  /**
   * Returns true without writing when the last step was already a successful update, e.g. Add,
   * Apply (writes), OK (no write, closes). On failure lastAction_ goes back to "null", an error
   * dialog is shown and false is returned, so OK keeps the dialog open.
   */
  public boolean updateAssociations() {

    if (UPDATE_ACTION.equals(getLastAction())) {
      return true;
    }

    JobTableGUI gui = (JobTableGUI)getGUI();

    boolean ret = false;
    try {

      gui.setCursor(new Cursor(Cursor.WAIT_CURSOR));

      JobTableComponent view = ((JobTableComponent)getView());

      Node nodeFile = view.getNodeFile();
      ProjectData projData = view.getProjectData(); // project data
      // The project model comes from the FlowChartAccessorI in the view's context.
      ProjectModel prModel = view.getContext().getInput(FlowChartAccessorI.class).getProjectModel();

      List<String> selectedTableNames = getSelectedTableNames();
      projData.updateTableAssociations(nodeFile, prModel, selectedTableNames);

      /* If I can arrive here the update of associations is performed */
      setLastAction(UPDATE_ACTION);

      ret = true;
    } catch (Exception ex) {
      LOGGER.error("Failed to update associations", ex);
      setLastAction(NULL_ACTION);
      JOptionPane.showMessageDialog(gui, ComponentBuilder.buildMessageBox("Failed to update associations", ex), "Error",
          JOptionPane.ERROR_MESSAGE);
    } finally {
      // Restores the cursor on both the success and failure paths.
      gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    }
    return ret;
  }

  /**
   * Returns every entry of the associated list, not only the highlighted ones, as a fixed-size
   * list over a copied array.
   */
  private List<String> getSelectedTableNames() {

    JobTableGUI gui = (JobTableGUI)getGUI();
    JXList selectedTableL = gui.getSelectedTablesL();
    DefaultListModel selectedTablesListModel = (DefaultListModel)selectedTableL.getModel();

    List tmpSelectedTableNames = Arrays.asList(selectedTablesListModel.toArray());

    return tmpSelectedTableNames;
  }

  public void addSearchActions() {
    JobTableGUI gui = (JobTableGUI)getGUI();
    JXList allTabList = gui.getAllTablesL();
    JTextField allsearchText = gui.getSearchAllTabText();

    addSearchAction(allTabList, allsearchText);

    JXList selecTalesList = gui.getSelectedTablesL();
    JTextField selecSearchText = gui.getSearchAssTableText();
    addSearchAction(selecTalesList, selecSearchText);

  }

  public void addSearchAction(JXList tabList, JTextField seurchText) {

    // Null background and red foreground: matching names are drawn in red text.
    ColorHighlighter highlighter = new ColorHighlighter(null, Color.RED);

    /*
     * Start with a predicate that highlights nothing; it is replaced when the search text changes
     */
    highlighter.setHighlightPredicate(new HighlightPredicate() {
      @Override
      public boolean isHighlighted(Component arg0, ComponentAdapter arg1) {
        return false;
      }

    });

    final JXList list = tabList;
    final JTextField seurch = seurchText;

    list.setHighlighters(new Highlighter[] {highlighter});

    DefaultPopupInstaller.hook(seurch);
    seurch.getDocument().addDocumentListener(new DocumentListener() {

      @Override
      public void insertUpdate(DocumentEvent e) {
        updatePattern();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        updatePattern();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        updatePattern();
      }

      // Compiles the search text as a case-insensitive regex, matched on column 0; empty text
      // passes a null pattern to both the predicate and the search. An invalid partial expression
      // such as "tab(" returns early, so the previous highlighting stays until the text compiles.
      private void updatePattern() {
        String str = seurch.getText();

        Pattern p = null;
        if (str != null && str.length() > 0) {
          try {
            p = Pattern.compile(str, Pattern.CASE_INSENSITIVE);
          } catch (PatternSyntaxException ex) {
            // Incomplete expression while typing; keep the current highlighting and search.
            return;
          }
        }

        highlighter.setHighlightPredicate(new PatternPredicate(p, 0));
        list.getSearchable().search(p);

      }

    });

  }

}
