/*
 * Keeps a two-way registry between string ids and the AWT components they name, backed by a
 * DualHashMap so lookups run from id to component and from component back to id; editor components
 * use it to turn the ids in their bindings into live widgets.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.DualHashMap;

import java.awt.Component;
import java.util.Collection;
import java.util.Set;

public class AWTComponentModel implements IAWTComponentModel {

  private final DualHashMap<String, Component> components = new DualHashMap<String, Component>();
  
  public void addComponent(String id, Component component) {
    components.put(id, component);
  }
  
  public Component getComponent(String componentId) {
    return components.getValue(componentId);
  }
  
  public String getComponentId(Component component) {
    return components.getKey(component);
  }
  
  public Set<String> getAllComponentIds() {
    return components.keySet();
  }
  
  public Collection<Component> getAllComponents() {
    return components.valueSet();
  }

  public boolean containsComponent(String id) {
    // An id that is mapped to null counts as absent, not just an id that was never added.
    return components.containsKey(id) && (getComponent(id) != null);
  }
}
