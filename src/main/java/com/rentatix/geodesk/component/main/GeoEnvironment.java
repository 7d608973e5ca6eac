/*
 * Reads the lines of the file named by the EnvironmentFile system property into a string array
 * once, at construction. Entries are then found, located or overwritten by key. The array stays
 * null when the property is unset, the file is absent or reading fails, and the lookup methods
 * need it non-null.
 */
package com.rentatix.geodesk.component.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GeoEnvironment
{

	private static final Logger logger = Logger.getLogger(GeoEnvironment.class);

	private String[] variables=null;

	public GeoEnvironment()
	{
		Vector v= readEnvironment();
		if(v == null)
		{
			variables= null;
		}
		else
		{
			variables= new String[v.size()];
			for(int i=0;i<v.size();i++)
			{
				variables[i]= (String)v.elementAt(i);
			}
		}

	}
	/**
	 * Read the environment defined by file.
	 *
	 * @return a vector of line read (e.g. key=value)
	 */
	public Vector readEnvironment()
	{
		// The value comes from a -D launch option; without it the constructor leaves variables
		// null.
		String envfile=System.getProperty("EnvironmentFile");

		if(envfile== null)
		{
			logger.error("No EnvironmentFile defined as property ! please exit, perform following command :"+
                         "\n"+
                         "printenv >/tmp/gdenvfile.$$   \n"+
                         "modify your client script by putting a -DEnvironmentFile=/tmp/gdenvfile.$$ in the java launch command" );
			return null;
		}
		File file= new File(envfile);
		if(!file.exists())
			return null;

		Vector v= new Vector();

		try
		{
			BufferedReader r= new BufferedReader(new FileReader(file));
			while(true)
			{
				String line= r.readLine();
				if(line == null)
					break;
				v.add(line);
			}
			r.close();
			return v;
		}catch(Exception ex)
		{
			logger.error("read environment", ex);
			return null;
		}
	}

	public String[] getVariables()
	{
		return variables;
	}

	public String getVariable(String name)
	{
		// Matching on name plus "=" stops a key from matching a longer key: PATH matches
		// "PATH=/bin" and returns "/bin", but not "PATHX=1". The first match wins.
		String test= name+"=";
		int k = test.length();
		for(int i=0;i<variables.length;i++)
		{
			if(variables[i].startsWith(test))
			{
				return variables[i].substring(k);
			}
		}
		return null;
	}

	public int getIndexVariable(String name)
	{
		String test= name+"=";
		for(int i=0;i<variables.length;i++)
		{
			if(variables[i].startsWith(test))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * The index should come from getIndexVariable, which returns -1 when the key is absent. The
	 * entry is replaced in place, so the array never grows.
	 */
	public void setVariable(String name, String value, int index)
	{

		variables[index] = name+"="+value;

	}

}
