// Stand-in for the maker's framework class GraphicPanel (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.graphics.java2D;

import com.rentatix.gaia.foundation.component.graphics.Graphic;
import com.rentatix.gaia.foundation.component.graphics.GraphicDataInfoI;
import com.rentatix.gaia.foundation.component.graphics.GraphicManagerI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The Swing panel showing graphics. Their coordinates are mapped to the panel by a transform
 * (identity by default: graphic coordinates are panel pixels). It draws them through its renderer
 * on a white background, marks the selected ones, picks the graphic under a point, shows the
 * GraphicDataInfoI text of the graphic under the mouse as tool tip, and takes the size of what it
 * shows (unless a preferred size was set).
 */
public class GraphicPanel extends JPanel implements GraphicManagerI
{
	private static final long serialVersionUID = 1L;
	private static final int MARGIN = 40;

	private final GraphicRenderer renderer_ = new GraphicRenderer(this);
	private final List<Graphic> graphics_ = new ArrayList<Graphic>();
	private final Set<Graphic> selection_ = new LinkedHashSet<Graphic>();
	private AffineTransform toDevice_ = new AffineTransform();
	private Shape feedback_;
	private GraphicDataInfoI dataInfo_;

	public GraphicPanel()
	{
		super(null);
		setBackground(Color.WHITE);
		setOpaque(true);
		setFocusable(true);
	}

	public GraphicRenderer getRenderer()
	{
		return renderer_;
	}

	// ------------------------------------------------------------------ content

	/**
	 * Shows these graphics: boxes first, then the others in the given order.
	 */
	public void setGraphics(List<Graphic> graphics)
	{
		graphics_.clear();
		for (Graphic graphic : graphics)
		{
			if (graphic.isBox())
			{
				graphics_.add(graphic);
			}
		}
		for (Graphic graphic : graphics)
		{
			if (!graphic.isBox())
			{
				graphics_.add(graphic);
			}
		}
		for (Graphic graphic : graphics_)
		{
			graphic.setGraphicManager(this);
		}
		selection_.retainAll(graphics_);
		repaintView();
	}

	/**
	 * The graphics shown, in drawing order.
	 */
	public List<Graphic> getGraphicList()
	{
		return Collections.unmodifiableList(graphics_);
	}

	public void setSelection(Collection<Graphic> selection)
	{
		selection_.clear();
		selection_.addAll(selection);
		repaint();
	}

	/**
	 * A shape (graphic coordinates) drawn dashed over the graphics, e.g. a rubber band; null:
	 * none.
	 */
	public void setFeedback(Shape feedback)
	{
		feedback_ = feedback;
		repaint();
	}

	public AffineTransform getTransform()
	{
		return new AffineTransform(toDevice_);
	}

	public void setTransform(AffineTransform toDevice)
	{
		toDevice_ = new AffineTransform(toDevice);
	}

	public void setDataInfo(GraphicDataInfoI dataInfo)
	{
		dataInfo_ = dataInfo;
		setToolTipText(dataInfo == null ? null : "");
	}

	// ------------------------------------------------------------------ geometry

	/**
	 * The panel point in graphic coordinates.
	 */
	private Point2D toGraphic(Point point)
	{
		try
		{
			return toDevice_.inverseTransform(point, null);
		}
		catch (NoninvertibleTransformException e)
		{
			return new Point2D.Double(point.x, point.y);
		}
	}

	/**
	 * The graphic under the panel point: the one with the highest selection potential (the one
	 * drawn last on a tie), or null.
	 */
	public Graphic graphicAt(Point point)
	{
		Point2D p = toGraphic(point);
		boolean identity = toDevice_.isIdentity();
		Graphic best = null;
		double bestPotential = 0;
		for (int i = graphics_.size() - 1; i >= 0; i--)
		{
			Graphic graphic = graphics_.get(i);
			double potential = identity ? graphic.getSelectionPotential((int) Math.floor(p.getX()),
					(int) Math.floor(p.getY())) : (graphic.getBounds().contains(p) ? 1 : 0);
			if (potential > bestPotential)
			{
				best = graphic;
				bestPotential = potential;
			}
		}
		return best;
	}

	/**
	 * Whether the panel point is on the resize handle of the graphic.
	 */
	public boolean isOnResizeHandle(Graphic graphic, Point point)
	{
		Rectangle2D handle = renderer_.getResizeHandle(graphic, toDevice_);
		handle.setRect(handle.getX() - 2, handle.getY() - 2, handle.getWidth() + 4, handle.getHeight() + 4);
		return handle.contains(point);
	}

	/**
	 * The union of the bounds of the graphics (graphic coordinates), or null when there is none.
	 */
	public Rectangle2D getContentBounds()
	{
		Rectangle2D content = null;
		for (Graphic graphic : graphics_)
		{
			Rectangle2D b = graphic.getBounds();
			if (b.isEmpty())
			{
				continue;
			}
			if (content == null)
			{
				content = b;
			}
			else
			{
				content.add(b);
			}
		}
		return content;
	}

	@Override
	public Dimension getPreferredSize()
	{
		if (isPreferredSizeSet())
		{
			return super.getPreferredSize();
		}
		Rectangle2D content = getContentBounds();
		if (content == null)
		{
			return new Dimension(MARGIN, MARGIN);
		}
		Rectangle2D b = toDevice_.createTransformedShape(content).getBounds2D();
		return new Dimension((int) Math.ceil(Math.max(0, b.getMaxX())) + MARGIN,
				(int) Math.ceil(Math.max(0, b.getMaxY())) + MARGIN);
	}

	// ------------------------------------------------------------------ drawing

	/**
	 * Takes the size of what is shown and draws again (on the event thread).
	 */
	public void repaintView()
	{
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					repaintView();
				}
			});
			return;
		}
		revalidate();
		repaint();
	}

	/**
	 * Draws the graphics, without selection marks, on the given graphics (e.g. of an image); the
	 * transform maps the graphic coordinates to it.
	 */
	public void paintGraphics(Graphics2D g, AffineTransform toDevice)
	{
		g.setFont(getFont());
		renderer_.paint(g, graphics_, toDevice, null, null);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g.create();
		try
		{
			renderer_.paint(g2, graphics_, toDevice_, selection_, feedback_);
		}
		finally
		{
			g2.dispose();
		}
	}

	@Override
	public String getToolTipText(MouseEvent event)
	{
		if (dataInfo_ == null)
		{
			return null;
		}
		Graphic graphic = graphicAt(event.getPoint());
		if (graphic == null)
		{
			return null;
		}
		String info = dataInfo_.getInfo(graphic);
		if (info == null || info.isEmpty())
		{
			return null;
		}
		return "<html>" + info.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</html>";
	}
}
