/*
 * Runs clients against the test server, which is started once for the class. The tests check the
 * session start and root node, the refusal of an unknown project, the push of an insert from one
 * client to another, and the HTTP answers of ClientHelper.
 */
package com.rentatix.gaia.application.geodesk3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.communication.container.SessionException;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.services.ClientHelper;

import java.io.File;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start, live updates between two clients and the server information over HTTP,
 * against the stand-in gdkserver.
 */
public class GeoDeskTest
{
	@BeforeClass
	public static void startServer() throws IOException
	{
		TestServer.get();
	}

	/**
	 * Opens the demo project for the user, after checking that chooseProject returns the name it
	 * was given.
	 */
	private static GeoDesk open(String user) throws Exception
	{
		GeoDesk client = new GeoDesk(user);
		assertEquals("demo", client.chooseProject("demo"));
		client.openProject("demo");
		return client;
	}

	private static ProjectData projectData(GeoDesk client)
	{
		return (ProjectData) client.getContext().getInput(DataModelManager.class)
				.getDataModel("PROJECT");
	}

	@Test
	public void startOpensSessionAndLoadsRootNode() throws Exception
	{
		GeoDesk client = open("alice");
		assertNotNull(client.getSessionId());
		assertEquals("demo", client.getContext().getProject());
		Node root = projectData(client).getProject();
		assertEquals(1, root.getId());
		assertEquals(Node.PROJECT_TYPE_PROP, root.getType());
		assertNotNull(client.getContext().getProjectData());
	}

	/** A start on a project the server does not have stops at the session, before any data is loaded. */
	@Test(expected = SessionException.class, timeout = 20000)
	public void startOnAnUnknownProjectIsRefused() throws Exception
	{
		GeoDesk client = new GeoDesk("alice");
		assertEquals("nosuch", client.chooseProject("nosuch"));
		client.openProject("nosuch");
	}

	@Test
	public void nodeInsertedByOneClientReachesTheOther() throws Exception
	{
		GeoDesk first = open("alice");
		GeoDesk second = open("bob");
		ProjectData secondData = projectData(second);
		Node root = secondData.getProject();
		// The folder name must be absent from the second client before the insert, or the wait
		// below would pass at once.
		assertTrue(secondData.getKidNodes(root, "pushed").isEmpty());

		Node folder = projectData(first).createNode(root, "pushed", Node.PROCESS_TYPE_PROP, 0);
		DataServiceI data = (DataServiceI) first.getContext().getInput(ServiceManager.class).get("DATA");
		data.insert(folder);
		// The insert gives the node an id from the server, above the root's 1.
		assertTrue(folder.getId() > 1);

		// The second client is polled every 100 ms for up to 5 seconds; its copy of the node must
		// carry the id the server gave.
		long end = System.currentTimeMillis() + 5000;
		while (secondData.getKidNodes(root, "pushed").isEmpty())
		{
			if (System.currentTimeMillis() > end)
				fail("the insert never reached the second client");
			Thread.sleep(100);
		}
		assertEquals(folder.getId(), secondData.getKidNodes(root, "pushed").get(0).getId());
	}

	@Test
	public void clientHelperAnswersFromTheServer() throws Exception
	{
		ClientHelper helper = ClientHelper.fromDistrib();
		assertEquals("startup-status:OK", helper.getServerStatus());
		assertTrue(helper.getGeodeskProjects().contains("demo"));
		// The expected project path is the demo directory under the test server's home.
		assertEquals(new File(TestServer.home(), "demo").getPath(), helper.getProjectPath("demo"));
	}

	@Test(expected = IOException.class)
	public void clientHelperFailsWhenNoServerAnswers() throws Exception
	{
		TestServer.get();
		// Port 1 on localhost is expected to have no listener, so the status request must fail
		// with IOException rather than return.
		new ClientHelper("http://localhost:1/gdkserver").getServerStatus();
	}
}
