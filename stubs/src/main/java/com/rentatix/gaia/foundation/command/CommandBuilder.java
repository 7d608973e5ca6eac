// Stand-in for the maker's framework class CommandBuilder (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.command;

import java.awt.Image;

import javax.swing.KeyStroke;

/**
 * Describes a command (label, image, description, class, key stroke) and builds it for a context.
 * Menus ask isCommandVisible, then isApplicableTo, and build the command only when it is chosen.
 */
public abstract class CommandBuilder
{
	private String label_;
	private String description_;
	private Image image_;
	private String commandClass_;

	/**
	 * Builds the command for this context (null when it cannot be built).
	 */
	public abstract CommandI buildCommand(ContextI context);

	/**
	 * Whether the command can run in this context: a menu shows it disabled otherwise.
	 */
	public abstract boolean isApplicableTo(ContextI context);

	/**
	 * Whether a menu shows the command at all in this context.
	 */
	public boolean isCommandVisible(ContextI context)
	{
		return true;
	}

	/**
	 * The key stroke running the command, or null.
	 */
	public KeyStroke getKeyStroke()
	{
		return null;
	}

	public String getLabel()
	{
		return label_;
	}

	public void setLabel(String label)
	{
		label_ = label;
	}

	public String getDescription()
	{
		return description_;
	}

	public void setDescription(String description)
	{
		description_ = description;
	}

	public Image getImage()
	{
		return image_;
	}

	public void setImage(Image image)
	{
		image_ = image;
	}

	/**
	 * The family the command belongs to (e.g. "Production tools").
	 */
	public String getCommandClass()
	{
		return commandClass_;
	}

	public void setCommandClass(String commandClass)
	{
		commandClass_ = commandClass;
	}

	public String toString()
	{
		return label_ != null ? label_ : getClass().getName();
	}
}
