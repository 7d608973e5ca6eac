/*
 * Builds a dialog with two read-only monospaced text areas, each in its own scroll pane, stacked
 * vertically with the site area above the remote one. Every component gets a name, which gives
 * other code a way to tell them apart.
 */
package com.rentatix.geodesk.component.production.gui.prod;

import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class JobManagerGUI extends JDialog
{
	private JPanel infoGUI = null;
	private JScrollPane scrollPaneSite = null;
	private JTextArea textSite = null;
	private JScrollPane scrollPaneRemote = null;
	private JTextArea textRemote = null;
	
	
	public JobManagerGUI()
	{
		super();
		initFrame();
	}
	
	 public void initFrame()
     {
		infoGUI = new JPanel();  
		infoGUI.setName("INFO_JOB_PANEL");
		infoGUI.setLayout(new BoxLayout(infoGUI,BoxLayout.Y_AXIS));
		
		scrollPaneSite = new JScrollPane();
		scrollPaneSite.setName("SITE_SCROLL_PANE");
			
		textSite = new JTextArea();
		textSite.setFont(Font.decode("Monospaced"));
		textSite.setEditable(false);
		// Wrapping at word boundaries keeps long lines inside the pane's width, so no horizontal
		// scrolling is needed.
		textSite.setLineWrap(true);
		textSite.setWrapStyleWord(true);
		textSite.setName("SITE_TEXT_AREA");
		
		scrollPaneSite.setViewportView(textSite);
		
		scrollPaneRemote = new JScrollPane();
        scrollPaneRemote.setName("REMOTE_SCROLL_PANE");
        
        textRemote = new JTextArea();
        
        textRemote.setFont(Font.decode("Monospaced"));
        textRemote.setEditable(false);
        textRemote.setLineWrap(true);
        textRemote.setWrapStyleWord(true);
        textRemote.setName("REMOTE_TEXT_AREA");
        
        scrollPaneRemote.setViewportView(textRemote);
        
        infoGUI.add(scrollPaneSite);
        infoGUI.add(scrollPaneRemote);
        
        // The panel goes into the content pane; the dialog is not sized here.
        getContentPane().add(infoGUI);
     }
		
	
}
