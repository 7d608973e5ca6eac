package com.rentatix.geodesk.component.production.profilView;

import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.production.model.ProductionBoardModel;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.generic.GDController;
import com.rentatix.geodesk.generic.Mask;

import java.awt.Container;

/**
 * Profil controller.
 *
 */
public class ProfGValueController extends GDController {
	/**
	 * Parent mask.
	 */
	private Mask parentMask_ = null;

	/**
	 * Production board model.
	 */
	private ProductionBoardModel model_ = null;

	/** Profiling view. */
	private ProfGValueView _view = null;

	/** the profile */
	private Profil profile_ = null;

	/**
	 * Constructor.
	 * 
	 * @param ctx
	 *            Context of application.
	 * @param parentMask
	 *            Parent mask.
	 * @param profile
	 *            The profile.
	 * @param model
	 *            The production model
	 */
	public ProfGValueController(GDContext ctx, Mask parentMask,
			Profil profile, ProductionBoardModel model) {
		super(ctx);
		parentMask_ = parentMask;
		model_ = model;
		profile_ = profile;
	}

	/**
	 * Creates and shows the view.
	 * 
	 * @return true
	 * @see com.rentatix.geodesk.generic.GDController#start()
	 */
	@Override
	public boolean start() {
		// The parent mask's root component must be a Container, or this cast throws.
		Container gparent = (Container) parentMask_.getRootComponent();
		// Each call builds a new view and drops the reference to the previous one, which is not
		// hidden here.
		_view = new ProfGValueView(getContext(), gparent, model_, profile_);
		_view.setVisible(true);

		return true;
	}

	/**
	 * Hides the view if it exists.
	 * 
	 * @return true
	 * @see com.rentatix.geodesk.generic.GDController#stop()
	 */
	@Override
	public boolean stop() {
		// If stop comes before start there is no view, so nothing happens. The view is hidden, not
		// rebuilt, and the reference is kept.
		if (_view != null) {
			_view.hideView();
		}
		return true;
	}
}
