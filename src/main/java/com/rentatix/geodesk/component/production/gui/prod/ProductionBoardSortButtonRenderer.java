package com.rentatix.geodesk.component.production.gui.prod;

import com.rentatix.geodesk.component.parameter.gui.ParameterHeaderSortButton;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTable;

/**
 * Paints the two rows of a production board header cell as buttons. Row 1 is the sort button of
 * the parameter table: the column sorted last shows an arrow for its direction, the others a blank
 * icon. Row 0 is a plain button, cached by its text.
 */
public class ProductionBoardSortButtonRenderer extends ParameterHeaderSortButton
{
	private static final long serialVersionUID = -8815925802180307214L;

	/** Row 0 buttons, keyed by text */
	private Map<Object, JButton> buttons = new HashMap<Object, JButton>();

	private JTable table;
	private ProductionBoardHeaderRenderer renderer;

	public ProductionBoardSortButtonRenderer(JTable table, ProductionBoardHeaderRenderer renderer)
	{
		super(table, null);
		this.table = table;
		this.renderer = renderer;
	}

	@Override
	protected int getPaintedColumn()
	{
		return renderer.getColumn();
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
	{
		if (index == 1)
		{
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}
		String text = (value == null) ? "" : value.toString();
		JButton button = buttons.get(text);
		if (button == null)
		{
			button = createHeaderButton();
			button.setFont(table.getTableHeader().getFont());
			button.setText(text);
			buttons.put(text, button);
		}
		return button;
	}
}
