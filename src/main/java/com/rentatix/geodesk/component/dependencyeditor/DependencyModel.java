package com.rentatix.geodesk.component.dependencyeditor;

import com.rentatix.geodesk.generic.JobDetailI;

import java.util.List;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class DependencyModel extends AbstractTableModel  {

  /** list of all jobs for this edition */
  private List<JobDetailI> allJobs_;
  
  /** list of setParents operations */
  private List<DependencyOperation> operations_;

  
  public DependencyModel(List<JobDetailI> allJobs, List<DependencyOperation> ops) {
    super();
    operations_ = ops;
    allJobs_ = allJobs;
  }

  public int getColumnCount() {
    // Column 0 is the child and column 1 its parents, matching getValueAt and getColumnName.
    return 2; // child and parents
  }

  
  
  
  /** get list of operations */
  public List<DependencyOperation> getOperations() {
    // Returns the stored list itself, so changes through it affect the table rows.
    return operations_;
  }

  /** set list of operations */
  public void setOperations(List<DependencyOperation> ops) {
    // No table change event is fired here; listeners are not told about the new rows.
    this.operations_ = ops;
  }

  /** 
   * get list of jobs involved in edition 
   */
  public List<JobDetailI> getAllJobs() {
    return allJobs_;
  }

  /** get operation at index */
  public DependencyOperation getOperation(int rowIndex) {
    // rowIndex must be within 0 and getRowCount()-1, or List.get throws.
    return operations_.get(rowIndex);
  }
  
  /** set list of jobs for this operation */
  public void setAllJobs(List<JobDetailI> allJobs) {
    this.allJobs_ = allJobs;
  }

  public int getRowCount() {
    return operations_.size();
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    DependencyOperation op = operations_.get(rowIndex);
    switch (columnIndex) {
    case 0:
      return (op.getChild());
    case 1:
      // getNewParents falls back to the old parents when no new list was set.
      return (op.getNewParents());
    default:
      return null;
    }
  }

  @Override
  public String getColumnName(int column) {
    switch (column) {
    case 0:
      return "Child";
    case 1:
      return "Parent(s)";
    default:
      return "???";
    }
  }

}
