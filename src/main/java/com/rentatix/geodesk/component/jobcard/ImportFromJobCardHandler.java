/*
 * Implements the import handler by showing a job-card submit dialog that allows several queues to
 * be selected. It returns the lsub parameters that the dialog hands to its commands processor. A
 * private collector gathers every batch it receives. The list is read right after
 * showAtMouseLocationAndFocusOnQueues returns, so it holds whatever was processed by then.
 */
package com.rentatix.geodesk.component.jobcard;

import com.rentatix.gaia.component.databoard.command.lsub.ImportFromJobCardDialogHander;
import com.rentatix.gaia.component.databoard.command.lsub.LsubParam;
import com.rentatix.gaia.component.databoard.command.lsub.LsubParamChecker;
import com.rentatix.geodesk.appli.GDContext;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the interface ImportFromJobCardDialogHander
 * 
 * showing the JobCardVSubmitDialog dialog and collecting the generated lsub parameters.
 */
public class ImportFromJobCardHandler implements ImportFromJobCardDialogHander {

  /**
   * Passed to the dialog builder on each buildAndShow call.
   */
  private GDContext gdContext_;
  
  /**
   * Constructor.
   * @param gdContext the GDContext needed for the exec.
   */
  public ImportFromJobCardHandler(GDContext gdContext) {
    gdContext_ = gdContext;
  }
  
  @Override
  public List<LsubParam> buildAndShow(LsubParamChecker lsubParamChecker, Frame parentFrame) {

    CollectCommandsProcessor collectCommandsProcessor = new CollectCommandsProcessor();

    JobCardVSubmitDialog jobCardVSubmitDialog = JobCardVSubmitDialogBuilder.init(lsubParamChecker)
        .buildWithMultipleQueuesSelection(parentFrame, gdContext_, collectCommandsProcessor);

    jobCardVSubmitDialog.showAtMouseLocationAndFocusOnQueues();

    // Returns the collector's own list, which is empty if the dialog never called processCommands.
    return collectCommandsProcessor.getGeneratedLsubParams();
  }

  private static class CollectCommandsProcessor implements JobCardVSubmitDialog.CommandsProcessor {

    private final List<LsubParam> generatedLsubParams = new ArrayList<>();

    @Override
    public void processCommands(List<LsubParam> lsubParams) {
      // Appends rather than replaces, so several calls build up one list in arrival order.
      generatedLsubParams.addAll(lsubParams);
    }

    List<LsubParam> getGeneratedLsubParams() {
      return generatedLsubParams;
    }
  }

}
