/*
 * Runs find, find-next and find-previous over the text of a JTextComponent, passing a
 * TextComponentFindPerformer to the AbstractFindActionGroup base. find() shows a VTextFindDialog
 * seeded with the last options and, on OK, stores them and searches. findNext and findPrev reuse
 * the stored options, with findPrev reversing the direction. Each search reads the whole document,
 * matches plain text from the caret, then selects and scrolls to the hit or shows a not-found
 * message. The group also listens to whichever document the component currently holds, so action
 * states refresh on every edit.
 */
package com.zalrizo.view.framework;

import com.zalrizo.view.VDialog;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class TextComponentFindActionGroup extends AbstractFindActionGroup {

	    /**
	     * Keeps the search options between calls, so what a confirmed dialog sets carries over to
	     * later findNext and findPrev calls on the same instance.
	     */
	    protected static class TextComponentFindPerformer implements IFindPerformer {
	        
	        private JTextComponent textComponent;

	        private String textToFind = null;
	        
	        private boolean caseSensitive = false;
	        
	        private boolean wholeWordOnly = false;
	        
	        /**
	         * Protected so the wrap-default subclass can preset it; it only seeds the dialog's
	         * initial wrap choice and is replaced whenever a dialog is confirmed.
	         */
	        protected boolean isWrap_ = false;
	        
	        private boolean forwardDirection = true;
	        
	        public TextComponentFindPerformer(JTextComponent textComponent) {
	            this.textComponent = textComponent;
	        }
	        
	        public void find() {
	            VTextFindDialog dialog;
	              dialog = new VTextFindDialog
                      (
                              VUtilityFunctions.getParentWindow(textComponent), 
                              textToFind, 
                              forwardDirection, 
                              caseSensitive, 
                              wholeWordOnly, 
                              isWrap_
                      );
	            // An OK result means the dialog was confirmed. Stored options change, and a
	            // search runs, only in that case.
	            if (VDialog.OK == dialog.showModal()) {
	                textToFind = dialog.getTextToFind();
	                caseSensitive = dialog.isCaseSensitive();
	                forwardDirection = dialog.isForwardDirection();
	                wholeWordOnly = dialog.isWholeWordOnly();
	                isWrap_ = dialog.isWrap();
	                //通常查找
                    searchDocument(forwardDirection);
	            }
	            // Runs whether the dialog was confirmed or cancelled.
	            dialog.dispose();
	        }
	        
	        public void findNext() {
	            searchDocument(forwardDirection);
	        }
	        
	        public void findPrev() {
	            // Flips the direction for this search only; the stored direction stays the same,
	            // so a later findNext still goes the way the dialog chose.
	            searchDocument(!forwardDirection);
	        }

	        private void searchDocument(boolean forwardDirection) {
	            if (!isStringToFindEmpty()) {
	                String text;
	                try {
	                    Document document = textComponent.getDocument();
	                    // Every search reads the full document text; a read failure counts as
	                    // empty text, so nothing is found and the not-found message appears.
	                    text = document.getText(0, document.getLength());
	                } catch (BadLocationException e) {
	                    text = "";
	                }
	                String textToFind;
	                // Case-insensitive matching lowercases both the text and the pattern, and the
	                // positions found in the lowered text are then used to select in the
	                // component.
	                if (!caseSensitive) {
	                    text = text.toLowerCase();
	                    textToFind = this.textToFind.toLowerCase();
	                } else {
	                    textToFind = this.textToFind;
	                }
	                int caretPosition = textComponent.getCaretPosition();

	                boolean repeat = false;

	                int position;
	                do {
	                    if (forwardDirection) {
	                        position = text.indexOf(textToFind, caretPosition);
	                    } else {
	                        // Searching back looks only before the character just left of the
	                        // caret, so the current selection is skipped. In "abcabc" with "abc"
	                        // selected at 3..6, the caret is 6, the prefix is "abcab" and the
	                        // match at 0 is found. A caret at 0 searches the whole text.
	                        position = text.substring(0, (caretPosition == 0) ? text.length() : caretPosition - 1).lastIndexOf(textToFind);
	                    }

	                    // A match that starts after index 0 is rejected when a letter or digit
	                    // touches it on either side, and the loop then tries again.
	                    if (wholeWordOnly) {
	                        if (position > 0) {
	                            if (Character.isLetterOrDigit(text.charAt(position - 1))
	                                    || (position + textToFind.length() < text.length()
	                                    && Character.isLetterOrDigit(text.charAt(position + textToFind.length())))) {
	                                position = -1;
	                            }
	                        }
	                        // In whole-word mode the caret moves by the pattern length in the
	                        // search direction for the next pass. Otherwise the caret is pushed to
	                        // the end (or to -1), so one pass ends the scan unless wrapping
	                        // restarts it.
	                        caretPosition += (forwardDirection ? 1 : -1) * textToFind.length();
	                    } else {
	                        caretPosition = forwardDirection ? text.length() : -1;
	                    }
	                    // Wrapping restarts the scan only once, from the start going forward or
	                    // from the end going back. The loop condition then stops the second pass
	                    // before it reaches the original caret.
	                    if (position == -1 && isWrap_ && !repeat) {
	                        if (forwardDirection) {
	                            if (caretPosition >= text.length()) {
	                                caretPosition = 0;
	                                repeat = true;
	                            }
	                        }
	                        if (!forwardDirection) {
	                            if (caretPosition < 0) {
	                                caretPosition = text.length();
	                                repeat = true;
	                            }
	                        }
	                    }
	                } while (position <= -1 && (isWrap_ || (forwardDirection ? caretPosition < text.length() : caretPosition > 0)) && (!repeat || (forwardDirection ? caretPosition < textComponent.getCaretPosition() : caretPosition > textComponent.getCaretPosition())));

	                // Focus is requested first so the selection is visible, then the match is
	                // selected and scrolled into view.
	                if (position > -1) {
	                    if (!textComponent.hasFocus()) {
	                        textComponent.requestFocusInWindow();
	                    }
	                    textComponent.select(position, position + textToFind.length());
	                    try {
                            textComponent.scrollRectToVisible(textComponent.modelToView(position));
	                    } catch (BadLocationException e) {
	                        // IGNORE
	                    }
	                } else {
	                    JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(textComponent),
	                        "The search text \"" + textToFind + "\" was not found", "Information", JOptionPane.ERROR_MESSAGE);
	                }
	            }
	        }

	        /**
	         * Only null counts as empty, so all three search entry points do nothing until a
	         * confirmed dialog has stored some text.
	         */
	        public boolean isStringToFindEmpty() {
	            return textToFind == null;
	        }
	    
	    }

	    /**
	     * Same performer, but the first dialog opens with wrap turned on.
	     */
	    protected static class WrapDefaultTextComponentFindPerformer extends TextComponentFindPerformer {
	           
	        public WrapDefaultTextComponentFindPerformer(JTextComponent textComponent) {
	            super(textComponent);
	            isWrap_ = true;
	        }

	    }

	    protected JTextComponent textComponent_;
	    
	    public TextComponentFindActionGroup(JTextComponent textComponent) {
	        super(new TextComponentFindPerformer(textComponent));
		        this.textComponent_ = textComponent;
		        installDocumentListeners();
	    }
	    
	    public TextComponentFindActionGroup(JTextComponent textComponent,boolean wrap) {
	        super(new WrapDefaultTextComponentFindPerformer(textComponent));
	        this.textComponent_ = textComponent;
	        installDocumentListeners();
	    }
	    
	    /**
	     * One listener instance is shared so it can be moved between documents; each insert,
	     * remove or attribute change re-evaluates the action states.
	     */
	    private void installDocumentListeners() {
	        final DocumentListener documentLitener = new DocumentListener() {

	            public void removeUpdate(DocumentEvent e) {
	                updateActionStates();
	            }

	            public void insertUpdate(DocumentEvent e) {
                    updateActionStates();
	            }

	            public void changedUpdate(DocumentEvent e) {
                    updateActionStates();
	            }
	            
	        };
	        textComponent_.getDocument().addDocumentListener(documentLitener);
	        // Moves the listener from the old document to the new one when the component's
	        // document is replaced. Without this, edits to the new document would not update the
	        // actions.
	        textComponent_.addPropertyChangeListener("document", new PropertyChangeListener() {
	           
	            public void propertyChange(PropertyChangeEvent evt) {
	                if (evt.getOldValue() != null) {
	                    ((Document) evt.getOldValue()).removeDocumentListener(documentLitener);
	                }
	                if (evt.getNewValue() != null) {
	                    ((Document) evt.getNewValue()).addDocumentListener(documentLitener);
	                }
	            }
	            
	        });
	    }
	    
	    
	    /**
	     * Finding is possible only while the document has at least one character; a read failure
	     * counts as empty.
	     */
	    protected boolean isFindingPossible() {
	        String text;
	        try {
	            Document document = textComponent_.getDocument();
	            text = document.getText(0, document.getLength());
	        } catch (BadLocationException e) {
	            text = "";
	        }
	        return (text.length() > 0);
	    }

		protected Component getActionPropertiesRegistryComponent() {
			return textComponent_;
		}
		
}
