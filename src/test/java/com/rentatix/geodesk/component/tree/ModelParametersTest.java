package com.rentatix.geodesk.component.tree;

import static com.rentatix.gaia.application.geodesk3.JobFixture.button;
import static com.rentatix.gaia.application.geodesk3.JobFixture.find;
import static com.rentatix.gaia.application.geodesk3.JobFixture.findAll;
import static com.rentatix.gaia.application.geodesk3.JobFixture.later;
import static com.rentatix.gaia.application.geodesk3.JobFixture.onEdt;
import static com.rentatix.gaia.application.geodesk3.JobFixture.waitFor;
import static com.rentatix.gaia.application.geodesk3.JobFixture.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rentatix.gaia.application.geodesk3.JobFixture;
import com.rentatix.geodesk.data.Node;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The model input/output editor, opened from the main window's View menu on a model file:
 * outputs added, edited and deleted, an input taken from another model's output and deleted.
 */
public class ModelParametersTest
{
	private static JobFixture f_;

	@BeforeClass
	public static void openProject() throws Exception
	{
		f_ = JobFixture.open("ioeditor");
	}

	@Test
	public void outputAddedEditedAndDeletedAndInputTakenFromAnotherModelThenDeleted() throws Exception
	{
		Node folder = f_.folder("io");
		Node source = f_.modelFile(folder, "src", "echo\n", "");
		Node model = f_.modelFile(folder, "migr", "echo\n", "");
		// the other model's output, as its own editor adds it
		new JobModelParamModel(f_.context, source).addOutput(source);
		waitFor("output of src", () -> kids(source, "Output").size() == 1);
		Node sourceOutput = kids(source, "Output").get(0);

		f_.model.setSelection(Collections.singletonList(model));
		onEdt(() -> f_.menuItem("Model input/output editor").doClick());
		ModelParametersGUI gui = onEdt(() -> find(f_.browser.getContentPane(), ModelParametersGUI.class));
		assertNotNull(gui);
		JTree tree = find(gui._treePanel, JTree.class);

		// Add on "Output": a new output, shown in the tree (its name is still empty)
		press(tree, "Output");
		onEdt(() -> gui._addButton.doClick());
		waitFor("output added", () -> kids(model, "Output").size() == 1);
		Node output = kids(model, "Output").get(0);
		waitFor("output shown", () -> row(tree, output) >= 0);

		// its IO name, datastore and, for an SDS datastore, its filter
		press(tree, output);
		onEdt(() -> find(gui._eastPanel, JComboBox.class).setSelectedItem("SDS"));
		waitFor("datastore stored", () -> "SDS".equals(f_.data.getPropertyValue(output, "Datastore")));
		press(tree, output);
		assertTrue(onEdt(() -> label(gui, "Filter")));
		List<JTextField> fields = onEdt(() -> findAll(gui._eastPanel, JTextField.class));
		assertEquals(2, fields.size());
		onEdt(() -> {
			fields.get(1).setText("line=L1*");
			fields.get(1).postActionEvent();
			fields.get(0).setText("velocity");
			fields.get(0).postActionEvent();
		});
		waitFor("filter stored", () -> "line=L1*".equals(f_.data.getPropertyValue(output, "Filter")));
		waitFor("IO name stored", () -> "velocity".equals(f_.data.getNode(output.getId()).getName()));
		waitFor("IO name shown in the tree", () -> onEdt(() -> {
			int row = rowOf(tree, output);
			return row >= 0 && tree.getPathForRow(row).getLastPathComponent().toString().endsWith("/migr/velocity");
		}));

		// Add on "Input": the other model's output picked in the dialog
		press(tree, "Input");
		later(() -> gui._addButton.doClick());
		JDialog dialog = dialogWith(InputSelector.class);
		InputSelector selector = find(dialog.getContentPane(), InputSelector.class);
		JTree outputs = find(selector, JTree.class);
		waitFor("outputs listed", () -> row(outputs, sourceOutput) >= 0);
		press(outputs, sourceOutput);
		onEdt(() -> selector._addButton.doClick());
		waitFor("input added", () -> kids(model, "Input").size() == 1);
		assertEquals("" + sourceOutput.getId(), f_.data.getPropertyValue(kids(model, "Input").get(0), "outputid"));
		onEdt(() -> button(dialog, "Ok").doClick());
		waitFor("input shown", () -> row(tree, sourceOutput) >= 0);

		// Delete on the output
		press(tree, output);
		onEdt(() -> gui._deleteButton.doClick());
		waitFor("output deleted", () -> kids(model, "Output").isEmpty());
		waitFor("output gone from the tree", () -> row(tree, output) < 0);

		// Delete on the input: the input goes, the other model's output it refers to stays
		press(tree, sourceOutput);
		onEdt(() -> gui._deleteButton.doClick());
		waitFor("input deleted", () -> kids(model, "Input").isEmpty());
		assertEquals(1, kids(source, "Output").size());
		waitFor("input gone from the tree", () -> row(tree, sourceOutput) < 0);
	}

	// ------------------------------------------------------------------ helpers

	private static List<Node> kids(Node node, String type)
	{
		List<Node> kids = new ArrayList<Node>();
		for (Object o : f_.data.getKidNodes(node))
		{
			if (type.equals(((Node) o).getType()))
				kids.add((Node) o);
		}
		return kids;
	}

	/** The row of the tree (all expanded) showing that label, or that node (by id); -1 if none. */
	private static int row(JTree tree, Object labelOrNode) throws Exception
	{
		return onEdt(() -> rowOf(tree, labelOrNode));
	}

	/** On the event thread: the row of a label or node, the tree expanded; -1 when not shown. */
	private static int rowOf(JTree tree, Object labelOrNode)
	{
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
		for (int i = 0; i < tree.getRowCount(); i++)
		{
			TreePath path = tree.getPathForRow(i);
			Object bean = ((BeanTree.BeanTreeNode) path.getLastPathComponent()).getBean();
			if (labelOrNode instanceof Node ? bean instanceof Node && ((Node) bean).getId() == ((Node) labelOrNode).getId()
					: labelOrNode.equals(path.getLastPathComponent().toString()))
				return i;
		}
		return -1;
	}

	/**
	 * Selects the row of a label or node as a click does, found in the same event-thread task, so
	 * that a refresh of the tree in between cannot move it.
	 */
	private static void press(JTree tree, Object labelOrNode) throws Exception
	{
		assertTrue(onEdt(() -> {
			int row = rowOf(tree, labelOrNode);
			if (row < 0)
				return false;
			tree.setSelectionRow(row);
			Rectangle r = tree.getRowBounds(row);
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, r.x + 2,
					r.y + 2, 1, false, MouseEvent.BUTTON1));
			return true;
		}));
	}

	private static boolean label(ModelParametersGUI gui, String text)
	{
		for (JLabel l : findAll(gui._eastPanel, JLabel.class))
		{
			if (text.equals(l.getText()))
				return true;
		}
		return false;
	}

	private static JDialog dialogWith(Class<?> content) throws Exception
	{
		return window("dialog with " + content.getSimpleName(), JDialog.class, d -> find(d.getContentPane(), content) != null);
	}
}
