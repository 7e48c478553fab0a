/*
 * Edits a directory path as a File, using a text field and a button that opens a directory chooser
 * shared by all instances. Pressing Enter in the text field, or picking a folder in the chooser,
 * ends editing, and stopCellEditing rebuilds the File from the trimmed text. Focus listeners added
 * to the editor panel are wrapped and attached to both inner components. While either component
 * runs its own requestFocus, two flags suppress focusLost, so outside listeners do not treat a
 * move between the components as leaving the editor.
 */
package com.zalrizo.eltrader.view.engine.config.editors.database;

import com.zalrizo.view.VFileChooser;
import com.zalrizo.view.editors.VAdvancedOptionEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

class ELTVFiledbUrlEditor extends VAdvancedOptionEditor {
    /**
     * Created on first use in openUrlBrowser and then reused by every editor instance.
     */
    protected static VFileChooser UrlBrowser_ = null;

    protected class VFiledbUrlTextField extends JTextField {
      private static final long serialVersionUID = 1L;

      public VFiledbUrlTextField() {
        setBorder(BorderFactory.createLineBorder(Color.black));
        addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            ELTVFiledbUrlEditor.this.stopCellEditing();
          }
        });
      }

      public void requestFocus() {
        // The flag is true only while this call runs. FocusListenerWrapper drops focusLost events
        // that arrive during that window.
        textFieldFocusRequested = true;
        super.requestFocus();
        textFieldFocusRequested = false;
      }
    }

    protected class VFileBrowserOpenControl extends ButtonEditControl {
      private static final long serialVersionUID = 1L;

      public VFileBrowserOpenControl() {
        super();
        addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            openUrlBrowser();
          }
        });
      }

      public void requestFocus() {
        browserFocusRequested = true;
        super.requestFocus();
        browserFocusRequested = false;
      }
    }

    protected class VEditorPanel extends BaseEditorPanel {
        private static final long serialVersionUID = 1L;
        /**
         * Maps each outside listener to its wrapper, so removeFocusListener can detach that same
         * wrapper from both components.
         */
        private Map focusWrappers = new HashMap();

        protected VEditorPanel() {
          super();
        }

        public synchronized void addFocusListener(FocusListener l) {
          // Field initializers run after the superclass constructor, so a call made from that
          // constructor finds null and is ignored.
          if (focusWrappers != null) {
            FocusListenerWrapper w = new FocusListenerWrapper(l);
            focusWrappers.put(l, w);
            valueEditor_.addFocusListener(w);
            startEditingControl_.addFocusListener(w);
          }
        }

        public synchronized void removeFocusListener(FocusListener l) {
          if (focusWrappers != null) {
            FocusListenerWrapper w = (FocusListenerWrapper)focusWrappers.remove(l);
            valueEditor_.removeFocusListener(w);
            startEditingControl_.removeFocusListener(w);
          }
        }
    }

    private boolean textFieldFocusRequested = false;
    private boolean browserFocusRequested = false;

    protected void openUrlBrowser() {
        // Locks on the class because the chooser is static and shared by all instances.
        synchronized (ELTVFiledbUrlEditor.class) {
          if (UrlBrowser_ == null) {
            UrlBrowser_ = createUrlBrowser();
          }
        }
        // Preselects the current value. editingValue_ must be a File or null for this cast to
        // work.
        UrlBrowser_.setSelectedFile((File)editingValue_);
        int option = UrlBrowser_.showOpenDialog(valueEditor_);
        if (option == VFileChooser.APPROVE_OPTION) {
          editingValue_ = UrlBrowser_.getSelectedFile();
          setValueToRepresenter(editingValue_);
          // Posting the action event later fires the text field's listener, which calls
          // stopCellEditing. The event is skipped if the editor is no longer showing.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              if (valueEditor_.isShowing()) {
                ((JTextField)valueEditor_).postActionEvent();
              }
            }
          });
        }
        else {
          // On cancel the value stays as it was and focus returns to the text field.
          valueEditor_.requestFocus();
        }
    }

    public boolean stopCellEditing() {
        // The trimmed text replaces any File chosen earlier, so the text field is the final source
        // of the value.
        editingValue_ = new File(((JTextField)valueEditor_).getText().trim());
        return super.stopCellEditing();
    }

    ////////////////////////////////////////////////////////////////////////////////
    //  Protected methods
    ////////////////////////////////////////////////////////////////////////////////

    protected Component createEditorPanel() {
      return new VEditorPanel();
    }

    protected Component createEditControl() {
        return new VFileBrowserOpenControl();
    }

    protected Component createValueEditor() {
        return new VFiledbUrlTextField();
    }

    protected VFileChooser createUrlBrowser() {
        VFileChooser chooser = new VFileChooser();
        chooser.setDialogTitle("Select filedb mirror folder");
        chooser.setFileSelectionMode(VFileChooser.DIRECTORIES_ONLY);
        chooser.setApproveButtonText("Done");
        return chooser;
    }

    /**
     * Shows the value's path in the text field, so the value must be a File.
     */
    protected void setValueToRepresenter(Object value) {
        ((JTextField)valueEditor_).setText(((File)value).getPath());
    }

    private class FocusListenerWrapper implements FocusListener {
      private FocusListener delegate;

      public FocusListenerWrapper(FocusListener l) {
        delegate = l;
      }

      public void focusGained(FocusEvent e) {
        delegate.focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        // focusGained is always passed on, but focusLost is dropped while either inner component
        // is inside its requestFocus.
        if (!textFieldFocusRequested && !browserFocusRequested) {
          delegate.focusLost(e);
        }
      }

    }
}
