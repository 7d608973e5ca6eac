package com.rentatix.geodesk.component.tree.protocol.gdprotocol;

import static com.rentatix.gaia.application.geodesk3.JobFixture.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentatix.gaia.application.geodesk3.GeoDesk;
import com.rentatix.gaia.application.geodesk3.TestServer;
import com.rentatix.gaia.business.io.DataDescription;
import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.component.databoard.DataBoardPanel;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.common.io.URIEncoderI;
import com.rentatix.gaia.foundation.component.filtering.FilteringContent;
import com.rentatix.gaia.component.databoard.implementations.DBDataSourceFilter;
import com.rentatix.gaia.foundation.io.IOBuilder;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.tree.protocol.beanprotocol.BeanDataSource;
import com.rentatix.geodesk.component.tree.protocol.beanprotocol.BeanProtocol;
import com.rentatix.geodesk.data.GProcess;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Property;

import java.awt.Frame;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data board harness (Test.main) on the stand-in gdkserver named by server.conf, and the
 * "geodesk" protocol giving a folder's nodes and a process's jobs as geodesk:// items.
 */
public class DataBoardHarnessTest
{
	/**
	 * The folder node as returned by the data service. The jobs test copies its id and parent id
	 * to point at the same folder.
	 */
	private static Node folder_;

	/**
	 * The ident the data service gave the inserted job, compared with the data id decoded from the
	 * job's URI.
	 */
	private static int jobId_;

	/**
	 * A folder (process) holding a profiles table (P1, P2), a model file, a comment "check
	 * velocities", a node "users", and one job of the model on P1.
	 */
	@BeforeClass
	public static void createFolder() throws Exception
	{
		// Obtained before any client is created. The harness test later builds its expected URI
		// prefix from this server's port.
		TestServer.get();
		GeoDesk seed = new GeoDesk("boardseed");
		seed.chooseProject("demo");
		seed.openProject("demo");
		// The data service is looked up by the name "DATA" and the project model by "PROJECT",
		// both through the seed client's context.
		DataServiceI data = (DataServiceI) seed.getContext().getInput(ServiceManager.class).get("DATA");
		ProjectData project = (ProjectData) seed.getContext().getInput(DataModelManager.class)
				.getDataModel("PROJECT");

		GProcess process = new GProcess();
		process.setName("bfolder");
		// The returned bean is kept in place of the local one because its ident_process is read
		// below, for the folder's "id_oracle" property and for the job.
		process = (GProcess) insert(data, process);
		// The folder is a node of process type. The ".internal" "id_oracle" property holding the
		// process ident is what links it to the process row.
		folder_ = (Node) insert(data, project.createNode(project.getProject(), "bfolder", Node.PROCESS_TYPE_PROP, -1));
		Property id = new Property("id_oracle", "" + process.getIdent_process(), "string", ".internal");
		id.setParentId(folder_.getId());
		insert(data, id);

		Node table = (Node) insert(data, project.createNode(folder_, "btable", Node.TABLE_TYPE_PROP, -1));
		Map<String, Property> properties = new HashMap<String, Property>();
		// Properties are indexed by name. The code expects the insert to have created "subtype"
		// and "id_oracle"; if either is missing, the get below throws a NullPointerException.
		for (Object p : data.loadKids(table, Property.class))
			properties.put(((Property) p).getName(), (Property) p);
		properties.get("subtype").setValue("profiles");
		data.update(new ArrayList<Object>(Arrays.asList(properties.get("subtype"))));
		// The table's own ident, stored as a string in "id_oracle", becomes the ident_table of
		// each profile. This is how P1 and P2 belong to this table.
		int identTable = Integer.parseInt(properties.get("id_oracle").getValue());
		for (String name : new String[] { "P1", "P2" })
		{
			Profil p = new Profil();
			p.setName(name);
			p.setIdent_table(identTable);
			insert(data, p);
		}
		insert(data, project.createNode(folder_, "model1", Node.FILE_TYPE_PROP, -1));
		insert(data, project.createNode(folder_, "check velocities", Node.BALLOON_TYPE_PROP, -1));
		// A node of type "special". The harness test expects it to be left out, giving 3 listed
		// items rather than 4.
		insert(data, project.createNode(folder_, "users", "special", -1));

		// The ident is -1 until inserted. Model "model1" and profile "P1" with status "Finished"
		// are what the jobs test expects to see as "model1@P1:Finished".
		Job job = new Job();
		job.setIdent_job(-1);
		job.setIdent_process(process.getIdent_process());
		job.setModele_name("model1");
		job.setProfile_name("P1");
		job.setJob_name("model1_P1.job");
		job.setStatus_exec("Finished");
		jobId_ = ((Job) insert(data, job)).getIdent_job();
	}

	/**
	 * Wraps the bean in a one-element list for the service's batch insert and returns the first
	 * stored bean.
	 */
	private static Object insert(DataServiceI data, Object bean)
	{
		return data.insert(new ArrayList<Object>(Arrays.asList(bean))).get(0);
	}

	@Test
	public void harnessBrowsesTheNodesOfAFolder() throws Exception
	{
		// Fully qualified because the harness class is named Test, which clashes with the imported
		// org.junit.Test annotation.
		final com.rentatix.geodesk.component.tree.protocol.gdprotocol.Test harness =
				new com.rentatix.geodesk.component.tree.protocol.gdprotocol.Test("demo");
		// Frames that exist now are recorded, so that the harness's window is found below as the
		// first new frame that contains a DataBoardPanel.
		List<Frame> before = Arrays.asList(Frame.getFrames());
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				harness.run();
			}
		});
		DataBoardPanel panel = null;
		for (Frame f : Frame.getFrames())
			if (!before.contains(f) && panel == null)
				panel = find(f, DataBoardPanel.class);
		final DataBoardPanel board = panel;
		// The finally block disposes the harness window even when an assertion fails.
		try
		{
			// The user types the folder's name as location and presses Enter
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					board.getLocationField().setText("bfolder");
					// postActionEvent fires the field's action as Enter would, which starts the
					// board loading the folder.
					board.getLocationField().postActionEvent();
				}
			});
			final JTable table = board.getTable();
			// The board is polled every 100 ms for up to 10 s until it has 3 rows, one each for
			// the table, the model file and the comment.
			long end = System.currentTimeMillis() + 10000;
			while (table.getRowCount() < 3)
			{
				if (System.currentTimeMillis() > end)
					fail("the folder's nodes never came");
				Thread.sleep(100);
			}
			Thread.sleep(200);
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					// Everything is selected so that getSelectedDescriptions returns every row.
					table.selectAll();
				}
			});
			// A sorted set of URI strings makes the printed failure message stable from run to
			// run.
			TreeSet<String> items = new TreeSet<String>();
			for (DataDescription d : board.getSelectedDescriptions())
				items.add(d.getURI().toString());
			String prefix = "geodesk://localhost:" + TestServer.get().getPort() + "?type=node&ident=";
			// The "users" node is not shown
			assertEquals(3, items.size());
			// Each check runs on the whole set's string. It proves that some item contains the
			// text, not which item does.
			assertTrue(items.toString(), items.toString().contains(prefix));
			assertTrue(items.toString(), items.toString().contains("datatype=table&version=btable"));
			assertTrue(items.toString(), items.toString().contains("datatype=file&version=model1"));
			// A name with a blank is quoted in its item, and read back whole
			assertTrue(items.toString(), items.toString().contains("datatype=balloon&version=check%20velocities"));
			URI comment = null;
			// Takes the balloon item, the only one whose name has a blank.
			for (String item : items)
				if (item.contains("datatype=balloon"))
					comment = URI.create(item);
			// Decoding turns "check%20velocities" back into "check velocities", so the blank
			// survives the round trip.
			assertEquals("check velocities", IOBuilder.instance().getURIEncoder(comment).decode(comment).getVersion());
			// an empty comment: an empty value
			URI empty = URI.create(comment.toString().replaceAll("version=.*", "version="));
			assertEquals("", IOBuilder.instance().getURIEncoder(empty).decode(empty).getVersion());
			// After loading, the board rewrites the typed name as the project path.
			assertEquals("/demo/bfolder", board.getLocationField().getText());
		}
		finally
		{
			SwingUtilities.getWindowAncestor(board).dispose();
		}
	}

	@Test
	public void jobsOfAProcessAreGeodeskItemsWithTheJobsToBuild() throws Exception
	{
		GeoDesk viewer = new GeoDesk("boardviewer");
		viewer.chooseProject("demo");
		viewer.openProject("demo");
		// The source's database gets the viewer client's context, through which it reaches the
		// server's data.
		BeanDataSource source = new BeanDataSource(null);
		((GDDataBase) source.getDataBase()).setContext(viewer.getContext());
		// The jobs of the folder: the folder seen as a node of type "jobs"
		Node jobs = new Node("bfolder");
		// A copy of the folder node with type "jobs" makes the source list the process's jobs
		// instead of the folder's nodes.
		jobs.setId(folder_.getId());
		jobs.setParentId(folder_.getParentId());
		jobs.setType("jobs");
		source.setData(jobs);
		// The "geodesk" scheme must resolve to the BeanProtocol singleton for the URIs below to
		// decode through it.
		assertSame(BeanProtocol.instance(), IOBuilder.instance().getProtocol("geodesk"));
		assertTrue(source.withFiltering());

		DBDataSourceFilter filter = (DBDataSourceFilter) source.createFilter();
		List<DataDescription> contents = source.getContents(filter, new Status());
		Map<String, DataDescription> byName = new HashMap<String, DataDescription>();
		// Keys take the form version@ident:type, for example "model1@P1:Finished". Here version is
		// the model, ident the profile and type the status.
		for (DataDescription d : contents)
			byName.put(d.getVersion() + "@" + d.getIdent() + ":" + d.getType(), d);
		// The job made, and a job to build for the other profile only
		assertEquals(byName.keySet().toString(), 2, contents.size());
		DataDescription made = byName.get("model1@P1:Finished");
		assertTrue(byName.keySet().toString(), made != null && byName.containsKey("model1@P2:To_Build"));

		// The URI of the finished job carries the data type "jobs" and the job's ident as its data
		// id.
		URI uri = made.getURI();
		URIEncoderI encoder = IOBuilder.instance().getURIEncoder(uri);
		assertEquals("jobs", encoder.getDataType(uri));
		assertEquals("" + jobId_, encoder.getDataID(uri));

		FilteringContent filtering = source.getFilteringContent(filter, new Status());
		// The order of the filter columns is checked as well as their names, since a List is
		// compared.
		assertEquals(Arrays.asList("Data Type", "Version", "Ident"), filtering.getElementIDs());
		// The "Data Type" values are exactly the two statuses present, "Finished" and "To_Build",
		// compared without order.
		assertEquals(new TreeSet<String>(Arrays.asList("Finished", "To_Build")),
				new TreeSet<String>(filtering.getElements("Data Type").keySet()));
	}
}
