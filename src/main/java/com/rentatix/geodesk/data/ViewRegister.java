package com.rentatix.geodesk.data;

import java.io.Serializable;

/**
 * ViewRegister links a view id to a register id and has an ident of its own. All three are plain
 * ints starting at 0.
 */
public class ViewRegister  implements Serializable
{
	private int ident_view; 
	private int ident_register;
	private int ident;
	
	public int getIdent_view() 
	{
		return ident_view;
	}
	
	public void setIdent_view(int ident_view) 
	{
		this.ident_view = ident_view;
	}
	
	public int getIdent_register() 
	{
		return ident_register;
	}
	
	public void setIdent_register(int ident_register) 
	{
		this.ident_register = ident_register;
	}
	
	public int getIdent() 
	{
		return ident;
	}
	
	public void setIdent(int ident) 
	{
		this.ident = ident;
	}
}
