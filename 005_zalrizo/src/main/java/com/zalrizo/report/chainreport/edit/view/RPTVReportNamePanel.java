package com.zalrizo.report.chainreport.edit.view;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel containing report name text field
 */
public class RPTVReportNamePanel extends JPanel
{
    /** unique id of this class */
    private static final long serialVersionUID = 1L;
    /** Text field with the name of the report*/
    private JTextField reportNameField;
    /** Length of the report name field */
    protected static final int REPORT_NAME_FIELD_LENGHT = 30;
    
    /**
     * Constructor of this panel
     */
    public RPTVReportNamePanel()
    {
        prepare();
    }
    
    
    protected void prepare()
    {    
        // Zero gaps keep the label and field row centred with no extra padding.
        setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        JLabel label = new JLabel("Report name: ");
        // The mnemonic works with setLabelFor below, so the key press moves focus to the name
        // field.
        label.setDisplayedMnemonic('e'); 
        reportNameField = new JTextField();
        reportNameField.setColumns(REPORT_NAME_FIELD_LENGHT);
        // Pinning the maximum size to the preferred size keeps layouts from stretching the field
        // past its 30 columns.
        reportNameField.setMaximumSize(reportNameField.getPreferredSize());
        
        label.setLabelFor(reportNameField);
        
        JPanel reportPanel = new JPanel();
        reportPanel.setLayout(new BorderLayout());
      
        reportPanel.add(label, BorderLayout.WEST);
        reportPanel.add(reportNameField, BorderLayout.CENTER);
        
        add(reportPanel);
    }
    
    public void setReportName(String name)
    {
        reportNameField.setText(name);
    }
    
    public String getReportName()
    {
        // Returns the raw field text, which may be empty.
        return reportNameField.getText();
    }
}
