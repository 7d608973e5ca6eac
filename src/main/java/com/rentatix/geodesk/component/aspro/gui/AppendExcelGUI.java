package com.rentatix.geodesk.component.aspro.gui;

import com.rentatix.geodesk.util.FormatNumeric;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * Append excel UI.
 */
public class AppendExcelGUI extends JFrame {

    /**
     * These codes form one numbering from 1 to 12 with no repeats, so a new code should not reuse
     * a taken value.
     */
    static final int TAB_TYPE = 1;
    static final int SEMICOLON_TYPE = 2;
    static final int COMMA_TYPE = 3;
    static final int SPACE_TYPE = 4;
    static final int FREE_TITLES = 5;

    // Fixed title
    static final int FIRST_LINE = 6;
    static final int SECOND_LINE = 7;

    static final int EXPAND = 8;
    static final int APPEND = 9;
    static final int CANCEL = 10;

    static final int LINE_TITLE = 11;
    static final int LINE_FIRST_DATA = 12;

    // total length of the header of the table
    int headerTableLength = -1;

    // separators
    private JCheckBox checkBoxTab = null;
    private JCheckBox checkBoxSemiColon = null;
    private JCheckBox checkBoxComma = null;
    private JCheckBox checkBoxSpace = null;

    // titles line number
    private JTextField titleLine = null;

    // first data
    private JTextField firstData = null;

    // header begin
    private JTextField fromHeader = null;

    // header end
    private JTextField toHeader = null;

    // data begin
    private JTextField fromData = null;

    // data end
    private JTextField toData = null;

    // replacement for blanks in register one
    private JTextField replaceBlank = null;

    // checkbox for the end of data
    private JCheckBox toDataCB = null;

    // checkbox for the end of header
    private JCheckBox toHeaderCB = null;

    // separator comma
    private JRadioButton commaSepRadioButton = null;

    // separator semicolon
    private JRadioButton semicolonSepRadioButton = null;

    // button for previous lines
    private JButton previousLinesButton = null;

    // button for next lines
    private JButton nextLinesButton = null;

    // buttons
    private JButton appendButton = null;
    private JButton cancelButton = null;

    // text data panel
    private JTextArea textData = null;

    // scrol panel for text data
    private JScrollPane scrollPaneText = null;

    // table for append file
    private JTable tableAppend = null;

    // separators panel
    private JPanel separatorDescription = null;

    // nbLines
    String[] nbLines = null;
    int nb = -1;

    // labels panel
    private JPanel registers = new JPanel();

    // number of unused registers
    int nbBlankReg = 0;

    /**
     * Constructor.
     * @throws HeadlessException headless exception
     */
    public AppendExcelGUI() {
        super("Append Excel");
        initGUI();
    }

    /**
     * Initialize Graphic.
     */
    public void initGUI() {

        // Leaves a 10 px gap between the center and south regions.
        getContentPane().setLayout(new BorderLayout(10, 10));

        // border type
        Border raisedetched = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);

        // border type
        Border emptyBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);

        // compound border
        Border compoundBorder = BorderFactory.createCompoundBorder(emptyBorder, raisedetched);

        // Borders can be shared, so this one compoundBorder instance sits under every titled
        // section and scroll pane.
        Border htitleBorder = BorderFactory.createTitledBorder(compoundBorder, "Headers description");

        // general panel
        JPanel center = new JPanel();
        center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));

        // title panel
        JPanel deskPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        // title
        JLabel tit = new JLabel();
        tit.setName("TITLE_LABEL");

        // adding label
        deskPanel.add(tit);
        deskPanel.setBorder(emptyBorder);

        // adding title panel
        center.add(deskPanel);

        // description panel
        JPanel dataDescription = new JPanel();
        // Four rows hold the header, data, register and separator sections in the order they are
        // added. A fifth section would need the row count raised, or GridLayout adds a column.
        dataDescription.setLayout(new GridLayout(4, 1));

        // header panel
        JPanel headerPanel = new JPanel(new BorderLayout(10, 10));
        headerPanel.setBorder(htitleBorder);

        // Replaces the BorderLayout given to the constructor; the label, field, check box and
        // field line up left to right in the order they are added.
        headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.X_AXIS));

        // from label
        JLabel fromLabel = new JLabel("From : ");

        // from text
        fromHeader = new JTextField();
        fromHeader.setName("FROM_HEADER_TEXT");

        // adding label
        headerPanel.add(fromLabel);
        headerPanel.add(fromHeader);

        // to header checkBox
        toHeaderCB = new JCheckBox("To : ");
        toHeaderCB.setName("TO_HEADER_CHECKBOX");
        // Starts unchecked, so the matching end field below starts disabled and read-only.
        toHeaderCB.setSelected(false);

        // to header text
        toHeader = new JTextField();
        toHeader.setName("TO_HEADER_TEXT");
        // Kept in step with the unchecked toHeaderCB above.
        toHeader.setEditable(false);
        toHeader.setEnabled(false);

        // adding to header components
        headerPanel.add(toHeaderCB);
        headerPanel.add(toHeader);

        // adding headers panel
        dataDescription.add(headerPanel);

        // data panel
        JPanel dataPanel = new JPanel(new BorderLayout(10, 10));
        Border dtitleBorder = BorderFactory.createTitledBorder(compoundBorder, "Data description");
        dataPanel.setBorder(dtitleBorder);

        // Replaces the BorderLayout from the constructor, as for the header panel.
        dataPanel.setLayout(new BoxLayout(dataPanel, BoxLayout.X_AXIS));

        // from label
        JLabel fromDataLabel = new JLabel("From : ");

        // from Data text
        fromData = new JTextField();
        fromData.setName("FROM_DATA_TEXT");

        // adding labels
        dataPanel.add(fromDataLabel);
        dataPanel.add(fromData);

        // to data checkBox
        toDataCB = new JCheckBox("To : ");
        toDataCB.setName("TO_DATA_CHECKBOX");
        // Starts unchecked, like the header's "To" box.
        toDataCB.setSelected(false);

        // to data text
        toData = new JTextField();
        toData.setName("TO_DATA_TEXT");
        // Kept in step with the unchecked toDataCB above.
        toData.setEditable(false);
        toData.setEnabled(false);

        // adding labels
        dataPanel.add(toDataCB);
        dataPanel.add(toData);

        // adding data panel
        dataDescription.add(dataPanel);

        // register panel
        JPanel registerDescription = new JPanel(new BorderLayout(10, 10));

        // layout
        registerDescription.setLayout(new BoxLayout(registerDescription, BoxLayout.X_AXIS));
        // Same shared compound border under a section title, like the other three sections.
        Border rbtitleBorder = BorderFactory.createTitledBorder(compoundBorder, "Register description");
        registerDescription.setBorder(rbtitleBorder);

        // replace blank label
        JLabel replaceBlankLabel = new JLabel("Replace blank in register one by : ");

        // adding labels
        registerDescription.add(replaceBlankLabel);

        // replace blank text
        replaceBlank = new JTextField();
        replaceBlank.setName("REPLACE_BLANK_TEXTFIELD");

        // adding text field
        registerDescription.add(replaceBlank);

        // adding register panel
        dataDescription.add(registerDescription);

        // separator
        separatorDescription = new JPanel(new BorderLayout(10, 10));

        // layout
        separatorDescription.setLayout(new BoxLayout(separatorDescription, BoxLayout.X_AXIS));

        // panel name
        separatorDescription.setName("SEPARATORS_PANEL");

        Border sdtitleBorder = BorderFactory.createTitledBorder(compoundBorder, "Separator description");
        separatorDescription.setBorder(sdtitleBorder);

        // separators
        ButtonGroup separators = new ButtonGroup();

        // comma separator
        commaSepRadioButton = new JRadioButton("Comma ( , )");
        // Both buttons share one ButtonGroup, so comma and semicolon exclude each other.
        commaSepRadioButton.setName("COMMA_SEP_RADIO_BUTTON");

        // not selected by default
        commaSepRadioButton.setSelected(false);

        // semicolon separator
        semicolonSepRadioButton = new JRadioButton("Semicolon ( ; )");
        semicolonSepRadioButton.setName("SEMICOLON_SEP_RADIO_BUTTON");

        // default
        semicolonSepRadioButton.setSelected(true);

        // adding separators panel
        separatorDescription.add(commaSepRadioButton);
        separatorDescription.add(semicolonSepRadioButton);

        // adding separators to the attached button group
        separators.add(commaSepRadioButton);
        separators.add(semicolonSepRadioButton);

        // adding separators panel
        dataDescription.add(separatorDescription);

        center.add(dataDescription);

        // text editor panel
        JPanel editor = new JPanel();
        editor.setLayout(new BoxLayout(editor, BoxLayout.Y_AXIS));

        // text data panel
        textData = new JTextArea();
        textData.setName("TEXT_DATA");

        // nonEditable
        textData.setEditable(false);

        // text data panel
        textData = new JTextArea();
        textData.setName("TEXT_DATA");
        textData.setEditable(false);

        // scrol panel for text data
        scrollPaneText = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

        // setting default text size
        scrollPaneText.setPreferredSize(new Dimension(600, 180));

        // text in scroll panel
        scrollPaneText.setViewportView(textData);
        // Replaces the scroll pane's default border so the text area matches the other framed
        // sections.
        scrollPaneText.setBorder(compoundBorder);

        // adding text panel
        editor.add(scrollPaneText);

        // navigation panel
        JPanel panelNavigation = new JPanel(new FlowLayout(FlowLayout.LEFT));

        // previous lines button
        previousLinesButton = new JButton("Previous 10 Lines");
        previousLinesButton.setName("PREV_BUTTON");

        // next lines button
        nextLinesButton = new JButton("Next 10 Lines");
        nextLinesButton.setName("NEXT_BUTTON");

        // adding button
        panelNavigation.add(previousLinesButton);

        // adding button
        panelNavigation.add(nextLinesButton);

        // adding navigation panel
        editor.add(panelNavigation);

        // adding editor panel
        center.add(editor);

        // labels panel
        registers = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Replaces the panel created by the field initializer; only this instance is added to
        // center.
        registers.setName("REGISTERS");

        // adding labels
        JLabel title = new JLabel("");
        title.setName("EXIST_TABLE_LABEL");
        registers.add(title);

        // expand radio button, hidden
        JRadioButton expand = new JRadioButton("Expand");
        expand.setName("EXPAND_RADIO_BUTTON");
        // Stays in the panel but hidden, so it can still be found by its name.
        expand.setVisible(false);

        // adding radio button
        registers.add(expand);

        // adding registers panel
        center.add(registers);

        // table for append file
        tableAppend = new JTable();
        tableAppend.setName("TABLE_APPEND");

        // header alignment
        tableAppend.getTableHeader().setAlignmentY(2.0F);

        // default color
        tableAppend.getTableHeader().setBackground(new Color(176, 196, 222));

        // scrol panel for the table of append file
        JScrollPane scroll = new JScrollPane(tableAppend);

        // setting default table size
        scroll.setPreferredSize(new Dimension(600, 180));
        // Same height as the text scroll pane, so the text preview and the table get equal room.
        scroll.setBorder(compoundBorder);

        // adding data panel
        center.add(scroll);

        // adding JPanel to the center of content pane
        getContentPane().add(center, BorderLayout.CENTER);

        // JPanel to contain buttons
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT, 30, 0));

        // append button
        appendButton = new JButton(" Append ");
        appendButton.setName("APPEND_BUTTON");
        south.add(appendButton);

        // cancel button
        cancelButton = new JButton(" Cancel ");
        cancelButton.setName("CANCEL_BUTTON");
        south.add(cancelButton);

        // border around the JPanel with the buttons
        south.setBorder(emptyBorder);

        // adding JPanel to south region of content pane
        getContentPane().add(south, BorderLayout.SOUTH);

        // add the default close operation
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // resize
        pack();

        // resizable
        setResizable(true);

        // Runs after pack() and setResizable(true), so the frame takes the layout's preferred size
        // as it stands at this point.
        setSize(getLayout().preferredLayoutSize(this));
    }

    /**
     * Builds the panel for separator selection.
     * @return panel of separators
     */
    public JPanel buildPanelSeparators() {

        // creates the panel
        JPanel separators = new JPanel(new GridLayout(2, 3));

        // button group
        ButtonGroup groupSeparators = new ButtonGroup();
        // These are check boxes, but the shared ButtonGroup lets only one separator be checked at
        // a time. With rows fixed at 2, GridLayout ignores the 3 columns, so the four boxes are
        // laid out 2 by 2.
        checkBoxTab = new JCheckBox("Tab");
        checkBoxTab.setName("TAB_TYPE_CBOX");
        groupSeparators.add(checkBoxTab);
        separators.add(checkBoxTab);

        // creates the checkbox semicolon
        checkBoxSemiColon = new JCheckBox("Semicolon");
        checkBoxSemiColon.setName("SEMICOLON_TYPE_CBOX");
        groupSeparators.add(checkBoxSemiColon);
        separators.add(checkBoxSemiColon);

        // creates the checkbox comma
        checkBoxComma = new JCheckBox("Comma");
        checkBoxComma.setName("COMMA_TYPE_CBOX");
        groupSeparators.add(checkBoxComma);
        separators.add(checkBoxComma);

        // creates the checkbox blank
        checkBoxSpace = new JCheckBox("Space");
        checkBoxSpace.setName("SPACE_TYPE_CBOX");
        groupSeparators.add(checkBoxSpace);
        separators.add(checkBoxSpace);

        // Each call makes new check boxes and overwrites the fields, so the fields always point at
        // the panel built last.
        return separators;
    }

    /**
     * Builds the panel for title selection.
     * @return panel of titles
     */
    public JPanel buildPanelTitles() {

        // creates the panel
        JPanel registerDescription = new JPanel();
        // Two rows of label and field pairs: the titles line rank, then the first data line.
        registerDescription.setLayout(new GridLayout(2, 2));
        JLabel text = new JLabel("Description titles line rank");
        registerDescription.add(text);
        titleLine = new JTextField("");
        titleLine.setName("TITLE_LINE");
        // setDocument replaces the field's document, so any text given to the constructor is
        // dropped and input now goes through FormatNumeric.
        titleLine.setDocument(new FormatNumeric(false, false, this));
        registerDescription.add(titleLine);

        text = new JLabel("First line of data");
        registerDescription.add(text);
        firstData = new JTextField();
        firstData.setName("FIRST_DATA");
        firstData.setDocument(new FormatNumeric(false, false, this));
        registerDescription.add(firstData);

        return registerDescription;
    }
}
