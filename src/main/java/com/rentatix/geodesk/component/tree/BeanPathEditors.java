package com.rentatix.geodesk.component.tree;

import com.rentatix.gaia.foundation.common.property.PropertyEditorI;
import com.rentatix.gaia.foundation.common.property.PropertyEditorObserverI;
import com.rentatix.gaia.foundation.common.property.PropertyType;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.toolkit.gui.HTMLToolTipBuilder;
import com.jidesoft.hints.FileIntelliHints;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Holds the path property editors.
 */
public class BeanPathEditors {
	/**
	 * Property Editor interface on BeanPathEditor
	 * Offers the additional option to refresh the editor (performs minor updates in the component if necessary)
	 */
	private interface BeanPathPropertyEditorI extends PropertyEditorI{
		/**
		 * Lets callers request a light update without resetting the value.
		 */
		void refresh(); 
	}

	/**
	 * Last visited directory
	 */
	private static File LAST_DIR = new File(System.getProperty("user.dir"));

	/**
	 * Default icon dimensions
	 */
	private static final Dimension DIMICON = new Dimension(16, 16);

	/**
	 * Property Editor for path properties of data bean
	 */
	public static class BeanPathEditor implements PropertyEditorI,
	ActionListener, BeanPathPropertyEditorI{
		/**
		 * Main visual component
		 */
		private JPanel mainPanel_;

		/**
		 * Text field
		 */
		protected JTextField text_ = new JTextField();

		/**
		 * Directories recommendation popup
		 */
		protected FileIntelliHints hints_=new FileIntelliHints(text_);

		/**
		 * Private value
		 */
		private Object userObject_;

		/**
		 * Browse button opens JFileChooser on click
		 */
		protected JButton browseButton_ = new JButton(ImageIconService.get(ClassLoader
				.getSystemResource("images/dialog.png")));

		/**
		 * Link to property editor to notify value changes
		 */
		protected PropertyEditorObserverI master_;

		/**
		 * Builds the editor panel
		 */
		public BeanPathEditor() {
			// BorderLayout lets the text field take all spare width, with the buttons kept at
			// their preferred size on the east side.
			mainPanel_ = new JPanel(new BorderLayout());
			// add text field
			mainPanel_.add(text_, BorderLayout.CENTER);

			// Overridable hook run during construction. Subclasses see their own field
			// initialisers not yet applied.
			JComponent eastComponent=buildEastComponent();
			mainPanel_.add(eastComponent,BorderLayout.EAST);
			browseButton_.addActionListener(this);
			browseButton_
			.setToolTipText(HTMLToolTipBuilder
					.fromTitleAndDetail("Browse",
							"Opens a directory chooser in a separate window"));

			SelectAllUtils.install(text_);
			hints_.setFollowCaret(true);
			hints_.setShowFullPath(false);
		}

		public JTextField getTextField(){
			return text_;
		}

		/**
		 * Get value (String)
		 */
		public Object getValue() {
			return text_.getText();
		}

		/**
		 * Set value
		 */
		public void setValue(Object o) {
			updateControls(o);
		}		

		protected void updateControls(Object newValue){
			// update text component
			String str = newValue == null ? "" : String.valueOf(newValue);
			text_.setText(str);
			// Puts the caret at the end so the tail of a long path stays visible. A null value
			// shows as an empty field.
			text_.setCaretPosition(str
					.length());
		}

		protected JComponent buildEastComponent(){
			return browseButton_;
		}

		protected int getFileSelectionMode(){
			return JFileChooser.FILES_AND_DIRECTORIES;
		}

		protected String getTitle(){
			return "Please choose a Folder or Process";
		}
		/**
		 * Action listener to open JFileChooser dialog
		 */
		public void actionPerformed(ActionEvent e) {
			JFileChooser chooser = new JFileChooser();
			// All editors share the last visited directory. The current text, if it is an existing
			// directory, takes precedence.
			chooser.setCurrentDirectory(LAST_DIR);
			chooser.setFileSelectionMode(getFileSelectionMode());
			chooser.setDialogTitle(getTitle());
			// Change directory to current value if possible
			String currentPath = text_.getText();
			if (currentPath != null
					&& !currentPath.equals("")) {
				File currentDir = new File(currentPath);
				if (currentDir.isDirectory())
					chooser.setCurrentDirectory(currentDir);
			}				
			// Launch dialog
			int returnVal = chooser.showDialog(mainPanel_, "Ok");
			// Remembered even when the dialog is cancelled.
			LAST_DIR = chooser.getCurrentDirectory(); // remember
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File f = chooser.getSelectedFile();
				setValue(f.getAbsolutePath());
				// Precondition: init must have run, since master_ is only set there.
				master_.notifyUpdate(this, 1);
			}
		}

		/**
		 * Path field is valid if text field is not empty
		 * @return whether non empty text field
		 */
		public boolean isValid() {
			// An empty field is invalid. Whether the path exists is not checked.
			return text_.getText() != null && text_.getText().length() != 0;
		}

		/**
		 * Editing editor or not
		 */
		public void allowEdition(boolean b) {
			text_.setEditable(b);
			// Hides browsing as well, so read-only editors cannot change the value through the
			// chooser.
			browseButton_.setVisible(b);
		}

		/**
		 * @return Component to display
		 */
		public Component getEditorComponent() {
			return mainPanel_;
		}
		/**
		 * Initialize Property Editor (see init method in PropertyEditorI protocol)
		 */
		public void init(PropertyEditorObserverI observer, PropertyType pt,
				Object parentGUI) {
			master_ = observer;

			PropertyEditorI ed=this;
			// Add listener to notify when input has been commited
			text_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					master_.notifyUpdate(ed, 1);
				}
			});

			// Add document listener to notify any changes in the text field
			text_.getDocument().addDocumentListener(
					new DocumentListener() {
						public void changedUpdate(DocumentEvent e) {
							master_.notifyUpdate(ed, 16);
						}

						public void insertUpdate(DocumentEvent e) {
							master_.notifyUpdate(ed, 16);
						}

						public void removeUpdate(DocumentEvent e) {
							master_.notifyUpdate(ed, 16);
						}
					});

		}
		/**
		 * Reset property value (does nothing)
		 */
		public void reset(PropertyType pt, Object value) {
		}
		/**
		 * Has fixed height or not
		 * @return true
		 */
		public boolean hasFixedHeight() {
			return true;
		}
		/**
		 * Get user object
		 */
		public Object getUserObject() {
			return userObject_;
		}
		/**
		 * Set user object
		 * @param userObj
		 */
		public void setUserObject(Object userObj) {
			userObject_=userObj;

		}

		/**
		 * No custom components
		 */
		public Component[] getCustomComponents() {
			return new Component[0];
		}
		
		public void refresh(){
			/** NOP */
		}
	}
	/**
	 * Property Editor for all path editor of data bean
	 */
	public static class BrowseBeanPathEditor extends BeanPathEditor {
		private JButton upButton_;
		
		@Override
		protected String getTitle(){
			return "Please choose a Folder";
		}
		
		
		@Override
		protected JComponent buildEastComponent(){
			// Runs from the superclass constructor. hints_ is already set, because superclass
			// field initialisers run before its constructor body.
			hints_.setFolderOnly(true);
			JPanel panel = new JPanel(new BorderLayout());
			JToolBar buttonsPanel=new JToolBar();
			buttonsPanel.setFloatable(false);
			// Up to parent button
			upButton_ = new JButton(
					ImageIconService
					.getGaiaIcon("up.gif"));
			upButton_.setToolTipText(HTMLToolTipBuilder.fromTitleAndDetail(
					"Up to parent",
					"Jumps up to parent directory (if the current path exists)"
			));
			// The returned panel holds only the up button, so browseButton_ is not shown in this
			// editor.
			panel.add(buttonsPanel, BorderLayout.EAST);
			buttonsPanel.add(upButton_);
			upButton_.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// check current text
					String path = (String) getValue();
					// Parent is everything before the last '/': "/data/proj/x" becomes
					// "/data/proj", and "/a" becomes "". A path with no '/' (including backslash
					// paths) only beeps.
					int index = path.lastIndexOf('/');
					String parentPath = index >= 0 ? path
					.substring(0, index) : null;
					if (parentPath != null) {
						setValue(parentPath);

						master_
						.notifyUpdate(
								BrowseBeanPathEditor.this,
								1);
					} else
						Toolkit.getDefaultToolkit().beep();
				}

			});

			return panel;
		}

		@Override
		public void allowEdition(boolean b){
			super.allowEdition(b);
			// The up button also moves the value, so it follows the edit permission.
			upButton_.setVisible(b);
		}

	}
}
