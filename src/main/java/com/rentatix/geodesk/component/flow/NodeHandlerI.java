package com.rentatix.geodesk.component.flow;

import com.rentatix.geodesk.data.Node;

/**
 * Interface of object able to handle nodes.
 *
 */
public interface NodeHandlerI
{
    /**
     * Handles the Open action of the context menu for a specified node.
     * @param node The node
     * @return <code>true</code>
     */
    boolean handle(Node node);
}
