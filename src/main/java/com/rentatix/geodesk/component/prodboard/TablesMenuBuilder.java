/*
 * Builds a popup menu of checkbox items, one per table, with each box checked when the table is
 * among the active tables, so tables can be associated or dissociated by toggling. buildMenu
 * clears the menu, switches it to a GridBagLayout and appends a styled title and then the items.
 * Every append goes through add, which takes the next row from the shared layoutIndex counter, so
 * components stack vertically in the order they are added. When the project has more tables than
 * the split threshold, the current folder's tables are listed first under their own heading and
 * the remaining project tables follow.
 */
package com.rentatix.geodesk.component.prodboard;

import com.rentatix.gaia.foundation.common.SystemPropertiesUtil;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Named;
import com.rentatix.geodesk.data.Node;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TablesMenuBuilder
{
    /**
     * The maximum number of Tables that we can display in a single panel.
     * Above this number of Tables, we split the display in 2 : Tables from the
     * current Folder and remaining Tables from project
     */
    private static final int SPLIT_THRESHOLD =
       SystemPropertiesUtil.getInt( "pulse.prodboard.tables_menu.split_threshold", 12 );


    /**
     * May be null; in that case the checkbox items are built without any action listener.
     */
    private ActionListener listener;
    /**
     * Row counter for the GridBag layout; buildMenu resets it to 0 so a rebuilt menu starts again
     * at the top row.
     */
    private int layoutIndex;


    public
    TablesMenuBuilder( final ActionListener listener )
    {
       this.listener = listener;
    }


    public void
    buildMenu( final JPopupMenu menu,
               final List< String > allTables,
               final List< Node > tablesInFolder,
               final List< AsproTable > activeTables )
    {
       menu.removeAll();
       menu.setLayout( new GridBagLayout() );

       // Without this reset, a rebuilt menu would place its first row below the rows of the
       // previous build.
       this.layoutIndex = 0;

       // Title
       add( menu, buildTitle( menu, "(Dis)associate tables by (un)checking the boxes", true ) );

       //Collect all the tables that we need to display
       List< String > tablesToAddInMenu = allTables;
       // Both name lists are sorted copies, so the folder section comes out in alphabetical order
       // and the checked state is a simple contains test on names.
       final List< String > tablesInFolderNames = getSortedNames( tablesInFolder );
       final List< String > associatedTables = getSortedNames( activeTables );

       // Add items
       if( allTables.size() > SPLIT_THRESHOLD )
       {
          // Only a copy is edited here: removing the folder tables must leave the caller's
          // allTables untouched. With 15 tables of which 3 are in the folder, the folder section
          // shows those 3 and the project section the other 12.
          tablesToAddInMenu = new ArrayList<>( allTables );

          add( menu, buildTitle( menu, "Tables in folder", false ) );

           //fill Folder Tables
           for( String tableName : tablesInFolderNames )
           {
              add( menu, buildMenuItem( tableName, associatedTables.contains( tableName ) ) );
              // Removes only the first equal name. A folder table missing from allTables still
              // appears in the folder section.
              tablesToAddInMenu.remove( tableName );
           }

           add( menu, buildTitle( menu, "Tables in project", false ) );
       }

       // Add all the Tables that were not already added as folder Table
       Collections.sort( tablesToAddInMenu );
       for( String tableName : tablesToAddInMenu )
       {
           add( menu, buildMenuItem( tableName, associatedTables.contains( tableName ) ) );
       }
   }


    private List< String >
    getSortedNames( final List< ? extends Named > items )
    {
       final List< String > names = new ArrayList<>();
       for( final Named item : items )
       {
          names.add( item.getName() );
       }
       Collections.sort( names );

       return names;
    }


    private void
    add( final JPopupMenu menu,
         final JComponent item )
    {
       menu.add( item, getNextConstraints() );
    }


    private Object
    getNextConstraints()
    {
       // A new constraint object per call. Column 0 and weightx 1 with horizontal fill make each
       // item span the full menu width.
       final GridBagConstraints cons = new GridBagConstraints();
       cons.fill = GridBagConstraints.HORIZONTAL;
       cons.weightx = 1.0d;
       cons.gridx = 0;
       cons.gridy = layoutIndex++;
       return cons;
    }


    private JLabel
    buildTitle( final JPopupMenu menu,
                final String text,
                final boolean major )
    {
       final JLabel title = new JLabel( text );
       // A JLabel paints no background unless it is opaque, so the gray band would not show
       // without this.
       title.setOpaque( true );
       // Major titles use a dark band with white 12pt text and a 2px inset. Section titles use a
       // light band with dark 10pt text and a 1px inset.
       title.setBackground( major ? Color.DARK_GRAY : Color.LIGHT_GRAY );
       title.setForeground( major ? Color.white : Color.DARK_GRAY );
       final int borderInset = major ? 2 : 1;
       title.setBorder( BorderFactory.createEmptyBorder( borderInset, borderInset, borderInset, borderInset ) );
       title.setFont( title.getFont().deriveFont( major ? 12F : 10F ) );
       return title;
    }


    private JMenuItem
    buildMenuItem( final String tableName,
                   final boolean selected)
    {
       final JCheckBoxMenuItem item = new JCheckBoxMenuItem( tableName, selected );
       // The component name carries the table name, so an event handler can read it back from the
       // event source.
       item.setName( tableName );
       if( listener != null )
       {
          item.addActionListener( listener );
       }
       return item;
    }
}
