/*
 * Throttles redraws of a ProdBoard: callers flag that an update is needed, and a Swing timer
 * started in the constructor checks the flag every UPDATE_PERIOD_MS. The timer calls updateView at
 * most once per tick, so a burst of requests yields one redraw. It also holds the board's current
 * process ID and table, and dispose stops the timer and drops both references.
 */
package com.rentatix.geodesk.component.prodboard;

import com.rentatix.gaia.foundation.common.SystemPropertiesUtil;
import com.rentatix.geodesk.data.AsproTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.apache.log4j.Logger;

class ProdBoardState {
	
	/**
	 * Read once from the pulse.prodboard.update_period_ms system property, 1000 ms when unset.
	 */
	public static final int UPDATE_PERIOD_MS = SystemPropertiesUtil.getInt("pulse.prodboard.update_period_ms", 1000);
	private static final Logger LOG = Logger.getLogger(ProdBoardState.class);
	
	private ProdBoard pboard;
	private Timer timer_;

	private Integer currentProcessID=-1; 
	private AsproTable currentTable;
	private boolean needUpdate;
	
	ProdBoardState(ProdBoard pboard) {
		this.pboard = pboard;
		timer_ = new Timer(UPDATE_PERIOD_MS, new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				if (needUpdate) {
					LOG.debug("Update triggered by timer");
					ProdBoardState.this.pboard.updateView();
					setNeedUpdate(false);
				}
			}});
		timer_.start();
	}

	void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}
	

	Integer getCurrentProcessID() {
		return currentProcessID;
	}

	void setCurrentProcessID(Integer currentProcessID) {
		this.currentProcessID = currentProcessID;
	}

	AsproTable getCurrentTable() {
		return currentTable;
	}

	void setCurrentTable(AsproTable currentTable) {
		this.currentTable = currentTable;
	}

	void dispose() {
		timer_.stop();
		timer_ = null;
		pboard = null;
	}
	
}
