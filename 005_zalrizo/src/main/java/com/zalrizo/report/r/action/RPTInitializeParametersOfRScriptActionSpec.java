/*
 * Holds the settings of the action that prefixes an R script with stored parameters: the id of the
 * parameter-passing action to look up, and the script text. Both fields start null and are filled
 * through the setters, as the converter and the editor do.
 */
package com.zalrizo.report.r.action;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.action.IActionSpec;

public class RPTInitializeParametersOfRScriptActionSpec implements IActionSpec{

    private String passActionId;
    
    private String script;
    
    public boolean equalsTo(IActionSpec otherSpec) {
        boolean result = false;
        if(otherSpec instanceof RPTInitializeParametersOfRScriptActionSpec){
            RPTInitializeParametersOfRScriptActionSpec theSpec = (RPTInitializeParametersOfRScriptActionSpec)otherSpec;
            // Two specs match only if both the pass-action id and the script are equal under
            // UtilityFunctions.eq; a spec of any other type gives false.
            result = UtilityFunctions.eq(this.getPassActionId(), theSpec.getPassActionId()) &&
                     UtilityFunctions.eq(this.getScript(), theSpec.getScript());
        }
        return result;
    }

    public String getPassActionId() {
        return passActionId;
    }

    public void setPassActionId(String passActionId) {
        this.passActionId = passActionId;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    @Override
    public String toString() {
        return "RPTInitializeParametersOfRScriptActionSpec [passActionId: " + passActionId + ", script: " + script + "]";
    }

}
