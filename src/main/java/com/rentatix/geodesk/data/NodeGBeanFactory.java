/*
 * Converts nodes to and from generic GBean records under the key "Node". register() hands a new
 * factory to GBeanFactoriesManager for the Node class.
 */
package com.rentatix.geodesk.data;

import com.rentatix.gaia.foundation.common.config.GBean;
import com.rentatix.gaia.foundation.common.config.GBeanI;
import com.rentatix.gaia.foundation.io.config.GBeanFactoriesManager;
import com.rentatix.gaia.foundation.io.config.GBeanFactoryI;

public class NodeGBeanFactory implements GBeanFactoryI<Node>
{
	private static final String NODE_FACTORY_KEY = "Node";
	
	public static void register()
	{
		GBeanFactoriesManager.registerFactory(NODE_FACTORY_KEY, Node.class, new NodeGBeanFactory());
	}
	
	/**
	 * buildGBean and buildObject use the same four keys: id, parentId, name and type. A round trip
	 * therefore keeps exactly these fields, and a key renamed in one method must be renamed in the
	 * other.
	 */
	public GBeanI buildGBean(Node o)
	{
		GBeanI gbean = new GBean(NODE_FACTORY_KEY);
		gbean.setInt("id", o.getId()) ;
		gbean.setInt("parentId", o.getParentId());
		gbean.setString("name", o.getName());
		gbean.setString(Node.TYPE_FIELD, o.getType());
		return gbean;
	}
	
	public Node buildObject(GBeanI bean)
	{
		Node n = new Node();
		n.setId(bean.getInt("id")) ;
		n.setParentId(bean.getInt("parentId"));
		n.setName(bean.getString("name"));
		n.setType(bean.getString(Node.TYPE_FIELD));
		return n;
	}
}
