/*
 * Builds a job's text from a decoded template and keeps it for getJobBuffer. fill calls
 * buildJobBuffer, which first resolves description-map placeholders against the column titles from
 * the data filler. The filler then supplies values for every match, and those values are
 * substituted into the model buffer. getValuesFromDescription runs before replaceValuesForAllMatch
 * so the entries it adds to the shared allMatches set also get values. The outcome is a boolean,
 * and the reason is written to the JobBuildStat message.
 */
package com.rentatix.geodesk.jobbuilder.jobcreator;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.jobbuilder.commons.JobBuildStat;
import com.rentatix.geodesk.jobbuilder.commons.JobMediatorI;
import com.rentatix.geodesk.jobbuilder.datafiller.DataFillerI;
import com.rentatix.geodesk.jobbuilder.datafiller.DataServerAppli;
import com.rentatix.geodesk.jobbuilder.decoder.TemplateDecoderProperties;
import com.rentatix.geodesk.jobbuilder.decoder.TemplateDecoderResults;
import com.rentatix.geodesk.jobbuilder.decoder.re.RE;
import com.rentatix.geodesk.jobbuilder.decoder.re.REMatch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class JobCreatorCSV {

	public JobCreatorCSV(TemplateDecoderResults jobResult, DataServerAppli servPattern, DataFillerI dataFillerI,
			Job job, JobMediatorI jobMediator, JobBuildStat stat, String projectName) {

		jobDecoderResults_ = jobResult;
		dataFiller_ = dataFillerI;
		servPattern_ = servPattern;
		jobMediator_ = jobMediator;
		stats_ = stat;
		job_ = job;
		projectName_ = projectName;
	}

	/**
	 * Returns false when building fails, and the stats message then holds the reason.
	 */
	public boolean fill() {

		return buildJobBuffer(modelPath_, job_.getJob_runnumber());

	}

	protected boolean buildJobBuffer(final String modelPath, final int runNumber) {

		try {
			// The message is reset to "ok" first, so a success leaves "ok" and any later failure
			// overwrites it.
			stats_.setMessage("ok");

			stats_.setUnixModelName(job_.getModele_name());
			
			StringBuffer jobBufferFirst = new StringBuffer();

			// Build description registers
			if (jobDecoderResults_.getDeskMap() != null) {
				// Must run before replaceValuesForAllMatch, because it adds entries to allMatches
				// and the register map that the filler then resolves.
				this.getValuesFromDescription();
			}

			dataFiller_.replaceValuesForAllMatch(jobDecoderResults_);
			
			Status st = RemplaceFieldValues
					.replaceValuesInJob(jobDecoderResults_.getModelBuffer(), jobBufferFirst, jobDecoderResults_.getAllMatches());
			if (st.hasFailed()) {
				LOGGER.error(st.getShortMsg());
				stats_.setMessage(st.getShortMsg() + " for the job: " + job_.getJob_name());
				return false;
			}
			
			// jobBuffer_ is assigned only on success, so a failed build leaves the previous buffer
			// in place.
			jobBuffer_ = jobBufferFirst;
			
		} catch (Exception ex) {
			// Any exception from decoding, filling or substitution ends here as a false result,
			// with the exception message in stats.
			LOGGER.error("Cannot build the job " + job_.getJob_name() + " in the project " + projectName_, ex);
			stats_.setMessage("Error while building job: " + ex.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Each description-map entry not already in allMatches is checked. If its stripped text equals
	 * a title, a new REGISTER entry is added. Otherwise the entry becomes an EXPRESSION and each
	 * name token in it is looked up separately. The method returns at once, skipping any remaining
	 * entries, when the filler has no titles.
	 */
	public void getValuesFromDescription() {

		Map<String, List<TemplateDecoderProperties>> mapDesk = jobDecoderResults_.getDeskMap();

		TreeSet<TemplateDecoderProperties> allMatches = jobDecoderResults_.getAllMatches();

		for (String mapKey : mapDesk.keySet()) {

			List<TemplateDecoderProperties> decValRegex = mapDesk.get(mapKey);

			for (TemplateDecoderProperties djv : decValRegex) {

				if (allMatches.contains(djv)) {
					continue;
				}

				dataFiller_.getProfileCSV();
				List<String> titles = dataFiller_.getDescription();

				if (titles == null) {
					return;
				}

				boolean found = false;

				REMatch exp = djv.getMatch();
				String name = exp.toString();
				// Drops the first and last characters of the match text, so a 7-character match
				// "$Depth$" gives "Depth". A match shorter than two characters would throw.
				name = name.substring(1, name.length() - 1);

				TemplateDecoderProperties djvNew = new TemplateDecoderProperties();
				djvNew.setMatch(exp);

				boolean regFound = checkForTitles(titles, name);

				if (regFound) {

					djvNew.setDecodedType(TemplateDecoderProperties.DecodedType.REGISTER);
					djvNew.setDecodedKey(name);
					allMatches.add(djvNew);
					jobDecoderResults_.addDecodeRegexValue(jobDecoderResults_.getRegisterMap(), djvNew);
					found = true;
					continue;
				}

				if (!found) {

					LOGGER.warn("No register found for match '" + djv.getMatch().getValue()
							+ "'. Considering it is an expression ...");

					// A token is a letter followed by at least one letter, digit, '_' or '@', so
					// single-letter names are not picked out. For example, "Depth*2+Offset" yields
					// "Depth" and "Offset".
					RE registersMatcher = new RE("[A-Za-z][A-Za-z0-9_@]+");
					REMatch[] args = registersMatcher.getAllMatches(name);
					djv.setDecodedType(TemplateDecoderProperties.DecodedType.EXPRESSION);

					// Expression containing names
					if (args != null && args.length >= 1) {

						List<TemplateDecoderProperties> decodRegexVals = new ArrayList<>();
						int index = 0;
						for (int j = 0; j < args.length; j++) {
							boolean get = false;
							REMatch valMatch = args[j];
							String val = valMatch.getValue();
							// Searching from the end of the previous token keeps offsets in order
							// when a token repeats. In "A1+A1" the second "A1" is found at 3, not
							// 0.
							int indexLeft = StringUtils.indexOf(name, val, index);
							int indexRight = indexLeft + val.length();
							TemplateDecoderProperties djvExp = new TemplateDecoderProperties();
							djvExp.setMatch(exp);
							djvExp.setDecodedKey(val);

							// searching in titles
							regFound = checkForTitles(titles, val.trim());

							if (regFound) {
								djvExp.setDecodedType(TemplateDecoderProperties.DecodedType.REGISTER);
								// Offsets are within the stripped name, so "Offset" in
								// "Depth*2+Offset" spans 8 to 14.
								djvExp.setLeftAndRightNumber(indexLeft, indexRight);
								jobDecoderResults_.addDecodeRegexValue(jobDecoderResults_.getRegisterMap(), djvExp);
								get = true;
							}

							if (!get) {
								djvExp.setDecodedType(TemplateDecoderProperties.DecodedType.WRONG);
								// The expression's key ends up as the last token that was not
								// resolved.
								djv.setDecodedKey(val);
							}

							decodRegexVals.add(djvExp);
							index = indexRight;
						}
						// Every token's entry, whether REGISTER or WRONG, is attached to the
						// original expression entry, which is then added to allMatches.
						djv.setValues(decodRegexVals);
						allMatches.add(djv);
						continue;
					}

					// Expression without names
					if (args == null || args.length < 1) {
						// With no name tokens, for example "2*3", the whole stripped text becomes
						// the key.
						djv.setDecodedKey(name);
						allMatches.add(djv);
						continue;
					}
				}
			}

		}

	}
	


	/**
	 * Uses an exact, case-sensitive comparison; a null title would throw.
	 */
	public boolean checkForTitles(List<String> titles, String value) {
		
		for (String title : titles) {

			if (title.equals(value)) {
				return true;
			}

		}
		
		return false;
	}

	private static final Logger LOGGER = Logger.getLogger(JobCreatorGDK.class);

	private TemplateDecoderResults jobDecoderResults_;
	private DataServerAppli servPattern_;
	private DataFillerI dataFiller_;
	private JobBuildStat stats_;
	private String modelPath_;
	private JobMediatorI jobMediator_;
	private Job job_;
	private String projectName_;

	private StringBuffer jobBuffer_;

	public StringBuffer getJobBuffer() {
		return jobBuffer_;
	}

	public void setJobBuffer(StringBuffer jobBuffer) {
		this.jobBuffer_ = jobBuffer;
	}

}
