/*
 * Checks that the server builds jobs from a model template and the profile values of a table,
 * using JobFixture's "builder" project. Build requests go straight to the JOBSERVICE, filled as
 * the boards fill them, and the tests poll for the job record, then read the written job file. A
 * log4j appender installed before the project opens collects WorkflowExample's messages into
 * EVENTS, so one test can wait for the insert, build and submission notices. The last test opens
 * the production board of a model without table and builds from its window.
 */
package com.rentatix.geodesk.component.production;

import static com.rentatix.gaia.application.geodesk3.JobFixture.onEdt;
import static com.rentatix.gaia.application.geodesk3.JobFixture.waitFor;
import static com.rentatix.gaia.application.geodesk3.JobFixture.window;
import static com.rentatix.geodesk.component.production.ProductionBoardTest.RUN;
import static com.rentatix.geodesk.component.production.ProductionBoardTest.click;
import static com.rentatix.geodesk.component.production.ProductionBoardTest.component;
import static com.rentatix.geodesk.component.production.ProductionBoardTest.job;
import static com.rentatix.geodesk.component.production.ProductionBoardTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentatix.gaia.application.geodesk3.JobFixture;
import com.rentatix.gaia.application.geodesk3.TestServer;
import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.geodesk.component.flow.command.ProductionBoardCommandBuilder;
import com.rentatix.geodesk.component.task.gui.TaskGUI;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.services.JobService;
import com.rentatix.geodesk.workflowmgr.WorkflowExample;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTable;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs built by the server from a model template and the table values, the workflow
 * extensions told of data changes, builds and submissions, and the production board of a
 * model without table.
 */
public class JobBuildTest
{
	private static JobFixture f_;

	/** What the example workflow extension logs. */
	private static final List<String> EVENTS = new CopyOnWriteArrayList<String>();

	@BeforeClass
	public static void openProject() throws Exception
	{
		// the server loads the example extension, as the README's command starts it
		System.setProperty("geodesk.server.workflowmanager.async_extensions", WorkflowExample.class.getName());
		// Only the rendered message is kept; close and layout need nothing.
		Logger.getLogger(WorkflowExample.class).addAppender(new AppenderSkeleton()
		{
			protected void append(LoggingEvent event)
			{
				EVENTS.add(event.getRenderedMessage());
			}

			public void close()
			{
			}

			public boolean requiresLayout()
			{
				return false;
			}
		});
		f_ = JobFixture.open("builder");
	}

	@AfterClass
	public static void closeWindows() throws Exception
	{
		JobFixture.closeWindows();
	}

	/** The job of the model for the profile of the table (none for null), as the boards ask it. */
	private static Job request(Node folder, Node model, Profil profile)
	{
		Job job = new Job();
		// The folder's id_oracle property must parse as an integer.
		job.setIdent_process(Integer.parseInt(f_.data.getPropertyValue(folder, "id_oracle")));
		job.setModele_name(model.getName());
		job.setGeodesk_user("builder");
		// A null profile leaves the profile fields unset, for models without table; those jobs are
		// then looked up with the profile "".
		if (profile != null)
		{
			job.setIdent_profile(profile.getIdent_profile());
			job.setProfile_name(profile.getName());
		}
		return job;
	}

	private static JobService jobs()
	{
		return (JobService) f_.context.getInput(ServiceManager.class).get("JOBSERVICE");
	}

	private static String maspro(String table, String commands) throws Exception
	{
		// The MASPRO section points asprodesk at the test server's port and ends the address with
		// the table name.
		return "/MASPRO\n $GEODESK_HOME/bin/asprodesk rmi://localhost:" + TestServer.get().getPort() + "/GeoServer/demo/" + table
				+ "/ << EOD >>\n" + commands + "EOD\n/EOF\n";
	}

	@Test
	public void theJobIsTheTemplateWithTheProfileValuesItsExpressionsComputedAndItsMasproChecked() throws Exception
	{
		String table = "jlines" + System.nanoTime();
		Node folder = f_.folder("template");
		Node t = f_.table(table, "100", "300");
		Node model = f_.modelFile(folder, "stack", "line #1# sp #2# by #USER#\nhalf {@1 #2#/2}\n{#2#>150\nfar\n{\nnear\n}\n"
				+ maspro(table, "mp #1#\no R2 = R2 + 1\nq\n"), RUN);
		List<Profil> profiles = f_.profiles(t);

		jobs().buildJobs(new ArrayList<Job>(Arrays.asList(request(folder, model, profiles.get(0)), request(folder, model, profiles.get(1)))),
				"demo");
		// The wait is on L2's job, one of the two jobs in the same build request.
		waitFor("jobs built", () -> job(f_, folder, "stack", "L2", 1) != null);
		File dir = f_.directory(folder);
		assertTrue(read(new File(dir, "stack_L1_1.job")).startsWith("line L1 sp 100 by builder\nhalf 50.0\nnear\n/MASPRO\n"));
		assertTrue(read(new File(dir, "stack_L2_1.job")).startsWith("line L2 sp 300 by builder\nhalf 150.0\nfar\n/MASPRO\n"));
		assertTrue(read(new File(dir, "stack_L2_1.job")).contains("mp L2\n"));
		// A build alone gives Ok_Build, with the MASPRO status left at wait.
		assertEquals("Ok_Build", job(f_, folder, "stack", "L2", 1).getStatus_exec());
		assertEquals("wait", job(f_, folder, "stack", "L2", 1).getStatus_aspro());
	}

	@Test
	public void aMasproSectionOnATableOutOfTheProjectFailsTheBuild() throws Exception
	{
		Node folder = f_.folder("wrongtable");
		Node t = f_.table("klines" + System.nanoTime(), "100");
		// The MASPRO section names a table that is not in the project.
		Node model = f_.modelFile(folder, "stack", "line #1#\n" + maspro("nosuchtable", "mp #1#\nq\n"), RUN);

		jobs().buildJobs(new ArrayList<Job>(Arrays.asList(request(folder, model, f_.profiles(t).get(0)))), "demo");
		waitFor("build refused", () -> job(f_, folder, "stack", "L1", 1) != null);
		// The build fails with Err_Build and writes no job file.
		assertEquals("Err_Build", job(f_, folder, "stack", "L1", 1).getStatus_exec());
		assertTrue(!new File(f_.directory(folder), "stack_L1_1.job").exists());
	}

	@Test
	public void theWorkflowExtensionsAreToldOfDataChangesBuildsAndSubmissions() throws Exception
	{
		Node folder = f_.folder("workflow");
		Node model = f_.modelFile(folder, "flow", "run #RUN#\n", RUN);
		// Creating the model file is told as an insert of its Node.
		waitFor("node insert told", () -> EVENTS.stream().anyMatch(e -> e.startsWith("INSERT_DATA by builder in demo: Node[")
				&& e.contains("name=flow,")));

		jobs().submitJob("demo", new ArrayList<Job>(Arrays.asList(request(folder, model, null))), true, null);
		waitFor("job submitted", () -> job(f_, folder, "flow", "", 1) != null && job(f_, folder, "flow", "", 1).getJob_number() > 0);
		int number = job(f_, folder, "flow", "", 1).getJob_number();
		// The build notice carries the model file's path.
		String path = new File(f_.directory(folder), "flow.mod").getPath();
		waitFor("build and submission told", () -> EVENTS.contains("Job flow_1.job built by builder in demo from model flow (" + path + ")")
				&& EVENTS.contains("Job flow_1.job submitted by builder in demo from model flow: job number " + number));
	}

	@Test
	public void theBoardOfAModelWithoutTableBuildsItsJob() throws Exception
	{
		Node folder = f_.folder("task");
		// For run 1, #FILE# becomes the job file name noise_1.job and #RUN# becomes 1, as read
		// back below.
		Node noise = f_.modelFile(folder, "noise", "noise test #FILE# run #RUN#\n", RUN);
		onEdt(() -> {
			// The command acts on the selected node and must be visible for it.
			f_.model.setSelectedNode(noise);
			ProductionBoardCommandBuilder builder = new ProductionBoardCommandBuilder();
			assertTrue(builder.isCommandVisible(f_.browser.getContext()));
			builder.buildCommand(f_.browser.getContext()).execute();
		});
		// The board is found by the title ending in the model's name.
		TaskGUI board = window("task board", TaskGUI.class, b -> b.getTitle().endsWith("/" + noise.getName()));
		JTable models = component(board, "JOB_TABLE", JTable.class);
		// Column 1 of the board's job table gives the model name.
		assertEquals("noise", String.valueOf(onEdt(() -> models.getValueAt(0, 1))));
		onEdt(() -> models.setRowSelectionInterval(0, 0));
		click(board, "BUILD_BUTTON");
		waitFor("job built", () -> job(f_, folder, "noise", "", 1) != null);
		assertEquals("noise test noise_1.job run 1\n", read(new File(f_.directory(folder), "noise_1.job")));

		// File > New Window, twice: a window each
		for (int i = 0; i < 2; i++)
			onEdt(() -> ((javax.swing.AbstractButton) com.rentatix.geodesk.generic.Toolkit.getToolkit().getComponent(board,
					"NEW_WINDOW")).doClick());
		waitFor("three task boards", () -> {
			int n = 0;
			for (Window w : Window.getWindows())
				if (w instanceof TaskGUI && w.isVisible() && ((TaskGUI) w).getTitle().endsWith("/" + noise.getName()))
					n++;
			return n == 3;
		});
	}
}
