/*
 * Provides a string cell editor whose text field keeps its content a legal XML name. Typed keys
 * are applied normally and then undone if the non-empty result fails XMLDataUtil.isXmlName.
 * Undoing restores the old text and caret, with an optional beep. Text inserted through
 * replaceSelection has each non-name character replaced by an underscore.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.xml.XMLDataUtil;
import com.zalrizo.view.VMultiformEditor;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor accepting only legal XML names.
 */

public class VXmlNameCellEditor extends  VMultiformEditor.VStringEditor
{
    private static final long serialVersionUID = 1L;

    public VXmlNameCellEditor() {
        this(true);
    }
    
    /**
     * @param beepOnReject turns on/off beeping when an invalid character typed.
     */
    public VXmlNameCellEditor(boolean beepOnReject) {
        super(new VXmlNameTextField(beepOnReject));
    }
    
    public static class VXmlNameTextField extends JTextField {
        private static final long serialVersionUID = 1L;
        private boolean beepOnReject = true;        
        public VXmlNameTextField() {
            this(true);
        }
        /**
         * @param beepOnReject turns on/off beeping when an invalid character typed.
         */
        public VXmlNameTextField(boolean beepOnReject) {
            super();
            this.beepOnReject = beepOnReject;
        }
        protected void processKeyEvent(KeyEvent e) {
            // Text and caret are captured before the key is handled, so a rejected edit can be
            // rolled back exactly.
            String oldText = getText();
            int caretPos = getCaretPosition();            
            super.processKeyEvent(e);
            String newText = getText();
            // An empty field is always allowed, so deleting every character never triggers a
            // rollback.
            if (newText.length() > 0) {
                if (!XMLDataUtil.isXmlName(newText)) {
                    setText(oldText);
                    setCaretPosition(caretPos);
                    if (beepOnReject) {
                        Toolkit.getDefaultToolkit().beep();
                    }
                }
            }
        }
        public void replaceSelection(String newText) {
            // Each character failing isNameChar becomes '_', so inserting "a b" gives "a_b". This
            // path checks characters one by one, not the whole name.
            char[] newTextChars = newText.toCharArray();
            for (int i=0; i<newText.length(); i++) {
                if (!XMLDataUtil.isNameChar(newTextChars[i])) {
                    newTextChars[i]='_';
                }
            }
            super.replaceSelection(new String(newTextChars));
        }
    }
    
    /**
     * Demo entry point that shows one field in a window; closing the window exits the JVM.
     */
    public static void main(String args[]) {
        VXmlNameTextField table = new VXmlNameTextField();
        table.setText("LegalXmlName");
        final JFrame frame = new JFrame("VXmlNameTextField demo");
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(table, BorderLayout.NORTH);
        frame.getContentPane().add(new JPanel(), BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(200, 150);
        frame.setVisible(true);
    }
}
