package com.rentatix.geodesk.data;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.builder.CompareToBuilder;

/**
 * Register holds a register's id, the id of its table, a name and a description, plus constants
 * naming the matching columns. Its ordering puts names made of R followed by digits first, in
 * numeric order.
 */
public class Register  implements Serializable, Comparable<Register>
{
   private static final long serialVersionUID = 1L;
   public static final String COLUMN_IDENT_REGISTER = "ident_register";
   public static final String COLUMN_IDENT_TABLE = "ident_table";
   public static final String COLUMN_NAME = "name";
   public static final String COLUMN_DESCRIPTION = "description";

   /**
    * Captures the digits after R. Because matches() is used, the whole name must fit, so "R12" is
    * standard but "R12a" and "r12" are not.
    */
   private static final Pattern STANDARD_NAME_PATTERN = Pattern.compile("R([0-9]+)");

   private int ident_register;
   private int ident_table;
   private String name;
   private String description;

   public String getDescription()
   {
      return description;
   }

   public void setDescription(String description)
   {
      this.description = description;
   }

   public int getIdent_register()
   {
      return ident_register;
   }

   public void setIdent_register(int ident_register)
   {
      this.ident_register = ident_register;
   }

   public int getIdent_table()
   {
      return ident_table;
   }

   public void setIdent_table(int ident_table)
   {
      this.ident_table = ident_table;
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
    * When both names are standard, they compare by number, so R2 sorts before R10. Standard names
    * sort before all others, which compare as text, where "R10a" sorts before "R2a". Ties go to
    * description, then id.
    */
   public int compareTo(Register that)
   {
      CompareToBuilder comp = new CompareToBuilder();
      // A null name on either side throws NullPointerException from matcher.
      Matcher m1 = STANDARD_NAME_PATTERN.matcher(name);
      Matcher m2 = STANDARD_NAME_PATTERN.matcher(that.name);
      boolean s1 = m1.matches();
      boolean s2 = m2.matches();
      if (s1 && s2)
         comp.append(Integer.valueOf(m1.group(1)), Integer.valueOf(m2.group(1)));
      else if (s1 != s2)
         comp.append(s2, s1);
      else
         comp.append(this.name, that.name);
      // CompareToBuilder ranks a null description below any other value instead of throwing.
      comp.append(this.description, that.description);
      comp.append(this.ident_register, that.ident_register);
      return comp.toComparison();
   }
}
