/*
 * Expression editor panel that serves as the preset editor for expression-filter presets and adds
 * a "show in context menu" checkbox in the south position. Changes reach one listener in two ways:
 * a click on the checkbox, and a performChecking call whose expression text or check result
 * differs from the last recorded pair. setExpression and setExpressionText record that pair after
 * loading, so the next comparison starts from the loaded expression.
 */
package com.zalrizo.report.view.util.presets.edit;

import com.zalrizo.report.view.util.presets.IRPTPresetEditor;
import com.zalrizo.report.view.util.presets.IRPTPresetValue;
import com.zalrizo.report.view.util.presets.RPTExpressionFilterPresetValue;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.expr.IExpression;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VExprEditorPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class RPTVExpressionFilterPresetEditor extends VExprEditorPanel implements IRPTPresetEditor, IVValidateable
{

	private static final long serialVersionUID = 1L;
	private IObjectChangeListener changeListener;
	/**
	 * Baseline text and check result for whetherChanged; updated on every comparison and whenever
	 * an expression is set.
	 */
	private String lastExpressionText;
	private boolean lastCheckResult;
	private JCheckBox showInContextMenuBox;
	/**
	 * Starts false, so checkbox clicks notify nobody until setPresetValue has run once;
	 * setPresetValue also clears it while it sets the box.
	 */
	private boolean reportChanges;

	public RPTVExpressionFilterPresetEditor()
	{
		super(0);
		add(createSouthComponent(), BorderLayout.SOUTH);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		showInContextMenuBox.setEnabled(enabled);
	}
	
	protected Component createSouthComponent()
	{
		showInContextMenuBox = new JCheckBox("Show this preset in context menu", true);
		showInContextMenuBox.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if(reportChanges)
				{
					fireChangeEvent();
				}
			}
		});
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(showInContextMenuBox, new GridBagConstraints(0,0,0,0,1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
		return panel;
	}
	
	public RPTVExpressionFilterPresetEditor(IFieldsMetaData data)
	{
		this();
		setFieldsMetaData(data);
	}


	public RPTVExpressionFilterPresetEditor(IFieldsMetaData data, String fieldName)
	{
		this(data);
		if (fieldName != null)
		{
			fieldsComboBox_.setSelectedItem(fieldName);
		}		
	}

	/**
	 * This constructor does not go through the no-argument one, so it adds the checkbox row
	 * itself.
	 */
	public RPTVExpressionFilterPresetEditor(BoolExpr expr)
	{
		super(expr);
		add(createSouthComponent(), BorderLayout.SOUTH);
	}
	
	
	public RPTVExpressionFilterPresetEditor(BoolExpr expr, String fieldName)
	{
		this(expr);
		if (fieldName != null)
		{
			fieldsComboBox_.setSelectedItem(fieldName);
		}		
	}

	
	public void setPresetValue(IRPTPresetValue value)
	{
		reportChanges = false;
		// The flag is taken from any value type, but only an expression-filter value replaces the
		// expression text; a null value throws here.
		showInContextMenuBox.setSelected(value.shouldShowInContextMenu());
		reportChanges = true;
		if (value instanceof RPTExpressionFilterPresetValue)
		{
			setExpressionText(((RPTExpressionFilterPresetValue) value).getExpression());
		}
	}

	public IRPTPresetValue getPresetValue()
	{
		// Builds a new value on each call from the current expression's string form and the
		// checkbox state.
		return new RPTExpressionFilterPresetValue(getExpression().toString(), showInContextMenuBox.isSelected());
	}

	public Component getEditorComponent()
	{
		return this;
	}

	@Override
	public void setChangeListener(IObjectChangeListener listener)
	{
		changeListener = listener;
	}
	
	public boolean performChecking(boolean showErrors, boolean requestFocus)
	{
		// The check result comes from the inherited check; the listener is notified only when the
		// text or the result moved since the last record.
		boolean result = super.performChecking(showErrors, requestFocus);
		if(whetherChanged())
		{
			fireChangeEvent();
		}
		return result;
	}
	
	/**
	 * Compares against the recorded pair and then records the current one, so a second call with
	 * no edits in between returns false. Example: recorded ("a > 1", true) and current ("a > 2",
	 * true) returns true and records "a > 2".
	 */
	public boolean whetherChanged()
	{
		String txt = getExpression().toString();
		boolean checkRes = getLastCheckResult();
		boolean result = checkRes != lastCheckResult || !txt.equals(lastExpressionText);
		lastCheckResult = checkRes;
		lastExpressionText = txt;
		return result;
	}




	/**
	 * Sets the {@link IExpression} which will be edited.
	 * 
	 * @param expr expression to be edited and shown
	 */
	@Override
	public void setExpression(IExpression expr)
	{
		super.setExpression(expr);
		lastExpressionText = expr.toString();
		lastCheckResult = getLastCheckResult();
	}


	/**
	 * Sets the expression's text which will be edited.
	 * 
	 * @param exprText text to be edited and shown.
	 */
	@Override
	public void setExpressionText(String exprText)
	{
		super.setExpressionText(exprText);
		lastExpressionText = getExpression().toString();
		lastCheckResult = getLastCheckResult();
	}	
	

	public boolean isValidData()
	{
		boolean result = true;

		String expr = getExpressionText();
		// Blank text shows its own message and, by the short-circuit below, skips performChecking
		// so only one error appears; any failure puts focus back in the text field.
		if (expr == null || expr.trim().length() == 0)
		{
			JOptionPane.showMessageDialog(this, "Expression text cannot be empty.", "Error", JOptionPane.ERROR_MESSAGE);
			result = false;
		}

		result = result && performChecking(true, true);
		if (!result)
		{
			textExpression_.requestFocusInWindow();
		}
		return result;
	}	
	
	protected void fireChangeEvent()
	{
		if(changeListener != null)
		{
			// Always passes true; the listener installed by RPTVPresetsEditor does not read the
			// argument.
			changeListener.dataChanged(true);
		}
	}
	

}
