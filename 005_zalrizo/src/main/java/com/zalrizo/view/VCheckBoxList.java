package com.zalrizo.view;

import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.PopupMenuActivator;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <code>VCheckBoxList</code> is a list of items, with a check box next to each
 * one.  The check boxes can be set or cleared by clicking them with mouse
 * or by pressing the "space" key on selected list items.</p>
 * <p>The checked state of items is kept in a collection of this list, not
 * in the list model.  It is possible to change this state programmatically
 * by <code>setValueChecked</code>, <code>checkAllItems</code> and
 * <code>uncheckAllItems</code> methods.  Count of checked
 * (<code>getCheckedItemCount</code>) and unchecked
 * (<code>getUncheckedItemCount</code>) can be retrieved as well as arrays
 * of checked (<code>getCheckedItems</code>) and unchecked
 * (<code>getUncheckedItems</code>) items.</p>
 * <p>When the state of an item is changed the <code>ListModel</code> doesn't
 * send any events.  Instead of this <code>VCheckBoxList</code> implements
 * <code>ItemSelectable</code> interface.  <code>ItemListener</code>'s
 * <code>itemStateChanged</code> method invoked for every changed item.</p>
 * <p>There is "context menu" that allows user to set or clear check boxes
 * of all or selected items.</p>
 */
public class VCheckBoxList extends VList implements ItemSelectable {

    private static final long serialVersionUID = 1L;
    
	/**
	 * Values are compared by equals and hashCode, so equal items repeated in the model share one
	 * checked state. getCheckedItems returns them in hash order, not in model order.
	 */
	private Collection checkedItems = new HashSet();
    /**
     * May hold values that are not in the model. disableItem adds whatever it is given, and
     * intervalRemoved does not prune this set.
     */
    private Collection disabledItems = new HashSet();
    private JPopupMenu popupMenu;
    private PopupAction checkSelectedAction;
    private PopupAction uncheckSelectedAction;
    private PopupAction checkAllAction;
    private PopupAction uncheckAllAction;

    /**
     * Create a list without items.
     */
    public VCheckBoxList() {
        this(new Object[0]);
    }

    /**
     * Calls <code>VList</code> class constructor and <code>prepareList</code>
     * method.
     */
    public VCheckBoxList(Object[] listData) {
        super(listData);
        prepareList();
    }

    /**
     * Calls <code>VList</code> class constructor and <code>prepareList</code>
     * method.
     */
    public VCheckBoxList(Vector listData) {
        super(listData);
        prepareList();
    }

    /**
     * Adds a listener notified when the checked state of an item changes.
     * Warning: the <code>ListSelectionListener</code> cannot detect changes
     * in the state of <code>CheckBox</code> objects.
     */
    public void addItemListener(ItemListener l) {
        // ItemListeners share JComponent's listenerList with every other listener type, so
        // fireItemStateChanged filters entries by class.
        listenerList.add(ItemListener.class, l);
    }

    /**
     * Removes an item listener.
     */
    public void removeItemListener(ItemListener l) {
        listenerList.remove(ItemListener.class, l);
    }

    /**
     * Calls corresponding <code>setValueChecked</code> method with
     * <code>selectValue</code> parameter equal to <code>true</code>.
     */
    public void setValueChecked(Object value, boolean checked) {
        setValueChecked(value, checked, true);
    }

    /**
     * Set checked state for specified value.  Does nothing if passed value
     * is not in the list.  Selects corresponding list item only if
     * <code>selectValue</code> parameter is set to <code>true</code>.
     */
    public void setValueChecked(Object value, boolean checked,
                                boolean selectValue) {
        // A null value, or one not in the model, is ignored, so this public path only ever adds
        // model values to checkedItems.
        if (containsInModel(value)) {
            checkItem(value, checked);
            if (selectValue) {
                // setSelectedValue replaces the selection and scrolls to the value, so checking
                // several values in a row leaves only the last one selected.
                setSelectedValue(value, true);
            }
        }
    }

    /**
     * Checks if specified value is checked.
     * @param value a value to be tested for checking.
     * @return <code>true</code> if passed value is checked and this value is
     * in the list model or <code>false</code> otherwise.
     * @see VCheckBoxList#isValueChecked(Object, boolean)
     */
    public boolean isValueChecked(Object value) {
        return isValueChecked(value, true);
    }

    /**
     * Set "checked" state of each item int the model to <code>true</code>.
     */
    public void checkAllItems() {
        checkAllItems(true);
    }

    /**
     * Set "checked" state of each item int the model to <code>false</code>.
     */
    public void uncheckAllItems() {
        checkAllItems(false);
    }

    // ItemSelectable

    /**
     * Implementation of part of <code>ItemSelectable</code> interface.
     */
    public Object[] getSelectedObjects() {
        return getCheckedItems();
    }

    /**
     * Return count of items in <code>checkedItems</code> collection.
     * Warning: this may not be equal to count of "checked" items in the
     * model (it means there are checked items that aren't in the model).
     * @return count of items in the checked items collection.
     * @see VCheckBoxList#isValueChecked(Object, boolean)
     */
    public int getCheckedItemCount() {
        return checkedItems.size();
    }

    /**
     * Return count of unchecked items in the list model.
     * @return count of "not checked" items whose values are in the list model.
     * @see VCheckBoxList#getCheckedItemCount()
     */
    public int getUncheckedItemCount() {
        // For example, 6 model items with 2 checked gives 4. The result is exact only while every
        // entry of checkedItems is also a model value.
        return getModel().getSize() - getCheckedItemCount();
    }

    /**
     * Returns array of checked items.
     */
    public Object[] getCheckedItems() {
        return checkedItems.toArray();
    }

    /**
     * Return array of unchecked items.
     */
    public Object[] getUncheckedItems() {
        // Sized from getUncheckedItemCount. The loop fills one slot for each model element that is
        // not in checkedItems, so both counts rely on checkedItems holding only model values.
        Object[] uncheckedItems = new Object[getUncheckedItemCount()];
        int k = 0;
        ListModel listModel = getModel();
        for (int i = 0; i < listModel.getSize(); i++) {
            Object value = listModel.getElementAt(i);
            // false skips the model scan, because the value was just read from the model.
            if (!isValueChecked(value, false)) {
                uncheckedItems[k++] = value;
            }
        }
        return uncheckedItems;
    }

    /**
     * Clear checked and disabled items collections and set new list data.
     */
    public void setListData(Object[] listData) {
        // Cleared before super.setListData, so a listener on the "model" property change that
        // JList.setModel fires already sees no checked items. No itemStateChanged events are sent
        // for these removals.
        checkedItems.clear();
        disabledItems.clear();
        super.setListData(listData);
        
        // Clear selection.
        getSelectionModel().clearSelection();
    }

    /**
     * Clear checked and disabled items collections and set new list data.
     */
    public void setListData(Vector listData) {
        checkedItems.clear();
        disabledItems.clear();
        super.setListData(listData);
        
        // Clear selection.
        getSelectionModel().clearSelection();
    }

    /**
     * Calls the superclass <code>setEnabled</code> method and if
     * enable state should be changed repaints the component.
     * @param enabled new enable state.
     */
    public void setEnabled(boolean enabled) {
        // The renderer reads list.isEnabled for every cell, so all rows must repaint when it
        // changes. When the state is unchanged, the repaint is skipped.
        if (enabled != isEnabled()) {            
            super.setEnabled(enabled);
            // Redraw this component if enable state was changed.
            repaint();
        }
    }

    /**
     * Notify registered <code>ItemEvent</code> listeners that "checked" state
     * of an item is changed.
     * @param item an item to pass into event argument of listener's
     * <code>itemStateChanged</code> method.
     * @param isChecked if this is <code>true</code> then listeners will get
     * "selected" event and "deselected" event otherwise.
     * (<code>getStateChange</code> method of <code>ItemEvent</code> will
     * return <code>ItemEvent.SELECTED</code> when item is checked and
     * <code>ItemEvent.DESELECTED</code> in other case).
     */
    protected void fireItemStateChanged(Object item, boolean isChecked) {
        Object[] listeners = listenerList.getListenerList();
        int selectedOrDeselected = isChecked ? ItemEvent.SELECTED :
            ItemEvent.DESELECTED;
        ItemEvent e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
                                    item, selectedOrDeselected);
        // The list stores [class, listener] pairs, so the step is 2 and i points at the class.
        // Walking backwards notifies the listener added last first. A single event object is
        // shared by all listeners.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ItemListener.class) {
                ((ItemListener)listeners[i + 1]).itemStateChanged(e);
            }
        }
    }
    
    /**
     * Prepare the list to work as the list of check boxes.
     * <ul>
     *   <li>Set selection mode to <code>MULTIPLE_INTERVAL_SELECTION</code>;
     *   <li>Assign cell renderer;
     *   <li>Add list listeners listening to the model changes to drop
     *       references to removed items;
     *   <li>Add listener handling check boxes selection events</li>
     *   <li>Create popup menu.</li>
     * </ul>
     */
    protected void prepareList() {
        //assign a cell renderer that draws a checkbox which corresponds to the
        //list element's checked property
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // This one renderer instance paints every row. It is configured afresh for each cell.
        setCellRenderer(createListCellRenderer());
        // Add list listener listening for model changes to drop references
        // to removed items.
        getModel().addListDataListener(new ListDataListener() {
            public void	intervalAdded(ListDataEvent e) {
            }
            // Called only on removal. Additions and contentsChanged never touch checkedItems. The
            // listener is registered on the model present at this point.
            public void	intervalRemoved(ListDataEvent e) {
                // Just drop references to removed items.
                removeLostCheckedItems();
            }
            public void	contentsChanged(ListDataEvent e) {
            }
        });

        CheckListListener listener = createCheckListListener();
        listener.addTo(this);
        addMouseMotionListener(listener);
        
        addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                        // Toggles the selection as a group. If any selected enabled item is
                        // unchecked, all selected enabled items get checked; otherwise they all get
                        // unchecked. Disabled items keep their state. For example, 3 selected with
                        // 1 unchecked become 3 checked, and a second press unchecks all 3.
                        checkSelected(isCheckSelectedEnabled());
                    }
                }
            });

        // Create popup.
        popupMenu = new JPopupMenu();
        
        // Each popup action recomputes its own enabled state on every check change and every
        // selection change. The event argument is ignored, which is why valueChanged can pass
        // null.
        checkSelectedAction = new PopupAction() {
            private static final long serialVersionUID = 1L;
            
            public void actionPerformed(ActionEvent e) {
                checkSelected(true);
            }
            public void itemStateChanged(ItemEvent e) {
                setEnabled(isCheckSelectedEnabled());
            }
            public void valueChanged(ListSelectionEvent e) {
                itemStateChanged(null);
            }
        };
        uncheckSelectedAction = new PopupAction() {
            private static final long serialVersionUID = 1L;
            
            public void actionPerformed(ActionEvent e) {
                checkSelected(false);
            }
            public void itemStateChanged(ItemEvent e) {
                setEnabled(isUncheckSelectedEnabled());
            }
            public void valueChanged(ListSelectionEvent e) {
                itemStateChanged(null);
            }
        };
        checkAllAction = new PopupAction() {
            private static final long serialVersionUID = 1L;
            
            public void actionPerformed(ActionEvent e) {
                checkAllItems(true);
            }
            public void itemStateChanged(ItemEvent e) {
                // Enable menu item if there is at least one unchecked
                // element int the model.
                boolean enabled = false;
                ListModel model = getModel();
                for (int i = 0; i < model.getSize(); i++) {
                    // The one-argument isValueChecked also scans the model for values that are in
                    // checkedItems.
                    if (!isValueChecked(model.getElementAt(i))) {
                        enabled = true;
                        break;
                    }
                }
                setEnabled(enabled);
            }
            public void valueChanged(ListSelectionEvent e) {
                itemStateChanged(null);
            }
        };
        uncheckAllAction = new PopupAction() {
            private static final long serialVersionUID = 1L;
            
            public void actionPerformed(ActionEvent e) {
                checkAllItems(false);
            }
            public void itemStateChanged(ItemEvent e) {
                // Enable menu item if there is at least one checked element
                // int the model.
                boolean enabled = false;
                ListModel model = getModel();
                for (int i = 0; i < model.getSize(); i++) {
                    if (isValueChecked(model.getElementAt(i))) {
                        enabled = true;
                        break;
                    }
                }
                setEnabled(enabled);
            }
            public void valueChanged(ListSelectionEvent e) {
                itemStateChanged(null);
            }
        };
        // Registered after the actions are built and before the menu is shown, so their enabled
        // state follows the list from the first event on. Until then they keep AbstractAction's
        // default of enabled.
        addItemListener(checkSelectedAction);
        addItemListener(uncheckSelectedAction);
        addItemListener(checkAllAction);
        addItemListener(uncheckAllAction);
        addListSelectionListener(checkSelectedAction);
        addListSelectionListener(uncheckSelectedAction);
        addListSelectionListener(checkAllAction);
        addListSelectionListener(uncheckAllAction);
        
        // Add actions and separator to the menu.
        popupMenu.add(checkSelectedAction).setText("Check Selected");
        // The texts are set on the menu items, not on the actions, so the actions carry no name of
        // their own.
        popupMenu.add(uncheckSelectedAction).setText("Uncheck Selected");
        popupMenu.add(new JPopupMenu.Separator());
        popupMenu.add(checkAllAction).setText("Check All");
        popupMenu.add(uncheckAllAction).setText("Uncheck All");
    }

    /**
     * Checks if the "Check Selected" action can be performed.
     * @return <code>true</code> if there is at least one "selected" element
     * in the "list" that is not disabled and not "checked" now.  Otherwise the
     * action should be disabled and method returns <code>false</code>.
     */
    protected boolean isCheckSelectedEnabled() {
        // An empty selection or an empty model yields false.
        boolean enabled = false;
        ListModel model = getModel();
        for (int i = 0; i < model.getSize(); i++) {
            if (getSelectionModel().isSelectedIndex(i) 
                && !isValueDisabled(model.getElementAt(i))
                && !isValueChecked(model.getElementAt(i))) {
                
                enabled = true;
                break;
            }
        }
        return enabled;
    }

    /**
     * Checks if the "Uncheck Selected" action can be performed.
     * @return <code>true</code> if there is at least one "selected" element
     * in the "list" that is not disabled and is "checked" now.  Otherwise the
     * action should be disabled and method returns <code>false</code>.
     */
    protected boolean isUncheckSelectedEnabled() {
        boolean enabled = false;
        ListModel model = getModel();
        for (int i = 0; i < model.getSize(); i++) {
            if (getSelectionModel().isSelectedIndex(i)
                && !isValueDisabled(model.getElementAt(i))
                && isValueChecked(model.getElementAt(i))) {

                enabled = true;
                break;
            }
        }
        return enabled;
    }

    /**
     * Action of the popup menu that also listens to item and list selection
     * changes.
     */
    protected static abstract class PopupAction extends AbstractAction 
            implements ItemListener, ListSelectionListener {
        /**
         * Serves as both a menu action and a listener, so that its enabled state can track the
         * list without separate listener classes.
         */
        private static final long serialVersionUID = 1L;
    }

    /**
     * Mark or reset mark of selected objects in the list.  Non selected
     * and disabled objects in the list will not update their mark state.
     * @param isChecked if it is <code>true</code> then selected items will
     * marked and in another case their mark will be reset.
     */
    protected void checkSelected(boolean isChecked) {
        int[] indices = getSelectedIndices();
        ListModel model = getModel();
        for (int i = 0; i < indices.length; i++) {
            // Indices come from the current selection and are read before any change. checkItem
            // does not alter the selection, so the loop covers each selected row once.
            // Disabled items are skipped, as with the mouse.
            if (!isValueDisabled(model.getElementAt(indices[i]))) {
                checkItem(model.getElementAt(indices[i]), isChecked);
            }
        }
    }

    // This makes the magic happen -- instead of drawing a string, draw a (partially built) checkbox component.
    protected ListCellRenderer createListCellRenderer() {
        return new CheckListCellRenderer();
    }

    /**
     * Create check list listener.
     * @return listener which handles check boxes selecting
     */
    protected CheckListListener createCheckListListener() {
        return new CheckListListener(this);
    }

    /**
     * Mark or reset mark of the item.
     * @param value an item to be marked or unmarked.
     * @param isChecked if it is <code>true</code> then item will marked and
     * in another case mark will be reset.
     */
    protected void checkItem(Object value, boolean isChecked) {
        // Add if checked and remove otherwise. 
        if (isChecked) {
            // Adding a value that is already checked, or removing one that is not, leaves the set
            // unchanged but still repaints and fires.
            checkedItems.add(value);
        } else {
            checkedItems.remove(value);
        }
        repaint();
        // Fires on every call, even when nothing changed. For example, checkAllItems on 6 items
        // sends 6 SELECTED events regardless of their prior state.
        fireItemStateChanged(value, isChecked);
    }

    /**
     * Checks if specified value is checked.  Value can be contained in the set
     * of checked items but not in the list.  By passing <code>false</code> to
     * <code>checkModel</code> parameter it is possible to determine if item
     * is "checked" object instead of "item in the list".
     * @param value a value to be tested for checking.
     * @param checkModel if <code>false</code> then only check if value is in
     * <code>checkedItems</code> set will be performed.  If it is
     * <code>true</code> then this method will return <code>true</code> with
     * proviso of return value of corresponding
     * <code>containsInModel</code>.
     * @return if <code>checkModel</code> is set to <code>true</code> this
     * method returns <code>true</code> if passed value is contained in
     * <code>checkedItems</code> set and the same returns
     * <code>containsInModel</code> method.  Return <code>true</code>if passed
     * value is contained in <code>checkedItems</code> set if
     * <code>checkModel</code> is <code>false</code>.
     */
    protected boolean isValueChecked(Object value, boolean checkModel) {
        // A HashSet lookup; with checkModel false no model scan is done. The renderer relies on
        // this for each painted cell.
        boolean isChecked = checkedItems.contains(value);

        if (isChecked && checkModel) {
            isChecked = containsInModel(value);
        }
        return isChecked;
    }

    /**
     * Set the disabled state of item control.
     * @param item Item to disable.
     * @param disabled New disabled state of control.
     */
    public void disableItem(Object item, boolean disabled) {
        if (disabled) {
         	// Accepts values that are not in the model as well.
         	disabledItems.add(item);     
        } else {
            disabledItems.remove(item);
        }
        repaint();
    }
    
    /**
     * Set the disabled state of all control items.
     * @param disabled New disabled state of control.
     */
    public void disableAllItem(boolean disabled) {
        ListModel listModel = getModel();
        for(int i = 0; i < listModel.getSize(); i++){
            disableItem(listModel.getElementAt(i), disabled);
        }
    }
    
   /**
    * Sets disabled items in unchecked state.
    */
   public void unSelectDisabledItems() {
       for (Iterator disabledItem = disabledItems.iterator();
        disabledItem.hasNext();) {
            Object item = disabledItem.next();
            // Fires a DESELECTED event for every disabled item, including items that were not
            // checked.
            checkItem(item, false);
       }
   
       repaint();
   }
    
   protected boolean isValueDisabled(Object value) {
       return disabledItems.contains(value);
   }
    
   public Object[] getDisabledItemsSet(){
       return disabledItems.toArray();
   }

    /**
     * Checks if object is contained in the list model.
     * @param value an object to check for containing.
     * @return <code>true</code> if passed value is contained in the list
     * model or <code>false</code> otherwise.
     */
    private boolean containsInModel(Object value) {
        // null is never treated as contained, so null can never be checked through
        // setValueChecked.
        if (value == null) {
            return false;
        }
        
        ListModel model = getModel();
        // A model implementing IFastListModel answers through its own contains. Any other model is
        // scanned linearly with equals.
        if (model instanceof VSelectableButtonList.IFastListModel) {
            // Fast model.
            return ((VSelectableButtonList.IFastListModel)model)
                .contains(value);
        } else {
            // Naive model.
            for (int i = 0; i < model.getSize(); i++) {
                if (value.equals(model.getElementAt(i))) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Set or reset marks for all items in the list model.
     * @param isChecked if it is <code>true</code> then all items will marked
     * and in another case mark will be reset.
     */
    protected void checkAllItems(boolean isChecked) {
        ListModel model = getModel();
        for (int i = 0; i < model.getSize(); i++) {
            // Goes through checkItem, so disabled items are checked or unchecked here too, and one
            // event fires per model element.
            checkItem(model.getElementAt(i), isChecked);
        }
    }

   /**
    * Remove checked references to lost objects in the "checked items" set.
    */
    private void removeLostCheckedItems() {
        // Keeps only entries still present in the model. Removal goes through the iterator, which
        // avoids ConcurrentModificationException while the set is walked.
        Iterator itemsIterator = checkedItems.iterator();
        while (itemsIterator.hasNext()) {
            Object item = itemsIterator.next();
            if (!containsInModel(item)) {
                // Remove from checked items list but not from the list
                // model.
                itemsIterator.remove();
            }
        }
    }

    /**
     * Special <code>ListCellRenderer</code> for check-boxes.  Each cell is
     * drawn as a check box.
     */
    public static class CheckListCellRenderer extends JCheckBox
                                              implements ListCellRenderer {
        /**
         * One shared JCheckBox stamps every cell. Each property it shows must therefore be reset
         * on every call, or values from the previous row would leak into the next.
         */
        private static final long serialVersionUID = 1L;
        
        protected static Border NO_FOCUS_BORDER = new EmptyBorder(1, 5, 1, 1);
        /**
         * Built once when the class loads, from the look and feel current at that moment. The
         * 4-pixel pad plus the focus border keeps the text roughly aligned with the 5-pixel left
         * inset of NO_FOCUS_BORDER.
         */
        protected static Border FOCUS_BORDER
            = BorderFactory.createCompoundBorder(
                UIManager.getBorder("List.focusCellHighlightBorder"),
                new EmptyBorder(0, 4, 0, 0));
        protected static int LEFT_INSET = 25;

        public CheckListCellRenderer() {
            setOpaque(true);
            setBorder(NO_FOCUS_BORDER);
            // A JCheckBox does not paint its border by default, and without this the focus border
            // would not show.
            setBorderPainted(true);
        }

        /**
         * Return a component that has been configured to display the
         * specified value
         * @param list The JList we're painting
         * @param value The value returned by list.getModel().getElementAt(index)
         * @param index The cells index
         * @param isSelected True if the specified cell was selected
         * @param cellHasFocus True if the specified cell has the focus
         * @return A component whose paint() method will render the
         * specified value
         */
        public Component getListCellRendererComponent(
            JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
 
            setText((value != null) ? value.toString() : "");
            setBackground(isSelected ? list.getSelectionBackground() :
                list.getBackground());
            setForeground(isSelected ? list.getSelectionForeground() :
                list.getForeground());

            // The cheap set lookup keeps painting independent of model size.
            setSelected(((VCheckBoxList)list).isValueChecked(value, false));
            
            setFont(list.getFont());
            // Both the list's enabled state and the per-item disabled set are applied by the
            // setEnabled call below, so a disabled item is drawn greyed even in an enabled list.
            setBorder(cellHasFocus ? FOCUS_BORDER : NO_FOCUS_BORDER);

            // Set enable state of the text.
            // Note: this method takes into account global list enabled state.
            setEnabled(list.isEnabled() && !((VCheckBoxList)list)
                .isValueDisabled(value));

            return this;
        }
    }

    /**
     * Listener that switches "checked" property of list items on mouse
     * presses, extends the selection on mouse drags and shows the popup
     * menu.  One listener instance should not be used by several lists.
     */
    protected class CheckListListener extends PopupMenuActivator
                                      implements MouseMotionListener {
        /**
         * Holds anchorIndex between a press and the drags that follow it, so one instance should
         * serve only one list.
         */
        public final int CHECK_ITEM_KEY = KeyEvent.VK_SPACE;
        protected VCheckBoxList parentList_;
        private int anchorIndex;
        
        /**
         * Specify list that list items should be checked.
         * @param list list which item will be selected. 
         */
        public CheckListListener(VCheckBoxList list) {
            this.parentList_ = list;
        }

        /**
         * When the list is enabled this does nothing and never calls super. mousePressed forwards
         * each press to super.mouseClicked instead.
         */
        public void mouseClicked(MouseEvent e) {
            // If list is disabled then block any events in it.
            if (!parentList_.isEnabled()) {
                return;
            }
        }
        
        public void mouseReleased(MouseEvent e) {
            // If list is disabled then block any events in it.
            if (!parentList_.isEnabled()) {
                return;
            }
            super.mouseReleased(e);
        }
        
        public void showPopup(Component invoker, Point p) {
            MenuUtilities.showPopupMenu(popupMenu, invoker, p);
        }
           
        /**
         * Toggles the "checked" property of the lead selected item after
         * the selection has been updated.
         */      
        public void mousePressed(final MouseEvent e) {
            // If list is disabled then block any events in it.
            if (!parentList_.isEnabled()) {
                return;
            }

            // Note that it checks the last selected one.
            SwingUtilities.invokeLater(new Runnable() {
                // Deferred with invokeLater so that the JList's own press handling has moved the
                // lead selection before the lead is read here. Right-button, Ctrl and Shift
                // presses only change the selection and leave anchorIndex as it was.
                public void run() {
                    if (SwingUtilities.isRightMouseButton(e)
                        || e.isControlDown()
                        || e.isShiftDown()) {

                        return;
                    }
            
                    // We should suppose single lead selection index.
                    int leadIndex = parentList_.getSelectionModel()
                        .getLeadSelectionIndex();
                    if (leadIndex >= 0) {
                        checkItem(leadIndex);
                    }
                    // Set even when leadIndex is -1, so a later drag starts from that value.
                    anchorIndex = leadIndex;
                }
            });
            super.mouseClicked(e);
        }

        /**
         * Changes "checked" property for specified item.
         * @param index a index of item to be changed.
         */
        protected void checkItem(int index) {
            // If list is disabled then block any events in it.
            if (!parentList_.isEnabled()) {
                return;
            }

            // Disabled lists, null items and disabled items are all left untouched. For any other
            // item the checked state is flipped based on checkedItems alone.
            Object item = parentList_.getModel().getElementAt(index);
            // Skip null items.
            if (item == null) {
                return;
            }

            // Disabled items can't be checked or unchecked.
            if (parentList_.isValueDisabled(item)) {
                return;
            }

            parentList_.checkItem(item, !parentList_
                 .isValueChecked(item, false));
        }

        /**
         * Perform items selection according to mouse moves during holding
         * button.
         */
        public void mouseDragged(MouseEvent e) {
            // If list is disabled then block any events in it.
            if (!parentList_.isEnabled()) {
                return;
            }

            if (SwingUtilities.isRightMouseButton(e)
                || e.isControlDown()
                || e.isShiftDown()) {

                return;
            }
            
            // We should suppose single lead selection index.
            int leadIndex = parentList_.getSelectionModel()
                .getLeadSelectionIndex();
            // Replaces the selection with the range from the row of the last plain press to the
            // current lead. No items are checked by dragging.
            parentList_.getSelectionModel()
                .setSelectionInterval(anchorIndex, leadIndex);
        }

        public void mouseMoved(MouseEvent e) {
        }
    }

	public static void main(String[] args) {
		
		try {
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        } catch(Exception e) {
            e.printStackTrace();
        }
        
		Object[] listData = new Object[] {
			new Integer(1), new Integer(5), new Integer(8), new Integer(10),
			new Integer(7), new Integer(3)
		};
		
		final VCheckBoxList checkBoxList = new VCheckBoxList(listData);
		final String message = "Totally selected: ";
		
		final JLabel total = new JLabel(message + 
				checkBoxList.getCheckedItemCount());
		
		checkBoxList.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				total.setText(message + checkBoxList.getCheckedItemCount());
				
				System.out.println("Checked items :" +
						Arrays.asList(checkBoxList.getCheckedItems()));
			}
		});
		
		// Called after the listener is added, so the label steps through 1 to 6 and the list is
		// printed six times.
		checkBoxList.checkAllItems();
		
		JScrollPane scrollPane = new JScrollPane(checkBoxList);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.add(total, BorderLayout.SOUTH);
		
		JFrame frame = new JFrame("CheckBoxList test");

		frame.getContentPane().add(panel);
		frame.setSize(500, 200);
		frame.setVisible(true);
	}

}
