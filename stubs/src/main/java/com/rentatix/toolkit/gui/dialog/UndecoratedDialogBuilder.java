// Stand-in for the maker's framework class UndecoratedDialogBuilder (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.dialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Builds UndecoratedDialogs.
 */
public final class UndecoratedDialogBuilder
{
	private UndecoratedDialogBuilder()
	{
	}

	public static UndecoratedDialogBuilder init()
	{
		return new UndecoratedDialogBuilder();
	}

	/**
	 * A dialog holding the panel, which is given a frame (a grey line and a margin) since the
	 * dialog has none.
	 * 
	 * @param parent a component of the window owning the dialog (may be null)
	 */
	public UndecoratedDialog buildWithNiceBorderToPanel(JPanel panel, Component parent)
	{
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
				BorderFactory.createEmptyBorder(6, 6, 6, 6)));
		Window owner = parent == null ? null : (parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent));
		return new UndecoratedDialog(owner, panel);
	}
}
