// Stand-in for the maker's framework class KeyCommandAction (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.menumanager;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.ContextI;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.apache.log4j.Logger;

/**
 * The action bound to a command's key stroke: when the key is pressed, runs the command if it
 * applies to the context at that moment.
 */
public class KeyCommandAction extends AbstractAction
{
	private static final Logger LOGGER = Logger.getLogger(KeyCommandAction.class);

	private final CommandBuilder builder_;
	private final ContextI context_;

	public KeyCommandAction(CommandBuilder builder, ContextI context)
	{
		super(builder.getLabel());
		builder_ = builder;
		context_ = context;
		putValue(Action.ACCELERATOR_KEY, builder.getKeyStroke());
		putValue(Action.SHORT_DESCRIPTION, builder.getDescription());
	}

	public void actionPerformed(ActionEvent e)
	{
		boolean applicable;
		try
		{
			applicable = builder_.isApplicableTo(context_);
		}
		catch (RuntimeException ex)
		{
			LOGGER.warn("Applicability check of '" + builder_ + "' failed", ex);
			applicable = false;
		}
		if (!applicable)
		{
			LOGGER.debug("'" + builder_ + "' does not apply here, key ignored");
			return;
		}
		CommandRunner.run(builder_, context_);
	}
}
