/*
 * Serializable bean for a queue record. It holds long id and change values and int run_limit and
 * siteid. The remaining fields are strings: name, queue, type, status, the two pool names, vpm,
 * auto_release and two execution hosts. It is built empty and filled through setters, and
 * accessors return fields unchanged, so unset ints read as 0 and unset strings as null.
 */
package com.rentatix.geodesk.vpmdata;

import java.io.Serializable;

public class VPMQueue implements Serializable {
	private static final long serialVersionUID = 2724890926364896601L;

	private long id;

	private long change;

	private String name;

	private String queue;

	private String queue_type;

	private String status;

	private String parentpool;

	private String monopool;

	private String vpm;

	/**
	 * Plain int, so an unset limit and a limit set to zero both read as 0.
	 */
	private int run_limit;

	private String auto_release;

	/**
	 * Separate from exechost; neither getter falls back to the other.
	 */
	private String remote_exechost;

	private String exechost;

	private int siteid;

	public VPMQueue() {

	}

	public long getId() {
		return id;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public long getChange() {
		return change;
	}

	public void setChange(final long change) {
		this.change = change;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getQueue() {
		return queue;
	}

	public void setQueue(final String queue) {
		this.queue = queue;
	}

	public String getQueue_type() {
		return queue_type;
	}

	public void setQueue_type(final String queue_type) {
		this.queue_type = queue_type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public String getParentpool() {
		return parentpool;
	}

	public void setParentpool(final String parentpool) {
		this.parentpool = parentpool;
	}

	public String getMonopool() {
		return monopool;
	}

	public void setMonopool(final String monopool) {
		this.monopool = monopool;
	}

	public String getVpm() {
		return vpm;
	}

	public void setVpm(final String vpm) {
		this.vpm = vpm;
	}

	public int getRun_limit() {
		return run_limit;
	}

	public void setRun_limit(final int run_limit) {
		this.run_limit = run_limit;
	}

	public String getAuto_release() {
		return auto_release;
	}

	public void setAuto_release(final String auto_release) {
		this.auto_release = auto_release;
	}

	public String getRemote_exechost() {
		return remote_exechost;
	}

	public void setRemote_exechost(final String remote_exechost) {
		this.remote_exechost = remote_exechost;
	}

	public String getExechost() {
		return exechost;
	}

	public void setExechost(final String exechost) {
		this.exechost = exechost;
	}

	public int getSiteid() {
		return siteid;
	}

	public void setSiteid(final int siteid) {
		this.siteid = siteid;
	}
}
