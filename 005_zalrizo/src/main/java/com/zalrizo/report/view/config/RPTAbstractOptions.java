/*
 * Keeps a listener list for options objects that holds each listener either directly or through a
 * WeakReference, and notifies every live one on fireDataChanged. Weakly held listeners whose
 * referents have been collected are pruned only while an event is being fired, so stale entries
 * stay until the next firing; uninitialize empties the list.
 */
package com.zalrizo.report.view.config;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class RPTAbstractOptions implements IRPTOptions {

  // Holds listeners directly or wrapped in weak references
  private List<Object> listeners = new ArrayList<Object>();

  public void addChangeListener(PropertyChangeListener listener) {
    listeners.add(listener);
  }

  public void removeChangeListener(PropertyChangeListener listener) {
    listeners.remove(listener);
  }

  public void addWeakChangeListener(PropertyChangeListener listener) {
    listeners.add(new WeakReference(listener));
  }

  public void fireDataChanged() {
    // Null property name and values follow the PropertyChangeEvent convention for an unspecified
    // change.
    fireDataChanged(new PropertyChangeEvent(this, null, null, null));
  }

  public void fireDataChanged(PropertyChangeEvent event) {
    for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
      Object listenerOrWeakRef = iterator.next();
      PropertyChangeListener listener = null;

      // A cleared reference means the listener was garbage collected, so it is removed through the
      // iterator, which avoids a ConcurrentModificationException, and skipped.
      if (listenerOrWeakRef instanceof WeakReference) {
        listener = (PropertyChangeListener) ((WeakReference) listenerOrWeakRef).get();
        if (listener == null) {
          iterator.remove();
          continue;
        }
      } else {
        listener = (PropertyChangeListener) listenerOrWeakRef;
      }

      listener.propertyChange(event);
    }
  }

  /**
   * @see com.zalrizo.report.view.config.IRPTOptions#uninitialize()
   */
  public void uninitialize() {
    listeners.clear();
  }
}
