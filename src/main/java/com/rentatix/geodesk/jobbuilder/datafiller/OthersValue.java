package com.rentatix.geodesk.jobbuilder.datafiller;

/**
 * 
 *Structure for "Others"
 *
 */
public class OthersValue
{
    public static final String COMM_FILE = "FILE";

    public static final String COMM_DATE = "DATE";

    /**
     * User
     */
    public static final String COMM_USER = "USER";

    /**
     * Model name without extension
     */
    public static final String COMM_MODEL = "MODEL";

    /**
     * Model name without extension
     */
    public static final String COMM_MODELE = "MODELE";

    /**
     * HOUR and HEURE, like MODEL and MODELE, are separate keys. Each is filled only when a value
     * with that exact name is supplied.
     */
    public static final String COMM_HOUR = "HOUR";

    public static final String COMM_HEURE = "HEURE";

    public static final String COMM_TIME = "TIME";

    public static final String COMM_PROJ = "PROJ";

    public static final String COMM_RUN = "RUN";

    /**
     * Static value
     */
    public static final String COMM_SHARP = "##";

    /**
     * Application names.
     */
    public static final String COMM_ASPRO = "asprodesk";

    public static final String COMM_UTAPES = "utapesdesk";

    /**
     * Item Name
     */
    private String name_;

    /**
     * Item Value
     */
    private String value_;

    /**
     * Constructor.
     * 
     */
    public OthersValue ()
    {
        super();
    }

    /**
     * Constructor.
     * 
     * @param name
     *        Item name
     * @param value
     *        Item value
     */
    public OthersValue (String name, String value)
    {
        super();
        // The name must equal the decoded placeholder text exactly, because filling uses a
        // case-sensitive map lookup. Both fields are stored as given, null included.
        this.name_ = name;
        this.value_ = value;
    }

    /**
     * Return the Item name
     * 
     * @return Item name
     */
    public String getName ()
    {
        return name_;
    }

    /**
     * Set the Item name
     * 
     * @param name
     *        Item name
     */
    public void setName (String name)
    {
        this.name_ = name;
    }

    /**
     * Return the Item value
     * 
     * @return Item value
     */
    public String getValue ()
    {
        return value_;
    }

    /**
     * Set the Item value
     * 
     * @param value
     *        Item value
     */
    public void setValue (String value)
    {
        this.value_ = value;
    }
}
