package com.rentatix.gaia.application.geodesk3;

import static org.junit.Assert.assertTrue;

import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.foundation.io.dao.Filter;
import com.rentatix.geodesk.vpmdata.VPMJob;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the vsubmit program does on the stand-in gdkserver of the tests (its ACTION=VSUBMIT), and
 * the job records of its job manager as the client reads them.
 */
public final class VsubmitFixture
{
	private static final Pattern JOB = Pattern.compile("^Job (\\d+) ");

	private VsubmitFixture()
	{
	}

	/** Runs "vsubmit args..." in the directory; the reply lines ("ERROR: ..." on a refusal). */
	public static String vsubmit(File dir, String... args) throws IOException
	{
		StringBuilder lines = new StringBuilder();
		for (String a : args)
			lines.append(a).append('\n');
		URL url = new URL("http://localhost:" + TestServer.get().getPort()
				+ "/gdkserver/servlet/HttpGeodeskServlet?ACTION=VSUBMIT&USER=" + encode(System.getProperty("user.name"))
				+ "&PWD=" + encode(dir.getPath()) + "&ARGS=" + encode(lines.toString()));
		try (InputStream in = url.openStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A new job file &lt;name&gt;.js in dir submitted to the queue of the demo project (held or not); its number. */
	public static int submit(File dir, String name, String queue, boolean held) throws IOException
	{
		dir.mkdirs();
		JobFixture.write(new File(dir, name + ".js"), "job " + name + "\n");
		String reply = held ? vsubmit(dir, "ie", name + ".js", "uds:demo", queue, "-Sheld", "-db", "demo")
				: vsubmit(dir, "ie", name + ".js", "uds:demo", queue, "-db", "demo");
		Matcher m = JOB.matcher(reply);
		assertTrue(reply, m.find());
		return Integer.parseInt(m.group(1));
	}

	/** The latest version of the job record of that number. */
	public static VPMJob job(DataServiceI service, int number)
	{
		Filter<VPMJob> filter = new Filter<VPMJob>(VPMJob.class);
		filter.where("job", String.valueOf(number));
		filter.where("latest_version", "T");
		List<VPMJob> jobs = service.load(VPMJob.class, filter);
		return jobs.isEmpty() ? null : jobs.get(0);
	}

	private static String encode(String s) throws IOException
	{
		return URLEncoder.encode(s, "UTF-8");
	}
}
