/*
 * Declares one call that stores a recent selection and one that applies it.
 */
package com.zalrizo.report.view.util;

public interface IRPTRecentSelectionProvider {

    public void applyRecentSelection();
    public void storeRecentSelection();
}
