/*
 * Drives a Swing production view: a tabbed pane of sortable, filterable job tables over the jobs
 * of ProductionViewModel, with popup menus, exports, statistics and batch actions on the selected
 * jobs. Handlers are bound by component name in addActions, or reached through per-instance
 * message topics that start subscribes to, popup menu items carry and receive dispatches; stop
 * removes those subscriptions and drops the model. Nearly every handler turns the selected view
 * rows into jobs by passing each row through the tab's filtered-value vector and indexing
 * _model.getJobApplicable(), so that vector and that list must describe the same rows. Slow work
 * is wrapped in a Runnable, thread or BackgroundTaskI and handed to ActivityMonitor,
 * SimpleTaskMonitor or the editor GUI.
 */
package com.rentatix.geodesk.component.production.controller;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.application.AppConfig;
import com.rentatix.gaia.foundation.application.console.OutputListConsole;
import com.rentatix.gaia.foundation.application.console.ProcessExec;
import com.rentatix.gaia.foundation.common.GaiaListModel;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.genericdialog.ComponentBuilder;
import com.rentatix.gaia.foundation.component.genericdialog.SimpleDialog;
import com.rentatix.gaia.foundation.component.swingutil.BackgroundTaskI;
import com.rentatix.gaia.foundation.component.swingutil.ProgressTracker;
import com.rentatix.gaia.foundation.component.swingutil.SimpleTaskMonitor;
import com.rentatix.gaia.foundation.component.taskpaneprogress.ActivityMonitor;
import com.rentatix.gaia.foundation.component.taskpaneprogress.UpdateActivityProgressI;
import com.rentatix.gaia.foundation.io.DataTransfer;
import com.rentatix.gaia.foundation.io.csv.ExcelCSVExporter;
import com.rentatix.gaia.foundation.io.excel.ExcelXLSExporter;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GDComponent;
import com.rentatix.geodesk.component.common.GedeonController;
import com.rentatix.geodesk.component.common.PopupMenuController;
import com.rentatix.geodesk.component.jobcard.JobCardComponent;
import com.rentatix.geodesk.component.production.gui.prod.Production;
import com.rentatix.geodesk.component.production.gui.prod.ProductionEditorGUI;
import com.rentatix.geodesk.component.production.gui.prod.ProductionViewGUI;
import com.rentatix.geodesk.component.production.model.JobInfoModel;
import com.rentatix.geodesk.component.production.model.JobInfraModelFactory;
import com.rentatix.geodesk.component.production.model.ProcessManager;
import com.rentatix.geodesk.component.production.model.ProductionViewModel;
import com.rentatix.geodesk.component.production.model.VPMResubmit;
import com.rentatix.geodesk.component.production.view.JobResourceInfo;
import com.rentatix.geodesk.component.production.view.JobSequenceView;
import com.rentatix.geodesk.component.production.view.ProductionBoardTableModel;
import com.rentatix.geodesk.component.production.view.ProductionViewView;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.utils.NodeManager;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;
import com.rentatix.geodesk.jobbuilder.commons.JobBuildUtils;
import com.rentatix.geodesk.jobbuilder.commons.JobType;
import com.rentatix.geodesk.services.JobService;
import com.rentatix.geodesk.util.FileChooserExport;
import com.rentatix.geodesk.util.GeoUtils;
import com.rentatix.geodesk.util.JobState;
import com.rentatix.geodesk.util.PathManager;
import com.rentatix.geodesk.vpmdata.VPMJob;
import com.rentatix.toolkit.gui.sortfiltertable.FilterAndSortModel;
import com.rentatix.toolkit.gui.sortfiltertable.FilterException;
import com.rentatix.toolkit.gui.sortfiltertable.FilterTable;
import com.rentatix.toolkit.gui.sortfiltertable.SortFilterTable;
import com.rentatix.toolkit.gui.sortfiltertable.SortTable;
import com.rentatix.toolkit.text.PropertyResolver;
import com.rentatix.toolkit.tools.files.OSPath;
import com.rentatix.toolkit.tools.files.ReverseFileReader;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.text.Document;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.mutable.MutableBoolean;
import org.apache.log4j.Logger;

/**
 * Runs as a GedeonController bound to one mask, and as a messaging subscriber whose receive method
 * handles the popup menu topics.
 */
public class ProductionViewController extends GedeonController implements SubscriberI
{

    /**
     * Read only after the wait loop in doMasproRun: a missing job file is logged as not found only
     * when at least this many one-second waits have passed. A stop after fewer waits falls through
     * to hasMasproInJob, which returns -1 for a missing file, so the job is then reported as
     * unreadable.
     */
    private static int ITERATION_COUNT=10;
    /**
     * Static and atomic, so every controller on any thread shares one sequence. Only buildJobName
     * changes it, and because it starts at 0 and only goes down, none of the run numbers it gives
     * is zero or positive until the int overflows.
     */
    private static AtomicInteger UNIQUE_RUN_NUMBER=new AtomicInteger(0);

    /** Injected data model */
    private ProductionViewModel _model;

    private static Logger LOGGER=Logger.getLogger(ProductionViewController.class);

    /**
     * Gives access to the mask's components by name (JOB_TABBED_PANE, JOBS_TABLE,
     * CLEAR_FILTER_BUTTON) and to the root Production component, whose ProductionViewGUI parents
     * the dialogs. Its name is also the first argument of each action binding and popup menu.
     */
    private Mask _mask;

    /**
     * Updated from the tab pane in jobTableSelection and used there to enable the clear-filter
     * button. The other handlers ask the pane for its selected index rather than reading this
     * field.
     */
    private int _selectedView;

  /**
   * Labels of the popup menu items. The message topic each item carries is built separately in the
   * buildPopupMenu methods.
   */
  private static final String OPEN_LIST="Open List";
  private static final String OPEN_JOB="Open Job";
  private static final String INFO_JOB="Info Job";



  /**
   * Label of the divider entries. They are added disabled, and their topic is not subscribed.
   */
  private static final String SEPARATOR="Separator";
  private static final String RUN="Run";
  private static final String JOBCARD="JobCard";

  /**
   * Labels for the default popup menu. JOBCARD is added only in a Tango context.
   */
  private static final String MARK_AS_LOST="Mark As Lost";
  private static final String ARCHIVE="Archive";
  private static final String DELETE="Delete";
  private static final String ABORTJOBS="Abort Jobs";

  /**
   * Each label is also the value written into the Asprodesk or Utapesdesk column when its item is
   * picked, because receive passes the same constant to updateJob.
   */
  private static final String  ITEM_ASPRO_OK="Ok - rerun";
  private static final String  ITEM_ASPRO_NOTHING="-";
  private static final String  ITEM_ASPRO_ERR="Err";

  /**
   * Validation values that receive writes into the Validation column. The not-checked text is also
   * the filter for the Not Checked Jobs tab in exportExcel and clearFilter, so it must equal the
   * status_list text the jobs carry.
   */
  private static final String  ITEM_VALID_NOTCHECKED="not checked";
  private static final String  ITEM_VALID_CHECKED="checked";
  private static final String  ITEM_VALID_ERROR="Err_job";

  /**
   * Only stores its collaborators. Nothing is subscribed until start is called.
   */
  public ProductionViewController(GDContext ctx, Mask mask,
      ProductionViewModel model)
  {
    super(ctx);
    _mask=mask;
    _model=model;
    // Starts on the first tab, All Jobs.
    _selectedView=0;

  }

  /**
   * Subscribes to each popup topic with this.toString() appended, the same suffix the
   * buildPopupMenu methods add, so controllers open at the same time get distinct topics. Each
   * topic here needs a branch in receive and a matching unsubscribe in stop.
   */
  public boolean start()
  {
    Messaging.instance().subscribe(this,"MOVE_TO_OLDLISTS"+this.toString());
    Messaging.instance().subscribe(this,"HIDE_LIST"+this.toString());
    Messaging.instance().subscribe(this,"DELETE_JOB"+this.toString());
    Messaging.instance().subscribe(this,"MARK_AS_LOST"+this.toString());
    Messaging.instance().subscribe(this,"OPEN_LIST"+this.toString());
    Messaging.instance().subscribe(this,"OPEN_JOB"+this.toString());
    Messaging.instance().subscribe(this,"NOT_CHECKED"+this.toString());
    Messaging.instance().subscribe(this,"CHECKED"+this.toString());
    Messaging.instance().subscribe(this,"ERR_JOB"+this.toString());
    Messaging.instance().subscribe(this,"OK_RERUN"+this.toString());
    Messaging.instance().subscribe(this,"-"+this.toString());
    Messaging.instance().subscribe(this,"ERR"+this.toString());
    Messaging.instance().subscribe(this,"OK_RERUN_TAP"+this.toString());
    Messaging.instance().subscribe(this,"-TAP"+this.toString());
    Messaging.instance().subscribe(this,"ERR_TAP"+this.toString());
    Messaging.instance().subscribe(this,"RUN_JOB"+this.toString());
    Messaging.instance().subscribe(this,"CARD_JOB"+this.toString());
    Messaging.instance().subscribe(this,"INFO_JOB"+this.toString());

    return true;
  }

  /**
   * Calls the parent stop first, then removes the same eighteen subscriptions that start made and
   * drops the model. Handlers that reach _model after this would fail; receive acts only while
   * isRunning holds.
   */
  public boolean stop()
  {
      super.stop();
    Messaging.instance().unsubscribe(this, "MOVE_TO_OLDLISTS"+this.toString());
    Messaging.instance().unsubscribe(this, "HIDE_LIST"+this.toString());
    Messaging.instance().unsubscribe(this, "DELETE_JOB"+this.toString());
    Messaging.instance().unsubscribe(this, "MARK_AS_LOST"+this.toString());
    Messaging.instance().unsubscribe(this, "OPEN_JOB"+this.toString());
    Messaging.instance().unsubscribe(this,"OPEN_LIST"+this.toString());
    Messaging.instance().unsubscribe(this,"NOT_CHECKED"+this.toString());
    Messaging.instance().unsubscribe(this,"CHECKED"+this.toString());
    Messaging.instance().unsubscribe(this,"ERR_JOB"+this.toString());
    Messaging.instance().unsubscribe(this,"OK_RERUN"+this.toString());
    Messaging.instance().unsubscribe(this,"-"+this.toString());
    Messaging.instance().unsubscribe(this,"ERR"+this.toString());
    Messaging.instance().unsubscribe(this,"OK_RERUN_TAP"+this.toString());
    Messaging.instance().unsubscribe(this,"-TAP"+this.toString());
    Messaging.instance().unsubscribe(this,"ERR_TAP"+this.toString());
    Messaging.instance().unsubscribe(this,"RUN_JOB"+this.toString());
    Messaging.instance().unsubscribe(this,"CARD_JOB"+this.toString());
    Messaging.instance().unsubscribe(this,"INFO_JOB"+this.toString());
    _model=null;

    return true;
  }



  /**
   * {@inheritDoc}
   */
  public void addActions()
  {
    // The last argument of each binding names the handler method of this class that receives the
    // event as a Message, e.g. runJob for RUN_BUTTON. The three maspro items share doMasproRun and
    // are told apart by their action command. Everything runs in one try, so an exception is
    // logged and the remaining bindings are skipped.
    try
    {
      this.addTargetAction(_mask.getName(), "JOB_TABBED_PANE", ChangeListener.class, "jobTableSelection");
      this.addTargetAction(_mask.getName(), "STATS_EXEC_MENU", ActionListener.class, "statsExec");
      this.addTargetAction(_mask.getName(), "STATS_LIST_MENU", ActionListener.class, "statsList");
      this.addTargetAction(_mask.getName(), "STATS_ASPRODESK_MENU", ActionListener.class, "statsAsprodesk");
      this.addTargetAction(_mask.getName(), "EXPORT_EXCEL_BUTTON", ActionListener.class, "exportExcel");
      this.addTargetAction(_mask.getName(), "RUN_BUTTON", ActionListener.class, "runJob");
      this.addTargetAction(_mask.getName(), "EXTRACT_MASPRO_MODEL", ActionListener.class, "doMasproRun");
      this.addTargetAction(_mask.getName(), "EXTRACT_MASPRO_JOB", ActionListener.class, "doMasproRun");
      this.addTargetAction(_mask.getName(), "LAUNCH_MASPRO_MODEL", ActionListener.class, "doMasproRun");
      this.addTargetAction(_mask.getName(), "CLEAR_FILTER_BUTTON", ActionListener.class, "clearFilter");
      this.addTargetAction(_mask.getName(), "MARK_AS_LOST", ActionListener.class, "markAsLost");
      this.addTargetAction(_mask.getName(), "DELETE_JOB", ActionListener.class, "deleteJobs");
      // One mouse binding and one key binding per job table. With more than one model the count is
      // models + 3, e.g. 4 models bind JOBS_TABLE_0 to JOBS_TABLE_6; with zero or one model the
      // count is 3.
      List<Node> models = _model.getProcessManager().getModels();

      int sizeModels=models.size();
      int indexView=0;
      if (sizeModels>1)
      {
        indexView=sizeModels+3;
      }
      else
      {
        indexView=3;
      }

      for (int i=0;i<indexView;i++)
      {
        this.addTargetAction(_mask.getName(), "JOBS_TABLE_"+i, MouseListener.class, "onClick");
        this.addTargetAction(_mask.getName(), "JOBS_TABLE_"+i, KeyListener.class, "onClickKey");
      }

    }
    catch(Exception ex)
    {
      LOGGER.error("addActions",ex);
    }
  }

  /**
   * Looks up the path through ProcessManager from the job alone. openJob(Job) and runScript use
   * it, while openJob(Message) and getJobsPathName go through PathManager with the model node.
   */
  private String getPathForJob(Job job)
  {
    return _model.getProcessManager().getJobPath(job);
  }

  /**
   *
   * @param message
   */
  public void onClick(Message message)
  {
    // Handles both the release and the click of a mouse event on a job table: release mirrors the
    // selection onto the board, click opens popups or files. Other mouse event IDs are ignored.
    MouseEvent e = (MouseEvent)message.getUserData();
    if (e.getID()==MouseEvent.MOUSE_RELEASED || e.getID()==MouseEvent.MOUSE_CLICKED)
    {
      ProductionViewGUI prodViewGUI=null;
      Production production=(Production)_mask.getRootComponent();
      prodViewGUI=production.getProductionViewGUI();

      SortTable sortTab = getSelectedView();
      FilterAndSortModel mod=sortTab.getFilterSortModel();
      // filteredValues is used as the map from a view row, after sorting and filtering, to an
      // index in _model.getJobApplicable(). If view row 0 shows the job at list index 7,
      // filteredValues.get(0) is 7.
      Vector<Integer> filteredValues=mod.getFilteredValue_();

      List<Job> jobs=_model.getJobApplicable();

      if (e.getID()==MouseEvent.MOUSE_RELEASED)
      {
        // Mirrors the view selection onto the board table: each selected job becomes one cell, at
        // the board row of its profile and the board column of its model.
        int[] prodViewSelection=sortTab.getSelectedRows();

        JTable prodBoardTable=(JTable)_mask.getComponent("JOBS_TABLE");
        if (prodBoardTable!=null)
        {
          // The selection is cleared first because changeSelection below is called with toggle
          // true, which flips a cell; starting from empty, each flip selects.
          prodBoardTable.clearSelection();
          prodBoardTable.setAutoscrolls(false);
          int length=prodViewSelection.length;
          Hashtable<Integer, ArrayList<Integer>> indexes=new Hashtable<Integer, ArrayList<Integer>>();


          if (length>0)
          {
            ProductionBoardTableModel model=(ProductionBoardTableModel)prodBoardTable.getModel();
            for (int i=0;i<length;i++)
            {
              int rindexFModel=filteredValues.get(prodViewSelection[i]);
              Job job=jobs.get(rindexFModel);
              int indexModel=_model.getProcessManager().getIndexForModel(job.getModele_name());
              int indexRow=_model.getProcessManager().getIndexForProfile(job.getProfile_name());
              int convertInd=model.getIndexOfTable(indexRow);
              // The board's model column is the model index plus 2, then converted to a view
              // column in case columns were moved; e.g. model index 1 is board model column 3.
              int indexColumnTable=prodBoardTable.convertColumnIndexToView(indexModel+2);
              ArrayList<Integer> inds=indexes.get(indexColumnTable);
              if (inds==null)
              {
                inds=new ArrayList<Integer>();
                indexes.put(indexColumnTable, inds);
              }
              // A cell is kept once per column, because adding it twice would toggle it on and
              // then off again.
              if (!inds.contains(convertInd))
              {
                inds.add(convertInd);
              }
            }

            Set<Integer> column=indexes.keySet();
            Iterator<Integer> it=column.iterator();

            while (it.hasNext())
            {
               Integer col=it.next();
               ArrayList<Integer> indexRow=indexes.get(col);
               // Rows are applied in ascending order within each column.
               Collections.sort(indexRow);
               for (int i=0;i<indexRow.size();i++)
               {
                 prodBoardTable.changeSelection(indexRow.get(i),col,true,false);
               }

            }
          }

        }



      }
      else if (e.getID()==MouseEvent.MOUSE_CLICKED)
      {
        // A click uses the row and column under the pointer, not the selection, to pick the job
        // and the column name.
        Point p=e.getPoint();
        int row=sortTab.rowAtPoint(p);
        int rindexFromModel=filteredValues.get(row);
        Job job=jobs.get(rindexFromModel);
        int column=sortTab.columnAtPoint(p);
        String columnName=sortTab.getColumnName(column);

        if (e.getClickCount()==1)
        {
          // A single right click opens the popup that matches the column: Validation, Asprodesk
          // and Utapesdesk get status menus, and any other column gets the default job menu.
          if(e.getButton()==MouseEvent.BUTTON3)
          {
            String parentName=sortTab.getName();
            if (columnName.equals("Validation"))
            {
              this.buildPopupMenuStatusList(_mask.getName(),parentName,e.getX(), e.getY());
            }
            else
            if (columnName.equals("Asprodesk"))
            {
              this.buildPopupMenuAspro(_mask.getName(),parentName,e.getX(), e.getY());
            }
            else
            if (columnName.equals("Utapesdesk"))
            {
              this.buildPopupMenuUtapes(_mask.getName(),parentName,e.getX(), e.getY());
            }
            else
            {
              this.buildPopupMenuDefault(_mask.getName(),parentName,e.getX(), e.getY());
            }
          }
        }
        else if (e.getClickCount()==2)
        {
          // A double click opens the job file on Job, the list on List, and the infrastructure
          // info on Job#, Status or Post. Other columns do nothing.
          if (columnName.equals("Job"))
          {
            this.openJob(job);
          }
          else if (columnName.equals("List"))
          {
            this.openList(job);
          }
          else if (columnName.equals("Job#") || columnName.equals("Status")|| columnName.equals("Post"))
          {
            this.getInfoJob(job);
          }
        }
      }
    }
  }

  /**
   * Shows infrastructure details for one job. A job number of 0 or less, or an empty info text
   * from the JobInfoModel, ends in a message box instead; otherwise a JobInfoController is opened
   * on the current tab.
   */
  public void getInfoJob(Job job)
  {
    ProductionViewGUI prodViewGUI=null;
    Production production=(Production)_mask.getRootComponent();
    prodViewGUI=production.getProductionViewGUI();


    int jobNumber=job.getJob_number();
    if (jobNumber>0)
    {
      SortTable sortTab = getSelectedView();
      String parentName=sortTab.getName();

      JobInfoModel modelInfo=JobInfraModelFactory.getModel(this.getContext(),job,true);

      String infoSite=modelInfo.getInfoJob();
      if (infoSite.equals(""))
      {
        JOptionPane.showMessageDialog(prodViewGUI,"Not infrastructure information for this job "+jobNumber);
      }
      else
      {
        JobInfoController ctrl = new JobInfoController(this.getContext(), modelInfo, _mask,parentName);
        ctrl.activate();
      }

    }
    else
    {
      JOptionPane.showMessageDialog(prodViewGUI,"Not infrastructure information for this job");
    }
  }


  /**
   * Only the release of O is handled, and the key code alone is tested, so modifiers do not
   * matter. Each selected row is crossed with each selected column: with two rows and both the Job
   * and List columns selected, two job files and two lists are opened. Other columns are skipped.
   */
  public void onClickKey(Message message)
  {
    KeyEvent keyEvent=(KeyEvent)message.getUserData();
    if (keyEvent.getID()==KeyEvent.KEY_RELEASED)
    {
      if(keyEvent.getKeyCode() == KeyEvent.VK_O)
      {
        SortTable sortTab = getSelectedView();
        FilterAndSortModel mod=sortTab.getFilterSortModel();
        Vector<Integer> filteredValues=mod.getFilteredValue_();
        List<Job> jobs=_model.getJobApplicable();
        int[]  selectedRow=sortTab.getSelectedRows();
        int[] selectColumn=sortTab.getSelectedColumns();
        for (int i=0;i<selectedRow.length;i++)
        {
          int rowModel=filteredValues.get(selectedRow[i]);
          Job job=jobs.get(rowModel);
          for (int j=0;j<selectColumn.length;j++)
          {
            int column=selectColumn[j];
            String columnName=sortTab.getColumnName(column);
            if (columnName.equals("Job"))
            {
              this.openJob(job);
            }
            else if (columnName.equals("List"))
            {
              this.openList(job);
            }
          }
        }
      }      
    }
  }

  /**
   * Exports the jobs of the current tab to CSV, XLS or XLSX. The rows come from
   * _model.getJobApplicable() filtered by the tab-title rule below, so the table's column filters
   * and sort order are not reflected. An unknown file type exports nothing.
   */
  public void exportExcel(Message message)
  {
    ProductionViewGUI prodViewGUI=null;
    Production production=(Production)_mask.getRootComponent();
    prodViewGUI=production.getProductionViewGUI();

    // The chooser starts in the directory remembered under exportExcel. A null file name means the
    // user cancelled.
    FileChooserExport exportChooser=new FileChooserExport(prodViewGUI,this.getContext().getInitStartPaths().getDir("exportExcel"),"excel");

    String fileName=exportChooser.getFileName();
    if (fileName==null) return;

    File file=exportChooser.getFile();
    // Remembers the chosen location for the next export.
    this.getContext().getInitStartPaths().setDir("exportExcel",file);

    String excelType=exportChooser.getFileType();
    List<Job> jobs=_model.getJobApplicable();

    String name=getTitleOfPane();

    // The tab title tells the view: the error tab keeps Err_Exec jobs, Not Checked Jobs keeps "not
    // checked" lists, and a model's tab keeps the jobs of the model of that name.
    if ("Error Jobs".equals(name) || "Failed Jobs".equals(name))
    {
      List<Job> jobs2=new ArrayList<Job>();
      Iterator<Job> iter=jobs.iterator();
      while (iter.hasNext())
      {
        Job job=iter.next();
        if ("Err_Exec".equals(job.getStatus_exec()))
        {
          jobs2.add(job);
        }
      }
      jobs=jobs2;
    }
    else if ("Not Checked Jobs".equals(name))
    {
      List<Job> jobs2=new ArrayList<Job>();
      Iterator<Job> iter=jobs.iterator();
      while (iter.hasNext())
      {
        Job job=iter.next();
        if (ITEM_VALID_NOTCHECKED.equals(job.getStatus_list()))
        {
          jobs2.add(job);
        }
      }
      jobs=jobs2;
    }
    else if (!"All Jobs".equals(name))
    {
      List<Job> jobs2=new ArrayList<Job>();
      Iterator<Job> iter=jobs.iterator();
      while (iter.hasNext())
      {
        Job job=iter.next();
        if (name.equals(job.getModele_name()))
        {
          jobs2.add(job);
        }
      }
      jobs=jobs2;
    }


    // The format string handed to DataTransfer is the file extension. XLSX uses the same XLS
    // exporter with the .xlsx format.
    if ("csv".equals(excelType))
    {
      DataTransfer dataTransfert=buildExportData(".csv",fileName,jobs);
      ExcelCSVExporter exporter = new ExcelCSVExporter(dataTransfert);
      exporter.doExport(null);
    }
    else if ("xls".equals(excelType))
    {
      DataTransfer dataTransfert=buildExportData(".xls",fileName,jobs);
      ExcelXLSExporter  exporter = new ExcelXLSExporter(dataTransfert);
      exporter.doExport(null);
    }
    else if ("xlsx".equals(excelType))
    {
      DataTransfer dataTransfert=buildExportData(".xlsx",fileName,jobs);
      ExcelXLSExporter  exporter = new ExcelXLSExporter(dataTransfert);
      exporter.doExport(null);
    }


  }

  /**
   * Builds a header row of fourteen titles and one data row per job, cell by cell. The addCell
   * order in the loop must follow the titles, since nothing else ties a cell to its header.
   */
  private DataTransfer buildExportData(String format,String filename,List<Job> jobs)
  {
    List<String> titles=new ArrayList<String>();
    // The first header comes from the process manager's first register name, and its cells hold
    // the profile name.
    titles.add(_model.getProcessManager().getFirstRegisterName());
    titles.add("Job");titles.add("Run");titles.add("Job#");titles.add("Exec");titles.add("Post");
    titles.add("List");titles.add("Validation");titles.add("User");titles.add("Submitted");
    titles.add("Achieved");titles.add("Asprodesk");titles.add("Utapesdesk");titles.add("Comments");

    int j;
    int nbcols=titles.size();
    int nbrows=jobs.size();
    String title;

    DataTransfer dataToExport=new DataTransfer(format);
    dataToExport.setFileName(filename);

    StringBuffer hrow=new StringBuffer();

    for (j=0;j<nbcols;j++)
    {
      title=titles.get(j);
      dataToExport.addCell(hrow,title);
    }
    dataToExport.addHeaderRow(hrow);

    for (j=0;j<nbrows;j++)
    {
      Job job=jobs.get(j);

      StringBuffer row=new StringBuffer();
      // Text fields fall back to an empty string when null. The run number, the job number and the
      // exec, post and validation statuses are concatenated to an empty string instead, so a null
      // status is written as the text null.
      dataToExport.addCell(row,(job.getProfile_name()!=null)?job.getProfile_name():"");
      dataToExport.addCell(row,(job.getJob_name()!=null)?job.getJob_name():"");
      dataToExport.addCell(row,""+job.getJob_runnumber());
      dataToExport.addCell(row,""+job.getJob_number());
      dataToExport.addCell(row,""+job.getStatus_exec());
      dataToExport.addCell(row,""+job.getStatus_post());
      dataToExport.addCell(row,(job.getList_name()!=null)?job.getList_name():"");
      dataToExport.addCell(row,""+job.getStatus_list());
      dataToExport.addCell(row,(job.getGeodesk_user()!=null)?job.getGeodesk_user():"");
      dataToExport.addCell(row,(job.getJob_start()!=null)?job.getJob_start().toLocaleString():"");
      dataToExport.addCell(row,(job.getJob_end()!=null)?job.getJob_end().toLocaleString():"");
      dataToExport.addCell(row,(job.getStatus_aspro()!=null)?job.getStatus_aspro():"");
      dataToExport.addCell(row,(job.getStatus_maspro()!=null)?job.getStatus_maspro():"");
      dataToExport.addCell(row,(job.getComments()!=null)?job.getComments():"");
      dataToExport.addDataRow(row);
    }

    return dataToExport;
  }

  /**
   * Re-runs the maspro commands on the selected lists and updates their Asprodesk status
   * (Ok re-run / no launch / Err).
   * @param message
   */
  public void doMasproRun(final Message message)
  {
    // Checks the selection and the masprorun program, then asks getJobsPathName for a job file for
    // each usable job before starting the background run.
    SortTable sortTab=getSelectedView();
    Production production=(Production) _mask.getRootComponent();
    final ProductionViewGUI prodViewGUI = production.getProductionViewGUI();
    int[] selectedLists = sortTab.getSelectedRows();

    if (selectedLists.length == 0)
    {
      JOptionPane.showMessageDialog(prodViewGUI, "Select some lists from Production View, please");
      return;
    }

    // The program is looked up under the bin directory of the GEODESK_HOME system property. If the
    // file is absent, the run stops with an error box.
    final  String pathMasprorun=System.getProperty("GEODESK_HOME")+"/bin/masprorun";
    File masprorun=new File(pathMasprorun);
    if (!masprorun.exists())
    {
      JOptionPane.showMessageDialog(prodViewGUI,"File 'masprorun' is missing in the directory \n'"+System.getProperty("GEODESK_HOME")+"/bin' ", "File Missing", JOptionPane.ERROR_MESSAGE);
      return; 
    }

    FilterAndSortModel mod=sortTab.getFilterSortModel();
    Vector<Integer> filteredValues=mod.getFilteredValue_();

    List<Job> jobs=_model.getJobApplicable();

    final List<Job> selectedJobs = new ArrayList<Job>();
    final List<Integer> selectedJobsIndices = new ArrayList<Integer>();

    StringBuffer unfinishedJobs = new StringBuffer();
    for (int rindex : selectedLists)
    {
      int rindexFromModel = filteredValues.get(rindex);
      Job job = jobs.get(rindexFromModel);
      String listName = job.getList_name();
      // Jobs whose list has not come back are listed in a warning and kept out of selectedJobs.
      // The remaining jobs go ahead only if the user presses OK.
      if ("no list".equals(listName) || "wait".equals(listName) || listName.endsWith(".out"))
      {
        if (unfinishedJobs.length() == 0)
        {
          unfinishedJobs.append("Cannot launch maspro commands on the following jobs because the list has not come back\n");
        }
        unfinishedJobs.append("   --> " + job.getJob_name());
      }
      else
      {
        selectedJobs.add(job);
        selectedJobsIndices.add(rindexFromModel);
      }
    }
    if (unfinishedJobs.length() > 0)
    {
      int answer=JOptionPane.showConfirmDialog(prodViewGUI,unfinishedJobs,"Cannot launch maspro" , JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
      if (answer!=JOptionPane.OK_OPTION) return;
    }

    // The action command tells which of the three maspro menu items fired; getJobsPathName
    // branches on it.
    final String actionCommand=((ActionEvent)message.getUserData()).getActionCommand();

    // null means the user cancelled the model choice, so the method returns quietly. An empty list
    // means no path could be built, and that is reported.
    final List<String> jobPathName=getJobsPathName(selectedJobs,actionCommand,prodViewGUI);
    if (jobPathName==null) return;

    if (jobPathName.isEmpty())
    {
      LOGGER.error("Cannot retrieve the job path name to submit the maspro run: "+actionCommand+" "+selectedJobs);
      JOptionPane.showMessageDialog(prodViewGUI,"Cannot retrieve the job path to submit the maspro commands","Cannot launch maspro", JOptionPane.ERROR_MESSAGE);
      return; 
    }
    
    // Index i of jobPathName is read as the path for the selected job at index i, so both lists
    // must keep the same order and length. EXTRACT_FROM_JOB_ACTION keeps null entries for that
    // reason.
    final int selectedJobsCount = selectedJobs.size();
    
    // The monitor shows one entry per kept job, labelled by job number and name.
    final ActivityMonitor<Job> taskFrame=new ActivityMonitor<Job>(prodViewGUI.getTopLevelAncestor(),
      "Maspro run...", "Re-run maspro commands",
      ImageIconService.getGaiaIcon("throbber.gif"),"Running ",selectedJobs);
    UpdateActivityProgressI<Job> updateTask=new UpdateActivityProgressI<Job>()
    {
      public void updateDone(Object[] items) {}

      @Override
      public String getItemLabel(Job obj)
      {
        return Integer.toString(obj.getJob_number())+" : "+obj.getJob_name();
      }
      @Override
      public Icon getItemIcon(Job obj)
      {
        return ImageIconService.getGaiaIcon("pulse_job.png");
      }
    };

    taskFrame.setUpdateAction(updateTask);
    taskFrame.setVisible(true);

    final List<Job> jobsToRunList = selectedJobs;
    final List<Integer> jobIndices = selectedJobsIndices;
    final ActivityMonitor<Job> taskInfoFrame=taskFrame;
    // The monitor's stop flag is checked before each job and on every poll for the job file, so
    // stopping ends the run after the current step.
    final MutableBoolean stop=taskFrame.getStopBoolean();
    Runnable r=new Runnable()
    {
      public void run()
      {

        int n = selectedJobsCount;
        ActivityMonitor.StatusValue stValue= ActivityMonitor.StatusValue.DoneStatus;

        // Lists that had to be uncompressed for masprorun are remembered here and compressed back
        // at the end.
        List<String> listToCompressed = new ArrayList<String>();

        PathManager pathManager = getContext().getPathManager();

        for (int i=0;i<n && !stop.booleanValue();i++)
        {
          Job job = jobsToRunList.get(i);//job for which we will run the maspro command
          // A null path gives the job the error status, and the loop moves on to the next job.
          if (jobPathName.get(i)==null)
          {
            LOGGER.error("No job path for job: "+job.getJob_name());
            stValue=ActivityMonitor.StatusValue.ErrorStatus;
            continue;
          }
          String listName = job.getList_name();
          Node model = _model.getProcessManager().getModelNode(job.getModele_name());
          File listFile = pathManager.findList(model,job);
          if (listFile !=null)
          {
            String realListPath=listFile.getAbsolutePath();
            // A compressed list is expanded by the model first, and the returned path replaces the
            // list path passed to masprorun.
            boolean compress=_model.checkCompress(realListPath);
            if (compress)
            {
               realListPath=_model.uncompressFileByProcess(realListPath);
               listToCompressed.add(realListPath);
            }
            
            String jobPath = jobPathName.get(i);//the job file matching this list
            File f = new File(jobPath);
            int count=0;
            // wait until the job file exists or the user stops the task
            while (!stop.booleanValue())
            {
              if (!f.exists())
              {
                try 
                {
                  // Polls once a second. In the model modes the job file is produced through the
                  // job service and may not exist yet when the worker reaches it.
                  Thread.sleep(1000);
                  count++;
                  LOGGER.debug("The job file doesn't exist: "+jobPath+".\nWaiting...... for "+count+" * 1s");
                } catch (InterruptedException ex)
                {
                  LOGGER.error("Cannot sleep",ex);
                }
              }
              else
              {
                LOGGER.info("The job file exists: "+jobPath);
                break;
              }
            }

            // After the loop, the file can be missing only if the user stopped. The not-found
            // error is logged only when ITERATION_COUNT seconds or more were spent waiting.
            if (count>=ITERATION_COUNT &&!f.exists())//can't find job file
            {
              LOGGER.error("Cannot find the job file: "+jobPath);
              stValue=ActivityMonitor.StatusValue.ErrorStatus;
            }
            else
            {
              // hasMasproInJob returns -1 for a missing or unreadable file and -2 when no line
              // starts with /MASPRO. masprorun is launched only on 0.
              int hasMaspro = hasMasproInJob(jobPath);
              if (hasMaspro == -1)
              {
                LOGGER.error("Cannot read the job file " + jobPath);
                JOptionPane.showMessageDialog(prodViewGUI, "Cannot read the job file " + jobPath);
                stValue= ActivityMonitor.StatusValue.ErrorStatus;
              }
              else if (hasMaspro == -2)
              {
                LOGGER.error("Maspro instructions not found in the job file : "+jobPath);
                JOptionPane.showMessageDialog(prodViewGUI,"Maspro instructions not found in the job file : "+jobPath,"Information", JOptionPane.ERROR_MESSAGE);
                stValue= ActivityMonitor.StatusValue.ErrorStatus;
              }
              else
              {
                // The command is the masprorun path, the list path and the job path, joined by
                // single spaces.
                String cmd  = pathMasprorun + " " + realListPath + " " + jobPath;

                LOGGER.info(pathMasprorun + " has been launched: \n   list= "+realListPath+"   job= "+jobPath);

                // Progress is reported before the launch, so stValue still holds the outcome of
                // the previous job, which is Done for the first.
                taskFrame.updateProgress(i,n,stValue);

                GeoUtils.launchProcessus(cmd, prodViewGUI, true);
                // The Asprodesk status is read back from the list right after the call. A matching
                // begin and quit session pair gives Ok re-run, and the status is written into the
                // model row saved in jobIndices.
                String st=getAsprodeskStatusFromList(realListPath);
                LOGGER.info("Update the job status : status = "+st+"    row index = "+jobIndices.get(i));
                _model.setJobData(st,jobIndices.get(i), "Asprodesk");

                stValue= ActivityMonitor.StatusValue.DoneStatus;

              }
            }
          }
          else
          {
            String msg="Cannot find list file '"+ listName+"'";
            LOGGER.error(msg);
            JOptionPane.showMessageDialog(prodViewGUI,msg);
            stValue= ActivityMonitor.StatusValue.ErrorStatus;
          }
        }

        // Each expanded list is compressed to its path plus .gz. The expanded copy is deleted only
        // when that compression succeeds.
        if (listToCompressed.size()>0)
        {
          LOGGER.info("compress "+listToCompressed.size()+"list files");
          for (String listPath:listToCompressed)
          {
              boolean status=_model.compressFile(listPath,listPath+".gz");
              if (status)
              {
                File listFile=new File(listPath);
                listFile.delete();
              }
              else
              {
                LOGGER.error("Cannot compress file "+listPath);
              }
          }
        }

        // Runs after the loop, whether it finished or was stopped.
        taskFrame.updateDone(jobsToRunList.toArray());
      }
    };


    taskInfoFrame.runProcess("MasproRunner",r);

    return;
  }

  /**
   * Builds one job file path per usable selected job, in selection order. The EXTRACT_FROM_MODEL
   * and LAUNCH_FROM_MODEL actions create new Job records and build their files through the job
   * service. EXTRACT_FROM_JOB reuses existing job paths and holds a null place for jobs without one.
   */
  private List<String> getJobsPathName(List<Job> selectedJobs,String actionCommand,Container parent)
  {
    List<String> jobPathNameList = new ArrayList<String>();
    String userName = getContext().getUser();
    String projectName = getContext().getProject();
    PathManager pathManager = getContext().getPathManager();
    ProcessManager procManager = _model.getProcessManager();

    // EXTRACT_FROM_MODEL_ACTION makes a new job for each selected job, on that job's own model
    // name. All paths are named before buildJobsFromModel builds the files in one call.
    if (actionCommand.equals("EXTRACT_FROM_MODEL_ACTION"))
    {
      List<Job> newJobsList = new ArrayList<Job>(selectedJobs.size());
      Node processNode=_model.getProcessManager().getProcessNode();
      for (Job job: selectedJobs)
      {
        String modelName = job.getModele_name();

        //create a new job and set its attributes to same as previous job
        Job newJob = createJob(job, modelName, userName);
        // buildJobName also gives the new job its negative run number and deletes any old file at
        // the path, so the wait in doMasproRun can only find the newly built file.
        String jobName= buildJobName(processNode,newJob);
        if (jobName!=null)
        {
          jobPathNameList.add(jobName);
          newJobsList.add(newJob);
        }
       }

      buildJobsFromModel(newJobsList, projectName);
    }
    else if  (actionCommand.equals("EXTRACT_FROM_JOB_ACTION"))
    {
      for (Job job: selectedJobs)
      {
        Node model = procManager.getModelNode(job.getModele_name());
        String jobPath = pathManager.getJobPath(model, job);
        if (jobPath == null)
        {
          LOGGER.info("Cannot get path for job: " + job.getJob_name());
          // A null entry keeps the list aligned with selectedJobs; the worker skips it with an
          // error status.
          jobPathNameList.add(null);
          continue;
        }
        jobPathNameList.add(jobPath);
       }
    }
    else if (actionCommand.equals("LAUNCH_FROM_MODEL_ACTION"))
    {
      // LAUNCH_FROM_MODEL_ACTION asks for one model and applies it to every selected job.
      // Cancelling returns null, which makes doMasproRun stop.
      Node model = getModelNode(parent);
      if (model==null) return null ;

      String modelPath = _model.getProjectData().getPropertyValue(model, "path");

      File f = new File(modelPath);
      // The model name is the file name from the model's path property without its last extension,
      // e.g. /p/models/survey.mjs gives survey. A name whose only dot is its first character, such
      // as .mjs, is kept whole, since pos must be above 0.
      String modelName = f.getName();

      int pos = modelName.lastIndexOf('.');
      if (pos > 0)
      {
        modelName = modelName.substring(0, pos);
      }

      List<Job> newJobsList = new ArrayList<Job>(selectedJobs.size());
      Node processNode=_model.getProcessManager().getProcessNode();
      for (Job job: selectedJobs)
      {
        Job newJob = createJob(job, modelName, userName);
        String jobName= buildJobName(processNode,newJob);
        if (jobName!=null)
        {
          jobPathNameList.add(jobName);
          newJobsList.add(newJob);
        }
       }

      buildJobsFromModel(newJobsList, projectName);
    }
    
    // An action command that matches no branch returns an empty list, which doMasproRun reports as
    // an error.
    return jobPathNameList;
  }

  /**
   * Offers the process folder's file children, sorted, in a single-selection list inside a confirm
   * box. Returns the chosen node, or null when the user cancels or confirms with nothing selected.
   */
  private Node getModelNode(Container parent)
  {
    Node folder = _model.getProcessManager().getProcessNode();
    List<Node> modelNodeList = _model.getProjectData().getNodeManager().getChildrenByType(folder, "file");

    SimpleDialog dialog = new SimpleDialog(parent, true, true);
    dialog.setVisibleActions(new String[] {"Ok", "Cancel"});
    dialog.setTitle("Maspro model selection");
    Collections.sort(modelNodeList);
    JList list=new JList(new GaiaListModel(modelNodeList));
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    Node n=null;
    int answer = JOptionPane.showConfirmDialog(parent, new JScrollPane(list),"Select maspro model",
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    if (answer == JOptionPane.OK_OPTION)
    {
      n=(Node) list.getSelectedValue();
    }
    return  n;
  }

  /**
   * Looks up the job service registered as JOBSERVICE in the context's ServiceManager and builds
   * all the given jobs for the project in one call.
   */
  private void buildJobsFromModel(List<Job> jobsList, String projectName)
  {
    JobService jobService = (JobService)this.getContext().getInput(ServiceManager.class).get("JOBSERVICE");
    jobService.buildJobs(jobsList, projectName);
  }

  /**
   * The new job keeps the process and profile of the old one but takes the given model and user.
   * Its four statuses start as -, the same text as ITEM_ASPRO_NOTHING, and its run number is set
   * later by buildJobName.
   */
  private Job createJob(Job previousJob,String modelName,String userName)
  {
    Job job = new Job();

    job.setIdent_process(previousJob.getIdent_process());
    job.setIdent_profile(previousJob.getIdent_profile());
    job.setProfile_name(previousJob.getProfile_name());

    job.setModele_name(modelName);
    job.setGeodesk_user(userName);
    job.setStatus_aspro("-");
    job.setStatus_maspro("-");
    job.setStatus_post("-");
    job.setStatus_list("-");
    return  job;
  }

    /**
     * Returns the full path of the job file for a new job under its model's directory, and sets
     * the job's run number on the way.
     */
    private String buildJobName(Node folderNode, Job job)
  {
    PathManager pathManager = getContext().getPathManager();
    // This counter is shared by every controller in the JVM. decrementAndGet yields -1, -2, -3 and
    // so on, so no two calls get the same run number. The file is named as the job builder names
    // it: for model "M", profile "P" and num -3, "M_P_-3.job", or "M_P.js" for a Tango model (.mjs).
    int num=UNIQUE_RUN_NUMBER.decrementAndGet();
    job.setJob_runnumber(num);

    String modelName=job.getModele_name();
    NodeManager nodeMgr=_model.getProjectData().getNodeManager();
    Node process=_model.getProcessManager().getProcessNode();
    // The model node is found by name among the process node's file children, and the extension of
    // its path picks the job type suffix.
    Node modelNode=nodeMgr.getNodeFromParent(process, "file", modelName);

    String modelDir= pathManager.getModelDirectory(modelNode);
    Profil profile=new Profil(job.getIdent_profile());
    profile.setName(job.getProfile_name());
    String extension=StringUtils.substringAfterLast(pathManager.getModelPath(modelNode), ".");
    String name=JobBuildUtils.buildJobName(modelName, num, profile, JobType.getJobSuffix(JobType.getType(extension)));

    String jobPath = OSPath.normalize(modelDir+"/"+name);


    // A file already at this path is deleted so that code waiting for the job file does not take
    // the old one. A failed delete is only logged.
    File previousFile=new File(jobPath);
    if (previousFile.exists())
    {
       boolean deleted=previousFile.delete();
       if (!deleted)
       {
         LOGGER.warn("Failed to delete pre-existing file: "+previousFile.getAbsolutePath());
       }
    }
    return jobPath;
  }


  /**
   * Reads the list from its end, keeping the last begin-session and the last quit-session line,
   * and stops once two session lines have been seen. Both lines present with the same trailing ID
   * gives Ok re-run; either line missing gives no launch; a missing or different ID, or any read
   * error, gives Err. Reading backward, quit session 42 then begin session 42 gives Ok re-run,
   * while quit session 43 gives Err.
   */
  private String getAsprodeskStatusFromList(String listPath)
  {
    ReverseFileReader reverseReader=null;
    try
    {
      reverseReader = new ReverseFileReader(listPath);

      String line = reverseReader.readLine();
      String openSession=null,closeSession=null;
      int found=0;

      while (line != null)
      {
        if (line.startsWith("GeoMaspro begin session "))
        {
          openSession = line;
          found++;
        }
        else if (line.startsWith("GeoMaspro quit session "))
        {
          closeSession = line;
          found++;
        }
        // Two begin lines in a row also count as two, which leaves closeSession null and the
        // result no launch.
        if (found==2) break;

        line = reverseReader.readLine();
      }

      if (openSession==null || closeSession==null)
      {
        return "no launch";
      }

      String openID=null,closeID=null;
      // The ID is the text after the last space, and it is taken only when that space is past the
      // first character.
      int pos=openSession.lastIndexOf(" ");
      if (pos>0)
      {
        openID=openSession.substring(pos+1);
      }
      pos=closeSession.lastIndexOf(" ");
      if (pos>0)
      {
        closeID=closeSession.substring(pos+1);
      }

      if (openID==null || closeID==null)
      {
         return "Err";
      }

     if (!openID.equals(closeID))
     {
       return "Err";
     }

    }
    catch(Exception e)
    {
       LOGGER.error("Cannot open the list file in reverse: "+listPath,e);
       return "Err";
    }
    finally
    {
      if(reverseReader!=null)
      {
        try
        {
          reverseReader.closeFile();
        }
        catch (IOException ex)
        {
          LOGGER.error("Cannot close list file : "+ listPath,ex);
          // A close failure turns even a good result into Err, since a return in finally replaces
          // the earlier one.
          return "Err";
        }
      }
    }
    return "Ok re-run";
  }


  /**
   * Shows info for each selected job in turn. getSelectedJobs has already told the user when
   * nothing is selected.
   */
  public void getInfoJob(Message message)
  {
    ArrayList<Job> jobList = getSelectedJobs();
    if (jobList == null) return;
    for (Job job: jobList)
    {
      getInfoJob(job);
    }
  }

  /**
   * Only jobs in submitted status can be marked as lost, the others are ignored.
   * @param message
   */
  public void markAsLost(Message message)
  {
    ProductionViewGUI prodViewGUI=null;
    Production production=(Production)_mask.getRootComponent();
    prodViewGUI=production.getProductionViewGUI();

    try
    {
      SortTable sortTab = getSelectedView();

      int[] selectedJobs = sortTab.getSelectedRows();
      if (selectedJobs.length == 0)
      {
        JOptionPane.showMessageDialog(prodViewGUI, "Please select some jobs");
        return;
      }

      FilterAndSortModel mod=sortTab.getFilterSortModel();
      Vector<Integer> filteredValues=mod.getFilteredValue_();

      List<Job> jobsToUpdate=new ArrayList<Job>();
      List<Job> jobs=_model.getJobApplicable();
      for (int i = 0; i < selectedJobs.length; i++)
      {
        int rindex = selectedJobs[i];
        int rindexFromModel = filteredValues.get(rindex);
        Job job=jobs.get(rindexFromModel);
        // Jobs that are not in submitted status are dropped here without a message of their own.
        // The message below appears only when no job is left.
        if (JobState.isSubmitted(job.getStatus_exec()))
        {
          jobsToUpdate.add(job);
        }
      }

      List<String> jobsAlive=null;

      int nbJobToKill=jobsToUpdate.size();
      if (nbJobToKill<=0)
      {
         JOptionPane.showMessageDialog(prodViewGUI, "Only jobs in 'Submitted' status can be marked as lost");
         return;
      }

      // Three jobs ask to mark these 3 jobs as lost, and a single job asks about this job.
      String question="Please confirm: mark "
          +((nbJobToKill > 1) ? ("these " + nbJobToKill + " jobs") : "this job")
          + " as lost ?";

      int choice=JOptionPane.showConfirmDialog(prodViewGUI,question);
      // Any answer other than Yes leaves jobsAlive null, so nothing further is shown.
      if (choice==JOptionPane.YES_OPTION)
      {
        MaskManager.instance().setWaitCursor();
        // The model returns a list of the jobs it found still alive, and they are listed for the
        // user below.
        jobsAlive=_model.markAsLost(jobsToUpdate);
        MaskManager.instance().setDefaultCursor();
        
      }

      if (jobsAlive!=null && jobsAlive.size()!=0)
      {
        StringBuilder jobMessage=new StringBuilder("Live jobs cannot be marked as lost : ");
          for (int i=0;i<jobsAlive.size();i++)
          {
             jobMessage.append(jobsAlive.get(i)).append(", ");
          }
          jobMessage.append("\nPlease contact administrator if you need help cancelling them.");

          JOptionPane.showMessageDialog(prodViewGUI,jobMessage.toString());
      }

    }
    catch (Exception ex)
    {
      LOGGER.error("markAsLost ",ex);
      // The cursor is reset here too, since the exception may come after setWaitCursor.
      MaskManager.instance().setDefaultCursor();
      JOptionPane.showMessageDialog(prodViewGUI, "Cannot mark jobs as lost", "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Returns 0 when some line of the job file starts with /MASPRO, -2 when none does, and -1 when
   * the file is missing or cannot be read or closed. The whole file is read even after a match.
   */
  private int hasMasproInJob(String jobPath)
  {
    File file = new File(jobPath);
    if (!file.exists())
    {
      return -1;
    }
    boolean begin_maspro = false;
    BufferedReader bfr = null;

    try
    {
      bfr = new BufferedReader(new FileReader(file));
      String line;
      while ((line = bfr.readLine()) != null)
      {
        if (line.startsWith("/MASPRO"))
        {
          begin_maspro = true;
        }
      }
    } 
    catch (IOException ex)
    {
      LOGGER.error("hasMasproInJob " + jobPath, ex);
      return -1;
    } 
    finally
    {
      try
      {
        if (bfr != null)
        {
          bfr.close();
        }
      }
      catch (IOException ex)
      {
        // A close failure gives -1 even if a /MASPRO line was found.
        return -1;
      }
    }

    if (begin_maspro)
    {
       return 0;
    }
    else
    {
       return -2;
    }
  }

  /**
   * Resets the current tab's filters to that tab's default: none on All Jobs, an error status
   * pattern on the error tabs, the not-checked value on Not Checked Jobs, and on a model tab the
   * model name plus _*, e.g. M_* for model M.
   */
  public void clearFilter(Message message)
  {
    SortFilterTable sortTable=getSelectedSorterFilterTable();

    ProductionViewGUI prodViewGUI=null;
    Production production=(Production)_mask.getRootComponent();
    prodViewGUI=production.getProductionViewGUI();

    // The column count decides the offset used below: 14 columns means there is a leading register
    // column.
    FilterTable filterTab=sortTable.getFilterTable();
    String title=getTitleOfPane();
    int nbColumn=filterTab.getColumnCount();
    try
    {
      if (title.equals("All Jobs"))
      {
        filterTab.clearFilters();
      }
      else if (title.equals("Error Jobs") || title.equals("Failed Jobs"))
      {
        filterTab.clearFilters();
        // With 14 columns the filter table has the leading register column, so every filter column
        // shifts right by one. For example, Status is filtered on column 6 instead of 5, as the
        // view builds the tab.
        String errFilter=title.equals("Failed Jobs") ? "failed" : "Err*";
        if (nbColumn==14)
        {
          filterTab.setValueAt(errFilter, 0, 6);
        }
        else
        {
          filterTab.setValueAt(errFilter, 0, 5);
        }
      }
      else if (title.equals("Not Checked Jobs"))
      {
        filterTab.clearFilters();
        if (nbColumn==14)
        {
          filterTab.setValueAt(ITEM_VALID_NOTCHECKED, 0, 7);
        }
        else
        {
          filterTab.setValueAt(ITEM_VALID_NOTCHECKED, 0, 6);
        }
      }
      else
      {
        filterTab.clearFilters();
        if (nbColumn==14)
        {
          filterTab.setValueAt(title+"_*", 0, 1);
        }
        else
        {
          filterTab.setValueAt(title+"_*", 0, 0);
        }
      }
    }
    catch(FilterException ex)
    {
      // A filter the table rejects is reported in a dialog and logged.
      JOptionPane.showMessageDialog(prodViewGUI, "Cannot clear Production view", "Filter Error", JOptionPane.ERROR_MESSAGE);
      LOGGER.error ("clearFilter",ex);
    }
  }



  /**
   * Each stats handler only picks the statistic and the chart title, and passes them to showStats.
   */
  public void statsExec(Message message)
  {
    showStats(ProductionViewModel.STAT_EXEC,"Status exec");
  }

  public void statsPost(Message message)
  {
    showStats(ProductionViewModel.STAT_POST,"Status post");

  }
  public void statsList(Message message)
  {
    showStats(ProductionViewModel.STAT_LIST,"Status Lists");
  }
  
  public void statsAsprodesk(Message message)
  {
    showStats(ProductionViewModel.STAT_ASPRODESK,"Status Asprodesk");
  }

  public void statsUtapedesk(Message message)
  {
    showStats(ProductionViewModel.STAT_UTAPESDESK,"Status Utapesdesk");
  }
  
  /**
   * which selects the statistic, one of the STAT_ values of ProductionViewModel.
   */
  private void showStats(int which, String title)
  {
    String modelName = null;
    PieChartController ctrl = new PieChartController(this.getContext(), _model, which,title,modelName,_mask);
    ctrl.activate();
  }

  /**
   * Selection an another tab
   * @param message
   */
  public void jobTableSelection(Message message)
  {
    // Records the newly selected tab, and enables the clear-filter button only on the first tab,
    // index 0.
    JTabbedPane allViews=(JTabbedPane)_mask.getComponent("JOB_TABBED_PANE");
    JButton clearFilterButton = (JButton) _mask.getComponent("CLEAR_FILTER_BUTTON");

    _selectedView=allViews.getSelectedIndex();
    if (_selectedView!=0)
    {
      clearFilterButton.setEnabled(false);
    }
    else
    {
      clearFilterButton.setEnabled(true);
    }
  }

  /**
   * Every selection-based handler goes through here, so actions apply to the tab shown at the time
   * of the call. Each tab's component is cast to SortFilterTable.
   */
  private SortTable getSelectedView()
  {
    JTabbedPane pane = (JTabbedPane) _mask.getComponent("JOB_TABBED_PANE");
    int indexView = pane.getSelectedIndex();
    SortFilterTable sortFilterTable=(SortFilterTable) pane.getComponentAt(indexView);
    return sortFilterTable.getSortTable();
  }

  private SortFilterTable getSelectedSorterFilterTable()
  {
    JTabbedPane pane = (JTabbedPane) _mask.getComponent("JOB_TABBED_PANE");
    int indexView = pane.getSelectedIndex();
    return (SortFilterTable) pane.getComponentAt(indexView);
  }




  /**
   * The title drives the per-tab job rules in exportExcel and clearFilter, so renaming a tab
   * changes their behaviour.
   */
  public String getTitleOfPane()
  {
    JTabbedPane pane = (JTabbedPane) _mask.getComponent("JOB_TABBED_PANE");
    int indexView = pane.getSelectedIndex();
    return pane.getTitleAt(indexView);
  }

  /**
   * Rebuilds the submit or script menu.
   * @param message
   */
  public void rebuildMenu(Message message)
  {
    // the source of the message is the menu to rebuild
    JMenu menu = (JMenu)((MenuEvent)message.getUserData()).getSource();

    // Menus with any other name are left unchanged.
    if(menu.getName().equals("SUBMIT_PROD_VIEW_MENU"))
    {
      ((ProductionViewView)this.getView()).buildSubmitMenu(menu);
    }
    else if(menu.getName().equals("SCRIPT_MENU"))
    {
      ((ProductionViewView)this.getView()).buildScriptMenu(menu);
    }
  }

    /**
     * Builds the right-click menu for ordinary columns. Each item's topic is a subscribed name
     * with this controller appended, so picking it reaches receive here. The Job Card item appears
     * only in a Tango context.
     */
    public void buildPopupMenuDefault(String mask, String parent, int x, int y)
    {
      PopupMenuController ctrl=new PopupMenuController(this.getContext(), mask, parent,x,y);

      ctrl.addMenu(OPEN_JOB, "OPEN_JOB"+this,true,ImageIconService.getGaiaIcon("silk/page_white_gear.png"),KeyEvent.VK_O,KeyEvent.CTRL_DOWN_MASK);
      ctrl.addMenu(OPEN_LIST, "OPEN_LIST"+this, true, ImageIconService.getGaiaIcon("silk/page_white_text.png"),KeyEvent.VK_O,KeyEvent.CTRL_MASK);
      ctrl.addMenu(SEPARATOR, "SEPARATOR"+this, false,null);
      ctrl.addMenu(INFO_JOB, "INFO_JOB"+this,true, null);
      if (this.getContext().isTango())
      {
        ctrl.addMenu(JOBCARD, "CARD_JOB"+this,true,ImageIconService.getGaiaIcon("silk/brick_edit.png"));
      }
      ctrl.addMenu(RUN, "RUN_JOB"+this, true,ImageIconService.getGaiaIcon("silk/bullet_go.png"));
      ctrl.addMenu(SEPARATOR, "SEPARATOR"+this, false,null);
      ctrl.addMenu(ARCHIVE, "MOVE_TO_OLDLISTS"+this, true,null);
      ctrl.addMenu(MARK_AS_LOST, "MARK_AS_LOST"+this,true,null);
      ctrl.addMenu(SEPARATOR, "SEPARATOR"+this, false,null);
      ctrl.addMenu(DELETE, "DELETE_JOB"+this,true,ImageIconService.getGaiaIcon("silk/delete.png"));
      
      ctrl.activate();
    }

    /**
     * Menu of Validation values; receive turns each topic into an updateJob on the Validation
     * column.
     */
    public void buildPopupMenuStatusList(String mask, String parent, int x, int y)
    {
      PopupMenuController ctrl=new PopupMenuController(this.getContext(), mask, parent,x,y);

      ctrl.addMenu(ITEM_VALID_NOTCHECKED, ""+"NOT_CHECKED"+this.toString(),true,null);
      ctrl.addMenu(ITEM_VALID_CHECKED, ""+"CHECKED"+this.toString(),true,null);
      ctrl.addMenu(ITEM_VALID_ERROR, ""+"ERR_JOB"+this.toString(),true,null);
      ctrl.activate();
    }

    /**
     * Asprodesk menu; its three topics set the column to Ok - rerun, - or Err.
     */
    public void buildPopupMenuAspro(String mask, String parent, int x, int y)
    {
      PopupMenuController ctrl=new PopupMenuController(this.getContext(), mask, parent,x,y);

      ctrl.addMenu(ITEM_ASPRO_OK, ""+"OK_RERUN"+this.toString(),true,null);
      ctrl.addMenu(ITEM_ASPRO_NOTHING, ""+"-"+this.toString(),true,null);
      ctrl.addMenu(ITEM_ASPRO_ERR, ""+"ERR"+this.toString(),true,null);

      ctrl.activate();
    }

    /**
     * Offers the same choices as the Asprodesk menu, under _TAP topics that receive sends to the
     * Utapesdesk column.
     */
    public void buildPopupMenuUtapes(String mask, String parent, int x, int y)
    {
      PopupMenuController ctrl=new PopupMenuController(this.getContext(), mask, parent,x,y);

      ctrl.addMenu(ITEM_ASPRO_OK, ""+"OK_RERUN_TAP"+this.toString(),true,null);
      ctrl.addMenu(ITEM_ASPRO_NOTHING, ""+"-TAP"+this.toString(),true,null);
      ctrl.addMenu(ITEM_ASPRO_ERR, ""+"ERR_TAP"+this.toString(),true,null);
      ctrl.activate();
    }

  /**
   * Sends each subscribed topic to its handler, acting only while the controller is running.
   * HIDE_LIST is accepted and ignored, and an unmatched message does nothing.
   */
  public void receive(Message message)
  {
    if (message.equals("MOVE_TO_OLDLISTS"+this.toString()) && this.isRunning())
    {
      this.moveToOldList(message);
    }
    else if (message.equals("HIDE_LIST"+this.toString()) && this.isRunning())
    {
      // nothing to do for this message
    }
    else if (message.equals("DELETE_JOB"+this.toString()) && this.isRunning())
    {
      this.deleteJobs(message);
    }
    else if (message.equals("MARK_AS_LOST"+this.toString()) && this.isRunning())
    {
      this.markAsLost(message);
    }
    else if (message.equals("INFO_JOB"+this.toString()) && this.isRunning())
    {
      this.getInfoJob(message);
    }
    else if (message.equals("OPEN_LIST"+this.toString()) && this.isRunning())
    {
      this.openList(message);
    }
      else if (message.equals("OPEN_JOB"+this.toString()) && this.isRunning())
    {
      this.openJob(message);
    }
      else if (message.equals("NOT_CHECKED"+this.toString()) && this.isRunning())
    {
       this.updateJob(ITEM_VALID_NOTCHECKED,"Validation");
    }
      else if (message.equals("CHECKED"+this.toString()) && this.isRunning())
    {
      this.updateJob(ITEM_VALID_CHECKED,"Validation");
    }
      else if (message.equals("ERR_JOB"+this.toString()) && this.isRunning())
    {
      this.updateJob(ITEM_VALID_ERROR,"Validation");
    }
      else if (message.equals("OK_RERUN"+this.toString()) && this.isRunning())
    {
      this.updateJob(ITEM_ASPRO_OK,"Asprodesk");
    }
      else if (message.equals("-"+this.toString()) && this.isRunning())
    {
       this.updateJob(ITEM_ASPRO_NOTHING,"Asprodesk");
    }
      else if (message.equals("ERR"+this.toString()) && this.isRunning())
    {
       this.updateJob(ITEM_ASPRO_ERR,"Asprodesk");
    }
      else if (message.equals("OK_RERUN_TAP"+this.toString()) && this.isRunning())
    {
      this.updateJob(ITEM_ASPRO_OK,"Utapesdesk");
    }
      else if (message.equals("-TAP"+this.toString()) && this.isRunning())
    {
       this.updateJob(ITEM_ASPRO_NOTHING,"Utapesdesk");
    }
      else if (message.equals("ERR_TAP"+this.toString()) && this.isRunning())
    {
       this.updateJob(ITEM_ASPRO_ERR,"Utapesdesk");
    }
    else if (message.equals("RUN_JOB"+this.toString()) && this.isRunning())
    {
      this.runJob(message);
    }
    else if (message.equals("CARD_JOB"+this.toString()) && this.isRunning())
    {
      this.jobCard(message);
    }


  }

  /**
   * Returns -1 when nothing is selected and 0 in every other case, including when runJobs fails or
   * the user is told to pick the last job.
   */
  public int runJob(Message message)
  {
    List<Job> selectedJobs = getSelectedJobs();
    if (selectedJobs == null || selectedJobs.size() == 0)
    {
       return -1;
    }

    ProductionViewGUI prodViewGUI=null;
    Production production=(Production)_mask.getRootComponent();
    prodViewGUI=production.getProductionViewGUI();

    Job job=selectedJobs.get(0);
    String jobName=job.getJob_name();
    // Only the first selected job decides which path is used. A ".js" job name is resubmitted from
    // its latest VPM job, and anything else uses the "command" property of each job's model. runJobs
    // then submits every selected job.
    String suffix=StringUtils.substringAfterLast(jobName, ".");
    if ("js".equals(suffix))
    {
      VPMResubmit vpmMgr=new VPMResubmit(_ctx);
      VPMJob vpmJobLast=vpmMgr.getLastJob(job);
      if (vpmJobLast!=null)
      {
        String vsubmitCS=vpmMgr.buildSubmitCS(vpmJobLast);
        // An empty submit command from VPMResubmit means nothing is submitted.
        if (!"".equals(vsubmitCS))
        {
          int stat=runJobs(vsubmitCS);
          if (stat==-1) return 0;
        }
      }
      else
      {
        JOptionPane.showMessageDialog(prodViewGUI,"You can resubmit only the last job","Information", JOptionPane.INFORMATION_MESSAGE);
      }
    }
    else
    {
      String modelName=job.getModele_name();
      Node model=_model.getProcessManager().getModelNode(modelName);
      // The command property is only tested for emptiness; in this branch runJobs gets null as its
      // submit command.
      String gctlsub=_model.getProjectData().getPropertyValue(model, "command");
      if (!"".equals(gctlsub))
      {
        int stat=runJobs(null);
        if (stat==-1) return 0;
      }
    }
    return 0;
  }

  /**
   * Opens a job card window for all selected jobs, parented to the view's top-level window.
   * Returns -1 when nothing is selected.
   */
  public int jobCard(Message message)
  {
      List<Job> selectedJobs = getSelectedJobs();
      if (selectedJobs == null)
      {
         return -1;
      }

      GDComponent gcomponent=(GDComponent)this.getView();
      Production production=(Production)_mask.getRootComponent();
      ProductionViewGUI prodGUI=production.getProductionViewGUI();
      Container prodViewGUI=prodGUI.getTopLevelAncestor();

      JobCardComponent comp=new JobCardComponent("Job Card",selectedJobs,gcomponent,prodViewGUI);
      comp.setVisible(true);
 
      return 0;
  }


  /**
   * Returns the selected jobs in selection order, or null after a message when nothing is
   * selected, so callers must test for null.
   */
  protected ArrayList<Job> getSelectedJobs()
  {
    ArrayList<Job> selecJobs=new ArrayList<Job>();

    ProductionViewGUI prodViewGUI=null;
    Production production=(Production)_mask.getRootComponent();
    prodViewGUI=production.getProductionViewGUI();

    SortTable sortTab = getSelectedView();

    int[] selectedJobs = sortTab.getSelectedRows();
    if (selectedJobs.length == 0)
    {
      JOptionPane.showMessageDialog(prodViewGUI, "Please select some jobs");
      return null;
    }

    List<Job> jobs=_model.getJobApplicable();

    FilterAndSortModel mod=sortTab.getFilterSortModel();
    Vector<Integer> filteredValues=mod.getFilteredValue_();

    for (int i = 0; i < selectedJobs.length; i++)
    {
      int rindex = selectedJobs[i];
      int rindexFromModel = filteredValues.get(rindex);
      Job job=jobs.get(rindexFromModel);
      selecJobs.add(job);

    }

    return selecJobs;
  }

  /**
   * Writes value into the named column for the selected jobs on a background task. The selection
   * is read when the task runs, not when updateJob is called, and all rows go to the model in one
   * setJobData call with their model indexes.
   */
  protected void updateJob(String value,String field)
  {
    try 
    {          
      final SortTable sortTab = getSelectedView();
      final String valueF = value;
      final String fieldF = field;
      
      ProgressTracker tracker=new ProgressTracker("Collecting info...");
      SimpleTaskMonitor stm = new SimpleTaskMonitor(getSelectedView(),"Set " + field + " to "+ value, tracker);  
      stm.startBackgroundTask(new BackgroundTaskI()
      {
        public String getName() { return "Set " + fieldF + " to "+ valueF; }
        public void doUIWork() { }
        public void doBackgroundWork()
        {        
          int[] selectedJobs = sortTab.getSelectedRows();

          FilterAndSortModel mod=sortTab.getFilterSortModel();
          Vector<Integer> filteredValues=mod.getFilteredValue_();

          int[] jobIndices=new int[selectedJobs.length];
          for (int i = 0; i < selectedJobs.length; i++)
          {
            int rindex = selectedJobs[i];
            int rindexFromModel = filteredValues.get(rindex);
            jobIndices[i]=rindexFromModel;
          }

          _model.setJobData(valueF,jobIndices, fieldF);
          tracker.setDone();
        }

      });
        
    }
    catch(Exception ex)
    {
      LOGGER.error("updateJob: ",ex);
    }
  }

  /**
   * Copies each selected job and groups the copies by model name for a JobSequenceView; e.g.
   * selecting A1, B1 and A2 gives A with copies of A1 and A2, and B with a copy of B1. Each copy
   * gets ident -1 and the operating-system user name. A HashMap gives no fixed order of models.
   * Returns 0 once the view is shown, and -1 on an empty selection or any exception.
   */
  public int runJobs(String submitCommand)
  {
    try
    {
      ProductionViewGUI prodViewGUI=null;
      Production production=(Production)_mask.getRootComponent();
      prodViewGUI=production.getProductionViewGUI();

      SortTable sortTab = getSelectedView();

      int[] selectedJobs = sortTab.getSelectedRows();
      if (selectedJobs.length == 0)
      {
        JOptionPane.showMessageDialog(prodViewGUI, "Please select some jobs");
        return -1;
      }

      FilterAndSortModel mod=sortTab.getFilterSortModel();
      Vector<Integer> filteredValues=mod.getFilteredValue_();

      List<Job> jobs=_model.getJobApplicable();

      HashMap<String,ArrayList<Job>> jobsToSubmit = new HashMap<String,ArrayList<Job>>();

      for (int i=0;i<selectedJobs.length;i++)
      {
        int rindex=selectedJobs[i];
        int rindexFromModel=filteredValues.get(rindex);

        Job job=jobs.get(rindexFromModel);

        Job jobClone=Job.clone(job);

        String modelName=jobClone.getModele_name();

        ArrayList<Job> jobsForModel = jobsToSubmit.get(modelName);
        if (jobsForModel == null)
        {
          jobsForModel = new ArrayList<Job>();
          jobsToSubmit.put(modelName, jobsForModel);
        }
        jobClone.setIdent_job(-1);
        jobClone.setGeodesk_user(System.getProperty("user.name"));
        jobsForModel.add(jobClone);
      }

      JobSequenceView view=new JobSequenceView(getContext(),_model.getProcessManager(),"thisJob",true,submitCommand);
      view.set_jobsForModels(jobsToSubmit);
      view.setVisible(true);
      
      return 0;
    }
    catch(Exception ex)
    {
      LOGGER.error("submit jobs ",ex);
      return -1;
    }
  }

  /**
   * Deletes the selected jobs that are not in submitted status, after per-job confirmation.
   * Returns 1 when nothing is selected or the user cancels, 0 once the deletion task has started,
   * and -1 on an exception.
   */
  public int deleteJobs(final Message message)
  {
    ProductionViewGUI prodViewGUI=null;
    Production production=(Production)_mask.getRootComponent();
    prodViewGUI=production.getProductionViewGUI();

    int status=0;

    try
    {
      SortTable sortTab=getSelectedView();

      int[] selectedJobs = sortTab.getSelectedRows();
      final int nbJobs = selectedJobs.length;
      if (nbJobs==0)
      {
          JOptionPane.showMessageDialog(prodViewGUI, "Please select some jobs");
          return 1;
      }

      ArrayList<Job> jobsToDelete=new ArrayList<Job>();

      FilterAndSortModel mod=sortTab.getFilterSortModel();
      Vector<Integer> filteredValues=mod.getFilteredValue_();
      boolean mes=true;
      List<Job> jobs=_model.getJobApplicable();
      // The choice array supplies the button texts; the Yes for All text carries the selection
      // count, e.g. Yes for All : 5 Jobs.
      String[] choice = new String[]{
        "Yes", "No",
        "Yes for All : "+nbJobs+" Jobs",
        "Cancel"
      };
      for (int i=0;i<nbJobs;i++)
      {
        int rindex=selectedJobs[i];
        int rindexFromModel=filteredValues.get(rindex);
        Job job=jobs.get(rindexFromModel);
        // Submitted jobs are skipped without a prompt.
        if (!JobState.isSubmitted(job.getStatus_exec()))
        {
          int contin=-1;
          // Option indexes follow the choice array: 0 Yes, 1 No (skip this job), 2 Yes for All (no
          // further prompts), 3 Cancel (abort the whole delete). Closing the dialog returns -1,
          // which is handled as Cancel.
          if (mes)
          {
            contin=JOptionPane.showOptionDialog(prodViewGUI.getTopLevelAncestor(),
                "Please confirm : delete job "+job.getJob_number()+" ?",
                "Confirmation request", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                null, choice, choice[0]);
            if (contin==1) continue;
            else if (contin==2)
            mes=false;
            else if (contin==3 || contin==JOptionPane.CLOSED_OPTION) return 1;
          }
          jobsToDelete.add(job);
        }
      }

      // The monitor lists only the jobs chosen for deletion, and it is shown and run even when
      // that list is empty.
      final ActivityMonitor<Job> taskInfoFrame=new ActivityMonitor<Job>(prodViewGUI.getTopLevelAncestor(),
                  "Deleting Jobs...", "Delete Jobs",
                  ImageIconService.getGaiaIcon("throbber.gif"),"Running ",jobsToDelete);
      UpdateActivityProgressI<Job> updateTask=new UpdateActivityProgressI<Job>()
      {
        public void updateDone(Object[] items) {}

        @Override
        public String getItemLabel(Job obj)
        {
          return Integer.toString(obj.getJob_number())+" : "+obj.getJob_name();
        }
        @Override
        public Icon getItemIcon(Job obj)
        {
          return ImageIconService.getGaiaIcon("pulse_job.png");
        }
      };

      taskInfoFrame.setUpdateAction(updateTask);
      taskInfoFrame.setVisible(true);

      final ArrayList<Job> jobsToRunList = jobsToDelete;
      final ActivityMonitor<Job> taskFrame=taskInfoFrame;
      Runnable r=new Runnable()
      {
        public void run()
        {
          // Database rows go first. The files are deleted only when that succeeds, and on failure
          // the monitor is not told the run is done.
          boolean deleteStatus=_model.deleteJobsOnDataBase(jobsToRunList);
          if (!deleteStatus)
          {
            LOGGER.error("Cannot delete jobs on the data-base");
            return;
          } 
          else
          {
            LOGGER.info(Integer.toString(jobsToRunList.size())+" jobs deleted.");
          }

          _model.deleteJobsFiles(jobsToRunList);

          taskFrame.updateDone(jobsToRunList.toArray());
        }
      };
      taskInfoFrame.runProcess("Delete jobs",r);
    }
    catch (Exception ex)
    {
      LOGGER.error("deleteJobs",ex);
      status = -1;
    }

    return status;

  }

  /**
   * Moves the selected jobs to the old lists on a background task. The job list and the row map
   * are taken now, but the selected rows are read when the task runs. The tracker is handed to the
   * model for progress.
   */
  public void moveToOldList(Message message)
  {
    SortTable sortTab = getSelectedView();

    final Node process=_model.getProcessManager().getProcessNode();

    final List<Job> jobs=_model.getJobApplicable();
    FilterAndSortModel mod=sortTab.getFilterSortModel();
    final Vector<Integer> filteredValues=mod.getFilteredValue_();

    final ProgressTracker tracker = new ProgressTracker("Collecting info...");

    SimpleTaskMonitor stm = new SimpleTaskMonitor(getSelectedView(),"Moving to OLDLISTS ("+ process.getName()+")", tracker);
    stm.startBackgroundTask(new BackgroundTaskI()
    {
      public String getName() { return "Moving to OLDLISTS ("+ process.getName()+")"; }
      public void doUIWork() { }
      public void doBackgroundWork()
      {
        int rows[] = sortTab.getSelectedRows();
        ArrayList<Job> jobsToMove=new ArrayList<Job>();
        for (int i = 0; i < rows.length; i++)
        {
          int index=rows[i];
          int rindexFromModel=filteredValues.get(index);
          Job job=jobs.get(rindexFromModel);

          jobsToMove.add(job);
        }
        _model.moveToOldlists(jobsToMove,tracker);
        
        tracker.setDone();
      }
    });
    
  }

  /**
   * Opens the list of each selected row, one call per job.
   */
  public void openList(Message message)
  {
    SortTable sortTab = getSelectedView();
    
    int rows[] = sortTab.getSelectedRows();

    List<Job> jobs=_model.getJobApplicable();
    FilterAndSortModel mod=sortTab.getFilterSortModel();
    Vector<Integer> filteredValues=mod.getFilteredValue_();

    for (int i = 0; i < rows.length; i++)
    {
      int index=rows[i];
      int rindexFromModel=filteredValues.get(index);
      Job job=jobs.get(rindexFromModel);

      openList(job);
    }
  }

  public void openList(Job job)
  {
    ProductionViewGUI prodViewGUI=null;
    Production production=(Production)_mask.getRootComponent();
    prodViewGUI=production.getProductionViewGUI();

    
    String listName=job.getList_name();
    String statusJob=job.getStatus_exec();

    // Nothing happens for a job whose list name is no list or whose exec status is wait.
    if (listName.equals("no list") || statusJob.equals("wait") )
    {
      return;
    }
    else
    {
      ArrayList<String> pathList=null;
      Node modelNode=_model.getProcessManager().getModelNode(job.getModele_name());

      // The list file is searched for through the model node. A missing file is reported and the
      // method returns.
      File listFile=getContext().getPathManager().findList(modelNode,job);

      if (listFile==null) 
      {
        JOptionPane.showMessageDialog(prodViewGUI,"Cannot find the list file \n"+listName, "Edit List", JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      String listPath= listFile.getAbsolutePath();
      try
      {
         openFiles(Arrays.asList(new String[] {listPath}));
      }
      catch (Exception e)
      {
         String msg = "Failed to open " + listPath;
         LOGGER.error(msg,e);
         JOptionPane.showMessageDialog(prodViewGUI,ComponentBuilder.buildMessageBox(msg, e), "Failed to open file", JOptionPane.ERROR_MESSAGE);
      }
    }
  }


  /**
   * Collects the job path of every selected row and opens them all in one call, so a failure is
   * reported once.
   */
  public void openJob(Message message)
  {
    SortTable sortTab = getSelectedView();
    int rows[] = sortTab.getSelectedRows();

    List<Job> jobs=_model.getJobApplicable();
    FilterAndSortModel mod=sortTab.getFilterSortModel();
    Vector<Integer> filteredValues=mod.getFilteredValue_();

    PathManager pathManager = getContext().getPathManager();
    ProcessManager procManager = _model.getProcessManager();

    List<String> pathJob = new ArrayList<String>(jobs.size());
    for (int i = 0; i < rows.length; i++)
    {
      int index=rows[i];
      int rindexFromModel=filteredValues.get(index);
      Job job=jobs.get(rindexFromModel);

      Node modelNode = procManager.getModelNode(job.getModele_name());

      String path = pathManager.getJobPath(modelNode, job);
      pathJob.add(path);
    }
    openFiles(pathJob);
  }

  public void openJob(Job job)
  {
      String path = getPathForJob(job);
      openFiles(Arrays.asList(new String[] { path }));
  }

  /**
   * Opens the paths with the default open command. On failure it shows one error box, naming the
   * file when there is one path or giving the count otherwise, e.g. Failed to open 3 files.
   */
  private void openFiles(List<String> paths)
  {
      Status s = DefaultOpenCommand.defaultOpenCommand(getContext(), paths);
      if (s.hasFailed())
      {
          String info = paths.size() == 1 ? paths.get(0) : String.valueOf(paths.size()) + " files";
          Production production=(Production)_mask.getRootComponent();
          ProductionViewGUI prodViewGUI = production.getProductionViewGUI();
          JOptionPane.showMessageDialog(prodViewGUI,ComponentBuilder.buildMessageBox(s), "Failed to open " + info, JOptionPane.ERROR_MESSAGE);
      }
  }

  /**
   * Called when the user chooses to execute a external script
   * on jobs managed by production view.
   *
   * @param app
   */
  public int runScript(AppConfig app)
  {
    Production production=(Production)_mask.getRootComponent();
    final ProductionViewGUI prodViewGUI=production.getProductionViewGUI();

    final String script=app.getApplicationCommand();
    final String args=app.getApplicationOpenArguments();

    // The command runs in the project root when the application is configured that way, and
    // otherwise in the JVM's working directory.
    AppConfig.ExecutionDirectory execDir = app.getApplicationExecutionDir();
    final String cwd;
    if(execDir.equals(AppConfig.ExecutionDirectory.ProjectRoot))
        cwd=getContext().getProjectData().getPath();
    else
        cwd=System.getProperty("user.dir");


    // The argument template is required. It is resolved per job, with placeholders such as %{Job}
    // and %{List} replaced from the job's JobResourceInfo map.
    if (args==null || args.length()==0)
    {
      JOptionPane.showMessageDialog(prodViewGUI,"You have to specify arguments for this script", "Error", JOptionPane.ERROR_MESSAGE);
      return -1;
    }

    final AppConfig.MultiSelectionBehavior multiInputBehavior = app.getApplicationMultiInputBehavior();

    final SortTable sortTab=getSelectedView();

    // The selected rows are taken before the thread starts, while the job list and the row map are
    // read inside it.
    final int[] selectedJobs =sortTab.getSelectedRows();

    final int selectionLength = selectedJobs.length;

    final ProductionEditorGUI prodEdGUI=production.getProductionEditorGUI();

    if (selectedJobs.length == 0)
    {
      JOptionPane.showMessageDialog(prodViewGUI, "Please select some jobs", "Error", JOptionPane.ERROR_MESSAGE);
      return -1;
    }

    Thread thread=new Thread()
    {
      public void run()
      {
        // Output goes to an editor pane keyed by this thread's id.
        JEditorPane editorJob=prodEdGUI.getEditor(""+getId());
        try
        {
          List<Job> jobs=_model.getJobApplicable();
          FilterAndSortModel mod=sortTab.getFilterSortModel();
          Vector<Integer> filteredValues=mod.getFilteredValue_();


          List<String> scriptArguments = new ArrayList<String>();
          PathManager pathManager = getContext().getPathManager();
          ProcessManager procManager = _model.getProcessManager();
          for(int i=0;i<selectionLength;i++)
          {
            int row=selectedJobs[i];
            int rindexFromModel=filteredValues.get(row);
            Job job=jobs.get(rindexFromModel);
            // Jobs whose template refers to a missing job or list are reported in the editor and
            // left out of the arguments, so the list holds one entry per valid job.
            int status=isValid(args,job);//status: -1 job not correct; -2 list not correct;0 correct
            if (status==-1)
            {
              String message="Job path is not correct: "+job.getJob_name()+"\n";
              editorJob.getDocument().insertString(
                  editorJob.getDocument().getLength(),
                  message,
                  ProductionEditorGUI.OUTPUT_ERROR_STYLE);
            }
            else if (status==-2)
            {
              String message="List path is not correct: "+job.getList_name()+"\n";
              editorJob.getDocument().insertString(
                  editorJob.getDocument().getLength(),
                  message,
                  ProductionEditorGUI.OUTPUT_ERROR_STYLE);
            }
            else
            {              
              Node model = procManager.getModelNode(job.getModele_name());
              File listFile = pathManager.findList(model,job);
              String jobPath = getPathForJob(job);
              JobResourceInfo jobRsInfo=new JobResourceInfo(job,jobPath,listFile == null ? null : listFile.getAbsolutePath());

              String resolvedArgs = PropertyResolver.resolveProperties(jobRsInfo.getMap(), args);
              scriptArguments.add(resolvedArgs);
            }
          }

          List<String> commandsToRun=new ArrayList<String>();

          // With two valid jobs giving a.job and b.job and script s: FirstSelectedElement runs s
          // a.job, RunCommandForEach runs s a.job then s b.job, and RunCommandOnce runs s a.job
          // b.job. With no valid job, FirstSelectedElement's get(0) throws and the catch below
          // reports it.
          switch(multiInputBehavior)
          {
            case FirstSelectedElement:
            {
              commandsToRun.add(script + ' ' + scriptArguments.get(0));
              break;
            }
            case RunCommandForEach:
            {
              for(String arg : scriptArguments)
                  commandsToRun.add(script + ' ' + arg);
              break;
            }
            case RunCommandOnce:
            {
              String command = script + ' ' + StringUtils.join(scriptArguments, ' ');
              commandsToRun.add(command);
              break;
            }
          }
          for(String command : commandsToRun)
          {
              OutputListConsole output = new OutputListConsole();
              ProcessExec processExec = new ProcessExec(output);
              // The command is split on single spaces, so an argument containing a space becomes
              // several arguments. A non-zero exit code marks the echoed command with (ERROR);
              // standard output follows it, then error output.
              int returnValue = processExec.executeCommand(StringUtils.split(command,' '), new File(cwd), true);
              Document doc = editorJob.getDocument();
              String info = returnValue == 0 ? " " : "(ERROR) ";
              doc.insertString(doc.getLength(), ">>> " + info + command + "\n", ProductionEditorGUI.OUTPUT_STYLE);
              for (String outputLine : output.getStandardOutput())
              {
                  doc.insertString(doc.getLength(), outputLine + "\n", ProductionEditorGUI.OUTPUT_NORMAL_STYLE);
              }
              for (String errorLine : output.getErrorOutput())
              {
                  doc.insertString(doc.getLength(), errorLine + "\n", ProductionEditorGUI.OUTPUT_ERROR_STYLE);
              }
          }
        }
        catch(Exception ex)
        {
          // Any failure, including a document insert error, is logged and its message appended to
          // the editor.
          LOGGER.error("An exception occurred while executing user script", ex);
          try
          {
            editorJob.getDocument().insertString(
              editorJob.getDocument().getLength(),
              ex.getMessage(),
              ProductionEditorGUI.OUTPUT_ERROR_STYLE);
          }
          catch(Exception e) {LOGGER.error("Failed to report error in editor",e);}
        }
      }
    };

    // The thread is handed to the editor GUI under a name made from the script.
    prodEdGUI.runProcess("Run Script "+script,thread);
    return 0;
  }

  /**
   * Returns -1 when the template uses %{Job} and the job name is no job, -2 when it uses %{List}
   * and the list name is no list or wait, and 0 otherwise. The job test comes first, so a job that
   * fails both gets -1.
   */
  int isValid(String arg, Job job)
  {
    if (arg.indexOf("%{Job}")!=-1 && (job.getJob_name().equals("no job")))
    {
      return -1;
    }

    if (arg.indexOf("%{List}")!=-1 && (job.getList_name().equals("no list") || job.getList_name().equals("wait")))
    {
      return -2;
    }
    return 0;
  }

}
