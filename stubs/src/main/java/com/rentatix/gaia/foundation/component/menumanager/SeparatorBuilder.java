// Stand-in for the maker's framework class SeparatorBuilder (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.menumanager;

import com.rentatix.gaia.foundation.command.ContextI;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * A separator line, or with a title a heading: the title followed by a line.
 */
public class SeparatorBuilder implements MenuEntryBuilderI
{
	private final String title_;

	public SeparatorBuilder()
	{
		this(null);
	}

	public SeparatorBuilder(String title)
	{
		title_ = title;
	}

	public Component buildMenuEntry(ContextI context)
	{
		if (title_ == null || title_.length() == 0)
		{
			return new JPopupMenu.Separator();
		}
		JPanel heading = new JPanel(new GridBagLayout());
		heading.setOpaque(false);
		JLabel label = new JLabel(title_);
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		label.setForeground(UIManager.getColor("Label.disabledForeground"));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 4, 2, 4);
		heading.add(label, c);
		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		heading.add(new JSeparator(), c);
		return heading;
	}

	public Map<KeyStroke, Action> getKeyActionMap(ContextI context)
	{
		return new HashMap<KeyStroke, Action>();
	}
}
