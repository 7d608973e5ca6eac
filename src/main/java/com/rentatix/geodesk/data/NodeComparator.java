/*
 * Orders nodes by id alone, ignoring names, through one shared instance.
 */
package com.rentatix.geodesk.data;

import java.util.Comparator;

public class NodeComparator implements Comparator<Node>
{
	private static NodeComparator instance_;
	private NodeComparator(){}
	
	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static NodeComparator instance()
	{
		if (instance_ == null)
			instance_ = new NodeComparator();
		return instance_;
	}
	
	public int compare(Node o1, Node o2)
	{
		return Integer.valueOf(o1.getId()).compareTo(Integer.valueOf(o2.getId()));
	}
}
