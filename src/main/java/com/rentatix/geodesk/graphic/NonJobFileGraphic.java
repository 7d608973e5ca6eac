/*
 * Draws a non-job file node as a rounded box with a validation badge. For image files with room to
 * spare, it shows a scaled thumbnail below a header holding the name; otherwise a small type icon
 * precedes the name. Loaded images are checked against the file's modification time in a map
 * shared by all instances, so an edited image is reloaded on the next update.
 */
package com.rentatix.geodesk.graphic;

import com.rentatix.gaia.business.io.file.FileUtils;
import com.rentatix.gaia.foundation.common.GDate;
import com.rentatix.gaia.foundation.common.SystemPropertiesUtil;
import com.rentatix.gaia.foundation.component.graphics.Style;
import com.rentatix.gaia.foundation.component.graphics.graphics.IconGraphic;
import com.rentatix.gaia.foundation.component.graphics.graphics.RoundRectangleGraphic;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class NonJobFileGraphic extends FileGraphic {
 
  private static final Logger LOGGER = Logger.getLogger(NonJobFileGraphic.class);
  private static final List<String> IMAGE_FORMATS = Arrays.asList("png", "jpg", "jpeg", "gif");
  /**
   * Upper bound in pixels on each thumbnail side, read from a system property with 512 as the
   * default.
   */
  private static final int MAX_DIM = SystemPropertiesUtil.getInt("geodesk.flowchart.image_thumbnail_size", 512);
  private static final int HEADER_HEIGHT = 20;
  private static final int ICON_DIM = 16;
  private static final int MARGIN = 4;
  /**
   * Last seen modification time per image path, shared across all instances and guarded by
   * synchronizing on the map itself.
   */
  private static final Map<String, Long> FILES_DATES_MAP = new HashMap<>();

  
  // Constructor
  public NonJobFileGraphic(ProjectModel model, Node node) {
    super(model, node);
  }

  @Override
  public void update() {
    ProjectData pdata = getProjectData();
    Node parent = pdata.getParent(_element);
    
    // The drawing is rebuilt from scratch here; super.update is not called.
    clear();
    
    if (_width == 0) _width = 120;
    if (_height == 0) _height = 24;
    setCalculatedHeight(_height);
    setBounds(new Rectangle((int) _x, (int) _y, (int) _width, (int) _height));
    
    // Add main rectangle
    RoundRectangleGraphic rectangle =
      new RoundRectangleGraphic(0, 0, (int) _width, (int) _height);
    Style style = new Style(); 
    style.setBgColor(_color);
    style.setFgColor(Color.BLUE);
    style.setGradiantPaint(true);
    rectangle.setStyle(style);
    addGraphic(rectangle);
    
    // Add validation graphic    
    if (parent != null) {
      RoundRectangleGraphic rectangle2 = new RoundRectangleGraphic(MARGIN, MARGIN, 24, 16);
      String validat = pdata.getPropertyValue(_element, "validation");
      if (validat != null && !validat.equals("")) {
        style = new Style();        
        if (validat.startsWith("OK")) {
          style.setBgColor(Color.GREEN);
          style.setFgColor(Color.BLACK);
        }
        else if (validat.startsWith("NOK")) {
          style.setBgColor(Color.RED);
          style.setFgColor(Color.BLACK);
        }
        else {
          style.setBgColor(Color.BLACK);
          style.setFgColor(Color.BLACK);
        }
        style.setGradiantPaint(false);
        rectangle2.setStyle(style);
        addGraphic(rectangle2);
      }      
    }

    // Add type icon    
	int textOffset = MARGIN;
	int tnWidth = (int) getWidth() - 2*MARGIN;
	// The thumbnail area is the box minus a margin on each side and minus the 20 pixel header and
	// bottom margin; a 200x150 box gives 192x126.
	int tnHeight = (int) getHeight() - HEADER_HEIGHT - MARGIN;
	Image thumbnail = null;
	if (tnWidth > 1 && tnHeight > 1) {
		thumbnail = getThumbnail(tnWidth, tnHeight);
	}
	IconGraphic icon;
	if (thumbnail == null) {
		icon = new IconGraphic(MARGIN, MARGIN, ICON_DIM, ICON_DIM, getImage());
        // With the small icon, the name starts at x=30, clear of the icon; with a thumbnail, it
        // starts at the margin, since the image sits below the header.
        textOffset = 30;
	}
	else {
		icon = new IconGraphic(MARGIN, HEADER_HEIGHT, thumbnail.getWidth(null), thumbnail.getHeight(null), thumbnail);
	}
    style = new Style();
    style.setAlignment(Style.ALIGN_LEFT);
    icon.setStyle(style);
    addGraphic(icon);
	addText(getNode().getName(), textOffset, 2, Style.ALIGN_LEFT, Color.BLACK);   
  }

	private Image getThumbnail(int boxWidth, int boxHeight) {
		if (boxWidth == 0 || boxHeight == 0) return null;
		
	    String fpath = getPath();
		String extension = FileUtils.getExtension(fpath);
		if (extension == null) return null;
		String ext = extension.toLowerCase();
		if (IMAGE_FORMATS.contains(ext)) {
			ImageIcon ii = getImageFromFile(fpath);
			int imgW = ii.getIconWidth();
			int imgH = ii.getIconHeight();
			// Each side is capped by the image itself, the box and MAX_DIM. If any cap applies,
			// one ratio scales both sides to keep the aspect: an 800x400 image in a 200x300 box
			// gives ratios 0.25 and 0.75, so it is scaled to 200x100.
			int w = Math.min(MAX_DIM, Math.min(imgW, boxWidth));
			int h = Math.min(MAX_DIM, Math.min(imgH, boxHeight));

			if (w < imgW || h < imgH) {
				float wRatio = (float) w / imgW;
				float hRatio = (float) h / imgH;
				float ratio = Math.min(wRatio, hRatio);
				w = (int) (imgW * ratio);
				h = (int) (imgH * ratio);

				ii = new ImageIcon(ii.getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH));
			}
			return ii.getImage();
		}
		return null;
	}

	private ImageIcon getImageFromFile(String path) {
		ImageIcon ii = new ImageIcon(path);
		long fileDate = new File(path).lastModified();
		// ImageIcon(String) loads through Toolkit.getImage, which caches by file name, so a newer
		// modification time than the one recorded flushes and reloads the image. The first sight
		// of a path only records its time.
		synchronized (FILES_DATES_MAP) {
			Long imageDate = FILES_DATES_MAP.get(path);
			FILES_DATES_MAP.put(path, fileDate);
			if ((imageDate != null) && (imageDate < fileDate)) {
				LOGGER.debug("Reloading image from " + path + ", updated on " + new GDate(fileDate));
				ii.getImage().flush();	// Attempt to clear buffered image
				ii = new ImageIcon(path);
			}
		}
		return ii;
	}
}
