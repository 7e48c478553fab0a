/*
 * Sub-editor that sets a field to text built from a format template, edited in a text-format
 * panel. The panel gets the field metadata and the sorted field list when editor parameters exist,
 * and nothing otherwise. setAction loads a stored template, getAction builds a formatted-value
 * action from the template, the checkbox flag and the comment, and isValidData adds a non-blank
 * template check on top of the base checks.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.DefaulterSetValueAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.view.VTextFormatPanel;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class VSetFormattedValueActionEditor
		extends VSetActionEditor.VAbstractSetValueActionEditor
{
	private static final long	serialVersionUID		= 1L;
	
	/**
	 * The class's simple name plus " history " gives each sub-editor its own history key.
	 */
	private static final String historyPath = VSetFormattedValueActionEditor.class.getSimpleName() + " history ";
	private static final String identifierText = "formatted text";
	
	protected VTextFormatPanel	textFormatEditor_;
	
	public VSetFormattedValueActionEditor(IFieldActionEditorParameters fieldParameters)
	{
		super(fieldParameters);
	}
	
	@Override
	protected Component getCustomEditorComponent()
	{
		// Without editor parameters the panel is built with no field metadata.
		textFormatEditor_ = getEditorParameters() != null ?
												new VTextFormatPanel(getEditorParameters().getFieldsMetaData(),
														getEditorParameters().getSortedFields(),
														null) :
												new VTextFormatPanel(null);
		
		
		Border border = new CompoundBorder(new TitledBorder(" Formatted Text "),
		                                   new EmptyBorder(3, 5, 5, 5));
		
		
		textFormatEditor_.setBorder(border);
		
		return textFormatEditor_;
	}
	
	@Override
	protected boolean shouldStretchCustomEditorComponent()
	{
		return true;
	}
	
	@Override
	protected String getIdentifier()
	{
		return identifierText;
	}
	
	@Override
	protected String getHistoryPath()
	{
		return historyPath;
	}
	
	@Override
	public void setAction(IDefaulterAction action)
	{
		if(action instanceof DefaulterSetValueAction){
			DefaulterSetValueAction act = (DefaulterSetValueAction)action;
			super.setAction(act);
			// The base class loads the field, comment and checkbox first; only the template is
			// loaded here.
			textFormatEditor_.setResultString(act.getTextFormat());
		}
		
	}
	
	@Override
	public IDefaulterAction getAction()
	{
		String fieldName = getSelectedField();
		try {
			return DefaulterSetValueAction.createSetFormattedValueAction(fieldName, textFormatEditor_.getResultString(), isIfUndefinedOnly(), getCommentText());
		}catch(DefaulterException e){
			// A build failure is only logged, and null is returned, so callers of getAction have
			// to handle null.
			GlobalSystem.getLogFacility().error().write(e);
		}
		
		return null;
	}
	
	@Override
	public void clear()
	{
		super.clear();
		
		textFormatEditor_.setResultString("");
	}
	
	@Override
	public boolean isValidData()
	{
		boolean result = super.isValidData();
		if(!result)
			return false;
		
		// Only whitespace counts as empty, so "   " trims to length 0 and is rejected.
		boolean emptyTextFormat = textFormatEditor_.getResultString().trim().length()<=0;
		if(emptyTextFormat){
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this),"Formatted text can not be empty","Error",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}
}
