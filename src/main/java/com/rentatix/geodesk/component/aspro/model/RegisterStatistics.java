/*
 * Carries a register's min, max, average, sum, def and undef as strings, empty by default.
 */
package com.rentatix.geodesk.component.aspro.model;

public class RegisterStatistics {
    
    public String _min = "";
    public String _max = "";
    public String _average = "";
    public String _sum = "";
    public String _def = "";
    public String _undef = "";
}
