// Stand-in for the maker's framework class ElementViewer (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.elementviewer;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.StringIconData;
import com.rentatix.gaia.foundation.component.datatree.StringTreeNode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Shows elements (ElementModelI) under a title, as a list or as a tree where each element holds
 * the nodes its child provider gives (fetched when the element is first expanded). The user
 * selects elements and nodes; getSelection gives the selected elements, and the elements the
 * selected nodes carry as their user information.
 */
public class ElementViewer
{
	private final ElementViewerModel model_;
	private final ChildProviderI childProvider_;
	private final DefaultMutableTreeNode root_ = new DefaultMutableTreeNode();
	private final DefaultTreeModel treeModel_ = new DefaultTreeModel(root_);
	private final JTree tree_;
	private final ElementViewerPanel gui_;
	private ContextI context_;

	/**
	 * @param parent the panel that will hold the viewer (its caller adds getGUI() to it)
	 * @param multipleSelection whether several elements and nodes can be selected at once
	 * @param content the elements, by name (shown sorted)
	 * @param title shown above the elements
	 * @param childProvider the nodes under each element, and which elements are shown
	 */
	public ElementViewer(JPanel parent, boolean multipleSelection, Map<String, ElementModelI> content, String title,
			ChildProviderI childProvider)
	{
		model_ = new ElementViewerModel(title);
		childProvider_ = childProvider;
		childProvider_.setSelectionMode(multipleSelection ? ChildProviderI.TreeSelectionMode.MULTIPLE_SELECTION
				: ChildProviderI.TreeSelectionMode.SINGLE_SELECTION);
		tree_ = new JTree(treeModel_)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public String getToolTipText(java.awt.event.MouseEvent event)
			{
				TreePath path = getPathForLocation(event.getX(), event.getY());
				if (path != null && path.getLastPathComponent() instanceof ElementNode)
				{
					return ((ElementNode) path.getLastPathComponent()).element_.getTooltip(context_);
				}
				return null;
			}
		};
		tree_.setRootVisible(false);
		tree_.setShowsRootHandles(true);
		tree_.getSelectionModel().setSelectionMode(multipleSelection ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION
				: TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree_.setCellRenderer(new Renderer());
		ToolTipManager.sharedInstance().registerComponent(tree_);
		tree_.addTreeWillExpandListener(new TreeWillExpandListener()
		{
			@Override
			public void treeWillExpand(TreeExpansionEvent event)
			{
				Object node = event.getPath().getLastPathComponent();
				if (node instanceof ElementNode)
				{
					((ElementNode) node).loadChildren();
				}
			}

			@Override
			public void treeWillCollapse(TreeExpansionEvent event)
			{
			}
		});
		gui_ = new ElementViewerPanel(tree_);
		gui_.getStyleButton().addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				setStyle(model_.getStyle() == ElementViewerModel.ELEMENT_TREE_STYLE ? ElementViewerModel.ELEMENT_LIST_STYLE
						: ElementViewerModel.ELEMENT_TREE_STYLE);
			}
		});
		model_.setContent(content, title);
		refresh();
	}

	public void setContext(ContextI context)
	{
		context_ = context;
		childProvider_.setContext(context);
		tree_.repaint();
	}

	/**
	 * ElementViewerModel.ELEMENT_TREE_STYLE shows the nodes under the elements.
	 */
	public void setStyle(int style)
	{
		model_.setStyle(style);
		refresh();
	}

	/**
	 * An ElementViewerPanel.
	 */
	public Component getGUI()
	{
		return gui_;
	}

	public void setVisible(boolean visible)
	{
		gui_.setVisible(visible);
	}

	public ElementViewerModel getModel()
	{
		return model_;
	}

	/**
	 * Shows these elements, in the map's order if it keeps one, else sorted.
	 */
	public void setContent(Map<String, ElementModelI> content, String title)
	{
		model_.setContent(content, title);
		refresh();
	}

	/**
	 * Shows these elements in their order.
	 */
	public void setContent(List<ElementModelI> content, String title)
	{
		model_.setContent(content, title);
		refresh();
	}

	/**
	 * The selected elements and the elements carried by the selected nodes (as their user
	 * information), top to bottom; elements not selectable in the context are left out.
	 */
	public List<ElementModelI> getSelection()
	{
		List<ElementModelI> selection = new ArrayList<ElementModelI>();
		int[] rows = tree_.getSelectionRows();
		if (rows == null)
		{
			return selection;
		}
		Arrays.sort(rows);
		for (int row : rows)
		{
			Object node = tree_.getPathForRow(row).getLastPathComponent();
			ElementModelI element = null;
			if (node instanceof ElementNode)
			{
				element = ((ElementNode) node).element_;
			}
			else if (node instanceof StringTreeNode && ((StringTreeNode) node).getUserInformation() instanceof ElementModelI)
			{
				element = (ElementModelI) ((StringTreeNode) node).getUserInformation();
			}
			if (element != null && element.isSelectable(context_))
			{
				selection.add(element);
			}
		}
		return selection;
	}

	/**
	 * Builds the tree again from the model, keeping the elements selected that are still shown.
	 */
	private void refresh()
	{
		List<ElementModelI> selected = getSelection();
		boolean treeStyle = model_.getStyle() == ElementViewerModel.ELEMENT_TREE_STYLE;
		root_.removeAllChildren();
		for (ElementModelI element : model_.getContent())
		{
			if (childProvider_.isVisible(element))
			{
				root_.add(new ElementNode(element, treeStyle && childProvider_.hasChild(element)));
			}
		}
		treeModel_.reload();
		List<TreePath> paths = new ArrayList<TreePath>();
		for (int i = 0; i < root_.getChildCount(); i++)
		{
			ElementNode node = (ElementNode) root_.getChildAt(i);
			if (selected.contains(node.element_))
			{
				paths.add(new TreePath(node.getPath()));
			}
		}
		tree_.setSelectionPaths(paths.toArray(new TreePath[paths.size()]));
		gui_.showTitle(model_.getTitle());
		gui_.showStyle(treeStyle);
	}

	/**
	 * The node of an element; its children come from the child provider on first expansion.
	 */
	private final class ElementNode extends DefaultMutableTreeNode
	{
		private static final long serialVersionUID = 1L;

		private final ElementModelI element_;
		private boolean loaded_;

		ElementNode(ElementModelI element, boolean mayHaveChildren)
		{
			super(element, mayHaveChildren);
			element_ = element;
			loaded_ = !mayHaveChildren;
		}

		@Override
		public boolean isLeaf()
		{
			return loaded_ ? getChildCount() == 0 : false;
		}

		void loadChildren()
		{
			if (loaded_)
			{
				return;
			}
			loaded_ = true;
			List<StringTreeNode> children = childProvider_.getChildrenNode(element_);
			if (children != null)
			{
				for (StringTreeNode child : children)
				{
					add(child);
				}
			}
			treeModel_.nodeStructureChanged(this);
		}

		@Override
		public String toString()
		{
			return element_.getName();
		}
	}

	/**
	 * Elements with their name and icon; nodes holding a StringIconData with its icon.
	 */
	private static final class Renderer extends DefaultTreeCellRenderer
	{
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			if (value instanceof ElementViewer.ElementNode && ((ElementViewer.ElementNode) value).element_.getIcon() != null)
			{
				setIcon(((ElementViewer.ElementNode) value).element_.getIcon());
			}
			else if (value instanceof DefaultMutableTreeNode
					&& ((DefaultMutableTreeNode) value).getUserObject() instanceof StringIconData
					&& ((StringIconData) ((DefaultMutableTreeNode) value).getUserObject()).getIcon() != null)
			{
				setIcon(((StringIconData) ((DefaultMutableTreeNode) value).getUserObject()).getIcon());
			}
			return this;
		}
	}
}
