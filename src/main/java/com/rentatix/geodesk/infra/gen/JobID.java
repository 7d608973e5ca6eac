package com.rentatix.geodesk.infra.gen;

import java.io.Serializable;

/**
 * Identifier for jobs, made of a project and a job number.
 */
public class JobID implements Serializable
{
    //===============
    // Fields

    private String project_;
    /**
     * Mutable through its setters.
     */
    private int number_;

    //===============
    // Constructors

    public JobID(String project, int number)
    {
        this.project_ = project;
        this.number_ = number;
    }

    //===============
    // Static methods

    /**
     * Build from spec in the form "project:number".
     *
     * @param projColonNum "project:number"
     */
    public static JobID fromSpec(String projColonNum) {
        // Splits on every colon: "p:12" gives project "p" and number 12, and in "p:12:x" the third
        // field is ignored. With no colon this throws ArrayIndexOutOfBoundsException, and a
        // non-numeric number throws NumberFormatException. A project containing a colon cannot
        // round-trip through getSpec.
        String[] split = projColonNum.split(":");
        return new JobID(split[0], Integer.valueOf(split[1]));
    }

    //===============
    // Getters/setters

    public String getProject()
    {
        return project_;
    }

    public void setProject(String project)
    {
        this.project_ = project;
    }

    public int getNumber()
    {
        return number_;
    }

    public void setNumber(int number)
    {
        this.number_ = number;
    }

    public String getSpec() {
        // Produces exactly the form that fromSpec parses.
        return project_ + ':' + number_;
    }

    @Override
    public String toString() {
        return getSpec();
    }


}
