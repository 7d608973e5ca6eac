package com.rentatix.geodesk.component.dependencyeditor;

import com.rentatix.geodesk.generic.JobDetailI;

import java.util.List;

public class DependencyOperation {

  public enum Type {CLEAR, SET, NOOP};
  
  private JobDetailI child_;
  
  private List<JobDetailI> oldParents_;
  private List<JobDetailI> newParents_;

  /** compute type from old and new lists of parents
   */
  public Type getType() {
    // getNewParents returns oldParents_ when newParents_ is null, so an operation whose new list
    // was never set is NOOP.
    if (oldParents_==getNewParents()) return Type.NOOP; // same reference, no initial list no operations set
    // This test applies only when the old list has parents, so a separate empty new list gives CLEAR
    // only when there is something to clear.
    if (newParents_!= null && newParents_.size()==0 && oldParents_!=null && oldParents_.size()!=0) return Type.CLEAR; // empty, new different than old 
    if (oldParents_==null && getNewParents().size()==0) return Type.NOOP;
    // List.equals compares elements in order, so the same parents in another order give SET.
    if (oldParents_!=null &&  oldParents_.equals(newParents_)) return Type.NOOP; // equal old and new lists need no operation
    // else
    return Type.SET;
  }
  
  public List<JobDetailI> getOldParents() {
    return oldParents_;
  }

  public void setOldParents(List<JobDetailI> oldParent) {
    this.oldParents_ = oldParent;
  }

  public List<JobDetailI> getNewParents() {
    // A null new list means the parents are unchanged.
    if(newParents_==null) return oldParents_;
    return newParents_;
  }

  public void setNewParents(List<JobDetailI> newParent) {
    this.newParents_ = newParent;
  }

  public JobDetailI getChild() {
    return child_;
  }

  public void setChild(JobDetailI child) {
    this.child_ = child;
  }
  
  
}
