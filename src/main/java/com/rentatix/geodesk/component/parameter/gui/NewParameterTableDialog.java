/*
 * Builds a fixed-size white frame titled "Create New Table" with a name field, a commons-number
 * field that starts at "1", and OK and CANCEL buttons, all placed on one GridBagLayout. A single
 * GridBagConstraints object is reused and changed between components. This works because
 * GridBagLayout.setConstraints stores a copy for each component. The constructor only builds and
 * places components and attaches no listeners.
 */
package com.rentatix.geodesk.component.parameter.gui;

import com.rentatix.geodesk.util.FormatNumeric;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Create a new table in the database for parameters
 */
public class NewParameterTableDialog extends JFrame
{

    private JLabel   label_name        = null;
    private JLabel   label_commons     = null;

    private JTextField text_name    = null;
    private JTextField text_commons = null;

    private JButton     ok            = null;
    private JButton     cancel        = null;

    /**
     * Constructor
     */
    public NewParameterTableDialog()
    {
        super("Create New Table");

        //On crée un Layout et les contraintes
        GridBagLayout grid = new GridBagLayout();
        // Unless changed later, these defaults apply to every component: weightx 1 shares spare
        // width among the columns, weighty 0 keeps rows at their preferred height, and 10-pixel
        // insets surround each cell.
        GridBagConstraints constraints = new GridBagConstraints();

        // Par défaut on utilise une grille..
        // La taille sur X pour chaque élément est de "remplissage"
        int y = 0;
        constraints.gridx = 0;
        constraints.gridy = y;
        constraints.gridwidth = 4;
        constraints.gridheight = 1;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.insets = new Insets(10, 10, 10, 10);
        constraints.ipadx = 0;
        constraints.ipady = 0;

        getContentPane().setLayout(grid);

        label_name = new JLabel("Name :");
        label_commons = new JLabel("Commons number :");

        text_name = new JTextField();
        text_name.setName("TEXT_NAME");

        text_commons = new JTextField();
        // The document is replaced before setText, so the initial "1" is written into the
        // FormatNumeric document; setting the text first would lose it when the document is
        // swapped.
        text_commons.setDocument(new FormatNumeric(false, false, this));
        text_commons.setText("1");
        text_commons.setName("TEXT_COMMONS");

        JLabel blank = new JLabel("");

        ok = new JButton("  OK  ");
        cancel = new JButton("CANCEL");

        ok.setName("OK");
        cancel.setName("CANCEL");

        constraints.gridwidth = 1;
        constraints.gridx = 1;
        constraints.gridy = y;
        // An empty label fills row 0, column 1, so the fields start on row 1.
        grid.setConstraints(blank, constraints);
        getContentPane().add(blank);

        constraints.gridx = 0;
        constraints.gridy = ++y;
        constraints.gridwidth = 2;
        grid.setConstraints(label_name, constraints);
        getContentPane().add(label_name);
        // The name field spans columns 2 to 4, while the commons field below starts at column 3
        // and spans 3 to 4.
        constraints.gridwidth = 3;
        constraints.gridx = 2;
        grid.setConstraints(text_name, constraints);
        getContentPane().add(text_name);

        constraints.gridx = 0;
        constraints.gridy = ++y;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        grid.setConstraints(label_commons, constraints);
        getContentPane().add(label_commons);
        constraints.gridx = 3;
        constraints.gridwidth = 2;
        grid.setConstraints(text_commons, constraints);
        getContentPane().add(text_commons);

        constraints.gridx = 1;
        constraints.gridy = ++y;
        constraints.gridwidth = 1;

        // NONE keeps both buttons at their preferred size on row 3, with OK in column 1 and CANCEL
        // in column 4.
        constraints.fill = GridBagConstraints.NONE;
        grid.setConstraints(ok, constraints);
        getContentPane().add(ok);

        constraints.gridx = 4;
        grid.setConstraints(cancel, constraints);
        getContentPane().add(cancel);

        getContentPane().setBackground(Color.WHITE);

        // Position and size are fixed here instead of computed with pack().
        setLocation(300, 300);
        setSize(500, 250);
    }
}
