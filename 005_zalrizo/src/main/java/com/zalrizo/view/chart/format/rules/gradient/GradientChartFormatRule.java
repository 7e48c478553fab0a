/*
 * Colors chart points by mapping one numeric field of each point through a gradient range set. The
 * rule wraps the spec's range set in an inner subclass whose minimum and maximum fall back to the
 * shared fields minValue_ and maxValue_ for any end that is not fixed. When either end floats, a
 * MinMaxCalculator listens to model changes, and also to visible-area changes if the spec follows
 * zoom. It rescans the points, updates those two fields and tells the chart when they change.
 */
package com.zalrizo.view.chart.format.rules.gradient;

import com.zalrizo.view.chart.GradientRangeSet;
import com.zalrizo.view.chart.IChart;
import com.zalrizo.view.chart.IChartAreaInfoProvider;
import com.zalrizo.view.chart.VChartUtilityFunctions;
import com.zalrizo.view.chart.format.IChartPointFormat;
import com.zalrizo.view.chart.format.rules.AbstractChartFormatRule;
import com.zalrizo.view.chart.model.ChartDataEvent;
import com.zalrizo.view.chart.model.DelayedChartActionProcessor;
import com.zalrizo.view.chart.model.IChartDataListener;
import com.zalrizo.view.chart.model.IChartDataModel;
import com.zalrizo.view.chart.model.IPointData;
import com.zalrizo.view.chart.model.ISeriesDataModel;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GradientChartFormatRule extends AbstractChartFormatRule
{
	protected final GradientRangeSet<Color> rangeSet_;
	protected double minValue_;
	protected double maxValue_;
	
	public GradientChartFormatRule( GradientChartFormatRuleSpec spec, IChart chart)
	{
		super( spec, chart);
		rangeSet_ = new RuleGradientRangeSet( spec.getGradientRangeSet());
		// With both ends fixed no calculator is created, and minValue_ and maxValue_ stay at 0,
		// which RuleGradientRangeSet then never reads.
		if ( !rangeSet_.isMinFixed() || !rangeSet_.isMaxFixed())
		{
			new MinMaxCalculator( chart_.getModel(), chart_.getAreaInfoProvider());
		}
	}
	
	@Override
	public IChartPointFormat getPointFormat( IPointData pointData)
	{
		// The field's numeric value is interpolated against the current bounds of rangeSet_, and
		// the result is handed to the overload that produces the actual point format.
		double actualValue = VChartUtilityFunctions.extractNumericValue( getGradientSpec().getFieldIdentifier(), pointData);
		return getPointFormat( rangeSet_.getInterpolatedValue( actualValue));
	}
	
	protected GradientChartFormatRuleSpec getGradientSpec()
	{
		return ( GradientChartFormatRuleSpec) spec_;
	}
	
	protected class RuleGradientRangeSet extends GradientRangeSet
	{
		RuleGradientRangeSet( GradientRangeSet anotherSet)
		{
			super( anotherSet);
		}

		@Override
		protected double getMinValue()
		{
			// Example: a fixed minimum of 0 and a floating maximum, with data topping out at 80,
			// gives bounds of 0 to 80.
			return isMinFixed() ? super.getMinValue() : minValue_;
		}

		@Override
		protected double getMaxValue()
		{
			return isMaxFixed() ? super.getMaxValue() : maxValue_;
		}
	}

	class MinMaxCalculator implements IChartDataListener, Runnable, ChangeListener
	{
		final IChartDataModel model_;
		final IChartAreaInfoProvider areaInfo_;
		final DelayedChartActionProcessor processor_ = new DelayedChartActionProcessor();
		
		MinMaxCalculator( IChartDataModel model, IChartAreaInfoProvider areaInfo)
		{
			model_ = model;
			areaInfo_ = areaInfo;
			if ( getGradientSpec().isFollowZoom() && areaInfo_ != null)
			{
				areaInfo_.addChangeListener( this);
			}
			// The processor is registered as a lock on the model before listening starts, and the
			// first recalculate fills the bounds at once.
			model_.registerLock( processor_);
			model_.addListener( this);
			recalculate();
		}
		
		@Override
		public void processChartDataEvent( ChartDataEvent e)
		{
			recalculate();
		}
		
		@Override
		public void stateChanged( ChangeEvent e)
		{
			recalculate();
		}
		
		@Override
		public void run()
		{
			double min = Double.POSITIVE_INFINITY;
			double max = Double.NEGATIVE_INFINITY;
			
			// NaN values fail both comparisons and are skipped; with no points, min stays positive
			// infinity and max stays negative infinity, and those values are stored.
			for ( IPointData point : getPointData())
			{
				double value = VChartUtilityFunctions.extractNumericValue( getGradientSpec().getFieldIdentifier(), point);
				if ( value < min)
				{
					min = value;
				}
				if ( max < value)
				{
					max = value;
				}
			}
			
			boolean changed = false;
			
			// Double.compare treats NaN as equal to itself, so a repeated NaN result does not
			// count as a change the way != would.
			if ( Double.compare( minValue_, min) != 0)
			{
				minValue_ = min;
				changed = true;
			}
			if ( Double.compare( maxValue_, max) != 0)
			{
				maxValue_ = max;
				changed = true;
			}
			
			if ( changed)
			{
				// Only a real change notifies the chart, so a rescan that yields the same bounds
				// triggers no refresh.
				chart_.modelStatusChanged();
			}
		}
		
		Iterable<IPointData> getPointData()
		{
			Iterable<IPointData> data;
			if ( getGradientSpec().isFollowZoom() && areaInfo_ != null)
			{
				data = areaInfo_.getVisiblePoints();
			}
			else
			{
				// Without zoom following, only the first series is scanned; the set keeps equal
				// points once, which cannot alter min or max.
				Set<IPointData> dataSet = new HashSet<IPointData>();
				if ( model_.getSeriesDataModelCount() > 0)
				{
					ISeriesDataModel series = model_.getSeriesDataModelAt( 0);
					int pointCount = series.getPointCount();
					for ( int i = 0; i < pointCount; ++i)
					{
						dataSet.add( series.getPointData( i));
					}
				}
				data = dataSet;
			}
			return data;
		}
		
		void recalculate()
		{
			// Model events, area changes and construction all pass through the processor rather
			// than calling run directly.
			processor_.invoke( this);
		}
	}
}
