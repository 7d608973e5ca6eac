package com.rentatix.geodesk.component.flow.tablemanagement;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.foundation.common.GaiaListModel;
import com.rentatix.gaia.foundation.model.Model;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.AssociationSet;
import com.rentatix.geodesk.data.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Content the datas of the Panel
 */
@Deprecated
public class TableManagementModel extends Model
{

    public static ImageIcon PROFILES_TABLE_ICON = ImageIconService.getGaiaIcon("table.gif");

    public static ImageIcon TAPES_TABLE_ICON = ImageIconService.getGaiaIcon("table_tapes.png");

    public static ImageIcon COMBINE_TABLE_ICON = ImageIconService.getGaiaIcon("table_column.png");

    /**
     * table identifier to whether the table has an association
     */
    private Map<Integer, Boolean> tablesMap_;

    /**
     * parent node (project itself, flow or smoothing)
     */
    private Node parentNode_;

    /**
     * Display Project Table or local(flow/smoothing)
     */
    private boolean displayProjectTable_;

    /**
     * project model
     */
    private ProjectModel projectModel_;

    /**
     * list of nodes
     */
    private GaiaListModel<Node> listModel_;

    /**
     * Constructor of the class
     */
    public TableManagementModel(ProjectModel projectModel, boolean displayProjectTable)
    {
        projectModel_ = projectModel;
        // LinkedHashMap keeps ids in the order the tables were added.
        tablesMap_ = new LinkedHashMap<Integer, Boolean>();
        listModel_ = new GaiaListModel<Node>(new ArrayList<Node>(0));
        displayProjectTable_ = displayProjectTable;

    }

    /**
     * set parent node
     */
    public void setParentNode(Node node)
    {
        parentNode_ = node;
    }

    /**
     * @return parent node
     */
    protected Node getParentNode()
    {
        return parentNode_;
    }

    /**
     * @return Map<identifier table, Boolean> whether the table has an association
     */
    protected Map<Integer, Boolean> getTablesMap()
    {
        return tablesMap_;
    }

    /**
     * @return ListModel<Node> (tables list)
     */
    protected GaiaListModel<Node> getListModel()
    {
        return listModel_;
    }

    /**
     * @return project model
     */
    protected ProjectModel getProjectModel()
    {
        return projectModel_;
    }

    /**
     * Remove node from ListModel
     */
    protected void removeNode(Node node)
    {
        // Removes every list entry whose id matches, not just the same object, along with its map
        // entry.
        tablesMap_.remove(node.getId());
        Iterator<Node> it = listModel_.iterator();
        while (it.hasNext())
        {
            Node n = it.next();
            if (n.getId() == node.getId())
            {
                it.remove();
            }
        }
    }

    /**
     * Add node to ListModel
     */
    protected void addNode(Node node)
    {
        // A new table starts without an association.
        tablesMap_.put(node.getId(), Boolean.FALSE);
        listModel_.add(node);
    }

    /**
     * Change the value of Boolean value of a node
     */
    protected void updateNode(Node node, Boolean bool)
    {
        // Sets the association flag, then copies the name onto the first list node with the same
        // id. A node absent from the list only updates the map.
        int idNode = node.getId();

        tablesMap_.put(idNode, bool);

        List<Node> list = listModel_.getAllElements();

        for (Node no : list)
        {
            int noId = no.getId();

            if (idNode == noId)
            {
                no.setName(node.getName());
                break;
            }
        }
    }

    /**
     * @return display Project Table
     */
    protected boolean isDisplayProjectTable()
    {
        return displayProjectTable_;
    }

    /**
     * INITIALISATION des ensembles des noeuds qui ont deja des tables cree ou
     * partagees
     */
    @SuppressWarnings("unchecked")
    protected void init()
    {

        ProjectData projectData = projectModel_.getProjectData();
        // Nothing is loaded until a parent node is set.
        if (parentNode_ == null)
            return;
        // list tables based on parent node (project, smoothing or flow)
        List<Node> tablesList;
        // A project parent in local mode yields no tables. In project mode it lists the table
        // children of node id 1. Any other parent uses getTables.
        if (!this.displayProjectTable_ && this.parentNode_.getType().equals("project"))
        {
            tablesList = new ArrayList<Node>(0);
        }
        else if (this.parentNode_.getType().equals("project"))
        {
            // A fresh Node carrying only id 1 serves as the key for the children lookup.
            Node parent = new Node();
            parent.setId(1);
            tablesList = projectData.getNodeManager().getChildrenByType(
                    parent, "table");
        }
        else
        {
            tablesList = projectData.getTables(this.parentNode_);
        }

        // tablesMap_ and listModel_ are rebuilt from scratch.
        tablesMap_.clear();
        Iterator<Node> it = listModel_.iterator();
        while (it.hasNext())
        {
            it.next();
            it.remove();
        }
        // Sorts the fetched list in place by Node's natural order.
        Collections.sort(tablesList);
        listModel_.addAll(tablesList);

        // Associations are loaded once from the "DATA" service and then matched table by table.
        DataServiceI dataservice = (DataServiceI)this.projectModel_.getContext().getInput(
                ServiceManager.class).get("DATA");
        List<AssociationSet> associationSet = dataservice.load(AssociationSet.class);

        for (Node table : tablesList)
        {
            int id = projectData.getIdentAssociationForTable(table, associationSet);
            Boolean b = Boolean.TRUE;
            // An id of -1 means the table has no association and gives FALSE; any other id gives
            // TRUE.
            if (id == -1)
            {
                b = Boolean.FALSE;
            }
            tablesMap_.put(table.getId(), b);
        }
    }
}
