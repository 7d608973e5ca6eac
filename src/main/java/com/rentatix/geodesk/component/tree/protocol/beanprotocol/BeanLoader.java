package com.rentatix.geodesk.component.tree.protocol.beanprotocol;

import java.util.List;

/**
 * Declares loading for beans: subclasses take a location and a project path in init and return the
 * loaded objects from load.
 */
public abstract class BeanLoader {
	
	public abstract List<Object> load();
	public abstract void init(String location, String projetPath);

}
