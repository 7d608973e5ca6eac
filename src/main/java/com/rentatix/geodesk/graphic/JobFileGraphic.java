/*
 * Draws a job file node inside a process folder. After the base drawing it adds status badges and
 * a type icon, and, when statistics are enabled, one bar per associated table showing run results,
 * with the node's height growing for each bar. Statistics come either from the stats client or
 * from the legacy job data and profile counts, as chosen by JobStat.USE_SERVER_STATS. A file whose
 * parent is missing or is not a process keeps only the base drawing.
 */
package com.rentatix.geodesk.graphic;

import com.rentatix.gaia.foundation.component.graphics.Style;
import com.rentatix.gaia.foundation.component.graphics.graphics.IconGraphic;
import com.rentatix.gaia.foundation.component.graphics.graphics.RectangleGraphic;
import com.rentatix.gaia.foundation.component.graphics.graphics.RoundRectangleGraphic;
import com.rentatix.geodesk.appli.DataModel;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.component.aspro.model.AsproData;
import com.rentatix.geodesk.component.production.model.ClientStatsMgr;
import com.rentatix.geodesk.component.production.model.JobData;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.GProcess;
import com.rentatix.geodesk.data.JobStat;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.xtra.XtraUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

public class JobFileGraphic extends FileGraphic {
 
	private static final Logger LOG = Logger.getLogger(JobFileGraphic.class);
  
  // Constructor
  public JobFileGraphic(ProjectModel model, Node node, boolean drawStat) {
	  
    super(model, node);
    // Kept so that update can decide whether to fetch and draw statistics.
    _drawStat = drawStat;
  }

  @Override
  public void update() {
	  
	super.update();  
	  
    ProjectData pdata = getProjectData();
    Node parent = pdata.getParent(_element);
    if (parent == null) {
      return;
    }
    
    // Every badge, icon and bar below is added only for files whose parent is a process.
    if (parent.getType().equals("process")) {
      String name = _element.getName();
      
      // Add validation graphic    
      RoundRectangleGraphic rectangle2 = new RoundRectangleGraphic(4, 4, 24, 16);
      String validat = pdata.getPropertyValue(_element, "validation");
      if (validat != null && !validat.equals("")) {
        Style style = new Style();        
        // A validation value starting with OK shows green, one starting with NOK shows red, and
        // any other non-empty value shows black; an empty or missing value shows no badge.
        if (validat.startsWith("OK")) {
          style.setBgColor(Color.GREEN);
          style.setFgColor(Color.BLACK);
        }
        else if (validat.startsWith("NOK")) {
          style.setBgColor(Color.RED);
          style.setFgColor(Color.BLACK);
        }
        else {
          style.setBgColor(Color.BLACK);
          style.setFgColor(Color.BLACK);
        }
        rectangle2.setStyle(style);
        addGraphic(rectangle2);
      }      

      // Add alert graphic
      String command = pdata.getPropertyValue(_element, "command");
      if (command == null || command.trim().isEmpty()) {
      	int size = 10;
      	// A missing or blank command marks the node with a 10 pixel orange square centred on the
      	// top-right corner, spanning width-5 to width+5 horizontally and -5 to 5 vertically.
      	RectangleGraphic alertRectangle = new RectangleGraphic(getWidth() - size/2, -size/2, size, size);
        Style style = new Style();
       	style.setBgColor(Color.ORANGE);
       	style.setFgColor(Color.BLACK);
       	alertRectangle.setStyle(style);
       	addGraphic(alertRectangle);
      }
      
      // Add type icon
      IconGraphic icon = new IconGraphic(4, 4, 16, 16, getImage());
      Style style = new Style();
      style.setBgColor(Color.LIGHT_GRAY);
      style.setAlignment(Style.ALIGN_CENTER);
      style.setFont(new Font("Helvetica", Font.PLAIN, 12));
      icon.setStyle(style);
      addGraphic(icon);

      if (_drawStat) {
  	    JobData jdata = (JobData)getDataModel("PROCESS");

        // Retrieve stats
        GProcess gprocess = new GProcess();
        int okVal = 0;
        int okAnalVal = 0;
        int nokVal = 0;
        int totalVal = 0;
        int checkedVal = 0;
        int nbSub = 0;
        int nbError = 0; 
        if (parent.getType().equals("process")) {
          String processID = pdata.getPropertyValue(parent, "id_oracle");
          // A missing id, or the literal text null, logs an error, writes a red notice at the
          // node's height and returns, which also skips the blue script marker at the end.
          if (processID == null || "null".equals(processID)) {
            LOG.error(String.format("Folder %s is missing a process", parent.forLog()));
            addText("[ Missing data ]", 0, i(_height), Style.ALIGN_CENTER, Color.RED);
            return;
          }

      	  ClientStatsMgr statsClient = getProjectModel().getContext().getInput(ClientStatsMgr.class);
          
          // Get JobStat
          gprocess.setIdent_process(Integer.parseInt(processID));
          gprocess.setName(parent.getName());

          // Get total profils
          int index = 0;
          List<Integer> identsTab = pdata.getIdentTableAssociationsForFile(_element, false);
          Node parentNode = new Node();
          parentNode.setId(getNode().getParentId());
          // One bar is drawn per table associated with the file; index counts the bars already
          // drawn.
          if(identsTab != null && identsTab.size() >=1) {
            for (Integer idAspro : identsTab) {
              AsproTable tab = new AsproTable();
            AsproData adata = (AsproData)getDataModel("ASPRO");
              tab.setIdent_table(idAspro);
              String table = adata.getTableName(idAspro, false);
              // With server stats, the error count fills both the failure and error figures, and
              // the analysed and checked counts stay 0.
              if (JobStat.USE_SERVER_STATS) {
             	JobStat stat = statsClient.getModelStat(name, table);
          	  okVal = stat.getSuccess();
          	  okAnalVal = 0;
          	  nokVal = stat.getError();
          	  totalVal = stat.getTotal();
          	  checkedVal = 0;
          	  nbSub = stat.getRunning();
          	  nbError = stat.getError();
                 
              }
              else {
            	List<Profil> profiles = adata.getProfiles(tab, false);  
                // The legacy total is the table's profile count minus the profiles not applicable
                // to this job; for 50 profiles with 5 not applicable, the bar total is 45.
                totalVal += profiles.size();
                JobData.LegacyJobStat stats = jdata.getJobStats(gprocess, name, "" + idAspro);
                if (stats != null) {
          	      okVal = stats._nbProfOK;
          	      okAnalVal = stats._nbOkAnalVal;
          	      nokVal = stats._nbProfNOK;
          	      checkedVal = stats._nbCheckedVal;
          	      nbError = stats._nbError;
          	      nbSub = stats._nbSub;
          	      totalVal -= stats._nbNonApplicableProf;
                }
              }
              
              
                // Resize graphic     
              int height = (int) _height + barheight * nbBar;
              if (index != 0) {
                height += barheight * nbBar * index;
              }
              setCalculatedHeight(height);
              setBounds(new Rectangle((int) _x, (int) _y, (int) _width, height));
              
              // Draw bars        
              String tableName = adata.getTableName(tab.getIdent_table(), false);
              drawStat(tableName, okVal, okAnalVal, nokVal, checkedVal, nbError, nbSub, totalVal, index);
              
              // Reset values
              okVal = 0;
              okAnalVal = 0;
              nokVal = 0;
              totalVal = 0;
              checkedVal = 0;
              nbSub = 0;
              nbError = 0; 
              
              index++;
            }
          }
          else {
              // Without table associations, a single bar is drawn, but only if the file has a
              // path. Stats use a null table on the server path and the key -1 on the legacy path.
              String path = pdata.getPropertyValue(_element, "path");
              if (path != null && !path.isEmpty()) {
            	  if (JobStat.USE_SERVER_STATS) {
                 	JobStat stat = statsClient.getModelStat(name, null);
              	    okVal = stat.getSuccess();
              	    okAnalVal = 0;
              	    nokVal = stat.getError();
              	    totalVal = stat.getTotal();
              	    checkedVal = 0;
              	    nbSub = stat.getRunning();
              	    nbError = stat.getError();
                  }
            	  else {
	            	JobData.LegacyJobStat stats = jdata.getJobStats(gprocess, name, new String("-1"));  
    	            if (stats != null) {
            		okVal = stats._nbProfOK;
            		okAnalVal = stats._nbOkAnalVal;
            		nokVal = stats._nbProfNOK;
            		checkedVal = stats._nbCheckedVal;
    	            nbSub = stats._nbSub;
    	            }
            	  } 
	            
                // Resize graphic     
                int height = (int) _height + barheight;
                setCalculatedHeight(height);
                setBounds(new Rectangle((int) _x, (int) _y, (int) _width, height));
                
                // Draw bars        
                drawStatForFileOnTask(okVal, okAnalVal, nokVal, checkedVal, nbSub);
              }
            }
          }
      }
      
      String path = getPath();
  	  // A file that XtraUtils finds to hold a script gets a blue square centred on the
  	  // bottom-right corner. It uses the calculated height, so it must come after the stat
  	  // resizing to sit below the bars.
  	  if (path != null && (XtraUtils.hasMasproScript(new File(path)))) {
        int size = 10;
      	RectangleGraphic xtraRectangle = new RectangleGraphic(getWidth() - size/2, getCalculatedHeight() - size/2, size, size);
        style = new Style();
      	style.setBgColor(Color.BLUE);
      	style.setFgColor(Color.BLACK);
      	xtraRectangle.setStyle(style);
      	addGraphic(xtraRectangle);
  	  }
    }
  }

  /**
   * Fetches a named data model, such as PROCESS or ASPRO, from the DataModelManager held in the
   * project context.
   */
  private DataModel getDataModel(String model) {
    return getProjectModel().getContext().getInput(DataModelManager.class).getDataModel(model);
  }  
}
