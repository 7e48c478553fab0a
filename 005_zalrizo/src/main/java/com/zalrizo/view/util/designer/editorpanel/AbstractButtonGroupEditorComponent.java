/*
 * Base for editors that show a field as a set of buttons, one per active part of the binding.
 * isMultiSelectionAllowed chooses between a single-choice ButtonGroup and independent multi-select
 * buttons. setupRelations wires each button into the group and its listeners, fillValue reads the
 * selected buttons back into a Value, and setValue pushes a space-separated value onto the
 * buttons. A part either carries its own value or, as an arbitrary option, defers to a dependent
 * component.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

public abstract class AbstractButtonGroupEditorComponent 
  	extends GroupEditorComponent<GroupEditorComponentMetaData> 
{

  /**
   * Registered on every button, so each click re-runs updateDependentComponentsEnabledState.
   */
  protected ActionListener dependentCompEnabler_ = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      updateDependentComponentsEnabledState();
    }
  }; 

  protected javax.swing.ButtonGroup bg_;

  
  
  /**
   * In single-selection mode the first selected part decides: it supplies its own value or
   * whatever its dependent component fills, and the method returns false if no selected part
   * supplies either. In multi-selection mode every selected part contributes, dependent values
   * only when their fillValue succeeds. For example, selected parts "A" and "C" give "A C", and no
   * selection gives null.
   */
  public boolean fillValue(Object user, Value value) {
    IBinding groupEditorBinding = getBinding();

    List<Value> vals = new ArrayList<Value>();
    
    IBinding.IActivePart[] activeParts = groupEditorBinding.getActiveParts();
    for (IBinding.IActivePart eachActivePart : activeParts) {
      final String componentId = eachActivePart.getComponentId();
      
      final AbstractButton ab = (AbstractButton)getAWTComponentModel().getComponent(componentId);
      
      if (!ab.isSelected()) continue;
      
      final Value ownValue = eachActivePart.getOwnValue();
      final IEditorComponent dependentComponent = eachActivePart.getDependentComponent();
      
      if (ownValue != null) {
        if (!isMultiSelectionAllowed()) {
          value.setValue(ownValue);
          return true;
        }
        vals.add(ownValue);
      } else if (dependentComponent != null) {
        if (!isMultiSelectionAllowed()) {
          return dependentComponent.fillValue(user, value);
        } else {
          Value depVal = new Value();
          boolean ok = dependentComponent.fillValue(user, depVal);
          if (ok) vals.add(depVal);
        }
      }
    }
    if (isMultiSelectionAllowed()) {
      value.setValue(getValue(vals));
      return true;
    }
    return false;
  }

  
  public void setValue(Value newValue) {
    // Each part's own value is looked up among the space-separated tokens. In multi-selection mode
    // buttons that do not match are cleared. In single mode the first match is selected and the
    // ButtonGroup deselects the rest.
    Collection<String> selectedIds = getValues(newValue);
    
    boolean matched = false;
    
    IBinding groupEditorBinding = getBinding();
    for (IBinding.IActivePart cfg : groupEditorBinding.getActiveParts()) {
      // An active part without an own value (an arbitrary option) matches no id here.
      String id = cfg.getOwnValue() == null ? null : cfg.getOwnValue().stringValue();
      AbstractButton ab = (AbstractButton)getAWTComponentModel().getComponent(cfg.getComponentId());
      if (selectedIds.contains(id)) {
        ab.setSelected(true);
        if (matched == false) matched = true;
        if (!isMultiSelectionAllowed()) {
          break;
        }
      } else if (isMultiSelectionAllowed()) {
        ab.setSelected(false);
      }
    }
    // When nothing matched in single mode, the selection falls back to the single arbitrary option
    // if there is one. With no such option the group is left with no selection.
    if (!matched && !isMultiSelectionAllowed()) {
      
      IBinding.IActivePart arbitraryPart = null;
      int arbitraryPartCount = 0;
      getButtonGroup().clearSelection();
      
      for (IBinding.IActivePart cfg : groupEditorBinding.getActiveParts()) {
        if (cfg.getOwnValue() == null) {
          arbitraryPart = cfg;
          arbitraryPartCount++;
        }
      }
      if (arbitraryPartCount > 1) {
        throw new IllegalStateException("Cannot perform setValue operation on a group " + 
            "with more than one arbitrary options");
      }
      if (arbitraryPart != null) {
        String id = arbitraryPart.getComponentId();
        AbstractButton ab = (AbstractButton)getAWTComponentModel().getComponent(id);
        ab.setSelected(true);
      }
    }
  }


  protected void setupRelations() {
	  IBinding.IActivePart[] parts = getBinding().getActiveParts();
	  for (IBinding.IActivePart inner : parts) {
		  String id = inner.getComponentId();
		  AbstractButton button = (AbstractButton)getAWTComponentModel().getComponent(id);
		  if (!isMultiSelectionAllowed()) {
			  getButtonGroup().add(button);
	      }
		  button.addActionListener(dependentCompEnabler_);
		  button.addActionListener(getDefaultEditorListener());
	  }
  }

  /**
   * A dependent component is enabled only if the base rule allows it and the part's own button is
   * enabled.
   */
  protected boolean isDependentComponentEnabled(IBinding.IActivePart part) {
	boolean res = super.isDependentComponentEnabled(part);
	if (res) {
      String id = part.getComponentId();
      AbstractButton button = (AbstractButton)getAWTComponentModel().getComponent(id);
      res = button.isEnabled();
	}
	return res;
  }
  
  private ButtonGroup getButtonGroup() {
	if (bg_ == null) {
	  bg_ = new ButtonGroup();
	}
	return bg_;
  }
  
  /**
   * Splits a stored value into its space-separated tokens, the counterpart of getValue.
   */
  public static Collection<String> getValues(Value value) {
    return Arrays.asList(UtilityFunctions.getTokens(value.stringValue(), 
        " ",
        true,
        true));
  }
  
  public static String getValue(Collection<Value> values) {
    return values.isEmpty() ? null : UtilityFunctions.objectArrayToString(
        values.toArray(), " ", null);
  }

  public abstract boolean isMultiSelectionAllowed();
}
