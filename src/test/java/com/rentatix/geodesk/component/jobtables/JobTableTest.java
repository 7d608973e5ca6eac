package com.rentatix.geodesk.component.jobtables;

import static com.rentatix.gaia.application.geodesk3.JobFixture.answer;
import static com.rentatix.gaia.application.geodesk3.JobFixture.later;
import static com.rentatix.gaia.application.geodesk3.JobFixture.onEdt;
import static com.rentatix.gaia.application.geodesk3.JobFixture.waitFor;
import static com.rentatix.gaia.application.geodesk3.JobFixture.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.rentatix.gaia.application.geodesk3.JobFixture;
import com.rentatix.geodesk.component.flow.command.ProductionBoardMenuBuilder;
import com.rentatix.geodesk.component.flow.tablemanagement.TableManagementComponent;
import com.rentatix.geodesk.data.Node;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.ListModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Associate Table: the dialog that associates the project's tables with a model.
 */
public class JobTableTest
{
	private static JobFixture f_;

	@BeforeClass
	public static void openProject() throws Exception
	{
		f_ = JobFixture.open("jobtables");
	}

	@Test
	public void twoTablesAreAssociatedThenOneIsDissociated() throws Exception
	{
		Node folder = f_.folder("assoc");
		Node model = f_.modelFile(folder, "assoc", "echo #1#\n", "");
		String lines = "lines" + System.nanoTime();
		String swaths = "swaths" + System.nanoTime();
		f_.table(lines, "1", "2");
		f_.table(swaths, "3");
		JobTableGUI gui = open(model);

		select(gui.getAllTablesL(), lines, swaths);
		onEdt(() -> {
			gui.getAddTableB().doClick();
			gui.getApplyButton().doClick();
		});
		waitFor("two tables associated",
				() -> f_.data.getAssociatedTableNameForFile(model).containsAll(Arrays.asList(lines, swaths)));

		select(gui.getSelectedTablesL(), lines);
		onEdt(() -> {
			gui.getRemoveTableB().doClick();
			gui.getOkButton().doClick();
		});
		waitFor("one table left",
				() -> Collections.singletonList(swaths).equals(f_.data.getAssociatedTableNameForFile(model)));
		assertFalse(onEdt(() -> gui.isVisible()));
	}

	@Test
	public void addWithNoTableSelectedIsRefused() throws Exception
	{
		Node model = f_.modelFile(f_.folder("none"), "none", "echo #1#\n", "");
		f_.table("none" + System.nanoTime(), "1");
		JobTableGUI gui = open(model);
		onEdt(() -> gui.getAllTablesL().clearSelection());
		later(() -> gui.getAddTableB().doClick());
		answer(waitForMessage("You have to select a table in Pulse Tables"), "OK");
		assertEquals(0, gui.getSelectedTablesL().getModel().getSize());
		onEdt(() -> gui.dispose());
	}

	/**
	 * With a Tables view open, the model selected in the flow keeps its popup entries when its
	 * association shares the table in the folder: "Production Board › table".
	 */
	@Test
	public void theModelStaysSelectedForItsPopupWhenItsAssociationSharesTheTable() throws Exception
	{
		Node folder = f_.folder("popup");
		Node model = f_.modelFile(folder, "popup", "echo #1#\n", "");
		String lines = "plines" + System.nanoTime();
		f_.table(lines, "1");
		onEdt(() -> {
			TableManagementComponent tables = new TableManagementComponent(f_.browser, new JPanel(), f_.model, f_.browser, false);
			tables.setParentNode(folder);
			tables.setVisible(true);
			f_.model.setSelectedNode(model);
		});
		JobTableGUI gui = open(model);
		select(gui.getAllTablesL(), lines);
		onEdt(() -> {
			gui.getAddTableB().doClick();
			gui.getOkButton().doClick();
		});
		waitFor("table associated", () -> f_.data.getAssociatedTableNameForFile(model).contains(lines));

		Component entry = onEdt(() -> new ProductionBoardMenuBuilder().buildMenuEntry(f_.browser.getContext()));
		assertEquals(lines, entry == null ? null : ((JMenuItem) entry).getText());
	}

	/** The dialog on the model, as the "Associate Table" command opens it. */
	private static JobTableGUI open(Node model) throws Exception
	{
		return onEdt(() -> {
			JobTableComponent c = new JobTableComponent(model, f_.context, f_.browser);
			c.setVisible(true);
			return (JobTableGUI) c.getGUI();
		});
	}

	private static void select(JList<?> list, String... names) throws Exception
	{
		onEdt(() -> {
			list.clearSelection();
			ListModel<?> m = list.getModel();
			for (String name : names)
			{
				for (int i = 0; i < m.getSize(); i++)
				{
					if (name.equals(m.getElementAt(i)))
						list.addSelectionInterval(i, i);
				}
			}
		});
	}
}
