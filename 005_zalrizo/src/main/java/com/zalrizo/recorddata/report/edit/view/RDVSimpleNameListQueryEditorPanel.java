/*
 * Swing panel that edits a record name list query as one comma-delimited text field. An upper-case
 * toggle switches the field's document mode. setQuery joins the query's names into the text, and
 * getQuery splits the current text back into a new query. The toggle state is stored in
 * UserPreferences, so a new panel starts with the last choice.
 */
package com.zalrizo.recorddata.report.edit.view;

import com.zalrizo.recorddata.report.RDSimpleRecordNameListQuery;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.AdvancedPlainDocument;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Simple query editor panel for record data keyed by name query.
 */
public class RDVSimpleNameListQueryEditorPanel extends JPanel
{
    private static final long serialVersionUID = 1;
    private static final String upperCaseIconPath = "classpath://com/zalrizo/view/images/UpperCase.png";
    /**
     * Resolves to "RDVSimpleNameListQueryEditorPanelUpperCase". Both the read in prepare and the
     * write in upperCaseActionPerformed add the same "Option_history_" prefix, so they address one
     * stored value.
     */
    private static final String upperCasePreferenceKey = RDVSimpleNameListQueryEditorPanel.class.getSimpleName()+"UpperCase";

    //*********************************************************************************************
    //Components:
    //*********************************************************************************************
    private JTextField queryTextField;
    /**
     * The text field's document; it is kept so the toggle can change its upper-case mode later.
     */
    private AdvancedPlainDocument document;
    private JToggleButton upperCaseButton;
    //*********************************************************************************************
    //Constructor and initialization methods:
    //*********************************************************************************************
    public RDVSimpleNameListQueryEditorPanel() { prepare(); }

    /**
     * Builds a fresh query from the tokens that UtilityFunctions.getTokens returns for the text
     * split on commas; the panel keeps no query object of its own.
     */
    public IRPTStateQuery getQuery()
    { return new RDSimpleRecordNameListQuery( UtilityFunctions.getTokens(queryTextField.getText(), ",", true) ); }
    
    /**
     * Accepts only RDSimpleRecordNameListQuery; any other type throws ClassCastException. Names
     * are joined with ", ", so {"A","B"} becomes "A, B", and an empty array clears the field.
     */
    public void setQuery(IRPTStateQuery query)
    {
        String[] recordNameList = ((RDSimpleRecordNameListQuery)query).getRecordNameList();
        StringBuffer buffer = new StringBuffer();
        
        if( recordNameList.length > 0 ) {
            buffer.append(recordNameList[0]);
            
            for(int i=1; i<recordNameList.length; i++) {
                buffer.append(", ");
                buffer.append(recordNameList[i]);
            }
        }
        queryTextField.setText(buffer.toString());
    }
    
    /**
     * Only checks that the text is not blank after trimming. On failure it shows a modal error
     * dialog and puts focus back in the field, so callers get user feedback as a side effect.
     */
    public boolean isQueryValid()
    {
        boolean valid = queryTextField.getText().trim().length()>0;
        
        if(!valid) {
            JOptionPane.showMessageDialog(this, "At least one instrument should be specified.", "Error", JOptionPane.ERROR_MESSAGE);
            queryTextField.requestFocus();
        }
        return valid;
    }
    
    protected void prepare()
    {
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        queryTextField = new JTextField();
        document = new AdvancedPlainDocument();
        queryTextField.setDocument(document);
        upperCaseButton = createUpperCaseControl();
        // Defaults to true when nothing is stored. This replaces the setSelected(true) made in
        // createUpperCaseControl, and the document is set to match so the button and the typing
        // mode agree.
        boolean upperCased = UserPreferences.getInstance().getBoolean("Option_history_"+upperCasePreferenceKey, true);
        upperCaseButton.setSelected(upperCased);
        document.setUpperCased(upperCased);
        
        JPanel tmpPanel = new JPanel();
        tmpPanel.setLayout(new BorderLayout(2,2));
        tmpPanel.add(new JLabel("Instruments (comma delimited): "), BorderLayout.WEST);
        tmpPanel.add(queryTextField, BorderLayout.CENTER);
        tmpPanel.add(upperCaseButton, BorderLayout.EAST);
        
        add(tmpPanel, BorderLayout.NORTH);
        // The empty centre panel takes the spare height, keeping the input row at the top at its
        // preferred height.
        add(new JPanel(), BorderLayout.CENTER);        
    }
    
    protected JToggleButton createUpperCaseControl()
    {
        JToggleButton upperCaseButton = new JToggleButton();
        // The button is kept out of the focus cycle and does not take focus on click, so toggling
        // it leaves the caret in the text field.
        upperCaseButton.setFocusable(false);
        upperCaseButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { upperCaseActionPerformed(e); } });
        upperCaseButton.setToolTipText("Upper Case");
        upperCaseButton.setSelected(true);        
        upperCaseButton.setIcon( VUtilityFunctions.loadImageIcon(upperCaseIconPath) );
        upperCaseButton.setMargin(new Insets(1, 1, 1, 1));
        upperCaseButton.setRequestFocusEnabled(false);
        return upperCaseButton;        
    }
    
    /**
     * Runs after the toggle has already flipped its selection. The new state is persisted for
     * future panels, applied to the document, and focus is returned to the field so typing can
     * continue.
     */
    void upperCaseActionPerformed(ActionEvent evt)
    {
        boolean upperCased = upperCaseButton.isSelected();
        UserPreferences.getInstance().putBoolean("Option_history_"+upperCasePreferenceKey, upperCased);
        upperCaseButton.setSelected(upperCased);
        document.setUpperCased(upperCased);
        queryTextField.requestFocus();        
    }
}
