/*
 * Matrix line for a table and profile that holds one job per column, with columns indexed from 0.
 * getSlot wraps the job of one column, together with this line's table and profile, into a JobSlot
 * under the given name.
 */
package com.rentatix.geodesk.component.prodboard.matrix;

import com.rentatix.geodesk.component.prodboard.JobSlot;
import com.rentatix.geodesk.component.prodboard.ProdBoardLine;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Profil;

/**
 * A matrix line for one profile, holding one job per node column.
 */
public class JobMultiSlot extends ProdBoardLine
{
    /**
     * The length is fixed at construction; unset columns hold null, and an index out of range
     * throws ArrayIndexOutOfBoundsException.
     */
    private Job[] jobs;

    public JobMultiSlot(String tableName, Profil profile, int columnCount)
    {
        super(tableName, profile);
        jobs = new Job[columnCount];
    }

    public Job getJob(int column)
    {
        return jobs[column];
    }

    public void setJob(int column, Job job)
    {
        jobs[column] = job;
    }

    public JobSlot getSlot(String name, int column)
    {
        return new JobSlot(name, this.getTableName(), this.getProfile(), jobs[column]);
    }

}
