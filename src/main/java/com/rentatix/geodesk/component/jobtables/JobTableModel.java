package com.rentatix.geodesk.component.jobtables;

import com.rentatix.gaia.foundation.model.Model;
import com.rentatix.geodesk.appli.GDContext;

/**
 * Model used by "Associate a table to a model" screen.
 *
 * @see Model
 */
public class JobTableModel extends Model
{
    // ------------------------------------------------------------------------
    // VARIABLE
    // ------------------------------------------------------------------------
    // _context
    GDContext context_;

    // ------------------------------------------------------------------------
    // METHOD
    // ------------------------------------------------------------------------
    
    /**
     * JobTableModel constructor.
     */
    public JobTableModel( GDContext ctx)
    {
    	// Package-private with no getter, so only classes in this package read the context.
    	context_ = ctx;
    }
}
