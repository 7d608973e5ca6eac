// Stand-in for the maker's framework class SimpleDialog (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.genericdialog;

import com.rentatix.gaia.foundation.model.event.SignalEvent;
import com.rentatix.gaia.foundation.model.event.SignalListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * A GenericDialog with a content and its own button handling: OK checks the validator (if any),
 * sends the OK signal and closes; Cancel, or closing the window, sends the Cancel signal and
 * closes. Only the actions named in setVisibleActions ("Ok", "Apply", "Cancel", "Help") are
 * shown, "Ok" and "Cancel" until then.
 */
public class SimpleDialog
{
	private static final Logger LOGGER = Logger.getLogger(SimpleDialog.class);

	private final GenericDialog dialog_;
	private final Component parent_;
	private final List<SignalListener> okListeners_ = new ArrayList<SignalListener>();
	private final List<SignalListener> cancelListeners_ = new ArrayList<SignalListener>();
	private ValidatorI validator_;

	/**
	 * @param parent a component of the window owning the dialog (may be null)
	 * @param modal whether setVisible(true) waits until the dialog is closed
	 * @param resizable whether the user can resize the dialog
	 */
	public SimpleDialog(Container parent, boolean modal, boolean resizable)
	{
		parent_ = parent;
		Window owner = parent == null ? null : (parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent));
		dialog_ = new GenericDialog(owner, "", modal);
		dialog_.setResizable(resizable);
		dialog_.getOkButton().addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ok();
			}
		});
		dialog_.getCancelButton().addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				close(cancelListeners_, "CANCEL");
			}
		});
		dialog_.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				fire(cancelListeners_, "CANCEL");
			}
		});
		setVisibleActions(new String[] { "Ok", "Cancel" });
	}

	private void ok()
	{
		if (validator_ != null && !validator_.validate())
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		close(okListeners_, "OK");
	}

	private void close(List<SignalListener> listeners, String signal)
	{
		try
		{
			fire(listeners, signal);
		}
		finally
		{
			dialog_.dispose();
		}
	}

	private void fire(List<SignalListener> listeners, String signal)
	{
		SignalEvent event = new SignalEvent(this, signal, null);
		for (SignalListener listener : new ArrayList<SignalListener>(listeners))
		{
			try
			{
				listener.signalPerformed(event);
			}
			catch (RuntimeException e)
			{
				LOGGER.error("Failure of a " + signal + " listener of dialog '" + dialog_.getTitle() + "'", e);
			}
		}
	}

	/**
	 * Shows only the named buttons ("Ok", "Apply", "Cancel", "Help", in any case).
	 */
	public void setVisibleActions(String[] actions)
	{
		List<String> names = new ArrayList<String>();
		for (String action : Arrays.asList(actions))
		{
			names.add(action.toLowerCase());
		}
		show(dialog_.getOkButton(), names.contains("ok"));
		show(dialog_.getApplyButton(), names.contains("apply"));
		show(dialog_.getCancelButton(), names.contains("cancel"));
		show(dialog_.getHelpButton(), names.contains("help"));
	}

	private static void show(JButton button, boolean visible)
	{
		button.setVisible(visible);
	}

	public void setOkLabel(String label)
	{
		dialog_.getOkButton().setText(label);
	}

	public void setCancelLabel(String label)
	{
		dialog_.getCancelButton().setText(label);
	}

	public void setTitle(String title)
	{
		dialog_.setTitle(title);
	}

	/**
	 * The component shown above the buttons.
	 */
	public void setContent(Component content)
	{
		dialog_.setCenterComponent(content);
	}

	/**
	 * The dialog itself (a GenericDialog).
	 */
	public Component getGUI()
	{
		return dialog_;
	}

	/**
	 * The listener gets the OK signal once the validator accepted the dialog.
	 */
	public void connectOkSignalTo(SignalListener listener)
	{
		okListeners_.add(listener);
	}

	/**
	 * The listener gets the Cancel signal when the dialog is cancelled or closed.
	 */
	public void connectCancelSignalTo(SignalListener listener)
	{
		cancelListeners_.add(listener);
	}

	/**
	 * Checked when OK is pressed: the dialog stays open while it refuses.
	 */
	public void setValidator(ValidatorI validator)
	{
		validator_ = validator;
	}

	/**
	 * Shows the dialog (packed when it has no size yet, centred on its parent); a modal dialog
	 * returns once closed. False closes it without signal.
	 */
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			if (dialog_.getWidth() == 0 || dialog_.getHeight() == 0)
			{
				dialog_.pack();
			}
			dialog_.setLocationRelativeTo(parent_);
			dialog_.setVisible(true);
		}
		else
		{
			dialog_.dispose();
		}
	}
}
