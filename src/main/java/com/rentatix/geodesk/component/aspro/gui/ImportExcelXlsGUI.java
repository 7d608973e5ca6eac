/*
 * Builds an Import from Excel dialog whose layout is created once, by the constructor calling
 * initDialog. The top area stacks four titled sections: an information label, header and data
 * ranges each with a From field and a To checkbox plus field, and a text to replace blanks in
 * register one. The centre holds Aspro/Tapes type radio buttons, a scrolling text preview and
 * Previous/Next 10 Lines buttons. Ok and Cancel sit at the bottom. Each input is given a component
 * name with setName, so other code can find it by name, and no listeners are attached in this
 * class.
 */
package com.rentatix.geodesk.component.aspro.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * This class displays a window describing how data is imported from an excel file.
 */
public class ImportExcelXlsGUI extends JDialog {
	static final int PREVIOUS = 1, NEXT = 2, OK = 3, CANCEL = 4;
	/**
	 * These strings are the component names passed to setName below; lookups by name must use
	 * exactly these values, while the radio buttons and push buttons use literal names instead.
	 */
	public final static String TO_HEADER_CHECKBOX = "TO_HEADER_CHECKBOX";
	public final static String FROM_HEADER_TEXT = "FROM_HEADER_TEXT";
	public final static String TO_HEADER_TEXT = "TO_HEADER_TEXT";
	public final static String FROM_DATA_TEXT = "FROM_DATA_TEXT";
	public final static String TO_DATA_CHECKBOX = "TO_DATA_CHECKBOX";
	public final static String TO_DATA_TEXT = "TO_DATA_TEXT";
	public final static String REPLACE_BLANK_TEXTFIELD = "REPLACE_BLANK_TEXTFIELD";
	public final static String INFO_TEXTAREA = "INFO_TEXTAREA";
	public final static String TEXT_DATA = "TEXT_DATA";
	
	
	public int maxindex=0;

	/**
	 * Both radio buttons join one ButtonGroup, so selecting one clears the other.
	 */
	private JRadioButton asproTypeRadioButton = null;
	private JRadioButton tapesTypeRadioButton = null;
	private JButton previousLinesButton = null;
	private JButton nextLinesButton = null;
	private JButton cancelButton = null;
	private JButton okButton = null;
	private JTextField fromHeader=null;
	private JTextField toHeader=null;
	private JTextField fromData=null;
	private JTextField toData=null;
	private JTextField replaceBlank=null;
	private JCheckBox toDataCB=null;
	private JCheckBox toHeaderCB=null;
	private JLabel infoArea=null;
	private JScrollPane scrollPaneText=null;
	private JTextArea textData=null;
	
	/**
	 * The constructor of this class
	 * 
	 * @param parent the owner frame
	 */
	public ImportExcelXlsGUI(Frame parent) {
		// The owner frame and title go to JDialog, and initDialog then builds every component
		// before the constructor returns.
		super(parent, "Import from Excel");
		initDialog();
	}

	/**
	 * Initializes the dialog.
	 */
	public void initDialog() {
		getContentPane().setLayout(new BorderLayout(10, 10));
		Border etchedBorder = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
		Border emptyBorder=BorderFactory.createEmptyBorder(10, 10, 10, 10);
		// The empty border sits outside the etched one, giving a 10-pixel margin around each
		// etched frame; every titled border below wraps this same instance.
		Border compoundBorder = BorderFactory.createCompoundBorder(emptyBorder, etchedBorder);

		Border titleBorder = BorderFactory.createTitledBorder(compoundBorder, "Data validation");

		JPanel dataDescription = new JPanel();
		dataDescription.setLayout(new BoxLayout(dataDescription, BoxLayout.Y_AXIS));

		// The label is added without a constraint, so BorderLayout places it in the centre of the
		// panel.
		JPanel infoPanel=new JPanel(new BorderLayout(10, 10));
		Border infoTitleBorder = BorderFactory.createTitledBorder(compoundBorder, "Information");
		infoPanel.setBorder(infoTitleBorder);

		 // The label starts with no text.
		 infoArea = new JLabel();
		infoArea.setName(INFO_TEXTAREA);
		infoPanel.add( infoArea);
		dataDescription.add(infoPanel);

		Border headerTitleBorder = BorderFactory.createTitledBorder(compoundBorder, "Headers description");
		JPanel headerPanel=new JPanel(new BorderLayout(10, 10));
		headerPanel.setBorder(headerTitleBorder);
		// This BoxLayout replaces the BorderLayout passed to the constructor, so the header label,
		// field, checkbox and field run left to right.
		headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.X_AXIS));
		JLabel fromLabel = new JLabel("From : ");
		this.fromHeader = new JTextField();
		fromHeader.setName(FROM_HEADER_TEXT);
		headerPanel.add(fromLabel);
		headerPanel.add(fromHeader);
		
		
		 // The checkbox starts unchecked and the To field starts disabled and not editable;
		 // nothing in this class links the two, so they stay that way unless other code changes
		 // them.
		 this.toHeaderCB = new JCheckBox("To : ");
		toHeaderCB.setName(TO_HEADER_CHECKBOX);
		toHeaderCB.setSelected(false);
		
		this.toHeader = new JTextField();
		toHeader.setName(TO_HEADER_TEXT);
		toHeader.setEditable( false );		 
		toHeader.setEnabled( false );
		
	    headerPanel.add(toHeaderCB);
	    headerPanel.add( toHeader);
		

		dataDescription.add(headerPanel);

		JPanel dataPanel = new JPanel(new BorderLayout(10, 10));
		Border dataTitleBorder = BorderFactory.createTitledBorder(compoundBorder, "Data description");		
		dataPanel.setBorder(dataTitleBorder);
		dataPanel.setLayout(new BoxLayout( dataPanel, BoxLayout.X_AXIS));

		JLabel fromDataLabel = new JLabel("From : ");
		this.fromData = new JTextField();
		fromData.setName(FROM_DATA_TEXT);		
		dataPanel.add(fromDataLabel);
		dataPanel.add(fromData);

		this.toDataCB = new JCheckBox("To : ");
		toDataCB.setName(TO_DATA_CHECKBOX);
		toDataCB.setSelected(false);

		this.toData = new JTextField();
		toData.setName(TO_DATA_TEXT);
		toData.setEditable( false );		 
		toData.setEnabled( false );
        dataPanel.add(toDataCB);
        dataPanel.add(toData);		
		
		dataDescription.add(dataPanel);

		JPanel registerDescription = new JPanel();
		registerDescription.setLayout(new BoxLayout( registerDescription, BoxLayout.X_AXIS));
		Border registerTitleBorder = BorderFactory.createTitledBorder(compoundBorder, "Register description");
		registerDescription.setBorder(registerTitleBorder);
	 
		JLabel replaceBlankLabel = new JLabel("Replace blank in register one by : ");
	      registerDescription.add(replaceBlankLabel);
	      this.replaceBlank= new JTextField();
	      replaceBlank.setName(REPLACE_BLANK_TEXTFIELD);
	      registerDescription.add(replaceBlank);
		// The register section is the fourth and last section stacked vertically in
		// dataDescription.
		dataDescription.add(registerDescription);

		getContentPane().add(dataDescription, BorderLayout.NORTH);

		// Center: preview
		JPanel preview = new JPanel(new BorderLayout(10, 10));
		// The titleBorder variable is reused here for the table type panel.
		titleBorder = BorderFactory.createTitledBorder(compoundBorder, "Types of Table");

		JPanel typePanel = new JPanel();
		typePanel.setLayout(new BoxLayout(typePanel, BoxLayout.Y_AXIS));
		ButtonGroup typeGroup = new ButtonGroup();
		asproTypeRadioButton = new JRadioButton("Aspro");
		// Aspro is the default, so exactly one type is selected from the start.
		asproTypeRadioButton.setSelected(true);
		asproTypeRadioButton.setName("ASPRO_TYPE_RADIO");
		
		tapesTypeRadioButton = new JRadioButton("Tapes");
		tapesTypeRadioButton.setName("TAPES_TYPE_RADIO");
		
		typeGroup.add(asproTypeRadioButton);
		typeGroup.add(tapesTypeRadioButton);

		typePanel.add(asproTypeRadioButton);
		typePanel.add(tapesTypeRadioButton);

		typePanel.setBorder(titleBorder);
		preview.add(typePanel, BorderLayout.NORTH);
		
		textData = new JTextArea();
		textData.setName("TEXT_DATA");
		// Both scrollbars always show, and the 500 by 200 preferred size drives the preview's
		// share of the packed dialog.
		scrollPaneText = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		
		scrollPaneText.setPreferredSize(new Dimension(500, 200));
		scrollPaneText.setViewportView(textData);
		preview.add(scrollPaneText, BorderLayout.CENTER);

		JPanel panelNavigation = new JPanel(new FlowLayout(FlowLayout.LEFT));
		previousLinesButton = new JButton("Previous 10 Lines");
		previousLinesButton.setName("PREV_BUTTON");
		nextLinesButton = new JButton("Next 10 Lines");
		nextLinesButton.setName("NEXT_BUTTON");
		
		panelNavigation.add(previousLinesButton);
		panelNavigation.add(nextLinesButton);
		
		preview.add(scrollPaneText, BorderLayout.CENTER);
		preview.add(panelNavigation, BorderLayout.SOUTH);
	
		getContentPane().add(preview, BorderLayout.CENTER);
		
		preview.setBorder(compoundBorder);	
		// South: ok and cancel panels
		JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT, 30, 0));
		okButton = new JButton("   Ok  ");
		// The Ok button's component name is APPEND_BUTTON, so name lookups must use that value and
		// not OK.
		okButton.setName("APPEND_BUTTON");
		south.add(okButton);
		cancelButton = new JButton(" Cancel ");
		cancelButton.setName("CANCEL_BUTTON");
		south.add(cancelButton);
		south.setBorder(emptyBorder);
		getContentPane().add(south, BorderLayout.SOUTH);
		
		// Pack and size to the preferred layout size
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setResizable(true);
		// After pack, the size is set again from the layout's preferred size; the dialog stays
		// resizable so the user can enlarge the preview.
		setSize(getLayout().preferredLayoutSize(this));
	}
	
	
	}
