/*
 * Drives the Associate Table dialog and the flow view through JUnit, running every Swing step on
 * the event thread through onEdt. One project is opened for the whole class, and each test makes
 * its own folder, model file and tables. Table names get a nanoTime suffix so that they stay apart
 * from tables made by other tests in that shared project. Results are read from the project data
 * rather than from the dialog, and waitFor polls until a change lands. The popup test also counts
 * selection messages on the messaging bus during a single click.
 */
package com.rentatix.geodesk.component.jobtables;

import static com.rentatix.gaia.application.geodesk3.JobFixture.answer;
import static com.rentatix.gaia.application.geodesk3.JobFixture.later;
import static com.rentatix.gaia.application.geodesk3.JobFixture.onEdt;
import static com.rentatix.gaia.application.geodesk3.JobFixture.waitFor;
import static com.rentatix.gaia.application.geodesk3.JobFixture.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentatix.gaia.application.geodesk3.JobFixture;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.component.graphics.Graphic;
import com.rentatix.gaia.foundation.component.graphics.java2D.GraphicPanel;
import com.rentatix.geodesk.component.flow.tablemanagement.TableManagementComponent;
import com.rentatix.geodesk.data.Node;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListModel;
import javax.swing.MenuSelectionManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Associate Table: the dialog that associates the project's tables with a model.
 */
public class JobTableTest
{
	/**
	 * Set once by openProject and read by every test and helper, so the project is shared and not
	 * reset between tests.
	 */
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
		// lines gets two rows and swaths one; the tests only need the tables to exist so the
		// dialog can list them.
		f_.table(lines, "1", "2");
		f_.table(swaths, "3");
		JobTableGUI gui = open(model);

		select(gui.getAllTablesL(), lines, swaths);
		// Add moves the selected tables to the associated list and Apply saves them; the dialog
		// stays open, since the same gui is used again below.
		onEdt(() -> {
			gui.getAddTableB().doClick();
			gui.getApplyButton().doClick();
		});
		// containsAll lets the model carry other associations; the poll covers the save landing
		// after doClick returns.
		waitFor("two tables associated",
				() -> f_.data.getAssociatedTableNameForFile(model).containsAll(Arrays.asList(lines, swaths)));

		select(gui.getSelectedTablesL(), lines);
		// Remove then OK saves and closes, so the saved list must be exactly swaths, which the
		// singleton comparison checks.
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
		// With nothing selected, Add takes its refusal branch.
		onEdt(() -> gui.getAllTablesL().clearSelection());
		// The click is posted with later and not run with onEdt, because the message it raises
		// must be found and answered from the test thread below.
		later(() -> gui.getAddTableB().doClick());
		answer(waitForMessage("You have to select a table in Pulse Tables"), "OK");
		// The refused Add leaves the associated list empty.
		assertEquals(0, gui.getSelectedTablesL().getModel().getSize());
		onEdt(() -> gui.dispose());
	}

	/**
	 * With a Tables view open, the model right-clicked in the flow has its popup entries when its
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
			// A Tables view on the folder, then the flow shown on the same folder, so the model's
			// box is drawn in the browser's graphic panel.
			TableManagementComponent tables = new TableManagementComponent(f_.browser, new JPanel(), f_.model, f_.browser, false);
			tables.setParentNode(folder);
			tables.setVisible(true);
			f_.browser.setVisible(true);
			f_.browser.getFlowComponent().handle(folder);
		});
		// one click tells the project its selection once
		AtomicInteger told = new AtomicInteger();
		// Subscribed only around the click, so selection changes made later by the dialog stay out
		// of the count.
		SubscriberI selection = m -> told.incrementAndGet();
		Messaging.instance().subscribe(selection, "UPDATE_ELEMENT_SELECTION");
		click(model);
		Messaging.instance().unsubscribe(selection, "UPDATE_ELEMENT_SELECTION");
		assertEquals(1, told.get());
		JobTableGUI gui = open(model);
		select(gui.getAllTablesL(), lines);
		onEdt(() -> {
			gui.getAddTableB().doClick();
			gui.getOkButton().doClick();
		});
		waitFor("table associated", () -> f_.data.getAssociatedTableNameForFile(model).contains(lines));
		// the Tables view's list, nothing selected, has cleared the project's selection
		waitFor("selection cleared", () -> f_.model.getSelection().isEmpty());

		// Clearing the menu path closes the popup, and its items are still read from the popup
		// object afterwards.
		JPopupMenu popup = JobFixture.rightClick(panel(), inside(model));
		onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		// Passes when any item has the table's name as its text.
		assertTrue(JobFixture.findAll(popup, JMenuItem.class).stream().anyMatch(i -> lines.equals(i.getText())));
	}

	/** A click on the model's box in the flow. */
	private static void click(Node model) throws Exception
	{
		GraphicPanel panel = panel();
		Point p = inside(model);
		onEdt(() -> {
			// A BUTTON1 press and release with a click count of 1, dispatched straight to the
			// panel at the same point, so no real mouse is involved.
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** A point inside the model's box in the flow, once drawn. */
	private static Point inside(Node model) throws Exception
	{
		// The box may not be drawn yet when the flow is first shown, so graphicOf is polled until
		// it finds the box.
		waitFor("model drawn", () -> JobFixture.graphicOf(panel(), model) != null);
		Graphic box = JobFixture.graphicOf(panel(), model);
		// 10 px in from the box's top-left corner: a box at (100, 40) gives (110, 50), which lands
		// inside only if the box is wider and taller than 10.
		return new Point((int) box.getX() + 10, (int) box.getY() + 10);
	}

	private static GraphicPanel panel()
	{
		return f_.browser.getFlowComponent().getGraphicPanel();
	}

	/** The dialog on the model, as the "Associate Table" command opens it. */
	private static JobTableGUI open(Node model) throws Exception
	{
		// Built and shown on the event thread; the cast relies on the component's GUI being a
		// JobTableGUI.
		return onEdt(() -> {
			JobTableComponent c = new JobTableComponent(model, f_.context, f_.browser);
			c.setVisible(true);
			return (JobTableGUI) c.getGUI();
		});
	}

	private static void select(JList<?> list, String... names) throws Exception
	{
		onEdt(() -> {
			// Clearing first means only the given names end up selected. Every matching row is
			// added, and a name that is not in the model selects nothing without failing.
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
