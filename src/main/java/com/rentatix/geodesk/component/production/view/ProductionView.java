/*
 * Builds a production window for a process node around one ProcessManager that both sub-views
 * share. The constructors store the process and mask name and create that manager.
 * createSubComponent opens a board view and a job view when a table and model list were given,
 * otherwise only the job view, then titles the mask's frame with the manager's frame name and sets
 * its icon. hideView hides and drops the sub-views, and createDefaultController links a
 * ProductionController back to this view.
 */
package com.rentatix.geodesk.component.production.view;

import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.model.ModelI;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GDComponent;
import com.rentatix.geodesk.component.flow.FlowComponent;
import com.rentatix.geodesk.component.production.controller.ProductionBoardController;
import com.rentatix.geodesk.component.production.controller.ProductionController;
import com.rentatix.geodesk.component.production.model.ProcessManager;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.List;

import javax.swing.JFrame;

public class ProductionView extends GDComponent {

	private Node process = null;
	private String maskName = null;
	
	private Node _table = null;
	private List<Node> _models = null;

	private ProductionBoardView prBoardView;
	private ProductionViewView prViewView;
	
	private ProcessManager mgr;
	
	private Node file = null;
	
	// Flow
	private FlowComponent flowComp ;
	
	/**
	 * Builds the manager from the process alone and registers nothing in the context; with _table
	 * and _models left null, createSubComponent opens only the job view.
	 */
	public ProductionView(GDContext ctx, Container parent, Node process, String maskName) {
		super(ctx);
		
		this.process = process;
		this.maskName = maskName;
		
		mgr = new ProcessManager((GDContext)getContext(), process);		
	}

	/**
	 * Registers the parent container and the manager as context inputs and hands table and models
	 * to the manager; when both are non-null, createSubComponent also opens the board view.
	 */
	public ProductionView(GDContext ctx, Container parent, Node process, Node table, 
			List<Node> models, String maskName) {
		super(ctx);
		ctx.registerInput(Container.class, parent);
		
		this.process = process;
		this.maskName = maskName;
		_table = table;
		_models = models;

		mgr = new ProcessManager((GDContext)getContext(), process, _table, _models);
		ctx.registerInput(ProcessManager.class, mgr);
	}

	@Override
	protected ControllerI createDefaultController() {
		ProductionController ctrl = new ProductionController((GDContext)getContext(), process, maskName);
		ctrl.setView(this);
		return ctrl;
	}

	@Override
	protected Component createSource(Object source) {
		return null;
	}

	@Override
	public void hideView() {
		if ( prBoardView != null) {
			prBoardView.setVisible(false);
		}
		if (prViewView != null) {
			this.prViewView.setVisible(false);
		}
		// Clearing the fields after hiding means getPrBoardView and getPrViewView return null
		// until createSubComponent builds fresh views.
		this.prBoardView = null;
		this.prViewView  = null;
		super.hideView();
	}

	@Override
	protected void createSubComponent() {
		// The board needs both a table and a model list; if either is null, only the job view is
		// shown.
		if (_table != null && _models != null) {
			prBoardView = new ProductionBoardView((GDContext)getContext(), mgr, maskName);
			prViewView  = new ProductionViewView((GDContext)getContext(), mgr, maskName);
			prBoardView.setVisible(true);
			prViewView.setVisible(true);
			// The cast requires the board view's controller to be a ProductionBoardController;
			// setPrView gives it a link back to this view.
			ProductionBoardController prBoardController = (ProductionBoardController) prBoardView.getController();
			prBoardController.setPrView(this);
		}
		else {
			prViewView  = new ProductionViewView( (GDContext)getContext(), mgr, maskName);
			prViewView.setVisible(true);
		}

		String fullPath = mgr.getNameForFrame();
		// The mask registered under maskName supplies the window, and its root component is cast
		// to JFrame.
		Mask mask = MaskManager.instance().get(maskName);		
		JFrame production = (JFrame) mask.getRootComponent();
		production.setTitle(fullPath);
		
		// icone de la fenetre
		Image icon = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("images/run.png"));
        production.setIconImage(icon);
		
	}

	/**
	 * No model of its own: the sub-views read their data through the shared ProcessManager.
	 */
	@Override
	protected ModelI createModel() {
		return null;
	}
	

	@Override
	public String getProjectName() {
		// The project name is kept in the shared GDContext, so a change made through
		// setProjectName is seen by every component using that context.
		return ( (GDContext)getContext()).getProject();
	}

	public void setProjectName(String projectName) {
		 ((GDContext)getContext()).setProject(projectName);
	}

	
	public ProductionBoardView getPrBoardView() {
		return prBoardView;
	}

	public void setPrBoardView(ProductionBoardView prBoardView) {
		this.prBoardView = prBoardView;
	}

	
	public ProcessManager getProcessMgr() {
		return mgr;
	}

	public void setMgr(ProcessManager mgr) {
		this.mgr = mgr;
	}

	public ProductionViewView getPrViewView() {
		return prViewView;
	}

	public void setPrViewView(ProductionViewView prViewView) {
		this.prViewView = prViewView;
	}

	public Node getFile() {
		return file;
	}

	public void setFile(Node file) {
		this.file = file;
	}

	public FlowComponent getFlowComp() {
		return flowComp;
	}

	public void setFlowComp(FlowComponent flowComp) {
		this.flowComp = flowComp;
	}
}
