// Stand-in for the maker's framework class Graphic (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.graphics;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A drawable part: a box (_x, _y, _width, _height, in its parent's coordinates) holding child
 * parts placed relative to its origin, with a style and user data.
 * <p>
 * The box fields are the graphic's own geometry (getX/getY/getWidth/getHeight). The bounds
 * (setBounds/getBounds) are the area it covers, which may be taller (e.g. statistics drawn below
 * the box, see setCalculatedHeight); until setBounds is called they are the box. Children are
 * drawn relative to the origin of the bounds.
 * <p>
 * Hooks for subclasses: update() rebuilds the parts after the box changed (the views call it after
 * a resize); getSelectionPotential(x, y) says how well a point picks the graphic (0: not at all,
 * the highest wins); isLinkable() lets links be drawn from and to it.
 */
public class Graphic
{
	private static final GraphicManagerI NO_MANAGER = new GraphicManagerI()
	{
		public void repaintView()
		{
		}
	};

	protected double _x;
	protected double _y;
	protected double _width;
	protected double _height;
	protected double _calculatedHeight;

	private Rectangle2D bounds_;
	private Dimension minimumSize_;
	private Style style_ = new Style();
	private Object userData_;
	private boolean movable_ = true;
	private boolean resizable_ = true;
	private boolean box_;
	private Graphic parent_;
	private GraphicManagerI manager_;
	private final List<Graphic> children_ = new ArrayList<Graphic>();

	public Graphic()
	{
	}

	// ------------------------------------------------------------------ hooks

	/**
	 * Rebuilds the parts from the box; the base only makes the bounds the box.
	 */
	public void update()
	{
		bounds_ = null;
	}

	/**
	 * How well (x, y) (in the parent's coordinates) picks this graphic: 0 when it does not.
	 */
	public double getSelectionPotential(int x, int y)
	{
		return getSelectionPotential(getBounds(), x, y);
	}

	/**
	 * 1 when (x, y) lies in the rectangle, else 0.
	 */
	public double getSelectionPotential(Rectangle2D rectangle, int x, int y)
	{
		return rectangle != null && rectangle.contains(x, y) ? 1 : 0;
	}

	/**
	 * Whether links can be drawn from and to this graphic.
	 */
	public boolean isLinkable()
	{
		return false;
	}

	// ------------------------------------------------------------------ parts

	/**
	 * Removes every part.
	 */
	public void clear()
	{
		for (Graphic child : children_)
		{
			child.parent_ = null;
		}
		children_.clear();
	}

	/**
	 * Adds a part, drawn after (over) the parts added before.
	 */
	public void addGraphic(Graphic graphic)
	{
		graphic.parent_ = this;
		children_.add(graphic);
	}

	// ------------------------------------------------------------------ geometry

	public double getX()
	{
		return _x;
	}

	public double getY()
	{
		return _y;
	}

	public double getWidth()
	{
		return _width;
	}

	public double getHeight()
	{
		return _height;
	}

	public void setCalculatedHeight(double height)
	{
		_calculatedHeight = height;
	}

	public double getCalculatedHeight()
	{
		return _calculatedHeight;
	}

	/**
	 * Sets the area covered (the box fields are left as they are).
	 */
	public void setBounds(Rectangle2D bounds)
	{
		bounds_ = new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
	}

	/**
	 * The area covered, in the parent's coordinates (a copy).
	 */
	public Rectangle2D getBounds()
	{
		if (bounds_ == null)
		{
			return new Rectangle2D.Double(_x, _y, _width, _height);
		}
		return (Rectangle2D) bounds_.clone();
	}

	/**
	 * The smallest box a resize may give (null: 1 x 1).
	 */
	public void setMinimumSize(Dimension size)
	{
		minimumSize_ = size;
	}

	public Dimension getMinimumSize()
	{
		return minimumSize_ == null ? new Dimension(1, 1) : minimumSize_;
	}

	/**
	 * Moves the box and the bounds by (dx, dy).
	 */
	public void translate(double dx, double dy)
	{
		_x += dx;
		_y += dy;
		if (bounds_ != null)
		{
			bounds_.setRect(bounds_.getX() + dx, bounds_.getY() + dy, bounds_.getWidth(), bounds_.getHeight());
		}
	}

	/**
	 * Gives the graphic a new box and rebuilds it (update()).
	 */
	public void reshape(double x, double y, double width, double height)
	{
		double dx = x - _x;
		double dy = y - _y;
		translate(dx, dy);
		_width = width;
		_height = height;
		update();
	}

	protected int i(double value)
	{
		return (int) value;
	}

	// ------------------------------------------------------------------ attributes

	public Style getStyle()
	{
		return style_;
	}

	public void setStyle(Style style)
	{
		style_ = style == null ? new Style() : style;
	}

	public Object getUserData()
	{
		return userData_;
	}

	public void setUserData(Object userData)
	{
		userData_ = userData;
	}

	public boolean isMovable()
	{
		return movable_;
	}

	public void setMovable(boolean movable)
	{
		movable_ = movable;
	}

	public boolean isResizable()
	{
		return resizable_;
	}

	public void setResizable(boolean resizable)
	{
		resizable_ = resizable;
	}

	/**
	 * A box (frame) is drawn under the other graphics.
	 */
	public boolean isBox()
	{
		return box_;
	}

	public void setisBox(boolean box)
	{
		box_ = box;
	}

	/**
	 * The view showing this graphic (that of its parent for a part); never null.
	 */
	public GraphicManagerI getGraphicManager()
	{
		if (manager_ != null)
		{
			return manager_;
		}
		return parent_ != null ? parent_.getGraphicManager() : NO_MANAGER;
	}

	public void setGraphicManager(GraphicManagerI manager)
	{
		manager_ = manager;
	}

	// ------------------------------------------------------------------ drawing

	/**
	 * Draws the graphic then its parts. The transform maps the parent's coordinates to the device;
	 * shapes are transformed, line widths and text sizes are not.
	 */
	public void paint(Graphics2D g, AffineTransform toDevice)
	{
		paintGraphic(g, toDevice);
		if (children_.isEmpty())
		{
			return;
		}
		Rectangle2D bounds = getBounds();
		AffineTransform childTransform = new AffineTransform(toDevice);
		childTransform.translate(bounds.getX(), bounds.getY());
		for (Graphic child : new ArrayList<Graphic>(children_))
		{
			child.paint(g, childTransform);
		}
	}

	/**
	 * Draws this graphic alone (its parts excluded); the base draws nothing.
	 */
	protected void paintGraphic(Graphics2D g, AffineTransform toDevice)
	{
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "[" + _x + "," + _y + "," + _width + "," + _height + "]"
				+ (userData_ != null ? " " + userData_ : "");
	}
}
