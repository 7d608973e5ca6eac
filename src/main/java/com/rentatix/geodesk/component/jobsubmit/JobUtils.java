/*
 * Static helpers for the submit window: createNewJob builds a Job record for a process, and
 * highlight restyles a span of a text pane with attributes from initAttributes.
 */
package com.rentatix.geodesk.component.jobsubmit;

import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class JobUtils {

  private JobUtils() {
  }

  /**
   * A null profile gives profile id 0 and an empty profile name; jobModel must not be null. The
   * four status fields start as "-".
   */
  public static Job createNewJob(int idOracleProcess, Profil profile,
		  						 Node jobModel,
			  					 String user){
    Job job = new Job();
    job.setIdent_process(idOracleProcess);
    if (profile != null){
      job.setIdent_profile(profile.getIdent_profile());
      job.setProfile_name(profile.getName());
    }
    else {
      job.setIdent_profile(0);
      job.setProfile_name("");
    }
    job.setModele_name(jobModel.getName());
    job.setGeodesk_user(user);
    job.setStatus_aspro("-");
    job.setStatus_maspro("-");
    job.setStatus_post("-");
    job.setStatus_list("-");
    return job;
  }
  
	/**
	 * offset is the span length: highlight(10, 5, true, info) makes characters 10 to 14 bold red
	 * 12-point text on yellow, and passing false paints them on white. The true flag in
	 * setCharacterAttributes replaces the earlier attributes rather than merging with them.
	 */
	public static void highlight(int start, int offset, boolean highlight, JTextPane info) {
		info.setCaretPosition(start);
		SimpleAttributeSet attr = JobUtils.initAttributes(12,false,true,Color.RED,(highlight?Color.YELLOW:Color.WHITE));
		((StyledDocument)info.getDocument()).setCharacterAttributes(start, offset, attr, true);	
		info.repaint();	
	}
	

	public static SimpleAttributeSet initAttributes(int size, boolean italic, boolean bold, Color color, Color bgcolor){
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		StyleConstants.setFontFamily(attrs, "SansSerif");
		StyleConstants.setFontSize(attrs, size);
		StyleConstants.setBold(attrs, bold);
		StyleConstants.setItalic(attrs, italic);
		StyleConstants.setForeground(attrs,color);
		// A null background leaves that attribute unset.
		if(bgcolor != null)StyleConstants.setBackground(attrs,bgcolor);
		return attrs;
	}
}
