/*
 * Packs the flow currently open in the flow chart into a zip archive the user picks, normally a
 * .gdk file. The builder offers the command only inside a container that is not of type "project"
 * and only when nothing is selected. The command asks for a destination file and then runs the
 * export on a worker thread under a progress monitor. The archive holds a flow.jpg picture; one
 * entry per model file, attached box file and table, each named by node id; at most one parameter
 * box as "<id>.aspro"; and finally a sequence.xml describing boxes, links and table associations.
 * Cancelling closes and deletes the archive, and failures are logged and rethrown as
 * RuntimeException.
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
import com.rentatix.gaia.foundation.io.DataTransfer;
import com.rentatix.gaia.foundation.io.aspro.AsproExporter;
import com.rentatix.gaia.foundation.io.aspro.CommonExporter;
import com.rentatix.gaia.foundation.io.dao.DataUtilities;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.aspro.util.AsproTableExport;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.flow.FlowChartController;
import com.rentatix.geodesk.component.flow.FlowComponent;
import com.rentatix.geodesk.component.parameter.controller.ParameterController;
import com.rentatix.geodesk.component.parameter.model.ParameterModel;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Link;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class ExportSequenceCommandBuilder extends CommandBuilder
{
  private static final Logger LOGGER = Logger.getLogger(ExportSequenceCommandBuilder.class);

  public ExportSequenceCommandBuilder()
  {
    super();
    setLabel("Export Sequence");
    setDescription("<html><b>Export current flow to archive</b><br>This will export files and tables from the current flow.<br>Sub-flows will be ignored</html>");
    setImage(ImageIconService.getGaiaIcon("export.gif").getImage());
  }

  @Override
  public CommandI buildCommand(ContextI context)
  {
    // A command is built whatever the context; the checks live in isApplicableTo.
    return new ExportSequenceLinkCommand(context);
  }

  @Override
  public KeyStroke getKeyStroke()
  {
    // No shortcut key; the command is reached through its label only.
    return null;
  }

  /**
   * Reads the accessor through the GDContext held by the context. The command is offered only when
   * a flow is shown, its container node is not of type "project", and no element is selected.
   */
  @Override
  public boolean isApplicableTo(ContextI context)
  {
    GDContext ctx = context.getInput(GDContext.class);
    FlowChartAccessorI accessor = ctx.getInput(FlowChartAccessorI.class);
    FlowComponent flowComponent = accessor.getFlowComponent();
    if (flowComponent == null)
    { System.out.println("flow is null"); return false; }
    FlowChartController ctrl = (FlowChartController) flowComponent.getController();
    Node containerNode = ctrl.getContainerNode();
    if (containerNode.getType().equals("project"))
    {
      return false;
    }
    Node selectedElement = ctrl.getSelectedElement();
    if (selectedElement == null)
    {
      return true;
    }
    return false;
  }

  private static class ExportSequenceLinkCommand implements CommandI
  {
    private ContextI context_;

    public ExportSequenceLinkCommand(ContextI context)
    {
      GDContext ctx = context.getInput(GDContext.class);
      // Only the GDContext is kept; every later lookup of the accessor, data model, services and
      // paths goes through it.
      context_ = ctx;
    }

    @Override
    public Status execute()
    {
      // The export itself runs on a background thread, so success is returned once the dialog
      // closes and the thread starts, not when the archive is written.
      exportSequence();
      return Status.fromSuccess();
    }
    @Override
    public boolean isUndoable()
    {
      return false;
    }
    @Override
    public Status undo()
    {
      return null;
    }

    /**
     * The structure of the folder containing the selection is saved. ( files , tables )
     * All the files and all the tables are exported one by one and then
     * Compression of all in a .gdk desired by the user
     */
    protected void exportSequence()
    {
      GDContext ctx = context_.getInput(GDContext.class);
      FlowChartAccessorI accessor = ctx.getInput(FlowChartAccessorI.class);
      FlowComponent flowComponent = accessor.getFlowComponent();
      FlowChartController ctrl = (FlowChartController) flowComponent.getController();
      final Node containerNode = ctrl.getContainerNode();
      // The chooser opens in the container's project folder and proposes "<container name>.gdk".
      String path = ctx.getPathManager().getProjectPath(containerNode);
      //Window Selection of destination file
      JFileChooser chooser = new JFileChooser();
      chooser.setApproveButtonText("Export");
      chooser.setCurrentDirectory(new File(path));
      // Only names ending in ".gdk" and directories are listed; the chosen name is used as it is,
      // with no extension added.
      chooser.setFileFilter(new FileFilter()
        {

          public boolean accept(File f)
          {
            if (f.getName().endsWith(".gdk"))
              return true;
            if (f.isDirectory())
              return true;
            return false;
          }
          public String getDescription()
          {
            return "gdk files";
          }
      });
      chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      chooser.setSelectedFile(new File(containerNode.getName() + ".gdk"));
      // Anything but approval with a file leaves the command doing nothing.
      final int returnState = chooser.showOpenDialog(flowComponent.getGUI());
      final File file = chooser.getSelectedFile();
      if (returnState == JFileChooser.APPROVE_OPTION && file != null)
      {
        ProgressTracker tracker = new ProgressTracker("Exporting...");
        SimpleTaskMonitor taskMonitor = new SimpleTaskMonitor(flowComponent.getGUI(), "Export", tracker);
        final File destFile = file;
        Runnable backgroundTask = taskMonitor.wrapTask(new Runnable()
          {
            public void run()
            {
              performExport(flowComponent, destFile, tracker);
            }
        });
        // performExport runs on this thread, wrapped by the task monitor, which shows the tracker
        // and allows cancelling.
        new Thread(backgroundTask, "FlowChartExport").start();
      }
    }

    private void performExport(final FlowComponent flowComponent, File file, final ProgressTracker tracker)
    {
      FlowChartController ctrl = (FlowChartController) flowComponent.getController();
      Node containerNode = ctrl.getContainerNode();
      // All lists come from the PROJECT data model for the container node; boxList keeps only the
      // children whose "type" is "box", and kids holds every direct child, which drives both the
      // progress total and sequence.xml.
      ProjectData pdata = (ProjectData) context_.getInput(DataModelManager.class).getDataModel("PROJECT");
      List<Link> links = pdata.getLinks(containerNode);
      List<Node> models = pdata.getFilesInProcess(containerNode);
      List<Node> tables = pdata.getTables(containerNode);

      // get a list of the parameter boxes for this parent node
      List<Node> parameters = pdata.getParameters(containerNode);

      // get a list of the Box boxes
      List<Node> boxList = DataUtilities.getDataList(pdata.getKidNodes(containerNode), "type", "box");

      List<Node> kids = pdata.getKidNodes(containerNode);
      GDContext gdContext = context_.getInput(GDContext.class);
      ZipOutputStream zipstream = null;
      try
      {
        // Opening the stream creates or truncates the target file at once, which is why a
        // cancelled export deletes it below.
        zipstream = new ZipOutputStream(new FileOutputStream(file));
        DataServiceI dataservice = (DataServiceI)context_.getInput(ServiceManager.class).get("DATA");

        zipstream.putNextEntry(new ZipEntry("flow.jpg"));
        // The picture of the flow chart is the first entry and is written before any cancel check.
        flowComponent.getFlowChartComponent().export(zipstream);
        // Progress is counted out of kids+1; 9 children give 10, so model file 1 of 3 reports 10%
        // and the final structure step reports 90%.
        int elementCount = kids.size() + 1;
        int modelCount = models.size();
        // Each cancel check closes the archive and deletes the partly written file before
        // returning; the tracker is not marked done on this path.
        if (tracker.isCanceled())
        {
          zipstream.close();
          file.delete();
          return;
        }
        for (int i = 0; i < modelCount && !tracker.isCanceled(); i++)
        {
          Node n = models.get(i);
          tracker.setProgress("Exporting file: " + n.getName(), 100 * (i + 1) / elementCount);
          // A model node without a path property is skipped and gets no entry.
          String path = pdata.getPropertyValue(n, "path");
          if (path != null && !path.isEmpty())
            exportFile(zipstream, Integer.toString(n.getId()), path);
          if (tracker.isCanceled())
          {
            zipstream.close();
            file.delete();
            return;
          }
        }
        int count = 0;
        for (int i = 0; i < boxList.size() && !tracker.isCanceled(); i++)
        {
          Node n = boxList.get(i);
          String projectPath = gdContext.getPathManager().getProjectPath(containerNode);
          String name = pdata.getPropertyValue(n, "attached file");
          // A box whose "attached file" is empty or absent is skipped; otherwise the name is
          // resolved against the container's project folder, so "notes.pdf" under folder P becomes
          // P/notes.pdf, stored under the box id.
          if (name != null && !"".equals(name))
          {
            String path = projectPath + File.separatorChar + name;
            if (path != null && !name.isEmpty())
            {
              tracker.setProgress("Exporting attached files of boxes: " + n.getName(), 100 * (i + 1 + modelCount) / elementCount);
              count++;

              exportFile(zipstream, Integer.toString(n.getId()), path);
            }
            if (tracker.isCanceled())
            {
              zipstream.close();
              file.delete();
              return;
            }
          }
        }
        // Export the tables referenced in the flow
        PrintWriter pw = new PrintWriter(zipstream);
        // One PrintWriter over the zip stream serves every text entry; it is flushed after each
        // one so its buffered text lands in the current entry before the next putNextEntry.
        int size = tables.size();
        for (int i = 0; i < size && !tracker.isCanceled(); i++)
        {
          Node n = tables.get(i);
          // Table progress counts on from modelCount; with 3 model files and a total of 10, table
          // 1 reports 40%.
          tracker.setProgress("Exporting table: " + n.getName(), 100 * (i + 1 + modelCount) / elementCount);
          String idoracle = pdata.getPropertyValue(n, "id_oracle");
          // A table without an id_oracle value gets no entry; a value that is not an integer makes
          // parseInt throw, and the export fails.
          if (idoracle == null || idoracle.isEmpty())
            continue;
          zipstream.putNextEntry(new ZipEntry(Integer.toString(n.getId())));

          // The table's profiles and registers are loaded through the DATA service keyed by its
          // numeric id, turned into an Aspro transfer, and written as text into the entry.
          AsproTable table = new AsproTable();
          table.setIdent_table(Integer.parseInt(idoracle));
          AsproModel asproModel = new AsproModel(gdContext, n);
          @SuppressWarnings("unchecked")
          List<Profil> profiles = dataservice.loadKids(table, Profil.class, "ident_profile");
          @SuppressWarnings("unchecked")
          List<Register> registers = dataservice.loadKids(table, Register.class, "ident_register");
          DataTransfer dataTransfert = AsproTableExport.buildExportDataFromAspro("", null, asproModel, profiles, registers);
          AsproExporter exporter = new AsproExporter(dataTransfert);
          Status status = exporter.doExport(tracker, pw);
          // On failure the model, writer and archive are closed and a RuntimeException is thrown;
          // the catch below logs it and throws again with the same reason.
          if (status.hasFailed())
          {
            LOGGER.error("Cannot export the table into the .gdk: " + n.getName() + "\n" + status.getShortMsg());
            asproModel.close();
            pw.close();
            zipstream.close();
            throw new RuntimeException("Export has failed. Reason: " + status.getShortMsg());
          }
          pw.flush();
          zipstream.flush();
          asproModel.close();

          if (tracker.isCanceled())
          {
            zipstream.close();
            file.delete();
            return;
          }
        }

        // Export the paramater box

        //Checks if the folder contains one (and one only) paramater.

        if (parameters != null && !parameters.isEmpty())
        {

          // The container must hold either no parameter box or exactly one; two or more stop the
          // whole export with an error.
          if (parameters.size() != 1)
          {
            String message = "There is more than one paramater box in the Folder '" + containerNode.getName() + ":" + containerNode.getId() + "'. Cannot export the Folder.";
            LOGGER.error(message);
            pw.close();
            zipstream.close();
            throw new RuntimeException("Export has failed. Reason: " + message);
          }

          Node parameter = parameters.get(0);
          ParameterModel paramModel = new ParameterModel(gdContext, parameter);

          // The parameter comes after models and tables; with 3 models, 2 tables and a total of
          // 10, it reports 60%.
          tracker.setProgress("Exporting parameter: " + parameter.getName(), 100 * (1 + modelCount + size) / elementCount);
          zipstream.putNextEntry(new ZipEntry(Integer.toString(parameter.getId()) + ".aspro"));

          // Parameter data is exported in the ".aspro" form that matches the entry name.
          DataTransfer dataTransfert = ParameterController.buildExportData(paramModel, ".aspro", "");
          CommonExporter commonExporter = new CommonExporter(dataTransfert);
          Status status = commonExporter.doExport(tracker, pw);
          if (status.hasFailed())
          {
            LOGGER.error("Cannot export the parameter into the .gdk: " + parameter.getName() + "\n" + status.getShortMsg());
            pw.close();
            zipstream.close();
            throw new RuntimeException("Export has failed. Reason: " + status.getShortMsg());
          }
          pw.flush();
          zipstream.flush();
          paramModel.close();
        }

        if (tracker.isCanceled())
        {
          zipstream.close();
          file.delete();
          return;
        }
        tracker.setProgress("Exporting sequence structure", 100 * (elementCount - 1) / elementCount);
        // sequence.xml is the last entry and is written only after the cancel check, so a finished
        // archive always ends with it.
        zipstream.putNextEntry(new ZipEntry("sequence.xml"));

        // Export the sequence structure and links
        Map<String, Integer> tableMap = new HashMap<String, Integer>();
        Element xmlSequence = new Element("sequence");
        // Each child is written according to its type. Files keep only their file name, balloons
        // and parameters keep geometry and color, boxes are written only when an attached file is
        // set, and tables only when of subtype "profiles" with an id_oracle; other types are left
        // out.
        for (Node kid : kids)
        {
          String type = kid.getType();
          if (type.equals("file"))
          {
            // store only the file name
            String path = pdata.getPropertyValue(kid, "path");
            Element x = addElement(xmlSequence, type, pdata, kid, "comments", "x", "y", "width", "height", "color");
            // Only the part after the last '/' is kept; "/data/run/model.txt" becomes "model.txt",
            // and a path without '/' is kept whole. A node without a path gets no path attribute.
            if (path != null)
              x.setAttribute("path", path.substring(path.lastIndexOf('/')+1));
          }
          else if (type.equals("balloon") || kid.getType().equals("parameter"))
          {
            addElement(xmlSequence, type, pdata, kid, "comments", "x", "y", "width", "height", "color");
          }
          else if (type.equals("box"))
          {
          // If it is a box that has a file attached to it
            if (pdata.getPropertyValue(kid, "attached file") != null)
            {
              Element x = addElement(xmlSequence, type, pdata, kid, "comments", "x", "y", "width", "height", "color");
              x.setAttribute("attached_file", pdata.getPropertyValue(kid, "attached file"));
            }
          }
          else if (type.equals("table"))
          {
            String subtype = pdata.getPropertyValue(kid, "subtype");
            if ("profiles".equals(subtype))
            {
              // tableMap records id_oracle to table node id, so the association pass below can
              // refer to tables by node id.
              String idoracle = pdata.getPropertyValue(kid, "id_oracle");
              if (idoracle != null && !idoracle.isEmpty())
              {
                // map idoracle to table node id
                tableMap.put(idoracle, kid.getId());
                addElement(xmlSequence, type, pdata, kid, "comments");
              }
            }
          }
        }
        if (links != null)
        {
          for (Link link : links)
          {
            // Each link records the node ids at both ends and the link type.
            Element xmlLink = new Element("link");
            xmlLink.setAttribute("from", String.valueOf(link.getFromId()));
            xmlLink.setAttribute("to", String.valueOf(link.getToId()));
            xmlLink.setAttribute("type", link.getType());
            xmlSequence.addContent(xmlLink);
          }
        }
        // Export information about the table associations with models
        for (Node n : models)
        {
          // Associated table ids of each model file are looked up in tableMap, so an association
          // is written only for tables put into sequence.xml above, and it refers to node ids
          // rather than oracle ids.
          List<Integer> tableIds = pdata.getIdentTableAssociationsForFile(n, false);
          for (Integer idtable : tableIds)
          {
            Integer id = tableMap.get(String.valueOf(idtable.intValue()));
            if (id != null)
            {
              Element xmlLink = new Element("tableassociation");
              xmlLink.setAttribute("tableid", String.valueOf(id));
              xmlLink.setAttribute("modelid", String.valueOf(n.getId()));
              xmlSequence.addContent(xmlLink);
            }
          }
        }
        Document doc = new Document(xmlSequence);
        // Pretty-printed with "\n" line ends whatever the platform.
        new XMLOutputter(Format.getPrettyFormat().setLineSeparator("\n")).output(doc, pw);
        pw.flush();
        zipstream.flush();
        // Closing writes the zip's central directory; only then is the archive complete.
        zipstream.close();
      }
      catch (Exception e)
      {
        // Every failure inside ends here, including the ones thrown above: it is logged with its
        // stack trace, the archive is closed if open, and it is rethrown with its message or,
        // lacking one, the exception class name.
        LOGGER.error("Failed to export sequence", e);
        if (zipstream != null)
        {
          try
          {
            zipstream.close();
          }
          catch (Exception closeError)
          {
            LOGGER.warn("Cannot close the archive stream", closeError);
          }
        }
        String message = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
        throw new RuntimeException("Export has failed. Reason: " + message);
      }
      // Reached only on full success; the dialog is posted to the Swing event thread because this
      // code runs on the worker thread.
      tracker.setDone();
      SwingUtil.invokeLaterInEDT(new Runnable()
        {
          public void run()
          {
            JOptionPane.showMessageDialog(flowComponent.getGUI(), "Export has successfully completed.");
          }
      });
    }

    /**
     * Creates a child element named after the type, with name and id attributes plus one attribute
     * per listed property, where a missing property becomes an empty string. It appends the
     * element to the parent and returns it so callers can add attributes.
     */
    private Element addElement(Element xmlSequence, String type, ProjectData pdata, Node node, String ... properties)
    {
      Element xmlElement = new Element(type);
      xmlElement.setAttribute("name", node.getName());
      xmlElement.setAttribute("id", String.valueOf(node.getId()));
      for (String pty : properties)
      {
        String propertyValue = pdata.getPropertyValue(node, pty);
        if (propertyValue == null)
          propertyValue = "";
        xmlElement.setAttribute(pty, propertyValue);
      }
      xmlSequence.addContent(xmlElement);
      return xmlElement;
    }

    private void exportFile(ZipOutputStream zipstream, String name, final String path) throws Exception
    {
      // The entry is opened before the existence check, so a missing file leaves an empty entry
      // under the node id and only a warning, and the export continues.
      zipstream.putNextEntry(new ZipEntry(name));
      File f = new File(path);
      if (!f.exists())
      {
        String message = "File '" + path + "' does not exist and cannot be exported to the archive";
        LOGGER.warn(message);
        return;
      }
      FileInputStream input = new FileInputStream(new File(path));
      // Copies the file into the open entry one byte at a time.
      int b = input.read();
      while (b >= 0)
      {
        zipstream.write(b);
        b = input.read();
      }
      input.close();
      zipstream.flush();
    }
  }

}
