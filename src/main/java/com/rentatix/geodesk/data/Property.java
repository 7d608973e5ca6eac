package com.rentatix.geodesk.data;

import java.io.Serializable;
import java.util.Collection;

/**
 * Property is a flow element carrying four text fields (name, value, unit and CLASS) and a set of
 * well-known property names. It converts to and from the slash-separated text
 * CLASS/unit/name/value. It also offers a copy constructor and a lookup by the inherited id within
 * a collection.
 */
public class Property extends FlowElement implements Serializable 
{
    private static final long serialVersionUID = 234026659092308089L;

    // Standard property names
    public static final String WIDTH_PROPERTY = "width";
    public static final String HEIGHT_PROPERTY = "height";
    public static final String COLOR_PROPERTY = "color";
    public static final String COMMENTS_PROPERTY = "comments";
    public static final String X_PROPERTY = "x";
    public static final String Y_PROPERTY = "y";
    public static final String TEMPLATE_PROPERTY = "template";
    public static final String PATH_PROPERTY = "path";
    public static final String EDITOR_PROPERTY = "editor";
    public static final String COMMAND_PROPERTY = "command";
    public static final String DEFERRED_PROPERTY = "deferred";
    public static final String TAPES_TABLE_PROPERTY = "Tapes table";
    public static final String VALIDATION_PROPERTY = "validation";
    public static final String ID_ORACLE_PROPERTY = "id_oracle";
    public static final String SUB_PROJECT_PATH_PROPERTY = "sub-project path";
    public static final String SUB_TYPE_PROPERTY = "subtype";
    public static final String IMPORT_PATH_PROPERTY = "import path";
    public static final String IMPORT_DATE_PROPERTY = "import date";
    public static final String ATTACH_PROPERTY = "attached file";
    public static final String WITH_DEPENDENCIES = "with dependencies";
    public static final String TAGS_PROPERTY = "tags";


    private String name; 
    private String value;
    private String unit;
    private String CLASS;
    
    public Property()
    {}
    
    /** Constructor with all the property fields.
     * Set all the property fields with given values.
     */
    public Property(String name, String value, String unit, String CLASS)
    {
       init(name, value, unit, CLASS);
    }
    
    /**
     * Passes p to the parent copy constructor for the inherited fields, then copies the four own
     * fields.
     */
    public Property(Property p)
    {
       super(p);
       init(p.getName(), p.getValue(), p.getUnit(), p.getCLASS());
    }
 
    /**
     * Shared by both filling constructors, so all four fields are set in one place.
     */
    private void init(String name, String value, String unit, String CLASS)
    {
       this.name = name;
       this.value = value;
       this.unit = unit;
       this.CLASS = CLASS;
    }
    
	public String getCLASS()
	{
		return CLASS;
	}
	
	public void setCLASS(String class1)
	{
		CLASS = class1;
	}
	
	public String getName()
    {
         return name;
    }
    
    public void setName(String name)
    {
         this.name = name;
    }
    
    /**
     * @return This property unit
     */
    public String getUnit()
    {
         return unit;
    }
    
    public void setUnit(String unit)
    {
         this.unit = unit;
    }
    
	public String getValue()
	{
		return value;
	}
	
	public void setValue(String value)
	{
		this.value = value;
	}
	
	 /** Get a readable information on this property.
     * @return A string containing all relevant information of this property: Class, unit, name, value.
     */
   @Override
   public String toString()
   {
      return asString(this);
   }

   /** Get "CLASS"/"unit"/"name"/"value" as a string
    */
   public static String asString(Property p)
   {
      // A null field becomes the text "null", which fromString reads back as that four-letter
      // string rather than as null. The inherited id is not part of this form.
      return p.CLASS + '/' + p.unit + '/' + p.name + '/' + p.value;
   }

   public static Property fromString(String serializedProperty)
   {
      // The limit of 4 keeps any slash after the third inside the value, so "c/u/n/a/b" gives
      // CLASS c, unit u, name n and value "a/b". Empty fields survive, so "///" yields four empty
      // strings.
      String[] fields = serializedProperty.split("/", 4);
      // Text with fewer than three slashes splits into fewer than four fields and is rejected.
      if (fields.length != 4)
         throw new IllegalArgumentException("Cannot deserialize property: " + serializedProperty);
      
      return new Property(fields[2], fields[3], fields[1], fields[0]);
   }

   public static Property findById(Collection<Property> properties, int id)
   {
      // Scans in order and returns the first property with the given id. It returns null when none
      // matches or the collection is empty.
      for (Property property: properties)
         if (property.getId() == id)
            return property;

      return null;
   }
}
