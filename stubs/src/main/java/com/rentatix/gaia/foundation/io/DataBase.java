// Stand-in for the maker's framework class DataBase (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io;

import com.rentatix.gaia.business.io.DataDescription;
import com.rentatix.gaia.business.io.ResourceProperties;
import com.rentatix.gaia.foundation.common.Status;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A data store of a protocol, queried with {@link DBRequest}s.
 */
public abstract class DataBase {

	/** Told when the content of the data store changed. */
	private final List<ChangeListener> contentListeners_ = new CopyOnWriteArrayList<ChangeListener>();

	/** @return where the data store is */
	public abstract String getLocation();

	/**
	 * @return the descriptions of the data matching the request; the status tells whether the
	 *         query succeeded
	 */
	public abstract List<DataDescription> getCompleteContents(DBRequest request, Status status);

	/**
	 * @return the properties of the resource behind the URI, or null when the database has none
	 *         (the default)
	 */
	public ResourceProperties getResourceProperties(URIConfig uriConfig) {
		return null;
	}

	/**
	 * Adds a listener told (on the calling thread) when the content of the data store changed.
	 */
	public void addContentListener(ChangeListener listener) {
		contentListeners_.add(listener);
	}

	public void removeContentListener(ChangeListener listener) {
		contentListeners_.remove(listener);
	}

	/**
	 * Tells the content listeners that the content of the data store changed (e.g. a file was
	 * created in it), so that its views read it again.
	 */
	public void notifyContentHasChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : contentListeners_) {
			listener.stateChanged(event);
		}
	}
}
