// Stand-in for the maker's framework interface DndDataProviderI (not available): written from its callers in this project.
package com.rentatix.gaia.component.databoard.command;

/**
 * Gives the data of a drag and drop (e.g. the dropped URIs as strings) to the command handling
 * the drop.
 */
public interface DndDataProviderI<T>
{
	T getDndData();
}
