/*
 * Builds a job's text from a decoded template and writes it to a temporary file. fill runs
 * buildJobBuffer and, only if that succeeds, buildAndwriteTemporaryJobFile. buildJobBuffer
 * resolves description-map placeholders against the filler's registers, or against combined-table
 * entries for names containing "@T". It then lets the filler supply values for all matches and
 * substitutes them into the model buffer. GVT jobs next pass through test conversion, operation
 * conversion and Maspro parsing, while other types use the substituted text unchanged. Failures
 * return false, with the reason in the stats message or sent to the mediator.
 */
package com.rentatix.geodesk.jobbuilder.jobcreator;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.jobbuilder.BuildExpressionJEP;
import com.rentatix.geodesk.jobbuilder.commons.JobBuildStat;
import com.rentatix.geodesk.jobbuilder.commons.JobMediatorI;
import com.rentatix.geodesk.jobbuilder.commons.JobType;
import com.rentatix.geodesk.jobbuilder.datafiller.DataFillerI;
import com.rentatix.geodesk.jobbuilder.datafiller.DataServerAppli;
import com.rentatix.geodesk.jobbuilder.decoder.TemplateDecoderProperties;
import com.rentatix.geodesk.jobbuilder.decoder.TemplateDecoderResults;
import com.rentatix.geodesk.jobbuilder.decoder.re.RE;
import com.rentatix.geodesk.jobbuilder.decoder.re.REMatch;
import com.rentatix.geodesk.maspro.parser.AsproHandlerFactoryI;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class JobCreatorGDK {

	public JobCreatorGDK(TemplateDecoderResults jobResult, DataServerAppli servPattern, DataFillerI dataFillerI,
			AsproHandlerFactoryI asproHandFactI, Job job, JobMediatorI jobMediator, JobBuildStat stat,
			String projectName) {

		jobDecoderResults_ = jobResult;
		dataFiller_ = dataFillerI;
		asproHandFactI_ = asproHandFactI;
		servPattern_ = servPattern;
		jobMediator_ = jobMediator;
		stats_ = stat;
		job_ = job;
		projectName_ = projectName;
	}

	/**
	 * Returns true only when both the build and the temp-file write succeed.
	 */
	public boolean fill() {

		boolean build = this.buildJobBuffer(modelPath_, job_.getJob_runnumber());

		if (!build)
			return false;

		return buildAndwriteTemporaryJobFile();
	}

	/**
	 * Creates a new geodeskJob*.job temp file on every call and writes jobBuffer_ into it, so
	 * jobBuffer_ must already be built. I/O errors are logged and, when a mediator is set, passed
	 * to it with the job name, and the result is false.
	 */
	public boolean buildAndwriteTemporaryJobFile() {
		try {
			jobFileTemp_ = File.createTempFile("geodeskJob", ".job");
		} catch (IOException ex) {
			LOGGER.error("Cannot create temp file to build the job", ex);
			if (jobMediator_ != null)
				jobMediator_.error(null, ex.getMessage() + " " + job_.getJob_name());
			return false;
		}

		try {
			FileWriter w = new FileWriter(jobFileTemp_);
			try {
				// Writing length() characters from offset 0 writes the whole buffer.
				w.write(jobBuffer_.toString(), 0, jobBuffer_.length());
				w.flush();
			} finally {
				// Closing in finally releases the file handle even when write or flush throws.
				w.close();
			}
		} catch (IOException ex) {
			LOGGER.error("writeTemporaryFile", ex);
			if (jobMediator_ != null) {
				jobMediator_.error(null, ex.getMessage() + " " + job_.getJob_name());
			}
			return false;
		}

		return true;
	}

	protected boolean buildJobBuffer(final String modelPath, final int runNumber) {

		try {
			// The message is reset to "ok" so that a success leaves "ok" and any later failure or
			// warning replaces it.
			stats_.setMessage("ok");

			// fill the model name
			stats_.setUnixModelName(job_.getModele_name());

			StringBuffer jobBufferFirst = new StringBuffer();

			// Build description registers
			if (jobDecoderResults_.getDeskMap() != null) {
				// Must run before the filler, so the entries it adds to allMatches, the register
				// map and registersFromOtherTables also receive values.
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

			// Reset before the type check; a failure in the GVT steps leaves whatever was written
			// so far.
			jobBuffer_ = new StringBuffer();
			if (stats_.getJobType().equals(JobType.GVT)) {

				StringBuffer bufferTest = new StringBuffer();
				// Conversion runs in two passes: tests go from jobBufferFirst into bufferTest,
				// then operations from bufferTest into jobBuffer_. Both passes use the filler's
				// commons, registers and profile values.
				st = BuildExpressionJEP.convertTestsInJob(jobBufferFirst, bufferTest, dataFiller_.getCommonsList(),
						dataFiller_.getRegisterList(), dataFiller_.getProfileValues());
				if (st.hasFailed()) {
					stats_.setMessage(st.getShortMsg());
					return false;
				}

				st = BuildExpressionJEP.convertOperationsInJob(bufferTest, jobBuffer_, dataFiller_.getCommonsList(),
						dataFiller_.getRegisterList(), dataFiller_.getProfileValues());
				if (st.hasFailed()) {
					stats_.setMessage(
							st.getShortMsg() + " for the job " + job_.getJob_name() + " in the project " + projectName_);
					return false;
				}

				// Build Job Maspro
				st = JobMasproBuilder.parseJobForMaspro(jobBuffer_, servPattern_.getServerHost(),
						servPattern_.getServerPort(), projectName_, job_.getGeodesk_user(), dataFiller_, stats_, job_,
						jobMediator_, asproHandFactI_);

				if (st.hasFailed()) {
					stats_.setMessage(st.getShortMsg() + "\n for the job " + job_.getJob_name() + " in the project "
							+ projectName_);
					return false;
				}
				// A warning does not fail the build; its message replaces "ok" in stats.
				if (st.getWarningType() != null) {
					stats_.setMessage(st.getShortMsg());
				}
			} else {
				// Non-GVT jobs use the substituted text directly.
				jobBuffer_ = jobBufferFirst;

			}
		} catch (Exception ex) {
			// Any exception from decoding, filling, conversion or Maspro parsing becomes a false
			// result, with its message in stats.
			LOGGER.error("Cannot build the job " + job_.getJob_name() + " in the project " + projectName_, ex);
			stats_.setMessage("Error while building job: " + ex.getMessage());
			return false;
		}

		return true;
	}

	public void getValuesFromDescription() {

		Map<String, List<TemplateDecoderProperties>> mapDesk = jobDecoderResults_.getDeskMap();

		TreeSet<TemplateDecoderProperties> allMatches = jobDecoderResults_.getAllMatches();

		for (String mapKey : mapDesk.keySet()) {
			List<TemplateDecoderProperties> decValRegex = mapDesk.get(mapKey);

			for (TemplateDecoderProperties djv : decValRegex) {
				if (allMatches.contains(djv)) {
					continue;
				}

				List<Register> registerList = dataFiller_.getRegisterList();

				if (registerList == null) {
					return;
				}

				boolean found = false;

				REMatch exp = djv.getMatch();
				String name = exp.toString();
				// Drops the first and last characters, so a 7-character match "$Depth$" gives
				// "Depth".
				name = name.substring(1, name.length() - 1);

				TemplateDecoderProperties djvNew = new TemplateDecoderProperties();
				djvNew.setMatch(exp);

				boolean regFound = checkForRegister(registerList, name);

				if (regFound) {

					djvNew.setDecodedType(TemplateDecoderProperties.DecodedType.REGISTER);
					djvNew.setDecodedKey(name);
					allMatches.add(djvNew);
					jobDecoderResults_.addDecodeRegexValue(jobDecoderResults_.getRegisterMap(), djvNew);
					found = true;
				}

				if (!found) {
					if (name.contains(COMB_KEY)) {
						// djv is replaced by the new combined entry, which
						// getRergistersForCombineTable always types REGISTER_COMBINED. This branch
						// therefore always adds it and skips the expression path.
						djv = getRergistersForCombineTable(exp, jobDecoderResults_.getRegistersFromOtherTables(), true);
						if (djv.getDecodedType().equals(TemplateDecoderProperties.DecodedType.REGISTER_COMBINED)) {
							allMatches.add(djv);
							found = true;
						}
					}
				}

				if (!found) {

					LOGGER.warn("No register found for match '" + djv.getMatch().getValue()
							+ "'. Considering it is an expression ...");

					// A token is a letter followed by at least one letter, digit, '_' or '@', so
					// "Depth@T2*Offset" yields "Depth@T2" and "Offset".
					RE registersMatcher = new RE(EXPRESSION_REGENS);
					REMatch[] args = registersMatcher.getAllMatches(name);
					djv.setDecodedType(TemplateDecoderProperties.DecodedType.EXPRESSION);

					// Expression containing names
					if (args != null && args.length >= 1) {
						List<TemplateDecoderProperties> decodRegexVals = new ArrayList<TemplateDecoderProperties>();
						int index = 0;
						for (int j = 0; j < args.length; j++) {
							boolean get = false;
							REMatch valMatch = args[j];
							String val = valMatch.getValue();
							// Searching from the previous token's end keeps offsets in order for
							// repeated tokens; in "A1+A1" the second is found at 3.
							int indexLeft = StringUtils.indexOf(name, val, index);
							int indexRight = indexLeft + val.length();
							TemplateDecoderProperties djvExp = new TemplateDecoderProperties();
							djvExp.setMatch(exp);
							djvExp.setDecodedKey(val);

							// searching in registers
							regFound = checkForRegister(registerList, val.trim());

							if (regFound) {
								djvExp.setDecodedType(TemplateDecoderProperties.DecodedType.REGISTER);
								djvExp.setLeftAndRightNumber(indexLeft, indexRight);
								jobDecoderResults_.addDecodeRegexValue(jobDecoderResults_.getRegisterMap(), djvExp);
								get = true;
							}

							// searching into register combines
							if (!get) {
								if (val.contains(COMB_KEY)) {
									// Called with substitution false because the token text has no
									// delimiters. The combined entry replaces djvExp but keeps the
									// expression's match and the token's offsets.
									djvExp = getRergistersForCombineTable(valMatch,
											jobDecoderResults_.getRegistersFromOtherTables(), false);
									djvExp.setMatch(exp);
									djvExp.setLeftAndRightNumber(indexLeft, indexRight);
									get = true;
								}
							}
							if (!get) {
								djvExp.setDecodedType(TemplateDecoderProperties.DecodedType.WRONG);
								// The expression's key ends up as the last token that was not
								// resolved.
								djv.setDecodedKey(val);
							}

							if (djvExp.getDecodedType().equals(TemplateDecoderProperties.DecodedType.REGISTER)) {

							}

							decodRegexVals.add(djvExp);
							index = indexRight;
						}
						// Every token's entry is attached to the original expression entry, which
						// is then added to allMatches.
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
	 * Compares each register's description exactly with the reference; a register with a null
	 * description would throw.
	 */
	boolean checkForRegister(List<Register> registerList, String deskRegRef) {

		Iterator<Register> iter = registerList.iterator();
		while (iter.hasNext()) {
			Register reg = iter.next();
			String regDesk = reg.getDescription();
			if (regDesk.equals(deskRegRef)) {
				return true;
			}
		}
		return false;
	}

	public TemplateDecoderProperties getRergistersForCombineTable(REMatch matchRE,
			Map<Integer, Map<String, List<TemplateDecoderProperties>>> registersFromOtherTables, boolean substitution) {

		String match = matchRE.toString();

		if (substitution) {
			match = match.substring(1, match.length() - 1);
		}

		TemplateDecoderProperties djv = new TemplateDecoderProperties();
		djv.setMatch(matchRE);
		djv.setDecodedType(TemplateDecoderProperties.DecodedType.REGISTER_COMBINED);
		int indexTab = match.indexOf(COMB_KEY);
		String regKey = match.substring(0, indexTab);
		Map<String, List<TemplateDecoderProperties>> regs;
		try {
			// purely numeric keys get a prefix
			Integer.parseInt(regKey);
			regKey = "REK_KEY" + regKey;
		} catch (Exception ex)

		{
		}

		int indexSharp = match.length();
		// Skips the two characters of "@T". A non-numeric order makes Integer.valueOf throw
		// NumberFormatException, which buildJobBuffer turns into a failed build.
		String orderTab = match.substring(indexTab + 2, indexSharp);
		djv.setKeyOrder(orderTab);

		regs = registersFromOtherTables.get(Integer.valueOf(orderTab));
		if (regs == null) {
			regs = new HashMap<String, List<TemplateDecoderProperties>>();
			List<TemplateDecoderProperties> list = new ArrayList<TemplateDecoderProperties>();
			djv.setDecodedKey(regKey);
			list.add(djv);
			regs.put(regKey, list);
			registersFromOtherTables.put(Integer.valueOf(orderTab), regs);
		} else {
			List<TemplateDecoderProperties> list = regs.get(regKey);
			djv.setDecodedKey(regKey);
			if (list == null) {
				list = new ArrayList<TemplateDecoderProperties>();
				regs.put(regKey, list);
			}
			list.add(djv);
		}

		return djv;

	}

	private static final Logger LOGGER = Logger.getLogger(JobCreatorGDK.class);

	/**
	 * Separator between a register key and the table order number in combined references.
	 */
	private static final String COMB_KEY = "@T";
	private static final String EXPRESSION_REGENS = "[A-Za-z][A-Za-z0-9_@]+";

	private TemplateDecoderResults jobDecoderResults_;
	private DataServerAppli servPattern_;
	private DataFillerI dataFiller_;
	private JobBuildStat stats_;
	private String modelPath_;
	private JobMediatorI jobMediator_;
	private Job job_;
	private String projectName_;
	private AsproHandlerFactoryI asproHandFactI_;

	private File jobFileTemp_;

	private StringBuffer jobBuffer_;

	public JobBuildStat getStats() {
		return stats_;
	}

	public void setStats(JobBuildStat stats) {
		this.stats_ = stats;
	}

	public File getJobFileTemp() {
		return jobFileTemp_;
	}

	public StringBuffer getJobBuffer() {
		return jobBuffer_;
	}

	public void setJobBuffer(StringBuffer jobBuffer) {
		this.jobBuffer_ = jobBuffer;
	}

}
