// Stand-in for the maker's framework class DefaultPopupInstaller (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.service.uigoodies;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

/**
 * Gives a text component the usual Cut / Copy / Paste / Select All popup menu.
 */
public final class DefaultPopupInstaller
{
	private DefaultPopupInstaller()
	{
	}

	public static void hook(final JTextComponent text)
	{
		final AbstractAction cut = new AbstractAction("Cut")
		{
			public void actionPerformed(ActionEvent e)
			{
				text.cut();
			}
		};
		final AbstractAction copy = new AbstractAction("Copy")
		{
			public void actionPerformed(ActionEvent e)
			{
				text.copy();
			}
		};
		final AbstractAction paste = new AbstractAction("Paste")
		{
			public void actionPerformed(ActionEvent e)
			{
				text.paste();
			}
		};
		final AbstractAction selectAll = new AbstractAction("Select All")
		{
			public void actionPerformed(ActionEvent e)
			{
				text.requestFocusInWindow();
				text.selectAll();
			}
		};
		JPopupMenu popup = new JPopupMenu();
		popup.add(cut);
		popup.add(copy);
		popup.add(paste);
		popup.addSeparator();
		popup.add(selectAll);
		popup.addPopupMenuListener(new PopupMenuListener()
		{
			public void popupMenuWillBecomeVisible(PopupMenuEvent e)
			{
				boolean selection = text.getSelectionStart() != text.getSelectionEnd();
				cut.setEnabled(selection && text.isEditable() && text.isEnabled());
				copy.setEnabled(selection);
				paste.setEnabled(text.isEditable() && text.isEnabled());
				selectAll.setEnabled(text.getDocument().getLength() > 0);
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
			{
			}

			public void popupMenuCanceled(PopupMenuEvent e)
			{
			}
		});
		text.setComponentPopupMenu(popup);
	}
}
