/*
 * Gives buttons a hover effect: on mouse entry the button fills its content area, turns opaque and
 * gets a gray one-pixel outline, and on exit it goes back to transparent with a plain padded
 * border. Only entry and exit react; the other mouse callbacks are empty.
 */
package com.rentatix.geodesk.component.common;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class ButtonBorderListener implements MouseListener {
	
	public static Border EMPTY_BORDER = BorderFactory.createEmptyBorder(1, 5, 1, 5);
	public static Border LINE_BORDER_1PX = BorderFactory.createLineBorder(Color.GRAY, 1);
	public static Border BUTTON_BORDER = BorderFactory.createEmptyBorder(2, 6, 2, 6);
	/**
	 * The gray line adds 1 pixel per side to EMPTY_BORDER's 1,5,1,5 insets, giving 2,6,2,6, the
	 * same as BUTTON_BORDER, so the button keeps its size when the borders swap.
	 */
	public static Border BUTTON_BORDER_MOUSEOVER = 
			BorderFactory.createCompoundBorder(LINE_BORDER_1PX, EMPTY_BORDER);
	
	public void mouseClicked(MouseEvent e) { }

    public void mouseEntered(MouseEvent e) {
    	// The event source must be an AbstractButton or this cast throws ClassCastException, so
    	// register the listener only on buttons.
    	AbstractButton b = (AbstractButton)e.getSource();
        b.setContentAreaFilled(true);
        b.setOpaque(true);
        b.setBorder(BUTTON_BORDER_MOUSEOVER);
    }

    public void mouseExited(MouseEvent e) {
    	AbstractButton b = (AbstractButton)e.getSource();
        b.setContentAreaFilled(false);
        b.setOpaque(false);
        b.setBorder(BUTTON_BORDER);
    }

    public void mousePressed(MouseEvent e) { }

    public void mouseReleased(MouseEvent e) { }
}
