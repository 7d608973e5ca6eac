// Stand-in for the maker's framework class ExpanderBuilder (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.expander;

import java.awt.Color;
import java.awt.Component;

/**
 * Builds an Expander: ExpanderBuilder.init(title).with...().build(content).
 */
public final class ExpanderBuilder
{
	private final String title_;
	private Expander.TitleLocation titleLocation_ = Expander.TitleLocation.North;
	private ExpanderFeedback feedback_;
	private Color expandedBackground_;
	private Color collapsedBackground_;

	private ExpanderBuilder(String title)
	{
		title_ = title;
	}

	public static ExpanderBuilder init(String title)
	{
		return new ExpanderBuilder(title);
	}

	/**
	 * Where the title is (North by default).
	 */
	public ExpanderBuilder withTitleLocation(Expander.TitleLocation titleLocation)
	{
		titleLocation_ = titleLocation;
		return this;
	}

	public ExpanderBuilder withExpanderFeedback(ExpanderFeedback feedback)
	{
		feedback_ = feedback;
		return this;
	}

	/**
	 * The background of the expander when open and when closed (the look and feel's when not
	 * given).
	 */
	public ExpanderBuilder withBackgroundColors(Color expandedBackground, Color collapsedBackground)
	{
		expandedBackground_ = expandedBackground;
		collapsedBackground_ = collapsedBackground;
		return this;
	}

	public Expander build(Component content)
	{
		return new Expander(title_, content, titleLocation_, feedback_, expandedBackground_, collapsedBackground_);
	}
}
