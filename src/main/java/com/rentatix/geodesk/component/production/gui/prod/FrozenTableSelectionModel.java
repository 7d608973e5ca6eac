package com.rentatix.geodesk.component.production.gui.prod;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

/**
 * Row selection model shared by the locked and the scrolling table of a FrozenTable, so that a
 * row selected in one half is selected in the other. Several profiles can be selected at once,
 * in any number of intervals.
 */
public class FrozenTableSelectionModel extends DefaultListSelectionModel
{
	private static final long serialVersionUID = -2313655011733296318L;

	public FrozenTableSelectionModel()
	{
		super();
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}
}
