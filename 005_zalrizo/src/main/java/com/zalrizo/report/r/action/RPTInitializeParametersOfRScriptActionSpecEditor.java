/*
 * Provides a Swing panel for editing the parameter-initializing spec. A read-only field shows the
 * name of the chosen action, Change... opens an action list limited to
 * RPTPassParametersToRScriptAction, and Edit script... opens a modal text area. The chosen id and
 * the script live in the panel's own fields between setActionSpec and getActionSpec. getActionSpec
 * builds a new spec from them, and checkEditorData rejects an unset id or an empty script.
 */
package com.zalrizo.report.r.action;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.edit.IActionSpecEditor;
import com.zalrizo.view.action.edit.VActionListDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.JOptionPane;

public class RPTInitializeParametersOfRScriptActionSpecEditor extends JPanel
        implements IActionSpecEditor<RPTInitializeParametersOfRScriptActionSpec>{

    private static final long serialVersionUID = 7627694052068304483L;

    /**
     * Shows only the display name of the selected action; passActionId is what goes into the spec.
     */
    private JTextField actionNameField = new JTextField();
    
    /**
     * Identifier of the chosen pass action; it is null until setActionSpec or the Change... button
     * sets it.
     */
    private String passActionId;
    
    /**
     * Script text kept between dialog edits; it is replaced only when the script dialog ends with
     * OK.
     */
    private String script;
    
    public RPTInitializeParametersOfRScriptActionSpecEditor(){
        super(new GridBagLayout());
        actionNameField.setColumns(25);
        actionNameField.setEditable(false);
        JLabel actionNameLabel = new JLabel("Action with parameters: ");

        JButton selectAction = new JButton("Change...");
        
        JButton editScriptButton = new JButton("Edit script...");
        
        // Row 0 holds the label, the name field and the Change button. The name field is the only
        // cell with horizontal weight, so it takes any extra width. Row 1 holds the script button
        // under the label.
        add(actionNameLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(actionNameField, new GridBagConstraints(1, 0, 1, 1, 1, 0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        add(selectAction, new GridBagConstraints(2, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        add(editScriptButton,  new GridBagConstraints(0, 1, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        
        selectAction.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                IAction selectedAction = chooseAction(RPTInitializeParametersOfRScriptActionSpecEditor.this.actionNameField.getText(),
                                                      RPTInitializeParametersOfRScriptActionSpecEditor.this);
                // A null result means the list dialog was not confirmed, and the name and id are
                // left unchanged.
                if(selectedAction != null){
                    RPTInitializeParametersOfRScriptActionSpecEditor.this.actionNameField.setText((String)selectedAction.getValue("Name"));
                    // Name and id are updated together, so the field keeps showing the action
                    // whose identifier will be saved.
                    RPTInitializeParametersOfRScriptActionSpecEditor.this.passActionId = selectedAction.getIdentifier().toString();
                }
            }
        });
        
        editScriptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JTextArea scriptEditor = new JTextArea();
                // The text area starts from the last accepted script, so cancelling and reopening
                // shows the earlier text again.
                scriptEditor.setText(RPTInitializeParametersOfRScriptActionSpecEditor.this.script);
                JPanel scriptEditorPanel = new JPanel(new BorderLayout());
                // Line wrapping is off by default, so long script lines scroll sideways instead of
                // wrapping.
                scriptEditorPanel.add(new JScrollPane(scriptEditor, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS),
                                      BorderLayout.CENTER);
                VOKCancelContainerDialog dialog = VOKCancelContainerDialog.createDialog(
                        RPTInitializeParametersOfRScriptActionSpecEditor.this, "Script", true, scriptEditorPanel);
                // Only an OK result keeps the edited text. The dialog is disposed either way.
                if(dialog.showModal() == JOptionPane.OK_OPTION){
                    RPTInitializeParametersOfRScriptActionSpecEditor.this.script = scriptEditor.getText();
                }
                dialog.dispose();
            }
        });
    }
    
    public Class<RPTInitializeParametersOfRScriptActionSpec> getActionSpecClass() {
        return RPTInitializeParametersOfRScriptActionSpec.class;
    }

    public Component getEditorComponent() {
        return this;
    }

    /**
     * Copies the id first, then resolves it through ActionUtilities to fill the name field with
     * the action's Name value. The script is kept for the next script dialog.
     */
    public void setActionSpec(RPTInitializeParametersOfRScriptActionSpec p_aActionSpec) {
        this.passActionId = p_aActionSpec.getPassActionId();
        IAction passAction = ActionUtilities.findDefaultOrCustomAction(this.passActionId);
        this.actionNameField.setText((String)passAction.getValue("Name"));
        this.script = p_aActionSpec.getScript();
    }

    public RPTInitializeParametersOfRScriptActionSpec getActionSpec() {
        // Builds a fresh spec from the current id and script on each call, so later edits in the
        // panel do not change specs already returned.
        RPTInitializeParametersOfRScriptActionSpec result = new RPTInitializeParametersOfRScriptActionSpec();
        result.setPassActionId(this.passActionId);
        result.setScript(this.script);
        return result;
    }

    /**
     * Checks run in order, id before script, and the first failure is thrown. For example, an
     * editor with neither value set reports the missing action.
     */
    public void checkEditorData() throws ActionConfigurationException {
        if(UtilityFunctions.isEmpty(this.passActionId)){
            throw new ActionConfigurationException("Change parameters action is not selected");
        }
        if(UtilityFunctions.isEmpty(this.script)){
            throw new ActionConfigurationException("Script is empty");
        }
    }
    
    /**
     * Opens a modal list of custom actions, filtered to RPTPassParametersToRScriptAction, with the
     * matching action preselected. It returns the first selected action on OK and null otherwise.
     */
    private static IAction chooseAction(String p_sDefaultActionIdentifier, Component parent){
        VFrame mainFrame = VFrame.getTopmostFrame();
        VActionListDialog actionListDialog = VActionListDialog.createDialog(parent,
            "Choose Action",
            VActionListDialog.CUSTOM_ACTIONS_MODE,
            VActionListDialog.ACTIONS_ONLY_MODE,
            true,
            new Class[]{RPTPassParametersToRScriptAction.class},
            mainFrame.getActionRegistry(),
            mainFrame.getActionPropertiesRegistry());
        
        // With single selection, element 0 of getSelectedActions is the one action the user
        // picked.
        actionListDialog.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        IAction defaultAction = ActionUtilities.findDefaultOrCustomAction(p_sDefaultActionIdentifier);
        actionListDialog.setSelectedAction(defaultAction);
        
        IAction selectedAction = null;
        
        int actionListDialogResult = actionListDialog.showModal();
        // Any result other than OK, such as cancelling or closing the dialog, leaves the result
        // null.
        if(actionListDialogResult == JOptionPane.OK_OPTION){
            selectedAction = actionListDialog.getSelectedActions()[0];  
        }
        
        return selectedAction;
    }

}
