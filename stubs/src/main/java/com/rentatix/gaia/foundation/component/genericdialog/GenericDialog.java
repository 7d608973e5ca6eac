// Stand-in for the maker's framework class GenericDialog (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.genericdialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * A dialog with a north and a center component and, at the bottom right, the buttons OK, Apply,
 * Cancel and Help. The buttons do nothing by themselves: their owners listen to them (through
 * getOkButton()...), and hide those they do not use. Closing the window disposes it.
 */
public class GenericDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	private final JButton okButton_ = new JButton("Ok");
	private final JButton applyButton_ = new JButton("Apply");
	private final JButton cancelButton_ = new JButton("Cancel");
	private final JButton helpButton_ = new JButton("Help");
	private final JPanel buttonPanel_ = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private Component northComponent_;
	private Component centerComponent_;

	/**
	 * A modeless dialog without owner nor title.
	 */
	public GenericDialog()
	{
		super();
		build();
	}

	public GenericDialog(Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
		build();
	}

	public GenericDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
		build();
	}

	/**
	 * Owned by any window (a frame, a dialog or none).
	 */
	GenericDialog(Window owner, String title, boolean modal)
	{
		super(owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		build();
	}

	private void build()
	{
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		okButton_.setName("OK_BUTTON");
		applyButton_.setName("APPLY_BUTTON");
		cancelButton_.setName("CANCEL_BUTTON");
		helpButton_.setName("HELP_BUTTON");
		buttonPanel_.add(okButton_);
		buttonPanel_.add(applyButton_);
		buttonPanel_.add(cancelButton_);
		buttonPanel_.add(helpButton_);
		buttonPanel_.setBorder(BorderFactory.createEmptyBorder(2, 4, 4, 4));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(buttonPanel_, BorderLayout.SOUTH);
	}

	public JButton getOkButton()
	{
		return okButton_;
	}

	public JButton getApplyButton()
	{
		return applyButton_;
	}

	public JButton getCancelButton()
	{
		return cancelButton_;
	}

	public JButton getHelpButton()
	{
		return helpButton_;
	}

	/**
	 * Puts the component in the middle of the dialog, in place of the previous one.
	 */
	public void setCenterComponent(Component component)
	{
		centerComponent_ = replace(centerComponent_, component, BorderLayout.CENTER);
	}

	/**
	 * Puts the component at the top of the dialog, in place of the previous one.
	 */
	public void setNorthComponent(Component component)
	{
		northComponent_ = replace(northComponent_, component, BorderLayout.NORTH);
	}

	private Component replace(Component previous, Component component, String constraint)
	{
		if (previous != null)
		{
			getContentPane().remove(previous);
		}
		if (component != null)
		{
			getContentPane().add(component, constraint);
		}
		getContentPane().validate();
		getContentPane().repaint();
		return component;
	}
}
