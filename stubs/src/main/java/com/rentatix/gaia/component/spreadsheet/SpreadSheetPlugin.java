// Stand-in for the plugin base of the maker's framework class SpreadSheet (not available): written from its callers in this project.
package com.rentatix.gaia.component.spreadsheet;

import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * Something a spreadsheet shows above its table (a toolbar, a sort or filter panel), working on
 * the sheet's table through its accessor.
 */
public abstract class SpreadSheetPlugin
{
	private final JDialog dialog_;
	private final SpreadSheetAccessor accessor_;
	private JComponent component_;

	protected SpreadSheetPlugin(JDialog dialog, SpreadSheetAccessor accessor)
	{
		dialog_ = dialog;
		accessor_ = accessor;
	}

	protected JDialog getDialog()
	{
		return dialog_;
	}

	protected SpreadSheetAccessor getAccessor()
	{
		return accessor_;
	}

	/**
	 * The name of the button showing or hiding a plugin registered hidden.
	 */
	protected abstract String getName();

	protected abstract JComponent createComponent();

	final JComponent getComponent()
	{
		if (component_ == null)
		{
			component_ = createComponent();
		}
		return component_;
	}

	/**
	 * Enables what applies to the current selection and model.
	 */
	protected void checkEnable()
	{
	}

	/**
	 * The sheet shows another model, or the columns changed.
	 */
	protected void modelChanged()
	{
	}
}
