package com.rentatix.geodesk.data;

/**
 * Job counts of a model (optionally on one table) or of a flow node, as the server's STATS action
 * computes them: "name/table/success/running/error/total".
 */
public class JobStat
{
	/** Statistics bars are drawn from the server's STATS rather than from the jobs loaded here */
	public static boolean USE_SERVER_STATS = true;

	private String name;

	private String table;

	private int success;

	private int running;

	private int error;

	private int checked;

	private int total;

	public JobStat()
	{
	}

	public JobStat(String name, String table)
	{
		this.name = name;
		this.table = table;
	}

	public int getSuccess()
	{
		return success;
	}

	public void setSuccess(Integer success)
	{
		this.success = success;
	}

	public int getRunning()
	{
		return running;
	}

	public void setRunning(Integer running)
	{
		this.running = running;
	}

	public int getError()
	{
		return error;
	}

	public void setError(Integer error)
	{
		this.error = error;
	}

	public int getChecked()
	{
		return checked;
	}

	public int getTotal()
	{
		return total;
	}

	public void setTotal(Integer total)
	{
		this.total = total;
	}

}
