/*
 * Builds an 800 by 800 window with a read-only text pane in a scroll pane, stacked above one row
 * of six buttons. The widgets are public fields and get no listeners here, so code holding the
 * frame fills the text and wires the buttons.
 */
package com.rentatix.geodesk.component.production.gui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class JobSequenceGUI extends JFrame
{
	public JTextPane _info; 
	public JButton _suspend;
	public JButton _resume;
	public JButton _stop;
	public JButton _close;
	public JButton _next;
	public JButton _previous;
	
	public JobSequenceGUI()
	{
		setTitle("Job Sequence Management");
		build();
	}
	private void build()
	{
		Dimension size = new Dimension(800,800);
		setSize(size);
		Box vBox = new Box(BoxLayout.Y_AXIS);
		add(vBox);

		_info = new JTextPane();
		_info.setEditable(false);
		
		_suspend = new JButton("Suspend");
		_resume = new JButton("Resume");
		_stop = new JButton("Stop");
		_close = new JButton("Close");

		_next = new JButton("Next");
		_previous = new JButton("Previous");
		
		JScrollPane scroll = new JScrollPane();
		scroll.setViewportView(_info);
		vBox.add(scroll);
		Box hBox = new Box(BoxLayout.X_AXIS);
		hBox.add(_suspend);
		hBox.add(_resume);
		hBox.add(_stop);
		hBox.add(_close);
		// Previous is added before Next so the pair reads left to right.
		hBox.add(_previous);
		hBox.add(_next);
		vBox.add(hBox);
		
	
		validate();
	}
}
