/*
 * Shows an XtraEditor for one script file in its own frame, 300 by 300 and placed relative to a
 * parent component. The close button disposes of the frame. A script that fails to load is
 * replaced by an error box in the same frame. The frame is built but not made visible; callers get
 * it through getFrame.
 */
package com.rentatix.geodesk.component.xtra;

import com.rentatix.gaia.foundation.component.genericdialog.ComponentBuilder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class XtraEditorInFrame {
	private static final Logger LOG = Logger.getLogger(XtraEditorInFrame.class);

	private static final Dimension INITIAL_DIMENSION = new Dimension(300, 300);

	private JFrame frame;
	private XtraEditor editor;

	/**
	 * @param scriptFile file to load
	 * @param parentComponent component the frame is positioned relative to
	 */
	public XtraEditorInFrame(final File scriptFile, final Component parentComponent) {
		// The title reads "Xtra editor: " followed by the file name.
		this.frame = new JFrame(StringUtils.capitalize("xtra") + " editor: " + scriptFile.getName());

		// Disposes of the frame, both for the close button and after a successful delete.
		ActionListener closeListener = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				frame.dispose();
			}
		};

		this.editor = new XtraEditor(closeListener);
		// The file is set before loadFile, which reads it.
		editor.setFile(scriptFile);
		try {
			editor.loadFile();
			this.frame.getContentPane().add(editor.getGUI());
		}
		catch (IOException e) {

			LOG.error("Failed to load script " + scriptFile, e);

			// On a load failure, such as a file over the size limit, the frame shows the error in
			// place of the editor.
			Component l = ComponentBuilder.buildMessageBox("Failed to load script", "Script path: " + scriptFile,
					e);
			this.frame.getContentPane().add(l);
		}
		this.frame.setSize(INITIAL_DIMENSION);
		// A null parent centres the frame on the screen.
		this.frame.setLocationRelativeTo(parentComponent);

	}

	public JFrame getFrame() {
		return this.frame;
	}

	public XtraEditor getEditor() {
		return this.editor;
	}

}
