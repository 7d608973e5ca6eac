/*
 * Counts jobs by one chosen status field and draws the counts as a 3D pie chart in its own frame.
 * initView registers a numbered JFrame mask and picks the job list: the jobs applicable to one
 * model when a model name was given, otherwise all applicable jobs. It tallies that list with
 * compute and installs the chart through setPie. updateView repeats the tally and replaces the
 * chart in the same frame, and hideView removes the mask from the MaskManager. The status field is
 * fixed at construction by the column index passed in.
 */
package com.rentatix.geodesk.component.production.view;

import com.rentatix.geodesk.component.production.model.ProductionViewModel;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.generic.GDView;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.util.Rotation;

public class PieChartView extends GDView {

    /**
     * One of ProductionViewModel's STAT_ constants; getValue uses it to choose which status field
     * is counted.
     */
    private int _column;

    private Mask _parentMask;
    /**
     * Static and shared by all pie views, so each frame registers under a new name such as
     * PIE_CHART1, then PIE_CHART2.
     */
    private static int _count = 1;

    /**
     * When null, charts cover all applicable jobs; otherwise they cover only the jobs applicable
     * to this model.
     */
    private String _modelName = null;
    String _title;

    public PieChartView(ProductionViewModel model, int column, String title, String modelName, Mask parentMask) {
        super(model, null);
        this._column = column;
        this._parentMask = parentMask;
        this._title = title;
        this._modelName = modelName;
    }

    /* (non-Javadoc)
     * @see com.rentatix.geodesk.generic.GDView#initView()
     */
    public void initView() {

        String maskName = "PIE_CHART" + PieChartView._count;
        MaskManager.instance().register(maskName, JFrame.class);
        PieChartView._count++;
        setMask(MaskManager.instance().get(maskName));

        JFrame frame = (JFrame) this.getMask().getRootComponent();
        frame.setTitle(this._title);
        Hashtable<String, Integer> data = null;

        if (this._modelName != null) {
            data = this.compute(this._modelName);
        } else {
            data = this.compute();
        }

        if (data != null) {

            this.setPie(frame, data);

        }

        // Places the frame relative to the parent mask's window; its size has already been set by
        // pack in setPie.
        frame.setLocationRelativeTo((Component) this._parentMask.getRootComponent());
    }

    /* (non-Javadoc)
     * @see com.rentatix.geodesk.generic.GDView#updateView()
     */
    @Override
    public void updateView() {

        JFrame frame = (JFrame) this.getMask().getRootComponent();
        // Old chart components are cleared before a new tally, and setPie then installs a new
        // content pane.
        frame.getContentPane().removeAll();
        Hashtable<String, Integer> data = null;

        if (this._modelName != null) {
            data = this.compute(this._modelName);
        } else {
            data = this.compute();
        }

        if (data != null) {
            this.setPie(frame, data);
        }
    }

    @Override
    public void hideView() {
        super.hideView();
        MaskManager.instance().removeMask(this.getMask().getName());
    }

    /**
     * Builds the dataset, the chart and the panel in that order; the panel's 500 by 270 preferred
     * size becomes the frame size through pack.
     */
    private void setPie(JFrame frame, Hashtable<String, Integer> data) {
        PieDataset piedataset = this.createPieDataSet(data);

        JFreeChart jfreechart = this.createChart(piedataset);

        ChartPanel chartpanel = new ChartPanel(jfreechart);

        chartpanel.setPreferredSize(new Dimension(500, 270));
        frame.setContentPane(chartpanel);

        frame.pack();
    }

    /**
     * Tallies how many applicable jobs share each status string; for statuses OK, OK and KO the
     * result is OK=2 and KO=1.
     */
    private Hashtable<String, Integer> compute() {
        final List<Job> jobs = ((ProductionViewModel) this.getModel()).getJobApplicable();

        final Iterator<Job> iter = jobs.iterator();
        final Hashtable<String, Integer> data = new Hashtable<String, Integer>();

        while (iter.hasNext()) {
            final Job job = iter.next();
            final String value = this.getValue(job);
            Integer num = data.get(value);
            if (num == null) {
                num = new Integer(1);
            } else {
                int numint = num;
                numint++;
                num = new Integer(numint);
            }
            data.put(value, num);
        }

        return data;
    }

    /**
     * Same tally as compute(), but over the jobs that the process manager reports as applicable
     * for modelName.
     */
    private Hashtable<String, Integer> compute(String modelName) {
        final List<Job> jobs = ((ProductionViewModel) this.getModel()).getProcessManager().getApplicableForModel(modelName);

        final Iterator<Job> iter = jobs.iterator();
        final Hashtable<String, Integer> data = new Hashtable<String, Integer>();

        while (iter.hasNext()) {
            final Job job = iter.next();
            final String value = this.getValue(job);
            Integer num = data.get(value);
            if (num == null) {
                num = new Integer(1);
            } else {
                int numint = num;
                numint++;
                num = new Integer(numint);
            }
            data.put(value, num);
        }

        return data;
    }

    /**
     * Maps the STAT_ index to a status field; STAT_UTAPESDESK reads the maspro status. Any other
     * index, or a null status, is counted under "".
     */
    private String getValue(Job job) {
        String value = "";
        if (this._column == ProductionViewModel.STAT_EXEC) {
            value = job.getStatus_exec();
        } else if (this._column == ProductionViewModel.STAT_ASPRODESK) {
            value = job.getStatus_aspro();
        } else if (this._column == ProductionViewModel.STAT_LIST) {
            value = job.getStatus_list();
        } else if (this._column == ProductionViewModel.STAT_POST) {
            value = job.getStatus_post();
        } else if (this._column == ProductionViewModel.STAT_UTAPESDESK) {
            value = job.getStatus_maspro();
        }
        return (value == null) ? "" : value;
    }

    /**
     * Each status becomes one slice whose value is its count; Hashtable enumeration order is
     * unspecified, so slice order may differ between refreshes.
     */
    private PieDataset createPieDataSet(Hashtable data) {

        DefaultPieDataset defaultpiedataset = new DefaultPieDataset();
        Enumeration e = data.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            Integer value = (Integer) data.get(key);
            defaultpiedataset.setValue(key, value);
        }

        return defaultpiedataset;
    }

    private JFreeChart createChart(PieDataset piedataset) {
        // Legend and tooltips are on and URLs are off; the plot that createPieChart3D builds is a
        // PiePlot3D, which the cast below relies on.
        JFreeChart jfreechart = ChartFactory.createPieChart3D("Pie Chart", piedataset, true, true,
                false);
        jfreechart.setBackgroundPaint(new Color(176, 196, 222));
        PiePlot3D pie3dplot = (PiePlot3D) jfreechart.getPlot();
        //Intialise la rotattion du camembert à la postion 270 degrés
        pie3dplot.setStartAngle(270);

        //Définit l'orientation du camembert dans le sens des aiguilles d'une montre
        pie3dplot.setDirection(Rotation.CLOCKWISE);
        pie3dplot.setBackgroundPaint(Color.white);
        //définit la transparence relative à l'arrier plan
        pie3dplot.setForegroundAlpha(0.5f);
        //Définit le message à afficher si le camembert est vide
        pie3dplot.setNoDataMessage("No date to display");
        return jfreechart;
    }

}
