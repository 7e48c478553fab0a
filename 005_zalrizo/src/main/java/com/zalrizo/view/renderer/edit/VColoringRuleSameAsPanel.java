/*
 * An editor panel for a "Same As" coloring rule, which points at another field by name and can
 * override that field's foreground, background, font and alignment. prepare fills the table with
 * candidate field names, setRule selects the named field and loads the override editors, and
 * getRule builds a ColoringRuleSameAs from the selected row and the four checkboxes. Each change
 * in the table selection runs a cycle check, unless the updatingTable flag is set while prepare is
 * refilling the table. Each "Overwrite" checkbox turns its matching editor on or off through
 * updateEnabledStates.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.FieldToolTipValueProvider;
import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.VExpandablePanelList;
import com.zalrizo.view.VFontEditPanel;
import com.zalrizo.view.renderer.ColoringRule;
import com.zalrizo.view.renderer.ColoringRuleSameAs;
import com.zalrizo.view.renderer.FormatStyle;
import com.zalrizo.view.renderer.IColoringRule;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.IValueRendererInfo;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class VColoringRuleSameAsPanel extends VColoringRulePanel {

    private static final long serialVersionUID = 1L;

    protected static final String FIELDS_COLUMN_NAME = "Fields";

    /**
     * True only while prepare refills the table. The selection listener checks it, so rows being
     * added and re-sorted do not set off the cycle check or its warning dialog.
     */
    private boolean updatingTable = false;

    private JPanel formatSettingsPanel;
    private JCheckBox overwriteForegroundCheckBox;
    private VColorSelectorPanel foregroundColorPanel;
    private JCheckBox overwriteBackgroundCheckBox;
    private VColorSelectorPanel backgroundColorPanel;
    private JCheckBox overwriteFontCheckBox;
    private VFontEditPanel fontEditPanel;
    private JCheckBox overwriteAlignmentCheckBox;
    private VAlignmentPanel alignmentPanel;


    /**
     * alignmentPanel is created in createFormatSettingsPanel, which preparePanel calls, so that
     * must already have run or this line meets a null field.
     */
    public void init(IFieldsMetaDataRendererSettings aSettings, IRendererSchema aRendererSchema) {
        super.init(aSettings, aRendererSchema);
        this.alignmentPanel.init(aSettings, aRendererSchema);
    }

    protected String getTableColumnName() {
        return FIELDS_COLUMN_NAME;
    }

    /**
     * Rows come from prepare, which adds one row for each field name, so the base class's hooks
     * for renderers and for filling the table are left empty.
     */
    protected void setCellRenderersToTable() {
        // do nothing
    }

    protected void fillColoringTable() {
        // do nothing
    }

    protected void createFormatSettingsPanel() {
        // One listener is shared by all four checkboxes. Any toggle recomputes the enabled state
        // of all four editors, not only the one that changed.
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateEnabledStates();
            }
        };

        overwriteForegroundCheckBox = new JCheckBox("Overwrite foreground: ");
        overwriteForegroundCheckBox.addActionListener(actionListener);
        foregroundColorPanel = new VColorSelectorPanel();

        overwriteBackgroundCheckBox = new JCheckBox("Overwrite background: ");
        overwriteBackgroundCheckBox.addActionListener(actionListener);
        backgroundColorPanel = new VColorSelectorPanel();

        overwriteFontCheckBox = new JCheckBox("Overwrite font: ");
        overwriteFontCheckBox.addActionListener(actionListener);
        fontEditPanel = new VFontEditPanel(VFontEditPanel.SMALL_VIEW_MODE);

        overwriteAlignmentCheckBox = new JCheckBox("Overwrite alignment: ");
        overwriteAlignmentCheckBox.addActionListener(actionListener);
        alignmentPanel = new VAlignmentPanel();

        // Column 0 holds the checkboxes and column 1 the editors. Rows 0 to 3 are foreground,
        // background, font and alignment. Only column 1 has weightx 1.0, so any spare width goes
        // to the editors.
        JPanel alignFillPanel = new JPanel(new GridBagLayout());
        alignFillPanel.add(overwriteForegroundCheckBox, new GridBagConstraints(0, 0, 1, 1,
                0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 1, 1));
        alignFillPanel.add(foregroundColorPanel, new GridBagConstraints(1, 0, 1, 1,
                1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 1, 1));
        alignFillPanel.add(overwriteBackgroundCheckBox, new GridBagConstraints(0, 1, 1, 1,
                0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 1, 1));
        alignFillPanel.add(backgroundColorPanel, new GridBagConstraints(1, 1, 1, 1,
                1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 1, 1));
        alignFillPanel.add(overwriteFontCheckBox, new GridBagConstraints(0, 2, 1, 1,
                0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 1, 1));
        alignFillPanel.add(fontEditPanel, new GridBagConstraints(1, 2, 1, 1,
                1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 1, 1));
        alignFillPanel.add(overwriteAlignmentCheckBox, new GridBagConstraints(0, 3, 1, 1,
                0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 1, 1));
        alignFillPanel.add(alignmentPanel, new GridBagConstraints(1, 3, 1, 1,
                1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 1, 1));
        alignFillPanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 0, 5 ));

        // Kept in a field so that preparePanel can put it into the expandable panel list after
        // this method returns.
        formatSettingsPanel = alignFillPanel;
    }

    protected void prepareConditionalTable() {
        super.prepareConditionalTable();
        // Typing in the table searches on the Fields column, and every cell is drawn with the
        // field-name renderer.
        conditionalTable.setKeySearchFilter(getTableColumnName(), true);
        conditionalTable.setDefaultRenderer(Object.class, new VConfigRendererPanel.FieldsCellRenderer());
        int fieldsColumnIndex = conditionalTable.getColumnIndex(FIELDS_COLUMN_NAME);
        // The tooltip provider is attached only when the Fields column exists, which means
        // getColumnIndex returned an index above -1.
        if (fieldsColumnIndex > -1) {
            conditionalTable.setToolTipValueProvider(fieldsColumnIndex, new FieldToolTipValueProvider() {
               public IFieldsMetaData getFieldsMetaData() {
                   // settings_ is read each time a tooltip is built, not when the provider is
                   // created, so settings assigned later are still used. When settings_ is null,
                   // no metadata is supplied.
                   IFieldsMetaDataRendererSettings settings = VColoringRuleSameAsPanel.this.settings_;
                   return settings != null ? settings.getFieldsMetaData() : null;
               }
            });
        }
    }

    protected void addTableListeners() {
        // The base class's update-on-selection listener is kept, and the cycle check is added as a
        // second listener.
        addUpdatePropertiesOnSelectionListener();
        conditionalTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Events that are still adjusting are skipped, so the check runs once per finished
                // selection, for example after a mouse drag ends.
                if (!updatingTable && !e.getValueIsAdjusting()) {
                    checkForRuleCycle();
                }
            }
        });
    }

    /**
     * Follows the chain of "Same As" rules starting at the selected field and warns
     * when it leads back to the field being edited.
     */
    private void checkForRuleCycle() {
        // Walks the "Same As" chain from the selected field. It stops quietly at a field with no
        // renderer info or with a rule of another kind. If the chain reaches fieldName_ or a field
        // it already passed, the selection would make a cycle.
        String selectedValue = (String)getSelectedValue();
        if (selectedValue != null) {
            String ruleFieldName = selectedValue;
            // Example: while editing C, the user selects A, where A is Same As B and B is Same As
            // A. The loop adds B, then A, then fails to add B again and leaves the loop, so a
            // warning is shown even though C is not part of the chain.
            HashSet<String> visited = new HashSet<String>();
            do {
                IValueRendererInfo ruleFieldInfo = getFieldSettingsPanel().getRendererFieldInfo(ruleFieldName);
                if (ruleFieldInfo == null || !(ruleFieldInfo.getRule() instanceof ColoringRuleSameAs)) {
                    return;
                }
                ruleFieldName = ((ColoringRuleSameAs)ruleFieldInfo.getRule()).getFieldName();
            } while (!fieldName_.equals(ruleFieldName) && visited.add(ruleFieldName));
            // Deferred so the current selection event finishes before the modal dialog opens.
            // clearSelection then fires another event, and with nothing selected the check returns
            // at once.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(VColoringRuleSameAsPanel.this,
                            "Selected '" + getSelectedValue() + "' sets cyclic dependence" +
                            " for this \"Same As\" rule." ,
                            "Format Editor",
                            JOptionPane.WARNING_MESSAGE);
                    conditionalTable.clearSelection();
                }
            });
        }
    }

    public void prepare(String aFieldName, ArrayList aList, boolean aAsDefaultFields, boolean aUsageValidValues)
    {
        // Set before super.prepare, because the base class may also change the rows and the
        // selection.
        updatingTable = true;
        super.prepare(aFieldName, aList, aAsDefaultFields, aUsageValidValues);

        // Automatic re-sorting is turned off while rows are added one at a time. Sorting on the
        // Fields column is then set once after the loop.
        conditionalTable.setAutoResortingAllowed(false);
        clearFormatItems();
        // A default field gets an empty table. Otherwise the rows are every name in the settings
        // panel, minus the default field names and minus the field being edited. Example: names A,
        // B, C and D, with D a default field, while editing B, give the rows A and C.
        if (!RendererFieldsMetaDataUtil.isDefaultField(aFieldName)) {
            String[] fieldsOrder = null;
            if (fieldsOrder == null) {
                fieldsOrder = getFieldSettingsPanel().fieldNames_;
            }
            fieldsOrder = UtilityFunctions.excludeFromArray(fieldsOrder, RendererFieldsMetaDataUtil
                        .getDefaultFieldNames());
            fieldsOrder = UtilityFunctions.excludeFromArray(fieldsOrder, new String[]{aFieldName});

            for (int i = 0; i < fieldsOrder.length; i++) {
                addFormatItem(fieldsOrder[i]);
            }
        }
        conditionalTable.setAutoResortingAllowed(true);
        conditionalTable.setSortingCondition(getTableColumnName(), true);
        updatingTable = false;
        // Runs after the flag is cleared, so the editors match the current checkbox states.
        updateEnabledStates();
    }

    /**
     * set Rule values to coloring Panel
     * @param aRule ColoringRuleSameAs
     */
    public void setRule(IColoringRule aRule) {
        // Rules of any other type are ignored, and the panel stays as it was.
        if (aRule instanceof ColoringRuleSameAs) {
            ColoringRuleSameAs rule = (ColoringRuleSameAs)aRule;
            // When called outside prepare, updatingTable is false, so this selection also runs the
            // cycle check.
            setSelection(rule.getFieldName());

            // Style values are loaded even when their checkbox is off, so they are still in place
            // if the box is ticked later.
            FormatStyle style = rule.getOverwriteFormatStyle();
            foregroundColorPanel.setColor(style.getForegroundColor());
            backgroundColorPanel.setColor(style.getBackgroundColor());
            fontEditPanel.setFontValue(style.getFont());
            alignmentPanel.setAlignment(style.getAlignment());
            overwriteForegroundCheckBox.setSelected(rule.isOverwriteForeground());
            overwriteBackgroundCheckBox.setSelected(rule.isOverwriteBackground());
            overwriteFontCheckBox.setSelected(rule.isOverwriteFont());
            overwriteAlignmentCheckBox.setSelected(rule.isOverwriteAlignment());
            updateEnabledStates();
        }
    }

    /**
     * Only the editor values are set. The checkboxes, and so the enabled states, are left
     * unchanged.
     */
    protected void setGeneralSettings(Color foregroundValue, Color backgroundValue, Font fontValue,
            int alignmentValue)
    {
        foregroundColorPanel.setColor(foregroundValue);
        backgroundColorPanel.setColor(backgroundValue);
        fontEditPanel.setFontValue(fontValue);
        alignmentPanel.setAlignment(alignmentValue);
    }

    protected boolean allowToPerformSetDefaultSelection() {
        return false;
    }

    protected boolean showSourceFormatRowRuleSettings() {
        return true;
    }

    protected void preparePanel() {
        super.preparePanel();
        // The base rule property panel is removed, and the format settings are shown in its place
        // inside a collapsible "General" section.
        remove(rulePropertyPanel_);

        createFormatSettingsPanel();

        // The checkboxes start unticked here, so all four editors begin disabled.
        updateEnabledStates();
        VExpandablePanelList panelList = new VExpandablePanelList(false);
        panelList.setHistoryKey("RendererRulePropertiesEditor");
        panelList.addPanel("General", formatSettingsPanel);
        add(panelList, BorderLayout.CENTER);
    }

    protected void setSelection(String fieldName) {

        // The search runs over model rows by value. If the name is not found, a row is added for
        // it and the method calls itself, and the second pass finds the new row. A null name
        // selects nothing.
        int newIndex = -1;
        if (fieldName != null) {
            for (int i = 0; i < conditionalTable.getRowCount(); i++) {
                if (fieldName.equals(getValue(i))) {
                    newIndex = i;
                    break;
                }
            }
        }

        if (newIndex == -1) {
            if (fieldName == null) return;
            conditionalTableModel.addRow(new FormatItem[] {new FormatItem(fieldName)});
            setSelection(fieldName);
        }
        else {
            // The table may be sorted, so the model index must be turned into a screen index
            // before selecting and scrolling.
            newIndex = conditionalTable.convertModelRowToScreen(newIndex);
            conditionalTable.getSelectionModel().setSelectionInterval(newIndex, newIndex);
            conditionalTable.scrollRowToVisible(newIndex);
        }
    }

    /**
     * @return ColoringRuleSameAs
     */
    public ColoringRule getRule() {
        // Returns null when no row is selected. All four editor values go into the override style
        // whatever the checkboxes say, and the four flags record which of them apply.
        ColoringRuleSameAs result = null;
        String selectedName = (String)getSelectedValue();
        if (selectedName != null) {
            FormatStyle overwriteFormatStyle = new FormatStyle(
                    foregroundColorPanel.getColor(), backgroundColorPanel.getColor(), fontEditPanel
                            .getFontValue(), alignmentPanel.getAlignment());

            result = new ColoringRuleSameAs(rendererSchema_, selectedName, overwriteFormatStyle,
                    overwriteForegroundCheckBox.isSelected(),
                    overwriteBackgroundCheckBox.isSelected(), overwriteFontCheckBox.isSelected(),
                    overwriteAlignmentCheckBox.isSelected());
        }
        return result;
    }

    public boolean isDefaultState() {
        // No selected field means the default state. In that same case getRule returns null.
        return getSelectedValue() == null;
    }

    /**
     * Each editor is enabled only while its own checkbox is ticked.
     */
    private void updateEnabledStates() {
        foregroundColorPanel.setEnabled(overwriteForegroundCheckBox.isSelected());
        backgroundColorPanel.setEnabled(overwriteBackgroundCheckBox.isSelected());
        fontEditPanel.setEnabled(overwriteFontCheckBox.isSelected());
        alignmentPanel.setEnabled(overwriteAlignmentCheckBox.isSelected());
    }
}
