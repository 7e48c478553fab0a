/*
 * Applies a configured edit to every message selected in the active composer frame. It first
 * checks that there is a selection and a non-void spec, then asks the user to confirm. For each
 * message it copies the spec's fields into the message's field group and, when the spec holds
 * defaulter rules, runs them over that group. It then tells the editor to refresh.
 * showActionConfirDialog builds the confirmation text from the same spec, and
 * createEnabledStateProvider supplies an enabled-state provider only for composer frames.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer.action;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.util.ELTFieldGroupDefaulterHelper;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.view.engine.msgcomposer.ELTVMessageComposerFrame;
import com.zalrizo.eltrader.view.engine.msgcomposer.IELTMessageEditor;
import com.zalrizo.util.defaulting.Defaulter;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IContextSensitiveAction;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * This class implements the action to set fields and apply defaulter rules on
 * all messages selected in the current message editor window
 * 
 */
public class ELTModifyMessageAction extends AbstractConfiguredAction<ELTModifyMessageActionSpec> implements IContextSensitiveAction  {

    /**
     * Creates the action with the given action properties.
     */
    public ELTModifyMessageAction(IActionProperties actionProperties) {
        super(actionProperties);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalrizo.view.action.AbstractConfiguredAction#getSpecClass
     * ()
     */
    public Class<ELTModifyMessageActionSpec> getSpecClass() {
        return ELTModifyMessageActionSpec.class;
    }
    
    /**
     * Action entry point.
     * 
     * @param actionEvent
     *            is action event.
     */
    public void actionPerformed(ActionEvent actionEvent) {

        // Precondition: the frame manager's active frame is a composer frame; the cast is not
        // checked.
        ELTVMessageComposerFrame editorFrame = 
                (ELTVMessageComposerFrame)ELTVMessageComposerFrame.getFrameManager().getActiveFrame();

        IELTMessageEditor messageEditor = editorFrame.getMessageEditor();
        // A missing editor counts as an empty selection and ends in the error dialog below.
        ELTMessage[] selectedMessages = messageEditor != null ?  messageEditor.getSelectedMessages() : null;
        
        if (selectedMessages == null || selectedMessages.length == 0) {
            JOptionPane.showMessageDialog(editorFrame, "No selected messages to modify", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        ELTModifyMessageActionSpec spec = getSpec();
        
        // A spec with neither fields nor rules stops here with a warning, before any confirmation
        // is asked.
        if (spec.isVoid()) {
            JOptionPane.showMessageDialog(editorFrame,
                    "Void action: neither message fields not defaulter rules are specified", "Warning",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        int ret = showActionConfirDialog(editorFrame, spec);
        // The confirm dialog is YES_NO, and YES_OPTION and OK_OPTION are both 0, so only Yes
        // continues; No or closing the dialog returns without changes.
        if (ret != JOptionPane.OK_OPTION) {
            return;
        }
        
        Defaulter defaulter = null;
        IDefaulterRulesContainer defaulterRulesContainer = spec.getDefaulterRules();
        // The defaulter is built once from the rules and reused for every message. If construction
        // throws, the error is logged and the loop below still sets the fields, just without
        // rules.
        if (defaulterRulesContainer != null && defaulterRulesContainer.getRuleCount() > 0) {
            try {
                defaulter = new Defaulter(defaulterRulesContainer);
            } catch (DefaulterException e) {
                ELTSystem.getLogFacility().error().write(e);
            }
        }
        
        StringBuilder buf = null;
        StringBuilder dummyBuf = null;
        ELTFieldGroupDefaulterHelper defaulterHelper = null;
        
        // The buffers and helper are created only when rules will run, and are reused for each
        // message.
        if (defaulter != null) {
            buf = new StringBuilder();
            dummyBuf = new StringBuilder();
            defaulterHelper = new ELTFieldGroupDefaulterHelper(ELTSystem.protocol().getFieldsMetaData());
        }
        
        ELTFieldGroup fieldsGroupToSet = spec.getMessageFieldsContainer();

        for (ELTMessage message : selectedMessages) {

            ELTFieldGroup messageFieldGroup = message.getFields();
            
            // Fields are copied only when the spec sets or clears at least one.
            if (fieldsGroupToSet.getFieldCount() > 0) {
            
                messageFieldGroup.addFieldsFromGroupWithoutSubgroups(fieldsGroupToSet, true);
            }

            if (defaulter != null) {
                // The buffers are cleared for each message so that text from one message's run
                // does not carry over.
                buf.setLength(0);
                dummyBuf.setLength(0);
                // Point the shared helper at this message's fields before applying the rules.
                defaulterHelper.setFieldGroup(messageFieldGroup);
                applyDefaultingRules(defaulter, defaulterHelper, buf, dummyBuf);
            }
        }
        
        // The messages were changed in place, so the editor is told to refresh its display.
        messageEditor.messagesChangedExternally();
    }

    
    protected int showActionConfirDialog(Frame parentFrame, 
            ELTModifyMessageActionSpec spec) {
        
        int optionType = JOptionPane.YES_NO_OPTION;
        int messageType = JOptionPane.QUESTION_MESSAGE;
        
        String title = "Confirm";
        
        ELTFieldGroup fieldsGroupToSet = spec.getMessageFieldsContainer();
        
        // Worked example: a spec with field Price set to 10 and field Note unset adds the lines
        // Set "Price" value to '10' and Clear "Note" value under this header.
        String text = "OK to modify selected message(s):\n";

        if (fieldsGroupToSet.getFieldCount() > 0) {
            
            ArrayList<ELTField> fields = fieldsGroupToSet.getArrayOfAllFields();
            
            for (ELTField field : fields) {
                
                String value = "\"" + field.name() + "\" value";
                if (field.isSet()) {
                    value = "Set " + value + " to '" + field.getValue() + "'";
                } else {
                    value = "Clear " + value;
                }
                text += "\n" + value;
            }
        }
        
        IDefaulterRulesContainer defaulterRulesContainer = spec.getDefaulterRules();
        if (defaulterRulesContainer != null && defaulterRulesContainer.getRuleCount() > 0) {
            // An extra blank line separates the rules from the field list only when both are
            // present.
            text += (fieldsGroupToSet.getFieldCount() > 0 ? "\n" : "")
            + "\nApply the following rule(s):\n"
            + defaulterRulesContainer.toString();
        }
        
        // Returns the JOptionPane option chosen, or CLOSED_OPTION if the dialog is closed without
        // choosing.
        return JOptionPane.showConfirmDialog(
                parentFrame, text, title, optionType, messageType);
    }
    
    /*
     * @see com.zalrizo.view.action.IContextSensitiveAction#createEnabledStateProvider(com.zalrizo.view.action.IActionContext)
     */
    public IEnabledStateProvider createEnabledStateProvider(IActionContext context) {
        // Only composer frames get a provider; any other context gets null.
        if (context instanceof ELTVMessageComposerFrame) {
            return new ELTModifyMessageActionEnabledStateProvider((ELTVMessageComposerFrame)context);
        }
        
        return null;
    }
}
