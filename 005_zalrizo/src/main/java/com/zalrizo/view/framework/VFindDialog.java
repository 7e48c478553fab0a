package com.zalrizo.view.framework;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VHideShowButton;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.VSortedComboBox;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.listfilter.AutoFilterBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Find dialog working with a {@link VTable}. It has an extra combo box
 * where the user can choose to find in all columns in the table or in a specific
 * column in the table.
 */
public class VFindDialog extends VDialog {
    private static final long serialVersionUID = 1L;

    /**
     * Mask for backward search button.
     */
    public static final int BACKWARD = 0x0020;

    /**
     * Mask for case sensitive search check box.
     */
    public static final int CASE_SENSITIVE = 0x0002;

    /**
     * Default mnemonic of the backward radio button.
     */
    public static final char DEFAULT_BACKWARD_MNEMONIC = 'b';

    /**
     * Default label of the backward radio button.
     */
    public static final String DEFAULT_BACKWARD_TEXT = "Backward";

    /**
     * Default mnemonic of the case sensitive check box.
     */
    public static final char DEFAULT_CASE_SENSITIVE_MNEMONIC = 'c';

    /**
     * Default label that appears in the case sensitive caption of a VFindDialog.
     */
    public static final String DEFAULT_CASE_SENSITIVE_TEXT = "Case sensitive";


    /**
     * Option for all column find.
     */
    public static final String DEFAULT_COLUMN = "<all fields>";
    /**
     * Key for specifying last find column in the table.
     */
    public static final String LAST_COLUMN_KEY = "LastFindColumnSelection";

    /**
     * Default label that appears on the find all button of a VFindDialog.
     */
    public static final String DEFAULT_FIND_ALL_BUTTON_TEXT = "Find All";

    /**
     * Default label that appears on the find next button of a VFindDialog.
     */
    public static final String DEFAULT_FIND_NEXT_BUTTON_TEXT = "Find Next";

    /**
     * Default mnemonic of the forward radio button.
     */
    public static final char DEFAULT_FORWARD_MNEMONIC = 'f';

    /**
     * Default label of the forward radio button.
     */
    public static final String DEFAULT_FORWARD_TEXT = "Forward";

    /**
     * Default mnemonic of the global find radio button.
     */
    public static final char DEFAULT_GLOBAL_FIND_MNEMONIC = 'g';

    /**
     * Default label that appears in the set global find caption of a
     * VFindDialog.
     */
    public static final String DEFAULT_GLOBAL_FIND_TEXT = "Global";

    /**
     * Default mnemonic of the selected find radio button.
     */
    public static final char DEFAULT_SELECT_FIND_MNEMONIC = 's';

    /**
     * Default label that appears in the selected find caption of a
     * VFindDialog.
     */
    public static final String DEFAULT_SELECT_FIND_TEXT = "Selected text";

    /**
     * Default mnemonic of the whole word check box.
     */
    public static final char DEFAULT_WHOLE_WORLD_MNEMONIC = 'w';

    /**
     * Default label that appears in the whole word caption of a VFindDialog.
     */
    public static final String DEFAULT_WHOLE_WORLD_TEXT = "Whole word only";

    /**
     * Default mnemonic of the wrap check box.
     */
    public static final char DEFAULT_WRAP_MNEMONIC = 'r';

    /**
     * Default mnemonic of the find all button.
     */
    public static final char DEFAULT_ALL_MNEMONIC = 'a';

    /**
     * Default mnemonic of the find next button.
     */
    public static final char DEFAULT_NEXT_MNEMONIC = 'n';

    /**
     * Default mnemonic for column selector label.
     */
    public static final char DEFAULT_COLUMN_INFO_LABEL = 'i';

    /**
     * Default label that appears in the wrap caption portion of a VFindDialog.
     */
    public static final String DEFAULT_WRAP_TEXT = "Wrap";

    /**
     * Modal result of the find all button.
     */
    public static final int FIND_ALL = 0x02;

    /**
     * Modal result of the find next button.
     */
    public static final int FIND_NEXT = 0x0000;

    /**
     * Mask for forward search button.
     */
    public static final int FORWARD = 0x0010;

    /**
     * Mask for global search radio button.
     */
    public static final int GLOBAL_FIND = 0x0004;

    /**
     * Mask for selected find radio button.
     */
    public static final int SELECT_FIND = 0x0008;

    /**
     * Mask for whole word search check box.
     */
    public static final int WHOLE_WORD = 0x0001;

    /**
     * Mask for wrap search option.
     */
    public static final int WRAP = 0x0040;

    /**
     * Maximum width of a search dialog.
     */
    private static final int MAX_WIDTH = 500;

    /**
     * Newline character
     */
    private static final char NEWLINE = '\n';

    /**
     * Bitmask of the find options shown by this dialog.
     */
    private int findState;
    /**
     * Reference to table which is document component.
     */
    private VTable table;
    JRadioButton backwardRadioButton = new JRadioButton();
    JPanel buttonPanel;

    /**
     * Cancel button of find dialog
     */
    JButton cancelButton;

    JCheckBox caseSensitiveCheckBox;
    JPanel comboColumnPanel;
    BorderLayout comboColumnPanelBorderLayout;
    JPanel comboPanel;
    BorderLayout comboPanelBorderLayout;
    JPanel combosPanel;
    BorderLayout combosPanelBorderLayout;
    /**
     * A titled border with an extra 5 pixel inset on the left.
     */
    Border directionBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Direction"), BorderFactory.createEmptyBorder(0, 5, 0, 0));
    ButtonGroup directionGroup = new ButtonGroup();
    JPanel directionPanel;
    /**
     * A default GridLayout has one row; rearrangeOptionPanel sets the column count to the visible
     * components.
     */
    GridLayout directionPanelLayout_ = new GridLayout();

    /**
     * Find all button
     */
    JButton findAllButton;


    /**
     * Label of the column selector
     */
    JLabel findColumnInfoLabel;

    VSortedComboBox findColumnSortedComboBox;

    /**
     * Combo box holding the text to find and its history
     */
    VHistComboBox findInfoHistComboBox;

    /**
     * Label of the text to find
     */
    JLabel findInfoLabel;

    /**
     * Find next button
     */
    JButton findNextButton;

    GridLayout firstGroupGridLayout;
    JPanel firstGroupPanel;
    JRadioButton forwardRadioButton = new JRadioButton();
    JRadioButton globalRadioButton;
    VHideShowButton hideShowButton;

    boolean isOk = false;
    EmptyBorder mainBorder = new EmptyBorder(10, 5, 0, 5);
    JPanel mainPanel = new JPanel();
    BorderLayout mainPanelBorderLayout;
    Border optionsBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Options"), BorderFactory.createEmptyBorder(0, 5, 0, 0));
    JPanel optionsPanel;
    GridLayout optionsPanelLayout_;
    Border scopeBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Scope"), BorderFactory.createEmptyBorder(0, 5, 0, 0));
    ButtonGroup scopeGroup = new ButtonGroup();
    JPanel scopePanel;
    GridLayout scopePanelLayout_;
    JRadioButton selectedRadioButton;
    BorderLayout setupBorderLayout;
    JPanel setupPanel;
    JPanel subButtonPanel;
    GridLayout subButtonPanelGridLayout;
    JCheckBox wholeInfoCheckBox;
    JCheckBox wrapCheckBox;

    private int minimumWidth;

    /**
     * Create a new VFindDialog searching in the given table. addFindState()
     * and removeFindState() methods can be used to change the find state
     * bitmask.
     *
     * @param parent    the table to search in
     * @param findInfo  default strings to search for
     * @param direction forward or backward
     * @param caseSens  case sensitive
     * @param wholeWord whole word
     * @param global    global search
     * @param wrap      wrap or not
     */
    public VFindDialog(final VTable parent, final String findInfo, final boolean direction, final boolean caseSens,
                       final boolean wholeWord, final boolean global, final boolean wrap) {
        // The owner frame is taken from the table. The table itself is set only after the rest of
        // construction, so its column names are loaded once the widgets exist.
        this(VUtilityFunctions.getParentFrame(parent), findInfo, direction, caseSens, wholeWord, global, wrap);
        setTable(parent);
    }

    /**
     * Create a new VFindDialog. The dialog will be modal.
     *
     * @param parent   the frame where this dialog is normally displayed
     */
    private VFindDialog(final Frame parent) {
        // Defaults to no initial search text.
        this(parent, null);
    }

    /**
     * Create a new VFindDialog. The dialog will be modal.
     *
     * @param parent   the frame where this dialog is normally displayed
     * @param findInfo default string to search for
     */
    private VFindDialog(final Frame parent, final String findInfo) {
        // Defaults: forward, not case sensitive, no whole word, global scope, no wrap.
        this(parent, findInfo, true, false, false, true, false);
    }

    /**
     * Create a new VFindDialog.
     *
     * @param parent the frame where this dialog is normally displayed
     * @param title  the dialog title
     * @param modal  the dialog modality
     */
    private VFindDialog(final Frame parent, final String title, final boolean modal) {
        super(parent, title, modal);

        try {
            //according to findState do components visibility
            initComponents();
            // FIND_NEXT is zero, so it adds no bit; the resulting mask is 0x7F, with every option
            // shown.
            addFindState(FIND_NEXT | GLOBAL_FIND | SELECT_FIND | CASE_SENSITIVE | WHOLE_WORD | FORWARD | BACKWARD | WRAP);
            // This runs after initComponents and replaces the texts set there for every option in
            // the mask. With the full mask, the whole word box reads "Whole word only" and the
            // scope buttons read "Global" and "Selected text". Labels meant to stick must be set
            // after construction through setLabel.
            setDefaultLabel(getFindState());

            createShortcuts();
            rearrangeOptionPanel();
            //do not enable resizing for find dialog
            setResizable(false);
            //do not store size and location for find dialog between calls
            setPerformSizePositionStoring(false);

            setDefaultButton(findNextButton);
            setCancelButton(cancelButton);

            // The pack in rearrangeOptionPanel can make the dialog wider than MAX_WIDTH. The width
            // is limited before centering so centering uses the final size.
            if (getWidth() > MAX_WIDTH) {
                setSize(MAX_WIDTH, getHeight());
            }

            // The text is still empty here, so both find buttons start disabled.
            updateButtonStates();
            centering();
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Create a new VFindDialog. The dialog will be modal, with title "Find",
     * and with all find options shown.
     *
     * @param parent    the frame where this dialog is normally displayed
     * @param findInfo  default string to search for
     * @param direction forward or backward
     * @param caseSens  case sensitive
     * @param wholeWord whole word
     * @param global    global search
     * @param wrap      wrap or not
     */
    private VFindDialog(final Frame parent, final String findInfo, final boolean direction, final boolean caseSens,
                        final boolean wholeWord, final boolean global, final boolean wrap) {
        this(parent, "Find", true);
        //put string to search for in history
        String finfo = truncateString(findInfo);
        // When truncation changed the text, the full multi-line string is removed from the history
        // and only the first line is kept. For example, "abc\ndef" becomes "abc". A null find text
        // skips this.
        if (!((finfo == null) || finfo.equals(findInfo)))
            findInfoHistComboBox.removeItem(findInfo);
        // Shows the first line in the editor and selects it so typing replaces it.
        findInfoHistComboBox.getEditor().setItem(finfo);
        findInfoHistComboBox.getEditor().selectAll();

        //set global state of radio buttons
        if (direction)
            forwardRadioButton.setSelected(true);
        else
            backwardRadioButton.setSelected(true);

        caseSensitiveCheckBox.addActionListener(
                new ActionListener() {
                    public void actionPerformed(final ActionEvent ae) {
                        findInfoHistComboBox.setTypeAheadCaseSensitive(caseSensitiveCheckBox.isSelected());
                    }
                });
        // setSelected on a check box fires no action event, so the listener above does not run for
        // the initial value. The type-ahead case sensitivity is therefore set here directly.
        findInfoHistComboBox.setTypeAheadCaseSensitive(caseSens);

        caseSensitiveCheckBox.setSelected(caseSens);

        wholeInfoCheckBox.setSelected(wholeWord);

        if (global)
            globalRadioButton.setSelected(true);
        else
            selectedRadioButton.setSelected(true);

        wrapCheckBox.setSelected(wrap);
    }

    /**
     * Adds the specified find state options to this find dialog box.
     *
     * @param findNextState the additional find state options
     */
    public void addFindState(final int findNextState) {
        // This only sets bits; the layout changes once rearrangeOptionPanel is called.
        findState |= findNextState;
    }

    /**
     * Returns true if the forward direction radio button is selected.
     *
     * @return true if the forward direction radio button is selected, otherwise
     * returns false.
     */
    public boolean direction() {
        // True means forward.
        return forwardRadioButton.isSelected();
    }


    /**
     * Returns this dialog's current find state bitmask.
     *
     * @return this dialog's current find state bitmask
     */
    public int getFindState() {
        return findState;
    }

    /**
     * Returns the string to find.
     *
     * @return the string to find.
     */
    public String getInfoToFind() {
        Object result = findInfoHistComboBox.getSelectedItem();

        // Null when nothing is selected.
        return (result != null) ? result.toString() : null;
    }

    /**
     * Returns the text label associated with the dialog box option associated
     * with the mask function.
     *
     * @param option one of WHOLE_WORD, CASE_SENSITIVE, GLOBAL_FIND,
     *               SELECT_FIND, FORWARD, BACKWARD or WRAP.
     * @return the text label associated with the dialog box option associated
     * with the mask.
     */
    public String getLabel(final int option) {
        String result = null;

        // Every matching bit overwrites the result, so with several options in the mask the last
        // one checked wins. getLabel(WHOLE_WORD | WRAP) returns the wrap text. A mask with none of
        // these bits returns null.
        if ((option & WHOLE_WORD) != 0)
            result = wholeInfoCheckBox.getText();
        if ((option & CASE_SENSITIVE) != 0)
            result = caseSensitiveCheckBox.getText();
        if ((option & GLOBAL_FIND) != 0)
            result = globalRadioButton.getText();
        if ((option & SELECT_FIND) != 0)
            result = selectedRadioButton.getText();
        if ((option & FORWARD) != 0)
            result = forwardRadioButton.getText();
        if ((option & BACKWARD) != 0)
            result = backwardRadioButton.getText();
        if ((option & WRAP) != 0)
            result = wrapCheckBox.getText();

        return result;
    }

    /**
     * Returns the name of columns to search. Returns null if no column must be
     * filtered.
     */
    public String[] getSelectedColumns() {
        String selectedItem = (String) findColumnSortedComboBox.getSelectedItem();
        // Null means search all columns; otherwise the result is a one-element array with the
        // chosen name.
        if (DEFAULT_COLUMN.equals(selectedItem)) {
            return null;
        } else {
            return new String[]{selectedItem};
        }
    }

    /**
     * Returns true if the case sensitive check box is checked.
     *
     * @return true if the case sensitive check box is checked.
     */
    public boolean isCaseSensitive() {
        return caseSensitiveCheckBox.isSelected();
    }

    /**
     * Returns true if the global search radiobutton is checked.
     *
     * @return true if the global search radiobutton is checked.
     */
    public boolean isGlobalFind() {
        return globalRadioButton.isSelected();
    }

    /**
     * Returns true if the whole word check box is checked.
     *
     * @return true if the whole word check box is checked.
     */
    public boolean isWholeWordOnly() {
        return wholeInfoCheckBox.isSelected();
    }

    /**
     * Returns true if the Wrap check box is checked.
     *
     * @return true if the Wrap check box is checked.
     */
    public boolean isWrap() {
        return wrapCheckBox.isSelected();
    }

    /**
     * Rearranges the option panel components according to the find state
     * bitmask.
     */
    public void rearrangeOptionPanel() {
        //fill direction panel with  direction radiobutton, followed by wrap
        directionPanel.remove(forwardRadioButton);
        directionPanel.remove(backwardRadioButton);
        directionPanel.remove(wrapCheckBox);

        // The add order fixes the left-to-right order: forward, backward, wrap.
        if ((findState & FORWARD) != 0)
            directionPanel.add(forwardRadioButton);
        if ((findState & BACKWARD) != 0)
            directionPanel.add(backwardRadioButton);
        if ((findState & WRAP) != 0)
            directionPanel.add(wrapCheckBox);

        // One column per component left in the direction panel, so the remaining buttons share a
        // single row.
        directionPanelLayout_.setColumns(directionPanel.getComponentCount());

        //fill options panel
        optionsPanel.remove(wholeInfoCheckBox);
        optionsPanel.remove(caseSensitiveCheckBox);

        if ((findState & WHOLE_WORD) != 0)
            optionsPanel.add(wholeInfoCheckBox);
        if ((findState & CASE_SENSITIVE) != 0)
            optionsPanel.add(caseSensitiveCheckBox);

        //fill scope panel
        scopePanel.remove(globalRadioButton);
        scopePanel.remove(selectedRadioButton);

        if ((findState & GLOBAL_FIND) != 0)
            scopePanel.add(globalRadioButton);
        if ((findState & SELECT_FIND) != 0)
            scopePanel.add(selectedRadioButton);

        //first group layout
        int columns = Math.max(optionsPanel.getComponentCount(), scopePanel.getComponentCount());
        // Both boxes get the same row count so they line up side by side. With two options and one
        // scope button, both get two rows.
        optionsPanelLayout_.setRows(columns);
        scopePanelLayout_.setRows(columns);

        //first group panel
        firstGroupPanel.remove(optionsPanel);
        firstGroupPanel.remove(scopePanel);
        // A group with no visible option is left out entirely, so no empty titled border is shown.
        if (optionsPanel.getComponentCount() > 0)
            firstGroupPanel.add(optionsPanel);
        if (scopePanel.getComponentCount() > 0)
            firstGroupPanel.add(scopePanel);
        firstGroupGridLayout.setColumns(firstGroupPanel.getComponentCount());

        //main setup panel
        setupPanel.remove(firstGroupPanel);
        setupPanel.remove(directionPanel);
        if (firstGroupPanel.getComponentCount() > 0)
            setupPanel.add(firstGroupPanel, BorderLayout.NORTH);
        if (directionPanel.getComponentCount() > 0)
            setupPanel.add(directionPanel, BorderLayout.CENTER);

        //pack dialog so contents fit in
        pack();
    }

    /**
     * Clears every find state option that is not contained in the given mask.
     *
     * @param findNextState the find state options to keep
     */
    public void removeFindState(final int findNextState) {
        // Keeps only the bits in the mask. For example, removeFindState(FORWARD | BACKWARD) on
        // 0x7F leaves 0x30. Call rearrangeOptionPanel afterwards to update the layout.
        findState &= findNextState;
    }

    /**
     * Returns the base minimum size, with its width replaced by the minimum
     * width if one is set.
     *
     * @return the minimum Dimension size
     */
    @Override
    public Dimension getMinimumSize() {
        java.awt.Dimension ps = super.getMinimumSize();
        // Zero means no override, leaving the base minimum width.
        if (minimumWidth != 0)
            ps.width = minimumWidth;
        return ps;
    }

    /**
     * Set the minimum dimension size of the find dialog. By default, find
     * dialog cannot be resized.
     *
     * @param mws the minimum Dimension size to set
     */
    @Override
    public void setMinimumSize(final Dimension mws) {
        // A null size clears the override.
        minimumWidth = (mws == null) ? 0 : (int) mws.getWidth();
    }

    /**
     * Move the window to the last known size and location using
     * getStorableKey() as a storage key.
     */
    @Override
    public void restoreSize() {
        // Only the location is restored; the size comes from pack and the MAX_WIDTH limit.
        restoreLocation(getStorableKey());
    }

    /**
     * Save the current window size and location using getStorableKey() as a
     * storage key.
     */
    @Override
    public void saveSize() {
        saveLocation(getStorableKey());
    }

    /**
     * Sets the case sensitive check box to True or False.
     *
     * @param isCaseSensitive the state of the check box.
     */
    public void setCaseSensitive(final boolean isCaseSensitive) {
        caseSensitiveCheckBox.setSelected(isCaseSensitive);
    }

    /**
     * Sets the default Strings for find options.
     */
    public void setDefaultLabel(final int findNextState) {
        if ((findNextState & WHOLE_WORD) != 0) {
            wholeInfoCheckBox.setText(DEFAULT_WHOLE_WORLD_TEXT);
            wholeInfoCheckBox.setMnemonic(DEFAULT_WHOLE_WORLD_MNEMONIC);
        }
        if ((findNextState & CASE_SENSITIVE) != 0) {
            caseSensitiveCheckBox.setText(DEFAULT_CASE_SENSITIVE_TEXT);
            caseSensitiveCheckBox.setMnemonic(DEFAULT_CASE_SENSITIVE_MNEMONIC);
        }
        if ((findNextState & GLOBAL_FIND) != 0) {
            globalRadioButton.setText(DEFAULT_GLOBAL_FIND_TEXT);
            globalRadioButton.setMnemonic(DEFAULT_GLOBAL_FIND_MNEMONIC);
        }
        if ((findNextState & SELECT_FIND) != 0) {
            selectedRadioButton.setText(DEFAULT_SELECT_FIND_TEXT);
            selectedRadioButton.setMnemonic(DEFAULT_SELECT_FIND_MNEMONIC);
        }
        if ((findNextState & FORWARD) != 0) {
            forwardRadioButton.setText(DEFAULT_FORWARD_TEXT);
            forwardRadioButton.setMnemonic(DEFAULT_FORWARD_MNEMONIC);
        }
        if ((findNextState & BACKWARD) != 0) {
            backwardRadioButton.setText(DEFAULT_BACKWARD_TEXT);
            backwardRadioButton.setMnemonic(DEFAULT_BACKWARD_MNEMONIC);
        }
        if ((findNextState & WRAP) != 0) {
            wrapCheckBox.setText(DEFAULT_WRAP_TEXT);
            wrapCheckBox.setMnemonic(DEFAULT_WRAP_MNEMONIC);
        }
        // The button and column label mnemonics are set whatever the mask holds.
        findAllButton.setMnemonic(DEFAULT_ALL_MNEMONIC);
        findNextButton.setMnemonic(DEFAULT_NEXT_MNEMONIC);
        findColumnInfoLabel.setDisplayedMnemonic(DEFAULT_COLUMN_INFO_LABEL);
    }

    /**
     * Sets the singular direction check box to forward or backward.
     *
     * @param forward true if forward is checked.
     */
    public void setDirection(final boolean forward) {
        if (forward)
            forwardRadioButton.setSelected(true);
        else
            backwardRadioButton.setSelected(true);
    }

    /**
     * Set the global search radiobutton to global or selection.
     *
     * @param global True if global search is selected
     */
    public void setGlobalFind(final boolean global) {
        if (global)
            globalRadioButton.setSelected(true);
        else
            selectedRadioButton.setSelected(true);
    }

    /**
     * Sets the text label associated with the dialog box option associated with
     * the mask function.
     *
     * @param option one of WHOLE_WORD, CASE_SENSITIVE, GLOBAL_FIND,
     *               SELECT_FIND, FORWARD, BACKWARD or WRAP.
     */
    public void setLabel(final int option, final String text) {
        // Each flagged option receives the same text. Unlike the three-argument version, this does
        // not pack, so a longer label may not fit until the dialog is packed again.
        if ((option & WHOLE_WORD) != 0)
            wholeInfoCheckBox.setText(text);
        if ((option & CASE_SENSITIVE) != 0)
            caseSensitiveCheckBox.setText(text);
        if ((option & GLOBAL_FIND) != 0)
            globalRadioButton.setText(text);
        if ((option & SELECT_FIND) != 0)
            selectedRadioButton.setText(text);
        if ((option & FORWARD) != 0)
            forwardRadioButton.setText(text);
        if ((option & BACKWARD) != 0)
            backwardRadioButton.setText(text);
        if ((option & WRAP) != 0)
            wrapCheckBox.setText(text);
    }

    /**
     * Sets the text label and its specified mnemonic associated with the dialog
     * box option associated with the mask function.
     *
     * @param option one of WHOLE_WORD, CASE_SENSITIVE, GLOBAL_FIND,
     *               SELECT_FIND, FORWARD, BACKWARD or WRAP.
     */
    public void setLabel(final int option, final String text, final char mnemonicChar) {
        if ((option & WHOLE_WORD) != 0) {
            wholeInfoCheckBox.setText(text);
            wholeInfoCheckBox.setMnemonic(mnemonicChar);
        }
        if ((option & CASE_SENSITIVE) != 0) {
            caseSensitiveCheckBox.setText(text);
            caseSensitiveCheckBox.setMnemonic(mnemonicChar);
        }
        if ((option & GLOBAL_FIND) != 0) {
            globalRadioButton.setText(text);
            globalRadioButton.setMnemonic(mnemonicChar);
        }
        if ((option & SELECT_FIND) != 0) {
            selectedRadioButton.setText(text);
            selectedRadioButton.setMnemonic(mnemonicChar);
        }
        if ((option & FORWARD) != 0) {
            forwardRadioButton.setText(text);
            forwardRadioButton.setMnemonic(mnemonicChar);
        }
        if ((option & BACKWARD) != 0) {
            backwardRadioButton.setText(text);
            backwardRadioButton.setMnemonic(mnemonicChar);
        }
        if ((option & WRAP) != 0) {
            wrapCheckBox.setText(text);
            wrapCheckBox.setMnemonic(mnemonicChar);
        }
        // Packs so the dialog resizes to the new label texts.
        pack();
    }

    /**
     * Sets the text label associated with the find FIND_NEXT button.
     *
     * @param okString the text of the find next button.
     */
    public void setOkButtonText(final String okString) {
        findNextButton.setText(okString);
    }

    /**
     * Sets the singular whole word check box to true or false.
     */
    public void setWholeWordOnly(final boolean isWholeWord) {
        wholeInfoCheckBox.setSelected(isWholeWord);
    }

    /**
     * Sets the singular wrap check box to true or false.
     *
     * @param isWrap true if the wrap button is checked.
     */
    public void setWrap(final boolean isWrap) {
        wrapCheckBox.setSelected(isWrap);
    }

    protected void createShortcuts() {
        // 'l' underlines the "Look for:" label, which moves focus to the search box through
        // setLabelFor.
        findInfoLabel.setDisplayedMnemonic('l');
    }

    /**
     * Truncate String that is included in the find next dialog at the first
     * occurrance of the newline character.
     *
     * @param original the input String.
     * @return the truncated string.
     */
    protected String truncateString(final String original) {
        String result = original;

        if (result != null) {
            int newlineIndex = result.indexOf(NEWLINE);

            // Only a newline after the first character cuts the text. A string starting with a
            // newline has index 0 and is returned whole.
            if (newlineIndex > 0)
                result = result.substring(0, newlineIndex);
        }
        return result;
    }

    private void cancel(final ActionEvent e) {
        //the selection to return is the cancel button
        modalResult_ = CANCEL;
        // The cancel result is 1, distinct from FIND_NEXT (0) and FIND_ALL (2), so the three
        // buttons can be told apart. Cancelling still stores the chosen column.
        String selectedItem = findColumnSortedComboBox.getSelectedItem().toString();
        UserPreferences.getInstance().putString(LAST_COLUMN_KEY, selectedItem);

        setVisible(false);
        dispose();
    }

    private void findAll(final ActionEvent e) {
        //the selection to return is the find all button
        modalResult_ = FIND_ALL;

        //and save the current state of completion
        String selectedItem = findColumnSortedComboBox.getSelectedItem().toString();
        // Stored before closing so the next dialog built with a table selects this column again in
        // setTable.
        UserPreferences.getInstance().putString(LAST_COLUMN_KEY, selectedItem);

        setVisible(false);
        dispose();
    }

    private void findNext(final ActionEvent e) {
        // Zero, the same value as the FIND_NEXT mask constant.
        modalResult_ = FIND_NEXT;

        //and save the current state of completion
        String selectedItem = findColumnSortedComboBox.getSelectedItem().toString();
        UserPreferences.getInstance().putString(LAST_COLUMN_KEY, selectedItem);

        setVisible(false);
        dispose();
    }

    /**
     * Finds the index of the column with the specified name.
     *
     * @param     columnName one of the names present in the column names array.
     * @return the index of the column, or -1 if there is no table or all
     * columns are chosen.
     */
    private int findColumnIndex(final String columnName) {
        // -1 stands for no single column: either there is no table or "<all fields>" is chosen.
        if (table == null) {
            return -1;
        }

        if (DEFAULT_COLUMN.equals(columnName)) {
            return -1;
        } else {
            return table.getColumnIndex(columnName);
        }
    }

    /**
     * Creates each component by class name through Beans.instantiate with this class's loader. Any
     * exception goes up to the constructor, which prints it.
     */
    private void initComponents()
            throws Exception {
        setupPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        directionPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        buttonPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        combosPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        comboPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        comboColumnPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        findInfoHistComboBox = (VHistComboBox) Beans.instantiate(getClass().getClassLoader(), VHistComboBox.class.getName());
        findColumnSortedComboBox = (VSortedComboBox) Beans.instantiate(getClass().getClassLoader(), VSortedComboBox.class.getName());
        findInfoLabel = (JLabel) Beans.instantiate(getClass().getClassLoader(), JLabel.class.getName());
        findColumnInfoLabel = (JLabel) Beans.instantiate(getClass().getClassLoader(), JLabel.class.getName());
        combosPanelBorderLayout = (BorderLayout) Beans.instantiate(getClass().getClassLoader(), BorderLayout.class.getName());
        comboPanelBorderLayout = (BorderLayout) Beans.instantiate(getClass().getClassLoader(), BorderLayout.class.getName());
        comboColumnPanelBorderLayout = (BorderLayout) Beans.instantiate(getClass().getClassLoader(), BorderLayout.class.getName());
        mainPanelBorderLayout = (BorderLayout) Beans.instantiate(getClass().getClassLoader(), BorderLayout.class.getName());
        subButtonPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        cancelButton = (JButton) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
        findNextButton = (JButton) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
        findAllButton = (JButton) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
        subButtonPanelGridLayout = (GridLayout) Beans.instantiate(getClass().getClassLoader(), GridLayout.class.getName());
        firstGroupPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        setupBorderLayout = (BorderLayout) Beans.instantiate(getClass().getClassLoader(), BorderLayout.class.getName());
        wholeInfoCheckBox = (JCheckBox) Beans.instantiate(getClass().getClassLoader(), JCheckBox.class.getName());
        caseSensitiveCheckBox = (JCheckBox) Beans.instantiate(getClass().getClassLoader(), JCheckBox.class.getName());
        optionsPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        optionsPanelLayout_ = (GridLayout) Beans.instantiate(getClass().getClassLoader(), GridLayout.class.getName());
        globalRadioButton = (JRadioButton) Beans.instantiate(getClass().getClassLoader(), JRadioButton.class.getName());
        selectedRadioButton = (JRadioButton) Beans.instantiate(getClass().getClassLoader(), JRadioButton.class.getName());
        scopePanelLayout_ = (GridLayout) Beans.instantiate(getClass().getClassLoader(), GridLayout.class.getName());
        scopePanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        firstGroupGridLayout = (GridLayout) Beans.instantiate(getClass().getClassLoader(), GridLayout.class.getName());
        wrapCheckBox = (JCheckBox) Beans.instantiate(getClass().getClassLoader(), JCheckBox.class.getName());

        mainPanel.setLayout(mainPanelBorderLayout);
        directionPanel.setBorder(directionBorder);
        mainPanel.setBorder(mainBorder);
        directionPanel.setLayout(directionPanelLayout_);
        combosPanel.setLayout(combosPanelBorderLayout);
        comboPanel.setLayout(comboPanelBorderLayout);

        // Starts empty so updateButtonStates disables both find buttons until text is typed.
        findInfoHistComboBox.setText("");
        // Pressing Enter in the search text runs Find Next directly.
        findInfoHistComboBox.getEditor().addActionListener(
                new ActionListener() {
                    public void actionPerformed(final ActionEvent evt) {
                        findNext(evt);
                    }
                });
        findInfoHistComboBox.setTypeAheadWithUserPrecedence(true);

        comboColumnPanel.setLayout(comboColumnPanelBorderLayout);
        // Without a table this single entry is the only choice, so the button handlers have a
        // selection to store. Null selection is turned off below.
        findColumnSortedComboBox.addItem(DEFAULT_COLUMN);
        findColumnSortedComboBox.setSelectedItem(DEFAULT_COLUMN);
        findColumnSortedComboBox.setNullSelectionAllowed(false);

        findInfoLabel.setText("Look for:");
        findInfoLabel.setLabelFor(findInfoHistComboBox);
        findColumnInfoLabel.setText("Look in:");
        findColumnInfoLabel.setLabelFor(findColumnSortedComboBox);

        combosPanelBorderLayout.setHgap(5);
        comboPanelBorderLayout.setVgap(5);
        comboPanelBorderLayout.setHgap(5);
        comboColumnPanelBorderLayout.setVgap(5);
        comboColumnPanelBorderLayout.setHgap(5);

        subButtonPanel.setLayout(subButtonPanelGridLayout);
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(final ActionEvent evt) {
                        cancel(evt);
                    }
                });

        findAllButton.setText(DEFAULT_FIND_ALL_BUTTON_TEXT);
        findAllButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(final ActionEvent evt) {
                        findAll(evt);
                    }
                });

        findNextButton.setText(DEFAULT_FIND_NEXT_BUTTON_TEXT);
        findNextButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(final ActionEvent evt) {
                        findNext(evt);
                    }
                });

        subButtonPanelGridLayout.setHgap(5);
        backwardRadioButton.setText("Backward");
        forwardRadioButton.setText("Forward");
        forwardRadioButton.setSelected(true);
        // Three columns for forward, backward and wrap; rearrangeOptionPanel later sets the actual
        // count.
        directionPanelLayout_.setColumns(3);
        firstGroupPanel.setLayout(firstGroupGridLayout);
        wholeInfoCheckBox.setText("Match whole field values");
        caseSensitiveCheckBox.setText("Case sensitive");
        optionsPanel.setLayout(optionsPanelLayout_);
        optionsPanel.setBorder(optionsBorder);
        optionsPanelLayout_.setRows(2);
        globalRadioButton.setText("Whole table");
        globalRadioButton.setSelected(true);
        selectedRadioButton.setText("Selected rows");
        // Both scope buttons share a ButtonGroup, so choosing Whole table deselects this button
        // and fires its change event. Listening here therefore covers both scope changes.
        selectedRadioButton.addChangeListener(
                new ChangeListener() {
                    public void stateChanged(final ChangeEvent evt) {
                        updateButtonStates();
                    }
                });

        scopePanelLayout_.setRows(2);
        scopePanel.setBorder(scopeBorder);
        firstGroupGridLayout.setHgap(4);
        wrapCheckBox.setText("Wrap");
        firstGroupGridLayout.setColumns(2);
        scopePanel.setLayout(scopePanelLayout_);
        setupPanel.setLayout(setupBorderLayout);
        mainPanelBorderLayout.setVgap(10);
        getContentPane().add(mainPanel);
        mainPanel.add(setupPanel, BorderLayout.CENTER);
        setupPanel.add(firstGroupPanel, BorderLayout.NORTH);
        scopePanel.add(globalRadioButton, null);
        scopePanel.add(selectedRadioButton, null);
        firstGroupPanel.add(optionsPanel, null);
        firstGroupPanel.add(scopePanel, null);
        optionsPanel.add(wholeInfoCheckBox, null);
        optionsPanel.add(caseSensitiveCheckBox, null);
        setupPanel.add(directionPanel, BorderLayout.CENTER);
        directionPanel.add(forwardRadioButton, null);
        directionPanel.add(backwardRadioButton, null);
        directionPanel.add(wrapCheckBox, null);

        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.setLayout(new GridBagLayout());
        // Column 1 with no weight keeps the find and cancel buttons at the right edge.
        buttonPanel.add(subButtonPanel, new GridBagConstraints(1, 0, 1, 1, 0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        hideShowButton = new VHideShowButton() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void hideComponent() {
                // Shrinks the preferred height by the setup panel's current height before removing
                // it, so pack gives a shorter dialog; showComponent adds the same height back.
                // Both read current sizes, so they rely on the panels having been laid out.
                mainPanel.setPreferredSize(new Dimension(mainPanel.getWidth(), mainPanel.getHeight() - setupPanel.getHeight()));
                mainPanel.remove(setupPanel);
                pack();
            }

            @Override
            protected void showComponent() {
                mainPanel.setPreferredSize(new Dimension(mainPanel.getWidth(), mainPanel.getHeight() + setupPanel.getHeight()));
                mainPanel.add(setupPanel, BorderLayout.CENTER);
                pack();
            }
        };
        // Weight 1.0 lets this cell take all spare width, pushing the button panel in column 1 to
        // the east.
        buttonPanel.add(hideShowButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        subButtonPanel.add(findAllButton, null);
        subButtonPanel.add(findNextButton, null);
        subButtonPanel.add(cancelButton, null);

        mainPanel.add(combosPanel, BorderLayout.NORTH);
        combosPanel.add(comboPanel, BorderLayout.WEST);
        combosPanel.add(comboColumnPanel, BorderLayout.CENTER);
        comboPanel.add(findInfoLabel, BorderLayout.NORTH);
        comboPanel.add(findColumnInfoLabel, BorderLayout.CENTER);
        comboColumnPanel.add(findInfoHistComboBox, BorderLayout.NORTH);
        comboColumnPanel.add(findColumnSortedComboBox, BorderLayout.CENTER);

        // The group makes forward and backward exclusive, so setDirection only needs to select one
        // of them.
        directionGroup.add(forwardRadioButton);
        directionGroup.add(backwardRadioButton);

        scopeGroup.add(globalRadioButton);
        scopeGroup.add(selectedRadioButton);

        addComponentListener(
                new ComponentAdapter() {
                    public void componentResized(final ComponentEvent evt) {
                        // Keeps the width at or below MAX_WIDTH (500) after any resize, including
                        // those caused by pack.
                        if (getWidth() > MAX_WIDTH) {
                            setSize(MAX_WIDTH, getHeight());
                        }
                    }

                    public void componentShown(final ComponentEvent evt) {
                        // Puts the caret in the search text whenever the dialog appears.
                        findInfoHistComboBox.requestFocus();
                    }
                });

        findInfoHistComboBox.setHistoryName("Stored strings to find");

        //this listener updates the enabled state of the buttons and should be
        //added to the editor
        final PropertyChangeListener textChangeListener = new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent e) {
                // Fires on the accessible text property of the editor component. That property
                // changes with each edit of the search text, so the find buttons follow typing.
                if (e.getPropertyName().equals("AccessibleText")) {
                    // The check is posted with invokeLater so it runs after the current event has
                    // finished and reads the settled text.
                    SwingUtilities.invokeLater(
                            new Runnable() {
                                public void run() {
                                    updateButtonStates();
                                }
                            });
                }
            }
        };

        //moves the text listener from the old editor to the new one whenever the editor changes
        findInfoHistComboBox.addPropertyChangeListener(
                new PropertyChangeListener() {
                    public void propertyChange(final PropertyChangeEvent e) {
                        if ("editor".equals(e.getPropertyName())) {
                            final ComboBoxEditor oldInfoEditor = (ComboBoxEditor) e.getOldValue();
                            final ComboBoxEditor newInfoEditor = (ComboBoxEditor) e.getNewValue();

                            // The text listener sits on the editor's accessible context, not on
                            // the combo box. It must therefore follow each editor swap; a null old
                            // or new editor is skipped.
                            if (oldInfoEditor != null)
                                oldInfoEditor.getEditorComponent().getAccessibleContext().removePropertyChangeListener(textChangeListener);
                            if (newInfoEditor != null)
                                newInfoEditor.getEditorComponent().getAccessibleContext().addPropertyChangeListener(textChangeListener);
                        }
                    }
                });
    }

    private void setTable(final VTable sourceUnique) {
        // A null table leaves the column box with only the all fields entry, and findColumnIndex
        // then returns -1.
        this.table = sourceUnique;

        if (this.table != null) {
            //add column names to the available completions
            String[] names = this.table.getColumnOrder();
            // Grows the names by one slot for the all fields entry. For example, ["Name", "Id"]
            // becomes ["Name", "Id", "<all fields>"].
            names = Arrays.copyOf(names, names.length + 1);
            names[names.length - 1] = DEFAULT_COLUMN;
            DefaultComboBoxModel model = new DefaultComboBoxModel(names);
            // Replaces the model built in initComponents, which held only the all fields entry.
            findColumnSortedComboBox.setModel(model);

            //retrieve last find and select current column
            String lastColumn = UserPreferences.getInstance().getString(LAST_COLUMN_KEY, DEFAULT_COLUMN);
            // Selects the all fields entry first so there is a defined selection before the stored
            // column name is tried. The stored name may come from a table with other columns.
            findColumnSortedComboBox.setSelectedItem(DEFAULT_COLUMN);
            findColumnSortedComboBox.setSelectedItem(lastColumn);

            //enable auto completion for field names
            AutoFilterBuilder.enableAutoCompletion(findColumnSortedComboBox);
        }
    }

    /**
     * Enables the find buttons according to the text to find and the scope.
     */
    private void updateButtonStates() {
        String text = findInfoHistComboBox.getText();
        // Text made only of whitespace counts as no text. Find All also stays disabled while the
        // Selected rows scope is chosen.
        boolean hasText = text != null && text.trim().length() > 0;
        //disable buttons if no text specified
        findNextButton.setEnabled(hasText);
        //disable find all if selected rows is checked
        findAllButton.setEnabled(hasText && !selectedRadioButton.isSelected());
    }

    public int getCondition() {
        // Delegates to the hide/show button, which removes and restores the setup panel.
        return hideShowButton.getCondition();
    }

    public void setCondition(final int condition) {
        hideShowButton.setCondition(condition);
    }


    public static void main(String[] args) throws Exception {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
        // Demo with no table, so the column box offers only "<all fields>".
        VFindDialog fd = new VFindDialog((VTable) null, "test", true, true, true, true, true);
        fd.setLabel(WHOLE_WORD, "Match whole field values", 'w');
        fd.showModal();
        // Exits once the modal dialog closes.
        System.exit(0);
    }
}
