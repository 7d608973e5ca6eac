/*
 * Drives Aspro table windows from start to finish against the gdkserver of TestServer, through one
 * GeoDesk client opened on the demo project. A table is made by newTableNode, which adds a node
 * and waits until the server has given it an id_oracle, and is then filled by createTable or
 * importAspro. Windows are AsproTableView instances built on the event thread, and their menu
 * items and dialogs are reached by component name through MaskManager. Server updates arrive
 * asynchronously, so each check polls with await on the event thread, and buttons that open modal
 * dialogs are clicked with later so that answer, choose or blankReplacement can handle the dialog
 * from the test thread.
 */
package com.rentatix.geodesk.component.aspro;

import static com.rentatix.gaia.application.geodesk3.JobFixture.find;
import static com.rentatix.gaia.application.geodesk3.JobFixture.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentatix.gaia.application.geodesk3.GeoDesk;
import com.rentatix.gaia.application.geodesk3.JobFixture;
import com.rentatix.gaia.application.geodesk3.TestServer;
import com.rentatix.gaia.application.geodesk3.projectbrowser.ProjectBrowser;
import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.component.spreadsheet.DynamicTableModelI;
import com.rentatix.gaia.foundation.component.genericdialog.GenericDialog;
import com.rentatix.gaia.foundation.io.DataTransfer;
import com.rentatix.gaia.foundation.io.GeoImporter;
import com.rentatix.gaia.foundation.io.aspro.AsproImporter;
import com.rentatix.gaia.foundation.io.csv.ExcelCSVImporter;
import com.rentatix.gaia.foundation.io.excel.ExcelXLSImporter;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.ModelFactory;
import com.rentatix.geodesk.component.aspro.controllers.AsproTableController;
import com.rentatix.geodesk.component.aspro.model.AsproData;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.aspro.views.AsproTableView;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.AsproView;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.data.TapesLimitData;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;
import com.rentatix.geodesk.graphic.TapesLimitAccessor;
import com.rentatix.geodesk.maspro.InteractiveTableHandler;
import com.rentatix.geodesk.maspro.parser.MasproData;
import com.rentatix.geodesk.maspro.parser.MasproParser;
import com.rentatix.geodesk.util.FileChooserImport;
import com.rentatix.geodesk.util.GeoFileFilter;
import com.rentatix.geodesk.util.GeoUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Aspro table window against the stand-in gdkserver: tables are created the
 * way the Tables view does, opened the way "Open" does, and driven through their menus, dialogs
 * and models; modal dialogs are answered as a user would.
 */
public class AsproTableTest
{
	/**
	 * Compared with the lock owners shown by the tables, and used in the maspro session name.
	 */
	private static final String USER = System.getProperty("user.name");

	/**
	 * The single client of the tests, opened on the demo project in openClient; each window and
	 * model shares its context.
	 */
	private static GeoDesk client_;

	private static GDContext ctx_;

	/**
	 * Taken from a ProjectBrowser; it adds the table nodes and reports whether a table is locked.
	 */
	private static ProjectModel projectModel_;

	/**
	 * The PROJECT data model, read for the properties that the server sets on new nodes.
	 */
	private static ProjectData projectData_;

	/**
	 * The DATA service, used to read what was stored on the server for a table.
	 */
	private static DataServiceI data_;

	/**
	 * A new temporary directory per run, holding the files imported, exported, scanned and
	 * searched.
	 */
	private static File dir_;

	@BeforeClass
	public static void openClient() throws Exception
	{
		// Started first: it writes the server.conf and sets the GEODESK_HOME that the client
		// reads.
		TestServer.get();
		client_ = open(USER);
		ctx_ = client_.getContext();
		onEdt(new Runnable()
		{
			public void run()
			{
				// The ProjectBrowser is built on the event thread, and only its project model is
				// kept.
				projectModel_ = new ProjectBrowser(ctx_).getProjectModel();
			}
		});
		projectData_ = (ProjectData) ctx_.getInput(DataModelManager.class).getDataModel("PROJECT");
		data_ = (DataServiceI) ctx_.getInput(ServiceManager.class).get("DATA");
		dir_ = Files.createTempDirectory("aspro").toFile();
	}

	// ------------------------------------------------------------------ jobs

	/** A cell edit, a lock and a rename in one window reach a second window on the table. */
	@Test
	public void editLockAndRenameReachASecondWindow() throws Exception
	{
		// Three registers and three profiles; each window gets its own model through open.
		final AsproModel model = filledTable("A1tab", 3, "P1", "P2", "P3");
		final AsproTableView first = open(model.getNode());
		final AsproTableView second = open(model.getNode());

		final JTable table = (JTable) mask(first).getComponent("ASPRO_TABLE");
		onEdt(new Runnable()
		{
			public void run()
			{
				// Selecting a cell of row 1 locks that profile for the user; the other window
				// shows the lock owner in column 0.
				table.changeSelection(1, 2, false, false);
			}
		});
		await("the lock shown in the second window", new Callable<Boolean>()
		{
			public Boolean call()
			{
				return USER.equals(second.getData(1, 0));
			}
		});
		onEdt(new Runnable()
		{
			public void run()
			{
				// Column 2 holds register R2 and column 1 the profile name, so this writes 12.5
				// into R2 of the second profile and renames it Q2.
				first.setData(1, 2, "12.5");
				first.setData(1, 1, "Q2");
			}
		});
		await("the value and the new name in the second window", new Callable<Boolean>()
		{
			public Boolean call()
			{
				return "12.5".equals(second.getData(1, 2)) && "Q2".equals(second.getData(1, 1));
			}
		});
		// R2 holds one value, so its sum is 12.5 and its count of defined values is 1.
		final Register r2 = model.getRegisterByName("R2");
		await("the statistics of R2", new Callable<Boolean>()
		{
			public Boolean call()
			{
				return "12.5".equals(model.getRegisterStatistics(r2)._sum) && "1".equals(model.getRegisterStatistics(r2)._def);
			}
		});
		// checkFirstRegistry returns its refusal text: P1 is already a name, and "P 9" holds a
		// blank.
		assertEquals("This Register 1 already exists: P1", first.checkFirstRegistry("P1", model.getProfile(2)));
		assertEquals("Cannot change Register 1 to a field which contain blank characters: P 9",
				first.checkFirstRegistry("P 9", model.getProfile(2)));
		close(first);
		close(second);
	}

	/** Closing the window releases the row locked for an edit: the Tables view can delete the table. */
	@Test
	public void closingTheWindowReleasesTheEditedRow() throws Exception
	{
		final AsproModel model = filledTable("A1lines", 3, "L1", "L2", "L3");
		final AsproTableView view = open(model.getNode());
		final JTable table = (JTable) mask(view).getComponent("ASPRO_TABLE");
		// Row 2 is L3; selecting it locks that profile.
		selectRow(view, table, 2);
		await("L3 locked", new Callable<Boolean>()
		{
			public Boolean call()
			{
				return USER.equals(model.getProfileLock(model.getProfile(2)));
			}
		});
		onEdt(new Runnable()
		{
			public void run()
			{
				// An edit on the locked row, so that a lock is still held when the window closes.
				view.setData(2, 2, "7");
			}
		});
		close(view);
		// Closing through the window's menu releases the lock, so the project model no longer
		// reports the table locked.
		assertFalse(projectModel_.isTableLocked(model.getNode()));
	}

	/**
	 * New Table builds the profile series from prefix, first, last, step and digits; with Tapes,
	 * the registers of the standard tape model.
	 */
	@Test
	public void newTableDialogCreatesTheProfileSeries() throws Exception
	{
		// A fresh node without a table; the window's New Table dialog creates one on it.
		Node node = newTableNode();
		AsproTableView view = open(node);
		final AsproModel model = model(view);
		// The dialog's mask name is suffixed with the window's mask name, so each window has its
		// own dialog.
		Mask dialog = clickFor(view, "ASPRO_NEW_TABLE", "NEW_ASPRO_TABLE_DIALOG");
		// From 100 to 290 by 10 gives 20 names, 100, 110, ..., 290, each 3 digits wide with prefix
		// L: L100 to L290, with 5 registers.
		fill(dialog, "TEXT_NAME", "SeriesA2", "TEXT_PREFIX", "L", "TEXT_START", "100", "TEXT_END", "290", "TEXT_INCR",
				"10", "TEXT_GROUP", "1", "TEXT_DIGIT", "3", "TEXT_REGISTER", "5");
		click(((GenericDialog) dialog.getRootComponent()).getOkButton());
		awaitProfiles(model, 20);
		assertEquals("L100", model.getProfile(0).getName());
		assertEquals("L290", model.getProfile(19).getName());
		assertEquals(5, model.getNbRegisters());
		// New registers get FREE and their number as their description.
		assertEquals("FREE5", model.getRegisterByName("R5").getDescription());
		assertEquals("profiles", model.getTableType());
		List<String> stored = new ArrayList<String>();
		// R1 holds the profile names on the server, one value per profile: 20 values.
		List<?> values = data_.loadKids(model.getRegisterByName("R1"), GValue.class);
		for (Object v : values)
			stored.add(((GValue) v).getValue());
		assertTrue(stored.contains("L100") && stored.contains("L290") && stored.size() == 20);

		// The same name again is refused with the code's question, here cancelled
		Node other = newTableNode();
		AsproTableView second = open(other);
		final Mask dialog2 = clickFor(second, "ASPRO_NEW_TABLE", "NEW_ASPRO_TABLE_DIALOG");
		fill(dialog2, "TEXT_NAME", "SeriesA2", "TEXT_PREFIX", "M", "TEXT_START", "1", "TEXT_END", "2", "TEXT_INCR", "1",
				"TEXT_GROUP", "1", "TEXT_REGISTER", "1");
		// Clicked later because the refusal is a modal option pane.
		later(((GenericDialog) dialog2.getRootComponent()).getOkButton());
		assertTrue(answer(null).contains("SeriesA2 already exists"));
		// The refusal leaves the second table without profiles.
		assertEquals(0, model(second).getNbProfiles());
		click(((GenericDialog) dialog2.getRootComponent()).getCancelButton());
		close(view);
		close(second);

		AsproTableView tapesView = open(newTableNode());
		AsproModel tapes = model(tapesView);
		final Mask dialog3 = clickFor(tapesView, "ASPRO_NEW_TABLE", "NEW_ASPRO_TABLE_DIALOG");
		// Choosing Tapes fills the register count from the tape model under APPLIDISTRIB; the wait
		// is on that field.
		later((AbstractButton) dialog3.getComponent("RADIO_TAPES"));
		await("the model's registers", new Callable<Boolean>()
		{
			public Boolean call()
			{
				return "20".equals(((JTextField) dialog3.getComponent("TEXT_REGISTER")).getText());
			}
		});
		// Profiles 1 to 3 with 5 digits and prefix T give T00001 to T00003.
		fill(dialog3, "TEXT_NAME", "TapesA2", "TEXT_PREFIX", "T", "TEXT_START", "1", "TEXT_END", "3", "TEXT_DIGIT", "5");
		click(((GenericDialog) dialog3.getRootComponent()).getOkButton());
		awaitProfiles(tapes, 3);
		assertEquals("T00003", tapes.getProfile(2).getName());
		assertEquals("tapes", tapes.getTableType());
		assertEquals(20, tapes.getNbRegisters());
		assertEquals("PROCESSING", tapes.getRegisterByName("R2").getDescription());
		assertEquals("WORD4_MAX", tapes.getRegisterByName("R18").getDescription());
		assertEquals("FLAG", tapes.getRegisterByName("R20").getDescription());
		close(tapesView);
	}

	/**
	 * Combine Tables makes the product of the profiles of the tables chosen, and a profile
	 * added later to a source (by another user, who has not loaded the combination) is combined
	 * too.
	 */
	@Test
	public void combinedTableIsTheProductOfItsSourcesAndFollowsThem() throws Exception
	{
		// Two profiles here and three in the next table give 2 × 3 = 6 combinations.
		AsproModel lines = filledTable("A3lines", 2, "A1", "A2");
		filledTable("A3shots", 2, "B1", "B2", "B3");
		AsproTableView view = open(newTableNode());
		final AsproModel combined = model(view);
		// This mask name does not end with "_DIALOG" because the node id follows, so clickFor uses
		// it unchanged.
		Mask dialog = clickFor(view, "ASPRO_COMBINE_MENU", "COMBINE_ASPRO_DIALOG" + combined.getNode().getId());
		JTree all = find((Container) dialog.getComponent("ALL_TABLE_PANEL"), JTree.class);
		// Each source is selected in the tree of all tables and moved to the chosen side before
		// Combine.
		select(all, "A3lines");
		click((AbstractButton) dialog.getComponent("RIGHT_BUTTON"));
		select(all, "A3shots");
		click((AbstractButton) dialog.getComponent("RIGHT_BUTTON"));
		click((AbstractButton) dialog.getComponent("COMBINE_BUTTON"));
		fill(dialog, "TABLE_NAME", "A3comb");
		click(((GenericDialog) dialog.getRootComponent()).getOkButton());
		awaitProfiles(combined, 6);
		// Names joined with an underscore, every profile of the first source paired with each
		// profile of the second, in order.
		assertEquals(Arrays.asList("A1_B1", "A1_B2", "A1_B3", "A2_B1", "A2_B2", "A2_B3"), names(combined));
		assertEquals("LineNumber", combined.getRegisterByName("R1").getDescription());

		// A second client under a unique user name, which has never loaded the combined table.
		GeoDesk bob = open("bob" + System.nanoTime());
		final AsproModel bobLines = ModelFactory.createAsproModel(bob.getContext(), lines.getNode());
		final Profil a3 = new Profil();
		a3.setName("A3");
		a3.setIdent_table(bobLines.getTable().getIdent_table());
		// A3 is added to the lines source through that client's own model; the combined table
		// grows from 6 to 3 × 3 = 9 profiles.
		bobLines.addProfiles(new ArrayList<Profil>(Collections.singletonList(a3)));
		awaitProfiles(combined, 9);
		final Register r1 = combined.getRegisterByName("R1");
		// R1 values of the new combined profiles are written after the profiles themselves, so
		// they are awaited separately.
		await("the first register of the combined profiles added", new Callable<Boolean>()
		{
			public Boolean call()
			{
				Profil p = profile(combined, "A3_B2");
				return p != null && combined.getTableValue(p, r1) != null;
			}
		});
		close(view);
	}

	/** File › Import › Aspro reads a file, blanks in names replaced; File › Scan › Libri reads a directory. */
	@Test
	public void importAsproAndScanLibriFillTheTable() throws Exception
	{
		// The header "[n] NAME" gives the registers; "P 1" holds a blank, and empty cells give no
		// value.
		File file = write("a4.aspro", "[1] NAME;[2] DEPTH;[3] SPEED\nP 1;10;1.5\nP2;20;\nP3;;3\n");
		AsproTableView view = open(newTableNode());
		AsproModel model = model(view);
		// Clicked later because the file chooser is modal.
		laterClick(view, "ASPRO_IMPORT_ASPRO");
		choose(file, null);
		// Answers "_" if the question is asked, so "P 1" becomes "P_1".
		blankReplacement();
		awaitProfiles(model, 3);
		assertEquals(Arrays.asList("P_1", "P2", "P3"), names(model));
		assertEquals("DEPTH", model.getRegisterByName("R2").getDescription());
		assertEquals("3", awaitValue(model, "P3", "R3").getValue());
		// The table's node takes the file name without its extension.
		assertEquals("a4", model.getNode().getName());
		close(view);

		File scan = new File(dir_, "libri");
		new File(scan, "sub").mkdirs();
		// One file at the top and one in a sub-directory: both are scanned, giving 2 profiles
		// named after their files.
		write("libri/mu07.lmu", "* mute of line 7\n100 1 200\n200 2 300\n");
		write("libri/sub/lines.cst", "* cst\n1 2 3\n");
		AsproTableView scanned = open(newTableNode());
		AsproModel scannedModel = model(scanned);
		laterClick(scanned, "ASPRO_SCAN_LIBRI");
		choose(scan, null);
		awaitProfiles(scannedModel, 2);
		assertEquals("MU", awaitValue(scannedModel, "mu07", "R2").getValue());
		assertEquals("2", awaitValue(scannedModel, "mu07", "R6").getValue());
		assertEquals("07", awaitValue(scannedModel, "mu07", "R8").getValue());
		assertNotNull(profile(scannedModel, "lines"));
		close(scanned);

		// A cancelled tape import leaves the menus as the table's profiles set them
		final AsproTableView listed = open(filledTable("A4list", 0, "P1", "P2").getNode());
		laterClick(listed, "ASPRO_IMPORT_TAPES");
		final JFileChooser chooser = awaitShown(JFileChooser.class);
		onEdt(new Runnable()
		{
			public void run()
			{
				// Cancelled on the event thread; the import then does nothing.
				chooser.cancelSelection();
			}
		});
		await("the chooser closed", () -> !chooser.isShowing());
		// The export item is still enabled after the cancelled import.
		onEdt(() -> assertTrue(((AbstractButton) mask(listed).getComponent("ASPRO_EXPORT_ASPRO")).isEnabled()));
		close(listed);
	}

	/** File › Append › Aspro adds only the new profiles, and with Expand only the extra register. */
	@Test
	public void appendAsproAddsOnlyTheNewProfilesAndTheExtraRegister() throws Exception
	{
		// P1 and P2 already exist with two registers.
		AsproModel model = filledTable("A5tab", 2, "P1", "P2");
		AsproTableView view = open(model.getNode());
		// P1 again, three new profiles, and a third register, EXTRA, that the table does not have.
		File file = write("a5.aspro", "[1] FREE1;[2] FREE2;[3] EXTRA\nP1;x;y\nN1;1;a\nN2;2;b\nN3;3;c\n");
		laterClick(view, "ASPRO_APPEND_ASPRO");
		choose(file, null);
		blankReplacement();
		Mask dialog = awaitMask("APPEND_ASPRO_DIALOG" + controller(view).getMaskName());
		// The dialog's radio option; after it the append also grows the registers from 2 to 3.
		click((AbstractButton) dialog.getComponent("RADIO_BUTTON"));
		later((AbstractButton) dialog.getComponent("APPEND_BUTTON"));
		// Four profiles in the file, P1 already there, so three new; answered Yes.
		assertTrue(answer(Integer.valueOf(JOptionPane.YES_OPTION)).contains("ONLY 3 NEW profiles from 4"));
		awaitProfiles(model, 5);
		await("the extra register", registers(model, 3));
		assertEquals("EXTRA", model.getRegisterByName("R3").getDescription());
		assertEquals(Arrays.asList("P1", "P2", "N1", "N2", "N3"), names(model));
		assertEquals("b", awaitValue(model, "N2", "R3").getValue());
		// P1 is not overwritten: its R2 stays empty, though the file gives it x.
		assertNull(model.getTableValue(profile(model, "P1"), model.getRegisterByName("R2")));
		close(view);
	}

	/** File › Append › Excel still opens its dialog after a file the chosen format cannot read. */
	@Test
	public void appendExcelOpensAfterAnUnreadableFile() throws Exception
	{
		AsproModel model = filledTable("appendxls", 2, "P1", "P2");
		AsproTableView view = open(model.getNode());
		File file = write("append.csv", "[1] FREE1;[2] FREE2\nN1;1\n");
		// the preselected xls filter on a csv file: nothing opens
		laterClick(view, "ASPRO_APPEND_EXCEL");
		// No extension given, so the chooser keeps its preselected filter, which cannot read this
		// file.
		choose(file, null);
		// Opened a second time, now with the csv filter; its dialog must appear.
		laterClick(view, "ASPRO_APPEND_EXCEL");
		choose(file, ".csv");
		awaitMask("APPEND_EXCEL_DIALOG" + controller(view).getMaskName());
		close(view);
	}

	/** File › Export › Aspro and Excel (csv, xlsx); each file imports back identical. */
	@Test
	public void exportedAsproCsvAndXlsxImportBackIdentical() throws Exception
	{
		// A value with a blank, and empty cells in both value columns, to check that exports keep
		// them.
		AsproModel source = importedTable("A6src", "[1] NAME;[2] DEPTH;[3] NOTE\nL1;1.5;a b\nL2;;x\nL3;7;\n");
		AsproTableView view = open(source.getNode());
		File aspro = new File(dir_, "a6.aspro");
		laterClick(view, "ASPRO_EXPORT_ASPRO");
		choose(aspro, null);
		assertTrue(answer(null).contains("exported sucessfully"));
		File csv = new File(dir_, "a6.csv");
		laterClick(view, "ASPRO_EXPORT_EXCEL");
		choose(csv, ".csv");
		// Only the confirmation is answered; its text is not checked.
		answer(null);
		File xlsx = new File(dir_, "a6.xlsx");
		laterClick(view, "ASPRO_EXPORT_EXCEL");
		choose(xlsx, ".xlsx");
		answer(null);

		// Split on semicolons, the delimiter of the exported csv.
		ExcelCSVImporter csvImporter = new ExcelCSVImporter(csv);
		csvImporter.setCellDelimiter(";");
		// Each copy is a new table imported from one of the three exported files.
		AsproModel[] copies = { importedTable("A6aspro", aspro), importedTable("A6csv", csvImporter),
				importedTable("A6xlsx", new ExcelXLSImporter(xlsx, "xlsx")) };
		for (AsproModel copy : copies)
		{
			assertEquals(names(source), names(copy));
			assertEquals(3, copy.getNbRegisters());
			// Registers 1 to 3 and profiles 0 to 2 are compared as text; a missing value reads ""
			// on both sides.
			for (int r = 1; r <= 3; r++)
			{
				assertEquals(source.getRegisterByName("R" + r).getDescription(), copy.getRegisterByName("R" + r).getDescription());
				for (int p = 0; p < 3; p++)
					assertEquals(copy.getNode().getName() + " R" + r + " " + p, text(source, p, r), text(copy, p, r));
			}
		}
		close(view);
	}

	/** Add Profile (a series, then a duplicate refused), Add/Edit Registers, Clear Line, Delete Profile. */
	@Test
	public void addProfilesRegistersClearAndDelete() throws Exception
	{
		AsproModel model = importedTable("A7tab", "[1] NAME;[2] DEPTH\nP1;1\nP2;2\n");
		AsproTableView view = open(model.getNode());
		Mask add = clickFor(view, "ASPRO_ADD_PROFILE_B", "ADD_PROFILE_DIALOG");
		click((AbstractButton) add.getComponent("SERIE_BUTTON"));
		// From 1 to 5 by 2, 2 digits wide: X01, X03, X05, added after P1 and P2.
		fill(add, "TEXT_PREFIX", "X", "TEXT_START", "1", "TEXT_END", "5", "TEXT_INCR", "2", "TEXT_GROUP", "1", "TEXT_DIGIT", "2");
		click(((GenericDialog) add.getRootComponent()).getOkButton());
		awaitProfiles(model, 5);
		assertEquals(Arrays.asList("P1", "P2", "X01", "X03", "X05"), names(model));

		add = clickFor(view, "ASPRO_ADD_PROFILE_B", "ADD_PROFILE_DIALOG");
		click((AbstractButton) add.getComponent("ONEP_BUTTON"));
		// A single profile named X03, which already exists.
		fill(add, "TEXT_R1", "X03");
		later(((GenericDialog) add.getRootComponent()).getApplyButton());
		// The whole message is compared, trailing space included.
		assertEquals("Error: profile X03 already exists ", answer(null));
		click(((GenericDialog) add.getRootComponent()).getCancelButton());

		Mask registers = clickFor(view, "ASPRO_EDIT_REGISTER_B", "EDIT_REGISTER_DIALOG");
		final JTable regTable = find((Container) registers.getRootComponent(), JTable.class);
		onEdt(new Runnable()
		{
			public void run()
			{
				((DynamicTableModelI) regTable.getModel()).insertRowsAt(2, 1);
				regTable.getModel().setValueAt("Speed", 2, 1);
			}
		});
		click(((GenericDialog) registers.getRootComponent()).getOkButton());
		await("the new register", registers(model, 3));
		assertEquals("Speed", model.getRegisterByName("R3").getDescription());

		final JTable table = (JTable) mask(view).getComponent("ASPRO_TABLE");
		// Row 1 is P2.
		selectRow(view, table, 1);
		laterClick(view, "ASPRO_CLEAR_LINE_B");
		assertTrue(answer(Integer.valueOf(JOptionPane.YES_OPTION)).contains("1 lines in table will be cleared"));
		final AsproModel m = model;
		// Clear Line empties the values but keeps R1, the profile name.
		await("line P2 cleared but its name", new Callable<Boolean>()
		{
			public Boolean call()
			{
				Profil p2 = profile(m, "P2");
				return m.getTableValue(p2, m.getRegisterByName("R2")) == null
						&& m.getTableValue(p2, m.getRegisterByName("R1")) != null;
			}
		});

		// Row 2 is X01, after P1 and P2; the delete acts on it once it is locked.
		selectRow(view, table, 2);
		await("X01 locked", new Callable<Boolean>()
		{
			public Boolean call()
			{
				return USER.equals(m.getProfileLock(profile(m, "X01")));
			}
		});
		laterClick(view, "ASPRO_DELETE_PROFILE_B");
		assertTrue(answer(Integer.valueOf(JOptionPane.YES_OPTION)).contains("The first profil selection is: X01"));
		// From 5 profiles down to 4.
		awaitProfiles(model, 4);
		assertNull(profile(model, "X01"));
		close(view);
	}

	/**
	 * Edit › Operations: a script that selects profiles, changes a register and computes one
	 * register from two others is checked, locked and applied; a wrong register is refused with
	 * the parser's listing.
	 */
	@Test
	public void operationsScriptIsAppliedToTheTable() throws Exception
	{
		// Five registers and four profiles, L1 to L4.
		final AsproModel model = filledTable("A8tab", 5, "L1", "L2", "L3", "L4");
		AsproTableView view = open(model.getNode());
		// L2 and L3 are already the user's: the check must still enable Apply, and the maspro
		// session open on them
		final JTable table = (JTable) mask(view).getComponent("ASPRO_TABLE");
		onEdt(new Runnable()
		{
			public void run()
			{
				// The second call extends the selection, so rows 1 and 2 (L2 and L3) are selected
				// and locked.
				table.changeSelection(1, 2, false, false);
				table.changeSelection(2, 2, false, true);
			}
		});
		await("L2 and L3 locked", new Callable<Boolean>()
		{
			public Boolean call()
			{
				return USER.equals(model.getProfileLock(model.getProfile(1))) && USER.equals(model.getProfileLock(model.getProfile(2)));
			}
		});
		// mp picks L2 and L3; cr sets R3 to 10 and R4 to 2.5 on them, and o computes R5 as 10 ×
		// 2.5 + 1 = 26 before the later commands.
		Mask ops = runOperations(view, "mp L2 L3", "cr 3 10", "cr 4 2.5", "o R5 = R3 * R4 + 1", "tr 3 2", "xr 5 1 1");
		await("the script applied", new Callable<Boolean>()
		{
			public Boolean call()
			{
				// The wait is on values left by the last commands; the assertions below read
				// values left by the earlier ones.
				return "2".equals(text(model, 2, 5)) && "10".equals(text(model, 1, 2));
			}
		});
		assertEquals("executing maspro OK", ((JTextArea) ops.getComponent("MSG_TXT")).getText());
		assertEquals("10", text(model, 1, 3));
		assertEquals("2.5", text(model, 2, 4));
		// L1 (row 0) and L4 (row 3) are not picked by mp, so their registers stay empty.
		assertEquals("", text(model, 0, 3));
		assertEquals("", text(model, 3, 4));
		click((AbstractButton) ops.getComponent("CANCEL_BUTTON"));

		// R99 does not exist in a table of five registers.
		ops = runOperations(view, "mp L1", "cr 99 5");
		assertEquals("maspro parsing error", answer(null));
		assertTrue(((JTextArea) ops.getComponent("MSG_TXT")).getText().contains("Error : register R99 does not exist"));
		click((AbstractButton) ops.getComponent("CANCEL_BUTTON"));
		close(view);
	}

	/** Add View, Full Table, Display, Modify (renamed), Model View, Delete. */
	@Test
	public void viewsAreAddedModifiedShownAndDeleted() throws Exception
	{
		// Four registers, so the full table shows 5 columns: one per register and column 0.
		AsproModel table = filledTable("A9tab", 4, "P1", "P2");
		final AsproTableView view = open(table.getNode());
		final AsproModel model = model(view);
		Mask add = clickFor(view, "ASPRO_ADD_VIEW", "ADD_VIEW_TABLE_DIALOG");
		fill(add, "TITLE_TEXT", "V1");
		// The view shows R1 and R3: 2 registers plus column 0 gives 3 columns.
		pickAndAdd(add, "R1");
		pickAndAdd(add, "R3");
		click((AbstractButton) add.getComponent("OK_BUTTON"));
		awaitColumns(view, 3);
		assertEquals("V1", model.getViewRef());
		assertEquals(Arrays.asList("R1", "R3"), names(view.getUserRegisters()));

		// View items such as "ASPRO_DISPLAY&V1" appear once the menu is rebuilt, hence awaitItem.
		click(awaitItem(view, "ASPRO_FULL_TABLE"));
		awaitColumns(view, 5);
		click(awaitItem(view, "ASPRO_DISPLAY&V1"));
		awaitColumns(view, 3);
		click(awaitItem(view, "ASPRO_FULL_TABLE"));
		awaitColumns(view, 5);

		// Renamed from the full table: the window shows the view again
		click(awaitItem(view, "ASPRO_MODIFY&V1"));
		Mask modify = awaitMask("ADD_VIEW_TABLE_DIALOG" + controller(view).getMaskName());
		fill(modify, "TITLE_TEXT", "V2");
		click((AbstractButton) modify.getComponent("OK_BUTTON"));
		awaitColumns(view, 3);
		await("the view renamed", new Callable<Boolean>()
		{
			public Boolean call()
			{
				return viewNames(model).equals(Collections.singletonList("V2")) && "V2".equals(model.getViewRef());
			}
		});

		File mod = write("a9.mod", "job #1#\nrun depth=#3# speed=#2# other=#9# #3#\n");
		// Each #n# marker gives Rn, listed once each in ascending order: #1#, #3#, #2#, #9#, #3#
		// give R1, R2, R3, R9.
		assertEquals(Arrays.asList("R1", "R2", "R3", "R9"), GeoUtils.parseModelFile(mod, "R"));

		click(awaitItem(view, "ASPRO_DELETE&V2"));
		awaitColumns(view, 5);
		await("no view left", new Callable<Boolean>()
		{
			public Boolean call()
			{
				return viewNames(model).isEmpty();
			}
		});
		close(view);
	}

	/**
	 * Two windows on a table show the view just added; deleting another view leaves them on it,
	 * deleting the view they show returns both to the full table.
	 */
	@Test
	public void deletingAViewChangesOnlyTheWindowsShowingIt() throws Exception
	{
		// Two windows on one table, each with its own model.
		AsproModel table = filledTable("A9del", 4, "P1", "P2");
		final AsproTableView view = open(table.getNode());
		final AsproTableView second = open(table.getNode());
		final AsproModel model = model(view);
		Mask add = clickFor(view, "ASPRO_ADD_VIEW", "ADD_VIEW_TABLE_DIALOG");
		fill(add, "TITLE_TEXT", "V1");
		pickAndAdd(add, "R1");
		click((AbstractButton) add.getComponent("OK_BUTTON"));
		// V1 shows R1 only: 1 register plus column 0 gives 2 columns, in the second window too.
		awaitColumns(second, 2);
		add = clickFor(view, "ASPRO_ADD_VIEW", "ADD_VIEW_TABLE_DIALOG");
		fill(add, "TITLE_TEXT", "V2");
		pickAndAdd(add, "R1");
		pickAndAdd(add, "R3");
		click((AbstractButton) add.getComponent("OK_BUTTON"));
		awaitColumns(view, 3);
		awaitColumns(second, 3);

		// Both windows show V2 while V1 is deleted.
		click(awaitItem(view, "ASPRO_DELETE&V1"));
		await("V1 deleted", new Callable<Boolean>()
		{
			public Boolean call()
			{
				return viewNames(model).equals(Collections.singletonList("V2"));
			}
		});
		// A fixed pause, since no change is expected to wait for; the second window must still
		// show V2's 3 columns.
		Thread.sleep(500);
		assertEquals(3, (int) JobFixture.onEdt(new Callable<Integer>()
		{
			public Integer call()
			{
				return ((JTable) mask(second).getComponent("ASPRO_TABLE")).getColumnCount();
			}
		}));

		// Deleting the view they show returns both windows to 5 columns.
		click(awaitItem(view, "ASPRO_DELETE&V2"));
		awaitColumns(view, 5);
		awaitColumns(second, 5);
		close(second);
		close(view);
	}

	/** The Draw button of a tapes table draws a rectangle per tape of the processes chosen. */
	@Test
	public void tapesLimitsAreDrawnFromTheTapesTable() throws Exception
	{
		// Builds "[1] F1;[2] F2;...;[18] F18".
		StringBuilder header = new StringBuilder();
		for (int i = 1; i <= 18; i++)
			header.append(i > 1 ? ";" : "").append("[").append(i).append("] F").append(i);
		// T1 and T2 belong to process STACK and T3 to MIGR; T2 gives FFID before CDP, unlike T1.
		AsproModel model = importedTable("A10tapes", header + "\nT1;STACK;L1;;;;CDP;100;200;FFID;1;50;;;;;;\n"
				+ "T2;STACK;L2;;;;FFID;51;100;CDP;200;300;;;;;;\nT3;MIGR;L3;;;;CDP;100;300;FFID;10;80;;;;;;\n", "tapes");
		AsproTableView view = open(model.getNode());
		Mask def = clickFor(view, "ASPRO_TAPES_LIMIT_DEF_B", "TAPES_LIMIT_DEF_DIALOG");
		assertEquals("CDP", ((JComboBox<?>) def.getComponent("X_COMBO")).getSelectedItem());
		assertEquals("FFID", ((JComboBox<?>) def.getComponent("Y_COMBO")).getSelectedItem());
		click((AbstractButton) def.getComponent("DRAW"));
		assertNotNull(awaitWindow("Limits"));

		// Only STACK is chosen, so T3 is left out: 2 rectangles.
		HashMap<String, String> stack = new HashMap<String, String>();
		stack.put("STACK", "");
		HashMap<String, Color> colors = new HashMap<String, Color>();
		colors.put("STACK", Color.RED);
		List<TapesLimitData> rects = new TapesLimitAccessor(model, stack, colors,
				new Vector<String>(Arrays.asList("CDP", "FFID")), new ArrayList<Color>()).getData(null);
		assertEquals(2, rects.size());
		// T1 spans CDP 100 to 200 on X and FFID 1 to 50 on Y; T2, though its columns are swapped,
		// spans CDP 200 to 300 and FFID 51 to 100.
		assertEquals(100, rects.get(0).getMinX(), 0);
		assertEquals(50, rects.get(0).getMaxY(), 0);
		assertEquals(200, rects.get(1).getMinX(), 0);
		assertEquals(300, rects.get(1).getMaxX(), 0);
		assertEquals(51, rects.get(1).getMinY(), 0);
		click((AbstractButton) def.getComponent("CANCEL"));
		close(view);
	}

	// ------------------------------------------------------------------ rules

	/** The CST scan chooser has its filter selected, as the scan reads it as a GeoFileFilter. */
	@Test
	public void scanCstChooserSelectsItsFilter()
	{
		// The scan reads the chooser's filter as a GeoFileFilter, so it must be one, with ".cst".
		FileFilter cst = new FileChooserImport(dir_, "cst").getFileFilter();
		assertEquals(".cst", ((GeoFileFilter) cst).getExtension());
	}

	/** Find in an import chooser takes brackets and plus signs in the name typed as they are. */
	@Test
	public void importChooserFindsANameWithBracketsAndAPlus() throws Exception
	{
		new File(dir_, "find").mkdirs();
		// Brackets, parentheses and a plus in the name; the second file has none of these.
		File found = write("find/line (2)+[b].aspro", "[1] NAME\n");
		write("find/line 2+b.aspro", "[1] NAME\n");
		final Container accessory = (Container) new FileChooserImport(found.getParentFile(), "aspro").getAccessory();
		onEdt(new Runnable()
		{
			public void run()
			{
				// "?" and "*" match any character, while ( ) + [ ] are matched literally, so only
				// the first file is found.
				find(accessory, JTextField.class).setText("line (?)+[b]*");
				find(accessory, AbstractButton.class).doClick();
			}
		});
		final JList<?> list = find(accessory, JList.class);
		// Component 2 of the accessory is its status label, which reads "Searching" while the
		// search runs.
		await("the search done", () -> !((JLabel) accessory.getComponent(2)).getText().startsWith("Searching"));
		onEdt(() -> assertEquals(Arrays.asList(found), Collections.list(((DefaultListModel<?>) list.getModel()).elements())));
	}

	/**
	 * Maspro commands on a table: selection by a register comparison, inverse selection, decimal
	 * precision, real division, transfer appended to the right; the values are saved by q.
	 */
	@Test
	public void masproCommandsSelectComputeAndTransfer() throws Exception
	{
		// Four registers: name, A with 1, 5, 9, B with x, y, z, and C empty.
		final AsproModel model = importedTable("Rmaspro", "[1] N;[2] A;[3] B;[4] C\nL1;1;x;\nL2;5;y;\nL3;9;z;\n");
		// In the end L1 and L3 change: C = A : 2 with one decimal gives 0.5 and 4.5, and the
		// transfer appends B, giving 0.5x and 4.5z. L2 stays empty.
		MasproParser parser = parser(model, "mp 2 >= 5", "ip L1 L2", "d 1", "o R4 = R2 : 2", "tr 3 4 >", "q");
		assertTrue(parser.parse());
		// The same session name that parser() gives MasproData.
		String user = USER + "&demo_maspro_test_inter";
		assertEquals(0, parser.openMasproSession(true, user));
		assertTrue(parser.process());
		// The session is closed after process, and the values written by q are then awaited on the
		// table.
		parser.closeMasproSession(user);
		await("the values saved", new Callable<Boolean>()
		{
			public Boolean call()
			{
				return "0.5x".equals(text(model, 0, 4)) && "4.5z".equals(text(model, 2, 4));
			}
		});
		assertEquals("", text(model, 1, 4));
	}

	/** Maspro refuses a change of register 1, a non-numeric comparison and an unknown command. */
	@Test
	public void masproRefusesRegisterOneBadComparisonsAndUnknownCommands() throws Exception
	{
		AsproModel model = importedTable("Rmasprobad", "[1] N;[2] A\nL1;1\n");
		// Three faulty lines, one per kind of error; parse fails and lists each of them.
		MasproParser parser = parser(model, "cr 1 x", "mp 2 < abc", "zz 3", "q");
		assertFalse(parser.parse());
		String listing = parser.getErrorListing().toString();
		assertTrue(listing, listing.contains("Error : cannot change Register 1"));
		assertTrue(listing, listing.contains("Invalid profile value"));
		assertTrue(listing, listing.contains("wrong command"));
	}

	// ------------------------------------------------------------------ tables and windows

	private static GeoDesk open(String user) throws Exception
	{
		// The project is chosen and then opened, for a given user name.
		GeoDesk client = new GeoDesk(user);
		client.chooseProject("demo");
		client.openProject("demo");
		return client;
	}

	/** A new table node, as the Tables view's Create makes it, once its id_oracle is known. */
	private static Node newTableNode() throws Exception
	{
		final Node[] node = new Node[1];
		onEdt(new Runnable()
		{
			public void run()
			{
				// Added on the event thread, as the Tables view's Create does, under the project's
				// root.
				node[0] = projectModel_.addNode(projectData_.getProject(), "table", "", 0, 0);
			}
		});
		// Both id_oracle and subtype are set by the server later; tables are only built on the
		// node once both are known.
		await("the table's id_oracle", new Callable<Boolean>()
		{
			public Boolean call()
			{
				String id = projectData_.getPropertyValue(node[0], "id_oracle");
				return id != null && id.length() > 0 && projectData_.getProperty(node[0], "subtype") != null;
			}
		});
		return node[0];
	}

	/** A table filled as New Table fills it. */
	private static AsproModel filledTable(String name, int registers, String... profiles) throws Exception
	{
		final AsproModel model = ModelFactory.createAsproModel(ctx_, newTableNode());
		// No register names, the given profiles, and the given number of registers, as New Table
		// passes them.
		model.createTable("none", name, "profiles", new Vector<String>(), new Vector<String>(Arrays.asList(profiles)),
				registers);
		awaitProfiles(model, profiles.length);
		await("the registers", registers(model, registers));
		return model;
	}

	/** A table imported from .aspro text, as File › Import › Aspro does. */
	private static AsproModel importedTable(String name, String content) throws Exception
	{
		return importedTable(name, content, "profiles");
	}

	private static AsproModel importedTable(String name, String content, String type) throws Exception
	{
		return imported(name, new AsproImporter(write(name + ".aspro", content)), type);
	}

	private static AsproModel importedTable(String name, File aspro) throws Exception
	{
		return imported(name, new AsproImporter(aspro), "profiles");
	}

	/** A table imported from Excel, as the Import Excel dialog does with its default rows. */
	private static AsproModel importedTable(String name, GeoImporter importer) throws Exception
	{
		// Header in row 0, data from row 1 to the last row (-1).
		importer.getDataToTransfert().setHeaderFromTo(0, 0);
		importer.getDataToTransfert().setDataFromTo(1, -1);
		return imported(name, importer, "profiles");
	}

	private static AsproModel imported(String name, GeoImporter importer, String type) throws Exception
	{
		// The import must not fail; finalize(true) is called before the data is read.
		assertFalse(importer.execute(importer.getTracker()).hasFailed());
		importer.finalize(true);
		DataTransfer dt = importer.getDataToTransfert();
		final AsproModel model = ModelFactory.createAsproModel(ctx_, newTableNode());
		final Vector<Vector<String>> rows = dt.buildDataVectors();
		final Vector<String> registerNames = dt.buildInfoVector();
		// Rows hold the profile name in cell 0, matching register names by position.
		model.importAspro("/none", name, type, registerNames, dt.buildTitlesVector(), rows);
		awaitProfiles(model, rows.size());
		await("the registers", registers(model, registerNames.size()));
		// the values are stored and pushed after the profiles
		await("the values", new Callable<Boolean>()
		{
			public Boolean call()
			{
				// Every non-empty cell must be readable as a value of its profile and register
				// before the table is used.
				for (Vector<String> row : rows)
					for (int j = 0; j < registerNames.size() && j < row.size(); j++)
						if (row.get(j) != null && row.get(j).length() != 0 && value(model, row.get(0), registerNames.get(j)) == null)
							return false;
				return true;
			}
		});
		return model;
	}

	/** The parser of a script on a table, as Edit › Operations builds it. */
	private static MasproParser parser(AsproModel model, String... script)
	{
		// The handler is bound to the table and node ids; initData loads the table before the
		// parser is built.
		AsproData asproData = (AsproData) ctx_.getInput(DataModelManager.class).getDataModel("ASPRO");
		InteractiveTableHandler handler = new InteractiveTableHandler(ctx_, "" + model.getTable().getIdent_table(),
				"" + model.getNode().getId(), asproData);
		MasproData data = new MasproData(handler, USER + "&demo_maspro_test_inter");
		data.initData();
		return new MasproParser(new ArrayList<String>(Arrays.asList(script)), data);
	}

	/** The table window of a node, as "Open" shows it. */
	private static AsproTableView open(final Node node) throws Exception
	{
		final AsproTableView[] view = new AsproTableView[1];
		onEdt(new Runnable()
		{
			public void run()
			{
				// Each window gets its own model on the node; the controller is told the node too.
				AsproModel model = ModelFactory.createAsproModel(ctx_, node);
				model.setNode(node);
				view[0] = new AsproTableView(ctx_, null, projectModel_, model);
				((AsproTableController) view[0].getController()).setNode(model.getNode());
				view[0].setVisible(true);
			}
		});
		return view[0];
	}

	private static void close(AsproTableView view) throws Exception
	{
		// Closed through the window's own menu item, the path that releases the locks.
		click((AbstractButton) mask(view).getComponent("CLOSE_ASPRO_MENU_ITEM"));
	}

	private static AsproModel model(AsproTableView view)
	{
		return (AsproModel) view.getModel();
	}

	private static AsproTableController controller(AsproTableView view)
	{
		return (AsproTableController) view.getController();
	}

	private static Mask mask(AsproTableView view)
	{
		// Each window's components are found under its controller's mask name.
		return MaskManager.instance().get(controller(view).getMaskName());
	}

	private static Mask clickFor(AsproTableView view, String item, String dialogMask) throws Exception
	{
		click((AbstractButton) mask(view).getComponent(item));
		// Names ending in "_DIALOG" belong to one window and take its mask name as a suffix; other
		// names are used unchanged.
		return awaitMask(dialogMask.endsWith("_DIALOG") ? dialogMask + controller(view).getMaskName() : dialogMask);
	}

	private static AbstractButton awaitItem(final AsproTableView view, final String item) throws Exception
	{
		await("the menu item " + item, new Callable<Boolean>()
		{
			public Boolean call()
			{
				// Polled because the item may only exist once the menu has been rebuilt.
				return mask(view).getComponent(item) != null;
			}
		});
		return (AbstractButton) mask(view).getComponent(item);
	}

	private static void laterClick(AsproTableView view, String item)
	{
		// For items that open a modal chooser or pane.
		later((AbstractButton) mask(view).getComponent(item));
	}

	private static void selectRow(AsproTableView view, final JTable table, final int row) throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				// Selecting a cell in column 2 of the row locks its profile.
				table.changeSelection(row, 2, false, false);
			}
		});
	}

	private static Mask runOperations(AsproTableView view, String... commands) throws Exception
	{
		final Mask ops = clickFor(view, "ASPRO_OPERATIONS_B", "OPERATIONS_TABLE_DIALOG");
		// One command per row, in column 0 of the MODEL table.
		final JTable table = (JTable) ops.getComponent("MODEL");
		final String[] lines = commands;
		onEdt(new Runnable()
		{
			public void run()
			{
				for (int i = 0; i < lines.length; i++)
					table.setValueAt(lines[i], i, 0);
			}
		});
		// Apply is only enabled once the check has passed and the lock has been taken.
		click((AbstractButton) ops.getComponent("CHECK_AND_LOCK_BUTTON"));
		await("Apply enabled by the lock", new Callable<Boolean>()
		{
			public Boolean call()
			{
				return ((AbstractButton) ops.getComponent("APPLY_BUTTON")).isEnabled();
			}
		});
		// Clicked later because a parse error shows a modal pane.
		later((AbstractButton) ops.getComponent("APPLY_BUTTON"));
		return ops;
	}

	private static void pickAndAdd(Mask dialog, final String register) throws Exception
	{
		final JList<?> list = (JList<?>) dialog.getComponent("ALL_COL_LIST");
		onEdt(new Runnable()
		{
			public void run()
			{
				// An entry matches when its text starts with the register and a space, so R1 does
				// not match R10.
				for (int i = 0; i < list.getModel().getSize(); i++)
					if (String.valueOf(list.getModel().getElementAt(i)).startsWith(register + " "))
					{
						// a click on the entry, as the dialog enables Add on a click
						Rectangle cell = list.getCellBounds(i, i);
						list.setSelectedIndex(i);
						list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED,
								System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 1, false));
					}
			}
		});
		click((AbstractButton) dialog.getComponent("ADD_BUTTON"));
	}

	private static void select(final JTree tree, final String label) throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				for (int i = 0; i < tree.getRowCount(); i++)
				{
					TreePath path = tree.getPathForRow(i);
					// Only the visible rows of the tree are searched; fail is called if the label
					// is not found.
					if (label.equals(String.valueOf(path.getLastPathComponent())))
					{
						tree.setSelectionPath(path);
						return;
					}
				}
				fail("no " + label + " in the tree");
			}
		});
	}

	private static List<String> names(AsproModel model)
	{
		List<String> names = new ArrayList<String>();
		for (Profil p : model.getAsproProfiles())
			names.add(p.getName());
		return names;
	}

	private static List<String> names(List<Register> registers)
	{
		List<String> names = new ArrayList<String>();
		for (Register r : registers)
			names.add(r.getName());
		return names;
	}

	private static List<String> viewNames(AsproModel model)
	{
		List<String> names = new ArrayList<String>();
		List<AsproView> views = model.getViews();
		if (views != null)
			for (AsproView v : views)
				names.add(v.getName());
		return names;
	}

	private static Profil profile(AsproModel model, String name)
	{
		for (Profil p : model.getAsproProfiles())
			if (name.equals(p.getName()))
				return p;
		return null;
	}

	/** The value of the register of the profile, null when there is none (yet). */
	private static GValue value(AsproModel model, String profile, String register)
	{
		Profil p = profile(model, profile);
		Register r = model.getRegisterByName(register);
		// Null while the profile, the register or the value is not there yet, so it can be polled.
		return p == null || r == null ? null : model.getTableValue(p, r);
	}

	/** Waits for a value of the register of the profile: values are stored and pushed after the profiles. */
	private static GValue awaitValue(final AsproModel model, final String profile, final String register) throws Exception
	{
		await("the value " + register + " of " + profile, new Callable<Boolean>()
		{
			public Boolean call()
			{
				return value(model, profile, register) != null;
			}
		});
		return value(model, profile, register);
	}

	/** The value of register Rn of the profile at index p, "" when there is none. */
	private static String text(AsproModel model, int p, int n)
	{
		GValue v = model.getTableValue(model.getProfile(p), model.getRegisterByName("R" + n));
		// Reads the profile at index p, not by name; no value and a null value both give "".
		return v == null || v.getValue() == null ? "" : v.getValue();
	}

	private static File write(String name, String content) throws IOException
	{
		File f = new File(dir_, name);
		try (FileWriter w = new FileWriter(f))
		{
			w.write(content);
		}
		return f;
	}

	// ------------------------------------------------------------------ dialogs and waiting

	private static void fill(final Mask mask, final String... fieldsAndValues) throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				// The arguments alternate field name and text; each field is a JTextField of the
				// mask.
				for (int i = 0; i < fieldsAndValues.length; i += 2)
					((JTextField) mask.getComponent(fieldsAndValues[i])).setText(fieldsAndValues[i + 1]);
			}
		});
	}

	private static void click(final AbstractButton button) throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				button.doClick();
			}
		});
	}

	/** Clicks a button that opens a modal dialog, without waiting for it. */
	private static void later(final AbstractButton button)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				button.doClick();
			}
		});
	}

	private static Mask awaitMask(final String name) throws Exception
	{
		await("the dialog " + name, new Callable<Boolean>()
		{
			public Boolean call()
			{
				Mask m = MaskManager.instance().get(name);
				// The mask must exist and its root must be showing, since masks can be registered
				// before they are shown.
				return m != null && m.getRootComponent() instanceof Component && ((Component) m.getRootComponent()).isShowing();
			}
		});
		return MaskManager.instance().get(name);
	}

	private static Window awaitWindow(final String title) throws Exception
	{
		return window("the window " + title, JFrame.class, f -> title.equals(f.getTitle()));
	}

	/** Picks a file in the file chooser being shown, with the filter of the extension if given. */
	private static void choose(final File file, final String extension) throws Exception
	{
		final JFileChooser chooser = awaitShown(JFileChooser.class);
		onEdt(new Runnable()
		{
			public void run()
			{
				// Null never equals an extension, so with no extension the preselected filter
				// stays.
				for (FileFilter f : chooser.getChoosableFileFilters())
					if (f instanceof GeoFileFilter && ((GeoFileFilter) f).getExtension().equals(extension))
						chooser.setFileFilter(f);
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}

	/**
	 * Answers the option pane being shown: the input given to an input dialog, else the value as
	 * the option chosen (OK when null). Returns its message.
	 */
	private static String answer(final Object value) throws Exception
	{
		final JOptionPane pane = awaitShown(JOptionPane.class);
		String message = String.valueOf(pane.getMessage());
		onEdt(new Runnable()
		{
			public void run()
			{
				// For an input pane the value is entered and OK chosen, and null chooses Cancel;
				// otherwise the value is the chosen option, OK when null.
				if (pane.getWantsInput())
				{
					if (value != null)
						pane.setInputValue(value);
					pane.setValue(Integer.valueOf(value != null ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION));
				}
				else
					pane.setValue(value != null ? value : Integer.valueOf(JOptionPane.OK_OPTION));
			}
		});
		return message;
	}

	/**
	 * Answers "_" to the question of the blank replacement in profile names, asked once (the
	 * answer is then kept for the session).
	 */
	private static void blankReplacement() throws Exception
	{
		// Waits at most 1.5 seconds and returns quietly when no pane shows, since the question is
		// only asked once per session.
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
			{
				JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class) : null;
				if (pane != null)
				{
					assertTrue(answer("_").contains("replace blank"));
					return;
				}
			}
			Thread.sleep(50);
		}
	}

	private static <T extends Component> T awaitShown(final Class<T> type) throws Exception
	{
		final List<T> found = new ArrayList<T>();
		await("a " + type.getSimpleName(), new Callable<Boolean>()
		{
			public Boolean call()
			{
				for (Window w : Window.getWindows())
				{
					// The first showing window holding such a component gives the result.
					T c = w.isShowing() ? find(w, type) : null;
					if (c != null)
					{
						found.add(c);
						return true;
					}
				}
				return false;
			}
		});
		return found.get(0);
	}

	private static void awaitProfiles(final AsproModel model, final int count) throws Exception
	{
		await(count + " profiles", new Callable<Boolean>()
		{
			public Boolean call()
			{
				return model.getNbProfiles() == count;
			}
		});
	}

	private static Callable<Boolean> registers(final AsproModel model, final int count)
	{
		return new Callable<Boolean>()
		{
			public Boolean call()
			{
				return model.getNbRegisters() == count;
			}
		};
	}

	private static void awaitColumns(final AsproTableView view, final int count) throws Exception
	{
		await(count + " columns", new Callable<Boolean>()
		{
			public Boolean call()
			{
				return ((JTable) mask(view).getComponent("ASPRO_TABLE")).getColumnCount() == count;
			}
		});
	}

	/** Waits for the condition, checked on the event thread; one that throws is not met yet. */
	private static void await(String what, Callable<Boolean> condition) throws Exception
	{
		// A RuntimeException, such as a component not built yet, counts as not met and the wait
		// goes on.
		JobFixture.waitFor(what, () -> {
			try
			{
				return JobFixture.onEdt(condition);
			}
			catch (RuntimeException e)
			{
				return false;
			}
		});
	}

	private static void onEdt(Runnable r) throws Exception
	{
		// Blocks until the code has run on the event thread; exceptions reach the caller wrapped.
		SwingUtilities.invokeAndWait(r);
	}
}
