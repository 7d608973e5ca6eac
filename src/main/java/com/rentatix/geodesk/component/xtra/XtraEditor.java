/*
 * Ties an XtraEditorPanel's buttons to actions on one script file. Save writes the text, delete
 * removes the file after confirmation and then closes through the close button, and test runs the
 * current text as a script against a chosen input file and shows the log in a dialog. setFile must
 * be called before loadFile or any button action, since they all read the file field. Completion
 * in the text area, also opened with Tab, is built from the XtraSpec annotations on
 * XtraDSLHelper's methods.
 */
package com.rentatix.geodesk.component.xtra;

import com.rentatix.gaia.foundation.application.console.SimpleConsole;
import com.rentatix.gaia.foundation.common.SizeConverter;
import com.rentatix.gaia.foundation.common.SystemPropertiesUtil;
import com.rentatix.gaia.foundation.component.configeditor.ConfigDialogs;
import com.rentatix.gaia.foundation.component.genericdialog.ComponentBuilder;
import com.rentatix.gaia.foundation.component.genericdialog.SimpleDialog;
import com.rentatix.geodesk.xtra.XtraBackendI;
import com.rentatix.geodesk.xtra.XtraDSLHelper;
import com.rentatix.geodesk.xtra.XtraException;
import com.rentatix.geodesk.xtra.XtraRunner;
import com.rentatix.geodesk.xtra.XtraSpec;
import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;
import org.fife.ui.autocomplete.AutoCompletion;
import org.fife.ui.autocomplete.BasicCompletion;
import org.fife.ui.autocomplete.CompletionProvider;
import org.fife.ui.autocomplete.DefaultCompletionProvider;
import org.fife.ui.autocomplete.ShorthandCompletion;

/**
 * The editor panel and a bunch of actions around it.
 */
public class XtraEditor {
	private static final Logger LOG = Logger.getLogger(XtraEditor.class);

	/**
	 * Largest script loadFile accepts, in bytes; the pulse.xtra_editor.file_size_limit system
	 * property sets it, with a default of 1024*1024 (1 MiB).
	 */
	private static final long FILE_SIZE_LIMIT = SystemPropertiesUtil.getLong("pulse.xtra_editor.file_size_limit",
			1024 * 1024);

	/** File associated to the script */
	private File file;

	/** Input file for the user to test the script with */
	private File inputFile;

	/**
	 * The panel is created along with the editor, so its buttons exist when the constructor
	 * attaches listeners.
	 */
	private XtraEditorPanel gui = new XtraEditorPanel();

	public XtraEditor() {
		this(null);
	}

	/**
	 * With a null listener the close button is hidden; otherwise the button calls the listener,
	 * which deleteFile also triggers after a delete.
	 */
	public XtraEditor(ActionListener closeListener) {

		if (closeListener == null) {
			gui.closeButton.setVisible(false);
		}
		else {
			gui.closeButton.addActionListener(closeListener);
		}

		gui.saveButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				saveFile();
			}
		});

		gui.deleteButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				deleteFile();
			}
		});

		gui.testButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				testFile();
			}
		});

		gui.browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browseForInputFile();
			}
		});

		// Completion opens by itself while typing and also on Tab.
		CompletionProvider provider = createCompletionProvider();
		AutoCompletion autoCompletion = new AutoCompletion(provider);
		autoCompletion.setAutoActivationEnabled(true);
		autoCompletion.setTriggerKey(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
		autoCompletion.install(gui.textArea);
	}

	private void browseForInputFile() {

		// The file chooser starts in the folder of the last chosen input file, or of the script
		// when none was chosen yet.
		final File ref = (inputFile == null) ? file : inputFile;
		final String inputPath = ConfigDialogs.askFilePath(gui.getTopLevelAncestor(),
				"Please select an input file", ref.getParent(), false);
		// Cancelling keeps the previous input file and button label.
		if (inputPath == null) {
			return;
		}
		inputFile = new File(inputPath);
		// The browse button then shows the chosen file's name in place of its earlier label.
		this.gui.browseButton.setText(this.inputFile.getName());
	}

	private void testFile() {
		final SimpleConsole console = new SimpleConsole(this.gui);
		// Test backend: register writes are dropped, each register read returns a fresh random
		// number in [0, 1000) as text, and each logged action is printed to the console as
		// "feature: action".
		final XtraBackendI backend = new XtraBackendI() {

			public void updateRegister(String registerName, String value) {
				// Do nothing
			}

			public String getRegister(String registerName) {
				return String.valueOf(Math.random() * 1000);
			}

			public void logAction(String feature, String action) {
				console.printSpecialLine(feature + ": " + action);
			}
		};

		// The first test asks for an input file; if the user cancels, the test stops without
		// showing a dialog.
		if (this.inputFile == null) {
			this.browseForInputFile();
		}
		if (this.inputFile == null) {
			// No input file provided
			return;
		}

		try {
			// Runs the unsaved panel text under the script file's name.
			XtraRunner p = new XtraRunner(file.getName(), gui.getText());
			p.run(backend, inputFile);
		}
		catch (IOException e) {
			LOG.error("Failed to initialize script " + file, e);
			console.printErrorLine("Failed to initialize script." + "\n" + e.getMessage());
		}
		catch (XtraException e) {
			LOG.error("An error occurred while executing script " + file, e);
			console.printErrorLine(e.getCause().getMessage());
		}

		// The log dialog opens after the run whether it succeeded or failed, so it shows both
		// output and errors.
		SimpleDialog d = new SimpleDialog(gui.getTopLevelAncestor(), true, true);
		d.setTitle("Log for " + file.getName());
		d.setContent(console.getComponent());
		d.setVisibleActions(new String[] { "Ok" });
		d.getGUI().setSize(new Dimension(600, 400));
		d.setVisible(true);
	}

	public void setFile(File f) {
		this.file = f;
	}

	public File getFile() {
		return this.file;
	}

	/**
	 * Files larger than FILE_SIZE_LIMIT are rejected before reading, e.g. a 2 MiB file under the
	 * default limit throws with its size in readable form. Otherwise the text is read as UTF-8.
	 */
	public void loadFile() throws IOException {

		long size = file.length();
		if (size > FILE_SIZE_LIMIT) {
			throw new IOException("File is too big: " + SizeConverter.convertBytesToHumanReadable(size));
		}
		String text = Files.toString(this.file, Charsets.UTF_8);
		this.gui.setText(text);
	}

	private void saveFile() {

		try {
			// Writes the panel text as UTF-8 over the file; a failure is logged and shown, not
			// thrown.
			Files.write(gui.getText(), this.file, Charsets.UTF_8);
		}
		catch (IOException e) {
			this.showError("Failed to write " + this.file, e);
		}
	}

	private void deleteFile() {

		JComponent message = ComponentBuilder.buildMessageBox("Please confirm: delete " + this.file.getName() + "?",
				"Full path: " + this.file.getAbsolutePath());

		Object[] options = { "Delete", "Cancel" };

		// Cancel is the default option, so only choosing Delete (index 0) removes the file;
		// closing the dialog returns -1 and does nothing.
		int choice = JOptionPane.showOptionDialog(this.gui, message, "Delete?", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

		if (choice == 0) {
			try {
				java.nio.file.Files.delete(this.file.toPath());
				// Close the panel
				this.gui.closeButton.doClick();
			}
			catch (IOException e) {
				showError("Failed to delete " + file, e);
			}
		}
	}

	/**
	 * @return the swing component holding the script editor.
	 */
	public Component getGUI() {
		return this.gui;
	}

	private void showError(String message, Exception e) {
		// Logs the message with its stack trace, then shows the message and exception in a box
		// over the panel.
		LOG.error(message, e);
		JOptionPane.showMessageDialog(this.gui, ComponentBuilder.buildMessageBox(message, e), "Error",
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * @return a completion provider based on the annotations of {@link XtraDSLHelper}
	 */
	private CompletionProvider createCompletionProvider() {
		// Each annotated public method adds a completion for its instruction, plus a shorthand
		// that expands to it when shortHand is set; methods without XtraSpec are skipped.
		DefaultCompletionProvider provider = new DefaultCompletionProvider();

		for (Method m : XtraDSLHelper.class.getMethods()) {
			XtraSpec spec = m.getAnnotation(XtraSpec.class);
			if (spec == null) {
				continue;
			}

			String symbol = spec.instruction();
			// An empty instruction falls back to the method name, e.g. method foo gives the
			// completion foo.
			symbol = (symbol.isEmpty()) ? m.getName() : symbol;
			String help = spec.help();
			String shortHand = spec.shortHand();
			provider.addCompletion(new BasicCompletion(provider, symbol, help));
			if (!shortHand.isEmpty()) {
				provider.addCompletion(new ShorthandCompletion(provider, shortHand, symbol, help));
			}
		}

		return provider;
	}
}
