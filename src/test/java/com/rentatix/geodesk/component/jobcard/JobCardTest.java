/*
 * Drives the Job Card window end to end against a test server. Each test submits job files through
 * VsubmitFixture, opens a JobCardComponent on the Swing event thread with open, then reads or
 * clicks its controls through onEdt. It then polls the job service with waitFor until the expected
 * version, status or dependency appears. State shared by every test sits in static fields set once
 * in openMainWindow: the fixture, the demo/cardjobs directory holding the job files, and the infra
 * job service. The card's own submissions come back into the test through VsubmitExec, which turns
 * each command line into a vsubmit call on that same directory.
 */
package com.rentatix.geodesk.component.jobcard;

import static com.rentatix.gaia.application.geodesk3.JobFixture.answer;
import static com.rentatix.gaia.application.geodesk3.JobFixture.button;
import static com.rentatix.gaia.application.geodesk3.JobFixture.dialog;
import static com.rentatix.gaia.application.geodesk3.JobFixture.find;
import static com.rentatix.gaia.application.geodesk3.JobFixture.findAll;
import static com.rentatix.gaia.application.geodesk3.JobFixture.later;
import static com.rentatix.gaia.application.geodesk3.JobFixture.onEdt;
import static com.rentatix.gaia.application.geodesk3.JobFixture.waitFor;
import static com.rentatix.gaia.application.geodesk3.JobFixture.waitForMessage;
import static com.rentatix.gaia.application.geodesk3.JobFixture.window;
import static com.rentatix.gaia.application.geodesk3.VsubmitFixture.job;
import static com.rentatix.gaia.application.geodesk3.VsubmitFixture.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentatix.gaia.application.geodesk3.JobFixture;
import com.rentatix.gaia.application.geodesk3.TestServer;
import com.rentatix.gaia.application.geodesk3.VsubmitFixture;
import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.foundation.application.console.ProcessExec;
import com.rentatix.geodesk.component.jobgenerator.JobGeneratorComponent;
import com.rentatix.geodesk.component.jobgenerator.JobGeneratorGUI;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.infra.gen.JobID;
import com.rentatix.geodesk.services.InfraJobService;
import com.rentatix.geodesk.vpmdata.VPMJob;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Job Card of a job file (what the job manager has for it, its vsubmit command) and the
 * dependency editor it opens, on the stand-in's job manager.
 */
public class JobCardTest
{
	/**
	 * Opened once for the class and shared by every test; its context and browser are handed to
	 * each card that open builds.
	 */
	private static JobFixture fixture_;

	/**
	 * Directory of the .js job files; the submit calls, open and VsubmitExec all resolve job names
	 * against it, so they must point to the same place.
	 */
	private static File dir_;

	/**
	 * Fetched from the service manager under the key INFRAJOBSERVICE and cast; used to cancel jobs
	 * and read dependencies without going through the GUI.
	 */
	private static InfraJobService infra_;

	/** What the vsubmit program does with the command lines the client runs. */
	private static final class VsubmitExec extends ProcessExec
	{
		@Override
		public void executeCommand(String command) throws IOException
		{
			// Trims, then splits on runs of whitespace, so "vsubmit  ie x.js" gives [vsubmit, ie,
			// x.js]; the first word must be vsubmit and the rest become the arguments. A failed
			// assertion throws out of whatever client code ran the command.
			List<String> words = Arrays.asList(command.trim().split("\\s+"));
			assertEquals("vsubmit", words.get(0));
			String reply = VsubmitFixture.vsubmit(dir_, words.subList(1, words.size()).toArray(new String[0]));
			assertTrue(reply, reply.startsWith("Job "));
		}
	}

	@BeforeClass
	public static void openMainWindow() throws Exception
	{
		// The ProcessExec replacement is registered before any card is built, so the cards opened
		// later run their commands through VsubmitExec.
		fixture_ = JobFixture.open("jobcard");
		dir_ = new File(TestServer.home(), "demo/cardjobs");
		fixture_.context.registerInput(ProcessExec.class, new VsubmitExec());
		infra_ = (InfraJobService) fixture_.context.getInput(ServiceManager.class).get("INFRAJOBSERVICE");
	}

	@AfterClass
	public static void closeWindows() throws Exception
	{
		JobFixture.closeWindows();
	}

	@Test
	public void cardShowsTheJobAndItsHoldSubmitsANewVersionWithTheSettingsChosen() throws Exception
	{
		// The job is submitted and then cancelled, so the card opens on version 1 in a finished
		// state; applying from the card is then expected to produce version 2, held, with the new
		// queue and priority.
		int number = submit(dir_, "c1", "default", true);
		infra_.cancelJob(new JobID("demo", number));
		JobCardComponent card = open("c1");
		JobCardGUI gui = (JobCardGUI) card.getGUI();
		assertEquals("c1", onEdt(() -> gui.getJobNameValL().getText()));
		assertEquals(String.valueOf(number), onEdt(() -> gui.getJobNumberValL().getText()));
		// The label text is trimmed before the comparison, so padding around the state word does
		// not matter.
		assertEquals("cancelled", onEdt(() -> gui.getStateStatusL().getText()).trim());
		assertEquals("default", onEdt(() -> gui.getSelectedQueue()));

		// Queue, priority and the click run in one event-thread task, so the apply step sees the
		// values just set.
		onEdt(() -> {
			card.selectQueue("other");
			gui.getPriorityT().setText("30");
			gui.getApplyButton().doClick();
		});
		// Apply completes asynchronously, so the test polls until the service reports version 2
		// before reading that version's fields.
		waitFor("the new version", () -> job(fixture_.service, number).getVersion() == 2);
		VPMJob v2 = job(fixture_.service, number);
		assertEquals("held", v2.getStatus());
		assertEquals("other", v2.getQueue());
		assertEquals(30, v2.getPriority());
	}

	@Test
	public void dependencyEditorOfTheCardSetsTheParentChosen() throws Exception
	{
		// Both jobs go to the stopped queue; the parent must then appear among the choices that
		// the editor offers.
		int parent = submit(dir_, "d0", "stopped", true);
		int child = submit(dir_, "d1", "stopped", true);
		JobCardComponent card = open("d1");
		onEdt(() -> ((JobCardGUI) card.getGUI()).getDependB().doClick());
		JDialog editor = dialog("DependencyEditor");
		// The table and list reads below wait until the Run button is enabled, which is taken as
		// the sign that the editor has loaded.
		waitFor("the run button", () -> onEdt(() -> button(editor, "Run").isEnabled()));
		onEdt(() -> {
			// The single row is the card's own job; it is selected so that the chosen parent is
			// applied to it.
			JTable children = find(editor.getContentPane(), JTable.class);
			assertEquals(1, children.getRowCount());
			children.setRowSelectionInterval(0, 0);
			@SuppressWarnings("unchecked")
			JList<Object> choices = findAll(editor.getContentPane(), JList.class).get(0);
			ListModel<Object> values = choices.getModel();
			// the active jobs offered as parents, shown by name and number
			for (int i = 0; i < values.getSize(); i++)
			{
				// Matches on the rendered text rather than on the model object, looking for "id: "
				// followed by the parent's number; if several entries match, the last one stays
				// selected.
				Component shown = choices.getCellRenderer().getListCellRendererComponent(choices, values.getElementAt(i), i,
						false, false);
				if (shown instanceof JLabel && ((JLabel) shown).getText().contains("id: " + parent))
					choices.setSelectedIndex(i);
			}
			button(editor, ">").doClick();
			button(editor, "Run").doClick();
		});
		// The dependency is checked two ways, through the infra service's list and through the
		// dependency count of the child job's record.
		waitFor("the parent set", () -> infra_.getJobDependencies(new JobID("demo", child)).size() == 1);
		assertEquals(parent, infra_.getJobDependencies(new JobID("demo", child)).get(0).getNumber());
		assertEquals(1, job(fixture_.service, child).getDependencies());
	}

	@Test
	public void dependencyEditorOpensFromTheCardTheGeneratorOpensOnProfiles() throws Exception
	{
		// g0 is left active so the editor has a job to offer even though the generator's jobs are
		// not built yet.
		int active = submit(dir_, "g0", "stopped", true);
		Node folder = fixture_.folder("cardgen");
		Node model = fixture_.modelFile(folder, "cardgen", "echo #1#\n", null);
		// The nanoTime suffix gives the table a fresh name on each run.
		String table = "cardgen" + System.nanoTime();
		fixture_.table(table, "1");
		fixture_.associate(model, table);
		String path = fixture_.data.getPropertyValue(model, "path");
		onEdt(() -> {
			JobGeneratorComponent generator = new JobGeneratorComponent(model, folder, path, fixture_.context, fixture_.browser);
			generator.setVisible(true);
			generator.getDataTableFlow().getGUI().getTable().setRowSelectionInterval(0, 0);
			((JobGeneratorGUI) generator.getGUI()).getRunJobCardB().doClick();
		});
		// Found by its title ending in "New Job", because this card is opened by the generator and
		// not by open.
		JobCardGUI card = window("the card of the profile", JobCardGUI.class, w -> w.getTitle().endsWith("New Job"));
		onEdt(() -> card.getDependB().doClick());
		JDialog editor = dialog("DependencyEditor");
		waitFor("the run button", () -> onEdt(() -> button(editor, "Run").isEnabled()));
		onEdt(() -> {
			// the jobs are not built yet: none to edit, the active jobs offered
			assertEquals(0, find(editor.getContentPane(), JTable.class).getRowCount());
			@SuppressWarnings("unchecked")
			JList<Object> choices = findAll(editor.getContentPane(), JList.class).get(0);
			// Concatenates every rendered choice, so the assertion message shows them all if the
			// active job is missing.
			String shown = "";
			for (int i = 0; i < choices.getModel().getSize(); i++)
				shown += ((JLabel) choices.getCellRenderer().getListCellRendererComponent(choices,
						choices.getModel().getElementAt(i), i, false, false)).getText();
			assertTrue(shown, shown.contains("id: " + active));
		});
	}

	@Test
	public void cardOfAJobHeldOrRunShowsMonoOrItsNodes() throws Exception
	{
		int mono = submit(dir_, "m1", "default", false);
		JobFixture.write(new File(dir_, "p1.js"), "job p1\n");
		// The reply begins with "Job " and the number, so word 1 of a split on spaces is the job
		// number; for example, "Job 17 ..." gives 17. Both p1 and p2 ask for four nodes with -n4,
		// and p2 is also submitted with -Sheld.
		int par = Integer.parseInt(VsubmitFixture.vsubmit(dir_, "ie", "p1.js", "uds:demo", "default", "-n4", "-db", "demo").split(" ")[1]);
		JobFixture.write(new File(dir_, "p2.js"), "job p2\n");
		VsubmitFixture.vsubmit(dir_, "ie", "p2.js", "uds:demo", "default", "-n4", "-Sheld", "-db", "demo");
		// Only m1 and p1 are awaited; p2 is opened in whatever state it has reached.
		waitFor("the jobs to succeed", () -> "success".equals(job(fixture_.service, mono).getStatus())
				&& "success".equals(job(fixture_.service, par).getStatus()));
		JobCardGUI gui = (JobCardGUI) open("m1").getGUI();
		// A mono job shows no nodes panel; both conditions are read in one event-thread call.
		assertTrue(onEdt(() -> gui.getRbJobMono().isSelected() && !gui.getPanelNodes().isVisible()));
		JobCardGUI parallel = (JobCardGUI) open("p1").getGUI();
		assertTrue(onEdt(() -> parallel.getRbJobParallel().isSelected()));
		assertEquals("4", onEdt(() -> parallel.getMaxNodesT().getText()));
		JobCardGUI held = (JobCardGUI) open("p2").getGUI();
		assertTrue(onEdt(() -> held.getRbJobParallel().isSelected()));
		// The cards are closed by their cancel buttons, since closeWindows runs only once after
		// the whole class.
		onEdt(() -> {
			gui.getCancelButton().doClick();
			parallel.getCancelButton().doClick();
			held.getCancelButton().doClick();
		});
	}

	@Test
	public void cardWithoutQueueSubmitsNothingAndSaysSo() throws Exception
	{
		// As in the first test, the job is cancelled so the card would resubmit it; the version
		// staying at 1 shows that nothing was sent.
		int number = submit(dir_, "c2", "stopped", false);
		infra_.cancelJob(new JobID("demo", number));
		JobCardComponent card = open("c2");
		JobCardGUI gui = (JobCardGUI) card.getGUI();
		onEdt(() -> card.selectQueue(""));
		// Clicked through later rather than onEdt because the refusal is a modal message;
		// waitForMessage then finds it and answer dismisses it.
		later(() -> gui.getOkButton().doClick());
		answer(waitForMessage("Please, you have to choose a queue for job submission"), "OK");
		assertTrue(onEdt(() -> gui.isVisible()));
		assertEquals(1, job(fixture_.service, number).getVersion());
		onEdt(() -> gui.getCancelButton().doClick());
	}

	private static JobCardComponent open(String name) throws Exception
	{
		// Builds and shows the card for dir_/name.js on the event thread and returns it once
		// visible; the title passed is always "Job Card".
		String path = new File(dir_, name + ".js").getPath();
		return onEdt(() -> {
			JobCardComponent card = new JobCardComponent("Job Card", path, fixture_.context, fixture_.browser);
			card.setVisible(true);
			return card;
		});
	}
}
