/*
 * Builds a dialog for editing job parents: one table row per selected child job, a list editor for
 * the parents of the selected rows, and a bulk mode for multi-row edits. On construction a
 * background thread loads each child's current parents from the job service, then enables Run. A
 * table selection change copies the rows' parents into the list builder, and a list or bulk-mode
 * change copies them back into the rows through setParentsForCurrentSelection. Run sends each
 * operation to the service on a worker thread, one call per child.
 */
package com.rentatix.geodesk.component.dependencyeditor;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.common.config.ConfigI;
import com.rentatix.gaia.foundation.component.chooser.Chooser;
import com.rentatix.gaia.foundation.component.chooser.ValueDecoratorI;
import com.rentatix.gaia.foundation.component.genericdialog.ComponentBuilder;
import com.rentatix.gaia.foundation.component.listbuilder.ListBuilder;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.generic.JobDetailI;
import com.rentatix.geodesk.infra.gen.JobID;
import com.rentatix.geodesk.services.InfraJobService;
import com.rentatix.geodesk.services.ServiceException;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Shows job dependencies and handles the bulk settings operations.
 */

public class DependencyEditor {

	private static final Logger LOGGER = Logger.getLogger(DependencyEditor.class);

	/**
	 * REPEAT gives every selected row the whole parent list; PARALLEL gives the n-th selected row
	 * the n-th parent of the list.
	 */
	enum BulkMode {
		REPEAT, PARALLEL

	}

	private DependencyEditorPanel gui_;
	private DependencyModel model_;
	private InfraJobService service_;
	/**
	 * Null when one row is selected or when the selected rows fit neither bulk mode; set by
	 * selection changes and by the bulk mode combo.
	 */
	private BulkMode bulkMode_;
	private ListBuilder<JobDetailI> listBuilder_;
	private ValueDecoratorI<JobDetailI> decorator_;
	/**
	 * Project name used to build every JobID sent to the service.
	 */
	private String project_;

	public DependencyEditor(String project, List<JobDetailI> allJobs, List<JobDetailI> selection, InfraJobService service) {
		project_ = project;
		gui_ = new DependencyEditorPanel();
		gui_.statusLabel.setText("Initializing...");
		gui_.statusLabel.setIcon(ImageIconService.getGaiaIcon("throbber.gif"));
		service_ = service;
		decorator_ = buildChooserDecorator();

		Chooser<JobDetailI> chooser = new Chooser<JobDetailI>(allJobs, decorator_, gui_, true, true);
		chooser.setVisible(true);
		listBuilder_ = new ListBuilder<JobDetailI>(chooser);
		gui_.parentsEditorPanel.add(listBuilder_.getGUI(), BorderLayout.CENTER);

		// Operations start with only a child set; their old parents are filled in later by the
		// background thread.
		List<DependencyOperation> ops = new ArrayList<>(selection.size());
		for (JobDetailI job : selection) {
			DependencyOperation op = new DependencyOperation();
			op.setChild(job);
			ops.add(op);
		}
		model_ = new DependencyModel(allJobs, ops);
		gui_.opsTable.setModel(model_);
		TableColumn col0 = gui_.opsTable.getColumnModel().getColumn(0);
		TableColumn col1 = gui_.opsTable.getColumnModel().getColumn(1);
		col0.setHeaderValue("Child");
		col1.setHeaderValue("Parent(s)");

		col0.setCellRenderer(new DependencyEditorPanel.DependencyChildRenderer());
		col1.setCellRenderer(new DependencyEditorPanel.DependencyParentsRenderer());

		// Parent fetching starts before the listeners are wired and keeps running while the dialog
		// is shown.
		backgroundInit();

		wire();
	}

	/**
	 * Used to display info in the chooser when the user is selecting new parents of the selected job.
	 */
	private ValueDecoratorI<JobDetailI> buildChooserDecorator() {
		return new ValueDecoratorI<JobDetailI>() {

			@Override
			public String getInfoLine(JobDetailI value) {
				return "id: " + value.getJobNumber();
			}

			@Override
			public String getName(JobDetailI value) {
				return value.getJobName();
			}

			@Override
			public Icon getIcon(JobDetailI value) {
				return null;
			}

			@Override
			public String getCategory(JobDetailI value) {
				// Group jobs by their name without digits and underscores
				String prefix = value.getJobName();
				prefix = prefix.replaceAll("[0-9_]+", "");
				return prefix;
			}

			@Override
			public ConfigI getConfiguration(JobDetailI value) {
				return null;
			}


			public void setSortProperty(SortableProperty propertyToSortOn) {
				;
			}

		};

	}

	private void backgroundInit() {
		final Status status = new Status();
		status.setShortMsg("Initializing...");
		// Status updates come from the background thread, so the label text is changed on the
		// event dispatch thread.
		status.addObserver(new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						gui_.statusLabel.setText(status.getShortMsg());
					}
				});
			}
		});

		// Clears the throbber and enables Run once every child's old parents have been fetched or
		// have failed.
		Runnable uiTask = new Runnable() {
			@Override
			public void run() {
				gui_.statusLabel.setIcon(null);
				gui_.statusLabel.setText("");
				gui_.runButton.setEnabled(true);
			}
		};

		Runnable backgroundInit = new Runnable() {
			@Override
			public void run() {
				fetchOldParents(status);
				// Runs after the loop even if some fetches failed, because those failures are only
				// logged.
				SwingUtilities.invokeLater(uiTask);
			}
		};

		(new Thread(backgroundInit, "DependencyBackgroundInit")).start();
	}

	/**
	 * Fetches each child's current parents from the service and stores them as its old parents,
	 * reporting progress through status. A failed call for one child is logged and leaves that
	 * row's old parents unset, and the loop goes on with the next child.
	 */
	private void fetchOldParents(Status status) {
		List<DependencyOperation> ops = model_.getOperations();
		int n = ops.size();
		for (int i = 0; i < n; i++) {
			DependencyOperation op = ops.get(i);
			JobDetailI child = op.getChild();
			if (child == null) {
				continue;
			}

			try {
				// The percentage is taken before the call: with n = 4, i = 2 gives "3/4" and 50.
				// An empty list skips the loop, so n is never 0 here.
				status.setProgress("Getting parents for job " + (i + 1) + "/" + n + "...", (100 * i) / n);
				JobID childID = new JobID(project_, child.getJobNumber());
				List<JobID> parentIDs = service_.getJobDependencies(childID);
				List<JobDetailI> parents = new ArrayList<JobDetailI>(parentIDs.size());
				for (JobID id : parentIDs) {
					// Parent IDs whose number matches no known job are dropped.
					JobDetailI job = findJob(id);
					if (job != null) {
						parents.add(job);
					}
				}
				op.setOldParents(parents);
			} catch (ServiceException e) {
				LOGGER.error("Cannot get parents for job: " + child.getJobName(), e);
			}
		}
	}

	/**
	 * Linear search of the model's jobs by job number only; the ID's project is not compared.
	 * Returns null when nothing matches.
	 */
	private JobDetailI findJob(JobID id) {
		for (JobDetailI job : model_.getAllJobs()) {
			if (job.getJobNumber() == id.getNumber())
				return job;
		}
		return null;
	}

	private void displayError(String message, String details) {
		JOptionPane.showMessageDialog(null, ComponentBuilder.buildMessageBox(message, details), "Error", JOptionPane.ERROR_MESSAGE);
	}

	private final void wire() {
		ListSelectionModel selection = gui_.opsTable.getSelectionModel();
		selection.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				updateAfterSelectionChange();
			}
		});

		gui_.bulkModeCombo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Reapplies the list builder's current list to the selected rows under the newly
				// chosen mode.
				bulkMode_ = (BulkMode) gui_.bulkModeCombo.getSelectedItem();
				setParentsForCurrentSelection();
			}

		});

		// Any edit of the parents list is written back to the selected rows at once.
		listBuilder_.connectModelListener(new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				updateAfterChangeInParentsList();
			}
		});

		// buttons

		gui_.runButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doRun();
			}
		});

		gui_.clearButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doClear();
			}
		});

		gui_.resetButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doReset();
			}
		});

	}

	/**
	 * Runs on its own thread so service calls do not block the UI, reading the operations as they
	 * are when the thread reaches them.
	 */
	private void doRun() {
		Runnable worker = new Runnable() {
			@Override
			public void run() {
				List<DependencyOperation> ops = model_.getOperations();
				for (DependencyOperation op : ops) {
					try {
						// Any type other than NOOP, SET or CLEAR ends the worker, so the
						// operations after it are not sent.
						DependencyOperation.Type opType = op.getType();
						if (opType == DependencyOperation.Type.NOOP) {
							continue;
						}

						int childNum = op.getChild().getJobNumber();
						// SET replaces the child's dependencies with exactly its new parents, each
						// turned into a JobID of this project.
						if (opType == DependencyOperation.Type.SET) {
							List<JobDetailI> parents = op.getNewParents();
							List<JobID> parentIDs = new ArrayList<>();
							for (JobDetailI p : parents) {
								parentIDs.add(new JobID(project_, p.getJobNumber()));
							}
							JobID child = new JobID(project_, childNum);
							service_.setJobDependencies(child, parentIDs);

						} else if (opType == DependencyOperation.Type.CLEAR) {
							JobID child = new JobID(project_, childNum);
							List<JobID> empty = Collections.emptyList();
							// CLEAR sends an empty parent list, replacing all dependencies of the
							// child.
							service_.setJobDependencies(child, empty);

						} else {
							// Other operation types are not handled
							return;
						}
					} catch (ServiceException e) {
						// A failure is logged and shown in a dialog on the event thread, and the
						// loop continues with the next operation.
						LOGGER.error("Error while setting dependencies", e);
						final String details = e.getMessage();
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								displayError("Error while setting dependencies", details);
							}
						});
					}
				}
			}
		};
		Thread t = new Thread(worker, "DependencyEditorWorker");
		t.start();
	}

	/**
	 * Sets an empty parent list on every selected row, then refreshes the editor from the rows. It
	 * does nothing when no row is selected.
	 */
	private void doClear() {
		ListSelectionModel selection = gui_.opsTable.getSelectionModel();
		if (selection.isSelectionEmpty()) {
			return;
		}

		// Walks from the lowest to the highest selected index and skips the unselected ones, so
		// non-contiguous selections are handled.
		int minSelIndex = selection.getMinSelectionIndex();
		int maxSelIndex = selection.getMaxSelectionIndex();
		for (int i = minSelIndex; i <= maxSelIndex; i++) {
			if (selection.isSelectedIndex(i)) {
				DependencyOperation op = model_.getOperation(i);
				op.setNewParents(Collections.EMPTY_LIST);
			}
		}
		updateAfterSelectionChange();
	}

	/**
	 * Stores null, not the empty list that doClear uses, as the new parents of every selected row,
	 * then refreshes the editor.
	 */
	private void doReset() {
		ListSelectionModel selection = gui_.opsTable.getSelectionModel();
		if (selection.isSelectionEmpty()) {
			return;
		}

		int minSelIndex = selection.getMinSelectionIndex();
		int maxSelIndex = selection.getMaxSelectionIndex();
		for (int i = minSelIndex; i <= maxSelIndex; i++) {
			if (selection.isSelectedIndex(i)) {
				DependencyOperation op = model_.getOperation(i);
				op.setNewParents(null);
			}
		}
		updateAfterSelectionChange();
	}

	private void updateAfterChangeInParentsList() {
		setParentsForCurrentSelection();
	}

	/**
	 * Updates the parents editor and the bulk mode after the table selection has changed.
	 */
	private void updateAfterSelectionChange() {
		ListSelectionModel selection = gui_.opsTable.getSelectionModel();
		// Ignores intermediate events while the selection is still being adjusted and acts only on
		// the final selection.
		if (selection.getValueIsAdjusting()) {
			return;
		}

		int minSelIndex = selection.getMinSelectionIndex();
		int maxSelIndex = selection.getMaxSelectionIndex();
		boolean singleSelection = (minSelIndex >= 0) && (minSelIndex == maxSelIndex);
		// Names the card that flipPanel shows; it stays "ListEditor" unless the selection is empty
		// or has no consistent bulk mode.
		String panelKey = "ListEditor";
		;

		if (selection.isSelectionEmpty()) {
			panelKey = "EmptySelection";

		} else if (!singleSelection) {
			// Transform the selection into a bulk list of new parents and put it into the list builder
			gui_.bulkModePanel.setVisible(true);

			// The lowest selected row is the reference that every other row is compared against
			// for REPEAT.
			List<JobDetailI> referenceParents = model_.getOperation(minSelIndex).getNewParents();
			List<JobDetailI> bulkParents = new ArrayList<JobDetailI>();
			boolean bulkRepeatConsistent = true;
			boolean bulkParallelConsistent = true;
			// For example, rows with parents [A], [B] and [C] fail REPEAT but pass PARALLEL,
			// giving the bulk list [A, B, C]; rows that all have [A, B] pass REPEAT.
			for (int i = minSelIndex; i <= maxSelIndex; i++) {
				if (selection.isSelectedIndex(i)) {
					List<JobDetailI> parents = model_.getOperation(i).getNewParents();
					// In repeat mode, everybody must have the same parents as the reference row
					if (bulkRepeatConsistent && !areEquivalent(referenceParents, parents)) {
						bulkRepeatConsistent = false;
					}

					// In parallel mode, we need to be able to compose all new parents into a bulk parent list.
					// Each must have exactly one parent for that.
					// We optimistically assume this is the case and reset it when we run into one with another number of parents.
					if (bulkParallelConsistent) {
						if (parents != null && parents.size() == 1) {
							bulkParents.add(parents.get(0));
						} else {
							bulkParallelConsistent = false;
						}
					}

					// Stop early once neither mode is possible
					if (!bulkParallelConsistent && !bulkRepeatConsistent) {
						break;
					}
				}
			}

			// REPEAT wins when both hold, for example when every row has the same single parent;
			// the list then shows the reference row's parents.
			if (bulkRepeatConsistent) {
				bulkMode_ = BulkMode.REPEAT;
				bulkParents = referenceParents;
			} else if (bulkParallelConsistent) {
				bulkMode_ = BulkMode.PARALLEL;
			} else {
				bulkMode_ = null;
			}

			// Only a consistent mode loads the list; an inconsistent selection leaves the list
			// builder untouched and shows the InconsistentSelection card.
			if (bulkMode_ == null) {
				panelKey = "InconsistentSelection";
			} else {
				listBuilder_.setList(bulkParents);
			}

		} else {
			// A single row is edited directly, so no bulk mode applies and its panel is hidden.
			bulkMode_ = null;
			gui_.bulkModePanel.setVisible(false);

			List<JobDetailI> parents = model_.getOperation(minSelIndex).getNewParents();
			listBuilder_.setList(parents);
		}

		gui_.flipPanel(panelKey);
		gui_.repaint();
	}

	/**
	 * Null and empty lists count as equal. Otherwise the lists must have the same size and be
	 * equal under List.equals, which compares elements in order, so the same parents in another
	 * order differ.
	 */
	private boolean areEquivalent(List<JobDetailI> list1, List<JobDetailI> list2) {
		int size1 = (list1 == null) ? 0 : list1.size();
		int size2 = (list2 == null) ? 0 : list2.size();
		if (size1 == 0 && size2 == 0) {
			return true;
		}

		if (size1 != size2) {
			return false;
		}

		return list1.equals(list2);
	}

	private List<JobDetailI> getBulkParentsList() {
		return listBuilder_.getList();
	}

	/**
	 * Writes the list builder's contents back into the selected rows. It runs on every change to
	 * the list and on every bulk mode change. An empty list clears every selected row, even in
	 * bulk mode.
	 */
	private void setParentsForCurrentSelection() {
		ListSelectionModel selection = gui_.opsTable.getSelectionModel();
		List<JobDetailI> bulkParents = getBulkParentsList();

		// With no selection both indexes are -1, and the loops below touch no row.
		int minSelIndex = selection.getMinSelectionIndex();
		int maxSelIndex = selection.getMaxSelectionIndex();

		if (bulkParents == null || bulkParents.size() == 0) {
			// No parents in the list: clear the parents of every selected row
			for (int i = minSelIndex; i <= maxSelIndex; i++) {
				if (selection.isSelectedIndex(i)) {
					model_.getOperation(i).setNewParents(Collections.EMPTY_LIST);
				}
			}
			gui_.repaint();
			return;
		}

		// With no bulk mode only the lowest selected row is written, which is the single selected
		// row.
		if (bulkMode_ == null) {
			// Single selection only
			model_.getOperation(minSelIndex).setNewParents(bulkParents);
		} else if (bulkMode_ == BulkMode.PARALLEL) {
			// j counts selected rows only: for selected rows 1, 3 and 4 with the list [A, B], row
			// 1 gets [A], row 3 gets [B] and row 4 gets an empty list.
			int j = 0;
			int bulkSize = bulkParents.size();
			for (int i = minSelIndex; i <= maxSelIndex; i++) {
				if (selection.isSelectedIndex(i)) {
					if (j < bulkSize) {
						// Dispatch the individual parents of our bulk list to each child
						JobDetailI parent = bulkParents.get(j);
						model_.getOperation(i).setNewParents(Arrays.asList(parent));

					} else {
						// Remove the parents of all other children
						model_.getOperation(i).setNewParents(Collections.EMPTY_LIST);
					}
					j++;
				}
			}

		} else if (bulkMode_ == BulkMode.REPEAT) {
			// Set the entire bulk parents list to every child
			for (int i = minSelIndex; i <= maxSelIndex; i++) {
				if (selection.isSelectedIndex(i)) {
					model_.getOperation(i).setNewParents(bulkParents);
				}
			}
		}

		gui_.repaint();
	}

	// GETTERS

	public DependencyEditorPanel getGUI() {
		return gui_;
	}

	public void showDialog(Window owner) {
		// The dialog is modeless, so showDialog returns right after showing it and the caller is
		// not blocked.
		final JDialog dialog = new JDialog(owner, "DependencyEditor", Dialog.ModalityType.MODELESS);

		dialog.getContentPane().add(getGUI());
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// The close button is added to the panel's south box
		JButton closeButton = new JButton("Close");
		gui_.southBox.add(closeButton);

		// Run disposes of the dialog, while the edits are still sent by doRun's own thread. Close
		// disposes of it too.
		gui_.runButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Close dialog when the RUN button is pressed
				dialog.dispose();
			}
		});

		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});

		dialog.setSize(720, 460);
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
	}
}
