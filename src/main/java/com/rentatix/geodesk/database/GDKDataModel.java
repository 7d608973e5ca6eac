/*
 * Registers the geodesk entity classes with the shared DataModel. Each registerData call maps a
 * class to a table name and its identifier columns. Each registerKid call pairs a parent class
 * with a child class through a column name, and each registerLink call joins two classes through a
 * third table using two of its columns. All results live in DataModel.instance(); the method keeps
 * nothing itself.
 */
package com.rentatix.geodesk.database;

import com.rentatix.gaia.foundation.io.dao.DataModel;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.AsproView;
import com.rentatix.geodesk.data.Association;
import com.rentatix.geodesk.data.AssociationSet;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.GProcess;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.JobStatus;
import com.rentatix.geodesk.data.Link;
import com.rentatix.geodesk.data.ModelAssociation;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.ProfileAssociation;
import com.rentatix.geodesk.data.Project;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.data.TableAssociation;
import com.rentatix.geodesk.data.Task;
import com.rentatix.geodesk.data.ViewRegister;

/**
 * Data representation
 * 
 */
public class GDKDataModel {
	public static void initDataModel() {
		DataModel model = DataModel.instance();

		String[] pname = new String[] { "PROJECT" };
		String tableId[] = new String[] { "IDENT_TABLE" };
		String viewId[] = new String[] { "IDENT_VIEW" };
		String profileId[] = new String[] { "IDENT_PROFILE" };
		String registerId[] = new String[] { "IDENT_REGISTER" };
		String commonId[] = new String[] { "IDENT_COMMON" };
		String jobId[] = new String[] { "IDENT_JOB" };
		String processId[] = new String[] { "IDENT_PROCESS" };
		String taskId[] = new String[] { "IDENT_TASK" };
		// GVALUES rows are keyed by profile and register together, and VIEWREGISTER rows by view
		// and register, the same two columns registerLink uses below for that table.
		String valueId[] = new String[] { "IDENT_PROFILE", "IDENT_REGISTER" };
		String viewRegisterId[] = new String[] { "IDENT_VIEW", "IDENT_REGISTER" };
		String nodeId[] = new String[] { "ID" };
		String propertyId[] = new String[] { "ID" };
		String linkId[] = new String[] { "ID" };
		String identAssociationSet[] = new String[] { "IDENT_ASSOCIATIONSET" };
		String identProfileAssociation[] = new String[] { "IDENT_PROFILEASSOCIATION" };
		String identAssociation[] = new String[] { "IDENT_ASSOCIATION" };
		String identTableAssociation[] = new String[] { "IDENT_TABLEASSOCIATION" };
		// These two key columns are the ones registerLink below uses to join TASK to
		// ASSOCIATIONSET.
		String identModelAssociation[] = new String[] { "IDENT_ASSOCIATIONSET", "IDENT_TASK" };

		// The last argument is -1 for every table except PROJECTS, which passes null and is keyed
		// by a PROJECT column rather than an IDENT_ one.
		model.registerData(AsproTable.class, "ASPRO", tableId, -1);
		model.registerData(Profil.class, "PROFILS", profileId, -1);
		model.registerData(Register.class, "REGISTERS", registerId, -1);
		model.registerData(GValue.class, "GVALUES", valueId, -1);
		model.registerData(Common.class, "COMMONS", commonId, -1);
		model.registerData(Job.class, "JOBS", jobId, -1);
		model.registerData(GProcess.class, "PROCESS", processId, -1);
		model.registerData(Task.class, "TASK", taskId, -1);
		model.registerData(Project.class, "PROJECTS", pname, null);
		model.registerData(AsproView.class, "ASPROVIEW", viewId, -1);
		model.registerData(ViewRegister.class, "VIEWREGISTER", viewRegisterId, -1);
		model.registerData(ModelAssociation.class, "MODELASSOCIATION", identModelAssociation, -1);
		model.registerData(AssociationSet.class, "ASSOCIATIONSET", identAssociationSet, -1);
		model.registerData(ProfileAssociation.class, "PROFILEASSOCIATION", identProfileAssociation, -1);
		model.registerData(Association.class, "ASSOCIATION", identAssociation, -1);
		model.registerData(TableAssociation.class, "TABLEASSOCIATION", identTableAssociation, -1);
		// JobStatus is registered on the same JOBS table and key as Job, and both are children of
		// GProcess through IDENT_PROCESS.
		model.registerData(JobStatus.class, "JOBS", jobId, -1);
		// The node, property and link tables are in lower case and share the ID key; the explicit
		// Integer carries the same -1 as the calls above.
		model.registerData(Node.class, "node", nodeId, new Integer(-1));
		model.registerData(Property.class, "property", propertyId, new Integer(-1));
		model.registerData(Link.class, "link", linkId, new Integer(-1));

		// Each registerKid names parent, child and a column. For example, Profil and GValue share
		// IDENT_PROFILE, one of GValue's two key columns.
		model.registerKid(AsproTable.class, Profil.class, "IDENT_TABLE");
		model.registerKid(AsproTable.class, Register.class, "IDENT_TABLE");
		model.registerKid(AsproTable.class, Common.class, "IDENT_TABLE");
		model.registerKid(AsproTable.class, AsproView.class, "IDENT_TABLE");

		model.registerKid(Profil.class, GValue.class, "IDENT_PROFILE");
		model.registerKid(Register.class, GValue.class, "IDENT_REGISTER");
		model.registerKid(AsproTable.class, GValue.class, "IDENT_TABLE");
		model.registerKid(GProcess.class, Job.class, "IDENT_PROCESS");
		model.registerKid(GProcess.class, JobStatus.class, "IDENT_PROCESS");
		model.registerKid(Association.class, ProfileAssociation.class, "IDENT_ASSOCIATION");

		model.registerKid(AssociationSet.class, Association.class, "IDENT_ASSOCIATIONSET");
		model.registerKid(Task.class, ModelAssociation.class, "IDENT_TASK");
		model.registerKid(AsproTable.class, TableAssociation.class, "IDENT_TABLE");
		// Task and AssociationSet are joined through MODELASSOCIATION, and AsproTable and
		// AssociationSet through TABLEASSOCIATION, each table naming both sides' key columns.
		model.registerLink(Task.class, AssociationSet.class, "MODELASSOCIATION", "IDENT_TASK",
				"IDENT_ASSOCIATIONSET");
		model.registerLink(AsproTable.class, AssociationSet.class, "TABLEASSOCIATION",
				"IDENT_TABLE", "IDENT_ASSOCIATIONSET");
		model.registerKid(ModelAssociation.class, TableAssociation.class, "IDENT_ASSOCIATIONSET");

		model.registerKid(AsproView.class, ViewRegister.class, "IDENT_VIEW");
		model.registerLink(AsproView.class, Register.class, "VIEWREGISTER", "IDENT_VIEW",
				"IDENT_REGISTER");

		// Node forms a tree through PARENTID: child nodes, properties and links all point back to
		// their node with that column.
		model.registerKid(Node.class, Node.class, "PARENTID");
		model.registerKid(Node.class, Property.class, "PARENTID");
		model.registerKid(Node.class, Link.class, "PARENTID");

	}
}
