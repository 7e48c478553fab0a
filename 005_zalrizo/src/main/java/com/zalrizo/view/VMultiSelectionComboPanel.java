package com.zalrizo.view;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.listfilter.AutoFilterBuilder;
import com.zalrizo.view.listfilter.ListFilterView;
import com.zalrizo.view.plaf.basic.BasicComboPopup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A panel that contains combobox supporting multiple selection
 */
public class VMultiSelectionComboPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * The icon path of check list
     */
    private static final String checkListIconPath = "classpath://com/zalrizo/view/images/CheckList.png";

    /**
     * The text of 'multiple'
     */
    private static final String multipleText = "<multiple>";

    /**
     * The text of 'all'
     */
    private static final String allText = "<all>";

    /**
     * The text of 'none'
     */
    private static final String noneText = "<none>";

    /**
     * The component added before the combobox
     */
    private JComponent leadingComponent;

    /**
     * The combobox
     */
    private VMuliSelectionComboBox comboBox;

    /**
     * The multiple selection popup
     */
    private CheckBoxListPopup popup;

    /**
     * The button toggles multi-selection popup
     */
    private JButton checkListButton;

    /**
     * The action listeners
     */
    private ArrayList<ActionListener> actionListeners = new ArrayList<>();

    private String noSelectionText = noneText;

    private boolean modelReady;

    private boolean useDetailedPresentation;

    private boolean showOnlyEnabled;

    private boolean updateCheckedItems;

    /**
     * The object to make auto complete feature undone
     */
    private ListFilterView.ListFilterViewUninitializer autoFilterUninitializer;

    /**
     * Create an empty <code>MultiSelectionComboPanel</code>
     */
    public VMultiSelectionComboPanel() {
        this(EmptyArrays.OBJECT_ARRAY);
    }

    /**
     * Create a <code>MultiSelectionComboPanel</code> with given items
     *
     * @param items The items
     */
    public VMultiSelectionComboPanel(Object[] items) {
        this(null, items);

    }

    /**
     * Create an empty <code>MultiSelectionComboPanel</code> wiht given leading component
     *
     * @param leadingComponent The leading component
     */
    public VMultiSelectionComboPanel(JComponent leadingComponent) {
        this(leadingComponent, EmptyArrays.OBJECT_ARRAY);
    }

    /**
     * Create a <code>MuliSelectionComboPanel</code> with given items and leading component
     *
     * @param items
     */
    public VMultiSelectionComboPanel(JComponent leadingComponent, Object[] items) {
        this.leadingComponent = leadingComponent;
        comboBox = new VMuliSelectionComboBox(items);
        comboBox.setFireActionEventInDropList(true);
        comboBox.setNullSelectionAllowed(true);
        // The popup must exist before the renderer is installed, because the renderer reads the
        // popup's list.
        popup = createMultiSelectionPopup(comboBox);
        checkListButton = createCheckBoxListButton();
        comboBox.setRenderer(createComboBoxRenderer());
        comboBox.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // A temporary focus loss, such as switching to another window, keeps the popup
                // open. Only a permanent loss hides it.
                if (!e.isTemporary()) {
                    // hide popup
                    popup.hide();
                }
            }
        });

        popup.addPopupMenuListener(new PopupMenuListener() {

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // Auto-completion is active only while the popup is hidden. It is torn down before
                // the popup shows, because then the combo box's key listener forwards keys to the
                // check list. Advanced key selection is switched back off.
                if (autoFilterUninitializer != null) {
                    // uninitialize auto filter enabling object
                    autoFilterUninitializer.uninitialize();
                    // uninstall text component filter
                    autoFilterUninitializer.getTextComponentFilter().uninstall();
                    autoFilterUninitializer.getListFilterView().uninstall();
                    autoFilterUninitializer = null;
                    // restore required settings
                    comboBox.setAdvancedKeySelection(false);
                }

            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                // Auto-completion is reinstalled each time the popup closes, matching the state
                // set up in the constructor.
                autoFilterUninitializer = AutoFilterBuilder.enableAutoCompletion(comboBox);
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });

        // initialize auto filter enabling object
        autoFilterUninitializer = AutoFilterBuilder.enableAutoCompletion(comboBox);

        this.setLayout(new GridBagLayout());
        if (this.leadingComponent != null) {
            this.add(this.leadingComponent, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }
        this.add(comboBox, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(checkListButton, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // This runs last because it needs the popup, the toolbar button and the renderer all in
        // place.
        modelUpdated();
    }

    public void disableItem(Object item, Boolean disable) {
        popup.disableItem(item, disable);
    }

    public boolean isUpdateCheckedItems() {
        return updateCheckedItems;
    }

    public void setUpdateCheckedItems(boolean updateCheckedItems) {
        this.updateCheckedItems = updateCheckedItems;
    }

    /**
     * Create the popup for panel
     *
     * @param comboBox
     * @return The created popup
     */
    protected CheckBoxListPopup createMultiSelectionPopup(VComboBox<?> comboBox) {
        return new CheckBoxListPopup(comboBox);
    }

    /**
     * Create <code>JButton</code> which toggles popup
     *
     * @return
     */
    protected JButton createCheckBoxListButton() {
        JButton button = new VRiseButton();
        // The button never takes focus. Its action requests focus for the combo box instead, so
        // the combo box's key and focus listeners keep working while the popup is open.
        button.setFocusable(false);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                comboBox.requestFocus();
                showMultiSelectionPopup();
            }
        });
        button.setToolTipText("Show multi-selection list");
        button.setIcon(VUtilityFunctions.loadImageIcon(checkListIconPath));
        button.setMargin(new Insets(0, 0, 0, 0));

        button.setRequestFocusEnabled(false);

        return button;
    }

    /**
     * Create the renderer to be used by combobox
     *
     * @return
     */
    protected ListCellRenderer<Object> createComboBoxRenderer() {
        return new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value,
                    int index, boolean isSelected, boolean cellHasFocus) {
                // index -1 means the value shown in the combobox itself; render a summary of the checked items
                if (index == -1 && modelReady) {
                    JList valueList = popup.getList();
                    VCheckBoxList checkBoxList = (VCheckBoxList) valueList;
                    int size = checkBoxList.getCheckedItemCount();
                    if (size == 0) {
                        value = noSelectionText;
                    } else if (size == 1) {
                        value = checkBoxList.getCheckedItems()[0];
                    } else if (size > 0) {
                        if (getUseDetailedPresentation()) {
                            if (isShowOnlyEnabled()) {
                                // When only enabled items are shown, checked items that are
                                // disabled are left out of the joined text.
                                String detailList = UtilityFunctions.objectArrayToString(getSelectedEnabledItems(), ",", false, null);
                                value = detailList;
                            } else {
                                String detailList = UtilityFunctions.objectArrayToString(checkBoxList.getCheckedItems(), ",", false, null);
                                value = detailList;
                            }
                        } else {
                            // use generic presentation
                            value = size == getItemCount() ? allText : multipleText;
                        }
                    }
                }

                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            }
        };

    }

    public boolean isShowOnlyEnabled() {
        return showOnlyEnabled;
    }

    public void setShowOnlyEnabled(boolean showOnlyEnabled) {
        this.showOnlyEnabled = showOnlyEnabled;
    }

    /**
     * Check status of use detailed presentation in combo box is set
     * @return True if detailed presentation is used
     */
    public boolean getUseDetailedPresentation() {
        return useDetailedPresentation;
    }

    /**
     * Set the use of detailed presentation in combo box
     *
     * @param useDetailedPresentation The flag
     */
    public void setUseDetailedPresentation(boolean useDetailedPresentation) {
        // update state change
        this.useDetailedPresentation = useDetailedPresentation;

    }

    /** Display the popup */
    protected void showMultiSelectionPopup() {
        popup.show();
    }

    /**
     * Adjust view as a result of model update
     *
     * The prototype value is obtained manually: if the list contains cells longer than the multiple string,
     * no prototype value is used.
     */
    protected void modelUpdated() {
        // While false, the renderer shows raw values, because the popup list may still hold checks
        // from the old model.
        modelReady = false;
        ListModel model = comboBox.getModel();
        boolean isPrototypeUsable = true;
        // check whether or not prototype value can be used or not
        for (int i = 0; i < model.getSize(); i++) {
            Object obj = model.getElementAt(i);
            String string = obj.toString();
            // "<multiple>" is 10 characters. Items such as "Item12" (6) keep it as the width
            // prototype. One item such as "A longer label" (14) drops the prototype, so the width
            // follows the items.
            if (string.length() > multipleText.length()) {
                isPrototypeUsable = false;
                break;
            }
        }
        // set prototype value to combo box - if it can be used
        comboBox.setPrototypeDisplayValue(isPrototypeUsable ? multipleText : null);

        // The sync must run before the toolbar button state is refreshed and the panel is
        // revalidated, so the layout sees the new checks.
        popup.syncFromComboBox();
        // The preferred size is fixed here from the UI, after the prototype is chosen, so the
        // width does not vary with the summary text.
        comboBox.setPreferredSize(comboBox.getUI().getPreferredSize(comboBox));
        // update check button state
        updateCheckButtonState();
        this.revalidate();
        this.repaint();
        modelReady = true;
    }

    /**
     * Adds an <code>ActionListener</code> to the multi-selection combo box.
     * The <code>listener</code> will receive an action event when a user
     * select/unselect an item from popup. Note that the action event
     * corresponds to above described user action only whenever this happens.
     *
     * @param listener the <code>ActionListener</code> that is to be notified
     * @see #removeActionListener
     */
    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    public void removeActionListener(ActionListener listener) {
        actionListeners.remove(listener);
    }

    /**
     * Notify action listeners. ActionEvent corresponds to user action 'item selected/unselected'
     * event is triggered
     */
    protected void fireActionPerformed() {
        // Events fired for check changes carry a null action command.
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
        for (ActionListener actionListener : actionListeners)
            actionListener.actionPerformed(e);
    }

    /**
     * Notify all action listeners that have registered interest for notification on this event type.
     *
     * @param command
     */
    protected void fireActionPerformed(String command) {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
        for (ActionListener actionListener : actionListeners)
            actionListener.actionPerformed(e);

    }

    /**
     * Set the selected index.
     *
     * @param i Index of the item.
     */
    public void setSelectedIndex(int i) {
        comboBox.setSelectedIndex(i);
    }

    /**
     * Number of items
     *
     * @return Number of items combobox containg
     */
    public int getItemCount() {
        return comboBox.getItemCount();
    }

    /**
     * Set items for combobox to contain
     *
     * @param items The items
     */
    public void setItems(Object[] items) {
        comboBox.setModel(new FastComboModel(items));
        modelUpdated();
    }

    /**
     * Get all items combobox owns in order
     *
     * @return The items
     */
    public Object[] getAllItems() {
        int size = getItemCount();
        Object[] items = new Object[size];
        for (int i = 0; i < size; i++) {
            items[i] = comboBox.getItemAt(i);
        }

        return items;
    }

    /**
     * Enable or disable the 'Check all' button.
     *
     * @param visible Whether to display 'Check all' button.
     */
    public void enableCheckButton(boolean visible) {
        popup.enableCheckButton(visible);
    }

    /**
     * Enable or disable the 'UnCheck all' button.
     *
     * @param visible Whether to display 'UnCheck all' button.
     */
    public void enableNoneButton(boolean visible) {
        popup.enableNoneButton(visible);
    }

    /** Remove all items from combobox */
    public void removeAllItems() {
        comboBox.setModel(new FastComboModel());
        modelUpdated();
    }

    /**
     * Get selected items of combobox
     *
     * @return The selected items
     */
    public Object[] getSelectedItems() {
        return popup.getSelectedItems();
    }

    /**
     * Get selected enabled items of combobox
     *
     * @return
     */
    public Object[] getSelectedEnabledItems() {
        return popup.getSelectedEnabledItems();
    }

    /**
     * Set items as selected items
     *
     * @param items The items
     */
    public void setSelectedItems(Object[] items) {
        // The popup updates its checks and syncs to the combo box while the combo box's
        // notification is off.
        comboBox.setNotificationEnabled(false);
        popup.setSelectedItems(items);
        comboBox.setNotificationEnabled(true);

    }

    /**
     * Set item selected or not
     *
     * @param item The item
     * @param selected <code>true</code> if the item selected
     */
    public void addSelectedItem(Object item, boolean selected, boolean disabled) {
        // The third argument is passed to the popup as its updateLastUI flag.
        comboBox.setNotificationEnabled(false);
        popup.addSelectedItem(item, selected, disabled);
        comboBox.setNotificationEnabled(true);

    }

    /** Select all items */
    public void selectAll() {
        popup.selectOrUnselectAll(true);
        comboBox.updateToolTipText();
    }

    /** Deselect all items */
    public void unselectAll() {
        popup.selectOrUnselectAll(false);
        comboBox.updateToolTipText();

    }

    public void unselectDisabledItems() {
        popup.unSelectDisabledItems();
        comboBox.updateToolTipText();
    }

    /**
     * See whether or not all items are selected
     *
     * @return Whether all items are selected
     */
    public boolean isAllSelected() {
        // An empty panel counts as all selected, since 0 items equals 0 checked.
        int checkedItemCount = ((VCheckBoxList) popup.getList()).getCheckedItemCount();
        return getItemCount() == checkedItemCount;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (leadingComponent != null)
            leadingComponent.setEnabled(enabled);
        // super.setEnabled runs before updateCheckButtonState so that isEnabled already returns
        // the new value.
        super.setEnabled(enabled);
        comboBox.setEnabled(enabled);
        updateCheckButtonState();

    }

    public void setMaximumRowCount(int count) {
        comboBox.setMaximumRowCount(count);
    }

    public int getMaximumRowCount() {
        return comboBox.getMaximumRowCount();
    }

    public void setTextToDisplayForNoSelection(String text) {
        this.noSelectionText = text;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // popup is null when the JPanel constructor calls updateUI, before this class's fields are
        // set.
        if (popup != null)
            popup.updateUI();
    }

    /** Update check button enable state if combo model and panel is enabled */
    private void updateCheckButtonState() {
        // The toolbar button is enabled only with at least one item and an enabled panel.
        checkListButton.setEnabled(getItemCount() >= 1 && isEnabled());
    }

    /* *
     *
     * *************************** INNER CLASSES ***************************
     *
     * */

    /** Multi-selection popup showing a check box list */
    public class CheckBoxListPopup extends BasicComboPopup implements ActionListener, PropertyChangeListener {

        private static final long serialVersionUID = 1L;

        protected static final String BUTTON_TEXT_NONE = "None";

        protected static final String BUTTON_TEXT_ALL = "All";

        /** Combined toggle button */
        private JButton toggleButton;

        private JButton noneButton;

        /** Whether combobox being synchronized from this list - backed attribute */
        boolean syncPerformed_;

        public CheckBoxListPopup(JComboBox<?> combo) {
            super(combo);
            prepare();
        }

        protected void prepare() {

            toggleButton = new JButton(BUTTON_TEXT_NONE);
            toggleButton.setMargin(new Insets(0, 5, 0, 5));
            // Pinning the preferred size to the "None" text keeps the button from resizing when
            // its label switches to "All".
            toggleButton.setPreferredSize(toggleButton.getPreferredSize());
            toggleButton.setFocusable(false);

            JButton okButton = new JButton("OK");
            okButton.setMargin(new Insets(0, 5, 0, 5));
            okButton.setFocusable(false);
            okButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CheckBoxListPopup.this.hide();
                }
            });

            noneButton = new JButton("None");
            noneButton.setMargin(new Insets(0, 5, 0, 5));
            noneButton.setFocusable(false);
            noneButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The None button unchecks everything through the panel, so the tooltip is
                    // refreshed too.
                    VMultiSelectionComboPanel.this.unselectAll();
                    disableAllItem(false);
                }
            });
            // None button is hidden by default
            noneButton.setVisible(false);

            toggleButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // The label shows "All" when the list was not fully checked. Pressing it then
                    // checks everything; otherwise it unchecks everything. Either way the popup
                    // closes.
                    selectOrUnselectAll(((JButton) e.getSource()).getText() == BUTTON_TEXT_ALL);
                    CheckBoxListPopup.this.hide();
                }
            });

            // set border to enclosing scroll pane
            scroller.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(230, 230, 230)));

            // A GridLayout with a nonzero row count ignores the column count, so the three buttons
            // end up in three columns of one row.
            JPanel buttonsPanel = new JPanel(new GridLayout(1, 2));
            buttonsPanel.add(toggleButton);
            buttonsPanel.add(okButton);
            buttonsPanel.add(noneButton);
            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 2));
            buttonPanel.add(buttonsPanel);

            this.add(buttonPanel);

            list.setModel(comboBox.getModel());
            list.setFocusable(true);
            ((VCheckBoxList) list).addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    updateToggleText(false);
                }
            });
            // The popup follows combo box selection changes only while it is hidden. setVisible
            // removes and re-adds this listener.
            comboBox.addActionListener(this);
            scroller.addPropertyChangeListener(this);

            // adjust toggle button's state
            refreshToggleButton(false);
        }

        @Override
        protected JList createList() {
            return new VComboPopupCheckBoxList();
        }

        @Override
        protected MouseListener createListMouseListener() {
            //we dont need def mouseListener
            return null;
        }

        @Override
        protected void installKeyboardActions() {

            comboBox.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (isVisible()) {
                        switch (e.getKeyCode()) {
                            case KeyEvent.VK_ENTER:
                                // hide popup
                                hide();
                                break;
                            case KeyEvent.VK_CONTROL: {
                                refreshToggleButton(true); // refresh toggle button's text
                                break;
                            }
                            case KeyEvent.VK_SPACE:
                            case KeyEvent.VK_PAGE_UP:
                            case KeyEvent.VK_PAGE_DOWN:
                            case KeyEvent.VK_UP:
                            case KeyEvent.VK_DOWN: {
                                // forward keyboard event to list
                                KeyEvent forwarded = new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, e.getModifiers(), e.getKeyCode(), e.getKeyChar());
                                e.consume();
                                list.dispatchEvent(forwarded);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }

                @Override
                public void keyReleased(KeyEvent e) {
                    // Releasing CTRL restores the text from the real checked state. This runs even
                    // when the popup is hidden.
                    if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
                        refreshToggleButton(false);    // refresh toggle button's text

                    }
                }

            });
        }

        public Object[] getSelectedEnabledItems() {
            ArrayList selected = new ArrayList(Arrays.asList(getSelectedItems()));
            // removeAll matches by equals, so every occurrence of a disabled item is dropped from
            // the result.
            selected.removeAll(new ArrayList(Arrays.asList(getDisabledItems())));
            return selected.toArray();
        }

        public void unSelectDisabledItems() {
            ((VCheckBoxList) list).unSelectDisabledItems();
        }

        /**
         * Adjust toggle button's text
         *
         * @param ctrlPressed Whether user presses CTRL key. If so, pressing on toggle button causes only selections
         * of inverted
         */
        private void refreshToggleButton(boolean ctrlPressed) {
            updateToggleText(ctrlPressed);
        }

        /**
         * Enable or disable the 'Check all' button.
         *
         * @param visible Whether to display 'Check all' button.
         */
        public void enableCheckButton(boolean visible) {
            toggleButton.setVisible(visible);
        }

        /**
         * Enable or disable the 'UnCheck all' button.
         *
         * @param visible Whether to display 'UnCheck all' button.
         */
        public void enableNoneButton(boolean visible) {
            noneButton.setVisible(visible);
        }

        /**
         * Update check all/ uncheck all button's text according to list state
         *
         * @param invertText Whether CTRL key is pressed while updating text
         */
        private void updateToggleText(boolean invertText) {
            boolean allChecked = list.getModel().getSize() == ((VCheckBoxList) list).getCheckedItemCount();
            // Example with 3 items: all 3 checked gives "None", 2 checked gives "All". While CTRL
            // is held the text is always "None". An empty list counts as all checked (0 == 0), so
            // it shows "None".
            toggleButton.setText(invertText || allChecked ? BUTTON_TEXT_NONE : BUTTON_TEXT_ALL);
        }

        /**
         * If select is set to true then this method selects all items of popup; otherwise deselect
         */
        protected void selectOrUnselectAll(boolean select) {
            ((VCheckBoxList) list).checkAllItems(select);
            VMultiSelectionComboPanel.this.fireActionPerformed();
        }

        /**
         * Update items selection to reflect combo box's selected item
         */
        protected void syncFromComboBox() {
            syncPerformed_ = true;
            VCheckBoxList list = (VCheckBoxList) getList();

            // combobox has e.g. "aaa" and it is selected, then sometime this item is removed from model.
            // we need to keep synchronized on such cases
            int checkedCount = list.getCheckedItemCount();
            // Resync only when the checks no longer match the combo box exactly, i.e. not one item
            // checked or the checked item differs from the selection. This covers a selected item
            // that has since been removed from the model. syncPerformed_ is held true meanwhile so
            // repaintComboIfVisible skips repainting mid-sync.
            if (checkedCount != 1 || !list.isValueChecked(comboBox.getSelectedItem())) {
                list.uncheckAllItems();
                list.setValueChecked(comboBox.getSelectedItem(), true);
            }
            syncPerformed_ = false;
        }

        /**
         * Update combobox selection to reflect this list's checked value
         */
        protected void syncToComboBox() {
            VCheckBoxList list = (VCheckBoxList) getList();
            int checkedCount = list.getCheckedItemCount();

            // if only one item is checked/selected, set it as combo box's selected item
            if (checkedCount == 1) {
                // With zero or several items checked, the combo box's own selected item is left as
                // it was.
                comboBox.setSelectedItem(list.getCheckedItems()[0]);
            }
        }

        @Override
        public void setVisible(boolean value) {
            /*
             * While the popup is visible this listener is removed from the combo box so that
             * the combo box selection does not interfere with the checked items; when the popup
             * is set invisible the checked items are synced to the combo box and the listener
             * is added again.
             */
            if (value) {
                comboBox.removeActionListener(this);
            } else {
                syncToComboBox();
                comboBox.addActionListener(this);
            }
            // Showing or hiding the popup runs with the combo box's notification turned off, and
            // it is turned back on right after.
            VComboBox comboBox1 = (VComboBox) comboBox;
            comboBox1.setNotificationEnabled(false);
            super.setVisible(value);
            comboBox1.setNotificationEnabled(true);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            syncFromComboBox();
        }

        /**
         * The selected items of popup list
         *
         * @return The selected items
         */
        public Object[] getSelectedItems() {

            VCheckBoxList checkBoxList = (VCheckBoxList) getList();
            ListModel model = checkBoxList.getModel();

            Object[] selectedItems;
            // An empty model returns the shared empty array rather than a new one.
            if (model.getSize() > 0) {
                List items = new ArrayList();
                for (int i = 0; i < model.getSize(); i++) {
                    Object obj = model.getElementAt(i);
                    if (checkBoxList.isValueChecked(obj))
                        items.add(model.getElementAt(i));
                }
                selectedItems = items.toArray();
            } else {
                selectedItems = EmptyArrays.OBJECT_ARRAY;
            }

            return selectedItems;
        }

        /**
         * Set item selection state
         *
         * @param nextItem     The item
         * @param state        Selectivity state
         * @param updateLastUI Indicates if last UI update
         */
        public void addSelectedItem(Object nextItem, boolean state, boolean updateLastUI) {
            ((VCheckBoxList) getList()).setValueChecked(nextItem, state, updateLastUI);
            syncToComboBox();
        }

        /**
         * Set list selected items list of popup list
         *
         * @param items The items
         */
        public void setSelectedItems(Object[] items) {
            VCheckBoxList checkBoxList = (VCheckBoxList) getList();
            // Null or empty input leaves every item unchecked.
            checkBoxList.uncheckAllItems();
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    checkBoxList.setValueChecked(items[i], true);
                }
            }

            syncToComboBox();

        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {

            if (event.getSource() == scroller) {
                if ("maximumSize".equals(event.getPropertyName())) {
                    // The scroller's maximum size is kept unbounded. The equals check stops the
                    // setMaximumSize call from re-entering this handler forever, since that call
                    // fires the same property again.
                    Dimension maxDimension = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
                    Dimension maxSize = scroller.getMaximumSize();
                    if (!maxDimension.equals(maxSize))
                        scroller.setMaximumSize(maxDimension);
                }
            }
        }

        @Override
        public void updateUI() {
            super.updateUI();
            // The list is null while the superclass constructor runs updateUI.
            if (getList() != null)
                getList().updateUI();
        }

        /**
         * Check box list used by the popup; repaints the combo box when items are checked
         */
        private class VComboPopupCheckBoxList extends VCheckBoxList {

            private static final long serialVersionUID = 1L;

            @Override
            public boolean isFocusable() {
                // The list never takes focus. Keys reach it only through the combo box's key
                // listener.
                return false;
            }

            @Override
            public void setModel(ListModel model) {
                // Checks are cleared before the model is swapped, so marks from the old model
                // never carry over to the new items.
                uncheckAllItems();
                super.setModel(model);
            }

            @Override
            public void setCellRenderer(ListCellRenderer cellRenderer) {
                // Only renderers that are JCheckBox instances are accepted. Any other renderer is
                // ignored, including one a look-and-feel update tries to install.
                if (cellRenderer instanceof JCheckBox)
                    super.setCellRenderer(cellRenderer);
            }

            @Override
            protected void checkAllItems(boolean checked) {
                ListModel model = getModel();
                for (int i = 0; i < model.getSize(); i++) {
                    Object obj = model.getElementAt(i);
                    // Calling super.checkItem skips the per-item event above. selectOrUnselectAll
                    // then fires a single action event for the whole batch.
                    super.checkItem(obj, checked);
                }
                repaintComboIfVisible(); // make sure combo is repainted
            }

            @Override
            protected void checkItem(Object item, boolean checked) {
                super.checkItem(item, checked);
                // Checking a single item notifies panel listeners once per item.
                VMultiSelectionComboPanel.this.fireActionPerformed();
                repaintComboIfVisible(); // make sure combo box is updated
            }

            /**
             * Repaint combobox if list is showing and no sync is in progress
             */
            private void repaintComboIfVisible() {
                // No repaint while syncFromComboBox is running or while the list is not on screen.
                if (!syncPerformed_ && isShowing())
                    comboBox.repaint();
            }
        }

    }

    /**
     * Multi selection combo box class
     */
    protected class VMuliSelectionComboBox extends VComboBox<Object> {
        private static final long serialVersionUID = 1L;

        /**
         * The number of items will be shown for tooltip text
         */
        private static final int MAX_TOOLTIP_ITEMS = 25;

        /**
         * Triple dot text
         */
        private static final String ELLIPSIS = "...";

        /**
         * Create a multi selection combo with given items
         *
         * @param items The items
         */
        public VMuliSelectionComboBox(Object[] items) {
            super(items);
        }

        @Override
        public void setSelectedItem(Object anObject) {
            super.setSelectedItem(anObject);
            updateToolTipText();
        }

        @Override
        public void setModel(ComboBoxModel<Object> newModel) {
            super.setModel(newModel);
            // A new model always starts with no selected item. This relies on null selection being
            // allowed, which the constructor sets, and gives modelUpdated a blank selection to
            // sync from.
            super.setSelectedItem(null);
        }

        /**
         * Update the tool tip text of checkbox it will be based on the selected items
         */
        public void updateToolTipText() {
            Object[] selectedItems = VMultiSelectionComboPanel.this.getSelectedItems();
            int length = selectedItems.length;
            // The tooltip lists the checked items as HTML lines, one item per line.
            if (length >= 1) {

                StringBuilder value = new StringBuilder("<html>");
                for (int i = 0; i < length; i++) {
                    value.append(selectedItems[i]).append("<br>");
                    // The check comes after the append, so at most 26 items (indices 0 to 25) are
                    // listed before the ellipsis. With 30 selected, 26 lines are shown followed by
                    // "...".
                    if (i == MAX_TOOLTIP_ITEMS) {
                        value.append(ELLIPSIS);
                        break;
                    }
                }
                value.append("</html>");
                this.setToolTipText(value.toString());
            } else {
                setToolTipText(noSelectionText != null && !noSelectionText.trim().isEmpty() ? noSelectionText : noneText);
            }
        }
    }

    /**
     * A fast combo box model. Contains store element set for fast
     * {@link #contains(Object)} test of elements.
     */
    public static class FastComboModel extends DefaultComboBoxModel implements VSelectableButtonList.IFastListModel {
        private static final long serialVersionUID = 1L;

        private HashSet itemSet = new HashSet();

        public FastComboModel() {
            super();
        }

        public FastComboModel(Object items[]) {
            super(items);
            // The set mirrors the model's elements so that contains is a hash lookup rather than a
            // linear scan. It relies on the items' equals and hashCode.
            UtilityFunctions.addAll(itemSet, items);
        }

        @Override
        public void addElement(Object anObject) {
            super.addElement(anObject);
            itemSet.add(anObject);
        }

        @Override
        public void insertElementAt(Object anObject, int index) {
            super.insertElementAt(anObject, index);
            itemSet.add(anObject);
        }

        @Override
        public void removeElementAt(int index) {
            // The element is read before removal, since after removal the index points to a
            // different element or to none.
            Object elementAt = getElementAt(index);
            itemSet.remove(elementAt);
            super.removeElementAt(index);
        }

        @Override
        public void removeAllElements() {
            super.removeAllElements();
            itemSet.clear();
        }

        @Override
        public boolean contains(Object anObject) {
            return itemSet.contains(anObject);
        }

    }

    /**
     * The main method
     *
     * @param args The arguments
     */
    public static void main(String[] args) {

        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
        Object[] items = new Object[500];
        for (int i = 0; i < 500; i++) {
            Object object = "Item" + i;
            items[i] = object;
        }
        VMultiSelectionComboPanel multiSelectionComboPanel = new VMultiSelectionComboPanel();

        multiSelectionComboPanel.setItems(items);
        long curTime = System.currentTimeMillis();
        multiSelectionComboPanel.setSelectedItems(items);
        System.out.println(" !!!VH_TEMP; spent:" + (System.currentTimeMillis() - curTime));
        JFrame testFrame = new JFrame("Test");
        testFrame.setLayout(new FlowLayout(FlowLayout.LEFT));
        testFrame.add(multiSelectionComboPanel);
        testFrame.setSize(300, 100);
        testFrame.setVisible(true);
    }

}
