package com.zalrizo.view;

import com.zalrizo.util.UtilityFunctions;

import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Simple set of methods which allow manage (define) focusable cycle root,
 * i.e. to exclude descend and ascend focus movement.
 */
public class CycleRootFocusManagement {
    //
    //-----------------------------------------------------------------------
    //
    private static final String forwardOutOfCycleKey = "ForwardOutOfCycle";
    /**
     * prepareRoot and unprepareRoot both use these action names, so the bindings can be removed.
     */
    private static final String backwardOutOfCycleKey = "BackwardOutOfCycle";
    //
    // Unique name for property in client property
    //
    private final static String cycleRootPropertyKey =
        CycleRootFocusManagement.class.getSimpleName();
    //
    // Keys definition
    //
    private static final KeyStroke[] forwardKeyStrokes = new KeyStroke[] {
            KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_MASK),
    };
    /**
     * Ctrl+Tab moves forward out of the cycle root and Ctrl+Shift+Tab moves backward.
     * unprepareRoot removes both sets.
     */
    private static final KeyStroke[] backwardKeyStrokes = new KeyStroke[] {
            KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK),
    };
    //
    //-----------------------------------------------------------------------
    //
    /**
     * Make component cycle root (i.e. prevent move from this
     * component up by focus) and block cycle focus movement. The component
     * itself stays focusable.
     */
    public static void prepareFocusableRoot(Container comp) {
        prepareRoot(comp, true);
    }
    /**
     * Make component cycle root (i.e. prevent move from this
     * component up by focus) and block cycle focus movement. The focusable
     * argument defines whether the component itself may take focus.
     */
    static protected void prepareRoot(Container cont, final boolean focusable) {
        // A Container that is not a JComponent throws ClassCastException here.
        final JComponent jComp = (JComponent)cont;
        // The client property marks a prepared root, so calling this again does not install the
        // bindings twice. It is set only after all bindings are in place.
        if (jComp.getClientProperty(cycleRootPropertyKey) == null) {
            cont.setFocusable(focusable);
            cont.setFocusCycleRoot(true);

            if (!( cont instanceof JComponent)) {
                throw new IllegalArgumentException();
            }
            //
            // Catch tab pressing and do move next focusable component
            // at manual (to prevent go up)
            //
            final JComponent typedComponent = (JComponent)cont;
            // This input map fires the keys while any descendant of the root has focus.
            InputMap iMap =
                typedComponent.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            ActionMap aMap = typedComponent.getActionMap();
            for (KeyStroke keys : forwardKeyStrokes) {
                iMap.put(keys, forwardOutOfCycleKey);
            }
            aMap.put(forwardOutOfCycleKey, new AbstractAction() {
                private static final long serialVersionUID = 1L;
                // Traversal starts from the root itself, so focus goes to the component after the
                // root in the enclosing cycle rather than to one of its children.
                public void actionPerformed(ActionEvent evt) {
                    // Turn off focusable. It prevent events chain
                    typedComponent.setFocusable(false);
                    // Focus will come out from subcomponent
                    KeyboardFocusManager kfm = KeyboardFocusManager.
                       getCurrentKeyboardFocusManager();
                    kfm.focusNextComponent(typedComponent);
                    // Return focusable back.
                    typedComponent.setFocusable(focusable);
                }
            });
            for (KeyStroke keys : backwardKeyStrokes) {
                iMap.put(keys, backwardOutOfCycleKey);
            }
            aMap.put(backwardOutOfCycleKey, new AbstractAction() {
                private static final long serialVersionUID = 1L;
                // Mirrors the forward action: focus goes to the component before the root in the
                // enclosing cycle.
                public void actionPerformed(ActionEvent evt) {
                    // Turn off focusable. It prevent events chain
                    typedComponent.setFocusable(false);
                    // Focus will come out from subcomponent
                    KeyboardFocusManager kfm = KeyboardFocusManager.
                       getCurrentKeyboardFocusManager();
                    kfm.focusPreviousComponent(typedComponent);
                    // Return focusable back.
                    typedComponent.setFocusable(focusable);
                }
            });
            jComp.putClientProperty(cycleRootPropertyKey, Boolean.TRUE);
        }
    }

    /**
     * Make component cycle root (i.e. prevent move from this
     * component up by focus) and block cycle focus movement. The component
     * itself is not focusable.
     */
    public static void prepareNoneFocusableRoot(Container comp) {
        prepareRoot(comp, false);
    }

    public static void unprepareRoot(final Container cont) {
        // Only roots marked by prepareRoot are undone. Focusable is always reset to false,
        // whatever value prepareRoot was given.
        final JComponent jComp = (JComponent)cont;
        if (jComp.getClientProperty(cycleRootPropertyKey) != null) {
            cont.setFocusable(false);
            cont.setFocusCycleRoot(false);

            if (!( cont instanceof JComponent)) { return; }
            //
            // Remove key bindings installed by prepareRoot
            //
            for (KeyStroke keys :
                    UtilityFunctions.uniteArrays(backwardKeyStrokes, forwardKeyStrokes)) {
                // Both key sets and both actions are removed, so Ctrl+Tab and Ctrl+Shift+Tab lose
                // these bindings.
                jComp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(keys);
            }
            jComp.getActionMap().remove(forwardOutOfCycleKey);
            jComp.getActionMap().remove(backwardOutOfCycleKey);
            jComp.putClientProperty(cycleRootPropertyKey, null);
        }
    }
}
