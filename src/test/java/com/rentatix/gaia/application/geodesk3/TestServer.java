package com.rentatix.gaia.application.geodesk3;

import gdkserver.GdkServer;
import gdkserver.ServerProject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The stand-in gdkserver started once in the test JVM, on a free port, with a GEODESK_HOME whose
 * server.conf points at it (the client reads it once per JVM).
 */
public final class TestServer
{
	private static GdkServer server_;

	private static File home_;

	private TestServer()
	{
	}

	public static synchronized GdkServer get() throws IOException
	{
		if (server_ == null)
		{
			int port;
			try (ServerSocket s = new ServerSocket(0))
			{
				port = s.getLocalPort();
			}
			home_ = Files.createTempDirectory("geodesk").toFile();
			File conf = new File(home_, "server/conf/server.conf");
			conf.getParentFile().mkdirs();
			try (FileWriter w = new FileWriter(conf))
			{
				w.write("server.host=localhost\nserver.port=" + port + "\n");
			}
			// The job manager's queues: jobs run in "default" (the projects' queue) and "other",
			// and wait for ever in "stopped"
			try (FileWriter w = new FileWriter(new File(home_, "server/conf/jobmanager.conf")))
			{
				w.write("machine.localhost=T\nqueue.default.exechost=localhost\nqueue.other.exechost=localhost\n"
						+ "queue.stopped.exechost=localhost\nqueue.stopped.status=stopped\ndefault.queue=default\n");
			}
			System.setProperty("GEODESK_HOME", home_.getPath());
			System.setProperty("user.home", home_.getPath());
			// the standard tape model of New Table › Tapes, as shipped
			System.setProperty("APPLIDISTRIB", new File("distrib").getAbsolutePath());
			server_ = GdkServer.start(port, Arrays.asList(new ServerProject("demo", new File(home_, "demo"))));
		}
		return server_;
	}

	public static File home()
	{
		return home_;
	}
}
