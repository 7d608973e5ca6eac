/*
 * Base graphic for a project node: the constructor reads position, size and colour from the node's
 * model properties, and update rebuilds a framed gradient box with the type icon and name.
 * drawStat adds statistics rows below the box, one per index, and drawStatForFileOnTask adds a
 * single status strip; update clears the names and flag these record, so stats must be drawn again
 * after each update. getPart maps a click position back to the box, a named stats row or the
 * strip. Subclasses override update or getImage and reuse the loaded fields.
 */
package com.rentatix.geodesk.graphic;

import com.rentatix.gaia.foundation.component.graphics.Graphic;
import com.rentatix.gaia.foundation.component.graphics.Style;
import com.rentatix.gaia.foundation.component.graphics.graphics.IconGraphic;
import com.rentatix.gaia.foundation.component.graphics.graphics.RectangleGraphic;
import com.rentatix.gaia.foundation.component.graphics.graphics.TextGraphic;
import com.rentatix.gaia.foundation.io.IOResourceBuilder;
import com.rentatix.gaia.foundation.io.dao.DataUtilities;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.component.tree.protocol.beanprotocol.BeanProtocol;
import com.rentatix.geodesk.component.tree.protocol.beanprotocol.BeanResourceBuilder;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.util.ConfigColor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base class for representing a ProjectModel element
 *
 */
public class ContainerGraphic extends Graphic {

	// parts returned by getPart, identifying the model box or a "stats" element in the histogram
	public static final String MODEL = "model";
	/**
	 * getPart prefixes this to a row's table name, e.g. "stats_table:orders".
	 */
	public static final String STATS_TABLE = "stats_table:";
	public static final String STATS_SOLO = "stats_solo";
	
	
	private static final Logger LOGGER = Logger.getLogger(ContainerGraphic.class);

	/**
	 * Segment colours for drawStat rows and the drawStatForFileOnTask strip.
	 */
	private static final Color COLOR_OK = new Color(145, 255, 145);
	private static final Color COLOR_CHECKED = Color.GREEN;
	private static final Color COLOR_ERROR = Color.RED;
	private static final Color COLOR_SUB = Color.ORANGE;
	private static final Color COLOR_TODO = new Color(153, 153, 255);

	protected Node _element;

	protected boolean _drawStat;

	private ProjectModel _model;

	private ProjectData _projectData;

	/**
	 * Half a drawStat row's height: rows are 24 pixels tall, the single strip 12, and text
	 * graphics 24.
	 */
	int barheight = 12;

	int nbBar = 2;

	/**
	 * Names of the stats rows drawn, in drawing order
	 */
	private List<String> tableNames = new ArrayList<String>();

	/**
	 * Set by drawStatForFileOnTask so getPart can report the strip; reset by update.
	 */
	private boolean statsSolo = false;

	// ================================== Constructor ===================================
	public ContainerGraphic(ProjectModel model, Node element) {
		_element = element;
		_model = model;

		// getProjectData returns this PROJECT data model, which subclasses use for property
		// lookups.
		_projectData = (ProjectData) _model.getContext().getInput(DataModelManager.class)
				.getDataModel("PROJECT");
		setMinimumSize(new Dimension(120, 24));
		// Called from the constructor, so a subclass override runs before that subclass's own
		// field initialisers.
		loadproperties();
	}

	/**
	 * @return Returns the _element.
	 */
	public Node getNode() {
		return _element;
	}

	public ProjectData getProjectData() {
		return _projectData;
	}

	public boolean isLinkable() {
		return true;
	}

	Color _color;

	protected void loadproperties() {
		List properties = _model.getProperties(_element);

		Property xProp = null;
		Property yProp = null;
		Property wProp = null;
		Property hProp = null;
		Property cProp = null;

		if (properties != null) {
			xProp = (Property) DataUtilities.getData(properties, "name", "x");
			yProp = (Property) DataUtilities.getData(properties, "name", "y");
			wProp = (Property) DataUtilities.getData(properties, "name", "width");
			hProp = (Property) DataUtilities.getData(properties, "name", "height");
			cProp = (Property) DataUtilities.getData(properties, "name", "color");
		}

		// A missing x or y property places the graphic at -100 and an empty value gives 0; other
		// values go through Integer.parseInt, which throws on non-integer text, decimals included.
		if (xProp != null) {
			String valuestring = xProp.getValue();
			double val = (valuestring == null || valuestring.isEmpty()) ? 0 : Integer.parseInt(valuestring);
			_x = val;
		} else {
			_x = -100;
		}

		if (yProp != null) {
			String valuestring = yProp.getValue();
			double val = (valuestring == null || valuestring.isEmpty()) ? 0 : Integer.parseInt(valuestring);
			_y = val;
		} else {
			_y = -100;
		}

		// long names widen the box
		if (wProp != null) {
			String valuestring = wProp.getValue();
			String name = _element.getName();
			double val = (valuestring == null || valuestring.isEmpty()) ? 120 : Integer.parseInt(valuestring);
			// Only names over 12 characters with a stored width under 10 pixels per character are
			// widened: a 20-character name with width 120 gets 20*9+15 = 195.
			if ((name.length() > 12) && (val < (name.length() * 10)))
				val = name.length() * 9 + 15;
			_width = val;
		} else {
			// Zero marks a missing size; update then substitutes 120 by 24.
			_width = 0;
		}

		if (hProp != null) {
			String valuestring = hProp.getValue();
			double val = (valuestring == null || valuestring.isEmpty()) ? 24 : Integer.parseInt(valuestring);
			_height = val;
		} else {
			_height = 0;
		}

		_color = getColor(cProp);
	}

	public ProjectModel getProjectModel() {
		return _model;
	}

	/**
	 * Without a property, the config's "color" entry for the node type is used; a missing or
	 * String entry is parsed by ConfigColor, falling back to the type's config parameter and then
	 * white. With a property its value is parsed and white replaces a null result.
	 */
	private Color getColor(Property prop) {
		Object color = null;
		if (prop == null) {
			try {
				color = _model.getContext().getConfig().get("color", getNode().getType());
			} catch (Exception e) {
				// A failed lookup leaves color null, which falls through to the parameter lookup
				// below.
				LOGGER.error("Cannot get the color", e);
			}
			if (color == null || color instanceof String) {
				String c = color == null ? _model.getContext().getConfig().getParameter(getNode().getType())
						: (String) color;
				if (c == null) {
					color = Color.white;
				} else {
					color = ConfigColor.getColor(c, true);
				}
			}
		} else {
			String cname = prop.getValue();
			if (cname != null) {
				color = ConfigColor.getColor(cname, true);
			}
			if (color == null) {
				color = Color.white;
			}
		}
		return (Color) color;
	}

	/**
	 * Full update
	 *
	 */

	public void update() {
		// Clears children, recorded row names and the strip flag, so any stats must be drawn again
		// after this call.
		clear();
		tableNames.clear();
		statsSolo = false;
		if (_width == 0)
			_width = 120;
		if (_height == 0)
			_height = 24;
		setCalculatedHeight(_height);
		setBounds(new Rectangle(i(_x), i(_y), i(_width), i(_height)));

		RectangleGraphic titleBackground = makeBar(0, 0, i(_width), i(_height), Color.BLACK, _color);
		titleBackground.getStyle().setGradiantPaint(true);

		addGraphic(titleBackground);

		// An unfilled dark grey frame inset by one pixel inside the filled outer box.
		addGraphic(makeBar(1, 1, -2 + i(_width), -2 + i(_height), Color.DARK_GRAY, null));

		IconGraphic icon = new IconGraphic(4, 4, 16, 16, getImage());
		Style style = new Style();
		style.setAlignment(Style.ALIGN_CENTER);
		icon.setStyle(style);
		addGraphic(icon);

		addText(getNode().getName(), 30, 2, Style.ALIGN_LEFT, Color.BLACK, 14);
	}

	public Node getElement() {
		return _element;
	}

	protected Image getImage() {
		return getImage(_element.getType());
	}

	/**
	 * Per-instance icon cache; a type without a configured image stores nothing and is looked up
	 * again on each call.
	 */
	Map<String, Image> images_ = new HashMap<String, Image>();
	protected Image getImage(String type) {
		// A null or empty type falls back to the node's own type.
		if (type == null || type.length()<=0)
			type = _element.getType();

		Image image = images_.get(type);
		if (image==null)
		{
			BeanResourceBuilder builder = (BeanResourceBuilder) (BeanProtocol.instance().getResourceBuilder());
			IOResourceBuilder.ResourceImage ri = (IOResourceBuilder.ResourceImage) builder.getConfig().getProperty(type);
			if (ri != null) {
				image = builder.getNodeImage(ri);
				images_.put(type, image);
			}
		}

		return image;
	}

	protected void addText(String text, int x, int y, int alignment, Color color) {
		addText(text, x, y, alignment, color, 12);
	}

	protected void addText(String text, int x, int y, int alignment, Color color, int size) {
		// The text spans from x to the right edge of the box and is 24 pixels tall, so right
		// alignment lands against that edge.
		TextGraphic textGraph = new TextGraphic(x, y, i(_width) - x, barheight * 2, text);
		Style style = new Style();
		style.setFont(new Font("Helvetica", Font.PLAIN, size));
		style.setBgColor(color);
		style.setFgColor(color);
		style.setAlignment(alignment);
		textGraph.setStyle(style);
		addGraphic(textGraph);
	}

	private RectangleGraphic makeBar(int x, int y, int width, int height, Color fg, Color bg) {
		RectangleGraphic bar = new RectangleGraphic(x, y, width, height);
		Style style = new Style();
		style.setFgColor(fg);
		style.setBgColor(bg);
		bar.setStyle(style);
		style.setLineStyle(0);
		style.setLineWidth(1);
		return bar;
	}

	/**
	 * Returns where the next segment starts; a zero or negative width draws nothing but still
	 * shifts x by that width.
	 */
	private float addBarAndReturnNextOffset(float x, int y, float width, int height, Color fg, Color bg) {
		if (width > 0) {
			RectangleGraphic bar = makeBar(i(x), y, i(width), height, fg, bg);
			addGraphic(bar);
		}
		return x + width;
	}

	public void drawStat(String tableName, int okVal, int okAnalVal, int nokVal, int checkedVal, int unCheckedVal,
						 int nbSub, int totalVal, int index) {

		if (tableName != null) {
			tableNames.add(tableName);
		}
		// Row index 0 starts right under the box: with height 24, row 1 spans y 48 to 72.
		int h = barheight * 2;
		int y = i(_height) + index * h;
		float x = 1;
		// Pixels per counted item, e.g. width 120 and total 40 give 3.
		float factor = (float) (_width / totalVal);
		// An empty total draws a blank white row with no segments or text, though the table name
		// is still recorded.
		if (totalVal == 0) {
			addGraphic(makeBar(1, y, i(_width) - 1, h, null, Color.WHITE));
		} else {
			// With factor 3, 5 checked, ok 20, nbSub 4 and nok 6, segments are 15, 45, 12 and 18
			// pixels wide from x 1, ending at 91.
			x = addBarAndReturnNextOffset(x, y, checkedVal * factor, h, null, COLOR_CHECKED);
			x = addBarAndReturnNextOffset(x, y, (okVal - checkedVal) * factor, h, null, COLOR_OK);
			x = addBarAndReturnNextOffset(x, y, nbSub * factor, h, null, COLOR_SUB);
			x = addBarAndReturnNextOffset(x, y, nokVal * factor, h, null, COLOR_ERROR);
			if ((okVal + nokVal) < totalVal) {
				x = addBarAndReturnNextOffset(x, y, (float) _width - x, h, null, COLOR_TODO);
			}

			// semi-transparent white overlay on the upper part of the bars
			addGraphic(makeBar(1, y, i(_width) - 1, h - 8, null, new Color(255, 255, 255, 200)));

			StringBuilder text = new StringBuilder();
			// special case - totalVal == okVal
			if (okVal == totalVal) {
				text.append("\u2713 ").append(totalVal);
			} else {
				text.append(okVal);
				if (nbSub > 0)
					text.append(" (+").append(nbSub).append(')');
				text.append(" / ").append(totalVal);
			}
			// The count, right-aligned, and the table name, left-aligned, share the row.
			addText(text.toString(), 2, y - 2, Style.ALIGN_RIGHT, Color.DARK_GRAY);
			if (tableName != null) {
				addText(tableName, 2, y - 2, Style.ALIGN_LEFT, Color.DARK_GRAY);
			}
		}
		// The frame is added last so it lies over the segments.
		addGraphic(makeBar(0, y, i(_width), h, Color.BLACK, null));
	}

	/**
	 * Draws stats associated to a task fired by a FileObject
	 *
	 */
	public void drawStatForFileOnTask(int okVal, int okAnalVal, int nokVal, int checkedVal, int nbSub) {
		Color color = nokVal == 1 ? COLOR_ERROR :
				okVal == 1 ? COLOR_OK :
						checkedVal == 1 ? COLOR_CHECKED :
								nbSub == 1 ? COLOR_SUB :
										COLOR_TODO;

		// immediately following the rect drawn by parent's update
		addGraphic(makeBar(0, i(_height), i(_width), barheight, null, color));
		addGraphic(makeBar(0, i(_height), i(_width), barheight, Color.BLACK, null)); // frame
		statsSolo = true;
	}

	public String getPart(int relativeX, int relativeY) {
		// The 4-pixel shift means clicks up to y height+3 still count as the box.
		relativeY = relativeY - 4;

		if (relativeY < i(_height))
			return MODEL;
		// With height 24, relativeY 60 gives (56-24)/24 = index 1; indexes count recorded names,
		// which omit rows drawn with a null tableName.
		int index = (relativeY - i(_height)) / (2 * barheight);
		if (tableNames.size() > index)
			return STATS_TABLE + tableNames.get(index);
		return statsSolo ? STATS_SOLO : null;
	}
}
