/*
 * Swing panel for editing a boolean or arithmetic expression as text. Buttons insert fields, field
 * values, functions and operators at the caret. Each expression set through preparePanel goes into
 * the text pane and into an ExprDocumentChecker. The field and function combos are then refilled
 * from the expression's field metadata and from MathExpr. Typing, caret moves and the Check button
 * all call performChecking, which runs the checker, updates the status line and enables Check and
 * Clear only while the text is non-blank. A nested template consumer lets the template selector
 * save the current text as an ExpressionTemplate and load one back.
 */
package com.zalrizo.view;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.IEditableFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.IBoundedInText;
import com.zalrizo.util.expr.IExpression;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.util.expr.math.MathExpr;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.util.template.common.ExpressionTemplate;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.defaulting.action.IFieldValueProviderActionOrConditionEditor;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.listfilter.AutoFilterBuilder;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Describes base Expression Editor
 * Provides base realization and can be extended depends on the functionality of
 * particular BoolExpr and MathExpr implementations
 */
public class VExprEditorPanel extends JPanel implements IVValidateable, IFieldValueProviderActionOrConditionEditor
{
	private static final long serialVersionUID = 1L;
	/**
	 * Values accepted by setKindOfExpression and returned by getKindOfExpression.
	 */
	public static final int BOOL_EXPRESSION = 0;
	public static final int MATH_EXPRESSION = 1;

	/**
	 * Name handed to the DefaultTemplateSelector created in templatesSelector_.
	 */
	private static final String templateSelectorName = "ExprTemplateSelector";
	/**
	 * Returns the text of the fields combo rather than its selected item, while setFieldName sets
	 * the selected item.
	 */
	@Override
	public Object getFieldName()
	{
		return fieldsComboBox_.getText();
	}

	@Override
	public void setFieldName( Object fname )
	{
		fieldsComboBox_.setSelectedItem( fname );
	}

	/**
	 * Connects the template selector to the text pane: a template is simply the current expression
	 * text tagged with the type "Expression".
	 */
	protected class ExpressionTemplateConsumer implements ITemplateConsumer
	{
		/**
		 * Any template that is not an ExpressionTemplate is rejected with both type names. An
		 * accepted one replaces the whole text and then gets a full check with compile and
		 * side-panel update.
		 */
		@Override
		public void setTemplate( ITemplate template ) throws CannotConsumeTemplateException
		{
			if ( !(template instanceof ExpressionTemplate))
				throw new CannotConsumeTemplateException( getTemplateType(), template.getType());
			textExpression_.setText( ((ExpressionTemplate) template).getExpression());
			performChecking( true, true);
		}

		/**
		 * Blank or whitespace-only text yields null, so no template is built from an empty editor.
		 * Otherwise the untrimmed text is stored under the requested type.
		 */
		@Override
		public ITemplate getTemplate( Object templateType )
		{
			String toStore = textExpression_.getText();
			if ( toStore != null && toStore.trim().isEmpty())
				toStore = null;

			return toStore != null ? new ExpressionTemplate( toStore, templateType) : null;
		}

		@Override
		public Object getTemplateType()
		{
			return "Expression";
		}
	}
	/**
	 * Creates Expression Editor for BoolExpr
	 */
	public VExprEditorPanel()
	{
		this( new BoolExpr());
	}

	/**
	 * Creates Expression Editor for BoolExpr or MathExpr
	 */
	public VExprEditorPanel( int kindOfExpression) throws IllegalArgumentException
	{
		initialize();
		setKindOfExpression( kindOfExpression);
	}

	/**
	 * Creates Expression Editor for BoolExpr
	 * @param boolExpr
	 */
	public VExprEditorPanel( BoolExpr boolExpr)
	{
		// expr_ is assigned before initialize and preparePanel, because preparePanel reads it.
		// Field initializers, including the null for expr_, have already run when the constructor
		// body starts.
		expr_ = boolExpr;
		initialize();
		preparePanel();
	}

	/**
	 * Creates Expression Editor for MathExpr
	 * @param mathExpr
	 */
	public VExprEditorPanel( MathExpr mathExpr)
	{
		expr_ = mathExpr;
		initialize();
		preparePanel();
	}
	/**
	 * Replaces the expression only when none is set or the current kind differs, so asking for the
	 * current kind keeps the existing expression and its metadata. Any value other than the two
	 * constants throws: the current kind is always 0 or 1, so the inequality holds and the final
	 * else is reached. Exceptions raised while installing the new expression are caught and
	 * dropped.
	 */
	public void setKindOfExpression( int kindOfExpression) throws IllegalArgumentException
	{
		if ( expr_ == null || getKindOfExpression() != kindOfExpression)
			if ( kindOfExpression == BOOL_EXPRESSION)
			{
				try
				{
					setExpression( new BoolExpr());
				}
				catch ( Exception ex)
				{
				}
			}
			else if ( kindOfExpression == MATH_EXPRESSION)
			{
				try
				{
					setExpression( new MathExpr());
				}
				catch ( Exception ex)
				{
				};
			}
			else
				throw new IllegalArgumentException( "Unknown type of expression = " + kindOfExpression
						+ " it should be " + BOOL_EXPRESSION + " (BoolExpr)" + " or " + MATH_EXPRESSION
						+ " (MathExpr)");
	}

	/**
	 * Define that the functions controls should be visible
	 *
	 * @param value
	 */
	public void setFunctionsVisible( boolean value)
	{
		functionOperationsPanel_.setVisible( value);
	}

	/**
	 * Set FieldsMetaData instance for fields names and valid values
	 * lookup
	 *
	 * @param fieldsMetaData
	 */
	public void setFieldsMetaData( IFieldsMetaData fieldsMetaData)
	{
		if ( expr_ instanceof BoolExpr)
			((BoolExpr) expr_).setFieldsMetaData( fieldsMetaData);
		else if ( expr_ instanceof MathExpr)
			((MathExpr) expr_).setFieldsMetaData( fieldsMetaData);
		try
		{
			preparePanel();
		}
		catch ( Exception ex)
		{
		}
	}

	/**
	 * expr_ must be non-null here, because preparePanel calls its toString and hands it to the
	 * document checker.
	 */
	public void setExpression( IExpression expr)
	{
		expr_ = expr;
		preparePanel();
	}

	/**
	 * Runs only a quick check, with no compile and no side-panel update.
	 */
	public void setExpressionText( String text)
	{
		textExpression_.setText( text);
		performChecking( false, false);
	}

	public String getExpressionText()
	{
		return textExpression_.getText();
	}

	/**
	 * The checker is created even when building the components throws, so later calls to
	 * performChecking still have a checker to run.
	 */
	protected void initialize()
	{
		try
		{
			initComponents();
		}
		catch ( Exception ex)
		{
			ex.printStackTrace();
		}
		// Create document checker for the expression text pane
		documentChecker = new ExprDocumentChecker( textExpression_);
	}

	/**
	 * Resets the text to the expression's own string form and refills the fields combo with every
	 * field id from the metadata, or with nothing when there is none. Setting a new model fires
	 * the "model" listener added in initComponents, so the values combo is refreshed for the new
	 * selection. The check at the end updates side panels without compiling.
	 */
	protected void preparePanel()
	{
		textExpression_.setText( expr_.toString());
		documentChecker.setExpression( expr_);

		IFieldsMetaData fieldsMetaData = getFieldsMetaData();

		Object fields[] = fieldsMetaData != null ?
				fieldsMetaData.getAllFieldIds() : new Object[ 0];
		fieldsComboBox_.setModel( new DefaultComboBoxModel(fields));
		AutoFilterBuilder.enableAutoCompletion( fieldsComboBox_);

	    // The renderer reads valiedValueDescriptions_, which selectedFieldChanged fills before it
	    // sets the values model.
	    valuesComboBox_.setRenderer( new DefaultListCellRenderer()
        {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent( JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus)
            {
                super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus);
                if ( value != null)
                    setText( formatValueDescription( value));
                return this;
            }

            // Shows the description followed by the raw value in parentheses, unless the two are
            // equal. For value "1" described as "desc2" the result is "desc2 (1)". With no
            // description it is "(1)", and when the description is "1" it is just "1".
            private String formatValueDescription( Object o)
            {
                String descr = (String) valiedValueDescriptions_.get( o);
                StringBuffer result = new StringBuffer( descr != null ? descr.trim() : "");
                if ( ! o.equals( descr))
                {
                    if ( descr != null && descr.trim().length() > 0)
                        result.append( ' ');
                    result.append( '(').append( o.toString()).append( ')');
                }
                return result.toString();
            }
        });

		fillFunctionsControl();
		updateControlsState();
		performChecking( false, true);
		invalidate();
	}

	/**
	 * Each group of label, combo and add button is enabled only when its combo has items and the
	 * panel itself is enabled. The first function is preselected whenever any exist.
	 */
	protected void updateControlsState()
	{
		boolean fldsControlsState = fieldsComboBox_.getItemCount() > 0;
		boolean funcsControlsState = functionsComboBox_.getItemCount() > 0;
		if ( funcsControlsState)
			functionsComboBox_.setSelectedIndex( 0);
		fieldLabel_.setEnabled( fldsControlsState && isEnabled());
		fieldsComboBox_.setEnabled( fldsControlsState && isEnabled());
		addFieldButton_.setEnabled( fldsControlsState && isEnabled());
		functionsLabel_.setEnabled( funcsControlsState && isEnabled());
		functionsComboBox_.setEnabled( funcsControlsState && isEnabled());
		addFunctionsButton_.setEnabled( funcsControlsState && isEnabled());
		updateValidValueControlsState();
	}

	/**
	 * Recursive enabling would also switch on controls whose combos are empty, so
	 * updateControlsState runs afterwards to disable them again.
	 */
	@Override
	public void setEnabled( boolean enabled)
	{
		super.setEnabled( enabled);
		VUtilityFunctions.setEnabledRecursively( this, enabled, false);
		updateControlsState();
	}
	protected void resetFieldsComboBox()
	{
		boolean fldsControlsState = fieldsComboBox_.getItemCount() > 0;
		if ( fldsControlsState)
			fieldsComboBox_.setSelectedIndex( 0);
		fieldsComboBox_.setEnabled( fldsControlsState  && isEnabled());
	}

	protected void updateValidValueControlsState()
	{
		boolean validValuesControlsState = valuesComboBox_.getItemCount() > 0;
		valuesComboBox_.setEnabled( validValuesControlsState && isEnabled());
		valueLabel_.setEnabled( validValuesControlsState && isEnabled());
		addValueButton_.setEnabled( validValuesControlsState && isEnabled());
	}

	/**
	 * The function list comes from MathExpr for both expression kinds. A null result leaves the
	 * combo empty, which updateControlsState then turns into disabled controls.
	 */
	protected void fillFunctionsControl()
	{
		functionsComboBox_.removeAllItems();
		String functions[] = MathExpr.getAvailableFunctions();
		if ( functions != null)
			for ( int f = 0; f < functions.length; ++ f)
				functionsComboBox_.addItem( functions[ f]);
	}

	//Component initialization
	private void initComponents() throws Exception
	{
		// Layout: the fields and values pickers sit side by side in a two-column grid at the top.
		// Below them, the operations panel sits above the expression area, which holds the text
		// pane, the status bar under it and the Clear and Check buttons on the right.
		statusBarPanel_.setLayout(statusBarPanelLayout_);
		valuesPanel_.setLayout(valuesPanelLayout_);
		fieldsPanel_.setLayout(fieldsPanelLayout_);
		fieldsAndValuesPanel_.setLayout(fieldsAndValuesPanelLayout_);
		exprPanel_.setLayout(exprPanelLayout_);
		mainPanelLayout_.setVgap(5);
		operationsPanel_.setLayout(operationsPanelLayout_);
		operationsPanel_.setBorder(titledBorder_);
		centerPanel_.setLayout(centerPanelLayout_);
		operationsPanelLayout_.setAlignment(FlowLayout.LEFT);
		exprTextPanel_.setLayout(exprTextPanelLayout_);
		exprTextPanelLayout_.setVgap(5);
		exprPanelLayout_.setHgap(5);
		fieldsAndValuesPanelLayout_.setColumns(2);
		exprPanel_.setBorder(bottomPanelTitledBorder_);
		setBorder(mainBorder_);
		setLayout(mainPanelLayout_);
		addFieldButton_.setIcon(VUtilityFunctions.loadImageIcon( "classpath://com/zalrizo/view/images/Add16.png"));
		addFieldButton_.setMargin(new Insets(1, 1, 1, 1));
		fieldLabel_.setText("Fields:");
		addValueButton_.setIcon(VUtilityFunctions.loadImageIcon( "classpath://com/zalrizo/view/images/Add16.png"));
		addValueButton_.setMargin(new Insets(1, 1, 1, 1));
		valueLabel_.setText("Values:");
		caretYPositionLabel_.setText("1");
		caretXPositionLabel_.setText("1");
		delimiterCaretPositionLabel_.setText(":");
		// One shared listener serves every operator button; the inserted text is taken from the
		// label of the button that fired.
		ActionListener operButttonListener = new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e)
			{
				operationsButtonActionPerformed( e);
			}
		};
		// text font
		Font textAreaFont = UIManager.getFont( "TextArea.font");
		// A font from the look and feel is copied into a plain Font, so later look-and-feel
		// updates do not replace it. It is then switched to Monospaced with the same style and
		// size.
		if ( textAreaFont instanceof FontUIResource)
			textAreaFont = new Font( textAreaFont.getName(), textAreaFont.getStyle(),
					textAreaFont.getSize());
		if ( ! "Monospaced".equals( textAreaFont.getName()))
			textAreaFont = new Font( "Monospaced", textAreaFont.getStyle(),
					textAreaFont.getSize());
		textExpression_.setFont( textAreaFont);

		textExpression_.addCaretListener(new javax.swing.event.CaretListener()
			{
				@Override
				public void caretUpdate(CaretEvent e)
				{
					textExpression__caretUpdate(e);
				}
			});
		textExpression_.addKeyListener(new java.awt.event.KeyAdapter()
			{
				@Override
				public void keyReleased(KeyEvent e)
				{
					textExpression__keyReleased(e);
				}
			});
		addFieldButton_.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					addFieldButton__actionPerformed(e);
				}
			});
		fieldsComboBox_.setRenderer(new PresentationListCellRenderer());
		fieldsComboBox_.setNullSelectionAllowed(false);
		// Only the SELECTED half of a selection change refreshes the values, so each change
		// reloads the values list once.
		fieldsComboBox_.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					if ( e.getStateChange() == ItemEvent.SELECTED)
						selectedFieldChanged();
				}
			});
		fieldsComboBox_.addPropertyChangeListener( "model", new PropertyChangeListener()
		{
			@Override
			public void propertyChange( PropertyChangeEvent arg0)
			{
				selectedFieldChanged();
			}
		});
		valuesComboBox_.setNullSelectionAllowed(false);
		functionsComboBox_.setNullSelectionAllowed(false);
		addValueButton_.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					addValueButton__actionPerformed(e);
				}
			});
		plusButton_.setMargin(new Insets(1, 3, 1, 3));
		plusButton_.setText("+");
		plusButton_.addActionListener( operButttonListener);
		conditionButton_.setMargin(new Insets(1, 2, 1, 2));
		// The label of the conditional operator comes from an overridable method; the label is
		// also what gets inserted into the text.
		conditionButton_.setText( getConditionalFunctionStringPresentation());
		conditionButton_.addActionListener( operButttonListener);
		lessOrEqualButton_.setMargin(new Insets(1, 2, 1, 2));
		lessOrEqualButton_.setText("<=");
		lessOrEqualButton_.addActionListener( operButttonListener);
		equalButton_.setMargin(new Insets(1, 3, 1, 3));
		equalButton_.setText("=");
		equalButton_.addActionListener( operButttonListener);
		equalIgnoringCaseButton_.setMargin(new Insets(1, 3, 1, 3));
		equalIgnoringCaseButton_.setText("~=");
		equalIgnoringCaseButton_.addActionListener( operButttonListener);
		nonEqualButton_.setMargin(new Insets(1, 2, 1, 2));
		nonEqualButton_.setText("<>");
		nonEqualButton_.addActionListener( operButttonListener);
		divisionButton_.setMargin(new Insets(1, 4, 1, 3));
		divisionButton_.setText("/");
		divisionButton_.addActionListener( operButttonListener);
		betweenButton_.setMargin(new Insets(1, 2, 1, 2));
		betweenButton_.setText("BETWEEN");
		betweenButton_.addActionListener( operButttonListener);
		minusButton_.setMargin(new Insets(1, 3, 1, 3));
		minusButton_.setText("-");
		minusButton_.addActionListener( operButttonListener);
		likeButton_.setMargin(new Insets(1, 2, 1, 2));
		likeButton_.setText("LIKE");
		likeButton_.addActionListener( operButttonListener);
		likeIgnoringCaseButton_.setMargin(new Insets(1, 2, 1, 2));
		likeIgnoringCaseButton_.setText("~LIKE");
		likeIgnoringCaseButton_.addActionListener( operButttonListener);
		isNullButton_.setMargin(new Insets(1, 2, 1, 2));
		isNullButton_.setText("IS NULL");
		isNullButton_.addActionListener( operButttonListener);
		inButton_.setMargin(new Insets(1, 2, 1, 2));
		inButton_.setText("IN");
		inButton_.addActionListener( operButttonListener);
		multiplyButton_.setMargin(new Insets(1, 3, 1, 3));
		multiplyButton_.setText("*");
		multiplyButton_.addActionListener( operButttonListener);
		parenthesesButton_.setMargin(new Insets(1, 2, 1, 2));
		parenthesesButton_.setText("(  )");
		parenthesesButton_.addActionListener( operButttonListener);
		addFunctionsButton_.setIcon(VUtilityFunctions.loadImageIcon( "classpath://com/zalrizo/view/images/Add16.png"));
		addFunctionsButton_.setMargin(new Insets(1, 1, 1, 1));
		addFunctionsButton_.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					addFunctionsButton__actionPerformed(e);
				}
			});
		functionOperationsPanel_.setLayout(functionOperationsLayout_);
		notButton_.setMargin(new Insets(1, 2, 1, 2));
		notButton_.setText("NOT");
		notButton_.addActionListener( operButttonListener);
		andButton_.setMargin(new Insets(1, 2, 1, 2));
		andButton_.setText("AND");
		andButton_.addActionListener( operButttonListener);
		orButton_.setMargin(new Insets(1, 2, 1, 2));
		orButton_.setText("OR");
		orButton_.addActionListener( operButttonListener);
		lessButton_.setMargin(new Insets(1, 3, 1, 3));
		lessButton_.setText("<");
		lessButton_.addActionListener( operButttonListener);
		greaterOrEqualButton_.setMargin(new Insets(1, 2, 1, 2));
		greaterOrEqualButton_.setText(">=");
		greaterOrEqualButton_.addActionListener( operButttonListener);
		greaterButton_.setMargin(new Insets(1, 3, 1, 3));
		greaterButton_.setText(">");
		greaterButton_.addActionListener( operButttonListener);
		exponentiationButton_.setMargin(new Insets(1, 3, 1, 3));
		exponentiationButton_.setText("^");
		exponentiationButton_.addActionListener( operButttonListener);
		functionsLabel_.setText("Functions:");
		checkButton_.setText("Check");
		checkButton_.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					checkButton__actionPerformed(e);
				}
			});
		clearButton_.setText("Clear");
		clearButton_.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					clearButton__actionPerformed(e);
				}
			});
		fieldsAndValuesPanel_.setMinimumSize(new Dimension(480, 27));
		operationsPanel_.add(plusButton_);
		operationsPanel_.add(minusButton_);
		operationsPanel_.add(multiplyButton_);
		operationsPanel_.add(divisionButton_);
		operationsPanel_.add(exponentiationButton_);
		operationsPanel_.add(conditionButton_);
		operationsPanel_.add(greaterButton_);
		operationsPanel_.add(lessButton_);
		operationsPanel_.add(greaterOrEqualButton_);
		operationsPanel_.add(lessOrEqualButton_);
		operationsPanel_.add(equalButton_);
		operationsPanel_.add(equalIgnoringCaseButton_);
		operationsPanel_.add(nonEqualButton_);
		operationsPanel_.add(inButton_);
		operationsPanel_.add(betweenButton_);
		operationsPanel_.add(likeButton_);
		operationsPanel_.add(likeIgnoringCaseButton_);
		operationsPanel_.add(isNullButton_);
		operationsPanel_.add(andButton_);
		operationsPanel_.add(orButton_);
		operationsPanel_.add(notButton_);
		operationsPanel_.add(parenthesesButton_);
		operationsPanel_.add(functionOperationsPanel_);
		// Added last, so this selector component is the one the operations panel watches to
		// compute its own height.
		operationsPanel_.add( templatesSelector_.getSelectorComponent( templateConsumer_));
		functionOperationsPanel_.add(functionsLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		functionOperationsPanel_.add(functionsComboBox_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		functionOperationsPanel_.add(addFunctionsButton_, new GridBagConstraints(2, 0, 1, 1, 0.0
				,0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		functionOperationsPanel_.add(emptyLabel_, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		valuesPanel_.add(valueLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		valuesPanel_.add(valuesComboBox_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
		valuesPanel_.add(addValueButton_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		fieldsPanel_.add(fieldLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		fieldsPanel_.add(fieldsComboBox_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
		fieldsPanel_.add(addFieldButton_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		// The status bar shows the status message stretched in column 0, then line ":" column at
		// the right. The Y label holds the line and the X label holds the column.
		statusBarPanel_.add(caretYPositionLabel_, new GridBagConstraints(1, 0, 1, 1, 0.0
				,0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL
				,new Insets(0, 0, 0, 0), 0, 0));
		statusBarPanel_.add(delimiterCaretPositionLabel_, new GridBagConstraints(2, 0, 1, 1, 0.0
				,0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL
				,new Insets(0, 5, 0, 5), 0, 0));
		statusBarPanel_.add(caretXPositionLabel_, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		statusBarPanel_.add(statusLine_, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));

		checkClearButtonPanel_.addButton( clearButton_);
		checkClearButtonPanel_.addButton( checkButton_);

		fieldsAndValuesPanel_.add(fieldsPanel_);
		fieldsAndValuesPanel_.add(valuesPanel_);
		textExpressionScrollPane_.getViewport().add(textExpression_);
		exprTextPanel_.add(textExpressionScrollPane_, BorderLayout.CENTER);
		exprTextPanel_.add(statusBarPanel_,  BorderLayout.SOUTH);
		exprTextPanel_.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
		exprPanel_.add( checkClearButtonPanel_ ,  BorderLayout.EAST);
		exprPanel_.add( exprTextPanel_, BorderLayout.CENTER);
		centerPanel_.add( operationsPanel_,  BorderLayout.NORTH);
		centerPanel_.add( exprPanel_, BorderLayout.CENTER);
		add(centerPanel_, BorderLayout.CENTER);
		add(fieldsAndValuesPanel_, BorderLayout.NORTH);
		setMinimumSize(new Dimension(100, 350));
	}
	/**
	 * Called after caret move. Causes update status of the caret position(line and row)
	 */
	protected void onCaretPositionOrTextChanged()
	{
		// update position information
		IBoundedInText.Position pos;
		try
		{
			pos = documentChecker.getPositionOfOffset( textExpression_.getCaretPosition());
			caretXPositionLabel_.setText( String.valueOf( pos.getSymbol() + 1));
			caretYPositionLabel_.setText( String.valueOf( pos.getLine() + 1));
		}
		catch ( BadLocationException ex)
		{
		}
	}

	/**
	 * Execute checking of expression syntax
	 *
	 * @param doCompile
	 *            If true the method calls expressions Compile
	 * @param updateEditControls
	 *            If true the method update side panels (properties, list of used
	 *            fields)
	 * @return true if expression correct
	 */
	public boolean performChecking( boolean doCompile, boolean updateEditControls)
	{
		// Check and Clear are disabled for blank text whatever the panel state; otherwise they
		// follow the panel's own enabled state.
		if ( textExpression_.getText().trim().length() == 0)
		{
			checkButton_.setEnabled( false);
			clearButton_.setEnabled( false);
		}
		else
		{
			checkButton_.setEnabled( isEnabled());
			clearButton_.setEnabled( isEnabled());
		}
		boolean successfullyPerformed = documentChecker.perform( doCompile, updateEditControls);
		if ( successfullyPerformed)
			statusLine_.setText( "Syntax checking complete");
		else
			statusLine_.setText( "Syntax error");
		return successfullyPerformed;
	}

	/**
	 * Returns the result of the latest checking.
	 * @return true if the latest checked expression was correct
	 */
	public boolean getLastCheckResult()
	{
		return documentChecker.getLastResult();
	}

	/**
	 * The description map is rebuilt before the new model is set, because the values renderer
	 * reads it while painting. With no metadata, no matching field or no value array, the values
	 * combo gets an empty model and its controls are disabled.
	 */
	protected void selectedFieldChanged()
	{
		valiedValueDescriptions_.clear();
        Object[] values = null;
        if ( getFieldsMetaData() != null)
        {
            IFieldMetaData fmdata = getFieldsMetaData().getFieldMetaDataById( fieldsComboBox_.getSelectedItem());
            if ( fmdata != null)
            {
                values = fmdata.getValueArray();
                if ( values != null)
                {
                    for ( int i = 0; i < values.length; ++ i)
                    	valiedValueDescriptions_.put( values[ i], fmdata.getValueDescription( values[ i]));
                }
            }
        }
        valuesComboBox_.setModel( new DefaultComboBoxModel( values != null ? values : new Object[ 0]));
        updateValidValueControlsState();
	}

	/**
	 * The position labels update at once, while the check is queued to run after the current event
	 * has been handled.
	 */
	void textExpression__caretUpdate(CaretEvent e)
	{
		onCaretPositionOrTextChanged();
		SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					performChecking( false, false);
				}
			});
	}

	/**
	 * Inserts at the caret, quoting the field name when needed, then returns focus to the text so
	 * typing continues.
	 */
	void addFieldButton__actionPerformed(ActionEvent e)
	{
		String addText = (String) fieldsComboBox_.getSelectedItem();
		if ( addText != null)
			try
			{
				textExpression_.getStyledDocument().insertString( textExpression_.getCaretPosition(),
						constructFieldName( addText), new SimpleAttributeSet());
				textExpression_.requestFocus();
			}
			catch (BadLocationException ex) { }
	}

	void addValueButton__actionPerformed(ActionEvent e)
	{
		String fieldId = fieldsComboBox_.getSelectedItem().toString();
		String value = (String) valuesComboBox_.getSelectedItem();
		if ( fieldId != null && value != null)
			try
			{
				textExpression_.getStyledDocument().insertString( textExpression_.getCaretPosition()
						, constructValueText( fieldId, value), new SimpleAttributeSet());
				textExpression_.requestFocus();
			}
			catch (BadLocationException ex) { }
	}

	/**
	 * A non-blank description of a field named in the ExpressionFieldsLoader list is inserted
	 * quoted in place of the value. For example, value "1" described as "desc2" becomes 'desc2'.
	 * Otherwise a field with a non-numeric type gets its value quoted, such as '1', and a numeric
	 * field gets the raw value. Without metadata for the field the value is inserted as is.
	 */
	private String constructValueText( String fieldId, String value)
	{
		String toAdd = value;
		IFieldMetaData fmd = getFieldsMetaData().getFieldMetaDataById( fieldId);
		if ( fmd != null)
		{
			ArrayList expressionFields = ExpressionFieldsLoader.getInstance().getExpressionFieldsList();
			Object description = fmd.getValueDescription( value);
			if ( description != null && ! description.toString().trim().isEmpty()
					&& expressionFields.contains( fieldId))
				toAdd = "'" + description + "'";
			else if ( ! Value.isTypeNumeric( fmd.getType()))
				toAdd = "'" + value + "'";
		}
		return toAdd;
	}
	void addFunctionsButton__actionPerformed(ActionEvent e)
	{
		String funcName = (String) functionsComboBox_.getSelectedItem();
		if ( funcName != null)
		{
			try
			{
				// For a function named f this inserts "f()". Moving the caret back by one then
				// leaves it between the parentheses, which relies on the caret having moved past
				// the inserted text.
				String toAdd = funcName + "(" + ")";
				textExpression_.getStyledDocument().insertString( textExpression_.getCaretPosition(),
							toAdd, new SimpleAttributeSet());
				textExpression_.requestFocus();
				//put caret between brackets
				textExpression_.setCaretPosition( textExpression_.getCaretPosition()
						- (")").length());
			}
			catch ( BadLocationException ex)
			{
			}
		}
	}

	/**
	 * Each operator is surrounded by single spaces so it stays separated from its neighbours.
	 */
	void operationsButtonActionPerformed(ActionEvent e)
	{
		JButton button = (JButton) e.getSource();
		if ( button != null)
		{
			try
			{
				textExpression_.getStyledDocument().insertString( textExpression_.getCaretPosition(),
						" " + button.getText() + " " , new SimpleAttributeSet());
			}
			catch (BadLocationException ex) { }
			// For the parentheses button the text inserted is " (  ) ", six characters. Stepping
			// back 2 + 1 from its end puts the caret three characters in, between the two inner
			// spaces.
			if ( button == parenthesesButton_)
				// put caret inside the brackets
				textExpression_.setCaretPosition( textExpression_.getCaretPosition() - 2
						- (")").length());
			textExpression_.requestFocus();
		}
	}

	void checkButton__actionPerformed(ActionEvent e)
	{
		performChecking( true, true);
	}

	/**
	 * After the document is emptied, the quick check disables Check and Clear because the text is
	 * now blank, and it sets a new status message.
	 */
	void clearButton__actionPerformed(ActionEvent e)
	{
		statusLine_.setText("");
		Document doc = textExpression_.getDocument();
		try
		{
			doc.remove( 0, doc.getLength());
		}
		catch ( BadLocationException ex)
		{
		}
		performChecking( false, false);
	}

	/**
	 * Pure navigation keys skip the check since they leave the text unchanged, but every key still
	 * refreshes the caret position. The work is queued so it sees the document after the key has
	 * been applied.
	 */
	void textExpression__keyReleased(KeyEvent e)
	{
		SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					if ( e.getKeyCode() != KeyEvent.VK_PAGE_DOWN &&
							e.getKeyCode() != KeyEvent.VK_PAGE_UP &&
							e.getKeyCode() != KeyEvent.VK_END &&
							e.getKeyCode() != KeyEvent.VK_HOME &&
							e.getKeyCode() != KeyEvent.VK_LEFT &&
							e.getKeyCode() != KeyEvent.VK_RIGHT &&
							e.getKeyCode() != KeyEvent.VK_UP &&
							e.getKeyCode() != KeyEvent.VK_DOWN)
						performChecking( false, false);
					// Update position infornation
					onCaretPositionOrTextChanged();
				}
			});
	}

	public IExpression getExpression()
	{
		return expr_;
	}

	/**
	 * Anything that is not a BoolExpr counts as a math expression, including a null expression.
	 */
	public int getKindOfExpression()
	{
		return expr_ instanceof BoolExpr ? BOOL_EXPRESSION : MATH_EXPRESSION;
	}

	protected String getConditionalFunctionStringPresentation()
	{
		return "?  :";
	}

	public boolean isFunctionsVisible()
	{
		return functionOperationsPanel_.isVisible();
	}

	/**
	 * Double quotes are added only when BoolExpr reports that this field id requires them;
	 * otherwise the id is inserted bare.
	 */
	protected String constructFieldName( String fieldId)
	{

		return ! BoolExpr.shouldFieldNameBeEnclosedInQuatation( fieldId) ? fieldId
				: "\"" + fieldId + "\"";
	}

	/**
	 * Called from a field initializer, so an override runs before the subclass's own fields are
	 * initialized.
	 */
	protected ITemplateConsumer createTemplateConsumer()
	{
		return new ExpressionTemplateConsumer();
	}

	/**
	 * Returns null when no expression is set or the expression is neither a BoolExpr nor a
	 * MathExpr.
	 */
	public IFieldsMetaData getFieldsMetaData()
	{
		IFieldsMetaData fieldsMetaData = null;
		if ( expr_ instanceof BoolExpr)
			fieldsMetaData = ((BoolExpr) expr_).getFieldsMetaData();
		else if ( expr_ instanceof MathExpr)
			fieldsMetaData = ((MathExpr) expr_).getFieldsMetaData();
		return fieldsMetaData;
	}

	/**
	 * Shared by all instances: red attributes and black attributes, set once in the static block
	 * below.
	 */
	protected static SimpleAttributeSet errorAttrSet_ = new SimpleAttributeSet();
	protected static SimpleAttributeSet exprElementAttrSet_ = new SimpleAttributeSet();
	/**
	 * Current expression; set before preparePanel runs and read by the metadata and kind
	 * accessors.
	 */
	protected IExpression expr_ = null;

	static
	{
		StyleConstants.setForeground( errorAttrSet_, Color.red);
		StyleConstants.setForeground( exprElementAttrSet_, Color.black);
	}

	/**
	 * Created in initialize. It does the syntax checking and maps text offsets to positions for
	 * the caret labels.
	 */
	private ExprDocumentChecker documentChecker;
	protected ITemplateSelector templatesSelector_ = new DefaultTemplateSelector( templateSelectorName, "Expression");
	protected ITemplateConsumer templateConsumer_ = createTemplateConsumer();

	/**
	 * Fields and values use sorted combos, while functions keep the order given by MathExpr.
	 */
	protected VComboBox fieldsComboBox_ = new VSortedComboBox();
	protected VComboBox functionsComboBox_ = new VComboBox();
	protected VComboBox valuesComboBox_ = new VSortedComboBox();

	/**
	 * Maps each valid value of the selected field to its description; it is cleared and refilled
	 * on every field change.
	 */
	protected HashMap<Object, Object> valiedValueDescriptions_ = new HashMap<>();

	protected VEqualSizeButtonPanel checkClearButtonPanel_ = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION);

	// Components
	protected JTextPane textExpression_ = new JTextPane()
	{
		private static final long serialVersionUID = 1L;

		// TAB becomes a space and Shift+TAB a backspace before normal processing, so a tab
		// character never enters the expression text.
		@Override
		protected void processComponentKeyEvent( KeyEvent e)
		{
			// handle TAB & SHIFT + TAB
			if ( e.getKeyCode() == KeyEvent.VK_TAB || e.getKeyChar() == '\t')
			{
				// replace Tab with Space (Shift + Tab with Backspace)
				e.setKeyCode( e.isShiftDown() ? KeyEvent.VK_BACK_SPACE : KeyEvent.VK_SPACE);
				e.setKeyChar( e.isShiftDown() ? '\b' : ' ');
				super.processComponentKeyEvent( e);
			}
			else
				super.processComponentKeyEvent( e);
		}
	};
	protected TitledBorder titledBorder_ = new TitledBorder( " Operations ");
	protected AbstractBorder bottomPanelTitledBorder_ = BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder( " Expression Text "),
			BorderFactory.createEmptyBorder( 0, 5, 5, 5));
	protected JScrollPane textExpressionScrollPane_ = new JScrollPane();
	protected Border mainBorder_ = BorderFactory.createEmptyBorder( 5, 5, 5, 5);
	protected JButton plusButton_ = new OperationButton();
	protected JButton conditionButton_ = new OperationButton();
	protected JButton lessOrEqualButton_ = new OperationButton();
	protected JButton nonEqualButton_ = new OperationButton();
	protected JButton equalButton_ = new OperationButton();
	protected JButton equalIgnoringCaseButton_ = new OperationButton();
	protected JButton divisionButton_ = new OperationButton();
	protected JButton betweenButton_ = new OperationButton();
	protected JButton isNullButton_ = new OperationButton();
	protected JButton minusButton_ = new OperationButton();
	protected JButton likeButton_ = new OperationButton();
	protected JButton likeIgnoringCaseButton_ = new OperationButton();
	protected JButton inButton_ = new OperationButton();
	protected JButton multiplyButton_ = new OperationButton();
	protected JButton parenthesesButton_ = new OperationButton();
	protected JButton addFieldButton_ = new JButton();
	protected JButton addValueButton_ = new JButton();
	protected JButton addFunctionsButton_ = new JButton();
	protected JButton notButton_ = new OperationButton();
	protected JButton andButton_ = new OperationButton();
	protected JButton orButton_ = new OperationButton();
	protected JButton lessButton_ = new OperationButton();
	protected JButton greaterOrEqualButton_ = new OperationButton();
	protected JButton greaterButton_ = new OperationButton();
	protected JButton exponentiationButton_ = new OperationButton();
	protected JButton checkButton_ = new JButton();
	protected JButton clearButton_ = new JButton();
	protected JPanel exprPanel_ = new JPanel();
	protected JPanel functionOperationsPanel_ = new JPanel();
	protected JPanel exprTextPanel_ = new JPanel();
	protected JPanel statusBarPanel_ = new JPanel();
	protected JPanel valuesPanel_ = new JPanel();
	protected JPanel fieldsAndValuesPanel_ = new JPanel();
	protected JPanel fieldsPanel_ = new JPanel();
	protected JLabel fieldLabel_ = new JLabel();
	protected JLabel caretYPositionLabel_ = new JLabel();
	protected JLabel valueLabel_ = new JLabel();
	protected JLabel caretXPositionLabel_ = new JLabel();
	protected JLabel statusLine_ = new JLabel();
	protected JLabel delimiterCaretPositionLabel_ = new JLabel();
	protected JLabel functionsLabel_ = new JLabel();
	protected JLabel emptyLabel_ = new JLabel();
	protected JPanel centerPanel_ = new JPanel();
	protected BorderLayout mainPanelLayout_ = new BorderLayout();
	protected BorderLayout exprTextPanelLayout_ = new BorderLayout();
	protected GridLayout fieldsAndValuesPanelLayout_ = new GridLayout();
	protected GridBagLayout functionOperationsLayout_ = new GridBagLayout();
	protected GridBagLayout statusBarPanelLayout_ = new GridBagLayout();
	protected GridBagLayout valuesPanelLayout_ = new GridBagLayout();
	protected GridBagLayout fieldsPanelLayout_ = new GridBagLayout();
	protected FlowLayout operationsPanelLayout_ = new FlowLayout();
	protected BorderLayout exprPanelLayout_ = new BorderLayout();
	protected BorderLayout centerPanelLayout_ = new BorderLayout();
	// Panel that adjusts its preferred height when the last added component moves
	protected JPanel operationsPanel_ = new JPanel()
	{
		private static final long serialVersionUID = 1L;
		// Only the most recently added child is watched; adding another child moves the listener
		// to it.
		protected Component lastAddedComponent = null;
		ComponentListener componentListener = new ComponentListener()
		{
			@Override
			public void componentResized( ComponentEvent ce){}
			@Override
			public void componentHidden( ComponentEvent ce){}
			@Override
			public void componentShown( ComponentEvent ce){}
			@Override
			public void componentMoved( ComponentEvent ce)
			{
				lastComponentMoved( (Component) ce.getSource());
			}
		};

		@Override
		public Component add( Component comp)
		{
			if ( lastAddedComponent != null)
				lastAddedComponent.removeComponentListener( componentListener);
			comp.addComponentListener( componentListener);
			lastAddedComponent = comp;
			return super.add( comp);
		}

		// The component passed in is the last one added. The new preferred height runs from the
		// panel top to that component's bottom, plus the FlowLayout vertical gap above and below,
		// so rows that wrap stay visible.
		protected void lastComponentMoved( Component component)
		{
			Dimension size = getPreferredSize();
			// For example, with the default vertical gap of 5, a last component at y 40 and 25
			// high gives 40 + 25 + 10 = 75.
			size.height = component.getY() + component.getHeight()
					+ ((FlowLayout) getLayout()).getVgap() * 2;
			if ( size.height > 0 && size.width > 0)
				setPreferredSize( size);
			revalidate();
		}
	};

	/**
	 * Operator button with a Monospaced font and a preferred width at least equal to its height,
	 * so one-character labels such as "+" are not narrower than they are tall.
	 */
	private static class OperationButton extends JButton
	{
		private static final long serialVersionUID = 1L;
		@Override
		public Dimension getPreferredSize()
		{
			Dimension size = super.getPreferredSize();
			if ( size.width < size.height)
				size.width = size.height;
			return size;
		}

		/**
		 * Every font given to the button, including one installed by the look and feel, is
		 * replaced by Monospaced with the same style and size.
		 */
		@Override
		public void setFont(Font font)
		{
			super.setFont( new Font( "Monospaced", font.getStyle(), font.getSize()));
		}
	}

	/**
	 * Demo entry point: builds seven field descriptions, gives the first one two described values,
	 * and parses a boolean expression against them. It then shows that expression in a modal
	 * editor dialog and exits once the dialog closes.
	 */
	public static void main( String[] args) throws ExprException
	{
		IEditableFieldMetaData fieldMetaData_1 = new BaseFieldMetaData( "TickUp/Down", Value.typeAlphaNumeric);
		BaseFieldMetaData fieldMetaData_2 = new BaseFieldMetaData( "field 2", Value.typeInteger);
		BaseFieldMetaData fieldMetaData_3 = new BaseFieldMetaData( "field4", Value.typeInteger);
		BaseFieldMetaData fieldMetaData_4 = new BaseFieldMetaData( "stringField", Value.typeAlphaNumeric);
		BaseFieldMetaData fieldMetaData_5 = new BaseFieldMetaData( "Bool", Value.typeBoolean);
		BaseFieldMetaData fieldMetaData_6 = new BaseFieldMetaData( "Date Field", Value.typeDate);
		BaseFieldMetaData fieldMetaData_7 = new BaseFieldMetaData( "Time Field", Value.typeTime);

		fieldMetaData_1.addValueInfo( "1", "desc2");
		fieldMetaData_1.addValueInfo( "2", "desc1");

		BaseFieldsMetaData fieldsMetaData = new BaseFieldsMetaData();
		fieldsMetaData.addFieldMetaData( fieldMetaData_1);
		fieldsMetaData.addFieldMetaData( fieldMetaData_2);
		fieldsMetaData.addFieldMetaData( fieldMetaData_3);
		fieldsMetaData.addFieldMetaData( fieldMetaData_4);
		fieldsMetaData.addFieldMetaData( fieldMetaData_5);
		fieldsMetaData.addFieldMetaData( fieldMetaData_6);
		fieldsMetaData.addFieldMetaData( fieldMetaData_7);

		String expression = "\"stringField\" ='123str'";
		ValueBoolExpr vboolExpr = new ValueBoolExpr( fieldsMetaData, expression);

		VUtilityFunctions.setOwnLookAndFeel( VUtilityFunctions.WINDOWS_LF);
		VExprEditorDialog dialog = new VExprEditorDialog( null, "", true);
		dialog.getExprPanel().setExpression( vboolExpr);
		dialog.showModal();
		System.exit( 0);
	}

	/**
	 * Validation always runs the full check, compiling and updating side panels, so it also
	 * refreshes the status line.
	 */
	@Override
	public boolean isValidData()
	{
		return performChecking( true, true);
	}
}
