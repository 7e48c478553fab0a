package com.zalrizo.report.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;

import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * An element spec editor that can be updated from a source spec, defaulted from a
 * template spec, and supports extra actions and property change listeners.
 */
public interface IRPTCustomElementSpecEditor extends IRPTElementSpecEditor {

  /**
   * Call this method each time the source spec is updated. This method is used to update the editor with the new source spec.
   * The implementor is responsible for updating the editor's content and send property changed events as applicable to listeners.
   *
   * @param sourceSpec the source spec from which the editor component should default.
   * @param stateQuery a helper used for querying about the parameter panel current state.
   * @param editable true if the editor should be editable; false otherwise.
   */
  public void updateForSourceSpec(IRPTElementSpec sourceSpec, IRPTStateQuery stateQuery, boolean editable);

  /**
   * Sets the template element spec to be used to default the editor.
   *
   * @param templateElementSpec the template element spec to be used.
   */
  public void setTemplateElementSpec(IRPTElementSpec templateElementSpec);

  /**
   * Installs pluggable actions provided by the user.
   *
   * @param extraActions the array of actions to be installed on the editor.
   */
  public void setExtraActions(Action[] extraActions);

  /**
   * Adds a property change listener.
   *
   * @param propertyName the name of the property for which the listener will listen on property changes.
   * @param listener the listener that will be notified of property change.
   */
  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

  /**
   * Removes a property change listener.
   *
   * @param propertyName the name of the property that the listener should be removed from.
   * @param listener the listener that should be removed.
   */
  public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

}
