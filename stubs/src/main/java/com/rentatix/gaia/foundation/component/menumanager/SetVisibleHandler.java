// Stand-in for the maker's framework interface SetVisibleHandler (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.menumanager;

/**
 * Told when a built popup menu shows (true) and hides (false).
 */
public interface SetVisibleHandler
{
	void setVisible(boolean visibility);
}
