// Stand-in for the maker's framework interface PropertyEditorObserverI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.property;

/**
 * Told by a PropertyEditorI of each change of its value.
 */
public interface PropertyEditorObserverI
{
	/**
	 * @param editor the editor whose value changed
	 * @param flags what happened: EditionInfo.EXPLICIT_VALIDATION (1) when the user validated
	 *            the value, EditionInfo.TEXT_CHANGED (16) while it is being typed
	 */
	void notifyUpdate(PropertyEditorI editor, int flags);
}
