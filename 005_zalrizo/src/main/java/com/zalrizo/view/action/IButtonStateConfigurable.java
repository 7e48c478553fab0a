/*
 * Declares reading and writing ButtonStateSettings for one action identifier.
 */
package com.zalrizo.view.action;

public interface IButtonStateConfigurable {
    ButtonStateSettings getStateSettings(Object actionId);

    void setStateSettings(Object actionId, ButtonStateSettings buttonState);

} // eof IButtonStateConfigurable
