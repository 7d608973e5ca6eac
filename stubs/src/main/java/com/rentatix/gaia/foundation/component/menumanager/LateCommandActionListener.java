// Stand-in for the maker's framework class LateCommandActionListener (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.menumanager;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.ContextI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Builds the command only when the menu item is chosen, then runs it.
 */
public class LateCommandActionListener implements ActionListener
{
	private final CommandBuilder builder_;
	private final ContextI context_;

	public LateCommandActionListener(CommandBuilder builder, ContextI context)
	{
		builder_ = builder;
		context_ = context;
	}

	public void actionPerformed(ActionEvent e)
	{
		CommandRunner.run(builder_, context_);
	}
}
