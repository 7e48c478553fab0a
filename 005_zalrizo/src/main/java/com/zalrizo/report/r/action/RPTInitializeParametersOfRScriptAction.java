package com.zalrizo.report.r.action;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.r.RUtilityFunctions;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IActionProperties;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * The action to take the stored parameter values of specific action and run the script
 * with these values assigned to the <code>params</code> variable.
 */
public class RPTInitializeParametersOfRScriptAction extends AbstractConfiguredAction<RPTInitializeParametersOfRScriptActionSpec>{
    
    /**
     * Constructs the action from the given configuration.
     * @param schemeConfiguration the configuration of the action
     */
    public RPTInitializeParametersOfRScriptAction(IActionProperties schemeConfiguration){
        super(schemeConfiguration);
    }

    @Override
    public Class<RPTInitializeParametersOfRScriptActionSpec> getSpecClass() {
        return RPTInitializeParametersOfRScriptActionSpec.class;
    }
    
    public void actionPerformed(ActionEvent e) {
        RPTInitializeParametersOfRScriptActionSpec spec = getSpec();
        // Throws ClassCastException unless the id names a RPTPassParametersToRScriptAction; the
        // spec editor offers only that class.
        RPTPassParametersToRScriptAction passAction = (RPTPassParametersToRScriptAction)ActionUtilities.findDefaultOrCustomAction(spec.getPassActionId());
        Component component = (Component)e.getSource();
        // Reads the values last saved by the pass action without showing its dialog; null when
        // none are stored.
        String list = passAction.generateList(component);
        GlobalSystem.getLogFacility().debug().write(2, list);
        StringBuilder scriptBuilder = new StringBuilder();
        // The assignment comes first so the user script can read params. Example: "params <-
        // list("a"=1)" followed by a newline and the script. With nothing stored it becomes
        // "params <- NULL".
        scriptBuilder.append("params <- ").append(list != null ? list : "NULL").append('\n');
        scriptBuilder.append(spec.getScript());
        String script = RUtilityFunctions.prepareScript(scriptBuilder.toString(), new String[0]);
        RUtilityFunctions.executePreparedScript(script, false);
    }
}
