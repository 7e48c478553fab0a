/*
 * Combo box UI for VDateComboBox, whose popup is a VDatePopupPanel date picker that is given this
 * UI when it is created. The popup opens on the combo's date, or on the current time in the
 * popup's time zone when the combo has none. dataChanged copies the popup's date to the combo and
 * then notifies the combo. onEvent copies the combo's date back to the popup. The keyboard setup
 * binds T and Alt+T to today and N and Alt+N to none, and wraps the existing Enter action so a
 * date rejected by the combo's date filter does not go through.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.util.IEventListener;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.view.VDateComboBox;
import com.zalrizo.view.plaf.basic.VDatePopupPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;

public class WindowsDateComboBoxUI extends WindowsComboBoxUI implements IEventListener<Object>, IObjectChangeListener
{
    /**
     * Set by createPopup. getPopup reads the inherited popup field instead.
     */
    protected VDatePopupPanel popup_;

    public static ComponentUI createUI(JComponent c)
    {
        return new WindowsDateComboBoxUI();
    }

    @Override
    protected ComboPopup createPopup()
    {
        this.popup_ = new VDatePopupPanel(comboBox, this);
        // Accessibility tools see the combo box as the popup's parent.
        this.popup_.getAccessibleContext().setAccessibleParent(comboBox);
        Calendar date = getComboBox().getDate();
        this.popup_.setDate(date != null ? date : Calendar.getInstance(this.popup_.getTimeZone()));
        return this.popup_;
    }

    public void dataChanged(boolean newData)
    {
        // Before the popup exists there is no date to copy, but onDateChanged still runs.
        if (getPopup() != null)
            getComboBox().setDate(getPopup().getDate());
        getComboBox().onDateChanged();
    }

    public void onEvent(Object origin)
    {
        // Needs the popup to have been created, since getPopup is used without a null check.
        getPopup().setDate(getComboBox().getDate());
    }

    public VDatePopupPanel getPopup()
    {
        return (VDatePopupPanel)popup;
    }

    protected VDateComboBox getComboBox()
    {
        return (VDateComboBox)comboBox;
    }
    
    protected DateFormat getDateFormat()
    {
        return getComboBox().getDateFormat();
    }

    protected void configurePopup()
    {
        // nothing
    }
    
    protected void installKeyboardActions() {
        super.installKeyboardActions();
        // Bound in the ancestor-of-focused-component map, so the keys work while a child such as
        // the editor has focus.
        InputMap inputMap = comboBox.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_T, 0), "today");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.ALT_MASK), "today");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, 0), "none");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.ALT_MASK), "none");
        ActionMap actionMap = comboBox.getActionMap();
        // Creates and installs a UI action map when the combo has none, so the puts below have a
        // target.
        if (actionMap == null)
        {
            actionMap = new ActionMapUIResource();
            SwingUtilities.replaceUIActionMap(comboBox, actionMap);
        }
        actionMap.put("today", new TodayAction());
        actionMap.put("none", new NoneAction());
        // Fetched before the replacement is put, so the wrapper can delegate to the previous Enter
        // action.
        final Action enterAction = actionMap.get("enterPressed");
        actionMap.put("enterPressed", new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                // The filter is checked only while the popup is open. With the popup closed, Enter
                // goes straight to the previous action.
                if (isPopupVisible(getComboBox()))
                {
                    IItemFilter dateFilter = getComboBox().getDateFilter();
                    // When the filter rejects the popup's date, Enter is swallowed and the
                    // previous action never runs.
                    if (dateFilter != null && !dateFilter.accept(getPopup().getDate()))
                        return;
                }
                enterAction.actionPerformed(e);
            }
        });
    }

    /**
     * Shared by T and Alt+T. The event source must be a VDateComboBox whose UI is this class, or
     * the casts fail.
     */
    static class TodayAction extends AbstractAction
    {
        private static final long serialVersionUID = 1L;

        public void actionPerformed(ActionEvent e)
        {
            ((WindowsDateComboBoxUI)((VDateComboBox)e.getSource()).getUI()).getPopup().setTodayDate();
        }
    }
    
    /**
     * Uses the same lookup as TodayAction, then asks the popup for its none date.
     */
    static class NoneAction extends AbstractAction
    {
        private static final long serialVersionUID = 1L;

        public void actionPerformed(ActionEvent e)
        {
            ((WindowsDateComboBoxUI)((VDateComboBox)e.getSource()).getUI()).getPopup().setNoneDate();
        }
    }
}
