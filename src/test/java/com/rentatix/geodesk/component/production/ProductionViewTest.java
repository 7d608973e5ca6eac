/*
 * Exercises the job list of production boards and a list-opening command against the test server,
 * reusing ProductionBoardTest's helpers to make folders, models, boards and jobs. The tests drive
 * the job list's buttons, popup menu, job card, export and tabs. They poll the outcome from the
 * stored Job rows, VsubmitFixture's view of the submitted jobs, the board's tables and written
 * files. The class opens its own project once and copies stub helper scripts into the server
 * home's bin, where the client runs the job manager's helpers.
 */
package com.rentatix.geodesk.component.production;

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
import static com.rentatix.geodesk.component.production.ProductionBoardTest.OTHER;
import static com.rentatix.geodesk.component.production.ProductionBoardTest.RUN;
import static com.rentatix.geodesk.component.production.ProductionBoardTest.click;
import static com.rentatix.geodesk.component.production.ProductionBoardTest.component;
import static com.rentatix.geodesk.component.production.ProductionBoardTest.folderWithTable;
import static com.rentatix.geodesk.component.production.ProductionBoardTest.job;
import static com.rentatix.geodesk.component.production.ProductionBoardTest.jobs;
import static com.rentatix.geodesk.component.production.ProductionBoardTest.openBoard;
import static com.rentatix.geodesk.component.production.ProductionBoardTest.openStackAndMigrBoard;
import static com.rentatix.geodesk.component.production.ProductionBoardTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentatix.gaia.application.geodesk3.JobFixture;
import com.rentatix.gaia.application.geodesk3.TestServer;
import com.rentatix.gaia.application.geodesk3.VsubmitFixture;
import com.rentatix.gaia.business.application.CommandAssociationConfig;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.flow.FlowComponent;
import com.rentatix.geodesk.component.jobcard.JobCardGUI;
import com.rentatix.geodesk.component.production.controller.DefaultOpenCommand;
import com.rentatix.geodesk.component.production.gui.prod.ProductionGUI;
import com.rentatix.geodesk.component.production.gui.prod.ProductionProcGUI;
import com.rentatix.geodesk.component.production.model.JobInfoModel;
import com.rentatix.geodesk.component.production.model.JobInfraModelFactory;
import com.rentatix.geodesk.component.production.model.ProductionViewModel;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.util.FileChooserExport;
import com.rentatix.toolkit.gui.sortfiltertable.SortFilterTable;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The job list of a production board: the job manager's information on a job, Run, Job Card, Mark
 * As Lost, the export of a tab, the error tab and the opening of an archived list.
 */
public class ProductionViewTest
{
	/** Jobs of this command wait for ever in the stopped queue of the tests' job manager */
	private static final String STOPPED = "vsubmit ie %f %dh:%p stopped -db %db";

	/**
	 * Set once in openProject and shared by every test and helper.
	 */
	private static JobFixture f_;

	@BeforeClass
	public static void openProject() throws Exception
	{
		f_ = JobFixture.open("jobs");
		// the job manager's helpers the client runs from $GEODESK_HOME/bin
		File bin = new File(TestServer.home(), "bin");
		bin.mkdirs();
		// Every file of stubs/bin, relative to the working directory, is copied over any earlier
		// copy and made executable.
		for (File script : new File("stubs/bin").listFiles())
		{
			File copy = new File(bin, script.getName());
			Files.copy(script.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			copy.setExecutable(true);
		}
	}

	@AfterClass
	public static void closeWindows() throws Exception
	{
		JobFixture.closeWindows();
	}

	@Test
	public void markAsLostKeepsTheJobsTheJobManagerRunsAndMarksTheOthersLost() throws Exception
	{
		String table = "mlines" + System.nanoTime();
		Node folder = folderWithTable(f_, "lost", table);
		// STOPPED keeps the job waiting in the job manager, so it is still alive when marked.
		Node held = f_.modelFile(folder, "held", "line #1#\n", STOPPED);
		f_.associate(held, table);
		ProductionGUI board = openBoard(f_, folder, table, held);
		select(board, 0, 0, 0, 0);
		click(board, "BUILD_RUN_BUTTON");
		// A job number above zero shows the job was submitted.
		waitFor("job submitted", () -> job(f_, folder, "held", "L1", 1) != null && job(f_, folder, "held", "L1", 1).getJob_number() > 0);
		Job running = job(f_, folder, "held", "L1", 1);

		// the job manager still runs it
		JobInfoModel info = JobInfraModelFactory.getModel(f_.context, running, true);
		assertTrue(info.getInfoJob(), info.getIsAlive());
		assertTrue(info.getInfoJob(), info.getInfoJob().contains(" ALIVE "));

		// a job submitted before the job manager lost it
		Job orphan = Job.clone(running);
		// Ident 0 makes the insert a new row, on profile L2, with a job number 100000 above the
		// live one that the job manager does not know; its information is therefore empty.
		orphan.setIdent_job(0);
		orphan.setProfile_name("L2");
		orphan.setIdent_profile(f_.profiles(f_.data.getAsproNode(table)).get(1).getIdent_profile());
		orphan.setJob_number(running.getJob_number() + 100000);
		f_.service.insert(new ArrayList<Object>(Arrays.asList(orphan)));
		assertEquals("", JobInfraModelFactory.getModel(f_.context, orphan, true).getInfoJob());

		// each of the two jobs selected once (the job list of a client shares the JVM's messaging
		// with the other clients of the tests, which may list a job twice)
		JTable list = component(board, "JOBS_TABLE_0", JTable.class);
		// The Job# column is found by its header, so the test does not depend on the column order.
		int number = list.getColumnModel().getColumnIndex("Job#");
		List<String> numbers = Arrays.asList("" + running.getJob_number(), "" + orphan.getJob_number());
		waitFor("two jobs listed", () -> onEdt(() -> {
			// Each poll clears the selection and selects only the first row of each number, until
			// both numbers are found.
			list.clearSelection();
			List<String> selected = new ArrayList<String>();
			for (int r = 0; r < list.getRowCount(); r++)
			{
				String n = String.valueOf(list.getValueAt(r, number));
				if (numbers.contains(n) && !selected.contains(n))
				{
					selected.add(n);
					list.addRowSelectionInterval(r, r);
				}
			}
			return selected.size() == 2;
		}));
		// The button opens a confirmation, so the click is queued with later.
		later(() -> component(board, "MARK_AS_LOST", javax.swing.AbstractButton.class).doClick());
		answer(waitForMessage("Please confirm: mark these 2 jobs as lost ?"), "Yes");
		// The live job is named in a refusal and left alone, while the orphan is marked.
		answer(waitForMessage("Live jobs cannot be marked as lost : " + running.getJob_number()), "OK");
		// The orphan becomes lost_u, and the live job keeps the status Sub.
		waitFor("orphan lost", () -> "lost_u".equals(job(f_, folder, "held", "L2", 1).getStatus_exec()));
		assertEquals("Sub", job(f_, folder, "held", "L1", 1).getStatus_exec());
	}

	/**
	 * Flow Production Board of a folder whose only file is no model (a linked .txt): an empty job
	 * list; once closed, the board hears no more of the folder's jobs.
	 */
	@Test
	public void theFlowProductionBoardOfAFolderWithoutModelListsNoJobAndHearsNoneOnceClosed() throws Exception
	{
		Node folder = f_.folder("notes");
		File txt = new File(f_.directory(folder), "notes.txt");
		JobFixture.write(txt, "notes\n");
		// A plain text file is added as a file node; its path property shows up in the client's
		// data asynchronously.
		Node notes = f_.model.addNodeFile(folder, "notes", txt.getPath(), null, 40, 40);
		waitFor("text file", () -> txt.getPath().equals(f_.data.getPropertyValue(notes, "path")));
		ProductionProcGUI board = flowProductionBoard(folder);
		// The folder has no model, so the job list is empty.
		assertEquals(0, (int) onEdt(() -> component(board, "JOBS_TABLE_0", JTable.class).getRowCount()));

		// A copy-on-write list, since the appender can be called from threads other than the
		// test's.
		List<String> failures = new CopyOnWriteArrayList<String>();
		AppenderSkeleton appender = new AppenderSkeleton()
		{
			protected void append(LoggingEvent event)
			{
				// Collects every Messaging log message naming the board's view model class, which
				// would show the closed board still handling the folder's messages.
				if (event.getRenderedMessage().contains(ProductionViewModel.class.getName()))
					failures.add(event.getRenderedMessage());
			}

			public void close()
			{
			}

			public boolean requiresLayout()
			{
				return false;
			}
		};
		Logger.getLogger(Messaging.class).addAppender(appender);
		try
		{
			// Closing goes through WINDOW_CLOSING as a user's close would, so the board's own
			// close handling runs.
			onEdt(() -> board.dispatchEvent(new WindowEvent(board, WindowEvent.WINDOW_CLOSING)));
			// the job reaches the board opened again after the closed one
			JTable list = component(flowProductionBoard(folder), "JOBS_TABLE_0", JTable.class);
			// The job is stored straight through the service, with the folder's process number, so
			// it reaches boards only through messaging.
			Job job = new Job();
			job.setIdent_process(Integer.parseInt(f_.data.getPropertyValue(folder, "id_oracle")));
			job.setModele_name("notes");
			job.setJob_name("notes_1.job");
			job.setStatus_exec("Ok_Build");
			job.setStatus_list("-");
			f_.service.insert(new ArrayList<Object>(Arrays.asList(job)));
			waitFor("job listed", () -> onEdt(() -> list.getRowCount()) == 1);
			// The closed board produced no such log message.
			assertEquals(Arrays.asList(), failures);
		}
		finally
		{
			// Removed in finally so the appender never outlives this test.
			Logger.getLogger(Messaging.class).removeAppender(appender);
		}
	}

	/** Opens the board of the folder with the "Flow Production Board" entry of its flow's popup. */
	private static ProductionProcGUI flowProductionBoard(Node folder) throws Exception
	{
		FlowComponent flow = f_.browser.getFlowComponent();
		onEdt(() -> {
			// The browser is shown and its flow set on the folder before the right-click, so the
			// popup belongs to this folder.
			f_.browser.setVisible(true);
			flow.handle(folder);
		});
		// Right-click at (5, 5) on the flow's graphic panel.
		JPopupMenu popup = JobFixture.rightClick(flow.getGraphicPanel(), new Point(5, 5));
		JMenuItem entry = findAll(popup, JMenuItem.class).stream().filter(i -> "Flow Production Board".equals(i.getText())).findFirst().get();
		// The entry opens a window, so its click is queued with later.
		later(entry::doClick);
		// The board is matched by a title ending in the folder's name.
		return window("flow production board", ProductionProcGUI.class, b -> b.getTitle().endsWith(folder.getName()));
	}

	/**
	 * Maspro re-run "From current model" on a job of a Tango model (.mjs) runs on the job built
	 * again, and writes its status on that job, not on the job listed beside it.
	 */
	@Test
	public void masproReRunFromTheCurrentModelOfATangoModelRunsOnTheJobBuiltAgain() throws Exception
	{
		String table = "tlines" + System.nanoTime();
		Node folder = folderWithTable(f_, "tango", table);
		File mjs = new File(f_.directory(folder), "tango.mjs");
		// Placeholder {1} and a MASPRO block that runs asprodesk from the server home's bin
		// against the test server's port and this table.
		JobFixture.write(mjs, "line {1}\n/MASPRO\n $GEODESK_HOME/bin/asprodesk rmi://localhost:" + TestServer.get().getPort()
				+ "/GeoServer/demo/" + table + "/ << EOD >>\nmp {1}\nq\nEOD\n/EOF\n");
		Node tango = f_.model.addNodeFile(folder, "tango", mjs.getPath(), RUN, 40, 40);
		waitFor("model", () -> mjs.getPath().equals(f_.data.getPropertyValue(tango, "path")));
		f_.associate(tango, table);
		ProductionGUI board = openBoard(f_, folder, table, tango);
		// L1 and L2, so that a job is listed beside the one re-run.
		select(board, 0, 1, 0, 0);
		click(board, "BUILD_RUN_BUTTON");
		for (String profile : Arrays.asList("L1", "L2"))
			waitFor("list of " + profile, () -> job(f_, folder, "tango", profile, 1) != null
					&& String.valueOf(job(f_, folder, "tango", profile, 1).getList_name()).endsWith(".list"));
		// Deleting L1's built .js lets the later check show that the re-run built it again.
		new File(f_.directory(folder), "tango_L1.js").delete();

		JTable list = component(board, "JOBS_TABLE_0", JTable.class);
		int number = list.getColumnModel().getColumnIndex("Job#");
		int listed = list.getColumnModel().getColumnIndex("List");
		String job = "" + job(f_, folder, "tango", "L1", 1).getJob_number();
		// Polls until L1's row shows its list, then selects that row.
		waitFor("job listed with its list", () -> onEdt(() -> {
			for (int r = 0; r < list.getRowCount(); r++)
				if (job.equals(String.valueOf(list.getValueAt(r, number))) && String.valueOf(list.getValueAt(r, listed)).endsWith(".list"))
				{
					list.setRowSelectionInterval(r, r);
					return true;
				}
			return false;
		}));
		// L2's status before the re-run, which must still hold afterwards.
		String neighbour = job(f_, folder, "tango", "L2", 1).getStatus_aspro();
		click(board, "EXTRACT_MASPRO_MODEL");
		// The dialog's header label reads "Done" when the run ends.
		JLabel header = find(dialog("Maspro run..."), JLabel.class);
		waitFor("maspro run done", () -> "Done".equals(onEdt(() -> header.getText())));
		assertTrue(new File(f_.directory(folder), "tango_L1.js").isFile());
		// "no launch" where masprorun finds no GeoMaspro (GEODESK_CLASSPATH unset)
		waitFor("status of the job re-run", () -> Arrays.asList("Ok re-run", "no launch").contains(job(f_, folder, "tango", "L1", 1).getStatus_aspro()));
		assertEquals(neighbour, job(f_, folder, "tango", "L2", 1).getStatus_aspro());
	}

	/**
	 * Run in the job list's popup on a .js job re-runs the job's latest version, also when the job
	 * has more than one version (run again once already), and records it on its own run's row.
	 */
	@Test
	public void runFromTheJobListPopupReRunsAJobRunAgainAlready() throws Exception
	{
		String table = "rlines" + System.nanoTime();
		Node folder = folderWithTable(f_, "rerun", table);
		ProductionGUI board = builtAndRun(folder, "rerun", table);
		int number = job(f_, folder, "rerun", "L1", 1).getJob_number();
		// a second run of L1, a job of its own: re-running the first leaves its row alone
		click(board, "BUILD_RUN_BUTTON");
		waitFor("run 2 submitted", () -> job(f_, folder, "rerun", "L1", 2) != null && job(f_, folder, "rerun", "L1", 2).getJob_number() > 0);
		int second = job(f_, folder, "rerun", "L1", 2).getJob_number();

		JTable list = component(board, "JOBS_TABLE_0", JTable.class);
		// Two passes: each waits for the job to end in success, re-runs it from the popup, and
		// expects the job manager's version of the same number to reach 2 and then 3.
		for (int version = 2; version <= 3; version++)
		{
			waitFor("job run", () -> "success".equals(VsubmitFixture.job(f_.service, number).getStatus()));
			popup(list, number, "Run");
			// Copy of the loop variable, since the lambda needs an effectively final value.
			int expected = version;
			waitFor("version " + version, () -> VsubmitFixture.job(f_.service, number).getVersion() == expected);
		}
		// Both runs keep their job numbers; the re-runs only raise the version.
		assertEquals(number, job(f_, folder, "rerun", "L1", 1).getJob_number());
		assertEquals(second, job(f_, folder, "rerun", "L1", 2).getJob_number());
	}

	/**
	 * Run in the job list's popup on the jobs of two models submits each job with the command of
	 * its own model.
	 */
	@Test
	public void runFromTheJobListPopupSubmitsTheJobOfEachModelWithItsCommand() throws Exception
	{
		String table = "clines" + System.nanoTime();
		Node folder = folderWithTable(f_, "commands", table);
		ProductionGUI board = openStackAndMigrBoard(f_, folder, table, OTHER);
		select(board, 0, 0, 0, 1);
		// Only built, not run, so the popup's Run does the submitting.
		click(board, "BUILD_BUTTON");
		waitFor("jobs built", () -> job(f_, folder, "stack", "L1", 1) != null && job(f_, folder, "migr", "L1", 1) != null);

		JTable list = component(board, "JOBS_TABLE_0", JTable.class);
		waitFor("jobs listed", () -> onEdt(() -> list.getRowCount()) == 2);
		onEdt(() -> list.setRowSelectionInterval(0, 1));
		// The popup opens on row 0 with both rows left selected, so both jobs are run.
		popupAt(list, 0, "Run");
		waitFor("jobs submitted", () -> job(f_, folder, "stack", "L1", 1).getJob_number() > 0
				&& job(f_, folder, "migr", "L1", 1).getJob_number() > 0);
		// Each job goes to the queue of its own model's command.
		assertEquals("default", VsubmitFixture.job(f_.service, job(f_, folder, "stack", "L1", 1).getJob_number()).getQueue());
		assertEquals("other", VsubmitFixture.job(f_.service, job(f_, folder, "migr", "L1", 1).getJob_number()).getQueue());
	}

	/**
	 * Hold in the Job Card the job list's popup opens on a .js job that has run submits the job
	 * again, held: its row shows the held job's number.
	 */
	@Test
	public void holdInTheJobCardOfTheJobListPopupHoldsTheJob() throws Exception
	{
		String table = "hlines" + System.nanoTime();
		Node folder = folderWithTable(f_, "hold", table);
		ProductionGUI board = builtAndRun(folder, "hold", table);
		int number = job(f_, folder, "hold", "L1", 1).getJob_number();
		// The job must have ended before the card's Hold is used.
		waitFor("job run", () -> "success".equals(VsubmitFixture.job(f_.service, number).getStatus()));

		JTable list = component(board, "JOBS_TABLE_0", JTable.class);
		popup(list, number, "JobCard");
		// The job card is matched by a title ending in ":" plus the job number.
		JobCardGUI card = window("job card", JobCardGUI.class, c -> c.getTitle().endsWith(":" + number));
		onEdt(() -> button(card, "Hold").doClick());
		int column = list.getColumnModel().getColumnIndex("Job#");
		// The held job appears under a new, greater number, so rows are scanned for a number above
		// the original whose job manager status is held.
		waitFor("job held", () -> onEdt(() -> {
			for (int r = 0; r < list.getRowCount(); r++)
			{
				int shown = Integer.parseInt(String.valueOf(list.getValueAt(r, column)));
				if (shown > number && "held".equals(VsubmitFixture.job(f_.service, shown).getStatus()))
					return true;
			}
			return false;
		}));
	}

	/** A .js model of the folder associated with the table, its board, and L1 built and run from it. */
	private static ProductionGUI builtAndRun(Node folder, String name, String table) throws Exception
	{
		File mjs = new File(f_.directory(folder), name + ".mjs");
		// A one-line .mjs with placeholder {1}.
		JobFixture.write(mjs, "line {1}\n");
		Node model = f_.model.addNodeFile(folder, name, mjs.getPath(), RUN, 40, 40);
		// The node's path property appears in the client's data asynchronously.
		waitFor("model", () -> mjs.getPath().equals(f_.data.getPropertyValue(model, "path")));
		f_.associate(model, table);
		ProductionGUI board = openBoard(f_, folder, table, model);
		select(board, 0, 0, 0, 0);
		click(board, "BUILD_RUN_BUTTON");
		// A job number above zero shows L1 was submitted.
		waitFor("job submitted", () -> job(f_, folder, name, "L1", 1) != null && job(f_, folder, name, "L1", 1).getJob_number() > 0);
		return board;
	}

	/** Picks the entry of the popup of the job list's row of that job number. */
	private static void popup(JTable list, int number, String entry) throws Exception
	{
		int column = list.getColumnModel().getColumnIndex("Job#");
		int[] row = new int[1];
		// The row is found and selected while polling, and its index is handed out through the
		// one-element array.
		waitFor("job listed", () -> onEdt(() -> {
			for (int r = 0; r < list.getRowCount(); r++)
				if (String.valueOf(number).equals(String.valueOf(list.getValueAt(r, column))))
				{
					list.setRowSelectionInterval(r, r);
					row[0] = r;
					return true;
				}
			return false;
		}));
		popupAt(list, row[0], entry);
	}

	/** Picks the entry of the job list's popup opened on that row, the selection left as it is. */
	private static void popupAt(JTable list, int row, String entry) throws Exception
	{
		int column = list.getColumnModel().getColumnIndex("Job#");
		// The click lands two pixels inside the row's Job# cell.
		Rectangle cell = onEdt(() -> list.getCellRect(row, column, true));
		// A right-button MOUSE_CLICKED with the popup trigger flag set, dispatched straight to the
		// table, opens the job list's popup without moving the selection.
		onEdt(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3)));
		// The popup just opened is the first element of the menu selection path.
		JPopupMenu popup = onEdt(() -> (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]);
		JMenuItem item = findAll(popup, JMenuItem.class).stream().filter(i -> entry.equals(i.getText())).findFirst().get();
		// The entry may open windows or dialogs, so its click is queued with later.
		later(item::doClick);
	}

	@Test
	public void aModelTabExportsTheJobsOfItsModel() throws Exception
	{
		String table = "xlines" + System.nanoTime();
		Node folder = folderWithTable(f_, "export", table);
		ProductionGUI board = openStackAndMigrBoard(f_, folder, table, RUN);
		// Stack is built for L1 to L3 and migr for L1 only: four jobs, three of them stack's.
		select(board, 0, 2, 0, 0);
		click(board, "BUILD_BUTTON");
		select(board, 0, 0, 1, 1);
		click(board, "BUILD_BUTTON");
		waitFor("jobs built", () -> jobs(f_, folder, "stack").size() == 3 && jobs(f_, folder, "migr").size() == 1);

		JTable all = component(board, "JOBS_TABLE_0", JTable.class);
		// At least four, since messaging shared with other clients may list a job twice.
		waitFor("jobs listed", () -> onEdt(() -> all.getRowCount()) >= 4);
		JTabbedPane tabs = component(board, "JOB_TABBED_PANE", JTabbedPane.class);
		onEdt(() -> tabs.setSelectedIndex(tabs.indexOfTab("stack")));
		// The export opens a file chooser, so the click is queued with later.
		later(() -> component(board, "EXPORT_EXCEL_BUTTON", javax.swing.AbstractButton.class).doClick());
		FileChooserExport chooser = chooser();
		File file = new File(f_.directory(folder), "stack.xls");
		onEdt(() -> {
			// The file is chosen and approved on the event thread, as a user's choice would be.
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		waitFor("export", () -> file.isFile() && file.length() > 0);
		try (Workbook w = new HSSFWorkbook(new FileInputStream(file)))
		{
			Sheet sheet = w.getSheetAt(0);
			Set<String> names = new TreeSet<String>();
			// Row 0 is skipped and column 1 of each other row is taken; the sorted set drops
			// duplicate rows, leaving only stack's three job names.
			for (int r = 1; r <= sheet.getLastRowNum(); r++)
				names.add(sheet.getRow(r).getCell(1).toString());
			assertEquals("[stack_L1_1.job, stack_L2_1.job, stack_L3_1.job]", names.toString());
		}
	}

	private static FileChooserExport chooser() throws Exception
	{
		FileChooserExport[] found = new FileChooserExport[1];
		waitFor("export dialog", () -> {
			for (Window w : Window.getWindows())
				if (w.isVisible() && find(w, FileChooserExport.class) != null)
					found[0] = find(w, FileChooserExport.class);
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void theErrorTabFiltersTheStatusColumn() throws Exception
	{
		String table = "elines" + System.nanoTime();
		Node folder = folderWithTable(f_, "errors", table);
		Node stack = f_.modelFile(folder, "stack", "line #1#\n", RUN);
		f_.associate(stack, table);
		ProductionGUI board = openBoard(f_, folder, table, stack);
		JTabbedPane tabs = component(board, "JOB_TABBED_PANE", JTabbedPane.class);
		// The error tab's title depends on whether the context is Tango.
		int errors = f_.context.isTango() ? tabs.indexOfTab("Failed Jobs") : tabs.indexOfTab("Error Jobs");
		SortFilterTable errorTab = (SortFilterTable) tabs.getComponentAt(errors);
		List<String> filtered = new ArrayList<String>();
		onEdt(() -> {
			// Row 0 of the filter table holds the filters; a value that prints as "null" counts as
			// empty, and only columns with a filter are kept.
			for (int c = 0; c < errorTab.getFilterTable().getColumnCount(); c++)
				if (!"".equals(String.valueOf(errorTab.getFilterTable().getValueAt(0, c)).replace("null", "")))
					filtered.add(errorTab.getSortTable().getColumnName(c));
		});
		assertEquals(Arrays.asList("Status"), filtered);
	}

	@Test
	public void anArchivedListOpensWithTheCommandOfItsFormat() throws Exception
	{
		File dir = Files.createTempDirectory("lists").toFile();
		File list = new File(dir, "stack_L1_1.7.list.gz");
		// A gzipped list holding one line of text.
		try (OutputStream out = new GZIPOutputStream(new FileOutputStream(list)))
		{
			out.write("Ended status success\n".getBytes(StandardCharsets.UTF_8));
		}
		File opened = new File(dir, "opened");
		opened.mkdir();
		File settings = new File(dir, "command_associations.properties");
		try (Writer w = new FileWriter(settings))
		{
			// Maps the list format to a copy into the opened directory, with %f for the file
			// given.
			w.write("list=cp %f " + opened.getPath() + "\n");
		}
		// A child context of the fixture's one, where only the command associations of this
		// settings file are registered.
		GDContext context = new GDContext();
		context.setParentContext(f_.context);
		context.registerInput(CommandAssociationConfig.class, new CommandAssociationConfig(settings));

		Status status = DefaultOpenCommand.defaultOpenCommand(context, Arrays.asList(list.getPath()));
		assertFalse(status.getShortMsg(), status.hasFailed());
		// A file of the archive's name in the opened directory shows that the list command ran.
		waitFor("list opened", () -> new File(opened, list.getName()).isFile());
	}
}
