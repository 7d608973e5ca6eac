/*
 * Drives a flow chart view by reacting to signals from its graphics component. Moves and resizes
 * write node bounds into the project model and set _dragged. The following stop-drag signal
 * persists those bounds through the "DATA" service and clears the flag. A stop drag in link mode
 * creates a link, and in box mode adds a box under containerNode_. Selection changes rebuild
 * _selectedElement, _selectedLinks and the model selection. Popups pick one of three prebuilt menu
 * lists based on that state. Production board windows are opened or re-shown per process node.
 */
package com.rentatix.geodesk.component.flow;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.foundation.command.CascadedContext;
import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.command.SimpleCommandBuilder;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.graphics.FlowChartCp;
import com.rentatix.gaia.foundation.component.graphics.Graphic;
import com.rentatix.gaia.foundation.component.graphics.graphics.LinkGraphic;
import com.rentatix.gaia.foundation.component.graphics.graphics.RectangleGraphic;
import com.rentatix.gaia.foundation.component.menumanager.CommandMenuItemBuilder;
import com.rentatix.gaia.foundation.component.menumanager.MenuBuilder;
import com.rentatix.gaia.foundation.component.menumanager.MenuEntryBuilderI;
import com.rentatix.gaia.foundation.component.menumanager.SeparatorBuilder;
import com.rentatix.gaia.foundation.component.menumanager.VoidItemBuilder;
import com.rentatix.gaia.foundation.model.event.SignalEvent;
import com.rentatix.gaia.foundation.model.event.SignalListener;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GedeonController;
import com.rentatix.geodesk.component.filesactions.FileViewUtils;
import com.rentatix.geodesk.component.flow.command.CopyElementCommandBuilder;
import com.rentatix.geodesk.component.flow.command.DefaultOpenCommandBuilder;
import com.rentatix.geodesk.component.flow.command.DeleteElementCommandBuilder;
import com.rentatix.geodesk.component.flow.command.LinksMenuBuilder;
import com.rentatix.geodesk.component.flow.command.MoveToFolderCommandBuilder;
import com.rentatix.geodesk.component.flow.command.NewElementMenuBuilder;
import com.rentatix.geodesk.component.flow.command.OpenAttachCommandBuilder;
import com.rentatix.geodesk.component.flow.command.OpenFilesViewCommandBuilder;
import com.rentatix.geodesk.component.flow.command.OpenTableMenuBuilder;
import com.rentatix.geodesk.component.flow.command.OpenWithMenuItemBuilder;
import com.rentatix.geodesk.component.flow.command.OpenXtraCommandBuilder;
import com.rentatix.geodesk.component.flow.command.PasteElementMenuBuilder;
import com.rentatix.geodesk.component.flow.command.ProductionBoardCommandBuilder;
import com.rentatix.geodesk.component.flow.command.ProductionBoardMenuBuilder;
import com.rentatix.geodesk.component.flow.command.SequenceMenuBuilder;
import com.rentatix.geodesk.component.flow.command.UseTableMenuBuilder;
import com.rentatix.geodesk.component.jobgenerator.JobGeneratorCommandBuilder;
import com.rentatix.geodesk.component.jobtables.JobTableCommandBuilder;
import com.rentatix.geodesk.component.production.gui.prod.ProductionProcGUI;
import com.rentatix.geodesk.component.production.view.ProductionView;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Link;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

public class FlowChartController extends GedeonController implements SignalListener {
	private static final Logger LOGGER = Logger.getLogger(FlowChartController.class);
	/**
	 * Read once at class load: only the exact value "enabled" turns the move-to-folder entry on,
	 * and any other or missing value leaves it off. _enableXtra below applies the same rule per
	 * instance.
	 */
	private static final boolean ENABLE_MOVE_TO_FOLDER = System.getProperty("pulse.flow.move_to_folder", "disabled")
			.equals("enabled");
	private final boolean _enableXtra = System.getProperty("pulse.flow.xtra", "disabled").equals("enabled");

	/**
	 * Set by move and resize signals; cleared only when a stop-drag signal with list content has
	 * sent the update.
	 */
	private boolean _dragged = false;
	/**
	 * Filled only while adding a link, with the links of the first node's parent; null before
	 * that.
	 */
	protected List<Link> _allLinks;
	protected List<Link> _selectedLinks;
	protected Node _selectedElement;

	/**
	 * Node whose flow is shown: parent of boxes drawn in box mode and the process a flow
	 * production board opens for.
	 */
	protected Node containerNode_;

	/**
	 * Position of the last popup request, in the source component's coordinates.
	 */
	private Point point_;
	private List<MenuEntryBuilderI> selectionMenuEntries_;
	private List<MenuEntryBuilderI> voidMenuEntries_;
	private List<MenuEntryBuilderI> linkMenuEntries_;

	protected boolean _isEditable = true;

	private MenuBuilder menuBuilder_;

	/**
	 * Static, so shared by every controller; it keeps board mask names distinct across windows.
	 */
	private static int _count = 1;

	/**
	 * Editability is read once here. The menus are built from getContext() during construction, so
	 * the context must be usable at that point.
	 */
	public FlowChartController(GDContext ctx, String maskName) {
		super(ctx, maskName);
		_selectedLinks = new ArrayList<Link>();
		_isEditable = ctx.isProjectEditable();
		initMenuBuilder();

	}

	/**
	 * Builds the three entry lists: empty space (creation entries, paste, sequence, flow board),
	 * links (link commands and delete) and nodes (open, table, production and edit commands). List
	 * order is menu order. A disabled optional feature gets a VoidItemBuilder in its place.
	 */
	private void initMenuBuilder() {
		menuBuilder_ = new MenuBuilder();
		voidMenuEntries_ = Lists.newArrayList();
		voidMenuEntries_.add(new SeparatorBuilder("Create New..."));
		NewElementMenuBuilder newElementMenuBuilder = new NewElementMenuBuilder();
		for (MenuEntryBuilderI newStuff : newElementMenuBuilder.getMenuEntryBuilders(getContext())) {
			voidMenuEntries_.add(newStuff);
		}
		voidMenuEntries_.addAll(Arrays.asList(
				new SeparatorBuilder(),
				new PasteElementMenuBuilder(true),
				new SequenceMenuBuilder(),
				CommandMenuItemBuilder.make(new FlowProductionBoardCommandBuilder())));

		linkMenuEntries_ = new ArrayList();
		for (CommandBuilder cmd : new LinksMenuBuilder().getCommandBuilders(getContext())) {
			linkMenuEntries_.add(CommandMenuItemBuilder.make(cmd));
		}
		linkMenuEntries_.add(new SeparatorBuilder());
		linkMenuEntries_.add(CommandMenuItemBuilder.make(new DeleteElementCommandBuilder()));

		List<MenuEntryBuilderI> allElements = new ArrayList<MenuEntryBuilderI>();

		// Open
		ArrayList<MenuEntryBuilderI> firstList = Lists
				.newArrayList(CommandMenuItemBuilder.make(new DefaultOpenCommandBuilder()),
						new OpenWithMenuItemBuilder(),
						(_enableXtra) ? CommandMenuItemBuilder.make(new OpenXtraCommandBuilder())
								: new VoidItemBuilder(),
						CommandMenuItemBuilder.make(new OpenAttachCommandBuilder(this)));
		allElements.addAll(firstList);

		// Open in files view
		if (FileViewUtils.fileViewIsEnabled())
			allElements.add(CommandMenuItemBuilder.make(new OpenFilesViewCommandBuilder()));

		List<MenuEntryBuilderI> secondList = Lists.newArrayList(
				new OpenTableMenuBuilder(),
				new SeparatorBuilder(),
				CommandMenuItemBuilder.make(new JobTableCommandBuilder()),
				new UseTableMenuBuilder(),
				new SeparatorBuilder(),
				CommandMenuItemBuilder.make(new JobGeneratorCommandBuilder()),
				CommandMenuItemBuilder.make(new ProductionBoardCommandBuilder()),
				new ProductionBoardMenuBuilder(),
				new SeparatorBuilder(),
				ENABLE_MOVE_TO_FOLDER ? CommandMenuItemBuilder.make(new MoveToFolderCommandBuilder())
						: new VoidItemBuilder(),
				CommandMenuItemBuilder.make(new CopyElementCommandBuilder()),

				CommandMenuItemBuilder.make(new DeleteElementCommandBuilder()));

		allElements.addAll(secondList);

		selectionMenuEntries_ = allElements;

	}

	MenuBuilder getMenuBuilder() {
		return menuBuilder_;
	}

	/**
	 * Guava's concat returns a view, so later changes to either list show through it. Link entries
	 * are not included.
	 */
	Iterable<MenuEntryBuilderI> getAllMenuEntries() {
		return Iterables.concat(selectionMenuEntries_, voidMenuEntries_);
	}

	List<MenuEntryBuilderI> getMenuEntriesForSelection() {
		return selectionMenuEntries_;
	}

	/**
	 * Also makes the container the current element until the next selection or drag changes it.
	 */
	public void setNode(Node node) {
		containerNode_ = node;
		_selectedElement = node;
	}

	public Node getContainerNode() {
		return containerNode_;
	}

	/**
	 * Silently does nothing in a read-only project. containerNode_ must be set, since the board is
	 * keyed by its id.
	 */
	public void openProductionBoard() {
		if (_isEditable)
			activateProductionBoard(containerNode_);
	}

	/**
	 * True only for a container of type "process" in an editable project; a null or other-typed
	 * container gives false.
	 */
	public boolean checkOpenProductionBoardContext() {
		if (containerNode_ == null) {
			return false;
		} else if ("process".equals(containerNode_.getType())) {
			return _isEditable;
		} else {
			return false;
		}

	}

	public Point getPoint() {
		return point_;
	}

	public void setPoint(Point p) {
		point_ = p;
	}

	void handlePopup(MouseEvent e) {
		final int x = e.getX();
		final int y = e.getY();
		// Stored so commands run from this popup can read where it was requested.
		point_ = new Point(x, y);

		// A child context adds the mouse event for the menu builders without registering it in the
		// controller's own context.
		CascadedContext context = new CascadedContext(getContext());
		context.registerInput(MouseEvent.class, e);

		// Node selected: node entries; otherwise link entries or, with nothing selected, the creation entries
		List<MenuEntryBuilderI> menuEntries = selectionMenuEntries_;
		if (getSelectedElement() == null) {
			if (getSelectedLinks().isEmpty()) {
				menuEntries = voidMenuEntries_;
			} else {
				menuEntries = linkMenuEntries_;
			}
		}

		menuBuilder_.setEntryBuilders(menuEntries);
		JPopupMenu popup = menuBuilder_.buildPopupMenu(context);

		popup.show(e.getComponent(), x, y);
	}

	/**
	 * Returns the value before incrementing: the first call gives 1, the next 2.
	 */
	public static int getCount() {
		int count = _count;
		_count++;
		return count;

	}

	private void activateProductionBoard(Node process) {

		MaskManager.instance().setWaitCursor();

		// Lookup uses the name without the counter suffix. For process id 42 it asks for
		// "PRODUCTION_BOARD_42_0", while a new board is registered as "PRODUCTION_BOARD_42_0_<n>".
		Mask mask = MaskManager.instance().getLastMask("PRODUCTION_BOARD_" + process.getId() + "_0");
		if (mask != null) {
			((JFrame) mask.getRootComponent()).toFront();
			((JFrame) mask.getRootComponent()).setExtendedState(JFrame.NORMAL);
			MaskManager.instance().setDefaultCursor();
			return;
		}

		JFrame frame = new JFrame();
		String maskName = "PRODUCTION_BOARD_" + process.getId() + "_0_" + getCount();
		MaskManager.instance().register(maskName, ProductionProcGUI.class);
		ProductionView prView = new ProductionView(getContext(), frame, process, maskName);
		prView.setVisible(true);

		MaskManager.instance().setDefaultCursor();
	}

	@Override
	public void signalPerformed(SignalEvent ev) {

		// Stop processing events if controller has been dismantled
		if (!isRunning()) {
			return;
		}

		ProjectModel model = (ProjectModel) getView().getModel();
		Node node;
		Object o;
		if (ev.getName().equals("GRAPHIC_MOVED_SIGNAL")) {
			// Only graphics holding a Node get their bounds written; after the loop,
			// _selectedElement is the last such node in the list.
			List<Graphic> selection = (List<Graphic>) ev.getContent();
			for (Graphic graphic : selection) {
				o = graphic.getUserData();
				if (!(o instanceof Node))
					continue;
				node = (Node) o;
				_selectedElement = node;
				updatePropertyValuesForNodeBounds(model, graphic, node);
			}
			_dragged = true;

		} else if (ev.getName().equals("GRAPHIC_RESIZED_SIGNAL")) {
			Graphic graphic = (Graphic) ev.getContent();
			o = graphic.getUserData();
			if (!(o instanceof Node))
				return;
			node = (Node) o;
			_selectedElement = node;
			_dragged = true;
			updatePropertyValuesForNodeBounds(model, graphic, node);
		} else if (ev.getName().equals("STOP_DRAG_SIGNAL")) {
			FlowChartCp view = ((FlowComponent) getView()).getFlowChartComponent();
			if (view == null) {
				return;
			}

			RectangleGraphic rect = view.getSelectionRectangle();
			// Both ends of the drawn link are cast to Node. The link is refused when both ends
			// share an id, or when a link with the same from and to already exists under the first
			// node's parent.
			if (view.getMode() == 1) { // Adding a link
				Object evContent = ev.getContent();
				if (evContent instanceof LinkGraphic) {
					LinkGraphic lg = (LinkGraphic) evContent;
					Graphic graphic1 = lg.getElement1();
					Graphic graphic2 = lg.getElement2();
					Node node1 = (Node) graphic1.getUserData();
					Node node2 = (Node) graphic2.getUserData();

					Node parent = model.getParent(node1);
					// Ids are compared because the two graphics may hold distinct objects for one
					// node.
					if (node1.getId() == node2.getId())
						return;

					ProjectData pdata = (ProjectData) getContext().getInput(
							DataModelManager.class).getDataModel("PROJECT");
					_allLinks = pdata.getLinks(parent);
					// Direction matters here: an existing A-to-B link blocks another A-to-B, but
					// not B-to-A.
					if (isExistingLink(_allLinks, node1, node2))
						return;

					// The link is created under the first node's parent, then inserted through the
					// "DATA" service.
					Link link = getProjectData().createLink(parent, node1, node2);

					DataServiceI dataService = (DataServiceI) getContext().getInput(
							ServiceManager.class).get("DATA");
					dataService.insert(link);
				} else {
					LOGGER.info("Ignoring event due to unexpected event content. Expecting LinkGraphic, got "
							+ evContent.getClass());
				}
			} else if (view.getMode() == 3 && rect != null) { // Adding a box
				// The selection rectangle is truncated to int, and a box is created only when both
				// sides exceed 20; a 25 by 15 drag adds nothing.
				int ww = (int) rect.getWidth();
				int hh = (int) rect.getHeight();

				if (ww > 20 && hh > 20) {
					model.addNode(containerNode_, "box", (int) rect.getX(),
							(int) rect.getY(),
							(int) rect.getWidth(),
							(int) rect.getHeight());
				}
			} else if (_dragged) { // Graphic moved
				Object content = ev.getContent();
				if (content instanceof List) {
					List<Graphic> list = (List<Graphic>) content;
					sendUpdate(model, list);
					_dragged = false;
				} else {
					LOGGER.info("Ignored signal with unexpected content (not a list): " + ev.getName() + " - "
							+ content);
				}
			}
		} else if (ev.getName().equals("POPUP_SIGNAL")) {
			MouseEvent e = (MouseEvent) ev.getContent();
			handlePopup(e);
		} else if (ev.getName().equals("CHANGE_SELECTION_SIGNAL")) {
			handleSelection();
		}

	}

	private void updatePropertyValuesForNodeBounds(ProjectModel model, Graphic graphic, Node node) {
		// Casting drops the fraction, so an x of 10.7 is stored as "10".
		model.setPropertyValue(node, "x", String.valueOf((int) graphic.getX()));
		model.setPropertyValue(node, "y", String.valueOf((int) graphic.getY()));
		model.setPropertyValue(node, "width", String.valueOf((int) graphic.getWidth()));
		model.setPropertyValue(node, "height", String.valueOf((int) graphic.getHeight()));
	}

	/**
	 * With graphics given, the bound properties of every node among them go to the "DATA" service
	 * in one update. With a null or empty list, only _selectedElement's bounds are pushed through
	 * the model.
	 */
	private void sendUpdate(ProjectModel model, List<Graphic> list) {
		if (list != null && !list.isEmpty()) {
			List<Property> properties = new ArrayList<Property>();
			Iterator<Graphic> iter = list.iterator();
			while (iter.hasNext()) {
				Graphic g = iter.next();
				Object o = g.getUserData();
				if (o instanceof Node) {
					Node node = (Node) o;
					updatePropertyListOfNodeBounds(node, model, properties);
				}
			}
			DataServiceI dataService = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");
			dataService.update(properties);
			properties.clear();
		} else {
			if (_selectedElement != null) {
				List<Property> properties = new ArrayList<Property>();
				updatePropertyListOfNodeBounds(_selectedElement, model, properties);
				model.updateNode(_selectedElement, properties);
			}
		}
	}

	private void updatePropertyListOfNodeBounds(Node node, ProjectModel model, List<Property> properties) {
		// Bound properties the node lacks are skipped, so each node adds at most four properties.
		String[] boundPropNames = new String[] { "x", "y", "width", "height" };
		for (String name : boundPropNames) {
			Property p = model.getProperty(node, name);
			if (p != null) {
				properties.add(p);
			}
		}
	}

	/**
	 * The last selected graphic decides _selectedElement, and the model selection is then rebuilt.
	 * UPDATE_ELEMENT_SELECTION is then sent, with the model's selected node when no node is last
	 * selected, else with the node last selected (also when several graphics are selected: the
	 * open ProdBoard reads the whole selection from the model). FLOW_SELECTION_CHANGED is always sent.
	 */
	private void handleSelection() {
		FlowComponent view = (FlowComponent) getView();
		FlowChartCp flowChartCp = view.getFlowChartComponent();
		Graphic last = flowChartCp.getLastSelection();
		ProjectModel model = (ProjectModel) getView().getModel();

		// Retrieve the node selection:
		if (last != null) {
			Object o = last.getUserData();
			if (o instanceof Node) {
				_selectedElement = (Node) last.getUserData();
			} else {
				_selectedElement = null;
			}
		} else {
			_selectedElement = null;
		}

		// The model selection and link selection are reset before rebuilding, so graphics no
		// longer selected drop out.
		model.clearSelection();
		_selectedLinks.clear();

		List selectedGraph = flowChartCp.getSelections();

		if (_selectedElement == null) { // No Node Graphic selected:

			// Nothing selected at all: the selections stay cleared, and the message below carries
			// whatever the model reports as selected node.
			if (selectedGraph == null || selectedGraph.size() < 1) {
			} else { // At least one graphic element selected in the flow, get nodes and links:
				model.clearSelection();
				Iterator<Graphic> iter = selectedGraph.iterator();
				while (iter.hasNext()) {
					Graphic graphic = iter.next();
					Object o = graphic.getUserData();
					if (o != null) {
						if (o instanceof Node) {
							model.addSelection((Node) o);
						} else if (o instanceof Link) {
							_selectedLinks.add((Link) o);
						}
					}
				}
			}

			Messaging.instance().send(new Message("UPDATE_ELEMENT_SELECTION", model.getSelectedNode()));

		} else {
			// Several graphics selected with a node last: all nodes and links among them are
			// collected, while the message still names only the last node.
			if (selectedGraph != null && selectedGraph.size() > 1) { // On Node Graphic selected, but multiple graphics selected:
				model.clearSelection();
				_selectedLinks.clear();
				Iterator<Graphic> iter = selectedGraph.iterator();
				while (iter.hasNext()) {
					Graphic graphic = iter.next();
					Object o = graphic.getUserData();
					if (o != null) {
						if (o instanceof Node) {
							model.addSelection((Node) o);
						} else if (o instanceof Link) {
							_selectedLinks.add((Link) o);
						}
					}
				}
			} else { // One Node Graphic selected
				model.clearSelection();
				model.addSelection(_selectedElement);
			}
			Messaging.instance().send(new Message("UPDATE_ELEMENT_SELECTION", _selectedElement));
		}
		flowChartCp.notifyToConnectedComponents(new Message("FLOW_SELECTION_CHANGED", _selectedElement));
	}

	/**
	 * Returns false for a null node, a null list or an empty list. Otherwise it checks whether any
	 * link runs from node1 to node2 in that direction.
	 */
	private boolean isExistingLink(List<Link> allLinks, Node node1, Node node2) {
		if ((node1 == null) || (node2 == null) || (allLinks == null) || allLinks.isEmpty())
			return false;

		int idnode1 = node1.getId();
		int idnode2 = node2.getId();
		int idFrom, idTo;
		Iterator<Link> iterLinks = allLinks.iterator();
		Link link;

		while (iterLinks.hasNext()) {
			link = iterLinks.next();
			idFrom = link.getFromId();
			idTo = link.getToId();
			if ((idTo == idnode2) && (idFrom == idnode1))
				return true;
		}

		return false;
	}

	/**
	 * Returns the live list, which every selection change clears and refills.
	 */
	public List<Link> getSelectedLinks() {
		return _selectedLinks;
	}

	public List<Link> getAllLinks() {
		return _allLinks;
	}

	public Node getSelectedElement() {
		return _selectedElement;
	}

	public void setSelectedElement(Node selectedElement) {
		_selectedElement = selectedElement;
	}

	/**
	 * Empties the empty-space and node menus, so later popups for those cases show no entries. The
	 * link menu is kept.
	 */
	public void clearMenuEntries() {
		voidMenuEntries_.clear();
		selectionMenuEntries_.clear();
	}

	/**
	 * Offered in the empty-space menu. It opens the board for the container node; the entry is
	 * enabled only where the board opens (checkOpenProductionBoardContext): in a folder's flow of
	 * an editable project.
	 */
	private class FlowProductionBoardCommandBuilder extends SimpleCommandBuilder {
		FlowProductionBoardCommandBuilder() {
			setLabel("Flow Production Board");
			setImage(ImageIconService.getGaiaIcon("silk/table_multiple.png").getImage());
			setDescription("Opens a production board window for the entire flow");
		}

		@Override
		public Status executeCommand(ContextI context) {
			// Reports success even when openProductionBoard did nothing because the project is not
			// editable.
			openProductionBoard();
			return Status.fromSuccess();
		}

		@Override
		public boolean isApplicableTo(ContextI context) {
			return checkOpenProductionBoardContext();
		}
	}
}
