/*
 * Defines the "Flow Import/Export" menu entry, which lists sequence import, sequence export and
 * flow snapshot commands, and contributes no keyboard shortcuts.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.component.menumanager.MultiCommandMenuItemBuilder;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class SequenceMenuBuilder extends MultiCommandMenuItemBuilder {

	public SequenceMenuBuilder() {
		setLabel("Flow Import/Export");
	}

	public CommandBuilder[] getCommandBuilders(ContextI context) {

		// Fresh builder instances are created on every call and the context is not consulted;
		// SEPARATOR_PLACEHOLDER sits between export and snapshot.
		return new CommandBuilder[] { new ImportSequenceCommandBuilder(), new ExportSequenceCommandBuilder(), SEPARATOR_PLACEHOLDER,
				new FlowSnapshotCommandBuilder() };

	}

	@Override
	public Map<KeyStroke, Action> getKeyActionMap(ContextI context) {
		// A new empty map each time, so no key bindings are registered.
		Map<KeyStroke, Action> keyActionMap = new HashMap<KeyStroke, Action>();
		return keyActionMap;
	}
}
