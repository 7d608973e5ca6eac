// Stand-in for the maker's framework class ConfigEditor (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.configeditor;

import com.rentatix.gaia.foundation.common.config.ConfigI;
import com.rentatix.gaia.foundation.common.property.EditionInfo;
import com.rentatix.gaia.foundation.common.property.PropertyEditorI;
import com.rentatix.gaia.foundation.common.property.PropertyEditorObserverI;
import com.rentatix.gaia.foundation.common.property.PropertyType;
import com.rentatix.gaia.foundation.common.property.editors.swing.IntegerEditor;
import com.rentatix.gaia.foundation.common.property.editors.swing.PathEditors;
import com.rentatix.gaia.foundation.common.property.editors.swing.StringEditor;
import com.rentatix.gaia.foundation.controller.GUIComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * A property sheet editing the properties of a ConfigI: one row per key (in the config's key
 * order) with the key as label and an editor chosen from the property type (the type's editor
 * class for a custom type). Properties of type NONE are not shown; a property the config says is
 * not modifiable is shown read-only.
 * <p>
 * In direct edition mode a value the user validates (flag 1) is written to the config at once;
 * otherwise edited values wait for applyEdition. Every change an editor tells is then passed on
 * to the edition listeners.
 */
public class ConfigEditor extends GUIComponent
{
	private static final Logger LOGGER = Logger.getLogger(ConfigEditor.class);

	private final JPanel panel_ = new JPanel(new GridBagLayout());
	private final List<EditionListener> listeners_ = new ArrayList<EditionListener>();
	private final Map<String, PropertyEditorI> editors_ = new LinkedHashMap<String, PropertyEditorI>();
	private final Map<PropertyEditorI, String> keysByEditor_ = new IdentityHashMap<PropertyEditorI, String>();
	private final Set<String> readOnlyKeys_ = new LinkedHashSet<String>();
	private final Set<String> pendingKeys_ = new LinkedHashSet<String>();
	private final EditorObserver observer_ = new EditorObserver();
	private ConfigI config_;
	private boolean directEditionMode_;
	private boolean compactMode_;
	private boolean editionAllowed_ = true;
	/** Above 0 while values are put into the editors: their events are then ignored. */
	private int refreshing_;

	/**
	 * @param parentGUI the container the caller puts the editor's component in (may be null)
	 */
	public ConfigEditor(Container parentGUI)
	{
		super(parentGUI, false);
	}

	@Override
	protected Component createSource(Object parent)
	{
		return panel_;
	}

	/**
	 * Whether a validated value is written to the config at once (true) or at applyEdition.
	 */
	public void setDirectEditionMode(boolean directEditionMode)
	{
		directEditionMode_ = directEditionMode;
	}

	/**
	 * Tighter rows.
	 */
	public void setCompactMode(boolean compactMode)
	{
		compactMode_ = compactMode;
		if (config_ != null)
		{
			rebuild();
		}
	}

	public void connectEditionListener(EditionListener listener)
	{
		if (listener != null && !listeners_.contains(listener))
		{
			listeners_.add(listener);
		}
	}

	/**
	 * Shows the properties of the config (rows rebuilt).
	 */
	public void setConfig(ConfigI config)
	{
		config_ = config;
		rebuild();
	}

	public ConfigI getConfig()
	{
		return config_;
	}

	/**
	 * Shows the config's current values again; the rows are rebuilt when its keys or types
	 * changed. Edits not yet applied are dropped.
	 */
	public void refreshFromConfig()
	{
		if (config_ == null)
		{
			return;
		}
		if (!new ArrayList<String>(editors_.keySet()).equals(visibleKeys()))
		{
			rebuild();
			return;
		}
		pendingKeys_.clear();
		for (Map.Entry<String, PropertyEditorI> entry : editors_.entrySet())
		{
			putValue(entry.getValue(), entry.getKey());
		}
		panel_.revalidate();
		panel_.repaint();
	}

	/**
	 * Allows or forbids edition of every property (properties the config says are not modifiable
	 * stay read-only).
	 */
	public void allowEdition(boolean allowEdition)
	{
		editionAllowed_ = allowEdition;
		for (Map.Entry<String, PropertyEditorI> entry : editors_.entrySet())
		{
			entry.getValue().allowEdition(isEditable(entry.getKey()));
		}
	}

	/**
	 * Writes to the config the valid values edited and not yet written. The edition listeners
	 * are not told.
	 */
	public void applyEdition()
	{
		if (config_ == null)
		{
			return;
		}
		for (String key : new ArrayList<String>(pendingKeys_))
		{
			PropertyEditorI editor = editors_.get(key);
			if (editor != null && editor.isValid())
			{
				config_.setProperty(key, editor.getValue());
				pendingKeys_.remove(key);
			}
		}
	}

	// ------------------------------------------------------------------ rows

	private List<String> visibleKeys()
	{
		List<String> keys = new ArrayList<String>();
		for (Iterator<String> it = config_.getKeys(); it.hasNext();)
		{
			String key = it.next();
			PropertyType type = config_.getPropertyType(key);
			if (type == null || !"NONE".equals(type.getName()))
			{
				keys.add(key);
			}
		}
		return keys;
	}

	private boolean isEditable(String key)
	{
		return editionAllowed_ && !readOnlyKeys_.contains(key) && config_ != null && config_.isPropertyModifiable(key);
	}

	private void rebuild()
	{
		panel_.removeAll();
		editors_.clear();
		keysByEditor_.clear();
		readOnlyKeys_.clear();
		pendingKeys_.clear();
		if (config_ == null)
		{
			panel_.revalidate();
			panel_.repaint();
			return;
		}
		int gap = compactMode_ ? 1 : 3;
		Insets insets = new Insets(gap, gap + 1, gap, gap + 1);
		int row = 0;
		boolean fillsHeight = false;
		for (String key : visibleKeys())
		{
			PropertyType type = config_.getPropertyType(key);
			Object value = config_.getProperty(key);
			PropertyEditorI editor = createEditor(key, type, value);
			editor.init(observer_, type, panel_);
			editors_.put(key, editor);
			keysByEditor_.put(editor, key);
			putValue(editor, key);
			editor.allowEdition(isEditable(key));

			GridBagConstraints c = new GridBagConstraints();
			c.gridy = row;
			c.insets = insets;
			c.gridx = 0;
			c.anchor = GridBagConstraints.NORTHWEST;
			panel_.add(new JLabel(key), c);

			c = new GridBagConstraints();
			c.gridy = row;
			c.insets = insets;
			c.gridx = 1;
			c.weightx = 1;
			if (editor.hasFixedHeight())
			{
				c.fill = GridBagConstraints.HORIZONTAL;
			}
			else
			{
				c.fill = GridBagConstraints.BOTH;
				c.weighty = 1;
				fillsHeight = true;
			}
			Component[] custom = editor.getCustomComponents();
			if (custom == null || custom.length == 0)
			{
				c.gridwidth = GridBagConstraints.REMAINDER;
			}
			panel_.add(editor.getEditorComponent(), c);
			if (custom != null)
			{
				for (int i = 0; i < custom.length; i++)
				{
					c = new GridBagConstraints();
					c.gridy = row;
					c.insets = insets;
					c.gridx = 2 + i;
					c.anchor = GridBagConstraints.NORTHWEST;
					panel_.add(custom[i], c);
				}
			}
			row++;
		}
		if (!fillsHeight)
		{
			// keeps the rows at the top
			GridBagConstraints c = new GridBagConstraints();
			c.gridy = row;
			c.gridx = 0;
			c.weighty = 1;
			panel_.add(Box.createVerticalGlue(), c);
		}
		panel_.revalidate();
		panel_.repaint();
	}

	/**
	 * The editor of a property: an instance of the type's editor class, else the editor of its
	 * kind. A value with no editor of its kind is shown as text, read-only.
	 */
	private PropertyEditorI createEditor(String key, PropertyType type, Object value)
	{
		if (type != null && type.getEditorClass() != null)
		{
			try
			{
				Constructor<?> constructor = type.getEditorClass().getDeclaredConstructor();
				constructor.setAccessible(true);
				return (PropertyEditorI) constructor.newInstance();
			}
			catch (Exception e)
			{
				LOGGER.error("Cannot create the editor " + type.getEditorClass().getName() + " of property " + key, e);
				readOnlyKeys_.add(key);
				return new StringEditor();
			}
		}
		String kind = type == null ? "STRING" : type.getName();
		if ("BOOLEAN".equals(kind))
		{
			return new DefaultEditors.BooleanEditor();
		}
		if ("INTEGER".equals(kind))
		{
			return new IntegerEditor();
		}
		if ("COLOR".equals(kind))
		{
			return new DefaultEditors.ColorEditor();
		}
		if ("MONOSELECTION".equals(kind))
		{
			return new DefaultEditors.ChoiceEditor();
		}
		if ("MULTI_LINE_TEXT".equals(kind))
		{
			return new DefaultEditors.TextAreaEditor();
		}
		if ("PATH_TO_FILE".equals(kind))
		{
			return new PathEditors.FileEditor();
		}
		if ("PATH_TO_DIRECTORY".equals(kind))
		{
			return new PathEditors.DirectoryEditor();
		}
		if ("TAGSET".equals(kind))
		{
			return new DefaultEditors.TagSetEditor();
		}
		if ("LIST".equals(kind) && value instanceof List)
		{
			return new DefaultEditors.ListEditor();
		}
		if (value != null && !(value instanceof String))
		{
			readOnlyKeys_.add(key);
		}
		return new StringEditor();
	}

	/**
	 * Puts the config's value of the key into its editor, its events ignored meanwhile.
	 */
	@SuppressWarnings("unchecked")
	private void putValue(PropertyEditorI editor, String key)
	{
		refreshing_++;
		try
		{
			editor.setValue(config_.getProperty(key));
		}
		catch (ClassCastException e)
		{
			LOGGER.error("Value of property " + key + " does not suit its editor " + editor.getClass().getName(), e);
		}
		finally
		{
			refreshing_--;
		}
	}

	private void edited(PropertyEditorI editor, int flags)
	{
		if (refreshing_ > 0 || config_ == null)
		{
			return;
		}
		String key = keysByEditor_.get(editor);
		if (key == null)
		{
			return;
		}
		if (directEditionMode_ && (flags & EditionInfo.EXPLICIT_VALIDATION) != 0)
		{
			if (!editor.isValid())
			{
				LOGGER.debug("Invalid value not written for property " + key);
				return;
			}
			config_.setProperty(key, editor.getValue());
			pendingKeys_.remove(key);
		}
		else
		{
			pendingKeys_.add(key);
		}
		EditionInfo info = new EditionInfo(key, flags);
		for (EditionListener listener : new ArrayList<EditionListener>(listeners_))
		{
			listener.propertyEdited(info);
		}
	}

	/**
	 * Receives the changes of the editors.
	 */
	private class EditorObserver implements PropertyEditorObserverI
	{
		public void notifyUpdate(PropertyEditorI editor, int flags)
		{
			edited(editor, flags);
		}
	}
}
