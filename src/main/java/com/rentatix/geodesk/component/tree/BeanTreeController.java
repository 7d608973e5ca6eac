package com.rentatix.geodesk.component.tree;

import com.rentatix.gaia.foundation.controller.Controller;
import com.rentatix.gaia.foundation.view.ViewI;

import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

/**
 * A Controller for Trees which open their entries in an external editor.
 */
public class BeanTreeController extends Controller {

  /** The editors. */
  private Map<Class,EditorI> _editors;

  /**
   * Constructor.
   * 
   * @param view
   *          the view with this controller.
   */
  public BeanTreeController(ViewI view) {
    setView(view);
    _editors = new HashMap<Class,EditorI>();
  }

  /**
   * Registers the mouse actions on the tree.
   */
  protected void initActions() {

    addTargetAction(this, "mouseClicked", 
            ((BeanTree) getView()).getTree(), 
            MouseEvent.class, "mouseClicked");

    addTargetAction(this, "mousePressed", 
            ((BeanTree) getView()).getTree(), 
            MouseEvent.class, "mousePressed");

    // Replaces the map made in the constructor. Editors must be registered after actions are
    // initialised, or they are lost.
    _editors = new HashMap<Class,EditorI>();

  }

  /**
   * Open the editor on a double click in the tree.
   * 
   * @param e
   *          the event.
   */
  public void mouseClicked(final MouseEvent e) {
    // Exactly two clicks, so a triple click does not open the editor again.
    if (e.getClickCount() == 2) {
      openEditor();
    }
  }

  /**
   * Handle popup or selection on the tree.
   * 
   * @param e
   *          the event.
   */
  public void mousePressed(MouseEvent e) {
    // Popup triggers go to handlePopup. Other presses count as selection.
    if (e.isPopupTrigger()) {
      handlePopup(e);
    } else {
    	handleSelection();
    }
  }

  /**
   * Handle selection in the tree
   */
  public void handleSelection() {
    // to be redefined in subclasses
  }

  /**
   * Handle popup on the tree.
   * 
   * @param e
   *          the event.
   */
  public void handlePopup(MouseEvent e) {
    // to be redefined in subclasses
  }

  /**
   * Register an editor for objects in the tree to open a dedicated editor.
   * 
   * @param dataClass
   *          the type of data that can open in this editor.
   * @param editor
   *          the editor that can open objects of this type.
   */
  public void registerEditor(Class dataClass, EditorI editor) {
    _editors.put(dataClass, editor);
  }

  /**
   * Open an editor on an object of the tree.
   */
  public void openEditor() {
    if (_editors != null) {
      Object bean = ((BeanTree) getView()).getSelection();
      if (bean == null) {
        return;
      }

      // Matched on the exact bean class. Subclasses of a registered class find no editor.
      EditorI editor = _editors.get(bean.getClass());
      if (editor != null) {
        editor.open(bean);
      }
    }
  }

}
