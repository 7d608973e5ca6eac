/*
 * Renders job table cells with a text colour picked from the row's job status, looking the job up
 * in the table model by model row.
 */
package com.rentatix.gaia.application.geodesk3.queues;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class QueueJobsColorCellRenderer extends DefaultTableCellRenderer
{
   static final Color RUNNING_COLOR = new Color(4, 4, 254);
   static final Color SUBMITTED_COLOR = new Color(232, 157, 59);
   static final Color HELD_COLOR = new Color(114, 75, 24);
   static final Color ERROR_COLOR = new Color(255, 0, 0);
   static final Color SUCCESS_COLOR = new Color(74, 116, 87);

   private final QueueJobsTableModel queueJobsTableModel_;

   QueueJobsColorCellRenderer(QueueJobsTableModel queueJobsTableModel)
   {
      queueJobsTableModel_ = queueJobsTableModel;
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
   {
      // Focus is always passed as false, so the focused cell is drawn without the focus border.
      boolean notSelectedNotFocused = false;
      JComponent component = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, notSelectedNotFocused, row, col);
      // The view row is converted because sorting or filtering in the JTable can order rows
      // differently from the model.
      int modelRow = table.convertRowIndexToModel(row);
      OneJobInfos jobInfos = queueJobsTableModel_.getJobInfos(modelRow);

      // The checks run in a fixed order and the first match wins; a status in none of the groups
      // stays black.
      Color foregroundColor = Color.BLACK;
      if (jobInfos.isRunning())
      {
         foregroundColor = RUNNING_COLOR;
      }
      else if (jobInfos.isSubmitted())
      {
         foregroundColor = SUBMITTED_COLOR;
      }
      else if (jobInfos.isHeld())
      {
         foregroundColor = HELD_COLOR;
      }
      else if (jobInfos.isInError())
      {
         foregroundColor = ERROR_COLOR;
      }
      else if (jobInfos.isSuccess())
      {
         foregroundColor = SUCCESS_COLOR;
      }
      component.setForeground(foregroundColor);

      return this;
   }
}
