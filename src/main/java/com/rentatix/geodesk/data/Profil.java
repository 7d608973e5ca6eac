/*
 * Profil is a named profile record holding its own id, the id of a table and a name. It also
 * carries constants naming the three matching columns.
 */
package com.rentatix.geodesk.data;

import java.io.Serializable;

public class Profil  implements Named, Serializable
{
	private static final long serialVersionUID = 1L;
	public static final String COLUMN_IDENT_PROFILE = "ident_profile";
	public static final String COLUMN_IDENT_TABLE = "ident_table";
	public static final String COLUMN_NAME = "name";
	
	private int ident_profile; 
	private int ident_table;
	public int getIdent_table() 
	{
		return ident_table;
	}
	public void setIdent_table(int ident_table) 
	{
		this.ident_table = ident_table;
	}
	private String name;
	
	public Profil() {}
	
	/**
	 * Sets only the profile id; the table id stays 0 and the name stays null.
	 */
	public Profil(int id)
	{
		this.ident_profile = id;
	}
	
	public int getIdent_profile() 
	{
		return ident_profile;
	}
	public void setIdent_profile(int ident_profile) 
	{
		this.ident_profile = ident_profile;
	}
   
	public String getName() 
	{
		return name;
	}
	public void setName(String name) 
	{
		this.name = name;
	}	
}
