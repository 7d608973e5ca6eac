/*
 * Imports a .gdk archive into the flow open in the chart: isApplicableTo gates the command, and
 * buildCommand hands each run to an ImportSequenceCommand. Its execute asks for the archive, opens
 * it as a zip, parses sequence.xml and, on the calling thread, compares the archive's parameters
 * with the project's so the user can choose what to keep. The ZipFile, the parsed root element and
 * the resulting ParameterChoice are then handed to a background thread, which creates nodes from
 * the elements of sequence.xml, recording which new node replaces each old id. A second pass uses
 * those records to rebuild links and table associations, then the commons the user chose to delete
 * are removed and a summary with warnings is shown on the event thread.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.swingutil.ProgressTracker;
import com.rentatix.gaia.foundation.component.swingutil.SimpleTaskMonitor;
import com.rentatix.gaia.foundation.component.swingutil.SwingUtil;
import com.rentatix.gaia.foundation.io.aspro.AsproImporter;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.flow.FlowChartController;
import com.rentatix.geodesk.component.flow.FlowComponent;
import com.rentatix.geodesk.component.flow.command.ImportSequenceUtilities.CheckParameterElement;
import com.rentatix.geodesk.component.parameter.controller.ParameterController;
import com.rentatix.geodesk.component.project.CheckNode;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.Link;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Imports into the current flow a .gdk archive written by ExportSequenceCommandBuilder: the files
 * of the flow (copied into the flow's directory), the boxes with their attached files, the
 * balloons, the profiles tables with their content, the parameter box, the links and the
 * associations between tables and models, as sequence.xml describes them.
 * <p>
 * The parameters of the archive are first compared with those the project already defines for the
 * flow (its own parameter box and those of the folders above it); ImportSequenceUtilities shows the
 * comparison and the user chooses what is kept, or cancels the import.
 */
public class ImportSequenceCommandBuilder extends CommandBuilder
{
  private static final Logger LOGGER = Logger.getLogger(ImportSequenceCommandBuilder.class);

  /**
   * Entry that describes the flow; an archive without it is rejected before anything is created.
   */
  private static final String SEQUENCE_ENTRY = "sequence.xml";
  /**
   * Appended to the parameter box's id to find its entry, and used as the suffix of every
   * temporary file given to the parameter and table readers, although table entries are named by
   * their id alone.
   */
  private static final String PARAMETER_SUFFIX = ".aspro";

  public ImportSequenceCommandBuilder()
  {
    super();
    setLabel("Import Sequence");
    setDescription("<html><b>Import an archive into the current flow</b><br>This will import files, tables and parameters<br>exported from a flow into a .gdk archive</html>");
    setImage(ImageIconService.getGaiaIcon("import.gif").getImage());
  }

  /**
   * Each call builds a new command; the command keeps only the GDContext taken from this context.
   */
  @Override
  public CommandI buildCommand(ContextI context)
  {
    return new ImportSequenceCommand(context);
  }

  /**
   * No keyboard shortcut is bound to this command.
   */
  @Override
  public KeyStroke getKeyStroke()
  {
    return null;
  }

  /**
   * Applies where the export does: in a flow below the project level, with nothing selected.
   */
  @Override
  public boolean isApplicableTo(ContextI context)
  {
    GDContext ctx = context.getInput(GDContext.class);
    // Each missing link in the chain of context, accessor and flow component makes the command
    // inapplicable, because importSequence reads the same chain without checking for null.
    if (ctx == null)
    {
      return false;
    }
    FlowChartAccessorI accessor = ctx.getInput(FlowChartAccessorI.class);
    if (accessor == null || accessor.getFlowComponent() == null)
    {
      return false;
    }
    // The flow component's controller is assumed to be a FlowChartController.
    FlowChartController ctrl = (FlowChartController) accessor.getFlowComponent().getController();
    Node containerNode = ctrl.getContainerNode();
    if (containerNode == null || containerNode.getType().equals("project"))
    {
      return false;
    }
    // Any selected element in the chart disables the import.
    return ctrl.getSelectedElement() == null;
  }

  /**
   * Performs one import; beyond the GDContext, everything it needs (accessor, project data, data
   * service, path manager) is looked up when used, so it sees the state at execution time.
   */
  private static class ImportSequenceCommand implements CommandI
  {
    private GDContext context_;

    public ImportSequenceCommand(ContextI context)
    {
      // Null when the context has no GDContext; importSequence then fails and execute turns that
      // into an error status.
      context_ = context.getInput(GDContext.class);
    }

    @Override
    public Status execute()
    {
      try
      {
        // Covers only the work done before the import thread starts; a failure on that thread does
        // not come back here.
        return importSequence();
      }
      catch (Exception e)
      {
        LOGGER.error("Failed to import sequence", e);
        // A null message falls back to the exception's simple class name, for example
        // NullPointerException.
        String message = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
        return Status.fromError("Import has failed. Reason: " + message);
      }
    }

    @Override
    public boolean isUndoable()
    {
      // Nodes, copied files and database rows created by an import stay, so undo has nothing to
      // restore and returns null.
      return false;
    }

    @Override
    public Status undo()
    {
      return null;
    }

    /**
     * Asks for the archive, reads its structure, lets the user settle the parameters, then imports
     * on a background thread.
     */
    private Status importSequence() throws Exception
    {
      FlowChartAccessorI accessor = context_.getInput(FlowChartAccessorI.class);
      final FlowComponent flowComponent = accessor.getFlowComponent();
      final ProjectModel projectModel = accessor.getProjectModel();
      FlowChartController ctrl = (FlowChartController) flowComponent.getController();
      final Node containerNode = ctrl.getContainerNode();
      Component parent = flowComponent.getGUI();

      JFileChooser chooser = new JFileChooser();
      chooser.setApproveButtonText("Import");
      chooser.setDialogTitle("Import Sequence");
      // The chooser opens in the container's project directory when the path manager gives one,
      // otherwise in its default directory.
      String path = context_.getPathManager().getProjectPath(containerNode);
      if (path != null)
      {
        chooser.setCurrentDirectory(new File(path));
      }
      chooser.setFileFilter(new FileFilter()
        {
          public boolean accept(File f)
          {
            // Directories stay visible for navigation; the suffix test is case sensitive.
            return f.isDirectory() || f.getName().endsWith(".gdk");
          }
          public String getDescription()
          {
            return "gdk files";
          }
      });
      // Closing or cancelling the chooser counts as a success with nothing done.
      if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null)
      {
        return Status.fromSuccess();
      }
      final File archive = chooser.getSelectedFile();

      // Opened on the calling thread; from here exactly one path closes it: the catch below on a
      // read failure, the cancel branch, or the background task's finally.
      final ZipFile zip = new ZipFile(archive);
      final Element sequence;
      final ParameterChoice parameters;
      try
      {
        ZipEntry entry = zip.getEntry(SEQUENCE_ENTRY);
        if (entry == null)
        {
          throw new IOException(archive.getName() + " holds no " + SEQUENCE_ENTRY + ": it is not an exported sequence");
        }
        InputStream in = zip.getInputStream(entry);
        try
        {
          SAXBuilder builder = new SAXBuilder();
          // These settings stop the parser from reading external entities and from loading an
          // external DTD, so the parse uses only the content of the archive entry.
          builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
          builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
          Document doc = builder.build(in);
          sequence = doc.getRootElement();
        }
        finally
        {
          in.close();
        }
        // Must run on the calling thread because it may show the report dialog; a null result
        // means the user cancelled.
        parameters = checkParameters(parent, zip, sequence, containerNode);
      }
      catch (Exception e)
      {
        // A failure while reading closes the archive before the exception reaches execute, which
        // reports it.
        zip.close();
        throw e;
      }
      if (parameters == null)
      {
        // The user cancelled in the parameter report.
        zip.close();
        return Status.fromSuccess();
      }

      // Shared between the monitor and performImport: the worker reports progress through it and
      // polls it for cancellation.
      final ProgressTracker tracker = new ProgressTracker("Importing...");
      SimpleTaskMonitor taskMonitor = new SimpleTaskMonitor(parent, "Import", tracker);
      Runnable backgroundTask = taskMonitor.wrapTask(new Runnable()
        {
          public void run()
          {
            try
            {
              performImport(flowComponent, projectModel, containerNode, archive, zip, sequence, parameters, tracker);
            }
            finally
            {
              try
              {
                // A failure to close is only logged, since the import has already finished or
                // failed by then.
                zip.close();
              }
              catch (IOException e)
              {
                LOGGER.warn("Cannot close " + archive, e);
              }
            }
          }
      });
      // Like the export, the import runs on its own thread; execute returns once it has started.
      new Thread(backgroundTask, "FlowChartImport").start();
      // Returns as soon as the thread starts; the result of the import is reported by the thread
      // itself.
      return Status.fromSuccess();
    }

    /**
     * Compares the commons of the archive's parameter box with those the project defines for the
     * container and shows the report.
     *
     * @return the user's choice, an empty choice when the archive has no parameters, or null
     *         when the user cancelled the import
     */
    private ParameterChoice checkParameters(Component parent, ZipFile zip, Element sequence, Node containerNode) throws Exception
    {
      // Starts with no parameter element and empty lists; returned unchanged when there is nothing
      // to compare, so the import still goes on.
      ParameterChoice choice = new ParameterChoice();
      Element xmlParameter = sequence.getChild("parameter");
      if (xmlParameter == null)
      {
        return choice;
      }
      ZipEntry entry = zip.getEntry(xmlParameter.getAttributeValue("id") + PARAMETER_SUFFIX);
      if (entry == null)
      {
        // Only logged: xmlParameter_ stays null, so importParameter later skips the parameter
        // element.
        LOGGER.warn("The parameter box " + xmlParameter.getAttributeValue("name") + " has no content in the archive");
        return choice;
      }
      choice.xmlParameter_ = xmlParameter;

      // The commons are read from a temporary copy, which is deleted whether or not the read
      // succeeds.
      File tmp = extractToTempFile(zip, entry, PARAMETER_SUFFIX);
      List<Common> imported;
      try
      {
        imported = ParameterController.importCommons(tmp);
      }
      finally
      {
        tmp.delete();
      }
      if (imported == null)
      {
        throw new IOException("Cannot read the parameters of the archive");
      }

      // The commons the flow sees: its own parameter box first, then those of the folders above;
      // a name defined nearer hides the same name further up.
      ProjectData pdata = getProjectData();
      // Insertion order is the discovery order, container first, which is also the order of the
      // missing list below.
      Map<String, Common> projectCommons = new LinkedHashMap<String, Common>();
      Map<String, String> origins = new HashMap<String, String>();
      // Walks from the container up through its parents until getParent returns null or the node
      // with id 1 has been handled.
      for (Node node = containerNode; node != null; node = pdata.getParent(node))
      {
        @SuppressWarnings("unchecked")
        List<Node> parameterNodes = pdata.getParameters(node);
        if (parameterNodes == null)
        {
          continue;
        }
        for (Node parameterNode : parameterNodes)
        {
          // Only the first parameter box found in the container itself becomes the import target;
          // boxes of the folders above are only read.
          if (node == containerNode && choice.containerParameter_ == null)
          {
            choice.containerParameter_ = parameterNode;
          }
          for (Common common : loadCommons(parameterNode))
          {
            // The first definition found wins: if the container's box and a folder above both
            // define a name, the container's common and origin are kept.
            if (!projectCommons.containsKey(common.getName()))
            {
              projectCommons.put(common.getName(), common);
              origins.put(common.getName(), parameterNode.getName());
            }
          }
        }
        if (node.getId() == 1)
        {
          break;
        }
      }

      List<CheckParameterElement> identical = new ArrayList<CheckParameterElement>();
      List<CheckParameterElement> different = new ArrayList<CheckParameterElement>();
      List<CheckParameterElement> added = new ArrayList<CheckParameterElement>();
      List<CheckParameterElement> missing = new ArrayList<CheckParameterElement>();
      Map<String, Common> importedByName = new HashMap<String, Common>();
      // An archive common is "added" when the project has no such name, "identical" when
      // description and value both match, null counting as empty, and "different" otherwise; for
      // example equal values with different descriptions go to different.
      for (Common common : imported)
      {
        // When the archive repeats a name, each copy is classified but the map keeps the last;
        // below only the presence of the name is used.
        importedByName.put(common.getName(), common);
        CheckParameterElement cpe = new CheckParameterElement();
        cpe.importedCommon_ = common;
        Common projectCommon = projectCommons.get(common.getName());
        if (projectCommon == null)
        {
          added.add(cpe);
        }
        else
        {
          cpe.projectCommon_ = projectCommon;
          cpe.projectCommonOrigin_ = origins.get(common.getName());
          if (same(projectCommon.getDescription(), common.getDescription()) && same(projectCommon.getValue(), common.getValue()))
          {
            identical.add(cpe);
          }
          else
          {
            different.add(cpe);
          }
        }
      }
      // Project commons whose names the archive lacks are listed as missing, with the box they
      // come from.
      for (Map.Entry<String, Common> e : projectCommons.entrySet())
      {
        if (!importedByName.containsKey(e.getKey()))
        {
          CheckParameterElement cpe = new CheckParameterElement();
          cpe.projectCommon_ = e.getValue();
          cpe.projectCommonOrigin_ = origins.get(e.getKey());
          missing.add(cpe);
        }
      }

      // Reached only when the archive box and the project define no commons at all; no report is
      // shown then.
      if (identical.isEmpty() && different.isEmpty() && added.isEmpty() && missing.isEmpty())
      {
        return choice;
      }
      // The choice's two lists are handed to the report; they are the only lists performImport
      // later reads for commons to write and to delete.
      Status st = ImportSequenceUtilities.buildCommonReport((parent instanceof Container) ? (Container) parent : null,
          identical, different, added, missing, choice.commonsToCreate_, choice.commonsToDelete_);
      // A failed status from the report is the user's cancel.
      if (st.hasFailed())
      {
        return null;
      }
      return choice;
    }

    /**
     * Creates the elements of the archive in the container. Runs on the import thread.
     */
    private void performImport(final FlowComponent flowComponent, ProjectModel projectModel, Node containerNode, File archive,
        ZipFile zip, Element sequence, ParameterChoice parameters, ProgressTracker tracker)
    {
      ProjectData pdata = getProjectData();
      DataServiceI dataservice = getDataService();
      String projectPath = context_.getPathManager().getProjectPath(containerNode);
      File directory = new File(projectPath);
      // Old node ids of the archive to the nodes created for them
      Map<String, Node> created = new HashMap<String, Node>();
      // Collected through both passes and appended to the final message instead of stopping the
      // import.
      List<String> warnings = new ArrayList<String>();

      try
      {
        // The flow's directory is created when missing, since files and attachments are copied
        // into it.
        if (!directory.exists() && !directory.mkdirs())
        {
          throw new IOException("Cannot create the directory " + directory);
        }
        @SuppressWarnings("unchecked")
        List<Element> elements = sequence.getChildren();
        // One extra step is kept for the link pass: with 4 elements count is 5, the elements
        // report 20, 40, 60 and 80, and the link pass reports 80 again.
        int count = elements.size() + 1;
        int done = 0;
        for (Element xml : elements)
        {
          done++;
          // Checked only between elements of the first pass; returning here skips links,
          // deletions, setDone and the message, and keeps the nodes already created.
          if (tracker.isCanceled())
          {
            return;
          }
          String type = xml.getName();
          String oldId = xml.getAttributeValue("id");
          String name = xml.getAttributeValue("name");
          // Links, table associations and unknown element names are ignored in this pass.
          if (type.equals("file"))
          {
            tracker.setProgress("Importing file: " + name, 100 * done / count);
            Node node = importFile(projectModel, pdata, zip, containerNode, directory, xml, warnings);
            if (node != null)
            {
              // Keyed by the archive's old id so the second pass can find the new node for each
              // end of a link or association.
              created.put(oldId, node);
            }
          }
          else if (type.equals("box") || type.equals("balloon"))
          {
            tracker.setProgress("Importing " + type + ": " + name, 100 * done / count);
            Node node = importBox(projectModel, pdata, zip, containerNode, directory, xml, warnings);
            if (node != null)
            {
              created.put(oldId, node);
            }
          }
          else if (type.equals("table"))
          {
            tracker.setProgress("Importing table: " + name, 100 * done / count);
            Node node = importTable(projectModel, pdata, zip, containerNode, xml, warnings);
            if (node != null)
            {
              created.put(oldId, node);
            }
          }
          else if (type.equals("parameter"))
          {
            tracker.setProgress("Importing parameter: " + name, 100 * done / count);
            Node node = importParameter(projectModel, archive, containerNode, xml, parameters);
            if (node != null)
            {
              created.put(oldId, node);
            }
          }
        }

        tracker.setProgress("Importing links", 100 * (count - 1) / count);
        // Runs after every node exists, so links may refer to elements listed anywhere in
        // sequence.xml.
        for (Element xml : elements)
        {
          if (xml.getName().equals("link"))
          {
            Node from = created.get(xml.getAttributeValue("from"));
            Node to = created.get(xml.getAttributeValue("to"));
            // Links to elements that were not imported (tables of other subtypes, boxes without
            // attachment, sub-flows) are dropped.
            if (from == null || to == null)
            {
              continue;
            }
            // The link gets its type, when one is given, before it is inserted.
            Link link = pdata.createLink(containerNode, from, to);
            String linkType = xml.getAttributeValue("type");
            if (linkType != null && linkType.length() > 0)
            {
              link.setType(linkType);
            }
            dataservice.insert(link);
          }
          else if (xml.getName().equals("tableassociation"))
          {
            Node table = created.get(xml.getAttributeValue("tableid"));
            Node model = created.get(xml.getAttributeValue("modelid"));
            if (table == null || model == null)
            {
              continue;
            }
            // An association needs the database ids held in the id_oracle properties of both new
            // nodes; when either is missing or not all digits, a warning is added instead.
            String tableId = getPropertyValue(dataservice, table, "id_oracle");
            String taskId = getPropertyValue(dataservice, model, "id_oracle");
            if (isNumber(tableId) && isNumber(taskId))
            {
              pdata.addAssociation(Integer.parseInt(tableId.trim()), table.getName(), model, Integer.parseInt(taskId.trim()));
            }
            else
            {
              warnings.add("Cannot associate table " + table.getName() + " with model " + model.getName());
            }
          }
        }

        // Deletion comes last, after importParameter has written the new commons.
        if (!parameters.commonsToDelete_.isEmpty())
        {
          dataservice.delete(new ArrayList<Common>(parameters.commonsToDelete_));
        }
      }
      catch (Exception e)
      {
        LOGGER.error("Failed to import sequence", e);
        String message = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
        // Rethrown unchecked so it can leave Runnable.run; setDone and the success message are
        // then skipped.
        throw new RuntimeException("Import has failed. Reason: " + message);
      }
      tracker.setDone();

      final StringBuilder message = new StringBuilder("Import has successfully completed.");
      for (String warning : warnings)
      {
        message.append("\n").append(warning);
      }
      // This runs on the import thread, so the dialog is posted to the event dispatch thread.
      SwingUtil.invokeLaterInEDT(new Runnable()
        {
          public void run()
          {
            JOptionPane.showMessageDialog(flowComponent.getGUI(), message.toString());
          }
      });
    }

    /**
     * Copies the model into the flow directory and adds its file node. A file of the same name
     * already in the directory is not overwritten: the imported one gets a new name.
     */
    private Node importFile(ProjectModel projectModel, ProjectData pdata, ZipFile zip, Node containerNode, File directory,
        Element xml, List<String> warnings) throws IOException
    {
      String oldId = xml.getAttributeValue("id");
      // The path attribute is preferred and the name used when it is empty; only the last segment
      // is kept, so "data/model.txt" becomes "model.txt".
      String fileName = xml.getAttributeValue("path");
      if (fileName == null || fileName.length() == 0)
      {
        fileName = xml.getAttributeValue("name");
      }
      fileName = new File(fileName).getName();
      // File content is stored under the element's old id.
      ZipEntry entry = zip.getEntry(oldId);
      String name = xml.getAttributeValue("name");

      File target = uniqueFile(pdata, containerNode, directory, fileName);
      // A renamed file also renames the node after the new base name: "model_imp1.txt" gives the
      // node name "model_imp1".
      if (!target.getName().equals(fileName))
      {
        String base = target.getName();
        int dot = base.lastIndexOf('.');
        name = (dot > 0) ? base.substring(0, dot) : base;
        warnings.add("File " + fileName + " already exists: imported as " + target.getName());
      }
      // The uniqueness check is given the target's absolute path as subtype.
      name = uniqueName(pdata, containerNode, "file", target.getAbsolutePath(), name);
      if (name == null)
      {
        warnings.add("File " + fileName + " not imported: no free name in the flow");
        return null;
      }
      // The file node is still created when the archive has no content for it, with a warning.
      if (entry != null)
      {
        extract(zip, entry, target);
      }
      else
      {
        warnings.add("File " + fileName + " has no content in the archive");
      }

      // Missing or unreadable coordinates fall back to 0.
      Node node = projectModel.addNodeFile(containerNode, name, target.getAbsolutePath(), null, intValue(xml, "x"), intValue(xml, "y"));
      if (node != null)
      {
        updateProperties(node, xml, "comments", "width", "height", "color");
      }
      return node;
    }

    /**
     * Adds a box or a balloon; the file attached to a box is copied next to the flow.
     */
    private Node importBox(ProjectModel projectModel, ProjectData pdata, ZipFile zip, Node containerNode, File directory,
        Element xml, List<String> warnings) throws IOException
    {
      String type = xml.getName();
      String name = xml.getAttributeValue("name");
      // An unnamed box or balloon gets an empty name and skips the uniqueness check.
      if (name != null && name.length() > 0)
      {
        name = uniqueName(pdata, containerNode, type, null, name);
        if (name == null)
        {
          warnings.add("The " + type + " " + xml.getAttributeValue("name") + " is not imported: no free name in the flow");
          return null;
        }
      }
      else
      {
        name = "";
      }
      Node node = projectModel.addNode(containerNode, type, name, intValue(xml, "x"), intValue(xml, "y"));
      if (node == null)
      {
        return null;
      }
      Map<String, String> values = new HashMap<String, String>();
      String attached = xml.getAttributeValue("attached_file");
      // Only boxes carry an attached file; a balloon's attribute is ignored.
      if (type.equals("box") && attached != null && attached.length() > 0)
      {
        ZipEntry entry = zip.getEntry(xml.getAttributeValue("id"));
        File target = new File(directory, attached);
        // The attached path is resolved against the flow directory; a path such as "../other.txt"
        // ends up outside it and is not copied.
        if (entry != null && !isInside(directory, target))
        {
          warnings.add("Attached file " + attached + " is outside the flow directory: not copied");
        }
        else if (entry != null)
        {
          if (target.exists())
          {
            // An existing attachment is never overwritten.
            warnings.add("Attached file " + attached + " already exists: kept as it is");
          }
          else
          {
            if (target.getParentFile() != null)
            {
              // Creates the subfolders named in the attached path.
              target.getParentFile().mkdirs();
            }
            extract(zip, entry, target);
          }
        }
        // The attached-file property is set whether or not the content was copied.
        values.put("attached file", attached);
      }
      updateProperties(node, xml, values, "comments", "width", "height", "color");
      return node;
    }

    /**
     * Adds a profiles table and fills it with the registers, profiles and values of the archive.
     */
    private Node importTable(ProjectModel projectModel, ProjectData pdata, ZipFile zip, Node containerNode, Element xml,
        List<String> warnings) throws Exception
    {
      String oldName = xml.getAttributeValue("name");
      ZipEntry entry = zip.getEntry(xml.getAttributeValue("id"));
      if (entry == null)
      {
        warnings.add("Table " + oldName + " has no content in the archive");
        return null;
      }
      // Table names are unique in the whole project.
      String name = uniqueName(pdata, containerNode, "table", "profiles", oldName);
      if (name == null)
      {
        warnings.add("Table " + oldName + " is not imported: no free name in the project");
        return null;
      }
      if (!name.equals(oldName))
      {
        warnings.add("Table " + oldName + " already exists: imported as " + name);
      }

      // The table content is read from a temporary copy, deleted in the finally below whatever the
      // outcome.
      File tmp = extractToTempFile(zip, entry, PARAMETER_SUFFIX);
      try
      {
        AsproImporter importer = new AsproImporter(tmp);
        importer.setStringChangeBlank("");
        Status state = importer.execute(importer.getTracker());
        if (state.hasFailed())
        {
          // finalize is called with false on failure and with true before the data is read.
          importer.finalize(false);
          warnings.add("Table " + oldName + " cannot be read: " + state.getShortMsg());
          return null;
        }
        importer.finalize(true);
        Vector<String> names = importer.getDataToTransfert().buildInfoVector();
        Vector<String> descriptions = importer.getDataToTransfert().buildTitlesVector();
        Vector<Vector<String>> datas = importer.getDataToTransfert().buildDataVectors();
        // No node is created when the archive holds no names or no descriptions.
        if (names.isEmpty() || descriptions.isEmpty())
        {
          warnings.add("Table " + oldName + " is empty in the archive");
          return null;
        }

        // Tables are placed at 0,0; the archive's coordinates are not used for them.
        Node node = projectModel.addNode(containerNode, "table", name, 0, 0);
        if (node == null)
        {
          return null;
        }
        updateProperties(node, xml, "comments");
        AsproModel asproModel = new AsproModel(context_, node);
        try
        {
          asproModel.importAspro(tmp.getAbsolutePath(), name, "profiles", names, descriptions, datas);
        }
        finally
        {
          // The model is closed even when importAspro throws.
          asproModel.close();
        }
        return node;
      }
      finally
      {
        tmp.delete();
      }
    }

    /**
     * Writes the chosen commons into the flow's parameter box, which is created when the flow has
     * none.
     */
    private Node importParameter(ProjectModel projectModel, File archive, Node containerNode, Element xml, ParameterChoice parameters)
    {
      // Null when the archive had no parameter element or no content for it.
      if (parameters.xmlParameter_ == null)
      {
        return null;
      }
      DataServiceI dataservice = getDataService();
      Node parameterNode = parameters.containerParameter_;
      // The flow has no box of its own: one is created from the archive element, recording the
      // archive's path.
      if (parameterNode == null)
      {
        parameterNode = projectModel.addNode(containerNode, "parameter", xml.getAttributeValue("name"), intValue(xml, "x"), intValue(xml, "y"));
        if (parameterNode == null)
        {
          return null;
        }
        Map<String, String> values = new HashMap<String, String>();
        values.put("import path", archive.getAbsolutePath());
        updateProperties(parameterNode, xml, values, "comments", "width", "height", "color");
      }
      String idOracle = getPropertyValue(dataservice, parameterNode, "id_oracle");
      // Thrown when the box has no numeric table id; performImport turns it into the import's
      // failure.
      if (!isNumber(idOracle))
      {
        throw new IllegalStateException("The parameter box " + parameterNode.getName() + " has no table");
      }
      int identTable = Integer.parseInt(idOracle.trim());

      // A common the flow's own box already has is updated; the others are added to the box,
      // where they hide the commons of the same name defined above.
      Map<String, Common> existing = new HashMap<String, Common>();
      // A box created just above is taken to be empty, so its commons are not loaded.
      if (parameters.containerParameter_ != null)
      {
        for (Common common : loadCommons(parameterNode))
        {
          existing.put(common.getName(), common);
        }
      }
      List<Common> inserts = new ArrayList<Common>();
      List<Common> updates = new ArrayList<Common>();
      // A chosen common whose name the box already holds updates that row's description, value and
      // category; any other is inserted into the box's table.
      for (Common common : parameters.commonsToCreate_)
      {
        Common old = existing.get(common.getName());
        if (old != null)
        {
          old.setDescription(common.getDescription());
          old.setValue(common.getValue());
          old.setCategory(common.getCategory());
          updates.add(old);
        }
        else
        {
          common.setIdent_table(identTable);
          inserts.add(common);
        }
      }
      if (!inserts.isEmpty())
      {
        dataservice.insert(inserts);
      }
      if (!updates.isEmpty())
      {
        dataservice.update(updates);
      }
      return parameterNode;
    }

    /**
     * Sets the listed properties of a node from the attributes of the same name.
     */
    private void updateProperties(Node node, Element xml, String... names)
    {
      // Same as the method below with no extra values.
      updateProperties(node, xml, new HashMap<String, String>(), names);
    }

    /**
     * Sets the listed properties of a node from the attributes of the same name, and those of
     * values. The properties are read from the data service, since the project data may not hold
     * those of a node just created yet.
     */
    private void updateProperties(Node node, Element xml, Map<String, String> values, String... names)
    {
      // Blank attributes are skipped, then values override attributes of the same name: comments
      // "a" in the element and "b" in values gives "b".
      Map<String, String> all = new HashMap<String, String>();
      for (String name : names)
      {
        String value = xml.getAttributeValue(name);
        if (value != null && value.length() > 0)
        {
          all.put(name, value);
        }
      }
      all.putAll(values);
      if (all.isEmpty())
      {
        return;
      }
      DataServiceI dataservice = getDataService();
      @SuppressWarnings("unchecked")
      List<Property> properties = dataservice.loadKids(node, Property.class);
      if (properties == null)
      {
        return;
      }
      List<Property> changed = new ArrayList<Property>();
      for (Property p : properties)
      {
        String value = all.get(p.getName());
        if (value != null && !value.equals(p.getValue()))
        {
          p.setValue(value);
          changed.add(p);
        }
      }
      if (!changed.isEmpty())
      {
        dataservice.update(changed);
      }
    }

    /**
     * @return the commons of a parameter box, empty when it has no table
     */
    private List<Common> loadCommons(Node parameterNode)
    {
      DataServiceI dataservice = getDataService();
      // Without a numeric table id the box is treated as holding no commons.
      String idOracle = getPropertyValue(dataservice, parameterNode, "id_oracle");
      if (!isNumber(idOracle))
      {
        return new ArrayList<Common>();
      }
      AsproTable table = new AsproTable();
      table.setIdent_table(Integer.parseInt(idOracle.trim()));
      @SuppressWarnings("unchecked")
      List<Common> commons = dataservice.loadKids(table, Common.class);
      // A new list is returned when the data service gives null, so callers can iterate without a
      // check.
      return commons == null ? new ArrayList<Common>() : commons;
    }

    /**
     * A name the project accepts for a new child of the container: the given one, or the given
     * one followed by "_imp" and a number. Blanks are replaced by '_'.
     *
     * @return the name, or null when none was found
     */
    private String uniqueName(ProjectData pdata, Node containerNode, String type, String subtype, String name)
    {
      // "My Model" becomes "My_Model", then "My_Model_imp1", "My_Model_imp2" and so on; at most
      // 999 names are tried, the last being "_imp998".
      String base = name.trim().replace(' ', '_');
      String candidate = base;
      for (int i = 1; i < 1000; i++)
      {
        CheckNode check = pdata.checkChildUnicity(containerNode, type, subtype, candidate);
        if (check.getStat().equals(CheckNode.StatusCheck.OK))
        {
          return candidate;
        }
        // This status ends the search at once with null instead of trying further names.
        if (check.getStat().equals(CheckNode.StatusCheck.NOUNIQUE_PARINLEVEL))
        {
          return null;
        }
        candidate = base + "_imp" + i;
      }
      return null;
    }

    /**
     * The file of this name in the directory if it does not exist yet and no file node of the
     * project has a file of that name, otherwise name_impN.ext.
     */
    private File uniqueFile(ProjectData pdata, Node containerNode, File directory, String fileName)
    {
      File target = new File(directory, fileName);
      int dot = fileName.lastIndexOf('.');
      // Only a dot after the first character starts an extension, so ".profile" becomes
      // ".profile_imp1".
      String base = (dot > 0) ? fileName.substring(0, dot) : fileName;
      String ext = (dot > 0) ? fileName.substring(dot) : "";
      // No upper bound: the number grows until the file does not exist and no file node uses the
      // name.
      for (int i = 1; target.exists() || isFileNameTaken(pdata, containerNode, target); i++)
      {
        target = new File(directory, base + "_imp" + i + ext);
      }
      return target;
    }

    /**
     * Whether a file node of the project already has a file of this name (the project's rule for
     * the paths of file nodes).
     */
    private boolean isFileNameTaken(ProjectData pdata, Node containerNode, File file)
    {
      // The absolute path goes in as subtype with "_" as the name, and only the two flow-wide
      // statuses count as taken.
      CheckNode.StatusCheck stat = pdata.checkChildUnicity(containerNode, "file", file.getAbsolutePath(), "_").getStat();
      return stat.equals(CheckNode.StatusCheck.NOUNIQUE_PATHINFLOW) || stat.equals(CheckNode.StatusCheck.NOUNIQUE_NAMEINFLOW);
    }

    private static boolean isInside(File directory, File file) throws IOException
    {
      // The separator is added so that "/a/flow2" is not taken as inside "/a/flow".
      String dir = directory.getCanonicalPath() + File.separator;
      return file.getCanonicalPath().startsWith(dir);
    }

    private File extractToTempFile(ZipFile zip, ZipEntry entry, String suffix) throws IOException
    {
      // Created in the default temporary directory; callers delete it.
      File tmp = File.createTempFile("gdkimport", suffix);
      extract(zip, entry, tmp);
      return tmp;
    }

    private void extract(ZipFile zip, ZipEntry entry, File target) throws IOException
    {
      InputStream in = zip.getInputStream(entry);
      try
      {
        OutputStream out = new FileOutputStream(target);
        try
        {
          byte[] buffer = new byte[8192];
          int n;
          // Copies in 8 KiB blocks until read reports the end of the entry; both streams are
          // closed in the finally blocks.
          while ((n = in.read(buffer)) > 0)
          {
            out.write(buffer, 0, n);
          }
        }
        finally
        {
          out.close();
        }
      }
      finally
      {
        in.close();
      }
    }

    /**
     * Returns the value of the first property with that name, or null when the node has none.
     */
    private String getPropertyValue(DataServiceI dataservice, Node node, String name)
    {
      @SuppressWarnings("unchecked")
      List<Property> properties = dataservice.loadKids(node, Property.class);
      if (properties != null)
      {
        for (Property p : properties)
        {
          if (name.equals(p.getName()))
          {
            return p.getValue();
          }
        }
      }
      return null;
    }

    private static int intValue(Element xml, String name)
    {
      try
      {
        // A missing attribute or one that is not an integer gives 0.
        return Integer.parseInt(xml.getAttributeValue(name).trim());
      }
      catch (Exception e)
      {
        return 0;
      }
    }

    private static boolean isNumber(String value)
    {
      // True only for non-negative whole numbers written in digits, blanks around them allowed.
      return value != null && value.trim().matches("\\d+");
    }

    private static boolean same(String a, String b)
    {
      // Null and empty count as equal.
      return (a == null ? "" : a).equals(b == null ? "" : b);
    }

    private ProjectData getProjectData()
    {
      // The project data is looked up on each call from the data model manager.
      return (ProjectData) context_.getInput(DataModelManager.class).getDataModel("PROJECT");
    }

    private DataServiceI getDataService()
    {
      return (DataServiceI) context_.getInput(ServiceManager.class).get("DATA");
    }
  }

  /**
   * What to do with the parameters of the archive.
   */
  private static class ParameterChoice
  {
    /** The parameter element of sequence.xml, null when the archive has no parameters */
    Element xmlParameter_ = null;
    /** The parameter box of the flow itself, null when it has none */
    Node containerParameter_ = null;
    /**
     * Filled by the parameter report; importParameter writes these into the flow's box.
     */
    List<Common> commonsToCreate_ = new ArrayList<Common>();
    /**
     * Filled by the parameter report; performImport deletes these after all elements are imported.
     */
    List<Common> commonsToDelete_ = new ArrayList<Common>();
  }
}
