package com.rentatix.geodesk.data;

import java.io.Serializable;

/**
 * Task pairs an int id with a name; they start at 0 and null and are set through setters.
 */
public class Task implements Serializable
{
	private int ident_task;
	private String name;
	public int getIdent_task() 
	{
		return ident_task;
	}
	public void setIdent_task(int ident_task) 
	{
		this.ident_task = ident_task;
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
