/*
 * Adapter-style listener with empty menu-opened and menu-closed callbacks, so subclasses override
 * only the events they need.
 */
package com.zalrizo.view;

import java.util.EventListener;

public abstract class VRiseButtonListener implements EventListener
{
    public void onMenuOpened(VRiseButtonEvent e){};  
    public void onMenuClosed(VRiseButtonEvent e){};  
}
