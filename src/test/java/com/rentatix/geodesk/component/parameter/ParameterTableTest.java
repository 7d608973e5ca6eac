/*
 * Exercises the parameter (commons) table window and the ParameterModel behind it, through client
 * sessions made by the nested Client class. Each client opens the demo project under a user name
 * and has its own context, project data and project model. Tests act through the window's masks or
 * the model API, then poll with waitFor until the table or the project data shows the change. A
 * lock is read as the owning user's name, with an empty string for a common that is not locked.
 * Two clients under different names check that lock toggles respect their owner, and a maspro
 * session opened through the GD service checks that its lock reaches the commons.
 */
package com.rentatix.geodesk.component.parameter;

import static com.rentatix.gaia.application.geodesk3.JobFixture.button;
import static com.rentatix.gaia.application.geodesk3.JobFixture.find;
import static com.rentatix.gaia.application.geodesk3.JobFixture.onEdt;
import static com.rentatix.gaia.application.geodesk3.JobFixture.waitFor;
import static com.rentatix.gaia.application.geodesk3.JobFixture.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentatix.gaia.application.geodesk3.GeoDesk;
import com.rentatix.gaia.application.geodesk3.TestServer;
import com.rentatix.gaia.application.geodesk3.projectbrowser.ProjectBrowser;
import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.foundation.io.csv.ExcelCSVExporter;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.ModelFactory;
import com.rentatix.geodesk.component.flow.command.ParameterCommandBuilder;
import com.rentatix.geodesk.component.parameter.controller.ParameterController;
import com.rentatix.geodesk.component.parameter.model.ParameterModel;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;
import com.rentatix.geodesk.services.GDServiceI;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The parameter (commons) table window against the stand-in gdkserver: a table created,
 * locked, edited, exported and imported through the window, then the rules it rests on (locks of
 * the users and of maspro sessions, commons inherited from the levels above, the name check of a
 * new table).
 */
public class ParameterTableTest
{
	/** The window lets its user edit the rows locked under the system user name. */
	private static final String USER = System.getProperty("user.name");

	/**
	 * Only starts the server; each test opens its own Client, so no session is shared between
	 * tests.
	 */
	@BeforeClass
	public static void startServer() throws Exception
	{
		TestServer.get();
	}

	@Test
	public void newTableIsLockedEditedExportedAndImported() throws Exception
	{
		Client a = Client.open(USER);
		Node param = a.parameterNode(a.folder("job"));
		String mask = a.openWindow(param);
		JTable table = (JTable) MaskManager.instance().get(mask).getComponent("PARAMETER_TABLE");
		// Five commons are requested, and the rows show up only after the dialog's OK has
		// returned, hence the poll.
		a.newTable(mask, "costs", "5");
		waitFor("5 commons shown", () -> table.getRowCount() == 5);

		// Rows are looked up by name because the order in which C1 and C2 are shown is not fixed
		// here.
		int c1 = row(table, "C1");
		int c2 = row(table, "C2");
		// Selecting a value cell locks its common; a row not locked cannot be edited
		onEdt(() -> table.changeSelection(c2, 3, false, false));
		waitFor("C2 locked", () -> USER.equals(table.getValueAt(c2, 0)));
		// C1 has no lock, so its cell refuses to edit, while C2 was just locked by this user.
		assertFalse(onEdt(() -> table.editCellAt(c1, 3)));
		assertTrue(onEdt(() -> table.editCellAt(c2, 3)));
		onEdt(() -> {
			((JTextField) table.getEditorComponent()).setText("12.5");
			return table.getCellEditor().stopCellEditing();
		});
		// A fresh model on the same node reads the value the server now holds, not the window's
		// copy.
		ParameterModel stored = ModelFactory.createParameterModel(a.context, param);
		assertEquals("12.5", stored.getCommon("C2").getValue());
		// Creating the table also renames the parameter node to the table's name.
		waitFor("node renamed", () -> "costs".equals(a.data.getNode(param.getId()).getName()));

		// Lock/Unlock on the row selected in the lock column unlocks it
		onEdt(() -> table.changeSelection(c2, 0, false, false));
		onEdt(() -> ((AbstractButton) MaskManager.instance().get(mask).getComponent("LOCK_COMMON_BUTTON")).doClick());
		waitFor("C2 unlocked", () -> "".equals(table.getValueAt(c2, 0)));

		// The CSV goes to a new temp directory, and the import goes to a parameter node in a
		// folder of its own.
		File csv = new File(Files.createTempDirectory("commons").toFile(), "costs.csv");
		ExcelCSVExporter exporter = new ExcelCSVExporter(null);
		exporter.setData(ParameterController.buildExportData(stored, ".csv", csv.getPath()));
		assertTrue(exporter.doExport(null).isOK());
		Node copy = a.parameterNode(a.folder("job-copy"));
		ParameterModel imported = ModelFactory.createParameterModel(a.context, copy);
		// importCommons reads the file back, and updateModelFromCommonValues writes those values
		// under the table name costs.
		imported.updateModelFromCommonValues(ParameterController.importCommons(csv), "costs", csv.getPath());
		waitFor("5 commons imported", () -> imported.getCommons().size() == 5);
		// fields() sorts its strings, so the order the server returns the commons in does not
		// affect the comparison.
		assertEquals(fields(stored.getCommons()), fields(imported.getCommons()));
		stored.close();
		imported.close();
	}

	@Test
	public void locksAreToggledForTheUserAndLeftToTheOthers() throws Exception
	{
		Client a = Client.open(USER);
		Node param = a.parameterNode(a.folder("locks"));
		ParameterModel mine = ModelFactory.createParameterModel(a.context, param);
		mine.createParameterTable("shared", "", 3);
		waitFor("3 commons", () -> mine.getCommons().size() == 3);
		// The lock is toggled for each common in the list, and the wait confirms that it reaches
		// this model's view.
		mine.lockUnlockCommons(Collections.singletonList(mine.getCommon("C1")));
		waitFor("C1 locked", () -> USER.equals(mine.getCommonLock(mine.getCommon("C1"))));

		// another user's window shows the lock as soon as it opens, and leaves it alone
		Client b = Client.open("bob");
		// bob's model is opened on the node as read from bob's own project data.
		ParameterModel bobs = ModelFactory.createParameterModel(b.context, b.data.getNode(param.getId()));
		assertEquals(USER, bobs.getCommonLock(bobs.getCommon("C1")));
		// bob toggles C1, held by USER, and C2, which is free; only C2 ends up locked by bob, as
		// the next two lines check.
		bobs.lockUnlockCommons(Arrays.asList(bobs.getCommon("C1"), bobs.getCommon("C2")));
		waitFor("C2 locked by bob", () -> "bob".equals(mine.getCommonLock(mine.getCommon("C2"))));
		assertEquals(USER, mine.getCommonLock(mine.getCommon("C1")));

		// the user's own lock is toggled off, bob's stays
		mine.lockUnlockCommons(Arrays.asList(mine.getCommon("C1"), mine.getCommon("C2")));
		// The same toggle from USER frees C1 and leaves bob's C2 as it was.
		waitFor("C1 unlocked", () -> "".equals(mine.getCommonLock(mine.getCommon("C1"))));
		assertEquals("bob", mine.getCommonLock(mine.getCommon("C2")));
		mine.close();
		bobs.close();
	}

	@Test
	public void parameterWithALockedCommonIsNotDeleted() throws Exception
	{
		Client a = Client.open(USER);
		Node param = a.parameterNode(a.folder("held"));
		ParameterModel model = ModelFactory.createParameterModel(a.context, param);
		model.createParameterTable("held", "", 2);
		waitFor("2 commons", () -> model.getCommons().size() == 2);
		model.lockUnlockCommons(Collections.singletonList(model.getCommon("C1")));
		waitFor("C1 locked", () -> USER.equals(model.getCommonLock(model.getCommon("C1"))));

		// the flow's delete of the parameter box is refused while one of its commons is locked
		Node node = a.data.getNode(param.getId());
		// deleteNode runs on a plain thread because it raises a modal refusal, which the test
		// thread must find and answer.
		new Thread(() -> a.projectModel.deleteNode(node)).start();
		JDialog refusal = waitForMessage("Cannot delete parameter '" + node.getName() + "'");
		onEdt(() -> {
			button(refusal, "OK").doClick();
			return null;
		});
		// After the refusal the node is still in the project data.
		assertNotNull(a.data.getNode(param.getId()));
		model.close();
	}

	@Test
	public void masproSessionOnATableOfTheLevelHoldsItsParameters() throws Exception
	{
		Client a = Client.open(USER);
		Node folder = a.folder("maspro");
		Node param = a.parameterNode(folder);
		ParameterModel model = ModelFactory.createParameterModel(a.context, param);
		model.createParameterTable("run", "", 2);
		waitFor("2 commons", () -> model.getCommons().size() == 2);
		// The table node's id_oracle, once set, is what identifies it to the maspro session.
		Node tableNode = a.projectModel.addNode(folder, "table", "profiles", 10, 80);
		waitFor("table ident", () -> idOracle(a, tableNode) != null);
		// 0 with no session open; the same call returns 2 while the session below holds a table of
		// this level.
		assertEquals(0, a.projectModel.isParameterLocked(param));

		GDServiceI service = (GDServiceI) a.context.getInput(ServiceManager.class).get("GDSERVICE");
		AsproTable table = new AsproTable(Integer.parseInt(idOracle(a, tableNode)));
		// The session is opened on the demo project for USER on this table, and it must return 0.
		assertEquals(0, service.openMasproSession("demo", table, USER, true, true, new ArrayList<Object>()));
		assertEquals(2, a.projectModel.isParameterLocked(param));
		// The session's lock shows on the commons under the session's user name.
		waitFor("commons locked by the session", () -> USER.equals(model.getCommonLock(model.getCommon("C2"))));

		service.closeMasproSession("demo", USER);
		// Closing the session clears the commons' locks, and the parameter's lock state goes back
		// to 0.
		waitFor("commons released", () -> "".equals(model.getCommonLock(model.getCommon("C2"))));
		assertEquals(0, a.projectModel.isParameterLocked(param));
		model.close();
	}

	@Test
	public void commonsOfTheLevelsAboveAreNamedByTheirParameterNode() throws Exception
	{
		Client a = Client.open(USER);
		Node top = a.folder("top");
		Node topParam = a.parameterNode(top);
		Node low = a.folder(top, "low");
		Node lowParam = a.parameterNode(low);
		// top holds both low and side, so low's levels above are top only and side is its sibling.
		Node sideParam = a.parameterNode(a.folder(top, "side"));
		ParameterModel topModel = ModelFactory.createParameterModel(a.context, topParam);
		topModel.createParameterTable("global", "", 1);
		ParameterModel sideModel = ModelFactory.createParameterModel(a.context, sideParam);
		sideModel.createParameterTable("sibling", "", 1);
		ParameterModel lowModel = ModelFactory.createParameterModel(a.context, lowParam);
		lowModel.createParameterTable("local", "", 1);
		// Each table name becomes its node's name, and getCommonOrigin reports that name, so the
		// wait covers the renames as well as the commons.
		waitFor("commons of the three levels", () -> topModel.getCommons().size() == 1
				&& sideModel.getCommons().size() == 1 && lowModel.getCommons().size() == 1
				&& "global".equals(a.data.getNode(topParam.getId()).getName())
				&& "local".equals(a.data.getNode(lowParam.getId()).getName()));

		ParameterModel opened = ModelFactory.createParameterModel(a.context, a.data.getNode(lowParam.getId()));
		// A common from low itself or from top gives its parameter node's name; one from the
		// sibling side gives an empty string.
		assertEquals("local", opened.getCommonOrigin(opened.getCommon("C1")));
		assertEquals("global", opened.getCommonOrigin(topModel.getCommon("C1")));
		assertEquals("", opened.getCommonOrigin(sideModel.getCommon("C1")));
		topModel.close();
		sideModel.close();
		lowModel.close();
		opened.close();
	}

	@Test
	public void newTableNameWithBlanksIsAcceptedOnceReplaced() throws Exception
	{
		Client a = Client.open(USER);
		Node param = a.parameterNode(a.folder("names"));
		String mask = a.openWindow(param);
		JTable table = (JTable) MaskManager.instance().get(mask).getComponent("PARAMETER_TABLE");
		Mask dialog = a.fillNewTable(mask, "two words", "2");
		// OK is posted with invokeLater because it opens a modal prompt that this thread must
		// answer.
		SwingUtilities.invokeLater(() -> ((AbstractButton) dialog.getComponent("OK")).doClick());

		// the prompt proposes the name with '_' for the blanks; OK takes it
		JDialog prompt = waitForMessage("blanks in 'two words'");
		onEdt(() -> {
			button(prompt, "OK").doClick();
			return null;
		});
		waitFor("2 commons shown", () -> table.getRowCount() == 2);
		// The accepted proposal turns 'two words' into 'two_words' as the node's name.
		waitFor("node renamed", () -> "two_words".equals(a.data.getNode(param.getId()).getName()));
	}

	// ------------------------------------------------------------------ helpers

	/** A client with its main window, as the start opens it. */
	private static final class Client
	{
		/**
		 * Each client has its own context, so two Clients under different users act as separate
		 * sessions on the same project.
		 */
		final GDContext context;

		final ProjectData data;

		final ProjectModel projectModel;

		private Client(GDContext context, ProjectModel projectModel)
		{
			this.context = context;
			this.data = (ProjectData) context.getInput(DataModelManager.class)
					.getDataModel("PROJECT");
			this.projectModel = projectModel;
		}

		/**
		 * The ProjectBrowser is built on the event thread, and its project model is what the tests
		 * use to add and delete nodes.
		 */
		static Client open(String user) throws Exception
		{
			GeoDesk client = new GeoDesk(user);
			// chooseProject must hand back the project name it was given.
			assertEquals("demo", client.chooseProject("demo"));
			client.openProject("demo");
			ProjectBrowser browser = onEdt(() -> new ProjectBrowser(client.getContext()));
			return new Client(client.getContext(), browser.getProjectModel());
		}

		Node folder(String name) throws Exception
		{
			return folder(data.getProject(), name);
		}

		/** A folder (node of type "process") of a unique name under the parent. */
		Node folder(Node parent, String name) throws Exception
		{
			// The node is built locally, inserted through the DATA service, and returned as read
			// back from the data once it appears there.
			Node folder = data.createNode(parent, name + System.nanoTime(), Node.PROCESS_TYPE_PROP, 0);
			((DataServiceI) context.getInput(ServiceManager.class).get("DATA")).insert(folder);
			waitFor("folder " + name, () -> data.getNode(folder.getId()) != null);
			return data.getNode(folder.getId());
		}

		/** A parameter node created as the flow's "Create New > Parameter" does. */
		Node parameterNode(Node folder) throws Exception
		{
			Node node = projectModel.addNode(folder, "parameter", "", 10, 10);
			assertNotNull(node);
			// The node counts as ready only when the data holds it and its id_oracle is non-empty.
			waitFor("parameter table", () -> data.getNode(node.getId()) != null && idOracle(this, node) != null);
			return data.getNode(node.getId());
		}

		/** Opens the window as the flow's Open does; returns its mask name. */
		String openWindow(Node param) throws Exception
		{
			// The command builder takes the node from the project selection, so the node is
			// selected before the command is built and run.
			projectModel.setSelection(Collections.singletonList(param));
			onEdt(() -> new ParameterCommandBuilder().buildCommand(context).execute());
			// The window's mask is named PARAMETER_PANEL_ followed by the node's id.
			Mask mask = MaskManager.instance().getLastMask("PARAMETER_PANEL_" + param.getId());
			assertNotNull(mask);
			return mask.getName();
		}

		/** Clicks New Table and fills its dialog. */
		Mask fillNewTable(String mask, String name, String count) throws Exception
		{
			onEdt(() -> ((AbstractButton) MaskManager.instance().get(mask).getComponent("NEW_TABLE_BUTTON")).doClick());
			// The dialog's mask name is NEW_PARAMETER_TABLE_DIALOG followed by the window's mask
			// name.
			Mask dialog = MaskManager.instance().get("NEW_PARAMETER_TABLE_DIALOG" + mask);
			onEdt(() -> {
				((JTextField) dialog.getComponent("TEXT_NAME")).setText(name);
				((JTextField) dialog.getComponent("TEXT_COMMONS")).setText(count);
				return null;
			});
			return dialog;
		}

		void newTable(String mask, String name, String count) throws Exception
		{
			Mask dialog = fillNewTable(mask, name, count);
			// OK runs on the event thread and is waited for, which suits names that raise no
			// prompt.
			onEdt(() -> ((AbstractButton) dialog.getComponent("OK")).doClick());
		}
	}

	private static String idOracle(Client c, Node node)
	{
		String v = c.data.getPropertyValue(node, "id_oracle");
		// A missing and an empty id_oracle both become null, so the callers' waits need only one
		// null check.
		return v == null || v.isEmpty() ? null : v;
	}

	/** Read on the event thread, where the table's columns are not being built again. */
	private static int row(JTable table, String name) throws Exception
	{
		// Matches on column 1, the common's name; a result of -1 means no row matched, and the
		// test fails.
		int row = onEdt(() -> {
			for (int i = 0; i < table.getRowCount(); i++)
			{
				if (name.equals(table.getValueAt(i, 1)))
					return i;
			}
			return -1;
		});
		if (row < 0)
			fail("no row " + name);
		return row;
	}

	/** Name, description, value and category of each common, by name. */
	private static List<String> fields(List<Common> commons)
	{
		List<String> l = new ArrayList<String>();
		// Each common becomes one 'name|description|value|category' string, so two lists compare
		// equal when every common matches on all four fields.
		for (Common c : commons)
			l.add(c.getName() + "|" + c.getDescription() + "|" + c.getValue() + "|" + c.getCategory());
		Collections.sort(l);
		return l;
	}
}
