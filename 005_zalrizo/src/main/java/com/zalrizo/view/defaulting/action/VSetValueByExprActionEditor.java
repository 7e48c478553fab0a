/*
 * Sub-editor that sets a field to the result of an expression edited in an expression panel, which
 * gets the field metadata when editor parameters exist. clear resets the panel to the expression
 * "0", and setAction re-parses the stored expression text with the same metadata. getAction stores
 * the expression's string form, and isValidData runs the panel's own check and then rejects an
 * empty expression.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.DefaulterSetValueAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.IExpression;
import com.zalrizo.util.expr.math.MathExpr;
import com.zalrizo.view.VExprEditorPanel;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class VSetValueByExprActionEditor
		extends VSetActionEditor.VAbstractSetValueActionEditor
{
	private static final long	serialVersionUID	= 1L;
	
	private static final String historyPath = VSetValueByExprActionEditor.class.getSimpleName() + " history ";
	private static final String identifierText = "result of expression";
	
	protected VExprEditorPanel	exprPanel_;
	
	public VSetValueByExprActionEditor(IFieldActionEditorParameters fieldParameters)
	{
		super(fieldParameters);
	}
	
	@Override
	protected Component getCustomEditorComponent()
	{
		exprPanel_ = new VExprEditorPanel();
		
		// The minimum size keeps the expression panel at least 250 pixels high.
		exprPanel_.setMinimumSize(new Dimension(100, 250));
		exprPanel_.setBorder(new CompoundBorder(new TitledBorder(" Expression "),
		                                        new EmptyBorder(3, 5, 5, 5)));
		exprPanel_.setFieldsMetaData(getEditorParameters() != null ?
		                             getEditorParameters().getFieldsMetaData() :
		                             null);
		
		return exprPanel_;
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
	public void clear()
	{
		super.clear();
		try
		{
			// The expression is reset to "0" rather than emptied. If parsing fails, the error is
			// logged and the panel keeps its previous expression.
			exprPanel_.setExpression(new MathExpr(getEditorParameters() != null ?
			                                      getEditorParameters().getFieldsMetaData() :
			                                      null,
			                                      "0"));
		}
		catch (ExprException e)
		{
			GlobalSystem.getLogFacility().error().write(e);
		}
	}
	
	@Override
	public void setAction(IDefaulterAction action)
	{
		if (action instanceof DefaulterSetValueAction)
		{
			DefaulterSetValueAction act = (DefaulterSetValueAction) action;
			super.setAction(action);
			try
			{
				// The stored text is parsed again against the current field metadata. On a parse
				// error it is logged and the panel is left unchanged.
				exprPanel_.setExpression(new MathExpr(getEditorParameters() != null ?
				                                      getEditorParameters().getFieldsMetaData() :
				                                      null,
				                                      act.getExpression()));
			}
			catch (ExprException e)
			{
				GlobalSystem.getLogFacility().error().write(e);
			}
		}
	}
	
	@Override
	public IDefaulterAction getAction()
	{
		String fieldName = getSelectedField();
		try
		{
			// The expression's toString output is the text saved in the action. A build failure is
			// logged and gives null.
			return DefaulterSetValueAction.createSetValueByExprAction(fieldName,
			                                                          exprPanel_.getExpression().toString(),
			                                                          isIfUndefinedOnly(),
			                                                          getCommentText());
		}
		catch (DefaulterException e)
		{
			GlobalSystem.getLogFacility().error().write(e);
		}
		return null;
	}
	
	@Override
	public boolean isValidData()
	{
		boolean result = super.isValidData();
		if (!result)
			return false;
		
		// If the panel's own check fails, this returns false with no dialog of its own.
		boolean check = exprPanel_.performChecking(true, true);
		if(!check)
			return false;
		IExpression expr = exprPanel_.getExpression();
		// A null expression, or one whose text is empty, gets the empty-expression error.
		if(expr==null || expr.toString().length()<=0){
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this),"Expression can not be empty.","Error",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
}
