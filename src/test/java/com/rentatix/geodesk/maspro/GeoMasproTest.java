package com.rentatix.geodesk.maspro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentatix.gaia.application.geodesk3.GeoDesk;
import com.rentatix.gaia.application.geodesk3.TestServer;
import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.data.Register;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The GeoMaspro program, run as masprorun runs it (maspro commands on its standard input,
 * the rmi://host:port/GeoServer/project/folders/table address as argument) on tables of the
 * stand-in gdkserver.
 */
public class GeoMasproTest
{
	private static GeoDesk client_;

	private static DataServiceI data_;

	private static ProjectData project_;

	@BeforeClass
	public static void openProject() throws Exception
	{
		TestServer.get();
		client_ = new GeoDesk("maspro");
		client_.chooseProject("demo");
		client_.openProject("demo");
		data_ = (DataServiceI) client_.getContext().getInput(ServiceManager.class).get("DATA");
		project_ = (ProjectData) client_.getContext().getInput(DataModelManager.class)
				.getDataModel("PROJECT");
	}

	/**
	 * A profiles table under a new folder: registers R1 (profile name) to R4, profiles P1 to P3
	 * with R2 = 10, 20, 30.
	 * @return the ident of the aspro table
	 */
	private static int createTable(String folder, String table)
	{
		Node f = project_.createNode(project_.getProject(), folder, Node.PROCESS_TYPE_PROP, -1);
		f = (Node) data_.insert(new ArrayList<Object>(Arrays.asList(f))).get(0);
		Node n = project_.createNode(f, table, Node.TABLE_TYPE_PROP, -1);
		n = (Node) data_.insert(new ArrayList<Object>(Arrays.asList(n))).get(0);
		// The server gives a new table node its aspro table (id_oracle) and an empty subtype
		Map<String, Property> properties = new HashMap<String, Property>();
		for (Object p : data_.loadKids(n, Property.class))
			properties.put(((Property) p).getName(), (Property) p);
		AsproTable t = new AsproTable(Integer.parseInt(properties.get("id_oracle").getValue()));
		Property subtype = properties.get("subtype");
		subtype.setValue("profiles");
		data_.update(new ArrayList<Object>(Arrays.asList(subtype)));
		List<Object> registers = new ArrayList<Object>();
		for (int i = 1; i <= 4; i++)
		{
			Register r = new Register();
			r.setName("R" + i);
			r.setDescription("FREE" + i);
			r.setIdent_table(t.getIdent_table());
			registers.add(r);
		}
		registers = data_.insert(registers);
		List<Object> values = new ArrayList<Object>();
		for (int i = 1; i <= 3; i++)
		{
			Profil p = new Profil();
			p.setName("P" + i);
			p.setIdent_table(t.getIdent_table());
			p = (Profil) data_.insert(new ArrayList<Object>(Arrays.asList(p))).get(0);
			values.add(value(p, (Register) registers.get(0), p.getName()));
			values.add(value(p, (Register) registers.get(1), "" + (10 * i)));
		}
		data_.insert(values);
		return t.getIdent_table();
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

	/** The values of the table by "profile register", e.g. "P1 R2" → "10". */
	private static Map<String, String> values(int identTable)
	{
		Map<Integer, String> registers = new HashMap<Integer, String>();
		for (Object o : data_.loadKids(new AsproTable(identTable), Register.class))
			registers.put(((Register) o).getIdent_register(), ((Register) o).getName());
		Map<String, String> values = new HashMap<String, String>();
		for (Object o : data_.loadKids(new AsproTable(identTable), Profil.class))
		{
			Profil p = (Profil) o;
			for (Object v : data_.loadKids(p, GValue.class))
				values.put(p.getName() + " " + registers.get(((GValue) v).getIdent_register()), ((GValue) v).getValue());
		}
		return values;
	}

	/** Runs GeoMaspro in its own JVM on the path (project/folders/table); returns the exit code then the output. */
	private static Object[] geoMaspro(String path, String script) throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder pb = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"-DGEODESK_HOME=" + TestServer.home().getPath(), "-DMASPROC_NUM=1", GeoMaspro.class.getName(),
				"rmi://localhost:" + TestServer.get().getPort() + "/GeoServer/" + path);
		pb.redirectErrorStream(true);
		Process process = pb.start();
		try (OutputStream in = process.getOutputStream())
		{
			in.write(script.getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream output = process.getInputStream())
		{
			output.transferTo(out);
		}
		assertTrue("GeoMaspro did not end", process.waitFor(60, TimeUnit.SECONDS));
		return new Object[] { process.exitValue(), out.toString(StandardCharsets.UTF_8.name()) };
	}

	@Test
	public void scriptFromStandardInputIsAppliedToTheTable() throws Exception
	{
		int table = createTable("mline1", "mtable1");
		Object[] run = geoMaspro("demo/mline1/mtable1", "mp\ncr 3 abc\no R4 = R2 * 2 + 1\nq\n");
		assertEquals(run[1].toString(), 0, run[0]);
		Map<String, String> values = values(table);
		assertEquals("abc", values.get("P1 R3"));
		assertEquals("abc", values.get("P3 R3"));
		assertEquals("21", values.get("P1 R4"));
		assertEquals("41", values.get("P2 R4"));
		assertEquals("61", values.get("P3 R4"));

		// P2's R2 emptied: P2 takes no value from P1, nor, first of the profiles, ends in a trace
		for (Object p : data_.loadKids(new AsproTable(table), Profil.class))
			if ("P2".equals(((Profil) p).getName()))
				for (Object v : data_.loadKids(p, GValue.class))
					if ("20".equals(((GValue) v).getValue()))
						data_.delete(v);
		run = geoMaspro("demo/mline1/mtable1", "mp\no R4 = R2 * 3\nep P1\no R4 = R2 * 5\nq\n");
		assertEquals(run[1].toString(), 0, run[0]);
		assertTrue(run[1].toString(), run[1].toString().contains("missing R2"));
		assertFalse(run[1].toString(), run[1].toString().contains("GeoMaspro warning : OperationCommand"));
		values = values(table);
		assertEquals("30", values.get("P1 R4"));
		assertEquals("41", values.get("P2 R4"));
	}

	@Test
	public void mpReplacesTheCurrentProfilesAndMpaAddsToThem() throws Exception
	{
		int table = createTable("mline4", "mtable4");
		Object[] run = geoMaspro("demo/mline4/mtable4", "mp P1\ncr 3 one\nmp P2\ncr 4 two\nmpa P3\ncr 3 three\nq\n");
		assertEquals(run[1].toString(), 0, run[0]);
		Map<String, String> values = values(table);
		assertEquals("one", values.get("P1 R3"));
		assertNull(values.get("P1 R4"));
		assertEquals("two", values.get("P2 R4"));
		assertEquals("three", values.get("P2 R3"));
		assertEquals("three", values.get("P3 R3"));
	}

	@Test
	public void addressNamingNoTableIsRefused() throws Exception
	{
		createTable("mline2", "mtable2");
		// The folder itself: no table of that name among the tables of its parent
		Object[] run = geoMaspro("demo/mline2", "mp\nq\n");
		assertEquals(50, run[0]);
		assertTrue(run[1].toString(), run[1].toString().contains("no type table  found! mline2"));
		// A folder that does not exist
		run = geoMaspro("demo/nofolder/mtable2", "mp\nq\n");
		assertEquals(23, run[0]);
		assertTrue(run[1].toString(), run[1].toString().contains("wrong path for table"));
	}

	@Test
	public void projectTheServerDoesNotHaveIsRefused() throws Exception
	{
		Object[] run = geoMaspro("nosuch/lines3", "mp\nq\n");
		assertEquals(run[1].toString(), 23, run[0]);
		assertTrue(run[1].toString(), run[1].toString().contains("GeoMaspro error: wrong project name"));
	}

	@Test
	public void selectionWarningsAndUncomputableOperations() throws Exception
	{
		int table = createTable("mline3", "mtable3");
		Object[] run = geoMaspro("demo/mline3/mtable3", "mp 2 > 15\nmc 1\ncr 3 big\no R4 = R2 * x\nq\n");
		String output = run[1].toString();
		assertEquals(output, 0, run[0]);
		// A command the parser knows but that has no implementation is reported, not skipped silently
		assertTrue(output, output.contains("Warning wrong command or NIY (mc)"));
		Map<String, String> values = values(table);
		// Only the profiles whose R2 is above 15 are current
		assertNull(values.get("P1 R3"));
		assertEquals("big", values.get("P2 R3"));
		assertEquals("big", values.get("P3 R3"));
		// An expression that cannot be computed writes nothing
		assertFalse(values.toString(), values.containsKey("P2 R4") || values.containsKey("P3 R4"));

		// P1's R2 emptied and a P4 whose id is a multiple of 8, out of the hash order of P1 to P3:
		// the current profiles keep the table's order, and the operation skips P1 and goes on
		List<Object> registers = data_.loadKids(new AsproTable(table), Register.class);
		int last = 0;
		for (Object p : data_.loadKids(new AsproTable(table), Profil.class))
		{
			last = Math.max(last, ((Profil) p).getIdent_profile());
			if ("P1".equals(((Profil) p).getName()))
				for (Object v : data_.loadKids(p, GValue.class))
					if ("10".equals(((GValue) v).getValue()))
						data_.delete(v);
		}
		Profil p4 = new Profil();
		p4.setIdent_profile(last / 8 * 8 + 8);
		p4.setName("P4");
		p4.setIdent_table(table);
		p4 = (Profil) data_.insert(new ArrayList<Object>(Arrays.asList(p4))).get(0);
		data_.insert(new ArrayList<Object>(Arrays.asList(value(p4, (Register) registers.get(0), "P4"),
				value(p4, (Register) registers.get(1), "40"))));
		run = geoMaspro("demo/mline3/mtable3", "lp\nmp\nlpm\no R4 = R2 * 2\nq\n");
		output = run[1].toString().replace("\r", "");
		String order = "1 <-> P1\n2 <-> P2\n3 <-> P3\n4 <-> P4\n";
		assertTrue(output, output.indexOf(order) >= 0 && output.indexOf(order) != output.lastIndexOf(order));
		assertTrue(output, output.contains("missing R2"));
		values = values(table);
		assertNull(values.toString(), values.get("P1 R4"));
		assertEquals("40", values.get("P2 R4"));
		assertEquals("80", values.get("P4 R4"));
		// A target register without a number is reported
		run = geoMaspro("demo/mline3/mtable3", "o Rx = 1\nq\n");
		assertTrue(run[1].toString(), run[1].toString().contains("Error invalid expression : Rx"));
	}
}
