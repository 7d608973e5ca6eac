package com.rentatix.geodesk.component.prodboard;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.foundation.component.datatable.DataTable;
import com.rentatix.gaia.foundation.component.datatable.TablePacker;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.prodboard.actions.OpenFileAction;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Property;
import com.google.common.base.Optional;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

import org.apache.commons.collections.comparators.NullComparator;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Mode handler showing the job slots of a single node
 */
public class SingleNodeHandler implements ModeHandlerI {

    private static final Logger LOG = Logger.getLogger( SingleNodeHandler.class );

    public static final String NODE_TEMPLATE = "template";
    public static final String NODE_JOB = "job";
    private static final String SUFFIX_JOB = "js";

    // back-reference to global class managing all stuff on this view
    private ProdBoard pboard;

    // data table container for slots
    private DataTable<JobSlot> table;
    // did we pack the columns' width?
    private boolean packed;

    private Node currentNode;
    private String typeNode = NODE_TEMPLATE;

    SingleNodeHandler( ProdBoard pboard ) {
        this.pboard = pboard;
        table = new DataTable<JobSlot>();
        table.setTableFormat( new JobSlotTableFormat( true ) );
        // add double click listeners to table (this is single node, so no check required here)
        table.getGUI().getTable().addMouseListener( new MouseAdapter() {

            @Override
            public void mouseClicked( MouseEvent e ) {
                JTable table = SingleNodeHandler.this.table.getGUI().getTable();
                // Popup triggers depend on the platform, so the BUTTON3 check also opens the menu
                // on a plain right click.
                if( e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3 ) {
                    SingleNodeHandler.this.pboard.showPopupMenu( table, e.getX(), e.getY() );
                } else if( e.getClickCount() == 2 ) {
                    openItemAfterDoubleClick( e );
                }
            }
        } );
    }

    DataTable<JobSlot> getTable() {
        return table;
    }

    void setTable( DataTable<JobSlot> table ) {
        this.table = table;
    }

    boolean isPacked() {
        return packed;
    }

    void setPacked( boolean packed ) {
        this.packed = packed;
    }

    public Node getCurrentNode() {
        return currentNode;
    }

    void setCurrentNode( Node currentNode ) {
        this.currentNode = currentNode;
    }

    @Override
    public Component getUI() {
        return table.getGUI();
    }

    @Override
    public JTable getJTable() {
        return table.getGUI().getTable();
    }

    public String getTypeNode() {
        return typeNode;
    }

    public void setTypeNode( String typeNode ) {
        this.typeNode = typeNode;
    }

    /**
     * Does nothing for non-file nodes, or for the same node and table unless forceUpdate is set.
     * The table is stored once early so that the following updates can read it, then stored again
     * after it is checked against the node's associations.
     */
    public void setNodeAndTable( Node node, AsproTable newTable, boolean forceUpdate ) {
        ProjectData projData = pboard.getProjectModel().getProjectData();

        // only file nodes are handled here
        boolean nonApplicableNodeType = !"file".equals( node.getType() );
        // did we select the same node twice or just clicked on the table itself?
        AsproTable previousTable = pboard.getCurrentTable();
        // NullComparator treats two null tables as equal. Non-null tables are compared by natural
        // order.
        boolean sameNodeAndTable = (currentNode == node) && (new NullComparator().compare( previousTable, newTable ) == 0);

        // Same as returning when the node type is not applicable, or when no forced update is
        // asked for and node and table are unchanged.
        if( nonApplicableNodeType || !(forceUpdate || !sameNodeAndTable) ) {
            return;
        }
        LOG.debug( "Updating for " + node.getName() );
        pboard.setNeedUpdate( false );

        currentNode = node;

        // the file suffix tells whether the node is a job or a template
        String path = projData.getPropertyValue( currentNode, "path" );
        // "dir/model.js" gives "js", so the node is a job. A path without a dot gives "", so it is
        // a template.
        String suffix = StringUtils.substringAfterLast( path, "." );
        if( suffix != null && suffix.equals( SUFFIX_JOB ) ) {
            setTypeNode( NODE_JOB );
        } else {
            setTypeNode( NODE_TEMPLATE );
        }

        // call update for all buttons to active/deactive
        pboard.updateActionButtons( getTypeNode() );

        // update current table here to have it for all access in the following
        pboard.setCurrentTable( newTable );

        // keep current selection of job slots
        List<JobSlot> selection = table.getSelection();

        // get parent node to retrieve the process ID
        Node parentNode = new Node();
        // A bare node carrying only the parent id is enough for the property lookup.
        parentNode.setId( node.getParentId() );

        String nodeName = node.getName();

        Property processIdProperty = projData.getProperty( parentNode, "id_oracle" );
        String processIdString = processIdProperty.getValue();
        // The parent must have a numeric "id_oracle" property. Otherwise this throws.
        Integer processId = Integer.valueOf( processIdString );
        pboard.setCurrentProcessID( processId );

        // ensure label above table and processors etc. are updated according to current state
        pboard.updateTablesControlPanel();

        // get command string from node property and ensure it is shown
        Property commandProperty = projData.getProperty( node, "command" );
        pboard.updateCommand( commandProperty );

        // retrieve all tables associated with this node
        List<Integer> activeTableIDs = projData.getIdentTableAssociationsForFile( node, false );
        List<AsproTable> activeTables = pboard.getAsproData().getTablesFromIDs( activeTableIDs );

        // without associated tables, switch to no table
        if( activeTableIDs.isEmpty() ) {
            newTable = null;
        } else {
            if( (newTable == null) || !activeTables.contains( newTable ) ) {
                // pick the first of the assigned tables
                newTable = activeTables.get( 0 );
            }
        }
        pboard.setCurrentTable( newTable );

        // get updated list of job instances for all profiles
        List<Job> relevantJobs = pboard.getJobsForNode( currentNode );
        updateDataTable( nodeName, newTable, relevantJobs );

        // The selection was taken before the rebuild and is matched against the new slots.
        reapplyPreviousTableSelection( selection );
    }

    /*
     * rebuilds the job slots shown in the data table
     */
    public void updateDataTable( String modelName, AsproTable activeTable, List<Job> jobs ) {
        boolean latestOnly = pboard.getGUI().hideOldRuns.isSelected();
        boolean hideEmptySlots = pboard.getGUI().hideEmptySlots.isSelected();
        List<JobSlot> jobSlots;
        boolean withTable;
        if( activeTable == null ) {
            withTable = false;
            // Without a table, slots are built for a single Profil(0).
            jobSlots = pboard.buildSlotList( jobs, modelName, null, new Profil( 0 ), latestOnly, hideEmptySlots );
        } else {
            withTable = true;
            jobSlots = pboard.buildSlotListForProfiles( modelName, activeTable, jobs, latestOnly, hideEmptySlots );
        }
        // set slots to data table, replacing the format only when it changes
        JobSlotTableFormat format = (JobSlotTableFormat)table.getModel().getTableFormat();
        // When the format already has the right withTable mode, only the list is replaced.
        // Otherwise format and list are swapped together.
        if( format.isWithTable() == withTable ) {
            table.getModel().setSourceList( jobSlots );
        } else {
            table.setFormatAndSourceList( new JobSlotTableFormat( withTable ), jobSlots );
        }

        // Columns are packed only once. Call setPacked(false) to make the next update pack them
        // again.
        if( !packed ) {
            // packing the cell content (jobs table only)
            TablePacker.packAll( table.getGUI().getTable(), true );
            packed = true;
        }

        table.updateView();
    }

    /*
     * opens the job or list file depending on the double-clicked column
     */
    private void openItemAfterDoubleClick( MouseEvent e ) {
        // which column did we click in?
        JTable jTable = table.getGUI().getTable();
        int column = jTable.convertColumnIndexToModel( jTable.getColumnModel().getColumnIndexAtX( e.getX() ) );
        String columnName = table.getModel().getTableFormat().getColumnName( column );
        if( columnName.equals( "Job" ) ) {
            new OpenFileAction( FileArtifact.JOB, pboard ).execute();
        } else if( columnName.equals( "List" ) ) {
            new OpenFileAction( FileArtifact.LIST, pboard ).execute();
        } else {
            LOG.debug( "Ignoring double-click on column '" + columnName + "'" );
        }
    }

    /**
     * Returns list of selected jobs.
     * 
     * @return the selected job slots
     */
    @Override
    public List<JobSlot> getSelection() {
        return table.getSelection();
    }

    /*
     * restores the selection after refreshing the data table (based on slot equivalence)
     */
    private void reapplyPreviousTableSelection( List<JobSlot> previousSelection ) {

        if( previousSelection != null ) {
            LOG.debug( "Reapplying previous selection " + previousSelection.size() );
            // all jobslots available NOW from current job instance list
            List<JobSlot> newJobSlots = getVisibleSlots();

            // slots can appear or disappear from the new list; only visible equivalents are selected
            List<JobSlot> newSelection = new ArrayList<JobSlot>( previousSelection.size() );
            // Walks the new visible slots, so slots that have disappeared drop out of the
            // selection and the order follows the table.
            for( JobSlot slot : newJobSlots ) {
                Optional<JobSlot> match = JobSlot.findEquivalentSlot( previousSelection, slot );
                if( match.isPresent() ) {
                    newSelection.add( slot );
                }
            }
            // selecting the equivalent jobslot from NEW table list
            table.setSelection( newSelection );
        }
    }

    public List<JobSlot> getAllSlots() {
        return table.getModel().getEventList();
    }

    /*
     * slots currently shown in the table
     */
    private List<JobSlot> getVisibleSlots() {
        return table.getModel().getModelList();
    }

    /*
     * selection changed, update table
     */
    public void setModel( Node node ) {
        // Not forced, so selecting the same node with the same table again is ignored.
        setNodeAndTable( node, pboard.getCurrentTable(), false );
    }

    /*
     * update command for the current node, if any
     */
    void updateCommandForCurrentNode( String command ) {
        // No-op when no node has been shown yet.
        if( currentNode == null ) {
            return;
        }
        updateCommand( command );
    }

    /*
     * update command for node
     */
    void updateCommand( String command ) {
        GDContext context = pboard.getContext();
        DataServiceI dataService = (DataServiceI)context.<ServiceManager> getInput( ServiceManager.class ).get( "DATA" );
        NodeUpdater updater = new NodeUpdater( currentNode, pboard.getProjectModel(), dataService );
        updater.updateCommand( command );
    }

    @Override
    public void setTable( AsproTable table ) {
        // Forced, so the view is rebuilt even when node and table are unchanged.
        setNodeAndTable( getCurrentNode(), table, true );
    }

    @Override
    public List<Node> getNodes() {
        // A one-element list, holding null when no node is current.
        return Arrays.asList( getCurrentNode() );
    }

    @Override
    public void updateView( AsproTable table ) {
        setTable( table );
        getUI().repaint();
    }

}
