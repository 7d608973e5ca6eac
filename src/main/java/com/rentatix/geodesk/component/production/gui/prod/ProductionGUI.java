/*
 * The main production window. A board panel sits above a view panel in one vertical split, and
 * that pair sits above a ProductionEditorGUI console in an outer split. The constructor builds and
 * shows the frame at once, and getters hand the three panels to callers.
 */
package com.rentatix.geodesk.component.production.gui.prod;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class ProductionGUI extends JFrame implements Production
{
	private ProductionBoardGUI productionBoardGUI = null;

	private ProductionViewGUI productionViewGUI = null;

	private ProductionEditorGUI productionEditorGUI = null;

	public ProductionGUI()
	{
		initProductionFrame();
	}

	public void initProductionFrame()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(10, 10));

		productionViewGUI = new ProductionViewGUI();

		productionBoardGUI = new ProductionBoardGUI();

		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, productionBoardGUI, productionViewGUI);
		split.setOneTouchExpandable(true);
		// The dividers are placed in pixels from the top: 300 for board/view and 700 for the pair
		// above the console.
		split.setDividerLocation(300);

		productionEditorGUI = new ProductionEditorGUI();

		JSplitPane split2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, split, productionEditorGUI);
		split2.setOneTouchExpandable(true);
		split2.setDividerLocation(700);

		panel.add(split2, BorderLayout.CENTER);

		this.getContentPane().add(panel);
		// pack computes a preferred size, but setSize then fixes the frame at 1400 by 1000.
		pack();

		setSize(1400, 1000);
		setLocation(90, 90);

		setResizable(true);
		this.setVisible(true);
	}

	public ProductionBoardGUI getProductionBoardGUI()
	{
		return productionBoardGUI;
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
