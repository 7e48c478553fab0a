/*
 * Receives ELTMsgSelectionEvent notifications through a single callback, as a standard Java
 * EventListener.
 */
package com.zalrizo.eltrader.view.engine.tools.queryresults;

import java.util.EventListener;

public interface IELTMsgSelectionListener extends EventListener {
    public void processMsgSelectionEvent(ELTMsgSelectionEvent event);
}
