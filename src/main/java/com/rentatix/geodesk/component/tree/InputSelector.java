/*
 * Vertical box fixed at 400 by 500 pixels, holding an empty panel for a tree above an Add button;
 * both are public fields for callers to fill and wire.
 */
package com.rentatix.geodesk.component.tree;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class     InputSelector
	   extends   Box
{

	public JPanel _treePanel;
	
	public JButton _addButton;
	
	public InputSelector() 
	{
		super(BoxLayout.Y_AXIS);
		build();
	}

	/**
	 * Build the Component
	 */
	private void build() {
		Dimension dim = new Dimension(400, 500);
		setSize(dim);
		setMinimumSize(dim);
		setPreferredSize(dim);
		
		_treePanel = new JPanel();
		_addButton = new JButton("Add");
		
		add(_treePanel);
		add(_addButton);
	}	
	
}
