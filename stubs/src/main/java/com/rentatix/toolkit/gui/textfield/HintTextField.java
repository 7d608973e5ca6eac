// Stand-in for the maker's framework class HintTextField (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.textfield;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * A text field showing a grey hint while it is empty and has not the focus. The hint is only
 * painted: getText() gives what was typed. Built by HintTextFieldBuilder.
 */
public class HintTextField extends JTextField
{
	private static final long serialVersionUID = 1L;

	private final String hint_;

	HintTextField(String hint)
	{
		hint_ = hint;
		addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				repaint();
			}

			@Override
			public void focusLost(FocusEvent e)
			{
				repaint();
			}
		});
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (hint_ == null || getText().length() > 0 || hasFocus())
		{
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		try
		{
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.setColor(Color.GRAY);
			g2.setFont(getFont());
			Insets insets = getInsets();
			int baseline = insets.top + (getHeight() - insets.top - insets.bottom + g2.getFontMetrics().getAscent()
					- g2.getFontMetrics().getDescent()) / 2;
			g2.drawString(hint_, insets.left, baseline);
		}
		finally
		{
			g2.dispose();
		}
	}
}
