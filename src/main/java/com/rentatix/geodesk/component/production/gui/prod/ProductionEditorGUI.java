/*
 * A console panel that gives each started thread its own read-only RTF editor in a scroll pane,
 * keyed by the thread id as a decimal string. runProcess builds the editor, a Stop/Clear button
 * strip and a radio item in the Console menu, records the thread, then starts it. The maps
 * scrollPanes, titles and threads_ all share that string key. Buttons carry the key after the last
 * underscore of their "button" client property, and radio items carry it in "radioButton". Picking
 * a radio item swaps the scroll pane in the panel's center and the title label at the front of the
 * menu bar.
 */
package com.rentatix.geodesk.component.production.gui.prod;

import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.component.common.ButtonBorderListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Logger;

public class ProductionEditorGUI extends JPanel implements ActionListener
{

	public static SimpleAttributeSet OUTPUT_STYLE = new SimpleAttributeSet();
	public static SimpleAttributeSet OUTPUT_ERROR_STYLE = new SimpleAttributeSet();
	public static SimpleAttributeSet OUTPUT_NORMAL_STYLE = new SimpleAttributeSet();

	/**
	 * The error style is bold red and the normal style italic blue. All three styles use the
	 * Monospaced font family, so column-aligned output stays aligned.
	 */
	static
	{

		javax.swing.text.StyleConstants.setBold(OUTPUT_ERROR_STYLE, true);
		javax.swing.text.StyleConstants.setForeground(OUTPUT_ERROR_STYLE, Color.RED);
		StyleConstants.setFontFamily(OUTPUT_STYLE, "Monospaced");
		StyleConstants.setFontFamily(OUTPUT_ERROR_STYLE, "Monospaced");

		javax.swing.text.StyleConstants.setItalic(OUTPUT_NORMAL_STYLE, true);
		javax.swing.text.StyleConstants.setForeground(OUTPUT_NORMAL_STYLE, Color.BLUE);
		StyleConstants.setFontFamily(OUTPUT_NORMAL_STYLE, "Monospaced");

	}

	private static final Logger LOGGER = Logger.getLogger(ProductionEditorGUI.class);
	private ButtonGroup group_ = new ButtonGroup();
	private JButton clearEditorButton = null;
	private JButton stopButton = null;
	private JMenu consoleMenu_ = new JMenu();
	private JMenuBar consoleMenuBar_ = null;
	private ButtonBorderListener buttonBorderListener = new ButtonBorderListener();
	/**
	 * Keyed by the thread id as a string, for example id 42 is stored as "42". This is the same
	 * key used in scrollPanes and titles.
	 */
	private HashMap<String, Thread> threads_ = new HashMap<String, Thread>();
	private HashMap<String, JScrollPane> scrollPanes = new HashMap<String, JScrollPane>();
	private HashMap<String, String> titles = new HashMap<String, String>();

	/**
	 * The title label is later inserted at index 0, left of the glue, while the Console menu stays
	 * pushed to the right end of the bar.
	 */
	public ProductionEditorGUI()
	{
		setLayout(new BorderLayout());
		consoleMenuBar_ = new JMenuBar();
		consoleMenuBar_.setBackground(new Color(176, 196, 222));
		consoleMenuBar_.setName("Productions Scripts");

		consoleMenu_ = new JMenu("Console");
		consoleMenu_.setToolTipText("Display Selected Console");

		consoleMenuBar_.add(Box.createHorizontalGlue());
		consoleMenuBar_.add(consoleMenu_);

		add(consoleMenuBar_, BorderLayout.NORTH);
		this.setPreferredSize(new Dimension(250, 145));
	}

	/**
	 * Dispatches on the source type. Sources that are neither buttons nor radio menu items are
	 * ignored.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object o = e.getSource();

		if (o instanceof JButton)
		{
			this.processButtonCommand((JButton) o);
		}
		else if (o instanceof JRadioButtonMenuItem)
		{
			this.processRadioCommand((JRadioButtonMenuItem) o);
		}
	}

	/**
	 * Reads the thread key stored by buildScrollEditor, then shows that thread's scroll pane and
	 * its title in the menu bar.
	 */
	public void processRadioCommand(JRadioButtonMenuItem button)
	{
		String identThread = (String) button.getClientProperty("radioButton");

		HashMap<String, JScrollPane> scrolls = this.getScrollPanes();
		JScrollPane jscroll = scrolls.get(identThread);

		this.updateJScrollPane(jscroll);

		this.updateTitles(identThread);
	}

	/**
	 * The menu bar is not a JScrollPane, so the loop finds only the currently shown editor. The
	 * first validate lays out the panel without it; repaint and the second validate then show the
	 * new pane in the center.
	 */
	public void updateJScrollPane(JScrollPane scrollEditor)
	{
		Component[] comps = this.getComponents();
		Component comp = null;
		for (int i = 0; i < comps.length; i++)
		{
			Component compi = comps[i];

			if (compi instanceof JScrollPane)
			{
				comp = compi;
				break;
			}
		}

		if (comp != null)
			this.remove(comp);
		this.validate();
		this.add(scrollEditor, BorderLayout.CENTER);

		this.repaint();
		this.validate();
	}

	/**
	 * Buttons without a "button" client property are ignored.
	 */
	public void processButtonCommand(JButton button)
	{

		String action = (String) button.getClientProperty("button");

		if (action == null)
			return;

		if (action.startsWith("CLEAR_EDITOR"))
		{

			// The prefixes themselves contain underscores, so only the last one separates the id:
			// "STOP_EDITOR_42" gives "42".
			int index = action.lastIndexOf("_");
			String identThread = action.substring(index + 1, action.length());

			HashMap<String, JScrollPane> scrolls = this.getScrollPanes();

			JScrollPane jscroll = scrolls.get(identThread);

			JViewport viewport = jscroll.getViewport();
			// Child 0 of the viewport is the JEditorPane that buildEditor set as viewport view.
			JEditorPane editorpane = (JEditorPane) viewport.getComponent(0);
			editorpane.setText("");

		}
		else if (action.startsWith("STOP_EDITOR"))
		{

			int index = action.lastIndexOf("_");
			String identThread = action.substring(index + 1, action.length());
			HashMap<String, Thread> threads = this.getThreads();
			Thread thisThread = threads.get(identThread);
			// interrupt only sets the thread's interrupt flag and wakes blocking calls. The thread
			// ends only if its own code reacts to that.
			thisThread.interrupt();
		}

	}

	public HashMap<String, JScrollPane> getScrollPanes()
	{
		return scrollPanes;
	}

	public void setScrollPanes(HashMap<String, JScrollPane> scrollPanes)
	{
		this.scrollPanes = scrollPanes;
	}

	public ButtonGroup getGroup()
	{
		return group_;
	}

	public HashMap<String, String> getTitles()
	{
		return titles;
	}

	public void setTitles(HashMap<String, String> titles)
	{
		this.titles = titles;
	}

	public void setGroup(ButtonGroup group)
	{
		group_ = group;
	}

	/**
	 * Gets the EditorPane.
	 * 
	 * @return JEditorPane
	 */
	public JEditorPane getEditor(String identThread)
	{
		// An id with no registered scroll pane gives a null pane, and the next line throws
		// NullPointerException.
		JScrollPane pane = this.getScrollPanes().get(identThread);
		JViewport view = pane.getViewport();
		return (JEditorPane) view.getComponent(0);
	}

	public HashMap<String, Thread> getThreads()
	{
		return threads_;
	}

	public void setThreads(HashMap<String, Thread> threads)
	{
		threads_ = threads;
	}

	public JMenuBar getConsoleMenuBar()
	{
		return consoleMenuBar_;
	}

	public void setConsoleMenuBar(JMenuBar consoleMenuBar)
	{
		consoleMenuBar_ = consoleMenuBar;
	}

	/**
	 * A null thread is logged and nothing else happens. The editor and the map entry are created
	 * before start, so the running thread can already find its editor through getEditor with its
	 * own id.
	 */
	public void runProcess(String processName, Thread thread)
	{
		if (thread == null)
		{
			LOGGER.error("Runnable null !!!!!");
			return;
		}
		LOGGER.info("start " + processName + " thread");

		buildScrollEditor(processName, thread.getId());

		HashMap<String, Thread> threads = this.getThreads();
		// A thread id is assigned when the Thread is constructed, so it is known here before
		// start.
		threads.put("" + thread.getId(), thread);
		this.setThreads(threads);

		thread.start();
	}

	public JMenu getConsoleMenu()
	{
		return consoleMenu_;
	}

	public void setConsoleMenu(JMenu consoleMenu)
	{
		consoleMenu_ = consoleMenu;
	}

	// Create ScrollPane Editor
	public void buildScrollEditor(String processName, long identThread)
	{
		JMenu consoleMenu = this.getConsoleMenu();
		ButtonGroup group = this.getGroup();

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");

		// The title is the process name plus the start time. It is stored under the key before
		// updateTitles reads it back.
		String title = processName + " " + sdf.format(date);
		this.getTitles().put("" + identThread, title);

		// ButtonGroup.add unselects a newly added selected button if the group already has a
		// selection. Clearing first makes the new process the checked item.
		group.clearSelection();
		JRadioButtonMenuItem courantProcess = new JRadioButtonMenuItem(title);
		courantProcess.putClientProperty("radioButton", new String("" + identThread));
		courantProcess.addActionListener(this);
		courantProcess.setSelected(true);

		group.add(courantProcess);
		consoleMenu.add(courantProcess);
		this.updateTitles("" + identThread);

		buildEditor(identThread);
	}

	/**
	 * Once a title has been shown, index 0 holds its JLabel, which is removed and replaced.
	 * Otherwise index 0 is the glue, which is kept. Any exception from the lookup is swallowed.
	 */
	public void updateTitles(String identThread)
	{
		JMenuBar menuBar = this.getConsoleMenuBar();
		try
		{
			Component comp = menuBar.getComponent(0);

			if (comp instanceof JLabel)
				menuBar.remove(0);
		}
		catch (Exception ex)
		{}

		String title = this.getTitles().get(identThread);

		menuBar.setToolTipText(title);

		menuBar.add(new JLabel(title), 0);
		menuBar.validate();
	}

	/**
	 * The scroll pane is registered under the id before it is filled. The button fields are
	 * overwritten on each call, so they always refer to the latest editor's buttons.
	 */
	public void buildEditor(long identThread)
	{
		HashMap<String, JScrollPane> scrollPanes = this.getScrollPanes();

		JScrollPane scrollEditor = new JScrollPane();

		scrollPanes.put("" + identThread, scrollEditor);

		JEditorPane editorJob = new JEditorPane();
		editorJob.setContentType("text/rtf");
		editorJob.setEditable(false);
		editorJob.setName("EDITOR_JOB_" + identThread);

		JMenuBar buttonMenuBar = new JMenuBar();
		// The Stop icon comes from ImageIconService, while the Clear icon is loaded below as a
		// system class-loader resource.
		Image icon = ImageIconService.getGaiaIcon("stop.png").getImage();
		stopButton = new JButton("Stop", new ImageIcon(icon));
		stopButton.setToolTipText("Terminate");
		stopButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		stopButton.setHorizontalTextPosition(SwingConstants.CENTER);
		stopButton.putClientProperty("button", new String("STOP_EDITOR_" + identThread));
		stopButton.addActionListener(this);
		stopButton.setFont(stopButton.getFont().deriveFont(Font.PLAIN).deriveFont(12f));
		stopButton.setBorder(com.rentatix.geodesk.component.common.ButtonBorderListener.BUTTON_BORDER);
		stopButton.setContentAreaFilled(false);
		stopButton.setOpaque(false);
		stopButton.addMouseListener(buttonBorderListener);
		buttonMenuBar.add(stopButton);

		clearEditorButton = new JButton("Clear", new ImageIcon(ClassLoader.getSystemResource("images/clean.png")));
		clearEditorButton.setToolTipText("Clear Console");
		clearEditorButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		clearEditorButton.setHorizontalTextPosition(SwingConstants.CENTER);
		clearEditorButton.putClientProperty("button", new String("CLEAR_EDITOR_" + identThread));
		clearEditorButton.addActionListener(this);
		clearEditorButton.setFont(clearEditorButton.getFont().deriveFont(Font.PLAIN).deriveFont(12f));
		clearEditorButton.setBorder(com.rentatix.geodesk.component.common.ButtonBorderListener.BUTTON_BORDER);
		clearEditorButton.setContentAreaFilled(false);
		clearEditorButton.setOpaque(false);
		clearEditorButton.addMouseListener(buttonBorderListener);
		buttonMenuBar.add(clearEditorButton);

		scrollEditor.setViewportView(editorJob);
		// As the column header, the Stop/Clear bar stays fixed above the text while the text
		// scrolls.
		scrollEditor.setColumnHeaderView(buttonMenuBar);
		JProgressBar pb = new JProgressBar();

		this.updateJScrollPane(scrollEditor);
	}

}
