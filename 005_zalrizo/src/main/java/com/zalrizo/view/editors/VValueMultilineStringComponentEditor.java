/*
 * Turns the string-value editor into a wrapping multi-line text area shown inside a vertically
 * scrolling pane. The constructor configures the inherited text component and then wraps it: one
 * initial row, word wrap, Tab focus traversal, and the font and insets of a text field.
 * getEditorComponent then returns the scroll pane instead of the area, while reading and writing
 * values stay in the superclass.
 */
package com.zalrizo.view.editors;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

public class VValueMultilineStringComponentEditor extends VValueStringComponentEditor {
    
    private JScrollPane scrollPane;
    
    public VValueMultilineStringComponentEditor() {
        this (new JTextArea () {
            private static final long serialVersionUID = 1L;
            public Dimension getPreferredScrollableViewportSize() {
                Dimension prefSize = getPreferredSize();
                // The viewport is reported two pixels shorter than the area's preferred height.
                prefSize.height -= 2;
                return prefSize;
            }
        });
    }
    
    public VValueMultilineStringComponentEditor(JTextArea jtextArea) {
        
        // The casts to JTextArea below rely on editorComponent_ holding the area passed in here.
        super(jtextArea);
        ((JTextArea)editorComponent_).setRows(1);
        ((JTextArea)editorComponent_).setLineWrap(true);
        ((JTextArea)editorComponent_).setWrapStyleWord(true);
        
        // Subclasses returning false keep JTextArea's default keys, where Tab is typed into the
        // text.
        if (isRegularFocusTransfer()) {
            // add normal focus transfer behavior; Ctrl+Tab inserts a tab character
            Set<KeyStroke> forwardKeys = new HashSet<KeyStroke>();
            // Plain Tab becomes the only forward traversal key, replacing the area's own set.
            forwardKeys.add( KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0) );
            editorComponent_.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,forwardKeys);
            // Backward traversal falls back to the focus manager's global default keys.
            Set<AWTKeyStroke> backwardKeys = KeyboardFocusManager.getCurrentKeyboardFocusManager().getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
            editorComponent_.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,backwardKeys);
            
            // The binding goes in the WHEN_FOCUSED map, so it applies only while the area itself
            // has focus.
            editorComponent_.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_MASK), "insert-tab");
        }        
        
        // A throwaway JTextField supplies the font and insets, so the area matches single-line
        // editors.
        JTextField textField = new JTextField();
        editorComponent_.setFont( textField.getFont() );
        editorComponent_.setMargin( textField.getInsets() );
        
        editorComponent_.addFocusListener(getDefaultEditorListener());
        
        // Callers only see the pane, so tooltip and enabled state set on it are forwarded to the
        // area.
        scrollPane = new JScrollPane(editorComponent_) {
            private static final long serialVersionUID = 1L;
            public void setToolTipText(String text) {
                super.setToolTipText(text);
                editorComponent_.setToolTipText(text);
            }
            public void setEnabled(boolean enabled) {
                super.setEnabled(enabled);
                editorComponent_.setEnabled(enabled);
            }
        };
        // Line wrap keeps text within the width, so horizontal scrolling is switched off.
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);        
    }
    
    public Component getEditorComponent() {
        return scrollPane;
    }    

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialized.
     */
    protected boolean isRegularFocusTransfer() {
        return true;
    }
}
