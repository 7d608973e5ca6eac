/*
 * Builds a resizable dialog with a north block holding a title row and a button row, and a south
 * row holding one label. The labels start empty and carry only names, and the button gets no
 * listener here, so other code fills and wires them. Closing the dialog disposes it.
 */
package com.rentatix.geodesk.component.production.gui.prod;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class ModelRegistersGUI extends JDialog
{

	private JButton b_exportSelection = null; 
	

	public ModelRegistersGUI()
	{
		super();
		initFrame();
	}

	
	public void initFrame()
	{

		Border etchedBorder = BorderFactory.createEtchedBorder();
	    
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        Container pane = getContentPane();
        pane.setLayout(new BorderLayout());

        JPanel panelTitle = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
        JLabel label = new JLabel();
        label.setName("ASPRO_TABLE_NAME_LABEL");
        panelTitle.add(label);
        label = new JLabel();
        label.setName("MODEL_FILE_NAME_LABEL");
        panelTitle.add(label);        
        panelTitle.setBorder(etchedBorder);

        JPanel panelButton = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
        panelButton.setName("PANEL_BUTTON");
        
       
        b_exportSelection = new JButton("Apply Selection in Production Board");
        // The icon is loaded from the system class loader's resource path.
        b_exportSelection.setIcon(new ImageIcon(ClassLoader.getSystemResource("images/clear.png")));
        b_exportSelection.setToolTipText("Select Visible Profiles in Production Board");
	    b_exportSelection.setName("EXPORT_SELECTION");

        
        panelButton.add(b_exportSelection);
        
        // The title row sits above the button row inside one vertically stacked panel placed at
        // the north.
        JPanel temp = new JPanel();
        temp.setName("PANEL_NORTH");
        temp.setLayout(new BoxLayout(temp,BoxLayout.Y_AXIS));
        temp.add(panelTitle);
        temp.add(panelButton);
          
        
        getContentPane().add(temp,  BorderLayout.NORTH);


		JLabel infoMissingRegisters = new JLabel();
	    infoMissingRegisters.setName("MISSING_REGISTERS_LABEL");

	    
	    temp  = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
 	    temp.add(infoMissingRegisters);
		
		getContentPane().add(temp, BorderLayout.SOUTH);	
		
		// Sizing reads the layout's preferred size, so it must come after every panel is added, or
		// the dialog would be too small.
		setSize(getLayout().preferredLayoutSize(this));
		setResizable(true);
	}
}
