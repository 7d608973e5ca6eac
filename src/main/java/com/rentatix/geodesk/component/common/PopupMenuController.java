/*
 * Builds a popup menu from a tree of Menu entries, shows it at a given point over a parent
 * component, and turns a click on an item into a message. Callers create the controller and add
 * entries through addMenu. Activation then fetches the JPopupMenu registered under this
 * controller's own mask name and builds the Swing items, and start shows it. Each leaf item is
 * named message#label, and that one name both routes the click to onClick and finds the Menu entry
 * again. A click or a cancel passivates the controller, and stop detaches the listener and removes
 * the mask.
 */
package com.rentatix.geodesk.component.common;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.generic.GDController;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class PopupMenuController extends GDController {

	/**
	 * Menu types read when the items are built; any other type, including the default zero, builds
	 * a plain JMenuItem.
	 */
	public static final int CHECKBOX_MENU = 1;

	public static final int RADIOBOX_MENU = 2;

	public static final int STRING_MENU = 3;

	private JPopupMenu _popup = null;

	/**
	 * Shared by all instances: each new controller puts the current value into its mask name, then
	 * the constructor increments it, so the names run POPUP1, POPUP2 and so on.
	 */
	private static int _count = 1;

	/**
	 * Field initializers run before the constructor body, so this sees _count before the
	 * increment.
	 */
	private String _maskName = "POPUP" + _count;

	private ArrayList<Menu> _menusList;

	/**
	 * Position of the popup, relative to the parent component it is shown over.
	 */
	private int _x, _y;

	/**
	 * Mask name and component name, used to look up the parent when no component is given
	 * directly.
	 */
	private String _mask, _parent;

	private Component _parentComp;

	private PopupMenuListener _listener;

	/**
	 * Takes the parent component directly, and start uses it as it is.
	 */
	public PopupMenuController(final GDContext ctx, final Component parent,
			final int x, final int y) {

		super(ctx);

		// Registers a popup mask under this instance's own name so that activate can fetch its
		// JPopupMenu.
		MaskManager.instance().register(_maskName, JPopupMenu.class);
		_count++;
		_menusList = new ArrayList<>();
		_x = x;
		_y = y;
		_parentComp = parent;

	}

	/**
	 * Names the parent by mask and component name, and start resolves it when the popup is shown.
	 */
	public PopupMenuController(final GDContext ctx, final String mask,
			final String parent, final int x, final int y) {

		super(ctx);

		MaskManager.instance().register(_maskName, JPopupMenu.class);
		_count++;
		_menusList = new ArrayList<>();
		_x = x;
		_y = y;
		_mask = mask;
		_parent = parent;

	}

	@Override
	public void activate(final Message message) {
		// The mask must already hold a JPopupMenu under _maskName, which the constructor
		// registered.
		_popup = (JPopupMenu) MaskManager.instance().get(_maskName)
				.getComponent(_maskName);
		// Clears earlier target actions before addMenu registers one action for each leaf item.
		removeTargetActions();
		_listener = new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
			}

			@Override
			public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
			}

			@Override
			public void popupMenuCanceled(final PopupMenuEvent e) {
				// Closing the popup without a choice passivates the controller, just as a click
				// does.
				passivate();
			}
		};
		_popup.addPopupMenuListener(_listener);
		// Items are built here, so entries must be added before activation to appear.
		addMenu(_popup, _menusList);
		super.activate(message);
	}

	/**
	 * Walks the entry tree depth first. An entry without children becomes an item, and an entry
	 * with children becomes a JMenu that is filled recursively.
	 */
	private void addMenu(final Container parent, final List<Menu> menus) {

		for (final Menu menu : menus) {
			if (menu._menus == null) { // No sub-menu declared, add a menu item

				AbstractButton item = null;
				if (menu.getType() == CHECKBOX_MENU) {
					item = new JCheckBoxMenuItem(menu._label);
					((JCheckBoxMenuItem) item).setSelected(menu._value);
				}
				else if (menu.getType() == RADIOBOX_MENU) {
					item = new JRadioButtonMenuItem(menu._label);
					item.setSelected(menu._value);
				}
				else {
					// A plain entry labelled Separator becomes a JSeparator with no action and no
					// id.
					if ("Separator".equals(menu._label)) {
						parent.add(new JSeparator());
						continue;
					}
					item = new JMenuItem(menu._label);
					if (menu.getKeyStroke() != null) {
						((JMenuItem) item).setAccelerator(menu.getKeyStroke());
					}
				}
				// The name, for example save#Save for message save and label Save, is both the
				// component name the target action binds to and the id that getMenu searches for.
				// Two entries with the same message and label share one id.
				item.setName(menu._message + "#" + menu._label);
				menu._id = menu._message + "#" + menu._label;
				item.setEnabled(menu._allow);
				if (menu._icon != null) {
					item.setIcon(menu._icon);
				}
				parent.add(item);

				// self-wake-up
				addTargetAction(_maskName, menu._message + "#" + menu._label,
						ActionListener.class, "onClick");
			}
			else { // Sub-menu, add it and iterate
				// Entries with children get no action of their own; only their leaves are
				// clickable.
				final JMenu menu2 = new JMenu(menu._label);
				parent.add(menu2);
				addMenu(menu2, menu._menus);
			}
		}
	}

	/**
	 * Adds a top-level entry with type zero, so it is shown as a plain item.
	 */
	public Menu addMenu(final String label, final String message,
			final boolean allow, final ImageIcon icon) {
		final Menu m = new Menu(label, message, allow, icon);
		_menusList.add(m);
		return m;
	}

	/**
	 * Adds a plain item whose accelerator is built from a key code and modifiers.
	 */
	public Menu addMenu(final String label, final String message,
			final boolean allow, final ImageIcon icon, final int keyEvent,
			final int actionEvent) {
		final Menu m = new Menu(label, message, allow, icon, keyEvent,
				actionEvent);
		_menusList.add(m);
		return m;
	}

	/**
	 * Adds a check box or radio item whose initial selection is value.
	 */
	public Menu addMenu(final String label, final String message,
			final boolean allow, final ImageIcon icon, final int type,
			final boolean value) {
		final Menu m = new Menu(label, message, allow, icon, type, value);
		_menusList.add(m);
		return m;
	}

	@Override
	public boolean start() {
		// A directly given component wins; otherwise the mask and component names are resolved.
		Component parent = _parentComp;
		if (parent == null) {
			Mask m = MaskManager.instance().get(_mask);
			if (m != null)
				parent = (JComponent) MaskManager.instance().get(_mask)
						.getComponent(_parent);
		}
		// _popup is set by activate, so start must follow it.
		_popup.show(parent, _x, _y);
		return true;
	}

	@Override
	public boolean stop() {
		_popup.removePopupMenuListener(_listener);
		// Removes this instance's mask; the name is not used again because _count only grows.
		MaskManager.instance().removeMask(_maskName);
		return true;
	}

	/**
	 * One entry of the menu tree. _menus stays null for a leaf and becomes a list once a child is
	 * added.
	 */
	public class Menu {
		/**
		 * Set to message#label when the item is built and null until then, so getMenu can match
		 * only entries that have been built.
		 */
		String _id;

		String _label;

		String _message;

		boolean _allow;

		ImageIcon _icon;

		/**
		 * -1 means no accelerator, which getKeyStroke checks.
		 */
		int _keyEvent = -1;

		int _actionEvent = -1;

		List<Menu> _menus;

		int _type;

		/**
		 * Selection state: the initial value for check box and radio items, later overwritten by
		 * onClick with the item's state.
		 */
		boolean _value;

		public Menu(final String label, final String message,
				final boolean allow, final ImageIcon icon) {
			this._label = label;
			this._message = message;
			this._allow = allow;
			this._icon = icon;
		}

		public Menu(final String label, final String message,
				final boolean allow, final ImageIcon icon, final int type,
				boolean value) {
			this._label = label;
			this._message = message;
			this._allow = allow;
			this._icon = icon;
			this._type = type;
			this._value = value;
		}

		Menu(final String label, final String message, final boolean allow,
				final ImageIcon icon, final int keyEvent, int actionEvent) {
			this._label = label;
			this._message = message;
			this._allow = allow;
			this._icon = icon;
			this._keyEvent = keyEvent;
			this._actionEvent = actionEvent;

		}

		/**
		 * Adding a child turns this entry into a submenu, so its own message and type no longer
		 * produce an item.
		 */
		public void addMenu(final String label, final String message,
				final boolean allow, final ImageIcon icon, final int type,
				boolean value) {

			if (_menus == null) {
				_menus = new ArrayList<>();
			}

			_menus.add(new Menu(label, message, allow, icon, type, value));
		}

		public void addMenu(final String label, final String message,
				final boolean allow, final ImageIcon icon) {

			if (_menus == null) {
				_menus = new ArrayList<>();
			}

			_menus.add(new Menu(label, message, allow, icon));
		}

		/**
		 * Returns null when no key code was given, and then no accelerator is set.
		 */
		public KeyStroke getKeyStroke() {
			if (_keyEvent != -1)
				return KeyStroke.getKeyStroke(_keyEvent, _actionEvent);
			return null;
		}

		public String getLabel() {
			return _label;
		}

		public String getMessage() {
			return _message;
		}

		public boolean isAllow() {
			return _allow;
		}

		public ImageIcon getIcon() {
			return _icon;
		}

		public int getActionEvent() {
			return _actionEvent;
		}

		public int getType() {
			return _type;
		}

		public boolean isValue() {
			return _value;
		}
	}

	/**
	 * Depth-first search by id that checks each entry before its children, returning the first
	 * match or null.
	 */
	private Menu getMenu(final String message, final List<Menu> menus) {
		Menu menu = null;
		for (final Menu m : menus) {
			if (message.equals(m._id)) {
				menu = m;
				break;
			}
			if (m._menus == null)
				continue;
			final Menu m2 = getMenu(message, m._menus);
			if (m2 != null) {
				menu = m2;
				break;
			}
		}
		return menu;
	}

	/**
	 * Handles an item's action event. It finds the entry again by the source's name, records its
	 * selection, and sends a message whose type is the part before # and whose data is the entry.
	 */
	public void onClick(final Message message) {
		final ActionEvent e = (ActionEvent) message.getUserData();
		final JMenuItem source = (JMenuItem) e.getSource();
		String m = source.getName();
		final Menu menu = getMenu(m, _menusList);
		// For the name save#Save this gives the message type save.
		m = m.split("#")[0];
		// For a plain JMenuItem isSelected is normally false, so only check box and radio items
		// carry a meaningful value.
		menu._value = source.isSelected();

		Messaging.instance().send(new Message(m, menu));

		// Passivates after sending, so the controller ends once a choice is made.
		passivate();
	}

}
