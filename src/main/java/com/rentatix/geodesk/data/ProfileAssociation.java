package com.rentatix.geodesk.data;

import java.io.Serializable;

/**
 * ProfileAssociation is a plain record of three ints: its own id, an association id and a profile
 * id. Each starts at 0 and changes only through its setter.
 */
public class ProfileAssociation implements Serializable
{
	private int ident_profileAssociation;
	private int ident_association;
	private int ident_profile;
	public int getIdent_profileAssociation() 
	{
		return ident_profileAssociation;
	}
	public void setIdent_profileAssociation(int ident_profileAssociation) 
	{
		this.ident_profileAssociation = ident_profileAssociation;
	}
	public int getIdent_association() 
	{
		return ident_association;
	}
	public void setIdent_association(int ident_association) 
	{
		this.ident_association = ident_association;
	}
	public int getIdent_profile() 
	{
		return ident_profile;
	}
	public void setIdent_profile(int ident_profile) 
	{
		this.ident_profile = ident_profile;
	}		
}
