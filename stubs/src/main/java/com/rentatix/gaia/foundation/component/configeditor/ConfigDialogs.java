// Stand-in for the maker's framework class ConfigDialogs (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.configeditor;

import com.rentatix.gaia.foundation.common.config.ConfigI;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Modal dialogs asking the user for a value: a string, the properties of a config, a path.
 */
public final class ConfigDialogs
{
	private ConfigDialogs()
	{
	}

	/**
	 * Asks for a string, the field holding the initial value, all selected.
	 * 
	 * @return the text entered, or null when the dialog was cancelled or closed
	 */
	public static String askString(Component parent, String message, String title, String initialValue)
	{
		String initial = initialValue == null ? "" : initialValue;
		return askString(parent, message, title, initial, 0, initial.length());
	}

	/**
	 * Asks for a string, the field holding the initial value with the characters from
	 * selectionStart to selectionEnd selected. Enter validates.
	 * 
	 * @return the text entered, or null when the dialog was cancelled or closed
	 */
	public static String askString(Component parent, String message, String title, String initialValue, int selectionStart,
			int selectionEnd)
	{
		final String initial = initialValue == null ? "" : initialValue;
		final JTextField field = new JTextField(initial, Math.max(20, initial.length() + 2));
		final JOptionPane pane = new JOptionPane(new Object[] { message, field }, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		field.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
			}
		});
		final int start = Math.max(0, Math.min(selectionStart, initial.length()));
		final int end = Math.max(start, Math.min(selectionEnd, initial.length()));
		JDialog dialog = pane.createDialog(parent, title);
		dialog.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowOpened(WindowEvent e)
			{
				field.requestFocusInWindow();
				field.select(start, end);
			}
		});
		dialog.setVisible(true);
		dialog.dispose();
		Object answer = pane.getValue();
		if (answer instanceof Integer && ((Integer) answer).intValue() == JOptionPane.OK_OPTION)
		{
			return field.getText();
		}
		return null;
	}

	/**
	 * Shows the message and the properties of the config in a property sheet, with the given
	 * buttons (OK and Cancel when null). The first button writes the edited values to the config.
	 * 
	 * @param editable whether the properties can be edited (those the config says are not
	 *            modifiable stay read-only)
	 * @return the config after the first button, null for any other button or when closed
	 */
	public static ConfigI askCustomConfig(Component parent, String message, ConfigI config, boolean editable, String[] options)
	{
		ConfigEditor editor = new ConfigEditor(null);
		editor.setDirectEditionMode(false);
		editor.setConfig(config);
		editor.allowEdition(editable);
		Object[] buttons = options == null ? new Object[] { UIManager.getString("OptionPane.okButtonText"),
				UIManager.getString("OptionPane.cancelButtonText") } : options;
		int answer = JOptionPane.showOptionDialog(parent, new Object[] { message, editor.getGUI() },
				UIManager.getString("OptionPane.inputDialogTitle"), JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				buttons, buttons.length > 0 ? buttons[0] : null);
		if (answer != 0)
		{
			return null;
		}
		editor.applyEdition();
		return config;
	}

	/**
	 * Asks for the path of a file (or of a directory) with a file chooser opened at the start
	 * directory.
	 * 
	 * @return the absolute path chosen, or null when cancelled
	 */
	public static String askFilePath(Component parent, String title, String startDirectory, boolean directoriesOnly)
	{
		JFileChooser chooser = new JFileChooser(startDirectory == null ? null : new File(startDirectory));
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(directoriesOnly ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null)
		{
			return null;
		}
		return chooser.getSelectedFile().getAbsolutePath();
	}
}
