package com.rentatix.geodesk.jobbuilder.datafiller;

/**
 * <p>DataServerAppli class.</p>
 *
 * 
 */
public class DataServerAppli
{

    /**
     * The server's port.
     */
    private String serverPort_;

    /**
     * The server's home.
     */
    private String serverHome_;

    /**
     * Host name on which the server is launched.
     */
    private String serverHost_;

    /**
     * <p>Constructor for DataServerAppli.</p>
     *
     * @param serverPort             the server's port
     * @param serverHome             the server's home
     * @param serverHost             the server's host
     */
    public DataServerAppli (String serverPort, String serverHome, String serverHost)
    {
        // The port is kept as text and never parsed here, so a non-numeric value is accepted
        // unchanged.
        super();
        this.serverPort_ = serverPort;
        this.serverHome_ = serverHome;
        this.serverHost_ = serverHost;
    }

    /**
     * <p>Constructor for DataServerAppli.</p>
     */
    public DataServerAppli ()
    {
        // All three fields stay null until set, so callers must handle a partly configured
        // instance.
        super();
    }

    /**
     * <p>Getter for the field <code>serverPort_</code>.</p>
     *
     * @return java.lang.String object.
     */
    public String getServerPort ()
    {
        // May return null when built with the no-argument constructor and never set.
        return serverPort_;
    }

    /**
     * <p>Setter for the field <code>serverPort_</code>.</p>
     *
     * @param serverPort a {@link java.lang.String} object.
     */
    public void setServerPort (String serverPort)
    {
        this.serverPort_ = serverPort;
    }

    /**
     * <p>Getter for the field <code>serverHome_</code>.</p>
     *
     * @return java.lang.String object.
     */
    public String getServerHome ()
    {
        return serverHome_;
    }

    /**
     * <p>Setter for the field <code>serverHome_</code>.</p>
     *
     * @param serverHome a {@link java.lang.String} object.
     */
    public void setServerHome (String serverHome)
    {
        this.serverHome_ = serverHome;
    }

    /**
     * <p>Getter for the field <code>serverHost_</code>.</p>
     *
     * @return java.lang.String object.
     */
    public String getServerHost ()
    {
        return serverHost_;
    }

    /**
     * <p>Setter for the field <code>serverHost_</code>.</p>
     *
     * @param serverHost a {@link java.lang.String} object.
     */
    public void setServerHost (String serverHost)
    {
        this.serverHost_ = serverHost;
    }
}
