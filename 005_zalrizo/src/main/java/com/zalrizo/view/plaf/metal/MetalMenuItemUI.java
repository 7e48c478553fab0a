/*
 * Keeps a menu item's accelerator in step with its Action and passes mouse modifiers to
 * context-aware actions. Each change of the item's "action" property moves the accelerator
 * listener from the old Action to the new one and copies the new keystroke to the item. Later
 * "AcceleratorKey" changes on the Action come back through updateButtonAcceleratorBinding.
 * ContextMouseInputHandler stores the release event's modifiers on an IInputContextAction before
 * the base handler acts.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.action.AbstractActionChangeListener;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.framework.action.IInputContextAction;
import com.zalrizo.view.framework.action.InputActionContext;

import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuItemUI;

public class MetalMenuItemUI extends BasicMenuItemUI {
  private ActionAcceleratorListener acceleratorListener;
  private ActionPropertyListener actionPropertyListener;

  public static ComponentUI createUI(JComponent c) {
    return new MetalMenuItemUI();
  }

  @Override
  protected void installListeners() {
    super.installListeners();
    actionPropertyListener = new ActionPropertyListener();
    menuItem.addPropertyChangeListener(actionPropertyListener);
  }

  @Override
  protected void uninstallListeners() {
    super.uninstallListeners();
    if (actionPropertyListener != null) {
      menuItem.removePropertyChangeListener(actionPropertyListener);
      actionPropertyListener = null;
    }
    // The accelerator listener sits on the item's current Action, so it is detached from that one.
    if (acceleratorListener != null && menuItem.getAction() != null) {
      menuItem.getAction().removePropertyChangeListener(acceleratorListener);
    }
    acceleratorListener = null;
  }

  @Override
  protected MouseInputListener createMouseInputListener(JComponent c) {
    return new ContextMouseInputHandler();
  }

  protected class ActionPropertyListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if ("action".equals(evt.getPropertyName())) {
        AbstractButton b = (AbstractButton) evt.getSource();
        // When a listener was attached before, the old Action is unhooked and the shown
        // accelerator is cleared, so an item that loses its Action also loses its keystroke.
        if (acceleratorListener != null) {
          Action oldValue = (Action) evt.getOldValue();
          if (oldValue != null) {
            oldValue.removePropertyChangeListener(acceleratorListener);
            acceleratorListener = null;
          }
          updateButtonAcceleratorBinding(null);
        }
        Action action = (Action) evt.getNewValue();
        if (action != null) {
          if (acceleratorListener == null) {
            // The target is this property listener; ActionAcceleratorListener casts it back to
            // reach updateButtonAcceleratorBinding.
            acceleratorListener = new ActionAcceleratorListener(this, action);
          }
          action.addPropertyChangeListener(acceleratorListener);
          KeyStroke accKey = ActionUtilities.getAcceleratorKeyStroke(action);
          updateButtonAcceleratorBinding(accKey);
        }
      }
    }

    public void updateButtonAcceleratorBinding(KeyStroke accKey) {
      // Clearing first makes setAccelerator fire a change even when the new keystroke equals the
      // current one.
      menuItem.setAccelerator(null);
      menuItem.setAccelerator(accKey);
    }
  }

  protected static class ActionAcceleratorListener extends AbstractActionChangeListener {
    ActionAcceleratorListener(Object target, Action action) {
      super(target, action);
    }

    @Override
    protected void processPropertyChange(PropertyChangeEvent e) {
      if ("AcceleratorKey".equals(e.getPropertyName())) {
        ActionPropertyListener target = (ActionPropertyListener) (getTarget());
        if (target != null) {
          // The key may be a KeyStroke or a string. A string is parsed by KeyStroke.getKeyStroke,
          // and a null value yields null, which clears the accelerator.
          Object accKey = e.getNewValue();
          target.updateButtonAcceleratorBinding(accKey instanceof KeyStroke ? (KeyStroke)accKey : KeyStroke.getKeyStroke((String) e.getNewValue()));
        }
      }
    }
  }

  protected class ContextMouseInputHandler extends BasicMenuItemUI.MouseInputHandler {
    protected ContextMouseInputHandler() { super(); }

    @Override
    public void mouseReleased(MouseEvent e) {
      Action action = menuItem.getAction();
      if (action instanceof IInputContextAction) {
        IInputContextAction contextAction = (IInputContextAction) action;
        // Set before super.mouseReleased, since the base handler is what fires the item's action.
        InputActionContext context = new InputActionContext(e.getModifiers());
        contextAction.setInputContext(context);
      }
      super.mouseReleased(e);
    }
  }
}
