/*
 * Provides a formatted text field that vetoes any keystroke whose resulting text breaks a
 * per-character rule: it beeps and restores the previous text and caret. Subclasses set the rule
 * through isFirstLetterCorrect and isSymbolAcceptable, which accept everything here. The formatter
 * passes strings through unchanged and installs a document filter that widens removals next to a
 * dash. main opens a small demo frame.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * This class implements basic functionality for editing names of message metadata objects.
 */
class ELTVMetadataElementNameField extends JFormattedTextField {
    private static final long serialVersionUID = 1L;

    protected static final char CHAR_COLON = ':';
    protected static final char CHAR_DOT = '.';
    protected static final char CHAR_DASH = '-';
    protected static final char CHAR_SHARP = '#';
    protected static final char CHAR_UNDERSCORE = '_';
    protected static final char CHAR_WHITESPACE = ' ';

    public ELTVMetadataElementNameField() {
        this(0);
    }

    public ELTVMetadataElementNameField(int columns) {
        super(new FormatterFactory());
        setColumns(columns);
    }

    public ELTVMetadataElementNameField(JFormattedTextField.AbstractFormatterFactory factory) {
        super(factory);
    }

    protected void processKeyEvent(KeyEvent e) {
        String oldText = getText();
        int oldCaretPosition = getCaretPosition();

        // Swing applies the key first; then the whole new text is validated and rolled back if
        // needed. Text set with setText is not checked, because that does not pass through key
        // events.
        super.processKeyEvent(e);

        String text = getText();
        if (!isTextCorrect(text)) {
            Toolkit.getDefaultToolkit().beep();
            setText(oldText);
            setCaretPosition(oldCaretPosition);
        }
    }

    /**
     * Empty text is accepted so the field can be cleared. Otherwise the first character uses
     * isFirstLetterCorrect and every later one uses isSymbolAcceptable.
     */
    protected boolean isTextCorrect(String text) {
        int length = text.length();
        if (length == 0) {
            return true;
        }

        char ch = text.charAt(0);
        if (!isFirstLetterCorrect(ch)) {
            return false;
        }

        for (int i = 1; i < length; i++) {
            ch = text.charAt(i);
            if (!isSymbolAcceptable(ch)) {
                return false;
            }
        }

        return true;
    }

    protected boolean isFirstLetterCorrect(char ch) {
        return true;
    }

    protected boolean isSymbolAcceptable(char ch) {
        return true;
    }

    protected static class Filter extends DocumentFilter {

        protected static final String DASH_SYMBOL = "-";

        @Override
        public void remove(DocumentFilter.FilterBypass fb, int offset, int length) throws BadLocationException {
            String current = fb.getDocument().getText(0, fb.getDocument().getLength());
            if ((offset == 1) && (current.substring(0, 1).equals(DASH_SYMBOL))) {
                offset -= 1;
                length += 1;
            } else if ((offset == 0) && (offset + length + 1 <= current.length())
                    && (current.substring(offset + length, offset + length + 1).equals(DASH_SYMBOL))) {
                length += 1;
            }
            fb.remove(offset, length);
        }
    }

    protected static class Formatter extends AbstractFormatter {
        private static final long serialVersionUID = 1L;
        // a filter that removes a leading '-' together with the adjacent removed text
        private DocumentFilter filter = new Filter();

        @Override
        public Object stringToValue(String id) {
            // Value and text are the same string; valueToString maps null to "".
            return id;
        }

        @Override
        public String valueToString(Object value) {
            return value != null ? value.toString() : "";
        }

        @Override
        protected DocumentFilter getDocumentFilter() {
            return filter;
        }
    }

    static class FormatterFactory extends AbstractFormatterFactory {
        /**
         * Each factory hands out its one formatter instance for every request, so the filter is
         * shared only among fields using the same factory.
         */
        private AbstractFormatter formatter = new Formatter();

        @Override
        public AbstractFormatter getFormatter(JFormattedTextField tf) {
            return formatter;
        }
    }

    public static void main(String[] args) {
        final ELTVMetadataElementNameField textField = new ELTVMetadataElementNameField();
        textField.setText("Valid#metadata-name 123456_7890");
        JFrame frame = new JFrame("ELTVMetadataElementNameField demo");
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(textField, BorderLayout.NORTH);
        frame.getContentPane().add(new JPanel(), BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(200, 150);
        frame.setVisible(true);
    }
}
