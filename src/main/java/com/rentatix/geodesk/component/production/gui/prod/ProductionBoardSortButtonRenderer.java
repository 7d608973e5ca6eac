package com.rentatix.geodesk.component.production.gui.prod;

import com.rentatix.geodesk.component.aspro.gui.BevelArrowIcon;
import com.rentatix.geodesk.component.aspro.gui.BlankIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;

/**
 * Paints the two rows of a production board header cell as buttons. Row 1 is the sort button: the
 * column sorted last shows an arrow for its direction, the others a blank icon. Row 0 is a plain
 * button, cached by its text.
 */
public class ProductionBoardSortButtonRenderer extends JButton implements ListCellRenderer
{
	private static final long serialVersionUID = -8815925802180307214L;

	public static final int NONE = 0;
	/** Ascending sort, shown with a down arrow */
	public static final int DOWN = 1;
	/** Descending sort, shown with an up arrow */
	public static final int UP = 2;

	private static final Color HEADER_COLOR = new Color(176, 196, 222);

	private int pushedColumn = -1;

	/** At most one entry, from view column to DOWN or UP */
	private Map<Integer, Integer> state = new HashMap<Integer, Integer>();

	/** Row 0 buttons, keyed by text */
	private Map<Object, JButton> buttons = new HashMap<Object, JButton>();

	private JButton downButton;
	private JButton upButton;

	private JTable table;
	private ProductionBoardHeaderRenderer renderer;

	public ProductionBoardSortButtonRenderer(JTable table, ProductionBoardHeaderRenderer renderer)
	{
		this.table = table;
		this.renderer = renderer;
		initButton(this);
		setIcon(new BlankIcon());

		downButton = new JButton();
		initButton(downButton);
		downButton.setIcon(new BevelArrowIcon(BevelArrowIcon.DOWN, false, false));
		downButton.setPressedIcon(new BevelArrowIcon(BevelArrowIcon.DOWN, false, true));

		upButton = new JButton();
		initButton(upButton);
		upButton.setIcon(new BevelArrowIcon(BevelArrowIcon.UP, false, false));
		upButton.setPressedIcon(new BevelArrowIcon(BevelArrowIcon.UP, false, true));
	}

	private static void initButton(JButton button)
	{
		button.setBackground(HEADER_COLOR);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setHorizontalTextPosition(LEFT);
		button.setHorizontalAlignment(LEFT);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
	{
		String text = (value == null) ? "" : value.toString();
		if (index == 1)
		{
			int column = renderer.getColumn();
			JButton button = this;
			Integer sort = state.get(Integer.valueOf(column));
			if (sort != null)
			{
				button = (sort.intValue() == DOWN) ? downButton : upButton;
			}
			button.setFont(table.getTableHeader().getFont());
			button.setText(text);
			boolean isPressed = (column == pushedColumn);
			button.getModel().setPressed(isPressed);
			button.getModel().setArmed(isPressed);
			return button;
		}

		JButton button = buttons.get(text);
		if (button == null)
		{
			button = new JButton();
			initButton(button);
			button.setFont(table.getTableHeader().getFont());
			button.setText(text);
			buttons.put(text, button);
		}
		return button;
	}

	public void setPressedColumn(int col)
	{
		pushedColumn = col;
	}

	/**
	 * The first selection of a column gives DOWN, the next ones toggle UP and DOWN. Selecting a
	 * column forgets the state of the others. A negative column is ignored.
	 */
	public void setSelectedColumn(int col)
	{
		if (col < 0)
			return;
		Integer old = state.get(Integer.valueOf(col));
		int value = (old != null && old.intValue() == DOWN) ? UP : DOWN;
		state.clear();
		state.put(Integer.valueOf(col), Integer.valueOf(value));
	}

	/**
	 * @return DOWN, UP, or NONE when the column is not the one selected last
	 */
	public int getState(int col)
	{
		Integer value = state.get(Integer.valueOf(col));
		return (value == null) ? NONE : value.intValue();
	}
}
