// Stand-in for the maker's framework class ToolBarPanel (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.swing.toolbar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A panel holding a tool bar, with an optional title at its left. When an overflow text is
 * given, the components that do not fit in the width are hidden and a button with that text
 * shows them in a popup.
 */
public class ToolBarPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private static final int SPACE_WIDTH = 6;

	private final JToolBar toolBar_ = new JToolBar();
	private final JLabel titleLabel_;
	private final JButton overflowButton_;
	private final List<Component> items_ = new ArrayList<Component>();
	private final List<Component> hiddenItems_ = new ArrayList<Component>();
	private final ComponentListener resizeListener_ = new ComponentAdapter()
	{
		@Override
		public void componentResized(ComponentEvent e)
		{
			updateOverflow();
		}
	};
	private JPopupMenu overflowPopup_;

	/**
	 * @param title the text at the left (none when null or empty)
	 * @param overflowText the text of the button showing the components that do not fit; null
	 *            to let them be cut
	 * @param floatable whether the tool bar can be dragged out
	 * @param titleIcon the icon of the title (may be null)
	 */
	public ToolBarPanel(String title, String overflowText, boolean floatable, Icon titleIcon)
	{
		super(new BorderLayout());
		toolBar_.setFloatable(floatable);
		toolBar_.setOpaque(false);
		toolBar_.setBorder(BorderFactory.createEmptyBorder());
		add(toolBar_, BorderLayout.CENTER);
		boolean hasTitle = (title != null && title.length() > 0) || titleIcon != null;
		titleLabel_ = hasTitle ? new JLabel(title, titleIcon, JLabel.LEFT) : null;
		if (titleLabel_ != null)
		{
			titleLabel_.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
			add(titleLabel_, BorderLayout.WEST);
		}
		if (overflowText != null)
		{
			overflowButton_ = new JButton(overflowText);
			overflowButton_.setBorderPainted(false);
			overflowButton_.setVisible(false);
			overflowButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					showOverflowPopup();
				}
			});
			add(overflowButton_, BorderLayout.EAST);
			addComponentListener(resizeListener_);
		}
		else
		{
			overflowButton_ = null;
		}
	}

	public void addComponentToToolBar(Component component)
	{
		items_.add(component);
		toolBar_.add(component);
		updateLater();
	}

	/**
	 * A small fixed gap.
	 */
	public void addSpace()
	{
		addComponentToToolBar(Box.createRigidArea(new Dimension(SPACE_WIDTH, 1)));
	}

	/**
	 * Empties the tool bar and stops following the panel's size.
	 */
	public void dispose()
	{
		removeComponentListener(resizeListener_);
		if (overflowPopup_ != null)
		{
			overflowPopup_.setVisible(false);
		}
		toolBar_.removeAll();
		items_.clear();
		hiddenItems_.clear();
	}

	private void updateLater()
	{
		if (overflowButton_ != null)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					updateOverflow();
				}
			});
		}
	}

	/**
	 * Hides the items past the width left for the tool bar; the overflow button shows when some
	 * are hidden.
	 */
	private void updateOverflow()
	{
		if (overflowButton_ == null || (overflowPopup_ != null && overflowPopup_.isVisible()) || getWidth() == 0)
		{
			return;
		}
		for (Component item : hiddenItems_)
		{
			item.setVisible(true);
		}
		hiddenItems_.clear();
		int available = getWidth() - getInsets().left - getInsets().right - (titleLabel_ == null ? 0 : titleLabel_.getPreferredSize().width);
		int total = 0;
		for (Component item : items_)
		{
			total += item.getPreferredSize().width;
		}
		if (total > available)
		{
			available -= overflowButton_.getPreferredSize().width;
			int used = 0;
			for (Component item : items_)
			{
				used += item.getPreferredSize().width;
				if (used > available)
				{
					item.setVisible(false);
					hiddenItems_.add(item);
				}
			}
		}
		overflowButton_.setVisible(!hiddenItems_.isEmpty());
		revalidate();
		repaint();
	}

	/**
	 * Moves the hidden items into a popup below the overflow button; they go back when it
	 * closes.
	 */
	private void showOverflowPopup()
	{
		if (hiddenItems_.isEmpty())
		{
			return;
		}
		final List<Component> moved = new ArrayList<Component>(hiddenItems_);
		JPanel content = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		content.setBackground(getBackground());
		for (Component item : moved)
		{
			item.setVisible(true);
			content.add(item);
		}
		overflowPopup_ = new JPopupMenu();
		overflowPopup_.add(content);
		overflowPopup_.addPopupMenuListener(new PopupMenuListener()
		{
			public void popupMenuWillBecomeVisible(PopupMenuEvent e)
			{
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						putBack(moved);
					}
				});
			}

			public void popupMenuCanceled(PopupMenuEvent e)
			{
			}
		});
		overflowPopup_.show(overflowButton_, 0, overflowButton_.getHeight());
	}

	private void putBack(List<Component> moved)
	{
		for (Component item : moved)
		{
			if (items_.contains(item))
			{
				toolBar_.add(item, Math.min(items_.indexOf(item), toolBar_.getComponentCount()));
			}
		}
		hiddenItems_.clear();
		hiddenItems_.addAll(moved);
		updateOverflow();
	}
}
