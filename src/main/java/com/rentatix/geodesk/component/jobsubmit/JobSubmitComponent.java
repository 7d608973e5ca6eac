/*
 * Sets up the job sequence window. The constructor attaches a JobSubmitModel and puts the
 * JobSubmitGUI into its starting button state. initJobVariables stores the process, the run
 * settings and the per-model job and profile maps, and createDefaultController hands those to a
 * JobSubmitCtrl and starts submission. The job variables must be set before the controller is
 * created, since the controller only receives the values they hold at that moment.
 */
package com.rentatix.geodesk.component.jobsubmit;

import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.model.ModelI;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GDComponent;
import com.rentatix.geodesk.component.jobgenerator.JobGeneratorCtrl;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;

public class JobSubmitComponent extends GDComponent {

	public static final String THISJOB = "thisJob";
	public static final String BUILD_RUN = "Normal";
	public static final String PREVIEW = "Preview";
	private String command_;
	private boolean run_;
	private String type_;
	private Node process_;
	private HashMap<String, ArrayList<Job>> jobsForModels_;
	private HashMap<String, ArrayList<Profil>> profilsForModels_;

	public JobGeneratorCtrl jobGenCtrl_ = null;


	public JobSubmitComponent(GDContext ctx) {
		// The context is set before the model, which is built from it, and the model before
		// initDeviceFromData, which returns early without one.
		setContext(ctx);
		JobSubmitModel data = new JobSubmitModel(ctx);
		setModel(data);
		initDeviceFromData();
	}

	/*
	 * thisJob case : case : command null, run false, type thisJob or BUILD_RUN
	 * --> the model does not change --> new command, ...run true, type
	 * Normal:the model can change
	 */
	public void initJobVariables(Node process, String jobPath, String type,
			boolean run, String cmd, HashMap<String, ArrayList<Job>> jobsForModel,
			HashMap<String, ArrayList<Profil>> profilsForModel) {
		this.command_ = cmd;
		this.run_ = run;
		this.type_ = type;
		this.process_ = process;
		this.jobsForModels_ = jobsForModel;
		this.profilsForModels_ = profilsForModel;
		((JobSubmitModel) getModel()).setJobPath(jobPath);
	}
	
	public void initComp(JobGeneratorCtrl jobGenCtrl) {
		this.jobGenCtrl_ = jobGenCtrl;
	}

	/**
	 * Creating the controller starts the submission at once through submit(); fields never set by
	 * initJobVariables reach it as null or false.
	 */
	protected ControllerI createDefaultController() {
		JobSubmitCtrl ctrl = new JobSubmitCtrl((GDContext) getContext(),
				(Container) getSource(), process_, type_,
				run_, command_, jobsForModels_, profilsForModels_);
		ctrl.setView(this);
		ctrl.submit();
		return ctrl;
	}

	protected Component createSource(Object parent) {
		JobSubmitGUI gui = null;
		gui = new JobSubmitGUI();
		return gui;
	}

	protected void createSubComponent() {

	}

	protected ModelI createModel() {
		// data view links. never done here...done in Model constructor
		return null;
	}

	/**
	 * Does nothing until a model is attached. Only Suspend and Stop stay enabled; the window is
	 * then restored from a minimized state and raised.
	 */
	public void initDeviceFromData() {
		JobSubmitModel jsm = (JobSubmitModel) getModel();
		if (jsm == null)
			return;

		JobSubmitGUI gui = (JobSubmitGUI) getGUI();
		gui.getResume().setEnabled(false);
		gui.getClose().setEnabled(false);
		gui.getPrevious().setEnabled(false);
		gui.getNext().setEnabled(false);
		JobSubmitGUI source = (JobSubmitGUI) getSource();
		gui.setExtendedState(Frame.NORMAL);
		gui.toFront();
	}
}
