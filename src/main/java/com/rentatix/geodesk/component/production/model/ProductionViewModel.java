package com.rentatix.geodesk.component.production.model;

import com.rentatix.gaia.business.io.file.FileUtils;
import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.foundation.component.swingutil.ProgressTracker;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GedeonModel;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.util.GeoUtils;
import com.rentatix.geodesk.util.PathManager;
import com.rentatix.geodesk.util.SubmitCommandUtils;
import com.rentatix.toolkit.tools.files.OSPath;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Logger;

/**
 * ProductionViewModel is a model for Production components. It subscribes to the jobs and the node of the process handled by the process manager, keeps the process manager's
 * list of job applicables up to date when jobs are inserted, updated or deleted, and notifies its observers so that the graphical components are refreshed.
 */
public class ProductionViewModel
    extends GedeonModel
{
  public final static String FIELD_JOB = "Job";
  public final static String FIELD_LIST = "List";
  public final static String FIELD_POST = "Post";
  public final static String FIELD_EXEC = "Exec";
  public final static String FIELD_RUN = "Run";
  public final static String FIELD_UTAPESDESK = "Utapesdesk";
  public final static String FIELD_ASPRODESK = "Asprodesk";
  public final static String FIELD_JOB_VALIDATION = "Validation";
  public final static String FIELD_JOB_STATUS = "Status";
  public final static String FIELD_JOB_NB = "Job#";
  public final static String FIELD_COMMENTS = "Comments";
  public final static String FIELD_USER = "User";
  public final static String FIELD_START_JOB = "Submitted";
  public final static String FIELD_END_JOB = "Achieved";
  /**
   * Status of job exec
   */
  public static final int STAT_EXEC = 0;
  /**
   * Status of job post
   */
  public static final int STAT_POST = 1;
  /**
   * Status of listing
   */
  public static final int STAT_LIST = 2;
  /**
   * Status of job aspro
   */
  public static final int STAT_ASPRODESK = 3;
  /**
   * Status of job utape
   */
  public static final int STAT_UTAPESDESK = 4;
  private static final Logger LOGGER = Logger.getLogger(ProductionViewModel.class);
  private ProcessManager _processMgr;

  /**
   * @param ctx the application context
   * @param processMgr the manager of the displayed process
   */
  public ProductionViewModel(GDContext ctx, ProcessManager processMgr)
  {
    super(ctx);
    _processMgr = processMgr;
    init();
  }

  /*
   * (non-Javadoc)
   * @see com.rentatix.geodesk.component.common.GedeonModel#init()
   */
  public void init()
  {
    // Subscribe new first register color
    Messaging.instance().subscribe(this, "UPDATE_PRODUCTION_FIRST_REG_COLOR");
    Messaging.instance().subscribe(this, "UPDATECONFIG");
    // Subscribe to location of process
    subscribe(Job.class.getName(), null, "" + _processMgr.getProcess().getIdent_process(), false, null, null);
    Node process = _processMgr.getProcessNode();
    subscribe(Node.class.getName(), null, "" + process.getId(), false, "file", null);
  }

  /*
   * (non-Javadoc)
   * @see com.rentatix.geodesk.component.common.GedeonModel#close()
   */
  public void close()
  {
    // Unsubscribe new first register color
    Messaging.instance().unsubscribe(this, "UPDATE_PRODUCTION_FIRST_REG_COLOR");
    Messaging.instance().unsubscribe(this, "UPDATECONFIG");
    // Unsubscribe to location of process
    unsubscribe(Job.class.getName(), null, "" + _processMgr.getProcess().getIdent_process(), false, null, null);
    Node process = _processMgr.getProcessNode();
    unsubscribe(Node.class.getName(), null, "" + process.getId(), false, "file", null);
  }

  /**
   * Called when change in model: new job information
   */
  public void receive(Message message)
  {
    // The parent handles the message first, so the jobs are already up to date when observers are
    // notified below.
    super.receive(message);// Generic owner code, updates the jobs with the new data (e.g. when another user changes the same process).
    // Only the two messaging topics subscribed in init are forwarded to observers.
    if (message.equals("UPDATE_PRODUCTION_FIRST_REG_COLOR") || message.equals("UPDATECONFIG"))
    {
      setChanged();
      notifyObservers(message);
    }
  }

  /**
   * Get process manager.
   * 
   * @return the process manager
   */
  public ProcessManager getProcessManager()
  {
    return _processMgr;
  }

  /**
   * Get the job applicables
   * 
   * @return the list of job applicables
   */
  public List<Job> getJobApplicable()
  {
    return _processMgr.getJobApplicable();
  }

  /**
   * Move all listes to the OLDLISTS directory when job application is valid
   * 
   * @param jobsToMove the jobs whose lists are archived
   */
  public void moveToOldlists(List<Job> jobsToMove)
  {
    moveToOldlists(jobsToMove, new ProgressTracker("Moving to OLDLISTS (Untracked)"));
  }

  /**
   * Move all listes to the OLDLISTS directory when job application is valid
   * 
   * @param jobsToMove the jobs whose lists are archived
   * @param tracker the progress tracker, which can also cancel the archiving
   */
  public void moveToOldlists(List<Job> jobsToMove, ProgressTracker tracker)
  {
    final int total = jobsToMove.size();
    float startProgress = tracker.getProgress();
    PathManager pathManager = getContext().getPathManager();
    for (int i = 0; i < total; i++)
    {
      Job job = jobsToMove.get(i);
      String listName = job.getList_name();
      // Progress runs from the tracker's starting value up to 1, one equal step per job, and is
      // reported before the job is handled. For example, a start of 0.2 with 4 jobs gives 0.2,
      // 0.4, 0.6 and 0.8 (sent as 20 to 80), so the loop itself never reports 100.
      float p = startProgress + (1 - startProgress) * i / total;
      if (tracker.isCanceled())
      {
        // The count is the loop index, so jobs that were skipped before the cancel are counted as
        // archived too.
        tracker.setProgress(String.format("Canceled. %d jobs were archived", i), (int) (100 * p));
        return;
      }
      else
      {
        tracker.setProgress(String.format("Archiving job #%d / %d", (i + 1), total), (int) (100 * p));
      }
      // These two names mean no list file exists for the job.
      if (("no list".equals(listName)) || ("wait".equals(listName)))
      {
        continue;// Special list name equals no list as no list or "wait" as in waiting for list
      }
      Node modelNode = _processMgr.getModelNode(job.getModele_name());
      File listFile = pathManager.findList(modelNode, job);
      // A null result or any path containing "OLDLISTS" means there is nothing left to archive.
      if ((listFile == null) || listFile.getAbsolutePath().contains("OLDLISTS"))
      {
        continue; // lists already in OLDLISTS are skipped
      }
      // Both paths are canonicalized so that the LISTS prefix test compares real locations rather
      // than the spelling of the paths.
      String realListPath = FileUtils.canonicalizeIfPossible(listFile.getAbsolutePath());
      String projectPath = FileUtils.canonicalizeIfPossible(this.getContext().getPathManager().getProjectPath());
      String archiveFolder;
      // A list under <project>/LISTS goes to <project>/OLDLISTS/<model name>, or to
      // <project>/OLDLISTS/<model name>/ERROR when the exec or list status begins with "Err".
      // searchListInDirectory looks in this same layout.
      if (realListPath.startsWith(projectPath + File.separator + "LISTS"))
      {
        archiveFolder = job.getModele_name();
        if (job.getStatus_exec().startsWith("Err") || job.getStatus_list().startsWith("Err"))
        {
          archiveFolder = OSPath.normalize(archiveFolder + "/ERROR");
        }
        archiveFolder = OSPath.normalize(pathManager.getProjectPath() + "/OLDLISTS/" + archiveFolder);
      }
      else
      {
        // list outside the project LISTS folder: archive it in its own folder
        archiveFolder = listFile.getParent();
      }
      File fileArchiveFolder = new File(archiveFolder);
      // test for old list directory existence
      if (!fileArchiveFolder.exists())
      {
        // create old list path directory
        boolean ok = fileArchiveFolder.mkdirs();
        if (!ok)
        {
          // When the folder cannot be created, the job is skipped and its list stays where it is.
          continue;
        }
        // Change the access rights of the directories.
        SubmitCommandUtils.specifiedCommandExecution(SubmitCommandUtils.CommandType.CHMOD, new String[]
        {
          SubmitCommandUtils.DIRECTORY_CHMOD_VALUE, archiveFolder
        }, fileArchiveFolder.getParentFile());
      }
      // test string fetched
      int sep = realListPath.lastIndexOf(File.separatorChar);
      if (sep != -1)
      {
        listName = realListPath.substring(sep + 1);// remove the path
                                                   // from name string
      }
      else
      {
        listName = realListPath;
      }
      File realListFile = new File(realListPath);
      String archiveListPath = archiveFolder + File.separatorChar + listName;
      // Text lists are gzipped to "<name>.gz" in the archive folder. The original is deleted only
      // after compression succeeds, so a failed compression leaves it in place.
      if (realListPath.endsWith(".list") || realListPath.endsWith("_err") // Compress
                                                                          // list
          || realListPath.endsWith(".tl") || realListPath.endsWith(".tl_shorten"))
      {
        boolean status = compressFile(realListPath, archiveListPath + ".gz");
        if (status)
        {
          realListFile.delete();
        }
        else
        {
          LOGGER.error("Cannot compress file " + realListPath);
        }
      }
      else
      {
        // Other files are moved under the same name, and the result of the move is not checked.
        realListFile.renameTo(new File(archiveListPath));
      }
    }
  }

  public boolean deleteJobsOnDataBase(ArrayList<Job> jobsToDelete)
  {
    boolean status = true;
    // Returns the data service's own result, or false if it throws.
    DataServiceI dataService = (DataServiceI) this.getContext().getInput(ServiceManager.class).get("DATA");
    try
    {
      status = dataService.delete(jobsToDelete);
    }
    catch (Exception e)
    {
      LOGGER.error("Cannot delete jobs", e);
      status = false;
    }
    return status;
  }

  /**
   * Delete the job files (job file in project path, job list file). If the job has a duplicate in the process, the job file is not deleted.
   * 
   * @param jobsToDelete Vector of job to delete
   */
  public void deleteJobsFiles(ArrayList<Job> jobsToDelete)
  {
    PathManager pathManager = getContext().getPathManager();
    ProcessManager procManager = getProcessManager();

    for (Job job : jobsToDelete)
    {
      boolean toDeleteJob = true;
      // check if there is a duplicate from same job group.
      boolean hasDuplicate = procManager.checkDuplicate(job);
      // The job file is kept while a duplicate still uses it; the list file is always removed.
      if (hasDuplicate)
      {
        // the job file is still used by the duplicate, so only the list is deleted.
        toDeleteJob = false;
      }
      Node modelNode = procManager.getModelNode(job.getModele_name());

      if (toDeleteJob)
      {
        String jobPath = pathManager.getJobPath(modelNode, job);
        if (jobPath != null)
        {
          File jobFile = new File(jobPath);
          // if we can't delete job
          if (!jobFile.delete())
          {
            LOGGER.warn("Failed to delete job file '\n" + jobPath + "'");
          }
        }
      }
      String listPath = pathManager.getListPath(modelNode, job);
      if (listPath != null)
      {
        File listFile = new File(listPath);
        // if we can't delete list
        if (!listFile.delete())
        {
          LOGGER.warn("Failed to delete list file '\n" + listPath + "'");
        }
      }
    }
  }

  /**
   * Set a field of the job applicables at the given rows and store them. Validated jobs get their lists moved to OLDLISTS.
   * 
   * @param value the new value of the field
   * @param rows the indexes of the jobs in the job applicables
   * @param field the name of the field to set
   */
  public void setJobData(Object value, int[] rows, String field)
  {
    // The index and name live outside the try so the catch can report which job failed, numbered
    // from 1.
    int i = 0, n = rows.length;
    String currentName = "";// for error log
    try
    {
      List<Job> jobs = _processMgr.getJobApplicable();
      ArrayList<Job> jobsToUpdate = new ArrayList<Job>();

      for (; i < n; i++)
      {
        // An out-of-range row or a non-String value ends the loop before the update, so nothing is
        // stored. Jobs already handled keep the new value in memory only.
        Job job = jobs.get(rows[i]);
        currentName = job.getJob_name();
        jobsToUpdate.add(job);
        // A field not listed here, such as FIELD_RUN, leaves the job unchanged, but the job is
        // still sent to the update.
        if (field.equals(FIELD_COMMENTS))
        {
          job.setComments((String) value);
        }
        else if (field.equals(FIELD_JOB_VALIDATION))
        {
          job.setStatus_list((String) value);
        }
        else if (field.equals(FIELD_ASPRODESK))
        {
          job.setStatus_aspro((String) value);
        }
        else if (field.equals(FIELD_UTAPESDESK))
        {
          job.setStatus_maspro((String) value);
        }
        else if (field.equals(FIELD_EXEC))
        {
          job.setStatus_exec((String) value);
        }
        else if (field.equals(FIELD_POST))
        {
          job.setStatus_post((String) value);
        }
      }
      // update data
      DataServiceI dataService = (DataServiceI) this.getContext().getInput(ServiceManager.class).get("DATA");
      dataService.update(jobsToUpdate);
      // If validated, move jobs into OLDLISTs
      if (field.equals(FIELD_JOB_VALIDATION) && value.equals("checked"))
      {
        this.getProcessManager().getProcessNode();
        moveToOldlists(jobsToUpdate);
      }
    }
    catch (Exception ex)
    {
      LOGGER.error("setJobData(): Failure while updating job #" + (i + 1) + "/" + n + ", name=" + currentName + ", " + field + "=" + value, ex);
    }
  }

  /**
   * Set a field of the job applicable at the given row and store it.
   * 
   * @param value the new value of the field
   * @param row index of the job in the job applicables
   * @param field the name of the field to set
   */
  public void setJobData(Object value, int row, String field)
  {
    setJobData(value, new int[]
    {
      row
    }, field);
  }

  /**
   * Check if the job is alive if not set the status of the job to lost. if alive store in a list the job number and return it
   * 
   * @param jobs jobs to check the infra info of them.
   * @return a list of "Job#"
   */
  public List<String> markAsLost(List<Job> jobs)
  {
    List<String> jobsAlive = new ArrayList<String>();
    ArrayList<Job> jobsToUpdate = new ArrayList<Job>();
    Iterator<Job> iter = jobs.iterator();
    while (iter.hasNext())
    {
      Job job = iter.next();
      JobInfraModelFactory factory = new JobInfraModelFactory();
      JobInfoModel info = factory.getModel(getContext(), job, false);
      String jobNumber = String.valueOf(job.getJob_number());
      // Each job gets its own factory and model. A live job is only reported by number; a dead one
      // is reset to the "lost_u" state and given the current time as its end.
      boolean isAlive = info.getIsAlive();
      if (isAlive == true)
      {
        jobsAlive.add(jobNumber);
        continue;
      }
      else
      {
        job.setStatus_exec("lost_u");
        job.setStatus_post("no post");
        job.setList_name("no list");
        job.setStatus_list("-");
        job.setStatus_aspro("-");
        job.setStatus_maspro("-");
        long job_end = System.currentTimeMillis();
        job.setJob_end(new Timestamp(job_end));
        jobsToUpdate.add(job);
      }
    }
    // The update is sent even when no job was lost, with an empty list.
    DataServiceI dataService = (DataServiceI) this.getContext().getInput(ServiceManager.class).get("DATA");
    try
    {
      dataService.update(jobsToUpdate);
    }
    catch (Exception e)
    {
      LOGGER.error("Cannot mark as lost the jobs.", e);
    }
    return jobsAlive;
  }

  /**
   * Add the inserted jobs to the job applicables of the process manager
   */
  @SuppressWarnings("unchecked")
  protected boolean onInsert(Message message)
  {
    // if not insert in model (process manager)
    if (!_processMgr.isInsert())
    {
      // Only a "pb_process" manager keeps its job applicables in sync. Nothing is applied while
      // the manager's insert flag is set.
      if (_processMgr.getType().equals("pb_process"))
      {
        List datain = (List) message.getUserData();
        // Only the first element is checked before the whole list is passed on, so an empty list
        // throws here.
        Object o = datain.get(0);
        if (o instanceof Job)
        {
          _processMgr.insertJobApplicables(datain);
        }
      }
      // Marked as changed for every non-pb_process type too, but observers are not notified here.
      setChanged();
    }
    return true;
  }

  /**
   * Update the job applicables of the process manager with the updated jobs
   */
  @SuppressWarnings("unchecked")
  protected boolean onUpdate(Message message)
  {
    // Same rule as onInsert, guarded by the update flag, without marking the model as changed.
    if (!_processMgr.isUpdate && _processMgr.getType().equals("pb_process"))
    {
      List datain = (List) message.getUserData();
      Object o = datain.get(0);
      if (o instanceof Job)
      {
        _processMgr.updateJobApplicables(datain);
      }
    }
    return true;
  }

  /**
   * Remove the deleted jobs from the job applicables of the process manager
   */
  @SuppressWarnings("unchecked")
  protected boolean onDelete(Message message)
  {
    // Same rule as onInsert, guarded by the delete flag, without marking the model as changed.
    if (!_processMgr.isDelete && _processMgr.getType().equals("pb_process"))
    {
      List datain = (List) message.getUserData();
      Object o = datain.get(0);
      if (o instanceof Job)
      {
        _processMgr.deleteJobApplicables(datain);
      }
    }
    return true;
  }

  protected boolean onLock(Message message)
  {
    return true;
  }

  protected boolean onUnlock(Message message)
  {
    return true;
  }

  /**
   * @param listPath path of list file or error file
   * @return boolean whether the file is compressed
   */
  public boolean checkCompress(String listPath)
  {
    // Only the extension is checked, not the file content.
    if (!(listPath.endsWith(".gz") || listPath.endsWith(".Z"))) return false;
    return true;
  }

  /**
   * Compress a file with no checking
   * 
   * @param source path of file, including its name
   * @param target path of result, including its name
   * @return boolean true is success
   */
  public boolean compressFile(String source, String target)
  {
    // Reading the file
    try (FileInputStream in = new FileInputStream(source);
        FileOutputStream fileOut = new FileOutputStream(target);
        GZIPOutputStream out = new GZIPOutputStream(fileOut))
    {
      byte[] buf = new byte[1024];
      int len;
      // read returns -1 at end of stream, which ends the loop.
      while ((len = in.read(buf)) > 0)
      {
        out.write(buf, 0, len);
      }
      // finish writes the gzip trailer before the stream is closed.
      out.finish();
    }
    catch (IOException ex)
    {
      LOGGER.error("compressFile ", ex);
      return false;
    }
    return true;
  }

  /**
   * Uncompress a file with no checking
   * 
   * @param source path of file, including its name
   * @param target path of result, including its name
   * @return boolean true is success
   */
  public boolean uncompressFile(String source, String target)
  {
    try (FileOutputStream out = new FileOutputStream(target);
        FileInputStream fileIn = new FileInputStream(source);
        GZIPInputStream in = new GZIPInputStream(fileIn))
    {
      byte[] buf = new byte[1024];
      int len;
      while ((len = in.read(buf)) > 0)
      {
        out.write(buf, 0, len);
      }
    }
    catch (IOException ex)
    {
      LOGGER.error("compressFile " + ex.getMessage());
      return false;
    }
    return true;
  }

  /**
   * Uncompress a file by a system process
   * 
   * @param source path of file, including its name
   * @return the path of the file without its compression extension
   */
  public String uncompressFileByProcess(String source)
  {
    boolean compressed = false;
    String cmd = "";
    int index = 0;
    if (source.endsWith(".Z"))
    {
      cmd = "gunzip " + source;
      compressed = true;
      index = 2;
    }
    else if (source.endsWith(".gz"))
    {
      cmd = "gunzip " + source;
      compressed = true;
      index = 3;
    }
    else if (source.endsWith(".bz2"))
    {
      cmd = "bunzip2 " + source;
      index = 4;
      compressed = true;
    }
    if (compressed)
    {
      GeoUtils.launchProcessus(cmd, null, true);
      // The suffix length is stripped: ".Z" is 2, ".gz" is 3, ".bz2" is 4. For example,
      // "a.list.gz" gives "a.list". An uncompressed name is returned unchanged.
      source = source.substring(0, source.length() - index);
    }
    return source;
  }

  /**
   * a method that search list in directory
   * 
   * @param listPathDir the directory listPath
   * @param oldListPathDir this is optional ie No old list path; pass as null
   * @param scriptPathDir this the work folder
   * @param job
   * @return the value of list path.
   */
  public String searchListInDirectory(String[] listPathDir, String[] oldListPathDir, String scriptPathDir, Job job)
  {
    try
    {
      String listName = job.getList_name();
      String modelName = job.getModele_name();
      String listFile = null;
      // if listName is in script directory
      if (listName.endsWith(".out"))
      {
        listFile = doFileFilterListing(scriptPathDir, listName, modelName);
        if (listFile == null)
        {
          LOGGER.error("searchListInDirectory : did not find '" + listName + "' in '" + scriptPathDir + "'");
        }
        return listFile;
      }

      // Search order: the list folders, then <old>/<model>, then <old>/<model>/ERROR, then
      // <old>/ERROR. The first hit wins.
      listFile = doFileFilterListing(listPathDir, listName, modelName);
      // Found
      if (listFile != null) return listFile;

      // With no old list folders, the search stops after the list folders.
      if (oldListPathDir == null) return null;

      // Not Found, now scan old lists.
      String[] oldListArray = new String[oldListPathDir.length];
      for (int i = 0; i < oldListPathDir.length; i++)
      {
        oldListArray[i] = oldListPathDir[i] + File.separator + modelName;
      }
      listFile = doFileFilterListing(oldListArray, listName, modelName);
      // Found
      if (listFile != null) return listFile;
      // Not Found, now scan in "ERROR" subfolder under folder modelName
      oldListArray = new String[oldListPathDir.length];
      for (int i = 0; i < oldListPathDir.length; i++)
      {
        oldListArray[i] = oldListPathDir[i] + File.separator + modelName + File.separator + "ERROR";
      }
      listFile = doFileFilterListing(oldListArray, listName, modelName);
      // Found
      if (listFile != null) return listFile;
      // Not Found, now scan in "ERROR" subfolder under folder oldListPathDir
      oldListArray = new String[oldListPathDir.length];
      for (int i = 0; i < oldListPathDir.length; i++)
        oldListArray[i] = oldListPathDir[i] + File.separator + "ERROR";
      listFile = doFileFilterListing(oldListArray, listName, modelName);
      // Found
      if (listFile != null) return listFile;
      return null;
    }
    catch (Exception ex)
    {
      LOGGER.error("searchListInDirectory :", ex);
      return null;
    }
  }

  /**
   * method that returns file name corresponding the fileFilter in the selected paths.
   * 
   * @param dirs the paths that have to be scanned.
   * @param fileFilter the filename.
   * @param modelName the model name replacing the model placeholder in the paths.
   * @return the file names retrieved.
   */
  private String doFileFilterListing(String[] dirs, final String fileFilter, String modelName)
  {
    FilenameFilter filter = null;
    for (String path : dirs)
    {
      int pos = path.lastIndexOf("***MOD_NAME_TEMP***");
      // The placeholder is replaced only when it does not start the path, since a position of 0
      // fails this test.
      if (pos > 0)
      {
        path = path.replace("***MOD_NAME_TEMP***", modelName);
      }
      File dir = new File(path);
      if (dir.exists() && dir.isDirectory())
      {
        // Check if a specific filename is defined
        if (fileFilter != null)
        {
          // The match is a prefix match, so "a.list" also finds "a.list.gz". With a null filter,
          // every entry in the folder counts.
          filter = new FilenameFilter()
          {
            public boolean accept(File dir, String name)
            {
              return name.startsWith(fileFilter);
            }
          };
        }
        String[] children = dir.list(filter);
        // One match is returned directly. Several matches go to the most recently modified one,
        // and the first folder with any match ends the scan.
        if (children != null && children.length == 1) return dir.getAbsolutePath() + File.separator + children[0];
        else if (children != null && children.length > 1)
        {
          return findRecentFile(dir, children);
        }
      }
      else
      // Path doesn't exist
      {
        // A missing folder is logged and the scan goes on to the next one.
        LOGGER.error("The path doesn't exist to retrieve the lists: " + path);
      }
    }
    return null;
  }

  /**
   * Find recent File
   * 
   * @param directoryPath from the files have to be searched.
   * @param children names of the files to be searched.
   * @return the file path of recent file.
   */
  public String findRecentFile(File directoryPath, String[] children)
  {
    try
    {
      File moreRecentFile = null;
      for (int i = 0; i < children.length; i++)
      {
        File subfile = new File(directoryPath.getAbsolutePath() + File.separator + children[i]);
        // On equal modification times the earlier entry is kept. An empty array ends with a null
        // reference, so the catch returns null.
        if (moreRecentFile != null)
        {
          // if file is more recent than last saved file then update the file reference.
          if (subfile.lastModified() > moreRecentFile.lastModified())
          {
            moreRecentFile = subfile;
          }
        }
        else
        // save the first file in file reference
        {
          moreRecentFile = subfile;
        }
      }
      return moreRecentFile.getAbsolutePath();
    }
    catch (Exception ex)
    {
      LOGGER.error("find recent File ", ex);
      return null;
    }
  }

  /**
   * method that returns file name corresponding the fileFilter in the selected path.
   * 
   * @param dir the path that has to be scanned.
   * @param ff the filename.
   * @param modelName the model name replacing the model placeholder in the path.
   * @return the file names retrieved.
   */
  private String doFileFilterListing(String dir, String ff, String modelName)
  {
    // Wraps the single folder so the array version does the search.
    String[] array = new String[1];
    array[0] = dir;
    return doFileFilterListing(array, ff, modelName);
  }
}
