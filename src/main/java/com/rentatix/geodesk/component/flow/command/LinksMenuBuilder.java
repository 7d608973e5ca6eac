/*
 * Supplies a menu with link-type commands, each an UpdateLinkCommandBuilder carrying a label, a
 * description, a link-type key and a 16x16 icon drawn in that type's colour. getCommandBuilders
 * builds five such builders on every call and returns only the first three when ProjectUtils.isG2
 * reports true for the context. No keyboard shortcuts are registered.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.component.menumanager.MultiCommandMenuItemBuilder;
import com.rentatix.gaia.foundation.project.ProjectUtils;
import com.rentatix.geodesk.graphic.GraphicFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class LinksMenuBuilder extends MultiCommandMenuItemBuilder {
	public LinksMenuBuilder() {
	}

	/**
	 * All five builders are created fresh on each call, so every icon is redrawn each time the
	 * menu entries are requested.
	 */
	public CommandBuilder[] getCommandBuilders(ContextI context) {
		UpdateLinkCommandBuilder infoLinkCmdBuilder = createLinkBuilder("information", "Information",
			"Information link: no other effect than displaying relationship");
		UpdateLinkCommandBuilder subLinkCmdBuilder = createLinkBuilder("submit_next", "Submission",
			"Submission link: automatic submission (profile per profile) when "
				+ "previous models successfully completed.");
		UpdateLinkCommandBuilder subWaitLinkCmdBuilder = createLinkBuilder("submit_wait", "Submission when all complete",
			"Submission when all complete link: automatic submission when previous models "
				+ "successfully completed for ALL profiles.");
		UpdateLinkCommandBuilder depLinkCmdBuilder = createLinkBuilder("no_submit_next", "Dependency",
			"Dependency link: (manual) submission forbidden as long as previous models not successfully "
				+ "completed.");
		UpdateLinkCommandBuilder to2LinkCmdBuilder = createLinkBuilder("to2_next", "TO2", "TO2 link");
		
		// For a G2 context the dependency and TO2 builders are dropped, leaving information,
		// submission and submission when all complete; otherwise all five are returned.
		if(! ProjectUtils.isG2(context)) {
			return new CommandBuilder[] {infoLinkCmdBuilder, subLinkCmdBuilder, subWaitLinkCmdBuilder, 
														depLinkCmdBuilder, to2LinkCmdBuilder};
		}
		
		return new CommandBuilder[] {infoLinkCmdBuilder, subLinkCmdBuilder, subWaitLinkCmdBuilder};
	}

	/**
	 * A new empty map on each call, so this menu binds no keystrokes.
	 */
	public Map<KeyStroke, Action> getKeyActionMap(ContextI context) {
		Map<KeyStroke, Action> keyActionMap = new HashMap<KeyStroke, Action>();
		return keyActionMap;
	}

	/**
	 * The same key is stored as the builder's link type and used to look up the icon colour, which
	 * keeps each entry's icon matched to its link type.
	 */
	private UpdateLinkCommandBuilder createLinkBuilder(String key, String label, String desc) {
		UpdateLinkCommandBuilder cmdBuilder = new UpdateLinkCommandBuilder();
		cmdBuilder.setLabel(label);
		cmdBuilder.setDescription(desc);
		cmdBuilder.setLinkType(key);
		cmdBuilder.setImage(buildImage(key));
		return cmdBuilder;
	}

	/**
	 * Draws a horizontal bar in the link colour on a transparent background, in an image
	 * compatible with the default screen.
	 */
	private BufferedImage buildImage(String linkTypeKey) {
		Color linkColor = GraphicFactory.getLinkColor(linkTypeKey);

		GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice screenDevice = environment.getDefaultScreenDevice();
		// In a headless environment getDefaultScreenDevice throws HeadlessException, so building
		// these icons needs a display.
		GraphicsConfiguration config = screenDevice.getDefaultConfiguration();
		int width = 16;
		int height = 16;
		// BITMASK transparency makes each pixel either fully opaque or fully transparent, which is
		// enough for a solid bar.
		BufferedImage bufImg = config.createCompatibleImage(width, height, Transparency.BITMASK);
		Graphics2D graphics = (Graphics2D) bufImg.getGraphics();

		graphics.setBackground(new Color(0, 0, 0, 0));
		graphics.setColor(linkColor);
		// clearRect fills with the background colour set above, whose alpha is 0, so the whole
		// image starts transparent; the link colour is used only by drawLine.
		graphics.clearRect(0, 0, width, height);
		graphics.setStroke(new BasicStroke(3));
		// With height 16 the bar lies on y = 8 and runs from x = 2 to x = 14, three pixels thick.
		graphics.drawLine(2, height / 2, width - 2, height / 2);
		return bufImg;
	}
}
