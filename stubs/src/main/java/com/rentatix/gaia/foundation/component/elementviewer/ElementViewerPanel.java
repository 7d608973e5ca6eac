// Stand-in for the maker's framework class ElementViewerPanel (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.elementviewer;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
 * What an element viewer shows: its title, the button switching between tree and list styles,
 * and the elements.
 */
public class ElementViewerPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final JLabel titleLabel_ = new JLabel();
	private final JButton styleButton_ = new JButton();

	ElementViewerPanel(JTree tree)
	{
		super(new BorderLayout());
		styleButton_.setMargin(new Insets(0, 4, 0, 4));
		styleButton_.setFocusable(false);
		JPanel top = new JPanel(new BorderLayout());
		top.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 2));
		top.add(titleLabel_, BorderLayout.CENTER);
		top.add(styleButton_, BorderLayout.EAST);
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	/**
	 * The button switching the viewer between its tree and list styles.
	 */
	public JButton getStyleButton()
	{
		return styleButton_;
	}

	void showTitle(String title)
	{
		titleLabel_.setText(title == null ? "" : title.trim());
	}

	void showStyle(boolean tree)
	{
		styleButton_.setText(tree ? "List" : "Tree");
		styleButton_.setToolTipText(tree ? "Show the elements as a list" : "Show the elements as a tree");
	}
}
