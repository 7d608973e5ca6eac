// Stand-in for the maker's framework interface SignalListener (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.model.event;

import java.util.EventListener;

/**
 * Receives the signals it is connected to.
 */
public interface SignalListener extends EventListener
{
	void signalPerformed(SignalEvent ev);
}
