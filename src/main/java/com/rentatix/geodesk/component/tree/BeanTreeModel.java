package com.rentatix.geodesk.component.tree;

import com.rentatix.gaia.foundation.model.Model;

import java.util.List;

/**
 * A BeanModel implements a graph structure from an root object whose children
 * object are accessed by a 'getKids' method.
 */
public abstract class BeanTreeModel extends Model {

  /**
   * Get the root object.
   * 
   * @return the Root object.
   */
  public abstract Object getRoot();

  /**
   * Get the children of the current node.
   * 
   * @param parent
   *          the current node.
   * 
   * @return a list of objects which are descendant nodes.
   */
  public abstract List getKids(Object parent);

}
