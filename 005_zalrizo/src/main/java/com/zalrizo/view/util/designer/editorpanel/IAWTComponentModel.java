/*
 * Maps string component ids to AWT components and back, and lists every id it knows.
 */
package com.zalrizo.view.util.designer.editorpanel;

import java.awt.Component;
import java.util.Set;

public interface IAWTComponentModel {
    Component getComponent(String componentId);
    String getComponentId(Component component);
    Set<String> getAllComponentIds();
}
