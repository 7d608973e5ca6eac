package com.rentatix.geodesk.data;

/**
 * SDSData holds four strings (type, project, version and ident) with getters and setters, and
 * setString joins them into one #-separated text.
 */
public class SDSData 
{
	private String _type;
	private String _project;
	private String _version;
	private String _ident;
	
	public SDSData(String type, String project, String version, String ident)
	{
		_type = type;
		_ident = ident;
		_project = project;
		_version = version;
	}

	public String get_ident() 
	{
		return _ident;
	}

	public void set_ident(String _ident) 
	{
		this._ident = _ident;
	}

	public String get_project()
	{
		return _project;
	}

	public void set_project(String _project) 
	{
		this._project = _project;
	}

	public String get_type() 
	{
		return _type;
	}

	public void set_type(String _type) 
	{
		this._type = _type;
	}

	public String get_version()
	{
		return _version;
	}

	public void set_version(String _version) 
	{
		this._version = _version;
	}
	
	/**
	 * The join order is type, project, ident, version, which differs from the constructor's type,
	 * project, version, ident. For example, new SDSData("T","P","V","I") gives "T#P#I#V", and null
	 * fields appear as "null".
	 */
	public String setString()
	{
		return this._type + "#" + this._project + "#" + this._ident + "#" + this._version;
	}
}
