/*
 * Receives ELTResultsEvent notifications through one callback, as a standard Java EventListener.
 */
package com.zalrizo.eltrader.view.engine.tools.queryresults;

import java.util.EventListener;

public interface IELTResultsListener extends EventListener {
    public void processResultEvent(ELTResultsEvent event);
}
