package com.zalrizo.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Class encapsulates all functionality needed for edit and test regular
 * expressions.
 */
public class VRegularExpressionEditor extends JPanel implements IVValidateable {
    private static final long serialVersionUID = 1L;

    private static final Color matchColor = Color.BLUE;
    private static final Color mismatchColor = Color.BLACK;
    private static final Color errorColor = Color.RED;

    private JTextField expressionField;
    private JTextField testValueField;
    private JTextArea resultArea;

    private Pattern pattern;

    /**
     * True only while the last non-empty expression compiled; pattern is non-null whenever this is
     * true.
     */
    boolean valid_ = false;
    /**
     * String of current regular expression.
     */
    String expression_ = "";

    /**
     * Default constructor for VRegularExpressionEditor class. Create all
     * controls and prepare layout.
     **/
    public VRegularExpressionEditor() {
        preparePanel();
        // clear() needs the fields and result area that preparePanel() creates, so the order
        // matters.
        clear();
    }

    /**
     * Check if expression is valid. Expression will be valid, if it is
     * compiled.
     * 
     * @return true, if expression compiled without syntax errors. False - in all
     *         other cases.
     **/
    public boolean isValidData() {
        return valid_;
    }

    /**
     * Get current regular expression.
     * 
     * @return regular expression in the expression editor. If regular
     *         expression has syntax errors, it cannot be compiled.
     **/
    public String getExpression() {
        return expressionField.getText();
    }

    /**
     * Set new expression text into expression editor.
     **/
    public void setExpression(String expression) {
        expressionField.setText(expression);
    }

    /**
     * Clear all controls.
     **/
    public void clear() {
        expressionField.setText("");
        testValueField.setText("");
        resultArea.setText("");
    }

    /**
     * Prepare panel with controls and layout. Create named titled border.
     **/
    protected void preparePanel() {
        expressionField = createExpressionEditor();
        testValueField = createTestValueEditor();

        resultArea = new JTextArea();
        resultArea.setRows(3);
        resultArea.setLineWrap(true);
        resultArea.setEditable(false);
        JScrollPane sp = new JScrollPane(resultArea);
        sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        sp.setBorder(new CompoundBorder(new EmptyBorder(0, 5, 5, 5), new EtchedBorder(EtchedBorder.LOWERED)));
        // The viewport's minimum size is fixed at the text area's three-row preferred size, so the
        // result area keeps its height when the panel shrinks.
        sp.getViewport().setMinimumSize(resultArea.getPreferredScrollableViewportSize());

        setBorder(new TitledBorder("Regular expression"));
        setLayout(new BorderLayout(0, 0));
        JPanel panel = new JPanel(new GridBagLayout());

        JPanel exprPanel = new JPanel(new BorderLayout(5, 5));
        exprPanel.add(new JLabel("Expression:"), BorderLayout.WEST);
        exprPanel.add(expressionField, BorderLayout.CENTER);
        panel.add(exprPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        JPanel tstPanel = new JPanel(new BorderLayout(5, 5));
        tstPanel.add(new JLabel("Test value:"), BorderLayout.WEST);
        tstPanel.add(testValueField, BorderLayout.CENTER);
        panel.add(tstPanel, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        panel.add(new JLabel("Result:"), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        add(panel, BorderLayout.NORTH);
        add(sp, BorderLayout.CENTER);
    }

    /**
     * Create expression editor field with event listeners.
     * 
     * @return JTextField for edit a regular expression.
     **/
    protected JTextField createExpressionEditor() {
        JTextField editor = new JTextField();
        // Caret events also fire on plain cursor moves with no edit; expressionChanged filters
        // these by comparing with the last text.
        editor.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                expressionChanged();
            }
        });
        return editor;
    }

    /**
     * Create test value editor field with event listeners.
     * 
     * @return JTextField for enter a test value.
     **/
    protected JTextField createTestValueEditor() {
        JTextField editor = new JTextField();
        editor.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                updateResult();
            }
        });
        return editor;
    }

    /**
     * Respond to changes to the regular expression.
     **/
    protected void expressionChanged() {
        // This skips recompiling and clearing the result when the caret moved but the text is the
        // same.
        if (expression_.equals(expressionField.getText()))
            return;
        expression_ = expressionField.getText();
        valid_ = false;
        pattern = null;
        resultArea.setText("");

        // An empty expression leaves the editor invalid with a blank result.
        if (expression_ == null || expression_.isEmpty())
            return;
        try {
            pattern = Pattern.compile(expression_);
            valid_ = true;
            // After a successful compile, the result is refreshed at once against the current test
            // value.
            updateResult();
        } catch (PatternSyntaxException ex) {
            resultArea.setForeground(errorColor);
            resultArea.setText("Error in expression \"" + expression_ + "\" - " + ex.getMessage());
        }
    }

    /**
     * Respond to changes to the test value.
     **/
    protected void updateResult() {
        // While the expression is empty or fails to compile, test value changes leave the blank
        // result or error message untouched.
        if (valid_) {
            String text = testValueField.getText();
            // matches() needs the whole test value to match. For example, "a+" matches "aaa" but
            // not "baaa".
            if (pattern.matcher(text).matches()) {
                resultArea.setForeground(matchColor);
                resultArea.setText("\"" + text + "\" matches" + " '" + expression_ + "'");
            } else {
                resultArea.setForeground(mismatchColor);
                resultArea.setText("\"" + text + "\" does not match" + " '" + expression_ + "'");
            }
        }
    }
}
