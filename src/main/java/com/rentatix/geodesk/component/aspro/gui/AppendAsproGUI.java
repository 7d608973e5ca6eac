package com.rentatix.geodesk.component.aspro.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * Append file UI.
 */
public class AppendAsproGUI extends JFrame {

    // buttons
    private JButton appendButton = null;
    private JButton cancelButton = null;
    private JRadioButton expandRadioButton = null;

    /**
     * Constructor.
     * @throws HeadlessException headless exception
     */
    public AppendAsproGUI() {
        super("Append file");
        initGUI();
    }

    /**
     * Initialize Graphic.
     */
    public void initGUI() {

        // Leaves a 10 px horizontal and vertical gap between the north, center and south regions.
        getContentPane().setLayout(new BorderLayout(10, 10));

        // border type
        Border raisedetched = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);

        // border type
        Border emptyBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);

        // compound border
        Border compoundBorder = BorderFactory.createCompoundBorder(emptyBorder, raisedetched);

        // title panel
        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));

        // title
        JLabel title = new JLabel();
        // The label is not kept in a field, so its name is the only handle to find it in the
        // component tree later.
        title.setName("LABEL_TITLE");

        // adding border
        north.setBorder(emptyBorder);

        // adding labels
        north.add(title);

        // adding JPanel to the north region of the content pane
        getContentPane().add(north, BorderLayout.NORTH);

        // general panel
        JPanel center = new JPanel();
        // A BoxLayout is bound to the container passed to it, so it must be the same panel it is
        // set on.
        center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));

        // labels panel
        JPanel registers = new JPanel(new FlowLayout(FlowLayout.LEFT));

        // expand radio button
        expandRadioButton = new JRadioButton("Expand");
        expandRadioButton.setName("RADIO_BUTTON");

        // adding labels
        JLabel exist = new JLabel();
        exist.setName("LABEL_EXIST_TAB");

        // adding labels
        registers.add(exist);

        // adding radio button
        registers.add(expandRadioButton);

        // border and registers panel
        center.setBorder(compoundBorder);
        center.add(registers);

        // table for append file
        JTable table = new JTable();
        // The table is created with no model and is reached later through its name.
        table.setName("TABLE_APPEND");

        // header alignment
        table.getTableHeader().setAlignmentY(2.0F);

        // default color
        table.getTableHeader().setBackground(new Color(176, 196, 222));

        // scrol panel for the table of append file
        JScrollPane scroll = new JScrollPane(table);

        // setting default table size
        scroll.setPreferredSize(new Dimension(500, 300));

        // adding data panel
        center.add(scroll);

        // adding JPanel to the center of content pane
        getContentPane().add(center, BorderLayout.CENTER);

        // JPanel to contain buttons
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT, 30, 0));

        // append button
        appendButton = new JButton(" Append ");
        appendButton.setName("APPEND_BUTTON");
        south.add(appendButton);

        // cancel button
        cancelButton = new JButton(" Cancel ");
        cancelButton.setName("CANCEL_BUTTON");
        south.add(cancelButton);

        // border around the JPanel with the buttons
        south.setBorder(emptyBorder);

        // adding JPanel to south region of content pane
        getContentPane().add(south, BorderLayout.SOUTH);

        // add the default close operation
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // resize
        pack();

        // resizable
        setResizable(true);

        // Runs after pack() and setResizable(true), so the frame takes the layout's preferred size
        // as it stands at this point.
        setSize(getLayout().preferredLayoutSize(this));
    }

}
