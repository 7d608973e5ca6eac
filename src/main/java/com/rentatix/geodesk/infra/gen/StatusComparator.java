package com.rentatix.geodesk.infra.gen;

import com.rentatix.geodesk.util.JobState;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The comparator sorts job statuses first by category (running, started, submitted, failed, then the other job states),
 * then alphabetically; the resulting order is reversed.
 */
public class StatusComparator implements Comparator<String> {

	/**
	 * The result is reversed, so an ascending sort puts RUNNING first, then STARTED, SUBMITTED,
	 * FAILED and the remaining states, and null last. Within a category the order is reverse
	 * alphabetical. For example, "OK", null and "RUNNING" sort to RUNNING, OK, null.
	 */
	@Override
	public int compare(String jobStatus1, String jobStatus2) {
		int value = compareTo(jobStatus1, jobStatus2);
        // Only the sign is flipped, mapped to -1, 0 or 1, rather than negating the value.
        if (value == 0) return 0;
        else if (value < 0) return 1;
        else return -1;
	}
	
    private int compareTo(String jobStatus1, String jobStatus2) {
        if (jobStatus1 == null && jobStatus2 == null) {
            return 0;
        }
        if (jobStatus2 == null) {
            return 1;
        }
        if (jobStatus1 == null) {
            return -1;
        }
        // JobState.getState sees the original text, while the string checks and tie-breaks use
        // upper case, so "running" counts as RUNNING and "ok" ties with "OK".
        final JobStateString jobState1 = new JobStateString(JobState.getState(jobStatus1), jobStatus1.toUpperCase());
        final JobStateString jobState2 = new JobStateString(JobState.getState(jobStatus2), jobStatus2.toUpperCase());
        
        // The order of these checks sets the category ranking: the first category that either
        // status belongs to decides the result.
        if (jobState1.isRunning() || jobState2.isRunning()) {
            // One of the jobs is running
            return JobStateComparator.compare(jobState1, jobState2, new IsInStatus("RUNNING"));
        }else if (jobState1.isStarted() || jobState2.isStarted()) {
            // One of the jobs is started
            return JobStateComparator.compare(jobState1, jobState2, new IsInStatus("STARTED"));
        } else if (jobState1.isInState(JobState.SUBMITTED) || jobState2.isInState(JobState.SUBMITTED)) {
            // Is any of these jobs submitted
            return JobStateComparator.compare(jobState1, jobState2, new IsInStatus(JobState.SUBMITTED));
        } else if (jobState1.isFailed() || jobState2.isFailed()) {
            return JobStateComparator.compare(jobState1, jobState2, new IsInStatus("FAILED"));
        }
        
        // In this list, earlier states rank above later ones.
        List<JobState> otherStatuses = Arrays.asList(JobState.ANA_ERR, JobState.ERROR, JobState.ANA_OK,
                JobState.OK, JobState.LOST, JobState.BUILT, JobState.UNKNOWN);
        for (JobState stateComparison : otherStatuses) {
            if (jobState1.isInState(stateComparison) || jobState2.isInState(stateComparison)) {
                return JobStateComparator.compare(jobState1, jobState2, new IsInStatus(stateComparison));
            }
        }

        // None of the known states matched, so just do a string comparison
        return JobStateComparator.dummyStringComparison(jobState1, jobState2);
    }
	
	/**
	 * This static inner class is used to compare the state of two jobs.
	 */
	private static class JobStateComparator {
		static int compare(final JobStateString o1, final JobStateString o2, final IsInStatusProcessor isInStatusProcessor) {
			// A status inside the category ranks above one outside it; two statuses in the same
			// category fall back to text order.
			if (isInStatusProcessor.isInStatus(o1)) {		
				if (isInStatusProcessor.isInStatus(o2)) {
					// They are both in that status
					return dummyStringComparison(o1, o2);
				} else {
					// only o1 is in this status
					return 1;
				}
			} else {
				// We get here if o1 is not in the given state
				if (isInStatusProcessor.isInStatus(o2)) {
					// o1 is not in the status but o2 is
					return -1;
				} else {
					return dummyStringComparison(o1, o2);
				}
			}
		}

		/**
		 * This method is used to compare to jobs string status. It is a simple alphabetical ordering.
		 * @param jobState1 first job state as string
		 * @param jobState2 second job state as string
		 * @return a negative integer, zero, or a positive integer as status1 is alphabetically less than, equal to, or greater than status2.
		 */
		static int dummyStringComparison(final JobStateString jobState1, final JobStateString jobState2) {
			String o1 = jobState1.getStatus();
			String o2 = jobState2.getStatus();
			if (o1 == null && o2 == null) {
				return 0;
			} else if (o2 == null) {
				return 1;
			} else if (o1 == null) {
				return -1;
			} 
			return o1.compareTo(o2);
		}
	}
	
	/**
	 * This class permits to circumvent the details about JobState being an enumerate while code used job status as strings.
	 */
	private static class JobStateString {
		private final JobState jobState_;
		private final String status_;

		JobStateString(final JobState jobState, final String status) {
			jobState_ = jobState;
			status_ = status;
		}
		
		JobState getJobState() {
			return jobState_;
		}
		
		String getStatus() {
			return status_;
		}
		
		boolean isRunning() { return "RUNNING".equals(status_); }
		
		boolean isStarted() { return "STARTED".equals(status_); }
		
		boolean isInState(final JobState jobStateToCompare) {
			// A status with no JobState matches no state.
			return jobState_ != null && jobState_.equals(jobStateToCompare);
		}
		
		boolean isFailed() { return "FAILED".equals(status_); }
	}
	
	/**
	 * This static inner interface is used to process the comparison of two jobs states.
	 */
	private interface IsInStatusProcessor {
		boolean isInStatus(JobStateString jobState);
	}
	
	/**
	 * This static inner class is used to process the comparison of two jobs states.
	 */
	private static class IsInStatus implements IsInStatusProcessor {
		/**
		 * Each constructor sets only one of these, so an instance tests either the upper-cased
		 * text or the JobState.
		 */
		private String expectedStatus_;
		private JobState expectedJobState_;
		
        IsInStatus(String expectedStatus) {
            this.expectedStatus_ = expectedStatus;
        }
		
        IsInStatus(JobState expectedJobState) {
            this.expectedJobState_ = expectedJobState;
        }

		@Override
		public boolean isInStatus(final JobStateString jobState) {
			if (expectedStatus_ != null) {
				return expectedStatus_.equals(jobState.getStatus());
			} else {
				return expectedJobState_.equals(jobState.getJobState());
			}
		}
	}
	
}
