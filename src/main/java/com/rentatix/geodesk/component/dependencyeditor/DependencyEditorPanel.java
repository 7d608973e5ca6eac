package com.rentatix.geodesk.component.dependencyeditor;

import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.generic.JobDetailI;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Panel for editing the parents of jobs: table of operations on the left, parents editor on the right.
 */
@SuppressWarnings("serial")
class DependencyEditorPanel extends JPanel {

  /** split pane container */
  JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
  
  /** table widget for all jobs to show the dependency editing mode. */
  JTable opsTable = new JTable();

  /** status label */
  JLabel statusLabel;

  /** panel holding the bulk mode label and combo */
  JPanel bulkModePanel;
  
  /** bulk mode selection controls. This is part of {@link #bulkModePanel} */
  JComboBox bulkModeCombo;
  
  /** area at bottom of the window */
  Box southBox;

  /** UI for run cmd */
  JButton runButton;
  /** UI for clear cmd */
  JButton clearButton;
  /** UI for reset cmd */
  JButton resetButton;

  /** section for component to edit parent jobs */
  JPanel parentsEditorPanel;

  /** right panel has this card */
  static final String KEY_LIST_EDITOR  = "ListEditor";

  /** right panel has this card */
  static final String KEY_EMPTY_SELECTION = "EmptySelection";

  /** right panel has this card */
  static final String KEY_INCONSISTENT_SELECTION = "InconsistentSelection";

  /** bulk repeat icon */
  private static final Icon BULK_REPEAT = new ImageIcon(DependencyEditorPanel.class.getResource("resources/bulk_repeat.png"));
  
  /** bulk parallel icon */
  private static final Icon BULK_PARALLEL = new ImageIcon(DependencyEditorPanel.class.getResource("resources/bulk_parallel.png"));
  
  /** text for inconsistent selection feedback */
  private static final String TEXT_INCONSISTENT_SELECTION =
    "Inconsistent selection.\n\n" +
    "Only two bulk modes are available:\n\n" +
    "Parallel: select N children and N parents;\n" +
    "each child will get the parent at same position in list.\n\n" +
    "Repeat: select Nc children and Np parents;\n" +
    "each child will get the same list of Np parents";
  
  /** text for empty selection feedback  */
  private static final String TEXT_EMPTY_SELECTION = 
    "Select items in table to edit their parents.\n\n" +
    "Single: select 1 child, edit list of parents on right panel.\n\n" +
    "Multiple selection, 2 modes available:\n\n" +
    "Parallel: select N children and N parents;\n" +
    "each child will get the parent at same position in list.\n\n" +
    "Repeat: select Nc children and Np parents;\n" +
    "each child will get the same list of Np parents";
  
  DependencyEditorPanel() {
    super(new BorderLayout());

    JPanel leftPanel = new JPanel(new BorderLayout()); 
    JPanel rightPanel = new JPanel(new CardLayout());
    JPanel contentCard = new JPanel(new BorderLayout());

    // main panel
    leftPanel.add(new JScrollPane(opsTable), BorderLayout.CENTER);
    leftPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    
    // combo for mode with render
    bulkModeCombo = new JComboBox(DependencyEditor.BulkMode.values());
    // No mode is preselected, so the combo starts with a null value; BulkModeRenderer shows that
    // as an empty entry with no icon.
    bulkModeCombo.setSelectedIndex(-1);
    bulkModeCombo.setRenderer(new BulkModeRenderer());
    bulkModePanel = new JPanel(new BorderLayout()); // for combo and space
    JLabel bulkModeLabel = new JLabel("Bulk Mode");
    bulkModeLabel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
    bulkModePanel.add(bulkModeLabel, BorderLayout.WEST);
    bulkModePanel.add(bulkModeCombo, BorderLayout.CENTER);
    contentCard.add(bulkModePanel, BorderLayout.NORTH);
    contentCard.setBorder(BorderFactory.createTitledBorder("Editing list of parents"));
    // parents editor
    parentsEditorPanel = new JPanel(new BorderLayout());
    
    // Clear and Reset sit under the table in the left panel, while Run goes in the south box of
    // the whole panel (see southBox).
    JToolBar toolbar = new JToolBar();
    runButton = new JButton("Run", ImageIconService.getGaiaIcon("run.png"));
    clearButton = new JButton("Clear");
    resetButton = new JButton("Reset");
    toolbar.add(clearButton);
    toolbar.add(resetButton);
    // fixed spacer after the buttons
    toolbar.add(Box.createRigidArea(new Dimension(180,8)));
    toolbar.setFloatable(false);
    leftPanel.add(toolbar, BorderLayout.SOUTH);
    
    // initial disabled mode
    runButton.setEnabled(false);

    contentCard.add(parentsEditorPanel, BorderLayout.CENTER);
    // empty selection text
    JTextArea emptySelectionMsg = new JTextArea(TEXT_EMPTY_SELECTION);
    JTextArea inconsistentSelectionMsg = new JTextArea(TEXT_INCONSISTENT_SELECTION);
    emptySelectionMsg.setEditable(false);
    inconsistentSelectionMsg.setEditable(false);
    emptySelectionMsg.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createEmptyBorder(4,4,4,4), 
        BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLUE, 3), BorderFactory.createEmptyBorder(4,4,4,4))));    
    inconsistentSelectionMsg.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createEmptyBorder(4, 4, 4, 4), 
        BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.RED, 3), BorderFactory.createEmptyBorder(4,4,4,4))));    
    
    // south area
    southBox = Box.createHorizontalBox();
    southBox.setBorder(BorderFactory.createEmptyBorder(4,8,4,8));
    southBox.add(runButton);    
    southBox.add(Box.createHorizontalGlue());
    
    // container
    rightPanel.add(contentCard, KEY_LIST_EDITOR);
    // The names given here must match the KEY_ constants passed to flipPanel; CardLayout ignores a
    // name it does not know.
    rightPanel.add(new JScrollPane(inconsistentSelectionMsg), KEY_INCONSISTENT_SELECTION);    
    rightPanel.add(new JScrollPane(emptySelectionMsg), KEY_EMPTY_SELECTION);    
    
    // layout
    add(split, BorderLayout.CENTER);
    statusLabel = new JLabel();
    add(statusLabel, BorderLayout.NORTH);
    add(southBox, BorderLayout.SOUTH);
    
    // The right component must be set before flipPanel is called, because flipPanel reads it back
    // and casts it to a JPanel with a CardLayout.
    split.setLeftComponent(leftPanel);
    split.setRightComponent(rightPanel);
 
    // initially nothing is selected
    flipPanel(KEY_EMPTY_SELECTION); 
  }
  
  /** show a card of the right panel
   * @param card one of the KEY_ constants of this {@link DependencyEditorPanel}
   */
  void flipPanel(String card) {
    // Relies on the right component being the CardLayout panel built in the constructor; any other
    // component breaks these casts.
    JPanel rightpane = (JPanel) split.getRightComponent();
    CardLayout cl = (CardLayout) rightpane.getLayout();
    cl.show(rightpane, card);
  }
  
  /** simple internal render */
  private static class BulkModeRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // The super call applies the list's selection colours and font; the icon and text are then
      // replaced for the bulk mode.
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      // Any non-null value other than PARALLEL is shown as Repeat.
      setIcon(value==null?null:value.equals(DependencyEditor.BulkMode.PARALLEL)?BULK_PARALLEL : BULK_REPEAT);
      setText(value==null?"":value.equals(DependencyEditor.BulkMode.PARALLEL)?"Parallel: assign items 1 to 1":"Repeat: assign whole list for all children");
      return this;
    }
  }

  /** relative to {@link #opsTable} rendering */
  static class DependencyChildRenderer extends DefaultTableCellRenderer {
    
    /**
     * Both fonts are derived once, from the renderer's default font, in the instance initializer
     * below.
     */
    private Font bold;
    private Font plain;
    {bold = getFont().deriveFont(Font.BOLD);plain =getFont().deriveFont(Font.PLAIN); };
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // Column 0 of DependencyModel holds the child job; a null child would throw here.
      JobDetailI child = (JobDetailI) value;
      super.getTableCellRendererComponent(table, child.getJobName(), isSelected, hasFocus, row, column);
      // custom 
      DependencyModel model = (DependencyModel) table.getModel();
      DependencyOperation op = model.getOperation(row);
      // bold color for modifications
      if (op.getType()==DependencyOperation.Type.NOOP) {
        setForeground(Color.BLACK);
        setFont(plain);
      }
      else {
        setForeground(Color.BLUE);
        setFont(bold);
      }
      
      return this;
    }
    
    
  }
  
  /** relative to {@link #opsTable} rendering */
  static class DependencyParentsRenderer extends DefaultTableCellRenderer {
    
    private Font bold;
    private Font plain;
    {bold = getFont().deriveFont(Font.BOLD);plain =getFont().deriveFont(Font.PLAIN); };
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // list
      @SuppressWarnings("unchecked")
      List<JobDetailI> parents = (List<JobDetailI>) value;
      // The value is the child's new parents, or the old parents when none were set; it may be
      // null.
      super.getTableCellRendererComponent(table, toString(parents), isSelected, hasFocus, row, column);
      // custom 
      DependencyModel model = (DependencyModel) table.getModel();
      DependencyOperation op = model.getOperation(row);
      // bold color for modifications
      if (op.getType()==DependencyOperation.Type.NOOP) {
        setForeground(Color.BLACK);
        setFont(plain);
      }
      else {
        setForeground(Color.BLUE);
        setFont(bold);
      }
      
      return this;
    }
    
    /** simple jobname separated by comma string */
    private String toString(List<JobDetailI> jobs) {
      // A null or empty list renders as an empty cell.
      if (jobs==null || jobs.size()==0) return "";
      else {
        StringBuilder b = new StringBuilder();
        for (JobDetailI job: jobs) {
          b.append(job.getJobName()).append(',');
        }
        // remove last comma
        b.deleteCharAt(b.length()-1);
        return b.toString();
      }
    }
  }
}
