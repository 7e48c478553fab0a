/*
 * Adapts the gradient editor panel to the generic rule spec editor. It builds the panel, forwards
 * metadata, field lists and specs to it, and reads the finished spec back from it.
 */
package com.zalrizo.view.chart.format.rules.gradient;

import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.format.metadata.IChartPointMetaData;
import com.zalrizo.view.chart.format.rules.AbstractChartFormatRuleSpecEditor;

import java.awt.Component;

import javax.swing.BorderFactory;

public class GradientChartFormatRuleSpecEditor extends AbstractChartFormatRuleSpecEditor
{
	@Override
	public Object getIdentifier()
	{
		return "Gradient";
	}
	
	@Override
	protected Component createEditorComponent()
	{
		VGradientChartFormatRuleSpecEditorPanel gradientEditor = new VGradientChartFormatRuleSpecEditorPanel();
		// A 5 pixel empty border pads the panel on every side.
		gradientEditor.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5));
		return gradientEditor;
	}

	@Override
	public IChartFormatRuleSpec getFormatRuleSpec()
	{
		// Returns null while no field is selected in the panel.
		return getGradientEditorPanel().getFormatRuleSpec();
	}

	@Override
	protected void initialize( IChartPointMetaData metadata)
	{
		getGradientEditorPanel().setChartPointMetaData( metadata);
	}

	@Override
	public void setFormatRuleSpec( IChartFormatRuleSpec spec)
	{
		// A null spec clears the panel; any other non-gradient spec type is rejected with
		// IllegalArgumentException.
		if ( spec != null && !( spec instanceof GradientChartFormatRuleSpec))
		{
			throw new IllegalArgumentException("Spec is not an instance of " + GradientChartFormatRuleSpec.class);
		}
		if ( spec != null)
		{
			getGradientEditorPanel().setFormatRuleSpec( ( GradientChartFormatRuleSpec) spec);
		}
		else
		{
			getGradientEditorPanel().clearData();
		}
	}
	
	public void setFieldIdentifiers( Object[] fieldIds)
	{
		getGradientEditorPanel().setFieldIdentifiers( fieldIds);
	}
	
	protected VGradientChartFormatRuleSpecEditorPanel getGradientEditorPanel()
	{
		// The cast holds only while editorComponent_ is a gradient panel, such as the one
		// createEditorComponent returns.
		return ( VGradientChartFormatRuleSpecEditorPanel) editorComponent_;
	}
}
