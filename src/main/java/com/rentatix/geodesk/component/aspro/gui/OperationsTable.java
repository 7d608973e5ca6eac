/*
 * Builds a frame for working on a list of commands. The frame shows a name label, three
 * information labels, a lock label with two selection mode radio buttons, a scrolling table with
 * four buttons beside it, a row of check, apply and cancel buttons, and a read-only message area.
 * The constructor sets the title and calls initGUI. initGUI places every component directly on the
 * content pane, using one GridBagLayout and one reused constraints object. Components get only
 * fixed captions or empty text; no data or actions are attached in this code.
 */
package com.rentatix.geodesk.component.aspro.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

public class OperationsTable extends JFrame  {
	private JLabel		labelName		= null;
	private JLabel		profiles		= null;
	private JLabel		locked			= null;
	private JLabel		registers		= null;
	private JLabel		commons			= null;
	private JTextArea 	msgtxt			= null;

	private JButton		select			= null;
	private JButton		apply			= null;
	private JButton		cancel			= null;
	private JButton		cmd				= null;
	private JButton		com				= null;
	private JButton		opera			= null;
	private JButton		insert			= null;
		
	private JRadioButton 	r2			= null;
	private JRadioButton 	r3			= null;
	private ButtonGroup 	rg			= null;
	
	private JPanel		p1			= null;
	
	private JTable		table		= null;
	

	public OperationsTable() {
		super("Operations Table");

		initGUI();
	}

	protected void initGUI() {
		
		GridBagLayout grid = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		
		int y = 0;
		constraints.gridx = 0;
		constraints.gridy = y;
		// The starting width of 5 and height of 20 are replaced before any component is added;
		// only the weights, fill, anchor, insets and padding set in this block reach the first
		// components.
		constraints.gridwidth = 5;
		constraints.gridheight = 20;
		constraints.weightx = 1.0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(10, 10, 10, 10);
		constraints.ipadx = 0;
		constraints.ipady = 0;
		getContentPane().setLayout(grid);
		
		labelName			= new JLabel();
		labelName.setName("LABEL_NAME");
		profiles			= new JLabel();
		profiles.setName("PROFILES");
		locked				= new JLabel();
		locked.setName("LOCKED");
		registers			= new JLabel();
		registers.setName("REGISTERS");
		commons				= new JLabel();
		commons.setName("COMMONS");
		table				= new JTable();
		table.setName("MODEL");

		select				= new JButton("CHECK AND LOCK ");
		select.setName("CHECK_AND_LOCK_BUTTON");
		apply				= new JButton(" APPLY  COMMANDS ");
		apply.setName("APPLY_BUTTON");
		cancel				= new JButton("  CANCEL  ");
		cancel.setName("CANCEL_BUTTON");
		cmd					= new JButton(" COMMAND HELP ");
		cmd.setName("CMD_BUTTON");
		com					= new JButton("VIEW PARAMETERS");
		com.setName("COMMON_BUTTON");
		opera				= new JButton("OPERATION HELP");
		opera.setName("OPERATION_BUTTON");
		insert				= new JButton("INSERT COMMAND");
		insert.setName("INSERT_BUTTON");
		
		// Five rows by forty columns, and not editable, so it only shows text set from code.
		msgtxt			= new JTextArea(" ",5,40);
		msgtxt.setEditable(false);
		msgtxt.setName("MSG_TXT");

		// Grouping makes the two modes exclusive; r3 starts selected, so defining a new selection
		// is the default.
		rg = new ButtonGroup();
		r2=new JRadioButton("Use My Profiles");
		r2.setBackground(Color.WHITE);
		r2.setName("MY_PROF_RADIO_BUTTON");
		r3=new JRadioButton("Define New selection",true);
		r3.setName("NEW_SELEC_RADIO_BUTTON");
		r3.setBackground(Color.WHITE);
		rg.add(r2); rg.add(r3);
		
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.gridx=1;
		constraints.gridy=y;
		
		p1 = new JPanel();
		p1.setLayout(new GridLayout(2,1));
		
		// Rows are set by absolute y values rather than by counting up: 0 for the name, 1 for the
		// three information labels, and 2 for the lock label and the radio buttons.
		y=0;
		constraints.gridx=1;
		constraints.gridy=y;
		constraints.gridwidth=3;
		grid.setConstraints(labelName, constraints);
		getContentPane().add(labelName);
		y=1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth=1;
		constraints.gridx=1;
		constraints.gridy=y;
		grid.setConstraints(profiles, constraints);
		getContentPane().add(profiles);
		constraints.gridx=2;
		grid.setConstraints(registers, constraints);
		getContentPane().add(registers);
		constraints.gridx=3;
		grid.setConstraints(commons, constraints);
		getContentPane().add(commons);

		y=2;
		constraints.gridwidth=1;
		constraints.gridx=1;
		constraints.gridy=y;
		constraints.gridx=1;
		grid.setConstraints(locked, constraints);
		getContentPane().add(locked);
		constraints.gridwidth=1;
		constraints.gridx=2;
		grid.setConstraints(r2, constraints);
		getContentPane().add(r2);
		constraints.gridx=3;
		grid.setConstraints(r3, constraints);
		getContentPane().add(r3);
		
		// The four help and insert buttons stack in column 3 on rows 4 to 7, beside the table in
		// columns 1 and 2; row 3 holds no component, and GridBagLayout gives an empty row no
		// height.
		y=4;
		constraints.gridx=3;
		constraints.gridy=y;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		grid.setConstraints(cmd, constraints);
		getContentPane().add(cmd);
		y++;
		constraints.gridy=y;
		grid.setConstraints(opera, constraints);
		getContentPane().add(opera);
		y++;
		constraints.gridy=y;
		grid.setConstraints(com, constraints);
		getContentPane().add(com);
		y++;
		constraints.gridy=y;
		grid.setConstraints(insert, constraints);
		getContentPane().add(insert);
		
		getContentPane().setBackground(Color.WHITE);
		
		y=4;
		constraints.gridx=1;
		constraints.gridy=y;
		constraints.gridwidth=2;
		// The table spans rows 4 to 13 across columns 1 and 2, and fill BOTH with weights of 1.0
		// lets it take up extra window size. The scroll pane receives the constraints because the
		// table itself is never added directly.
		constraints.gridheight=10;
		constraints.weightx=1.0;
		constraints.weighty=1.0;
		constraints.fill=GridBagConstraints.BOTH;
		table.setRowHeight(25);
		JScrollPane scrol = new JScrollPane(table);
		grid.setConstraints(scrol, constraints);
		getContentPane().add(scrol);
		getContentPane().setBackground(Color.WHITE);
		
		y=15;
		constraints.gridx=1;
		constraints.gridy=y;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		// Weights are reset to zero so the bottom button row does not claim the extra height that
		// the table and message area share.
		constraints.weightx=0.0;
		constraints.weighty=0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		grid.setConstraints(select, constraints);
		getContentPane().add(select);
		constraints.gridx=2;
		grid.setConstraints(apply, constraints);
		getContentPane().add(apply);
		constraints.gridx=3;
		grid.setConstraints(cancel, constraints);
		getContentPane().add(cancel);
		getContentPane().setBackground(Color.WHITE);
		
		y=16;
		constraints.gridx=1;
		constraints.gridy=y;
		constraints.gridwidth=3;
		constraints.gridheight=2;
		constraints.weightx=1.0;
		// The message area spans rows 16 and 17 across columns 1 to 3; its vertical weight of 0.5
		// makes it share extra height with the table rather than leaving all of it to the table.
		constraints.weighty=0.5;
		constraints.fill=GridBagConstraints.BOTH;
		JScrollPane scrolmsg = new JScrollPane(msgtxt);
		grid.setConstraints(scrolmsg, constraints);
		getContentPane().add(scrolmsg);
		
		// Position and size are fixed in pixels, with no pack call, so the grid is fitted into 550
		// by 800.
		setLocation(300, 300);
		setSize(550, 800);
		return;
		
	}

}
