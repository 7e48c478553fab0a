/*
 * Edits an if(condition,then,else) clause through three inputs: a boolean expression component and
 * two nested text format editors. The constructor calls prepare, which builds and lays out these
 * inputs and wires each one to the example listener, so that any edit refreshes the example.
 * activateForEditing fills the inputs from a parsed IfNode, and getFormattedString joins them back
 * into clause text. isValidData checks the inputs in a fixed order and stops at the first problem.
 */
package com.zalrizo.view.formateditor;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.text.SyntaxNode;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.view.VTextFormatEditor;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.formateditor.clause.NodeToStringWithPositionsVisitor;
import com.zalrizo.view.metadata.VExpressionComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class VBoolExprFormatEditor extends AbstractTextFormatEditor {
    private static final long serialVersionUID = 1L;
    public static final String NAME = "If-Then-Else";

    public static final String CONDITION_PART_NAME = "condition";
    public static final String THEN_PART_NAME = "then";
    public static final String ELSE_PART_NAME = "else";

    /**
     * The three inputs are created in prepare and are non-null for the rest of the editor's life,
     * since the constructor always runs prepare.
     */
    private VExpressionComponent expressionComponent; // Condition
    private VTextFormatEditor thenEditor;
    private VTextFormatEditor elseEditor;
    private boolean valueDescriptionsAllowed;

    public VBoolExprFormatEditor(IFieldsMetaData fieldMetaData, TextFormatter textFormatter, 
            boolean valueDescriptionAllowed) {
        super(fieldMetaData, textFormatter);
        // This must be assigned before prepare runs, because createTextFormatEditor reads it when
        // building the then and else editors.
        this.valueDescriptionsAllowed = valueDescriptionAllowed;
        prepare();
    }

    @Override
    public boolean isValidData() {
        // The checks run in order: empty condition, invalid expression, empty then part. Each
        // failure shows a dialog, moves the selection to the faulty input and returns false. The
        // else part is never checked, so it may be empty.
        if (isConditionEmpty()) {
            JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this), "Condition can not be empty",
                    "Error", JOptionPane.ERROR_MESSAGE);
            select(expressionComponent);
            return false;
        }
        if (!expressionComponent.isExpressionValid()) {
            JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this),
                    "Invalid expression", "Error", JOptionPane.ERROR_MESSAGE);
            select(expressionComponent);
            return false;
        }
        if (thenEditor.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this), "Then part can not be empty",
                    "Error", JOptionPane.ERROR_MESSAGE);
            select(thenEditor);
            return false;
        }
        // Only after the local checks pass does the superclass get to apply its own validation.
        return super.isValidData();
    }

    @Override
    public String getFormattedString() {
        StringBuilder sb = new StringBuilder();
        // When the condition is non-empty, the parts are joined as they are, with no trimming or
        // escaping. For example, condition "a > 1", then "X" and an empty else give "if(a >
        // 1,X,)".
        if (!isConditionEmpty()) { // Empty condition gives an empty string
            sb.append("if");
            sb.append('(');
            sb.append(expressionComponent.getText());
            sb.append(',');
            sb.append(thenEditor.getText());
            sb.append(',');
            sb.append(elseEditor.getText());
            sb.append(')');
        }
        return sb.toString();
    }

    @Override
    public void activateForEditing(SyntaxNode node, String partName) {
        if (node instanceof SyntaxNode.IfNode) {
            // Clearing first means an IfNode without an else node leaves the else editor empty,
            // instead of keeping text from an earlier clause.
            clear();
            SyntaxNode.IfNode ifNode = (SyntaxNode.IfNode) node;
            expressionComponent.setText(ifNode.getExprString());

            // One visitor turns the then subtree, and after reset() the else subtree, back into
            // template text that the nested editors can edit.
            NodeToStringWithPositionsVisitor visitor = new NodeToStringWithPositionsVisitor(formatter_, fieldsMetaData_);
            ifNode.getThenNode().accept(visitor);
            thenEditor.setText(visitor.toString());
            if (ifNode.getElseNode() != null) {
                visitor.reset();
                ifNode.getElseNode().accept(visitor);
                elseEditor.setText(visitor.toString());
            }

            // A String switch throws NullPointerException on null, so partName must not be null.
            // An unknown name leaves the selection unchanged. A node that is not an IfNode is
            // ignored completely.
            switch (partName) {
                case CONDITION_PART_NAME:
                    select(expressionComponent);
                    break;
                case THEN_PART_NAME:
                    select(thenEditor);
                    break;
                case ELSE_PART_NAME:
                    select(elseEditor);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String getEditorName() {
        return NAME;
    }

    @Override
    public void clear() {
        expressionComponent.setText(null);
        thenEditor.setText(null);
        elseEditor.setText(null);
    }

    protected void prepare() {
        this.setLayout(new GridBagLayout());
        // The titled border is wrapped in an outer 5-pixel empty border, which pads the inputs
        // inside the title frame.
        this.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(" Parameters "),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        expressionComponent = createExpressionComponent();
        expressionComponent.setToolTipText(ITextFormatEditor.TOOLTIP_EXPRESSION_BOOL_IF);

        thenEditor = createTextFormatEditor();
        thenEditor.setToolTipText(ITextFormatEditor.TOOLTIP_EXPRESSION_BOOL_THEN);
        elseEditor = createTextFormatEditor();
        elseEditor.setToolTipText(ITextFormatEditor.TOOLTIP_EXPRESSION_BOOL_ELSE);

        JLabel condLabel = expressionComponent.getExpressionLabel();
        condLabel.setText("If:");
        condLabel.setToolTipText(ITextFormatEditor.TOOLTIP_EXPRESSION_BOOL_IF);

        JLabel thenLabel = new JLabel("Then:");
        thenLabel.setToolTipText(ITextFormatEditor.TOOLTIP_EXPRESSION_BOOL_THEN);

        JLabel elseLabel = new JLabel("Else:");
        elseLabel.setToolTipText(ITextFormatEditor.TOOLTIP_EXPRESSION_BOOL_ELSE);

        // The grid has labels in column 0 and stretching inputs in column 1 for rows 0 to 2. The
        // then and else labels have a top inset of 8, against the inputs' 5, which lines them up
        // with their editors; the condition label uses 3 against an inset of 0.
        this.add(condLabel, new GridBagConstraints(0, 0, 1, 1, 0., 0.,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 5), 0, 0));
        this.add(expressionComponent, new GridBagConstraints(1, 0, 1, 1, 1., 0.,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(thenLabel, new GridBagConstraints(0, 1, 1, 1, 0., 0.,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 5), 0, 0));
        this.add(thenEditor, new GridBagConstraints(1, 1, 1, 1, 1., 0.,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        this.add(elseLabel, new GridBagConstraints(0, 2, 1, 1, 0., 0.,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 5), 0, 0));
        this.add(elseEditor, new GridBagConstraints(1, 2, 1, 1, 1., 0.,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        // The example label spans both columns and is the only cell with vertical weight, so extra
        // height goes to it, and it stays anchored at the bottom left.
        this.add(super.getExampleLabel(), new GridBagConstraints(0, 3, 2, 1, 1., 1.,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        // The example is computed only once all three inputs exist, because the example listener
        // may read any of them.
        updateExample();
    }

    protected VExpressionComponent createExpressionComponent() {
        VExpressionComponent expressionComponent = new VExpressionComponent(false);
        expressionComponent.setIsBoolean(true);
        expressionComponent.setFieldsMetaData(fieldsMetaData_);
        // The expression component notifies through an ActionListener, while the text editors
        // below use a DocumentListener; both feed the same example listener.
        expressionComponent.addActionListener(getExampleListener());
        return expressionComponent;
    }

    protected VTextFormatEditor createTextFormatEditor() {
        VTextFormatEditor textFormatEditor = new VTextFormatEditor(fieldsMetaData_, valueDescriptionsAllowed);
        textFormatEditor.addDocumentListener(getExampleListener());
        return textFormatEditor;
    }

    private boolean isConditionEmpty() {
        // The condition counts as empty when it is blank after trimming, so whitespace alone makes
        // getFormattedString return "" and isValidData fail.
        return expressionComponent.getText().trim().isEmpty();
    }
}
