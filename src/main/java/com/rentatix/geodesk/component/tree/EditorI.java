/*
 * Contract with a single operation that opens a given bean.
 */
package com.rentatix.geodesk.component.tree;

public abstract interface EditorI {

	public abstract void open(Object bean);

}
