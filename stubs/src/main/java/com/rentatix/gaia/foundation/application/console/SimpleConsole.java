// Stand-in for the maker's framework class SimpleConsole (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.application.console;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

/**
 * A console shown in a read-only text pane (monospaced): normal lines in black, error lines in
 * red, special lines in bold blue. Lines may be written from any thread; the view follows the
 * last line.
 */
public class SimpleConsole implements ConsoleI
{
	private static final Logger LOGGER = Logger.getLogger(SimpleConsole.class);

	private final JTextPane textPane_ = new JTextPane();
	private final JScrollPane scrollPane_ = new JScrollPane(textPane_);
	private final SimpleAttributeSet normalStyle_ = new SimpleAttributeSet();
	private final SimpleAttributeSet errorStyle_ = new SimpleAttributeSet();
	private final SimpleAttributeSet specialStyle_ = new SimpleAttributeSet();

	/**
	 * @param parent the container the console is shown in (may be null): the caller adds
	 *            getComponent() to it
	 */
	public SimpleConsole(Container parent)
	{
		textPane_.setEditable(false);
		textPane_.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		StyleConstants.setForeground(normalStyle_, Color.BLACK);
		StyleConstants.setForeground(errorStyle_, Color.RED.darker());
		StyleConstants.setForeground(specialStyle_, Color.BLUE.darker());
		StyleConstants.setBold(specialStyle_, true);
	}

	/**
	 * The component showing the lines.
	 */
	public JComponent getComponent()
	{
		return scrollPane_;
	}

	public void printLine(String line)
	{
		append(line, normalStyle_);
	}

	public void printErrorLine(String line)
	{
		append(line, errorStyle_);
	}

	public void printSpecialLine(String line)
	{
		append(line, specialStyle_);
	}

	public void clear()
	{
		onEventThread(new Runnable()
		{
			public void run()
			{
				textPane_.setText("");
			}
		});
	}

	private void append(final String line, final SimpleAttributeSet style)
	{
		onEventThread(new Runnable()
		{
			public void run()
			{
				StyledDocument doc = textPane_.getStyledDocument();
				try
				{
					doc.insertString(doc.getLength(), line + "\n", style);
					textPane_.setCaretPosition(doc.getLength());
				}
				catch (BadLocationException e)
				{
					LOGGER.error("Cannot write to the console: " + line, e);
				}
			}
		});
	}

	private static void onEventThread(Runnable task)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			task.run();
		}
		else
		{
			SwingUtilities.invokeLater(task);
		}
	}
}
