// Stand-in for the maker's framework class LsubManagerCommandBuilder (not available): written from its callers in this project.
package com.rentatix.gaia.component.databoard.command.lsub;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * "Manage submission commands...": a dialog over the {@link LsubParamMgr} of the context listing
 * the commands (owner, label, command line), to add, edit and remove the user's and the
 * project's commands, import commands made from a job card (through the
 * {@link ImportFromJobCardDialogHander} of the context) and save them to their files.
 */
public class LsubManagerCommandBuilder extends CommandBuilder
{
	private static final String KIND = "g2_command";

	public LsubManagerCommandBuilder()
	{
		setLabel("Manage submission commands...");
		setDescription("Adds, edits, removes and saves the named job submission commands");
	}

	@Override
	public boolean isApplicableTo(ContextI context)
	{
		return context.getInput(LsubParamMgr.class) != null;
	}

	@Override
	public CommandI buildCommand(final ContextI context)
	{
		final LsubParamMgr manager = context.getInput(LsubParamMgr.class);
		if (manager == null)
		{
			return null;
		}
		return new CommandI()
		{
			@Override
			public Status execute()
			{
				new ManagerDialog(context.getInput(Window.class), manager, context.getInput(ImportFromJobCardDialogHander.class))
						.setVisible(true);
				return Status.fromSuccess();
			}

			@Override
			public boolean isUndoable()
			{
				return false;
			}

			@Override
			public Status undo()
			{
				return Status.fromError("The command management cannot be undone");
			}
		};
	}

	/**
	 * The modal dialog, following the changes of the manager while it is open.
	 */
	private static final class ManagerDialog extends JDialog implements Observer
	{
		private static final long serialVersionUID = 1L;

		private final LsubParamMgr manager_;
		private final ImportFromJobCardDialogHander importHandler_;
		private final CommandsModel model_ = new CommandsModel();
		private final JTable table_ = new JTable(model_);

		ManagerDialog(Window owner, LsubParamMgr manager, ImportFromJobCardDialogHander importHandler)
		{
			super(owner, "Submission commands", ModalityType.APPLICATION_MODAL);
			manager_ = manager;
			importHandler_ = importHandler;
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			model_.setCommands(manager_.getParametersList());
			table_.getColumnModel().getColumn(0).setPreferredWidth(70);
			table_.getColumnModel().getColumn(1).setPreferredWidth(180);
			table_.getColumnModel().getColumn(2).setPreferredWidth(400);

			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(button("Add...", new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					edit(null);
				}
			}));
			buttons.add(button("Edit...", new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					List<LsubParam> selected = getSelected();
					if (selected.size() == 1)
					{
						edit(selected.get(0));
					}
				}
			}));
			buttons.add(button("Remove", new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					removeSelected();
				}
			}));
			JButton importButton = button("Import from Job Card...", new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					importFromJobCard();
				}
			});
			importButton.setEnabled(importHandler_ != null);
			buttons.add(importButton);
			buttons.add(button("Save", new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					save();
				}
			}));
			buttons.add(button("Close", new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					dispose();
				}
			}));

			JPanel content = new JPanel(new BorderLayout(0, 6));
			content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			content.add(new JScrollPane(table_), BorderLayout.CENTER);
			content.add(buttons, BorderLayout.SOUTH);
			setContentPane(content);
			pack();
			setLocationRelativeTo(owner);

			manager_.addObserver(this);
			addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosed(WindowEvent e)
				{
					manager_.deleteObserver(ManagerDialog.this);
				}
			});
		}

		@Override
		public void update(Observable o, Object arg)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					model_.setCommands(manager_.getParametersList());
				}
			});
		}

		private static JButton button(String label, ActionListener listener)
		{
			JButton button = new JButton(label);
			button.addActionListener(listener);
			return button;
		}

		private List<LsubParam> getSelected()
		{
			List<LsubParam> selected = new ArrayList<LsubParam>();
			for (int row : table_.getSelectedRows())
			{
				selected.add(model_.get(table_.convertRowIndexToModel(row)));
			}
			return selected;
		}

		/**
		 * Asks the label, command line and owner of a new command (or of the command edited), and
		 * registers it unless it clashes with another one.
		 */
		private void edit(LsubParam edited)
		{
			JTextField label = new JTextField(edited == null ? "" : edited.getLabel(), 30);
			JTextField command = new JTextField(edited == null ? "" : edited.getParam(), 40);
			JComboBox<LsubParam.CommandOwnerType> owner = new JComboBox<LsubParam.CommandOwnerType>(
					new LsubParam.CommandOwnerType[] { LsubParam.CommandOwnerType.User, LsubParam.CommandOwnerType.Project });
			owner.setSelectedItem(edited == null || edited.getOwnerType() == null ? LsubParam.CommandOwnerType.User
					: edited.getOwnerType());
			if (edited != null && edited.getOwnerType() == LsubParam.CommandOwnerType.Admin)
			{
				JOptionPane.showMessageDialog(this, "The administrator's commands cannot be changed.", getTitle(),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			JPanel form = new JPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(2, 2, 2, 2);
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.HORIZONTAL;
			addRow(form, c, 0, "Label:", label);
			addRow(form, c, 1, "Command:", command);
			addRow(form, c, 2, "For:", owner);
			while (JOptionPane.showConfirmDialog(this, form, edited == null ? "New command" : "Edit command",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
			{
				String newLabel = label.getText().trim();
				String newCommand = command.getText().trim();
				if (newLabel.isEmpty() || newCommand.isEmpty())
				{
					JOptionPane.showMessageDialog(this, "The label and the command must not be empty.", getTitle(),
							JOptionPane.ERROR_MESSAGE);
					continue;
				}
				LsubParam param = new LsubParam(newLabel, newCommand, (LsubParam.CommandOwnerType) owner.getSelectedItem());
				if (edited != null)
				{
					manager_.remove(KIND, edited);
				}
				String clash = LsubParamChecker.DEFAULT.getLabelForExistingLsubParam(manager_, param);
				if (clash != null)
				{
					if (edited != null)
					{
						manager_.add(KIND, edited);
					}
					JOptionPane.showMessageDialog(this, "The command already exists as\n\t" + clash, getTitle(),
							JOptionPane.ERROR_MESSAGE);
					continue;
				}
				manager_.add(KIND, param);
				return;
			}
		}

		private static void addRow(JPanel form, GridBagConstraints c, int row, String label, java.awt.Component field)
		{
			c.gridy = row;
			c.gridx = 0;
			c.weightx = 0;
			form.add(new JLabel(label), c);
			c.gridx = 1;
			c.weightx = 1;
			form.add(field, c);
		}

		private void removeSelected()
		{
			List<LsubParam> selected = getSelected();
			if (selected.isEmpty())
			{
				return;
			}
			for (LsubParam param : selected)
			{
				if (param.getOwnerType() == LsubParam.CommandOwnerType.Admin)
				{
					JOptionPane.showMessageDialog(this, "The administrator's commands cannot be removed.", getTitle(),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			if (JOptionPane.showConfirmDialog(this, "Remove " + selected.size() + " command(s)?", getTitle(),
					JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			{
				return;
			}
			for (LsubParam param : selected)
			{
				manager_.remove(KIND, param);
			}
		}

		/**
		 * Registers the commands created from a job card (those without an owner go to the
		 * user).
		 */
		private void importFromJobCard()
		{
			Frame frame = getOwner() instanceof Frame ? (Frame) getOwner() : JOptionPane.getFrameForComponent(getOwner());
			List<LsubParam> created = importHandler_.buildAndShow(LsubParamChecker.DEFAULT, frame);
			if (created == null)
			{
				return;
			}
			for (LsubParam param : created)
			{
				manager_.add(KIND, param.getOwnerType() != null ? param : new LsubParam(param.getLabel(), param.getParam(),
						LsubParam.CommandOwnerType.User));
			}
		}

		private void save()
		{
			Status status = manager_.dumpLsubParam(false);
			if (status.hasFailed())
			{
				JOptionPane.showMessageDialog(this, status.getShortMsg(), "Saving commands failed", JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				JOptionPane.showMessageDialog(this, "The commands are saved.", getTitle(), JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	private static final class CommandsModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;
		private static final String[] COLUMNS = { "For", "Label", "Command" };

		private final List<LsubParam> commands_ = new ArrayList<LsubParam>();

		void setCommands(List<LsubParam> commands)
		{
			commands_.clear();
			commands_.addAll(commands);
			fireTableDataChanged();
		}

		LsubParam get(int row)
		{
			return commands_.get(row);
		}

		@Override
		public int getRowCount()
		{
			return commands_.size();
		}

		@Override
		public int getColumnCount()
		{
			return COLUMNS.length;
		}

		@Override
		public String getColumnName(int column)
		{
			return COLUMNS[column];
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			LsubParam param = commands_.get(row);
			switch (column)
			{
			case 0:
				return param.getOwnerType();
			case 1:
				return param.getLabel();
			default:
				return param.getParam();
			}
		}
	}
}
