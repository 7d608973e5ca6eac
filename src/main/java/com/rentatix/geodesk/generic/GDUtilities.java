/*
 * Holds two shared status strings describing whether a server started.
 */
package com.rentatix.geodesk.generic;

public class GDUtilities
{

    public GDUtilities()
    {
    }
    
    public final static String SERVER_RUNNING = "Server running";
    public final static String SERVER_KO = " Server cannot start";
}
