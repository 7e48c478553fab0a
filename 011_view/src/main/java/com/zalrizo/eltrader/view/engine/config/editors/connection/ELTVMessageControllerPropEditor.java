/*
 * Edits a message controller configuration element through three exclusive radio buttons: Disable,
 * Default Implementation and Custom Implementation. The selection decides which controls are
 * enabled: the class field only for custom, and the condition label, field and Change button only
 * for default, with all of them off when the editor is not editable. One item listener refreshes
 * the enabling on every radio change, and when Disable becomes selected it reloads the last
 * element, keeping the selection, so the fields again show the stored values. The condition field
 * is read-only and changed only through an expression dialog, which is built on first use and
 * reused. fillConfigElement always writes the disabled flag; only when not disabled does it also
 * write the implementation class and the condition of a MessageFilter child.
 */
package com.zalrizo.eltrader.view.engine.config.editors.connection;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.view.VExprEditorDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.template.VDefaultTemplateConfigElementEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * 
 * Swing component used to edit a <i>MessageController</i> object.
 * It displays a "Disable", "Default Implementation" or "Custom 
 * Implementation" radio button and if any, controls to set filtering 
 * expression or custom implementation class name.
 *  
 */
public class ELTVMessageControllerPropEditor extends VDefaultTemplateConfigElementEditor
{
    private static final long serialVersionUID = 1L;
    
    
    protected JPanel messageFilterPanel_ = new JPanel();
    protected JLabel conditionLabel_ = new JLabel();
    protected JTextField conditionField_ = new JTextField();
    protected JButton changeConditionButton_ = new JButton();
    protected JTextField customImplField_ = new JTextField();
    protected JPanel emptyPanel_ = new JPanel();
    protected JRadioButton disableButton_ = new JRadioButton();
    protected JRadioButton customImplButton_ = new JRadioButton();
    protected JRadioButton dfltImplButton_ = new JRadioButton();
    protected ButtonGroup buttonGroup_ = new ButtonGroup();

    /**
     * Set by a failed performCheck; requestFocus focuses it once and then clears it.
     */
    protected JComponent currentEditor_ = null;
    /**
     * Built on first use by prepareExpressionDialog and reused after that, so field metadata is
     * loaded only once.
     */
    protected VExprEditorDialog exprEditorDialog_ = null;
    
    
    /**
     * The last element passed to setConfigElementImpl, which the radio listener reloads when
     * Disable is selected; it may be null.
     */
    private ConfigElement currentElement = null;
    
    
    /**
     * Creates a new <b>ELTVMessageControllerPropEditor</b> instance.
     * @param editable true to make layout fields modifiable; false otherwise.
     */
    public ELTVMessageControllerPropEditor(boolean editable)
    {
        super(editable);
        jbInit();
        setControlsEnabled();
    }

        
    @Override
    public void setConfigElement(ConfigElement element)
    {
        setConfigElementImpl(element, false);
    }
    
    
    /**
     * Initializes the editor controls from the specified configuration element,
     * optionally leaving the already selected radio button as it is.
     * @param element configuration element
     * @param keepSelection indicates whether should leave currently selected 
     * radio button as it is (true) or not (false).
     */
    protected void setConfigElementImpl(ConfigElement element, boolean keepSelection)
    {
        // Stored before the null check, so that a later reload from the listener also clears the
        // fields when no element was given.
        currentElement = element; 
        if (element == null)
        {
            if (!keepSelection) disableButton_.setSelected(true);
            customImplField_.setText("");
            conditionField_.setText("");
            return;
        }
        String implClassName = element.getPropStringValue("implementationClass");
        // The listener passes true here, so a reload does not change the selection and set off
        // further radio events.
        if (!keepSelection)
        {
              // if disabled property is set to true then set current radio button to
              // disable 
            if (element.getPropBooleanValue("disabled", false))
            {
                disableButton_.setSelected(true);
            }
            else
            {
                  // otherwise, if implementationClass property is set then set current 
                  // radio to custom implementation radio button
                if (!UtilityFunctions.isEmpty(implClassName))  customImplButton_.setSelected(true);
                else dfltImplButton_.setSelected(true);
            }
        }
        // The class field is filled even when another mode is selected, so switching to custom
        // shows the stored class.
        customImplField_.setText(implClassName);
        ConfigElement filter = element.getChild("MessageFilter");
        // A missing MessageFilter child is replaced with a fresh, empty one, so the condition is
        // read the same way whether or not the child exists.
        if (filter == null) filter = ConfigElement.createConfigElement("MessageFilter");
        conditionField_.setText(filter.getPropStringValue("condition"));
    }

        
    @Override
    public void fillConfigElement(ConfigElement element)
    {
        // Always written, so choosing default or custom stores disabled=false rather than leaving
        // the property out.
        element.setPropBooleanValue("disabled", disableButton_.isSelected());
        // When disabled, the class and filter are left as they are, so their stored values survive
        // until another mode is chosen.
        if (isMessageControllerDisabled()) return;
        // Custom stores the trimmed class name and default removes it. The condition is then
        // written in both cases, although its field is enabled only for default.
        if (customImplButton_.isSelected())
        {
            element.setPropStringValue("implementationClass", customImplField_.getText().trim());
        }
        else if (dfltImplButton_.isSelected())
        {
            element.clearProp("implementationClass");
        }
        ConfigElement filter = element.getChild("MessageFilter");
        if (filter == null)
        {
            filter = ConfigElement.createConfigElement("MessageFilter");
            element.addChild(filter);
        }
        else
        {
            filter.clearProp("condition");
        }
        // Written without trimming, including when the text is empty.
        filter.setPropStringValue("condition", conditionField_.getText());
    }
    
        
    @Override
    public boolean performCheck()
    {
        // A class name made only of spaces counts as missing.
        if (customImplButton_.isSelected() && customImplField_.getText().trim().isEmpty())
        {
            JOptionPane.showMessageDialog(this, "Custom implementation class is required", "Error",
                    JOptionPane.ERROR_MESSAGE);
            currentEditor_ = customImplField_;
            return false;
        }
        
        return true;
    }

    
    public boolean isMessageControllerDisabled() { return disableButton_.isSelected(); }

    
    /**
     * Changes the label of the Disable radio button.
     */
    public void setDefaultButtonText(String text) { disableButton_.setText(text); }

    
    @Override
    public void requestFocus()
    {
        super.requestFocus();
        if (currentEditor_ != null)
        {
            // Unlike a tabbed editor, focus goes straight to the remembered control without
            // selecting a tab first.
            currentEditor_.requestFocus();
            currentEditor_ = null;
        }
    }

    
    @Override
    public void setEditable(boolean value)
    {
        super.setEditable(value);
        setControlsEnabled();
    }
    
    
    protected void setControlsEnabled()
    {
        // The three radio buttons follow the editable flag alone; the other controls also depend
        // on which button is selected.
        Collections.list(buttonGroup_.getElements()).forEach(b -> { b.setEnabled(editable_); });
        customImplField_.setEnabled(editable_ && customImplButton_.isSelected());
        boolean enable = dfltImplButton_.isSelected() && editable_;
        conditionLabel_.setEnabled(enable);
        conditionField_.setEnabled(enable);
        changeConditionButton_.setEnabled(enable);
        
        // Whenever the class field ends up enabled, for example right after custom is chosen, the
        // caret is moved into it.
        if (customImplField_.isEnabled())  customImplField_.requestFocus();
    }
    
    
    protected void changeConditionButton__actionPerformed()
    {
        // The dialog is prepared through executeAndWait with a "Loading..." message; an
        // ExprException is logged there and not passed on.
        VUtilityFunctions.executeAndWait(VUtilityFunctions.getParentFrame(this), 
                new Runnable() {
                public void run() {
                    try { prepareExpressionDialog(); }
                    catch (ExprException e) { ELTSystem.getLogFacility().error().write(e); }
                }}, 
                "Loading...", false);
        
        // Only OK copies the edited expression back; cancelling leaves the condition unchanged.
        if (exprEditorDialog_.showModal() == JOptionPane.OK_OPTION)
            conditionField_.setText(exprEditorDialog_.getExprPanel().getExpressionText());
    }
    
    
    protected void prepareExpressionDialog() throws ExprException
    {
        if (exprEditorDialog_ == null)
        {
            exprEditorDialog_ = new VExprEditorDialog(VUtilityFunctions.getParentFrame(this),
                    "Condition Editor", true);
            // Field metadata comes from the protocol and is set only when the dialog is first
            // created.
            exprEditorDialog_.getExprPanel().setFieldsMetaData(
                    ELTSystem.protocol().getFieldsMetaData());
        }
        // Every time it opens, the dialog starts from the current condition with surrounding
        // spaces trimmed.
        exprEditorDialog_.getExprPanel().setExpressionText(conditionField_.getText().trim());
    }
    
    
    protected void jbInit()
    {
        this.setLayout(new GridBagLayout());
        
        conditionLabel_.setText("Condition:");
        conditionLabel_.setLabelFor(conditionField_);
        
        // Read-only; its text changes only through the Change... dialog or when an element is
        // loaded.
        conditionField_.setEditable(false);
        
        changeConditionButton_.setText("Change...");
        changeConditionButton_.setMnemonic('C');
        changeConditionButton_.setMargin(new Insets(0, 10, 0, 10));
        changeConditionButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                changeConditionButton__actionPerformed();
            }
        });
        
        messageFilterPanel_.setLayout(new GridBagLayout());
        messageFilterPanel_.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(" Filter Properties "),  
            BorderFactory.createEmptyBorder(0, 5, 5, 5)) );
        
        disableButton_.setText("Disable");
        disableButton_.setMnemonic('D');
        customImplButton_.setText("Custom Implementation:");
        customImplButton_.setMnemonic('U');
        dfltImplButton_.setText("Default Implementation");
        dfltImplButton_.setMnemonic('F');
        // One listener is shared by all three buttons, because each change may enable or disable
        // the same set of controls.
        RadioButtonItemListener itemLsnr = new RadioButtonItemListener();
        disableButton_.addItemListener(itemLsnr);
        customImplButton_.addItemListener(itemLsnr);
        dfltImplButton_.addItemListener(itemLsnr);
        
        buttonGroup_.add(disableButton_);
        buttonGroup_.add(customImplButton_);
        buttonGroup_.add(dfltImplButton_);
        // Disable starts selected, and the constructor then calls setControlsEnabled so that the
        // enabled states match this selection.
        buttonGroup_.setSelected(disableButton_.getModel(), true);
        
        messageFilterPanel_.add(conditionLabel_, new GridBagConstraints(0, 
                0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(0, 0, 5, 5), 0, 0));
        messageFilterPanel_.add(conditionField_, new GridBagConstraints(1,
                0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 5, 5), 0, 0));
        messageFilterPanel_.add(changeConditionButton_, new GridBagConstraints(2, 
                0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 5, 0), 0, 0));
        
        // Layout: the radios sit in rows 0–2 of column 0, the class field beside custom in row 1,
        // the filter panel spanning row 4, and a filler in row 5 taking the vertical weight.
        this.add(messageFilterPanel_, new GridBagConstraints(0, 4, 2, 1, 1, 0, 
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                new Insets(0, 0, 0, 0), 0, 0));
        this.add(emptyPanel_, new GridBagConstraints(0, 5, 2, 1, 0, 1, 
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, 
                new Insets(0, 0, 0, 0), 0, 0));
        
        this.add(customImplField_, new GridBagConstraints(1, 1, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(0, 0, 0, 0), 0, 0));
        
        this.add(disableButton_, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(0, 0, 0, 5), 0, 0));
        this.add(customImplButton_, new GridBagConstraints(0, 1, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(0, 0, 0, 5), 0, 0));
        this.add(dfltImplButton_, new GridBagConstraints(0, 2, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(0, 0, 0, 5), 0, 0));
    }
    
    
    /**
     * Listens a Disable, Default Implementation or Custom Implementation radio
     * button's state changes and updates editors enabling and disabling accordingly.
     */
    private class RadioButtonItemListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            // Runs for both deselection and selection events, so switching buttons refreshes the
            // enabling twice.
            setControlsEnabled();
            if (e.getStateChange() != ItemEvent.SELECTED) return;
            // Reloading with keepSelection true puts the stored class and condition back into the
            // fields, dropping any unsaved edits; with a null element they are cleared.
            if (e.getSource() == disableButton_)
                setConfigElementImpl(currentElement, true);

        }
    }
}
