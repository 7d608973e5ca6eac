// Stand-in for the maker's framework class MenuButtonBuilder (not available): written from its callers in this project.
package com.rentatix.toolkit.gui;

import com.jidesoft.popup.JidePopup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Buttons opening a popup below them.
 */
public final class MenuButtonBuilder
{
	private MenuButtonBuilder()
	{
	}

	/**
	 * A button (a JButton) with the icon and text (either may be null); a click shows the popup
	 * below it, or hides it when it is showing.
	 */
	public static JComponent build(Icon icon, final JidePopup popup, String text)
	{
		final JButton button = new JButton(text, icon);
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (popup.isPopupVisible())
				{
					popup.hidePopup();
				}
				else
				{
					popup.showPopup(button);
				}
			}
		});
		return button;
	}
}
