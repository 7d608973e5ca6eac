/*
 * Frame that builds and shows itself in its constructor. An inner vertical split puts the task
 * panel above the view, and an outer vertical split puts that pair above the editor. The getters
 * expose the three panels through Production. The setters only replace the fields, so the panels
 * already placed in the split panes stay on screen.
 */
package com.rentatix.geodesk.component.task.gui;

import com.rentatix.geodesk.component.production.gui.prod.Production;
import com.rentatix.geodesk.component.production.gui.prod.ProductionEditorGUI;
import com.rentatix.geodesk.component.production.gui.prod.ProductionViewGUI;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Frame stacking the production board task panel, the production view and the
 * production editor in vertical split panes.
 */
public class TaskGUI extends JFrame implements Production
{
	private ProductionBoardTaskGUI productionTaskGUI = null;
	private ProductionEditorGUI productionEditorGUI = null;
	private ProductionViewGUI productionViewGUI = null;

	public TaskGUI()
	{
		this.initProductionFrame();
	}

	public void initProductionFrame()
	{
		JPanel pan = new JPanel();
		pan.setLayout(new BorderLayout(10, 10));

		// First Pane (Top Pane)
		productionTaskGUI = new ProductionBoardTaskGUI();

		// ProductionPanel
		productionViewGUI = new ProductionViewGUI();

		// ProductionPanel
		productionEditorGUI = new ProductionEditorGUI();

		JSplitPane jsp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, productionTaskGUI,
							productionViewGUI);
		jsp.setOneTouchExpandable(true);
		// Divider distances are pixels from the top: the task panel gets 300 px inside the inner
		// pane, and the editor starts 700 px down the 1000 px frame.
		jsp.setDividerLocation(300);

		JSplitPane jsp2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, jsp, productionEditorGUI);
		jsp2.setOneTouchExpandable(true);
		jsp2.setDividerLocation(700);

		pan.add(jsp2, BorderLayout.CENTER);

		this.getContentPane().add(pan);
		// pack lays out the components; setSize then overrides the packed size with a fixed 1400
		// by 1000.
		this.pack();
		this.setSize(1400, 1000); // set content size
		this.setLocation(90, 90); // set location
		this.setResizable(true);
		// The frame becomes visible while still inside the constructor, before any setter can run.
		this.setVisible(true);
	}

	@Override
	public ProductionEditorGUI getProductionEditorGUI()
	{
		return productionEditorGUI;
	}

	/**
	 * Only the field changes; the component shown in the split pane is left as it is.
	 */
	public void setProductionEditorGUI(ProductionEditorGUI productionEditorGUI)
	{
		this.productionEditorGUI = productionEditorGUI;
	}

	public ProductionBoardTaskGUI getProductionTaskGUI()
	{
		return productionTaskGUI;
	}

	public void setProductionTaskGUI(ProductionBoardTaskGUI productionTaskGUI)
	{
		this.productionTaskGUI = productionTaskGUI;
	}

	@Override
	public ProductionViewGUI getProductionViewGUI()
	{
		return productionViewGUI;
	}

	public void setProductionViewGUI(ProductionViewGUI productionViewGUI)
	{
		this.productionViewGUI = productionViewGUI;
	}

}
