// Stand-in for the maker's framework class FloatingPanelBuilder (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.floating;

import javax.swing.JComponent;

/**
 * Builds FloatingPanels: FloatingPanelBuilder.init().withAttachBackButton().build(content, title).
 */
public final class FloatingPanelBuilder
{
	private boolean withAttachBackButton_;

	private FloatingPanelBuilder()
	{
	}

	public static FloatingPanelBuilder init()
	{
		return new FloatingPanelBuilder();
	}

	/**
	 * The window of the detached panel gets a button putting it back in its container.
	 */
	public FloatingPanelBuilder withAttachBackButton()
	{
		withAttachBackButton_ = true;
		return this;
	}

	public <T extends JComponent> FloatingPanel<T> build(T content, String title)
	{
		return new FloatingPanel<T>(content, title, withAttachBackButton_);
	}
}
