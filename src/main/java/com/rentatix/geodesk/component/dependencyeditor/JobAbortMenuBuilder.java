/*
 * Builds an "Abort Jobs" menu entry offering three job-control commands: cancel, soft abort and
 * hard abort. Each command is a JobControlCommandBuilder made by one shared factory, and all three
 * get the same selection handler, done feedback and multi-selection flag held by this builder. The
 * whole menu is switched by a system property: when it is off, both buildMenuEntry and
 * getCommandBuilders return null. No keyboard shortcuts are registered.
 */
package com.rentatix.geodesk.component.dependencyeditor;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.component.menumanager.MultiCommandMenuItemBuilder;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.services.InfraJobServiceI;

import java.awt.Component;
import java.util.Collections;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Menu abort jobs builder
 */
public class JobAbortMenuBuilder extends MultiCommandMenuItemBuilder {

  /**
   * Read once at class initialization, so changing the property later has no effect. It defaults
   * to "true", and any other value disables the menu, including "TRUE", since equals is
   * case-sensitive.
   */
  private static final boolean ENABLED = System.getProperty("geodesk.enable_job_dependencies", "true").equals("true");

  private static final String MENU_LABEL = "Abort Jobs";

  private static final String IMAGE_CANCEL = "silk/cancel.png";

  private static final String DESCRIPTION_CANCEL = "Cancel jobs with Submitted status";

  private static final String IMAGE_SOFT_ABORT = "xkill.png";

  private static final String DESCRIPTION_SOFT_ABORT = "Abort(soft) jobs with running status";

  private static final String IMAGE_HARD_ABORT = "xkill.png";

  private static final String DESCRIPTION_HARD_ABORT = "Abort(hard) jobs with running status";

  /**
   * Defaults kept by the no-arg constructor: feedback that does nothing, a single-selection flag
   * of false, and a DataDescriptionJobControlSelectionHandler.
   */
  private DoneFeedback doneFeedback_ = DoneFeedback.NULL;
  private boolean moreThanOne_ = false;
  private JobControlSelectionHandler selectionHandler_ = new DataDescriptionJobControlSelectionHandler();
  
  public JobAbortMenuBuilder() {
    super();
    setLabel(MENU_LABEL);
  }
  
  /**
   * Chains to this() so the menu label is always set. Only the selection handler falls back to its
   * default when null; cb and the flag are stored exactly as given.
   */
  public JobAbortMenuBuilder(DoneFeedback cb, JobControlSelectionHandler selectionHandler, boolean moreThanOneSelection) {
    this();
    doneFeedback_ = cb;
    moreThanOne_ = moreThanOneSelection;
    if (selectionHandler!=null) this.selectionHandler_ = selectionHandler;
  }

  public Component buildMenuEntry(ContextI context) {
    return ENABLED ? super.buildMenuEntry(context) : null;
  }

  /**
   * {@inheritDoc}
   */
  public CommandBuilder[] getCommandBuilders(ContextI context) {
    // The array order (cancel, soft abort, hard abort) is the order the builders are handed to the
    // superclass. New builders are created on each call.
    return ENABLED?new CommandBuilder[] {
        buildCancelJobBuilder(selectionHandler_, doneFeedback_, moreThanOne_),
      buildSoftAbortJobBuilder(selectionHandler_, doneFeedback_, moreThanOne_),
      buildHardAbortJobBuilder(selectionHandler_, doneFeedback_, moreThanOne_)}
    : null;
  }

  private static JobControlCommandBuilder buildCancelJobBuilder(JobControlSelectionHandler selectionProvider, DoneFeedback cb, boolean moreThanOneSelection) {
    return jobControl(InfraJobServiceI.InfraJobServiceID.CANCELJOB, IMAGE_CANCEL, DESCRIPTION_CANCEL, selectionProvider, cb, moreThanOneSelection);
  }

  private static JobControlCommandBuilder buildSoftAbortJobBuilder(JobControlSelectionHandler selectionProvider, DoneFeedback cb, boolean moreThanOneSelection) {
    return jobControl(InfraJobServiceI.InfraJobServiceID.SOFT_ABORT, IMAGE_SOFT_ABORT, DESCRIPTION_SOFT_ABORT, selectionProvider, cb, moreThanOneSelection);
  }

  private static JobControlCommandBuilder buildHardAbortJobBuilder(JobControlSelectionHandler selectionProvider, DoneFeedback cb, boolean moreThanOneSelection) {
    return jobControl(InfraJobServiceI.InfraJobServiceID.HARD_ABORT, IMAGE_HARD_ABORT, DESCRIPTION_HARD_ABORT, selectionProvider, cb, moreThanOneSelection);
  }
  
  /**
   * The opID chooses which InfraJobServiceI operation the command runs. The icon name is resolved
   * through ImageIconService and passed as its Image.
   */
  private static JobControlCommandBuilder jobControl(InfraJobServiceI.InfraJobServiceID opID, String imageName,
      String description, JobControlSelectionHandler selectionProvider, DoneFeedback cb, boolean moreThanOneSelection) {
    JobControlCommandBuilder builder = new JobControlCommandBuilder(opID, selectionProvider, cb, moreThanOneSelection);
    builder.setImage(ImageIconService.getGaiaIcon(imageName).getImage());
    builder.setDescription(description);
    return builder;
  }

  /**
   * {@inheritDoc}
   */
  public Map<KeyStroke, Action> getKeyActionMap(ContextI context) {
    // no key actions for this menu
    return Collections.emptyMap();
  }

}
