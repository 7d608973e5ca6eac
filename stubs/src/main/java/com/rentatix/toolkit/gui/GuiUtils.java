// Stand-in for the maker's framework class GuiUtils (not available): written from its callers in this project.
package com.rentatix.toolkit.gui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Small Swing helpers.
 */
public final class GuiUtils
{
	private static final String CLOSE_ON_ESCAPE = "closeOnEscape";

	private GuiUtils()
	{
	}

	/**
	 * Selects the row at the point (a right click...) unless it is already selected, so that a
	 * selection of several rows holding it is kept. Nothing when the point is null or on no row.
	 */
	public static void selectClickedRowIfNotAlreadySelected(JTable table, Point point)
	{
		if (point == null)
		{
			return;
		}
		int row = table.rowAtPoint(point);
		if (row >= 0 && !table.isRowSelected(row))
		{
			table.setRowSelectionInterval(row, row);
		}
	}

	/**
	 * Escape closes the dialog as its close button does (a window-closing event, so that its
	 * close operation and window listeners apply).
	 */
	public static void makePressingOnEscapeKeyToCloseDialog(final JDialog dialog)
	{
		JComponent root = dialog.getRootPane();
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CLOSE_ON_ESCAPE);
		root.getActionMap().put(CLOSE_ON_ESCAPE, new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			}
		});
	}

	/**
	 * The frame holding the component, null when it is in none.
	 */
	public static Frame getParentFrameOrNull(Component component)
	{
		if (component == null)
		{
			return null;
		}
		if (component instanceof Frame)
		{
			return (Frame) component;
		}
		return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, component);
	}

	/**
	 * Whether no mouse button was held down during the event.
	 */
	public static boolean noMouseButtonIsPressed(MouseEvent e)
	{
		int buttons = InputEvent.BUTTON1_DOWN_MASK | InputEvent.BUTTON2_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK;
		return (e.getModifiersEx() & buttons) == 0;
	}
}
