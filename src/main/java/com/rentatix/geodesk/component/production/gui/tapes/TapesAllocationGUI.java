/*
 * Builds a dialog for allocating tapes and creating a library. It has a header row of three blank
 * named labels, a six-row grid of count, source, type, processing, comment and flag inputs, and a
 * free-text parameters area. Below these, two grouped radio buttons choose between returning
 * allocated VSNs to the Aspro table, with a combo beside it, or to a library named in a text
 * field. The constructor passes a null owner and the title to GenericDialog, then lays everything
 * out in initFrame. The class implements ItemListener through itemStateChanged.
 */
package com.rentatix.geodesk.component.production.gui.tapes;

import com.rentatix.gaia.foundation.component.genericdialog.GenericDialog;
import com.rentatix.geodesk.util.FormatNumeric;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * This class is used to display the tape allocation view
 */

public class TapesAllocationGUI extends GenericDialog implements ItemListener {
    /**
     * Input fields; only tapesCount uses the FormatNumeric document.
     */
    private JTextField tapesCount;

    private JTextField tapesProcessing;
    private JTextField tapesComment;
    private JTextField tapesFlag;
    private JTextField libri;

    private JTextArea otherParameters;
    private JComboBox boxTapesCount;
    private JComboBox boxTapesType;
    private JComboBox boxTapesProcessing;
    private JComboBox boxTapesComment;
    private JComboBox boxReturnVSN;

    /**
     * Both return options share one ButtonGroup and neither is preselected, so the group starts
     * with no choice made.
     */
    private JRadioButton AllocatedVSNAspro;
    private JRadioButton AllocatedVSNLibri;
    private JRadioButton staged;

    public TapesAllocationGUI() {
        // The cast picks the GenericDialog constructor overload that takes a Dialog owner, here
        // null; the title and false are passed along with it.
        super((Dialog) null, "Tapes Allocation: Creation Libri BD", false);
        initFrame();
    }// Constructor

    public void initFrame()
    {

        Border raisedetched = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
        Border emptyBorder = BorderFactory.createEmptyBorder(10, 5, 10, 5);
        Border compoundBorder = BorderFactory.createCompoundBorder(raisedetched, emptyBorder);

        // DialogBox caracteristics
        getHelpButton().setVisible(false);

        // Defining North Panel
        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));

        JLabel label = new JLabel();
        label.setName("TAPES_LABEL");
        north.add(label);

        label = new JLabel();
        label.setName("ASPRO_LABEL");
        north.add(label);
        label = new JLabel();
        label.setName("MODEL_LABEL");
        north.add(label);

        // Defining Center Panel
        JPanel center = new JPanel();
        center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));

        setNorthComponent(north);

        // Defining Center Panel
        JPanel centerTop = new JPanel();
        // With 6 rows fixed and 17 adds, GridLayout derives (17 + 6 - 1) / 6 = 3 columns, so each
        // row holds three cells and the Optional Flag row leaves its last slot empty.
        centerTop.setLayout(new GridLayout(6, 3, 30, 10));

        label = new JLabel("Count of tapes:"); // 1st line
        centerTop.add(label);
        // The single '#' is handed to FormatNumeric together with this dialog.
        char[] acceptChar = new char[1];
        acceptChar[0] = '#';
        // FormatNumeric becomes the document model, with empty text and 10 columns.
        tapesCount = new JTextField(new FormatNumeric(acceptChar, this), "", 10);
        tapesCount.setName("TAPES_COUNT_TEXT");
        centerTop.add(tapesCount);

        boxTapesCount = new JComboBox();
        boxTapesCount.setName("TAPES_COMBO");
        boxTapesCount.setPreferredSize(new Dimension(10, 30));
        centerTop.add(boxTapesCount);

        label = new JLabel("Select tapes from :"); // second line
        centerTop.add(label);

        // Kept only as a local, so the field is reachable later just through its container or the
        // name TAPES_FROM.
        JTextField tapesFrom = new JTextField();
        tapesFrom.setName("TAPES_FROM");
        centerTop.add(tapesFrom);

        // The filler keeps the second row at three cells, so the Type of tapes row starts in the
        // first column.
        centerTop.add(new JLabel("      ")); // empty filler cell

        label = new JLabel("Type of tapes:");
        centerTop.add(label); // third line

        boxTapesType = new JComboBox();
        boxTapesType.setName("TAPES_TYPE_COMBO");
        boxTapesType.setPreferredSize(new Dimension(10, 30));
        centerTop.add(boxTapesType);

        // Starts selected and belongs to no button group.
        staged = new JRadioButton("Staged");
        staged.setName("STAGED_BUTTON");
        staged.setSelected(true);
        centerTop.add(staged);
        
        label = new JLabel("Processing:"); // Fourth line
        centerTop.add(label);

        tapesProcessing = new JTextField();
        tapesProcessing.setName("PROCESSING_TEXT");
        centerTop.add(tapesProcessing);

        boxTapesProcessing = new JComboBox();
        boxTapesProcessing.setName("PROCESSING_COMBO");
        boxTapesProcessing.setPreferredSize(new Dimension(10, 30));

        centerTop.add(boxTapesProcessing);

        label = new JLabel("Optional Comments:"); // fifth Line
        centerTop.add(label);

        tapesComment = new JTextField();
        tapesComment.setName("COMMENT_TEXT");
        centerTop.add(tapesComment);

        boxTapesComment = new JComboBox();
        boxTapesComment.setName("COMMENT_COMBO");
        // Grid cells all share the size of the largest preferred size, so this 20 height does not
        // make the comment combo shorter than its neighbours.
        boxTapesComment.setPreferredSize(new Dimension(10, 20));

        centerTop.add(boxTapesComment);

        label = new JLabel("Optional Flag:"); // sixth line
        centerTop.add(label);

        tapesFlag = new JTextField();
        tapesFlag.setName("FLAG_TEXT");
        centerTop.add(tapesFlag);

        center.add(centerTop);
        centerTop.setBorder(compoundBorder);

        // MIDDLE PANEL
        JPanel centerMidle = new JPanel(new GridLayout(1, 2, 30, 10));
        // One row: the label, then the parameters text area inside a scroll pane.
        label = new JLabel("Other Parameters for LIBRI BD");
        centerMidle.add(label);
        otherParameters = new JTextArea(2, 30);
        otherParameters.setName("OTHER_TEXT");
        JScrollPane pane = new JScrollPane(otherParameters);

        centerMidle.add(pane);
        centerMidle.setBorder(compoundBorder);
        center.add(centerMidle);

        // BOTTOM PANEL
        ButtonGroup group = new ButtonGroup();
        // Each row pairs a return option with its target: the VSN combo for the Aspro table, the
        // library name field for the library.
        JPanel centerBottom = new JPanel(new GridLayout(2, 2, 30, 10));

        AllocatedVSNAspro = new JRadioButton("Return allocated VSN's in Aspro Table");
        AllocatedVSNAspro.setName("VSN_ASPRO_BUTTON");
        group.add(AllocatedVSNAspro);
        centerBottom.add(AllocatedVSNAspro);

        boxReturnVSN = new JComboBox();
        boxReturnVSN.setName("VSN_COMBO");
        boxReturnVSN.setPreferredSize(new Dimension(10, 30));

        centerBottom.add(boxReturnVSN);

        AllocatedVSNLibri = new JRadioButton("Return allocated VSN's in Library");
        AllocatedVSNLibri.setName("LIBRI_BD_BUTTON");
        group.add(AllocatedVSNLibri);
        centerBottom.add(AllocatedVSNLibri);

        // Default library name text shown until edited.
        libri = new JTextField("#1#.lbd");
        libri.setName("LIBRI_TEXT");
        centerBottom.add(libri);

        center.add(centerBottom);

        // Adding all components to DialogBox
        setCenterComponent(center);

        pack();
        // Resizes the dialog to the preferred size its layout computes after pack.
        setSize(getLayout().preferredLayoutSize(this));

    }// End of initFrame method

    /**
     * ItemListener callback; it reads whether the event reports a selection or a deselection.
     */
    @Override
    public void itemStateChanged(ItemEvent event)
    {

        int state = event.getStateChange();
        if(state == ItemEvent.SELECTED)
        {

        }
    }
}// End of TapesAllocationGUI class
