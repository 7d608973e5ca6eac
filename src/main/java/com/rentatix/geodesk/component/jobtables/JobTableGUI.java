package com.rentatix.geodesk.component.jobtables;

import com.rentatix.gaia.foundation.component.genericdialog.GenericDialog;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;

import org.jdesktop.swingx.JXList;

/**
 * Main panel of "Associate a table to a model" screen.
 */
public class JobTableGUI extends GenericDialog
{
    /**
     * Runs only after GenericDialog is constructed, because initComponents calls
     * setCenterComponent and getHelpButton, which come from that superclass.
     */
    private static final long serialVersionUID = -5551979930468088143L;

    // -------------------------------------------------------------------------
    // CONSTANT
    // -------------------------------------------------------------------------
    private static final String SEARCH_KEY = "Search";

    private static final String MODEL_NAME_LABEL = "Model: ";
    
    private static final String DEFAULT_SOURCE_CHOICE_LABEL = "Pulse Tables ";
    
    private static final String TITLE_FRAME = "Associate a Table to a Model";
    
	private static final String TOOL_TIP_LEFT = "Disassociate selected table from current model";
	
	private static final String TOOL_TIP_RIGHT = "Associate selected table to current model";
    
    /**
     * Loaded once when the class initializes and shared by every instance of this dialog.
     */
    private static final Icon LEFT = ImageIconService.getGaiaIcon("left.png");

    private static final Icon RIGHT = ImageIconService.getGaiaIcon("right.png");

    // SIZE
    private static final Dimension dimPane = new Dimension(150, 400);
    
    // -------------------------------------------------------------------------
    // VARIABLE
    // -------------------------------------------------------------------------
    
	//Model to display
    private JTextField modelNameT_;
    
    // Button
    private JButton addTableB_;
    private JButton removeTableB_;
    
    // JTextField to search items in the list
    private JTextField searchAllTabText_;

    // List of selected tables
    private JXList selectedTablesL_;

    // List of table
    private JXList allTablesL_;
    
    //-Search for a table composed (list of selected tables) ----------------------

    //The text to type to associate a table composed to the model 
    private JTextField searchAssTableText_;
    
    // -------------------------------------------------------------------------
    // METHOD
    // -------------------------------------------------------------------------

    /**
     * JobTable constructor.
     * @see GenericDialog
     */
    public JobTableGUI(Dialog dial)
    {
        super(dial,JobTableGUI.TITLE_FRAME, false );
        initComponents();
    }
    
    /**
     * JobTable constructor.
     * @see GenericDialog
     */
    
    public JobTableGUI(Frame frame)
    {
        super(frame,JobTableGUI.TITLE_FRAME, false );
        initComponents();
    }
    
    /**
     * Initialize GUI components
     */
    public void initComponents()
    {
    	// border for right panel
        Border lowered = BorderFactory.createLoweredBevelBorder();
        
    	// Pale principale
        JPanel mainPanel = new JPanel();
        // Children go left to right in the order added: all-tables list, arrow buttons,
        // selected-tables list. The arrow icons point that way, so keep this order.
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));
        
        
        //----------------------------------------------------------//
        //----------------------- LEFT PANEL -----------------------//
        //----------------------------------------------------------//
        JPanel leftPanel = new JPanel( new BorderLayout() );
        leftPanel.setBorder(BorderFactory.createEtchedBorder());
        
        // North panel with source label and search
        JPanel northPanel = new JPanel();
        // Two equal rows in one column, with 6 px horizontal and 4 px vertical gaps, so the label
        // row and the search row get the same height.
        northPanel.setLayout(new GridLayout(2, 1, 6, 4));
        northPanel.add(new JLabel(DEFAULT_SOURCE_CHOICE_LABEL));
        // Search
        JPanel leftPanelSeurch = createAllSearchPanel();
        northPanel.add(leftPanelSeurch);
        
        leftPanel.add(northPanel, BorderLayout.NORTH);


        // Center panel with all tables list
        allTablesL_ = new JXList();
        JScrollPane scroller = new JScrollPane(allTablesL_);
        // Matches the viewport to the list so the area below the last item has the same background
        // when the list is short.
        scroller.getViewport().setBackground(allTablesL_.getBackground());
        // Both scrollers use dimPane (150 x 400), so the two lists start at the same preferred
        // size.
        scroller.setPreferredSize(dimPane);
        leftPanel.add(scroller, BorderLayout.CENTER);
        
        mainPanel.add(leftPanel);

        // Spacer
        mainPanel.add(Box.createHorizontalStrut(5));
        
        //----------------------------------------------------------//
        //----------------------- MIDDLE PANEL ---------------------//
        //----------------------------------------------------------//
        
        
        //Association/suppression : create and set the button panel properties
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        
        // Add button
        addTableB_ = new JButton();
        // The right arrow moves a table from the left list to the right one, and the left arrow
        // moves it back.
        addTableB_.setIcon(RIGHT);
        // Both buttons are centred on the Y axis of the BoxLayout; if their X alignments differed,
        // they would be offset from each other.
        addTableB_.setAlignmentX(Component.CENTER_ALIGNMENT);
        addTableB_.setToolTipText(TOOL_TIP_RIGHT);
        
        // Remove button
        removeTableB_ = new JButton();
        removeTableB_.setAlignmentX(Component.CENTER_ALIGNMENT);
        removeTableB_.setIcon(LEFT);
        removeTableB_.setToolTipText(TOOL_TIP_LEFT);

        // Include buttons in panel
        buttonPanel.add(Box.createVerticalGlue());
        buttonPanel.add(addTableB_);
        buttonPanel.add(Box.createVerticalStrut(30));
        buttonPanel.add(removeTableB_);
        buttonPanel.add(Box.createVerticalGlue());
        
        mainPanel.add(buttonPanel);
        
        // Spacer
        mainPanel.add(Box.createHorizontalStrut(5));
        
        //----------------------------------------------------------//
        //----------------------- RIGHT PANEL ----------------------//
        //----------------------------------------------------------//
        JPanel rightPanel = new JPanel(new BorderLayout());
        rightPanel.setBorder(BorderFactory.createEtchedBorder());
        
        // North panel with model name and search
        northPanel = new JPanel();
        northPanel.setLayout(new GridLayout(2,1,6,4));
        JPanel modelPanel = new JPanel();
        modelPanel.setLayout(new BoxLayout(modelPanel, BoxLayout.X_AXIS));
        JLabel modelName = new JLabel(MODEL_NAME_LABEL);
        modelNameT_ = new JTextField();
    	// Display only. The text is filled through getModelNameT.
    	modelNameT_.setEditable(false);
    	modelNameT_.setBorder(lowered);
    	modelPanel.add(modelName); 
    	modelPanel.add(modelNameT_); 
	    northPanel.add(modelPanel);
        // Search
        JPanel searchPanelSel = createSelSearchPanel();
        northPanel.add(searchPanelSel);
        
        rightPanel.add(northPanel, BorderLayout.NORTH);
        
        // Center panel with selected tables list
        selectedTablesL_ = new JXList();
        scroller = new JScrollPane(selectedTablesL_);
        scroller.getViewport().setBackground(selectedTablesL_.getBackground());
        scroller.setPreferredSize(dimPane);
        // With no constraint, BorderLayout places the scroller in CENTER, as on the left side.
        rightPanel.add(scroller);

        mainPanel.add(rightPanel);
        
        // Set main panel
        setCenterComponent(mainPanel);
        
        // help button is not displayed by default
        getHelpButton().setVisible(false);
    }
    
    /**
	 * Panel to add the text field for the search
	 * @return the search panel
	 */
	public JPanel createAllSearchPanel(){
			JPanel searchPanel = new JPanel();
		    searchPanel.setLayout(new BoxLayout(searchPanel, BoxLayout.LINE_AXIS));
		    JLabel searchLabel = new JLabel(SEARCH_KEY);
		    // Drops any bold style the look and feel gives labels.
		    searchLabel.setFont(searchLabel.getFont().deriveFont(Font.PLAIN));
		    searchAllTabText_ = new JTextField();
		    searchPanel.add(searchLabel);
		    // 15 px between the label and the field, then 2 px before the panel edge.
		    searchPanel.add(Box.createRigidArea(new Dimension(15, 0)));
		    searchPanel.add(searchAllTabText_);
		    searchPanel.add(Box.createRigidArea(new Dimension(2, 0)));
		   return searchPanel;
	}
    
	/**
	 * Panel to add the text field for the search
	 * @return the search panel
	 */
	private JPanel createSelSearchPanel(){
		JPanel searchPanel = new JPanel();
	    searchPanel.setLayout(new BoxLayout(searchPanel, BoxLayout.LINE_AXIS));
	    JLabel searchLabel = new JLabel(SEARCH_KEY);
	    searchLabel.setFont(searchLabel.getFont().deriveFont(Font.PLAIN));
	    searchAssTableText_ = new JTextField();
	    searchPanel.add(searchLabel);
	    searchPanel.add(Box.createRigidArea(new Dimension(15, 0)));
	    searchPanel.add(searchAssTableText_);
	    searchPanel.add(Box.createRigidArea(new Dimension(2, 0)));
	   return searchPanel;
	}

	//---------------------------------------------------------------------------------
	// GETTER and SETTER
	//---------------------------------------------------------------------------------
    /**
     * @return the model name field
     */
    public JTextField getModelNameT() {
        // This class adds no listeners. Behaviour is wired by callers through these getters.
        return modelNameT_;
    }
    
    /**
     * @return the selected table list
     */
    public JXList getSelectedTablesL() {
        return selectedTablesL_;
    }

    /**
     * @return the table list
     */
    public JXList getAllTablesL() {
        return allTablesL_;
    }

    /**
     * @return the addTableB
     */
    public JButton getAddTableB() {
        return addTableB_;
    }
    
    
    /**
     * @return the RemoveTableB
     */
    public JButton getRemoveTableB() {
        return removeTableB_;
    }
    
    /**
     * @return the searchAllTabText
     */
    public JTextField getSearchAllTabText() {
        return searchAllTabText_;
    }

    /**
     * @return the searchAssTableText_
     */
    public JTextField getSearchAssTableText() {
        return searchAssTableText_;
    }
}
