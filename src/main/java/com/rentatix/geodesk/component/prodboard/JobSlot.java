/*
 * A board line that pairs a profile and process with an optional job and a model name. A lookup
 * finds the matching slot in an earlier selection by profile ID and job identity.
 */
package com.rentatix.geodesk.component.prodboard;

import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Profil;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.List;

public class JobSlot extends ProdBoardLine {

	private Job job;
	private String modelName;

	public JobSlot(String modelName, String processName, Profil profileData, Job job) {
		super(processName, profileData);
		this.modelName = modelName;
		this.job = job;
	}

	public Job getJob() {
		return this.job;
	}

	public void setJob(Job j) {
		this.job = j;
	}

	public String getModelName() {
		return this.modelName;
	}

	/**
	 * Returns the first slot in the list that Lookup accepts, or an absent Optional when none
	 * does.
	 */
	public static Optional<JobSlot> findEquivalentSlot(List<JobSlot> previousSelection, JobSlot slot) {
		return Iterables.tryFind(previousSelection, new Lookup(slot));
	}

	public static class Lookup implements Predicate<JobSlot> {
		private final JobSlot slot;

		public Lookup(JobSlot slot) {
			super();
			this.slot = slot;
		}

		@Override
		public boolean apply(JobSlot input) {
			// Slots match only when they have the same profile ID and either both lack a job or
			// both jobs share the same job identifier; if only one has a job, they never match.
			if (input != null && input.getProfileID() == slot.getProfileID()) {
				Job inputJob = input.getJob();
				Job myJob = this.slot.getJob();

				if ((myJob == null) && (inputJob == null)) {
					return true;
				}
				if ((myJob != null) && (inputJob != null)) {
					return (myJob.getIdent_job() == inputJob.getIdent_job());
				}
			}
			return false;
		}

	}

	/**
	 * A slot with no job counts as applicable.
	 */
	public boolean isApplicable() {
		return ((this.job == null) || (this.job.isApplicable()));
	}
}
