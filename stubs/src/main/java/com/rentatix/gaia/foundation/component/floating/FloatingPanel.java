// Stand-in for the maker's framework class FloatingPanel (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.floating;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * A panel holding a content, that can be shown in a window of its own (detach) and, when built
 * with the attach-back button and taken from a container, put back where it was (attach).
 * Built by FloatingPanelBuilder.
 * 
 * @param <T> the class of the content
 */
public class FloatingPanel<T extends JComponent> extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final T content_;
	private final String title_;
	private final boolean withAttachBackButton_;
	private JFrame frame_;
	private Container dockParent_;
	private Object dockConstraints_;
	private int dockIndex_ = -1;

	FloatingPanel(T content, String title, boolean withAttachBackButton)
	{
		super(new BorderLayout());
		content_ = content;
		title_ = title;
		withAttachBackButton_ = withAttachBackButton;
		add(content_, BorderLayout.CENTER);
	}

	public T getContent()
	{
		return content_;
	}

	public String getTitle()
	{
		return title_;
	}

	public boolean isDetached()
	{
		return frame_ != null;
	}

	/**
	 * Shows the panel in a window of its own (titled with the panel's title), taking it out of
	 * its container, if any. Closing the window puts it back there when possible.
	 */
	public void detach()
	{
		if (frame_ != null)
		{
			frame_.toFront();
			return;
		}
		Container parent = getParent();
		if (parent != null)
		{
			dockParent_ = parent;
			dockIndex_ = indexIn(parent);
			dockConstraints_ = parent.getLayout() instanceof BorderLayout ? ((BorderLayout) parent.getLayout()).getConstraints(this) : null;
			parent.remove(this);
			parent.revalidate();
			parent.repaint();
		}
		frame_ = new JFrame(title_);
		frame_.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		JPanel framePanel = new JPanel(new BorderLayout());
		framePanel.add(this, BorderLayout.CENTER);
		if (withAttachBackButton_ && dockParent_ != null)
		{
			JButton attachButton = new JButton("Attach back");
			attachButton.setToolTipText("Puts the panel back in the main window");
			attachButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					attach();
				}
			});
			JPanel buttonRow = new JPanel(new BorderLayout());
			buttonRow.add(attachButton, BorderLayout.EAST);
			framePanel.add(buttonRow, BorderLayout.NORTH);
		}
		frame_.setContentPane(framePanel);
		frame_.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				attach();
			}
		});
		frame_.pack();
		Dimension size = frame_.getSize();
		frame_.setSize(Math.max(size.width, 400), Math.max(size.height, 300));
		frame_.setLocationByPlatform(true);
		frame_.setVisible(true);
	}

	/**
	 * Closes the panel's window and puts it back in the container it was taken from, if any.
	 */
	public void attach()
	{
		if (frame_ == null)
		{
			return;
		}
		JFrame frame = frame_;
		frame_ = null;
		frame.getContentPane().remove(this);
		frame.dispose();
		if (dockParent_ != null)
		{
			if (dockConstraints_ != null)
			{
				dockParent_.add(this, dockConstraints_);
			}
			else
			{
				dockParent_.add(this, Math.min(dockIndex_, dockParent_.getComponentCount()));
			}
			dockParent_.revalidate();
			dockParent_.repaint();
		}
	}

	private int indexIn(Container parent)
	{
		for (int i = 0; i < parent.getComponentCount(); i++)
		{
			if (parent.getComponent(i) == this)
			{
				return i;
			}
		}
		return -1;
	}
}
