package com.zalrizo.view;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * An interface for the vertically expandable panels.
 */
public interface IVExpandablePanel
{
    public void setExpanded(boolean expanded);
    public boolean isExpanded();
    public JPanel getContentPanel();
    /**
     * Typed as JComponent, so the control need not be a button.
     */
    public JComponent getControlButton();
}
