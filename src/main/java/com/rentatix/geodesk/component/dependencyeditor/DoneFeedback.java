package com.rentatix.geodesk.component.dependencyeditor;

/**
 * Feedback from job control operations. Simply an action to do when the job control operation is done.
 */
public interface DoneFeedback {
  
  /** feedback that does nothing */
  DoneFeedback NULL = new DoneFeedback() {

    // Used as the default so callers can call done() without a null check.
    public void done() {
      ;
    }
  };
  
  /**
   * Method called when the job control operation is done.
   */
  void done();
}
