/*
 * Replaces the combo's list popup with a VDatePopupPanel and its arrow button with
 * MetalDateComboBoxButton, so a VDateComboBox shows and edits a date. dataChanged copies the
 * popup's date into the combo and then calls onDateChanged on it. onEvent goes the other way and
 * pushes the combo's date into the popup. The combo's own keyboard maps add T and N for today and
 * none. They also wrap Enter so it does nothing while the popup is open and shows a date the
 * combo's filter rejects.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.util.IEventListener;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.view.VDateComboBox;
import com.zalrizo.view.plaf.basic.VDatePopupPanel;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.InputMapUIResource;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxIcon;

public class MetalDateComboBoxUI extends javax.swing.plaf.metal.MetalComboBoxUI 
implements IEventListener<Object>, IObjectChangeListener {
    /**
     * Set by createPopup. getPopup reads the superclass popup field instead, which holds the same
     * object once installUI has stored createPopup's result.
     */
    protected VDatePopupPanel popup_;

    public static ComponentUI createUI(JComponent c) {
        return new MetalDateComboBoxUI();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected ComboPopup createPopup() {
        // The popup is handed this delegate, which is its way back to dataChanged and onEvent.
        popup_ = new VDatePopupPanel( comboBox, this );
        popup_.getAccessibleContext().setAccessibleParent(comboBox);
        Calendar date = getComboBox().getDate();
        // A combo without a date opens the popup on the current time in the popup's own time zone.
        popup_.setDate(date != null ? date : Calendar.getInstance(popup_.getTimeZone()));
        return  popup_;
    }

    /**
     * The copy happens only if a popup exists, but onDateChanged is always called.
     */
    public void dataChanged(boolean isMutable) {
        if (getPopup() != null) {
            getComboBox().setDate(getPopup().getDate());
        }
        getComboBox().onDateChanged();
    }

    public void onEvent(Object event) {
        // Requires a popup; it is read through getPopup, so it runs only after installUI has set
        // it.
        getPopup().setDate(getComboBox().getDate());
    }

    protected VDateComboBox getComboBox() {
        // Valid only for a VDateComboBox; any other combo throws ClassCastException here.
        return (VDateComboBox) comboBox;
    }

    protected int getDateStyle() {
        return getComboBox().getDateStyle();
    }

    @Override
    protected JButton createArrowButton() {
        // The button gets the combo itself, so it can read the date and date style while painting.
        JButton button = new MetalDateComboBoxButton (getComboBox(),
                new MetalComboBoxIcon(),
                comboBox.isEditable(),
                currentValuePane,
                listBox );
        button.setMargin( new Insets( 0, 1, 1, 3 ) );
        return button;
    }

    @Override
    protected void installComponents(){    
        arrowButton = createArrowButton();

        comboBox.add(arrowButton);
    }

    protected VDatePopupPanel getPopup() {
        return (VDatePopupPanel) popup;
    }

    protected void configurePopup() {
    }

    @Override
    protected void installKeyboardActions(){
        // Runs first so the UI input and action maps exist to serve as parents below.
        super.installKeyboardActions();
        // The T and N keys go into an input map of this combo only, whose parent is the UI input map.
        InputMap iMap = new InputMapUIResource();
        // Keys not bound in this map fall through to the parent's shared bindings.
        iMap.setParent(SwingUtilities.getUIInputMap(comboBox, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT));

        // Bound with no modifiers, so only a plain T or N triggers these actions.
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_T, 0), TodayAction.TODAY_ACTION_NAME);
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, 0), NoneAction.NONE_ACTION_NAME );
        SwingUtilities.replaceUIInputMap(comboBox, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, iMap);

        // An action map of this combo only is created, with the UI action map as its parent.
        ActionMap aMap = new ActionMapUIResource();
        aMap.setParent(SwingUtilities.getUIActionMap(comboBox));
        
        aMap.put(TodayAction.TODAY_ACTION_NAME, new TodayAction());
        aMap.put(NoneAction.NONE_ACTION_NAME, new NoneAction());

        SwingUtilities.replaceUIActionMap(comboBox, aMap);
        
        // block "enter" while the popup shows a date rejected by the filter
		final Action enterAction = aMap.get("enterPressed");
		// Stored in this combo's own map, where it shadows the parent's binding of the same name.
		aMap.put("enterPressed", new AbstractAction() {
			private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
	            // The filter is consulted only while the popup is visible; with it closed, Enter
	            // always passes through.
	            if (isPopupVisible(getComboBox())) {
	            	final IItemFilter dateFilter = getComboBox().getDateFilter();
	            	if (dateFilter != null && ! dateFilter.accept(getPopup().getDate()))
	            		return;
	            }
				enterAction.actionPerformed(e);
            }
		});
        
    }
    static class TodayAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

		/**
		 * The same name links the T keystroke in the input map to this action in the action map.
		 */
		private static final String TODAY_ACTION_NAME = "today";
 
        public void actionPerformed(ActionEvent e) {
            // The event source must be a VDateComboBox whose UI is this class, or a cast fails.
            MetalDateComboBoxUI ui = (MetalDateComboBoxUI)((VDateComboBox)e.getSource()).getUI();
            ui.getPopup().setTodayDate();
        }
    }

    static class NoneAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

		private static final String NONE_ACTION_NAME = "none";
 
        public void actionPerformed(ActionEvent e) {
            // Only a JComboBox cast is needed here, since getUI is then cast to this class.
            MetalDateComboBoxUI ui = (MetalDateComboBoxUI)((JComboBox)e.getSource()).getUI();
            ui.getPopup().setNoneDate();
        }
    }

}
