/*
 * Builds a command that asks the controller of the given production view to run jobs, with the
 * builder's description as the submit command. A result of -1 is reported as an error and anything
 * else as success. Without a view, buildCommand returns null.
 */
package com.rentatix.geodesk.component.production.controller;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.component.production.view.ProductionViewView;

import javax.swing.KeyStroke;

public class SubmitCommandBuilderPrView extends CommandBuilder {

	private ProductionViewView prView_ = null;
	
	public SubmitCommandBuilderPrView(ProductionViewView prView) {
		prView_ = prView;	
	}
	
	public CommandI buildCommand(final ContextI context){
		if (prView_ != null){
			String submitCommand = getDescription();
			return new SubmitCommand(prView_, submitCommand);
		}
		return null;
	}

	@Override
	public KeyStroke getKeyStroke() {
		return null;
	}

	@Override
	public boolean isApplicableTo(ContextI context) {
		return true;
	}
	
	private static class SubmitCommand implements CommandI {

		private ProductionViewView prView_;
		private String subCommand_;
		
		public SubmitCommand (ProductionViewView prView, String subCommand){
			prView_ = prView;
			subCommand_ = subCommand;
		}
		
		public Status execute() {
			// The controller is fetched and cast each time the command runs, not when it is built.
			ProductionViewController prViewCntr = (ProductionViewController) prView_.getController();
			int stat = prViewCntr.runJobs(subCommand_);
			if (stat == -1){
				return Status.fromError("probleme to submit jobs");
			}
			return Status.fromSuccess();
		}

		public boolean isUndoable() {
			return false;
		}
		/**
		 * Returns null rather than a Status; isUndoable is false.
		 */
		public Status undo() {
			return null;
		}
	}

}
