/*
 * Carries out one board action handed to it.
 */
package com.zalrizo.view.util.designer.palette;

public interface IBoardActionExecutor {

    public void executeAction(IBoardAction action);

}
