/*
 * Windows spinner UI that puts each editor inside a transparent BorderLayout panel. When the
 * UIManager flag named by CUSTOM_RENDERING_PROPERTY is true, it skips native painting and uses
 * rounded styled arrow buttons. For VSpinEdit spinners it installs no standard listeners or key
 * bindings, and sends button presses and releases straight to the spinner's own up and down
 * handlers. An ancestor listener watches the wrapped editor: once the editor leaves its wrapper, a
 * hierarchy listener on the spinner puts it back when the spinner is displayable again. Both
 * listeners are kept in fields so uninstallUI can detach them.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.ArrowIcon;
import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.VStyledButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.plaf.ComponentUI;

public class WindowsSpinnerUI extends com.sun.java.swing.plaf.windows.WindowsSpinnerUI {

    /**
     * UIManager boolean key read on every paint and whenever arrow buttons are created. When true,
     * paint draws nothing and both arrow buttons come from createArrowButton.
     */
    public static final String CUSTOM_RENDERING_PROPERTY = "Spinner.customRendering";

    /**
     * Listener for the most recently wrapped editor only; each wrapEditor call overwrites it.
     */
    private AncestorListener ancestorListener; 
    /**
     * Stays null until the ancestor listener sees the editor leave its wrapper.
     */
    private HierarchyListener hierarchyListener;


    /* (non-Javadoc)
     * @see javax.swing.plaf.basic.BasicSpinnerUI#createEditor()
     */
    @Override
    protected JComponent createEditor() {
        // The spinner's layout receives the wrapper panel, not the editor the base class built.
        return wrapEditor(super.createEditor());
    }

    /* (non-Javadoc)
     * @see javax.swing.plaf.basic.BasicSpinnerUI#replaceEditor(javax.swing.JComponent, javax.swing.JComponent)
     */
    @Override
    protected void replaceEditor(JComponent oldEditor, JComponent newEditor) {
        // The spinner holds the wrapper, not the editor, so the base replaceEditor would only try
        // to remove oldEditor itself. The old wrapper is removed here so it does not stay next to
        // the new one.
        if (oldEditor != null) {
            if (ancestorListener != null) {
                oldEditor.removeAncestorListener(ancestorListener);
            }
            // Removes an editor that sits directly in the spinner. Otherwise removes the wrapper
            // holding it, but only if that wrapper is one of the spinner's children.
            if (UtilityFunctions.indexOfInArray(oldEditor, spinner.getComponents()) != -1) {
                spinner.remove(oldEditor);
            }
            else {
                Container parent = oldEditor.getParent();
                if ((parent != null) && (UtilityFunctions.indexOfInArray(parent, spinner.getComponents()) != -1)) {
                    spinner.remove(parent);
                }
            }
        }
        // The new editor is wrapped too, so the spinner keeps the same structure after the swap.
        super.replaceEditor(oldEditor, wrapEditor(newEditor));
    }

    /**
     * The non-opaque panel lets the spinner's background show through. BorderLayout's default
     * center slot stretches the editor to fill the panel.
     */
    private JComponent wrapEditor(JComponent editor) {
        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.setOpaque(false);
        wrapper.add(editor);
        // Overwrites the field. replaceEditor has already detached the previous editor's listener
        // before this runs.
        ancestorListener = new SpinnerEditorAncestorListener(editor, wrapper);
        editor.addAncestorListener(ancestorListener);
        return wrapper;
    }


    /* (non-Javadoc)
     * @see com.sun.java.swing.plaf.windows.WindowsSpinnerUI#paint(java.awt.Graphics, javax.swing.JComponent)
     */
    public void paint(Graphics g, JComponent c) {
        // With the custom flag set, nothing is painted here at all.
        if (!UIManager.getBoolean(CUSTOM_RENDERING_PROPERTY)) {
            super.paint(g, c);
        }
    }

    /* (non-Javadoc)
     * @see com.sun.java.swing.plaf.windows.WindowsSpinnerUI#createPreviousButton()
     */
    protected Component createPreviousButton() {
        // The south arrow decrements. Listeners are installed here by hand, just as the base
        // method does in the other branch.
        if (UIManager.getBoolean(CUSTOM_RENDERING_PROPERTY)) {
            Component b = createArrowButton(SwingConstants.SOUTH);
            installPreviousButtonListeners(b);
            return b;
        }
        else {
            return super.createPreviousButton();
        }
    }

    /* (non-Javadoc)
     * @see com.sun.java.swing.plaf.windows.WindowsSpinnerUI#createNextButton()
     */
    protected Component createNextButton() {
        // The north arrow increments, with listeners installed the same way as in
        // createPreviousButton.
        if (UIManager.getBoolean(CUSTOM_RENDERING_PROPERTY)) {
            Component b = createArrowButton(SwingConstants.NORTH);
            installNextButtonListeners(b);
            return b;
        }
        else {
            return super.createNextButton();
        }
    }

    /**
     * Builds a 16x9 button with zero margin and a size-5 arrow. Its shading is checked at paint
     * time and is turned off while the custom flag is true. The button cannot take focus, so
     * clicking it leaves focus in the editor.
     */
    protected Component createArrowButton(int direction) {
        VStyledButton button = new VStyledButton(VStyledButton.ButtonStyle.ROUNDED);
        button.setIcon(new ArrowIcon(5, direction) {
            protected boolean isShadeEnabled(Component component) {
                return super.isShadeEnabled(component) && !UIManager.getBoolean(CUSTOM_RENDERING_PROPERTY);
            }
        });
        ((ArrowIcon) button.getIcon()).setEnabledColor(Color.black);
        button.setPreferredSize(new Dimension(16, 9));
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setRequestFocusEnabled(false);
        button.setFocusable(false);
        return button;
    }

    /* (non-Javadoc)
     * @see javax.swing.plaf.basic.BasicSpinnerUI#getPreferredSize(javax.swing.JComponent)
     */
    public Dimension getPreferredSize(JComponent c) {
        // Takes the layout's size and removes one pixel when the editor's preferred height is odd,
        // then adds 2 when Windows XP theming is off. For example, a layout height of 21 with an
        // editor height of 21 gives 20, and 22 without theming.
        Dimension preferredSize = spinner.getLayout().preferredLayoutSize(spinner);
        if ((spinner.getEditor().getPreferredSize().height % 2) == 1) {
            preferredSize.height--;
        }
        if (!WindowsLookAndFeel.isWindowsXPThemed()) {
            preferredSize.height += 2;
        } 
        return preferredSize;
    }


    /* (non-Javadoc)
     * @see javax.swing.plaf.basic.BasicSpinnerUI#installListeners()
     */
    @Override
    protected void installListeners() {
        // VSpinEdit spinners get none of the base listeners; their buttons are wired to
        // VSpinEdit's handlers further down.
        if (!(this.spinner instanceof VSpinEdit)) {
            super.installListeners();
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.plaf.basic.BasicSpinnerUI#installKeyboardActions()
     */
    @Override
    protected void installKeyboardActions() {
        // VSpinEdit spinners also get none of the base key bindings.
        if (!(this.spinner instanceof VSpinEdit)) {
            super.installKeyboardActions();
        }
    }


    /* (non-Javadoc)
     * @see javax.swing.plaf.basic.BasicSpinnerUI#installNextButtonListeners(java.awt.Component)
     */
    @Override
    protected void installNextButtonListeners(Component c) {
        // Press and release go to the up handlers only while the button is enabled, so a disabled
        // button ignores clicks.
        if (this.spinner instanceof VSpinEdit) {
            c.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    if (isEventSourceEnabled(e)) {
                        ((VSpinEdit) spinner).upButton__mousePressed(e);
                    }
                }
                public void mouseReleased(MouseEvent e) {
                    if (isEventSourceEnabled(e)) {
                        ((VSpinEdit) spinner).upButton__mouseReleased(e);
                    }
                }
            });
        }
        else {
            super.installNextButtonListeners(c);
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.plaf.basic.BasicSpinnerUI#installPreviousButtonListeners(java.awt.Component)
     */
    @Override
    protected void installPreviousButtonListeners(Component c) {
        // Same as installNextButtonListeners, but calls the down handlers.
        if (this.spinner instanceof VSpinEdit) {
            c.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    if (isEventSourceEnabled(e)) {
                        ((VSpinEdit) spinner).downButton__mousePressed(e);
                    }
                }
                public void mouseReleased(MouseEvent e) {
                    if (isEventSourceEnabled(e)) {
                        ((VSpinEdit) spinner).downButton__mouseReleased(e);
                    }
                }
            });
        }
        else {
            super.installPreviousButtonListeners(c);
        }
    }

    /**
     * The sources here are the buttons these listeners were added to, so the cast to Component
     * holds.
     */
    private boolean isEventSourceEnabled(MouseEvent e) {
        return ((Component) e.getSource()).isEnabled();
    }

    /**
     * A new instance for each spinner, so the listener fields belong to one spinner.
     */
    public static ComponentUI createUI(JComponent c) {
        return new WindowsSpinnerUI();
    }
    
    
    
    /* (non-Javadoc)
     * @see com.sun.java.swing.plaf.windows.WindowsSpinnerUI#uninstallUI(javax.swing.JComponent)
     */
    @Override
    public void uninstallUI(JComponent c) {
        // The ancestor listener was added to the editor, not the wrapper, so it is removed from
        // getEditor(). This runs before super.uninstallUI, while spinner is still set.
        if (ancestorListener != null) {
            spinner.getEditor().removeAncestorListener(ancestorListener);
        }
        if (hierarchyListener != null) {
            spinner.removeHierarchyListener(hierarchyListener);
        }
        super.uninstallUI(c);
    }

    /**
     * When the editor is taken out of its wrapper, adds a HierarchyListener to 
     * the spinner that puts the editor back into the wrapper once the spinner 
     * is displayable again.
     */
    private class SpinnerEditorAncestorListener implements AncestorListener {

        private final JComponent editor;
        private final JPanel wrapper;

        public SpinnerEditorAncestorListener(JComponent editor, JPanel wrapper) {
            super();
            this.editor = editor;
            this.wrapper = wrapper;
        }

        public void ancestorAdded(AncestorEvent event) {
        }

        public void ancestorMoved(AncestorEvent event) {
        }

        /**
         * Acts only when the editor's parent is no longer the wrapper. The hierarchy listener
         * re-adds the editor when the spinner is displayable but the editor is not. It skips the
         * add if the editor is already in the wrapper, to avoid adding it twice.
         */
        public void ancestorRemoved(AncestorEvent event) {
            if (editor.getParent() != wrapper) {
                hierarchyListener = new HierarchyListener() {
                    public void hierarchyChanged(HierarchyEvent event) {
                        if (spinner.isDisplayable() && !editor.isDisplayable()) {
                            if (UtilityFunctions.indexOfInArray(editor, wrapper.getComponents()) == -1) {
                                wrapper.add(editor);
                            }
                        }
                    }
                };
                spinner.addHierarchyListener(hierarchyListener);
                // This listener removes itself, so it reacts once; after that only the hierarchy
                // listener restores the editor.
                editor.removeAncestorListener(this);
            }
        }
    }

}
