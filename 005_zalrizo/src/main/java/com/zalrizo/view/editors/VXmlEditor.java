/*
 * Edits XMLData values through a modal text dialog, opened from the button that the option editor
 * creates. Clicking it calls startEditing, which loads the current XMLData into one dialog shared
 * by all editors and shows it. On OK, editingValue_ is replaced with the re-parsed text before
 * editing is reported as stopped. The dialog refuses to close on OK while non-empty text fails to
 * parse as XML. Text that is empty or only whitespace becomes an empty XMLData.
 */
package com.zalrizo.view.editors;

import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class VXmlEditor extends VAdvancedOptionEditor {
    
    /**
     * Created on the first edit and reused afterwards, so its owner is the frame passed on that
     * first call.
     */
    protected static XmlEditDialog xmlEditDialog_;

    public VXmlEditor() {
        // A single click starts editing.
        setClickCountToStart(1);
    }
    
    /**
     * The representer label is always cleared, so the XML content is never shown in the cell.
     */
    protected void setValueToRepresenter(Object value) {
        ((JLabel)valueEditor_).setText("");
    }

    protected Component createEditControl() {
        // The base control is cast to AbstractButton, so it must be a button for the listener to
        // attach.
        AbstractButton actionControl = (AbstractButton)super.createEditControl();
        actionControl.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              startEditing(VUtilityFunctions.getParentFrame(editorPanel_));
          }
        });
        return actionControl;
    }
    
    public void startEditing(Frame parent) {
        // Values other than XMLData are ignored: no dialog opens and no editing-stopped event
        // fires.
        if (editingValue_ instanceof XMLData) {  
            XMLData data = (XMLData)editingValue_;
            // Locking on the dialog class keeps two callers from each creating a dialog.
            synchronized (XmlEditDialog.class) {
                if (xmlEditDialog_ == null) {
                    xmlEditDialog_ = new XmlEditDialog(parent, "XML Editor", true);
                }
            }
            // Refills the text area, discarding whatever the previous edit left there.
            xmlEditDialog_.setData(data);
            // Only a result equal to OK_OPTION commits; any other result leaves editingValue_
            // unchanged.
            if (xmlEditDialog_.showModal() == JOptionPane.OK_OPTION ) {
                editingValue_ = xmlEditDialog_.getData();
                setValueToRepresenter(editingValue_);
            }
            // Fired after both OK and Cancel, so the editor leaves edit mode either way.
            fireEditingStopped();
        }
    }
    
    /**
     * A scrollable text area with OK and Cancel buttons that store the outcome in modalResult_
     * before hiding and disposing the dialog.
     */
    private static class XmlEditDialog extends VDialog {
        private static final long serialVersionUID = 1L;
        JPanel mainPanel = new JPanel();
        BorderLayout mainPanelBorderLayout = new BorderLayout();
        VEqualSizeButtonPanel buttonsPanel;
        JButton okButton;
        JButton cancelButton;
        JScrollPane scrollPane = new JScrollPane();
        JTextArea textArea = new JTextArea();
        
        public XmlEditDialog(Frame owner, String title, boolean modal) {
            super(owner, title, modal);
            try {
                // Layout failures are printed, and the dialog is still constructed.
                initComponents();
                pack();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        
        private void initComponents() {
            mainPanel.setLayout(mainPanelBorderLayout);        
            mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
            getContentPane().add(mainPanel, BorderLayout.CENTER);
            okButton = new JButton("OK");
            okButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    okButton_actionPerformed(e);
                }
            });
            // OK becomes the dialog's default button; Cancel below is registered as its cancel
            // button.
            setDefaultButton(okButton);
            cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancelButton_actionPerformed(e);
                }
            });
            setCancelButton(cancelButton);
            buttonsPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.HORIZONTAL_POZITION);
            buttonsPanel.addButton(okButton);
            buttonsPanel.addButton(cancelButton);
            scrollPane.getViewport().add(textArea);
            textArea.setTabSize(4);
            mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
            mainPanel.add(scrollPane, BorderLayout.CENTER);
        }

        protected void okButton_actionPerformed(ActionEvent e) {
            try {
                // This only validates: the parsed result is discarded, and getData parses again.
                // Whitespace-only text is not empty here, so it is still parsed.
                if (!textArea.getText().isEmpty()) {
                    XMLData.valueOfWithException(textArea.getText());
                }
                // Reached only when no XMLBadDataException was thrown. Otherwise the dialog stays
                // open and focus returns to the text.
                modalResult_ = OK;
                setVisible(false);
                dispose();
            } catch (XMLBadDataException ex) {
                JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this), "XML is not valid.", "XML Error", JOptionPane.ERROR_MESSAGE);
                textArea.requestFocus();
            }
        }

        protected void cancelButton_actionPerformed(ActionEvent e) {
            modalResult_ = CANCEL;
            setVisible(false);
            dispose();
        }

        
        public void setData(XMLData data) {
            // The text area shows the data in pretty-printed form.
            textArea.setText(RPTXmlUtilityFunctions.getPrettyString(data));
        }
        
        public XMLData getData() {
            // Text that is blank after trimming yields a new empty XMLData instead of being
            // parsed.
            if (textArea.getText().trim().length() > 0) {
                return XMLData.valueOf(textArea.getText());
            } else {
                return new XMLData();
            } 
        }
    }
}
