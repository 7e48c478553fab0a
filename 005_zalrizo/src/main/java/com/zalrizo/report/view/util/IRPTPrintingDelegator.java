package com.zalrizo.report.view.util;

import java.awt.Component;

/**
 * Used in printing routine to resolve the situation
 * when view has additional controls (like Filter view has)
 * and to print one of this controls entire view should be printed.
 */
public interface IRPTPrintingDelegator {

    /** Returns component moved to unviewable state and prepared for streamlession render.
     * This methods is NOT equivalent to getViewComponent but produces different result.
     * Typicaly implementation creates new component and copy all settings from original one.
     */
    public Component getComponentForPrinting();
}
