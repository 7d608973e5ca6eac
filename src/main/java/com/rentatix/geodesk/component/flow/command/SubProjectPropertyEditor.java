/*
 * Edits a sub-project directory property as a Yes/No choice plus a path field and a browse button.
 * init builds the panel, stores the observer and wires the listeners: the radio buttons toggle
 * editing, every text change notifies the observer with code 16, and browse opens a directory
 * chooser. The chooser's pick is checked against the project home and the sub-project's
 * .gvtProject file. An accepted pick is stored as a path relative to the project home, which comes
 * from the property type's init data, and every rejection clears the value. setValue selects the
 * radio button that matches an empty or non-empty value and fills the text.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.common.property.PropertyEditorI;
import com.rentatix.gaia.foundation.common.property.PropertyEditorObserverI;
import com.rentatix.gaia.foundation.common.property.PropertyType;
import com.rentatix.gaia.foundation.common.property.editors.swing.PathEditors;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.toolkit.gct.gvtproject.GVTProject;
import com.rentatix.toolkit.gct.gvtproject.GVTProjectException;
import com.rentatix.toolkit.gui.HTMLToolTipBuilder;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Paths;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

/**
 * Property contributor
 * 
 */
public class SubProjectPropertyEditor implements PropertyEditorI<String> {

	/**
	 * Used only to log failures to compute canonical paths in the browse action.
	 */
	private static final Logger LOGGER = Logger.getLogger(SubProjectPropertyEditor.class);

	/** main editor panel */
	private JPanel mainPanel_ = new JPanel();

	/** the master to notify any update */
	private PropertyEditorObserverI master_;

	/** the yes button to set a file name */
	private JRadioButton yesButton_ = new JRadioButton("Yes");
	/** the no button to do not set a file name */
	private JRadioButton noButton_ = new JRadioButton("No");
	/**
	 * a button group for the two previous buttons
	 */
	private ButtonGroup buttonGroup_ = new ButtonGroup();

	/** the file name (empty if no button is selected) */
	private JTextField pathText_ = new JTextField();

	/** the button to call up the file chooser */
	private JButton browseButton_ = new JButton(ImageIconService.get(PathEditors.class.getResource("images/dialog.png")));

	/** user object used to manage event source (when there is many tab page) */
	private Object userObject_;

	/**
	 * Project home from the property type's init data; stays empty when there is no init data. The
	 * browse action compares the chosen directory against its canonical form.
	 */
	private String ppath_ = "";

	/**
	 * Grouping makes the two radio buttons mutually exclusive; their listeners and layout are
	 * added later in init.
	 */
	public SubProjectPropertyEditor() {
		this.buttonGroup_.add(this.yesButton_);
		this.buttonGroup_.add(this.noButton_);
	}

	/**
	 * listen to others changes
	 */
	private ActionListener actionListener_ = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// "yes" unlocks the field and browse button, "no" locks them, clears the text and
			// notifies with code 1, and any other command only notifies.
			String ac = e.getActionCommand();
			if (ac.equals("yes")) {
				// allow edtion
				SubProjectPropertyEditor.this.textEnable(true);
			} else if (ac.equals("no")) {
				// blocked edition and delete the file name
				SubProjectPropertyEditor.this.textEnable(false);
				// If the field had text, clearing it also fires the document listener, so the
				// observer receives a code 16 notification before the code 1 one.
				SubProjectPropertyEditor.this.pathText_.setText("");
				SubProjectPropertyEditor.this.master_.notifyUpdate(SubProjectPropertyEditor.this, 1);
			} else {
				// file chosen
				SubProjectPropertyEditor.this.master_.notifyUpdate(SubProjectPropertyEditor.this, 1);
			}
		}
	};

	/**
	 * Affects only the radio buttons; the text field and browse button keep whatever state
	 * textEnable last gave them.
	 */
	public void allowEdition(boolean b) {
		this.yesButton_.setEnabled(b);
		this.noButton_.setEnabled(b);
	}

	//
	// private methods
	//
	/**
	 * enable or disable file name
	 * 
	 * @param b
	 */
	private void textEnable(boolean b) {
		// When disabled the field stays visible but read-only, while the browse button is hidden
		// entirely.
		this.pathText_.setEditable(b);
		this.browseButton_.setVisible(b);
	}

	public Component[] getCustomComponents() {
		// No extra components beyond the main panel.
		return new Component[0];
	}

	public Component getEditorComponent() {
		return this.mainPanel_;
	}

	public Object getUserObject() {
		return this.userObject_;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentatix.gaia.foundation.common.property.PropertyEditorI#getValue()
	 */
	@Override
	public String getValue() {

		// Raw field text: after a successful browse it is a path relative to the project home, and
		// it is empty when No is selected.
		return this.pathText_.getText();
	}

	public boolean hasFixedHeight() {
		return true;
	}

	/**
	 * Must run before any notification can happen, because master_ is set here and every listener
	 * is attached here.
	 */
	public void init(PropertyEditorObserverI observer, PropertyType pt, Object parentGUI) {
		this.mainPanel_.setLayout(new BorderLayout());
		this.master_ = observer;
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		// The fixed 24-pixel row height goes with hasFixedHeight returning true.
		buttonPanel.setPreferredSize(new Dimension(150, 24));
		buttonPanel.add(this.yesButton_);
		buttonPanel.add(this.noButton_);
		this.yesButton_.addActionListener(this.actionListener_);
		this.yesButton_.setActionCommand("yes");
		this.noButton_.setActionCommand("no");
		this.noButton_.addActionListener(this.actionListener_);
		this.mainPanel_.add(buttonPanel, BorderLayout.NORTH);

		// Captured so the anonymous document listener can pass this editor as the notification
		// source.
		final PropertyEditorI ed = this;
		this.pathText_.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void changedUpdate(DocumentEvent e) {

				// Programmatic setText calls from setValue and the browse action also land in
				// these callbacks, each notifying with code 16.
				SubProjectPropertyEditor.this.master_.notifyUpdate(ed, 16);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {

				SubProjectPropertyEditor.this.master_.notifyUpdate(ed, 16);
			}

			@Override
			public void removeUpdate(DocumentEvent e) {

				SubProjectPropertyEditor.this.master_.notifyUpdate(ed, 16);
			}
		});

		this.mainPanel_.add(this.pathText_, BorderLayout.CENTER);
		this.mainPanel_.add(this.browseButton_, BorderLayout.EAST);

		// the project path is taken from the init data, if any
		String projectPath = null;
		Object[] initData = pt.getInitData();

		// Only the first init data element is read, cast to String; without init data ppath_ stays
		// empty and path stays null.
		if (initData != null && initData.length > 0) {
			projectPath = (String) initData[0];
			this.ppath_ = projectPath;
		}

		// Final copy for the browse listener, which uses it only to choose the chooser's starting
		// directory.
		final String path = projectPath;

		/*
		 * action for the browse button: a file chooser in a separated window is used
		 */
		this.browseButton_.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				JFileChooser chooser = new JFileChooser();
				// Directories only, because a sub-project is picked as a folder.
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				chooser.setDialogTitle("Directory Chooser");

				String currentPath = SubProjectPropertyEditor.this.pathText_.getText();
				// The starting directory is the project home when the field is empty, the field's
				// path if it is an existing directory, and otherwise its parent.
				if (currentPath == null || currentPath.equals("")) {

					// if no file, include the current path of the current project
					if (path != null) {
						chooser.setCurrentDirectory(new File(path));
					}
				} else {
					File currentDir = new File(currentPath);
					if (currentDir.isDirectory()) {
						chooser.setCurrentDirectory(currentDir);
					} else {
						// For a single-segment path getParentFile returns null, which JFileChooser
						// treats as its default directory.
						chooser.setCurrentDirectory(currentDir.getParentFile());
					}

				}
				int returnVal = chooser.showDialog(SubProjectPropertyEditor.this.mainPanel_, "Ok");
				if (returnVal == JFileChooser.APPROVE_OPTION) {

					String projectCanoPath = "";
					String ppath = SubProjectPropertyEditor.this.ppath_;
					String subProjectCanoPath = "";
					File projectFile = new File(ppath);
					projectFile.getAbsolutePath();
					try {
						// Canonical forms resolve dot segments and links so the containment test
						// compares like with like; a failure is only logged and the empty string
						// is kept.
						projectCanoPath = projectFile.getCanonicalPath();
					} catch (Exception ex) {
						SubProjectPropertyEditor.LOGGER.error("Cannot get the canonical path of " + projectFile.getAbsolutePath(),
								ex);
					}

					File f = chooser.getSelectedFile();

					try {
						subProjectCanoPath = f.getCanonicalPath();
					} catch (Exception ex) {
						SubProjectPropertyEditor.LOGGER.error("Cannot get the canonical path of " + f.getAbsolutePath(), ex);
					}

					// subproject must be under the project home

					if (!subProjectCanoPath.equals(projectCanoPath)
							&& !subProjectCanoPath.startsWith(projectCanoPath + File.separator)) {
						// The separator suffix stops sibling prefixes from passing: with home
						// /data/proj, /data/proj2 is rejected and /data/proj/sub is accepted; the
						// home itself also passes.
						JOptionPane.showMessageDialog(SubProjectPropertyEditor.this.mainPanel_,
								"Sub-project path not in project home", " Error", JOptionPane.ERROR_MESSAGE);
						// Each rejection shows an error dialog, then setValue("") selects No and
						// empties the field; only the document listener's code 16 notification
						// follows, not code 1.
						SubProjectPropertyEditor.this.setValue("");
						return;
					}

					GVTProject gvtProject = null;
					// The .gvtProject marker must exist directly in the chosen directory before
					// GVTProject is constructed.
					File gvtprojectSubProjectFile = new File(subProjectCanoPath + File.separatorChar + ".gvtProject");
					if (!gvtprojectSubProjectFile.exists()) {
						JOptionPane.showMessageDialog(SubProjectPropertyEditor.this.mainPanel_, ".gvtProject file is missing in "
								+ f.getAbsolutePath(), "Error", JOptionPane.ERROR_MESSAGE);
						SubProjectPropertyEditor.this.setValue("");
						return;
					}

					try {

						// Loaded from the selection's absolute, not canonical, path; a
						// GVTProjectException rejects the choice.
						gvtProject = new GVTProject(f.getAbsolutePath(), "Geovecteur", 3);

					}

					catch (GVTProjectException exx) {

						JOptionPane.showMessageDialog(SubProjectPropertyEditor.this.mainPanel_,
								"cannot access to .gvtProject file  in " + f.getAbsolutePath(), "Error",
								JOptionPane.ERROR_MESSAGE);
						SubProjectPropertyEditor.this.setValue("");
						return;

					}
					String sousProjectHome = gvtProject.getRessourceString("Home");
					// The sub-project must declare a Home resource; a null value rejects the
					// choice.
					if (sousProjectHome == null) {
						JOptionPane.showMessageDialog(SubProjectPropertyEditor.this.mainPanel_,
								"no projectHome in .gvtProject file  in " + f.getAbsolutePath(), "Error",
								JOptionPane.ERROR_MESSAGE);
						SubProjectPropertyEditor.this.setValue("");
						return;
					}

					try {
						String sousProjectHomeCano = new File(sousProjectHome).getCanonicalPath();
						// A Home resolving to the parent project's own home is rejected; if
						// canonicalization throws, this check is skipped and the error is only
						// logged.
						if (sousProjectHomeCano.equals(projectCanoPath)) {
							JOptionPane.showMessageDialog(SubProjectPropertyEditor.this.mainPanel_,
									"wrong Home in .gvtProject file  in " + f.getAbsolutePath(), "Error",
									JOptionPane.ERROR_MESSAGE);
							SubProjectPropertyEditor.this.setValue("");
							return;
						}

					} catch (Exception ex) {
						SubProjectPropertyEditor.LOGGER.error("Cannot get the canonical path of " + sousProjectHome, ex);
					}

					try {
						// If analysePath rejects Home, the choice is abandoned like the other
						// checks.
						sousProjectHome = GVTProject.analysePath(sousProjectHome);
					} catch (GVTProjectException exx) {
						JOptionPane.showMessageDialog(SubProjectPropertyEditor.this.mainPanel_,
								"wrong Home in .gvtProject file  in " + f.getAbsolutePath(), "Error",
								JOptionPane.ERROR_MESSAGE);
						SubProjectPropertyEditor.this.setValue("");
						return;
					}

					// set the relative path
					SubProjectPropertyEditor.this.setValue(Paths.get(projectCanoPath)
							.relativize(Paths.get(subProjectCanoPath)).toString());
					// Once the relative path is stored (home /data/proj and pick /data/proj/sub/a
					// give sub/a), the observer is told with code 1.
					SubProjectPropertyEditor.this.master_.notifyUpdate(SubProjectPropertyEditor.this,
							1);
				} else {
					// Any chooser result other than approval clears the value and notifies with
					// code 1, unlike the validation failures.
					SubProjectPropertyEditor.this.setValue("");
					SubProjectPropertyEditor.this.master_.notifyUpdate(SubProjectPropertyEditor.this,
							1);
				}

			}
		});
		this.browseButton_.setToolTipText(HTMLToolTipBuilder.fromTitleAndDetail("Browse",
				"Opens a directory chooser in a separate window"));

		// a very small button
		this.browseButton_.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		this.browseButton_.setMargin(new Insets(0, 0, 0, 0));

		// Installs JIDE's select-all behaviour on the path field.
		SelectAllUtils.install(this.pathText_);

	}

	public boolean isValid() {
		// Always valid; the browse action does its own checks and clears rejected choices instead.
		return true;
	}

	/**
	 * Resetting leaves the widgets untouched; setValue is the way to load a value.
	 */
	@Override
	public void reset(PropertyType pt, String value) {
		// nothing to do
	}

	public void setUserObject(Object userObj) {
		this.userObject_ = userObj;
	}

	/**
	 * intialise the mainPanel with the value
	 */
	@Override
	public void setValue(String o) {
		// Null or empty selects No and anything else selects Yes; in both cases the field ends
		// read-only with browse hidden, so only clicking Yes unlocks editing.
		if (o == null || o.length() <= 0) {
			this.noButton_.setSelected(true);
			this.textEnable(false);
		} else {
			this.yesButton_.setSelected(true);
			this.textEnable(true);
			this.textEnable(false);
		}
		this.pathText_.setText(o);

	}

}
