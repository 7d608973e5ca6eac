/*
 * Lays out the job card dialog as stacked rows built with GridBagLayoutPanelBuilder. The rows are
 * the job name and number, the VSubmit parameter panel, a dependencies row with its Add/Update
 * button, and a status row, separated by horizontal lines. Both constructors fix the size and
 * build the rows once, and the inherited OK, Apply and Help buttons become Submit, Hold and
 * hidden. Package-private accessors expose the labels and the button to the rest of the package,
 * and most of the others forward to the JobCardVSubmitPanel, which is also handed out as the
 * VSubmitParametersProvider.
 */
package com.rentatix.geodesk.component.jobcard;

import com.rentatix.gaia.foundation.component.genericdialog.GenericDialog;
import com.rentatix.toolkit.gui.grid.GridBagLayoutPanelBuilder;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

public class JobCardGUI extends GenericDialog
{
    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(JobCardGUI.class);

    // Resource for tooltips
    public final static ResourceBundle TOOLTIP_DESCRIPTIONS = ResourceBundle.getBundle("com/rentatix/geodesk/component/jobcard/resources/TooltipNamesJobCardGUI", Locale.getDefault()) ;
    /**
     * Key looked up in TOOLTIP_DESCRIPTIONS, the bundle loaded for the default locale when the
     * class initialises, to get the Add/Update button tooltip.
     */
    public final static String DEPENDENCY_TOOLTIP_KEY="DEPENDENCY_TOOLTIP";
    // ----------------------------------------------------------------------
    // Statics
    // ----------------------------------------------------------------------
    public static final String TITLE  = "Job Card";
    public static final String NAME   = "Name";
    public static final String NUMBER = "Number";

    public static final String DEPENDENCIES = "Dependencies";

    public static final String ADD_UPDATE = "Add/Update";

    public static final String SUBMIT = "Submit";
    public static final String HOLD   = "Hold";

    /**
     * The trailing space is part of the label text.
     */
    public static final String STATUS = "Status ";

    /**
     * Gap widths in pixels, used as horizontal struts between labels.
     */
    private static final int BIG_SPACE = 20;
    private static final int MEDIUM_SPACE = 10;
    private static final int SMALL_SPACE = 5;

    // ----------------------------------------------------------------------
    // Attributes
    // ----------------------------------------------------------------------
    private JButton dependB ;
    
    private JLabel jobNumberValL ;
    private JLabel jobNameValL   ;
    private JLabel dateStatusL   ;
    private JLabel dependencyL   ;
    private JLabel stateStatusL  ;

    /**
     * Fixed minimum and preferred size, applied only to the Dependencies label.
     */
    private Dimension dim = new Dimension(100,20);

    // Bordure vide à 5 pixels sur chaque côtés
    private Border emptyBorder = BorderFactory.createEmptyBorder( SMALL_SPACE, SMALL_SPACE, SMALL_SPACE, SMALL_SPACE );

    /**
     * Its text is replaced and the label disabled by switchToMultipleJobs.
     */
    private JLabel statusLabel_;
    private JLabel jobNumberL_;


    /**
     * Holds all VSubmit inputs; most accessors below forward to it.
     */
    private JobCardVSubmitPanel jobCardVSubmitPanel_;


    /**
     * Constructeur
     */
    public JobCardGUI( Dialog dial )
    {
        super(dial, TITLE, false);

        // Size is fixed, and the rows are built once here.
        setResizable( false );

        initComponents();
    }


    /**
     * Constructeur
     */
    public JobCardGUI( Frame fram )
    {
        super(fram, TITLE, false);

        setResizable( false );

        initComponents();
    }



    /**
     * Initialisation des composants
     */
    private void initComponents() {
        // Any exception while building is logged, not thrown, for example a
        // MissingResourceException when the tooltip key is absent from the bundle. The rows after
        // the failing step are then missing, and fields such as statusLabel_ may stay null.
        try {
            // Creates a GridBagLayoutPanelBuilder
            GridBagLayoutPanelBuilder jobCardPanelBuilder = GridBagLayoutPanelBuilder.init();

            // Job Name and Job Number :
            
            JPanel jobInfoP = new JPanel();
            jobInfoP.setLayout( new BoxLayout( jobInfoP, BoxLayout.X_AXIS ) );

            JLabel jobNameL = new JLabel( NAME );
            jobInfoP.add( jobNameL );

            jobInfoP.add( Box.createHorizontalStrut( MEDIUM_SPACE ) );

            // Label for job name
            jobNameValL = new JLabel();
            jobNameValL.setForeground( Color.blue );
            jobInfoP.add( jobNameValL );

            jobInfoP.add( Box.createHorizontalStrut( BIG_SPACE ) );

            jobNumberL_ = new JLabel( NUMBER );
            jobInfoP.add( jobNumberL_ );

            jobInfoP.add( Box.createHorizontalStrut( MEDIUM_SPACE ) );

            // Number of Job
            jobNumberValL = new JLabel();
            jobNumberValL.setForeground( Color.blue );
            jobInfoP.add( jobNumberValL );
            // Glue takes the leftover width so the name and number stay at the left edge of the
            // row.
            jobInfoP.add( Box.createHorizontalGlue() );

            jobInfoP.setBorder( emptyBorder );

            jobCardPanelBuilder.newRow()
                    .addExpandHorizontally(jobInfoP);

            jobCardPanelBuilder.newRow().insertHorizontalSeparator();


            /**
             * Panel VSubmit parameters.
             */
            jobCardVSubmitPanel_ = new JobCardVSubmitPanel(false);

            jobCardPanelBuilder.newRow()
                    .addExpandHorizontally(jobCardVSubmitPanel_);

            jobCardPanelBuilder.newRow().insertHorizontalSeparator();



            /**
             * Panel de Dependance
             */

            JPanel jobDependencyPanel = new JPanel();
            jobDependencyPanel.setLayout( new BoxLayout( jobDependencyPanel, BoxLayout.X_AXIS ) );

            JLabel dependL = new JLabel( DEPENDENCIES );
            dependL.setMinimumSize( dim );
            dependL.setPreferredSize( dim );
            jobDependencyPanel.add( dependL );


            dependB = new JButton( ADD_UPDATE );
            dependB.setToolTipText(TOOLTIP_DESCRIPTIONS.getString(DEPENDENCY_TOOLTIP_KEY));
            jobDependencyPanel.add( dependB );

            // Fixed 30-pixel gap between the button and the dependency text.
            jobDependencyPanel.add( Box.createHorizontalStrut( 30 ) );

            dependencyL = new JLabel();
            dependencyL.setForeground( Color.blue );
            jobDependencyPanel.add( dependencyL );
            jobDependencyPanel.add( Box.createHorizontalGlue() );
            jobDependencyPanel.setBorder( emptyBorder );

            jobCardPanelBuilder.newRow()
                    .addExpandHorizontally(jobDependencyPanel);

            jobCardPanelBuilder.newRow().insertHorizontalSeparator();



            /**
             * Panel status
             */
            JPanel jobStatusPanel = new JPanel();
            jobStatusPanel.setLayout( new BoxLayout( jobStatusPanel, BoxLayout.X_AXIS ) );

            statusLabel_ = new JLabel( STATUS );
            jobStatusPanel.add( statusLabel_ );

            jobStatusPanel.add( Box.createHorizontalStrut( BIG_SPACE ) );

            stateStatusL = new JLabel();
            // The state and date labels start hidden, so only the Status caption shows at first.
            stateStatusL.setVisible( false );
            jobStatusPanel.add( stateStatusL );

            jobStatusPanel.add( Box.createHorizontalStrut( MEDIUM_SPACE ) );

            dateStatusL = new JLabel();
            jobStatusPanel.add( dateStatusL );
            dateStatusL.setVisible( false );

            jobStatusPanel.setBorder( emptyBorder );
            jobStatusPanel.add( Box.createHorizontalGlue() );

            jobCardPanelBuilder.newRow()
                    .addExpandHorizontally(jobStatusPanel);

            // A final glue row takes any extra height so the rows stay packed at the top.
            jobCardPanelBuilder.newRow().insertVerticalGlue();

            setCenterComponent( jobCardPanelBuilder.get() );

            // JobCardCtrl treats the Apply button, shown here as Hold, as a held submission and OK
            // as a plain submit.
            this.getOkButton().setText( SUBMIT );
            this.getApplyButton().setText( HOLD );

            this.getHelpButton().setVisible( false );
        }
        catch( Exception ex )
        {
            LOGGER.error( "init Component ",  ex );
        }
    }


    //---------------------
    //
    // METHODES ACCESSEUR
    //
    //---------------------


    JTextField getMaxNodesT() {
        // Node count, job type, priority and queue-related widgets live in the VSubmit panel;
        // these getters return its widgets unchanged.
        return jobCardVSubmitPanel_.getMaxNodesT();
    }

    JTextField getMinNodesT() {
        return jobCardVSubmitPanel_.getMinNodesT();
    }


    JRadioButton getRbJobMono() {
        return jobCardVSubmitPanel_.getRbJobMono();
    }

    JRadioButton getRbJobParallel() {
        return jobCardVSubmitPanel_.getRbJobParallel();
    }

    JTextField getPriorityT() {
        return jobCardVSubmitPanel_.getPriorityT();
    }

    JPanel getPanelNodes() {
        return jobCardVSubmitPanel_.getPanelNodes();
    }

    JRadioButton getG2Rb() {
        return jobCardVSubmitPanel_.getG2Rb();
    }

    JRadioButton getRbTango() {
        return jobCardVSubmitPanel_.getRbTango();
    }

    JRadioButton getNavRB() {
        return jobCardVSubmitPanel_.getNavRB();
    }

    JButton getDependB() {
        return dependB;
    }

    JLabel getJobNumberValL() {
        return jobNumberValL;
    }

    JLabel getJobNameValL() {
        return jobNameValL;
    }

    JLabel getDateStatusL() {
        return dateStatusL;
    }

    JLabel getDependencyL() {
        return dependencyL;
    }

    JLabel getStateStatusL() {
        return stateStatusL;
    }

    JLabel getStatusLabel() {
        return statusLabel_;
    }


    JLabel getJobNumberLabel() {
        return jobNumberL_;
    }




    /**
     * Delegates to the panel, which decides what happens for a name it doesn't know.
     */
    void selectQueue(String queueName) {

        jobCardVSubmitPanel_.selectQueue(queueName);

    }

    /**
     * Only the status caption changes and is disabled; the name and number labels are left as they
     * are.
     */
    void switchToMultipleJobs() {

        statusLabel_.setText( "Status not available for multiple jobs" );
        statusLabel_.setEnabled( false );

    }

    /**
     * Returns the first queue when several are selected and null when none is, which buildCommand
     * reports as a missing queue.
     */
    String getSelectedQueue () {

        List<String> selectedQueues = jobCardVSubmitPanel_.getSelectedQueues();

        if (selectedQueues != null && !selectedQueues.isEmpty())
        {
            return selectedQueues.get(0);
        }

        return null;
    }


    /**
     * The panel itself is returned as the provider, not a copy of its values.
     */
    VSubmitParametersProvider getVSubmitParametersProvider() {
        return jobCardVSubmitPanel_;
    }



    /**
     * Refreshes the panel's queue and data-host choices from the two providers.
     */
    void updateQueuesAndDatahosts(VPMQueuesProvider vpmQueuesProvider, PreferencesAndVPMDatahostProvider datahostProvider) {

        jobCardVSubmitPanel_.updateQueuesAndDatahosts(vpmQueuesProvider, datahostProvider);
    }
}
