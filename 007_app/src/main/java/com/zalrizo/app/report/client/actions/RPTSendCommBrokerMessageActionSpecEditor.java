/*
 * A Swing panel that edits a send-message action spec through text fields for the command handler
 * name, header, command and footer, plus two checkboxes. setActionSpec copies a spec into the
 * controls, getActionSpec builds a new spec from their current state, and checkEditorData rejects
 * incomplete input. Listeners keep each header or footer field enabled only while its checkbox is
 * ticked, and keep the per-command checkbox enabled only while multiple selection is ticked.
 * setActionSpec sets those enabled states itself, because selecting a checkbox from code does not
 * fire its action listeners.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.edit.IActionSpecEditor;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The action specification editor for {@link RPTSendCommBrokerMessageActionSpec}.
 */
public class RPTSendCommBrokerMessageActionSpecEditor extends JPanel implements IActionSpecEditor<RPTSendCommBrokerMessageActionSpec> {

    private static final long serialVersionUID = 6230568134560335984L;

    private final JTextField   commandField;
    private final JTextField   servantNameField;
    /**
     * This flag is only meaningful while multiple selection is ticked; getActionSpec ignores it
     * otherwise.
     */
    private final JCheckBox    newMessageForEachCommandCheckBox;
    private final JCheckBox    headerCheckBox;
    private final JCheckBox    footerCheckBox;
    private final JCheckBox    supportMultipleSelectionCheckBox;
    private final JTextField   headerField;
    private final JTextField   footerField;

    /**
     * All controls must exist before initLayout, because it places them and attaches listeners
     * that refer to them.
     */
    public RPTSendCommBrokerMessageActionSpecEditor() {
        super(new GridBagLayout());

        commandField = new JTextField();
        servantNameField = new JTextField();
        newMessageForEachCommandCheckBox = new JCheckBox("Separate commands for selected records");
        headerCheckBox = new JCheckBox("Header:");
        footerCheckBox = new JCheckBox("Footer:");
        supportMultipleSelectionCheckBox = new JCheckBox("Support multiple selection");
        headerField = new JTextField();
        footerField = new JTextField();

        initLayout();
    }

    /**
     * The checks run in order header, footer, command, so only the first problem found is
     * reported. A ticked header with the text "   " fails, while an unticked header with any text
     * passes. The command handler name is not checked, so it may be empty.
     */
    public void checkEditorData() throws ActionConfigurationException {
        if (headerCheckBox.isSelected()&&(headerField.getText()==null||headerField.getText().trim().isEmpty())){
            throw new ActionConfigurationException("The header enabled but not specified. Please specify the header or disable it.");
        }
        if (footerCheckBox.isSelected()&&(footerField.getText()==null||footerField.getText().trim().isEmpty())){
            throw new ActionConfigurationException("The footer enabled but not specified. Please specify the footer or disable it.");
        }

        if (commandField.getText()==null||commandField.getText().trim().isEmpty()){
            throw new ActionConfigurationException("The command is empty. Please specify the command.");
        }
    }

    @Override
    public Class<RPTSendCommBrokerMessageActionSpec> getActionSpecClass() {
        return RPTSendCommBrokerMessageActionSpec.class;
    }

    private void initLayout() {
        // The layout is a five-column grid. Row 0 has a label spanning two columns and the handler
        // field spanning three. Rows 1 and 4 have a checkbox in column 0 and a field across
        // columns 1 to 4. Rows 2 and 3 hold the command label and field across all columns, and
        // row 5 splits three to two between the two checkboxes.
        setBorder(BorderFactory.createEmptyBorder( 0, 0, 0, 0));

        add(new JLabel("Command handler name:"),     new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        add(servantNameField,                        new GridBagConstraints(2, 0, 3, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        add(headerCheckBox,                          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 1), 0, 0));
        add(headerField,                             new GridBagConstraints(1, 1, 4, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        add(new JLabel("Command for each selected record:"),new GridBagConstraints(0, 2, 5, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        add(commandField,                            new GridBagConstraints(0, 3, 5, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        add(footerCheckBox,                          new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 1), 0, 0));
        add(footerField,                             new GridBagConstraints(1, 4, 4, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        add(supportMultipleSelectionCheckBox,        new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 1), 0, 0));
        add(newMessageForEachCommandCheckBox,        new GridBagConstraints(3, 5, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 1), 0, 0));
        // This empty label is the only cell with non-zero weights, so it takes all spare space and
        // keeps the real rows packed at the top left.
        add(new JLabel(),                            new GridBagConstraints(0, 6, 5, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 5), 0, 0));

        // These listeners react only to user clicks, which is why setActionSpec repeats the same
        // enable logic.
        headerCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                headerField.setEnabled(headerCheckBox.isSelected());
            }
        });
        footerCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                footerField.setEnabled(footerCheckBox.isSelected());
            }
        });
        // Unticking multiple selection only disables the per-command checkbox and leaves its tick
        // in place, so getActionSpec must still ignore it.
        supportMultipleSelectionCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                newMessageForEachCommandCheckBox.setEnabled(supportMultipleSelectionCheckBox.isSelected());
            }
        });
        // The fields start disabled to match the initially unticked header and footer checkboxes.
        headerField.setEnabled(false);
        footerField.setEnabled(false);

        // Multiple selection starts ticked, with the per-command box enabled, which matches the
        // converter's default of true.
        supportMultipleSelectionCheckBox.setSelected(true);
        newMessageForEachCommandCheckBox.setEnabled(true);
    }

    public Component getEditorComponent() {
        return this;
    }

    @Override
    public void setActionSpec(RPTSendCommBrokerMessageActionSpec spec) {
        commandField.setText(spec.getCommandTemplate());
        servantNameField.setText(spec.getServantNameTemplate());

        // Each branch sets the checkbox, the field's enabled state and its text. Clearing the text
        // in the else branch stops a previous spec's header from showing up when the user ticks
        // the box again.
        if (spec.hasHeader()){
            headerCheckBox.setSelected(true);
            headerField.setEnabled(true);
            headerField.setText(spec.getHeader());
        }else{
            headerCheckBox.setSelected(false);
            headerField.setText("");
            headerField.setEnabled(false);
        }

        if (spec.hasFooter()){
            footerCheckBox.setSelected(true);
            footerField.setText(spec.getFooter());
            footerField.setEnabled(true);
        }else{
            footerCheckBox.setSelected(false);
            footerField.setText("");
            footerField.setEnabled(false);
        }

        // With multiple selection off, the per-command box is cleared as well as disabled, so a
        // stale tick cannot be shown or saved.
        if (spec.isSupportMultipleSelection()){
            supportMultipleSelectionCheckBox.setSelected(spec.isSupportMultipleSelection());
            newMessageForEachCommandCheckBox.setSelected(spec.isNewMessageForEachCommand());
            newMessageForEachCommandCheckBox.setEnabled(true);
        }else{
            supportMultipleSelectionCheckBox.setSelected(spec.isSupportMultipleSelection());
            newMessageForEachCommandCheckBox.setSelected(false);
            newMessageForEachCommandCheckBox.setEnabled(false);
        }
    }

    @Override
    public RPTSendCommBrokerMessageActionSpec getActionSpec() {
        String servantName = servantNameField.getText();
        String commandTemplate = commandField.getText();
        boolean supportMultipleSelection = supportMultipleSelectionCheckBox.isSelected();
        // Even if the disabled per-command box is still ticked, the flag is forced to false unless
        // multiple selection is ticked.
        boolean newMessageForEachCommand = supportMultipleSelection?
                newMessageForEachCommandCheckBox.isSelected(): false;

        // The header or footer text is taken as typed, untrimmed, whenever its box is ticked, and
        // becomes null when the box is unticked.
        String header = (headerCheckBox.isSelected()) ? headerField.getText() : null;

        String footer = (footerCheckBox.isSelected()) ? footerField.getText() : null;

        return new RPTSendCommBrokerMessageActionSpec(commandTemplate, servantName,
            supportMultipleSelection, newMessageForEachCommand,header,footer);
    }
}
