package com.rentatix.geodesk.component.prodboard;

import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Node;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;

/**
 * Interface for the different display modes of the prodBoard.
 */
public interface ModeHandlerI {

	public Component getUI();
	public JTable getJTable();
	/**
	 * Slots currently selected in this mode's table.
	 */
	public List<JobSlot> getSelection();
	public void setTable(AsproTable table);
	public List<Node> getNodes();
	/**
	 * Updates the view.
	 * @param table {@link AsproTable}
	 */
	public void updateView(AsproTable table);	

}
