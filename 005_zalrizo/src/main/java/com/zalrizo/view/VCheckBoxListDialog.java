package com.zalrizo.view;

import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Dialog contains check box list and "All", "None", "OK" and "Cancel" buttons.
 * Buttons "All" and "None" allow to check or uncheck all items at once.
 * Button "OK" accept dialog and "Cancel" cancel it.  State of all items in the
 * check box list can be changed (or retrieved) by using 
 * <code>setCheckedItems</code> (or <code>getCheckedItems</code>) method.
 * This dialog should be used only as modal.
 * @see VCheckBoxList
 * @see VDialog
 */
public class VCheckBoxListDialog extends VDialog {

    /**
     * Used modally, because callers read the checked items after showModal returns.
     */
    private static final long serialVersionUID = 1L;
    
	/**
	 * The bound property name that JList fires from setModel. setListData installs a new model, so
	 * it triggers updateButtonsState.
	 */
	protected final static String
        LIST_MODEL_PROPERTY = "model";

    /**
     * List of items to be used.
     */
    protected VCheckBoxList checkBoxList_ = null;

    /**
     * Scroll-pane used for displaying list.
     */
    protected JScrollPane listScrollPane_ = new JScrollPane();

    /**
     * Accepts dialog.
     */
    protected JButton okButton_ = new JButton();

    /**
     * Rejects dialog (cancels).
     */
    protected JButton cancelButton_ = new JButton();

    /**
     * Set check mark to all items in the list.
     */
    protected JButton checkAllButton_ = new JButton();

    /**
     * Remove check marks from all items in the list.
     */
    protected JButton uncheckAllButton_ = new JButton();

    /**
     * Layout for buttons placement.
     */
    protected VEqualSizeButtonPanel buttonPanel_ = null;

    /**
     * Layout for check box list and buttons panel components placement.
     */
    protected BorderLayout contentPanelLayout_ = new BorderLayout(0, 0);

    /**
     * Creates a new modeless dialog with the empty title and without owner.
     */
    public VCheckBoxListDialog() {
        // The no-argument form passes storeSettings as false. The three-argument Frame form passes
        // true.
        this((Frame)null, "", false, false);
    }

    /**
     * Creates a new dialog with the specified title and specified
     * <code>Dialog</code> owner.
     * @param owner the owner <code>Dialog</code> from which the
     * dialog is displayed or <code>null</code> if this dialog has no owner
     * @param title the title for the dialog
     * @param modal defines a dialog is modal or not
     */
    public VCheckBoxListDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
        
        try {
            initComponents();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates a new dialog with the specified title and specified
     * <code>Frame</code> owner.
     * @param owner the owner <code>Frame</code> from which the
     * dialog is displayed or <code>null</code> if this dialog has no owner
     * @param title the title for the dialog
     * @param modal defines a dialog is modal or not
     */
    public VCheckBoxListDialog(Frame owner, String title, boolean modal) {
        this(owner, title, modal, true);
    }
    
    /**
     * Creates a new dialog with the specified title and specified
     * <code>Frame</code> owner.
     * @param owner the owner <code>Frame</code> from which the
     * dialog is displayed or <code>null</code> if this dialog has no owner
     * @param title the title for the dialog
     * @param modal defines a dialog is modal or not
     * @param storeSettings passed to the <code>VDialog</code> constructor
     */
    public VCheckBoxListDialog(
            Frame owner, String title, boolean modal, boolean storeSettings) {
        
        super(owner, title, modal, storeSettings);
        try {
            initComponents();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method just calls <code>setListData</code> for internal
     * <code>VCheckBoxList</code> instance.
     */
    public void setCheckBoxListData(Object[] listData) {
        // Resets all checks and disabled items. Button states refresh through the "model" property
        // change.
        checkBoxList_.setListData(listData);
    }

    /**
     * This method just calls <code>setListData</code> for internal
     * <code>VCheckBoxList</code> instance.
     */
    public void  setCheckBoxListData(Vector listData) {
        checkBoxList_.setListData(listData);
    }

    /**
     * Get instance of <code>VCheckBoxList</code> that is used in the dialog
     * for items selection.
     * @return internal <code>VCheckBoxList</code> instance.
     */
    public VCheckBoxList getCheckBoxList() {
        return checkBoxList_;
    }
    
    /**
     * Returns instance of <code>VEqualSizeButtonPanel</code> containing dialog
     * buttons.
     * @return a buttons panel component
     */
    public VEqualSizeButtonPanel getButtonPanel() {
        return buttonPanel_;
    }
    
    /**
     * Get items which are marked now.
     */
    public Object[] getCheckedItems() {
        return checkBoxList_.getCheckedItems();
    }

    /**
     * Set check marks for specified items.
     * @param checkedItems an array of items to be checked.
     */
    public void setCheckedItems(Object[] checkedItems) {
        // Unchecking first means any item missing from the array ends up unchecked. The array must
        // not be null; an empty array leaves every item unchecked.
        checkBoxList_.uncheckAllItems();
        for (int i = 0; i < checkedItems.length; i++) {
            // Values not in the list are skipped. Each value that is found also becomes the sole
            // selection, so the last one found ends up selected.
            checkBoxList_.setValueChecked(checkedItems[i], true);

        }
    }

    /**
     * Get items which are not marked now.
     * @return an array of not checked items.
     */
    public Object[] getUncheckedItems() {
        return checkBoxList_.getUncheckedItems();
    }

    /**
     * Return count of items in the list.
     * @return count of items in the list.
     */
    public int getItemCount() {
        return checkBoxList_.getModel().getSize();
    }

    /**
     * Returns count of checked items.
     * @return count of checked items.
     */
    public int getCheckedItemCount() {
        return checkBoxList_.getCheckedItemCount();
    }

    /**
     * Returns count of not-checked items.
     * @return count of not-checked items.
     */
    public int getUncheckedItemCount() {
        return checkBoxList_.getUncheckedItemCount();
    }

    /**
     * Resize dialog to 50 units wider and 50 units taller than
     * its the preferred size.
     */
    protected void makeDefaultSize() {
        Dimension preferredSize = getPreferredSize();
        // For example, a preferred size of 200 x 150 becomes 250 x 200.
        setSize(preferredSize.width + 50, preferredSize.height + 50);
    }

    /**
     * Create list of items.
     * @return an instance of check boxes list.
     */
    protected VCheckBoxList createCheckBoxList() {
        VCheckBoxList list = new VCheckBoxList();
        
        // This 3-pixel left pad sits outside the rows' own check box borders.
        list.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
        list.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                checkBoxList__itemStateChanged(e);
            }
        });
        // The data listener inside VCheckBoxList is not re-registered when the model is replaced,
        // so model swaps are followed here through the property change instead.
        list.addPropertyChangeListener(
            LIST_MODEL_PROPERTY, new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    checkBoxList__listModelPropertyChanged(e);
                }
            });

        return list;
    }

    /**
     * Create buttons panel.
     * @return a panel containing buttons.
     */
    protected VEqualSizeButtonPanel createButtonPanel() {
        return new VEqualSizeButtonPanel(
            VEqualSizeButtonPanel.HORIZONTAL_POZITION, false);
    }

    /**
     * Updates buttons enable state to block button "All" if there are not
     * unchecked items and to make enabled buttons "All" in another case.
     * The same for buttons "None".
     */
    protected void updateButtonsState() {
        int itemCount = checkBoxList_.getModel().getSize();
        int checkedItems = checkBoxList_.getCheckedItemCount();
        int uncheckedItems = checkBoxList_.getUncheckedItemCount();

        // For example, with 4 items and all 4 checked, "All" is disabled and "None" stays enabled.
        // An empty list disables both buttons, since 0 < 0 is false.
        checkAllButton_.setEnabled(checkedItems < itemCount);
        uncheckAllButton_.setEnabled(uncheckedItems < itemCount);
    }

    /**
     * Handle clicking on <code>OK</code> button.
     */
    protected void okButton__actionPerformed() {
        // OK stores 0 and Cancel stores 1. Hiding the dialog is what returns control to the caller
        // of showModal.
        modalResult_ = OK;
        setVisible(false);
    }

    /**
     * Handle clicking on <code>Cancel</code> button.
     */
    protected void cancelButton__actionPerformed() {
        modalResult_ = CANCEL;
        setVisible(false);
    }

    /**
     * Handle clicking on <code>All</code> button.
     */
    protected void checkAllButton__actionPerformed() {
        checkBoxList_.checkAllItems();
    }

    /**
     * Handle clicking on <code>None</code> button.
     */
    protected void uncheckAllButton__actionPerformed() {
        checkBoxList_.uncheckAllItems();
    }

    /**
     * Handle changing in marks of list items.
     * Update dialog buttons enable state.
     */
    protected void checkBoxList__itemStateChanged(ItemEvent e) {
        updateButtonsState();
    }

    /**
     * Handle changing of the list model.
     */
    protected void checkBoxList__listModelPropertyChanged(
            PropertyChangeEvent e) {
        
        updateButtonsState();
    }

    /**
     * This method is called from the constructor to 
     * initialize the form.
     * @throws java.lang.Exception an exception which may be thrown by
     *    complex component initialization.
     */
    private void initComponents() throws Exception {

        // Initialize components.
        checkBoxList_ = createCheckBoxList();
        // The list is created first because its listeners call updateButtonsState, which reads
        // checkBoxList_. No item or model event fires before this assignment.
        buttonPanel_ = createButtonPanel();
        okButton_.setText("OK");
        setDefaultButton(okButton_);
        okButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton__actionPerformed();
            }
        });
        cancelButton_.setText("Cancel");
        setCancelButton(cancelButton_);
        cancelButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton__actionPerformed();
            }
        });
        checkAllButton_.setText("All");
        checkAllButton_.setMnemonic('A');
        checkAllButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                checkAllButton__actionPerformed();
            }
        });
        uncheckAllButton_.setText("None");
        uncheckAllButton_.setMnemonic('N');
        uncheckAllButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                uncheckAllButton__actionPerformed();
            }
        });
        // The button states are not computed here. They stay enabled until the first item event or
        // model change.
        getContentPane().setLayout(contentPanelLayout_);
        ((JComponent)getContentPane())
                .setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        listScrollPane_.setViewportView(checkBoxList_);
        // The 5-pixel empty border wraps the scroll pane's existing border instead of replacing
        // it. The content pane has no bottom pad because the button panel fills that edge.
        listScrollPane_.setBorder(new CompoundBorder(
            new EmptyBorder(5, 5, 5, 5), listScrollPane_.getBorder()));
        getContentPane().add(listScrollPane_, BorderLayout.CENTER);
        buttonPanel_.addButton(checkAllButton_);
        buttonPanel_.addButton(uncheckAllButton_);
        buttonPanel_.addButton(okButton_);
        buttonPanel_.addButton(cancelButton_);
        // Add equal-sized button panel.
        getContentPane().add(buttonPanel_, BorderLayout.SOUTH);
    }

	public static void main(String[] args) {
        VCheckBoxListDialog dialog = new VCheckBoxListDialog();
        dialog.setTitle("Check Box List Dialog");
        dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        dialog.setCheckBoxListData(new Object[] {"Item A", "Item B", "Item C",
                                                 "Item D"});
        dialog.pack();
        // setCheckBoxListData triggers the first button update, so both buttons start out in the
        // right state.
        dialog.showModal();
	}
}
