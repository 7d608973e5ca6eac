// Stand-in for the maker's framework interface ValidatorI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.genericdialog;

/**
 * Checks the content of a dialog before it is accepted (see SimpleDialog.setValidator).
 */
public interface ValidatorI
{
	/**
	 * @return true when the dialog may be accepted
	 */
	boolean validate();
}
