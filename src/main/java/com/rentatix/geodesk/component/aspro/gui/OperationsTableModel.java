/*
 * Keeps a one-column list of editable command strings in its own Vector, with a separate row
 * counter tsize, instead of using the inherited storage. Every read and write goes through these
 * overrides, so the size of columns1 and tsize must change together. The model starts with twenty
 * empty rows.
 */
package com.rentatix.geodesk.component.aspro.gui;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class OperationsTableModel extends DefaultTableModel 
	{

	private String				col1name		= null;
	private Vector 				columns1	 	= null;

	private int					tsize = 20;
	
	public OperationsTableModel() { 
	
		super();
		this.col1name=" ASPRO COMMANDS";

		loadData();
	}

		
	// fills the model with tsize empty rows
	void loadData()
	{ int i=0;
	
		columns1=new Vector();
		
		for (i=0;i<this.tsize;i++)
		{
			columns1.add("");
		}
		
		return;
	}

	// Surcharge de methodes


	public Class getColumnClass(int cindex){
		return String.class;
	}
	public int getColumnCount() {
		return 1;
	}
	public String getColumnName(int cindex) {

		if (cindex == 0) return col1name;
		
		return null;
	}
	public int getRowCount() {
		return tsize;
	}
	public Object getValueAt(int rindex, int cindex) {

		if (cindex == 0) return (String) columns1.elementAt(rindex);
		
		return null;
	}
	public boolean isCellEditable(int rindex, int cindex) {
		return true;
	}

	public void setValueAt(Object o, int rindex, int cindex) 
	{
		if (cindex==0)
		{
			columns1.setElementAt(o, rindex);
			
		}
		return;
	}

	public void addRow() 
	{
		int rindex = getRowCount();

		if (columns1 == null) columns1 = new Vector();

		columns1.insertElementAt("", rindex);
		this.tsize++;
		fireTableRowsInserted(rindex, rindex);

		return;
	}
	
	/**
	 * Indexes outside 0 to tsize minus 1 are rejected, so with 20 rows insertRow(20) does nothing;
	 * addRow appends instead.
	 */
	public void insertRow(int rindex) 
	{

		if (rindex < 0 || rindex >= this.tsize) return;

		columns1.insertElementAt("", rindex);
		this.tsize++;
		fireTableRowsInserted(rindex, rindex);
		
		return;
	}

	
	public void deleteRow(int[] rindex) 
	{
		int i;

		if (rindex.length == 0) return;

		// Each listed row is first overwritten with the marker "null", then one marker is removed
		// for each marker counted in the copy. For example, {2, 5, 5} marks two rows, so two are
		// removed and tsize drops from 20 to 18.
		for (i=0;i<rindex.length;i++)
		{ // mark deleted rows with "null"
			int rind = rindex[i];
		
			columns1.setElementAt("null", rind);		
			

		}

		 Vector columns1Copy=(Vector)columns1.clone();

		 // delete "null" 
		 for (i=0;i<columns1Copy.size();i++) {
			 if (columns1Copy.elementAt(i).equals("null")) {   
			 if (columns1.removeElement("null")) this.tsize--;
			 } 
		 	 
		 } 
		
		 columns1Copy=null;
		 fireTableDataChanged();
		
		return;
	}	
}
