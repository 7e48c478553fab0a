/*
 * Base sub-view that supplies the shared parts and leaves the name and component to subclasses.
 * Header buttons are built once through the subclass's createQuickButtons and kept until
 * clearHeaderButtons. A PropertyChangeSupport is created lazily for listeners and events. Default
 * editor activation parameters name the view, and a static helper picks which action id to run on
 * a selection change. Focus goes to the view component unless a subclass overrides it.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.RPTConfigurableActionsSpec;
import com.zalrizo.util.UtilityFunctions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

public abstract class RPTAbstractSubView implements IRPTSubView {

  /**
   * Created only when the first non-null listener is added; until then firePropertyChange does
   * nothing.
   */
  private PropertyChangeSupport changeSupport;

  @Override
  public IRPTEditorActivationParameters getEditorActivationParameters(ActionEvent ev) {
    // One parameter, "view", paired with this sub-view's name.
    return new RPTEditorActivationParameters(new Object[] {"view"}, new Object[] {getName()});
  }

  private AbstractButton[] headerButtons;

  protected void clearHeaderButtons() {
    headerButtons = null;
  }

  @Override
  public AbstractButton[] getHeaderButtons() {
    // Buttons are built on the first request and the same array is returned afterwards, so a
    // subclass must call clearHeaderButtons for new buttons to be built.
    if (headerButtons == null) {
      List<AbstractButton> buttons = new ArrayList<AbstractButton>();
      createQuickButtons(buttons);
      headerButtons = new AbstractButton[buttons.size()];
      buttons.toArray(headerButtons);
    }
    return headerButtons;
  }

  protected abstract void createQuickButtons(List<AbstractButton> buttons);


  @Override
  public Component getFirstFocusCycleComponent() {
    return getViewComponent();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    if (listener == null) {
      return;
    }
    if (changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
    changeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    if (listener == null) {
      return;
    }
    if (changeSupport == null) {
      return;
    }
    changeSupport.removePropertyChangeListener(listener);
  }

  protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    if (changeSupport == null) {
      return;
    }
    changeSupport.firePropertyChange(propertyName, oldValue, newValue);
  }

  @Override
  public String toString() {
    return super.toString() + "[name=" + getName() + "]";
  }

  protected static String getSelectionChangeActionId(RPTConfigurableActionsSpec spec, IRPTRecord[] records,
                                                     List previousRecords, List selectedRecords) {
    String id;
    // When no records are given, the selection-cleared action is chosen.
    if (UtilityFunctions.isEmpty(records)) {
      id = spec.getOnSelectionClearedActionId();
    } else {
      // current means more than one record is now selected; fromEmpty means the selection grew to
      // that from at most one record. For example, with 1 previous and 3 selected, both are true,
      // so unless multi-selection is ignored the cleared-instead flag chooses between the changed
      // and cleared actions.
      boolean current = selectedRecords.size() > 1;
      boolean fromEmpty = previousRecords.size() <= 1 && current;
      if (selectedRecords.size() == 1) {
        //single selection
        id = spec.getOnSelectionChangedActionId();
      } else if (current && spec.isIgnoreMultiSelection()) {
        id = null;
      } else if (fromEmpty) {
        id = !spec.isPerformOnSelectionClearedInsteadOfOnSelectionChanged() ?
            spec.getOnSelectionChangedActionId() : spec.getOnSelectionClearedActionId();
      } else {
        id = spec.isIgnoreMultiSelection() ? null : spec.getOnSelectionChangedActionId();
      }
    }
    return id;
  }

}
