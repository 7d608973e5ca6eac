// Stand-in for the maker's framework class StringTreeNode (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.datatree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node named by a string: its user object is what is shown (e.g. a text with an icon),
 * its name is its text form, and it can carry a piece of information of the caller's.
 */
public class StringTreeNode extends DefaultMutableTreeNode
{
	private static final long serialVersionUID = 1L;

	private final String name_;
	private transient Object userInformation_;

	public StringTreeNode(Object userObject, String name)
	{
		super(userObject);
		name_ = name;
	}

	public String getName()
	{
		return name_;
	}

	public Object getUserInformation()
	{
		return userInformation_;
	}

	public void setUserInformation(Object userInformation)
	{
		userInformation_ = userInformation;
	}

	@Override
	public String toString()
	{
		return name_;
	}
}
