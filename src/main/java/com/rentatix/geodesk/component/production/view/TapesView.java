package com.rentatix.geodesk.component.production.view;

import com.rentatix.geodesk.component.common.GDModel;
import com.rentatix.geodesk.generic.GDView;

/**
 * Tapes view whose display methods do nothing.
 */
public class TapesView extends GDView {

	/**
	 * Constructor
	 * 
	 * @param model
	 *            Model associated with the view
	 * @param maskName
	 *            Mask name associated with the view, if initialized from mask
	 */
	public TapesView(GDModel model, String maskName) {
		// The mask name is passed on, but every display method below is empty, so this view shows
		// nothing.
		super(model, maskName);
	}

	@Override
	public void hideView() {
	}

	@Override
	public void showView() {
	}

	@Override
	protected void updateView() {
	}

	protected void initView() {
	}
}
