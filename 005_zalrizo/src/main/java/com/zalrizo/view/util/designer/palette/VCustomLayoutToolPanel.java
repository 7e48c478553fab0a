/*
 * Toolbar whose Undo, Redo, Delete and Test buttons forward to the wrapped layout editor through
 * protected hook methods that subclasses can override. One shared listener re-evaluates all four
 * enabled states whenever the editor's history or selection changes, and the constructor sets them
 * once so they are right before any event.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.view.VUtilityFunctions;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;

public class VCustomLayoutToolPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private static final String UNDO_ICON_PATH = "classpath://com/zalrizo/view/images/Undo.png";
    private static final String REDO_ICON_PATH = "classpath://com/zalrizo/view/images/Redo.png";
    private static final String DELETE_ICON_PATH = "classpath://com/zalrizo/view/images/Delete16.png";
    private static final String PLAY_ICON_PATH = "classpath://com/zalrizo/view/images/Play.png";

    private VCustomLayoutEditor editor;

    private AbstractButton undoButton;
    private AbstractButton redoButton;
    private AbstractButton deleteButton;
    private AbstractButton testButton;

    public VCustomLayoutToolPanel(VCustomLayoutEditor editor) {
        this.editor = editor;

        undoButton = createButton("Undo", UNDO_ICON_PATH);
        redoButton = createButton("Redo", REDO_ICON_PATH);
        deleteButton = createButton("Delete", DELETE_ICON_PATH);
        testButton = createButton("Test", PLAY_ICON_PATH);

        // One updater serves both history and selection events, since every event refreshes all
        // four buttons.
        ActionListener buttonStateUpdater = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateButtonStates();
            }
        };

        this.editor.setHistoryChangedListener(buttonStateUpdater);
        this.editor.addSelectionListener(buttonStateUpdater);

        // With a non-zero row count GridLayout derives the columns, so the four buttons sit in one
        // row of four.
        setLayout(new GridLayout(1, 3));
        add(undoButton);
        add(redoButton);
        add(deleteButton);
        add(testButton);

        undoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                undo();
            }
        });

        redoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                redo();
            }
        });

        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                delete();
            }
        });
        
        testButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                test();
            }
        });

        // Initial state, before any history or selection event has fired.
        updateButtonStates();
    }

    protected VCustomLayoutEditor getEditor() {
        return editor;
    }

    protected void undo() {
        editor.undo();
    }

    protected void redo() {
        editor.redo();
    }

    protected void delete() {
        editor.removeSelectedComponents();
    }

    protected void test() {
        editor.doTestRun();
    }

    private void updateButtonStates() {
        undoButton.setEnabled(editor.isUndoEnabled());
        redoButton.setEnabled(editor.isRedoEnabled());
        // Delete needs a selection, and Test needs at least one component on the board.
        deleteButton.setEnabled(editor.areAnyComponentsSeleceted());
        testButton.setEnabled(editor.areAnyComponentsOnBoard());        
    }

    private AbstractButton createButton(String text, String iconText) {
        AbstractButton button = new JButton(text);
        // A null icon path yields a text-only button.
        if (iconText != null) {
            button.setIcon(VUtilityFunctions.loadImageIcon(iconText));
        }
        return button;
    }
}
