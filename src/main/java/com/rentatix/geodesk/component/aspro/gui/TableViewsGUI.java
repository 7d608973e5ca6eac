/*
 * Builds a frame for composing a table view: a name field on top, the list of all columns on the
 * left, the chosen columns on the right, and Add, Remove, Up and Down buttons between them, with
 * Ok and Cancel below. The constructor lays everything out once. newButton gives each button a
 * shared look and stores its action constant under the client property "code". Selection changes
 * become button states in one of two ways: valueChanged enables only the side whose list fired,
 * and updateButtons reads both lists' current selections.
 */
package com.rentatix.geodesk.component.aspro.gui;

import com.rentatix.geodesk.component.common.GeoConstants;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;

public class TableViewsGUI extends JFrame implements GeoConstants  {

    /**
     * Action codes that newButton stores on each button under "code"; the values 1 to 6 tell the
     * six buttons apart.
     */
    static final int ADD_BUTTON = 1;
    static final int UP_BUTTON = 2;
    static final int DOWN_BUTTON = 3;
    static final int REMOVE_BUTTON = 4;
    static final int OK_BUTTON = 5;
    static final int CANCEL_BUTTON = 6;
    /**
     * Holds the view name typed by the user and starts empty.
     */
    private JTextField title = null;
    private JButton addButton;
    private JButton upButton;
    private JButton removeButton;
    private JButton downButton;
    private JButton okButton_;
    private JButton cancelButton_;
    /**
     * Left list; a selection in it is what enables Add in valueChanged and updateButtons.
     */
    private JList allColsList = null;
    /**
     * Right list; a selection in it enables Remove, Up and Down.
     */
    private JList selectedColsList = null;

    public TableViewsGUI() {
        super();
        initViewGUI();
    }

    private void initViewGUI() {

        Container c = getContentPane();
        c.setLayout(new GridBagLayout());
        // One constraints object is reused for every component. GridBagLayout copies it on add, so
        // each block resets only the fields it needs, and any field left alone, such as weights or
        // insets, carries over to the next component.
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.insets = new Insets(10, 10, 10, 10);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.BOTH;
        JLabel label = new JLabel("Name of the view");
        label.setForeground(Color.black);
        c.add(label, gbc);

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.BOTH;
        title = new JTextField("");
        title.setName("TITLE_TEXT");
        c.add(title, gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        // Spans rows 1 to 4 so the list is as tall as the four-button column beside it. The
        // weights of 1.0 set here are never reset, so they stay in force for every later
        // component, including the Ok and Cancel row.
        gbc.gridheight = 4;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        allColsList = new JList();
        allColsList.setName("ALL_COL_LIST");
        // Twenty visible rows and a fixed 170-pixel cell width fix the list's preferred size
        // whatever its contents, so both lists get the same width.
        allColsList.setVisibleRowCount(20);
        allColsList.setFixedCellWidth(170);
        JScrollPane panecols = new JScrollPane(allColsList, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        c.add(panecols, gbc);

        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        // Wider insets spread the four buttons apart; they stay in effect for all four until they
        // are set back to 10 before the right list.
        gbc.insets = new Insets(25, 20, 25, 20);
        gbc.fill = GridBagConstraints.BOTH;
        addButton = newButton("    Add", ADD_BUTTON);
        // getResource returns null when the image is not on the classpath, and ImageIcon then
        // throws a NullPointerException, so this icon and the other three must be packaged under
        // /images.
        addButton.setIcon(new ImageIcon(getClass().getResource("/images/right.png")));
        // Starts disabled because neither list has a selection yet; the selection methods below
        // turn it on, and the same holds for Remove, Up and Down.
        addButton.setEnabled(false);
        addButton.setName("ADD_BUTTON");
        c.add(addButton, gbc);

        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.BOTH;
        removeButton = newButton("Remove", REMOVE_BUTTON);
        removeButton.setIcon(new ImageIcon(getClass().getResource("/images/left.png")));
        removeButton.setEnabled(false);
        removeButton.setName("REMOVE_BUTTON");
        c.add(removeButton, gbc);

        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.BOTH;
        upButton = newButton("    Up", UP_BUTTON);
        upButton.setIcon(new ImageIcon(getClass().getResource("/images/up.png")));
        upButton.setEnabled(false);
        upButton.setName("UP_BUTTON");
        c.add(upButton, gbc);

        gbc.gridx = 1;
        gbc.gridy = 4;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.BOTH;
        downButton = newButton("  Down", DOWN_BUTTON);
        downButton.setIcon(new ImageIcon(getClass().getResource("/images/down.png")));
        downButton.setEnabled(false);
        downButton.setName("DOWN_BUTTON");
        c.add(downButton, gbc);

        gbc.insets = new Insets(10, 10, 10, 10);
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 4;
        gbc.fill = GridBagConstraints.BOTH;
        selectedColsList = new JList();
        selectedColsList.setName("SELECTED_COL_LIST");
        selectedColsList.setVisibleRowCount(20);
        selectedColsList.setFixedCellWidth(170);



        JScrollPane paneview = new JScrollPane(selectedColsList, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        c.add(paneview, gbc);

        gbc.gridx = 0;
        // Row 5 sits under the lists; Ok and Cancel take columns 0 and 1, which leaves column 2
        // empty.
        gbc.gridy = 5;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.BOTH;
        okButton_ = newButton("Ok", OK_BUTTON);
        okButton_.setName("OK_BUTTON");
        c.add(okButton_, gbc);

        gbc.gridx = 1;
        gbc.gridy = 5;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.BOTH;
        cancelButton_ = newButton("Cancel", CANCEL_BUTTON);
        cancelButton_.setName("CANCEL_BUTTON");
        c.add(cancelButton_, gbc);

        // Closing disposes only this frame rather than ending the application.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        pack();
        setResizable(true);
        // After pack, the frame is resized to the size its layout manager reports as preferred for
        // the whole frame.
        setSize(getLayout().preferredLayoutSize(this));
    }

    /**
     * Creates a 120 by 30 button tagged with its action code; the code is stored as an Integer
     * under the client property "code", where any holder of the button can read it with
     * getClientProperty.
     */
    JButton newButton(String text, int code) {
        JButton button = new JButton(text);
        button.putClientProperty("code", new Integer(code));
        button.setPreferredSize(new Dimension(120, 30));
        // We create several borders to produce a beveled button effect
        Border empty = BorderFactory.createEmptyBorder(4, 4, 4, 4);
        Border raised = BorderFactory.createRaisedBevelBorder();
        Border blackcolor_ = BorderFactory.createMatteBorder(2, 2, 2, 2, Color.gray);
        Border raisedempty_ = BorderFactory.createCompoundBorder(raised, empty);
        // The nesting gives, from outside in, a 2-pixel gray matte edge, then a raised bevel, then
        // 4 pixels of empty padding around the text.
        Border matteraised = BorderFactory.createCompoundBorder(blackcolor_, raisedempty_);
        button.setBorder(matteraised);
        return button;
    }


    /**
     * Maps a selection event to button states by comparing its source with the two list fields by
     * identity; events from any other source change nothing.
     */
    public void valueChanged(ListSelectionEvent e) {
        Object list = e.getSource();
        if (list == allColsList) {
            changeButtonState(1);
        } else if (list == selectedColsList) {
            changeButtonState(2);
        }
    }

    /**
     * A typelist of 1 enables only Add. A value of 2 enables Remove, Up and Down and disables Add.
     * Any other value leaves the buttons as they are, and this method never enables both sides
     * together.
     */
    private void changeButtonState(int typelist) {
        if (typelist == 1) {
            addButton.setEnabled(true);
            upButton.setEnabled(false);
            removeButton.setEnabled(false);
            downButton.setEnabled(false);
        } else if (typelist == 2) {
            upButton.setEnabled(true);
            removeButton.setEnabled(true);
            downButton.setEnabled(true);
            addButton.setEnabled(false);
        }
    }


    /**
     * Recomputes every button from the lists' current selections, so unlike changeButtonState both
     * sides can be enabled at once, and a cleared selection disables its buttons; getSelectedIndex
     * returns -1 when nothing is selected.
     */
    public void updateButtons() {
        //gestion du bouton add
        if (allColsList.getSelectedIndex() == -1) {
            //Aucun élément n'est sélectionné
            addButton.setEnabled(false);
        } else {//Il y a une sélection valide
            addButton.setEnabled(true);
        }
        if (selectedColsList.getSelectedIndex() == -1) {
            //Aucun élément n'est sélectionné
            removeButton.setEnabled(false);
            upButton.setEnabled(false);
            downButton.setEnabled(false);
        } else {//Il y a une sélection valide
            removeButton.setEnabled(true);
            upButton.setEnabled(true);
            downButton.setEnabled(true);
        }
    }
}
