package com.rentatix.geodesk.data;

import java.io.Serializable;

/**
 * Common part of the elements of a flow (nodes, properties and links): the element's own id and the
 * id of the node it belongs to (column PARENTID).
 */
public class FlowElement implements Serializable
{
	private static final long serialVersionUID = 1L;

	protected int id;

	protected int parentId;

	public FlowElement()
	{
	}

	public FlowElement(FlowElement e)
	{
		this.id = e.id;
		this.parentId = e.parentId;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getParentId()
	{
		return parentId;
	}

	public void setParentId(int parentId)
	{
		this.parentId = parentId;
	}
}
