package com.rentatix.geodesk.component.tree;

import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.controller.GUIComponent;
import com.rentatix.gaia.foundation.io.dao.DataUtilities;
import com.rentatix.gaia.foundation.model.ModelI;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A generic tree for viewing application data beans.
 * <p>
 * Accessors to ids and names of the beans must be identified.
 * 
 */
public class BeanTree extends GUIComponent {

	/** The data tree. */
	protected JTree _tree;

	/** The scroll pane containing the tree. */
	private JScrollPane _scrollpane;

	/** Model managing the display. */
	private DefaultTreeModel _treeModel;

	/** Root node of the tree. */
	private BeanTreeNode _rootNode;

	/** Accessor in beans to the name field. */
	private String _field;

	/** Accessor in beans to the id field. */
	private String _id;

	/** Nodes by id. */
	private Map<Object, BeanTreeNode> _nodeMap;
	
	private BeanNameBuilderI _builder;

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            the container of this component
	 * @param model
	 *            the model backing this tree
	 * @param id
	 *            the accessor to the id in values for the model
	 * @param builder 
	 * 			  the object properly to build the name of the node              
	 * 
	 */
	public BeanTree(Container parent,
			BeanTreeModel model, String id, BeanNameBuilderI builder) {
		// The builder is set after construction. Nodes are only built in initView or updateView,
		// which read it later.
		this(parent, model, null, id);
		_builder = builder;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            the container of this component
	 * @param model
	 *            the model backing this tree
	 * @param field
	 *            the accessor to node name in values for the model
	 * @param id
	 *            the accessor to the id in values for the model
	 * 
	 */
	public BeanTree(Container parent,
			BeanTreeModel model, String field, String id) {
		super(parent, false);
		if (model != null) {
			setModel(model);
		}
		_field = field;
		_id = id;
		// Filled by BeanTreeNode constructors and used to restore expansion by id after a rebuild.
		_nodeMap = new HashMap<Object, BeanTreeNode>();
	    _tree = new JTree();
	    _scrollpane = new JScrollPane();
	    _scrollpane.setViewportView(_tree);

	}
	
	public JTree getTree() {
		return _tree;
	}

	/**
	 * Get the currently selected object in this tree.
	 * 
	 * @return the selected object.
	 */
	public Object getSelection() {
		BeanTreeNode node = (BeanTreeNode) _tree.getLastSelectedPathComponent();
		return (node != null ? node.getBean() : null);
	}

	/**
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
    public void update(Observable o, Object arg) {
        updateView();
    }

	/**
	 * Returns the model this component was given.
	 */
	protected ModelI createModel() {
		// This component does not create a model, it reuses the given one.
		return getModel();
	}

	/**
	 * Gets the icon for a node.
	 * 
	 * @param node
	 *            the tree node to get icon for.
	 * 
	 * @return the icon for the node.
	 */
	protected ImageIcon getNodeIcon(BeanTreeNode node) {
		return null;
	}

	/**
	 * Builds the tree from the model and adds it to the parent container.
	 */
	public void initView() {
		// Builds the whole node tree recursively from the model root.
		_rootNode = new BeanTreeNode(((BeanTreeModel) getModel()).getRoot());
		_treeModel = new DefaultTreeModel(_rootNode);
		_tree.setModel(_treeModel);
		_tree.setCellRenderer(new BeanTreeRenderer());
		if (getParentGUI() != null) { 
			getParentGUI().add(_scrollpane);
		    getParentGUI().validate();
		}
	}

	public void updateView() {
		// Cleared first because building the new nodes below refills it. Stale entries would point
		// into the discarded tree.
		_nodeMap.clear();

		// Must run before the tree model is replaced, as it reads expansion from the current tree
		// and _treeModel.
		List<BeanTreeNode> expandedState = saveExpandedState();

		_rootNode = new BeanTreeNode(((BeanTreeModel) getModel()).getRoot());
		_treeModel = new DefaultTreeModel( _rootNode );
        _tree.setModel(_treeModel);

		// Nodes are matched by id. Without an id accessor, or when an id is gone, the node stays
		// collapsed.
		loadExpandedState(expandedState);
		_tree.repaint();

	}

	/**
	 * Returns the scroll pane holding the tree.
	 */
	protected Component createSource(Object model) {
		return _scrollpane;
	}

	protected void createSubComponent() {
	}

	protected ControllerI createDefaultController() {
		return new BeanTreeController(this);
	}

	/**
	 * Register an editor for the class of data managed in the tree.
	 * 
	 * @param c
	 *            the class of data managed.
	 * @param editor
	 *            the editor that can open data of this class.
	 */
	public void registerEditor(Class c, EditorI editor) {
		((BeanTreeController) getController()).registerEditor(c, editor);
	}

	/** @return The current expanded state of the beantree, in a list. */
	private List<BeanTreeNode> saveExpandedState() {
		return findExpanded(((BeanTreeNode) _tree.getModel().getRoot()));
	}

	/**
	 * Recursively finds expanded state from the given node.
	 * 
	 * @param parent
	 *            the parent node
	 */
	private List<BeanTreeNode> findExpanded(BeanTreeNode parent) {
		List<BeanTreeNode> list = new ArrayList<BeanTreeNode>();

		// Uses the old tree model, because this runs before updateView replaces _treeModel.
		TreePath treePath = new TreePath(_treeModel.getPathToRoot(parent));

		if (_tree.isExpanded(treePath)) {
			list.add(parent);
		}
		BeanTreeNode child;
		for (int i = 0; i < parent.getChildCount(); i++) {
			child = (BeanTreeNode) parent.getChildAt(i);
			// Leaves cannot be expanded, so they are skipped. Collapsed inner nodes are still
			// searched, keeping expansion that lies under them.
			if (child.isLeaf()) {
				continue;
			}
			list.addAll(findExpanded(child));
		}
		return list;
	}

	/**
	 * Loads expanded state.
	 * 
	 * @param expandedState
	 *            the previously expanded nodes
	 */
	private void loadExpandedState(List<BeanTreeNode> expandedState) {

		BeanTreeNode n, newNode;
		TreePath treePath;
		Iterator iter = expandedState.iterator();
		while (iter.hasNext()) {
			n = (BeanTreeNode) iter.next();
			newNode = _nodeMap.get(n.getId());
			if (newNode != null) {
				treePath = new TreePath(_treeModel.getPathToRoot(newNode));
				_tree.expandPath(treePath);
			}
		}
	}

	/** The tree node for a bean. */
	public class BeanTreeNode extends DefaultMutableTreeNode {

		/** The bean this node render. */
		private Object _bean;

		/**
		 * Constructor.
		 * 
		 * @param bean
		 *            the bean this node render.
		 */
		BeanTreeNode(Object bean) {
			// Label comes from the name builder if one was given, otherwise from the name field
			// accessor.
			super(_builder == null ?
			 DataUtilities
					.getFieldValue(bean, _field) : _builder.getName(bean));
			
			_bean = bean;

			// Store the node
			if (getId() != null) {
				// If two beans share an id, the node built later replaces the earlier one in the
				// map.
				_nodeMap.put(getId(), this);
			}

			// Children are built eagerly and recursively, so getKids must describe a finite,
			// acyclic structure. A null list means a leaf.
			List kids = ((BeanTreeModel) getModel()).getKids(bean);
			if (kids == null) {
				return;
			}

			Iterator iter = kids.iterator();
			while (iter.hasNext()) {
				add(new BeanTreeNode(iter.next()));
			}
		}

		/**
		 * Get the Bean represented in this node
		 * 
		 * @return a bean value.
		 */
		public Object getBean() {
			return _bean;
		}

		/**
		 * Get the id for this node.
		 * 
		 * @return the id value.
		 */
		public Object getId() {
			// Read from the bean on each call, so it follows changes to the bean.
			return (_id == null ? null : DataUtilities
					.getFieldValue(_bean, _id));
		}

	}

	/**
	 * The render for the Bean Tree
	 */
	class BeanTreeRenderer extends DefaultTreeCellRenderer {

		/**
		 * There is no opening to the real, underlying panel so we have to
		 * change the icon.
		 * 
		 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
		 *      java.lang.Object, boolean, boolean, boolean, int, boolean)
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
					row, hasFocus);
			
			// Nothing more to do without a node
			if (value == null)
				return this;

			BeanTreeNode node = (BeanTreeNode) value;

			// Null keeps the default Swing icon. Subclasses override getNodeIcon to change it.
			ImageIcon icon = getNodeIcon(node);
			if (icon != null) {
				setIcon(icon);
			}
			return this;
		}

	}

}
