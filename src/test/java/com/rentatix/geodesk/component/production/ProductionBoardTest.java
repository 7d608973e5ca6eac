/*
 * Drives the production board end to end against the test server. Each test makes a folder with a
 * shared three-profile table and adds model files associated with it. It opens the board through
 * the same command builder as the flow menu, selects cells of the jobs table and clicks named
 * buttons. Results are checked by polling the stored Job rows, the written .job and .ltr files,
 * and register values read back through the service. Every test shares the one fixture opened
 * before the class, so each makes its table name unique with System.nanoTime(). The
 * package-visible helpers are reused by ProductionViewTest.
 */
package com.rentatix.geodesk.component.production;

import static com.rentatix.gaia.application.geodesk3.JobFixture.answer;
import static com.rentatix.gaia.application.geodesk3.JobFixture.find;
import static com.rentatix.gaia.application.geodesk3.JobFixture.later;
import static com.rentatix.gaia.application.geodesk3.JobFixture.onEdt;
import static com.rentatix.gaia.application.geodesk3.JobFixture.waitFor;
import static com.rentatix.gaia.application.geodesk3.JobFixture.waitForMessage;
import static com.rentatix.gaia.application.geodesk3.JobFixture.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rentatix.gaia.application.geodesk3.JobFixture;
import com.rentatix.gaia.application.geodesk3.TestServer;
import com.rentatix.gaia.application.geodesk3.VsubmitFixture;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.component.aspro.model.AsproData;
import com.rentatix.geodesk.component.flow.command.ProductionBoardTableCommandBuilder;
import com.rentatix.geodesk.component.production.gui.prod.ProductionGUI;
import com.rentatix.geodesk.component.production.gui.tapes.LibriTRGUI;
import com.rentatix.geodesk.component.production.gui.tapes.TapesAllocationGUI;
import com.rentatix.geodesk.component.production.model.JobData;
import com.rentatix.geodesk.component.production.model.ProcessManager;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.GProcess;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.generic.Toolkit;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The production board of a table: Build, Build&Run and Run last with the job sequence window,
 * profiles not applicable and the register values of a model, tapes allocation and Libri
 * generation.
 */
public class ProductionBoardTest
{
	/** Jobs of these commands run in the "default" and "other" queues of the tests' job manager */
	static final String RUN = "vsubmit ie %f %dh:%p default -db %db";

	/**
	 * Differs from RUN only in the queue name, so a test can tell which command submitted a job by
	 * reading the job's queue.
	 */
	static final String OTHER = "vsubmit ie %f %dh:%p other -db %db";

	/**
	 * Set once in openProject and used by every test and helper, so all tests add their folders to
	 * the same project.
	 */
	private static JobFixture f_;

	@BeforeClass
	public static void openProject() throws Exception
	{
		// Opened once for the whole class rather than per test; the tests avoid clashing by using
		// unique table names, not by resetting the project.
		f_ = JobFixture.open("board");
	}

	@AfterClass
	public static void closeWindows() throws Exception
	{
		// Closes the boards and dialogs the tests leave open, once after the last test.
		JobFixture.closeWindows();
	}

	/** A folder with a profiles table L1, L2, L3 (R2 = 100, 200, 300) shared in it. */
	static Node folderWithTable(JobFixture f, String name, String table) throws Exception
	{
		// Both the folder and the table live in the shared project; the table's three profiles L1,
		// L2, L3 carry R2 = 100, 200, 300, which later tests read back as the untouched values.
		Node folder = f.folder(name);
		Node t = f.table(table, "100", "200", "300");
		Node share = f.model.addNode(folder, "share", "", 0, 0);
		// Sharing must succeed; otherwise the board would open on a folder that does not hold the
		// table.
		assertTrue(f.model.updateShareTable(t, share));
		// The table becomes visible under the folder in the client's data only after the share is
		// processed, so the helper polls for it before any board is opened.
		waitFor("shared table", () -> f.data.getAsproNode(table, folder) != null);
		return folder;
	}

	/** Opens the production board of the table for the models, as its flow menu entry does. */
	static ProductionGUI openBoard(JobFixture f, Node folder, String table, Node... models) throws Exception
	{
		// The model array is copied into a mutable ArrayList for the builder, and the command is
		// built and executed on the event thread.
		onEdt(() -> new ProductionBoardTableCommandBuilder(new ArrayList<Node>(Arrays.asList(models)), table)
				.buildCommand(f.browser.getContext()).execute());
		// Boards of earlier tests may still be open, so the board is matched by a title ending in
		// ": " plus this test's unique table name.
		return window("production board", ProductionGUI.class, b -> b.getTitle().endsWith(": " + table));
	}

	/**
	 * Opens the board of the table for two models "stack" and "migr" that write the line, stack
	 * submitted with RUN and migr with migrCommand.
	 */
	static ProductionGUI openStackAndMigrBoard(JobFixture f, Node folder, String table, String migrCommand) throws Exception
	{
		// Both models use the template "line #1#"; in the first test's expected output #1# becomes
		// the profile name, so each job file holds one line naming its profile.
		Node stack = f.modelFile(folder, "stack", "line #1#\n", RUN);
		Node migr = f.modelFile(folder, "migr", "line #1#\n", migrCommand);
		f.associate(stack, table);
		f.associate(migr, table);
		return openBoard(f, folder, table, stack, migr);
	}

	static String read(File file) throws IOException
	{
		// Reads the whole file as UTF-8, so job and libri contents can be compared as strings.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	static <T> T component(Window w, String name, Class<T> type)
	{
		// Looks the component up by its name in the window; a missing name fails with that name in
		// the message, and a component of another type fails in type.cast.
		Object c = Toolkit.getToolkit().getComponent(w, name);
		assertNotNull("no component " + name, c);
		return type.cast(c);
	}

	/** Selects the cells of the profiles (rows) and models (columns) on the board's jobs table. */
	static void select(ProductionGUI board, int firstRow, int lastRow, int firstModel, int lastModel) throws Exception
	{
		// Rows are profiles in the order of the profiles table; for example, rows 0..2 select L1,
		// L2 and L3.
		JTable jobs = component(board, "JOBS_TABLE", JTable.class);
		onEdt(() -> {
			jobs.setRowSelectionInterval(firstRow, lastRow);
			// Model number i sits at model column i + 2 of the jobs table, and the model index is
			// converted to the view index so the selection still hits the right model if columns
			// are moved or hidden.
			jobs.setColumnSelectionInterval(jobs.convertColumnIndexToView(firstModel + 2),
					jobs.convertColumnIndexToView(lastModel + 2));
		});
	}

	static void click(Window w, String name) throws Exception
	{
		// The click runs on the event thread; tests that expect a confirmation or message instead
		// call doClick through later(...) and then answer the message.
		AbstractButton b = component(w, name, AbstractButton.class);
		onEdt(() -> b.doClick());
	}

	/** The Job rows of the model in the folder. */
	static List<Job> jobs(JobFixture f, Node folder, String model)
	{
		// The folder's id_oracle property is its process number. Filtering on it keeps out jobs of
		// models with the same name in other folders, since every test names its models "stack" or
		// "migr".
		int process = Integer.parseInt(f.data.getPropertyValue(folder, "id_oracle"));
		List<Job> jobs = new ArrayList<Job>();
		for (Job j : f.jobs(model))
			if (j.getIdent_process() == process)
				jobs.add(j);
		return jobs;
	}

	/** The job of the model, profile and run in the folder (not a non applicable marker), or null. */
	static Job job(JobFixture f, Node folder, String model, String profile, int run)
	{
		// A job with no profile name matches the profile "", and rows whose job number is -5 are
		// passed over.
		for (Job j : jobs(f, folder, model))
			if (profile.equals(j.getProfile_name() == null ? "" : j.getProfile_name()) && j.getJob_runnumber() == run && j.getJob_number() != -5)
				return j;
		return null;
	}

	@Test
	public void boardShowsTheProfilesByModelAndBuildWritesTheJobsFromTheTemplates() throws Exception
	{
		// The nanoTime suffix keeps this table apart from the tables of the other tests in the
		// shared project.
		String table = "blines" + System.nanoTime();
		Node folder = folderWithTable(f_, "build", table);
		// For L3 the template gives "line L3 offset 300" and the expression {@1 #2#/2} gives 300 /
		// 2 = 150.0, as the assertion below expects.
		Node stack = f_.modelFile(folder, "stack", "line #1# offset #2#\nhalf {@1 #2#/2}\n", RUN);
		Node migr = f_.modelFile(folder, "migr", "migration of #FREE1#\n", RUN);
		f_.associate(stack, table);
		f_.associate(migr, table);
		ProductionGUI board = openBoard(f_, folder, table, stack, migr);

		JTable profiles = component(board, "PROFILS_TABLE", JTable.class);
		JTable jobs = component(board, "JOBS_TABLE", JTable.class);
		assertEquals(3, profiles.getRowCount());
		assertEquals("L2", profiles.getValueAt(1, 1));
		// Only the two model columns are visible, one for stack and one for migr.
		assertEquals(2, jobs.getColumnCount());

		// All three profiles times both models selects 6 cells, hence the 6 jobs waited for below.
		select(board, 0, 2, 0, 1);
		click(board, "BUILD_BUTTON");
		waitFor("6 jobs built", () -> jobs(f_, folder, "stack").size() + jobs(f_, folder, "migr").size() == 6);
		// Cell (2, 1) is profile L3 of model migr; the board refreshes asynchronously after the
		// build, hence the polling.
		waitFor("Ok_Build on the board", () -> String.valueOf(onEdt(() -> jobs.getValueAt(2, 1))).contains("Ok_Build"));
		// the Status Exec view shows the status alone
		click(board, "STATUS_EXEC_BUTTON");
		String cell = String.valueOf(onEdt(() -> jobs.getValueAt(2, 1)));
		// Requires the status text in the cell without "-3".
		assertTrue(cell, cell.contains("Ok_Build") && !cell.contains("-3"));
		File dir = f_.directory(folder);
		// Job files are named model_profile_run.job in the folder's directory.
		assertEquals("line L3 offset 300\nhalf 150.0\n", read(new File(dir, "stack_L3_1.job")));
		assertEquals("migration of L1\n", read(new File(dir, "migr_L1_1.job")));
	}

	@Test
	public void buildAndRunSubmitsEachModelWithItsCommandAndRunLastSubmitsTheLastBuiltJobs() throws Exception
	{
		String table = "rlines" + System.nanoTime();
		Node folder = folderWithTable(f_, "run", table);
		ProductionGUI board = openStackAndMigrBoard(f_, folder, table, OTHER);

		// Row 0 is L1, and models 0..1 select both stack and migr.
		select(board, 0, 0, 0, 1);
		click(board, "BUILD_RUN_BUTTON");
		// Both jobs must reach Ok_Exec before the first job number is taken, so the later
		// resubmission can be told apart by its new number.
		waitFor("jobs run", () -> job(f_, folder, "stack", "L1", 1) != null && "Ok_Exec".equals(job(f_, folder, "stack", "L1", 1).getStatus_exec())
				&& job(f_, folder, "migr", "L1", 1) != null && "Ok_Exec".equals(job(f_, folder, "migr", "L1", 1).getStatus_exec()));
		int first = job(f_, folder, "stack", "L1", 1).getJob_number();

		// the counts of a board come from the jobs already there when their process is loaded
		JobData loaded = new JobData(f_.context);
		GProcess process = new GProcess(Integer.parseInt(f_.data.getPropertyValue(folder, "id_oracle")));
		loaded.getJobs(process);
		// Stats are keyed by the model name, "&", and the table's id_oracle; the one L1 job of
		// stack counts as one profile OK.
		assertEquals(1, loaded.getJobStats(process, "stack&" + f_.data.getPropertyValue(f_.data.getAsproNode(table), "id_oracle"))._nbProfOK);

		// Run last asks first; each model's last job goes to the queue of its own command
		select(board, 0, 0, 0, 1);
		// Run last opens a confirmation, so the click is queued with later and the message
		// answered from this thread.
		later(() -> ((AbstractButton) Toolkit.getToolkit().getComponent(board, "RUN_LAST_BUTTON")).doClick());
		answer(waitForMessage("Are you sure to Re-Run the 2 selected jobs?"), "Yes");
		// Resubmitted jobs get new numbers: stack's number must change and migr's must exceed the
		// first run's number.
		waitFor("jobs run again", () -> job(f_, folder, "stack", "L1", 1).getJob_number() != first
				&& job(f_, folder, "migr", "L1", 1).getJob_number() > first);
		// Each job lands in the queue of its own model's command, "default" for RUN and "other"
		// for OTHER.
		assertEquals("default", VsubmitFixture.job(f_.service, job(f_, folder, "stack", "L1", 1).getJob_number()).getQueue());
		assertEquals("other", VsubmitFixture.job(f_.service, job(f_, folder, "migr", "L1", 1).getJob_number()).getQueue());
	}

	@Test
	public void buildAndRunOfAModelWithoutCommandIsRefused() throws Exception
	{
		String table = "clines" + System.nanoTime();
		Node folder = folderWithTable(f_, "nocommand", table);
		// An empty submission command makes the sequence incomplete for this model.
		Node post = f_.modelFile(folder, "post", "line #1#\n", "");
		f_.associate(post, table);
		ProductionGUI board = openBoard(f_, folder, table, post);

		select(board, 0, 0, 0, 0);
		// The refusal shows a message box, so the click is queued with later.
		later(() -> ((AbstractButton) Toolkit.getToolkit().getComponent(board, "BUILD_RUN_BUTTON")).doClick());
		answer(waitForMessage("Incomplete sequence: missing submission command for model 'post'"), "OK");
		// No job row at all is stored for the refused model.
		assertTrue(jobs(f_, folder, "post").isEmpty());
	}

	@Test
	public void aProfileNotApplicableIsLeftOutOfTheBuildUntilApplicableAgain() throws Exception
	{
		String table = "nlines" + System.nanoTime();
		Node folder = folderWithTable(f_, "applicable", table);
		Node stack = f_.modelFile(folder, "stack", "line #1#\n", RUN);
		f_.associate(stack, table);
		ProductionGUI board = openBoard(f_, folder, table, stack);
		// The process manager, read from the client's context, holds the non-applicable state
		// checked below.
		ProcessManager manager = f_.context.getInput(ProcessManager.class);
		// Index 1 of the table's profiles is L2.
		Profil l2 = f_.profiles(f_.data.getAsproNode(table)).get(1);

		select(board, 1, 1, 0, 0);
		// The button toggles: on an applicable cell it marks L2 not applicable for stack.
		click(board, "APPLICABLE_NONAPPLICABLE_BUTTON");
		waitFor("L2 not applicable", () -> manager.isProfileNonApplicable(l2, stack));
		// All three profiles are selected, yet the build leaves L2 out.
		select(board, 0, 2, 0, 0);
		click(board, "BUILD_BUTTON");
		waitFor("L1 and L3 built", () -> job(f_, folder, "stack", "L1", 1) != null && job(f_, folder, "stack", "L3", 1) != null);
		assertEquals(null, job(f_, folder, "stack", "L2", 1));

		// applicable again: the marker goes and L2 is built
		select(board, 1, 1, 0, 0);
		// The same button on the same cell makes L2 applicable again.
		click(board, "APPLICABLE_NONAPPLICABLE_BUTTON");
		waitFor("L2 applicable", () -> !manager.isProfileNonApplicable(l2, stack));
		// Once applicable again, no -5 row is left among stack's jobs.
		assertTrue(jobs(f_, folder, "stack").stream().noneMatch(j -> j.getJob_number() == -5));
		select(board, 1, 1, 0, 0);
		click(board, "BUILD_BUTTON");
		waitFor("L2 built", () -> job(f_, folder, "stack", "L2", 1) != null);
	}

	@Test
	public void aRegisterValueEditedForTheModelIsStoredAndUsedByTheNextBuild() throws Exception
	{
		String table = "vlines" + System.nanoTime();
		Node folder = folderWithTable(f_, "values", table);
		Node stack = f_.modelFile(folder, "stack", "offset #2#\n", RUN);
		f_.associate(stack, table);
		ProductionGUI board = openBoard(f_, folder, table, stack);

		// Opens the register values dialog of model stack titled "Registers of Model stack".
		click(board, "stack_check_1");
		JTable registers = findTable("Registers of Model stack");
		// Row 1 of that dialog is L2, whose R2 comes from the table as 200.
		assertEquals("200", onEdt(() -> registers.getValueAt(1, 1)));
		// The value is set through the table model on the event thread, as an edit of the cell
		// would store it.
		onEdt(() -> registers.getModel().setValueAt("250", 1, 1));
		select(board, 1, 1, 0, 0);
		click(board, "BUILD_BUTTON");
		// Both the Job row and the job file are waited for, because the file is read right after.
		waitFor("L2 built", () -> job(f_, folder, "stack", "L2", 1) != null && new File(f_.directory(folder), "stack_L2_1.job").isFile());
		// The template "offset #2#" now gives 250 instead of the table's 200.
		assertEquals("offset 250\n", read(new File(f_.directory(folder), "stack_L2_1.job")));
	}

	/** The table of the visible window of that title. */
	static JTable findTable(String title) throws Exception
	{
		// One-element array so the polling lambda can hand back the table it found.
		JTable[] table = new JTable[1];
		waitFor(title, () -> {
			// Only visible dialogs with exactly this title are searched, and the first JTable in
			// the dialog is taken.
			for (Window w : Window.getWindows())
				if (w.isVisible() && w instanceof java.awt.Dialog && title.equals(((java.awt.Dialog) w).getTitle()))
					table[0] = find(w, JTable.class);
			return table[0] != null;
		});
		return table[0];
	}

	/**
	 * The board of model stack on the table, its profiles L1, L2, L3 given two tapes each of the
	 * tapes table (VSNs returned in R2), once the client has the allocated tapes.
	 */
	private static ProductionGUI allocatedBoard(String table, String tapes, int identTapes) throws Exception
	{
		// vsnReturnedInALibraryWithoutTheLibrisDirectoryIsRefused moves demo/LIBRIS away, so it is
		// created again here under the server home, where the libri files are written.
		new File(TestServer.home(), "demo/LIBRIS").mkdirs();
		ProductionGUI board = allocating("tapes", table, tapes);
		// Any open allocation window matches, so the tests that leave one open close it with
		// Cancel.
		TapesAllocationGUI allocation = window("tapes allocation", TapesAllocationGUI.class, w -> true);
		onEdt(() -> {
			// Two tapes for each of the three selected profiles, with "new" as the comment; combo
			// index 2 picks the register that receives the VSNs, R2 as the wait below shows.
			component(allocation, "TAPES_COUNT_TEXT", JTextComponent.class).setText("2");
			component(allocation, "COMMENT_TEXT", JTextComponent.class).setText("new");
			component(allocation, "VSN_COMBO", JComboBox.class).setSelectedIndex(2);
			allocation.getOkButton().doClick();
		});
		// Six tapes are handed out in profile order, two each: L1 gets VS0001-VS0002 and L3 gets
		// the fifth and sixth, written into R2 as "PREFIX=VS, S0005-S0006".
		waitFor("VSNs in the table", () -> "PREFIX=VS, S0005-S0006".equals(value(table, "L3", "R2")));
		// The client's ASPRO data model is polled until the tapes table's R2 values include
		// "stack", the model name the allocation writes on each allocated tape.
		AsproData aspro = (AsproData) f_.context.getInput(DataModelManager.class).getDataModel("ASPRO");
		waitFor("tapes allocated in the client", () -> {
			for (Register r : aspro.getRegisters(new AsproTable(identTapes)))
				if ("R2".equals(r.getName()) && aspro.getRegisterValues(r) != null)
					return aspro.getRegisterValues(r).stream().anyMatch(v -> "stack".equals(v.getValue()));
			return false;
		});
		return board;
	}

	@Test
	public void tapesAreAllocatedToTheProfilesAndTheirLibriFilesWritten() throws Exception
	{
		String table = "tlines" + System.nanoTime();
		String tapes = "tapes" + System.nanoTime();
		// Six free tapes and registers R1 to R20.
		int identTapes = tapesTable(tapes, 6, 20);
		ProductionGUI board = allocatedBoard(table, tapes, identTapes);
		assertEquals("PREFIX=VS, S0001-S0002", value(table, "L1", "R2"));
		// VS0003 is the first tape of L2, the second profile: its R2 holds the model and its R3
		// the profile.
		assertEquals("stack", tapesValue(identTapes, "VS0003", "R2"));
		assertEquals("L2", tapesValue(identTapes, "VS0003", "R3"));

		// the libri of L1 lists its two tapes
		select(board, 0, 0, 0, 0);
		// The generate button's name ends with the tapes table's name.
		click(board, "GENERATE_" + tapes);
		LibriTRGUI libri = window("libri generation", LibriTRGUI.class, w -> true);
		onEdt(() -> {
			// "#1#" as both the minimum and the maximum line.
			component(libri, "MIN_LINE_TEXT", JTextComponent.class).setText("#1#");
			component(libri, "MAX_LINE_TEXT", JTextComponent.class).setText("#1#");
			libri.getOkButton().doClick();
		});
		// Libri files go under demo/LIBRIS, in a directory named after the model and a file named
		// after the profile.
		File file = new File(TestServer.home(), "demo/LIBRIS/stack/L1.ltr");
		waitFor("libri file", () -> file.isFile() && file.length() > 0);
		assertTrue(read(file), read(file).contains("PREFIX=VS, (S1-S2)"));
	}

	/** Without a flag, a tapes table with R2-R6 but no R20 takes the tapes whole. */
	@Test
	public void tapesAreAllocatedWithoutFlagInATableWithoutR20() throws Exception
	{
		String table = "nlines" + System.nanoTime();
		String tapes = "ntapes" + System.nanoTime();
		// Registers R1 to R19, with no R20.
		int identTapes = tapesTable(tapes, 6, 19);
		allocatedBoard(table, tapes, identTapes);
		List<String> values = new ArrayList<String>();
		// VS0004 is the second tape of L2; R2 to R6 are read in order.
		for (String r : new String[] { "R2", "R3", "R4", "R5", "R6" })
			values.add(tapesValue(identTapes, "VS0004", r));
		// "new" in R6 is the comment typed in the allocation dialog.
		assertEquals(Arrays.asList("stack", "L2", "2", "2", "new"), values);
	}

	/** In "Several librairies" mode, each profile gets its libri and the libri's name in the chosen register. */
	@Test
	public void severalLibrariesWriteALibriByProfileAndItsNameInTheChosenRegister() throws Exception
	{
		String table = "mlines" + System.nanoTime();
		String tapes = "mtapes" + System.nanoTime();
		// Registers R1 to R20 here.
		ProductionGUI board = allocatedBoard(table, tapes, tapesTable(tapes, 6, 20));

		// Profiles L1 and L2 of model stack.
		select(board, 0, 1, 0, 0);
		click(board, "GENERATE_" + tapes);
		LibriTRGUI libri = window("libri generation", LibriTRGUI.class, w -> true);
		onEdt(() -> {
			component(libri, "MIN_LINE_TEXT", JTextComponent.class).setText("#1#");
			component(libri, "MAX_LINE_TEXT", JTextComponent.class).setText("#1#");
			// Library combo index 1 selects the several-libraries mode; the libri count combo gets
			// the entry "R2 : FREE2".
			component(libri, "TAPES_LIBRARY_COMBO", JComboBox.class).setSelectedIndex(1);
			component(libri, "LIBRI_COUNT_COMBO", JComboBox.class).setSelectedItem("R2 : FREE2");
			libri.getOkButton().doClick();
		});
		// The libri name "01" replaces the VSNs that allocatedBoard wrote in R2 of both profiles.
		waitFor("libri names in R2", () -> "01".equals(value(table, "L1", "R2")) && "01".equals(value(table, "L2", "R2")));
		File file = new File(TestServer.home(), "demo/LIBRIS/stack/L2.ltr");
		assertTrue(read(file), read(file).contains("**  PROFILE    L2"));
	}

	@Test
	public void vsnReturnedInALibraryWithoutTheLibrisDirectoryIsRefused() throws Exception
	{
		String table = "dlines" + System.nanoTime();
		String tapes = "dtapes" + System.nanoTime();
		tapesTable(tapes, 6, 20);
		File libris = new File(TestServer.home(), "demo/LIBRIS");
		// Moves LIBRIS to a unique name, so the project has no such directory during this test;
		// allocatedBoard creates it again for the tests that need it.
		libris.renameTo(new File(TestServer.home(), "demo/LIBRIS" + System.nanoTime()));
		allocating("nolibris", table, tapes);
		TapesAllocationGUI allocation = window("tapes allocation", TapesAllocationGUI.class, w -> true);
		onEdt(() -> {
			component(allocation, "TAPES_COUNT_TEXT", JTextComponent.class).setText("2");
			// Selecting LIBRI_BD_BUTTON makes the allocation look for the LIBRIS directory.
			component(allocation, "LIBRI_BD_BUTTON", AbstractButton.class).setSelected(true);
		});
		later(() -> allocation.getOkButton().doClick());
		answer(waitForMessage("Directory LIBRIS not found for this project"), "OK");
		// After the refusal the dialog stays open and L1's R2 keeps its original 100.
		assertTrue(onEdt(() -> allocation.isVisible()));
		assertEquals("100", value(table, "L1", "R2"));
		// Closed so that a later test's window lookup, which matches any allocation window, does
		// not pick this one.
		onEdt(() -> allocation.getCancelButton().doClick());
	}

	/** R1 chosen to receive the VSNs is refused before any tape is allocated. */
	@Test
	public void vsnReturnedInR1IsRefusedAndNoTapeIsAllocated() throws Exception
	{
		String table = "flines" + System.nanoTime();
		String tapes = "ftapes" + System.nanoTime();
		int identTapes = tapesTable(tapes, 6, 20);
		allocating("firstreg", table, tapes);
		TapesAllocationGUI allocation = window("tapes allocation", TapesAllocationGUI.class, w -> true);
		onEdt(() -> {
			component(allocation, "TAPES_COUNT_TEXT", JTextComponent.class).setText("2");
			// Combo index 1 is R1, the register that holds each tape's own name.
			component(allocation, "VSN_COMBO", JComboBox.class).setSelectedIndex(1);
		});
		later(() -> allocation.getOkButton().doClick());
		answer(waitForMessage("You can not change the R1 on table " + tapes), "OK");
		assertTrue(onEdt(() -> allocation.isVisible()));
		// No tape was allocated, so VS0001 still has no R2 value.
		assertEquals(null, tapesValue(identTapes, "VS0001", "R2"));
		onEdt(() -> allocation.getCancelButton().doClick());
	}

	/** The board of model stack on the table in a new folder, Allocate Tapes pressed on its profiles L1..L3. */
	private static ProductionGUI allocating(String folderName, String table, String tapes) throws Exception
	{
		Node folder = folderWithTable(f_, folderName, table);
		Node stack = f_.modelFile(folder, "stack", "line #1#\n", RUN);
		f_.associate(stack, table);
		ProductionGUI board = openBoard(f_, folder, table, stack);
		// All three profiles are selected for a single model.
		select(board, 0, 2, 0, 0);
		// The allocate button's name ends with the tapes table's name.
		click(board, "ALLOCATE_" + tapes);
		return board;
	}

	/** A tapes table of the project, registers R1..R<last>, tapes VS0001... free (only R1 set); its ident. */
	private static int tapesTable(String name, int count, int last) throws Exception
	{
		Node n = f_.data.createNode(f_.data.getProject(), name, Node.TABLE_TYPE_PROP, -1);
		// The insert returns the stored node, whose properties are then loaded.
		n = (Node) f_.service.insert(new ArrayList<Object>(Arrays.asList(n))).get(0);
		int ident = -1;
		// The id_oracle property gives the table's ident, and the subtype property is stored as
		// "tapes" so the client lists the table among its tapes tables.
		for (Object p : f_.service.loadKids(n, Property.class))
		{
			Property property = (Property) p;
			if ("id_oracle".equals(property.getName()))
				ident = Integer.parseInt(property.getValue());
			if ("subtype".equals(property.getName()))
			{
				property.setValue("tapes");
				f_.service.update(new ArrayList<Object>(Arrays.asList(property)));
			}
		}
		List<Object> registers = new ArrayList<Object>();
		// Registers R1 to R<last> with descriptions FREE1 to FREE<last>; the inserted list comes
		// back with idents, and its first element, R1, is used below.
		for (int i = 1; i <= last; i++)
		{
			Register r = new Register();
			r.setName("R" + i);
			r.setDescription("FREE" + i);
			r.setIdent_table(ident);
			registers.add(r);
		}
		registers = f_.service.insert(registers);
		// Tape names are zero-padded to four digits, so i = 3 gives VS0003; each tape's R1 holds
		// its own name and nothing else is set.
		for (int i = 1; i <= count; i++)
		{
			Profil p = new Profil();
			p.setName(String.format("VS%04d", i));
			p.setIdent_table(ident);
			p = (Profil) f_.service.insert(new ArrayList<Object>(Arrays.asList(p))).get(0);
			GValue v = new GValue();
			v.setIdent_profile(p.getIdent_profile());
			v.setIdent_register(((Register) registers.get(0)).getIdent_register());
			v.setIdent_table(ident);
			v.setValue(p.getName());
			f_.service.insert(new ArrayList<Object>(Arrays.asList(v)));
		}
		String tapes = name;
		// Polls until the client's list of tapes tables shows the new table.
		waitFor("tapes table", () -> f_.data.getTableTapes().stream().anyMatch(t -> t.getName().equals(tapes)));
		return ident;
	}

	private static String value(String table, String profile, String register)
	{
		// Resolves the board table's ident from its id_oracle property and reads the value like a
		// tapes table's.
		return tapesValue(Integer.parseInt(f_.data.getPropertyValue(f_.data.getAsproNode(table), "id_oracle")), profile,
				register);
	}

	/** The value of the register of the profile of the aspro table, or null. */
	private static String tapesValue(int ident, String profile, String register)
	{
		Register reg = null;
		// If several registers had the name, the last one loaded would win.
		for (Object o : f_.service.loadKids(new AsproTable(ident), Register.class))
			if (register.equals(((Register) o).getName()))
				reg = (Register) o;
		// Gives null when the profile is missing or has no value for that register.
		for (Object o : f_.service.loadKids(new AsproTable(ident), Profil.class))
			if (profile.equals(((Profil) o).getName()))
				for (Object v : f_.service.loadKids(o, GValue.class))
					if (((GValue) v).getIdent_register() == reg.getIdent_register())
						return ((GValue) v).getValue();
		return null;
	}
}
