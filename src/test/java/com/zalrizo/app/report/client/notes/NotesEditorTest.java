/*
 * Runs the whole round trip in one event-thread Runnable. A fresh workspace is saved and loaded so
 * it becomes current, then a NotesEditor's component tree is searched for its New button and
 * editor pane, a note is typed and stored, the workspace saved, the notes provider cleared, and
 * the workspace loaded again. The texts of all notes the provider then holds are collected, and
 * they must be exactly the one note typed.
 */
package com.zalrizo.app.report.client.notes;

import static org.junit.Assert.assertEquals;

import com.zalrizo.app.report.client.RPTViewAppInitializerTest;
import com.zalrizo.app.report.client.RPTWorkspaceManager;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The client's notes: a note added in the notes editor and applied is saved with the current
 * workspace and read back when the workspace is loaded again.
 */
public class NotesEditorTest {

  /**
   * A nanosecond suffix keeps this workspace apart from any other test's.
   */
  private final String workspace = "Notes " + System.nanoTime();

  @Test(timeout = 60000)
  public void noteAddedIsSavedWithWorkspaceAndReadBack() throws Exception {
    RPTViewAppInitializerTest.startClient();
    final List<String> texts = new ArrayList<String>();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        RPTWorkspaceManager manager = RPTWorkspaceManager.getInstance();
        // Saving and then loading makes this test's workspace the current one, so the later save
        // writes the note there.
        manager.saveWorkspace(workspace, "General");
        manager.loadWorkspace(workspace, "General");
        // a note added and applied in the editor the client's notes action opens
        NotesEditor editor = new NotesEditor();
        List<Component> components = new ArrayList<Component>();
        // A flat, depth-first list of every descendant, so buttons and panes nested inside panels
        // are found.
        collect(editor.getEditorComponent(), components);
        for (Component component : components) {
          if (component instanceof JButton && "New".equals(((JButton) component).getText())) {
            ((JButton) component).doClick();
          }
        }
        for (Component component : components) {
          // Every editor pane in the tree receives the text.
          if (component instanceof JEditorPane) {
            ((JEditorPane) component).setText("Call the broker at noon");
          }
        }
        editor.storeNotes();
        // The note is written into the workspace before the provider is cleared, so after the
        // reload it can only come back from the saved workspace.
        manager.saveCurrentWorkspace(true);
        MyNotesProvider.getInstance().clearAll();
        manager.loadWorkspace(workspace, "General");
        for (NotesEditor.MyNote note : MyNotesProvider.getInstance().getAllNotes()) {
          try {
            // Leading and trailing whitespace in the document is dropped before comparing.
            texts.add(note.getDocument().getText(0, note.getDocument().getLength()).trim());
          } catch (Exception ex) {
            throw new IllegalStateException(ex);
          }
        }
      }
    });
    // List toString gives brackets around comma-separated items, so this matches exactly one note
    // with that text.
    assertEquals("[Call the broker at noon]", texts.toString());
  }

  /**
   * Adds each child before descending into it, so the list is in depth-first order.
   */
  private static void collect(Container container, List<Component> components) {
    for (Component component : container.getComponents()) {
      components.add(component);
      if (component instanceof Container) {
        collect((Container) component, components);
      }
    }
  }
}
