/*
 * Adds a top panel to the properties dialog that shows a workspace resource path and a services
 * address above the inherited property table. The superclass constructor calls prepare, and this
 * override adds the panel there, so both fields exist before either setter can be called. Each
 * field starts with a placeholder, and the setters go back to it for null or empty input.
 */
package com.zalrizo.view.framework;

import com.zalrizo.view.VNonEditableTextField;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class VPropertiesWorkspaceResourceDialog extends VPropertiesDialog
{
    private static final long serialVersionUID = 1L;

    /**
     * Shown in both fields until a setter supplies a non-empty value, and again whenever a setter
     * gets null or an empty string.
     */
    private static final String UNKNOWN_VALUE = "<unknown>";

    protected JPanel topPanel_;

    protected JLabel workspaceResourceLabel_;

    protected VNonEditableTextField workspaceResourceField_;

    protected JLabel initRefProviderAddressLabel_;

    protected VNonEditableTextField initRefProviderAddressField_;

    public VPropertiesWorkspaceResourceDialog(Frame owner, String title,
            boolean modal)
    {
        super(owner, title, modal);
    }
    
    @Override
    protected void prepare()
    {
        // Must run first: it installs the BorderLayout that the NORTH constraint below relies on,
        // and it places the table and buttons in CENTER and SOUTH.
        super.prepare();
        topPanel_ = createTopPanel();
        add(topPanel_, BorderLayout.NORTH);
    }
    
    protected JPanel createTopPanel()
    {
        workspaceResourceLabel_ = new JLabel("Workspace resource:");
        workspaceResourceField_ = new VNonEditableTextField(
                VNonEditableTextField.Style.BORDERLESS);
        workspaceResourceLabel_.setLabelFor(workspaceResourceField_);
        workspaceResourceField_.setOpaque(false);
        workspaceResourceField_.setText(UNKNOWN_VALUE);

        initRefProviderAddressLabel_ = new JLabel("Services address:");
        initRefProviderAddressField_ = new VNonEditableTextField(
                VNonEditableTextField.Style.BORDERLESS);
        initRefProviderAddressLabel_.setLabelFor(initRefProviderAddressField_);
        initRefProviderAddressField_.setOpaque(false);
        initRefProviderAddressField_.setText(UNKNOWN_VALUE);

        JPanel topPanel = new JPanel(new GridBagLayout());
        // The first row has a 5-pixel top inset and the second row a 10-pixel bottom inset, which
        // spaces the two rows from the dialog edge and the table.
        topPanel.add(workspaceResourceLabel_, new GridBagConstraints(0, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 5), 0, 0));
        // A gridwidth of -1 equals GridBagConstraints.REMAINDER, so the field fills the rest of
        // its row, and its weightx of 1.0 gives it all extra width.
        topPanel.add(workspaceResourceField_, new GridBagConstraints(1, 0, -1, 1,
                1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        topPanel.add(initRefProviderAddressLabel_, new GridBagConstraints(0, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 10, 5), 0, 0));
        topPanel.add(initRefProviderAddressField_, new GridBagConstraints(1, 1, -1, 1,
                1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 5), 0, 0));
        
        return topPanel;
    }    
    
    public void setWorkspaceResourcePath(String workspacePath)
    {
        // For example, both null and "" display "<unknown>", while "a/b" is shown as given.
        workspaceResourceField_.setText(workspacePath != null && workspacePath.length()>0
                ? workspacePath : UNKNOWN_VALUE);
    }
    
    public void setInitialReferenceProviderAddress(String address)
    {
        initRefProviderAddressField_.setText(address != null && address.length()>0 ? address : UNKNOWN_VALUE);
    }
}
