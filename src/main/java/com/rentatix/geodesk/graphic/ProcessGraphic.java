/*
 * Draws a process node of a project diagram as a container with a 16x16 type icon plus a band of
 * status bars. Counts come either from a per-node server statistic or, in the legacy path, by
 * summing the statistics of the node and every process nested in it. The legacy path resets shared
 * atomic counters, then runs one ProcessCallable per process; each adds its counts to those
 * counters. With the stats fix on, the last callable to finish schedules the drawing on the Swing
 * event thread; otherwise the counters are read and drawn directly after the run.
 */
package com.rentatix.geodesk.graphic;

import com.rentatix.gaia.foundation.component.graphics.Style;
import com.rentatix.gaia.foundation.component.graphics.graphics.IconGraphic;
import com.rentatix.gaia.foundation.component.swingutil.SwingUtil;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.production.model.ClientStatsMgr;
import com.rentatix.geodesk.component.production.model.JobData;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.JobStat;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.thread.Paralleliser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ProcessGraphic extends ContainerGraphic {

	/**
	 * Any property value other than "on" selects the path that runs the callables and draws in the
	 * same call.
	 */
	private static final boolean FIX_STATS = System.getProperty("geodesk.graphic.stats_fix", "on").equals("on");
	
	// Set while the stats repaint runs, so the update it triggers is skipped
	private boolean repaintAfterStatUpdate_ = false;
	/**
	 * Becomes true once any process returns statistics; the direct-draw path draws only when it is
	 * set.
	 */
	private AtomicBoolean drawStat = new AtomicBoolean(false);
	/**
	 * These accumulators are shared by all callables of one pass and are zeroed at the start of
	 * each legacy pass.
	 */
	private AtomicInteger okVal = new AtomicInteger();
	private AtomicInteger okAnalVal = new AtomicInteger();
	private AtomicInteger nokVal = new AtomicInteger();
	private AtomicInteger totalVal = new AtomicInteger();
	private AtomicInteger checkedVal = new AtomicInteger();
	private AtomicInteger unCheckedVal = new AtomicInteger();
	private AtomicInteger subVal = new AtomicInteger();
	
	public ProcessGraphic(ProjectModel

	projectModel, Node element, boolean

	drawStat) {

		super(projectModel, element);
		// The constructor flag goes to _drawStat, which is separate from the atomic drawStat
		// field.
		_drawStat = drawStat;
	}

	@Override
	public void update() {
		if (repaintAfterStatUpdate_) {
			repaintAfterStatUpdate_ = false;
			return;
		}
		super.update();

		String type = getNode().getType();
		String sub = this.getProjectData().getPropertyValue(getNode(), "sub-project path");
		// A non-empty sub-project path changes the icon key, so type "X" is looked up as
		// "X_sub-project path".
		if ((sub != null) && (sub.length() > 0)) {
			type += "_" + "sub-project path";
		}

		IconGraphic igr = new IconGraphic(4, 4, 16, 16, ImageIconService.getScaled(getImage(type), 16, 16).getImage());
		Style s = new Style();
		s.setBgColor(Color.LIGHT_GRAY);
		s.setAlignment(Style.ALIGN_CENTER);
		s.setGradiantPaint(true);
		s.setFont(new Font("Helvetica", Font.PLAIN, 12));
		igr.setStyle(s);
		addGraphic(igr);

		ProjectData model = getProjectData();
		List<Node> processes = model.getAllProcessInProcess(_element);
		// The node itself is added so that its own counts are summed with those of its nested
		// processes.
		processes.add(_element);

		if (JobStat.USE_SERVER_STATS)
			drawStats(processes);
		else
			legacyDrawStats(processes);
	}

	private void drawStats(List<Node> processes) {
		ClientStatsMgr statsClient = getProjectModel().getContext().getInput(ClientStatsMgr.class);
		JobStat jobStat = statsClient.getNodeStat(getNode().getId());
		// Running fills the slot the legacy path uses for sub counts; the slots for analysed-ok
		// and unchecked get zero.
		drawStat(null, jobStat.getSuccess(), 0, jobStat.getError(), jobStat.getChecked(), 0, jobStat.getRunning(),
				jobStat.getTotal(), 0);

		// The bars grow the box below its base height: 40 plus 10 per bar times 2 bars gives 60.
		int h = ((int) _height) + barheight * nbBar;
		super.setBounds(new Rectangle((int) _x, (int) _y, (int) _width, h));
		super.setCalculatedHeight(h);
	}

	private void legacyDrawStats(List<Node> processes) {
		drawStat.set(false);
		okVal.set(0);
		okAnalVal.set(0);
		nokVal.set(0);
		totalVal.set(0);
		checkedVal.set(0);
		unCheckedVal.set(0);
		subVal.set(0);
		
		// Prepare callables for all processes
		List<ProcessCallable> callables = new ArrayList<ProcessCallable>();
		// Starts at the number of processes, never below one because the node was added to the
		// list.
		AtomicInteger countDown = new AtomicInteger(processes.size());
		for (Node process : processes) {
			ProcessCallable callable = new ProcessCallable(process, getProjectModel().getContext(), countDown);
			callables.add(callable);
		}
		
		if (FIX_STATS) {
			Paralleliser.instance().submitAll(callables);
		} else {
			Paralleliser.instance().run(callables);
			if (drawStat.get()) {
				int h = ((int) _height) + barheight * nbBar;
				super.setBounds(new Rectangle((int) _x, (int) _y, (int) _width, h));
				super.setCalculatedHeight(h);
				drawStat(null, okVal.get(), okAnalVal.get(), nokVal.get(), checkedVal.get(), 
						unCheckedVal.get(), subVal.get(), totalVal.get(), 0);
			}
		}
	}
	
	private void legacyDrawStats() {
		SwingUtil.invokeLaterInEDT(new Runnable() {
			@Override
			public void run() {
				int h = ((int) _height) + barheight * nbBar;
				ProcessGraphic.super.setBounds(new Rectangle((int) _x, (int) _y, (int) _width, h));
				ProcessGraphic.super.setCalculatedHeight(h);
				// Runs on the event thread only after every callable has counted down, so all
				// counts are in.
				ProcessGraphic.this.drawStat(null, okVal.get(), okAnalVal.get(), nokVal.get(), checkedVal.get(),
						unCheckedVal.get(), subVal.get(), totalVal.get(), 0);
				repaintAfterStatUpdate_ = true;
				getGraphicManager().repaintView();
				// Cleared after the repaint so that later updates recompute the graphic.
				repaintAfterStatUpdate_ = false;
			}
		});
	}

	/**
	 * Adds one process's statistics to the outer graphic's counters and returns that process.
	 */
	class ProcessCallable implements Callable<Node> {
		Node process_;
		GDContext context_;
		AtomicInteger countDown_;

		ProcessCallable(Node process, GDContext context, AtomicInteger countDown) {
			process_ = process;
			context_ = context;
			countDown_ = countDown;
		}

		@Override
		public Node call() {
			DataModelManager dmgr = context_.getInput(DataModelManager.class);
			JobData jData = (JobData) dmgr.getDataModel("PROCESS");
			Vector<Integer> values = jData.getStatForProcess(process_);
			// A null vector adds nothing, yet the callable still counts down so the drawing is not
			// blocked.
			if (values != null) {
				drawStat.set(true);
				okVal.addAndGet(values.elementAt(0));
				okAnalVal.addAndGet(values.elementAt(1));
				nokVal.addAndGet(values.elementAt(2));
				// Vector index 3 holds sub counts and 4 holds checked counts; drawStat takes
				// checked before sub.
				subVal.addAndGet(values.elementAt(3));
				checkedVal.addAndGet(values.elementAt(4));
				unCheckedVal.addAndGet(values.elementAt(5));
				totalVal.addAndGet(values.elementAt(6));
			}
			// Only the fix path counts down, because the other path draws after the run itself.
			if (FIX_STATS) {
				// The last finished callable triggers the drawing
				if (countDown_.decrementAndGet() == 0) {
					legacyDrawStats();
				}
			}
			return (process_);
		}
	}
}
