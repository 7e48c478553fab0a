/*
 * Edits and renders a property whose value pairs each property name with a script and its
 * language. startEditing wraps one shared panel in a modal OK/Cancel dialog and loads the edited
 * value into it. On OK, doWhenOk rebuilds the value from the panel's rows and shows it in the
 * representer label. The panel keeps property names and script texts in table rows, and a separate
 * map holds each property's language ("groovy" or "beanShell"). The script cell's dialog makes the
 * user choose a language, can test the script against the ids given through setAllComponentIds,
 * and rejects two reserved expressions.
 */
package com.zalrizo.view.util.designer.propeditors;

import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VSortedComboBox;
import com.zalrizo.view.editors.VConfiguratorEditor;
import com.zalrizo.view.editors.VConfiguratorEditorPanel;
import com.zalrizo.view.editors.VTextEditor;
import com.zalrizo.view.util.designer.PropertyRegistry;
import com.zalrizo.view.util.designer.palette.ScriptProcessor;
import com.zalrizo.view.util.designer.palette.ScriptValue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class VScriptValueEditor extends VConfiguratorEditor implements TableCellRenderer {

    /**
     * One panel serves every edit made by this editor, so setScriptValue has to clear what the
     * previous edit left behind.
     */
    protected final VScriptValueEditorPanel configuratorEditorPanel_ = new VScriptValueEditorPanel();

    @Override
    public void startEditing(Window parent) {
        VOKCancelContainerDialog dialog = new VOKCancelContainerDialog(parent, "Edit Properties", true,
                configuratorEditorPanel_);
        // The value is loaded after the dialog is built and before it is shown, and the cast needs
        // editingValue_ to be a ScriptValue.
        configuratorEditorPanel_.setScriptValue((ScriptValue) editingValue_);
        // showModal blocks until the dialog closes. On OK the new value is stored before
        // stopCellEditing so the table gets it; any other result cancels the edit.
        if (dialog.showModal() == JOptionPane.OK_OPTION) {
            doWhenOk();
            stopCellEditing();
        } else {
            cancelCellEditing();
        }
        // The dialog is disposed on both the OK and the cancel path.
        dialog.dispose();
    }

    public void setAllComponentIds(Set<String> ids) {
        configuratorEditorPanel_.setAllComponentIds(ids);
    }

    @Override
    protected void doWhenOk() {
        // A new ScriptValue is built from the panel's current rows and replaces the value being
        // edited.
        editingValue_ = configuratorEditorPanel_.getScriptValue();
        setValueToRepresenter(editingValue_);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // A new label is made for each call, showing the toString of the property-name collection.
        // Unlike setValueToRepresenter, this path does not handle a null value.
        return new JLabel(((ScriptValue) value).getAllProperties().toString());
    }

    @Override
    protected void setValueToRepresenter(Object value) {
        ((JLabel) valueEditor_).setText(value != null ? ((ScriptValue) value).getAllProperties().toString() : "");
    }

    public static class VScriptValueEditorPanel extends VConfiguratorEditorPanel {

        private static final long serialVersionUID = 5967530747094733206L;
        private static final String PROPERTY_HEADER = "Property";
        private static final String SCRIPT_HEADER = "Script";
        /**
         * The Test button reads this field when it is clicked, so ids set after the dialog opens
         * still take effect; it stays null until setAllComponentIds is called.
         */
        Set<String> allComponentIds;

        public VScriptValueEditorPanel() {
            super.setColumnNames(PROPERTY_HEADER, SCRIPT_HEADER);
            // The map declared further down is created here, before the script cell editor that
            // reads it is installed.
            scriptLanguages = new HashMap<String, String>();
            // The property column can be edited only through a sorted combo of every name known to
            // PropertyRegistry.
            VSortedComboBox comboBox = new VSortedComboBox(PropertyRegistry.getInstance().getAllPropertyNames()
                    .toArray());
            table_.getColumn(PROPERTY_HEADER).setCellEditor(new DefaultCellEditor(comboBox));
            table_.getColumn(SCRIPT_HEADER).setCellEditor(new VTextEditor() {
                // These three fields are assigned in the dialog constructor and shared with
                // setData and the OK handler; each new dialog reassigns them.
                JRadioButton groovyButton;
                JRadioButton beanShellButton;
                private ButtonGroup languageGroup;

                @Override
                protected TextEditDialog createTextEditDialog(Frame owner) {
                    return new ScriptTextEditorDialog(owner, "Text Editor", true);
                }

                class ScriptTextEditorDialog extends TextEditDialog {

                    private static final long serialVersionUID = 596110248218022006L;

                    @SuppressWarnings("synthetic-access")
                    public ScriptTextEditorDialog(Frame owner, String title, boolean modal) {
                        super(owner, title, modal);
                        JButton testSriptButton = new JButton("Test");
                        testSriptButton.addActionListener(new ActionListener() {

                            @Override
                            public void actionPerformed(ActionEvent e) {
                                ScriptProcessor sp = new ScriptProcessor(null, allComponentIds);
                                if (!beanShellButton.isSelected() && !groovyButton.isSelected()) {
                                    JOptionPane.showMessageDialog(ScriptTextEditorDialog.this,
                                            "Select script language please", "Error", JOptionPane.ERROR_MESSAGE);
                                } else {
                                    // testScript returns null when the script passes, otherwise a
                                    // description of where it failed. Groovy is used if its button
                                    // is selected, otherwise BeanShell.
                                    String errorSource = sp.testScript(textArea.getText(), groovyButton.isSelected() ? "groovy"
                                            : "beanShell");
                                    if (errorSource != null) {
                                        JOptionPane.showMessageDialog(ScriptTextEditorDialog.this, "Found error at: "
                                                + errorSource, "Error", JOptionPane.ERROR_MESSAGE);
                                    } else {
                                        JOptionPane.showMessageDialog(ScriptTextEditorDialog.this, "Script works!",
                                                "Info", JOptionPane.INFORMATION_MESSAGE);
                                    }
                                }
                            }
                        });
                        groovyButton = new JRadioButton("Groovy");
                        beanShellButton = new JRadioButton("BeanShell");
                        // The group makes the two languages exclusive, yet it still allows neither
                        // to be selected, which is the state the checks look for.
                        languageGroup = new ButtonGroup();
                        languageGroup.add(groovyButton);
                        languageGroup.add(beanShellButton);
                        buttonsPanel.add(testSriptButton);
                        buttonsPanel.add(groovyButton);
                        buttonsPanel.add(beanShellButton);
                    }

                    @Override
                    public void setData(String data) {
                        super.setData(data);
                        // Clearing first is needed because setSelected(false) alone will not
                        // unselect a grouped button. A property with no stored language then shows
                        // neither button, and a language must be chosen before OK.
                        languageGroup.clearSelection();
                        // The language is looked up by the property in the table's selected row,
                        // the row whose script is being edited.
                        groovyButton.setSelected("groovy".equals(scriptLanguages.get(getSelectedPropertyName())));
                        beanShellButton.setSelected("beanShell".equals(scriptLanguages.get(getSelectedPropertyName())));
                    }

                    @Override
                    protected void okButton_actionPerformed(ActionEvent e) {
                        // The checks run in order: a language is chosen, then neither reserved
                        // expression appears in the text. On any failure an error is shown and the
                        // dialog stays open.
                        String scriptText = textArea.getText();
                        if (!beanShellButton.isSelected() && !groovyButton.isSelected()) {
                            JOptionPane.showMessageDialog(this, "Select script language please", "Error",
                                    JOptionPane.ERROR_MESSAGE);
                        } else if (scriptText.contains("PROPERTIES_SEPARATOR")) {
                            JOptionPane.showMessageDialog(this,
                                    "Script contains reserved expression: PROPERTIES_SEPARATOR", "Error",
                                    JOptionPane.ERROR_MESSAGE);
                        } else if (scriptText.contains("PROPERTY_SCRIPT_SEPARATOR")) {
                            JOptionPane.showMessageDialog(this,
                                    "Script contains reserved expression: PROPERTY_SCRIPT_SEPARATOR", "Error",
                                    JOptionPane.ERROR_MESSAGE);
                        } else {
                            // The language is stored against the selected row's property before
                            // the dialog closes, so getScriptValue can pair it with the script.
                            scriptLanguages.put(getSelectedPropertyName(), beanShellButton.isSelected() ? "beanShell"
                                    : "groovy");
                            // Setting modalResult_ to OK tells the base text editor to accept the
                            // text.
                            modalResult_ = JOptionPane.OK_OPTION;
                            setVisible(false);
                            dispose();
                        }
                    }
                }
            });
        }

        Map<String, String> scriptLanguages;

        /**
         * Each row gives one addScript call. Both cells are read with toString, so they must be
         * non-null. The language is null for a property that never went through the script dialog.
         */
        public ScriptValue getScriptValue() {
            ScriptValue value = new ScriptValue();
            for (int i = 0; i < tableModel_.getRowCount(); i++) {
                String property = tableModel_.getValueAt(i, KEY_COLUMN).toString();
                String script = tableModel_.getValueAt(i, VALUE_COLUMN).toString();
                value.addScript(property, scriptLanguages.get(property), script);
            }
            return value;
        }

        public void setAllComponentIds(Set<String> ids) {
            this.allComponentIds = ids;
        }

        /**
         * The table and the language map are both cleared, then refilled with one row per
         * property. getScript's key is the script text and its value is the language, e.g. a
         * Groovy script becomes the row [property, script] and the map entry property→"groovy".
         */
        public void setScriptValue(ScriptValue value) {
            tableModel_.clear();
            scriptLanguages.clear();
            for (String property : value.getAllProperties()) {
                String[] row = new String[] { property, value.getScript(property).getKey() };
                tableModel_.addRow(row);
                scriptLanguages.put(property, value.getScript(property).getValue());
            }
        }

        /* (non-Javadoc)
         * @see com.zalrizo.view.editors.VConfiguratorEditorPanel#isValidData()
         */
        @Override
        public boolean isValidData() {
            // The empty-script scan runs only when the base validation passes. It stops at the
            // first empty script, so the data is valid only when no row has one.
            return super.isValidData() && !selectFirstEmptyScript();
        }

        // Selects and warns about the first row with an empty script; returns true if one was found.
        private boolean selectFirstEmptyScript() {
            int rowCount = tableModel_.getRowCount();
            for (int i = 0; i < rowCount; i++) {
                if (isScriptEmpty(i)) {
                    table_.requestFocus();
                    // The model row is converted to a screen row because the table's display order
                    // can differ from the model's.
                    table_.setSelectedCell(table_.convertModelRowToScreen(i), KEY_COLUMN);
                    JOptionPane.showMessageDialog(table_, "Script value is empty.", "Warning",
                            JOptionPane.WARNING_MESSAGE);
                    return true;
                }
            }
            return false;
        }

        private boolean isScriptEmpty(int i) {
            // Only an exact empty string counts. A null cell or a script of only spaces passes
            // this check.
            return "".equals(tableModel_.getValueAt(i, VALUE_COLUMN));
        }

        final String getSelectedPropertyName() {
            // A row must be selected; this is read while the script dialog edits that row.
            return tableModel_.getValueAt(table_.getSelectedModelRow(), KEY_COLUMN).toString();
        }
    }
}
