/*
 * Dialog built on GenericDialog with a label for a table name and two fields for a first and last
 * value, laid out as three label/value rows. The constructor passes no owner, the title and false
 * to GenericDialog. It then calls initComponents to build the center panel, install it and size
 * the dialog.
 */
package com.rentatix.geodesk.component.parameter.gui;

import com.rentatix.gaia.foundation.component.genericdialog.GenericDialog;
import com.rentatix.geodesk.util.FormatNumeric;

import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog to add new commons to a parameter table
 */
public class ParameterAppend extends GenericDialog implements KeyListener
{

    private JLabel label_name   = null;
    private JLabel label_name2  = null;
    private JLabel label_first  = null;
    private JLabel label_last   = null;

    private JTextField text_first = null;
    private JTextField text_last = null;

    public ParameterAppend() throws HeadlessException
    {
        super((Dialog) null, "Add new commons", false);
        initComponents();
    }

    /**
     * Hides the GenericDialog help button, builds a new panel and new fields, stores them in this
     * object's fields, and installs the panel as the center component.
     */
    public void initComponents()
    {
        getHelpButton().setVisible(false);

        JPanel centerPanel = new JPanel();
        // GridLayout fills cells row by row, so each label must be added just before its value: 3
        // rows by 2 columns with 20-pixel gaps.
        centerPanel.setLayout(new GridLayout(3, 2, 20, 20));

        label_name = new JLabel("Name :");
        centerPanel.add(label_name);

        label_name2 = new JLabel();
        centerPanel.add(label_name2);
        label_name2.setName("TABLENAME");

        label_first = new JLabel("First value :");
        centerPanel.add(label_first);

        text_first = new JTextField("");
        // Both value fields get their own FormatNumeric document, built with false, false and this
        // dialog.
        text_first.setDocument(new FormatNumeric(false, false, this));
        centerPanel.add(text_first);

        label_last = new JLabel("Last value :");
        centerPanel.add(label_last);

        text_last = new JTextField("");
        text_last.setDocument(new FormatNumeric(false, false, this));

        text_first.setName("TEXT_FIRST");
        text_last.setName("TEXT_LAST");

        // Added last, so it lands in row 3, column 2, beside label_last.
        centerPanel.add(text_last);

        text_first.addKeyListener(this);
        text_last.addKeyListener(this);

        setCenterComponent(centerPanel);

        // pack sizes the dialog to the preferred sizes of its contents.
        pack();
    }

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    public void keyTyped(KeyEvent e)
    {
    }

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed(KeyEvent e)
    {
    }

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    public void keyReleased(KeyEvent e)
    {
    }
}
