package com.zalrizo.view.action;

/**
 * Interface of action specification for the <code>MacroAction</code>.
 */
public interface IMacroActionSpec extends IActionSpec {

    /**
     * Returns the array of identifiers of sub-actions,
     * which should be executed when the macro-action is performed.
     * @return An array of sub-action identifiers.
     */
    Object[] getSubActionIds();

}
