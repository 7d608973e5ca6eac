/*
 * Drives the queues monitoring panel of the project browser against the job manager of TestServer.
 * Jobs are submitted through VsubmitFixture. The panel is opened from the main window's menu,
 * given its state with loadFromGBean, and narrowed by a name filter so that each test sees only
 * its own jobs among those left by the others. Waits poll the tiles through jobNames, which forces
 * a refresh on each poll, and the job records are read back through the data service to check what
 * the job manager did. A drag and drop is simulated by exporting a table's selection to a private
 * clipboard and handing it to the tile's DropTarget, popup menus are reached by a real right-click
 * with Robot, and actions that open modal dialogs go through later so that the test thread can
 * find and answer them.
 */
package com.rentatix.gaia.application.geodesk3.projectbrowser;

import static com.rentatix.gaia.application.geodesk3.JobFixture.button;
import static com.rentatix.gaia.application.geodesk3.JobFixture.find;
import static com.rentatix.gaia.application.geodesk3.JobFixture.findAll;
import static com.rentatix.gaia.application.geodesk3.JobFixture.later;
import static com.rentatix.gaia.application.geodesk3.JobFixture.onEdt;
import static com.rentatix.gaia.application.geodesk3.JobFixture.waitFor;
import static com.rentatix.gaia.application.geodesk3.JobFixture.window;
import static com.rentatix.gaia.application.geodesk3.VsubmitFixture.job;
import static com.rentatix.gaia.application.geodesk3.VsubmitFixture.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentatix.gaia.application.geodesk3.JobFixture;
import com.rentatix.gaia.application.geodesk3.TestServer;
import com.rentatix.gaia.application.geodesk3.queues.MultiQueuePanel;
import com.rentatix.gaia.foundation.common.config.GBean;
import com.rentatix.gaia.foundation.component.floating.FloatingPanel;
import com.rentatix.geodesk.component.dependencyeditor.JobControlDefinition;
import com.rentatix.geodesk.component.dependencyeditor.JobControlUtils;
import com.rentatix.geodesk.vpmdata.VPMJob;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Queues monitoring (View › Queues monitoring) on the stand-in's job manager: tiles, counts, job
 * tables, filter and the state kept, jobs moved and job files dropped on a queue, job
 * control from the popup of a queue's jobs. The job manager of the tests runs the jobs of
 * "default" and "other" and keeps those of "stopped" waiting.
 */
public class QueuesMonitoringTest
{
	/**
	 * Shared by every test: the main window (browser), its data service and its context, opened
	 * once in openMainWindow and reused, so the jobs and panel state of one test stay visible to
	 * the next.
	 */
	private static JobFixture fixture_;

	/**
	 * Set after JobFixture.open, because TestServer.home() stays null until TestServer.get() has
	 * run; the job files of all tests are written here and submitted from here.
	 */
	private static File dir_;

	@BeforeClass
	public static void openMainWindow() throws Exception
	{
		// The name given here keeps this main window apart from the second one, "queues2", that
		// the first test opens to check the restored state.
		fixture_ = JobFixture.open("queues");
		dir_ = new File(TestServer.home(), "demo/queuejobs");
		// Sized and made visible on the event thread; popupItem reads screen positions with
		// getLocationOnScreen, which needs a showing component.
		onEdt(() -> {
			fixture_.browser.setBounds(0, 0, 1000, 700);
			fixture_.browser.setVisible(true);
		});
	}

	@AfterClass
	public static void closeWindows() throws Exception
	{
		// Closes the windows left by all the tests, including any dialog or panel a failed test
		// left open.
		JobFixture.closeWindows();
	}

	// ------------------------------------------------------------------ the jobs

	@Test
	public void tilesCountAndListTheJobsOfTheChosenQueuesAndThePanelStateIsKept() throws Exception
	{
		// The two default jobs are held, so they stay listed in default even though that queue
		// runs its jobs.
		submit(dir_, "q1a", "default", true);
		submit(dir_, "q1b", "default", true);
		// Not held, yet it stays submitted because the stopped queue never runs its jobs; its
		// number is kept to read its record at the end.
		int waiting = submit(dir_, "q1c", "stopped", false);
		MultiQueuePanel queues = openQueues(fixture_);
		// Two tiles, default and stopped, in that order, with a refresh value of 5 and jobs shown
		// inside the tiles.
		onEdt(() -> queues.loadFromGBean(state("default", "stopped")));
		// Lists only this test's jobs; jobs of the other tests stay in the same queues and would
		// break the name checks.
		filter(queues, "q1*");
		// jobNames sorts what it reads, so the expected lists are in alphabetical order and the
		// order of the table rows does not matter.
		waitFor("the jobs of the tiles", () -> jobNames(queues, "default").equals(Arrays.asList("q1a", "q1b"))
				&& jobNames(queues, "stopped").equals(Arrays.asList("q1c")));
		// running | submitted | held  failed | success, whatever the filter
		int[] counts = onEdt(() -> counts(queues, "stopped"));
		// The tile's counts ignore the filter, so the submitted count must equal every waiting job
		// of the stopped queue, including those of other tests, not just q1c.
		assertEquals(waitingJobs(), counts[1]);
		assertEquals("submitted", job(fixture_.service, waiting).getStatus());

		// closed, opened again, and opened in another main window (as after a restart)
		onEdt(() -> menuItem(selectedTab(fixture_), "Close queues monitoring").doClick());
		MultiQueuePanel again = openQueues(fixture_);
		// The filter text typed before closing comes back from the kept state.
		assertEquals("q1*", onEdt(() -> filterField(again).getText()));
		waitFor("the tiles again", () -> jobNames(again, "default").equals(Arrays.asList("q1a", "q1b")));
		onEdt(() -> menuItem(selectedTab(fixture_), "Close queues monitoring").doClick());
		// A second main window opened under another name has to rebuild the panel from the kept
		// state only.
		JobFixture other = JobFixture.open("queues2");
		MultiQueuePanel restored = openQueues(other);
		waitFor("the tiles after a restart", () -> jobNames(restored, "stopped").equals(Arrays.asList("q1c")));
		// Only the second window is disposed; fixture_ stays open for the tests that follow.
		onEdt(() -> other.browser.dispose());
	}

	@Test
	public void aKeptQueueThatIsNoLongerThereIsLeftOut() throws Exception
	{
		// Not held, so it waits in stopped whatever happens to the other queue named in the state.
		submit(dir_, "q6a", "stopped", false);
		MultiQueuePanel queues = openQueues(fixture_);
		// "gone" is not a queue of the job manager; the panel is expected to build the stopped
		// tile regardless.
		onEdt(() -> queues.loadFromGBean(state("gone", "stopped")));
		filter(queues, "q6*");
		waitFor("the job", () -> jobNames(queues, "stopped").equals(Arrays.asList("q6a")));
		onEdt(() -> menuItem(selectedTab(fixture_), "Close queues monitoring").doClick());
	}

	@Test
	public void jobsDroppedOnAnotherQueueMoveThereAndAJobFileDroppedOpensItsJobCard() throws Exception
	{
		// Both jobs are held so that they are still waiting in default when they are dragged.
		int first = submit(dir_, "q2a", "default", true);
		int second = submit(dir_, "q2b", "default", true);
		MultiQueuePanel queues = openQueues(fixture_);
		onEdt(() -> queues.loadFromGBean(state("default", "other")));
		filter(queues, "q2*");
		// Waits until both rows are listed, so that selectAll below takes both.
		waitFor("the jobs to move", () -> jobNames(queues, "default").size() == 2);

		// Exported with MOVE to a private clipboard: this is what a drag hands to the drop target.
		// The contents are taken on the event thread, where the table lives.
		Transferable jobs = onEdt(() -> {
			JTable table = table(queues, "default");
			table.selectAll();
			Clipboard drag = new Clipboard("drag");
			table.getTransferHandler().exportToClipboard(table, drag, TransferHandler.MOVE);
			return drag.getContents(null);
		});
		// Run later because the drop opens a modal confirmation, which the test thread then finds
		// and answers.
		later(() -> drop(tile(queues, "other"), jobs));
		JDialog confirm = dialog("Move confirmation");
		assertTrue(text(confirm), text(confirm).contains("q2a") && text(confirm).contains("q2b"));
		onEdt(() -> button(confirm, "Yes").doClick());
		// The job records must show the new queue; the tiles are checked next, after a forced
		// refresh.
		waitFor("the jobs in the other queue", () -> "other".equals(job(fixture_.service, first).getQueue())
				&& "other".equals(job(fixture_.service, second).getQueue()));
		waitFor("the tiles updated", () -> jobNames(queues, "other").size() == 2 && jobNames(queues, "default").isEmpty());

		// Written but never submitted: dropping a job file is meant to open a Job Card for it, not
		// move a job.
		File jobFile = new File(dir_, "q2c.js");
		JobFixture.write(jobFile, "job q2c\n");
		// A string holding the file's URI, as a file manager would drag it.
		later(() -> drop(tile(queues, "other"), new StringSelection(jobFile.toURI().toString())));
		JDialog card = dialog("Job Card");
		assertTrue(text(card), text(card).contains("q2c"));
		// One field of the card must hold "other", the queue the file was dropped on.
		assertTrue(onEdt(() -> findAll(card.getContentPane(), JTextField.class).stream()
				.anyMatch(f -> "other".equals(f.getText()))));
		// Cancelled, so nothing is submitted from the card.
		onEdt(() -> button(card, "Cancel").doClick());
	}

	@Test
	public void jobControlFromTheQueuePopupHoldsSetsThePriorityAndCancels() throws Exception
	{
		// Submitted first into the same queue; it must still be submitted at the end, which shows
		// that only the shown row was acted on.
		int decoy = submit(dir_, "q3x", "stopped", false);
		int number = submit(dir_, "q3a", "stopped", false);
		MultiQueuePanel queues = openQueues(fixture_);
		onEdt(() -> queues.loadFromGBean(state("stopped")));
		// the first row shown, not the first job of the queue, is the one acted on
		filter(queues, "q3a*");
		waitFor("the job", () -> jobNames(queues, "stopped").equals(Arrays.asList("q3a")));

		// popupItem right-clicks the first row shown, here q3a, then returns the item of the Job
		// Control sub-menu.
		JMenuItem hold = popupItem(queues, "stopped", "Job Control", "Hold Job");
		later(hold::doClick);
		answer(dialog("Hold confirmation"), "Yes");
		// The status in the job record is polled; the action only reaches the job manager after
		// the dialog is answered.
		waitFor("the job held", () -> "held".equals(job(fixture_.service, number).getStatus()));

		// aborts are not offered on a stopped queue
		assertFalse(popupItem(queues, "stopped", "Abort Jobs", "Soft abort").isEnabled());
		// The job is now held, and the popup is opened again on the same row.
		JMenuItem priority = popupItem(queues, "stopped", "Job Control", "Set priority on Job");
		later(priority::doClick);
		JDialog ask = dialog("Change job priority");
		onEdt(() -> {
			// Every spinner in the dialog is set to 20; the job record's priority is then compared
			// with that number.
			for (JSpinner spinner : findAll(ask.getContentPane(), JSpinner.class))
				spinner.setValue(20);
			button(ask, "Yes").doClick();
		});
		waitFor("the new priority", () -> job(fixture_.service, number).getPriority() == 20);

		JMenuItem cancel = popupItem(queues, "stopped", "Abort Jobs", "Cancel Job");
		later(cancel::doClick);
		answer(dialog("Cancel confirmation"), "Yes");
		waitFor("the job cancelled", () -> "cancelled".equals(job(fixture_.service, number).getStatus()));
		// The decoy is still submitted after hold, priority and cancel on q3a.
		assertEquals("submitted", job(fixture_.service, decoy).getStatus());
	}

	// ------------------------------------------------------------------ rules and error paths

	@Test
	public void jobsOfAnotherProjectAreRefusedAndMonitorListNeedsARunningJob() throws Exception
	{
		// One job definition whose project is "elsewhere", while the current project is demo.
		List<JobControlDefinition> foreign = Collections.singletonList(new JobControlDefinition(1, "x", null, "elsewhere"));
		AtomicReference<Boolean> refused = new AtomicReference<Boolean>();
		// The check shows a modal error before it returns, so it runs later and its result is kept
		// in refused until the dialog is answered.
		later(() -> refused.set(JobControlUtils.containsJobsFromOtherProjects(foreign, fixture_.browser, fixture_.context)));
		JDialog error = dialog("Modify jobs error");
		assertTrue(text(error), text(error).contains("current project (demo)"));
		answer(error, "OK");
		// The refusal is reported as true once the error dialog has been closed.
		waitFor("the answer", () -> Boolean.TRUE.equals(refused.get()));

		submit(dir_, "q4a", "stopped", false);
		MultiQueuePanel queues = openQueues(fixture_);
		onEdt(() -> queues.loadFromGBean(state("stopped")));
		filter(queues, "q4*");
		waitFor("the job", () -> jobNames(queues, "stopped").equals(Arrays.asList("q4a")));
		// A null sub-menu takes the item from the top level of the popup.
		JMenuItem monitor = popupItem(queues, "stopped", null, "Monitor list");
		later(monitor::doClick);
		JDialog notRunning = dialog("Monitor list error");
		// The message names the job and its status, submitted, since jobs of the stopped queue
		// never run.
		assertTrue(text(notRunning), text(notRunning).contains("q4a") && text(notRunning).contains("submitted"));
		answer(notRunning, "OK");
	}

	@Test
	public void waitingJobsOfAStoppedQueueDoNotMove() throws Exception
	{
		// Not held: the job waits in the stopped queue without being run.
		int number = submit(dir_, "q5a", "stopped", false);
		MultiQueuePanel queues = openQueues(fixture_);
		onEdt(() -> queues.loadFromGBean(state("stopped", "other")));
		filter(queues, "q5*");
		waitFor("the job", () -> jobNames(queues, "stopped").equals(Arrays.asList("q5a")));
		// Same export as a drag, with MOVE, from the stopped tile this time.
		Transferable jobs = onEdt(() -> {
			JTable table = table(queues, "stopped");
			table.selectAll();
			Clipboard drag = new Clipboard("drag");
			table.getTransferHandler().exportToClipboard(table, drag, TransferHandler.MOVE);
			return drag.getContents(null);
		});
		// Run later because the refusal is a modal dialog.
		later(() -> drop(tile(queues, "other"), jobs));
		JDialog error = dialog("Move jobs error");
		assertTrue(text(error), text(error).contains("Please cancel the jobs before moving them"));
		answer(error, "OK");
		// After the refusal the job record still has its old queue.
		assertEquals("stopped", job(fixture_.service, number).getQueue());
	}

	// ------------------------------------------------------------------ helpers

	/** Opens the panel from the menu of the main window; its content. */
	@SuppressWarnings("unchecked")
	private static MultiQueuePanel openQueues(JobFixture f) throws Exception
	{
		// Clicking the menu item adds a FloatingPanel to the selected tab; find returns the first
		// one there, and its content is the panel itself.
		return onEdt(() -> {
			f.menuItem("Queues monitoring").doClick();
			FloatingPanel<MultiQueuePanel> panel = find(selectedTab(f), FloatingPanel.class);
			assertNotNull(panel);
			return panel.getContent();
		});
	}

	private static Container selectedTab(JobFixture f)
	{
		// The selected component of the first JTabbedPane in the main window's content pane, cast
		// to Container for the searches.
		return (Container) find(f.browser.getContentPane(), JTabbedPane.class).getSelectedComponent();
	}

	private static JMenuItem menuItem(Container c, String text)
	{
		// Returns the first JMenuItem whose text is exactly the given text; fail throws, so the
		// null return is never reached.
		for (JMenuItem item : findAll(c, JMenuItem.class))
		{
			if (text.equals(item.getText()))
				return item;
		}
		fail("no " + text);
		return null;
	}

	/**
	 * The keys read by loadFromGBean: the refresh value, the queues to tile in the given order,
	 * and whether the tiles list their jobs.
	 */
	private static GBean state(String... queues)
	{
		GBean bean = new GBean();
		bean.setInt("refreshSpinnerValue", 5);
		bean.setList("queuesToShow", Arrays.asList(queues));
		bean.setBoolean("showJobsInQueues", true);
		return bean;
	}

	private static JTextField filterField(MultiQueuePanel queues)
	{
		// The filter field is known by its component name, not by its position in the panel.
		for (JTextField f : findAll(queues, JTextField.class))
		{
			if ("filterJobsTextField".equals(f.getName()))
				return f;
		}
		fail("no filter field");
		return null;
	}

	private static void filter(MultiQueuePanel queues, String text) throws Exception
	{
		// postActionEvent applies the text as Enter would; setText alone does not filter.
		onEdt(() -> {
			filterField(queues).setText(text);
			filterField(queues).postActionEvent();
		});
	}

	private static Container tile(MultiQueuePanel queues, String queue)
	{
		// Tiles are named "<queue>_OneQueuePanel"; null is returned when the queue has no tile
		// (yet), which callers treat as no rows.
		for (Component c : findAll(queues, Component.class))
		{
			if ((queue + "_OneQueuePanel").equals(c.getName()))
				return (Container) c;
		}
		return null;
	}

	private static JTable table(MultiQueuePanel queues, String queue)
	{
		Container tile = tile(queues, queue);
		// The first JTable inside the tile is its job table.
		return tile == null ? null : find(tile, JTable.class);
	}

	/** The job names a tile shows (the first column), after a forced refresh. */
	private static List<String> jobNames(MultiQueuePanel queues, String queue) throws Exception
	{
		// Each forceRefreshButton is clicked only while it is enabled, then the first column of
		// the tile's table is read. A missing tile gives an empty list, so waits simply retry.
		return onEdt(() -> {
			for (AbstractButton b : findAll(queues, AbstractButton.class))
			{
				if ("forceRefreshButton".equals(b.getName()) && b.isEnabled())
					b.doClick();
			}
			List<String> names = new ArrayList<String>();
			JTable table = table(queues, queue);
			for (int row = 0; table != null && row < table.getRowCount(); row++)
				names.add(String.valueOf(table.getValueAt(row, 0)));
			// Sorted so that tests compare lists of names without depending on the order of the
			// rows.
			Collections.sort(names);
			return names;
		});
	}

	/** The counts of a tile's label: running, submitted, held, failed, success. */
	private static int[] counts(MultiQueuePanel queues, String queue)
	{
		for (JLabel label : findAll(tile(queues, queue), JLabel.class))
		{
			if ("queueInfosLabel".equals(label.getName()))
			{
				// Tags, &nbsp; and bars become spaces, then the text is split on whitespace; for
				// example "<b>0</b>&nbsp;|&nbsp;3" gives "0" and "3". Anything else left in the
				// label makes parseInt throw.
				String[] numbers = label.getText().replaceAll("<[^>]*>|&nbsp;|\\|", " ").trim().split("\\s+");
				int[] counts = new int[numbers.length];
				for (int i = 0; i < numbers.length; i++)
					counts[i] = Integer.parseInt(numbers[i]);
				return counts;
			}
		}
		fail("no counts");
		return null;
	}

	/** The jobs of the stopped queue waiting, as the job manager has them. */
	private static int waitingJobs()
	{
		int n = 0;
		// Loads every job record and counts only the latest version of each, since older versions
		// of a job are records too.
		for (Object o : fixture_.service.load(VPMJob.class))
		{
			VPMJob j = (VPMJob) o;
			if ("stopped".equals(j.getQueue()) && "submitted".equals(j.getStatus()) && j.isLatestVersion())
				n++;
		}
		return n;
	}

	/** Drops the data on the component as a drag and drop would. */
	private static void drop(Component target, Transferable data)
	{
		// The tile's own DropTarget is called with a synthetic event at (5, 5) that proposes COPY
		// and allows COPY_OR_MOVE. Since there is no real drag session, the overrides hand over
		// the data and make accept and complete no-ops.
		DropTarget dt = target.getDropTarget();
		dt.drop(new DropTargetDropEvent(dt.getDropTargetContext(), new Point(5, 5), DnDConstants.ACTION_COPY,
				DnDConstants.ACTION_COPY_OR_MOVE)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public Transferable getTransferable()
			{
				return data;
			}

			@Override
			public void acceptDrop(int dropAction)
			{
			}

			@Override
			public void dropComplete(boolean success)
			{
			}
		});
	}

	/**
	 * Right-clicks the first job of the tile (the popup reads where the pointer is) and returns
	 * the item of its popup menu, in the sub-menu if one is named.
	 */
	private static JMenuItem popupItem(MultiQueuePanel queues, String queue, String subMenu, String item) throws Exception
	{
		// A point 5 pixels into the first cell, at its vertical middle, in screen coordinates,
		// computed on the event thread.
		Rectangle cell = onEdt(() -> {
			JTable table = table(queues, queue);
			Rectangle r = table.getCellRect(0, 0, true);
			Point p = table.getLocationOnScreen();
			return new Rectangle(p.x + r.x + 5, p.y + r.y + r.height / 2, 1, 1);
		});
		// A real right-click through Robot: the popup reads the row under the pointer, so a
		// synthetic event on the table would not choose the row.
		Robot robot = new Robot();
		robot.mouseMove(cell.x, cell.y);
		robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
		AtomicReference<JMenuItem> found = new AtomicReference<JMenuItem>();
		// Every window is searched for a showing popup; the wait ends when the item is found in
		// one of them.
		waitFor("the popup item " + item, () -> onEdt(() -> {
			for (Window w : Window.getWindows())
			{
				for (JPopupMenu popup : findAll(w, JPopupMenu.class))
				{
					if (!popup.isShowing())
						continue;
					for (JMenuItem i : items(popup, subMenu))
					{
						if (item.equals(i.getText()))
							found.set(i);
					}
				}
			}
			return found.get() != null;
		}));
		// Every popup is then hidden; callers click the returned item after that, or read its
		// enabled state.
		onEdt(() -> {
			for (Window w : Window.getWindows())
			{
				for (JPopupMenu popup : findAll(w, JPopupMenu.class))
					popup.setVisible(false);
			}
		});
		return found.get();
	}

	private static List<JMenuItem> items(JPopupMenu popup, String subMenu)
	{
		// With no sub-menu, the top-level items are taken, including any JMenu, since a JMenu is a
		// JMenuItem too. With a sub-menu, only the children of the JMenu with that text are taken.
		List<JMenuItem> items = new ArrayList<JMenuItem>();
		for (Component c : popup.getComponents())
		{
			if (subMenu == null && c instanceof JMenuItem)
				items.add((JMenuItem) c);
			if (subMenu != null && c instanceof JMenu && subMenu.equals(((JMenu) c).getText()))
			{
				for (Component s : ((JMenu) c).getMenuComponents())
				{
					if (s instanceof JMenuItem)
						items.add((JMenuItem) s);
				}
			}
		}
		return items;
	}

	/** The visible dialog whose title starts with the text. */
	private static JDialog dialog(String title) throws Exception
	{
		// String.valueOf turns a null title into "null", so startsWith never gets a null.
		return window("dialog " + title, JDialog.class, d -> String.valueOf(d.getTitle()).startsWith(title));
	}

	private static void answer(JDialog dialog, String button) throws Exception
	{
		// Clicked on the event thread; the modal dialog was opened by a later call, so this thread
		// is free to answer it.
		onEdt(() -> button(dialog, button).doClick());
	}

	/** The texts shown in the container: labels and text components. */
	private static String text(Container c)
	{
		// Text of labels and text components in the order findAll visits them, one per line, for
		// contains checks and failure messages.
		StringBuilder b = new StringBuilder();
		for (Component child : findAll(c, Component.class))
		{
			if (child instanceof JLabel)
				b.append(((JLabel) child).getText()).append('\n');
			if (child instanceof JTextComponent)
				b.append(((JTextComponent) child).getText()).append('\n');
		}
		return b.toString();
	}
}
