/*
 * Exercises the job generator window on a model file linked either to a flow table of profiles or
 * to an imported CSV file. Each test creates its own folder and model through the shared fixture
 * and opens the generator with open. It then selects rows by the name in their first column with
 * select, and calls the controller's do actions on the event thread. Results are checked in the
 * built .job files, the jobs recorded, the CSV submit window's report text, or the messages shown.
 * The fixture is opened once per class, while generator_ is replaced by each open; closeWindows
 * disposes every window but the browser after each test so windows do not carry over.
 */
package com.rentatix.geodesk.component.jobgenerator;

import static com.rentatix.gaia.application.geodesk3.JobFixture.answer;
import static com.rentatix.gaia.application.geodesk3.JobFixture.findAll;
import static com.rentatix.gaia.application.geodesk3.JobFixture.later;
import static com.rentatix.gaia.application.geodesk3.JobFixture.onEdt;
import static com.rentatix.gaia.application.geodesk3.JobFixture.waitFor;
import static com.rentatix.gaia.application.geodesk3.JobFixture.waitForMessage;
import static com.rentatix.gaia.application.geodesk3.JobFixture.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentatix.gaia.application.geodesk3.JobFixture;
import com.rentatix.geodesk.component.jobcard.JobCardGUI;
import com.rentatix.geodesk.component.jobsubmit.CSVJobSubmitGUI;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.tablescsv.TableCsv;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The job generator on the profiles of a flow table and the CSV jobs: preview, build,
 * build and run, build and Job Card, as the "Generate Jobs" window does them; then its refusals
 * and the check box column of its tables.
 */
public class JobGeneratorTest
{
	/** The command the model files get: the server queues the job, the client copies it for CSV jobs */
	private static final String COMMAND = "cp %f %f.sent";

	/**
	 * Shared across the class; each test uses its own folder name so that its files and jobs stay
	 * apart.
	 */
	private static JobFixture f_;

	/**
	 * Set by open and read by select, flowRows, csvRows and addCsvTable, so each test must call
	 * open before it uses those helpers.
	 */
	private JobGeneratorComponent generator_;

	@BeforeClass
	public static void openProject() throws Exception
	{
		f_ = JobFixture.open("jobgen");
	}

	@After
	public void closeWindows() throws Exception
	{
		// Keeps the browser window, which lasts the whole class, and disposes every other window,
		// including dialogs and cards.
		onEdt(() -> {
			for (Window w : Window.getWindows())
			{
				if (w != f_.browser)
					w.dispose();
			}
		});
	}

	@Test
	public void previewBuildBuildAndRunAndJobCardOnTheProfilesSelected() throws Exception
	{
		Node folder = f_.folder("gen");
		// The #1# and #2# markers are filled from the profile row: for row L1 with value 10, the
		// preview reads "line L1 shot 10".
		Node model = f_.modelFile(folder, "gen", "echo \"line #1# shot #2#\"\n", COMMAND);
		String table = "lines" + System.nanoTime();
		f_.table(table, "10", "20", "30");
		f_.associate(model, table);
		open(folder, model);
		JobGeneratorGUI gui = (JobGeneratorGUI) generator_.getGUI();
		// Three values give three profile rows, named L1 to L3 in the first column, which is the
		// column that select matches against.
		assertEquals(3, generator_.getDataTableFlow().getGUI().getTable().getRowCount());

		onEdt(() -> select(flowRows(), "L1").doPreview(null));
		// the editor's text comes before the tab's title
		waitFor("preview", () -> gui.getjEditorJob().getText().contains("line L1 shot 10")
				&& "Job Preview:gen_L1_1.job".equals(gui.getTabbedPane().getTitleAt(0)));
		// Preview creates nothing: no job is recorded for the model afterwards.
		assertTrue(f_.jobs("gen").isEmpty());

		onEdt(() -> select(flowRows(), "L2", "L3").doBuild(null));
		// Built files are named model_profile_1.job in the folder's directory; gen_L3_1.job fills
		// #1# with L3 and #2# with 30.
		File l3 = new File(f_.directory(folder), "gen_L3_1.job");
		waitFor("jobs built", () -> l3.isFile() && new File(f_.directory(folder), "gen_L2_1.job").isFile());
		assertEquals("echo \"line L3 shot 30\"\n", new String(Files.readAllBytes(l3.toPath()), StandardCharsets.UTF_8));

		// The job counts as submitted only once a job for L1 has a number above zero and exec
		// status "Sub".
		onEdt(() -> select(flowRows(), "L1").doBuildAndSubmit(null));
		waitFor("L1 submitted", () -> submitted(f_.jobs("gen"), "L1"));

		onEdt(() -> select(flowRows(), "L2").doBuildAndJobCard(null));
		// Any JobCardGUI window is accepted, since only one card is opened here.
		JobCardGUI card = window("job card", JobCardGUI.class, w -> true);
		// a new job's card offers the default data host
		boolean uds = false;
		for (JComboBox<?> combo : findAll(card.getContentPane(), JComboBox.class))
			uds |= "uds".equals(combo.getSelectedItem());
		assertTrue(uds);
	}

	@Test
	public void csvTableJobsAreBuiltThenRunWithTheModelsCommand() throws Exception
	{
		Node folder = f_.folder("csv");
		// the CSV jobs take their values from the columns; #USER# stays as written
		Node model = f_.modelFile(folder, "csvm", "echo \"line #line# shot #shot#\" by #USER#\n", COMMAND);
		File csv = new File(f_.directory(folder), "shots.csv");
		// The file is semicolon-separated with a header; its columns match the #line# and #shot#
		// markers, and the name column gives the job name, so P1 produces csvm_P1.job.
		JobFixture.write(csv, "name;line;shot\nP1;L201;5\nP2;L202;6\n");
		JobGeneratorCtrl ctrl = open(folder, model);
		// The header is not a data row, so the two data lines give two rows.
		assertEquals(2, addCsvTable(ctrl, csv).getRowCount());

		onEdt(() -> select(csvRows(), "P1", "P2").doBuild(null));
		File p1 = new File(f_.directory(folder), "csvm_P1.job");
		waitFor("csv jobs built", () -> p1.isFile() && new File(f_.directory(folder), "csvm_P2.job").isFile());
		assertEquals("echo \"line L201 shot 5\" by #USER#\n", new String(Files.readAllBytes(p1.toPath()), StandardCharsets.UTF_8));
		// each row's job holds that row's values
		assertEquals("echo \"line L202 shot 6\" by #USER#\n",
				new String(Files.readAllBytes(new File(f_.directory(folder), "csvm_P2.job").toPath()), StandardCharsets.UTF_8));
		assertTrue(csvWindowText().contains("Job csvm_P1.job is builded with status ok"));

		// Acts on the rows still selected from the build above; COMMAND copies each job to a .sent
		// file, so those files show that each job ran.
		onEdt(() -> ctrl.doBuildAndSubmit(null));
		waitFor("csv jobs run", () -> new File(p1.getPath() + ".sent").isFile()
				&& new File(f_.directory(folder), "csvm_P2.job.sent").isFile());
	}

	@Test
	public void aColumnTheModelNamesTwiceIsFilledBothTimes() throws Exception
	{
		Node folder = f_.folder("csvtwice");
		// #line# occurs on both lines of the model, and both must receive L301.
		Node model = f_.modelFile(folder, "twice", "echo #line# shot #shot#\nls #line#.sgy\n", COMMAND);
		File csv = new File(f_.directory(folder), "twice.csv");
		JobFixture.write(csv, "name;line;shot\nP1;L301;7\n");
		JobGeneratorCtrl ctrl = open(folder, model);
		addCsvTable(ctrl, csv);

		onEdt(() -> select(csvRows(), "P1").doBuild(null));
		File p1 = new File(f_.directory(folder), "twice_P1.job");
		waitFor("csv job built", () -> p1.isFile());
		assertEquals("echo L301 shot 7\nls L301.sgy\n", new String(Files.readAllBytes(p1.toPath()), StandardCharsets.UTF_8));
	}

	// ------------------------------------------------------------------ rules and refusals

	@Test
	public void buildWithoutProfileAndBuildAndRunWithoutCommandAreRefused() throws Exception
	{
		Node folder = f_.folder("bare");
		Node model = f_.modelFile(folder, "bare", "echo #1#\n", null);
		String table = "bare" + System.nanoTime();
		f_.table(table, "1");
		f_.associate(model, table);
		JobGeneratorCtrl ctrl = open(folder, model);

		// Run through later because the refusal is a modal message; no profile row is selected at
		// this point.
		later(() -> ctrl.doBuild(null));
		answer(waitForMessage("Please, you have to select some profils into the table"), "OK");

		// The model was created with a null command, so with L1 selected the build-and-run step
		// stops at the missing command and no job is recorded.
		later(() -> select(flowRows(), "L1").doBuildAndSubmit(null));
		answer(waitForMessage("Incomplete sequence: missing submission command for model 'bare'"), "OK");
		assertTrue(f_.jobs("bare").isEmpty());
	}

	@Test
	public void csvJobWithAValueMissingFromTheTableIsReportedAndNotRun() throws Exception
	{
		Node folder = f_.folder("csvbad");
		Node model = f_.modelFile(folder, "csvbad", "echo \"line #line# shot #shot#\"\n", COMMAND);
		File csv = new File(f_.directory(folder), "lines.csv");
		// The table has no shot column, so #shot# cannot be filled and the job must not be
		// launched.
		JobFixture.write(csv, "name;line\nP9;L209\n");
		JobGeneratorCtrl ctrl = open(folder, model);
		addCsvTable(ctrl, csv);

		onEdt(() -> select(csvRows(), "P9").doBuildAndSubmit(null));
		waitFor("report", () -> csvWindowText().contains("We are not able to decode this parameter: shot"));
		assertFalse(csvWindowText().contains("launched"));
		assertFalse(new File(f_.directory(folder), "csvbad_P9.job.sent").exists());

		// a job file that cannot be written: a directory stands in its place
		File full = new File(f_.directory(folder), "full.csv");
		JobFixture.write(full, "name;line;shot\nP8;L208;3\n");
		new File(f_.directory(folder), "csvbad_P8.job").mkdirs();
		// A second CSV table is imported into the same controller and becomes the one shown, so
		// csvRows now reads its P8 row.
		addCsvTable(ctrl, full);
		onEdt(() -> select(csvRows(), "P8").doBuildAndSubmit(null));
		waitFor("write failure", () -> csvWindowText().contains("Problem to build job"));
		assertFalse(csvWindowText().contains("launched"));
	}

	/** A model without a command property gets one when a queue command is chosen for it. */
	@Test
	public void commandChosenForAModelWithoutOneIsStored() throws Exception
	{
		Node folder = f_.folder("nocmd");
		Node model = f_.modelFile(folder, "nocmd", "echo #1#\n", null);
		// Deletes the model's command property through the service, then waits for the change to
		// show in the data before the generator is opened.
		f_.service.delete(f_.data.getProperty(model, "command"));
		waitFor("no command", () -> f_.data.getProperty(model, "command") == null);
		open(folder, model);
		onEdt(() -> generator_.updateCommand(COMMAND));
		waitFor("command stored", () -> COMMAND.equals(f_.data.getPropertyValue(model, "command")));
	}

	@Test
	public void lastColumnOfFlowAndCsvTablesIsACheckBoxOfItsOwn() throws Exception
	{
		Node folder = f_.folder("check");
		Node model = f_.modelFile(folder, "check", "echo #1# #line#\n", COMMAND);
		String table = "check" + System.nanoTime();
		f_.table(table, "1", "2");
		f_.associate(model, table);
		File csv = new File(f_.directory(folder), "check.csv");
		JobFixture.write(csv, "name;line\nP1;L1\nP2;L2\n");
		JobGeneratorCtrl ctrl = open(folder, model);

		TableModel flow = generator_.getDataTableFlow().getGUI().getTable().getModel();
		// The check box is the last column, whatever number of value columns come before it.
		int last = flow.getColumnCount() - 1;
		assertEquals(Boolean.class, flow.getColumnClass(last));
		// Rows start unchecked, and only the check box column is editable; checking one row leaves
		// the other rows as they were.
		assertEquals(Boolean.FALSE, flow.getValueAt(1, last));
		assertTrue(flow.isCellEditable(1, last));
		assertFalse(flow.isCellEditable(1, 0));
		onEdt(() -> flow.setValueAt(Boolean.TRUE, 1, last));
		assertEquals(Boolean.TRUE, flow.getValueAt(1, last));
		assertEquals(Boolean.FALSE, flow.getValueAt(0, last));

		// In the CSV table the last column is titled "Job" and behaves the same way.
		TableModel csvRows = addCsvTable(ctrl, csv).getModel();
		int csvLast = csvRows.getColumnCount() - 1;
		assertEquals("Job", csvRows.getColumnName(csvLast));
		assertTrue(csvRows.isCellEditable(0, csvLast));
		assertFalse(csvRows.isCellEditable(0, 1));
		onEdt(() -> csvRows.setValueAt(Boolean.TRUE, 0, csvLast));
		assertEquals(Boolean.TRUE, csvRows.getValueAt(0, csvLast));
		assertEquals(Boolean.FALSE, csvRows.getValueAt(1, csvLast));
	}

	// ------------------------------------------------------------------ helpers

	/** The window of "Generate Jobs" on the model, as its command opens it. */
	private JobGeneratorCtrl open(Node folder, Node model) throws Exception
	{
		// The model's path property is passed to the component together with the folder, context
		// and browser.
		String path = f_.data.getPropertyValue(model, "path");
		generator_ = onEdt(() -> {
			JobGeneratorComponent g = new JobGeneratorComponent(model, folder, path, f_.context, f_.browser);
			g.setVisible(true);
			return g;
		});
		return (JobGeneratorCtrl) generator_.getController();
	}

	/** Imports the CSV file and shows it, as the window's CSV button does after its file chooser. */
	private JTable addCsvTable(JobGeneratorCtrl ctrl, File csv) throws Exception
	{
		// Importing the file, adding its name to the tables box and switching to it all happen in
		// one event task; the table returned is the CSV table after the switch.
		onEdt(() -> {
			TableCsv t = ctrl.doImportCSVTable(csv, f_.context);
			generator_.updateTablesBox(t.getName());
			ctrl.doChangeTable(t.getName());
		});
		return generator_.getDataTableCSV().getGUI().getTable();
	}

	/**
	 * Selects the rows whose first cell is one of the names; returns the controller to act on them
	 * in the same event (pushed data may rebuild the table meanwhile).
	 */
	private JobGeneratorCtrl select(JTable rows, String... names)
	{
		// Clears first so earlier selections do not add to the new one; a name matching no row is
		// skipped, and a name matching several rows selects each of them.
		rows.clearSelection();
		for (String name : names)
		{
			for (int i = 0; i < rows.getRowCount(); i++)
			{
				if (name.equals(rows.getValueAt(i, 0)))
					rows.addRowSelectionInterval(i, i);
			}
		}
		return (JobGeneratorCtrl) generator_.getController();
	}

	private JTable flowRows()
	{
		return generator_.getDataTableFlow().getGUI().getTable();
	}

	private JTable csvRows()
	{
		return generator_.getDataTableCSV().getGUI().getTable();
	}

	private static boolean submitted(List<Job> jobs, String profile)
	{
		// True as soon as any job of the profile has a number above zero and exec status "Sub";
		// false for an empty list.
		for (Job j : jobs)
		{
			if (profile.equals(j.getProfile_name()) && j.getJob_number() > 0 && "Sub".equals(j.getStatus_exec()))
				return true;
		}
		return false;
	}

	private static String csvWindowText() throws Exception
	{
		// Joins the info text of every displayable CSV submit window, so reports from earlier
		// windows in the same test are included; the result is empty when no such window is open.
		return onEdt(() -> {
			StringBuilder b = new StringBuilder();
			for (Window w : Window.getWindows())
			{
				if (w instanceof CSVJobSubmitGUI && w.isDisplayable())
					b.append(((CSVJobSubmitGUI) w).getInfo().getText());
			}
			return b.toString();
		});
	}
}
