/*
 * Builds a 600 by 800 frame with a File menu bar and a row of six icon buttons in its north area,
 * and an empty scrollable JTable for parameter data in its center. One ButtonBorderListener
 * instance is the mouse listener of every button, and every menu item and button gets a component
 * name. No action listeners are attached here. All building runs in the constructor and ends with
 * validate().
 */
package com.rentatix.geodesk.component.parameter.gui;

import com.rentatix.geodesk.component.common.ButtonBorderListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public class ParameterPanel extends JFrame
{
    // Management menu bar
    private JMenuBar    _menuBar;

    // Button border
    private ButtonBorderListener  _buttonBorderListener;

    /**
     * Constructor
     */
    public ParameterPanel()
    {
        // Set the layout management for this container
        setLayout(new BorderLayout());

        // Set the default width and height of the parameter panel
        setSize(600, 800);

        // Specify the minimum size for this component
        setMinimumSize(new Dimension(100, 100));

        // Create all the objects of parameter panel
        _menuBar = new JMenuBar();
        // This one instance is registered on all six buttons below, so any state it keeps is
        // shared between them.
        _buttonBorderListener = new ButtonBorderListener();

        // 1- North panel : contains the menu bar & toolbar
        JPanel topPanel = new JPanel();
        // topPanel holds the menu bar in its NORTH and the button bar in its SOUTH.
        topPanel.setLayout(new BorderLayout());
        add(topPanel, BorderLayout.NORTH);

         // 1.1- Create file menu
        JMenuItem fileMenu = new JMenu("File");

        // 1.1.1- New window menu item
        JMenuItem newWindowItem = new JMenuItem("New Window");
        newWindowItem.setName("NEW_WINDOW_PARAMETER");
        fileMenu.add(newWindowItem);

        // 1.1.2- Close menu item
        JMenuItem closeItem = new JMenuItem("Close");
        closeItem.setName("CLOSE_PARAMETER_MENU_ITEM");
        fileMenu.add(closeItem);

        // The menu bar is added to topPanel as an ordinary component rather than through
        // setJMenuBar, so it lays out with the rest of the frame content.
        _menuBar.add(fileMenu);
        topPanel.add(_menuBar, BorderLayout.NORTH);

        // 1.2- Create toolbar object

        // New parameter table button
        JButton b_newParam = new JButton("New Table", new ImageIcon(ClassLoader.getSystemResource("images/new.png")));
        // The icons come from ClassLoader.getSystemResource, which returns null for an image
        // absent from the class path. ImageIcon then throws NullPointerException, so the
        // constructor fails if any of these images is absent. Text sits below the icon and is
        // centered under it.
        b_newParam.setVerticalTextPosition(SwingConstants.BOTTOM);
        b_newParam.setHorizontalTextPosition(SwingConstants.CENTER);
        b_newParam.setToolTipText("Add a new table");
        b_newParam.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 5, 1, 5));
        // Unfilled, non-opaque buttons let the button bar background show through behind the icon
        // and text.
        b_newParam.setContentAreaFilled(false);
        b_newParam.setOpaque(false);
        // deriveFont(Font.PLAIN) resets the style, then deriveFont(12f) sets the size to 12
        // points; the int and float overloads are what tell these two calls apart.
        b_newParam.setFont(b_newParam.getFont().deriveFont(Font.PLAIN).deriveFont(12f));
        // This border replaces the empty border set above, so BUTTON_BORDER is the one in effect.
        b_newParam.setBorder(ButtonBorderListener.BUTTON_BORDER);
        b_newParam.addMouseListener(_buttonBorderListener);
        b_newParam.setName("NEW_TABLE_BUTTON");

        // Import common button
        JButton b_importParam = new JButton("Import ", new ImageIcon(ClassLoader.getSystemResource("images/paste.gif")));
        b_importParam.setVerticalTextPosition(SwingConstants.BOTTOM);
        b_importParam.setHorizontalTextPosition(SwingConstants.CENTER);
        b_importParam.setName("IMPORT_COMMON_BUTTON");
        b_importParam.setToolTipText("Import common");
        b_importParam.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 5, 1, 5));
        b_importParam.setContentAreaFilled(false);
        b_importParam.setOpaque(false);
        // As with the first button, BUTTON_BORDER set here replaces the empty border set a few
        // lines up.
        b_importParam.setBorder(ButtonBorderListener.BUTTON_BORDER);
        b_importParam.setFont(b_importParam.getFont().deriveFont(Font.PLAIN).deriveFont(12f));
        b_importParam.addMouseListener(_buttonBorderListener);

        // Export common button
        JButton b_exportParam = new JButton("Export ", new ImageIcon(ClassLoader.getSystemResource("images/paste.gif")));
        b_exportParam.setVerticalTextPosition(SwingConstants.BOTTOM);
        b_exportParam.setHorizontalTextPosition(SwingConstants.CENTER);
        b_exportParam.setName("EXPORT_COMMON_BUTTON");
        b_exportParam.setToolTipText("Export common");
        b_exportParam.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 5, 1, 5));
        b_exportParam.setContentAreaFilled(false);
        b_exportParam.setOpaque(false);
        b_exportParam.setBorder(ButtonBorderListener.BUTTON_BORDER);
        b_exportParam.setFont(b_importParam.getFont().deriveFont(Font.PLAIN).deriveFont(12f));
        b_exportParam.addMouseListener(_buttonBorderListener);
        
        // Add common button
        JButton b_addParam = new JButton("Add", new ImageIcon(ClassLoader.getSystemResource("images/plus.png")));
        b_addParam.setVerticalTextPosition(SwingConstants.BOTTOM);
        b_addParam.setHorizontalTextPosition(SwingConstants.CENTER);
        b_addParam.setName("ADD_COMMON_BUTTON");
        b_addParam.setToolTipText("Add common");
        b_addParam.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 5, 1, 5));
        b_addParam.setContentAreaFilled(false);
        b_addParam.setOpaque(false);
        b_addParam.setBorder(ButtonBorderListener.BUTTON_BORDER);
        b_addParam.setFont(b_addParam.getFont().deriveFont(Font.PLAIN).deriveFont(12f));
        b_addParam.addMouseListener(_buttonBorderListener);

        // Delete common button
        JButton b_deleteParam = new JButton("Delete", new ImageIcon(ClassLoader.getSystemResource("images/moins.png")));
        b_deleteParam.setVerticalTextPosition(SwingConstants.BOTTOM);
        b_deleteParam.setHorizontalTextPosition(SwingConstants.CENTER);
        b_deleteParam.setName("DELETE_COMMON_BUTTON");
        b_deleteParam.setToolTipText("Delete common");
        b_deleteParam.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 5, 1, 5));
        b_deleteParam.setContentAreaFilled(false);
        b_deleteParam.setOpaque(false);
        b_deleteParam.setBorder(ButtonBorderListener.BUTTON_BORDER);
        b_deleteParam.setFont(b_deleteParam.getFont().deriveFont(Font.PLAIN).deriveFont(12f));
        b_deleteParam.addMouseListener(_buttonBorderListener);

        // Lock common button
        JButton b_lockParam = new JButton("Lock/Unlock", new ImageIcon(ClassLoader.getSystemResource("images/lock.png")));
        b_lockParam.setVerticalTextPosition(SwingConstants.BOTTOM);
        b_lockParam.setHorizontalTextPosition(SwingConstants.CENTER);
        b_lockParam.setName("LOCK_COMMON_BUTTON");
        b_lockParam.setToolTipText("Lock/Unlock common");
        b_lockParam.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 5, 1, 5));
        b_lockParam.setContentAreaFilled(false);
        b_lockParam.setOpaque(false);
        b_lockParam.setBorder(ButtonBorderListener.BUTTON_BORDER);
        b_lockParam.setFont(b_lockParam.getFont().deriveFont(Font.PLAIN).deriveFont(12f));
        b_lockParam.addMouseListener(_buttonBorderListener);

        // Add buttons to the parameter panel
        JPanel buttonBarContainer = new JPanel();
        topPanel.add(buttonBarContainer, BorderLayout.SOUTH);
        buttonBarContainer.setLayout(null);
        // FlowLayout LEFT with 2-pixel gaps keeps the buttons packed at the left edge in the order
        // they are added. It wraps them to a new row when the frame is narrower than the bar.
        buttonBarContainer.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));

        // Add order is display order, left to right: New Table, Import, Export, Add, Delete,
        // Lock/Unlock.
        buttonBarContainer.add(b_newParam);
        buttonBarContainer.add(b_importParam);
        buttonBarContainer.add(b_exportParam);
        buttonBarContainer.add(b_addParam);
        buttonBarContainer.add(b_deleteParam);
        buttonBarContainer.add(b_lockParam);

        // 2- Middle panel : contains the geological parameter data
        JScrollPane scrollContainer = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        // Both scroll bars are always shown, even when the table fits in the view.
        scrollContainer.setName("SCROLL_CONTAINER");
        scrollContainer.setRowHeaderView(null);
        scrollContainer.setColumnHeaderView(null);
        // CENTER takes all the space left under the north panel, so resizing the frame resizes the
        // table view.
        add(scrollContainer, BorderLayout.CENTER);

        // The no-argument JTable starts with an empty default model, with no rows and no columns,
        // until a model is set.
        JTable table = new JTable();
        table.setName("PARAMETER_TABLE");
        table.setRowHeight(20);
        // With auto-resize off, columns keep their own widths and the table can grow wider than
        // the viewport, which the horizontal scroll bar then covers.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(true);
        // With both row and column selection on, single cells can be selected;
        // setCellSelectionEnabled(true) also sets both flags.
        table.setCellSelectionEnabled(true);
        scrollContainer.setViewportView(table);

        // Validates this container and all of its subcomponents
        validate();
    }
}
