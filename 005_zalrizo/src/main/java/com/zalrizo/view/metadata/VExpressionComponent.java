/*
 * Shows an expression input as a combo field with a square "..." button that opens a modal editor
 * dialog, optionally preceded by a label. The panel holds an isBoolean flag and a fields-metadata
 * reference. Whenever either changes, updateExpressionComponent rebinds the field to a BoolExpr or
 * MathExpr carrying that metadata and then reapplies the text already typed, so switching kind
 * keeps the user's input. Text, expression and action-listener calls are passed straight through
 * to the field. Every constructor reaches init before any setter runs, so the field exists by the
 * time metadata is applied.
 */
package com.zalrizo.view.metadata;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.expr.IExpression;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.math.MathExpr;
import com.zalrizo.view.VExprComboBox;
import com.zalrizo.view.VExprEditorDialog;
import com.zalrizo.view.VExprEditorPanel;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class VExpressionComponent extends JPanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * When false the label is not added to this panel; a host layout can fetch it through
	 * getExpressionLabel and place it itself.
	 */
	private final boolean withLabel;
	protected VExprComboBox expressionField_;
	protected JLabel expressionLabel_;
	protected JButton expressionButton_;
	/**
	 * Starts true, so a new component is first bound to a BoolExpr (kind 0).
	 */
	private boolean isBoolean = true;
	private IFieldsMetaData fieldsMetaData;

    /**
     * Chains to the no-arg constructor so init builds the field first; the metadata is then set
     * and pushed into the current expression.
     */
    public VExpressionComponent(IFieldsMetaData fieldsMetaData) {
        this();
        
        setFieldsMetaData(fieldsMetaData);
    }
    
	public VExpressionComponent() {
	    this(true);
	}
	
    public VExpressionComponent(boolean withLabel) {
	    super();
		
        this.expressionLabel_ = new JLabel();
        this.expressionButton_ = new JButton();
        
        // Assigned before init because init reads isWithLabel to decide whether to add the label.
        this.withLabel = withLabel;

        init();
	}
	
	/**
	 * Factory hook for subclasses; the runtime class name of this component is handed to the
	 * combo's constructor.
	 */
	protected VExprComboBox createExpressionField() {
	    return new VExprComboBox(this.getClass().toString());
	}
	
	protected void init() {
		setLayout(new BorderLayout(5, 5));

        expressionField_ = createExpressionField();

        expressionLabel_.setLabelFor(expressionField_);
		expressionLabel_.setText("Expression:");
		
		JPanel expressionPanel = new JPanel(new BorderLayout(0, 0));
		
		expressionField_.setText("");
		
		expressionButton_.setRequestFocusEnabled(false);
		expressionButton_.setText("...");
		expressionButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				expressionButton__actionPerformed(e);
			}
		});
		
		
		//Make the expression button shaped like square with the size == height of the input text field
	    int expressionTextWrapperPrefHeight = expressionField_.getPreferredSize().height;
	    // For example, a preferred field height of 24 gives a 24 by 24 button; preferred, maximum
	    // and minimum sizes all get it so any layout that consults one of them sees the same size.
	    java.awt.Dimension squareDimension = new java.awt.Dimension(expressionTextWrapperPrefHeight, expressionTextWrapperPrefHeight);
	    expressionButton_.setPreferredSize(squareDimension);
	    expressionButton_.setMaximumSize(squareDimension);
	    expressionButton_.setMinimumSize(squareDimension);
		
		if(isWithLabel())
		    add(expressionLabel_, BorderLayout.WEST);
		add(expressionPanel, BorderLayout.CENTER);
		expressionPanel.add(expressionField_, BorderLayout.CENTER);
		expressionPanel.add(expressionButton_, BorderLayout.EAST);
		
		// At this point fieldsMetaData is still null even for the metadata constructor, which sets
		// it afterwards and triggers a second rebind.
		updateExpressionComponent();
	}

    public boolean isExpressionValid() {
        return expressionField_.isExpressionValid();
    }	
    
    public void setIsBoolean(boolean isBoolean) {
        this.isBoolean = isBoolean;
        
        updateExpressionComponent();
    }
    
    public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
        this.fieldsMetaData = fieldsMetaData;
        
        updateExpressionComponent();
    }
    
    public IFieldsMetaData getFieldsMetaData() {
        return fieldsMetaData;
    }
    
    public void requestFocus() {
        expressionField_.requestFocus();
    }
    
    public void setText(String expression) {
        expressionField_.setExpressionText(expression);
    }

    public String getText() {
        return expressionField_.getExpressionText();
    }
    
    public void setExpression(IExpression expression) {
        expressionField_.setExpression(expression);
    }
    
    public IExpression getExpression() {
        return expressionField_.getExpression();
    }
    
    public void addActionListener(ActionListener actionListener) {
        expressionField_.addActionListener(actionListener);
    }
    
    public void removeActionListener(ActionListener actionListener) {
        expressionField_.removeActionListener(actionListener);
    }
    
    /**
     * Keeps the existing expression object if it already matches the wanted kind, otherwise
     * creates a fresh one; either way it receives the current metadata and is reinstalled, and the
     * captured text is put back so a change of kind does not clear the input.
     */
    private void updateExpressionComponent() {
        // Returns early while the field has not yet been created.
        if(expressionField_ == null)
            return;
        
        IExpression currentExpression = expressionField_.getExpression();
        // Captured before setExpression so it can be restored after the new expression is
        // installed.
        String currentExpressionText = expressionField_.getExpressionText();
        switch(getExpressionKind()) {
            case 0:
                BoolExpr boolExpr = (currentExpression instanceof BoolExpr) ? (BoolExpr)currentExpression : new BoolExpr();
                boolExpr.setFieldsMetaData(fieldsMetaData);
                expressionField_.setExpression(boolExpr);
                expressionField_.setExpressionText(currentExpressionText);
                break;
            case 1:
                MathExpr mathExpr = (currentExpression instanceof MathExpr) ? (MathExpr)currentExpression : new MathExpr();
                mathExpr.setFieldsMetaData(fieldsMetaData);
                expressionField_.setExpression(mathExpr);
                expressionField_.setExpressionText(currentExpressionText);
                break;
        }
    }

    // 0 for a boolean expression, 1 for a math expression
    private int getExpressionKind() {
        return (isBoolean) ? 0 : 1;
    }
    
    /**
     * Opens a modal editor seeded with the current kind, metadata and the field's raw text; only
     * on OK is the edited expression copied back, so cancelling leaves the field unchanged.
     */
    protected void expressionButton__actionPerformed(ActionEvent e) {
        VExprEditorDialog exprEditDialog = new VExprEditorDialog(VUtilityFunctions.getParentFrame(this), true);
        VExprEditorPanel exprEditPanel = exprEditDialog.getExprPanel();
        exprEditPanel.setKindOfExpression(getExpressionKind());
        exprEditPanel.setFieldsMetaData(fieldsMetaData);
        exprEditPanel.setExpressionText(expressionField_.getText());
        if(exprEditDialog.showModal() == JOptionPane.OK_OPTION) {
            expressionField_.setExpression(exprEditPanel.getExpression());
        }
    }

    public JLabel getExpressionLabel() {
        return expressionLabel_;
    }

    public boolean isWithLabel() {
        return withLabel;
    }

    @Override
    public void setVisible(boolean aFlag) {
        super.setVisible(aFlag);

        // When the label sits outside this panel it is not hidden along with the panel, so its
        // visibility is set to match.
        if (!isWithLabel()) {
            getExpressionLabel().setVisible(aFlag);
        }
    }

    /**
     * Disabling a JPanel does not disable its children, so the field and button are switched
     * explicitly.
     */
    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        
        expressionField_.setEnabled(b);
        expressionButton_.setEnabled(b);
    }
}
