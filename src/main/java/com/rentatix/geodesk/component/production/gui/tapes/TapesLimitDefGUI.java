/*
 * Builds a standalone window stacked top to bottom in three parts. The first is a titled
 * Processing Choice area whose GridBag panel sits inside a scroll pane and starts empty. The
 * second is a Coordinates Choice area with an X and a Y combo row, and the third is a row holding
 * Draw and Cancel buttons. initComponents, run by the constructor, first creates every component
 * and then wires them into their panels; this code adds no listeners or combo items.
 */
package com.rentatix.geodesk.component.production.gui.tapes;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Window for tape limit definition
 */

public class TapesLimitDefGUI extends JFrame{
    
    /**
     * jPanel1 to jPanel3 are empty panels used only as spacers in the coordinate rows.
     */
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel registerPanel_;
    private JScrollPane jScrollPane1;
    private JPanel mainPanel_;
    private JPanel coordPanel_;
    private JPanel xPanel_;
    private JLabel xLabel_;
    private JComboBox xCombo_;
    private JPanel yPanel_;
    private JLabel yLabel_;
    private JComboBox yCombo_;
    private JPanel displayPanel_;
    private JButton displayButton_;
    private JButton cancelButton_;
    
    public TapesLimitDefGUI() {
        initComponents();
    }//TapesLimitDefGUI Constructor
    
    /** Initializes the different components of the GUI */
    private void initComponents(){
        // Every component is created before any layout step, so the wiring below can refer to all
        // of them in any order.
        registerPanel_ = new JPanel();
        jScrollPane1 = new JScrollPane();
        mainPanel_ = new JPanel();
        coordPanel_ = new JPanel();
        xPanel_ = new JPanel();
        xLabel_ = new JLabel();
        jPanel2 = new JPanel();
        xCombo_ = new JComboBox();
        jPanel1 = new JPanel();
        yPanel_ = new JPanel();
        yLabel_ = new JLabel();
        jPanel3 = new JPanel();
        yCombo_ = new JComboBox();
        displayPanel_ = new JPanel();
        displayButton_ = new JButton();
        cancelButton_ = new JButton();
        
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        
        // Closing the window disposes of it without exiting the application.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        
        registerPanel_.setLayout(new java.awt.BorderLayout());
        
        registerPanel_.setBorder(BorderFactory.createTitledBorder(" Processing Choice"));
        
        // GridBagLayout panel placed in the scroll viewport, so content larger than the visible
        // area scrolls.
        mainPanel_.setLayout(new java.awt.GridBagLayout());
        
        mainPanel_.setName("MAIN_PANEL");
        
        jScrollPane1.setViewportView(mainPanel_);
        
        registerPanel_.add(jScrollPane1, java.awt.BorderLayout.CENTER);
        
        getContentPane().add(registerPanel_);
        
        coordPanel_.setLayout(new BoxLayout(coordPanel_, BoxLayout.Y_AXIS));
        
        coordPanel_.setBorder(BorderFactory.createTitledBorder("Coordinates Choice"));
        
        xPanel_.setLayout(new BoxLayout(xPanel_, BoxLayout.X_AXIS));
        
        xLabel_.setText("X Value");
        
        xPanel_.add(xLabel_);
        
        // Capped at 10x10, this panel acts as a fixed gap between the label and the combo in the
        // horizontal box.
        jPanel2.setMaximumSize(new Dimension(10, 10));
        
        xPanel_.add(jPanel2);
        
        // A width of 32767 lets BoxLayout stretch the combo across the row, while the 30-pixel cap
        // stops it growing taller.
        xCombo_.setMaximumSize(new Dimension(32767, 30));
        
        xCombo_.setName("X_COMBO");
        
        xPanel_.add(xCombo_);
        
        coordPanel_.add(xPanel_);
        
        // Empty panel placed between the X and Y rows as vertical spacing.
        coordPanel_.add(jPanel1);
        
        yPanel_.setLayout(new BoxLayout(yPanel_, BoxLayout.X_AXIS));
        
        yLabel_.setText("Y Value");
        
        yPanel_.add(yLabel_);
        
        jPanel3.setMaximumSize(new Dimension(10, 10));
        
        yPanel_.add(jPanel3);
        
        yCombo_.setMaximumSize(new Dimension(32767, 30));
        
        yCombo_.setName("Y_COMBO");
        
        yPanel_.add(yCombo_);
        
        coordPanel_.add(yPanel_);
        
        getContentPane().add(coordPanel_);
        
        displayButton_.setText("Draw");
        
        displayButton_.setName("DRAW");
        
        // Equal minimum, preferred and maximum sizes keep the button at 70x25 whatever the layout
        // offers.
        displayButton_.setMaximumSize(new Dimension(70, 25));
        
        displayButton_.setMinimumSize(new Dimension(70, 25));
        
        displayButton_.setPreferredSize(new Dimension(70, 25));
        
        // displayPanel_ keeps JPanel's default FlowLayout, which centers the two buttons side by
        // side.
        displayPanel_.add(displayButton_);
        
        cancelButton_.setText("Cancel");
        
        cancelButton_.setName("CANCEL");
        
        cancelButton_.setMaximumSize(new Dimension(80, 25));
        
        cancelButton_.setMinimumSize(new Dimension(80, 25));
        
        cancelButton_.setPreferredSize(new Dimension(80, 25));
        
        displayPanel_.add(cancelButton_);
        
        getContentPane().add(displayPanel_);
        
        // pack only changes the size, so the window still opens at screen position 300,300.
        setLocation(300, 300);
        
        pack();
    }//End of initComponents method
    
}//End of TapesLimitDefGUI class
