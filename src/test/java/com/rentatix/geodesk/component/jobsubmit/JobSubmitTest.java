package com.rentatix.geodesk.component.jobsubmit;

import static com.rentatix.gaia.application.geodesk3.JobFixture.onEdt;
import static com.rentatix.gaia.application.geodesk3.JobFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentatix.gaia.application.geodesk3.JobFixture;
import com.rentatix.gaia.application.geodesk3.TestServer;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The job sequence submission window on the stand-in gdkserver's job sequences: build and
 * run, suspend, resume, stop, run the last built job, and how it shows a sequence's errors.
 */
public class JobSubmitTest
{
	private static final String COMMAND = "cp %f %f.sent";

	private static JobFixture f_;

	private static Node folder_;

	private static Node model_;

	private static List<Profil> profiles_;

	@BeforeClass
	public static void openProject() throws Exception
	{
		TestServer.get();
		// Opening a .job file touches <file>.opened
		File conf = new File(TestServer.home(), "conf/command_associations.properties");
		conf.getParentFile().mkdirs();
		JobFixture.write(conf, "job=touch %f.opened\n");
		f_ = JobFixture.open("jobsub");
		folder_ = f_.folder("submit");
		model_ = f_.modelFile(folder_, "seq", "echo \"line #1# shot #2#\"\n", COMMAND);
		profiles_ = f_.profiles(f_.table("runs" + System.nanoTime(), "10", "20", "30", "40"));
	}

	@Test
	public void suspendedSequenceResumesToItsEndAndAStoppedOneBuildsNothing() throws Exception
	{
		JobSubmitComponent run = openSuspended(profiles(0));
		waitFor("suspended", () -> text(run).contains("suspended by jobsub"));
		assertFalse(text(run).contains("Building"));
		onEdt(() -> ctrl(run).resume(null));
		waitFor("end", () -> text(run).contains("End of job sequence"));
		assertTrue(text(run).contains("Job seq_L1_1.job submitted: job "));
		assertTrue(job("L1").getJob_number() > 0);
		// submitted, or already run: the stand-in runs a job 7 s after its submission
		assertTrue(Arrays.asList("Sub", "Ok_Exec").contains(job("L1").getStatus_exec()));

		JobSubmitComponent stopped = openSuspended(profiles(1));
		waitFor("suspended", () -> text(stopped).contains("suspended by jobsub"));
		onEdt(() -> ctrl(stopped).stopJobs(null));
		waitFor("stopped", () -> text(stopped).contains("stopped by jobsub: 0 job(s) built, 0 submitted"));
		assertEquals(null, job("L2"));
	}

	@Test
	public void runLastSubmitsTheJobLastBuilt() throws Exception
	{
		JobSubmitComponent build = open("Normal", false, null, profiles(2));
		waitFor("built", () -> text(build).contains("End of job sequence") && job("L3") != null);
		Job built = job("L3");
		assertEquals("Ok_Build", built.getStatus_exec());

		HashMap<String, ArrayList<Job>> jobs = new HashMap<String, ArrayList<Job>>();
		jobs.put("seq", new ArrayList<Job>(Arrays.asList(built)));
		JobSubmitComponent last = open("thisJob", true, jobs, null);
		waitFor("end", () -> text(last).contains("End of job sequence"));
		assertTrue(text(last).contains("Last job of model seq, profile L3: seq_L3_1.job (run 1)"));
		assertTrue(job("L3").getJob_number() > 0);
	}

	@Test
	public void errorsOfASequenceAreCountedAndTheWindowStaysOpen() throws Exception
	{
		// run last of a profile whose job was never built
		Job never = JobUtils.createNewJob(Integer.parseInt(f_.data.getPropertyValue(folder_, "id_oracle")),
				profiles_.get(3), model_, "jobsub");
		HashMap<String, ArrayList<Job>> jobs = new HashMap<String, ArrayList<Job>>();
		jobs.put("seq", new ArrayList<Job>(Arrays.asList(never)));
		JobSubmitComponent last = open("thisJob", true, jobs, null);
		waitFor("end", () -> text(last).contains("The job sequence has 1 error(s)"));
		assertTrue(text(last).contains("No job built for model seq, profile L4: build it first"));
		JobSubmitGUI gui = (JobSubmitGUI) last.getGUI();
		assertTrue(onEdt(() -> gui.isVisible() && gui.getClose().isEnabled() && gui.getNext().isEnabled()
				&& !gui.getStop().isEnabled()));
		// Next marks the error in the text, on a yellow background
		onEdt(() -> ctrl(last).next(null));
		int at = text(last).indexOf("No job built");
		assertEquals(Color.YELLOW, onEdt(() -> StyleConstants.getBackground(
				((StyledDocument) gui.getInfo().getDocument()).getCharacterElement(at).getAttributes())));
		onEdt(() -> ctrl(last).close(null));
		assertFalse(gui.isVisible());
	}

	/** A job held back for unresolved values is opened for the user to check it. */
	@Test
	public void aJobHeldBackForUnresolvedValuesIsOpenedForTheUserToCheck() throws Exception
	{
		Node held = f_.modelFile(folder_, "held", "echo #9#\n", COMMAND);
		HashMap<String, ArrayList<Profil>> profiles = new HashMap<String, ArrayList<Profil>>();
		profiles.put("" + held.getId(), new ArrayList<Profil>(Arrays.asList(profiles_.get(0))));
		JobSubmitComponent run = open("Normal", true, null, profiles);
		waitFor("deferred", () -> text(run).contains("Job held_L1_1.job has unresolved values"));
		waitFor("job opened", () -> new File(f_.directory(folder_), "held_L1_1.job.opened").isFile());
		onEdt(() -> ctrl(run).stopJobs(null));
	}

	/** The jobs of two models go to the server once, in one sequence. */
	@Test
	public void eachModelsJobIsBuiltOnce() throws Exception
	{
		HashMap<String, ArrayList<Profil>> profiles = new HashMap<String, ArrayList<Profil>>();
		for (String name : new String[] { "first", "second" })
			profiles.put("" + f_.modelFile(folder_, name, "echo #1#\n", COMMAND).getId(),
					new ArrayList<Profil>(Arrays.asList(profiles_.get(0))));
		JobSubmitComponent build = open("Normal", false, null, profiles);
		waitFor("built", () -> text(build).contains("End of job sequence"));
		assertEquals(1, f_.jobs("first").size());
		assertEquals(1, f_.jobs("second").size());
	}

	// ------------------------------------------------------------------ helpers

	/** The window opened on the jobs as the job generator or the Job Card opens it. */
	private static JobSubmitComponent open(String type, boolean run, HashMap<String, ArrayList<Job>> jobs,
			HashMap<String, ArrayList<Profil>> profiles) throws Exception
	{
		return onEdt(() -> show(type, run, jobs, profiles));
	}

	/**
	 * The window opened on a run and suspended in the same event, before the sequence's first job
	 * (the server starts it 200 ms after its answer; showing the window first may take longer).
	 */
	private static JobSubmitComponent openSuspended(HashMap<String, ArrayList<Profil>> profiles) throws Exception
	{
		return onEdt(() -> {
			JobSubmitComponent c = create("Normal", true, null, profiles);
			ctrl(c).suspend(null);
			c.setVisible(true);
			return c;
		});
	}

	private static JobSubmitComponent show(String type, boolean run, HashMap<String, ArrayList<Job>> jobs,
			HashMap<String, ArrayList<Profil>> profiles)
	{
		JobSubmitComponent c = create(type, run, jobs, profiles);
		c.setVisible(true);
		return c;
	}

	/** The window's component, its sequence sent to the server, not shown yet. */
	private static JobSubmitComponent create(String type, boolean run, HashMap<String, ArrayList<Job>> jobs,
			HashMap<String, ArrayList<Profil>> profiles)
	{
		JobSubmitComponent c = new JobSubmitComponent(f_.context);
		c.initJobVariables(folder_, null, type, run, COMMAND, jobs, profiles);
		return c;
	}

	private static HashMap<String, ArrayList<Profil>> profiles(int index)
	{
		HashMap<String, ArrayList<Profil>> map = new HashMap<String, ArrayList<Profil>>();
		map.put("" + model_.getId(), new ArrayList<Profil>(Arrays.asList(profiles_.get(index))));
		return map;
	}

	private static JobSubmitCtrl ctrl(JobSubmitComponent c)
	{
		return (JobSubmitCtrl) c.getController();
	}

	private static String text(JobSubmitComponent c) throws Exception
	{
		return onEdt(() -> ((JobSubmitGUI) c.getGUI()).getInfo().getText());
	}

	/** The latest Job row of the profile, or null. */
	private static Job job(String profile)
	{
		Job latest = null;
		for (Job j : f_.jobs("seq"))
		{
			if (profile.equals(j.getProfile_name()) && (latest == null || j.getIdent_job() > latest.getIdent_job()))
				latest = j;
		}
		return latest;
	}
}
