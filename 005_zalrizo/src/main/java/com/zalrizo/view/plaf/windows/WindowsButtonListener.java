/*
 * Extends the Windows button listener so that the accelerator of a button's Action works as a
 * window-wide shortcut that clicks the button. The binding lives in the button's
 * WHEN_IN_FOCUSED_WINDOW UI input map and points to the "doClick" entry that
 * installKeyboardActions puts in the action map. The binding is added when the button gains an
 * ancestor and dropped when it loses one. It also moves when the button's action, or that action's
 * ACCELERATOR_KEY, changes. The listener also passes mouse modifiers to context-aware actions, can
 * fire on press instead of release, and passes focus on from disabled buttons.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.VRiseButton;
import com.zalrizo.view.VRootPane;
import com.zalrizo.view.action.AbstractActionChangeListener;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.framework.action.IInputContextAction;
import com.zalrizo.view.framework.action.InputActionContext;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ButtonModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.plaf.ComponentInputMapUIResource;

public class WindowsButtonListener
  extends com.sun.java.swing.plaf.windows.WindowsButtonListener {

  /**
   * Backs the "doClick" action-map entry, so a matched accelerator calls doClick on the source
   * button.
   */
  protected static class ClickAction
    extends AbstractAction {

    public void actionPerformed(ActionEvent e) {
      ((AbstractButton)e.getSource()).doClick();
    }

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

  }

  protected static class ActionAcceleratorListener
    extends AbstractActionChangeListener {
    ActionAcceleratorListener(Object target, Action action) {
      super(target, action);
    }

    /**
     * The old and new accelerator values may each be a KeyStroke or a string, which is parsed with
     * KeyStroke.getKeyStroke.
     */
    protected void processPropertyChange(PropertyChangeEvent e) {
      String property = e.getPropertyName();
      if (Action.ACCELERATOR_KEY.equals(property)) {
        // The target is the WindowsButtonListener that propertyChange passed as this when creating
        // this listener.
        WindowsButtonListener listener = (WindowsButtonListener)getTarget();
        if (listener != null) {
          Object oldValue = e.getOldValue();
          KeyStroke oldAccelerator = oldValue instanceof KeyStroke ?
                                     (KeyStroke)oldValue : KeyStroke.getKeyStroke((String)e.getOldValue());
          Object newValue = e.getNewValue();
          KeyStroke newAccelerator = newValue instanceof KeyStroke ?
                                     (KeyStroke)newValue : KeyStroke.getKeyStroke((String)e.getNewValue());
          listener.updateButtonAcceleratorBinding(oldAccelerator, newAccelerator);
        }
      }
    }
  }

  private AbstractButton button;
  private ActionAcceleratorListener acceleratorListener;
  /**
   * Set only after this listener installs its own input map, so uninstall removes only a map that
   * this listener created.
   */
  private boolean acceleratorMapInstalled = false;
  /**
   * Set after a press has triggered a synthetic release, so the real release that follows is
   * skipped once.
   */
  private boolean ignoreRelease;
  public WindowsButtonListener(AbstractButton b)
  {
    super(b);
    button = b;
    // updateButtonAcceleratorBinding adds a binding only while the button is displayable. For that
    // reason the binding is registered when the button gets an ancestor and removed when it loses
    // one.
    button.addAncestorListener(new AncestorListener() {
      public void ancestorAdded(AncestorEvent event) {
        // register key binding
        Action action = button.getAction();
        if (action == null) return;
        KeyStroke accelerator = ActionUtilities.getAcceleratorKeyStroke(action);
        updateButtonAcceleratorBinding(null, accelerator);
      }

      public void ancestorRemoved(AncestorEvent event) {
        // unregister key binding
        Action action = button.getAction();
        if (action == null) return;
        KeyStroke accelerator = ActionUtilities.getAcceleratorKeyStroke(action);
        updateButtonAcceleratorBinding(accelerator, null);
      }

      public void ancestorMoved(AncestorEvent event) {
      }
    });
  }

  /**
   * When the action changes, the accelerator listener moves from the old action to the new one and
   * the binding follows. One listener instance is reused across all actions.
   */
  public void propertyChange(PropertyChangeEvent e) {
    super.propertyChange(e);
    String prop = e.getPropertyName();
    if ("action".equals(prop)) {
      KeyStroke oldAccelerator = null;
      KeyStroke newAccelerator = null;
      // remove listener from old action and get the old accelerator
      if (acceleratorListener != null) {
        Action action = (Action)e.getOldValue();
        if (action != null) {
          action.removePropertyChangeListener(acceleratorListener);
          oldAccelerator = ActionUtilities.getAcceleratorKeyStroke(action);
        }
      }
      // add listener to new action and get the new accelerator
      Action action = (Action)e.getNewValue();
      if (action != null) {
        if (acceleratorListener == null) {
          acceleratorListener = new ActionAcceleratorListener(this, action);
        }
        action.addPropertyChangeListener(acceleratorListener);
        newAccelerator = ActionUtilities.getAcceleratorKeyStroke(action);
      }
      // register key binding
      updateButtonAcceleratorBinding(oldAccelerator, newAccelerator);
    }
    // mnemonic
    else if ("mnemonic".equals(prop)) {
      // Passing the same keystroke as both old and new removes the binding and puts it back. This
      // re-registers it after the mnemonic change and refreshes a VRiseButton tooltip.
      KeyStroke newAccelerator = null;
      // get the accelerator of the button's action
      AbstractButton button = (AbstractButton)e.getSource();
      Action action = button.getAction();
      if (action != null) {
        newAccelerator = ActionUtilities.getAcceleratorKeyStroke(action);
      }
      // register key binding
      updateButtonAcceleratorBinding(newAccelerator, newAccelerator);
    }
  }

  /**
   * Clears a pressed state left by a button other than the left one when the pointer re-enters the
   * button.
   */
  public void mouseEntered(MouseEvent e) {
    AbstractButton b = (AbstractButton)e.getSource();
    if (b.contains(e.getX(), e.getY())) {
      ButtonModel m = b.getModel();
      if (m.isPressed() && !SwingUtilities.isLeftMouseButton(e)) {
        m.setPressed(false);
      }
    }
    super.mouseEntered(e);
  }

  /**
   * ignoreRelease is reset after every release, so at most one release is skipped.
   */
  public void mouseReleased(MouseEvent e) {
    if (!ignoreRelease) {
      AbstractButton b = (AbstractButton)e.getSource();
      Action action = b.getAction();
      // if we have an action set its context
      if (action instanceof IInputContextAction) {
        // The release's modifier keys are handed to the action before the inherited handler fires
        // it.
        InputActionContext inputActionContext = new InputActionContext(e.getModifiers());
        ((IInputContextAction)action).setInputContext(inputActionContext);
      }
      super.mouseReleased(e);
    }
    ignoreRelease = false;
  }

  public void mousePressed(MouseEvent e) {
    super.mousePressed(e);
    AbstractButton b = (AbstractButton)e.getSource();
    // When client property performActionOnMousePressed is TRUE, a synthetic release is sent at
    // once so the button fires on press. ignoreRelease then makes the real release do nothing.
    if (Boolean.TRUE.equals(b.getClientProperty("performActionOnMousePressed"))) {
      ignoreRelease = false;
      mouseReleased(new MouseEvent(
        (Component)e.getSource(),
        MouseEvent.MOUSE_RELEASED,
        e.getWhen(),
        e.getModifiers(),
        e.getX(),
        e.getY(),
        e.getClickCount(),
        e.isPopupTrigger()));
      ignoreRelease = true;
    }
  }

  public void focusGained(FocusEvent e) {
    super.focusGained(e);
    AbstractButton b = (AbstractButton)e.getSource();
    if (!b.isEnabled()) {
      // a disabled button passes the focus on
      b.transferFocus();
      b.repaint();
    }
  }

  /**
   * When the pane is showing, the default button goes back to the VRootPane's custom default. On
   * any other root pane, an existing default button is cleared.
   */
  public void focusLost(FocusEvent e) {
    AbstractButton b = (AbstractButton)e.getSource();
    JRootPane jRootPane = b.getRootPane();
    if (jRootPane != null) {
      if (jRootPane instanceof VRootPane && jRootPane.isShowing()) {
        VRootPane vRootPane = (VRootPane)jRootPane;
        jRootPane.setDefaultButton(vRootPane.getCustomDefaultButton());
      } else {
        if (jRootPane.getDefaultButton() != null) {
          jRootPane.setDefaultButton(null);
        }
      }
    }
    b.repaint();
  }


  /**
   * {@inheritDoc}.
   */
  public void installKeyboardActions(JComponent c) {
    // Nothing is installed while the "#lastUIChange#" client property is non-null.
    // uninstallKeyboardActions makes the same check, so installing and removing stay paired.
    if (c.getClientProperty("#lastUIChange#") == null) {
      super.installKeyboardActions(c);
      ActionMap actionMap = c.getActionMap();
      actionMap.put("doClick", new ClickAction()); // for button accelerator invocation
    }
  }

  /**
   * {@inheritDoc}.
   */
  public void uninstallKeyboardActions(JComponent c) {
    if (c.getClientProperty("#lastUIChange#") == null) {
      if (acceleratorMapInstalled) {
        // Replacing the map with null detaches the whole WHEN_IN_FOCUSED_WINDOW UI map that this
        // listener installed.
        SwingUtilities.replaceUIInputMap(c, JComponent.WHEN_IN_FOCUSED_WINDOW, null);
        acceleratorMapInstalled = false;
      }
      super.uninstallKeyboardActions(c);
    }
  }

  protected void checkOpacity(AbstractButton b) {
  }

  /**
   * The old keystroke is removed whenever a UI map exists, but a new one is added only while the
   * button is displayable, and the map is created when it is first needed. For example, if a shown
   * button's action changes its accelerator from Ctrl+S to Ctrl+D, Ctrl+S is removed and Ctrl+D is
   * mapped to doClick.
   */
  protected void updateButtonAcceleratorBinding(KeyStroke oldAccelerator, KeyStroke newAccelerator) {
    InputMap inputMap = SwingUtilities.getUIInputMap(button, JComponent.WHEN_IN_FOCUSED_WINDOW);
    if (inputMap != null) {
      if (oldAccelerator != null) {
        inputMap.remove(oldAccelerator);
      }
    }
    if (button.isDisplayable()) {
      if (newAccelerator != null) {
        if (inputMap == null) {
          inputMap = new ComponentInputMapUIResource(button);
          SwingUtilities.replaceUIInputMap(button, JComponent.WHEN_IN_FOCUSED_WINDOW, inputMap);
          acceleratorMapInstalled = true;
        }
        inputMap.put(newAccelerator, "doClick");
      }
    }
    // update button tooltip
    if (button instanceof VRiseButton) {
      ((VRiseButton)button).updateTooltip();
    }
  }
}
