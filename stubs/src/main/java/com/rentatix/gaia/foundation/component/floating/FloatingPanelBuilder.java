// Stand-in for the maker's framework class FloatingPanelBuilder (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.floating;

import javax.swing.JComponent;

/**
 * Builds FloatingPanels: FloatingPanelBuilder.init().withAttachBackButton().build(content, title).
 */
public final class FloatingPanelBuilder
{
	private FloatingPanelBuilder()
	{
	}

	public static FloatingPanelBuilder init()
	{
		return new FloatingPanelBuilder();
	}

	/**
	 * The window of a detached panel would get a button putting it back in its container; the
	 * stand-in's panels are never detached.
	 */
	public FloatingPanelBuilder withAttachBackButton()
	{
		return this;
	}

	/**
	 * @param title the title of the window of the detached panel, not kept by the stand-in
	 */
	public <T extends JComponent> FloatingPanel<T> build(T content, String title)
	{
		return new FloatingPanel<T>(content);
	}
}
