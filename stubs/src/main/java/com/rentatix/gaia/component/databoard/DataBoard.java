// Stand-in for the maker's framework class DataBoard (not available): written from its callers in this project.
package com.rentatix.gaia.component.databoard;

import com.rentatix.gaia.business.io.DataDescription;
import com.rentatix.gaia.component.databoard.command.DefaultOpenCommandBuilder;
import com.rentatix.gaia.component.databoard.implementations.DBDataSource;
import com.rentatix.gaia.component.databoard.interfaces.DataSourceFilterI;
import com.rentatix.gaia.component.databoard.interfaces.DataSourceI;
import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.elementviewer.ElementModelI;
import com.rentatix.gaia.foundation.component.filtering.FilteringContent;
import com.rentatix.gaia.foundation.component.filtering.FilteringContext;
import com.rentatix.gaia.foundation.component.menumanager.MenuBuilder;
import com.rentatix.gaia.foundation.controller.GUIComponent;
import com.rentatix.gaia.foundation.gcomponent.GContext;
import com.rentatix.gaia.foundation.io.DBConfig;
import com.rentatix.gaia.foundation.model.SelectionI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * A panel listing the data descriptions of a data source (a {@link DataBoardPanel}).
 * <ul>
 * <li>{@link #refresh(boolean)} reads the contents again off the event thread (and, when asked,
 * the filtering content: one list per element id, whose selections narrow the contents);</li>
 * <li>a double click (or Enter) opens the selection with the open command (by default
 * {@link DefaultOpenCommandBuilder}); a right click shows the popup menu of the menu builder;</li>
 * <li>the tool bar shows the location of the source, editable for a {@link DBDataSource} (Enter
 * commits it), and a refresh button.</li>
 * </ul>
 * The board's context (a child of the given one) holds the data source ({@link DataSourceI}),
 * the filter ({@link DataSourceFilterI}), the board, its panel ({@link Container}), its window
 * ({@link Window}) and the URIs of the selected rows ({@link SelectionI}), for the commands. The
 * board follows the changes the data source notifies.
 */
public class DataBoard extends GUIComponent
{
	private static final Logger LOGGER = Logger.getLogger(DataBoard.class);

	private final DataSourceI source_;
	private final DataSourceFilterI filter_;
	private final MenuBuilder popupMenuBuilder_;
	private final CommandBuilder openCommandBuilder_;
	private final boolean withToolBar_;
	private final GContext context_;
	private DataBoardPanel panel_;
	private FilteringContext filteringContext_;
	private final List<String> filteringIDs_ = new ArrayList<String>();
	private boolean adjustingFilters_;

	/**
	 * @param parentGUI the container the board's panel goes in
	 * @param initialize whether the panel is built at once
	 * @param parentContext the context the board's context falls back on, or null
	 * @param source the data source listed
	 * @param filter the filter of the source, or null for a new one of the source
	 * @param popupMenuBuilder the menu shown on a right click, or null for none
	 * @param openCommandBuilder the command run on a double click, or null for the default open
	 * @param withToolBar whether the tool bar (location, refresh) is shown
	 */
	public DataBoard(Container parentGUI, boolean initialize, ContextI parentContext, DataSourceI source,
			DataSourceFilterI filter, MenuBuilder popupMenuBuilder, CommandBuilder openCommandBuilder,
			boolean withToolBar)
	{
		super(parentGUI, false);
		source_ = source;
		filter_ = filter != null ? filter : source.createFilter();
		popupMenuBuilder_ = popupMenuBuilder;
		openCommandBuilder_ = openCommandBuilder != null ? openCommandBuilder : new DefaultOpenCommandBuilder();
		withToolBar_ = withToolBar;
		context_ = new GContext(parentContext, this);
		context_.registerInput(DataSourceI.class, source_);
		context_.registerInput(DataSourceFilterI.class, filter_);
		context_.registerInput(DataBoard.class, this);
		context_.registerInput(SelectionI.class, new BoardSelection());
		setContext(context_);
		source_.addObserver(this);
		if (initialize)
		{
			getGUI();
		}
	}

	public DataSourceI getDataSource()
	{
		return source_;
	}

	/**
	 * Reads the contents of the source again (off the event thread) and shows them.
	 *
	 * @param withFilteringContent whether the filtering lists are rebuilt from the source too
	 *            (their selections are then dropped)
	 */
	public void refresh(final boolean withFilteringContent)
	{
		final DataBoardPanel panel = (DataBoardPanel) getGUI();
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				panel.setStatus("Loading...");
				if (withToolBar_)
				{
					panel.getLocationField().setText(getLocation());
				}
			}
		});
		new SwingWorker<Object[], Object>()
		{
			@Override
			protected Object[] doInBackground()
			{
				FilteringContent content = null;
				Status filteringStatus = new Status();
				if (withFilteringContent && sourceFilters())
				{
					filter_.setContext(null);
					content = source_.getFilteringContent(filter_, filteringStatus);
				}
				Status status = new Status();
				List<DataDescription> contents = source_.getContents(filter_, status);
				return new Object[] { content, contents, status, filteringStatus };
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void done()
			{
				panel.setCursor(Cursor.getDefaultCursor());
				try
				{
					Object[] result = get();
					if (withFilteringContent)
					{
						showFilteringContent((FilteringContent) result[0]);
					}
					List<DataDescription> contents = (List<DataDescription>) result[1];
					Status status = (Status) result[2];
					panel.setContents(contents == null ? Collections.<DataDescription> emptyList() : contents);
					if (contents == null || status.hasFailed())
					{
						panel.setStatus("Cannot read " + source_.getName()
								+ (status.getShortMsg() != null ? ": " + status.getShortMsg() : ""));
					}
					else
					{
						panel.setStatus(contents.size() + " item(s)");
					}
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
				catch (ExecutionException e)
				{
					LOGGER.error("Cannot read the contents of " + source_.getName(), e.getCause());
					panel.setContents(Collections.<DataDescription> emptyList());
					panel.setStatus("Cannot read " + source_.getName() + ": " + e.getCause());
				}
			}
		}.execute();
	}

	/**
	 * The source told a change (e.g. its configuration was committed): the board is refreshed.
	 */
	@Override
	public void update(Observable o, Object arg)
	{
		if (o == source_)
		{
			// A change of content keeps the filtering lists; any other change rebuilds them.
			refresh(!"Content has changed".equals(arg));
		}
		else
		{
			super.update(o, arg);
		}
	}

	@Override
	public void dispose()
	{
		source_.deleteObserver(this);
		super.dispose();
	}

	@Override
	protected Component createSource(Object parent)
	{
		panel_ = new DataBoardPanel(withToolBar_);
		context_.registerInput(Container.class, panel_);
		final JTable table = panel_.getTable();
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				updateWindowInput();
			}
		});
		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && table.rowAtPoint(e.getPoint()) >= 0)
				{
					run(openCommandBuilder_);
				}
			}

			@Override
			public void mousePressed(MouseEvent e)
			{
				showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				showPopup(e);
			}
		});
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				"openSelection");
		table.getActionMap().put("openSelection", new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (table.getSelectedRowCount() > 0)
				{
					run(openCommandBuilder_);
				}
			}
		});
		panel_.getRefreshButton().addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				refresh(true);
			}
		});
		panel_.getLocationField().setEditable(source_ instanceof DBDataSource);
		panel_.getLocationField().addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				commitLocation(panel_.getLocationField().getText().trim());
			}
		});
		panel_.getLocationField().setText(getLocation());
		return panel_;
	}

	/**
	 * Builds the command for the board's context and runs it; a failure is shown to the user.
	 */
	private void run(CommandBuilder builder)
	{
		updateWindowInput();
		Status status;
		try
		{
			if (!builder.isApplicableTo(context_))
			{
				LOGGER.info("'" + builder + "' does not apply to the selection");
				return;
			}
			CommandI command = builder.buildCommand(context_);
			status = command == null ? Status.fromError("No command '" + builder + "' for the selection") : command.execute();
		}
		catch (RuntimeException e)
		{
			LOGGER.error("Command '" + builder + "' failed", e);
			status = Status.fromException(e);
		}
		if (status != null && status.hasFailed() && status.getErrorType() != Status.INTERRUPTED_OPERATION)
		{
			JOptionPane.showMessageDialog(panel_, status.getShortMsg() == null ? "The command failed." : status.getShortMsg(),
					builder.getLabel() == null ? "Error" : builder.getLabel(), JOptionPane.ERROR_MESSAGE);
		}
	}

	private void showPopup(MouseEvent e)
	{
		if (!e.isPopupTrigger() || popupMenuBuilder_ == null)
		{
			return;
		}
		JTable table = panel_.getTable();
		int row = table.rowAtPoint(e.getPoint());
		if (row >= 0 && !table.isRowSelected(row))
		{
			table.setRowSelectionInterval(row, row);
		}
		updateWindowInput();
		JPopupMenu popup = popupMenuBuilder_.buildPopupMenu(context_);
		if (popup != null && popup.getComponentCount() > 0)
		{
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	private void updateWindowInput()
	{
		Window window = SwingUtilities.getWindowAncestor(panel_);
		if (window != null)
		{
			context_.registerInput(Window.class, window);
		}
	}

	private String getLocation()
	{
		if (source_ instanceof DBDataSource)
		{
			String location = ((DBDataSource) source_).<DBConfig> getConfig().getLocation();
			return location == null ? "" : location;
		}
		return source_.getName();
	}

	/**
	 * Sets the location of the source's configuration and commits it (the source then tells the
	 * board to refresh).
	 */
	private void commitLocation(String location)
	{
		if (!(source_ instanceof DBDataSource))
		{
			return;
		}
		DBDataSource source = (DBDataSource) source_;
		DBConfig config = source.getConfig();
		String previous = config.getLocation();
		config.setLocation(location.isEmpty() ? null : location);
		try
		{
			source.commitConfig();
		}
		catch (IOException | RuntimeException e)
		{
			LOGGER.error("Cannot use the location " + location, e);
			config.setLocation(previous);
			panel_.getLocationField().setText(previous == null ? "" : previous);
			JOptionPane.showMessageDialog(panel_, "Cannot use the location " + location + ": " + e.getMessage(), "Data board",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Whether the source offers filtering content; a source failing to tell offers none. */
	private boolean sourceFilters()
	{
		try
		{
			return source_.withFiltering();
		}
		catch (RuntimeException e)
		{
			LOGGER.warn("The data source " + source_.getClass().getName() + " cannot tell whether it filters", e);
			return false;
		}
	}

	/**
	 * Rebuilds the filtering lists: one per element id of the content, holding the names of its
	 * elements; a null content removes them (and the filtering context of the filter).
	 */
	private void showFilteringContent(FilteringContent content)
	{
		filteringContext_ = content == null ? null : new FilteringContext(context_, content);
		filter_.setContext(null);
		List<String> ids = new ArrayList<String>();
		List<JList<String>> lists = new ArrayList<JList<String>>();
		if (content != null)
		{
			for (final String id : content.getElementIDs())
			{
				List<String> names = new ArrayList<String>(content.getElements(id).keySet());
				names.remove(null);
				Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
				final JList<String> list = new JList<String>(names.toArray(new String[0]));
				list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				list.setVisibleRowCount(6);
				list.addListSelectionListener(new ListSelectionListener()
				{
					@Override
					public void valueChanged(ListSelectionEvent e)
					{
						if (!e.getValueIsAdjusting() && !adjustingFilters_)
						{
							selectFilteringElements(id, list.getSelectedValuesList());
						}
					}
				});
				ids.add(id);
				lists.add(list);
			}
		}
		filteringIDs_.clear();
		filteringIDs_.addAll(ids);
		adjustingFilters_ = true;
		panel_.setFilteringLists(ids, lists);
		adjustingFilters_ = false;
	}

	/**
	 * The elements named are now the selection of the element id; the filter uses the filtering
	 * context while something is selected in any list, and the contents are read again.
	 */
	private void selectFilteringElements(String id, List<String> names)
	{
		if (filteringContext_ == null)
		{
			return;
		}
		Map<String, ElementModelI> selection = filteringContext_.getSelection(id).getContentMap();
		Map<String, ElementModelI> selectable = filteringContext_.getSelectable(id);
		selection.clear();
		for (String name : names)
		{
			selection.put(name, selectable.get(name));
		}
		filter_.setContext(hasFilteringSelection() ? filteringContext_ : null);
		refresh(false);
	}

	private boolean hasFilteringSelection()
	{
		for (String id : filteringIDs_)
		{
			if (!filteringContext_.getSelection(id).getContentMap().isEmpty())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The URIs of the selected rows (those having one), as the commands read them.
	 */
	private final class BoardSelection implements SelectionI<URI>
	{
		@Override
		public List<URI> getMultipleSelection()
		{
			List<URI> uris = new ArrayList<URI>();
			if (panel_ != null)
			{
				for (DataDescription d : panel_.getSelectedDescriptions())
				{
					if (d.getURI() != null)
					{
						uris.add(d.getURI());
					}
				}
			}
			return uris;
		}

		@Override
		public URI getSingleSelection()
		{
			List<URI> uris = getMultipleSelection();
			return uris.isEmpty() ? null : uris.get(0);
		}

		@Override
		public int getSelectionCount()
		{
			return getMultipleSelection().size();
		}
	}
}
