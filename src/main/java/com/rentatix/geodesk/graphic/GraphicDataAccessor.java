/*
 * Supplies the flowchart drawing layer with the elements to draw for the selected node: its child
 * nodes followed by its links, both read from the project model, each given a display ID built
 * from its class and id. setNode must be called first, otherwise getData returns an empty list.
 */
package com.rentatix.geodesk.graphic;

import com.rentatix.gaia.foundation.component.graphics.GraphicDataAccessorI;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.FlowElement;
import com.rentatix.geodesk.data.Link;
import com.rentatix.geodesk.data.Node;

import java.util.ArrayList;
import java.util.List;

public class GraphicDataAccessor implements GraphicDataAccessorI<FlowElement> {

  // Members
  private ProjectModel _model;
  private Node _node;

  // Constructor
  public GraphicDataAccessor(ProjectModel model) {
    _model = model;
  }

  // Setters & getters
  public void setNode(Node node) {
    _node = node;
  }
  public Node getNode() {
    return _node;
  }

  /**
   * The parent argument is not used. Nodes are added before links, matching GraphicFactory, which
   * builds a link only once both of its end nodes have graphics.
   */
  public List<FlowElement> getData(Object parent) {
    List<FlowElement> data = new ArrayList<>();
    if (_node != null) {
      List<Node> nodes = _model.getKidNodes(_node);
      List<Link> links = _model.getLinks(_node);
      if (nodes != null) {
        data.addAll(nodes);
      }
      if (links != null) {
        data.addAll(links);
      }
    }
    return data;
  }

  @Override
  public String getDataID(FlowElement data) {
    // Prefixing the class name keeps a Node and a Link that share a numeric id distinct, for
    // example com.rentatix.geodesk.data.Node_7 versus com.rentatix.geodesk.data.Link_7.
    return String.valueOf(data.getClass().getName()+"_"+data.getId());
  }
}
