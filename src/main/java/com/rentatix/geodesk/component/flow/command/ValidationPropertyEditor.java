/*
 * Edits a newline-separated validation history as a property value: the text field shows only the
 * newest entry, and pressing the field opens a popup with the whole history and validate and
 * invalidate buttons. Each button prepends an entry built from OK or NOK, the system user name and
 * a timestamp, then pushes that entry through the text field. The list field carries the parsed
 * history from setValue through the button handlers to getValue, which joins it back into text of
 * at most 255 characters.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.common.property.editors.swing.StringEditor;
import com.jidesoft.popup.JidePopup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang.StringUtils;

public class ValidationPropertyEditor extends StringEditor implements
		MouseListener, ActionListener {

	/**
	 * Newest entry first; filled by setValue and prepended to by validate.
	 */
	private List<String> validationList;
	
	private Dialog dialog = new Dialog();
	
	public ValidationPropertyEditor() {
		dialog.validate.addActionListener(this);
		dialog.invalidate.addActionListener(this);
		
		// The history popup opens when the field is pressed, not when it is typed in.
		getTextField().addMouseListener(this);
	}
	
	public Object getValue() {
		String text = toValidationText(validationList);
		return getValue(text);
	}
	
	public void setValue(Object value) {
		validationList = toValidationList((String)value);

		String text = "";
		// Index 0 holds the newest entry, so only the most recent validation is shown in the
		// field.
		if (validationList != null && validationList.size() > 0)
			text = validationList.get(0);
		
		getTextField().setText(text);
	}
	
	public static List<String> toValidationList(String validation) {
		// Commons Lang split drops empty tokens, so blank lines between entries vanish; null input
		// gives null, which is handled below.
		String[] validationArray = StringUtils.split(validation, "\n");
		// no validation text gives an empty history
		if (validationArray == null)
			return new ArrayList<String>();
		
		List<String> list = new ArrayList<String>(validationArray.length);
		list.addAll(Arrays.asList(validationArray));
	
		return list;
	}
	
	public static String toValidationText(List<String> validationList) {
		if (validationList == null || validationList.size() == 0)
			return "";
		
		StringBuilder textBuffer = new StringBuilder();
		String separator = "\n";
		
		// Entries are added newest first until one would push the total past 255 characters; that
		// entry and every older one are dropped. Example: entries of 200 and 60 characters need
		// 200 + 1 + 60 = 261, which is over 255, so only the first is kept.
		for (int i = 0; i < validationList.size(); i++) {
			String validation = validationList.get(i);
			int separatorLength = (i > 0) ? separator.length() : 0;
			if (textBuffer.length() + separatorLength + validation.length() > 255)
				break;
			
			if (i > 0)
				textBuffer.append(separator);
			textBuffer.append(validation);
		}
		
		return textBuffer.toString();
	}
	
	private void validate(String val) {
		String username = System.getProperty("user.name");
        String timestamp = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss").format(new Date());
                
		// Gives OK or NOK, then an underscore, the user name, another underscore and a
		// yyyy-MM-dd_HH:mm:ss timestamp.
		String validation = val +( "_" + username + "_" + timestamp );
		                                       
		validationList.add( 0, validation);
		
		dialog.validation.setText(toValidationText(validationList));
		
		// The field is unlocked only while its text is replaced and its action listeners are
		// notified, then locked again, so the value changes only through the buttons.
		getTextField().setEditable(true);
		getTextField().setText(validation);
		getTextField().postActionEvent();
		
		getTextField().setEditable(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JButton) {
			JButton b = (JButton)e.getSource();
			if (b == dialog.validate) {
				validate("OK");
				dialog.hidePopup();
			}
			else	if (b == dialog.invalidate) {
				validate("NOK");
				dialog.hidePopup();
			}
		}
	}

	public void mousePressed(MouseEvent e) {
		getTextField().setEditable(false);
		
		dialog.validation.setText(toValidationText(validationList));
		// Caret at 0 scrolls the history to its top, where the newest entry sits.
		dialog.validation.setCaretPosition(0);
		
		dialog.setOwner(getTextField());
		dialog.showPopup();
	}
	
	public void mouseReleased(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void mouseClicked(MouseEvent e) {}

	class Dialog extends JidePopup {
		
		private static final long serialVersionUID = 1L;
		
		private JButton validate;
		private JButton invalidate;
		
		private JTextArea validation;
		
		public Dialog() {
			
			setPopupType(0);
			
			validation = new JTextArea();
			validation.setEditable(false);
			
			validation.setRows(2);
			validation.setBorder( BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY), "Validation history"));
			
			validate = new JButton("validate");
			invalidate = new JButton("invalidate");
			
			JPanel buttonsPane = new JPanel();
			buttonsPane.add(validate);
			buttonsPane.add(invalidate);
			
			getContentPane().add(new JScrollPane(validation),BorderLayout.CENTER);
			getContentPane().add(buttonsPane, BorderLayout.SOUTH);
			
	        packPopup();
		}
	}
}
