// Stand-in for the maker's framework interface GraphicUIAccessorI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.graphics;

import com.rentatix.gaia.foundation.model.event.SignalListener;

/**
 * Connects listeners to the signals of a FlowChartCp. Each listener gets a SignalEvent whose name
 * is one of the constants below and whose content is:
 * <ul>
 * <li>CHANGE_SELECTION_SIGNAL: the selected graphics (List of Graphic);</li>
 * <li>GRAPHIC_MOVED_SIGNAL: the graphics moved (List of Graphic);</li>
 * <li>GRAPHIC_RESIZED_SIGNAL: the graphic resized (Graphic);</li>
 * <li>START_DRAG_SIGNAL: the graphic the drag started on, or null;</li>
 * <li>STOP_DRAG_SIGNAL: in link mode (1) the LinkGraphic drawn; in box mode (3) the rectangle
 * drawn (also given by getSelectionRectangle()); otherwise the graphics moved or resized (List of
 * Graphic);</li>
 * <li>POPUP_SIGNAL: the MouseEvent of the popup trigger (its source is the GraphicPanel).</li>
 * </ul>
 */
public interface GraphicUIAccessorI
{
	String CHANGE_SELECTION_SIGNAL = "CHANGE_SELECTION_SIGNAL";
	String GRAPHIC_MOVED_SIGNAL = "GRAPHIC_MOVED_SIGNAL";
	String GRAPHIC_RESIZED_SIGNAL = "GRAPHIC_RESIZED_SIGNAL";
	String START_DRAG_SIGNAL = "START_DRAG_SIGNAL";
	String STOP_DRAG_SIGNAL = "STOP_DRAG_SIGNAL";
	String POPUP_SIGNAL = "POPUP_SIGNAL";

	void connectChangeSelectionListener(SignalListener listener);

	void connectGraphicMovedListener(SignalListener listener);

	void connectGraphicResizededListener(SignalListener listener);

	void connectStartDragListener(SignalListener listener);

	void connectStopDragListener(SignalListener listener);

	void connectPopupListener(SignalListener listener);
}
