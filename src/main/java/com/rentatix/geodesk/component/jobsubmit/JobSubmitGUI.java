/*
 * Builds an 800 by 800 frame holding a read-only, scrollable text pane above one row of Suspend,
 * Resume, Stop, Close, Previous and Next buttons. The getters give callers those widgets to
 * enable, wire up or write into.
 */
package com.rentatix.geodesk.component.jobsubmit;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class JobSubmitGUI extends JFrame{
	
	private static final int SIZE = 800;
	private static final long serialVersionUID = 1L;
	private JTextPane info_;
	private JButton suspend_;
	private JButton resume_;
	private JButton stop_;
	private JButton close_;
	private JButton next_;
	private JButton previous_;
	
	public JobSubmitGUI(){
		setTitle("Job Sequence Management");
		build();
	}

	/**
	 * The outer box stacks the scroll pane over the button row, and the buttons appear left to
	 * right in the order they are added, so Previous comes before Next.
	 */
	private void build() {
		Dimension d = new Dimension(SIZE,SIZE);
		setSize(d);	
		Box verticalBox = new Box(BoxLayout.Y_AXIS);
		this.add(verticalBox);
		// setEditable(false) stops the user typing into the pane; its text can still be changed
		// through its document, as JobUtils.highlight does.
		info_ = new JTextPane();
		info_.setEditable(false);
		suspend_ = new JButton("Suspend");
		resume_ = new JButton("Resume");
		stop_ = new JButton("Stop");
		close_ = new JButton("Close");
		next_ = new JButton("Next");
		previous_ = new JButton("Previous");
		JScrollPane scroll = new JScrollPane();
		scroll.setViewportView(info_);
		verticalBox.add(scroll);
		Box lineBox = new Box(BoxLayout.LINE_AXIS);
		lineBox.add(suspend_);
		lineBox.add(resume_);
		lineBox.add(stop_);
		lineBox.add(close_);
		lineBox.add(previous_);
		lineBox.add(next_);
		verticalBox.add(lineBox);
		this.validate();
	}
	
	public JButton getSuspend() {
		return suspend_;
	}

	/**
	 * Each setter only replaces the field: the button already placed in the layout stays on
	 * screen, and later getter calls return the new one instead.
	 */
	public void setSuspend(JButton jButton) {
		this.suspend_ = jButton;
	}
	
	public JButton getResume() {
		return resume_;
	}

	public void setResume(JButton jButton) {
		this.resume_ = jButton;
	}

	public JButton getStop() {
		return stop_;
	}

	public void setStop(JButton stop) {
		this.stop_ = stop;
	}
	
	public JButton getClose() {
		return close_;
	}
	public void setClose(JButton close) {
		this.close_ = close;
	}
	public JButton getNext() {
		return next_;
	}

	public void setNext(JButton next) {
		this.next_ = next;
	}
	
	public JButton getPrevious() {
		return previous_;
	}

	public void setPrevious(JButton previous) {
		this.previous_ = previous;
	}
	
	public JTextPane getInfo() {
		return info_;
	}

	public void setInfo(JTextPane name) {
		this.info_ = name;
	}
}
