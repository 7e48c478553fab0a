/*
 * Gives one place to reach a view's menu bar spec, action registry, action properties registry and
 * configurable button states, on top of the frame access and toolbar spec configuration it
 * inherits.
 */
package com.zalrizo.view.framework;

import com.zalrizo.view.IFrameProvider;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IButtonStateConfigurable;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.IToolBarSpecConfigurable;

public interface IViewActionDataProvider
 extends IFrameProvider,
         IToolBarSpecConfigurable
{
    /** A way to acquire the menu bar. **/
    IMenuSpec getMenuBarSpec();
    void setMenuBarSpec( IMenuSpec menuSpec );
    IActionRegistry getActionRegistry();
    IActionPropertiesRegistry getActionPropertiesRegistry();

    //*** Button states ***//
    IButtonStateConfigurable getConfigurableButtonStates();
}
