package com.rentatix.geodesk.component.jobcard;

import com.rentatix.gaia.component.databoard.command.lsub.LsubParamChecker;
import com.rentatix.geodesk.appli.GDContext;

import java.awt.Frame;

/**
 * Builder for the {@link JobCardVSubmitDialog}. Avoid a big force on the
 * dialog's constructor.
 * Once the builder is started with the {@link LsubParamChecker}, the dialogs are build
 * with specific content and dedicated command processor.
 */
public final class JobCardVSubmitDialogBuilder {

    /**
     * Set once by init and handed unchanged to every dialog this builder creates, so all of them
     * share the same checker.
     */
    private LsubParamChecker lsubParamChecker_;

    /**
     * Private, so instances come only from init.
     */
    private JobCardVSubmitDialogBuilder(LsubParamChecker lsubParamChecker) {
        lsubParamChecker_ = lsubParamChecker;
    }

    /**
     * Start the initialization of the {@link JobCardVSubmitDialogBuilder} with the
     * lsub parameter checker.
     *
     * @param lsubParamChecker the checker of the lsub parameters
     * @return a new {@link JobCardVSubmitDialogBuilder}.
     */
    public static JobCardVSubmitDialogBuilder init(LsubParamChecker lsubParamChecker) {
        return new JobCardVSubmitDialogBuilder(lsubParamChecker);
    }

    /**
     * Build the {@link JobCardVSubmitDialog} to use with only one queue.
     *
     * @param parentFrame the parent of the dialog to show
     * @param gdContext   the context to use with the model
     * @param commandProcessor the command processor to execute the lsub commands
     * @return the built {@link JobCardVSubmitDialog}
     */
    public JobCardVSubmitDialog buildWithSingleQueueSelection(Frame parentFrame, GDContext gdContext,
                                                              JobCardVSubmitDialog.CommandProcessor commandProcessor) {
        // The false flag selects single-queue mode and is paired with a CommandProcessor. The
        // multiple-queue variant passes true with a CommandsProcessor.
        return new JobCardVSubmitDialog(gdContext, false, commandProcessor, parentFrame, lsubParamChecker_);
    }

    /**
     * Build the {@link JobCardVSubmitDialog} to use with multiple queues.
     *
     * @param parentFrame the parent of the dialog to show
     * @param gdContext   the context to use with the model
     * @param commandsProcessor the command processor to execute the lsub commands
     * @return the built {@link JobCardVSubmitDialog}
     */
    public JobCardVSubmitDialog buildWithMultipleQueuesSelection(Frame parentFrame, GDContext gdContext,
                                                                 JobCardVSubmitDialog.CommandsProcessor commandsProcessor) {
        // The true flag selects multiple-queue mode and is paired with a CommandsProcessor rather
        // than a CommandProcessor.
        return new JobCardVSubmitDialog(gdContext, true, commandsProcessor, parentFrame, lsubParamChecker_);
    }
}
