/*
 * Offers a Job Card action for selected files. isApplicableTo accepts a context only if it has a
 * non-empty URI selection and a Project, ProjectUtils.isG2 holds, and every resolved path has the
 * extension js. As a side effect it stores the canonical paths in jobPaths_. buildCommand hands
 * that list to the command, so isApplicableTo must run first on the same builder. Running the
 * command opens a JobCardComponent, optionally selects a queue, and reports the result as a
 * Status.
 */
package com.rentatix.geodesk.component.jobcard;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.io.IOBuilder;
import com.rentatix.gaia.foundation.model.SelectionI;
import com.rentatix.gaia.foundation.project.Project;
import com.rentatix.gaia.foundation.project.ProjectUtils;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.appli.GDContext;

import java.awt.Image;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class JobCardCommandBuilder extends CommandBuilder {

  public static final Image JOB_CARD_IMAGE =
      ImageIconService.getGaiaIcon("jobCard.png").getImage();
  private static final String JOB_CARD_LABEL = "Job Card";
  private static final Logger LOGGER = Logger.getLogger(JobCardCommandBuilder.class);
  private static final String SUFFIX = "js";
  /**
   * Null until isApplicableTo gets past its early checks; it is overwritten on each such call.
   */
  private List<String> jobPaths_;
  /**
   * Null means no queue is selected before the component is shown.
   */
  private String queueToSelect_;

  public JobCardCommandBuilder() {
    this(null);
  }

  public JobCardCommandBuilder(String queueToSelect) {
    queueToSelect_ = queueToSelect;
    init();
  }

  @Override
  public boolean isApplicableTo(ContextI context) {
    boolean status;
    SelectionI<URI> selection = (SelectionI<URI>) context.getInput(SelectionI.class);
    if (selection == null || selection.getSelectionCount() == 0) {
      return false;
    } else {
      Project project = context.getInput(Project.class);
      if (project == null) {
        return false;
      } else {
        if (!ProjectUtils.isG2(context)) {
          return false;
        } else {
          status = true;
        }
      }
    }
    // every selected file must be a job file
    jobPaths_ = getPaths(selection.getMultipleSelection());
    for (String jobPath : jobPaths_) {
      if (!SUFFIX.equals(StringUtils.substringAfterLast(jobPath, "."))) {
        status = false;
        break;
      }
    }
    return status;
  }

  /**
   * Converts each URI to a canonical path. Paths that fail to resolve are logged and left out, so
   * the result can be shorter than the input.
   */
  private List<String> getPaths(List<URI> uris) {
    List<String> paths = new ArrayList<>(uris.size());
    for (URI uri : uris) {
      String path = IOBuilder.instance().getPublicURI(uri).getPath();
      File f = new File(path);
      try {
        // Canonicalisation resolves . and .. segments and symbolic links, so the same file always
        // yields the same string.
        paths.add(f.getCanonicalPath());
      } catch (IOException e) {
        LOGGER.error("Cannot resolve canonical path for: " + path, e);
      }
    }
    return paths;
  }

  @Override
  public CommandI buildCommand(ContextI context) {
    Window container = context.getInput(Window.class);
    GDContext ctx = context.getInput(GDContext.class);
    // Passes the list itself, taken from the most recent isApplicableTo call.
    return new JobCardCommand(container, jobPaths_, ctx);
  }

  @Override
  public KeyStroke getKeyStroke() {
    // A null keystroke means the action has no keyboard shortcut.
    return null;
  }

  private void init() {
    setLabel(JOB_CARD_LABEL);
    setImage(JOB_CARD_IMAGE);
    setDescription("Allow to open Job Card for a selected job");
  }

  /**
   * An inner class rather than a static one, so execute reads the outer builder's queueToSelect_
   * at run time.
   */
  private class JobCardCommand implements CommandI {
    private Window parent_;
    private List<String> jobPaths_;
    private GDContext gdContext_;

    public JobCardCommand(Window container, List<String> jobPaths, GDContext ctx) {
      parent_ = container;
      jobPaths_ = jobPaths;
      gdContext_ = ctx;
    }

    @Override
    public Status execute() {
      try {
        JobCardComponent jobCardComp =
            new JobCardComponent(JOB_CARD_LABEL, jobPaths_, gdContext_, parent_);
        if (queueToSelect_ != null) {
          jobCardComp.selectQueue(queueToSelect_);
        }
        jobCardComp.setVisible(true);
        return Status.fromSuccess();
      } catch (Exception ex) {
        // Any exception while building or showing the component is logged and returned as a failed
        // Status instead of being thrown.
        LOGGER.error("Problem on JobCardCommand, job: " + jobPaths_, ex);
        return Status.fromException(ex);
      }
    }

    @Override
    public boolean isUndoable() {
      return false;
    }

    @Override
    public Status undo() {
      // The command is not undoable, so undo only returns an error status.
      return Status.fromError("Undo not implemented");
    }
  }
}
