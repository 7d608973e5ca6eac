/*
 * Dialog component for choosing which project tables are associated with one model-file node. The
 * constructor stores the node, installs a JobTableModel, fetches the "PROJECT" data model and then
 * fills the GUI through initDeviceFromData. createSource builds the JobTableGUI on the parent
 * dialog or frame, and createDefaultController supplies the JobTableCtrl, which reads the node and
 * project data back through the getters when associations are applied.
 */
package com.rentatix.geodesk.component.jobtables;

import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.controller.GUIComponent;
import com.rentatix.gaia.foundation.model.ModelI;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Node;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * 
 *         This is the JobTable device.
 *         This component represent job file to be linked to a table.
 *
 */
public class JobTableComponent extends GUIComponent {

  private static final Logger LOGGER = Logger.getLogger(JobTableComponent.class);

  private Node nodeFile_;
  private ProjectData projectData_; // the project data

  /**
   * Constructor
   *
   * @param nodeFile the node of the model file.
   * @param context the application context.
   * @param parentGUI the parent component of the device.
   */
  public JobTableComponent(Node nodeFile, GDContext context, Container parentGUI) {

    super(parentGUI, true);
    setContext(context);
    setParentGUI(parentGUI);

    this.nodeFile_ = nodeFile;

    JobTableModel model = new JobTableModel(context);

    setModel(model);

    DataModelManager modelManager = context.getInput(DataModelManager.class);
    this.projectData_ = (ProjectData)modelManager.getDataModel("PROJECT");

    // Must run after projectData_ is set, because it reads the project's tables and associations.
    initDeviceFromData();
  }

  protected ControllerI createDefaultController() {
    return new JobTableCtrl();
  }

  /**
   * A parent container that is a Dialog becomes the GUI's owner dialog; any other container is
   * cast to Frame.
   */
  protected Component createSource(Object parent) {
    JobTableGUI gui = null;
    Container p = GUIComponent.getParentContainer((Component)parent);
    if (p instanceof Dialog) {
      gui = new JobTableGUI((Dialog)p);
    } else {
      gui = new JobTableGUI((Frame)p);
    }
    return gui;
  }

  @Override
  protected void createSubComponent() {
  }

  /**
   * The constructor installs the JobTableModel through setModel instead.
   */
  @Override
  protected ModelI createModel() {
    // No model sub class, a simple model is used
    return null;
  }

  /**
   * Puts the node name in the name field, all "table"/"profiles" children of the project in the
   * left list and the file's associated tables in the right list, both sorted. With no tables at
   * all a message is shown and the lists stay unchanged; exceptions are only logged.
   */
  public void initDeviceFromData() {

    try {
      JobTableModel model = (JobTableModel)getModel();
      if (model == null) {
        return;
      }
      JobTableGUI gui = (JobTableGUI)getGUI();
      JTextField jobName = gui.getModelNameT();
      jobName.setText(this.nodeFile_.getName());

      // A bare Node carrying only id 1 serves as the parent key for the children query.
      Node project = new Node();
      project.setId(1); // by default

      List<Node> allTables = this.projectData_.getNodeManager().getChildrenByTypeAndSubtype(project, "table", "profiles");

      List<Node> selectedTables = this.projectData_.getAssociatedTableNodesForFile(this.nodeFile_);

      if (allTables == null || allTables.size() == 0) {

        JOptionPane.showMessageDialog(this.getParentGUI(), "You have to add table to project");
        return;
      }

      /* Sort the tables with Collections */
      Collections.sort(allTables);
      if (selectedTables != null && selectedTables.size() > 0) {
        Collections.sort(selectedTables);
      }

      JList listAllTabL = gui.getAllTablesL();
      JList selecteTabL = gui.getSelectedTablesL();

      // The lists hold table names, not nodes; the controller later sends these names back when
      // updating associations.
      DefaultListModel allTabListM = new DefaultListModel();
      DefaultListModel selectTabListM = new DefaultListModel();

      if (allTables.size() > 0) {

        for (Node tab : allTables) {
          allTabListM.addElement(tab.getName());
        }
      }

      if (selectedTables != null && selectedTables.size() > 0) {

        for (Node tab : selectedTables) {
          selectTabListM.addElement(tab.getName());
        }
      }

      listAllTabL.setModel(allTabListM);
      selecteTabL.setModel(selectTabListM);

      // Packed after the list models are set so the dialog is sized to its content.
      gui.pack();
      gui.setLocationRelativeTo(this.getParentGUI());

    } catch (Exception ex) {
      LOGGER.error("Problem init device from data ", ex);

    }

  }

  public Node getNodeFile() {
    return nodeFile_;
  }

  public void setNodeFile(Node nodeFile) {
    this.nodeFile_ = nodeFile;
  }

  public ProjectData getProjectData() {
    return projectData_;
  }

  public void setProjectData(ProjectData projectData) {
    this.projectData_ = projectData;
  }

}
