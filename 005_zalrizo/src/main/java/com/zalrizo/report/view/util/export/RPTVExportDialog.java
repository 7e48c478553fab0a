package com.zalrizo.report.view.util.export;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.security.permissions.FileSystemAccess;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.ValueStyle;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.directory.browser.VCompoundBrowser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dialog used to get export parameters.
 */
public class RPTVExportDialog extends VAbstractOKCancelContainerDialog {

	private static final long serialVersionUID = 1L;

    /**
     * Part of key for settings storage.
     */
    protected static final String STYLE_HISTORY_KEY = "_style";

    /**
     * Part of key for settings storage.
     */
    protected static final String DELIMITER_HISTORY_KEY = "_delimiter";

    /**
     * Part of key for settings storage.
     */
    protected static final String SCOPE_HISTORY_KEY = "_scope";

    /**
     * Part of key for settings storage.
     */
    protected static final String SCOPE_HEADER_HISTORY_KEY = SCOPE_HISTORY_KEY + "_header";

    /**
     * Part of key for settings storage.
     */
    protected static final String SCOPE_SUMMARY_HISTORY_KEY = SCOPE_HISTORY_KEY + "_summary";

    /**
     * Part of key for settings storage.
     */
    protected static final String DESTINATION_HISTORY_KEY = "_destination";

    /**
     * Part of key for settings storage.
     */
    protected static final String FORMAT_HISTORY_KEY = "_format";

    /**
     * Possible delimiters.
     */
    public static final String DEFAULT_DELIMITER = "\t", CSV_DELIMITER = ",";

    // UI components
    private JRadioButton destinationFileButton, clipboardButton;
    /**
     * setState reads these fields in the constructor right after super(...) returns, so they must
     * already be filled in through createContentComponent by then. Keep them without initializers:
     * a field initializer runs after super(...) and would reset them to null.
     */
    private VHistComboBox destinationFileCombo;
    private JButton destinationBrowseButton;
    private JCheckBox formatCheckBox;
    private VHistComboBox formatFileCombo;
    private JButton formatBrowseButton;
    private JRadioButton selectionOnlyButton, wholeTableButton;
    private JCheckBox includeHeaderCheckBox, includeSummaryCheckBox;
    private JPanel stylePanel;
    private JRadioButton descriptionsButton, formattedButton, rawValuesButton;
    private JPanel delimiterPanel;
    private JTextField customDelimiterField;
    private JRadioButton tabButton, commaButton, customButton;

    public RPTVExportDialog(Frame owner, String title) {
        // Defaults are whole table, no header, no summary, comma delimiter, file destination, no
        // format and value descriptions.
        this(owner, title, true, false, false, false, CSV_DELIMITER, true, false, ValueStyle.DESCRIPTION);
    }

    /**
     * Constructor specifying dialog properties to be used as defaults.
     *
     * @param owner frame that owns this dialog
     * @param title the dialog title
     * @param wholeTable <code>true</code> if export should include the
     * whole table
     * @param includeHeader <code>true</code> if dialog should default to
     * including the header row in the export
     * @param includeSummary <code>true</code> if dialog should default to
     * including the summary row in the export
     * @param defaultDelimiter <code>true</code> if dialog should default to
     * the tab delimiter
     * @param delimiter <code>String</code> delimiter to display default
     * @param destinationFile <code>true</code> if dialog should default to
     * directing output to file (instead of clipboard)
     * @param formatUsed <code>true</code> if a format should be used to dictate 
     * column selection/order
     * @param style the style to apply in the data, defaulted in the dialog
     */
    public RPTVExportDialog(Frame owner, String title, boolean wholeTable, boolean includeHeader,
            boolean includeSummary, boolean defaultDelimiter, String delimiter, boolean destinationFile,
            boolean formatUsed, ValueStyle style) {
        super(owner, title, true /* modal */);
        // This runs before prepareListeners, so the selections made here fire no handlers. That is
        // why setState calls applyFormatState and updateOkButtonState itself.
        setState(wholeTable, includeHeader, includeSummary, defaultDelimiter, delimiter, destinationFile, formatUsed,
                style);
        prepareListeners();
        centering();
    }

    @Override
    protected Component createContentComponent() {
        //
        // this is what this dialog will look like when built
        //
        // +------------+--------+
        // |Destination |Scope   |
        // +------------+--------+
        // |Delimiter   |Style   |
        // +------------+--------+
        //	        OK   Cancel
        //
        stylePanel = createStylePanel();
        // The style and delimiter panels are kept in fields because applyFormatState enables and
        // disables each one as a whole.
        delimiterPanel = createDelimiterPanel();

        JPanel scopePanel = createScopePanel();
        JPanel destinationPanel = createDestinationPanel();

        JPanel plate = new JPanel(new GridBagLayout());

        GridBagConstraints panelPos = new GridBagConstraints();
        // Only the destination panel gets horizontal weight, so extra width goes to the left
        // column.
        panelPos.weightx = 1.0;
        panelPos.anchor = GridBagConstraints.NORTHWEST;
        panelPos.fill = GridBagConstraints.BOTH;

        plate.add(destinationPanel, panelPos);

        // REMAINDER ends the first row after the scope panel.
        panelPos.gridwidth = GridBagConstraints.REMAINDER;
        panelPos.weightx = 0.0;

        plate.add(scopePanel, panelPos);

        // RELATIVE starts the second row. weighty gives the extra height to this row, and
        // HORIZONTAL fill keeps its panels at their preferred height, anchored top left.
        panelPos.gridwidth = GridBagConstraints.RELATIVE;
        panelPos.weighty = 1.0;
        panelPos.fill = GridBagConstraints.HORIZONTAL;
        plate.add(delimiterPanel, panelPos);
        panelPos.gridwidth = GridBagConstraints.REMAINDER;

        plate.add(stylePanel, panelPos);

        return plate;
    }

    /**
     * Register listeners.
     */
    protected void prepareListeners() {
        // Enable/disable destination file, depending on destination
        ChangeListener destinationListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                destinationButton_stateChanged(e);
                updateOkButtonState();
            }
        };
        // Both buttons notify, so one switch fires on each of them. Each call only recomputes
        // enabled states, so the repeats are harmless.
        clipboardButton.addChangeListener(destinationListener);
        destinationFileButton.addChangeListener(destinationListener);

        ItemListener itemListener = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Deselecting the old item is ignored, because the event for the newly selected
                // item does the refresh.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    updateOkButtonState();
                }
            }
        };
        destinationFileCombo.addItemListener(itemListener);
        formatFileCombo.addItemListener(itemListener);

        // Browse for destination file
        destinationBrowseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                VCompoundBrowser browser = new VCompoundBrowser();
                browser.setEntityType(FileSystemAccess.EntityType.tradeEntity);
                browser.addChoosableFileFilter("*.csv", "CSV (Comma delimited) (*.csv)");
                browser.addChoosableFileFilter("*.txt", "Text (Tab delimited) (*.txt)");
                browser.setPersistsLastUsedFilter(true);
                if (browser.showSaveDialog(RPTVExportDialog.this, "OK") == JFileChooser.APPROVE_OPTION) {
                    // The OK state is refreshed here directly, so it does not depend on setText
                    // raising an item event.
                    destinationFileCombo.setText(browser.getSelectedResourcePath());
                    updateOkButtonState();
                }
            }
        });

        formatCheckBox.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                boolean useFormat = ((AbstractButton) e.getSource()).isSelected();
                applyFormatState(useFormat);
                updateOkButtonState();
            }
        });

        // Browse for format file
        formatBrowseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                VCompoundBrowser browser = new VCompoundBrowser();
                browser.setEntityType(FileSystemAccess.EntityType.tradeEntity);
                browser.addChoosableFileFilter("*.xml", "Format files (*.xml)");
                browser.setPersistsLastUsedFilter(true);
                if (browser.showOpenDialog(RPTVExportDialog.this) == JFileChooser.APPROVE_OPTION) {
                    formatFileCombo.setText(browser.getSelectedResourcePath());
                    updateOkButtonState();
                }
            }
        });

        // A ChangeListener fires on every button model change, such as rollover, press and arm,
        // not only on selection. This handler therefore runs often and must stay idempotent.
        ChangeListener delimiterListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                customDelimiterField.setEnabled(customButton.isSelected());
                updateOkButtonState();
            }
        };
        tabButton.addChangeListener(delimiterListener);
        commaButton.addChangeListener(delimiterListener);
        customButton.addChangeListener(delimiterListener);
    }

    /**
     * Returns a panel with scope options.
     */
    protected JPanel createScopePanel() {
        // Scope, right upper
        JPanel optionsPanel = new JPanel(new GridLayout(4, 1));
        setTitledBorder(optionsPanel, "Scope");
        wholeTableButton = new JRadioButton("Whole table", true);
        wholeTableButton.setMnemonic('W');
        selectionOnlyButton = new JRadioButton("Selection only");
        selectionOnlyButton.setMnemonic('S');
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(wholeTableButton);
        buttonGroup.add(selectionOnlyButton);
        includeHeaderCheckBox = new JCheckBox("Include header row", false);
        includeHeaderCheckBox.setMnemonic('H');
        includeSummaryCheckBox = new JCheckBox("Include summary");
        includeSummaryCheckBox.setMnemonic('Y');
        optionsPanel.add(wholeTableButton);
        optionsPanel.add(selectionOnlyButton);
        optionsPanel.add(includeHeaderCheckBox);
        optionsPanel.add(includeSummaryCheckBox);
        return optionsPanel;
    }

    /**
     * Returns a panel with delimiter options.
     */
    protected JPanel createDelimiterPanel() {
        // Delimiter, lower left
        JPanel delimiterPanel = new JPanel(new GridBagLayout());
        setTitledBorder(delimiterPanel, "Delimiter");
        tabButton = new JRadioButton("Tab");
        tabButton.setMnemonic('T');
        commaButton = new JRadioButton("Comma", true);
        commaButton.setMnemonic('C');
        customButton = new JRadioButton("Custom:");
        customButton.setMnemonic('M');
        customDelimiterField = new JTextField();
        customDelimiterField.setEnabled(false);
        customDelimiterField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // keyReleased sees the text after the keystroke is applied, so clearing the field
                // disables OK at once.
                updateOkButtonState();
            }
        });
        ButtonGroup delimiterGroup = new ButtonGroup();
        delimiterGroup.add(tabButton);
        delimiterGroup.add(commaButton);
        delimiterGroup.add(customButton);
        delimiterPanel.add(
                tabButton,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        delimiterPanel.add(
                commaButton,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        delimiterPanel.add(
                customButton,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        delimiterPanel.add(
                customDelimiterField,
                new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        return delimiterPanel;
    }

    /**
     * Returns a panel with style options.
     */
    protected JPanel createStylePanel() {
        // Style, right lower
        JPanel stylePanel = new JPanel(new GridBagLayout());
        setTitledBorder(stylePanel, "Style");
        formattedButton = new JRadioButton("Formatted");
        formattedButton.setMnemonic('F');
        rawValuesButton = new JRadioButton("Raw values");
        rawValuesButton.setMnemonic('V');
        descriptionsButton = new JRadioButton("Value descriptions", true);
        descriptionsButton.setMnemonic('D');
        ButtonGroup valuesGroup = new ButtonGroup();
        valuesGroup.add(rawValuesButton);
        valuesGroup.add(descriptionsButton);
        valuesGroup.add(formattedButton);
        GridBagConstraints horizontalConstraints = new GridBagConstraints();
        horizontalConstraints.gridwidth = GridBagConstraints.REMAINDER;
        horizontalConstraints.weightx = 1.0;
        horizontalConstraints.weighty = 1.0;
        horizontalConstraints.anchor = GridBagConstraints.WEST;
        stylePanel.add(formattedButton, horizontalConstraints);
        stylePanel.add(descriptionsButton, horizontalConstraints);
        stylePanel.add(rawValuesButton, horizontalConstraints);
        return stylePanel;
    }

    /**
     * Returns a panel with destination options.
     */
    protected JPanel createDestinationPanel() {
        JPanel destinationPanel = new JPanel(new GridBagLayout());
        setTitledBorder(destinationPanel, "Destination");
        clipboardButton = new JRadioButton("Clipboard", true);
        clipboardButton.setMnemonic('L');
        destinationFileButton = new JRadioButton("File:");
        destinationFileButton.setMnemonic('F');
        ButtonGroup destinationGroup = new ButtonGroup();
        destinationGroup.add(clipboardButton);
        destinationGroup.add(destinationFileButton);

        destinationFileCombo = new VHistComboBox();
        destinationFileCombo.setEditable(false);
        // History is keyed by the runtime class name, so each subclass keeps a separate history.
        destinationFileCombo.setHistoryName(getHistoryName());
        destinationFileCombo.setPopupSizeMode(VComboBox.AUTO_POPUP_SIZE_MODE);
        // The width is fixed at 200 while the combo keeps its own preferred height. The format
        // combo uses the same size so both rows line up.
        Dimension size = destinationFileCombo.getPreferredSize();
        size.width = 200;
        destinationFileCombo.setPreferredSize(size);

        destinationBrowseButton = new JButton("Browse...");
        destinationBrowseButton.setMnemonic('B');

        formatCheckBox = new JCheckBox("Format");
        formatCheckBox.setMnemonic('R');

        formatFileCombo = new VHistComboBox();
        formatFileCombo.setEnabled(false);
        formatFileCombo.setEditable(false);
        // The format history name has a suffix, for example
        // "com.zalrizo.report.view.util.export.RPTVExportDialog_format".
        formatFileCombo.setHistoryName(getHistoryName() + FORMAT_HISTORY_KEY);
        formatFileCombo.setPreferredSize(size);
        formatFileCombo.setPopupSizeMode(VComboBox.AUTO_POPUP_SIZE_MODE);
        formatBrowseButton = new JButton("Browse...");
        formatBrowseButton.setEnabled(false);

        // Clipboard takes a whole row, and each Browse button closes its row after a combo of
        // RELATIVE width.
        destinationPanel.add(
                clipboardButton,
                new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0, 1.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        destinationPanel.add(
                destinationFileButton,
                new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 1.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        destinationPanel.add(destinationFileCombo,
                new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 
                        GridBagConstraints.RELATIVE, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 5, 5), 0, 0));
        destinationPanel.add(
                destinationBrowseButton,
                new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0, 1.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        destinationPanel.add(formatCheckBox,
                new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 1.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        destinationPanel.add(
                formatFileCombo,
                new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                        GridBagConstraints.RELATIVE, 1, 1.0, 1.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        destinationPanel.add(
                formatBrowseButton,
                new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0, 1.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        return destinationPanel;
    }

    private void setTitledBorder(JPanel panel, String title) {
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
                        BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    }
    

    /**
     * Accessor method.
     *
     * @return <code>true</code> if the export should include the whole table,
     * <code>false</code> if the export should only include the selection.
     */
    public boolean isExportWholeTable() {
        return wholeTableButton.isSelected();
    }

    /**
     * Accessor method.
     *
     * @return <code>true</code> if the header row should be included in the
     * output.
     */
    public boolean includeHeaderRow() {
        return includeHeaderCheckBox.isSelected();
    }

    /**
     * Accessor method.
     *
     * @return <code>true</code> if the summary row should be included in the
     * output.
     */
    public boolean includeSummary() {
        return includeSummaryCheckBox.isSelected();
    }

    /**
     * Accessor method.
     *
     * @return <code>true</code> if tab should be the delimiter, otherwise
     * specified alternatives can be queried.
     */
    public boolean isDefaultDelimiter() {
        return tabButton.isSelected();
    }

    /**
     * Accessor method.
     *
     * @return <code>true</code> if the destination radio button is a file,
     * false if the clipboard radio button is chosen
     */
    public boolean isDestinationFile() {
        return destinationFileButton.isSelected();
    }
    
    /**
     * Accessor method.
     *
     * @return <code>true</code> if a format file is specified
     */
    public boolean isFormatUsed() {
        return formatCheckBox.isSelected();
    }

    /**
     * Accessor method.
     *
     * @return the export style set in the dialog
     */
    public ValueStyle getExportStyle() {
        // Formatted maps to PRESENTATION, Value descriptions to DESCRIPTION and Raw values to
        // VALUE. restoreSettings and setState must use the same mapping.
        if (formattedButton.isSelected()) {
            return ValueStyle.PRESENTATION;
        }
        return descriptionsButton.isSelected() ? ValueStyle.DESCRIPTION : ValueStyle.VALUE;
    }

    /**
     * Accessor method.
     *
     * @return the delimiter set in the dialog
     */
    public String getDelimiter() {
        // Tab wins over comma, and comma over custom. The custom text is returned as typed and can
        // be empty.
        return isDefaultDelimiter() ? DEFAULT_DELIMITER : commaButton.isSelected() ? CSV_DELIMITER
                : customDelimiterField.getText();
    }

    /**
     * Accessor method.
     *
     * @return the full file name (path and extension included) of the
     * destination file.
     */
    public String getDestinationFileName() {
        // Returns null for clipboard output, even if the combo still holds a path.
        return isDestinationFile() ? destinationFileCombo.getText() : null;
    }

    /**
     * Accessor method.
     *
     * @return the full file name (path and extension included) of the
     * source format file.
     */
    public String getSourceFormatFileName() {
        // Returns null when no format is used, even if a format path is still shown.
        return isFormatUsed() ? formatFileCombo.getText() : null;
    }

    /**
     * Restore settings from user preferences.
     */
    @Override
    protected void restoreSettings() {
        super.restoreSettings();

        ValueStyle valuesStyle = (ValueStyle) UserPreferences.getInstance()
                .get(getStorableKey() + STYLE_HISTORY_KEY);
        // With no stored style the dialog falls back to descriptions. Any style other than
        // PRESENTATION or DESCRIPTION selects raw values.
        if (valuesStyle == null) {
            descriptionsButton.setSelected(true);
        } else {
            switch (valuesStyle) {
                case PRESENTATION:
                    formattedButton.setSelected(true);
                    break;
                case DESCRIPTION:
                    descriptionsButton.setSelected(true);
                    break;
                default:
                    rawValuesButton.setSelected(true);
                    break;
            }
        }

        String delimiter = UserPreferences.getInstance().getString(getStorableKey() + DELIMITER_HISTORY_KEY,
                DEFAULT_DELIMITER);
        // The delimiter is mapped back by value. A custom "," returns as the Comma button.
        // Anything other than tab or comma, including an empty string, returns as Custom with that
        // text.
        if (delimiter.equals(DEFAULT_DELIMITER)) {
            tabButton.setSelected(true);
        } else if (delimiter.equals(CSV_DELIMITER)) {
            commaButton.setSelected(true);
        } else {
            customButton.setSelected(true);
            customDelimiterField.setText(delimiter);
        }

        // When entries are missing, the defaults are whole table, file destination, no format,
        // header on and summary off. Header on differs from the short constructor's default.
        if (UserPreferences.getInstance().getBoolean(getStorableKey() + SCOPE_HISTORY_KEY, true)) {
            wholeTableButton.setSelected(true);
        } else {
            selectionOnlyButton.setSelected(true);
        }

        if (UserPreferences.getInstance().getBoolean(getStorableKey() + DESTINATION_HISTORY_KEY, true)) {
            destinationFileButton.setSelected(true);
        } else {
            clipboardButton.setSelected(true);
        }

        boolean formatUsed = UserPreferences.getInstance().getBoolean(getStorableKey() + FORMAT_HISTORY_KEY, false);

        // Applied directly as well as through the check box listener. setSelected fires no change
        // when the box already holds the restored value, and the dependent panels would then keep
        // their old state.
        applyFormatState(formatUsed);
        formatCheckBox.setSelected(formatUsed);

        includeHeaderCheckBox.setSelected(UserPreferences.getInstance().getBoolean(
                getStorableKey() + SCOPE_HEADER_HISTORY_KEY, true));

        includeSummaryCheckBox.setSelected(UserPreferences.getInstance().getBoolean(
                getStorableKey() + SCOPE_SUMMARY_HISTORY_KEY, false));

        updateOkButtonState();
    }

    /**
     * Save settings in user preferences.
     */
    @Override
    protected void saveSettings() {
        super.saveSettings();

        // Keys are getStorableKey() plus the suffix constants and must match restoreSettings. The
        // style is stored as the enum object, which restoreSettings casts back to ValueStyle.
        UserPreferences.getInstance().put(getStorableKey() + STYLE_HISTORY_KEY,
                getExportStyle());
        UserPreferences.getInstance().put(getStorableKey() + DELIMITER_HISTORY_KEY,
                getDelimiter());
        UserPreferences.getInstance().putBoolean(getStorableKey() + SCOPE_HISTORY_KEY,
                isExportWholeTable());
        UserPreferences.getInstance().putBoolean(getStorableKey() + SCOPE_HEADER_HISTORY_KEY,
                includeHeaderRow());
        UserPreferences.getInstance().putBoolean(getStorableKey() + SCOPE_SUMMARY_HISTORY_KEY,
                includeSummary());
        UserPreferences.getInstance().putBoolean(getStorableKey() + DESTINATION_HISTORY_KEY,
                isDestinationFile());
        UserPreferences.getInstance().putBoolean(getStorableKey() + FORMAT_HISTORY_KEY,
            isFormatUsed());
    }

    /**
     * To be called, typically, when a component's data changes. The method
     * enables the OK button if a destination file is given when exporting to
     * a file, a format file is given when a format is used, and a custom
     * delimiter is not empty when chosen.
     */
    protected void updateOkButtonState() {
        // The custom delimiter rule still applies when a format has disabled the delimiter panel.
        // Text is not trimmed, so a single space counts as a delimiter.
        boolean enableOK 
            = (clipboardButton.isSelected() || !isBlank(destinationFileCombo))
           && (!formatCheckBox.isSelected() || !isBlank(formatFileCombo))
           && (!customButton.isSelected() || !customDelimiterField.getText().isEmpty());
        okButton_.setEnabled(enableOK);
    }

    /**
     * Disable the destination's combo box and browse button if the clipboard
     * button is selected.
     *
     * @param e ChangeEvent instance
     */
    void destinationButton_stateChanged(ChangeEvent e) {
        // Only the file choice enables the path combo and its Browse button. The OK state is
        // updated by the listener that calls this.
        boolean isFile = destinationFileButton.isSelected();
        destinationFileCombo.setEnabled(isFile);
        destinationBrowseButton.setEnabled(isFile);
    }

    /**
     * Set correct states of choice-dependent components based on formatUsed.
     *
     * @param formatUsed <code>true</code> if a format is being used.
     */
    private void applyFormatState(boolean formatUsed) {
        formatFileCombo.setEnabled(formatUsed);
        formatBrowseButton.setEnabled(formatUsed);
        
        includeHeaderCheckBox.setEnabled(!formatUsed);
        // The summary is forced off and locked while a format is used. The header box is only
        // locked and keeps its value.
        if (formatUsed) {
            includeSummaryCheckBox.setSelected(false);
        }
        includeSummaryCheckBox.setEnabled(!formatUsed);
        
        // While a format is used, style and delimiter choices are locked but keep their
        // selections, and the getters still return them.
        VUtilityFunctions.setEnabledRecursively(stylePanel, !formatUsed);
        VUtilityFunctions.setEnabledRecursively(delimiterPanel, !formatUsed);
        // Recursive enabling turns the custom field on regardless of the Custom button, so here it
        // is narrowed back to that button's state.
        if (!formatUsed) {
            customDelimiterField.setEnabled(customButton.isSelected());
        }
    }

    /**
     * Used for initialization.
     *
     * @param wholeTable <code>true</code> if export should include the
     * whole table
     * @param includeHeader <code>true</code> if dialog should default to
     * including the header row in the export
     * @param includeSummary <code>true</code> if dialog should default to
     * including the summary row in the export
     * @param defaultDelimiter <code>true</code> if dialog should default to
     * the tab delimiter
     * @param delimiter <code>String</code> delimiter to display default
     * @param destinationFile <code>true</code> if dialog should default to
     * directing output to file (instead of clipboard)
     * @param formatUsed <code>true</code> if a format should be used to dictate 
     * column selection/order
     * @param style the style to apply in the data, defaulted in the dialog
     */
    protected void setState(boolean wholeTable, boolean includeHeader, boolean includeSummary,
            boolean defaultDelimiter, String delimiter, boolean destinationFile, boolean formatUsed,
            ValueStyle style) {
        if (wholeTable) {
            wholeTableButton.setSelected(true);
        } else {
            selectionOnlyButton.setSelected(true);
        }

        includeHeaderCheckBox.setSelected(includeHeader);
        includeSummaryCheckBox.setSelected(includeSummary);

        // delimiter is read only when defaultDelimiter is false, and it must then be non-null. The
        // mapping is the same as in restoreSettings.
        if (defaultDelimiter) {
            tabButton.setSelected(true);
        } else if (delimiter.equals(CSV_DELIMITER)) {
            commaButton.setSelected(true);
        } else {
            customButton.setSelected(true);
            customDelimiterField.setText(delimiter);
        }

        if (destinationFile) {
            destinationFileButton.setSelected(true);
        } else {
            clipboardButton.setSelected(true);
        }

        // style must be non-null, because a switch on null throws NullPointerException.
        switch (style) {
            case PRESENTATION:
                formattedButton.setSelected(true);
                break;
            case DESCRIPTION:
                descriptionsButton.setSelected(true);
                break;
            default:
                rawValuesButton.setSelected(true);
                break;
        }
        
        // The format check box and its dependent components are set here.
        formatCheckBox.setSelected(formatUsed);
        applyFormatState(formatUsed);

        updateOkButtonState();
    }

    /**
     * Returns history name assigned to this dialog instance. <p> It is used to
     * store history for internal combo boxes.
     *
     * @return the name of the user property under which history attached to this
     * pane is stored.
     */
    protected String getHistoryName() {
        return this.getClass().getName();
    }

    /**
     * Check whether the given <code>VComboBox</code> value is blank (empty
     * or null).
     */
    private static boolean isBlank(VComboBox combo) {
        // Text is not trimmed, so only null or "" counts as blank.
        String text = combo.getText();
        return (text == null || text.length() == 0);
    }
    
    public static void main(String[] args) {
        try {
            // This is a standalone preview. A failed directory setup is only printed, so the
            // dialog still opens.
            DirectorySystem.initializeDefault();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
        RPTVExportDialog dlg = new RPTVExportDialog(null, "");
        dlg.pack();
        dlg.showModal();
        // Ends the process once the modal dialog has closed.
        System.exit(0);
    }    
}
