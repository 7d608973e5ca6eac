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
import com.rentatix.geodesk.component.flow.command.PropertiesElementCommandBuilder;
import com.rentatix.geodesk.component.prodboard.actions.DeleteJobsAction;
import com.rentatix.geodesk.component.prodboard.actions.MarkSlotsAsNonApplicable;
import com.rentatix.geodesk.component.prodboard.actions.RunJobsAction;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.toolkit.gui.filteredcombo.FilteredComboBox;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ProdBoard of the flow selection: the slots of one model on its table, built and run,
 * marked non-applicable and deleted; the matrix of two models, following its jobs to their end; and
 * the named command made from the Job Card of a command combo (the board's, a model's Properties).
 */
public class ProdBoardTest
{
	/** Jobs submitted by this command wait in the stopped queue of the tests' job manager */
	private static final String COMMAND = "vsubmit ie %f %dh:%p stopped -db %db";

	private static JobFixture f_;

	private static Node folder_;

	private static String table_;

	@BeforeClass
	public static void openProject() throws Exception
	{
		f_ = JobFixture.open("prodboard");
		folder_ = f_.folder("board");
		table_ = "boardlines" + System.nanoTime();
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
		ProdBoard board = onEdt(() -> {
			ProdBoard b = new ProdBoard(f_.context, f_.model);
			b.setNodes(Arrays.asList(model));
			return b;
		});
		assertEquals(Arrays.asList("L1", "L2", "L3"), onEdt(() -> profiles(board)));

		onEdt(() -> select(board, "L1", "L2"));
		onEdt(() -> new RunJobsAction(board, RunJobsAction.Mode.BUILD_AND_RUN).execute());
		waitFor("L1 and L2 submitted", () -> submittedJobNumber(slot(board, "L1")) > 0 && submittedJobNumber(slot(board, "L2")) > 0);
		int number = slot(board, "L1").getJob().getJob_number();
		assertEquals("stopped", job(f_.service, number).getQueue());
		assertTrue(new File(f_.directory(folder_), "stack_L1_1.job").isFile());

		onEdt(() -> select(board, "L3"));
		onEdt(() -> new MarkSlotsAsNonApplicable(board).execute());
		waitFor("L3 non-applicable", () -> onEdt(() -> slot(board, "L3").getJob() != null && !slot(board, "L3").isApplicable()));

		onEdt(() -> select(board, "L2"));
		later(() -> new DeleteJobsAction(board).execute());
		answer(waitForMessage("Please confirm: delete 1 job?"), "OK");
		waitFor("L2 emptied", () -> onEdt(() -> slot(board, "L2").getJob() == null));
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
		later(() -> new RunJobsAction(board, RunJobsAction.Mode.BUILD).execute());
		JDialog error = dialog("Error: Build");
		assertTrue(findAll(error.getContentPane(), JLabel.class).stream()
				.anyMatch(l -> String.valueOf(l.getText()).contains("Please select the profile(s) you wish to Build")));
		answer(error, "OK");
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
		ProdBoard board = onEdt(() -> new ProdBoard(f_.context, f_.model));
		onEdt(() -> {
			board.setNodes(Arrays.asList(first));
			select(board, "L2");
			new RunJobsAction(board, RunJobsAction.Mode.BUILD_AND_RUN).execute();
		});
		waitFor("mig L2 submitted", () -> !f_.jobs("mig").isEmpty() && f_.jobs("mig").get(0).getJob_start() != null);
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
		waitFor("run 1 ended", () -> ended(f_.jobs("gen"), 2));
		onEdt(() -> single.dispose());
		// as View > ProdBoard opens it on the two models of the flow selection, on the table
		ProdBoard board = onEdt(() -> {
			ProdBoard b = new ProdBoard(f_.context, f_.model);
			b.setNodes(Arrays.asList(gen, prod));
			button(b.getGUI(), table_).doClick();
			return b;
		});
		JTable matrix = onEdt(() -> findAll(board.getGUI().tableHolder, JTable.class).get(0));
		onEdt(() -> {
			matrix.setRowSelectionInterval(0, 1);
			matrix.setColumnSelectionInterval(1, 1);
			new RunJobsAction(board, RunJobsAction.Mode.BUILD_AND_RUN).execute();
		});
		waitFor("run 2 ended", () -> ended(f_.jobs("gen"), 4));
		waitFor("the cells at the end of run 2", () -> onEdt(() -> cell(matrix, 0).equals("2:Ok_Exec") && cell(matrix, 1).equals("2:Ok_Exec")));
		onEdt(() -> board.dispose());
	}

	@Test
	public void commandMadeFromTheJobCardIsSavedAssignedAndRefusedTwice() throws Exception
	{
		Node model = f_.modelFile(folder_, "named", "named #1#\n", COMMAND);
		f_.associate(model, table_);
		ProdBoard board = onEdt(() -> {
			ProdBoard b = new ProdBoard(f_.context, f_.model);
			b.setNodes(Arrays.asList(model));
			JFrame frame = new JFrame("ProdBoard");
			frame.add(b.getGUI());
			frame.setBounds(0, 0, 900, 400);
			frame.setVisible(true);
			return b;
		});
		String name = "other queue " + System.nanoTime();
		createFromJobCard(board.getGUI().queuesComboBoxPanel_, name, "");
		answer(waitForMessage("Please select a queue."), "OK");
		JDialog empty = dialog("Create and assign command from Job Card");
		onEdt(() -> button(empty, "Cancel").doClick());
		createFromJobCard(board.getGUI().queuesComboBoxPanel_, name, "other");
		waitFor("the command assigned", () -> String.valueOf(f_.data.getPropertyValue(model, "command")).contains(" other "));
		LsubParamMgr commands = (LsubParamMgr) f_.context.getInput(LsubParamMgr.class);
		List<String> labels = new ArrayList<String>();
		for (LsubParam p : commands.getParameters().values())
			labels.add(p.getLabel());
		assertTrue(labels.toString(), labels.contains(name));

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
		onEdt(() -> f_.model.setSelection(Arrays.asList(model)));
		later(() -> new PropertiesElementCommandBuilder(f_.browser).buildCommand(f_.context).execute());
		JDialog properties = dialog("Properties: file props.mod");
		createFromJobCard(onEdt(() -> find(properties.getContentPane(), QueuesComboBoxPanel.class)), "props queue " + System.nanoTime(), "default");
		waitFor("the command assigned", () -> String.valueOf(f_.data.getPropertyValue(model, "command")).contains(" default "));
		answer(properties, "Ok");
	}

	// ------------------------------------------------------------------ helpers

	/** The Job Card dialog of the command combo's action, filled with the queue and the name, then Assign. */
	private static void createFromJobCard(QueuesComboBoxPanel combo, String name, String queueName) throws Exception
	{
		later(() -> {
			for (AbstractButton b : findAll(combo, AbstractButton.class))
			{
				if (b.getText() == null || b.getText().isEmpty())
					b.doClick();
			}
		});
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
		AbstractButton action = create;
		later(action::doClick);
		JDialog card = dialog("Create and assign command from Job Card");
		onEdt(() -> {
			@SuppressWarnings("unchecked")
			FilteredComboBox<Object> queue = findAll(card.getContentPane(), FilteredComboBox.class).get(0);
			queue.setValueFromText(queueName);
			for (JCheckBox box : findAll(card.getContentPane(), JCheckBox.class))
			{
				if ("saveWithThisNameCheckBox".equals(box.getName()) && !box.isSelected())
					box.doClick();
			}
			for (JTextComponent field : findAll(card.getContentPane(), JTextComponent.class))
			{
				if ("nameTextField".equals(field.getName()))
					field.setText(name);
			}
		});
		later(() -> button(card, "Assign").doClick());
	}

	private static boolean ended(List<Job> jobs, int count)
	{
		return jobs.size() == count && jobs.stream().allMatch(j -> "Ok_Exec".equals(j.getStatus_exec()));
	}

	/** The run and status of the job of the row in the first model's column of the matrix. */
	private static String cell(JTable matrix, int row)
	{
		Job job = (Job) matrix.getValueAt(row, 1);
		return job == null ? "" : job.getJob_runnumber() + ":" + job.getStatus_exec();
	}

	private static List<String> profiles(ProdBoard board)
	{
		List<String> names = new ArrayList<String>();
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
		return null;
	}

	private static int submittedJobNumber(JobSlot slot)
	{
		return slot == null || slot.getJob() == null ? 0 : slot.getJob().getJob_number();
	}

	private static void select(ProdBoard board, String... profiles)
	{
		List<JobSlot> slots = new ArrayList<JobSlot>();
		for (String p : profiles)
			slots.add(slot(board, p));
		board.getSingleNodeHandler().getTable().setSelection(slots);
	}
}
