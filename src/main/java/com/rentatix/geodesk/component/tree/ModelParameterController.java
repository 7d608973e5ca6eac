/*
 * Controller for a job model's parameter view, wiring its Add and Delete buttons to a
 * JobModelParamModel. Activating the controller opens the model's message subscriptions and
 * passivating closes them. Adding under the Input group opens a dialog whose tree lists the
 * project's file nodes and their outputs; choosing an output there and pressing Add links a new
 * input to it. Other node selections, except the root, add an output.
 */
package com.rentatix.geodesk.component.tree;

import com.rentatix.gaia.foundation.component.genericdialog.GenericDialog;
import com.rentatix.gaia.foundation.component.genericdialog.SimpleDialog;
import com.rentatix.gaia.foundation.controller.Controller;
import com.rentatix.gaia.foundation.controller.GUIComponent;
import com.rentatix.gaia.foundation.io.dao.DataUtilities;
import com.rentatix.gaia.foundation.model.event.SignalEvent;
import com.rentatix.gaia.foundation.model.event.SignalListener;
import com.rentatix.gaia.foundation.view.ViewI;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Node;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.List;

public class ModelParameterController extends Controller {

	private GDContext _ctx;

	public ModelParameterController(GDContext ctx, ViewI view) {
		super(view);
		_ctx = ctx;
	}

	public void initActions() {
		// The view must be a GUIComponent whose GUI is a ModelParametersGUI; its buttons are
		// routed to this controller's add and delete methods.
		ModelParametersGUI gui = (ModelParametersGUI)((GUIComponent)getView()).getGUI();

		addTargetAction(this,"add",gui._addButton,ActionEvent.class);
		addTargetAction(this,"delete",gui._deleteButton,ActionEvent.class);
		
	}

	@Override
	public boolean activate() {
		((JobModelParamModel)getView().getModel()).open();
		
		return super.activate();
	}

	@Override
	public boolean passivate() {
		((JobModelParamModel)getView().getModel()).close();
		
		return super.passivate();
	}

	public void add(ActionEvent e) {
		ModelParametersComponent view = (ModelParametersComponent)getView();
		JobModelParamModel model = (JobModelParamModel)getView().getModel();
		
		//recuperer le type selectionne
		String type = "";
		Object selection = view.getSelection();
		if (selection == null) {
			return;
		}
		//Si 1er niveau
		if (selection instanceof Node) {
			Node pn = (Node)view.getSelection();
			// The root node has an empty name and adds nothing.
			if (pn.getName().equals(""))
				return;
			// Only the group nodes set the type; a selected parameter leaves it empty, so the
			// output branch is taken.
			if (pn.getName().equals("Input") || pn.getName().equals("Output"))
				type = pn.getName();
		}
		else
			type = ((Node)selection).getType();
		
		if(type.equals("Input")) {
			SimpleDialog d = new SimpleDialog((Container)((GUIComponent)getView()).getGUI(),true,true);
			
			final InputSelector selector = new InputSelector();
			final BeanTree tree = new BeanTree(selector,new InputModel(),"name",new BeanNameBuilder(_ctx));
			
			// Pressing OK only hides the tree; inputs are created by the selector's Add button,
			// one per press.
			d.connectOkSignalTo(new SignalListener() {
				public void signalPerformed(SignalEvent ev) {
					tree.setVisible(false);
				}
			});
			d.setVisibleActions(new String[]{"Ok","Cancel"});
			
			((GenericDialog)d.getGUI()).setCenterComponent(selector);
			((GenericDialog)d.getGUI()).pack();
			
			TreeController ctrl = new TreeController(tree,selector,model);
			ctrl.activate();
			
			tree.setVisible(true);
			d.setVisible(true);
		}
		else {
			model.addOutput(selection);
		}
	}
	
	public class InputModel extends BeanTreeModel {

		public InputModel() {
		}
		
		@Override
		@SuppressWarnings("unchecked")
		public Node getRoot() {
			// A new root is built on each call and is recognised by its type root, not by
			// identity.
			Node root = new Node();
			root.setName("");
			root.setType("root");
			
			return root;
		}
		
		@Override
		@SuppressWarnings("unchecked")
		public List getKids(Object bean) {
			ProjectData data = (ProjectData)_ctx.getInput(DataModelManager.class).getDataModel("PROJECT");
			Node n = (Node)bean;

			// The root lists all file nodes of the project, a file lists its direct Output kids,
			// and any other node is a leaf with null kids.
			if (n.getType().equals("root")) {
				List nodes = data.getAllNodes(data.getProject());
				return DataUtilities.getDataList(nodes,"type","file");
			}

			if (n.getType().equals("file")) {
				List nodes = data.getKidNodes(n);
				return DataUtilities.getDataList(nodes,"type","Output");
			}

			return null;
		}
	}
	
	public static class TreeController extends BeanTreeController {
		InputSelector _selector;
		Node _selection;
		JobModelParamModel _model;
		
		public TreeController(ViewI view, InputSelector selector,JobModelParamModel model) {
			super(view);
			
			// Add creates an input for the output last selected in this tree, then refreshes the
			// tree.
			addTargetAction(this,"add",selector._addButton,ActionEvent.class);
			_model = model;
		}
		
		public void add(ActionEvent e) {
			if ( _selection == null )
				return;
			_model.addInput(_selection);
			BeanTree tree = (BeanTree)getView();
			tree.update();

		}

	    @Override
		public void handleSelection() {
			BeanTree tree = (BeanTree)getView();
			Object selection = tree.getSelection();
			// Only Output nodes can be chosen; any other selection clears it, so Add then does
			// nothing.
			_selection = (selection != null && ((Node)selection).getType().equals("Output") ) ? (Node)selection : null;
			
		}
	    
	}
	
	public void delete(ActionEvent e) {
		ModelParametersComponent view = (ModelParametersComponent)getView();
		JobModelParamModel model = (JobModelParamModel)getView().getModel();
		model.delete(view.getSelection());
	}
}
