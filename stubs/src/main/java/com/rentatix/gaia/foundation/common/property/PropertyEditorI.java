// Stand-in for the maker's framework interface PropertyEditorI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.property;

import java.awt.Component;

/**
 * The editor of one property value in a property sheet (see ConfigEditor). The sheet creates it
 * (public no-argument constructor), calls init once, then setValue; the editor tells its observer
 * of every change with notifyUpdate(editor, flags): flag 1 when the user validated a value (Enter,
 * a choice, a button), flag 16 for a change still being typed.
 * 
 * @param <T> the class of the values
 */
public interface PropertyEditorI<T>
{
	/**
	 * Builds the editor.
	 * 
	 * @param observer told of the changes
	 * @param propertyType the type of the property (its init data, choices...)
	 * @param parentGUI the component holding the editor
	 */
	void init(PropertyEditorObserverI observer, PropertyType propertyType, Object parentGUI);

	/**
	 * Called when the type of the edited property changes; value is the current value.
	 */
	void reset(PropertyType propertyType, T value);

	/**
	 * The component to show.
	 */
	Component getEditorComponent();

	/**
	 * Other components shown after the editor component (buttons...); may be empty.
	 */
	Component[] getCustomComponents();

	T getValue();

	void setValue(T value);

	/**
	 * Whether the value now in the editor can be stored.
	 */
	boolean isValid();

	void allowEdition(boolean allowEdition);

	/**
	 * False when the editor should take the free height of the sheet (e.g. a text area).
	 */
	boolean hasFixedHeight();

	Object getUserObject();

	void setUserObject(Object userObject);
}
