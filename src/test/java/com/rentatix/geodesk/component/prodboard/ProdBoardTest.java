/*
 * Drives the ProdBoard through Swing against one project that JobFixture opens once, with a
 * "board" folder and a three-row table that every test shares. Each test writes its own model
 * file, associates it with the table, builds a board with setNodes, then selects slots or matrix
 * cells and runs the board's actions. Builds and submissions finish asynchronously, so results are
 * polled with waitFor. Actions that may raise a modal dialog are started with later, so the test
 * thread stays free to find and answer the dialog. Helpers at the end find slots by profile name,
 * describe the board's view and drive the Job Card dialog.
 */
package com.rentatix.geodesk.component.prodboard;

import static com.rentatix.gaia.application.geodesk3.JobFixture.answer;
import static com.rentatix.gaia.application.geodesk3.JobFixture.button;
import static com.rentatix.gaia.application.geodesk3.JobFixture.dialog;
import static com.rentatix.gaia.application.geodesk3.JobFixture.find;
import static com.rentatix.gaia.application.geodesk3.JobFixture.findAll;
import static com.rentatix.gaia.application.geodesk3.JobFixture.later;
import static com.rentatix.gaia.application.geodesk3.JobFixture.onEdt;
import static com.rentatix.gaia.application.geodesk3.JobFixture.waitFor;
import static com.rentatix.gaia.application.geodesk3.JobFixture.waitForMessage;
import static com.rentatix.gaia.application.geodesk3.VsubmitFixture.job;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentatix.gaia.application.geodesk3.JobFixture;
import com.rentatix.gaia.component.databoard.command.lsub.LsubParam;
import com.rentatix.gaia.component.databoard.command.lsub.LsubParamMgr;
import com.rentatix.gaia.foundation.component.graphics.java2D.GraphicPanel;
import com.rentatix.geodesk.component.flow.command.PropertiesElementCommandBuilder;
import com.rentatix.geodesk.component.prodboard.actions.DeleteJobsAction;
import com.rentatix.geodesk.component.prodboard.actions.MarkSlotsAsNonApplicable;
import com.rentatix.geodesk.component.prodboard.actions.RunJobsAction;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.toolkit.gui.filteredcombo.FilteredComboBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ProdBoard of the flow selection: the slots of one model on its table, built and run,
 * marked non-applicable and deleted; the matrix of two models, following its jobs to their end; the
 * board of View › ProdBoard following the flow's selection until it is closed; and the named command
 * made from the Job Card of a command combo (the board's, a model's Properties).
 */
public class ProdBoardTest
{
	/** Jobs submitted by this command wait in the stopped queue of the tests' job manager */
	private static final String COMMAND = "vsubmit ie %f %dh:%p stopped -db %db";

	/**
	 * Shared by all tests: the project, its services and the browser window.
	 */
	private static JobFixture f_;

	/**
	 * Tests give their models distinct names so job files such as stack_L1_1.job in this shared
	 * folder never collide.
	 */
	private static Node folder_;

	/**
	 * Suffixed with nanoTime so each run creates a fresh table rather than reusing one left by an
	 * earlier run.
	 */
	private static String table_;

	@BeforeClass
	public static void openProject() throws Exception
	{
		f_ = JobFixture.open("prodboard");
		folder_ = f_.folder("board");
		table_ = "boardlines" + System.nanoTime();
		// Three values give three rows, which the first test reads back as the profiles L1, L2 and
		// L3.
		f_.table(table_, "10", "20", "30");
	}

	@AfterClass
	public static void closeWindows() throws Exception
	{
		JobFixture.closeWindows();
	}

	@Test
	public void slotsOfOneModelAreBuiltRunMarkedNonApplicableAndDeleted() throws Exception
	{
		Node model = f_.modelFile(folder_, "stack", "line #1# shot #2#\n", COMMAND);
		f_.associate(model, table_);
		// Construction and setNodes run on the event thread; onEdt hands the lambda's result back
		// to the test thread.
		ProdBoard board = onEdt(() -> {
			ProdBoard b = new ProdBoard(f_.context, f_.model);
			b.setNodes(Arrays.asList(model));
			return b;
		});
		// One slot per row of the associated table, in row order.
		assertEquals(Arrays.asList("L1", "L2", "L3"), onEdt(() -> profiles(board)));

		onEdt(() -> select(board, "L1", "L2"));
		onEdt(() -> new RunJobsAction(board, RunJobsAction.Mode.BUILD_AND_RUN).execute());
		// submittedJobNumber returns 0 until a slot holds a numbered job, so this waits for both
		// submissions and not only for the builds.
		waitFor("L1 and L2 submitted", () -> submittedJobNumber(slot(board, "L1")) > 0 && submittedJobNumber(slot(board, "L2")) > 0);
		int number = slot(board, "L1").getJob().getJob_number();
		// COMMAND names the stopped queue, so the job must be reported there rather than running.
		assertEquals("stopped", job(f_.service, number).getQueue());
		// The job file is named model_profile_run, here run 1 of stack on L1.
		assertTrue(new File(f_.directory(folder_), "stack_L1_1.job").isFile());

		onEdt(() -> select(board, "L3"));
		onEdt(() -> new MarkSlotsAsNonApplicable(board).execute());
		// The job and the flag are both read on the event thread, where the action updates them.
		waitFor("L3 non-applicable", () -> onEdt(() -> slot(board, "L3").getJob() != null && !slot(board, "L3").isApplicable()));

		onEdt(() -> select(board, "L2"));
		// The confirmation is modal; running the action through later keeps the test thread free
		// to answer it.
		later(() -> new DeleteJobsAction(board).execute());
		answer(waitForMessage("Please confirm: delete 1 job?"), "OK");
		waitFor("L2 emptied", () -> onEdt(() -> slot(board, "L2").getJob() == null));
		// Deleting the job also removes its job file.
		assertFalse(new File(f_.directory(folder_), "stack_L2_1.job").exists());
		onEdt(() -> board.dispose());
	}

	@Test
	public void runWithNoProfileSelectedAsksForOne() throws Exception
	{
		Node model = f_.modelFile(folder_, "nosel", "nosel #1#\n", COMMAND);
		f_.associate(model, table_);
		ProdBoard board = onEdt(() -> {
			ProdBoard b = new ProdBoard(f_.context, f_.model);
			b.setNodes(Arrays.asList(model));
			return b;
		});
		// With no slot selected, Build shows an error and submits nothing.
		later(() -> new RunJobsAction(board, RunJobsAction.Mode.BUILD).execute());
		JDialog error = dialog("Error: Build");
		assertTrue(findAll(error.getContentPane(), JLabel.class).stream()
				.anyMatch(l -> String.valueOf(l.getText()).contains("Please select the profile(s) you wish to Build")));
		answer(error, "OK");
		// No job was recorded for this model.
		assertTrue(f_.jobs("nosel").isEmpty());
		onEdt(() -> board.dispose());
	}

	@Test
	public void twoModelsShowTheMatrixOfTheirLatestJobs() throws Exception
	{
		Node first = f_.modelFile(folder_, "mig", "migrate #1#\n", COMMAND);
		Node second = f_.modelFile(folder_, "post", "post #1#\n", COMMAND);
		f_.associate(first, table_);
		f_.associate(second, table_);
		// A single model gives the slot view, in which L2 alone is selected and run.
		ProdBoard board = onEdt(() -> new ProdBoard(f_.context, f_.model));
		onEdt(() -> {
			board.setNodes(Arrays.asList(first));
			select(board, "L2");
			new RunJobsAction(board, RunJobsAction.Mode.BUILD_AND_RUN).execute();
		});
		waitFor("mig L2 submitted", () -> !f_.jobs("mig").isEmpty() && f_.jobs("mig").get(0).getJob_start() != null);
		// setNodes is repeated on each poll so the matrix reloads the latest jobs. Three columns
		// are one leading column plus one per model, in the order given; row 1 is L2, where mig
		// has a job and post has none.
		waitFor("the matrix", () -> onEdt(() -> {
			board.setNodes(Arrays.asList(first, second));
			JTable matrix = board.getGUI().tableHolder.getComponentCount() == 0 ? null
					: findAll(board.getGUI().tableHolder, JTable.class).get(0);
			return matrix != null && matrix.getColumnCount() == 3 && matrix.getRowCount() == 3
					&& "mig".equals(matrix.getColumnName(1)) && "post".equals(matrix.getColumnName(2))
					&& matrix.getValueAt(1, 1) instanceof Job && matrix.getValueAt(1, 2) == null;
		}));
		onEdt(() -> board.dispose());
	}

	@Test
	public void matrixOpenedOnTwoModelsFollowsItsJobsToTheirEnd() throws Exception
	{
		// The default queue lets the jobs really execute and reach Ok_Exec, unlike COMMAND's
		// stopped queue.
		String running = "vsubmit ie %f %dh:%p default -db %db";
		Node gen = f_.modelFile(folder_, "gen", "gen #1#\n", running);
		Node prod = f_.modelFile(folder_, "prodA", "prodA #1#\n", running);
		f_.associate(gen, table_);
		f_.associate(prod, table_);
		ProdBoard single = onEdt(() -> {
			ProdBoard b = new ProdBoard(f_.context, f_.model);
			b.setNodes(Arrays.asList(gen));
			select(b, "L1", "L2");
			new RunJobsAction(b, RunJobsAction.Mode.BUILD_AND_RUN).execute();
			return b;
		});
		// ended needs exactly two gen jobs, both Ok_Exec.
		waitFor("run 1 ended", () -> ended(f_.jobs("gen"), 2));
		onEdt(() -> single.dispose());
		// as View > ProdBoard opens it on the two models of the flow selection, on the table
		ProdBoard board = onEdt(() -> {
			ProdBoard b = new ProdBoard(f_.context, f_.model);
			b.setNodes(Arrays.asList(gen, prod));
			// The button labelled with the table's name fills tableHolder with the matrix, as the
			// View menu's board does.
			button(b.getGUI(), table_).doClick();
			return b;
		});
		JTable matrix = onEdt(() -> findAll(board.getGUI().tableHolder, JTable.class).get(0));
		onEdt(() -> {
			// Rows 0 to 1 are L1 and L2, and column 1 is gen, the first model.
			matrix.setRowSelectionInterval(0, 1);
			matrix.setColumnSelectionInterval(1, 1);
			new RunJobsAction(board, RunJobsAction.Mode.BUILD_AND_RUN).execute();
		});
		// Four gen jobs: two from each run.
		waitFor("run 2 ended", () -> ended(f_.jobs("gen"), 4));
		// cell gives run number and status, so "2:Ok_Exec" shows that the open matrix now shows
		// run 2's jobs.
		waitFor("the cells at the end of run 2", () -> onEdt(() -> cell(matrix, 0).equals("2:Ok_Exec") && cell(matrix, 1).equals("2:Ok_Exec")));
		onEdt(() -> board.dispose());
	}

	/** Run on the matrix submits the selected model's job though the other model has no command yet */
	@Test
	public void matrixRunsTheSelectedModelBesideAModelWithoutCommand() throws Exception
	{
		Node with = f_.modelFile(folder_, "withcmd", "withcmd #1#\n", COMMAND);
		// This model has no command.
		Node without = f_.modelFile(folder_, "nocmd", "nocmd #1#\n", null);
		f_.associate(with, table_);
		f_.associate(without, table_);
		ProdBoard board = onEdt(() -> {
			ProdBoard b = new ProdBoard(f_.context, f_.model);
			b.setNodes(Arrays.asList(with));
			select(b, "L1");
			new RunJobsAction(b, RunJobsAction.Mode.BUILD_AND_RUN).execute();
			return b;
		});
		waitFor("withcmd L1 submitted", () -> !f_.jobs("withcmd").isEmpty() && f_.jobs("withcmd").get(0).getJob_start() != null);
		waitFor("the matrix", () -> onEdt(() -> {
			// nocmd comes first, so withcmd's column is 2.
			board.setNodes(Arrays.asList(without, with));
			JTable matrix = board.getGUI().tableHolder.getComponentCount() == 0 ? null
					: findAll(board.getGUI().tableHolder, JTable.class).get(0);
			// Row 0 (L1) of withcmd's column holds the job submitted above.
			return matrix != null && matrix.getColumnCount() == 3 && matrix.getValueAt(0, 2) instanceof Job;
		}));
		JTable matrix = onEdt(() -> findAll(board.getGUI().tableHolder, JTable.class).get(0));
		onEdt(() -> {
			// Only the withcmd cell on L1 is selected.
			matrix.setRowSelectionInterval(0, 0);
			matrix.setColumnSelectionInterval(2, 2);
		});
		later(() -> new RunJobsAction(board, RunJobsAction.Mode.BUILD_AND_RUN).execute());
		waitFor("withcmd L1 submitted again", () -> f_.jobs("withcmd").size() == 2);
		// The model without command got no job.
		assertTrue(f_.jobs("nocmd").isEmpty());
		onEdt(() -> board.dispose());
	}

	/**
	 * View › ProdBoard on the model selected in the flow; the open board then follows the flow's
	 * selection: another model, its slots; one more with Ctrl, the matrix; the background, the view
	 * kept. Closed, it follows no more.
	 */
	@Test
	public void boardOpenedFromViewFollowsTheFlowSelectionUntilClosed() throws Exception
	{
		// A folder of its own, so the flow shows only these two models.
		Node folder = f_.folder("follow");
		// Placed at x 40 and 240, so the clicks at (50,50) and (250,50) below land on fa and fb.
		Node first = f_.modelFile(folder, "fa", "fa #1#\n", COMMAND, 40, 40);
		Node second = f_.modelFile(folder, "fb", "fb #1#\n", COMMAND, 240, 40);
		f_.associate(first, table_);
		f_.associate(second, table_);
		// a job of each, built on a board of their own: fa on L1, fb on L2
		ProdBoard builder = onEdt(() -> new ProdBoard(f_.context, f_.model));
		onEdt(() -> {
			builder.setNodes(Arrays.asList(first));
			select(builder, "L1");
			new RunJobsAction(builder, RunJobsAction.Mode.BUILD).execute();
		});
		waitFor("fa L1 built", () -> !f_.jobs("fa").isEmpty());
		onEdt(() -> {
			builder.setNodes(Arrays.asList(second));
			select(builder, "L2");
			new RunJobsAction(builder, RunJobsAction.Mode.BUILD).execute();
		});
		waitFor("fb L2 built", () -> !f_.jobs("fb").isEmpty());
		onEdt(() -> builder.dispose());

		// Showing the folder in the flow draws its models, which the next wait checks.
		onEdt(() -> {
			f_.browser.setVisible(true);
			f_.browser.getFlowComponent().handle(folder);
		});
		waitFor("models drawn", () -> JobFixture.graphicOf(flow(), first) != null && JobFixture.graphicOf(flow(), second) != null);
		// A plain click on fa selects it before the menu item opens the board.
		clickInFlow(new Point(50, 50), 0);
		onEdt(() -> f_.menuItem("ProdBoard").doClick());
		// The board opens in the browser's tabs; its panel is searched in the selected tab.
		ProdBoardPanel board = onEdt(() -> find((Container) tabs().getSelectedComponent(), ProdBoardPanel.class));
		// fa has a job on L1 only, so just the first row names a job file.
		waitFor("fa's slots", () -> onEdt(() -> view(board).equals("slots [fa_L1_1.job, null, null]")));
		clickInFlow(new Point(250, 50), 0);
		waitFor("fb's slots", () -> onEdt(() -> view(board).equals("slots [null, fb_L2_1.job, null]")));
		// Ctrl adds fa to the selection of fb, giving the matrix with fb, selected first, in the
		// first model column.
		clickInFlow(new Point(50, 50), InputEvent.CTRL_DOWN_MASK);
		assertEquals("matrix [fb, fa]", onEdt(() -> view(board)));
		// A click on the background empties the selection, yet the board keeps the matrix.
		clickInFlow(new Point(10, 10), 0);
		assertTrue(f_.model.getSelection().isEmpty());
		assertEquals("matrix [fb, fa]", onEdt(() -> view(board)));

		// Once closed, selecting fb no longer changes the view.
		onEdt(() -> button(board.getParent(), "Close ProdBoard").doClick());
		clickInFlow(new Point(250, 50), 0);
		assertEquals("matrix [fb, fa]", onEdt(() -> view(board)));
	}

	@Test
	public void commandMadeFromTheJobCardIsSavedAssignedAndRefusedTwice() throws Exception
	{
		Node model = f_.modelFile(folder_, "named", "named #1#\n", COMMAND);
		f_.associate(model, table_);
		ProdBoard board = onEdt(() -> {
			ProdBoard b = new ProdBoard(f_.context, f_.model);
			b.setNodes(Arrays.asList(model));
			// The board is shown in a frame because createFromJobCard only accepts a menu item
			// that is showing.
			JFrame frame = new JFrame("ProdBoard");
			frame.add(b.getGUI());
			frame.setBounds(0, 0, 900, 400);
			frame.setVisible(true);
			return b;
		});
		String name = "other queue " + System.nanoTime();
		// An empty queue name is rejected with a message and the Job Card stays open, so it is
		// cancelled.
		createFromJobCard(board.getGUI().queuesComboBoxPanel_, name, "");
		answer(waitForMessage("Please select a queue."), "OK");
		JDialog empty = dialog("Create and assign command from Job Card");
		onEdt(() -> button(empty, "Cancel").doClick());
		createFromJobCard(board.getGUI().queuesComboBoxPanel_, name, "other");
		// The assigned command holds the chosen queue between spaces, as " stopped " in COMMAND.
		waitFor("the command assigned", () -> String.valueOf(f_.data.getPropertyValue(model, "command")).contains(" other "));
		// Saving with a name adds a command whose label is that name.
		LsubParamMgr commands = f_.context.getInput(LsubParamMgr.class);
		List<String> labels = new ArrayList<String>();
		for (LsubParam p : commands.getParameters().values())
			labels.add(p.getLabel());
		assertTrue(labels.toString(), labels.contains(name));

		// A second command for the same queue under another name is refused, and its Job Card is
		// then cancelled.
		createFromJobCard(board.getGUI().queuesComboBoxPanel_, name + " again", "other");
		JDialog refused = waitForMessage("Commands already exists as");
		answer(refused, "OK");
		JDialog card = dialog("Create and assign command from Job Card");
		onEdt(() -> button(card, "Cancel").doClick());
		onEdt(() -> board.dispose());
	}

	@Test
	public void commandMadeFromTheJobCardOfThePropertiesIsAssignedToTheModel() throws Exception
	{
		Node model = f_.modelFile(folder_, "props", "props #1#\n", COMMAND);
		// The Properties command acts on the current selection.
		onEdt(() -> f_.model.setSelection(Arrays.asList(model)));
		later(() -> new PropertiesElementCommandBuilder(f_.browser).buildCommand(f_.context).execute());
		JDialog properties = dialog("Properties: file props.mod");
		// The command combo found here is the one inside the Properties dialog.
		createFromJobCard(onEdt(() -> find(properties.getContentPane(), QueuesComboBoxPanel.class)), "props queue " + System.nanoTime(), "default");
		waitFor("the command assigned", () -> String.valueOf(f_.data.getPropertyValue(model, "command")).contains(" default "));
		answer(properties, "Ok");
	}

	// ------------------------------------------------------------------ helpers

	/** The Job Card dialog of the command combo's action, filled with the queue and the name, then Assign. */
	private static void createFromJobCard(QueuesComboBoxPanel combo, String name, String queueName) throws Exception
	{
		// The textless buttons of the combo panel are clicked to open its menu; later keeps the
		// test thread free for the polling below.
		later(() -> {
			for (AbstractButton b : findAll(combo, AbstractButton.class))
			{
				if (b.getText() == null || b.getText().isEmpty())
					b.doClick();
			}
		});
		// The menu item appears in a popup window, so every window is searched until it shows, for
		// up to ten seconds.
		AbstractButton create = null;
		long end = System.currentTimeMillis() + 10000;
		while (create == null && System.currentTimeMillis() < end)
		{
			create = onEdt(() -> {
				for (Window w : Window.getWindows())
				{
					for (AbstractButton b : findAll(w, AbstractButton.class))
					{
						if ("Create & assign from Job Card...".equals(b.getText()) && b.isShowing())
							return b;
					}
				}
				return null;
			});
			Thread.sleep(50);
		}
		// An effectively final copy for the lambda below.
		AbstractButton action = create;
		later(action::doClick);
		JDialog card = dialog("Create and assign command from Job Card");
		onEdt(() -> {
			@SuppressWarnings("unchecked")
			FilteredComboBox<Object> queue = findAll(card.getContentPane(), FilteredComboBox.class).get(0);
			// An empty text leaves the queue unset, which the dialog answers with "Please select a
			// queue."
			queue.setValueFromText(queueName);
			for (JCheckBox box : findAll(card.getContentPane(), JCheckBox.class))
			{
				// Clicked only when unselected, so the name is always saved.
				if ("saveWithThisNameCheckBox".equals(box.getName()) && !box.isSelected())
					box.doClick();
			}
			for (JTextComponent field : findAll(card.getContentPane(), JTextComponent.class))
			{
				if ("nameTextField".equals(field.getName()))
					field.setText(name);
			}
		});
		// Assign may raise a message, so it is clicked through later.
		later(() -> button(card, "Assign").doClick());
	}

	private static JTabbedPane tabs()
	{
		return find(f_.browser.getContentPane(), JTabbedPane.class);
	}

	private static GraphicPanel flow()
	{
		return f_.browser.getFlowComponent().getGraphicPanel();
	}

	/** As the user: the flow's tab, a click at the point (with the modifiers), back to the tab shown before. */
	private static void clickInFlow(Point p, int modifiers) throws Exception
	{
		// The flow is tab 0; the tab that was shown, possibly the board, is selected again
		// afterwards.
		onEdt(() -> {
			Component shown = tabs().getSelectedComponent();
			tabs().setSelectedIndex(0);
			// A left press and release at the point; a modifier such as CTRL_DOWN_MASK extends the
			// selection.
			flow().dispatchEvent(new MouseEvent(flow(), MouseEvent.MOUSE_PRESSED, 0, modifiers, p.x, p.y, 1, false, MouseEvent.BUTTON1));
			flow().dispatchEvent(new MouseEvent(flow(), MouseEvent.MOUSE_RELEASED, 0, modifiers, p.x, p.y, 1, false, MouseEvent.BUTTON1));
			tabs().setSelectedComponent(shown);
		});
	}

	/** The board's view: "slots" and the Job cell of each profile, or "matrix" and its models. */
	private static String view(ProdBoardPanel board)
	{
		// The slot table has "Run" as column 1, and its column 2 gives each row's job, as in
		// "slots [fa_L1_1.job, null, null]"; in the matrix, every column after the first gives a
		// model's name, as in "matrix [fb, fa]".
		JTable t = findAll(board.tableHolder, JTable.class).get(0);
		boolean slots = "Run".equals(t.getColumnName(1));
		List<String> cells = new ArrayList<String>();
		for (int i = 0; i < (slots ? t.getRowCount() : t.getColumnCount() - 1); i++)
			cells.add(String.valueOf(slots ? t.getValueAt(i, 2) : t.getColumnName(i + 1)));
		return (slots ? "slots " : "matrix ") + cells;
	}

	private static boolean ended(List<Job> jobs, int count)
	{
		// Fewer or more jobs than count, or any job not Ok_Exec, gives false.
		return jobs.size() == count && jobs.stream().allMatch(j -> "Ok_Exec".equals(j.getStatus_exec()));
	}

	/** The run and status of the job of the row in the first model's column of the matrix. */
	private static String cell(JTable matrix, int row)
	{
		// Column 1 is the first model; an empty cell gives "".
		Job job = (Job) matrix.getValueAt(row, 1);
		return job == null ? "" : job.getJob_runnumber() + ":" + job.getStatus_exec();
	}

	private static List<String> profiles(ProdBoard board)
	{
		List<String> names = new ArrayList<String>();
		// getAllSlots gives the slots in the table's row order.
		for (JobSlot s : board.getSingleNodeHandler().getAllSlots())
			names.add(s.getProfile().getName());
		return names;
	}

	private static JobSlot slot(ProdBoard board, String profile)
	{
		for (JobSlot s : board.getSingleNodeHandler().getAllSlots())
		{
			if (profile.equals(s.getProfile().getName()))
				return s;
		}
		// null when no slot has the profile.
		return null;
	}

	private static int submittedJobNumber(JobSlot slot)
	{
		// 0 when there is no slot or it holds no job yet.
		return slot == null || slot.getJob() == null ? 0 : slot.getJob().getJob_number();
	}

	private static void select(ProdBoard board, String... profiles)
	{
		List<JobSlot> slots = new ArrayList<JobSlot>();
		for (String p : profiles)
			slots.add(slot(board, p));
		// Replaces the table's selection with these slots.
		board.getSingleNodeHandler().getTable().setSelection(slots);
	}
}
