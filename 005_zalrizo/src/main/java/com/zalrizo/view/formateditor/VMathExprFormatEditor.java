/*
 * Edits "expr(...)" clauses, made of a typed expression plus either a numeric or a date/time
 * format chosen by two exclusive radio buttons. The constructor passes metadata reduced to numeric
 * fields to the base class, and prepare builds the expression component, the radio buttons and two
 * embedded format panels. Each panel's own example label is removed and its example text is
 * redirected to this editor's example label. getFormattedString assembles "expr(text)" plus the
 * selected panel's format, and activateForEditing reverses this from a parsed node by choosing the
 * date/time panel when the format starts with D. isValidData checks, in order, for an empty
 * expression, an invalid expression, both panels, then the base class.
 */
package com.zalrizo.view.formateditor;

import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.text.SyntaxNode;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.formateditor.parsers.IFormat;
import com.zalrizo.view.metadata.VExpressionComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class VMathExprFormatEditor extends AbstractTextFormatEditor
{
	private static final long serialVersionUID = 1L;
	
	public static final String NAME = "Numeric Expression";
	public static final String EXPRESSION_PART_NAME = "expression";

	private VExpressionComponent expressionComponent;
	private JRadioButton numericRadioButton;
	private JRadioButton dateTimeRadioButton;
	
	/**
	 * Both panels always exist; only the one matching the selected radio button is enabled, yet
	 * isValidData checks both.
	 */
	private NumericFormatEditorPanel numericFormatPanel;
	private DateTimeFormatEditorPanel dateTimeFormatPanel;
	

	public VMathExprFormatEditor(IFieldsMetaData fmd, TextFormatter textFormat)
	{
		// filterNumericFields is static because it runs as an argument to super, before this
		// instance is initialized.
		super(filterNumericFields(fmd), textFormat);
		prepare();
	}
	
	@Override
	public boolean isValidData()
	{
		// The empty case is tested before parse validity so the user sees the more specific
		// message; each failure shows a dialog and moves focus to the expression.
		if(isExpressionEmpty())
		{
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this), "Expression can not be empty", "Error", JOptionPane.ERROR_MESSAGE);
			select(expressionComponent);
			return false;
		}
		
		if(!expressionComponent.isExpressionValid())
		{
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this), "Invalid expression", "Error", JOptionPane.ERROR_MESSAGE);
			select(expressionComponent);
			return false;
		}
		
		// Both panels are validated regardless of which radio button is selected, so an invalid
		// format in the disabled panel still blocks.
		if(!numericFormatPanel.isValidData())
			return false;
		
		if(!dateTimeFormatPanel.isValidData())
			return false;
		
		return super.isValidData();
	}
	
	@Override
	public String getFormattedString()
	{
		StringBuilder sb = new StringBuilder();
		
		// An empty or whitespace-only expression yields an empty string rather than "expr()".
		// Example: text "a + 1" with the numeric radio selected and panel format s gives "expr(a +
		// 1)" + delimiter + s, or just "expr(a + 1)" when s is empty.
		if(!isExpressionEmpty())
		{
			sb.append("expr");
			sb.append('(').append(expressionComponent.getText()).append(')');
			
			//	Format
			IFormat fmt = null;
			if(numericRadioButton.isSelected())
			{
				fmt = numericFormatPanel.getFormat();
			}
			else if(dateTimeRadioButton.isSelected())
			{
				fmt = dateTimeFormatPanel.getFormat();
			}
			
			if(fmt != null)
			{
				String s = fmt.getFormatAsString();
				if(!s.isEmpty())
				{
					sb.append(formatter_.getValueKeyDelimiter());
					sb.append(s);
				}
			}
		}
		
		return sb.toString();
	}
	
	@Override
	public void activateForEditing(SyntaxNode node, String partName)
	{
		if(node instanceof SyntaxNode.ExprNode)
		{
			SyntaxNode.ExprNode en = (SyntaxNode.ExprNode) node;
			expressionComponent.setText(en.expression().toString());
			
			String format = en.getFormat();
			// Only a format starting with D, in any case, selects the date/time panel; anything
			// else, including an absent format, goes whole to the numeric panel.
			if(FormatUtils.formatStartsWithMarkerIgnoreCase(format, "D"))
			{
				dateTimeRadioButton.setSelected(true);
				dateTimeFormatPanel.activateForEditing(format, partName);
			}
			else
			{
				numericRadioButton.setSelected(true);
				numericFormatPanel.activateForEditing(format, partName);
			}
			
			// Focus moves to the expression only when that part was targeted; other part names are
			// handled by the format panel's activateForEditing.
			if(EXPRESSION_PART_NAME.equals(partName))
				select(expressionComponent);
		}
	}
	
	@Override
	public String getEditorName()
	{
		return NAME;
	}
	
	@Override
	public void clear()
	{
		expressionComponent.setText(null);
		numericFormatPanel.clear();
		dateTimeFormatPanel.clear();
		// Returns to the numeric option, which is also the state prepare sets up.
		numericRadioButton.setSelected(true);
	}
	
	protected void prepare()
	{
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(" Parameters "),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)
				));
		
		expressionComponent = createExpressionComponent();
		expressionComponent.setToolTipText(
			    "<html><b>Numeric expression (expr) :</b><br>" +
			    "Clauses of this type allow to format calculated numeric values.<br>" +
			    "General format for numeric expression is:<br>" +
			    "<font color=#2222ff>expr(&lt;numeric expression&gt;)[:&lt;numeric format&gt;[round:&lt;rounding mode&gt;]]" +
			    "[:&lt;datetime format&gt;[TZ:&lt;time zone&gt;]]</font>" +
			    "<br><br>" +
			    "<b>Example:</b><br>" +
			    "- $(expr(1.0 + 2.0):N#%round:UP) - will show '300%'<br>" +
			    "- $(expr(date(0.0)):DEEE, MMM d, yyyy zzz TZ:'CST') - will show 'Wed, Dec 31, 1969 CST'." +
				"</html>"
				);
		
		JLabel label = expressionComponent.getExpressionLabel();
		label.setText("Expression:");
		label.setToolTipText(
			    "<html><b>Numeric expression (expr) :</b><br>" +
			    "Clauses of this type allow to format calculated numeric values.<br>" +
			    "General format for numeric expression is:<br>" +
			    "<font color=#2222ff>expr(&lt;numeric expression&gt;)[:&lt;numeric format&gt;[round:&lt;rounding mode&gt;]]" +
			    "[:&lt;datetime format&gt;[TZ:&lt;time zone&gt;]]</font>" +
			    "<br><br>" +
			    "<b>Example:</b><br>" +
			    "- $(expr(1.0 + 2.0):N#%round:UP) - will show '300%'<br>" +
			    "- $(expr(date(0.0)):DEEE, MMM d, yyyy zzz TZ:'CST') - will show 'Wed, Dec 31, 1969 CST'." +
				"</html>"
			    );
		
		numericRadioButton = new JRadioButton("Numeric format:");
		numericRadioButton.setToolTipText(
			    "<html><b>Numeric format (N) :</b><br>" +
			    "Numeric values can be formatted using this format type.<br>" +
			    "<br><b>Example:</b><br>" +
			    "If TgtQty field value is 12345.6789<br>" +
			    "- $(TgtQty:N0.###E00) - will show '1.2345E04'<br>" +
			    "- $(TgtQty:N#%) - will be represented as '12345678%'" +
				"</html>"
				);
		
		dateTimeRadioButton = new JRadioButton("DateTime format:");
		dateTimeRadioButton.setToolTipText(
				"<html><b>DateTime format (D) :</b><br>" +
				"Date and time values can be formatted using this format type.<br>" +
				"<table cellpadding = '2' cellspacing = '0' border='1'>" +
				"<tr><th>Symbol</th><th>Description</th></tr>" +
				"<tr><td><font color=#2222ff>G</font></td><td>Era designator</td></tr>" +
				"<tr><td><font color=#2222ff>y</font></td><td>Year</td></tr>" +
				"<tr><td><font color=#2222ff>M</font></td><td>Month in year</td></tr>" +
				"<tr><td><font color=#2222ff>w</font></td><td>Week in year</td></tr>" +
				"<tr><td><font color=#2222ff>W</font></td><td>Week in month</td></tr>" +
				"<tr><td><font color=#2222ff>D</font></td><td>Day in year</td></tr>" +
				"<tr><td><font color=#2222ff>d</font></td><td>Day in month</td></tr>" +
				"<tr><td><font color=#2222ff>F</font></td><td>Day of week in month</td></tr>" +
				"<tr><td><font color=#2222ff>E</font></td><td>Day in week</td></tr>" +
				"<tr><td><font color=#2222ff>a</font></td><td>Am/pm marker</td></tr>" +
				"<tr><td><font color=#2222ff>H</font></td><td>Hour in day (0-23)</td></tr>" +
				"<tr><td><font color=#2222ff>k</font></td><td>Hour in day (1-24)</td></tr>" +
				"<tr><td><font color=#2222ff>K</font></td><td>Hour in am/pm (0-11)</td></tr>" +
				"<tr><td><font color=#2222ff>h</font></td><td>Hour in am/pm (1-12)</td></tr>" +
				"<tr><td><font color=#2222ff>m</font></td><td>Minute in hour</td></tr>" +
				"<tr><td><font color=#2222ff>s</font></td><td>Second in minute</td></tr>" +
				"<tr><td><font color=#2222ff>S</font></td><td>Millisecond</td></tr>" +
				"<tr><td><font color=#2222ff>z</font></td><td>General time zone</td></tr>" +
				"<tr><td><font color=#2222ff>Z</font></td><td>RFC 822 time zone</td></tr>" +
				"</table>" +
				"<br><b>Example:</b><br>" +
				"- $(TradingTimeStart:Dyyyy.MM.dd 'at' HH:mm:ss) - will show '2006.12.31 at 23:59:59' for the appropriate date and time." +
				"</html>"
				);
		
		// The ButtonGroup makes the two options exclusive. A switch fires a deselect event on one
		// button and a select event on the other, so the shared listener runs twice, both times
		// with the same end state.
		ButtonGroup bg = new ButtonGroup();
		bg.add(numericRadioButton);
		bg.add(dateTimeRadioButton);
		ItemListener il = new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				updateHelpersEnablingState();
			}
		};
		numericRadioButton.addItemListener(il);
		dateTimeRadioButton.addItemListener(il);
		
		// The subclass calls super.prepare and then removes its own example label, returns an
		// empty format label because the radio button labels the row, and routes example text to
		// the outer editor's label.
		numericFormatPanel = new NumericFormatEditorPanel()
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected void prepare()
			{
				super.prepare();
				remove(exampleLabel_);
			}
			
			@Override
			protected String getFormatLabelText()
			{
				return "";
			}
			
			@Override
			protected void setExampleText(String exampleText)
			{
				VMathExprFormatEditor.this.getExampleLabel().setText(exampleText);
			}
		};
		
		// Same adjustments as the numeric panel, so both formats share the single example label
		// below the options.
		dateTimeFormatPanel = new DateTimeFormatEditorPanel()
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected void prepare()
			{
				super.prepare();
				remove(exampleLabel_);
			}
			
			@Override
			protected String getFormatLabelText()
			{
				return "";
			}
			
			@Override
			protected void setExampleText(String exampleText)
			{
				VMathExprFormatEditor.this.getExampleLabel().setText(exampleText);
			}
		};
		
		// Layout the editor panels
		JPanel editorPanelTmp = new JPanel(new GridBagLayout());
		// A 2x2 grid: each radio button sits in column 0 with its format panel beside it in column
		// 1.
		editorPanelTmp.add(numericRadioButton,
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		editorPanelTmp.add(numericFormatPanel,
				new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		editorPanelTmp.add(dateTimeRadioButton,
				new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		editorPanelTmp.add(dateTimeFormatPanel,
				new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		
		add(label,				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 5), 0, 0));
		add(expressionComponent,	new GridBagConstraints(1, 0, 3, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// Rows of the outer layout: the expression with its label, then the format options, then
		// the shared example label anchored bottom-left.
		add(editorPanelTmp,		new GridBagConstraints(0, 1, 4, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(getExampleLabel(),	new GridBagConstraints(0, 2, 4, 1, 1, 1, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		
		// Both buttons start unselected, so this change fires the item listener and sets the
		// initial enabled state of the panels; the same call inside clear then changes nothing.
		numericRadioButton.setSelected(true);
		clear();
	}
	
	protected VExpressionComponent createExpressionComponent()
	{
		// Configured with setIsBoolean(false) and given the numeric-only metadata from the
		// constructor; its action events go to the listener from getExampleListener().
		VExpressionComponent ec = new VExpressionComponent(false);
		ec.setIsBoolean(false);
		ec.setFieldsMetaData(fieldsMetaData_);
		ec.addActionListener(getExampleListener());
		return ec;
	}
	
	protected void updateHelpersEnablingState()
	{
		// The numeric panel is enabled exactly when the numeric radio is selected, and the
		// date/time panel otherwise.
		boolean numericOption = numericRadioButton.isSelected();
		numericFormatPanel.setEnabled(numericOption);
		dateTimeFormatPanel.setEnabled(!numericOption);
		
		updateExample();
	}
	
	private boolean isExpressionEmpty()
	{
		// Whitespace-only text counts as empty.
		return expressionComponent.getText().trim().isEmpty();
	}
	
	private static IFieldsMetaData filterNumericFields(IFieldsMetaData fmd)
	{
		// Null or field-less metadata is returned unchanged. Otherwise a new BaseFieldsMetaData
		// keeps only fields whose type passes Value.isTypeNumeric; for example, a numeric Qty is
		// kept while a string Name is dropped.
		if(fmd == null || fmd.getFieldCount() == 0)
			return fmd;
		
		BaseFieldsMetaData bfmd = new BaseFieldsMetaData();
		for(IFieldMetaData ifmd : fmd.getAllFieldMetaDatas())
		{
			if(Value.isTypeNumeric(ifmd.getType()))
				bfmd.addFieldMetaData(ifmd);
		}
		
		return bfmd;
	}
}
