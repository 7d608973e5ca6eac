/*
 * Hands out the production view GUI and the production editor GUI.
 */
package com.rentatix.geodesk.component.production.gui.prod;

public interface Production
{
	public ProductionViewGUI getProductionViewGUI();
	public ProductionEditorGUI getProductionEditorGUI();
}
