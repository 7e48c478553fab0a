/*
 * A Swing panel that edits a set-table-element action spec. The report manager combo lists the
 * registered managers, and choosing one reloads the report name combo with that manager's reports.
 * Choosing a report looks up its table element spec and metadata, then creates or refreshes a
 * parameters editor for the table's fields. setActionSpec keeps the spec's parameters so they can
 * be applied when that editor is first built. getActionSpec reads the current texts, and
 * checkEditorData confirms that the chosen report exists and has a table element.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IParametersContainer;
import com.zalrizo.util.ParametersContainer;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VParametersEditor;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.edit.IActionSpecEditor;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The editor for {@link RPTSetTableElementFieldActionSpec}
 */
public class RPTSetTableElementFieldActionSpecEditor extends JPanel implements IActionSpecEditor<RPTSetTableElementFieldActionSpec> {

    private static final long serialVersionUID = 6872323253094369370L;

    private final VComboBox<String> reportManagerCombo;
    private final VComboBox<String> reportNameCombo;
    private final JTextField recordIdField;

    /**
     * These parameters come from setActionSpec and are applied only when the parameters editor is
     * first created.
     */
    private IParametersContainer parameters;

    /**
     * This stays null until a report with a table element is selected, and getActionSpec has a
     * fallback for that case.
     */
    private VParametersEditor parametersEditor;

    public RPTSetTableElementFieldActionSpecEditor() {
        super(new GridBagLayout());

        reportManagerCombo = new VComboBox<String>(true);
        reportNameCombo = new VComboBox<String>(true);
        recordIdField = new JTextField();

        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // A manager whose report names cannot be read gives an empty report list after the error
        // is logged.
        reportManagerCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                IRPTReportManager reportManager = RPTSystem.getReportManager(
                        (String)RPTSetTableElementFieldActionSpecEditor.this.reportManagerCombo.getSelectedItem());
                String[] reportNames = new String[0];
                try {
                    reportNames = reportManager.getRegisteredReportNames();
                } catch (RPTAccessException ex) {
                    GlobalSystem.getLogFacility().error().write(ex);
                }

                RPTSetTableElementFieldActionSpecEditor.this.reportNameCombo.setModel(new DefaultComboBoxModel<String>(reportNames));
            }
        });

        reportNameCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateParametersEditor();
            }
        });

        // Setting the model alone does not populate the report names, so an action event is fired
        // by hand for the initial selection.
        reportManagerCombo.setModel(new DefaultComboBoxModel<String>(RPTSystem.getRegisteredManagerNames()));

        reportManagerCombo.fireActionEvent();

        add(new JLabel("Report manager:"),              new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        add(reportManagerCombo,                         new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
        add(new JLabel("Report name:"),                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        add(reportNameCombo,                            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
        add(new JLabel("Record ID:"),                   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        add(recordIdField,                              new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
    }

    @Override
    public Class<RPTSetTableElementFieldActionSpec> getActionSpecClass() {
        return RPTSetTableElementFieldActionSpec.class;
    }

    public Component getEditorComponent() {
        return this;
    }

    @Override
    public void setActionSpec(RPTSetTableElementFieldActionSpec spec) {
        this.parameters = spec.getParametersContainer();

        reportManagerCombo.setText(spec.getReportManager());
        reportNameCombo.setText(spec.getReportName());
        // String.valueOf turns a null record id into the text "null".
        recordIdField.setText(String.valueOf(spec.getRecordId()));
    }

    private void updateParametersEditor(){
        try {
            // The lookup uses the combo texts, so typed names are used as well as selected ones.
            RPTTableElementSpec tableElementSpec = RPTUtilityFunctions.getElementSpec(reportManagerCombo.getText(),
                    reportNameCombo.getText(), RPTTableElementSpec.class);

            // A missing table element is turned into an exception so that it ends in the same
            // silent catch as a missing report, leaving the editor unchanged.
            if (tableElementSpec == null) {
                throw RPTAccessException.createReportIsNotFound(reportManagerCombo.getText(), reportNameCombo.getText());
            }

            Object tableMetaDataIdentifier = tableElementSpec.getTableMetaDataIdentifier();

            IMetaData tableMetaData = MetaDataRegistry.getInstance().getMetaData(tableMetaDataIdentifier);

            // The first successful lookup adds the editor in row 3 and loads the stored
            // parameters. Later lookups only swap the field metadata and then re-apply the
            // editor's own parameters to it.
            if (parametersEditor == null){
                parametersEditor = new VParametersEditor(tableMetaData.getFieldsMetaData());
                add(parametersEditor,   new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));

                if (parameters != null){
                    parametersEditor.setParameters(parameters);
                }
            }else{
                parametersEditor.setFieldsMetaData(tableMetaData.getFieldsMetaData());
                parametersEditor.setParameters(parametersEditor.getParameters());
            }

        } catch (RPTException e) {
            //do nothing
        }
        // validate re-lays out the panel so that a newly added parameters editor appears.
        validate();
    }

    @Override
    public RPTSetTableElementFieldActionSpec getActionSpec() {
        // The record id is passed as the raw text of the field, and with no parameters editor the
        // spec gets an empty container.
        return new RPTSetTableElementFieldActionSpec(reportManagerCombo.getText(),
                reportNameCombo.getText(), recordIdField.getText(),
                parametersEditor != null ? parametersEditor.getParameters() : new ParametersContainer(EmptyArrays.STRING_ARRAY, EmptyArrays.VALUE_ARRAY));
    }

    /**
     * An RPTException means the report could not be found, and a null spec means the report has no
     * table element; both are reported as configuration errors.
     */
    public void checkEditorData() throws ActionConfigurationException {
        String reportManager = reportManagerCombo.getText();
        String reportName = reportNameCombo.getText();
        try {
            RPTTableElementSpec elementSpec = RPTUtilityFunctions.getElementSpec(reportManager, reportName,
                    RPTTableElementSpec.class);
            if (elementSpec == null) {
                throw new ActionConfigurationException("Report '" + reportName + "' has no " + "table element");
            }
        } catch (RPTException e) {
            throw new ActionConfigurationException("Report '" + reportName + "' is not found on report " + "manager '" + reportManager + "'");
        }
    }

    /**
     * This opens the editor on its own in an OK/Cancel dialog.
     */
    public static void main(String[] args) {
        RPTSetTableElementFieldActionSpecEditor actionSpecEditor = new RPTSetTableElementFieldActionSpecEditor();

        new VOKCancelContainerDialog(actionSpecEditor).showModal();
    }
}
