package com.zalrizo.view.menu;

import com.zalrizo.util.IInitializable;
import com.zalrizo.util.INamed;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.action.IActionContext;

/**
 * IToolPanelBuilder
 *
 * Tool panel builder used by menu builders
 * used to create tool panels
 *
 */
public interface IToolPanelBuilder extends IInitializable, INamed {
    /**
     * DynamicMenuRegistry calls initialize with the XML config, when one exists, before calling
     * this or getName.
     */
    public VToolPanel createToolPanel(IActionContext actionContext);
}
