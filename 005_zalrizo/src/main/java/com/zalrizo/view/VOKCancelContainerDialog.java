/*
 * An OK/Cancel dialog that shows a component supplied by the caller instead of building its own.
 * Constructors without an owner make a modal dialog with no owner, and createDialog looks up the
 * parent's window first.
 */
package com.zalrizo.view;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;

public class VOKCancelContainerDialog extends VAbstractOKCancelContainerDialog {

    private static final long serialVersionUID = 1L;

    public VOKCancelContainerDialog(Component component) {
        this((Frame) null, "", true, component);
    }

    public VOKCancelContainerDialog(String title, Component component) {
        this((Frame) null, title, true, component);
    }

    public VOKCancelContainerDialog(Window owner, String title, boolean modal, Component component) {
        super(owner, title, modal);
        setContentComponent(component);
    }

    @Override
    protected Component createContentComponent() {
        // Returns null because the content is set through setContentComponent in the constructor.
        return null;
    }

    public static VOKCancelContainerDialog createDialog(Component parent, String title, boolean modal, Component component) {
        Window parentWindow = parent != null ? VUtilityFunctions.getParentWindow(parent) : null;
        return new VOKCancelContainerDialog(parentWindow, title, modal, component);
    }

}
