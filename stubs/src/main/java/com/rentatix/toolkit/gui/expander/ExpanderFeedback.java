// Stand-in for the maker's framework interface ExpanderFeedback (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.expander;

/**
 * Told when an Expander opens or closes (e.g. to pack its window).
 */
public interface ExpanderFeedback
{
	void expanded();

	void collapsed();
}
