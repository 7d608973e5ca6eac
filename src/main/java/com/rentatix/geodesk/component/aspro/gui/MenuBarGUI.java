/*
 * Builds a Swing panel that stacks a menu bar with File, Edit and Views menus above a left-aligned
 * row of icon buttons, and switches their enabled state from a few flags. The constructor creates
 * viewsMenu first, then fills the three menus, then creates the buttons, and only then lays out
 * the button panel, because buildPanelButton reads the button fields. setSensitive enables or
 * disables most items and buttons from three flags: profiles empty, registers empty, and editable.
 * setMenuForAssocationTable then switches a few of them off again. Every item and button gets a
 * component name through setName, so other code can find it without holding the field.
 */
package com.rentatix.geodesk.component.aspro.gui;

import com.rentatix.geodesk.component.common.ButtonBorderListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class MenuBarGUI extends JPanel
{
    /**
     * One listener instance is shared by every button in initButtons and added to each as a mouse
     * listener.
     */
    private ButtonBorderListener buttonBorderListener = new ButtonBorderListener();

   	/**
   	 * fileMenu and editMenu stay null until buildFileMenu and buildEditMenu run; viewsMenu is
   	 * created in the constructor instead.
   	 */
   	JMenu fileMenu = null;
    JMenu editMenu = null;
    JMenu viewsMenu = null;
    
    // Buttons in panel
    JButton addProfileButton =null;
    JButton deleteProfileButton=null;
    JButton editRegButton=null;
    JButton lockButton=null;
    JButton saveButton=null;
    JButton lockAllButton=null;
    JButton clearLineButton=null;
    JButton clearColButton=null;
    JButton operationsButton=null;
    JButton tapesLimitDefButton=null;
    
    JCheckBox manualCheckButton=null;
    JCheckBox autoCheckButton=null;
    
    // File items
    JMenuItem newWindowItem =null;
   	JMenuItem closeItem =null;
   	
   	JMenuItem newTableItem = null;
   	JMenuItem combineTableItem = null;
   	
   	// Subs file
   	JMenuItem importMenu = null;
   	JMenuItem exportMenu = null;
   	JMenuItem scanMenu = null;
   	JMenuItem appendMenu =null;
   	
   // file/import
	
	JMenuItem importProfilesItem =null;
	JMenuItem importTapesItem = null;
	JMenuItem importExcelItem=null;
	JMenuItem importScanLibriItem =null;
	JMenuItem importScanCSTItem =null;
	
   // file/export
	JMenuItem exportAsproItem = null;
	JMenuItem exportExcelItem=null;
	// File/Append AsProject
	JMenuItem appendAsproItem=null;
	JMenuItem appendExcelItem=null;
	
    // Edit items
    JMenuItem addProfileItem =null;
    JMenuItem deleteProfileItem =null;
    JMenuItem editRegisterItem =null;
    JMenuItem lockItem =null;
    JMenuItem saveItem =null;
    JMenuItem lockAllItem=null;
    JMenuItem clearLineItem=null;
    JMenuItem clearColItem=null;
    JMenuItem operationsItem=null;
   
    // View items
    JCheckBox autoCheckBox=null;
    JCheckBox manualCheckBox=null;
    JMenuItem fullTableItem=null;
    JMenuItem myProfilesItem=null;
    JMenuItem modelViewsItem=null;
    JMenuItem addViewsItem=null;
    JMenuItem viewItem=null; 
    JMenuBar menuBar =null;
    JPanel choice=null;
    JPanel panelButtons=null;
    
    public MenuBarGUI() {
    	super();
        // Build Menu
        this.setName("ASPRO_MENU_BAR_GUI");
        // viewsMenu must exist before buildViewMenu runs, because that method clears and refills
        // this same instance rather than creating a new one.
        viewsMenu=new JMenu("Views");
        viewsMenu.setName("ASPRO_VIEW_MENU");
        this.setLayout(new BorderLayout());
        
    	menuBar = new JMenuBar();
    	menuBar.setName("ASPRO_MENU_BAR");
        // Replacing the menu bar's layout with a left FlowLayout packs File, Edit and Views from
        // the left edge.
        menuBar.setLayout(new FlowLayout(FlowLayout.LEFT));
        buildFileMenu();
        buildEditMenu();
        buildViewMenu();
        menuBar.add(fileMenu);
        menuBar.add(editMenu);
        menuBar.add(viewsMenu);
        menuBar.setBorderPainted(true);
        
        // Build buttons
       	initButtons();
       	
        buildPanelButton();
    }
    
    /**
     * isEmptyP and isEmptyR say whether the profiles and the registers are empty, and isEditable
     * whether the table may be changed. Both branches set the append and export items the same
     * way; they differ in the creation and import items. The '&' on booleans evaluates both sides
     * but gives the same result as '&&'. Example: isEmptyP=false, isEmptyR=true, isEditable=true
     * enables New Table and Export, disables Add Profile because there are no registers, and
     * enables Delete Profile.
     */
    public void setSensitive(boolean isEmptyP, boolean isEmptyR, boolean isEditable){
    	// isEmpty is true only when both profiles and registers are empty; it only drives New
    	// Window below.
    	boolean isEmpty= isEmptyR && isEmptyP;
    	if(isEditable){
    		// In editable mode, creating, combining, importing and scanning are allowed only while
    		// there are no registers yet.
    		newTableItem.setEnabled(isEmptyR);
    		combineTableItem.setEnabled(isEmptyR);
    		importMenu.setEnabled(isEmptyR);
    		scanMenu.setEnabled(isEmptyR);
    		importProfilesItem.setEnabled(isEmptyR); // Need to define observing lock arity !!!!
    		importTapesItem.setEnabled(isEmptyR);
    		importScanLibriItem.setEnabled(isEmptyR);
    		importExcelItem.setEnabled(isEmptyR);
    		importScanCSTItem.setEnabled(isEmptyR);
    		
    		// Export depends only on having profiles, not on editability; the else branch applies
    		// the same rule.
    		exportMenu.setEnabled(!isEmptyP);
    		exportAsproItem.setEnabled(!isEmptyP);
    		exportExcelItem.setEnabled(!isEmptyP);
    		
    		// If read only aspro or excelfile
    		appendMenu.setEnabled(isEditable);
    		appendAsproItem.setEnabled(isEditable);
    		appendExcelItem.setEnabled(isEditable);
    	}else{
    		// In read-only mode isEditable is false, so the creation, import and append entries
    		// below are all disabled.
    		newTableItem.setEnabled(isEditable);
    		combineTableItem.setEnabled(isEditable);
    		// Scan still follows isEmptyR even when read-only. importMenu itself is not touched in
    		// this branch, so it keeps whatever state it had before.
    		scanMenu.setEnabled(isEmptyR);
    		importProfilesItem.setEnabled(isEditable); // Need to define observing lock arity !!!!
    		importTapesItem.setEnabled(isEditable);
    		importScanLibriItem.setEnabled(isEditable);
    		importExcelItem.setEnabled(isEditable);
    		importScanCSTItem.setEnabled(isEditable);
    		
    		// If read only aspro or excelfile
    		appendMenu.setEnabled(isEditable);
    		appendAsproItem.setEnabled(isEditable);
    		appendExcelItem.setEnabled(isEditable);
    		
    		exportMenu.setEnabled(!isEmptyP);
    		exportAsproItem.setEnabled(!isEmptyP);
    		exportExcelItem.setEnabled(!isEmptyP);
    	}
    	
    	// Example: isEmptyP=true and isEmptyR=false give isEmpty=false, so New Window is enabled
    	// whenever the table is editable.
    	newWindowItem.setEnabled(isEditable & !isEmpty);
    	// Actions that need registers test !isEmptyR, and actions on existing profiles test
    	// !isEmptyP; each button mirrors its matching menu item.
    	addProfileItem.setEnabled(isEditable & !isEmptyR);
        deleteProfileItem.setEnabled(isEditable & !isEmptyP);
        editRegisterItem.setEnabled(isEditable & !isEmptyR);
        operationsItem.setEnabled(isEditable & !isEmptyP);
        lockItem.setEnabled(isEditable & !isEmptyP);
        lockAllItem.setEnabled(isEditable & !isEmptyP);
        clearColItem.setEnabled(isEditable & !isEmptyP);
        clearLineItem.setEnabled(isEditable & !isEmptyP);
        addViewsItem.setEnabled(isEditable & !isEmptyR);
        modelViewsItem.setEnabled(isEditable & !isEmptyR);
        fullTableItem.setEnabled(isEditable & !isEmptyR);
        myProfilesItem.setEnabled(isEditable & !isEmptyP);
        // tapesLimitDefButton and closeItem are not set here, so they keep their previous enabled
        // state, which is the Swing default of enabled.
        addProfileButton.setEnabled(isEditable & !isEmptyR);
        deleteProfileButton.setEnabled(isEditable & !isEmptyP);
        editRegButton.setEnabled(isEditable & !isEmptyR);
        lockButton.setEnabled(isEditable & !isEmptyP);
        lockAllButton.setEnabled(isEditable & !isEmptyP);
        clearLineButton.setEnabled(isEditable & !isEmptyP);
        clearColButton.setEnabled(isEditable & !isEmptyP);
        operationsButton.setEnabled(isEditable & !isEmptyP);
    }
    /**
     * Only disables Append and Add Profile and never re-enables them. A later setSensitive call
     * would turn them back on, so this must be called after setSensitive.
     */
    public void setMenuForAssocationTable(){
    	// Read only
		appendMenu.setEnabled(false);
		appendAsproItem.setEnabled(false);
		appendExcelItem.setEnabled(false);
		addProfileItem.setEnabled(false);
    	addProfileButton.setEnabled(false);
    	
    	
    }
    /**
     * The label is the text shown to the user; name becomes the component name used to find the
     * item.
     */
    private JMenuItem buildMenuItem(String name, String label){
    	JMenuItem tableItem = new JMenuItem(label);
		tableItem.setName(name);
		return tableItem;
    }
    
    /**
     * Creates a new fileMenu each time it is called; the constructor adds it to the bar once. The
     * order of the adds gives the order on screen: New Window, New Table, Combine, separator,
     * Import, Scan, Append, Export, separator, Close.
     */
    public void buildFileMenu() {
       fileMenu =new JMenu("File");
 	   newWindowItem =buildMenuItem("ASPRO_NEW_WINDOW", "New Window");
 	   fileMenu.add(newWindowItem);
 	   
 	   newTableItem = buildMenuItem("ASPRO_NEW_TABLE", "New Table ..."); 
       fileMenu.add(newTableItem);
       
 	   combineTableItem = buildMenuItem("ASPRO_COMBINE_MENU", "Combine Tables ..."); 
       fileMenu.add(combineTableItem);
       JSeparator sep1 = new JSeparator();
       fileMenu.add(sep1);
       
	   importMenu = new JMenu("Import");
	   fileMenu.add(importMenu);
	   
	   importProfilesItem =buildMenuItem("ASPRO_IMPORT_ASPRO", "Aspro ...");
       importMenu.add(importProfilesItem);
	   importTapesItem = buildMenuItem("ASPRO_IMPORT_TAPES", "Tapes ..."); 
       importMenu.add(importTapesItem);
	
       importExcelItem =buildMenuItem("ASPRO_IMPORT_EXCEL", "Excel ...");
       importMenu.add(importExcelItem);
       
       // File -> Scan
       scanMenu=	new JMenu("Scan");
       fileMenu.add(scanMenu);
       
       importScanLibriItem = buildMenuItem("ASPRO_SCAN_LIBRI","Libri ...");
       scanMenu.add(importScanLibriItem);
       importScanCSTItem =buildMenuItem("ASPRO_SCAN_CST","CST ...");
       scanMenu.add(importScanCSTItem);
       
       // File -> Append
		appendMenu = new JMenu("Append");
		fileMenu.add(appendMenu);
		
		appendAsproItem = buildMenuItem("ASPRO_APPEND_ASPRO", "Aspro ...");
		appendMenu.add(appendAsproItem);
		appendExcelItem = buildMenuItem("ASPRO_APPEND_EXCEL", "Excel ...");
		appendMenu.add(appendExcelItem);
		
       exportMenu =new JMenu("Export");
       fileMenu.add(exportMenu);
       // File -> Export
	   exportAsproItem = buildMenuItem("ASPRO_EXPORT_ASPRO","Aspro ...");
	   exportMenu.add(exportAsproItem);
	   exportExcelItem = buildMenuItem("ASPRO_EXPORT_EXCEL", "Excel ...");
	   exportMenu.add(exportExcelItem);
	   
	   JSeparator sep2 = new JSeparator();
       fileMenu.add(sep2);

       closeItem = buildMenuItem("CLOSE_ASPRO_MENU_ITEM", "Close");
       fileMenu.add(closeItem);
    }
    /**
     * Builds the items directly rather than through buildMenuItem, with the same result: a visible
     * label plus a component name per item.
     */
    public void buildEditMenu() {
    	editMenu =new JMenu("Edit");
        addProfileItem = new JMenuItem("Add Profile");
        addProfileItem.setName("ASPRO_ADD_PROFILE");
        editMenu.add(addProfileItem);
        deleteProfileItem = new JMenuItem("Delete Profile");
        deleteProfileItem.setName("ASPRO_DELETE_PROFILE");
        editMenu.add(deleteProfileItem);
        editRegisterItem = new JMenuItem("Add/Edit Registers");
        editRegisterItem.setName("ASPRO_EDIT_REGISTER");
        editMenu.add(editRegisterItem);
        lockItem = new JMenuItem("Lock/Unlock");
        lockItem.setName("ASPRO_LOCK_UNLOCK");
        editMenu.add(lockItem);
        lockAllItem =new JMenuItem("Lock/Unlock All");
        lockAllItem.setName("ASPRO_LOCK_UNLOCK_ALL");
        editMenu.add(lockAllItem);
        clearLineItem =new JMenuItem("Clear Line");
        clearLineItem.setName("ASPRO_CLEAR_LINE");
        editMenu.add(clearLineItem);
        clearColItem =new JMenuItem("Clear Selection");
        clearColItem.setName("ASPRO_CLEAR_COLUMN");
        editMenu.add(clearColItem);
        operationsItem =new JMenuItem("Operations");
        operationsItem.setName("ASPRO_OPERATIONS");
        editMenu.add(operationsItem);
        
    }
    /**
     * Clears and refills the existing viewsMenu and returns it, so a repeat call refreshes the
     * menu already on the bar without adding it again. Each call replaces the item fields with new
     * instances, and listeners attached to the old items are not carried over.
     */
    public JMenu buildViewMenu() {
    	viewsMenu.removeAll();
		fullTableItem =new JMenuItem("Full_Table");
		fullTableItem.setName("ASPRO_FULL_TABLE");
        viewsMenu.add(fullTableItem);
        myProfilesItem=new JMenuItem("My Profiles");
        myProfilesItem.setName("ASPRO_MY_PROFILES");
        viewsMenu.add(myProfilesItem);
        modelViewsItem =new JMenuItem("Model View");
        modelViewsItem.setName("ASPRO_MODEL_VIEW");
        viewsMenu.add(modelViewsItem);
		addViewsItem = new JMenuItem("Add View");
		addViewsItem.setName("ASPRO_ADD_VIEW");
		viewsMenu.add(addViewsItem);
       return viewsMenu;
    }
    public void initButtons(){
        // The icon is looked up through the system class loader by a class-path-relative path.
        ImageIcon addIcon =new ImageIcon(ClassLoader.getSystemResource("images/plus.png"));
        // The leading and trailing spaces in the labels widen the text, and so the button.
        addProfileButton =new JButton("  Add Profile ",addIcon);
        // Text below the icon and centred horizontally gives a toolbar-style button.
        addProfileButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		addProfileButton.setHorizontalTextPosition(AbstractButton.CENTER);
		addProfileButton.setToolTipText("Add a new profile to table");
		// An unfilled content area and a non-opaque button mean only the icon, the text and the
		// shared BUTTON_BORDER are painted, so the panel background shows through.
		addProfileButton.setBorder(ButtonBorderListener.BUTTON_BORDER);
		addProfileButton.setContentAreaFilled(false);
		addProfileButton.setOpaque(false);
		// The first deriveFont(int) sets the plain style and the second deriveFont(float) sets the
		// size to 12 points.
		addProfileButton.setFont(addProfileButton.getFont().deriveFont(Font.PLAIN).deriveFont(12f));
		addProfileButton.setVerticalTextPosition(AbstractButton.BOTTOM);
	    addProfileButton.setHorizontalTextPosition(AbstractButton.CENTER);
	    addProfileButton.setName("ASPRO_ADD_PROFILE_B");
		addProfileButton.addMouseListener(buttonBorderListener);
	    
	    ImageIcon deleteProfileIcon =new ImageIcon(ClassLoader.getSystemResource("images/moins.png"));
        deleteProfileButton =new JButton("Delete Profile",deleteProfileIcon);
        deleteProfileButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		deleteProfileButton.setHorizontalTextPosition(AbstractButton.CENTER);
		deleteProfileButton.setToolTipText("Delete profiles from table");
		deleteProfileButton.setBorder(ButtonBorderListener.BUTTON_BORDER);
		deleteProfileButton.setContentAreaFilled(false);
		deleteProfileButton.setOpaque(false);
		deleteProfileButton.setFont(deleteProfileButton.getFont().deriveFont(Font.PLAIN).deriveFont(12f));
		deleteProfileButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		deleteProfileButton.setHorizontalTextPosition(AbstractButton.CENTER);
		deleteProfileButton.setName("ASPRO_DELETE_PROFILE_B");
		deleteProfileButton.addMouseListener(buttonBorderListener); 
	    
	    ImageIcon editRegIcon =new ImageIcon(ClassLoader.getSystemResource("images/edit_add.png"));
        editRegButton =new JButton("Add/Edit Registers ",editRegIcon);
        editRegButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		editRegButton.setHorizontalTextPosition(AbstractButton.CENTER);
		editRegButton.setToolTipText("Add and Edit Registers in the table");
		editRegButton.setBorder(ButtonBorderListener.BUTTON_BORDER);
		editRegButton.setContentAreaFilled(false);
		editRegButton.setOpaque(false);
		editRegButton.setFont(editRegButton.getFont().deriveFont(Font.PLAIN).deriveFont(12f));
		editRegButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		editRegButton.setHorizontalTextPosition(AbstractButton.CENTER);
		editRegButton.setName("ASPRO_EDIT_REGISTER_B");
		editRegButton.addMouseListener(buttonBorderListener); 
		
		ImageIcon lockIcon =new ImageIcon(ClassLoader.getSystemResource("images/lock.png"));
		lockButton =new JButton("  Lock/Unlock ",lockIcon);
		lockButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		lockButton.setHorizontalTextPosition(AbstractButton.CENTER);
		lockButton.setToolTipText("Lock this profiles");
		lockButton.setBorder(ButtonBorderListener.BUTTON_BORDER);
		lockButton.setContentAreaFilled(false);
		lockButton.setOpaque(false);
		lockButton.setFont(lockButton.getFont().deriveFont(Font.PLAIN).deriveFont(12f));
		lockButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		lockButton.setHorizontalTextPosition(AbstractButton.CENTER);
		lockButton.setName("ASPRO_LOCK_UNLOCK_B");
		lockButton.addMouseListener(buttonBorderListener);

		// Uses the same image path as lockButton, but loads it into its own ImageIcon instance.
		ImageIcon lockAllIcon =new ImageIcon(ClassLoader.getSystemResource("images/lock.png"));
		lockAllButton =new JButton("Lock/Unlock All",lockAllIcon);
		lockAllButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		lockAllButton.setHorizontalTextPosition(AbstractButton.CENTER);
		lockAllButton.setToolTipText("Lock all profiles");
		lockAllButton.setBorder(ButtonBorderListener.BUTTON_BORDER);
		lockAllButton.setContentAreaFilled(false);
		lockAllButton.setOpaque(false);
		lockAllButton.setFont(lockAllButton.getFont().deriveFont(Font.PLAIN).deriveFont(12f));
		lockAllButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		lockAllButton.setHorizontalTextPosition(AbstractButton.CENTER);
		lockAllButton.setName("ASPRO_LOCK_UNLOCK_ALL_B");
		lockAllButton.addMouseListener(buttonBorderListener);
		
		ImageIcon cutIcon =new ImageIcon(ClassLoader.getSystemResource("images/cut.gif"));
		clearLineButton = new JButton(" Clear Line ", cutIcon);
		clearLineButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		clearLineButton.setHorizontalTextPosition(AbstractButton.CENTER);
		clearLineButton.setToolTipText("Clear selected Lines");
		clearLineButton.setBorder(ButtonBorderListener.BUTTON_BORDER);
		clearLineButton.setContentAreaFilled(false);
		clearLineButton.setOpaque(false);
		clearLineButton.setFont(clearLineButton.getFont().deriveFont(Font.PLAIN).deriveFont(12f));
		clearLineButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		clearLineButton.setHorizontalTextPosition(AbstractButton.CENTER);
		clearLineButton.setName("ASPRO_CLEAR_LINE_B");
		clearLineButton.addMouseListener(buttonBorderListener);

		
		// A second ImageIcon is loaded from the same cut.gif path as clearLineButton.
		ImageIcon cutIcon2 =new ImageIcon(ClassLoader.getSystemResource("images/cut.gif"));
		clearColButton = new JButton(" Clear Selection ", cutIcon2);
		clearColButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		clearColButton.setHorizontalTextPosition(AbstractButton.CENTER);
		clearColButton.setToolTipText("Clear selected cells");
		clearColButton.setBorder(ButtonBorderListener.BUTTON_BORDER);
		clearColButton.setContentAreaFilled(false);
		clearColButton.setOpaque(false);
		clearColButton.setFont(clearColButton.getFont().deriveFont(Font.PLAIN).deriveFont(12f));
		clearColButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		clearColButton.setHorizontalTextPosition(AbstractButton.CENTER);
		clearColButton.setName("ASPRO_CLEAR_COL_B");
		clearColButton.addMouseListener(buttonBorderListener);		
		//Operations 
		ImageIcon operationsIcon=new ImageIcon(ClassLoader.getSystemResource("images/edit_add.png"));
        operationsButton =new JButton(" Operations ",operationsIcon);
        operationsButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		operationsButton.setHorizontalTextPosition(AbstractButton.CENTER);
		operationsButton.setToolTipText("Operations in aspro table");
		operationsButton.setBorder(ButtonBorderListener.BUTTON_BORDER);
		operationsButton.setContentAreaFilled(false);
		operationsButton.setOpaque(false);
		operationsButton.setFont(operationsButton.getFont().deriveFont(Font.PLAIN).deriveFont(12f));
		operationsButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		operationsButton.setHorizontalTextPosition(AbstractButton.CENTER);
		operationsButton.setName("ASPRO_OPERATIONS_B");
		operationsButton.addMouseListener(buttonBorderListener); 

		// The Draw button is built like the others, but setSensitive never changes its enabled
		// state.
		ImageIcon tapesDefIcon=new ImageIcon(ClassLoader.getSystemResource("images/map16.gif"));
		tapesLimitDefButton = new JButton("     Draw    ", tapesDefIcon);
		tapesLimitDefButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		tapesLimitDefButton.setHorizontalTextPosition(AbstractButton.CENTER);
		tapesLimitDefButton.setToolTipText("Defines tapes rectangles");
		tapesLimitDefButton.setBorder(ButtonBorderListener.BUTTON_BORDER);
		tapesLimitDefButton.setContentAreaFilled(false);
		tapesLimitDefButton.setOpaque(false);
		tapesLimitDefButton.setFont(tapesLimitDefButton.getFont().deriveFont(Font.PLAIN).deriveFont(12f));
		tapesLimitDefButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		tapesLimitDefButton.setHorizontalTextPosition(AbstractButton.CENTER);
		tapesLimitDefButton.setName("ASPRO_TAPES_LIMIT_DEF_B");
		tapesLimitDefButton.addMouseListener(buttonBorderListener);
		
        
    }
    
    public void buildPanelButton(){
    	// Zero horizontal and vertical gaps make the buttons touch; the 5-pixel empty border gives
    	// the row its margin.
    	panelButtons =new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
    	panelButtons.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    	
    	// The add order sets the left-to-right order of the buttons in the row.
    	panelButtons.add(addProfileButton);
    	panelButtons.add(deleteProfileButton);
    	panelButtons.add(editRegButton);
    	panelButtons.add(lockButton);
    	panelButtons.add(lockAllButton);
    	panelButtons.add(clearLineButton);
    	panelButtons.add(clearColButton);
    	panelButtons.add(operationsButton);
    	panelButtons.add(tapesLimitDefButton);
    	
    	// A zero minimum size lets layouts that respect minimum sizes shrink this row below its
    	// preferred width.
    	panelButtons.setMinimumSize(new Dimension(0,0)); 
    	
        // Inside this panel's BorderLayout, the menu bar takes the top strip and the button row
        // takes the remaining centre area.
        this.add(menuBar, BorderLayout.NORTH);
        this.add(panelButtons,BorderLayout.CENTER);
    }
}
