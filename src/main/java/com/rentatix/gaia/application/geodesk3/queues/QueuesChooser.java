/*
 * Shows an undecorated dialog in which the user moves queues between an available table and a
 * selected table, then reports the chosen queues to a SelectionChangedListener. The constructor
 * fixes the anchoring component, the parent container and the listener. Each showDialog call
 * builds a fresh panel and dialog from the lists it is given. The listener is called only from the
 * OK button, which also disposes the dialog.
 */
package com.rentatix.gaia.application.geodesk3.queues;

import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.component.queues.OneQueue;
import com.rentatix.toolkit.gui.dialog.UndecoratedDialog;
import com.rentatix.toolkit.gui.dialog.UndecoratedDialogBuilder;
import com.rentatix.toolkit.gui.dualtable.DualTablePanel;
import com.rentatix.toolkit.gui.dualtable.DualTablePanelBuilder;
import com.rentatix.toolkit.gui.dualtable.SelectionChangedListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

class QueuesChooser
{
   /**
    * Preferred size of the dialog: 500 by 400 pixels.
    */
   private static final Dimension DIALOG_PREFERRED_SIZE = new Dimension(500, 400);
   /**
    * Empty padding around the button row: 5 at top and bottom, 10 on the right, none on the left.
    */
   private static final Border QUEUES_BOTTOM_PANEL_BORDER = BorderFactory.createEmptyBorder(5, 0, 5, 10);

   private final JComponent locationComponent_;
   private final Container parentContainer_;
   private final SelectionChangedListener<OneQueue> selectionChangedListener_;

   QueuesChooser(JComponent locationComponent, Container parentContainer, SelectionChangedListener<OneQueue> selectionChangedListener)
   {
      locationComponent_ = locationComponent;
      parentContainer_ = parentContainer;
      selectionChangedListener_ = selectionChangedListener;
   }

   void showDialog(List<OneQueue> availableQueues, List<OneQueue> queueNamesToShow)
   {
      DualTablePanelBuilder<OneQueue> builder = new DualTablePanelBuilder<OneQueue>();
      // The available table gets a wildcard filter box and sorting; both tables use the renderer
      // below to shade queues that are not running.
      builder.withAvailableElements(availableQueues).withAvailableTableName("Available queues").withSelectedTableName("Selected queues").withSelectedElements(queueNamesToShow).withCustomTablesCellRenderer(new QueuesTableCellRenderer()).withWildcardFilterBoxOnAvailable().enableTableSortingOnAvailable();
      final DualTablePanel<OneQueue> dualTableQueuesSelectionPanel = builder.build();
      final JPanel queuesChooserPanel = new JPanel(new BorderLayout());
      final UndecoratedDialog undecoratedDialog = UndecoratedDialogBuilder.init().buildWithNiceBorderToPanel(queuesChooserPanel, parentContainer_);
      undecoratedDialog.setPreferredSize(DIALOG_PREFERRED_SIZE);
      queuesChooserPanel.add(dualTableQueuesSelectionPanel, BorderLayout.CENTER);
      // Read after the dialog builder has wrapped the panel, so any border it set stays outside
      // the titled border.
      final Border outsideBorder = queuesChooserPanel.getBorder();
      queuesChooserPanel.setBorder(BorderFactory.createCompoundBorder(outsideBorder, BorderFactory.createTitledBorder("Select queues to be displayed")));
      JPanel queuesBottomPanel = new JPanel(new BorderLayout());
      queuesBottomPanel.setBorder(QUEUES_BOTTOM_PANEL_BORDER);
      final JButton okButton = new JButton("Use selection above", ImageIconService.getGaiaIcon("silk/accept.png"));
      okButton.setName("okButton");
      // Passes the selected table's elements to the listener, then disposes the dialog.
      okButton.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            selectionChangedListener_.selectionChanged(dualTableQueuesSelectionPanel.getSelectedElements());
            undecoratedDialog.dispose();
         }
      });
      queuesBottomPanel.add(okButton, BorderLayout.EAST);
      queuesChooserPanel.add(queuesBottomPanel, BorderLayout.SOUTH);
      undecoratedDialog.show(locationComponent_);
   }

   /**
    * Colours queue cells: white when the queue is running, the not-running panel colour otherwise,
    * and the default selection colour when selected.
    */
   private static class QueuesTableCellRenderer extends DefaultTableCellRenderer
   {
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
      {
         Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
         // Reads the cell through the table rather than from the value argument; the cast assumes
         // every cell holds a OneQueue.
         OneQueue oneQueue = (OneQueue) table.getValueAt(row, column);
         if (!oneQueue.isRunning() && !isSelected)
         {
            component.setBackground(OneQueuePanel.NOT_RUNNINIG_QUEUE_TOP_PANEL_BACKGROUND_COLOR);
         }
         else if (!isSelected)
         {
            component.setBackground(Color.WHITE);
         }

         return component;
      }
   }
}
