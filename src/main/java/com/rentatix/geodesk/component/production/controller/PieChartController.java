/*
 * Opens a pie chart window for a production view model and deactivates the controller when that
 * window is closed. start builds and initialises a new view from the stored constructor arguments
 * and registers onClose as the window listener of the view's mask. Only then does it show the
 * view.
 */
package com.rentatix.geodesk.component.production.controller;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.production.model.ProductionViewModel;
import com.rentatix.geodesk.component.production.view.PieChartView;
import com.rentatix.geodesk.generic.GDController;
import com.rentatix.geodesk.generic.Mask;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class PieChartController extends GDController{

	private ProductionViewModel _model;
	
	private int _which; 
	
	private String _title;
	
	private String _modelName;
	
	private Mask _parentMask;
	
	private PieChartView _view;
	
	public PieChartController(GDContext ctx, ProductionViewModel model, int which, String title, String modelName, Mask parentMask){
		
		super(ctx);
		
		this._model = model;
		
		this._which =which;
		
		this._title = title;
		
		this._modelName = modelName;
		
		this._parentMask = parentMask;
		
	}
	
	@Override
	public boolean start(){
	
		this._view = new PieChartView(this._model, this._which, this._title, this._modelName, this._parentMask);
		this._view.init();
		
		String maskName = _view.getMask().getName();
		
		addTargetAction(maskName, maskName, WindowListener.class, "onClose");
		
		_view.showView();
		
		return true;
	}
	
	@Override
	public boolean stop(){

		this._view.hideView();
		
		return true;
	}
	
	/**
	 * Only a WINDOW_CLOSING event passivates the controller; other window events, such as
	 * activation, are ignored.
	 */
	public void onClose(Message message){
		
		
		WindowEvent e = ((WindowEvent)message.getUserData());
		
		if (e.getID() == WindowEvent.WINDOW_CLOSING){
		
			this.passivate();
			
		}
		
	}
	
}
