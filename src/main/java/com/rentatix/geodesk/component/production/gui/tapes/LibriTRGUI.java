/*
 * Builds a dialog form for defining a tape register library. The form has a header row of three
 * blank named labels, then four bordered sections stacked vertically: library type and output
 * syntax; tape processing choices; a min/max grid for the key, words A to D and a flag, beside a
 * register list; and further parameters. All layout happens once, in initFrame, which the
 * constructor calls. Every input is kept in a field and tagged with setName, and some also carry
 * an Integer client property. No listeners are attached and no values are read in this code.
 */
package com.rentatix.geodesk.component.production.gui.tapes;

import com.rentatix.gaia.foundation.component.genericdialog.GenericDialog;
import com.rentatix.geodesk.component.common.GeoConstants;
import com.rentatix.geodesk.util.FormatNumeric;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * This class defines the inputs for the Library of Tape Register (Layout) definition.
 */
public class LibriTRGUI extends GenericDialog implements GeoConstants{

    /**
     * Text inputs of the form; each is created in initFrame, given a component name and placed in
     * one of the grid panels.
     */
    private JTextField fileNumber;
    private JTextField minLine;
    private JTextField maxLine;
    private JTextField minWordA;
    private JTextField maxWordA;
    private JTextField groupWordA;
    private JTextField minWordB;
    private JTextField maxWordB;
    private JTextField groupWordB;
    private JTextField minWordC;
    private JTextField maxWordC;
    private JTextField groupWordC;
    private JTextField minWordD;
    private JTextField maxWordD;
    private JTextField groupWordD;
    private JTextField minFlag;
    private JTextField maxFlag;
    private JTextField fileName;

    private JTextArea otherParameters;

    /**
     * Combos are created with no items in this code; boxReturnLibriCount also starts hidden.
     */
    private JComboBox boxTapesType;
    private JComboBox boxTapesProcessing;
    private JComboBox boxTypeLibrary;
    private JComboBox boxTapesSort;
    private JComboBox boxTapesDef;
    private JComboBox boxReturnLibriCount;

    /**
     * geocluster and geovation share one ButtonGroup, so choosing one clears the other; staged is
     * outside that group and toggles on its own.
     */
    private JRadioButton staged;
    private JRadioButton geovation;
    private JRadioButton geocluster;

    /**
     * Row labels of the word grid are kept as fields, unlike the header labels, which are
     * reachable only by their component names.
     */
    private JLabel wordA;
    private JLabel wordB;
    private JLabel wordC;
    private JLabel wordD;
    private JLabel labelReturnLibri;

    /**
     * Register list shown in a scroll pane beside the word grid.
     */
    private JList listReg;

    /**
     * Every widget field is set once construction returns, because initFrame runs here.
     */
    public LibriTRGUI(){
    	initFrame();
	}//Constructor

    /**
     * Creates all components, hands the header panel and the stacked sections to GenericDialog's
     * north and center slots, hides the help button and sizes the dialog; each call builds new
     * components and reassigns every field.
     */
    public void initFrame(){

		Border raisedetched = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
		Border emptyBorder = BorderFactory.createEmptyBorder(10, 5, 10, 5);
		// Pads only the left and right of the register list panel, by 10 pixels each.
		Border emptyBorder2 = BorderFactory.createEmptyBorder(0, 10, 0, 10);
		// Shared by each section: a raised etched line outside, with 10 pixels of padding above
		// and below and 5 at the sides inside.
		Border compoundBorder = BorderFactory.createCompoundBorder(raisedetched, emptyBorder);

		//Defining North Panel
		JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT, 10,10));

		// Header labels start with no text and are not stored in fields, so their names are the
		// only handle on them.
		JLabel label = new JLabel();
		label.setName("TAPES_LABEL");
		north.add(label);

		label = new JLabel();
		label.setName("ASPRO_LABEL");
		north.add(label);
	    label = new JLabel();
	    label.setName("MODEL_LABEL");
	    north.add(label);

	    setNorthComponent(north);

	    //Defining Center Panel
 		JPanel center = new JPanel();
 		center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));

 		JPanel centerTop = new JPanel();
 		// Nine adds fill this 3x3 grid row by row: Library type, combo, Geocluster; Library Name,
 		// field, Geovation; File Number, field, Staged.
 		centerTop.setLayout(new GridLayout(3,3,30,10));
 			label = new JLabel("Library type : ");
 		centerTop.add(label);
 			boxTypeLibrary = new JComboBox();
 			boxTypeLibrary.setName("TAPES_LIBRARY_COMBO");
 			// Attaches an Integer under the client key "box", readable through getClientProperty;
 			// fileNumber and listReg use the same scheme with the keys "text" and "list".
 			boxTypeLibrary.putClientProperty("box", new Integer(15));
 			// GridLayout stretches every cell to the widest and tallest preferred size in the
 			// grid, so the width of 10 does not narrow the combo, while the height of 30 feeds the
 			// row height.
 			boxTypeLibrary.setPreferredSize(new Dimension(10,30));
 		centerTop.add(boxTypeLibrary);
			ButtonGroup bg = new ButtonGroup();
			geocluster = new JRadioButton("Geocluster");
			geocluster.setName("GEOCLUSTER_BUTTON");
			geocluster.setToolTipText(
				"If selected Geocluster syntaxe, is used for libri TR generation");
			// Geocluster is the initial choice of the syntax group.
			geocluster.setSelected(true);
			bg.add(geocluster);
		centerTop.add(geocluster);

			label = new JLabel("Library Name:");
		centerTop.add(label);
			// Default text shown in the library name field until it is edited.
			fileName = new JTextField("#1#.ltr");
			fileName.setName("FILENAME_TEXT");
		centerTop.add(fileName);
			geovation = new JRadioButton("Geovation");
			geovation.setName("GEOVATION_BUTTON");
			geovation.setToolTipText(
				"If selected Geovation syntaxe, is used for libri TR generation");
			geovation.setSelected(false);
			bg.add(geovation);
		centerTop.add(geovation);

		centerTop.setBorder(compoundBorder);
		center.add(centerTop);

			// Although centerTop already sits in center, these three adds still land in it and
			// fill the third row of its grid.
			label = new JLabel("File Number:");
		centerTop.add(label);
			fileNumber = new JTextField("1");
			fileNumber.setName("FILE_NUMBER_TEXT");
			fileNumber.putClientProperty("text", new Integer(13));
		centerTop.add(fileNumber);
			// Starts selected and, being outside bg, stays independent of the syntax choice.
			staged = new JRadioButton("Staged");
			staged.setName("STAGED_BUTTON");
			staged.setSelected(true);
		centerTop.add(staged);

		centerTop.setBorder(compoundBorder);
		center.add(centerTop);

		// Two label and combo pairs, one per row.
		JPanel centerProcess = new JPanel(new GridLayout(2,2,10,10));
			label = new JLabel("Process from Tapes (R2):");
		centerProcess.add(label);
			boxTapesProcessing = new JComboBox();
			boxTapesProcessing.setName("PROCESSING_TAPES_COMBO");
			boxTapesProcessing.putClientProperty("box", new Integer(3));
			boxTapesProcessing.setPreferredSize(new Dimension(10,30));
		centerProcess.add(boxTapesProcessing);
			label = new JLabel("Selec Type of tapes:");
		centerProcess.add(label);
			boxTapesType = new JComboBox();
			boxTapesType.setName("TAPES_TYPE_COMBO");
			boxTapesType.setPreferredSize(new Dimension(10,30));
			boxTapesType.putClientProperty("box", new Integer(2));
		centerProcess.add(boxTapesType);

		centerProcess.setBorder(compoundBorder);
		center.add(centerProcess);

		JPanel centerBottom = new JPanel();
		// Lays the word grid on the left and the register list on the right.
		centerBottom.setLayout(new BoxLayout(centerBottom, BoxLayout.X_AXIS));

		//Creation Panel
		JPanel wordPanel = new JPanel(new GridLayout(7,4,5,5));
			// The word grid is 7 rows of 4: header, Key, Word A to D and Flag, giving 28 adds.
			// Blank JLabels fill the Inc,Group column of the Key and Flag rows so the columns stay
			// aligned.
			label = new JLabel(" ");
		wordPanel.add(label);
			label = new JLabel("Min Value");
		wordPanel.add(label);
			label = new JLabel("Max Value");
		wordPanel.add(label);
			label = new JLabel("Inc,Group (Ix, Gy)");
		wordPanel.add(label);
			// The same one-element array holding '#' is passed to every FormatNumeric built below.
			char[] acceptChar = new char[1];
			acceptChar[0] = '#';

			label = new JLabel("Key (R3)");
		wordPanel.add(label);
			minLine = new JTextField();
			minLine.setName("MIN_LINE_TEXT");
			minLine.setCaretPosition(0);
		wordPanel.add(minLine);
			maxLine = new JTextField();
			maxLine.setName("MAX_LINE_TEXT");
		wordPanel.add(maxLine);
		wordPanel.add(new JLabel(""));

			wordA = new JLabel("Word A");
			wordA.setName("WORD_A_LABEL");
		wordPanel.add(wordA);
			// The JTextField(Document, String, int) constructor makes FormatNumeric this field's
			// document model, with empty initial text and 10 columns. The min and max fields of
			// words A to D and maxFlag use it; minLine, maxLine, the group fields and minFlag keep
			// the default document.
			minWordA = new JTextField(new FormatNumeric(acceptChar, this),"",10);
			minWordA.setName("MIN_WORD_A_TEXT");
		wordPanel.add(minWordA);
			maxWordA = new JTextField(new FormatNumeric(acceptChar, this),"",10);
			maxWordA.setName("MAX_WORD_A_TEXT");
		wordPanel.add(maxWordA);
			groupWordA = new JTextField();
			groupWordA.setName("GROUP_WORD_A_TEXT");
		wordPanel.add(groupWordA);

			wordB = new JLabel("Word B");
			wordB.setName("WORD_B_LABEL");
		wordPanel.add(wordB);
			minWordB = new JTextField(new FormatNumeric(acceptChar, this),"",10);
			minWordB.setName("MIN_WORD_B_TEXT");
		wordPanel.add(minWordB);
			maxWordB = new JTextField(new FormatNumeric(acceptChar, this), "",10);
			maxWordB.setName("MAX_WORD_B_TEXT");
		wordPanel.add(maxWordB);
			// Zero columns means the preferred width comes from the text alone; the grid cell size
			// applies regardless.
			groupWordB = new JTextField(0);
			groupWordB.setName("GROUP_WORD_B_TEXT");
		wordPanel.add(groupWordB);

			wordC = new JLabel("Word C");
			wordC.setName("WORD_C_LABEL");
		wordPanel.add(wordC);
			minWordC = new JTextField(new FormatNumeric(acceptChar, this),"",10);
			minWordC.setName("MIN_WORD_C_TEXT");
		wordPanel.add(minWordC);
			maxWordC = new JTextField(new FormatNumeric(acceptChar, this),"",10);
			maxWordC.setName("MAX_WORD_C_TEXT");
		wordPanel.add(maxWordC);
			groupWordC = new JTextField();
			groupWordC.setName("GROUP_WORD_C_TEXT");
		wordPanel.add(groupWordC);

			wordD = new JLabel("Word D");
			wordD.setName("WORD_D_LABEL");
		wordPanel.add(wordD);
			minWordD = new JTextField(new FormatNumeric(acceptChar, this),"",10);
			minWordD.setName("MIN_WORD_D_TEXT");
		wordPanel.add(minWordD);
			maxWordD = new JTextField(new FormatNumeric(acceptChar, this),"",10);
			maxWordD.setName("MAX_WORD_D_TEXT");
		wordPanel.add(maxWordD);
			groupWordD = new JTextField();
			groupWordD.setName("GROUP_WORD_D_TEXT");
		wordPanel.add(groupWordD);

			label = new JLabel("Flag");
		wordPanel.add(label);
			minFlag = new JTextField();
			minFlag.setName("MIN_FLAG_TEXT");
		wordPanel.add(minFlag);
			maxFlag = new JTextField(new FormatNumeric(acceptChar, this),"",10);
			maxFlag.setName("MAX_FLAG_TEXT");
		wordPanel.add(maxFlag);
		wordPanel.add(new JLabel(""));

		centerBottom.add(wordPanel);

		//Selection of registers
		JPanel listPanel = new JPanel();
		listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));

		JPanel title = new JPanel();
		title.setLayout(new FlowLayout(FlowLayout.LEFT));
			label = new JLabel("Selec Register From Aspro");
		title.add(label);
		listPanel.add(title);

			listReg = new JList();
			listReg.setName("REG_LIST");
			// Lets the user pick one contiguous run of registers, or a single one.
			listReg.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			listReg.putClientProperty("list", new Integer(14));
		JScrollPane scroll = new JScrollPane(listReg);
		listPanel.setBorder(emptyBorder2);
		listPanel.add(scroll);

		centerBottom.add(listPanel);
		centerBottom.setBorder(compoundBorder);
		center.add(centerBottom);

		//Midle Panel
		JPanel centerMidle = new JPanel(new GridLayout(4,2,30,10));
			// A 4x2 grid: the parameters area, Tapes Definition, Sort Tapes by and the library
			// count row, each with its label.
			label = new JLabel("Other Parameters ");
		centerMidle.add(label);
			// Two rows by 30 columns inside a scroll pane, so longer text scrolls instead of
			// enlarging the cell.
			otherParameters = new JTextArea(2,30);
			otherParameters.setName("OTHER_TEXT");
		JScrollPane pane = new JScrollPane(otherParameters);
		centerMidle.add(pane);
			label = new JLabel("Tapes Definition:");
		centerMidle.add(label);
			boxTapesDef = new JComboBox();
			boxTapesDef.setName("TAPES_DEF_COMBO");
			boxTapesDef.setPreferredSize(new Dimension(10,30));
		centerMidle.add(boxTapesDef);
			label = new JLabel("Sort Tapes by:");
		centerMidle.add(label);
			boxTapesSort = new JComboBox();
			boxTapesSort.setName("TAPES_SORT_COMBO");
			boxTapesSort.setPreferredSize(new Dimension(10,30));
		centerMidle.add(boxTapesSort);

			labelReturnLibri = new JLabel("Return Library Count in reg");
			labelReturnLibri.setName("LIBRARY_COUNT_LABEL");
		centerMidle.add(labelReturnLibri);
			// GridLayout counts hidden components when sizing and placing cells, so this fourth
			// row keeps its space and showing it later does not reflow the grid.
			labelReturnLibri.setVisible(false);
			boxReturnLibriCount = new JComboBox();
			boxReturnLibriCount.setName("LIBRI_COUNT_COMBO");
			boxReturnLibriCount.setVisible(false);
		centerMidle.add(boxReturnLibriCount);

		centerMidle.setBorder(compoundBorder);
		center.add(centerMidle);

		//Adding all components to DialogBox
	 	setCenterComponent(center);
	 	// The help button supplied by GenericDialog is hidden for this form.
	 	getHelpButton().setVisible(false);

		pack();
	 	// After pack, the dialog is resized to the preferred size its layout manager computes for
	 	// it.
	 	setSize(getLayout().preferredLayoutSize(this));

	}//End of initFrame method

}//End of LibriTRGUI class
