// Stand-in for the maker's framework interface BindingI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.property;

/**
 * Read and write access to one value kept elsewhere.
 */
public interface BindingI<T>
{
	T getValue();

	void setValue(T value);
}
