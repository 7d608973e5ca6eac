/*
 * Builds a JMenu of check-box items, one per TableCommandBuilder returned by the subclass, and
 * keeps each item's check state and its builder's selected flag in step. An item runs its
 * builder's command through a LateCommandActionListener when the builder applies to the context,
 * and is disabled otherwise. setLabel must be called before buildMenuEntry, since the submenu
 * title is read when the menu is created.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.component.menumanager.LateCommandActionListener;
import com.rentatix.gaia.foundation.component.menumanager.MenuEntryBuilderI;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

/**
 * Create a list of items in a sub-menu
 * 
 */
public abstract class MultiCheckBoxMenuItemBuilder implements MenuEntryBuilderI {
	/** Label related to this submenu. */
	private String label_;

	/**
	 * Sets the label of the submenu.
	 */
	public void setLabel(String label) {
		label_ = label;
	}

	/**
	 * Returns the builders of the submenu items. This method must be implemented.
	 */
	public abstract TableCommandBuilder[] getCommandBuilders(ContextI context);

	/**
	 * @see MenuEntryBuilderI#buildMenuEntry(ContextI)
	 */
	public Component buildMenuEntry(ContextI context) {
		JMenu submenu = new JMenu(label_);
		TableCommandBuilder[] builders = getCommandBuilders(context);
		if(builders != null && builders.length > 0) {
			for(int i = 0; i < builders.length; i++) {
				final TableCommandBuilder builder = builders[i];
				final JCheckBoxMenuItem item = new JCheckBoxMenuItem(builder.getLabel());
				item.setAccelerator(builder.getKeyStroke());
				// The initial check state comes from the builder; the listener below writes every
				// toggle back to it.
				item.setSelected(builder.isSelected());
				item.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						if(e.getStateChange() == ItemEvent.SELECTED) {
							builder.setSelected(true);
						} else {
							builder.setSelected(false);
						}
					}
				});

				Image image = builder.getImage();
				if(image != null) {
					// Item icons are scaled to 22x22, the same size as the empty placeholder icon
					// set on the submenu.
					item.setIcon(ImageIconService.getScaled(image, 22, 22));
				}

				String desc = builder.getDescription();
				// A description made only of whitespace trims to empty and gets no tooltip.
				if(desc != null)
					desc = desc.trim();
				if(desc != null && desc.length() > 0) {
					item.setToolTipText(desc);
				}

				if(builder.isApplicableTo(context)) {
					item.addActionListener(new LateCommandActionListener(builder, context));
				} else {
					item.setEnabled(false);
				}

				submenu.add(item);
			}
		} else {
			// A null or empty builder array leaves an empty, disabled submenu.
			submenu.setEnabled(false);
		}
		submenu.setIcon(ImageIconService.getEmptyIcon(22, 22));

		return submenu;
	}

}
