/*
 * Drives the xtra script editor frame and, separately, the XtraRunner, both against one list file
 * that the BeforeClass step writes to a temporary directory. The editor test saves the script,
 * runs Test on the list chosen in a file chooser, checks the log dialog, and then deletes the
 * script. The runner test uses a map-backed backend to check the registers written and the failure
 * on a target the list lacks.
 */
package com.rentatix.geodesk.component.xtra;

import static com.rentatix.gaia.application.geodesk3.JobFixture.button;
import static com.rentatix.gaia.application.geodesk3.JobFixture.find;
import static com.rentatix.gaia.application.geodesk3.JobFixture.later;
import static com.rentatix.gaia.application.geodesk3.JobFixture.onEdt;
import static com.rentatix.gaia.application.geodesk3.JobFixture.waitFor;
import static com.rentatix.gaia.application.geodesk3.JobFixture.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentatix.gaia.application.geodesk3.JobFixture;
import com.rentatix.geodesk.xtra.XtraBackendI;
import com.rentatix.geodesk.xtra.XtraException;
import com.rentatix.geodesk.xtra.XtraRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The xtra script editor: a script that reads two numbers of a job's list file into
 * registers, written, saved, tested on a list and deleted in its editor; and the script runner
 * on its own, with a target missing from the list.
 */
public class XtraEditorTest
{
	/**
	 * Each seek_after moves past its target text, and read_number reads the number after it into a
	 * register. On the list written below, {vel} gets 1500.5 and {depth} gets 2300.
	 */
	private static final String SCRIPT = "seek_after \"velocity:\"\n{vel} = read_number()\n"
			+ "seek_after \"depth =\"\n{depth} = read_number()\n";

	private static File dir_;

	private static File list_;

	@BeforeClass
	public static void writeList() throws Exception
	{
		dir_ = Files.createTempDirectory("xtra").toFile();
		list_ = new File(dir_, "migr_L1_1.1.list");
		// The list's lines hold both targets of SCRIPT, each followed by a number. The "pressure"
		// target is absent.
		JobFixture.write(list_, "RUN REPORT\nvelocity: 1500.5 m/s\ndepth = 2300\n");
	}

	@Test
	public void scriptIsWrittenSavedTestedOnAListAndDeleted() throws Exception
	{
		// the editor opens on the script of a job model, created empty by "Edit xtra script"
		File script = new File(dir_, "migr.xtra");
		// Asserted so that the editor starts on an empty file. The assertion fails if the file
		// already exists.
		assertTrue(script.createNewFile());
		XtraEditorInFrame frame = onEdt(() -> {
			XtraEditorInFrame f = new XtraEditorInFrame(script, null);
			f.getFrame().setVisible(true);
			return f;
		});
		XtraEditorPanel panel = (XtraEditorPanel) frame.getEditor().getGUI();
		onEdt(() -> {
			panel.textArea.setText(SCRIPT);
			panel.saveButton.doClick();
		});
		// Read back as UTF-8 and compared whole, so the save must write the text unchanged.
		assertEquals(SCRIPT, new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8));

		// Test asks for the list, runs the script on it and shows its log
		later(() -> panel.testButton.doClick());
		// The click was queued with later rather than run in onEdt, so this thread is free to wait
		// here for the chooser dialog it opens.
		JDialog chooser = dialogWith(JFileChooser.class);
		onEdt(() -> {
			JFileChooser c = find(chooser.getContentPane(), JFileChooser.class);
			c.setSelectedFile(list_);
			c.approveSelection();
		});
		// The chooser is waited on until it hides before the log dialog is looked up.
		waitFor("list chosen", () -> !chooser.isVisible());
		JDialog log = dialogWith(JTextPane.class);
		String text = onEdt(() -> find(log.getContentPane(), JTextPane.class).getText());
		assertTrue(text, text.contains("read_number: Read 1500.5"));
		assertTrue(text, text.contains("set_register: Wrote {vel}=1500.5"));
		assertTrue(text, text.contains("set_register: Wrote {depth}=2300"));
		onEdt(() -> button(log, "Ok").doClick());
		// After a test run, the browse button shows the chosen list's file name.
		assertEquals(list_.getName(), panel.browseButton.getText());

		// Delete File asks first, then deletes the script and closes the editor
		later(() -> panel.deleteButton.doClick());
		// Deleting first asks for confirmation in an option pane, whose "Delete" button is pressed
		// next.
		JDialog confirm = dialogWith(JOptionPane.class);
		onEdt(() -> button(confirm, "Delete").doClick());
		waitFor("script deleted", () -> !script.exists());
		// The frame stops being displayable once the editor disposes it.
		waitFor("editor closed", () -> !frame.getFrame().isDisplayable());
	}

	@Test
	public void runnerWritesTheRegistersReadAndStopsAtAMissingTarget() throws Exception
	{
		// Insertion order is kept, so the map's string lists vel before depth.
		Map<String, String> registers = new LinkedHashMap<String, String>();
		XtraBackendI backend = new XtraBackendI()
		{
			public String getRegister(String registerName)
			{
				return registers.get(registerName);
			}

			public void updateRegister(String registerName, String value)
			{
				registers.put(registerName, value);
			}

			public void logAction(String feature, String action)
			{
			}
		};
		// Reading "velocity: 1500.5 m/s" then "depth = 2300" writes {vel}=1500.5 and {depth}=2300,
		// as the string below shows.
		new XtraRunner("migr.xtra", SCRIPT).run(backend, list_);
		assertEquals("{vel=1500.5, depth=2300}", registers.toString());

		try
		{
			// "pressure" is not in the list, so seek_after runs to the end of the input.
			new XtraRunner("migr.xtra", "seek_after \"pressure\"\n").run(backend, list_);
			fail("a target missing from the list is an error");
		}
		catch (XtraException e)
		{
			// The failure comes as an XtraException wrapping a cause with the message "Reached end
			// of input".
			assertEquals("Reached end of input", e.getCause().getMessage());
		}
	}

	private static JDialog dialogWith(Class<?> content) throws Exception
	{
		// Waits for a dialog whose content pane contains a component of the given class. The first
		// argument names the wait.
		return window("dialog with " + content.getSimpleName(), JDialog.class, d -> find(d.getContentPane(), content) != null);
	}
}
