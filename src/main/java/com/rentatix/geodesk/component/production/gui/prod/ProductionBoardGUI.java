/*
 * Builds a panel whose top area stacks an empty menu bar above a toolbar of six icon buttons. The
 * constructor calls initProductionBoardPanel, which calls buildToolbar, and that fills the button
 * fields. The four build and run buttons move focus to the menu bar after firing, while the view
 * and reset buttons do not. No button gets a business action here, and all six share one mouse
 * listener for their borders.
 */
package com.rentatix.geodesk.component.production.gui.prod;

import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.component.common.ButtonBorderListener;
import com.rentatix.geodesk.component.common.GeoConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class ProductionBoardGUI extends JPanel implements GeoConstants
{

	private static final String BUILD_BUTTON = "Build";
	private static final String BUILD_RUN_BUTTON = "Build&Run";
	private static final String BUILD_JOBCARD_BUTTON = "Build&JobCard";
	private static final String RUN_BUTTON = "Run";
	private static final String RESET_BUTTON = "Reset";
	private static final String VIEW_BUTTON = "All Jobs";
	
	/**
	 * Icon paths resolved through ImageIconService.
	 */
	private static final String BUILD_ICON 		= "silk/brick.png";
	private static final String BUILD_SUB_ICON 	= "silk/brick_go.png";
	private static final String BUILD_JOBC_ICON = "silk/brick_edit.png";
	private static final String SUBMIT_ICON 	= "silk/bullet_go.png";
	  
    private JButton buildButton;
    private JButton buildRunButoon;
    private JButton buildJobCardButoon;
    private JButton runButton;
    private JButton defaultButton;
    private JButton viewButton;

    /**
     * Target of focusRemover; no menus are added to it here.
     */
    private JMenuBar menuBar;
    private JPanel north=null;
    
    /**
     * One listener instance serves all six toolbar buttons.
     */
    private ButtonBorderListener buttonBorderListener = new ButtonBorderListener();
    /**
     * After a button action fires, focus goes to the menu bar, so the button does not keep
     * keyboard focus. This reads menuBar, which initProductionBoardPanel sets before any button
     * exists.
     */
    private ActionListener focusRemover = new ActionListener()
    {
        public void actionPerformed(ActionEvent e) {
            menuBar.requestFocusInWindow();
        }
    };
	
	

    public ProductionBoardGUI()
    {
    initProductionBoardPanel();  // Initializes UI components and places them in container
	}
          
    void initProductionBoardPanel()
    {
		setName("PRODUCTION_BOARD_PANEL");		
		// Leaves 10-pixel gaps between the border regions.
		setLayout(new BorderLayout(10,10));
        
        // Menu bar
        menuBar = new JMenuBar();
        menuBar.setName("PRODUCTION_BOARD_MENUBAR");
        
        // Top Panel
        north = new JPanel();
        north.setLayout(new BoxLayout(north, BoxLayout.Y_AXIS));
        
        JToolBar buttonPanel = buildToolbar();
        north.add(menuBar);
        north.add(buttonPanel);
        
        add(north,BorderLayout.NORTH);
    }

/**
 * Creates new buttons and assigns the fields on every call, so after a second call the fields
 * point at the newest buttons. Each button shows its caption centered under its icon, with no
 * filled background and only the shared border.
 */
public JToolBar buildToolbar()
{
	JToolBar toolBarButton=new JToolBar();
	toolBarButton.setLayout(new BoxLayout(toolBarButton,BoxLayout.X_AXIS));
	// Asks the look and feel to draw button borders only on mouse-over.
	toolBarButton.putClientProperty("JToolBar.isRollover", Boolean.TRUE);

    // Build
    buildButton = new JButton(BUILD_BUTTON, ImageIconService.getGaiaIcon(BUILD_ICON));
    buildButton.setName("BUILD_BUTTON");
    buildButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    buildButton.setHorizontalTextPosition(SwingConstants.CENTER);
    buildButton.setToolTipText("Build jobs for selection");

    // Only this button gets a plain 12-point font; the others keep the default.
    buildButton.setFont(buildButton.getFont().deriveFont(Font.PLAIN).deriveFont(12f));
    buildButton.setBorder(ButtonBorderListener.BUTTON_BORDER);
    buildButton.setContentAreaFilled(false);
    buildButton.setOpaque(false);
    buildButton.addMouseListener(buttonBorderListener);
    buildButton.addActionListener(focusRemover);
    
    // Build&Run
    buildRunButoon = new JButton(BUILD_RUN_BUTTON, ImageIconService.getGaiaIcon(BUILD_SUB_ICON));
    buildRunButoon.setName("BUILD_RUN_BUTTON");
    buildRunButoon.setVerticalTextPosition(SwingConstants.BOTTOM);
    buildRunButoon.setHorizontalTextPosition(SwingConstants.CENTER);
    buildRunButoon.setToolTipText("Build and Submit jobs for selection");
    
    buildRunButoon.setBorder(ButtonBorderListener.BUTTON_BORDER);
    buildRunButoon.setContentAreaFilled(false);
    buildRunButoon.setOpaque(false);
    buildRunButoon.addMouseListener(buttonBorderListener);
    buildRunButoon.addActionListener(focusRemover);
    
    // Build&JobCard
    buildJobCardButoon = new JButton(BUILD_JOBCARD_BUTTON, ImageIconService.getGaiaIcon(BUILD_JOBC_ICON));
    buildJobCardButoon.setName("BUILD_JOBCARD_BUTTON");
    buildJobCardButoon.setVerticalTextPosition(SwingConstants.BOTTOM);
    buildJobCardButoon.setHorizontalTextPosition(SwingConstants.CENTER);
    buildJobCardButoon.setToolTipText("Build and Submit jobs for selection");
    
    buildJobCardButoon.setBorder(ButtonBorderListener.BUTTON_BORDER);
    buildJobCardButoon.setContentAreaFilled(false);
    buildJobCardButoon.setOpaque(false);
    buildJobCardButoon.addMouseListener(buttonBorderListener);
    buildJobCardButoon.addActionListener(focusRemover);
    
    
    // Run Last
    runButton = new JButton(RUN_BUTTON, ImageIconService.getGaiaIcon(SUBMIT_ICON));
    runButton.setName("RUN_LAST_BUTTON");
    runButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    runButton.setHorizontalTextPosition(SwingConstants.CENTER);
    runButton.setToolTipText("Submit or Resubmit the last job created for a model and a profil");
    runButton.setBorder(ButtonBorderListener.BUTTON_BORDER);
    runButton.setContentAreaFilled(false);
    runButton.setOpaque(false);
    runButton.addMouseListener(buttonBorderListener);
    runButton.addActionListener(focusRemover);
    
    // View
    viewButton = new JButton( VIEW_BUTTON,new ImageIcon(ClassLoader.getSystemResource("images/filter.png")));
    viewButton.setName("LASTJOBS_BUTTON");
    viewButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    viewButton.setHorizontalTextPosition(SwingConstants.CENTER);
    viewButton.setToolTipText("All jobs/Last jobs");
    viewButton.setBorder(ButtonBorderListener.BUTTON_BORDER);
    viewButton.setContentAreaFilled(true);
    viewButton.setOpaque(false);
    viewButton.addMouseListener(buttonBorderListener);

    // Default
    defaultButton = new JButton(RESET_BUTTON, new ImageIcon(ClassLoader.getSystemResource("images/reload.png")));
    defaultButton.setName("DEFAULT_BUTTON");
    defaultButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    defaultButton.setHorizontalTextPosition(SwingConstants.CENTER);
    defaultButton.setToolTipText("Retourn to default View");
    defaultButton.setBorder(ButtonBorderListener.BUTTON_BORDER);
    defaultButton.setContentAreaFilled(false);
    defaultButton.setOpaque(false);
    defaultButton.addMouseListener(buttonBorderListener);


    // Separators set apart build, the two combined build buttons, and run; the glue takes the
    // spare width, so view and reset sit at the right end.
    toolBarButton.add(buildButton);
    toolBarButton.addSeparator();
    toolBarButton.add(buildRunButoon);
    toolBarButton.add(buildJobCardButoon);
    toolBarButton.addSeparator();
    toolBarButton.add(runButton);
    toolBarButton.add(Box.createGlue());
    toolBarButton.add(viewButton);
    toolBarButton.add(defaultButton);
    
    return toolBarButton;

}
    /**
     * @return Returns the viewButton.
     */
    public JButton getViewButton() {
        return viewButton;
    }
    /**
     * Replaces only the field; the button already in the toolbar stays.
     */
    public void setViewButton(JButton viewButton) {
        this.viewButton = viewButton;
    }

    /**
     * Returns a vertical separator with a preferred size of 3 by 50 pixels.
     */
    static JComponent createVerticalSeparator() {
        JSeparator sep = new JSeparator(JSeparator.VERTICAL);
        sep.setPreferredSize(new Dimension(3, 50));
        return sep;
    }

}
