package com.rentatix.gaia.application.geodesk3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.rentatix.gaia.application.geodesk3.projectbrowser.ProjectBrowser;
import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.foundation.component.graphics.Graphic;
import com.rentatix.gaia.foundation.component.graphics.java2D.GraphicPanel;
import com.rentatix.gaia.foundation.io.dao.Filter;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.data.Register;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * A client with its main window on the stand-in gdkserver of the tests, and what the job windows
 * work on: a folder, a model file with its template, a profiles table associated with the model.
 */
public final class JobFixture
{
	public final GDContext context;

	public final ProjectData data;

	public final ProjectModel model;

	public final ProjectBrowser browser;

	public final DataServiceI service;

	private JobFixture(GDContext context, ProjectBrowser browser)
	{
		this.context = context;
		this.browser = browser;
		this.model = browser.getProjectModel();
		this.data = (ProjectData) context.getInput(DataModelManager.class).getDataModel("PROJECT");
		this.service = (DataServiceI) context.getInput(ServiceManager.class).get("DATA");
	}

	/** Starts the server of the tests if needed, opens the demo project for the user and its main window. */
	public static JobFixture open(String user) throws Exception
	{
		TestServer.get();
		GeoDesk client = new GeoDesk(user);
		assertEquals("demo", client.chooseProject("demo"));
		client.openProject("demo");
		ProjectBrowser browser = onEdt(() -> new ProjectBrowser(client.getContext()));
		return new JobFixture(client.getContext(), browser);
	}

	/** A folder (node of type "process", with its process ident) of a unique name under the project. */
	public Node folder(String name) throws Exception
	{
		Node folder = model.addNode(data.getProject(), Node.PROCESS_TYPE_PROP, name + System.nanoTime(), 10, 10);
		assertNotNull(folder);
		waitFor("folder " + name, () -> data.getNode(folder.getId()) != null
				&& !"".equals(String.valueOf(data.getPropertyValue(folder, "id_oracle"))));
		return data.getNode(folder.getId());
	}

	/** The directory of the folder's files. */
	public File directory(Node folder)
	{
		File dir = new File(TestServer.home(), "demo/" + folder.getName());
		dir.mkdirs();
		return dir;
	}

	/** A model file written with the template in the folder's directory, and its file node. */
	public Node modelFile(Node folder, String name, String template, String command) throws Exception
	{
		return modelFile(folder, name, template, command, 40, 40);
	}

	/** The same, its box at x, y in the folder's flow. */
	public Node modelFile(Node folder, String name, String template, String command, int x, int y) throws Exception
	{
		File file = new File(directory(folder), name + ".mod");
		write(file, template);
		Node node = model.addNodeFile(folder, name, file.getPath(), command, x, y);
		assertNotNull(node);
		waitFor("model " + name, () -> data.getNode(node.getId()) != null
				&& file.getPath().equals(data.getPropertyValue(node, "path")));
		return data.getNode(node.getId());
	}

	/**
	 * A profiles table of the project: registers R1 (the profile name) and R2; profiles L1, L2...
	 * with the R2 values given.
	 */
	public Node table(String name, String... r2) throws Exception
	{
		Node n = data.createNode(data.getProject(), name, Node.TABLE_TYPE_PROP, -1);
		n = (Node) service.insert(new ArrayList<Object>(Arrays.asList(n))).get(0);
		// The server gives a new table node its aspro table (id_oracle) and an empty subtype
		String idOracle = null;
		for (Object p : service.loadKids(n, Property.class))
		{
			Property property = (Property) p;
			if ("id_oracle".equals(property.getName()))
				idOracle = property.getValue();
			if ("subtype".equals(property.getName()))
			{
				property.setValue("profiles");
				service.update(new ArrayList<Object>(Arrays.asList(property)));
			}
		}
		AsproTable t = new AsproTable(Integer.parseInt(idOracle));
		List<Object> registers = new ArrayList<Object>();
		for (int i = 1; i <= 2; i++)
		{
			Register r = new Register();
			r.setName("R" + i);
			r.setDescription("FREE" + i);
			r.setIdent_table(t.getIdent_table());
			registers.add(r);
		}
		registers = service.insert(registers);
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < r2.length; i++)
		{
			Profil p = new Profil();
			p.setName("L" + (i + 1));
			p.setIdent_table(t.getIdent_table());
			p = (Profil) service.insert(new ArrayList<Object>(Arrays.asList(p))).get(0);
			values.add(value(p, (Register) registers.get(0), p.getName()));
			values.add(value(p, (Register) registers.get(1), r2[i]));
		}
		service.insert(values);
		Node table = n;
		// its properties too: an association reads its id_oracle, a profiles table its subtype
		waitFor("table " + name, () -> data.getAsproNode(name) != null && data.getPropertyValue(table, "id_oracle") != null
				&& "profiles".equals(data.getPropertyValue(table, "subtype")));
		return table;
	}

	private static GValue value(Profil p, Register r, String v)
	{
		GValue value = new GValue();
		value.setIdent_profile(p.getIdent_profile());
		value.setIdent_register(r.getIdent_register());
		value.setIdent_table(p.getIdent_table());
		value.setValue(v);
		return value;
	}

	/** The profiles of a table node, in their order. */
	@SuppressWarnings("unchecked")
	public List<Profil> profiles(Node table)
	{
		int ident = Integer.parseInt(data.getPropertyValue(table, "id_oracle"));
		return (List<Profil>) (List<?>) service.loadKids(new AsproTable(ident), Profil.class);
	}

	/** Associates the tables with the model, as the Associate Table dialog does. */
	public void associate(Node modelFile, String... tables) throws Exception
	{
		List<String> names = Arrays.asList(tables);
		data.updateTableAssociations(modelFile, model, names);
		waitFor("tables " + names, () -> data.getAssociatedTableNameForFile(modelFile).containsAll(names));
	}

	/** The Job rows of the model. */
	public List<Job> jobs(String modelName)
	{
		Filter<Job> filter = new Filter<Job>(Job.class);
		filter.where("modele_name", modelName);
		return service.load(Job.class, filter);
	}

	public static void write(File file, String text) throws IOException
	{
		try (Writer w = new FileWriter(file))
		{
			w.write(text);
		}
	}

	// ------------------------------------------------------------------ Swing

	/** What the event thread runs for a test: may throw. */
	public interface EdtAction
	{
		void run() throws Exception;
	}

	public static void onEdt(EdtAction r) throws Exception
	{
		onEdt(() -> {
			r.run();
			return null;
		});
	}

	/** Runs on the event thread; fails instead of waiting for ever when the event thread is stuck. */
	public static <T> T onEdt(Callable<T> c) throws Exception
	{
		if (SwingUtilities.isEventDispatchThread())
			return c.call();
		FutureTask<T> task = new FutureTask<T>(c);
		SwingUtilities.invokeLater(task);
		try
		{
			return task.get(20, TimeUnit.SECONDS);
		}
		catch (ExecutionException e)
		{
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
		catch (TimeoutException e)
		{
			// says what holds the event thread (a modal dialog...)
			for (Thread t : Thread.getAllStackTraces().keySet())
			{
				if (t.getThreadGroup() != null && t.getClass().getName().equals("java.awt.EventDispatchThread"))
					e.setStackTrace(t.getStackTrace());
			}
			throw e;
		}
	}

	/** Runs on the event thread without waiting (what opens a modal dialog). */
	public static void later(Runnable r)
	{
		SwingUtilities.invokeLater(r);
	}

	/** Closes the windows a test class leaves open. */
	public static void closeWindows() throws Exception
	{
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	public static void waitFor(String what, Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 15000;
		while (!met(condition))
		{
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	/** The condition checked once: read while the client's data is being changed, it is not met yet. */
	private static boolean met(Callable<Boolean> condition) throws Exception
	{
		try
		{
			return Boolean.TRUE.equals(condition.call());
		}
		catch (ConcurrentModificationException e)
		{
			return false;
		}
	}

	/** The visible window of the type that meets the condition. */
	public static <T extends Window> T window(String what, Class<T> type, Predicate<T> condition) throws Exception
	{
		AtomicReference<T> found = new AtomicReference<T>();
		waitFor(what, () -> {
			for (Window w : Window.getWindows())
			{
				if (type.isInstance(w) && w.isVisible() && condition.test(type.cast(w)))
					found.set(type.cast(w));
			}
			return found.get() != null;
		});
		return found.get();
	}

	/** The visible dialog of that title. */
	public static JDialog dialog(String title) throws Exception
	{
		return window("dialog " + title, JDialog.class, d -> title.equals(d.getTitle()));
	}

	/** The visible option dialog whose message starts with the text. */
	public static JDialog waitForMessage(String text) throws Exception
	{
		AtomicReference<JDialog> found = new AtomicReference<JDialog>();
		waitFor("message \"" + text + "\"", () -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof JDialog && w.isVisible())
				{
					JOptionPane pane = find((JDialog) w, JOptionPane.class);
					if (pane != null && String.valueOf(pane.getMessage()).trim().startsWith(text))
					{
						found.set((JDialog) w);
						return true;
					}
				}
			}
			return false;
		});
		return found.get();
	}

	/** Closes a message dialog with its button of that text. */
	public static void answer(JDialog dialog, String buttonText) throws Exception
	{
		onEdt(() -> button(dialog, buttonText).doClick());
	}

	/** The item of the main window's menus with that text. */
	public JMenuItem menuItem(String text)
	{
		for (int m = 0; m < browser.getJMenuBar().getMenuCount(); m++)
		{
			JMenu menu = browser.getJMenuBar().getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++)
			{
				if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText()))
					return menu.getItem(i);
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	public static AbstractButton button(Container c, String text)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof Container)
			{
				AbstractButton b = button((Container) child, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	public static <T> T find(Container c, Class<T> type)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container)
			{
				T t = find((Container) child, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** Every component of that type in the container. */
	public static <T> List<T> findAll(Container c, Class<T> type)
	{
		List<T> all = new ArrayList<T>();
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				all.add(type.cast(child));
			if (child instanceof Container)
				all.addAll(findAll((Container) child, type));
		}
		return all;
	}

	/** The node's box in the flow's panel; null while it is not drawn. */
	public static Graphic graphicOf(GraphicPanel panel, Node node) throws Exception
	{
		return onEdt(() -> {
			for (Graphic g : panel.getGraphicList())
			{
				if (g.getUserData() instanceof Node && ((Node) g.getUserData()).getId() == node.getId())
					return g;
			}
			return null;
		});
	}

	/** The popup menu a right-click at the point of the flow's panel opens. */
	public static JPopupMenu rightClick(GraphicPanel panel, Point p) throws Exception
	{
		return onEdt(() -> {
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, p.x, p.y, 1, true, MouseEvent.BUTTON3));
			return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		});
	}
}
