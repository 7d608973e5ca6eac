/*
 * Shows a list of table nodes in the left pane of a split pane and a read-only NodePropertyEditor
 * for the selected node in the right pane. createSubComponent puts the editor into split_, so it
 * has to run after createSource has built the split pane. The inner controller listens for list
 * selection changes: a selection loads that node into the editor and restores the editor pane if
 * it was hidden, and an empty selection replaces the pane with a blank panel. updateView selects
 * the first entry, which reaches doChangeSelection through that listener when the selection
 * changes.
 */
package com.rentatix.geodesk.component.flow.tablemanagement;

import com.rentatix.gaia.foundation.common.GaiaListModel;
import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.controller.GUIComponent;
import com.rentatix.gaia.foundation.controller.GUIController;
import com.rentatix.gaia.foundation.gcomponent.GComponent;
import com.rentatix.gaia.foundation.model.ModelI;
import com.rentatix.geodesk.component.flow.command.NodePropertyEditor;
import com.rentatix.geodesk.data.Node;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;

@Deprecated
public class ShareTableComponent extends GUIComponent
{
    private List<Node> tableNodeList_;

    private NodePropertyEditor propertyEditor_;

    private JList tableList_;

    private JSplitPane split_;

    private boolean propertiesVisible_ = true;

    public ShareTableComponent(GComponent gparent, List<Node> tableNodeList)
    {
        super("ShareTableComponent", gparent, null, null, false);

        // createSource reads tableNodeList_, so it has to be assigned before the view is built.
        tableNodeList_ = tableNodeList;

        initView();
    }

    @Override
    protected ControllerI createDefaultController()
    {
        return new ShareTableComponentCtrl();
    }

    @Override
    protected ModelI createModel()
    {
        return null;
    }

    protected Component createSource(Object parent)
    {
        JPanel panel = new JPanel(new BorderLayout());
        GaiaListModel<Node> m = new GaiaListModel(tableNodeList_);
        tableList_ = new JList(m);

        split_ = new JSplitPane();
        split_.setDividerSize(10);
        split_.setLeftComponent(new JScrollPane(tableList_));
        panel.add(split_, BorderLayout.CENTER);

        return panel;
    }

    protected void createSubComponent()
    {
        propertyEditor_ = new NodePropertyEditor("ShareTableNodePropertyEditor", this);
        propertyEditor_.setVisible(true);
        propertyEditor_.allowEdition(false);

        split_.setRightComponent(new JScrollPane(propertyEditor_.getGUI()));
    }

    JList getTableList()
    {
        return tableList_;
    }

    protected void updateView()
    {
        // An empty list has no first entry to select.
        if (tableNodeList_.size() > 0)
        {
            tableList_.setSelectedIndex(0);
        }
    }

    public class ShareTableComponentCtrl extends GUIController
    {
        @Override
        protected void initActions()
        {
            // Routes each ListSelectionEvent of tableList_ to doChangeSelection on this
            // controller.
            addTargetAction(this, "doChangeSelection", tableList_, ListSelectionEvent.class,
                    "valueChanged");
        }

        /**
         * Update the properties panel when the selection has changed.
         */
        @SuppressWarnings("unchecked")
        public void doChangeSelection(ListSelectionEvent e)
        {
            int index = ((JList)e.getSource()).getSelectedIndex();
            Node element = null;

            if (index >= 0)
            {
                // The editor pane is put back only when an earlier empty selection swapped in a
                // blank panel; the flag starts true because createSubComponent installs the editor
                // at the start.
                if (! propertiesVisible_)
                {
                    split_.setRightComponent(new JScrollPane(propertyEditor_.getGUI()));
                    propertiesVisible_ = true;
                }
                // The selected index is resolved through the list's GaiaListModel, which is the
                // model createSource installed.
                element = ((GaiaListModel<Node>)tableList_.getModel()).getElementAt(index);
                propertyEditor_.setNode(element);
            }
            else
            {
                // hide the properties
                propertiesVisible_ = false;
                // show an empty panel instead
                split_.setRightComponent(new JPanel());
            }
        }
    }
}
