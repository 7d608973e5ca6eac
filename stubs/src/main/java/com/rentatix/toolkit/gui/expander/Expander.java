// Stand-in for the maker's framework class Expander (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.expander;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A panel showing a title with an arrow; a click on the title shows or hides the content.
 * Closed at first. Built by ExpanderBuilder.
 */
public class Expander extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Where the title is, relative to the content.
	 */
	public enum TitleLocation
	{
		North, South
	}

	private final JLabel titleLabel_;
	private final Component content_;
	private final String title_;
	private final ExpanderFeedback feedback_;
	private final Color expandedBackground_;
	private final Color collapsedBackground_;
	private boolean expanded_;

	Expander(String title, Component content, TitleLocation titleLocation, ExpanderFeedback feedback, Color expandedBackground,
			Color collapsedBackground)
	{
		super(new BorderLayout());
		title_ = title;
		content_ = content;
		feedback_ = feedback;
		expandedBackground_ = expandedBackground;
		collapsedBackground_ = collapsedBackground;
		titleLabel_ = new JLabel();
		titleLabel_.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		titleLabel_.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		titleLabel_.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				setExpanded(!expanded_);
			}
		});
		add(titleLabel_, titleLocation == TitleLocation.South ? BorderLayout.SOUTH : BorderLayout.NORTH);
		add(content_, BorderLayout.CENTER);
		update();
	}

	public boolean isExpanded()
	{
		return expanded_;
	}

	/**
	 * Shows or hides the content; the feedback is told of a change.
	 */
	public void setExpanded(boolean expanded)
	{
		if (expanded == expanded_)
		{
			return;
		}
		expanded_ = expanded;
		update();
		revalidate();
		repaint();
		if (feedback_ != null)
		{
			if (expanded)
			{
				feedback_.expanded();
			}
			else
			{
				feedback_.collapsed();
			}
		}
	}

	private void update()
	{
		content_.setVisible(expanded_);
		titleLabel_.setIcon(UIManager.getIcon(expanded_ ? "Tree.expandedIcon" : "Tree.collapsedIcon"));
		titleLabel_.setText(title_);
		Color background = expanded_ ? expandedBackground_ : collapsedBackground_;
		if (background != null)
		{
			setBackground(background);
		}
	}
}
