/*
 * Drives the main window's flow chart end to end against the test server through the same menu
 * entries, key bindings, mouse events and commands a user triggers, answering each dialog by its
 * button text. Jobs covered are opening, moving, linking, creating, copying, pasting, renaming,
 * importing, exporting and sharing tables. One GeoDesk client and one ProjectBrowser are opened
 * before all tests and kept in static fields. All tests therefore share one project, and the
 * helpers give every node a unique name with System.nanoTime. Server updates arrive
 * asynchronously, so results are polled from the client data model or loaded through the data
 * service by stored().
 */
package com.rentatix.geodesk.component.flow;

import static com.rentatix.gaia.application.geodesk3.JobFixture.find;
import static com.rentatix.gaia.application.geodesk3.JobFixture.later;
import static com.rentatix.gaia.application.geodesk3.JobFixture.onEdt;
import static com.rentatix.gaia.application.geodesk3.JobFixture.waitFor;
import static com.rentatix.gaia.application.geodesk3.JobFixture.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentatix.gaia.application.geodesk3.GeoDesk;
import com.rentatix.gaia.application.geodesk3.JobFixture;
import com.rentatix.gaia.application.geodesk3.TestServer;
import com.rentatix.gaia.application.geodesk3.projectbrowser.ProjectBrowser;
import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.component.graphics.Graphic;
import com.rentatix.gaia.foundation.component.graphics.graphics.LinkGraphic;
import com.rentatix.gaia.foundation.component.graphics.java2D.GraphicPanel;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.filesactions.NewFileCommandBuilder;
import com.rentatix.geodesk.component.filesactions.NewFolderCommandBuilder;
import com.rentatix.geodesk.component.filesactions.NewNodeCommandBuilder;
import com.rentatix.geodesk.component.flow.command.CopyElementCommandBuilder;
import com.rentatix.geodesk.component.flow.command.ExportSequenceCommandBuilder;
import com.rentatix.geodesk.component.flow.command.ImportSequenceCommandBuilder;
import com.rentatix.geodesk.component.flow.command.LinksMenuBuilder;
import com.rentatix.geodesk.component.flow.command.NodePropertyEditor;
import com.rentatix.geodesk.component.flow.command.PasteElementCommandBuilder;
import com.rentatix.geodesk.component.flow.command.UpdateNodePropertyEditor;
import com.rentatix.geodesk.component.flow.filesmanagement.FilesManagementComponent;
import com.rentatix.geodesk.component.flow.filesmanagement.FilesManagementPanel;
import com.rentatix.geodesk.component.flow.filesmanagement.OpenFlowLabelProvider;
import com.rentatix.geodesk.component.flow.tablemanagement.TableManagementComponent;
import com.rentatix.geodesk.component.flow.tablemanagement.TableManagementPanel;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Link;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.data.utils.FileNodePasteOption;
import com.rentatix.geodesk.generic.MaskManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListModel;

import org.jdesktop.swingx.decorator.AbstractHighlighter;
import org.jdesktop.swingx.decorator.PatternPredicate;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The flow chart of the main window against the stand-in gdkserver: each job done as
 * its menu entry, key or button does it, the dialogs answered as a user would; then the rules the
 * jobs rest on (names unique at a level, one parameter box a folder, the checks of a paste, views
 * filled once a refresh).
 */
public class FlowComponentTest
{
	/**
	 * Client context: source of the services, the data models and the path manager.
	 */
	private static GDContext context_;

	/**
	 * The main window; helpers search its menu bar, tabs and content pane.
	 */
	private static ProjectBrowser browser_;

	/**
	 * Project model, used to add, copy and delete nodes as the UI commands do.
	 */
	private static ProjectModel model_;

	/**
	 * Client-side project data, read to tell when a server change has arrived.
	 */
	private static ProjectData data_;

	/**
	 * Flow chart of the browser; its graphic panel receives the synthetic mouse events.
	 */
	private static FlowComponent flow_;

	@BeforeClass
	public static void openMainWindow() throws Exception
	{
		// Obtains the test server before the client is created, so the home directory below
		// exists.
		TestServer.get();
		// the optional Move To Folder entry, as stubs/run-demo.sh switches it on
		System.setProperty("pulse.flow.move_to_folder", "enabled");
		// Opening a .job file touches <file>.opened
		File conf = new File(TestServer.home(), "conf/command_associations.properties");
		conf.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(conf))
		{
			w.write("job=touch %f.opened\n");
		}
		GeoDesk client = new GeoDesk("flow");
		// chooseProject must return the name of the project it picked.
		assertEquals("demo", client.chooseProject("demo"));
		client.openProject("demo");
		context_ = client.getContext();
		// The PROJECT data model, cast to ProjectData, is the one every helper reads.
		data_ = (ProjectData) context_.getInput(DataModelManager.class).getDataModel("PROJECT");
		// Built and shown on the event thread, as Swing requires.
		browser_ = onEdt(() -> {
			ProjectBrowser browser = new ProjectBrowser(context_);
			browser.setVisible(true);
			return browser;
		});
		model_ = browser_.getProjectModel();
		flow_ = browser_.getFlowComponent();
	}

	@AfterClass
	public static void closeMainWindow() throws Exception
	{
		JobFixture.closeWindows();
	}

	// ------------------------------------------------------------------ the jobs

	@Test
	public void folderOpensOnDoubleClickInItsTypeColourAndParentFlowComesBack() throws Exception
	{
		Node folder = folder(root(), "show");
		Node file = file(folder, "velocity", 60, 40);
		show(root());
		// The double-click on the folder's graphic makes the folder the controller's container
		// node.
		doubleClick(graphicOf(folder));
		assertEquals(folder.getId(), controller().getContainerNode().getId());
		waitFor("file drawn", () -> graphicOf(file) != null);
		// colours by node type from the configuration defaults
		assertEquals("204,255,204", data_.getPropertyValue(folder, "color"));
		assertEquals("245,204,132", data_.getPropertyValue(file, "color"));

		// Parent flow returns to the project, whose node id is expected to be 1.
		onEdt(() -> menuItem("Parent flow").doClick());
		assertEquals(1, controller().getContainerNode().getId());
	}

	@Test
	public void dragMovesANodeUndoPutsItBackShiftDragLinksAndLinkTypeChanges() throws Exception
	{
		Node folder = folder(root(), "edit");
		Node a = file(folder, "a", 40, 40);
		Node b = file(folder, "b", 300, 200);
		show(folder);
		waitFor("files drawn", () -> graphicOf(a) != null && graphicOf(b) != null);

		Point from = inside(graphicOf(a));
		// The press is 10 px inside a at (40, 40); moving by (100, 50) stores x 140 and y 90.
		drag(from, new Point(from.x + 100, from.y + 50), 0);
		waitFor("moved x stored", () -> "140".equals(stored(a, "x")));
		assertEquals("90", stored(a, "y"));
		// Undo is run straight on the chart's action, and x goes back to 40.
		onEdt(() -> flow_.getFlowChartComponent().getUndoAction().actionPerformed(null));
		waitFor("undone x stored", () -> "40".equals(stored(a, "x")));

		// With Shift held, dragging from a onto b draws a link instead of moving a.
		drag(inside(graphicOf(a)), inside(graphicOf(b)), InputEvent.SHIFT_DOWN_MASK);
		waitFor("link stored", () -> data_.getLinks(folder).size() == 1);
		Link link = data_.getLinks(folder).get(0);
		assertEquals(a.getId(), link.getFromId());
		assertEquals(b.getId(), link.getToId());

		waitFor("link drawn", () -> linkGraphic() != null);
		// Clicks halfway between the centres of the two linked nodes to select the link.
		click(middle(linkGraphic()), 0);
		assertEquals(1, controller().getSelectedLinks().size());
		// The second builder of the links menu is Submission; running it stores the link type
		// submit_next.
		CommandBuilder submission = new LinksMenuBuilder().getCommandBuilders(context_)[1];
		assertEquals("Submission", submission.getLabel());
		assertTrue(submission.isApplicableTo(context_));
		onEdt(() -> submission.buildCommand(context_).execute());
		waitFor("link type stored", () -> "submit_next".equals(data_.getLinks(folder).get(0).getType()));
	}

	@Test
	public void createNewMakesFolderFileCommentParameterAndFrame() throws Exception
	{
		Node parent = folder(root(), "create");
		show(parent);
		// later runs the command without waiting, since its name dialog must be answered first;
		// waitForDialog finds that dialog by its message.
		later(() -> new NewFolderCommandBuilder().buildCommand(context_).execute());
		JDialog ask = waitForDialog("Please enter a name for the flow");
		onEdt(() -> {
			field(ask).setText("seismic");
			button(ask, "Create").doClick();
		});
		waitFor("folder", () -> data_.getKidNodes(parent, "seismic").size() == 1);
		Node folder = data_.getKidNodes(parent, "seismic").get(0);
		// A folder is a node of type process.
		assertEquals("process", folder.getType());

		show(folder);
		// The name is typed with the .job extension, while the node is named without it.
		later(() -> new NewFileCommandBuilder(NewFileCommandBuilder.CreationType.CREATE).buildCommand(context_).execute());
		JDialog name = waitForDialog("Please enter a file name");
		onEdt(() -> {
			field(name).setText("migration.job");
			button(name, "OK").doClick();
		});
		waitFor("file node", () -> data_.getKidNodes(folder, "migration").size() == 1);
		Node file = data_.getKidNodes(folder, "migration").get(0);
		waitFor("file path", () -> data_.getPropertyValue(file, "path") != null);
		// The stored path points at a file created on disk.
		assertTrue(new File(data_.getPropertyValue(file, "path")).isFile());

		createAt(folder, "balloon", new Point(40, 300));
		createAt(folder, "parameter", new Point(300, 300));
		// Both nodes land in the shown folder; the balloon keeps the x of the point it was created
		// at.
		waitFor("comment and parameter", () -> kids(folder, "balloon").size() == 1 && kids(folder, "parameter").size() == 1);
		assertEquals("40", data_.getPropertyValue(kids(folder, "balloon").get(0), "x"));

		// Frame: the box mode, then a drag on the background
		onEdt(() -> new NewNodeCommandBuilder("box").buildCommand(context_).execute());
		assertEquals(3, flow_.getFlowChartComponent().getMode());
		// Dragging from (500, 100) to (700, 250) spans 200 by 150, so the stored frame width is
		// 200.
		drag(new Point(500, 100), new Point(700, 250), 0);
		waitFor("frame", () -> kids(folder, "box").size() == 1);
		assertEquals("200", data_.getPropertyValue(kids(folder, "box").get(0), "width"));
	}

	@Test
	public void copiedFolderIsPastedWithCtrlVAndADeletedFileLeavesTheDisk() throws Exception
	{
		Node folder = folder(root(), "copy");
		Node file = file(folder, "stack" + System.nanoTime(), 40, 40);
		show(root());
		// The folder is selected in the model and copied by the copy command, as its menu entry
		// does.
		model_.setSelection(Collections.singletonList(folder));
		onEdt(() -> new CopyElementCommandBuilder().executeCommand(context_));

		GraphicPanel panel = flow_.getGraphicPanel();
		KeyStroke ctrlV = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
		// Ctrl+V is resolved through the panel's input and action maps, the same bindings a key
		// press goes through.
		Action paste = panel.getActionMap().get(panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(ctrlV));
		assertNotNull("Ctrl+V bound", paste);
		later(() -> paste.actionPerformed(new ActionEvent(panel, 0, "paste")));
		press(waitForDialog("Are you sure to paste the selection?"), "Yes");
		// The paste lands at the folder's own level, so the name rule proposes a new name; OK
		// takes it, which is the name plus _copy.
		JDialog rename = waitForDialog("Element " + folder.getName() + " already exists for this level");
		onEdt(() -> button(rename, "OK").doClick());
		String copyName = folder.getName() + "_copy";
		waitFor("pasted folder", () -> data_.getKidNodes(root(), copyName).size() == 1);
		Node copy = data_.getKidNodes(root(), copyName).get(0);
		waitFor("pasted file", () -> kids(copy, "file").size() == 1);

		File onDisk = new File(data_.getPropertyValue(file, "path"));
		assertTrue(onDisk.isFile());
		// Deleting the file node also deletes its file from disk.
		model_.deleteNode(file);
		waitFor("node deleted", () -> data_.getNode(file.getId()) == null);
		assertFalse(onDisk.exists());
	}

	@Test
	public void propertiesRenameTheFileAndBulkEditColoursTwoFiles() throws Exception
	{
		Node folder = folder(root(), "props");
		Node a = file(folder, "a" + System.nanoTime(), 40, 40);
		Node b = file(folder, "b" + System.nanoTime(), 300, 40);
		String newName = "kirchhoff" + System.nanoTime();
		// a uses a profiles table of its folder
		String profA = "profA" + System.nanoTime();
		// The server gives the new table a numeric id_oracle, which is awaited before the subtype
		// is set to profiles.
		Node table = model_.addNode(folder, "table", profA, 300, 200);
		waitFor("table ident", () -> data_.getNode(table.getId()) != null && isNumber(stored(table, "id_oracle")));
		model_.updateProperty(data_.getNode(table.getId()), "subtype", "profiles");
		waitFor("profiles table", () -> "profiles".equals(data_.getPropertyValue(table, "subtype")));
		// Associates file a with the table, so a's sheet lists it under Tables used.
		data_.updateTableAssociations(a, model_, Collections.singletonList(profA));
		waitFor("table used", () -> data_.getAssociatedTableNameForFile(a).contains(profA));
		show(folder);
		// later clicks the entry without waiting, leaving the test free to find the sheet it
		// opens.
		later(popupItem(a, "Properties")::doClick);
		JDialog properties = window("Properties", JDialog.class, d -> String.valueOf(d.getTitle()).startsWith("Properties: "));
		later(() -> {
			JTextField name = field(properties);
			name.setText(newName);
			// postActionEvent fires the field's action as Enter does, applying the new name.
			name.postActionEvent();
		});
		// Yes renames the attached file too, so its path ends in the new name plus .job.
		press(waitForDialog("A file is associated to the File box."), "Yes");
		waitFor("node renamed", () -> newName.equals(data_.getNode(a.getId()).getName()));
		waitFor("file renamed", () -> data_.getPropertyValue(a, "path").endsWith(File.separator + newName + ".job"));
		assertTrue(new File(stored(a, "path")).isFile());
		// the sheet shown again after the rename lists the table once
		assertEquals(Collections.singletonList(profA), onEdt(() -> {
			ListModel<?> used = find((Container) editor(properties, "Tables used"), JList.class).getModel();
			List<Object> names = new ArrayList<Object>();
			for (int i = 0; i < used.getSize(); i++)
				names.add(used.getElementAt(i));
			return names;
		}));
		// Ok applies the dialog's values again, the renamed file's path among them
		later(() -> button(properties, "Ok").doClick());
		// The lambda yields null while the sheet is visible, so awaitValue keeps polling until it
		// closes.
		awaitValue("Properties closed", () -> properties.isVisible() ? null : true);
		assertTrue(new File(stored(a, "path")).isFile());

		onEdt(() -> {
			// a is reloaded from the data model so the renamed node is the one updated; the bulk
			// editor sets one colour on both nodes.
			UpdateNodePropertyEditor bulk = new UpdateNodePropertyEditor("Update Property", browser_);
			bulk.setVisible(true);
			List<Node> files = Arrays.asList(data_.getNode(a.getId()), b);
			bulk.setNodes(files);
			bulk.updateProperties(context_, files, "color", "255,153,153");
			bulk.updateAllProperties();
		});
		waitFor("colours stored", () -> "255,153,153".equals(stored(a, "color")) && "255,153,153".equals(stored(b, "color")));
	}

	@Test
	public void fileAttachedToAFrameIsImportedAndOkKeepsIt() throws Exception
	{
		Node folder = folder(root(), "attach");
		// A frame of 200 by 150 at (40, 40); the server gives it an attached file property, which
		// the wait below requires.
		Node frame = model_.addNode(folder, "box", 40, 40, 200, 150);
		waitFor("frame", () -> data_.getNode(frame.getId()) != null && data_.getPropertyValue(frame, "attached file") != null);
		// The file sits in a new temp directory, outside the project.
		File outside = new File(Files.createTempDirectory("attach").toFile(), "attach" + System.nanoTime() + ".txt");
		assertTrue(outside.createNewFile());
		JDialog properties = attach(folder, frame, outside);
		// Import copies the file into the project, after which only its name is stored.
		press(waitForDialog("The selected file is not inside your project."), "Import");
		waitFor("attached file stored", () -> outside.getName().equals(stored(frame, "attached file")));
		assertEquals(outside.getName(), onEdt(() -> field(properties, "attached file").getText()));
		// Ok applies the path shown, relative to the project, as is
		later(() -> button(properties, "Ok").doClick());
		awaitValue("Properties closed", () -> properties.isVisible() ? null : true);
		// and so does Ok on the sheet reopened unchanged
		JDialog again = properties(frame);
		later(() -> button(again, "Ok").doClick());
		awaitValue("Properties closed again", () -> again.isVisible() ? null : true);
		assertEquals(outside.getName(), stored(frame, "attached file"));
	}

	@Test
	public void moveToFolderWithNoNameIsRefusedByTheNameCheck() throws Exception
	{
		Node folder = folder(root(), "move");
		Node file = file(folder, "m" + System.nanoTime(), 40, 40);
		show(folder);
		later(popupItem(file, "Move To Folder")::doClick);
		// Confirming with no folder picked and no name typed sends an empty name to the name
		// check; the folder still holds only its file.
		press(waitForDialog("Please select a folder, or type a name to create a new one"), "OK");
		press(waitForDialog("Illegal characters in name: ''"), "OK");
		assertEquals(1, data_.getKidNodes(folder).size());
	}

	@Test
	public void doubleClickedFileIsOpenedWithItsAssociatedCommand() throws Exception
	{
		Node folder = folder(root(), "open");
		Node file = file(folder, "open" + System.nanoTime(), 40, 40);
		show(folder);
		waitFor("file drawn", () -> graphicOf(file) != null);
		// The associated command touches <path>.opened, so its existence shows the double-click
		// ran it.
		File opened = new File(data_.getPropertyValue(file, "path") + ".opened");
		doubleClick(graphicOf(file));
		waitFor("command run on the file", opened::isFile);
	}

	@Test
	public void exportedSequenceIsImportedIntoAnotherFolder() throws Exception
	{
		Node source = folder(root(), "export");
		Node a = file(source, "mig" + System.nanoTime(), 40, 40);
		Node b = file(source, "stk" + System.nanoTime(), 300, 200);
		((DataServiceI) context_.getInput(ServiceManager.class).get("DATA")).insert(data_.createLink(source, a, b));
		waitFor("link", () -> data_.getLinks(source).size() == 1);
		// a file node without a path is exported without one
		Node c = file(source, "nopath" + System.nanoTime(), 500, 40);
		((DataServiceI) context_.getInput(ServiceManager.class).get("DATA")).delete(data_.getProperty(c, "path"));
		waitFor("path gone", () -> data_.getProperty(c, "path") == null);
		File archive = new File(Files.createTempDirectory("gdk").toFile(), "seq.gdk");

		show(source);
		later(() -> new ExportSequenceCommandBuilder().buildCommand(context_).execute());
		// Answers the export command's file chooser with the archive.
		choose(archive);
		press(waitForDialog("Export has successfully completed."), "OK");
		assertTrue(archive.isFile());

		Node target = folder(root(), "import");
		show(target);
		later(() -> new ImportSequenceCommandBuilder().buildCommand(context_).execute());
		choose(archive);
		JDialog done = waitForDialog("Import has successfully completed.");
		// the files' names are taken in the project: imported under new names
		assertTrue(text(done).contains(a.getName() + ".job already exists: imported as " + a.getName() + "_imp1.job"));
		onEdt(() -> button(done, "OK").doClick());
		assertTrue(text(done).contains("File " + c.getName() + " has no content in the archive"));
		// All three file nodes and the link are imported, c among them though its content is
		// missing.
		waitFor("files and link imported", () -> kids(target, "file").size() == 3 && data_.getLinks(target).size() == 1);
		// The node imported as a's name plus _imp1 has its own file on disk.
		Node imported = data_.getKidNodes(target, a.getName() + "_imp1").get(0);
		assertTrue(new File(data_.getPropertyValue(imported, "path")).isFile());
	}

	@Test
	public void filesViewListsTheFilesOpensOneAndShowsItsParentFlow() throws Exception
	{
		Node folder = folder(root(), "files");
		Node file = file(folder, "listed" + System.nanoTime(), 40, 40);
		show(root());
		// The Files view opens in the selected tab, whose panel lists the files.
		onEdt(() -> menuItem("Files view").doClick());
		JList<?> list = find(selectedTab(), FilesManagementPanel.class).getFileList();
		waitFor("file listed", () -> index(list, file) >= 0);

		File opened = new File(data_.getPropertyValue(file, "path") + ".opened");
		onEdt(() -> {
			list.setSelectedIndex(index(list, file));
			// Releasing Enter on the selected entry opens the file with its associated command.
			list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});
		waitFor("file opened", opened::isFile);

		// Pressing F4 shows the flow of the folder holding the file.
		onEdt(() -> list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F4, KeyEvent.CHAR_UNDEFINED)));
		waitFor("parent flow shown", () -> controller().getContainerNode().getId() == folder.getId());
	}

	@Test
	public void tablesViewCreatesATableSharesItInAFolderAndOpensIt() throws Exception
	{
		show(root());
		onEdt(() -> menuItem("Tables view").doClick());
		TableManagementPanel projectTables = find(selectedTab(), TableManagementPanel.class);
		// The list size taken before creating tells when the new table has been listed.
		int before = projectTables.getList().getModel().getSize();
		onEdt(() -> projectTables.getCreateTableButton().doClick());
		waitFor("table listed", () -> projectTables.getList().getModel().getSize() == before + 1);
		// The created table is left selected in the list.
		Node table = (Node) projectTables.getList().getSelectedValue();
		// the server gives the new table its stored table
		waitFor("table ident", () -> isNumber(stored(table, "id_oracle")) && "".equals(stored(table, "subtype")));
		// Opening a table registers a mask named after its node id.
		waitFor("table opened", () -> MaskManager.instance().getLastMask("ASPRO_TABLE_PANEL_" + table.getId()) != null);

		Node folder = folder(root(), "share");
		show(folder);
		onEdt(() -> menuItem("Tables view").doClick());
		TableManagementPanel folderTables = find(selectedTab(), TableManagementPanel.class);
		// the flow goes to another folder: Share still acts on the tab's folder
		Node away = folder(root(), "away");
		show(away);
		later(() -> folderTables.getShareTableButton().doClick());
		// The Share dialog is the visible dialog containing a list; the table created above is
		// picked in it.
		JDialog share = awaitValue("share dialog", () -> visibleDialogWith(JList.class));
		onEdt(() -> {
			JList<?> choices = find(share, JList.class);
			choices.setSelectedIndex(index(choices, table));
			button(share, "Ok").doClick();
		});
		waitFor("shared", () -> kids(folder, "table").size() == 1);
		waitFor("shared table listed", () -> index(folderTables.getList(), kids(folder, "table").get(0)) >= 0);
		Node shared = kids(folder, "table").get(0);
		waitFor("same stored table", () -> stored(table, "id_oracle").equals(stored(shared, "id_oracle")));
		// Nothing is added to the folder the flow shows at that moment.
		assertTrue(data_.getKidNodes(away).isEmpty());

		onEdt(() -> {
			folderTables.getList().setSelectedIndex(index(folderTables.getList(), shared));
			// Enter on the shared entry opens it under its own node id.
			folderTables.getList().dispatchEvent(new KeyEvent(folderTables.getList(), KeyEvent.KEY_PRESSED, 0, 0,
					KeyEvent.VK_ENTER, '\n'));
		});
		waitFor("shared table opened", () -> MaskManager.instance().getLastMask("ASPRO_TABLE_PANEL_" + shared.getId()) != null);
	}

	// ------------------------------------------------------------------ the rules

	@Test
	public void nameTakenAtTheLevelIsRefusedAndKept() throws Exception
	{
		Node taken = folder(root(), "taken");
		Node other = folder(root(), "other");
		// The editor opens on other; its name field is then given the name taken at the same
		// level.
		NodePropertyEditor editor = onEdt(() -> {
			NodePropertyEditor e = new NodePropertyEditor("Property", browser_);
			e.setVisible(true);
			e.setNode(other);
			return e;
		});
		later(() -> {
			JTextField name = field((Container) editor.getGUI());
			name.setText(taken.getName());
			name.postActionEvent();
		});
		press(waitForDialog("Name already exists for this level!"), "OK");
		// After the refusal the field shows other's name again, and the server still holds it
		// (stored with a null property loads the name).
		waitFor("old name shown again", () -> other.getName().equals(onEdt(() -> field((Container) editor.getGUI()).getText())));
		assertEquals(other.getName(), stored(other, null));
	}

	@Test
	public void secondParameterBoxOfAFolderIsRefused() throws Exception
	{
		Node folder = folder(root(), "param");
		show(folder);
		createAt(folder, "parameter", new Point(40, 40));
		waitFor("first parameter", () -> kids(folder, "parameter").size() == 1);
		// the server gives the parameter box its commons table
		waitFor("parameter table", () -> isNumber(stored(kids(folder, "parameter").get(0), "id_oracle")));

		later(() -> {
			// setPoint and the command run through later, so the refusal dialog they raise does
			// not block the test.
			controller().setPoint(new Point(300, 40));
			new NewNodeCommandBuilder("parameter").buildCommand(context_).execute();
		});
		press(waitForDialog("Cannot add more than one parameter on each folder."), "OK");
		assertEquals(1, kids(folder, "parameter").size());
	}

	@Test
	public void pasteChecksEachCopiedNode() throws Exception
	{
		Node folder = folder(root(), "paste");
		Node file = file(folder, "p" + System.nanoTime(), 40, 40);

		// a file cannot go to the project level, even copied after a folder that can
		model_.copyElement(Arrays.asList(folder, file), "demo");
		show(root());
		assertEquals("Element type cannot be inserted at this level.", pasteRefusal());

		// nor a folder into itself, even copied after a file
		model_.copyElement(Arrays.asList(file, folder), "demo");
		show(folder);
		assertEquals("Cannot copy element into himself or descendant.", pasteRefusal());
		// The refused paste adds nothing: the folder keeps only its file.
		assertEquals(1, data_.getKidNodes(folder).size());
	}

	@Test
	public void filesAndTablesViewsShownAgainListEachNodeOnce() throws Exception
	{
		// A file inside a subfolder and a table at the project level give both views something to
		// list.
		file(folder(root(), "refresh"), "r" + System.nanoTime(), 40, 40);
		Node table = model_.addNode(root(), "table", "refresh" + System.nanoTime(), 0, 0);
		waitFor("table", () -> data_.getNode(table.getId()) != null);
		JPanel host = new JPanel();
		FilesManagementComponent files = onEdt(() -> {
			FilesManagementComponent c = new FilesManagementComponent(browser_, host, model_, new OpenFlowLabelProvider());
			c.setVisible(true);
			// The second setVisible is the repeated showing under test; each node must still be
			// listed once.
			c.setVisible(true);
			return c;
		});
		TableManagementComponent tables = onEdt(() -> {
			TableManagementComponent c = new TableManagementComponent(browser_, host, model_, browser_, true);
			c.setParentNode(root());
			c.setVisible(true);
			// refreshView after setVisible fills the table list a second time.
			c.refreshView();
			return c;
		});
		// The Files view must list every file node of the project tree, nested folders included,
		// while the Tables view lists only the project's own tables.
		assertEquals(findAll(root(), "file").size(), ((FilesManagementPanel) files.getGUI()).getFileList().getModel().getSize());
		assertEquals(kids(root(), "table").size(), ((TableManagementPanel) tables.getGUI()).getList().getModel().getSize());
	}

	@Test
	public void fileOfADirectoryBesideTheProjectIsNotTakenAsInsideIt() throws Exception
	{
		Node folder = folder(root(), "beside");
		Node frame = model_.addNode(folder, "box", 40, 40, 200, 150);
		waitFor("frame", () -> data_.getNode(frame.getId()) != null && data_.getPropertyValue(frame, "attached file") != null);
		// a directory whose path starts with the project's: <project>_old
		String projectPath = context_.getPathManager().getProjectPath(folder);
		// The directory's path has the project path as a plain string prefix, though it lies
		// outside the project.
		File beside = new File(projectPath + "_old" + System.nanoTime());
		assertTrue(beside.mkdirs());
		File notes = new File(beside, "notes" + System.nanoTime() + ".txt");
		assertTrue(notes.createNewFile());
		JDialog properties = attach(folder, frame, notes);
		press(waitForDialog("The selected file is not inside your project."), "Import");
		waitFor("attached file stored", () -> notes.getName().equals(stored(frame, "attached file")));
		// Import puts the file directly in the project directory.
		assertTrue(new File(projectPath, notes.getName()).isFile());
		later(() -> button(properties, "Ok").doClick());
		awaitValue("Properties closed", () -> properties.isVisible() ? null : true);
	}

	@Test
	public void tablesSearchFindsANameWithAPlus() throws Exception
	{
		// The name contains +, which a regular expression treats as a quantifier.
		Node table = model_.addNode(root(), "table", "a+b" + System.nanoTime(), 0, 0);
		waitFor("table", () -> data_.getNode(table.getId()) != null);
		show(root());
		onEdt(() -> menuItem("Tables view").doClick());
		TableManagementPanel tables = find(selectedTab(), TableManagementPanel.class);
		waitFor("table listed", () -> index(tables.getList(), table) >= 0);
		// typed as a user types it, '+' first
		for (String typed : Arrays.asList("+", table.getName()))
			onEdt(() -> tables.getSearchTextField().setText(typed));
		// The first highlighter of the list holds the search pattern; it must match the whole
		// name, + included, for the search to find it.
		Pattern pattern = onEdt(() -> ((PatternPredicate) ((AbstractHighlighter) tables.getList().getHighlighters()[0]).getHighlightPredicate()).getPattern());
		assertTrue(pattern.matcher(table.getName()).matches());
	}

	// ------------------------------------------------------------------ helpers

	private static Node root()
	{
		// The project node, shown as the top-level flow.
		return data_.getProject();
	}

	private static FlowChartController controller()
	{
		return (FlowChartController) flow_.getController();
	}

	/** A folder of a unique name, created as "Create New > Flow" does. */
	private static Node folder(Node parent, String name) throws Exception
	{
		// The y position steps by 40 with the parent id modulo 10: a parent id of 23 puts the
		// folder at y 140. The wait on x ensures its properties have arrived.
		Node folder = model_.addNode(parent, "process", name + System.nanoTime(), 20, 20 + parent.getId() % 10 * 40);
		assertNotNull(folder);
		waitFor("folder " + name, () -> data_.getNode(folder.getId()) != null && data_.getPropertyValue(folder, "x") != null);
		// Returns the node as the data model holds it, not the object addNode returned.
		return data_.getNode(folder.getId());
	}

	/** A file node with its file, created as "Create New > File > Create" does. */
	private static Node file(Node folder, String name, int x, int y) throws Exception
	{
		// Each file is made in its own temp directory, outside the project, with the .job
		// extension.
		File dir = Files.createTempDirectory("flow").toFile();
		File f = new File(dir, name + ".job");
		assertTrue(f.createNewFile());
		Node file = model_.addNodeFile(folder, name, f.getPath(), null, x, y);
		waitFor("file " + name, () -> data_.getNode(file.getId()) != null && data_.getPropertyValue(file, "y") != null);
		return data_.getNode(file.getId());
	}

	private static List<Node> kids(Node parent, String type)
	{
		// Direct children of the type, in the data model's order.
		List<Node> kids = new ArrayList<Node>();
		for (Object o : data_.getKidNodes(parent))
		{
			if (type.equals(((Node) o).getType()))
				kids.add((Node) o);
		}
		return kids;
	}

	private static List<Node> findAll(Node parent, String type)
	{
		// Recurses into every process child, so files of nested folders count too.
		List<Node> all = new ArrayList<Node>(kids(parent, type));
		for (Node folder : kids(parent, "process"))
			all.addAll(findAll(folder, type));
		return all;
	}

	/** A property value as the server stores it (the node's name for a null property name). */
	private static String stored(Node node, String property)
	{
		// Reads from the data service rather than the client model; returns null when the node has
		// no property of that name.
		DataServiceI service = (DataServiceI) context_.getInput(ServiceManager.class).get("DATA");
		if (property == null)
			return ((Node) service.load(node)).getName();
		for (Object o : service.loadKids(node, Property.class))
		{
			if (property.equals(((Property) o).getName()))
				return ((Property) o).getValue();
		}
		return null;
	}

	private static boolean isNumber(String s)
	{
		// True only for a non-empty run of digits; null gives false.
		return s != null && s.matches("\\d+");
	}

	/** The flow of the node, as a double-click on its folder (or the project) shows it. */
	private static void show(Node node) throws Exception
	{
		// handle runs on the event thread, and the controller must then hold the node as its
		// container.
		onEdt(() -> flow_.handle(node));
		assertEquals(node.getId(), controller().getContainerNode().getId());
	}

	private static Graphic graphicOf(Node node) throws Exception
	{
		return JobFixture.graphicOf(flow_.getGraphicPanel(), node);
	}

	private static Graphic linkGraphic() throws Exception
	{
		return onEdt(() -> {
			for (Graphic g : flow_.getGraphicPanel().getGraphicList())
			{
				if (g instanceof LinkGraphic)
					return g;
			}
			return null;
		});
	}

	private static Point inside(Graphic g)
	{
		// A point 10 px right and down from the top-left corner of the bounds, taken as being on
		// the node.
		Rectangle2D b = g.getBounds();
		return new Point((int) b.getX() + 10, (int) b.getY() + 10);
	}

	private static Point middle(Graphic link)
	{
		LinkGraphic l = (LinkGraphic) link;
		Rectangle2D a = l.getElement1().getBounds();
		Rectangle2D b = l.getElement2().getBounds();
		// The midpoint of the two centres: centres (60, 60) and (320, 220) give (190, 140).
		return new Point((int) (a.getCenterX() + b.getCenterX()) / 2, (int) (a.getCenterY() + b.getCenterY()) / 2);
	}

	/** Creates the node at the point as the "Create New" entry clicked there does. */
	private static void createAt(Node folder, String type, Point p) throws Exception
	{
		// The command creates in the shown container at the controller's point, so the folder must
		// already be shown.
		assertEquals(folder.getId(), controller().getContainerNode().getId());
		onEdt(() -> {
			controller().setPoint(p);
			CommandI command = new NewNodeCommandBuilder(type).buildCommand(context_);
			assertTrue(command.execute().isOK());
		});
	}

	private static void mouse(int id, Point p, int modifiers, int clicks) throws Exception
	{
		GraphicPanel panel = flow_.getGraphicPanel();
		// Drag events carry no button and the others button 1; press and drag carry the button-1
		// down mask, while release and click do not, as real AWT events do.
		int button = id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
		int mods = id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED ? modifiers
				: modifiers | InputEvent.BUTTON1_DOWN_MASK;
		onEdt(() -> panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(), mods, p.x, p.y, clicks,
				false, button)));
	}

	private static void drag(Point from, Point to, int modifiers) throws Exception
	{
		mouse(MouseEvent.MOUSE_PRESSED, from, modifiers, 1);
		// One drag event halfway and one at the target, so the panel sees motion before the
		// release.
		mouse(MouseEvent.MOUSE_DRAGGED, new Point((from.x + to.x) / 2, (from.y + to.y) / 2), modifiers, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, to, modifiers, 0);
		mouse(MouseEvent.MOUSE_RELEASED, to, modifiers, 1);
	}

	private static void click(Point p, int modifiers) throws Exception
	{
		// Press and release only; doubleClick adds the CLICKED event with a count of 2.
		mouse(MouseEvent.MOUSE_PRESSED, p, modifiers, 1);
		mouse(MouseEvent.MOUSE_RELEASED, p, modifiers, 1);
	}

	/** The entry of the popup menu a right-click on the node opens. */
	private static JMenuItem popupItem(Node node, String text) throws Exception
	{
		waitFor("node drawn", () -> graphicOf(node) != null);
		return popupItem(inside(graphicOf(node)), text);
	}

	/** The entry of the popup menu a right-click at the point opens. */
	private static JMenuItem popupItem(Point p, String text) throws Exception
	{
		// on the Flow tab (a test before may have left a Files or Tables view in front)
		onEdt(() -> find(browser_.getContentPane(), JTabbedPane.class).setSelectedIndex(0));
		// The first entry with the exact text is taken; get throws NoSuchElementException when
		// none has it.
		JPopupMenu popup = JobFixture.rightClick(flow_.getGraphicPanel(), p);
		return JobFixture.findAll(popup, JMenuItem.class).stream().filter(i -> text.equals(i.getText())).findFirst().get();
	}

	/** Opens the Properties of the frame shown in the flow. */
	private static JDialog properties(Node frame) throws Exception
	{
		waitFor("frame drawn", () -> graphicOf(frame) != null);
		Rectangle2D box = graphicOf(frame).getBounds();
		// a frame is picked by its border or its bottom bar
		Point bar = new Point((int) box.getX() + 10, (int) box.getMaxY() - 10);
		later(popupItem(bar, "Properties")::doClick);
		// String.valueOf turns a missing title into "null", so a dialog without a title never
		// matches.
		return window("Properties", JDialog.class, d -> String.valueOf(d.getTitle()).startsWith("Properties: "));
	}

	/** Opens the frame's Properties in its folder's flow and enters the file as its attached file. */
	private static JDialog attach(Node folder, Node frame, File file) throws Exception
	{
		show(folder);
		JDialog properties = properties(frame);
		later(() -> {
			JTextField attached = field(properties, "attached file");
			// The full path is entered and posted as Enter, which runs the check on whether the
			// file is inside the project.
			attached.setText(file.getPath());
			attached.postActionEvent();
		});
		return properties;
	}

	private static void doubleClick(Graphic g) throws Exception
	{
		Point p = inside(g);
		click(p, 0);
		// A click followed by a CLICKED event with a count of 2.
		mouse(MouseEvent.MOUSE_CLICKED, p, 0, 2);
	}

	/** The message the paste command refuses with, after its confirmation. */
	private static String pasteRefusal() throws Exception
	{
		later(() -> new PasteElementCommandBuilder(FileNodePasteOption.PasteWithoutTable).buildCommand(context_).execute());
		press(waitForDialog("Are you sure to paste the selection?"), "Yes");
		// a copied node whose name the level has is given the proposed name
		JDialog error = awaitValue("paste error", () -> {
			// While polling, a dialog titled Paste error is returned, and a rename proposal is
			// accepted with OK so the paste goes on to its checks.
			for (Window w : Window.getWindows())
			{
				if (w instanceof JDialog && w.isVisible() && "Paste error".equals(((JDialog) w).getTitle()))
					return (JDialog) w;
				if (w instanceof JDialog && w.isVisible() && text((JDialog) w).contains("already exists for this level"))
					onEdt(() -> button((JDialog) w, "OK").doClick());
			}
			return null;
		});
		// The text is read before the dialog is closed.
		String text = text(error).trim();
		onEdt(() -> button(error, "OK").doClick());
		return text;
	}

	/** Answers the file chooser the command opened with the file. */
	private static void choose(File file) throws Exception
	{
		// The chooser is found as a visible dialog containing a JFileChooser; approveSelection
		// confirms the file as the approve button does.
		JDialog dialog = awaitValue("file chooser", () -> visibleDialogWith(JFileChooser.class));
		onEdt(() -> {
			JFileChooser chooser = find(dialog, JFileChooser.class);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	private static JMenuItem menuItem(String text)
	{
		// Only the top-level items of each menu are searched; separators give null items and are
		// skipped.
		for (int i = 0; i < browser_.getJMenuBar().getMenuCount(); i++)
		{
			JMenu menu = browser_.getJMenuBar().getMenu(i);
			for (int j = 0; j < menu.getItemCount(); j++)
			{
				if (menu.getItem(j) != null && text.equals(menu.getItem(j).getText()))
					return menu.getItem(j);
			}
		}
		// fail throws, so the null return is never reached.
		fail("no menu item " + text);
		return null;
	}

	private static Container selectedTab()
	{
		JTabbedPane tabs = find(browser_.getContentPane(), JTabbedPane.class);
		// The component of the tab in front, searched for the Files or Tables panel.
		return (Container) tabs.getSelectedComponent();
	}

	private static int index(JList<?> list, Node node)
	{
		ListModel<?> model = list.getModel();
		for (int i = 0; i < model.getSize(); i++)
		{
			// Matched by node id rather than by identity, so a reloaded Node is still found;
			// returns -1 when absent.
			if (((Node) model.getElementAt(i)).getId() == node.getId())
				return i;
		}
		return -1;
	}

	private static JDialog visibleDialogWith(Class<?> type)
	{
		// Returns the first visible dialog containing a component of the type, or null so
		// awaitValue keeps polling.
		for (Window w : Window.getWindows())
		{
			if (w instanceof JDialog && w.isVisible() && find((JDialog) w, type) != null)
				return (JDialog) w;
		}
		return null;
	}

	/** The visible dialog whose text contains the message. */
	private static JDialog waitForDialog(String message) throws Exception
	{
		// Matched on the label text that text() gathers, not on the title.
		return window("dialog \"" + message + "\"", JDialog.class, d -> text(d).contains(message));
	}

	/** The texts of the labels of the container. */
	private static String text(Container c)
	{
		// Depth-first over all descendants, one label text per line; text on buttons and fields is
		// left out.
		StringBuilder b = new StringBuilder();
		for (Component child : c.getComponents())
		{
			if (child instanceof JLabel && ((JLabel) child).getText() != null)
				b.append(((JLabel) child).getText()).append('\n');
			if (child instanceof Container)
				b.append(text((Container) child));
		}
		return b.toString();
	}

	private static JTextField field(Container c)
	{
		// The first text field found in the container.
		return find(c, JTextField.class);
	}

	/** The field of the property in a property sheet: the one after its label. */
	private static JTextField field(Container sheet, String property)
	{
		return (JTextField) editor(sheet, property);
	}

	/** The editor of the property in a property sheet: the component after its label. */
	private static Component editor(Container sheet, String property)
	{
		// The label is found by exact text; the editor is the next component in the label's
		// parent, so the sheet must place each label directly before its editor.
		JLabel label = JobFixture.findAll(sheet, JLabel.class).stream().filter(l -> property.equals(l.getText())).findFirst().get();
		List<Component> row = Arrays.asList(label.getParent().getComponents());
		return row.get(row.indexOf(label) + 1);
	}

	/** Clicks the button of the dialog. */
	private static void press(JDialog dialog, String text) throws Exception
	{
		onEdt(() -> button(dialog, text).doClick());
	}

	private static AbstractButton button(Container c, String text)
	{
		// Any AbstractButton with the exact text, menu items included; fails the test when there
		// is none.
		for (AbstractButton b : JobFixture.findAll(c, AbstractButton.class))
		{
			if (text.equals(b.getText()))
				return b;
		}
		fail("no button " + text);
		return null;
	}

	/** The first non-null value, polled for 10 s. */
	private static <T> T awaitValue(String what, Callable<T> value) throws Exception
	{
		// The deadline is 10 s after the first call; the value is polled every 50 ms, and on
		// timeout the failure lists the visible dialogs.
		long end = System.currentTimeMillis() + 10000;
		while (true)
		{
			T t = value.call();
			if (t != null)
				return t;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what + shownDialogs());
			Thread.sleep(50);
		}
	}

	/** The titles and texts of the dialogs shown, for the message of a failure. */
	private static String shownDialogs()
	{
		// Titles and trimmed label texts of every visible dialog, appended to a timeout message.
		StringBuilder b = new StringBuilder();
		for (Window w : Window.getWindows())
		{
			if (w instanceof JDialog && w.isVisible())
				b.append("; dialog ").append(((JDialog) w).getTitle()).append(": ").append(text((JDialog) w).trim());
		}
		return b.toString();
	}
}
