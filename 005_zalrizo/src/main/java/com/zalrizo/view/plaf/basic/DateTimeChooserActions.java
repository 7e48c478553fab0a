/*
 * Supplies Swing actions for a time editor and a date combo box; each action casts the event
 * source to the component it drives and calls that component's own methods. The time-editor
 * actions step the current field up or down, post an action event, or reset the time of day. The
 * combo-box actions show, hide or cancel the popup; when the combo box edits a table cell, hiding
 * and cancelling go through the enclosing JTable.
 */
package com.zalrizo.view.plaf.basic;

import com.zalrizo.view.VDateComboBox;
import com.zalrizo.view.VTimeEditor;

import java.awt.event.ActionEvent;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class DateTimeChooserActions {
    public static class IncreaseAction extends AbstractAction
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The event source must be a VTimeEditor, or the cast throws ClassCastException.
            VTimeEditor editor = (VTimeEditor) e.getSource();
            editor.increaseCurrentField();
        }
    }

    public static class DecreaseAction extends AbstractAction
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            VTimeEditor editor = (VTimeEditor) e.getSource();
            editor.decreaseCurrentField();
        }
    }

    public static class GenerateActionEventAction extends AbstractAction
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            VTimeEditor editor = (VTimeEditor) e.getSource();
            editor.postActionEvent();
        }
    }

    public static class ClearAction extends AbstractAction
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            VTimeEditor editor = (VTimeEditor) e.getSource();
            Calendar oldTime = editor.getTime();
            // With no time set, nothing changes.
            if (oldTime != null)
            {
                // Only the time-of-day fields are zeroed, so 14:35:20.500 on some day becomes
                // 00:00:00.000 on that same day.
                oldTime.set(Calendar.HOUR_OF_DAY, 0);
                oldTime.set(Calendar.MINUTE, 0);
                oldTime.set(Calendar.SECOND, 0);
                oldTime.set(Calendar.MILLISECOND, 0);
                editor.setTime(oldTime);
            }
        }
    }

    public static class EscapePressedAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            VDateComboBox comboBox = (VDateComboBox) e.getSource();
            // The cancel notice is fired before either cancel path runs.
            comboBox.firePopupMenuCanceled();
            if (comboBox.isTableCellEditor())
                getParentTable(comboBox).editingCanceled(null);
            else
                comboBox.hidePopup();
        }
    }

    public static class HidePopupAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            VDateComboBox comboBox = (VDateComboBox) e.getSource();
            // Inside a table, the table ends the edit instead of the popup being hidden directly.
            if (comboBox.isTableCellEditor())
                getParentTable(comboBox).editingStopped(null);
            else {
                comboBox.onPopupHide();
                comboBox.hidePopup();
            }
        }
    }

    public static class ShowPopupAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            VDateComboBox comboBox = (VDateComboBox) e.getSource();
            // The visibility check keeps showPopup from running on an open popup.
            if (!comboBox.isPopupVisible())
                comboBox.showPopup();
        }
    }

    /**
     * Returns the nearest enclosing JTable, or null if there is none.
     */
    private static JTable getParentTable(JComponent comp)
    {
        return (JTable) SwingUtilities.getAncestorOfClass(JTable.class,
                comp);
    }
}
