/*
 * Builds a command that runs a script through the production view controller and configuration
 * given at construction. The builder reports itself applicable to every context, and every command
 * it builds shares that controller and configuration.
 */
package com.rentatix.geodesk.component.production.controller;

import com.rentatix.gaia.foundation.application.AppConfig;
import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;

import javax.swing.KeyStroke;

public class ScriptCommandBuilder extends CommandBuilder {

	private ProductionViewController prViewCont_;
	private AppConfig app_;

	public ScriptCommandBuilder(ProductionViewController productionViewController, AppConfig app) {
		prViewCont_ = productionViewController;
		app_ = app;
	}

	@Override
	public CommandI buildCommand(ContextI context) {
		return new ScriptCommand(prViewCont_, app_);
	}

	@Override
	public KeyStroke getKeyStroke() {
		return null;
	}

	@Override
	public boolean isApplicableTo(ContextI context) {
		return true;
	}

	private static class ScriptCommand implements CommandI {

		private ProductionViewController prViewCont_;
		private AppConfig app_;

		public ScriptCommand(ProductionViewController prViewCont, AppConfig app) {
			prViewCont_ = prViewCont;
			app_ = app;
		}

		public Status execute() {
			// Only -1 is reported as an error; any other value, including other negatives, counts
			// as success.
			int status = prViewCont_.runScript(app_);
			if (status == -1) {
				return Status.fromError("I Can't run the script ");
			}
			return Status.fromSuccess();
		}

		public boolean isUndoable() {
			return false;
		}

		public Status undo() {
			// Returns null rather than a Status; isUndoable is false.
			return null;
		}
	}

}
