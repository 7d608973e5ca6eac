/*
 * Builds the window for one process node. createSubComponent makes a ProcessManager and hands it
 * to the sub-views it creates under the same mask name, then sets that mask's frame title and
 * icon. With a non-empty model list, both a production board task view and a production view are
 * made; otherwise only the production view. The controller receives the process node and mask
 * name, and hideView hides whichever sub-views exist.
 */
package com.rentatix.geodesk.component.task.view;

import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.model.ModelI;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GDComponent;
import com.rentatix.geodesk.component.production.model.ProcessManager;
import com.rentatix.geodesk.component.production.view.ProductionViewView;
import com.rentatix.geodesk.component.task.contoller.TaskController;
import com.rentatix.geodesk.component.task.gui.TaskGUI;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.List;

public class TaskView extends GDComponent {

	private Node process_ = null;
	private String maskName = null;
	/**
	 * Stays null when the four-argument constructor is used, which sends createSubComponent down
	 * the single-view branch.
	 */
	private List<Node> models;	
	private ProductionBoardTaskView prBoardTask;
	private ProductionViewView prViewView;
	private ProcessManager mgr;

	public TaskView(GDContext ctx, Container parent, Node process,
			List<Node> models, String maskName) {
		super(ctx);
		this.models = models;
		process_ = process;
		this.maskName = maskName;

	}

	public TaskView(GDContext ctx, Container parent, Node task, String maskName) {
		super(ctx);
		process_ = task;
		this.maskName = maskName;

	}

	protected ControllerI createDefaultController() {

		TaskController ctrl = new TaskController((GDContext) getContext(),
				process_, maskName);

		ctrl.setView(this);

		return ctrl;

	}

	protected Component createSource(Object arg0) {
		return null;
	}

	/**
	 * Either sub-view may be null, before createSubComponent runs or when no board task view was
	 * built, so each is checked first.
	 */
	public void hideView() {
		if (prBoardTask != null) {
			prBoardTask.setVisible(false);
		}

		if (prViewView != null) {
			prViewView.setVisible(false);
		}
	}

	protected void createSubComponent() {
		
		// A null list and an empty list both take the else branch, where no board task view is
		// built and prBoardTask stays null.
		if(models!=null  && models.size() > 0){
			mgr = new ProcessManager((GDContext) getContext(), process_,
					models);
			prBoardTask = new ProductionBoardTaskView((GDContext) getContext(),
					mgr, maskName);
			prViewView = new ProductionViewView((GDContext) getContext(), mgr,
					maskName);
			prBoardTask.setVisible(true);
			prViewView.setVisible(true);
		}
		else{
			mgr = new ProcessManager((GDContext) getContext(),	process_);
			prViewView = new ProductionViewView((GDContext) getContext(), mgr,
					maskName);			
			prViewView.setVisible(true);
		}
		
		// set the frame name as the full path
		String fullPath = mgr.getNameForFrame();
		// Assumes a mask is registered under maskName and that its root component is a TaskGUI;
		// otherwise the cast fails.
		Mask mask = MaskManager.instance().get(maskName);
		TaskGUI production = (TaskGUI) mask.getRootComponent();
		production.setTitle(fullPath);

		Image icon = Toolkit.getDefaultToolkit().getImage(
				ClassLoader.getSystemResource("images/run.png"));
		production.setIconImage(icon);
	}

	/**
	 * Returns no model; the sub-views get the shared ProcessManager instead.
	 */
	protected ModelI createModel() {
		return null;
	}

	public ProcessManager getProcessMgr() {
		return mgr;
	}

	public void setProcessMgr(ProcessManager mgr) {
		this.mgr = mgr;
	}

	public List<Node> getModels() {
		return models;
	}

	public void setModels(List<Node> models) {
		this.models = models;
	}
}
