/*
 * Holds the settings of a gradient formatting rule: the numeric field to read, the color gradient
 * range set, and whether the bounds follow the zoomed area. Specs are validated by checkStructure
 * and compared field by field in equals.
 */
package com.zalrizo.view.chart.format.rules.gradient;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.chart.ChartPropertiesStructureException;
import com.zalrizo.view.chart.GradientRangeSet;
import com.zalrizo.view.chart.format.ChartFormatRuleStructureException;
import com.zalrizo.view.chart.format.rules.AbstractChartFormatRuleSpec;

import java.awt.Color;

public class GradientChartFormatRuleSpec extends AbstractChartFormatRuleSpec
{
	private final Object fieldIdentifier;
	
	private final GradientRangeSet<Color> gradientRangeSet;
	private final boolean followZoom;
	
	public GradientChartFormatRuleSpec( Object fieldIdentifier, GradientRangeSet<Color> gradientRangeSet, boolean followZoom)
	{
		this.fieldIdentifier = fieldIdentifier;
		this.gradientRangeSet = gradientRangeSet;
		this.followZoom = followZoom;
	}
	
	public Object getIdentifier()
	{
		// This is the same identifier the gradient editor returns, which pairs this spec with its
		// editor.
		return "Gradient";
	}
	
	public Object getFieldIdentifier()
	{
		return fieldIdentifier;
	}
	
	public boolean isFollowZoom()
	{
		return followZoom;
	}
	
	public GradientRangeSet<Color> getGradientRangeSet()
	{
		return gradientRangeSet;
	}
	
	public Object[] getFieldIdentifiers()
	{
		return new Object[]{fieldIdentifier};
	}
	
	/**
	 * Checks run in order: null field, then range set, then superclass checks; a range set failure
	 * is rethrown as a rule exception carrying its error code.
	 */
	public void checkStructure() throws ChartFormatRuleStructureException
	{
		if ( fieldIdentifier == null)
		{
			throw new ChartFormatRuleStructureException("Field identifier cannot be null");
		}
		try
		{
			gradientRangeSet.checkStructure();
		}
		catch (ChartPropertiesStructureException e)
		{
			throw new ChartFormatRuleStructureException( e.getErrorCode());
		}
		super.checkStructure();
	}

	@Override
	public boolean isNewSpec()
	{
		// A spec whose range set holds zero ranges counts as new.
		return gradientRangeSet.getGradientRangeCount() == 0;
	}

	@Override
	public boolean equals( Object another)
	{
		if ( another == this)
		{
			return true;
		}
		if ( !( another instanceof GradientChartFormatRuleSpec))
		{
			return false;
		}
		GradientChartFormatRuleSpec anotherSpec = ( GradientChartFormatRuleSpec) another;
		// Field identifiers and range sets are compared through UtilityFunctions.propertiesEqual,
		// while followZoom must match exactly.
		return UtilityFunctions.propertiesEqual( fieldIdentifier, anotherSpec.fieldIdentifier) &&
			followZoom == anotherSpec.followZoom &&
			UtilityFunctions.propertiesEqual( gradientRangeSet, anotherSpec.gradientRangeSet)
		;
	}
}
