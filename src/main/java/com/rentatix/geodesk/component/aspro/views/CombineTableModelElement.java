/*
 * Wraps either a table node or a profile as an ElementModelI for the tree viewers, carrying an
 * order position and a parent table id set by callers; both default to 0.
 */
package com.rentatix.geodesk.component.aspro.views;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.component.elementviewer.ElementModelI;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

import javax.swing.Icon;

public class CombineTableModelElement implements ElementModelI
{
	private Profil _profil = null;
	private Node _node = null;
	private String _name;
	private int order = 0;
	private int id_parent;

	public CombineTableModelElement(Node node)
	{
		_node = node;
		// The name captured here drives compareTo, while getName reads the wrapped object live, so
		// a later rename changes the label but not the sort key.
		_name = node.getName();
	}
	
	public CombineTableModelElement(Profil profil)
	{
		_profil = profil;
		_name = profil.getName();
	}

	public Font getFont()
	{
		return null;
	}

	public Color getForegroundColor()
	{
		return null;
	}

	public Icon getIcon()
	{
		return null;
	}

	public String getName()
	{
		if (_node != null)
		{
			return _node.getName();
		}
		else
		{
			return _profil.getName();
		}
	}

	public <T> List<T> getProperty(String elementID, Class<T> clazz)
	{
		return null;
	}

	public String getTooltip(ContextI context)
	{
		return null;
	}

	public Icon getTreeIcon()
	{
		return null;
	}

	public boolean isSelectable(ContextI context)
	{
		return true;
	}

	/**
	 * Names come from the wrapped node or profile, so this setter changes nothing.
	 */
	public void setName(String name)
	{
	}

	public int compareTo(ElementModelI o)
	{
		return _name.compareTo(o.getName());
	}
	
	public Node getNode ()
	{
		if (_node != null)
		{			
			return _node;
		}
		return null;
	}
	
	public Profil getProfil ()
	{
		if (_profil != null)
		{
			return _profil;
		}
		return null;
	}
	
	public void setNode (Node node)
	{
		// Replaces the node but not _name, so sorting keeps the old name while getName now reports
		// the node's name.
		this._node = node;
	}

	public int getOrder()
	{
		return order;
	}

	public void setOrder(int order)
	{
		this.order = order;
	}

	public int getId_parent()
	{
		return id_parent;
	}

	public void setId_parent(int id_parent)
	{
		this.id_parent = id_parent;
	}
}
