package com.zalrizo.view.action;

/**
 * Interface of the action specification.
 * It is used for configuration of an action.
 */
public interface IActionSpec {

    /**
     * The method answes are these specifications equal or not.
     * @param s an object to be compared with this specification.
     * @return Returns <code>true</code> if the specifications are
     *         equal, otherwise returns <code>false</code>.
     */
    boolean equalsTo(IActionSpec s);

}
