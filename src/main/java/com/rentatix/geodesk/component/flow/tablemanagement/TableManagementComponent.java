/*
 * Shows the tables of a project, flow or smoothing in a JList backed by a TableManagementModel,
 * with one set of buttons for project tables and another for local ones. The constructor creates
 * the model, gives its list model to the panel's list and then sets the buttons. updateView, which
 * refreshView also reaches, clears the selection, asks the model to reload the tables for the
 * current parent node and revalidates the list. A private renderer draws each table with an icon
 * chosen by whether it has an association, or otherwise by its subtype.
 */
package com.rentatix.geodesk.component.flow.tablemanagement;

import com.rentatix.gaia.foundation.component.menumanager.MenuBuilder;
import com.rentatix.gaia.foundation.component.menumanager.MenuEntryBuilderI;
import com.rentatix.gaia.foundation.controller.Connection;
import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.controller.GUIComponent;
import com.rentatix.gaia.foundation.gcomponent.GComponent;
import com.rentatix.gaia.foundation.model.ModelI;
import com.rentatix.gaia.foundation.model.event.SignalEvent;
import com.rentatix.gaia.foundation.model.event.SignalListener;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Image;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * Creates a JList with the tables of the project or of a flow.
 */
@Deprecated
public class TableManagementComponent extends GUIComponent
{
    /**
     * Signal emitted on selection change.
     */
    public static String CHANGE_SELECTION_SIGNAL = "CHANGE_SELECTION_SIGNAL";

    /**
     * Share mode signal.
     */
    public static String SHARE_MODE_SIGNAL = "SHARE_MODE_SIGNAL";

    /**
     * Signal to update a shared node.
     */
    public static String UPDATE_SHARED_NODE_SIGNAL = "UPDATE_SHARED_NODE_SIGNAL";

    private FolderAccessorI folderAccessor_;

    /**
     * Constructor of the class
     */
    public TableManagementComponent(GComponent gparent, Container parent, ProjectModel projectModel,
            FolderAccessorI folderAccessor, boolean displayProjectTable)
    {
        super("TableManagement", gparent, null, null, true);
        folderAccessor_ = folderAccessor;

        // The context comes from the parent component and is set before the model is created.
        setContext(gparent.getContext());
        setParentGUI(parent);
        // createModel returns null, so the real model is supplied here, built from the project
        // model and the display mode.
        TableManagementModel model = new TableManagementModel(projectModel, displayProjectTable);
        setModel(model);

        TableManagementPanel gui = (TableManagementPanel)getGUI();
        // The list shows the model's own GaiaListModel, so what init() puts into that model is
        // what the list shows.
        gui.getList().setModel(((TableManagementModel)getModel()).getListModel());

        initDeviceFromData();

    }

    public Connection connectSelectionChange(SignalListener listener)
    {
        // Registers the listener's signalPerformed method for CHANGE_SELECTION_SIGNAL events on
        // this component's controller.
        return ((TableManagementCtrl)getController()).addConnection(listener, "signalPerformed",
                CHANGE_SELECTION_SIGNAL, SignalEvent.class);
    }

    @Override
    protected ControllerI createDefaultController()
    {
        return new TableManagementCtrl();
    }

    @Override
    protected ModelI createModel()
    {
        return null;
    }

    @Override
    protected Component createSource(Object parent)
    {
        TableManagementPanel gui = new TableManagementPanel();
        // The custom renderer replaces the default toString display with names, icons and
        // tooltips.
        gui.getList().setCellRenderer(new TableListRenderer());
        return gui;
    }

    @Override
    protected void createSubComponent()
    {}

    /**
     * set parent node
     */
    public void setParentNode(Node node)
    {
        ((TableManagementModel)getModel()).setParentNode(node);

    }

    /**
     * get parent node
     */
    public Node getParentNode()
    {
        return ((TableManagementModel)getModel()).getParentNode();

    }

    /**
     * Shows the buttons matching the kind of tables displayed by the model.
     */
    @SuppressWarnings("unchecked")
    public void initDeviceFromData()
    {
        TableManagementModel model = (TableManagementModel)getModel();
        // Returns early when no model has been set.
        if (model == null)
            return;
        TableManagementPanel gui = (TableManagementPanel)getGUI();

        // In project mode only create and delete are shown; in flow or smoothing mode only share,
        // unshare and production board are shown, so the two sets never appear together.
        gui.getCreateTableButton().setVisible(model.isDisplayProjectTable());
        gui.getDeleteTableButton().setVisible(model.isDisplayProjectTable());

        gui.getShareTableButton().setVisible(!model.isDisplayProjectTable());
        gui.getUnshareTableButton().setVisible(!model.isDisplayProjectTable());
        gui.getProductionBoardButton().setVisible(!model.isDisplayProjectTable());
    }

    /**
     * show the proper set of tables
     */
    protected void updateView()
    {
        TableManagementModel model = (TableManagementModel)getModel();
        TableManagementPanel gui = (TableManagementPanel)getGUI();
        // The selection is cleared first, so no selected index still points into the list that
        // init() empties and refills.
        gui.getList().clearSelection();
        // If no parent node has been set, init() returns and the list keeps its previous contents.
        model.init();
        gui.getList().revalidate();
        getController().checkEnable();
    }

    protected FolderAccessorI getFolderAccessor()
    {
        return folderAccessor_;
    }

    public void refreshView()
    {
        updateView();
    }

    public void addCommandBuilderAt(MenuEntryBuilderI menuEntry, int position)
    {
        // Inserts the entry into the controller's MenuBuilder at the given position.
        MenuBuilder menuBuilder = ((TableManagementCtrl)getController()).getMenuBuilder();
        menuBuilder.addMenuEntryBuilderAt(menuEntry, position);
    }

    /**
     * Deselects all.
     */
    public void deselectAll()
    {
        TableManagementPanel gui = (TableManagementPanel)getGUI();
        gui.getList().clearSelection();
    }

    @Override
    public void dispose()
    {
        ((TableManagementCtrl)getController()).dispose();
        super.dispose();
    }

    private class TableListRenderer extends DefaultListCellRenderer
    {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus)
        {

            // The superclass call sets the selection colours and the default text; the lines below
            // then replace the text, icon and tooltip.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            TableManagementModel model = (TableManagementModel)TableManagementComponent.this.getModel();
            // A narrow padding of 1 pixel on the left and 2 on the right.
            setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 2));
            Node n = (Node)value;

            // A null value keeps the superclass's default rendering.
            if (n != null)
            {
                setFont(getFont().deriveFont(Font.PLAIN));
                setText(n.getName());
                // Only ids that init() mapped to TRUE, meaning an association id other than -1 was
                // found, get the combined-table icon; ids missing from the map go to the subtype
                // branch.
                if (model.getTablesMap().get((n).getId()) == Boolean.TRUE)
                {
                    // The icon is rescaled to 16x16 each time a cell is rendered.
                    setIcon(new ImageIcon(TableManagementModel.COMBINE_TABLE_ICON.getImage()
                            .getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
                    List<Node> parentTables = model.getProjectModel().getProjectData().getParentTablesInCache(
                            n);
                    if (parentTables != null)
                    {
                        // Builds an HTML tooltip with one numbered row per parent table; for
                        // parents A and B it lists "T1: A" and "T2: B".
                        StringBuffer str = new StringBuffer("<html><table cellpadding=\"3\">");
                        int i = 1;
                        for (Node pTable : parentTables)
                        {
                            str.append("<tr><td>T" + i + ": " + pTable.getName());
                            i++;
                            str.append("</td></tr>");
                        }
                        str.append("</table></html>");
                        setToolTipText(str.toString());
                    }
                    else
                    {
                        // One renderer component is reused for every cell, so the tooltip must be
                        // cleared here or it would carry over from the last cell that set one.
                        setToolTipText(null);
                    }
                }
                else
                {
                    // A subtype of "tapes" gets the tapes icon; any other subtype, including a
                    // missing one, gets the profiles icon.
                    String subtype = model.getProjectModel().getPropertyValue(n, "subtype");
                    if (subtype != null && subtype.equals("tapes"))
                    {
                        setIcon(new ImageIcon(TableManagementModel.TAPES_TABLE_ICON.getImage()
                                .getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
                    }
                    else
                    {
                        setIcon(new ImageIcon(TableManagementModel.PROFILES_TABLE_ICON.getImage()
                                .getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
                    }
                    setToolTipText(null);
                }
            }
            return this;
        }
    }
}
