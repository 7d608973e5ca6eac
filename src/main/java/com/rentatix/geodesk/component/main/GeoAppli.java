/*
 * Keeps one process-wide instance that records the active GeoClient. Callers reach it through
 * instance() and read the client name and connection name from whichever client was last passed to
 * setClient.
 */
package com.rentatix.geodesk.component.main;

public class GeoAppli
{
  //------------------------------------------------------------------------
  // VARIABLE
  //------------------------------------------------------------------------

  private static GeoAppli  _appli = null;
  
  //Geo Client
  private GeoClient client_;

  private static Object  _lock              = new Object();

  //--------------------------------------------------------------------------
  // METHOD
  //--------------------------------------------------------------------------
  /**
   * Private Constructor
   */
  private GeoAppli() { }

  /**
   * Static method that returns the singleton.
   */
  public static GeoAppli instance()
  {
	  // Locking on _lock makes the null check and the creation one step, so concurrent first calls
	  // still build only one instance.
	  synchronized( _lock )
	  {
		  if( _appli == null )
		  {  
			  _appli = new GeoAppli();
		  }
	  }

	  return _appli;
  }
  
  
  /**
   * Needs setClient to have stored a non-null client first, since the name is read straight from
   * it.
   */
  public String getClientName(){
	  return getClient().getName();
  }
  
  public String getConnectName(){
	  return getClient().getConnectName_();
  }

  public GeoClient getClient()
  {
	    return client_;
  }

  public void setClient(GeoClient client)
  {
	    client_ = client;
  }
  
}
