/*
 * Shows one stack trace as read-only text in a scroll pane with a preferred height fixed at 500.
 * renderStackTrace first builds the whole text and notes each line to highlight as an offset and a
 * length. It then sets the text and colours those ranges.
 */
package com.zalrizo.view.debug.editortracker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A panel which displays a stack trace, one element per line, and highlights
 * each line that directly calls one of the {@link EditorTracker} tracked methods.
 */
public class VCauseDetailsPanel extends JPanel {

    private static final long serialVersionUID = 7641658074887101395L;

    private static final SimpleAttributeSet highlightStyle = new SimpleAttributeSet();
    static {
        // The highlight colour is the look and feel's hyperlink colour, read once at class load.
        StyleConstants.setForeground(highlightStyle, UIManager.getColor("Hyperlink.foreground"));
    }

    private final JTextPane textPane = new JTextPane();

    public VCauseDetailsPanel(StackTraceElement[] causeStackTrace) {
        this.textPane.setEditable(false);
        this.textPane.setDocument(new DefaultStyledDocument());

        renderStackTrace(causeStackTrace);

        // fix the preferred height, keep the default preferred width
        this.textPane.setPreferredSize(new Dimension(
                this.textPane.getPreferredSize().width,
                500
        ));

        this.setLayout(new BorderLayout());
        this.add(new JScrollPane(this.textPane), BorderLayout.CENTER);
    }

    private void renderStackTrace(StackTraceElement[] causeStackTrace) {
        StringBuilder sb = new StringBuilder();
        List<int[]> rangesToHighlight = new ArrayList<>(1);

        for (int i=0; i < causeStackTrace.length; i++) {
            String stackTraceElement = causeStackTrace[i].toString();
            String currentMethodName = causeStackTrace[i].getMethodName();
            // Index 0 is the innermost frame, so element i-1 is the method that element i called.
            // A line is highlighted when it called a tracked setter and is not one itself: for
            // frames setValue, setValue, apply, run, only apply is highlighted.
            String previousMethodName = i >= 1 ? causeStackTrace[i-1].getMethodName() : null;

            if (previousMethodName != null
                    && EditorTracker.isTrackedMethod(previousMethodName)
                    && !EditorTracker.isTrackedMethod(currentMethodName)) {
                // The start is the builder length before this line is appended. It equals the
                // document offset because exactly one newline separates lines.
                rangesToHighlight.add(new int[] {sb.length(), stackTraceElement.length()});
            }

            sb.append(stackTraceElement);
            if (i < causeStackTrace.length-1) {
                sb.append("\n");
            }
        }

        this.textPane.setText(sb.toString());
        // Attributes are applied only after setText, because setText replaces the document
        // content.
        rangesToHighlight.forEach(range -> textPane.getStyledDocument().setCharacterAttributes(
                range[0],
                range[1],
                highlightStyle,
                true
        ));
    }
}
