/*
 * A production window without the board panel, showing only a view panel above a
 * ProductionEditorGUI console in a vertical split. The constructor builds and shows the frame
 * immediately.
 */
package com.rentatix.geodesk.component.production.gui.prod;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class ProductionProcGUI extends JFrame implements Production
{
	private ProductionViewGUI productionViewGUI = null;

	private ProductionEditorGUI productionEditorGUI = null;

	public ProductionProcGUI()
	{
		initProductionFrame();
	}

	public void initProductionFrame()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(10, 10));

		productionViewGUI = new ProductionViewGUI();
		// A component has one parent, so adding the view to the split pane below moves it out of
		// the content pane.
		this.add(productionViewGUI);

		productionEditorGUI = new ProductionEditorGUI();

		JSplitPane split2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, productionViewGUI, productionEditorGUI);
		split2.setOneTouchExpandable(true);
		split2.setDividerLocation(700);

		panel.add(split2, BorderLayout.CENTER);

		this.getContentPane().add(panel);
		pack();

		setSize(1400, 1000);
		setLocation(90, 90);

		setResizable(true);
		this.setVisible(true);
	}

	public ProductionViewGUI getProductionViewGUI()
	{
		return productionViewGUI;
	}

	public ProductionEditorGUI getProductionEditorGUI()
	{
		return productionEditorGUI;
	}

	public void setProductionEditorGUI(ProductionEditorGUI productionEditorGUI)
	{
		this.productionEditorGUI = productionEditorGUI;
	}

}
