/*
 * Gives callers an AWT parent frame and a tool panel container group.
 */
package com.zalrizo.view;

import java.awt.Frame;

public interface IFrameProvider {
    public Frame getParentFrame();
    
    public ToolPanelContainerGroup getToolPanelContainerGroup();
}
