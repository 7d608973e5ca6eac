// Stand-in for the maker's framework interface ViewI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.view;

import com.rentatix.gaia.foundation.model.ModelI;

import java.awt.Component;

/**
 * A view: it shows a model in its source (a Swing component, possibly null when the view works
 * on a mask) and is driven by controllers.
 */
public interface ViewI
{
	ModelI getModel();

	Component getSource();
}
