// Stand-in for the maker's framework class View (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.view;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.model.ModelI;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Base of the views. The life cycle (also used by GUIComponent, see there) is:
 * <ol>
 * <li>construction: nothing is built; setModel makes the view observe an Observable model.</li>
 * <li>init(), once: createModel() (its result, when not null, becomes the model), then the source
 * (createSource(parent), called at most once, also on the first getSource()), then the default
 * controller (createDefaultController(), called at most once, also on the first getController(); a
 * controller without view gets this one; built before the sub-components, whose masks its
 * constructor may build), then initView() (base: makes sure the source exists and calls
 * createSubComponent(); skipped here when initView already ran through this base class), then the
 * controllers (the default one and those added with addController) activated.</li>
 * <li>showView(): updateView() then the source is made visible; hideView() hides the source.</li>
 * <li>update(Observable, Object) from the model, or update(): updateView(), once init() ran.</li>
 * </ol>
 */
public abstract class View implements ViewI, Observer
{
	private ContextI context_;
	private ModelI model_;
	private Component source_;
	private boolean sourceCreated_;
	private final List<ControllerI> controllers_ = new ArrayList<ControllerI>();
	private boolean defaultControllerCreated_;
	private boolean initialized_;
	private boolean viewInitialized_;

	// ------------------------------------------------------------------ hooks

	/**
	 * The model of this view, or null to keep the one set with setModel.
	 */
	protected ModelI createModel()
	{
		return null;
	}

	/**
	 * The Swing component of this view, or null.
	 * 
	 * @param parent the parent given to the view (for a GUIComponent its parent GUI)
	 */
	protected Component createSource(Object parent)
	{
		return null;
	}

	/**
	 * Builds the sub-components, once the source exists.
	 */
	protected void createSubComponent()
	{
	}

	/**
	 * The controller of this view, or null.
	 */
	protected ControllerI createDefaultController()
	{
		return null;
	}

	/**
	 * Builds the view: the source, then the sub-components. Subclasses that override it call
	 * super.initView() first when they need those.
	 */
	protected void initView()
	{
		viewInitialized_ = true;
		getSource();
		createSubComponent();
	}

	/**
	 * Shows the model's data in the view.
	 */
	protected void updateView()
	{
	}

	// ------------------------------------------------------------------ life cycle

	/**
	 * Builds the view and activates its controllers; only the first call does something.
	 */
	public void init()
	{
		if (initialized_)
		{
			return;
		}
		initialized_ = true;
		ModelI model = createModel();
		if (model != null && model != model_)
		{
			setModel(model);
		}
		getSource();
		getController();
		if (!viewInitialized_)
		{
			initView();
		}
		activateControllers();
	}

	protected boolean isInitialized()
	{
		return initialized_;
	}

	/**
	 * Activates every controller of this view that is not active.
	 */
	protected void activateControllers()
	{
		for (ControllerI controller : new ArrayList<ControllerI>(controllers_))
		{
			if (!controller.isActiv())
			{
				controller.activate();
			}
		}
	}

	/**
	 * Passivates every active controller of this view.
	 */
	protected void passivateControllers()
	{
		for (ControllerI controller : new ArrayList<ControllerI>(controllers_))
		{
			if (controller.isActiv())
			{
				controller.passivate();
			}
		}
	}

	public void showView()
	{
		updateView();
		Component source = getSource();
		if (source != null)
		{
			source.setVisible(true);
		}
	}

	public void hideView()
	{
		if (source_ != null)
		{
			source_.setVisible(false);
		}
	}

	/**
	 * Refreshes the view (updateView) once it is built.
	 */
	public void update()
	{
		if (initialized_)
		{
			updateView();
		}
	}

	/**
	 * Called by the observed model.
	 */
	public void update(Observable o, Object arg)
	{
		update();
	}

	// ------------------------------------------------------------------ context

	/**
	 * The context the view works in.
	 */
	public ContextI getContext()
	{
		return context_;
	}

	public void setContext(ContextI context)
	{
		context_ = context;
	}

	// ------------------------------------------------------------------ model

	public ModelI getModel()
	{
		return model_;
	}

	/**
	 * Stops observing the previous model and observes the new one when it is Observable.
	 */
	public void setModel(ModelI model)
	{
		if (model_ == model)
		{
			return;
		}
		if (model_ instanceof Observable)
		{
			((Observable) model_).deleteObserver(this);
		}
		model_ = model;
		if (model_ instanceof Observable)
		{
			((Observable) model_).addObserver(this);
		}
	}

	/**
	 * Stops observing the model (which is kept).
	 */
	protected void stopObservingModel()
	{
		if (model_ instanceof Observable)
		{
			((Observable) model_).deleteObserver(this);
		}
	}

	// ------------------------------------------------------------------ source

	/**
	 * The source, built by createSource at the first call.
	 */
	public Component getSource()
	{
		if (source_ == null && !sourceCreated_)
		{
			sourceCreated_ = true;
			source_ = createSource(getSourceParent());
		}
		return source_;
	}

	/**
	 * Whether the source was built (or set).
	 */
	protected boolean isSourceBuilt()
	{
		return sourceCreated_ || source_ != null;
	}

	public void setSource(Component source)
	{
		sourceCreated_ = true;
		source_ = source;
	}

	/**
	 * The parent handed to createSource.
	 */
	protected Object getSourceParent()
	{
		return null;
	}

	// ------------------------------------------------------------------ controllers

	/**
	 * The default controller: the first one added, else the one createDefaultController gives
	 * (asked once), or null.
	 */
	public ControllerI getController()
	{
		if (controllers_.isEmpty() && !defaultControllerCreated_)
		{
			defaultControllerCreated_ = true;
			ControllerI controller = createDefaultController();
			if (controller != null)
			{
				addController(controller);
			}
		}
		return controllers_.isEmpty() ? null : controllers_.get(0);
	}

	/**
	 * Adds a controller to this view (the first one is the default controller). A controller
	 * without view gets this one. init() activates the controllers.
	 */
	public void addController(ControllerI controller)
	{
		if (controller == null || controllers_.contains(controller))
		{
			return;
		}
		controllers_.add(controller);
		if (controller.getView() == null)
		{
			controller.setView(this);
		}
	}
}
