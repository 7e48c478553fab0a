package com.zalrizo.report.r.action;

import com.zalrizo.util.r.RUtilityFunctions;
import com.zalrizo.view.action.IActionSpec;

import java.util.Objects;

/**
 * The specification for running R script.
 */
public class RPTExecuteRScriptActionSpec implements IActionSpec {

    private String script;

    /**
     * Derived from script in the constructor and never reassigned, so the two fields always match.
     */
    private String preparedScript;

    /**
     * Constructs specification with R script.
     * 
     * @param script the R script
     */
    public RPTExecuteRScriptActionSpec(String script) {
        this.script = script;
        // Runs on every construction, including each conversion from stored XML.
        this.preparedScript = RUtilityFunctions.prepareScript(script, new String[0]);
    }

    /**
     * Returns the R script.
     * 
     * @return the R script
     */
    public String getScript() {
        return script;
    }

    /**
     * Returns the R script in prepared form.
     * 
     * @return the prepared R script
     */
    public String getPreparedScript() {
        return preparedScript;
    }

    /**
     * Only the raw script is compared, since the prepared form is derived from it.
     */
    public boolean equalsTo(IActionSpec otherSpec) {
        return (otherSpec instanceof RPTExecuteRScriptActionSpec) &&
               (Objects.equals(this.script, ((RPTExecuteRScriptActionSpec)otherSpec).script));
    }

}
