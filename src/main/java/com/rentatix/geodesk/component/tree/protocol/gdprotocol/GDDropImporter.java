/*
 * Receives a string dropped on a project node and decodes it with the geodesk protocol's URI
 * encoder. The decoded ident is then looked up among every node of the project, reached through
 * the ProjectModel's context. The drop point is kept for the drag-and-drop toolkit.
 */
package com.rentatix.geodesk.component.tree.protocol.gdprotocol;

import com.rentatix.gaia.foundation.io.IOBuilder;
import com.rentatix.gaia.foundation.io.URIConfig;
import com.rentatix.gaia.foundation.io.dao.DataUtilities;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.component.tree.protocol.beanprotocol.BeanProtocol;
import com.rentatix.geodesk.data.Node;
import com.rentatix.toolkit.tools.dragndrop.DropImporterI;

import java.awt.Point;
import java.net.URI;
import java.util.List;

/**
 * Handles geodesk URIs dropped on a project node.
 */
public class GDDropImporter implements DropImporterI<String> {

    private Node           _node;
    private ProjectModel   _model;
    /**
     * Where the drop happened, as set by setDropPoint; null until then.
     */
    private Point p_;

    public GDDropImporter(ProjectModel model, Node node) {
        this._node =node;
        this._model = model;
    }

    @Override
    public void importData(String data) {
        final BeanProtocol p = (BeanProtocol) IOBuilder.instance().getProtocol("geodesk");
        // The dropped text must be a URI; URI.create throws IllegalArgumentException otherwise.
        final URIConfig conf = p.getUriEncoder().decode(URI.create(data));
        ProjectData pdata = (ProjectData) _model.getContext().getInput(DataModelManager.class).getDataModel("PROJECT");
        // The ident must be numeric; it is matched against each node's internalId.
        Integer ident = Integer.parseInt(conf.getIdent());
        List nodes = pdata.getAllNodes(pdata.getProject());
        DataUtilities.getData(nodes, "internalId", ident);
    }

    public Point getDropPoint() {
        return p_;
    }

    public void setDropPoint(Point p) {
        p_ = p;
    }

}
