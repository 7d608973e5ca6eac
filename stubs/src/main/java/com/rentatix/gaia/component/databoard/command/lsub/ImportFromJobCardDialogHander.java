// Stand-in for the maker's framework interface ImportFromJobCardDialogHander (not available): written from its callers in this project.
package com.rentatix.gaia.component.databoard.command.lsub;

import java.awt.Frame;
import java.util.List;

/**
 * Shows the application's dialog creating submission commands from a job card (registered in the
 * context; the submission command manager offers it as "Import from Job Card").
 */
public interface ImportFromJobCardDialogHander
{
	/**
	 * Shows the dialog (modal) and gives the commands it created.
	 *
	 * @param lsubParamChecker the check of the new commands against the registered ones
	 * @param parentFrame the owner of the dialog
	 * @return the commands created, empty when none was
	 */
	List<LsubParam> buildAndShow(LsubParamChecker lsubParamChecker, Frame parentFrame);
}
