/*
 * Base for controllers of a mask nested in a parent mask. The constructor registers the mask under
 * the subclass's root name followed by the parent mask name, binds it, and calls addTargetActions.
 * start shows the mask, and stop hides it after the base stop.
 */
package com.rentatix.geodesk.component.common;

import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.generic.MaskManager;

public abstract class SubController extends GedeonController {

	protected String _parentMaskName;

	public SubController(final GDContext ctx, final String parentMaskName,
			final Class maskClass) {
		super(ctx);
		_parentMaskName = parentMaskName;
		// getRootMaskName and addTargetActions are called from the constructor, so subclass
		// overrides run before the subclass's own fields are initialized.
		final String maskName = getOriginMaskName();
		MaskManager.instance().register(maskName, parentMaskName, maskClass);
		setMask(MaskManager.instance().get(maskName));
		addTargetActions();
	}

	@Override
	public void finalize() {
		// nothing to do
	}

	@Override
	public boolean start() {
		getMask().show();
		return true;
	}

	@Override
	public boolean stop() {
		super.stop();
		getMask().hide();
		return true;
	}

	private String getOriginMaskName() {
		return getRootMaskName() + _parentMaskName;
	}

	/**
	 * To be overridden in order to register targetted actions
	 */
	public abstract void addTargetActions();

	public abstract String getRootMaskName();
}
