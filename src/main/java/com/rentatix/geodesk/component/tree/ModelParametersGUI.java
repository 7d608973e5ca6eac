package com.rentatix.geodesk.component.tree;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/** <b>GUI for the component to display a job model and its parameters.</b>
 * 
 * <p><b>Title:</b> ModelParametersGUI</p>
 * <p><b>Description:</b><br>
 * Split pane with the tree and buttons on the left and the parameters on the right.
 * <br></p>
 *
*/
public class ModelParametersGUI extends JSplitPane
{
  /** Panel of the tree on the left hand side. */
  public JPanel _treePanel;
	  
  /** Panel of the parameters on the right hand side. */
  public JPanel _eastPanel;
  
  /** "Add" button below the tree. */
  public JButton _addButton;
  
  /** "Delete" button below the tree. */
  public JButton _deleteButton;

  public ModelParametersGUI()
  {
    build();
  }
  
  private void build()
  {
		// The same 400x500 size is set as current, minimum and preferred, so the split pane starts
		// at that size and is not shrunk below it.
		Dimension dim = new Dimension(400,500);
		setSize(dim);
		setMinimumSize(dim);
		setPreferredSize(dim);
		
	  Box westPanel = new Box(BoxLayout.Y_AXIS);
		_eastPanel = new JPanel();
		_treePanel = new JPanel();
		JPanel buttonPanel = new JPanel();
    
		_addButton = new JButton("Add");
		_deleteButton = new JButton("Delete");
		// Max height 50 stops BoxLayout from stretching the button row; width 3000 lets it span
		// the column.
		buttonPanel.setMaximumSize(new Dimension(3000,50));
		buttonPanel.add(_addButton);
		buttonPanel.add(_deleteButton);
		
		westPanel.setBackground(Color.WHITE);
		_treePanel.setBackground(Color.WHITE);
		buttonPanel.setBackground(Color.WHITE);
		
		westPanel.add(_treePanel);
		westPanel.add(Box.createVerticalStrut(0));
		westPanel.add(buttonPanel);
		// Glue takes the leftover height below the buttons.
		westPanel.add( Box.createVerticalGlue());
		setLeftComponent(westPanel);
		setRightComponent(_eastPanel);
  }
}
