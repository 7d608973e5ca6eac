/*
 * Lays out a text area with Groovy highlighting and code folding in a scroll pane, below a toolbar
 * of save, close, test, browse and delete buttons that cannot be dragged off. The buttons are
 * package-visible fields, so XtraEditor attaches their actions, and setText and getText move the
 * script between the area and the editor.
 */
package com.rentatix.geodesk.component.xtra;

import com.rentatix.gaia.foundation.service.icons.ImageIconService;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * The actual editor panel.
 */
class XtraEditorPanel extends JPanel {
	private static final long serialVersionUID = 4253102475234889643L;
	/** Script */
	RSyntaxTextArea textArea = new RSyntaxTextArea();

	JButton saveButton;
	JButton closeButton;
	JButton deleteButton;
	JButton testButton;
	JButton browseButton;

	XtraEditorPanel() {
		setLayout(new BorderLayout());
		textArea.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_GROOVY);
		textArea.setCodeFoldingEnabled(true);
		textArea.setAntiAliasingEnabled(true);
		RTextScrollPane sp = new RTextScrollPane(textArea);
		sp.setFoldIndicatorEnabled(true);
		add(sp, BorderLayout.CENTER);

		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		add(toolbar, BorderLayout.NORTH);

		saveButton = makeButton("Save", "silk/script_save.png");
		closeButton = makeButton("Close", "silk/cancel.png");
		testButton = makeButton("Test", "silk/cog.png");
		deleteButton = makeButton("Delete File", "silk/page_white_delete.png");
		testButton = makeButton("Test", "silk/cog.png");
		// The browse button starts as "..." and later shows the name of the chosen input file.
		browseButton= new JButton("...");

		// Add the buttons
		toolbar.add(saveButton);
		toolbar.add(closeButton);
		// 8-pixel struts split save and close from test and browse, and the glue pushes Delete to
		// the far end.
		toolbar.add(Box.createHorizontalStrut(8));
		toolbar.add(testButton);
		toolbar.add(browseButton);
		toolbar.add(Box.createHorizontalStrut(8));
		toolbar.add(Box.createHorizontalGlue());
		toolbar.add(deleteButton);
	}

	/**
	 * Build a new button with a specific icon
	 * 
	 * @param text button text
	 * @param iconName icon name
	 * @return new {@link JButton}.
	 */
	private JButton makeButton(String text, String iconName) {
		// The icon comes from ImageIconService, looked up by its relative name.
		JButton result = new JButton(text, ImageIconService.getGaiaIcon(iconName));
		return result;
	}

	void setText(String text) {
		this.textArea.setText(text);
	}

	String getText() {
		return this.textArea.getText();
	}
}
