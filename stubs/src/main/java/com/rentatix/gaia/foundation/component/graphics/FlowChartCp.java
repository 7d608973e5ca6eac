// Stand-in for the maker's framework class FlowChartCp (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.graphics;

import com.rentatix.gaia.foundation.component.graphics.graphics.LinkGraphic;
import com.rentatix.gaia.foundation.component.graphics.graphics.RectangleGraphic;
import com.rentatix.gaia.foundation.component.graphics.java2D.GraphicPanel;
import com.rentatix.gaia.foundation.controller.GUIComponent;
import com.rentatix.gaia.foundation.model.event.SignalEvent;
import com.rentatix.gaia.foundation.model.event.SignalListener;
import com.rentatix.toolkit.tools.dragndrop.DropImporterI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;

/**
 * A flow chart: shows, in a GraphicPanel inside a scroll pane added to the parent container, the
 * graphics the GraphicFactoryI makes for the data the GraphicDataAccessorI gives (in that order,
 * boxes drawn first), and lets the user work on them with the mouse:
 * <ul>
 * <li>click selects the graphic under the mouse (highest selection potential), ctrl-click adds or
 * removes it, a drag on empty space selects the graphics inside the rubber band;</li>
 * <li>a drag on a selected graphic moves the selected movable graphics; the handle at the
 * bottom-right corner of a single selected resizable graphic resizes it (then update() rebuilds
 * it); both can be undone (getUndoAction);</li>
 * <li>a drag from a linkable graphic to another with Shift (or the middle button, or in link mode
 * 1) draws a link; in box mode (3) a drag draws a box, then the mode returns to 0;</li>
 * <li>double-click opens the graphic with the GraphicEditorI registered for its class (or its
 * nearest superclass); the popup trigger selects the graphic under the mouse and sends the popup
 * signal.</li>
 * </ul>
 * Signals are described in GraphicUIAccessorI. The chart observes its model: a change reloads the
 * graphics (once the chart is shown), keeping the selection by data identifier.
 */
public class FlowChartCp<T> extends GUIComponent
{
	private static final Logger LOGGER = Logger.getLogger(FlowChartCp.class);

	private static final int MODE_SELECT = 0;
	private static final int MODE_LINK = 1;
	private static final int MODE_BOX = 3;
	private static final int DRAG_THRESHOLD = 3;
	private static final int EXPORT_MARGIN = 20;
	private static final int EXPORT_MAX_SIZE = 10000;

	private enum Drag
	{
		NONE, MOVE, RESIZE, RUBBER_BAND, LINK, BOX
	}

	private final GraphicPanel panel_;
	private final JScrollPane scrollPane_;
	private final DropImporterI<String> dropImporter_;
	private final UIAccessor uiAccessor_ = new UIAccessor();
	private final Map<String, List<SignalListener>> listeners_ = new HashMap<String, List<SignalListener>>();
	private final Map<Class<?>, GraphicEditorI> editors_ = new HashMap<Class<?>, GraphicEditorI>();
	/** Selected graphics, the last selected at the end. */
	private final List<Graphic> selection_ = new ArrayList<Graphic>();
	/** Data identifier of each graphic shown. */
	private final Map<Graphic, String> ids_ = new IdentityHashMap<Graphic, String>();
	/** Each entry: the boxes (x, y, width, height) of the graphics before a move or a resize. */
	private final Deque<Map<String, Rectangle2D>> undo_ = new ArrayDeque<Map<String, Rectangle2D>>();
	private final Action undoAction_;
	private final AtomicBoolean reloadPending_ = new AtomicBoolean();

	private GraphicFactoryI factory_;
	private GraphicDataAccessorI<T> accessor_;
	private boolean dataLoaded_;
	private boolean fresh_ = true;
	private boolean reloadAfterDrag_;
	private int mode_ = MODE_SELECT;
	private RectangleGraphic selectionRectangle_;
	private Drag drag_ = Drag.NONE;

	public FlowChartCp(Container parent, DropImporterI<String> dropImporter)
	{
		super(parent, false);
		dropImporter_ = dropImporter;
		panel_ = new GraphicPanel();
		panel_.setAutoscrolls(true);
		MouseHandler mouse = new MouseHandler();
		panel_.addMouseListener(mouse);
		panel_.addMouseMotionListener(mouse);
		if (dropImporter != null)
		{
			panel_.setTransferHandler(new DropHandler());
		}
		scrollPane_ = new JScrollPane(panel_);
		scrollPane_.getVerticalScrollBar().setUnitIncrement(16);
		scrollPane_.getHorizontalScrollBar().setUnitIncrement(16);
		setSource(scrollPane_);
		if (parent != null)
		{
			if (parent.getComponentCount() == 0 && !(parent.getLayout() instanceof BorderLayout))
			{
				parent.setLayout(new BorderLayout());
			}
			parent.add(scrollPane_, BorderLayout.CENTER);
		}
		undoAction_ = new AbstractAction("Undo")
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				undo();
			}
		};
	}

	// ------------------------------------------------------------------ set up

	public void setGraphicFactory(GraphicFactoryI factory)
	{
		factory_ = factory;
		dataLoaded_ = false;
	}

	public GraphicFactoryI getGraphicFactory()
	{
		return factory_;
	}

	public void setDataAccessor(GraphicDataAccessorI<T> accessor)
	{
		accessor_ = accessor;
		dataLoaded_ = false;
	}

	/**
	 * The editor opening the graphics of this class (and of its subclasses that have none); a null
	 * editor removes it.
	 */
	public void registerEditor(Class<?> graphicClass, GraphicEditorI editor)
	{
		if (editor == null)
		{
			editors_.remove(graphicClass);
		}
		else
		{
			editors_.put(graphicClass, editor);
		}
	}

	public GraphicUIAccessorI getUIAccessor()
	{
		return uiAccessor_;
	}

	public GraphicPanel getGraphicPanel()
	{
		return panel_;
	}

	/**
	 * Undoes the last move or resize (and sends the signals of that move or resize).
	 */
	public Action getUndoAction()
	{
		return undoAction_;
	}

	/**
	 * With false, the next showing (setVisible(true)) reloads the graphics, with an empty
	 * selection and undo history.
	 */
	public void isInitialized(boolean initialized)
	{
		dataLoaded_ = initialized;
		if (!initialized)
		{
			fresh_ = true;
		}
	}

	/**
	 * 0: select and move; 1: draw links; 3: draw a box (once).
	 */
	public int getMode()
	{
		return mode_;
	}

	public void setMode(int mode)
	{
		mode_ = mode;
		if (mode == MODE_SELECT)
		{
			panel_.setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * The rectangle being drawn (rubber band, or the box in box mode), or null.
	 */
	public RectangleGraphic getSelectionRectangle()
	{
		return selectionRectangle_;
	}

	/**
	 * The graphic selected last, or null.
	 */
	public Graphic getLastSelection()
	{
		return selection_.isEmpty() ? null : selection_.get(selection_.size() - 1);
	}

	/**
	 * The selected graphics (a copy), the last selected at the end.
	 */
	public List<Graphic> getSelections()
	{
		return new ArrayList<Graphic>(selection_);
	}

	// ------------------------------------------------------------------ view

	@Override
	protected void updateView()
	{
		if (!dataLoaded_)
		{
			loadGraphics();
		}
	}

	/**
	 * The model changed: the graphics are reloaded on the event thread (after the current drag).
	 */
	@Override
	public void update(Observable o, Object arg)
	{
		scheduleReload();
	}

	private void scheduleReload()
	{
		if (!reloadPending_.compareAndSet(false, true))
		{
			return;
		}
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				reloadPending_.set(false);
				if (!dataLoaded_)
				{
					return;
				}
				if (drag_ != Drag.NONE)
				{
					reloadAfterDrag_ = true;
					return;
				}
				loadGraphics();
			}
		});
	}

	private void loadGraphics()
	{
		dataLoaded_ = true;
		boolean fresh = fresh_;
		fresh_ = false;
		List<String> selectedIds = new ArrayList<String>();
		if (!fresh)
		{
			for (Graphic graphic : selection_)
			{
				selectedIds.add(ids_.get(graphic));
			}
		}
		int selectedBefore = selection_.size();
		selection_.clear();
		ids_.clear();
		if (fresh)
		{
			undo_.clear();
		}
		List<Graphic> graphics = new ArrayList<Graphic>();
		Map<String, Graphic> byId = new HashMap<String, Graphic>();
		if (factory_ != null && accessor_ != null)
		{
			List<T> data = accessor_.getData(getModel());
			if (data != null)
			{
				for (T datum : data)
				{
					Graphic graphic;
					try
					{
						graphic = factory_.getGraphic(datum);
					}
					catch (RuntimeException e)
					{
						LOGGER.error("Cannot draw " + datum, e);
						continue;
					}
					if (graphic == null)
					{
						continue;
					}
					String id = accessor_.getDataID(datum);
					graphics.add(graphic);
					ids_.put(graphic, id);
					byId.put(id, graphic);
				}
			}
		}
		for (String id : selectedIds)
		{
			Graphic graphic = byId.get(id);
			if (graphic != null)
			{
				selection_.add(graphic);
			}
		}
		panel_.setGraphics(graphics);
		panel_.setSelection(selection_);
		if (!fresh && selection_.size() != selectedBefore)
		{
			fire(GraphicUIAccessorI.CHANGE_SELECTION_SIGNAL, getSelections());
		}
	}

	@Override
	public void dispose()
	{
		editors_.clear();
		synchronized (listeners_)
		{
			listeners_.clear();
		}
		selection_.clear();
		ids_.clear();
		undo_.clear();
		panel_.setGraphics(Collections.<Graphic>emptyList());
		Container parent = scrollPane_.getParent();
		if (parent != null)
		{
			parent.remove(scrollPane_);
		}
		super.dispose();
	}

	// ------------------------------------------------------------------ pictures

	/**
	 * Writes a JPEG picture of the whole chart to the stream (left open).
	 */
	public void export(OutputStream out) throws IOException
	{
		if (!ImageIO.write(makePicture(), "jpg", out))
		{
			throw new IOException("No JPEG writer available");
		}
	}

	/**
	 * Asks where to save a PNG picture of the whole chart (proposing name.png) and saves it.
	 */
	public void exportSnapshotPicture(String name)
	{
		String fileName = (name == null || name.trim().isEmpty() ? "flow" : name.trim()).replace(File.separatorChar, '_');
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Export Snapshot Picture");
		chooser.setFileFilter(new FileNameExtensionFilter("PNG image", "png"));
		chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), fileName + ".png"));
		if (chooser.showSaveDialog(panel_) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		File file = chooser.getSelectedFile();
		if (!file.getName().toLowerCase().endsWith(".png"))
		{
			file = new File(file.getPath() + ".png");
		}
		if (file.exists() && JOptionPane.showConfirmDialog(panel_, file + " exists. Replace it?",
				"Export Snapshot Picture", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
		{
			return;
		}
		try
		{
			if (!ImageIO.write(makePicture(), "png", file))
			{
				throw new IOException("No PNG writer available");
			}
		}
		catch (IOException e)
		{
			LOGGER.error("Cannot write the picture " + file, e);
			JOptionPane.showMessageDialog(panel_, "Cannot write " + file + ": " + e.getMessage(),
					"Export Snapshot Picture", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * The graphics (without selection marks) on white, with a margin around them.
	 */
	private BufferedImage makePicture()
	{
		if (!SwingUtilities.isEventDispatchThread())
		{
			// The graphics change on the event thread (reloads): the picture is drawn there.
			final BufferedImage[] picture = new BufferedImage[1];
			try
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						picture[0] = makePicture();
					}
				});
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				throw new IllegalStateException("Interrupted while drawing the picture", e);
			}
			catch (InvocationTargetException e)
			{
				throw new IllegalStateException("Cannot draw the picture", e.getCause());
			}
			return picture[0];
		}
		Rectangle2D content = panel_.getContentBounds();
		if (content == null)
		{
			content = new Rectangle2D.Double(0, 0, 100, 60);
		}
		int width = Math.min(EXPORT_MAX_SIZE, (int) Math.ceil(content.getWidth()) + 2 * EXPORT_MARGIN);
		int height = Math.min(EXPORT_MAX_SIZE, (int) Math.ceil(content.getHeight()) + 2 * EXPORT_MARGIN);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try
		{
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, width, height);
			AffineTransform toImage = AffineTransform.getTranslateInstance(EXPORT_MARGIN - content.getX(),
					EXPORT_MARGIN - content.getY());
			panel_.paintGraphics(g, toImage);
		}
		finally
		{
			g.dispose();
		}
		return image;
	}

	// ------------------------------------------------------------------ signals

	private void connect(String signal, SignalListener listener)
	{
		synchronized (listeners_)
		{
			List<SignalListener> list = listeners_.get(signal);
			if (list == null)
			{
				list = new ArrayList<SignalListener>();
				listeners_.put(signal, list);
			}
			list.add(listener);
		}
	}

	private void fire(String signal, Object content)
	{
		List<SignalListener> list;
		synchronized (listeners_)
		{
			List<SignalListener> connected = listeners_.get(signal);
			if (connected == null)
			{
				return;
			}
			list = new ArrayList<SignalListener>(connected);
		}
		SignalEvent event = new SignalEvent(this, signal, content);
		for (SignalListener listener : list)
		{
			try
			{
				listener.signalPerformed(event);
			}
			catch (RuntimeException e)
			{
				LOGGER.error("Signal " + signal + " failed in " + listener, e);
			}
		}
	}

	private void selectionChanged()
	{
		panel_.setSelection(selection_);
		fire(GraphicUIAccessorI.CHANGE_SELECTION_SIGNAL, getSelections());
	}

	private class UIAccessor implements GraphicUIAccessorI
	{
		public void connectChangeSelectionListener(SignalListener listener)
		{
			connect(CHANGE_SELECTION_SIGNAL, listener);
		}

		public void connectGraphicMovedListener(SignalListener listener)
		{
			connect(GRAPHIC_MOVED_SIGNAL, listener);
		}

		public void connectGraphicResizededListener(SignalListener listener)
		{
			connect(GRAPHIC_RESIZED_SIGNAL, listener);
		}

		public void connectStartDragListener(SignalListener listener)
		{
			connect(START_DRAG_SIGNAL, listener);
		}

		public void connectStopDragListener(SignalListener listener)
		{
			connect(STOP_DRAG_SIGNAL, listener);
		}

		public void connectPopupListener(SignalListener listener)
		{
			connect(POPUP_SIGNAL, listener);
		}
	}

	// ------------------------------------------------------------------ undo

	private Map<String, Rectangle2D> boxesOf(List<Graphic> graphics)
	{
		Map<String, Rectangle2D> boxes = new LinkedHashMap<String, Rectangle2D>();
		for (Graphic graphic : graphics)
		{
			String id = ids_.get(graphic);
			if (id != null)
			{
				boxes.put(id, new Rectangle2D.Double(graphic.getX(), graphic.getY(), graphic.getWidth(),
						graphic.getHeight()));
			}
		}
		return boxes;
	}

	private void undo()
	{
		if (mode_ != MODE_SELECT || drag_ != Drag.NONE || undo_.isEmpty())
		{
			return;
		}
		Map<String, Rectangle2D> boxes = undo_.pop();
		Map<String, Graphic> byId = new HashMap<String, Graphic>();
		for (Map.Entry<Graphic, String> entry : ids_.entrySet())
		{
			byId.put(entry.getValue(), entry.getKey());
		}
		List<Graphic> moved = new ArrayList<Graphic>();
		List<Graphic> resized = new ArrayList<Graphic>();
		for (Map.Entry<String, Rectangle2D> entry : boxes.entrySet())
		{
			Graphic graphic = byId.get(entry.getKey());
			if (graphic == null)
			{
				continue;
			}
			Rectangle2D box = entry.getValue();
			if (graphic.getWidth() != box.getWidth() || graphic.getHeight() != box.getHeight())
			{
				graphic.reshape(box.getX(), box.getY(), box.getWidth(), box.getHeight());
				resized.add(graphic);
			}
			else
			{
				graphic.translate(box.getX() - graphic.getX(), box.getY() - graphic.getY());
				moved.add(graphic);
			}
		}
		panel_.repaintView();
		if (!moved.isEmpty())
		{
			fire(GraphicUIAccessorI.GRAPHIC_MOVED_SIGNAL, moved);
		}
		for (Graphic graphic : resized)
		{
			fire(GraphicUIAccessorI.GRAPHIC_RESIZED_SIGNAL, graphic);
		}
		List<Graphic> changed = new ArrayList<Graphic>(moved);
		changed.addAll(resized);
		if (!changed.isEmpty())
		{
			fire(GraphicUIAccessorI.STOP_DRAG_SIGNAL, changed);
		}
	}

	// ------------------------------------------------------------------ mouse

	private static Rectangle2D rectangle(Point a, Point b)
	{
		return new Rectangle2D.Double(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(a.x - b.x),
				Math.abs(a.y - b.y));
	}

	private class MouseHandler extends MouseAdapter
	{
		private Point press_;
		private Point last_;
		private boolean dragging_;
		private boolean popupShown_;
		private Graphic pressed_;
		private Graphic reduceTo_;
		private final List<Graphic> moving_ = new ArrayList<Graphic>();
		private Map<String, Rectangle2D> before_;
		private Rectangle2D newBox_;

		@Override
		public void mousePressed(MouseEvent e)
		{
			panel_.requestFocusInWindow();
			popupShown_ = false;
			if (e.isPopupTrigger())
			{
				popup(e);
				return;
			}
			boolean left = SwingUtilities.isLeftMouseButton(e);
			boolean middle = SwingUtilities.isMiddleMouseButton(e);
			if (!left && !middle)
			{
				return;
			}
			press_ = e.getPoint();
			last_ = press_;
			dragging_ = false;
			reduceTo_ = null;
			pressed_ = null;
			if (mode_ == MODE_BOX)
			{
				drag_ = left ? Drag.BOX : Drag.NONE;
				return;
			}
			boolean toggle = e.isControlDown() || e.isMetaDown();
			if (selection_.size() == 1)
			{
				Graphic selected = selection_.get(0);
				if (left && selected.isResizable() && !(selected instanceof LinkGraphic)
						&& panel_.isOnResizeHandle(selected, press_))
				{
					pressed_ = selected;
					drag_ = Drag.RESIZE;
					return;
				}
			}
			Graphic graphic = panel_.graphicAt(press_);
			pressed_ = graphic;
			if (graphic != null && graphic.isLinkable() && (mode_ == MODE_LINK || e.isShiftDown() || middle))
			{
				drag_ = Drag.LINK;
				return;
			}
			if (!left)
			{
				drag_ = Drag.NONE;
				return;
			}
			if (graphic == null)
			{
				if (!toggle && !selection_.isEmpty())
				{
					selection_.clear();
					selectionChanged();
				}
				drag_ = Drag.RUBBER_BAND;
				return;
			}
			if (toggle)
			{
				if (!selection_.remove(graphic))
				{
					selection_.add(graphic);
				}
				selectionChanged();
				drag_ = Drag.NONE;
				return;
			}
			if (!selection_.contains(graphic))
			{
				selection_.clear();
				selection_.add(graphic);
				selectionChanged();
			}
			else
			{
				// The graphic pressed becomes the last selected; without a drag it becomes the
				// only one, told again (another view may have changed the project's selection).
				selection_.remove(graphic);
				selection_.add(graphic);
				reduceTo_ = graphic;
			}
			drag_ = Drag.MOVE;
		}

		@Override
		public void mouseDragged(MouseEvent e)
		{
			if (drag_ == Drag.NONE || press_ == null)
			{
				return;
			}
			Point p = e.getPoint();
			if (!dragging_)
			{
				if (p.distance(press_) < DRAG_THRESHOLD)
				{
					return;
				}
				if (!startDrag())
				{
					drag_ = Drag.NONE;
					return;
				}
				dragging_ = true;
			}
			switch (drag_)
			{
				case MOVE:
					move(p.x - last_.x, p.y - last_.y);
					break;
				case RESIZE:
					Dimension min = pressed_.getMinimumSize();
					Rectangle2D box = before_.values().iterator().next();
					newBox_ = new Rectangle2D.Double(box.getX(), box.getY(),
							Math.max(min.getWidth(), box.getWidth() + p.x - press_.x),
							Math.max(min.getHeight(), box.getHeight() + p.y - press_.y));
					panel_.setFeedback(newBox_);
					break;
				case RUBBER_BAND:
				case BOX:
					Rectangle2D r = rectangle(press_, p);
					selectionRectangle_ = new RectangleGraphic(r.getX(), r.getY(), r.getWidth(), r.getHeight());
					panel_.setFeedback(r);
					break;
				case LINK:
					Rectangle2D b = pressed_.getBounds();
					panel_.setFeedback(new Line2D.Double(b.getCenterX(), b.getCenterY(), p.x, p.y));
					break;
				default:
					break;
			}
			last_ = p;
			panel_.scrollRectToVisible(new Rectangle(p.x, p.y, 1, 1));
		}

		/**
		 * Answers false when there is nothing to drag.
		 */
		private boolean startDrag()
		{
			switch (drag_)
			{
				case MOVE:
					moving_.clear();
					for (Graphic graphic : selection_)
					{
						if (graphic.isMovable() && !(graphic instanceof LinkGraphic))
						{
							moving_.add(graphic);
						}
					}
					if (moving_.isEmpty())
					{
						return false;
					}
					before_ = boxesOf(moving_);
					break;
				case RESIZE:
					before_ = boxesOf(Collections.singletonList(pressed_));
					if (before_.isEmpty())
					{
						return false;
					}
					newBox_ = null;
					break;
				case RUBBER_BAND:
					return true;
				default:
					break;
			}
			fire(GraphicUIAccessorI.START_DRAG_SIGNAL, pressed_);
			return true;
		}

		/**
		 * Moves the graphics being dragged, keeping them at non-negative coordinates.
		 */
		private void move(int dx, int dy)
		{
			double minX = Double.MAX_VALUE;
			double minY = Double.MAX_VALUE;
			for (Graphic graphic : moving_)
			{
				Rectangle2D b = graphic.getBounds();
				minX = Math.min(minX, Math.min(b.getX(), graphic.getX()));
				minY = Math.min(minY, Math.min(b.getY(), graphic.getY()));
			}
			double mx = Math.max(dx, Math.min(0, -minX));
			double my = Math.max(dy, Math.min(0, -minY));
			for (Graphic graphic : moving_)
			{
				graphic.translate(mx, my);
			}
			panel_.repaintView();
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			if (!popupShown_ && e.isPopupTrigger())
			{
				drag_ = Drag.NONE;
				popup(e);
				return;
			}
			Drag drag = drag_;
			if (drag == Drag.NONE)
			{
				return;
			}
			try
			{
				panel_.setFeedback(null);
				if (!dragging_)
				{
					if (drag == Drag.MOVE && reduceTo_ != null)
					{
						selection_.clear();
						selection_.add(reduceTo_);
						selectionChanged();
					}
					return;
				}
				Point p = e.getPoint();
				switch (drag)
				{
					case MOVE:
						stopMove();
						break;
					case RESIZE:
						stopResize();
						break;
					case RUBBER_BAND:
						stopRubberBand(e.isControlDown() || e.isMetaDown());
						break;
					case LINK:
						stopLink(p);
						break;
					case BOX:
						fire(GraphicUIAccessorI.STOP_DRAG_SIGNAL, selectionRectangle_);
						setMode(MODE_SELECT);
						break;
					default:
						break;
				}
			}
			finally
			{
				drag_ = Drag.NONE;
				dragging_ = false;
				selectionRectangle_ = null;
				moving_.clear();
				if (reloadAfterDrag_)
				{
					reloadAfterDrag_ = false;
					scheduleReload();
				}
			}
		}

		private void stopMove()
		{
			List<Graphic> moved = new ArrayList<Graphic>(moving_);
			boolean changed = false;
			for (Graphic graphic : moved)
			{
				Rectangle2D box = before_.get(ids_.get(graphic));
				changed |= box == null || box.getX() != graphic.getX() || box.getY() != graphic.getY();
			}
			if (!changed)
			{
				return;
			}
			undo_.push(before_);
			fire(GraphicUIAccessorI.GRAPHIC_MOVED_SIGNAL, moved);
			fire(GraphicUIAccessorI.STOP_DRAG_SIGNAL, moved);
		}

		private void stopResize()
		{
			if (newBox_ == null)
			{
				return;
			}
			pressed_.reshape(newBox_.getX(), newBox_.getY(), newBox_.getWidth(), newBox_.getHeight());
			panel_.repaintView();
			undo_.push(before_);
			fire(GraphicUIAccessorI.GRAPHIC_RESIZED_SIGNAL, pressed_);
			List<Graphic> resized = new ArrayList<Graphic>();
			resized.add(pressed_);
			fire(GraphicUIAccessorI.STOP_DRAG_SIGNAL, resized);
		}

		private void stopRubberBand(boolean add)
		{
			if (selectionRectangle_ == null)
			{
				return;
			}
			Rectangle2D band = selectionRectangle_.getBounds();
			List<Graphic> before = new ArrayList<Graphic>(selection_);
			if (!add)
			{
				selection_.clear();
			}
			for (Graphic graphic : panel_.getGraphicList())
			{
				boolean inside;
				if (graphic instanceof LinkGraphic)
				{
					LinkGraphic link = (LinkGraphic) graphic;
					inside = band.contains(link.getElement1().getBounds()) && band.contains(link.getElement2().getBounds());
				}
				else
				{
					inside = band.contains(graphic.getBounds());
				}
				if (inside && !selection_.contains(graphic))
				{
					selection_.add(graphic);
				}
			}
			if (!before.equals(selection_))
			{
				selectionChanged();
			}
		}

		private void stopLink(Point p)
		{
			Graphic target = panel_.graphicAt(p);
			if (target == null || !target.isLinkable() || pressed_ == null)
			{
				return;
			}
			int mode = mode_;
			mode_ = MODE_LINK;
			try
			{
				fire(GraphicUIAccessorI.STOP_DRAG_SIGNAL, new LinkGraphic(pressed_, target));
			}
			finally
			{
				mode_ = mode;
			}
		}

		@Override
		public void mouseClicked(MouseEvent e)
		{
			if (!SwingUtilities.isLeftMouseButton(e) || e.getClickCount() != 2 || mode_ != MODE_SELECT)
			{
				return;
			}
			Graphic graphic = panel_.graphicAt(e.getPoint());
			if (graphic == null)
			{
				return;
			}
			GraphicEditorI editor = null;
			for (Class<?> c = graphic.getClass(); c != null && editor == null; c = c.getSuperclass())
			{
				editor = editors_.get(c);
			}
			if (editor == null)
			{
				return;
			}
			Rectangle2D b = graphic.getBounds();
			try
			{
				editor.open(graphic, e.getX() - (int) b.getX(), e.getY() - (int) b.getY());
			}
			catch (RuntimeException ex)
			{
				LOGGER.error("Cannot open " + graphic, ex);
			}
		}

		/**
		 * Selects the graphic under the mouse (keeping a selection it belongs to; none on the
		 * background), then sends the popup signal.
		 */
		private void popup(MouseEvent e)
		{
			popupShown_ = true;
			if (mode_ == MODE_BOX)
			{
				setMode(MODE_SELECT);
			}
			Graphic graphic = panel_.graphicAt(e.getPoint());
			if (graphic == null)
			{
				// a click on the background always tells that nothing is selected
				selection_.clear();
				selectionChanged();
			}
			else if (!selection_.contains(graphic))
			{
				selection_.clear();
				selection_.add(graphic);
				selectionChanged();
			}
			else
			{
				// told even when unchanged: another view may have changed the project's selection
				selection_.remove(graphic);
				selection_.add(graphic);
				selectionChanged();
			}
			fire(GraphicUIAccessorI.POPUP_SIGNAL, e);
		}
	}

	// ------------------------------------------------------------------ drop

	/**
	 * Hands each line of a dropped text to the drop importer (after the drop point).
	 */
	private class DropHandler extends TransferHandler
	{
		private static final long serialVersionUID = 1L;

		@Override
		public boolean canImport(TransferSupport support)
		{
			return support.isDataFlavorSupported(DataFlavor.stringFlavor);
		}

		@Override
		public boolean importData(TransferSupport support)
		{
			if (!canImport(support))
			{
				return false;
			}
			try
			{
				String data = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);
				if (support.isDrop())
				{
					dropImporter_.setDropPoint(support.getDropLocation().getDropPoint());
				}
				for (String line : data.split("\\r?\\n"))
				{
					if (!line.trim().isEmpty())
					{
						dropImporter_.importData(line.trim());
					}
				}
				return true;
			}
			catch (Exception e)
			{
				LOGGER.error("Cannot import the dropped data", e);
				return false;
			}
		}
	}
}
