/*
 * Lets the user pick a validation mode ("on", "requiredOnly" or "off") for incoming and outgoing
 * FIX messages, and maps these choices to and from a configuration element. setConfigElement reads
 * both properties and replaces any value outside the mode list with its default: "requiredOnly"
 * for incoming, "on" for outgoing. fillConfigElement writes them back against those same defaults,
 * so a load followed by a save keeps each selection. The incoming setting is also read from a
 * second key, validateIncommingMessages, and every fill removes that key. The constructor lays out
 * the labels and combos, which are disabled when the editor is not editable, and then installs the
 * combo models.
 */
package com.zalrizo.eltrader.view.engine.config.editors.connection;

import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.config.IConfigElementEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * FIX message validation configuring panel.
 */
public class ELTVFixValidationEditor extends JPanel implements IConfigElementEditor
{
    private static final long serialVersionUID = 1L;

     
    /**
     * The order here sets the order of items in both combos and is also the list that isValidMode
     * checks against.
     */
    protected static final String[] VALIDATE_MESSAGES_MODES = new String[]
    { "on", "requiredOnly", "off" };

    
    protected boolean editable_;
    protected GridBagLayout mainLayout_ = new GridBagLayout();
    protected JLabel validateIncomingLabel_ = new JLabel();
    protected JLabel validateOutgoingLabel_ = new JLabel();
    protected JComboBox<String> validateIncomingComboBox_ = new JComboBox<>();
    protected JComboBox<String> validateOutgoingComboBox_ = new JComboBox<>();
    protected JPanel horizEmptyPanel_ = new JPanel();
    protected JPanel vertEmptyPanel_ = new JPanel();

    
    public ELTVFixValidationEditor(boolean editable)
    {
        editable_ = editable;
        buildLayout();
        preparePanel();
    }

    
    public void setConfigElement(ConfigElement element)
    {
        // Lookup order: validateIncomingMessages, then validateIncommingMessages, then
        // "requiredOnly". For example, an element holding only validateIncommingMessages=off shows
        // "off".
        String value = element.getPropStringValue("validateIncomingMessages",
            element.getPropStringValue("validateIncommingMessages", "requiredOnly"));
        // A value outside the list, such as "yes", falls back to the default, so the combo always
        // selects one of its own items.
        if (!isValidMode(value))  value = "requiredOnly";
        validateIncomingComboBox_.setSelectedItem(value);

        value = element.getPropStringValue("validateOutgoingMessages", "on");
        if (!isValidMode(value))  value = "on";
        validateOutgoingComboBox_.setSelectedItem(value);
    }

    
    public void fillConfigElement(ConfigElement element)
    {
         // clear for removing obsolete property from file
        element.clearProp("validateIncommingMessages");
        
        // The default given here matches the fallback in setConfigElement, so writing and then
        // re-reading gives back the same selection.
        element.setPropStringValueIfNotEqualToDefault("validateIncomingMessages", 
            (String)validateIncomingComboBox_.getSelectedItem(), "requiredOnly");
        element.setPropStringValueIfNotEqualToDefault("validateOutgoingMessages", 
            (String)validateOutgoingComboBox_.getSelectedItem(), "on");
    }
    
        
    @Override
    public boolean performCheck()
    {
        // Nothing needs checking, because the combos can only hold modes from the list.
        return true;
    }

    
    protected void preparePanel()
    {
        // Each combo gets its own model, so the two selections change independently.
        validateIncomingComboBox_.setModel(new DefaultComboBoxModel<String>(VALIDATE_MESSAGES_MODES));
        validateOutgoingComboBox_.setModel(new DefaultComboBoxModel<String>(VALIDATE_MESSAGES_MODES));
    }

    
    private boolean isValidMode(String mode)
    {
        // Membership in the mode list, matched against its entries as listed.
        return UtilityFunctions.indexOfInArray(mode, VALIDATE_MESSAGES_MODES) >= 0;
    }

    
    private void buildLayout()
    {
        setLayout(mainLayout_);
        
        validateIncomingLabel_.setText("Validate incoming messages:");
        validateIncomingLabel_.setDisplayedMnemonic('I');
        validateIncomingLabel_.setLabelFor(validateIncomingComboBox_);
        validateIncomingLabel_.setEnabled(editable_);
        validateIncomingComboBox_.setEnabled(editable_);
        
        validateOutgoingLabel_.setText("Validate outgoing messages:");
        validateOutgoingLabel_.setDisplayedMnemonic('O');
        validateOutgoingLabel_.setLabelFor(validateOutgoingComboBox_);
        validateOutgoingLabel_.setEnabled(editable_);
        validateOutgoingComboBox_.setEnabled(editable_);
        
        // Grid: labels in column 0, combos in column 1, and a filler in column 2 sharing the
        // horizontal weight. The row-2 filler takes all vertical weight, which keeps both rows at
        // the top.
        add(validateIncomingLabel_, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        add(validateOutgoingLabel_, new GridBagConstraints(0, 1, 1, 1, 0, 0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        add(horizEmptyPanel_, new GridBagConstraints(0, 2, 3, 1, 0, 1, 
            GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

        add(validateIncomingComboBox_, new GridBagConstraints(1, 0, 1, 1, .5, 0, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        add(validateOutgoingComboBox_, new GridBagConstraints(1, 1, 1, 1, .5, 0, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        add(vertEmptyPanel_, new GridBagConstraints(2, 0, 1, 2, .5, 0, 
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }
}
