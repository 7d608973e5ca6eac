/*
 * Drives the dependency editor dialog through its Swing controls, then checks what the job service
 * stores. Each test submits stopped jobs and opens the editor for two of them through open(),
 * which waits until Run is enabled. It then selects both table rows, picks a bulk mode or removes
 * a parent, clicks Run, and polls getJobDependencies through parents() until the expected lists
 * appear. The fixture, the service and the job directory are static, set once before any test and
 * shared by both tests.
 */
package com.rentatix.geodesk.component.dependencyeditor;

import static com.rentatix.gaia.application.geodesk3.JobFixture.button;
import static com.rentatix.gaia.application.geodesk3.JobFixture.find;
import static com.rentatix.gaia.application.geodesk3.JobFixture.findAll;
import static com.rentatix.gaia.application.geodesk3.JobFixture.onEdt;
import static com.rentatix.gaia.application.geodesk3.JobFixture.waitFor;
import static com.rentatix.gaia.application.geodesk3.VsubmitFixture.submit;
import static org.junit.Assert.assertEquals;

import com.rentatix.gaia.application.geodesk3.JobFixture;
import com.rentatix.gaia.application.geodesk3.TestServer;
import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.geodesk.generic.JobDetailI;
import com.rentatix.geodesk.infra.gen.JobID;
import com.rentatix.geodesk.services.InfraJobService;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The bulk modes of the dependency editor: several children edited at once get one parent each
 * (parallel) or all the parents (repeat).
 */
public class DependencyEditorTest
{
	/**
	 * Opened on the deps project before any test; its browser is the owner of each editor dialog.
	 */
	private static JobFixture fixture_;

	/**
	 * The job service, looked up by name in the fixture's service manager; it both seeds and reads
	 * the dependencies.
	 */
	private static InfraJobService infra_;

	/**
	 * Directory under the server home holding the job scripts that submit starts by name.
	 */
	private static File dir_;

	@BeforeClass
	public static void openProject() throws Exception
	{
		fixture_ = JobFixture.open("deps");
		infra_ = (InfraJobService) fixture_.context.getInput(ServiceManager.class).get("INFRAJOBSERVICE");
		dir_ = new File(TestServer.home(), "demo/depjobs");
	}

	@AfterClass
	public static void closeWindows() throws Exception
	{
		JobFixture.closeWindows();
	}

	@Test
	public void bulkParallelGivesEachChildOneParentAndRepeatGivesThemAll() throws Exception
	{
		// Four stopped jobs: p1 and p2 serve as parents, c1 and c2 as children, each known by the
		// number submit returns.
		int p1 = submit(dir_, "bp1", "stopped", true);
		int p2 = submit(dir_, "bp2", "stopped", true);
		int c1 = submit(dir_, "bc1", "stopped", true);
		int c2 = submit(dir_, "bc2", "stopped", true);

		JDialog editor = open(c1, c2);
		onEdt(() -> {
			// Rows 0 and 1 are the two children in the order passed to open, so both are edited at
			// once.
			find(editor.getContentPane(), JTable.class).setRowSelectionInterval(0, 1);
			find(editor.getContentPane(), JComboBox.class).setSelectedItem(DependencyEditor.BulkMode.PARALLEL);
			// Parallel pairs the chosen parents with the selected children in order: c1 gets p1
			// and c2 gets p2, as the wait below expects.
			choose(editor, p1, p2);
			button(editor, "Run").doClick();
		});
		waitFor("one parent each", () -> parents(c1).equals(Arrays.asList(p1)) && parents(c2).equals(Arrays.asList(p2)));

		// A fresh editor reads back what the first run stored; no parent is chosen, yet Repeat is
		// expected to leave each child with both p1 and p2.
		JDialog again = open(c1, c2);
		onEdt(() -> {
			find(again.getContentPane(), JTable.class).setRowSelectionInterval(0, 1);
			find(again.getContentPane(), JComboBox.class).setSelectedItem(DependencyEditor.BulkMode.REPEAT);
			button(again, "Run").doClick();
		});
		waitFor("both parents each", () -> parents(c1).equals(Arrays.asList(p1, p2)) && parents(c2).equals(Arrays.asList(p1, p2)));
	}

	@Test
	public void emptyingTheParentsOfSeveralChildrenClearsThemAll() throws Exception
	{
		int p = submit(dir_, "ep", "stopped", true);
		int c1 = submit(dir_, "ec1", "stopped", true);
		int c2 = submit(dir_, "ec2", "stopped", true);
		// Both children get parent p straight through the service, so the editor opens with one
		// parent to remove.
		infra_.setJobDependencies(new JobID("demo", c1), Arrays.asList(new JobID("demo", p)));
		infra_.setJobDependencies(new JobID("demo", c2), Arrays.asList(new JobID("demo", p)));

		JDialog editor = open(c1, c2);
		onEdt(() -> {
			find(editor.getContentPane(), JTable.class).setRowSelectionInterval(0, 1);
			List<JList> lists = findAll(editor.getContentPane(), JList.class);
			// The last list on the pane holds the current parents; its first entry, p, is selected
			// and sent back with the < button.
			lists.get(lists.size() - 1).setSelectionInterval(0, 0);
			button(editor, "<").doClick();
			button(editor, "Run").doClick();
		});
		waitFor("no parents left", () -> parents(c1).isEmpty() && parents(c2).isEmpty());
	}

	/** The editor on the active jobs of the project, for the children given, once their parents are read. */
	private static JDialog open(int... children) throws Exception
	{
		// Selected jobs follow the order of the children arguments, which fixes the table row
		// order the tests select; a child missing from the active jobs is skipped.
		List<JobDetailI> active = infra_.getActiveJobs("demo");
		List<JobDetailI> selected = new ArrayList<JobDetailI>();
		for (int child : children)
		{
			for (JobDetailI job : active)
			{
				if (job.getJobNumber() == child)
					selected.add(job);
			}
		}
		// The editor itself is not returned; after showDialog on the event thread, the dialog is
		// found among all windows by its title.
		JDialog dialog = onEdt(() -> {
			new DependencyEditor("demo", active, selected, infra_).showDialog(fixture_.browser);
			for (Window w : Window.getWindows())
			{
				if (w instanceof JDialog && w.isVisible() && "DependencyEditor".equals(((JDialog) w).getTitle()))
					return (JDialog) w;
			}
			return null;
		});
		// Run is enabled only after the parents are loaded, so clicking it earlier would act on an
		// editor with empty lists.
		waitFor("the parents read", () -> onEdt(() -> button(dialog, "Run").isEnabled()));
		return dialog;
	}

	/** Picks the jobs in the list of possible parents and adds them. */
	private static void choose(JDialog editor, int... jobs)
	{
		@SuppressWarnings("unchecked")
		JList<Object> choices = findAll(editor.getContentPane(), JList.class).get(0);
		ListModel<Object> values = choices.getModel();
		List<Integer> indices = new ArrayList<Integer>();
		for (int i = 0; i < values.getSize(); i++)
		{
			// Entries are matched by the "id: <number>" text their renderer shows; an entry
			// matching several of the given jobs is added once per match.
			Component shown = choices.getCellRenderer().getListCellRendererComponent(choices, values.getElementAt(i), i, false,
					false);
			for (int job : jobs)
			{
				if (shown instanceof JLabel && ((JLabel) shown).getText().contains("id: " + job))
					indices.add(i);
			}
		}
		int[] selection = new int[indices.size()];
		for (int i = 0; i < selection.length; i++)
			selection[i] = indices.get(i);
		choices.setSelectedIndices(selection);
		button(editor, ">").doClick();
	}

	/**
	 * Returns the child's parent numbers in the order the service gives them, since the tests
	 * compare ordered lists.
	 */
	private static List<Integer> parents(int child) throws Exception
	{
		List<Integer> numbers = new ArrayList<Integer>();
		for (JobID id : infra_.getJobDependencies(new JobID("demo", child)))
			numbers.add(id.getNumber());
		return numbers;
	}
}
