/*
 * Builds a window with a button bar on top, a main table in the middle and a six-row summary
 * footer below. The main table and the footer each sit in their own scroll pane with a 100-pixel
 * row header, and the footer's row header labels its rows Min, Max, Avg, Sum, Def and Undef. The
 * main pane's horizontal bar is hidden, and the footer's bar moves both views so the footer
 * columns stay under the table columns. All of this is built once, in build, from the constructor.
 */
package com.rentatix.geodesk.component.aspro.gui;

import com.rentatix.gaia.foundation.service.icons.ImageIconService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class AsproTablePanel extends JFrame {

	/**
	 * Created in build and placed at the top; it is the only child kept in a field, so callers can
	 * reach it without searching by component name.
	 */
	private MenuBarGUI _tableButtonsBar;

	public AsproTablePanel() {
		build();
	}

	public MenuBarGUI getMenuBarGUI() {
		return _tableButtonsBar;
	}

	private void build() {
		Container content = this.getContentPane();

		content.setLayout(new BorderLayout());
		this.setSize(1000, 1000);
		this.setPreferredSize(new Dimension(1000, 1000));
		this.setMinimumSize(new Dimension(100, 100));
		this.setIconImage(ImageIconService.getGaiaIcon("silk/table_edit.png")
				.getImage());
		_tableButtonsBar = new MenuBarGUI();
		content.add(_tableButtonsBar, BorderLayout.NORTH);
		final JScrollPane scrollContainer = new JScrollPane(
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollContainer.setName("SCROLL_CONTAINER");
		content.add(scrollContainer, BorderLayout.CENTER);
		final JScrollPane footerScrollContainer = new JScrollPane(
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		footerScrollContainer.setName("FOOTER_SCROLL_CONTAINER");
		content.add(footerScrollContainer, BorderLayout.SOUTH);
		final JTable footer = new JTable();
		footer.setName("FOOTER");
		JTable rowHeader = new JTable();
		rowHeader.setName("ROWHEADER");
		scrollContainer.setRowHeaderView(rowHeader);
		rowHeader.setBackground(new Color(176, 196, 222));
		rowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		rowHeader.setRowHeight(20);
		// One 100-pixel width is shared by both row headers, so the main rows and the footer rows
		// start at the same x position.
		Dimension size = new Dimension(100, 0);
		scrollContainer.getRowHeader().setSize(size);
		scrollContainer.getRowHeader().setMinimumSize(size);
		scrollContainer.getRowHeader().setPreferredSize(size);

		JTable rowHeader2 = new JTable();
		rowHeader2.setName("ROWHEADER2");

		footerScrollContainer.setRowHeaderView(rowHeader2);
		rowHeader2.setBackground(new Color(176, 196, 222));
		// Matching the footer's row height keeps each label level with its footer row.
		rowHeader2.setRowHeight(footer.getRowHeight());

		footerScrollContainer.getRowHeader().setSize(size);
		footerScrollContainer.getRowHeader().setMinimumSize(size);
		footerScrollContainer.getRowHeader().setPreferredSize(size);

		// Labels are fixed by row index: rows 0 to 5 give Min, Max, Avg, Sum, Def and Undef, and
		// any other row gives an empty string. The size is always 6 rows by 1 column, whatever the
		// footer holds.
		rowHeader2.setModel(new DefaultTableModel() {

			@Override
			public Object getValueAt(int row, int column) {
				String value = "";
				if (row == 0)
					value = "Min";
				if (row == 1)
					value = "Max";
				if (row == 2)
					value = "Avg";
				if (row == 3)
					value = "Sum";
				if (row == 4)
					value = "Def";
				if (row == 5)
					value = "Undef";
				return value;
			}

			@Override
			public int getRowCount() {

				return 6;
			}

			@Override
			public int getColumnCount() {
				return 1;
			}

		});
		final AsproTable table = new AsproTable(footer);
		table.setName("ASPRO_TABLE");

		scrollContainer.setViewportView(table);
		footerScrollContainer.setViewportView(footer);
		footer.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		footer.setTableHeader(null);

		table.setRowHeight(20);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
		// setCellSelectionEnabled(true) sets both row and column selection allowed, so after these
		// three calls single cells can be selected.
		table.setCellSelectionEnabled(true);

		// the footer's horizontal scrollbar drives the main table
		final JScrollBar mainsb = scrollContainer.getHorizontalScrollBar();
		final JScrollBar secondsb = footerScrollContainer
				.getHorizontalScrollBar();
		// Copies every value change of the footer's bar onto the main bar; for example, dragging
		// it to 300 also scrolls the main table to x 300.
		secondsb.addAdjustmentListener(new AdjustmentListener() {

			@Override
			public void adjustmentValueChanged(AdjustmentEvent evt) {
				mainsb.setValue(evt.getValue());

			}
		});
		footerScrollContainer.setColumnHeader(null);
		// BorderLayout.SOUTH stretches the width, so only the 120-pixel height takes effect here.
		footerScrollContainer.setPreferredSize(new Dimension(scrollContainer
				.getWidth(), 120));

		// With its own bar hidden, the main table scrolls sideways only through the listener
		// above.
		scrollContainer
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		scrollContainer.setColumnHeaderView(null);
		validate();
	}
}
