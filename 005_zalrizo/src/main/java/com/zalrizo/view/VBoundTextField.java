package com.zalrizo.view;

import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.PlainDocument;

/**
 * Text field which limits the string boundary.
 * <br>
 * When typing in it, the field will not allow entering of text which is larger than
 * specified length. It will limit the number of characters in
 * the field. Normally, it is built with JTextField and adds document listener to restrict
 * the length of the text.
 *
 */
public class VBoundTextField extends JTextField
{
  private static final long serialVersionUID = 1L;
/// The maximum length of characters allowed in the field.
  private int maxTextLength;

  public VBoundTextField()
  {
    // Integer.MAX_VALUE leaves the length in effect unbounded.
    this(Integer.MAX_VALUE);
  }

/// Allocate the field.
    public VBoundTextField(int maxTextLength)
    {
        this.maxTextLength = maxTextLength;
        getDocument().addDocumentListener(getListener(this.maxTextLength));
        // Keeps the caret inside the allowed length.
        addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                if (e.getDot() > getMaxTextLength())
                    setCaretPosition(getMaxTextLength()); 
            }
        });
    }

// Gets the maximum number of characters in the field.
    public int getMaxTextLength()
    {
        return maxTextLength;
    }

// Sets the maximum number of characters in the field.
    public synchronized void setMaxTextLength(int maxTextLength)
    {
        this.maxTextLength = maxTextLength;
        // Adds a listener for the new limit to the current document.
        getDocument().addDocumentListener(getListener(this.maxTextLength));
    }

    protected DocumentListener getListener(final int maxLen) {
        return new DocumentListener()  {
            public void changedUpdate (DocumentEvent e) { textChanged(e, maxLen); }
            public void insertUpdate(DocumentEvent e) { textChanged(e, maxLen); }
            public void removeUpdate(DocumentEvent e) { textChanged(e, maxLen); }
        };
    }

    /**
     * When the text exceeds maxLength, keeps the part before the change, as much of the changed
     * part as fits and the part after it. E.g. maxLength 5, "abcd" with "xyz" inserted at 2 gives
     * "abxyzcd": off 2, l 3, rem 2, and 5 - 2 - 2 leaves room for "x", so the result is "abxcd".
     */
    protected void textChanged(DocumentEvent e, int maxLength) {
        String text = getText();
        if (maxLength == getMaxTextLength() && e.getType() != DocumentEvent.EventType.REMOVE
                && text != null && text.length() > maxLength) {
           // A fresh document is built because a Swing document may not be changed from inside its
           // own listener.
           PlainDocument d = new PlainDocument();
           int len = text.length();
           int off = e.getOffset();
           int l = e.getLength();
           // Number of characters after the changed part.
           int rem = len - (off + l);
           try {
                d.insertString(
                    0,
                    text.substring(0, off) +
                        (maxLength - (off + rem) > 0 ? text.substring(off, maxLength - rem) : "") +
                        text.substring(off + l, len),
                    null);
           }
           catch (Exception ex) { ex.printStackTrace(System.out); }
           // Listeners belong to the old document, so the limit is attached again here.
           d.addDocumentListener(getListener(maxLength));
           setDocument(d);
           // The caret goes to the start of the change.
           setCaretPosition(off);
       }
    }

}
