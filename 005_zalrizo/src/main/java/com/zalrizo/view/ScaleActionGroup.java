package com.zalrizo.view;

import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionGroup;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * An implementation of the <code>ActionGroup</code> interface to assist others
 * with scaling a view or controls within a view.
 */
public abstract class ScaleActionGroup implements IActionGroup {

    /**
     * The action used to reduce the scale/size
     */
    private IAction minimizeAction = createMinimizeAction();

    /**
     * The action used to increase the scale/size
     */
    private IAction maximizeAction = createMaximizeAction();

    /**
     * The action used to reset the scale/size to the default level
     */
    private IAction defaultAction = createDefaultAction();

    /**
     * The amount to increase or decrease the size.
     */
    private double resizingCoefficient = 0.05;

    /**
     * The handler used to translate mouse events to the actions.
     */
    private MouseHandler mouseHandler;

    /**
     * The handler to process key events.
     */
    private KeyListener keyListener;

    /**
     * Constructs a new <code>ScaleActionGroup</code> with the standard
     * <i>minimizeAction</i>, <i>maximizeAction</i>, and <i>defaultAction</i>.
     */
    public ScaleActionGroup() {
    }

    /**
     * {@inheritDoc}
     */
    public Object getIdentifier() {
        return "Text Size";
    }

    /**
     * {@inheritDoc}
     */
    public int getActionCount() {
        // The count includes the separator slot at index 2.
        return 4;
    }

    /**
     * {@inheritDoc}
     */
    public IAction getActionAt(int idx) {
        // Index 2 is a null separator slot, and callers must skip nulls. Any other index outside 0
        // to 3 also returns null.
        switch (idx) {
            case 0:
                return getMinimizeAction();
            case 1:
                return getMaximizeAction();
            case 2:
                // Separator
                return null;
            case 3:
                return getDefaultAction();
        }
        return null;
    }

    /**
     * Returns the action to minimize the scale.
     * 
     * @return the action to minimize the scale.
     */
    public IAction getMinimizeAction() {
        // Created by a field initializer, before any subclass constructor runs. The action calls
        // minimize only when performed, not at creation.
        return minimizeAction;
    }

    /**
     * Returns the action to maximize the scale.
     * 
     * @return the action to maximize the scale.
     */
    public IAction getMaximizeAction() {
        return maximizeAction;
    }

    /**
     * Returns the action to set the font size back to its default.
     * 
     * @return the action to set the font size back to its default.
     */
    public IAction getDefaultAction() {
        return defaultAction;
    }

    /**
     * Indicates whether or not the specified action can perform.
     * 
     * @param actionIndex
     *            the index of the action to test if it is able to perform.
     * @return a flag to indicate whether or not the specified action can
     *         perform.
     */
    public abstract boolean canActionBePerformed(int actionIndex);

    /**
     * Returns a collection of the alternative <code>KeyStroke</code>'s that
     * could be used to perform the specified action. This will *not* include
     * the <i>mnemonic</i>.
     * 
     * @param action
     *            the action to be replaced.
     * @return a collection of the alternative <code>KeyStroke</code>'s that
     *         could be used to perform the specified action.
     */
    public Collection<KeyStroke> getReplacements(IAction action) {
        // An action without an accelerator yields an empty collection. The alternates keep the
        // accelerator's own modifiers and mirror the fixed ctrl-only table in KeyEventTranslator.
        Collection<KeyStroke> replacements = new ArrayList<KeyStroke>();
        KeyStroke accelKeyStroke = (KeyStroke) action.getValue(IAction.ACCELERATOR_KEY);
        if (accelKeyStroke != null) {
            if (accelKeyStroke.getKeyCode() == KeyEvent.VK_PLUS) {
                replacements.add(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, accelKeyStroke.getModifiers()));
                replacements.add(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, accelKeyStroke.getModifiers()));
            }
            else if (accelKeyStroke.getKeyCode() == KeyEvent.VK_MINUS) {
                replacements.add(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, accelKeyStroke.getModifiers()));
            }
            else if (accelKeyStroke.getKeyCode() == KeyEvent.VK_0) {
                replacements.add(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, accelKeyStroke.getModifiers()));
            }
        }
        return replacements;
    }

    /**
     * Returns the coefficient to use when increasing or decreasing the size.
     * 
     * @return the resizing coefficient.
     */
    public double getResizingCoefficient() {
        return resizingCoefficient;
    }

    /**
     * Sets the coefficient to use when increasing or decreasing the size.
     * 
     * @param resizingCoefficient
     *            the new resizing coefficient.
     */
    public void setResizingCoefficient(double resizingCoefficient) {
        // No range check is made. Zero or a negative value is stored as given, and its meaning is
        // left to minimize and maximize.
        this.resizingCoefficient = resizingCoefficient;
    }

    /**
     * Installs the specified <code>Component</code> so that changes in the
     * scale/size can be controlled by the shortcuts (<i>ctrl-[+|-|0]</i>) and
     * <i>ctrl-mouse wheel</i>.
     * 
     * @param component
     *            the component to install.
     */
    public void installEventTranslator(Component component) {
        installEventTranslator(component, false);
    }

    /**
     * Installs the specified <code>Component</code> so that changes in the
     * scale/size can be controlled by the shortcuts (<i>ctrl-[+|-|0]</i>) and
     * <i>ctrl-mouse wheel</i>.
     * 
     * @param component
     *            the component to install.
     * @param isFocusManaged
     *            a flag to indicate whether or not the key event translator
     *            is installed as well.
     */
    public void installEventTranslator(Component component, boolean isFocusManaged) {
        installMouseListeners(component, isFocusManaged);
        installHierarchyListener(component, isFocusManaged);

        // Check for additional components to install the mouse handler into.
        if (component.getParent() instanceof JViewport) {
            // Lets the viewport area outside a smaller view respond to the shortcuts as well.
            installMouseListeners(component.getParent(), isFocusManaged);
        }
    }

    /**
     * Reduces the scale/size by the coefficient specified by the sub-class.
     * 
     * @see #getResizingCoefficient()
     */
    protected abstract void minimize();

    /**
     * Increases the scale/size by the coefficient specified by the sub-class.
     * 
     * @see #getResizingCoefficient()
     */
    protected abstract void maximize();

    /**
     * Resets the scale/size back to its default size.
     */
    protected abstract void resetToDefault();

    /**
     * Creates the action used to minimize the scale/size.
     * 
     * @return the action to minimize the scale.
     */
    private IAction createMinimizeAction() {
        // The registry is read when the group is built. A missing registry or an unknown key falls
        // back to the built-in name, mnemonic and ctrl-minus accelerator.
        IActionProperties props = null;
        IActionPropertiesRegistry actionRegistry = ViewSystem.getActionPropertiesRegistry();
        if (actionRegistry != null) {
            props = actionRegistry.getActionProperties("scaleTextSizeSmallerAction");
        }
        if (props == null) {
            props = new ActionProperties();
            props.setProperty(IAction.NAME, "Smaller");
            props.setProperty(IAction.MNEMONIC_KEY, KeyEvent.VK_S);
            props.setProperty(IAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, KeyEvent.CTRL_DOWN_MASK));
        }
        return new AbstractAction(props) {
            public void actionPerformed(ActionEvent event) {
                minimize();
            }
        };
    }

    /**
     * Creates the action used to maximize the scale.
     * 
     * @return the action to maximize the scale.
     */
    private IAction createMaximizeAction() {
        // Falls back to ctrl-plus. Keyboards that type plus with shift send equals or the keypad
        // add key, which KeyEventTranslator maps onto this accelerator.
        IActionProperties props = null;
        IActionPropertiesRegistry actionRegistry = ViewSystem.getActionPropertiesRegistry();
        if (actionRegistry != null) {
            props = actionRegistry.getActionProperties("scaleTextSizeBiggerAction");
        }
        if (props == null) {
            props = new ActionProperties();
            props.setProperty(IAction.NAME, "Larger");
            props.setProperty(IAction.MNEMONIC_KEY, KeyEvent.VK_L);
            props.setProperty(IAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, KeyEvent.CTRL_DOWN_MASK));
        }
        return new AbstractAction(props) {
            @Override
            public void actionPerformed(ActionEvent event) {
                maximize();
            }
        };
    }

    /**
     * Creates the reset action from the registry entry, falling back to ctrl-0. KeyEventTranslator
     * also maps keypad 0 onto this accelerator.
     */
    private IAction createDefaultAction() {
        IActionProperties props = null;
        IActionPropertiesRegistry actionRegistry = ViewSystem.getActionPropertiesRegistry();
        if (actionRegistry != null) {
            props = actionRegistry.getActionProperties("scaleTextSizeDefaultAction");
        }
        if (props == null) {
            props = new ActionProperties();
            props.setProperty(IAction.NAME, "Default");
            props.setProperty(IAction.MNEMONIC_KEY, KeyEvent.VK_D);
            props.setProperty(IAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_0, KeyEvent.CTRL_DOWN_MASK));
        }
        return new AbstractAction(props) {
            @Override
            public void actionPerformed(ActionEvent event) {
                resetToDefault();
            }
        };
    }

    /**
     * One handler instance is shared by every installed component, so the hierarchy listener can
     * remove it by reference.
     */
    private MouseHandler getMouseHandler() {
        if (mouseHandler == null) {
            mouseHandler = new MouseHandler();
        }
        return mouseHandler;
    }

    /**
     * Created only by a focus-managed install. Until then the field stays null.
     */
    private KeyListener getKeyListener() {
        if (keyListener == null) {
            keyListener = new KeyEventTranslator(this);
        }
        return keyListener;
    }

    private void installMouseListeners(Component component, boolean isFocusManaged) {
        component.addMouseListener(getMouseHandler());
        component.addMouseWheelListener(getMouseHandler());
        if (isFocusManaged) {
            // Key translation is added only on request, since it needs the component to hold
            // keyboard focus to receive key events.
            component.addKeyListener(getKeyListener());
        }
    }

    private void installHierarchyListener(final Component component, final boolean isFocusManaged) {
        component.addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent hierarchyEvent) {
                // Only parent changes matter here; showing and displayability changes are ignored.
                if (hierarchyEvent.getID() != HierarchyEvent.HIERARCHY_CHANGED
                        || ((hierarchyEvent.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) == 0)) {
                    return;
                }
                Container newParent = hierarchyEvent.getChangedParent();
                // A null parent means the component was removed, and the changed parent is the old
                // one. The shared handlers are taken off it. The key listener is still null unless
                // a focus-managed install happened, and AWT ignores removal of a null listener.
                if (hierarchyEvent.getComponent().getParent() == null) {
                    newParent.removeMouseWheelListener(mouseHandler);
                    newParent.removeMouseListener(mouseHandler);
                    newParent.removeKeyListener(keyListener);
                }
                else if (newParent instanceof JViewport) {
                    installMouseListeners(newParent, isFocusManaged);
                }
            }
        });
    }

    /**
     * A <code>MouseListener</code> and a <code>MouseWheelListener</code> to
     * translate mouse events to the actions.
     */
    protected class MouseHandler implements MouseListener, MouseWheelListener {

        // Mouse Listener Methods.
        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseClicked(MouseEvent e) {
            if (e.isControlDown() && SwingUtilities.isMiddleMouseButton(e)) {
                // Ctrl with the middle button resets the scale. Unlike the wheel path, the enabled
                // state is not checked.
                getDefaultAction().actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, ""));
            }
        }

        // MouseWheelListener Methods.
        public void mouseWheelMoved(MouseWheelEvent event) {
            // Don't process a consumed event.
            if (event.isConsumed()) {
                return;
            }
            if (event.isControlDown()) {
                int wheelClicks = event.getWheelRotation();
                // A positive rotation shrinks and a negative one enlarges. A rotation of 0 selects
                // the maximize action, runs it zero times, and still consumes the event.
                Action action = wheelClicks > 0? getMinimizeAction() : getMaximizeAction();
                if (action.isEnabled()) {
                    ActionEvent actionEvent =
                            new ActionEvent(event.getSource(), ActionEvent.ACTION_PERFORMED, "");
                    // The action runs once per notch, so a rotation of -3 enlarges three times
                    // with the same event.
                    for (int i = 0, length = Math.abs(wheelClicks); i < length; i++) {
                        action.actionPerformed(actionEvent);
                    }
                    // The event is consumed only when the action is enabled, so a disabled action
                    // lets the wheel event reach the parent below.
                    event.consume();
                }
            }
            if (!event.isConsumed()) {
                Component source = event.getComponent();
                if (source.getParent() != null && source.getMouseWheelListeners().length == 1) {
                    // Giving a component a wheel listener stops AWT from passing its wheel events
                    // up to ancestors, so an enclosing scroll pane would stop scrolling. When this
                    // handler is the only wheel listener, the event is re-dispatched to the
                    // parent. Its point is translated into the parent's space: a point at (10, 5)
                    // in a child placed at (100, 40) becomes (110, 45).
                    source.getParent().dispatchEvent(new MouseWheelEvent(source.getParent(), event.getID(), System.currentTimeMillis(),
                                                                         event.getModifiers(), event.getX() + source.getX(), event.getY()
                                                                                 + source.getY(), event.getClickCount(),
                                                                         event.isPopupTrigger(), event.getScrollType(),
                                                                         event.getScrollAmount(), event.getWheelRotation()));
                }
            }
        }
    }

    /**
     * A <code>KeyListener</code> to translate keyboard events that are
     * registered with the contained <code>ActionGroup</code> to actions
     * defined by the <code>ScaleActionGroup</code>.
     */
    private static class KeyEventTranslator implements KeyListener {

        /**
         * Maps each alternate ctrl stroke to the canonical accelerator stroke that the actions
         * register.
         */
        private static final Map<KeyStroke, KeyStroke> keyStrokeReplacements = new HashMap<KeyStroke, KeyStroke>();

        static {
            // Register the shortcut keys for replacements.
            keyStrokeReplacements.put(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, KeyEvent.CTRL_DOWN_MASK), KeyStroke.getKeyStroke(KeyEvent.VK_PLUS,
                                                                                                                            KeyEvent.CTRL_DOWN_MASK));
            keyStrokeReplacements.put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, KeyEvent.CTRL_DOWN_MASK), KeyStroke.getKeyStroke(KeyEvent.VK_PLUS,
                                                                                                                          KeyEvent.CTRL_DOWN_MASK));
            keyStrokeReplacements.put(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, KeyEvent.CTRL_DOWN_MASK), KeyStroke.getKeyStroke(KeyEvent.VK_MINUS,
                                                                                                                                KeyEvent.CTRL_DOWN_MASK));
            keyStrokeReplacements.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, KeyEvent.CTRL_DOWN_MASK), KeyStroke.getKeyStroke(KeyEvent.VK_0,
                                                                                                                              KeyEvent.CTRL_DOWN_MASK));
        }

        /**
         * The <code>IActionGroup</code> that this listener is registered with
         * to translate events to.
         */
        private IActionGroup actionGroup;

        /**
         * Constructs a new <code>KeyEventTranslator</code> for the specified
         * <code>IActionGroup</code>
         * 
         * @param actionGroup
         *            the group to translate actions for.
         */
        private KeyEventTranslator(IActionGroup actionGroup) {
            this.actionGroup = actionGroup;
        }

        public void keyPressed(KeyEvent event) {
            // Don't process a consumed event.
            if (event.isConsumed() || actionGroup == null) {
                // A translator built without a group does nothing.
                return;
            }
            // Create the key stroke for the event to test.
            KeyStroke keyStrokeFromEvent = KeyStroke.getKeyStrokeForEvent(event);

            // Gather the key strokes that are valid for the actions and whether
            // or not the action is available when they are pressed.
            Map<KeyStroke, Boolean> registeredKeyStrokes = new HashMap<KeyStroke, Boolean>();
            for (int i = 0, size = actionGroup.getActionCount(); i < size; i++) {
                IAction action = actionGroup.getActionAt(i);
                if (action == null) {
                    continue;
                }
                KeyStroke key = ActionUtilities.getAcceleratorKeyStroke(action);
                // Don't translate key strokes that are registered by the provided action group.
                if (keyStrokeFromEvent.equals(key)) {
                    return;
                }
                // Remember the registered key stroke and whether its action can be performed.
                if (key != null) {
                    // The boolean records whether the action can run. The index i matches
                    // canActionBePerformed's numbering, and groups that are not ScaleActionGroups
                    // count as always able.
                    registeredKeyStrokes.put(key,
                                             actionGroup instanceof ScaleActionGroup? ((ScaleActionGroup) actionGroup).canActionBePerformed(i)
                                                     : true);
                }
            }

            // Replace the event key strokes.
            KeyStroke actionKey = keyStrokeReplacements.get(keyStrokeFromEvent);
            // Alternate strokes are translated only when the group registers the matching
            // canonical accelerator. Only ctrl alone is mapped, so accelerators from the registry
            // with other modifiers never match.
            if (actionKey != null && registeredKeyStrokes.containsKey(actionKey)) {
                // The alternate stroke is consumed even when its action cannot run, so other
                // handlers never see it.
                event.consume();
                if (Boolean.TRUE.equals(registeredKeyStrokes.get(actionKey))) {
                    // Create a new key event based on the KeyStroke that is registered.
                    event.getComponent().dispatchEvent(new KeyEvent(event.getComponent(), event.getID(), event.getWhen(), event.getModifiers(),
                                                                    actionKey.getKeyCode(), event.getKeyChar(), event.getKeyLocation()));
                }
            }
        }

        public void keyReleased(KeyEvent event) {
            // Nothing.
        }

        public void keyTyped(KeyEvent event) {
            // Nothing.
        }
    }
}
