package com.zalrizo.view;

import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.menu.DefaultButtonActionPropertyChangeListener;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.KeyStroke;

/**
 * Provides functionality for menu items that have an associated component
 * in addition to the menu item. The extra component is laid out inside
 * the menu item. The item can be made checkable or not; when it is not
 * checkable, a separate button model is used so the check state can not
 * be changed.
 * 
 * @see #getExtraComponent()
 */
public abstract class VAbstractCompoundMenuItem extends JCheckBoxMenuItem {
    private static final long serialVersionUID = 1L;
    
    public static final String HIDE_ON_EXTRA_COMPONENT_CLICK   = "hideOnAdditionalComponentClick";

    /** Must match with the UI implementation */
    private static final String UI_CLASS_ID = "CompoundMenuItemUI";
    
    /** Returned by #getExtraComponent(), the extra component shown in this item */
    private Component extraComponent;
    
    /** Whether the item can be checked or not */
    private boolean checkable;

    /** While button is checkable SINGLE model is used always */
    private ButtonModel checkableModel; // See #isCheckable, #setCheckable

    /** When button is not checkable this SINGLE model is used always */
    private DefaultButtonModel uncheckableModel;

    /**
     * Default constructor. Create a compound menu item with
     * same virtues as usual JCheckBoxMenuItem
     */
    public VAbstractCompoundMenuItem() {
        super();
        // initialize runs after the superclass constructor. It calls createExtraComponent before
        // any subclass fields are initialized, so overrides must not rely on them.
        initialize();
    }
    
    /**
     * Creates a compound menu item having the properties
     * from the specified action match from JCheckBoxMenuItem:
     * <ul>
     *      <li>Set the text from the Action.NAME property of <code>a</code>
	 *      <li>Set the icon from the Action.SMALL_ICON property of <code>a</code> 
	 *      <li>Set the enabled state from the Action.ENABLED property of <code>a</code>
	 *      <li>Set the tooltip text from the Action.SHORT_DESCRIPTION property of <code>a</code>
	 *      <li>Set the action command from the Action.ACTION_COMMAND_KEY property of <code>a</code>
	 *      <li>Set the mnemonic keycode from the Action.MNEMONIC_KEY property of <code>a</code>
	 *      <li>Set the accelerator key combination from the Action.ACCELERATOR_KEY
	 *      <li>Set the component orientation from the Action.COMPONENT_ORIENTATION property of <code>a</code>
	 *      <li>Set the long description as the accessible description from the Action.LONG_DESCRIPTION property of <code>a</code>
     * </ul>
     */
    public VAbstractCompoundMenuItem(Action action) {
        super(action);
        initialize();
    }

    public VAbstractCompoundMenuItem(String text) {
        super(text);
        initialize();
    }
    
    /**
     * @see javax.swing.JCheckBoxMenuItem#JCheckBoxMenuItem(java.lang.String, boolean)
     */
    public VAbstractCompoundMenuItem(String text, boolean checked) {
        super(text, checked);
        initialize();
    }

    /**
     * @see javax.swing.JComponent#getUIClassID()
     */
    public String getUIClassID() {
        return UI_CLASS_ID;
    }

    /**
     * Returns the extra component of this item, creating it on first use.
     */
    public Component getExtraComponent() {
        if (extraComponent == null) {
            extraComponent = createExtraComponent();
        }
        return extraComponent;
    }

    /**
     * Returns whether the item can be checked or not.
     */
    public boolean isCheckable() {
        return checkable;
    }
    
    /**
     * Sets whether the item can be checked or not.
     */
    public void setCheckable(boolean checkable) {

        // Without this guard, a second setCheckable(false) would save the uncheckable model as the
        // checkable one and lose the original.
        if (isCheckable() == checkable) {
            return;
        }
        
        this.checkable = checkable;

        if (!isCheckable()) {
            
            // The current model is saved before swapping, so a model set while checkable, with its
            // selection, is restored when checkable is turned back on.
            this.checkableModel = getModel();
        }
        
        // The separate uncheckable model keeps the saved model's check state untouched while the
        // item cannot be checked.
        setModel(isCheckable() ? this.checkableModel : this.uncheckableModel);
    }
    
    /**
     * Returns a PropertyChangeListener that can be added to a Action to 
     * update this menu item based on property changes in the Action.
     */
    protected PropertyChangeListener createActionPropertyChangeListener(Action a) {
        return new DefaultButtonActionPropertyChangeListener(this, a);
    }
    
    /**
     * Returns a new component for the extra information in this item.
     * This method is called from #getExtraComponent and the value return
     * by it is returned by #getExtraComponent. 
     */
    protected abstract Component createExtraComponent();
    
    private void initialize() {        
        this.uncheckableModel = new DefaultButtonModel();
        // The item starts checkable, so the first real change is always to false. That is when
        // checkableModel is first captured.
        this.checkable = true;
        
        // No layout manager, so the extra component's bounds are not set by a layout here.
        setLayout(null);
        add(getExtraComponent());
    }
    
    /**
     * @see javax.swing.JMenuItem#processKeyBinding(javax.swing.KeyStroke, java.awt.event.KeyEvent, int, boolean)
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        // Logging happens before delegating, so the key binding is recorded even if handling
        // fails.
        ActionUtilities.logButtonActionIfNecessary(this, ks, condition);
        return super.processKeyBinding(ks, e, condition, pressed);
    }

    /**
     * Fires an {@link ActionEvent} described by <code>e</code> to the
     * associated <code>Action</code>.
     *
     * @param e Event to fire.
     */
    protected void fireActionPerformed(ActionEvent e) {
        MenuUtilities.logCheckBoxActionEvent(this, e);
        super.fireActionPerformed(e);
    }
}
