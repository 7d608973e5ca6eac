// Stand-in for the maker's framework class ComponentBuilder (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.genericdialog;

import com.rentatix.gaia.foundation.common.Status;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Builds the message components shown in option panes: a message in bold, its details below
 * (selectable text), and for an exception its message and a button showing its stack trace.
 */
public final class ComponentBuilder
{
	/** Details with more lines than this are put in a scroll pane. */
	private static final int MAX_PLAIN_DETAIL_LINES = 15;
	private static final Dimension SCROLLED_DETAILS_SIZE = new Dimension(450, 250);

	private ComponentBuilder()
	{
	}

	/**
	 * The short message of the status, its detailed message and its exception.
	 */
	public static JComponent buildMessageBox(Status status)
	{
		String details = status.getDetailedHTMLMsg();
		if (details != null)
		{
			// the details are HTML: shown as text without the tags
			details = details.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]*>", "").trim();
		}
		return buildMessageBox(status.getShortMsg(), details, status.getException());
	}

	public static JComponent buildMessageBox(String message, String details)
	{
		return buildMessageBox(message, details, null);
	}

	public static JComponent buildMessageBox(String message, Throwable exception)
	{
		return buildMessageBox(message, null, exception);
	}

	public static JComponent buildMessageBox(String message, String details, Throwable exception)
	{
		return buildMessageBox(message, details, details != null && details.split("\n").length > MAX_PLAIN_DETAIL_LINES, exception);
	}

	/**
	 * @param message shown in bold (may hold several lines); nothing when null or empty
	 * @param details shown below as selectable text; nothing when null or empty
	 * @param scrollableDetails whether the details are put in a scroll pane (so that the box can
	 *            be given a smaller size)
	 * @param exception its message, and its stack trace behind a button; nothing when null
	 */
	public static JComponent buildMessageBox(String message, String details, boolean scrollableDetails, Throwable exception)
	{
		JPanel box = new JPanel(new BorderLayout(0, 6));
		box.setOpaque(false);
		if (message != null && message.trim().length() > 0)
		{
			JLabel label = new JLabel(toHtml(message));
			label.setFont(label.getFont().deriveFont(Font.BOLD));
			box.add(label, BorderLayout.NORTH);
		}
		StringBuilder text = new StringBuilder();
		if (details != null && details.length() > 0)
		{
			text.append(details);
		}
		if (exception != null)
		{
			if (text.length() > 0)
			{
				text.append("\n\n");
			}
			text.append("Cause: ").append(exception.getMessage() != null ? exception.getMessage() : exception.getClass().getName());
		}
		if (text.length() > 0)
		{
			JTextArea area = createTextArea(text.toString());
			if (scrollableDetails)
			{
				JScrollPane scroll = new JScrollPane(area);
				scroll.setPreferredSize(SCROLLED_DETAILS_SIZE);
				box.add(scroll, BorderLayout.CENTER);
			}
			else
			{
				box.add(area, BorderLayout.CENTER);
			}
		}
		if (exception != null)
		{
			box.add(createStackTracePanel(exception), BorderLayout.SOUTH);
		}
		return box;
	}

	private static JTextArea createTextArea(String text)
	{
		JTextArea area = new JTextArea(text);
		area.setEditable(false);
		area.setOpaque(false);
		area.setBorder(BorderFactory.createEmptyBorder());
		area.setFont(new JLabel().getFont());
		return area;
	}

	/**
	 * A toggle button showing and hiding the stack trace (the window is packed again).
	 */
	private static JComponent createStackTracePanel(Throwable exception)
	{
		StringWriter trace = new StringWriter();
		exception.printStackTrace(new PrintWriter(trace));
		final JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		final JToggleButton button = new JToggleButton("Show details");
		final JScrollPane scroll = new JScrollPane(new JTextArea(trace.toString()));
		scroll.setPreferredSize(SCROLLED_DETAILS_SIZE);
		scroll.setVisible(false);
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				scroll.setVisible(button.isSelected());
				button.setText(button.isSelected() ? "Hide details" : "Show details");
				Window window = SwingUtilities.getWindowAncestor(panel);
				if (window != null)
				{
					window.pack();
				}
			}
		});
		JPanel buttonRow = new JPanel(new BorderLayout());
		buttonRow.setOpaque(false);
		buttonRow.add(button, BorderLayout.WEST);
		panel.add(buttonRow, BorderLayout.NORTH);
		panel.add(scroll, BorderLayout.CENTER);
		return panel;
	}

	private static String toHtml(String text)
	{
		if (text.indexOf('\n') < 0)
		{
			return text;
		}
		String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
		return "<html>" + escaped + "</html>";
	}
}
