// Stand-in for the maker's framework class FloatingPanel (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.floating;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel holding a content. Built by FloatingPanelBuilder. The framework's panel can be shown in
 * a window of its own; nothing in this project does so, so the stand-in only holds the content.
 * 
 * @param <T> the class of the content
 */
public class FloatingPanel<T extends JComponent> extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final T content_;

	FloatingPanel(T content)
	{
		super(new BorderLayout());
		content_ = content;
		add(content_, BorderLayout.CENTER);
	}

	public T getContent()
	{
		return content_;
	}
}
