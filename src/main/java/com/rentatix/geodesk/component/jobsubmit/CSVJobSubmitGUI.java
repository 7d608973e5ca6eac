/*
 * Builds an 800 by 800 window with a read-only text pane in a scroll pane above a row of Suspend,
 * Resume, Stop and Close buttons. Getters expose each part so the controller can write output and
 * toggle the buttons.
 */
package com.rentatix.geodesk.component.jobsubmit;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * GUI buld for CSV submission
 * 
 */
public class CSVJobSubmitGUI extends JFrame {

    /**
     * Used for both the width and the height.
     */
    private static final int SIZE = 800;
    /**
     * serial version
     */
    private static final long serialVersionUID = 1L;
    /**
     * info pane
     */
    private JTextPane info_;
    /**
     * suspend button
     */
    private JButton suspend_;
    /**
     * Resumebutton
     */
    private JButton resume_;
    /**
     * stop button
     */
    private JButton stop_;
    /**
     * close button
     */
    private JButton close_;
    
    
    public CSVJobSubmitGUI() {
        setTitle("Job Sequence Management");
        build();
    }
    
    /**
     * The scroll pane is added to the vertical box before the button row, so the output sits above
     * the buttons.
     */
    private void build(){
        Dimension d = new Dimension(SIZE, SIZE);
        this.setSize(d);

        Box verticalBox = new Box(BoxLayout.Y_AXIS);
        this.add(verticalBox);

        info_ = new JTextPane();
        // Read-only for the user; the controller adds text through the pane's document.
        info_.setEditable(false);
        suspend_ = new JButton("Suspend");

        resume_ = new JButton("Resume");
        stop_ = new JButton("Stop");
        close_ = new JButton("Close");

        JScrollPane scroll = new JScrollPane();
        scroll.setViewportView(info_);
        verticalBox.add(scroll);

        Box lineBox = new Box(BoxLayout.LINE_AXIS);
        lineBox.add(suspend_);
        lineBox.add(resume_);
        lineBox.add(stop_);
        lineBox.add(close_);
        verticalBox.add(lineBox);
        this.validate();
    }

    public JButton getSuspend() {
        return suspend_;
    }

    /**
     * Setters only replace the field; the component already placed by build stays in the layout,
     * while the getters return the new one.
     */
    public void setSuspend(JButton suspend) {
        this.suspend_ = suspend;
    }

    public JButton getResume() {
        return resume_;
    }

    public void setResume(JButton resume) {
        this.resume_ = resume;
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

    public JTextPane getInfo() {
        return info_;
    }

    public void setInfo(JTextPane info) {
        this.info_ = info;
    }

}
