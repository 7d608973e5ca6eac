// Stand-in for the maker's framework class UndecoratedDialog (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.dialog;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * A dialog without title bar holding one panel, shown next to a component. Escape, or a click
 * outside it (the dialog losing the focus), disposes it. Built by UndecoratedDialogBuilder.
 */
public class UndecoratedDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	UndecoratedDialog(Window owner, JPanel panel)
	{
		super(owner, ModalityType.MODELESS);
		setUndecorated(true);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setContentPane(panel);
		JComponent root = getRootPane();
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "dispose");
		root.getActionMap().put("dispose", new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		addWindowFocusListener(new WindowAdapter()
		{
			@Override
			public void windowLostFocus(WindowEvent e)
			{
				// a window of its own (a popup of a combo...) keeps it open
				Window opposite = e.getOppositeWindow();
				if (opposite == null || opposite.getOwner() != UndecoratedDialog.this)
				{
					dispose();
				}
			}
		});
	}

	/**
	 * Shows the dialog (at its preferred size) just below the component, kept on the screen.
	 */
	public void show(Component locationComponent)
	{
		pack();
		if (locationComponent != null && locationComponent.isShowing())
		{
			Point p = locationComponent.getLocationOnScreen();
			int x = p.x;
			int y = p.y + locationComponent.getHeight();
			GraphicsConfiguration gc = locationComponent.getGraphicsConfiguration();
			if (gc != null)
			{
				Rectangle screen = gc.getBounds();
				x = Math.max(screen.x, Math.min(x, screen.x + screen.width - getWidth()));
				if (y + getHeight() > screen.y + screen.height)
				{
					y = Math.max(screen.y, p.y - getHeight());
				}
			}
			setLocation(x, y);
		}
		else
		{
			setLocationRelativeTo(getOwner());
		}
		setVisible(true);
	}
}
