/*
 * Declares a tabbed container that exposes its main AWT component, adds named tabs, and reads or
 * replaces the selected tab.
 */
package com.zalrizo.view.util.resourcemanager.app;

import java.awt.Component;

import javax.annotation.Nonnull;

public interface IResourceManagerTabComponent {

    @Nonnull
    Component getMainComponent();

    void addTab(@Nonnull String tabName, Component tabComponent);
    
    void replaceSelectedTabComponent(Component tabComponent);
    
    String getSelectedTabName();
    
}
