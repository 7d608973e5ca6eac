/*
 * Opens a window whose centre is a white drawing panel sized 1000 by 1200 and whose east side is a
 * scrollable legend. The legend pairs each key of the given map with a disabled button painted in
 * that key's colour, and ends with a Cancel button that disposes the frame. The constructor sets
 * the frame size and then calls initComponent, which packs and shows the frame itself, so the
 * window is already visible when the constructor returns. getPanel hands out the drawing panel;
 * setPanel_ only reassigns the field and leaves the panel already in the layout where it is.
 */
package com.rentatix.geodesk.component.production.gui.tapes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TapesLimitGUI extends JFrame {

	/**
	 * The white centre panel created in initComponent; getPanel returns it so callers can draw on
	 * it.
	 */
	JPanel panelGraphic_ = null;

	JButton cancelButton_ = null;

	/**
	 * Each key of colors is cast to String and each value to Color in initComponent, so entries of
	 * any other type raise ClassCastException. A LinkedHashMap iterates in insertion order, so
	 * legend rows follow the order in which the map was filled.
	 */
	public TapesLimitGUI(LinkedHashMap colors) {
		super();

		// The same 1000 by 1200 size bounds the frame and fixes the drawing panel, so the legend
		// widens the packed frame beyond 1000 pixels.
		int width = 1000;
		int height = 1200;

		this.setMaximumSize(new Dimension(width, height));
		this.setPreferredSize(new Dimension(width, height));
		initComponent(width, height, colors);
	}

	protected void initComponent(int width, int height, LinkedHashMap colors) {
		JScrollPane jScrollPane1 = new JScrollPane();

		JPanel registerPanel = new JPanel();
		registerPanel.setLayout(new BorderLayout());
		registerPanel.setBorder(BorderFactory.createTitledBorder(" Lines/Colors"));

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());

		this.add(mainPanel);

		panelGraphic_ = new JPanel();
		panelGraphic_.setOpaque(true);
		panelGraphic_.setBackground(Color.WHITE);
		panelGraphic_.setMinimumSize(new Dimension(width, height));
		panelGraphic_.setMaximumSize(new Dimension(width, height));
		panelGraphic_.setSize(width, height);
		panelGraphic_.setPreferredSize(new Dimension(width, height));
		mainPanel.add(panelGraphic_, BorderLayout.CENTER);

		JPanel panelLeg = new JPanel();
		panelLeg.setLayout(new GridBagLayout());

		Set processSetSet = colors.keySet();
		Iterator itColors = processSetSet.iterator();

		GridBagConstraints gridBagConstraints;
		JLabel label;

		// Row index of the legend grid: each entry puts its name label in column 0 and its colour
		// swatch in column 1 on row compt.
		int compt = 0;
		while (itColors.hasNext()) {
			String lineName = (String) itColors.next();
			Color color = (Color) colors.get(lineName);

			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = compt;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints.insets = new Insets(3, 5, 0, 5);
			label = new JLabel();
			label.setText(lineName);

			panelLeg.add(label, gridBagConstraints);

			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = compt;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints.insets = new Insets(5, 0, 0, 0);

			// An empty, disabled button serves only as a colour swatch; being disabled, clicking
			// it does nothing.
			JButton jButton = new JButton();
			jButton.setText("");
			jButton.setEnabled(false);
			jButton.setBackground(color);

			panelLeg.add(jButton, gridBagConstraints);

			compt++;
		}

		jScrollPane1.setViewportView(panelLeg);

		registerPanel.add(jScrollPane1, BorderLayout.CENTER);

		cancelButton_ = new JButton();

		cancelButton_.setMaximumSize(new Dimension(80, 25));
		cancelButton_.setMinimumSize(new Dimension(80, 25));
		cancelButton_.setPreferredSize(new Dimension(80, 25));
		cancelButton_.setText("Cancel");

		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout());
		panel.add(cancelButton_);

		// Cancel disposes the frame and its native resources; nothing else is saved or undone.
		cancelButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});

		registerPanel.add(panel, BorderLayout.SOUTH);

		mainPanel.add(registerPanel, BorderLayout.EAST);

		// pack sizes the frame from the preferred sizes set above, so it must run after every
		// component has been added.
		this.validate();
		this.pack();
		this.setVisible(true);
	}

	public JPanel getPanel() {
		return panelGraphic_;
	}

	public void setPanel_(JPanel panel) {
		panelGraphic_ = panel;
	}

}
