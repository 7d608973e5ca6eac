package com.rentatix.geodesk.data;

import java.io.Serializable;

/**
 * TableAssociation holds four ints: its own id, the id of an association set, the id of a table in
 * that set, and that table's order value. Each field starts at 0 and is set through its setter.
 */
public class TableAssociation implements Serializable
{
	private int ident_tableAssociation;
	private int ident_associationSet;
	private int ident_table;
	private int order_table;
	
	public int getIdent_tableAssociation() 
	{
		return ident_tableAssociation;
	}
	public void setIdent_tableAssociation(int ident_tableAssociation) 
	{
		this.ident_tableAssociation = ident_tableAssociation;
	}
	public int getIdent_associationSet() 
	{
		return ident_associationSet;
	}
	public void setIdent_associationSet(int ident_associationSet) 
	{
		this.ident_associationSet = ident_associationSet;
	}
	public int getIdent_table() 
	{
		return ident_table;
	}
	public void setIdent_table(int ident_table)
	{
		this.ident_table = ident_table;
	}
	public int getOrder_table() 
	{
		return order_table;
	}
	public void setOrder_table(int order_table) 
	{
		this.order_table = order_table;
	}

}
