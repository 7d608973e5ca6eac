/*
 * Builds the "Job Control" submenu. Its entries are an optional dependency editor, then hold,
 * release and set-priority commands. All job commands share this builder's selection handler,
 * DoneFeedback and plural-label flag, and each gets an icon from the image service. A system
 * property can switch the whole menu off, in which case buildMenuEntry yields no component and
 * getCommandBuilders yields null. Command builders are created anew on every getCommandBuilders
 * call, so no builder state carries over between menu openings.
 */
package com.rentatix.geodesk.component.dependencyeditor;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.component.menumanager.MultiCommandMenuItemBuilder;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.services.InfraJobServiceI;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Menu builder for job control commands
 */
public class JobControlMenuBuilder extends MultiCommandMenuItemBuilder
{
   /**
    * Enabled by default. Any value other than exactly "true" disables the menu.
    */
   private static final boolean ENABLED = System.getProperty("geodesk.enable_job_dependencies", "true").equals("true");
   /**
    * These field initializers are the defaults kept by the no-argument constructor.
    */
   private DoneFeedback doneFeedback_ = DoneFeedback.NULL;
   private boolean withDependencyEditor_ = true;
   private boolean moreThanOne_;
   /**
    * Replaced only when the four-argument constructor receives a non-null handler.
    */
   private JobControlSelectionHandler jobControlSelectionHandler_ = new DataDescriptionJobControlSelectionHandler();

   public JobControlMenuBuilder()
   {
      setLabel("Job Control");
   }

   public JobControlMenuBuilder(DoneFeedback doneFeedback,
                                boolean withDependencyEditor,
                                JobControlSelectionHandler jobControlSelectionHandler,
                                boolean moreThanOne)
   {
      // Called first so the label is set before the fields are overwritten.
      this();
      doneFeedback_ = doneFeedback;
      withDependencyEditor_ = withDependencyEditor;
      moreThanOne_ = moreThanOne;
      if(jobControlSelectionHandler != null)
      {
         jobControlSelectionHandler_ = jobControlSelectionHandler;
      }
   }

   @Override
   public Component buildMenuEntry(ContextI context)
   {
      return ENABLED ? super.buildMenuEntry(context) : null;
   }

   public CommandBuilder[] getCommandBuilders(ContextI context)
   {
      List<CommandBuilder> commandBuilderList = new ArrayList<>();

      // Add the Dependency Editor menu to the JobControl menu
      if (withDependencyEditor_)
      {
         commandBuilderList.add(new DependencyEditorCommandBuilder());
      }
      // The order of additions is the order of menu entries: editor, hold, release, set priority.
      commandBuilderList.add(buildHoldJobBuilder(jobControlSelectionHandler_, doneFeedback_, moreThanOne_));
      commandBuilderList.add(buildReleaseJobBuilder(jobControlSelectionHandler_, doneFeedback_, moreThanOne_));
      commandBuilderList.add(buildSetPriorityOnJobBuilder(jobControlSelectionHandler_, doneFeedback_, moreThanOne_));


      // The list is built even when the menu is disabled, but it is returned only when ENABLED.
      return ENABLED ? commandBuilderList.toArray(new CommandBuilder[commandBuilderList.size()]) : null;
   }

   @Override
   public Map<KeyStroke, Action> getKeyActionMap(ContextI context)
   {
      // The menu has no keyboard shortcuts, matching JobControlCommandBuilder.getKeyStroke
      // returning null.
      return Collections.emptyMap();
   }

   private static JobControlCommandBuilder buildHoldJobBuilder(JobControlSelectionHandler selectionProvider,
                                                               DoneFeedback doneFeedback,
                                                               boolean moreThanOne)
   {
      return jobControl(InfraJobServiceI.InfraJobServiceID.HOLDJOB,
              "silk/control_pause.png",
              selectionProvider,
              doneFeedback,
              moreThanOne
      );
   }

   private static JobControlCommandBuilder buildReleaseJobBuilder(JobControlSelectionHandler selectionProvider,
                                                                  DoneFeedback doneFeedback,
                                                                  boolean moreThanOne)
   {
      return jobControl(InfraJobServiceI.InfraJobServiceID.RELEASEJOB,
              "silk/control_play.png",
               selectionProvider,
              doneFeedback,
              moreThanOne
              );
   }

   private static JobControlCommandBuilder buildSetPriorityOnJobBuilder(JobControlSelectionHandler selectionProvider,
                                                                        DoneFeedback doneFeedback,
                                                                        boolean moreThanOne)
   {
      return jobControl(InfraJobServiceI.InfraJobServiceID.SET_PRIORITY_ONJOB,
              "silk/server_chart.png",
              selectionProvider,
              doneFeedback,
              moreThanOne
      );
   }

   /**
    * Shared factory for the three job entries. It creates the command builder for opID and sets
    * its menu icon from the named image.
    */
   private static JobControlCommandBuilder jobControl(InfraJobServiceI.InfraJobServiceID opID,
                                                      String imageName,
                                                      JobControlSelectionHandler jobControlSelectionHandler,
                                                      DoneFeedback doneFeedback,
                                                      boolean moreThanOne)
   {
      JobControlCommandBuilder builder = new JobControlCommandBuilder(opID, jobControlSelectionHandler, doneFeedback, moreThanOne);
      builder.setImage(ImageIconService.getGaiaIcon(imageName).getImage());
      return builder;
   }
}
