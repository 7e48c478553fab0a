/*
 * Gives access to the view container that a report frame holds.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.report.view.IRPTViewContainer;

public interface IRPTFrame
{
    IRPTViewContainer getViewContainer();
}
