/*
 * Edits the optional MessageConverter child of a configuration element through three radio buttons
 * in one group: Default, FIXML, and a custom class name typed into a text field. setConfigElement
 * reads the child's implementationClass property to choose the button. fillConfigElement writes
 * the choice back and removes the child entirely when Default is selected. An item listener on
 * every button reruns setControlsEnabled, so the text field is enabled only while the editor is
 * editable and Custom is chosen. performCheck rejects a blank custom class and records the field
 * so that the next requestFocus call moves there.
 */
package com.zalrizo.eltrader.view.engine.config.editors.proxy;

import com.zalrizo.eltrader.engine.mq.ELTMqDefs;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.config.template.VDefaultTemplateConfigElementEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ELTVMqGateMessageConverterEditor extends VDefaultTemplateConfigElementEditor {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Holds the custom class name; its text is read only while customImplButton_ is selected.
     */
    protected JTextField customImplField_;
    
    protected JRadioButton defaultButton_;
    protected JRadioButton fixmlButton_;
    protected JRadioButton customImplButton_;
    protected ButtonGroup buttonGroup_;
    
    /**
     * Component that failed the last performCheck; requestFocus uses it once and then clears it.
     */
    protected JComponent currentEditor_ = null;
    
    
    public ELTVMqGateMessageConverterEditor(boolean editable) {
        super(editable);
        // initGUI must run first, because setControlsEnabled reads buttonGroup_, customImplButton_
        // and customImplField_.
        initGUI();
        setControlsEnabled();
    }
    
    
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        // The text field's state depends on editable_ as well as on the selection, so enabling is
        // recomputed after every change.
        setControlsEnabled();
    }
    
    
    public void requestFocus() {
        super.requestFocus();
        if (null != currentEditor_) {
            currentEditor_.requestFocus();
            // Cleared so that later focus requests return to the default behaviour instead of
            // jumping to the field again.
            currentEditor_ = null;
        }
    }
    
    
    public void setConfigElement(ConfigElement configElement) {
        // Cleared first so that an earlier custom value does not linger when the new element maps
        // to Default or FIXML.
        customImplField_.setText("");
        
        ConfigElement messageConverterElem = configElement.getChild("MessageConverter");
        // A missing child and a child without the property both mean Default.
        String implementationClass = (null != messageConverterElem) 
            ? messageConverterElem.getPropStringValue("implementationClass", null) : null;
        if (null == implementationClass) {
            defaultButton_.setSelected(true);
            
        } else if (implementationClass.equals(ELTMqDefs.FIXML_ONLY_MESSAGE_CONVERTER_IMPL)) {
            fixmlButton_.setSelected(true);
            
        } else {
            customImplButton_.setSelected(true);
            customImplField_.setText(implementationClass);
        }
    }
    
    
    public void fillConfigElement(ConfigElement configElement) {
        ConfigElement messageConverterElem = configElement.getChild("MessageConverter");
        
        // Default is stored as absence of the child, not as an empty value, so loading the result
        // selects Default again.
        if (defaultButton_.isSelected()) {
            if (null != messageConverterElem) {
                configElement.removeChild(messageConverterElem);
            }
        } else {
            // Reuses an existing child instead of adding a second MessageConverter element.
            if (null == messageConverterElem) {
                messageConverterElem = ConfigElement.createConfigElement("MessageConverter");
                configElement.addChild(messageConverterElem);
            }
            
            String implementationClass = fixmlButton_.isSelected() ? ELTMqDefs.FIXML_ONLY_MESSAGE_CONVERTER_IMPL : 
                customImplField_.getText();
            messageConverterElem.setPropStringValue("implementationClass", implementationClass);
        }
    }
    
    
    public boolean performCheck() {
        // Because of trim(), a field containing only spaces counts as empty.
        if (customImplButton_.isSelected() && customImplField_.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Custom implementation class is required", "Error", 
                JOptionPane.ERROR_MESSAGE);
            
            currentEditor_ = customImplField_;
            return false;
        }
        
        return true;
    }
    
    
    protected void initGUI() {
        defaultButton_ = new JRadioButton("Default");
        defaultButton_.setMnemonic('D');
        
        fixmlButton_ = new JRadioButton("FIXML");
        fixmlButton_.setMnemonic('F');
        
        customImplButton_ = new JRadioButton("Custom Implemention:");
        customImplButton_.setMnemonic('C');
        
        buttonGroup_ = new ButtonGroup();
        buttonGroup_.add(defaultButton_);
        buttonGroup_.add(fixmlButton_);
        buttonGroup_.add(customImplButton_);
        
        // Default is preselected, so a fresh editor corresponds to having no MessageConverter
        // child.
        buttonGroup_.setSelected(defaultButton_.getModel(), true);
        
        ItemListener itemListener = new ItemListener() {
            
            public void itemStateChanged(ItemEvent evt) {
                setControlsEnabled();
            }
        };
        
        // Swing sends an item event for the deselected button as well as for the selected one, so
        // one click can run setControlsEnabled twice.
        Collections.list(buttonGroup_.getElements()).forEach((b) -> b.addItemListener(itemListener));
        
        customImplField_ = new JTextField(10);
        
        setLayout(new GridBagLayout());
        
        add(defaultButton_, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, 
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(fixmlButton_, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, 
            GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        add(customImplButton_, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, 
            GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        // Only the text field has horizontal weight, so it takes all extra width in the row of the
        // Custom button.
        add(customImplField_, new GridBagConstraints(1, 2, 1, 1, 1.0, 0, GridBagConstraints.WEST, 
            GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        // An empty label with vertical weight 1.0 takes the spare height and keeps the buttons at
        // the top.
        add(new JLabel(), new GridBagConstraints(0, 3, 1, 2, 0, 1.0, GridBagConstraints.CENTER, 
            GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    }
    
    
    protected void setControlsEnabled() {
        Collections.list(buttonGroup_.getElements()).forEach((b) -> b.setEnabled(editable_));
        customImplField_.setEnabled(editable_ && customImplButton_.isSelected());
        
        // Focus is requested whenever the field ends up enabled, including during construction and
        // after setEditable.
        if (customImplField_.isEnabled()) {
            customImplField_.requestFocus();
        }
    }
    
    
    /**
     * Lets subclasses relabel the Default option without changing its meaning.
     */
    protected void setDefaultRadioButtonText(String text) {
        defaultButton_.setText(text);
    }
    
}
