/*
 * Static factory methods that each construct one model or data object for a GDContext and return
 * it; the two model factories also pass a Node to the constructor. The methods share no state and
 * can be called in any order, and each call builds a new instance.
 */
package com.rentatix.geodesk.component;

import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.model.AsproData;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.parameter.model.CommonData;
import com.rentatix.geodesk.component.parameter.model.ParameterModel;
import com.rentatix.geodesk.component.production.model.JobData;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.VPMData;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.tablescsv.TableDataCsv;

public class ModelFactory {
	
	/**
	 * The Node goes to the AsproModel constructor unchanged, and neither argument is checked for
	 * null here.
	 */
	public static AsproModel createAsproModel(final GDContext ctx, final Node nodeTable) {
		return new AsproModel(ctx, nodeTable);
	}  
	
	public static ParameterModel createParameterModel(final GDContext ctx, final Node node) {
		return new ParameterModel(ctx, node);
	}  
	
	public static AsproData createAsproData(final GDContext ctx) {
		return new AsproData(ctx);
	}  

    public static ProjectData createProjectData(final GDContext ctx) {
        return new ProjectData(ctx);
    }
    
    public static CommonData createCommonData(final GDContext ctx) {
        return new CommonData(ctx);
    }
    
    public static JobData createJobData(final GDContext ctx) {
        return new JobData(ctx);
    } 
    
    public static VPMData createVPMJobData(final GDContext ctx) {
        return new VPMData(ctx);
    }    
    
    public static TableDataCsv createCSVTableData(final GDContext ctx) {
        return new TableDataCsv(ctx);
    }
}
